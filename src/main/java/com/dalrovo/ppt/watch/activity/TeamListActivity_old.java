/*
 * Lists the user's channels in a RecyclerView and lets the user join or switch channels. initData
 * shows the cached channels, and ChannelManager callbacks then refresh the list. onGetChannelList
 * flattens channels into TeamBean rows of three kinds (1 header, 2 channel, 3 trailing entry), and
 * RAdapter picks a view holder for each kind. A tap goes through joinTeam, which either opens the
 * team, enters the channel directly, or asks for confirmation. The confirmation result comes back
 * to onActivityResult under request code 1, and joinChannel is saved and restored so that result
 * survives activity recreation.
 */
package com.dalrovo.ppt.watch.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.BackEventCompat;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ain.utils.ListUtils;
import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.cymero.sdk.entity.Session;
import com.cymero.tlDev.TLLogger;
import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityTeamListOldBinding;
import com.dalrovo.ppt.watch.databinding.ItemTeamBinding;
import com.dalrovo.ppt.watch.databinding.ItemTeamTagBinding;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.receiver.PowerButtonReceiver;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.widget.FloatWindow;
import com.evnelix.api.EvneLixManager;

import java.util.ArrayList;
import java.util.List;

public class TeamListActivity_old extends ITActivity<ActivityTeamListOldBinding> {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * The channel waiting for confirmation. joinTeam sets it only when switching away from a
     * current channel; onActivityResult and onSessionEstablished read it.
     */
    private Channel joinChannel;
    /**
     * Kept so onDestroy can remove exactly this listener from ChannelManager.
     */
    private ChannelManager.AbsCallback callback;
    @Override
    public void initView() {
        viewBinding.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new RAdapter();
        viewBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Header rows (type 1) get a 28 px top offset, and every other row gets 8 px.
        viewBinding.rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (adapter.getItemViewType(position)==1){
                    outRect.top = 28;
                }else{
                    outRect.top=8;
                }
            }
        });
        viewBinding.rv.setCircularScrollingGestureEnabled(true);
        viewBinding.rv.setAdapter(adapter);
        viewBinding.ivAddTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openInitiateJoinTeam(getContext());
            }
        });
        viewBinding.tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openAccount(getContext());
            }
        });
    }


    FloatWindow floatWindow;
    PowerButtonReceiver powerButtonReceiver;
    @Override
    public void initData() {
        // Fills the list from the cache at once, before ChannelManager delivers a fresh list.
        onGetChannelList(ChannelManager.getInstance().getCacheChannelList());
        ChannelManager.getInstance().addListener(callback=new ChannelManager.AbsCallback() {
            @Override
            public void onSessionEstablished(int sessionType, int channelId, String channelName) {
                super.onSessionEstablished(sessionType, channelId, channelName);
                // Only a session for the channel chosen in joinTeam opens its team screen; other
                // sessions are ignored.
                if (joinChannel != null) {
                    if (channelId == joinChannel.cid) {
                        Router.openTeam(getContext(), channelId);
                    }
                }
            }

            @Override
            public void onChannelListGet(List<Channel> activeList) {
                onGetChannelList(activeList);
            }

            @Override
            public void onChannelMemberListGet(List<Contact> cnlList) {

            }
        });
        if (ContextCompat.checkSelfPermission(getContext(), PERMISSION_RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION_RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
        }
        // The callback is created disabled (false), so the dispatcher skips it and its log hooks
        // do not fire until it is enabled.
        getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                TLLogger.Log().d("ttt","handleOnBackPressed");
                getOnBackPressedDispatcher().onBackPressed();
            }

            @Override
            public void handleOnBackCancelled() {
                super.handleOnBackCancelled();
                TLLogger.Log().d("ttt","handleOnBackCancelled");
            }

            @Override
            public void handleOnBackStarted(@NonNull BackEventCompat backEvent) {
                super.handleOnBackStarted(backEvent);
                TLLogger.Log().d("ttt","handleOnBackStarted;"+backEvent.getTouchY());
            }

            @Override
            public void handleOnBackProgressed(@NonNull BackEventCompat backEvent) {
                super.handleOnBackProgressed(backEvent);
                TLLogger.Log().d("ttt","handleOnBackProgressed;"+backEvent.getProgress());
            }
        });
        // Registered here and unregistered in onDestroy through the receiver's own helper methods.
        powerButtonReceiver=new PowerButtonReceiver();
        powerButtonReceiver.registerReceiver(this);
    }

    public FloatWindow getFloatWindow() {
        // Created on first use, then reused, so the activity holds at most one FloatWindow.
        if (floatWindow==null)
            floatWindow=new FloatWindow(this);
        return floatWindow;
    }
    public void initFloatView(){
        // Without overlay permission, this opens the system overlay settings for this package
        // under request code 10. onActivityResult acts only on code 1, so returning from settings
        // does not create the window.
        if (Settings.canDrawOverlays(getApplicationContext())) {
            getFloatWindow();
        } else {
            //若没有权限，提示获取.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 10);
        }
    }
    /**
     * Example: channels with cids 5, 7 and 9, where the current session has cid 7. The loop builds
     * [7, 5, 9], header tag 1 is inserted at index 0, header tag 2 is inserted at index 2, and the
     * result is [tag1, 7, tag2, 5, 9, type3]. With no current channel, the result is [tag2, 5, 7,
     * 9, type3].
     */
    private void onGetChannelList(List<Channel> activeList) {

        List<TeamBean> teamBeans= new ArrayList<>();
        if (ListUtils.isValid(activeList)) {
            boolean hasCurrent=false;
            for (Channel channel : activeList) {
                TeamBean bean=new TeamBean();
                bean.channelBean=channel;
                bean.type=2;
                // A match moves the channel to the front; if several channels match, the last one
                // checked ends up first.
                if (channel.cid==UserManager.getInstance().getCurrentSession().cid){
                    teamBeans.add(0,bean);
                    hasCurrent=true;
                }else{
                    teamBeans.add(bean);
                }
            }
            TeamBean temp=new TeamBean();
            temp.type=1;temp.tag=2;
            if (hasCurrent){
                TeamBean tempTop=new TeamBean();
                tempTop.type=1;tempTop.tag=1;
                teamBeans.add(0,tempTop);
                // The second header is added only when at least one other channel follows; with
                // just the current channel, the list stays [header, current].
                if (teamBeans.size()>2){
                    teamBeans.add(2,temp);
                }
            }else{
                teamBeans.add(0,temp);
            }
        }
        // Visibility is decided before the trailing type-3 row is added, so an empty channel list
        // shows lltNOData even though the list still holds that one row.
        viewBinding.lltData.setVisibility(View.GONE);
        viewBinding.lltNOData.setVisibility(View.GONE);
        if (ListUtils.isValid(teamBeans)){
            viewBinding.lltData.setVisibility(View.VISIBLE);
        }else{
            viewBinding.lltNOData.setVisibility(View.VISIBLE);
        }
        TeamBean bean=new TeamBean();
        bean.type=3;
        teamBeans.add(bean);
        // Replaces the whole list reference and then redraws every row.
        listData=teamBeans;
        adapter.notifyDataSetChanged();

    }

    private RAdapter adapter;

    private List<TeamBean> listData = new ArrayList<>();

    @Override
    protected void onDestroy() {
        ChannelManager.getInstance().removeListener(callback);
        callback=null;
        ActivityStackManager.getInstance().popAllActivity();
        powerButtonReceiver.unregisterReceiver(this);
        super.onDestroy();
        DialogUtils.dismissDialog();
        // SDK deInit is posted on the root view to run 100 ms later, rather than being called
        // inline.
        viewBinding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                EvneLixManager.getInstance().deInit();
            }
        }, 100);
    }

    private class RAdapter extends RecyclerView.Adapter<BaseVH> {

        @NonNull
        @Override
        public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View types match TeamBean.type: 1 gives the header holder, 3 gives the trailing
            // entry, and any other value gives the channel row.
            if (viewType == 1) {
                return new TagVH(LayoutInflater.from(getContext()).inflate(R.layout.item_team_tag, parent, false));
            }
            if (viewType==3){
                return new VH2(LayoutInflater.from(getContext()).inflate(R.layout.item_toolbox2, parent, false));
            }
            return new TeamVH(LayoutInflater.from(getContext()).inflate(R.layout.item_team, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseVH holder, int position) {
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

    //设置主页面VH
    private class TeamVH extends BaseVH {
        private ItemTeamBinding binding;

        public TeamVH(@NonNull View itemView) {
            super(itemView);
            binding = ItemTeamBinding.bind(itemView);
        }

        @Override
        void update(int position) {
            // onGetChannelList gives a channel only to type-2 rows, which are the only rows this
            // holder receives from that list.
            TeamBean bean=listData.get(position);
            binding.tv.setText(bean.channelBean.name);
            if (bean.channelBean.listen){
                binding.iv2.setVisibility(View.VISIBLE);
            }else{
                binding.iv2.setVisibility(View.GONE);
            }
            // The listener captures the bound position; notifyDataSetChanged rebinds every row, so
            // the captured position is refreshed after each list update.
            binding.root.setOnClickListener(v -> {
                joinTeam(position);
            });
        }
    }
    private class VH2 extends BaseVH {
        TextView textView;
        public VH2(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.tv);
            // The click is set once in the constructor because this row always does the same
            // thing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.openInitiateJoinTeam(getContext());
                }
            });
        }

        @Override
        void update(int position) {
            textView.setText(R.string.str_PasswordTeam);
        }
    }
    private class TagVH extends BaseVH{
        private ItemTeamTagBinding binding;
        public TagVH(@NonNull View itemView) {
            super(itemView);
            binding=ItemTeamTagBinding.bind(itemView);
        }

        @Override
        void update(int position) {
            // Tag 1 marks the header above the current channel; any other tag shows the second
            // header text.
            if (listData.get(position).tag==1){
                binding.tv.setText(R.string.team_tag0);
            }else{
                binding.tv.setText(R.string.team_tag1);
            }
        }
    }
    private abstract class BaseVH extends RecyclerView.ViewHolder {
        abstract void update(int position);
        public BaseVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * type picks the row kind, tag is read only on header rows, and channelBean is set only on
     * type-2 rows.
     */
    private class TeamBean {
        private int type;
        private int tag;
        private Channel channelBean;
    }

    /**
     * Checks run in this order. cid 0 does nothing. Tapping the current channel opens it. When
     * both the session and the channel have type 2, nothing happens. With no current channel (cid
     * 0), the channel is entered directly. Otherwise the user is asked to confirm the switch.
     * Example: current cid 5, tap cid 7 with no type-2 clash, and the confirmation screen opens.
     */
    private void joinTeam(int position) {
        Channel channelBean = listData.get(position).channelBean;
        Session session=UserManager.getInstance().getCurrentSession();
        if (channelBean.cid==0){return;}
        if (UserManager.getInstance().getCurrentSession().cid==channelBean.cid){
            Router.openTeam(getContext(), channelBean.cid);
            return;
        }
        if (session.type==2&&channelBean.type==2){
            return;
        }
        if (UserManager.getInstance().getCurrentSession().cid==0){
            UserManager.getInstance().tlEnterChannel(channelBean.type, channelBean.cid);
            return;
        }
        // Stored before the confirmation screen opens, because onActivityResult enters whatever
        // joinChannel holds.
        joinChannel=channelBean;
        // Request code 1 pairs with case 1 in onActivityResult.
        Router.openConfirmActivity(TeamListActivity_old.this,1,"切换并收听新队伍？");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 1 enters the channel; any other result leaves joinChannel set
        // and does nothing.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 1:
                    com.cymero.sdk.entity.TLLogger.Log().d("TeamListActivity","onActivityResult,joinChannel:"+joinChannel);
                    UserManager.getInstance().tlEnterChannel(joinChannel.type, joinChannel.cid);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the confirmation result, which may reach a recreated activity.
        if (joinChannel != null) {
            // Only type and cid are saved, the two fields that tlEnterChannel and
            // onSessionEstablished read.
            outState.putInt("join_type", joinChannel.type);
            outState.putInt("join_cid", joinChannel.cid);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both keys are written together, so the presence of join_cid marks a saved pending join.
        if (savedInstanceState.containsKey("join_cid")) {
            joinChannel = new Channel(savedInstanceState.getInt("join_type"), savedInstanceState.getInt("join_cid"), "");
        }
    }
}
