/*
 * Runs the push-to-talk screen for one channel. The channel id comes from the launching intent,
 * and the title and online count come from UserManager and ChannelManager. Speaker updates arrive
 * through a SessionSpeakManager listener registered in initData. A talk starts from the view v or
 * key 132 through click2Talk, which runs its checks before request_talk asks for the floor and
 * arms two handler timeouts; endRecord gives the floor back. Headset listening opens in onResume
 * and closes after a delay on pause, destroy and calls, and EventBus events end the talk or close
 * the screen.
 */
package com.dalrovo.ppt.watch.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ain.utils.ListUtils;
import com.ain.utils.YLog;
import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityTeamBinding;
import com.dalrovo.ppt.watch.event.DeleteChannelBean;
import com.dalrovo.ppt.watch.event.NetWorkEvent;
import com.dalrovo.ppt.watch.event.SessionDeletedBean;
import com.dalrovo.ppt.watch.event.SessionQuiteBeen;
import com.dalrovo.ppt.watch.event.SessionReleasedBean;
import com.dalrovo.ppt.watch.event.SessionUnmonitoredBean;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.SessionSpeakManager;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.BluetoothHeadsetManager;
import com.dalrovo.ppt.watch.utils.ToastUtils;
import com.dalrovo.ppt.watch.utils.state.AppStateManager;
import com.dalrovo.ppt.watch.utils.state.CustomWindowTag;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;
import com.evnelix.api.EvneLixManager;
import com.evnelix.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeamActivity extends ITActivity<ActivityTeamBinding> {


    String TAG = "TeamActivity";
    /**
     * Uid of the speaker whose avatar was last loaded. Starting at -2 means the first speaker
     * update loads an avatar for any uid other than -2.
     */
    private int mSpeaker = -2;

    /**
     * Matched in onRequestPermissionsResult to recognise the microphone request made by
     * request_permission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Title shown in tvTitle. It is set from the current session name, then replaced by the
     * matching channel's name when a channel list arrives.
     */
    private String cName = "";
    /**
     * Channel id from the intent extra "data", 0 if absent. It is used to match channel lists and
     * delete events, and it is passed to the toolbox.
     */
    private int cId;

    /**
     * Current headset manager. Each openBluetoothMgr call replaces it.
     */
    private BluetoothHeadsetManager bluetooth_mgr;

    /**
     * Both listeners are kept in fields so that onDestroy can remove the same instances it added.
     */
    private SessionSpeakManager.AbsSpeakCallback callback;
    private ChannelManager.AbsCallback channelCallBack;

    /**
     * Music-stream volume captured in initView and again on each ringing state, then written back
     * when the phone returns to idle.
     */
    private int cur_volume = 0;
    private AudioManager mAudioManager;
    private CallStateReceiver callStateReceiver;

    private CustomWindowTag mCustomWindowTag;

    /**
     * mSpeaking is true from request_talk until the local talk is released. reportedSpeaking only
     * mirrors the last speaking flag reported by the SDK callback.
     */
    private AtomicBoolean mSpeaking = new AtomicBoolean(false);
    private AtomicBoolean reportedSpeaking = new AtomicBoolean(false);
    /**
     * Set by NetWorkEvent. Starting true lets a talk begin before the first network event arrives.
     */
    private boolean net_reachable = true;

    private AppStateManager mStateManager;
    /**
     * True while the volume screen opened from ivVoice is in front. It keeps the pause from
     * closing SCO, and onResume clears it.
     */
    private boolean open_volume = false;

    /**
     * Message 1 fires 30 s after a talk request and ends the talk. Message 2 fires at 25 s and
     * shows the tv5timer label. Every path that ends a talk removes both messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // The visibility check makes a timeout that fires after the talk has already
                    // ended do nothing.
                    if (viewBinding.layoutTalk.getVisibility() == View.VISIBLE) {
                        endRecord();
                    }
                    break;
                }
                case 2: {
                    viewBinding.tv5timer.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The new manager's listener opens SCO when a headset connects and closes it when one
     * disconnects.
     */
    private void openBluetoothMgr() {
        YLog.d("open ble mgr");
        // A manager still listening is stopped before it is replaced; SCO is left as it is.
        if (null != bluetooth_mgr) {
            bluetooth_mgr.stopListening(false);
        }
        bluetooth_mgr = new BluetoothHeadsetManager(getContext(), new BluetoothHeadsetManager.OnHeadsetStateChangeListener() {
            @Override
            public void onHeadsetConnected(BluetoothDevice device) {
                // The listener reads the bluetooth_mgr field when the event fires, so it acts on
                // whichever manager is current then.
                bluetooth_mgr.openSco();
            }

            @Override
            public void onHeadsetDisconnected(BluetoothDevice device) {
                bluetooth_mgr.closeSco();
            }
        });
        bluetooth_mgr.startListening();
    }

    /**
     * close_sco is passed to stopListening and decides whether SCO is dropped along with the
     * listener.
     */
    private void closeBluetoothMgr(boolean close_sco) {
        YLog.d("close ble mgr");
        // The runnable stops, 100 ms later, the manager that is current now, not one created by a
        // later openBluetoothMgr.
        BluetoothHeadsetManager mgr = bluetooth_mgr;
        // The stop is queued on the main looper 100 ms later, so the lifecycle method that calls
        // this returns first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mgr) {
                    mgr.stopListening(close_sco);
                }
            }
        }, 100);

    }

    @Override
    public void initView() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // If the phone returns to idle without a ringing state having been seen, this initial
        // volume is the one restored.
        cur_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        viewBinding.tvTitle.setOnClickListener(v -> finish());

        viewBinding.v.setOnClickListener(v -> click2Talk());

        viewBinding.ivEnd.setOnClickListener(v -> {
            endRecord();
        });
        viewBinding.ivVoice.setOnClickListener(v -> {
            // Set before navigating, so the onPause that follows passes false for close_sco and
            // headset audio stays routed.
            open_volume = true;
            Router.openSetVolume(getContext());
        });
        viewBinding.ivMore.setOnClickListener(v -> Router.openToolbox(getContext(), cId, cName, false));
        viewBinding.ivMute.setOnClickListener(v -> changeMute());
        // A talk in progress is ended before finishing, so the floor is released rather than left
        // held by a closed screen.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                if (viewBinding.layoutTalk.getVisibility() == View.VISIBLE) {
                    endRecord();
                }
                finish();
            }
        });
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
        // Guarded because initData registers too, and EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mStateManager = new AppStateManager(this);
        // The phone-state receiver is registered only when READ_PHONE_STATE is already granted.
        registerReceiver();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The window tag helper is created once and applied on every resume; onPause resets it.
        if (mCustomWindowTag == null) {
            mCustomWindowTag = new CustomWindowTag();
            mCustomWindowTag.setWindowTag(getWindow());
        } else {
            mCustomWindowTag.setWindowTag(getWindow());
        }
        open_volume = false;
        // Status 1 is broadcast on resume and 0 on pause and destroy.
        sendPageStateBroadcast(1);
        openBluetoothMgr();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCustomWindowTag != null) {
            mCustomWindowTag.resetWindTag(getWindow());
        }
        sendPageStateBroadcast(0);
        boolean ismSomeoneIsSpeaking = UserManager.getInstance().ismSomeoneIsSpeaking();
        Log.e(TAG, "onPause: ===my===" + mSpeaking.get() + "==open volume=="+open_volume+"==other speaking==" + ismSomeoneIsSpeaking);

        // SCO is closed only when there is no local talk, no other speaker and no open volume
        // screen. For example, with another member speaking the argument is false, so listening
        // stops but SCO stays up.
        closeBluetoothMgr(!mSpeaking.get() && !ismSomeoneIsSpeaking & !open_volume);
    }

    @Override
    protected void onDestroy() {
        YLog.d("team activity on destroy");
        // Repeats the pause-side broadcast and headset close, then detaches every listener and
        // receiver this screen added.
        sendPageStateBroadcast(0);
        boolean ismSomeoneIsSpeaking = UserManager.getInstance().ismSomeoneIsSpeaking();
        Log.e(TAG, "onDestroy: ===my===" + mSpeaking.get() + "==open volume=="+open_volume+"==other speaking==" + ismSomeoneIsSpeaking);

        closeBluetoothMgr(!mSpeaking.get() && !ismSomeoneIsSpeaking & !open_volume);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Removing the callbacks stops the managers from calling into a finished activity.
        SessionSpeakManager.getInstance().removeListener(callback);
        ChannelManager.getInstance().removeListener(channelCallBack);

        // The receiver field stays null when the phone permission was missing at registration, so
        // there is nothing to unregister then.
        if (callStateReceiver != null) {
            unregisterReceiver(callStateReceiver);
        }

        super.onDestroy();
    }

    /**
     * Announces this page's state to other components through a broadcast carrying page_name and
     * status extras.
     */
    private void sendPageStateBroadcast(int status) {
        Intent intent = new Intent("com.dalrovo.ppt.o61.evnelix.TEAM_PAGE_STATE_CHANGE");
        intent.putExtra("page_name", "team_activity");
        intent.putExtra("status", status);
        sendBroadcast(intent);
        YLog.d("send page status broadcast to audio " + status);
    }

    /**
     * Flips the undisturbed state and shows the icon that matches the new state.
     */
    private void changeMute() {
        if (EvneLixManager.getInstance().getUndisturbedState()) {
            EvneLixManager.getInstance().setUndisturbedState(false);
            viewBinding.ivMute.setImageResource(R.mipmap.ic_mute);
        } else {
            EvneLixManager.getInstance().setUndisturbedState(true);
            viewBinding.ivMute.setImageResource(R.mipmap.ic_mute_on);
        }
    }

    /**
     * 更新说话状态
     *
     * @param speaking
     */
    private void updateOtherSpeakState(boolean speaking, UserManager.SessionSpeaker speaker) {
        // Everything runs on the UI thread because it changes views and the speaking flags read by
        // click2Talk.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recording the state here is what lets click2Talk refuse a new talk while anyone
                // holds the floor.
                SessionSpeakManager.getInstance().setSpeaking(speaking);
                //更新主窗口说话状态
                updateSelfSpeakEnable(!speaking);
                YLog.d("speaking===>" + speaking);
                reportedSpeaking.set(speaking);
                YLog.d("on_speaking===>" + reportedSpeaking.get());
                // The avatar reloads only when the speaker uid changes. Two updates in a row for
                // uid 7 load the image once.
                if (speaker.uid != mSpeaker) {
                    try {
                        if (getContext() != null) {
                            // Image errors are caught and printed, so the rest of the state update
                            // still runs.
                            ImageUtils.showImage(EvneLixManager.getInstance().getIconByUid(speaker.uid), R.mipmap.ic_head_logo2, R.mipmap.ic_head_logo2, viewBinding.ivLogo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSpeaker = speaker.uid;
                }

                // When UserManager reports someone speaking while the local flag is set, the local
                // talk is dropped. The flag is cleared, the animation stops, the panel hides, the
                // floor is released and both timers are cancelled.
                if (UserManager.getInstance().ismSomeoneIsSpeaking() && mSpeaking.get()) {
                    mSpeaking.set(false);
                    YLog.d("someone is talk and myself is talk  need stop myself===>");
                    ((AnimationDrawable) viewBinding.ivTalking.getDrawable()).stop();
                    viewBinding.layoutTalk.setVisibility(View.GONE);
                    UserManager.getInstance().talkRelease();
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                }
                // A not-speaking report while the local talk panel is showing is treated as the
                // SDK ending this user's own talk.
                if (mSpeaking.get() && !speaking && viewBinding.layoutTalk.getVisibility() == View.VISIBLE) {
                    mSpeaking.set(false);
                    YLog.d("sdk notice myself stop talk ===>");
                    ((AnimationDrawable) viewBinding.ivTalking.getDrawable()).stop();
                    viewBinding.layoutTalk.setVisibility(View.GONE);
                    UserManager.getInstance().talkRelease();
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                }

                // While someone speaks, the speaker's avatar, nick and tip replace the online
                // count. Otherwise the count returns and the nick is cleared.
                if (speaking) {
                    YLog.d("talk view show===>");
                    viewBinding.tvOnlineCount.setVisibility(View.INVISIBLE);
                    viewBinding.ivLogo.setVisibility(View.VISIBLE);
                    viewBinding.tvCurSpeaker.setVisibility(View.VISIBLE);
                    viewBinding.ivSpeakTip.setVisibility(View.VISIBLE);
                    viewBinding.tvCurSpeaker.setText(speaker.nick);
                } else {
                    YLog.d("talk view gone===>");
                    viewBinding.ivLogo.setVisibility(View.GONE);
                    viewBinding.tvOnlineCount.setVisibility(View.VISIBLE);
                    viewBinding.tvCurSpeaker.setVisibility(View.GONE);
                    viewBinding.ivSpeakTip.setVisibility(View.GONE);
                    viewBinding.tvCurSpeaker.setText("");
                }

                // mStateManager is created in initView. Until then, talk start and stop are not
                // forwarded.
                if (mStateManager != null) {
                    if (speaking) {
                        mStateManager.startTalk();
                    } else {
                        mStateManager.stopTalk();
                    }
                }
            }
        });
    }

    /**
     * 停止录音
     */
    private void endRecord() {
        // Called from the end button, back, key 132, the 30 s timeout, network loss, audio loss
        // and phone calls. It resets local state and cancels both timers.
        YLog.d(TAG, "user click stop talk btn");
        mSpeaking.getAndSet(false);
        ((AnimationDrawable) viewBinding.ivTalking.getDrawable()).stop();
        viewBinding.layoutTalk.setVisibility(View.GONE);
        viewBinding.tv5timer.setVisibility(View.GONE);
        UserManager.getInstance().talkRelease();
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    private void click2Talk() {
        YLog.d(TAG, "user click talk btn");
        // The checks run in order: call, microphone permission, network, then whether someone
        // holds the floor. The first one that fails returns without requesting a talk.
        if (isInCall()) {
            YLog.d(TAG, "is in call");
            ToastUtils.shortToast(getContext(), "正在通话中，无法开启对讲");
            return;
        }
        if (!check_permission()) {
            YLog.d(TAG, "user click talk btn but not permission");
            // Once the permission is granted, onRequestPermissionsResult calls click2Talk again,
            // so every check runs afresh.
            request_permission();
            return;
        }
        YLog.d(TAG, "user click talk btn check net work status=>" + net_reachable);
        if (!net_reachable) {
            ToastUtils.shortToast(getContext(), "网络异常，无法对讲");
            return;
        }
        boolean speaking = SessionSpeakManager.getInstance().isSpeaking();
        YLog.d(TAG, "user click talk btn check someone speaking status=>" + speaking);
        // Reads the flag set by updateOtherSpeakState, so a tap while another member speaks does
        // nothing.
        if (SessionSpeakManager.getInstance().isSpeaking()) {
            YLog.d(TAG, "user click talk btn but some one speaking or no net work");
            return;
        }
        request_talk();
    }

    private void request_talk() {
        /**
         * 申请说话
         */
        mSpeaking.getAndSet(true);

        // The local flag is already true before the request goes out, so a speaker update arriving
        // meanwhile sees an active local talk.
        ToastUtils.shortToast(getContext(), "听见嘟声后开始讲话");
        // A zero delay queues the panel display and animation start behind the current event,
        // after which talkRequest has already been sent.
        viewBinding.layoutTalk.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewBinding.layoutTalk.setVisibility(View.VISIBLE);
                viewBinding.tv5timer.setVisibility(View.GONE);
                ((AnimationDrawable) viewBinding.ivTalking.getDrawable()).start();
            }
        }, 0);
        UserManager.getInstance().talkRequest();
        // Earlier timers are removed first, so a repeated request restarts the 25 s label and the
        // 30 s cutoff instead of stacking them.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 30 * 1000);
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 25 * 1000);
    }

    /**
     * Only RECORD_AUDIO is checked here. The phone permission is handled separately in isInCall
     * and registerReceiver.
     */
    private boolean check_permission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void request_permission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is interrupted, counts as a denial and shows
        // the toast.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 检查权限请求结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                click2Talk();
            } else {
                ToastUtils.shortToast(getContext(), "没有麦克风获取权限，无法对讲");
            }
        }
    }

    /**
     * 允许自己说话
     */
    private void updateSelfSpeakEnable(boolean enabled) {
        // Enabling restores full opacity. Disabling dims the button, mic icon and label to 0.5 and
        // blocks clicks on v.
        Log.e(TAG, "updateSelfSpeakEnable: ======" + enabled);
        viewBinding.v.setEnabled(enabled);
        if (!enabled) {
            viewBinding.v.setAlpha(0.5f);
            viewBinding.ivMic.setAlpha(0.5f);
            viewBinding.tv.setAlpha(0.5f);
        } else {
            viewBinding.v.setAlpha(1f);
            viewBinding.ivMic.setAlpha(1f);
            viewBinding.tv.setAlpha(1f);
        }
    }

    @Override
    public void initData() {
        YLog.d("<<<<<<<initData;");
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Defaults to 0 when the intent carries no "data" extra.
        cId = getIntent().getIntExtra("data", 0);
        cName = UserManager.getInstance().getCurrentSessionName();
        if (cName.endsWith("*") && cName.equals("AI个人助理(试用)*")) {
            cName = "AI 个人助理";
        }
        viewBinding.tvTitle.setText(cName);

        // The talk button starts disabled if someone is already speaking when the screen opens.
        updateSelfSpeakEnable(!UserManager.getInstance().ismSomeoneIsSpeaking());

        EvneLixManager.getInstance().getUndisturbedState();

        callback = new SessionSpeakManager.AbsSpeakCallback() {
            @Override
            public void onSpeaking(int speaking, int speakerId, UserManager.SessionSpeaker speaker) {
                super.onSpeaking(speaking, speakerId, speaker);
                // Only 1 counts as speaking. Every other value is treated as "not speaking".
                updateOtherSpeakState(speaking == 1, speaker);
            }

            @Override
            public void onSessionTalkAudioLost() {
                super.onSessionTalkAudioLost();
                YLog.d("onSpeaking: =======audio last, need stop talking");
                YLog.d("check talk layout state: " + viewBinding.layoutTalk.getVisibility());
                // Only a talk whose panel is showing is ended. Otherwise the loss is just logged.
                if (viewBinding.layoutTalk.getVisibility() == View.VISIBLE) {
                    YLog.d("audio force lost, stop talking");
                    endRecord();
                }
            }
        };
        SessionSpeakManager.getInstance().addListener(callback);

        if (!EvneLixManager.getInstance().getUndisturbedState()) {
            viewBinding.ivMute.setImageResource(R.mipmap.ic_mute);
        } else {
            viewBinding.ivMute.setImageResource(R.mipmap.ic_mute_on);
        }

        // Opening this screen for the public message channel closes it at once.
        if (UserManager.getInstance().getPublicMessageChannel() == cId) {
            finish();
        }

        // The cached member list fills the online count immediately. onChannelMemberListGet
        // refreshes it later.
        List<Contact> temp_list = ChannelManager.getInstance().getCacheMemberList();
        onGetMemberList(temp_list);
        channelCallBack = new ChannelManager.AbsCallback() {
            @Override
            public void onSessionEstablished(int mediaType, int cid, String name) {
                super.onSessionEstablished(mediaType, cid, name);
            }

            @Override
            public void onChannelListGet(List<Channel> channels) {
                // The first channel whose cid matches sets the title, and the loop stops there.
                // With no match the title stays as it was.
                if (!channels.isEmpty()) {
                    for (Channel channel : channels
                    ) {
                        if (channel != null && cId == channel.cid) {
                            YLog.d("Team", "channel=" + channel.cid + ", name=" + channel.name);
                            cName = channel.name;
                            if (cName.endsWith("*") && cName.equals("AI个人助理(试用)*")) {
                                cName = "AI 个人助理";
                            }
                            viewBinding.tvTitle.setText(cName);
                            return;
                        }
                    }
                }

            }

            @Override
            public void onChannelMemberListGet(List<Contact> list) {
                onGetMemberList(list);
            }
        };
        ChannelManager.getInstance().addListener(channelCallBack);
    }

    /**
     * Counts only contacts marked present. For example, 5 contacts with 3 present show "3人在线". A
     * list that ListUtils.isValid rejects shows 0.
     */
    private void onGetMemberList(List<Contact> list) {
        List<Contact> temp = new ArrayList<>();
        if (ListUtils.isValid(list)) {
            for (Contact contact : list) {
                if (contact.isPresent) {
                    temp.add(contact);
                }
            }
        }
        // Posting to the view makes the text update run on the UI thread whatever thread delivered
        // the list.
        viewBinding.tvOnlineCount.post(new Runnable() {
            @Override
            public void run() {
                viewBinding.tvOnlineCount.setText(temp.size() + "人在线");
            }
        });
    }

    @Subscribe
    public void onEvent(NetWorkEvent bean) {
        // The flag blocks new talks while the network is down, and a talk in progress is ended as
        // soon as loss is reported.
        net_reachable = bean.reachable;
        if (!bean.reachable && viewBinding.layoutTalk.getVisibility() == View.VISIBLE) {
            endRecord();
        }
    }

    /**
     * Losing monitoring of the session, quitting it, or having it deleted closes this screen.
     */
    @Subscribe
    public void onEvent(SessionUnmonitoredBean bean) {
        finish();
    }

    @Subscribe
    public void onEvent(SessionQuiteBeen been) {
        finish();
    }

    @Subscribe
    public void onEvent(SessionDeletedBean bean) {
        finish();
    }

    @Subscribe
    public void onEvent(DeleteChannelBean bean) {
        // Only a successful deletion of this screen's own channel closes it. Deletions of other
        // channels are ignored.
        if (bean.isSuccess() && bean.getcId() == cId) {
            finish();
        }
    }


    /**
     * Received but not acted on.
     */
    @Subscribe
    public void onEvent(SessionReleasedBean bean) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        YLog.d(TAG, "onKeyDown: ======keyCode===" + keyCode + "==KeyEvent===" + event.getKeyCode());
        // Key 131 returns false without reaching super. Key 132 starts a talk or ends the visible
        // one and consumes the event.
        if (keyCode == 131) {
            return false;
        }
        if (keyCode == 132) {
            if (viewBinding.layoutTalk.getVisibility() == View.VISIBLE) {
                endRecord();
            } else {
                click2Talk();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false when there is no telecom service or READ_PHONE_STATE is not granted, so
     * talking stays allowed in those cases.
     */
    private boolean isInCall() {
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return telecomManager.isInCall();
        }
        return false;
    }

    private void registerReceiver() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        callStateReceiver = new CallStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);//监听电话状态
        registerReceiver(callStateReceiver, intentFilter);
    }

    /**
     * Reacts to phone-state broadcasts so that calls take priority over push-to-talk audio.
     */
    public class CallStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    // While ringing, the music stream is muted. The volume it had is restored
                    // when the state returns to idle.
                    cur_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

                }
                // Ringing or off-hook closes the headset manager along with SCO and ends any
                // visible talk.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    YLog.d("来电话了，在响铃");
                    closeBluetoothMgr(true);
                    YLog.d("check talk layout state: " + viewBinding.layoutTalk.getVisibility());
                    if (viewBinding.layoutTalk.getVisibility() == View.VISIBLE) {
                        YLog.d("is talking, need stop");
                        endRecord();
                    }
                }
                // Returning to idle restores the saved music volume and starts a new headset
                // manager.
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    YLog.d("来电话了，通话结束" + cur_volume);
                    // 挂断电话
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume, 0);
                    openBluetoothMgr();
                }
            }
        }
    }


}
