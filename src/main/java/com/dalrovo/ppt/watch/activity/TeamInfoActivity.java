/*
 * Shows the members of the current session in a RecyclerView, plus rows to remove or add members
 * when the user owns that session. onGetMemberList turns a contact list into TeamBean rows held in
 * listData: type 1 is a section tag, type 2 a member and type 3 an edit action. RAdapter and its
 * view holders read these rows by position. The list is built first from ChannelManager's cached
 * members, then again whenever the registered callback delivers a fresh list after
 * getChannelMembers. The screen closes on session deletion or on a successful delete of channel
 * cId, and rotary input scrolls the list with a short vibration.
 */
package com.dalrovo.ppt.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ain.utils.ListUtils;
import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityTeamInfoBinding;
import com.dalrovo.ppt.watch.databinding.ItemMemberBinding;
import com.dalrovo.ppt.watch.databinding.ItemTeamTagBinding;
import com.dalrovo.ppt.watch.databinding.ItemToolbox2Binding;
import com.dalrovo.ppt.watch.event.DeleteChannelBean;
import com.dalrovo.ppt.watch.event.SessionDeletedBean;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;
import com.evnelix.api.EvneLixManager;
import com.evnelix.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeamInfoActivity extends ITActivity<ActivityTeamInfoBinding> {
    /**
     * Replaced as a whole by onGetMemberList; the adapter and every view holder index into it, so
     * each replacement is followed by notifyDataSetChanged.
     */
    private List<TeamBean> listData = new ArrayList<>();

    private RAdapter adapter;

    /**
     * Overwritten in initData with the current session name; shown in the first row.
     */
    private String teamName = "小米6";

    private ChannelManager.AbsCallback callback;

    /**
     * Maps contact id to changed nickname; refilled from ChannelManager on every member list
     * update.
     */
    private HashMap<Integer, String> newNickName = new HashMap<>();
    private int joinChannelId = -1;
    /**
     * Channel id from the intent extra "data", 0 if absent; used for the owner check and for
     * matching DeleteChannelBean.
     */
    private int cId;

    @Override
    public void initView() {
        adapter = new RAdapter();
        viewBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
        viewBinding.rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position=parent.getChildAdapterPosition(view);
                int itemType = adapter.getItemViewType(position);
                if(itemType==1){
                    outRect.top=28;
                }else {
                    outRect.top=8;
                }
                if(position==adapter.getItemCount()-1){
                    if(itemType==2){
                        outRect.bottom=120;
                    }else {
                        outRect.bottom=24;
                    }
                }
                if(position==0){
                    outRect.top+=106;
                }
            }
        });
        viewBinding.rv.setAdapter(adapter);
        viewBinding.rv.setScrollbarFadingEnabled(false);
        viewBinding.rv.setVerticalFadingEdgeEnabled(false);

        viewBinding.tvTitle.setOnClickListener(v -> finish());

        TimeUpdaterHelper timeUpdaterHelper = new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        cId = intent.getIntExtra("data", 0);

        teamName = UserManager.getInstance().getCurrentSessionName();
        // Only one specific starred name is replaced with a shorter display label; other names,
        // starred or not, are shown as they are.
        if (teamName.endsWith("*")) {

            if (teamName.equals("AI个人助理(试用)*")) {
                teamName = "AI 个人助理";
            }
        }
        List<Contact> cacheMemberList = ChannelManager.getInstance().getCacheMemberList();
        // Fills the list from the cache right away, before the member request below is answered.
        onGetMemberList(cacheMemberList);
        // Requests members for the current session's cid; the answer comes back through
        // onChannelMemberListGet on the callback registered next.
        Channel channel = new Channel(0, UserManager.getInstance().getCurrentSession().cid, "");
        EvneLixManager.getInstance().getChannelMembers(channel);
        // The callback is kept in a field so onDestroy can remove the same instance from
        // ChannelManager.
        ChannelManager.getInstance().addListener(callback = new ChannelManager.AbsCallback() {
            @Override
            public void onSessionEstablished(int joinType, int channelId, String channelName) {
                super.onSessionEstablished(joinType, channelId, channelName);
            }

            @Override
            public void onChannelMemberListGet(List<Contact> contacts) {
                onGetMemberList(contacts);
            }

            @Override
            public void onChannelListGet(List<Channel> list) {
            }

        });
    }

    private void onGetMemberList(List<Contact> contacts) {
        List<TeamBean> list = new ArrayList<>();
        // If the contacts fail ListUtils.isValid, an empty list replaces listData and no rows are
        // shown.
        if (ListUtils.isValid(contacts)) {
            // Row 0 is a type-2 bean with no member; MemberVH recognizes it by position and shows
            // the session name there.
            TeamBean recycleBean = new TeamBean();
            recycleBean.type = 2;
            list.add(recycleBean);
            //tag
            TeamBean tag = new TeamBean();
            tag.type = 1;
            tag.tag = 1;
            list.add(tag);
            for (Contact contact : contacts) {
                TeamBean bean = new TeamBean();
                bean.member = contact;
                bean.type = 2;
                list.add(bean);
            }
            String currentSessionName = UserManager.getInstance().getCurrentSessionName();
            boolean isAiSession = false;
            // Same starred-name test as in initData; for that session the owner actions are not
            // added.
            if (currentSessionName.endsWith("*")) {
                if (currentSessionName.equals("AI个人助理(试用)*")) {
                    isAiSession = true;
                }
            }

            //判断是否群主
            if (UserManager.getInstance().getCurrentSession().cid == cId && UserManager.getInstance().getCurrentSession().getOwnerInfo() != null
                    && UserManager.getInstance().getCurrentSession().getOwnerInfo().id == UserManager.getInstance().getSelfId() && !isAiSession) {
                // Added only when the open session's cid equals cId, its owner info exists and the
                // owner id is the self id. EditVH turns tag 1 into the remove row and tag 2 into
                // the add row, so an owner with three contacts sees 7 rows: name, tag, three
                // members, remove, add.
                TeamBean tag2 = new TeamBean();
                tag2.type = 3;
                tag2.tag = 1;
                list.add(tag2);
                TeamBean tag3 = new TeamBean();
                tag3.type = 3;
                tag3.tag = 2;
                list.add(tag3);
            }
        }

        listData = list;
        HashMap<Integer, String> nickNameChangeMap = ChannelManager.getInstance().getNickNameChangedMap();

        // Cleared and refilled, so nicknames no longer in the manager's map stop applying.
        if (newNickName.isEmpty() == false) {
            newNickName.clear();
        }
        newNickName.putAll(nickNameChangeMap);
        // Full rebind, because the whole list object was replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Both edit actions open screens keyed by the current session's cid, not by cId.
     */
    private void removeMember() {
        Router.openTeamMemberEdit(getContext(), UserManager.getInstance().getCurrentSession().cid);
    }

    private void addMember() {
        Router.openInitiateTeam(getContext(), UserManager.getInstance().getCurrentSession().cid);
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration and the ChannelManager listener set up in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ChannelManager.getInstance().removeListener(callback);
        callback = null;
    }

    @Subscribe
    public void onEvent(SessionDeletedBean bean) {
        finish();
    }

    @Subscribe
    public void onEvent(DeleteChannelBean bean) {
        // Closes only on a successful delete of this screen's cId.
        if (bean.isSuccess() && bean.getcId() == cId) {
            finish();
        }
    }

    /**
     * One row: type selects the view holder, member is set only for contact rows, and tag picks
     * the label or action for type 1 and type 3 rows.
     */
    private class TeamBean {
        private int type;
        private Contact member;
        private int tag;
    }

    private class RAdapter extends RecyclerView.Adapter<BaseVH> {
        @NonNull
        @Override
        public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types 1 and 2 get their own layouts; every other type, here the type-3 edit rows,
            // gets the toolbox layout.
            if (viewType == 1) {
                return new TagVH(LayoutInflater.from(getContext()).inflate(R.layout.item_team_tag, parent, false));
            } else if (viewType == 2) {
                return new MemberVH(LayoutInflater.from(getContext()).inflate(R.layout.item_member, parent, false));
            } else {
                return new EditVH(LayoutInflater.from(getContext()).inflate(R.layout.item_toolbox2, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseVH holder, int position) {
            holder.update(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the bean's type field, which is also what the item decoration
            // reads.
            return listData.get(position).type;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(listData);
        }
    }

    private abstract class BaseVH extends RecyclerView.ViewHolder {

        public BaseVH(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Each holder rereads listData at the bound position, so it shows the current list after a
         * rebind.
         */
        abstract void update(int position);
    }

    private class TagVH extends BaseVH {
        private ItemTeamTagBinding binding;

        public TagVH(@NonNull View itemView) {
            super(itemView);
            binding = ItemTeamTagBinding.bind(itemView);
        }

        @Override
        void update(int position) {
            TeamBean teamBean = listData.get(position);
            // Only tag 1 sets text; any other tag value leaves the text view unchanged.
            if (teamBean.tag == 1) {
                binding.tv.setText(R.string.all_memeber);
            }
        }
    }

    private class EditVH extends BaseVH {
        ItemToolbox2Binding binding;

        public EditVH(@NonNull View itemView) {
            super(itemView);
            binding = ItemToolbox2Binding.bind(itemView);
        }

        @Override
        void update(int position) {
            TeamBean teamBean = listData.get(position);
            // The click listener is set again on every bind, so a recycled holder acts for the row
            // it is currently showing.
            if (teamBean.tag == 1) {
                binding.tv.setText(R.string.remove_member);
                binding.getRoot().setOnClickListener(v -> removeMember());
            } else {
                binding.tv.setText(R.string.add_member);
                binding.getRoot().setOnClickListener(v -> addMember());
            }
        }
    }

    private class MemberVH extends BaseVH {
        private ItemMemberBinding binding;

        public MemberVH(@NonNull View itemView) {
            super(itemView);
            binding = ItemMemberBinding.bind(itemView);
        }

        @Override
        void update(int position) {
            TeamBean teamBean = listData.get(position);
            // Position 0 is the name row built without a member, so this branch runs before any
            // member field is read.
            if (position == 0) {
                binding.iv.setImageResource(R.mipmap.ic_phone0);
                binding.tv.setText(R.string.team_name);
                binding.tvDes.setText(teamName);
            } else {
                binding.iv.setImageResource(R.mipmap.ic_head_logo2);
                Contact member = teamBean.member;
                int id = member.id;
                String nick = member.nick;
                // A non-empty changed nickname replaces the contact's nick; a null or empty one
                // keeps the original.
                String changedNick = newNickName.get(id);
                if (!TextUtils.isEmpty(changedNick)) {
                    nick = changedNick;
                }
                binding.tv.setText(nick);
                ImageUtils.showImage(teamBean.member.icon, R.mipmap.ic_head_logo2, R.mipmap.ic_head_logo2, binding.iv);
                if (teamBean.member.isPresent) {
                    binding.tvDes.setText(R.string.online);
                } else {
                    binding.tvDes.setText(R.string.offline);
                }
            }

        }
    }

    /**
     * No accumulation here: each rotary scroll event scrolls by round(delta × 80) pixels and
     * vibrates. An AXIS_SCROLL value of 0.5 gives a delta of −0.5 and scrollBy(0, −40).
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // 处理滚轮事件
        if (event.getAction() == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {

            // 获取滚轮旋转量（负号表示反转方向）
            float rotationDelta = -event.getAxisValue(MotionEvent.AXIS_SCROLL);

            // 计算滚动距离（像素），可根据需求调整灵敏度
            int scrollAmount = Math.round(rotationDelta * 80);

            // 执行滚动
            viewBinding.rv.scrollBy(0, scrollAmount);

            // 触发触觉反馈
            triggerHapticFeedback();

            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Assigned in initView; triggerHapticFeedback skips vibrating while it is null.
     */
    private Vibrator vibrator;

    /**
     * On API 26+, gives a 3 ms pulse at amplitude 200 with no repeat; older versions get a 50 ms
     * vibration. Nothing happens when there is no vibrator.
     */
    private void triggerHapticFeedback() {
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 创建短震动效果（适合表冠反馈）
                VibrationEffect effect = VibrationEffect.createWaveform(
                        new long[]{0, 3},    // 震动模式（0=关闭, 3=震动时长(ms)）
                        new int[]{0, 200},   // 对应幅度（0=关闭, 范围0-255）
                        -1                   // 不重复
                );
                vibrator.vibrate(effect);
            } else {

                // 旧版本兼容（固定时长震动）
                vibrator.vibrate(50); // 震动50毫秒
            }
        }
    }
}
