/*
 * Shows the user's channels as a scrollable list with a header and the channel matching the
 * current session first, then a second header and the other channels in cached order, then a
 * footer row. onGetChannelList rebuilds this list from either the ChannelManager cache or its
 * listener callback, and the adapter's view holders read the shared listData and channel_avatars
 * fields by position. A tap on a channel opens it, enters it directly when no session is active,
 * or asks for confirmation through ConfirmActivity, whose result enters the channel held in
 * joinChannel. EventBus session events switch an audio parameter on or off, and rotary-encoder
 * scroll events scroll the list and give a short vibration.
 */
package com.dalrovo.ppt.watch.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ain.utils.ListUtils;
import com.ain.utils.YLog;
import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.cymero.sdk.entity.Session;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.activity.ConfirmActivity;
import com.dalrovo.ppt.watch.databinding.FragmentTeamListOldBinding;
import com.dalrovo.ppt.watch.databinding.ItemTeamBinding;
import com.dalrovo.ppt.watch.databinding.ItemTeamTagBinding;
import com.dalrovo.ppt.watch.event.SessionDeletedBean;
import com.dalrovo.ppt.watch.event.SessionStateBean;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeamListFragment extends BaseFragment<FragmentTeamListOldBinding> {

    private RAdapter adapter;
    /**
     * Channel picked in joinTeam; set before entering or confirming, read by the confirmation
     * result, and cleared once onSessionEstablished reports a session with its cid.
     */
    private Channel joinChannel;
    /**
     * Rows in display order; replaced as a whole by onGetChannelList, and getItemViewType and
     * every holder's update index into it by adapter position.
     */
    private List<TeamBean> listData = new ArrayList<>();

    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Kept so onDestroy can pass this same instance to removeListener.
     */
    private ChannelManager.AbsCallback callback;
    private AudioManager mAudioManager;

    /**
     * Maps cid to a drawable resource id; entries are only added for cids not yet present, so a
     * channel keeps its avatar across list rebuilds.
     */
    private HashMap<Integer, Integer> channel_avatars = new HashMap<>();

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void initView() {
        // Used by triggerHapticFeedback; the field is declared near the end of the class.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        adapter = new RAdapter();
        viewBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Top spacing depends on the row type: 10 for headers (type 1), 20 for the footer (type 3)
        // and 8 for channel rows. The first row gets 96 more, so a leading header gets 106. The
        // last row, which is the footer after any rebuild, also gets a bottom offset of 32.
        viewBinding.rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1) {
                    outRect.top = 10;
                } else if (viewType == 3) {
                    outRect.top = 20;
                } else {
                    outRect.top = 8;
                }
                if (position == 0) {
                    outRect.top += 96;
                }
                if (position == adapter.getItemCount() - 1)
                    outRect.bottom = 32;
            }
        });

        viewBinding.rv.setAdapter(adapter);

        // Keeps the scrollbar shown while idle and turns off the edge fade.
        viewBinding.rv.setScrollbarFadingEnabled(false);
        viewBinding.rv.setVerticalFadingEdgeEnabled(false);

        viewBinding.ivAddTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openInitiateJoinTeam(getContext());
            }
        });

        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        YLog.d(TAG, "onSaveInstanceState==");
        // Kept for the confirmation result, which may reach a recreated fragment.
        if (joinChannel != null) {
            outState.putInt("join_type", joinChannel.type);
            outState.putInt("join_cid", joinChannel.cid);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only type and cid are saved, so the restored Channel has an empty name; the result
        // callback uses only type and cid.
        if (savedInstanceState != null && savedInstanceState.containsKey("join_cid")) {
            joinChannel = new Channel(savedInstanceState.getInt("join_type"), savedInstanceState.getInt("join_cid"), "");
        }
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started.
        activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // 处理返回数据
                        if (data != null) {
                            // startTargetActivity sends this flag as true from the footer and
                            // false from channel rows; a true flag in the result opens the join
                            // screen instead of entering joinChannel.
                            boolean create_channel = data.getBooleanExtra("create_channel", false);
                            if (create_channel) {
                                Router.openInitiateJoinTeam(getContext());
                                return;
                            }
                            YLog.d(TAG, "onActivityResult,joinChannel:" + joinChannel);
                            // No wait dialog is shown on this path; when the session is
                            // established, the listener opens the team screen for the matching
                            // cid.
                            UserManager.getInstance().tlEnterChannel(joinChannel.type, joinChannel.cid);
                        }
                    }
                }
            });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Shows a toast saying the current team has been dissolved and switches the audio parameter
     * off.
     */
    @Subscribe
    public void onEvent(SessionDeletedBean bean) {
        Toast.makeText(requireContext(), "当前队伍已解散", Toast.LENGTH_SHORT).show();
        YLog.d("callback session delete==>");
        // mAudioManager is only set in initView, hence the null check.
        if (mAudioManager != null) {
            YLog.d("set Netcommunication off==>");
            mAudioManager.setParameters("Netcommunication=off");
        }
    }

    @Subscribe
    public void onEvent(SessionStateBean bean) {
        if (mAudioManager == null)
            return;
        // Sets the audio parameter from the session state: on when the session was entered, off
        // otherwise.
        if (bean.is_enter) {
            YLog.d("set Netcommunication on==>");
            mAudioManager.setParameters("Netcommunication=on");
        } else {
            YLog.d("set Netcommunication off==>");
            mAudioManager.setParameters("Netcommunication=off");
        }
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // A non-empty cache is shown at once. When the cache is empty, getChannelList fetches from
        // the service, and the list reaches onGetChannelList through onChannelListGet of the
        // listener added below.
        List<Channel> channels = ChannelManager.getInstance().getCacheChannelList();
        Log.e(TAG, "getCacheChannelList " + channels.size());
        if (channels.isEmpty()) {
            Log.e(TAG, "get channel list from service");
            ChannelManager.getInstance().getChannelList();
        } else {
            Log.e(TAG, "refresh channel cache list");
            onGetChannelList(channels);
        }
        callback = new ChannelManager.AbsCallback() {
            @Override
            public void onSessionEstablished(int session_type, int cid, String name) {
                super.onSessionEstablished(session_type, cid, name);
                // The wait dialog is dismissed for any established session, not only the pending
                // one.
                DialogUtils.dismissDialog();
                // Only the channel this fragment asked to join opens the team screen; clearing
                // joinChannel stops a later session with the same cid from opening it again.
                if (joinChannel != null && cid == joinChannel.cid) {
                    Router.openTeam(getContext(), cid);
                    joinChannel = null;
                }
            }

            @Override
            public void onChannelListGet(List<Channel> channels) {
                Log.e(TAG, "listener onChannelListGet " + channels.size());
                onGetChannelList(channels);
            }

            @Override
            public void onChannelMemberListGet(List<Contact> members) {

            }
        };
        ChannelManager.getInstance().addListener(callback);
    }

    /**
     * Splits the channels by the current session cid. Matches are marked listen=true and others
     * listen=false. The others are reordered by sort_channels, headers are inserted, the empty
     * view is toggled, and a footer is always appended. Example: channels A (current), B and C
     * give HEADER1, A, HEADER2, B and C in cached order, then FOOTER.
     */
    private void onGetChannelList(List<Channel> channels) {
        List<TeamBean> temp = new ArrayList<>();
        // Builds the avatar map on a copy and publishes it only at the end, together with the new
        // listData.
        HashMap<Integer, Integer> hashMap = new HashMap<>(channel_avatars);
        List<TeamBean> otherTeams = new ArrayList<>();
        List<TeamBean> currentTeams = new ArrayList<>();
        Log.e(TAG, "onGetChannelList" + channels.size());
        if (ListUtils.isValid(channels)) {
            int count = 0;
            for (Channel channel : channels) {
                Log.e(TAG, "onGetChannelList," + channel.name + ",cid=" + channel.cid);
                TeamBean teamBean = new TeamBean();
                // Only names ending in "*" are checked, and one exact name is replaced by a
                // display name.
                if (channel.name.endsWith("*")) {
                    if (channel.name.equals("AI个人助理(试用)*")) {
                        channel.name = "AI 个人助理";
                    }
                }
                teamBean.channelBean = channel;
                teamBean.type = 2;
                //1-分组 2-车队 3-footer
                if (channel.cid == UserManager.getInstance().getCurrentSession().cid) {
                    channel.listen = true;
                    teamBean.channelBean = channel;
                    teamBean.name = "B";
                    currentTeams.add(teamBean);
                } else {
                    teamBean.name = "D";
                    channel.listen = false;
                    otherTeams.add(teamBean);
                }
                // count is the channel's position in the input list, so a new cid gets avatar
                // index count % 3. For example, the fourth channel (count 3) gets ic_phone0.
                if (!hashMap.containsKey(channel.cid)) {
                    int index = getChannelAvatar(channel.cid, count);
                    hashMap.put(channel.cid, index);
                }
                count++;
            }
        }
        //处理排序
        otherTeams = sort_channels(otherTeams);
        if (!currentTeams.isEmpty()) {
            TeamBean header = new TeamBean();
            header.type = 1; //分组
            header.tag = 1;
            header.name = "HEADER1";
            temp.add(header);
            // Only the first channel matching the session is shown; the tag field (1 or 2) selects
            // the header text in TagVH.
            temp.add(currentTeams.get(0));
            if (!otherTeams.isEmpty()) {
                TeamBean header2 = new TeamBean();
                header2.type = 1; //分组
                header2.tag = 2;
                header2.name = "HEADER2";
                temp.add(header2);
                temp.addAll(otherTeams);
            }
        } else {
            if (!otherTeams.isEmpty()) {
                TeamBean header = new TeamBean();
                header.type = 1; //分组
                header.tag = 2;
                header.name = "HEADER2";
                temp.add(header);
                temp.addAll(otherTeams);
            }
        }
        Log.e(TAG, "onGetChannelList, temp" + temp.size());
        viewBinding.lltNOData.setVisibility(View.GONE);
        if (ListUtils.isValid(temp)) {
            Log.e(TAG, "onGetChannelList, rv visible");
            viewBinding.rv.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "onGetChannelList, no data visible");
            viewBinding.rv.setVisibility(View.GONE);
            viewBinding.lltNOData.setVisibility(View.VISIBLE);
        }
        // The footer is appended even when there are no channels, but in that case the list view
        // is hidden and the no-data view shown.
        TeamBean footer = new TeamBean();
        footer.type = 3; //footer
        footer.name = "FOOTER";
        temp.add(footer);
        listData = temp;

        channel_avatars = new HashMap<>(hashMap);

        // Rebinds every row, so click listeners capture positions in the new listData.
        adapter.notifyDataSetChanged();
    }

    /**
     * Each cached cid forms a bucket in cache order, and each team goes into the bucket for its
     * cid. Teams with no bucket, or with no channel, keep their input order after all buckets.
     * Example: cache [7, 3] and teams 3, 5, 7 give 7, 3, 5.
     */
    private List<TeamBean> sort_channels(List<TeamBean> teams) {
        //按缓存的车队 id 顺序分组，其余车队作为一组放在最后
        List<Integer> cache_channel_time_list = ChannelManager.getInstance().getCacheChannelTimeList();
        List<TeamBean> sort_list = new ArrayList<>(teams);
        // LinkedHashMap keeps the cache order; a repeated cached id keeps its first position
        // because put on an existing key does not move it.
        Map<Integer, List<TeamBean>> channel_group_list = new LinkedHashMap<>();
        //先遍历cids id 列表作为组
        for (Integer cache_channel_id : cache_channel_time_list) {
            channel_group_list.put(cache_channel_id, new ArrayList<>());
        }
        List<TeamBean> other_list = new ArrayList<>();
        //未记录的车队作为组 other
        for (TeamBean team : sort_list) {
            if (team.channelBean != null) {
                int cid = team.channelBean.cid;
                if (channel_group_list.containsKey(cid)) {
                    channel_group_list.get(cid).add(team);
                } else {
                    other_list.add(team);
                }
            } else {
                other_list.add(team);
            }
        }
        List<TeamBean> new_sorted_list = new ArrayList<>();
        for (List<TeamBean> group : channel_group_list.values()) {
            new_sorted_list.addAll(group);
        }
        new_sorted_list.addAll(other_list);
        sort_list.clear();
        sort_list.addAll(new_sorted_list);
        return sort_list;
    }

    /**
     * Rows with cid 0 are ignored, and the current session's channel opens directly. When both the
     * session and the target have type 2, the tap is ignored. With no active session (cid 0), the
     * channel is entered at once behind a wait dialog. Otherwise the user is asked to confirm the
     * switch.
     */
    private void joinTeam(int index) {
        TeamBean teamBean = listData.get(index);
        Channel channel = teamBean.channelBean;
        Session userSession = UserManager.getInstance().getCurrentSession();
        if (channel.cid == 0) {
            return;
        }
        if (UserManager.getInstance().getCurrentSession().cid == channel.cid) {
            Router.openTeam(getContext(), channel.cid);
        } else {
            if (userSession.type == 2 && channel.type == 2) {
                return;
            }
            if (UserManager.getInstance().getCurrentSession().cid == 0) {
                if (!DialogUtils.isShowWaitDialog()) {
                    DialogUtils.showWaitDialog(getContext());
                }
                // Stored before entering so onSessionEstablished can match the cid.
                joinChannel = channel;
                UserManager.getInstance().tlEnterChannel(channel.type, channel.cid);
            } else {
                // Stored for the confirmation result callback, which enters it on RESULT_OK.
                this.joinChannel = channel;
                String message = "切换并收听新队伍？";
                startTargetActivity(message, false);
            }
        }
    }

    public void startTargetActivity(String message, boolean create_group_member) {
        // The message goes in the "data" extra and the flag in "create_channel"; the result comes
        // back to the callback registered in onCreate.
        Intent intent = new Intent(getContext(), ConfirmActivity.class);
        intent.putExtra("data", message);
        intent.putExtra("create_channel", create_group_member);
        activityResultLauncher.launch(intent);
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog();
        // Removes the listener added in initData, using the same stored instance.
        ChannelManager.getInstance().removeListener(callback);
        callback = null;
        super.onDestroy();
    }

    /**
     * Cycles through three drawables by index, and cid plays no part. Indexes 0, 1, 2 and 3 give
     * ic_phone0, ic_phone1, ic_phone2 and ic_phone0.
     */
    private int getChannelAvatar(int cid, int index) {
        Integer[] avatars = {R.mipmap.ic_phone0, R.mipmap.ic_phone1, R.mipmap.ic_phone2};
        return avatars[index % 3];
    }

    /**
     * View types come from TeamBean.type: 1 is a header, 3 and 4 use the footer layout, and any
     * other value is a channel row.
     */
    private class RAdapter extends RecyclerView.Adapter<BaseVH> {


        @NonNull
        @Override
        public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new TagVH(LayoutInflater.from(getContext()).inflate(R.layout.item_team_tag, parent, false));
            }
            if (viewType == 3) {
                return new FooterVH(LayoutInflater.from(getContext()).inflate(R.layout.item_toolbox2, parent, false));
            }
            if (viewType == 4) {
                return new FooterVH(LayoutInflater.from(getContext()).inflate(R.layout.item_toolbox2, parent, false));
            }
            return new TeamVH(LayoutInflater.from(getContext()).inflate(R.layout.item_team, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseVH holder, int position) {
            // Each holder binds itself from listData at this position.
            holder.update(position);
        }

        @Override
        public int getItemViewType(int position) {
            return listData.get(position).type;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(listData);
        }
    }

    /**
     * Common base so onBindViewHolder can call update on any row type.
     */
    private abstract class BaseVH extends RecyclerView.ViewHolder {

        public BaseVH(@NonNull View itemView) {
            super(itemView);
        }

        abstract void update(int index);
    }

    private class FooterVH extends BaseVH {

        TextView textView;

        public FooterVH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
            // With an active session, confirmation is requested with create_channel true, and an
            // accepted result opens the join screen; without one, the join screen opens directly.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Session userSession = UserManager.getInstance().getCurrentSession();
                    if (userSession != null && userSession.cid != 0) {
                        String message = "  切换并收听新队伍？";
                        startTargetActivity(message, true);
                    } else {
                        Router.openInitiateJoinTeam(getContext());
                    }

                }
            });
        }

        @Override
        void update(int index) {
            textView.setText(R.string.str_PasswordTeam);
        }
    }

    private class TeamVH extends BaseVH {

        private ItemTeamBinding mVwBinding;

        public TeamVH(@NonNull View itemView) {
            super(itemView);
            mVwBinding = ItemTeamBinding.bind(itemView);
        }

        @Override
        void update(int index) {
            TeamBean teamBean = listData.get(index);
            mVwBinding.tv.setText(teamBean.channelBean.name);

            // The toolbox icon is shown only on the listening channel, which onGetChannelList
            // marks as the current session's channel.
            if (teamBean.channelBean.listen) {
                mVwBinding.iv2.setVisibility(View.VISIBLE);
                mVwBinding.iv2.setOnClickListener(v -> Router.openToolbox(getContext(), teamBean.channelBean.cid, teamBean.channelBean.name, true));
            } else {
                mVwBinding.iv2.setVisibility(View.GONE);
            }

            if (teamBean.channelBean != null) {
                if (channel_avatars != null) {
                    // The resource id comes from the map filled in onGetChannelList, keyed by cid.
                    Integer integer = channel_avatars.get(teamBean.channelBean.cid);
                    if (integer != -1) {
                        mVwBinding.iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), integer, null));
                    } else {
                        mVwBinding.iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_phone0, null));
                    }
                }
            }
            // The listener captures the bound position, which joinTeam uses to look up the row in
            // listData.
            mVwBinding.root.setOnClickListener((v) -> {
                joinTeam(index);
            });
        }
    }

    private class TagVH extends BaseVH {
        private ItemTeamTagBinding mVwBinding;

        public TagVH(@NonNull View itemView) {
            super(itemView);
            mVwBinding = ItemTeamTagBinding.bind(itemView);
        }

        @Override
        void update(int index) {
            // Tag 1 selects the first label; any other tag selects the second.
            int type = listData.get(index).tag;
            if (type == 1) {
                mVwBinding.tv.setText(R.string.team_tag0);
            } else {
                mVwBinding.tv.setText(R.string.team_tag1);
            }
        }
    }

    /**
     * type selects the row kind (1 header, 2 channel, 3 footer), tag selects the header label, and
     * channelBean is set only on channel rows.
     */
    private class TeamBean {
        private int type; //1 分组 2 车队 3 footer

        private String name;

        private int tag;

        private Channel channelBean;
    }

    /**
     * Set in initView; null until then, which triggerHapticFeedback checks.
     */
    private Vibrator vibrator;

    /**
     * Fragment has no such callback, so this runs only when it is called with the event. Only
     * rotary-encoder scroll actions are handled.
     */
    public void onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            // 获取滚动方向和速度
            float axisValue = -event.getAxisValue(MotionEvent.AXIS_SCROLL);
            // For example, an axis value of 0.5 becomes -0.5 * 80 = -40, which scrolls the list by
            // 40 pixels in the negative direction.
            int scrollAmount = Math.round(axisValue * 80); // 乘以一个系数来调整滚动速度
            // 滚动 RecyclerView
            viewBinding.rv.scrollBy(0, scrollAmount);
            // 触发触觉反馈
            triggerHapticFeedback();
        }
    }

    private void triggerHapticFeedback() {
        // Skips feedback when there is no vibrator hardware.
        if (vibrator != null && vibrator.hasVibrator()) {
            // Waveform effects need API 26. Here there are 0 ms at zero amplitude, then 3 ms at
            // amplitude 200, with no repeat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 自定义触感反馈效果
                VibrationEffect effect = VibrationEffect.createWaveform(new long[]{0, 3}, // 运行的时长，单位毫秒
                    new int[]{0, 200}, // 强度
                    -1 // 表示不重复
                );
                // 执行触感反馈
                vibrator.vibrate(effect);
            } else {
                // Older APIs get a fixed 50 ms vibration.
                vibrator.vibrate(50);
            }
        }
    }

}
