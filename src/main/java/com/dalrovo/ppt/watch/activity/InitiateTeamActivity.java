/*
 * Shows the passcode of a secret-code channel that the user either creates here or already has,
 * and lets the user enter that channel. initData registers a ChannelManager callback, then reads
 * the "data" extra. A value of zero or less creates a channel under a generated name; any other
 * value queries that channel's password. The result callbacks store the channel id in cId, close
 * the wait dialog, and either draw the passcode through upNumber or route to another page. Tapping
 * the go icon enters the channel with open_channel set, so onSessionEstablished opens the team
 * page. onDestroy unregisters the callback.
 */
package com.dalrovo.ppt.watch.activity;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ain.utils.ListUtils;
import com.ain.utils.YLog;
import com.cymero.sdk.entity.Channel;
import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityTeamInitateBinding;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.utils.ToastUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;
import com.evnelix.api.EvneLixManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InitiateTeamActivity extends ITActivity<ActivityTeamInitateBinding> {

    private static String TAG = "InitiateTeamActivity";

    // 0 表示需要创建新频道, 否则为已有频道的id
    private int cId = 0;

    @Override
    public void initView() {
        viewBinding.tvTitle.setOnClickListener(v -> {
            finish();
        });
        viewBinding.ivGoit.setOnClickListener(v -> {
            // cId stays 0 until the intent or a result callback sets it, so a tap before then does
            // nothing.
            if (cId > 0) {
                // Must be set before tlEnterChannel so that onSessionEstablished opens the team
                // page and finishes this screen; if the session is already in this channel, no new
                // session is awaited and the page opens directly.
                open_channel = true;
                Channel ch = new Channel(0, cId, "");
                UserManager.getInstance().getCurrentSession();
                // When the current session is already in this channel, no new session will be
                // established, so the team page is opened here instead of waiting for
                // onSessionEstablished.
                if (UserManager.getInstance().getCurrentSession().cid == ch.cid) {
                    com.dalrovo.ppt.watch.logic.Router.openTeam(getContext(), ch.cid);
                    finish();
                } else if(UserManager.getInstance().getCurrentSession().cid == 0){
                    open_channel = true;
                    UserManager.getInstance().tlEnterChannel(ch.type, ch.cid);
                } else {
                    open_channel = true;
                    UserManager.getInstance().tlEnterChannel(ch.type, ch.cid);
                }
                // Runs after every branch, whether the channel was opened directly or is still
                // being entered.
                ActivityStackManager.getInstance().popSingleActivity(InitiateJoinTeamActivity.class);
            }
        });
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
    }

    // 显示频道口令, 字符之间用竖线分隔
    private void upNumber(String number) {
        YLog.d(TAG, "upNumber text is" + number);
        TextView textView = viewBinding.tvText;

        int wordCount = number.length();

        // The width 386 loses one pixel for each of the wordCount-1 separators (each is drawn 1 px
        // wide below), and the rest is shared over wordCount characters plus wordCount-1 gaps; for
        // six digits, (386-5)/11 ≈ 34.64 px.
        float letterSpacingPx = (float) (386 - (wordCount - 1)) / (wordCount + (wordCount - 1));  // 计算像素间距
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // 遍历每个字符，在字符之间添加一个空格
        for (int i = 0; i < number.length(); i++) {
            builder.append(number.charAt(i));  // 添加字符
            if (i < number.length() - 1) {
                builder.append(" ");  // 在字符后面添加空格
            }
        }

        // 对含有空格的 SpannableString 进行 ImageSpan 设置
        SpannableString spannableString = new SpannableString(builder.toString());

        // 遍历所有空格的位置
        for (int i = 1; i < builder.length(); i += 2) {  // 每隔2个字符有一个空格
            Drawable verticalLine = ContextCompat.getDrawable(this, R.drawable.vertical_line);

            if (verticalLine != null) {
                verticalLine.setBounds(0, 0, 1, 48);  // 设置绘图区域

                // 设置ImageSpan
                spannableString.setSpan(new ImageSpan(verticalLine,ImageSpan.ALIGN_BASELINE ), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // 设置到 TextView
        textView.setText(spannableString);

        // setLetterSpacing takes ems, so the pixel spacing is divided by the text size in pixels.
        textView.setLetterSpacing(letterSpacingPx / textView.getTextSize());
    }

    @Override
    public void initData() {
        absCallback = new ChannelManager.AbsCallback() {
            @Override
            public void onQuerySecretCodeChannelPasswordResult(boolean success, int channel_id, String channel_password, String failReason) {
                super.onQuerySecretCodeChannelPasswordResult(success, channel_id, channel_password, failReason);
                YLog.d(TAG, "query channel password result: " + success + ", channel_id:" + channel_id
                        + ", channel_password:" + channel_password + ", failReason: " + failReason);
                // cId is stored even when the query fails, so a later tap on the go icon still
                // targets this channel id.
                cId = channel_id;
                DialogUtils.dismissDialog();
                if(success) {
                    // Left-pads the password with zeros to at least six characters, e.g. "4521"
                    // becomes "004521"; the create path below shows the password unpadded.
                    while(channel_password.length() < 6) {
                        channel_password = "0" + channel_password;
                    }
                    upNumber(channel_password);
                } else {
                    // Any query failure routes through Router.openInitiateTeamMax and closes this
                    // screen.
                    Router.openInitiateTeamMax(getContext());
                    finish();
                }
            }

            @Override
            public void onCreateSecretCodeChannelResult(boolean successful, int channel_id, String channel_password, String failReason) {
                super.onCreateSecretCodeChannelResult(successful, channel_id, channel_password, failReason);
                YLog.d(TAG, "create channel result: " + successful + ", channel_id:" + channel_id
                        + ", channel_password:" + channel_password + ", failReason: " + failReason);
                cId = channel_id;
                DialogUtils.dismissDialog();
                if (successful) {
                    upNumber(String.valueOf(channel_password));
                    //创建频道成功之后进入该频道
                    Channel channel = new Channel(0, channel_id, "");
                    // Both branches enter the new channel whatever the current session is;
                    // open_channel is still false, so the resulting session does not leave the
                    // passcode screen.
                    if (UserManager.getInstance().getCurrentSession().cid == 0) {
                        UserManager.getInstance().tlEnterChannel(channel.type, channel.cid);
                    } else {
                        UserManager.getInstance().tlEnterChannel(channel.type, channel.cid);
                    }
                } else {
                    //频道数量已经最大
                    if (failReason.contains("too_many_chans")) {
                        Router.openFaQiTeamMax(getContext(),"");
                        finish();
                    } else {
                        ToastUtils.shortToast(getContext(),"创建失败");
                    }
                }
            }

            @Override
            public void onSessionEstablished(int mediaType, int channel_id, String name) {
                super.onSessionEstablished(mediaType, channel_id, name);
                // Navigates only after the user tapped the go icon, so sessions established by the
                // automatic enter after creation keep this page showing the passcode.
                if (open_channel) {
                    Router.openTeam(getContext(), channel_id);
                    finish();
                }
            }

            @Override
            public void onQuerySecretCodeChannelOwnerResult(boolean success, int channel_id, int owner_uid, String owner_nick, String failReason) {
                super.onQuerySecretCodeChannelOwnerResult(success, channel_id, owner_uid, owner_nick, failReason);

            }
        };
        ChannelManager.getInstance().addListener(absCallback);
        // The "data" extra carries an existing channel id; when it is absent, the default 0
        // selects the create path.
        cId = getIntent().getIntExtra("data", 0);
        if (cId <= 0) {
            YLog.d(TAG, "create team");
            // The wait dialog is closed by whichever result callback arrives, or by onDestroy.
            DialogUtils.showWaitDialog(getContext());
            createTeam();
        } else {
            //根据channel_id查询频道信息
            YLog.d(TAG, "query team owner");
            DialogUtils.showWaitDialog(getContext());
            getTeamInfo(cId);
        }
    }

    private void getOwner(int cId) {
        EvneLixManager.getInstance().querySecretCodeChannelOwner(cId);
    }

    private void getTeamInfo(int cId) {
        EvneLixManager.getInstance().querySecretCodeChannelPassword(cId);

    }

    /**
     * Builds the new channel's name from the user's nick plus "的网络". Cached channels whose names
     * start with that base are passed to getNewCname, which picks a free digit suffix.
     */
    private void createTeam() {
        String defaultNick = UserManager.getInstance().getSelfNick();
        defaultNick += "的网络";
        List<Channel> list = ChannelManager.getInstance().getCacheChannelList();
        List<Channel> dataList = new ArrayList<>();
        if (ListUtils.isValid(list)) {
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).name;
                if (name.startsWith(defaultNick)) {
                    dataList.add(list.get(i));
                }
            }
            defaultNick = getNewCname(dataList, defaultNick);
        }
        if (TextUtils.isEmpty(defaultNick)) {
            defaultNick = UserManager.getInstance().getSelfNick();
            defaultNick += "的网络";
        }
        YLog.d(TAG, "createSecretCodeChannel =" + defaultNick + "=init=" + UserManager.getInstance().isInit());
        EvneLixManager.getInstance().createSecretCodeChannel(defaultNick);
    }

    //生成一个新的频道名称
    private static String getNewCname(List<Channel> channels, String cname) {
        if (channels == null || channels.isEmpty()) {
            return cname;
        }
        boolean[] used = new boolean[10];
        for (Channel channel : channels) {
            if (channel.name.equals(cname)) {
                used[0] = true;
            }
            for (int i = 0; i < 10; i++) {
                if (channel.name.endsWith(String.valueOf(i))) {
                    used[i] = true;
                }
            }
        }
        String selected = "";
        for (int i = 0; i < 10; i++) {
            if (!used[i]) {
                selected = String.valueOf(i);
                break;
            }
        }
        return cname + selected;
    }

    @Override
    protected void onDestroy() {
        // The listener is removed so that ChannelManager no longer calls into this finished
        // activity.
        super.onDestroy();
        DialogUtils.dismissDialog();
        if (absCallback != null) {
            ChannelManager.getInstance().removeListener(absCallback);
            absCallback = null;
        }
    }

    //点击进入频道之后, 会话建立时打开频道页面
    private boolean open_channel = false;
    private ChannelManager.AbsCallback absCallback;
}
