/*
 * Menu screen showing two rows, labelled from str_team_initiate and str_team_join, in a
 * RecyclerView backed by vhBeanList. initList() reads the cached channel list once and fixes a
 * limit flag; with 40 or more cached channels, both rows open the limit screen instead of their
 * usual destinations. initView() creates the adapter and row spacing. initData() fills the list
 * before attaching the adapter. Tapping the title closes the screen.
 */
package com.dalrovo.ppt.watch.activity;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymero.sdk.entity.Channel;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.Data.VHBean;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.adapter.vh.BaseVH;
import com.dalrovo.ppt.watch.adapter.vh.VH2;
import com.dalrovo.ppt.watch.databinding.ActivityTeamInitatejoinBinding;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;

import java.util.ArrayList;
import java.util.List;

public class InitiateJoinTeamActivity extends ITActivity<ActivityTeamInitatejoinBinding> {
    /**
     * Filled by initList(); the list is never cleared, so calling initList() again would append
     * duplicate rows.
     */
    private List<VHBean> vhBeanList = new ArrayList<>();

    @Override
    public void initView() {
        adapter = new RAdapter();
        viewBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));

        viewBinding.rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //  Y轴偏移值
                int itemPosition = parent.getChildAdapterPosition(view);
                outRect.top = 8;
                if (itemPosition == 0) {
                    outRect.top += 106;
                }
            }
        });

        viewBinding.tvTitle.setOnClickListener(v -> finish());
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
        viewBinding.tvTitle.setText(getText(R.string.str_teamup));
    }

    @Override
    public void initData() {
        initList();
        viewBinding.rv.setAdapter(adapter);
    }

    private void initList() {
        List<Channel> cacheChannelList = ChannelManager.getInstance().getCacheChannelList();
        // Computed once when the rows are built, so channels cached later do not change the
        // routing until this screen is recreated. A null cache counts as below the limit: 39
        // cached channels route normally, and 40 route to the limit screen.
        boolean max_channel = cacheChannelList != null && cacheChannelList.size() >= 40;

        vhBeanList.add(new VHBean(getString(R.string.str_team_initiate), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (max_channel) {
                    Router.openJoinTeamMax(getContext(), "");
                } else {
                    Router.openInitiateTeam(getContext(), 0);

                }
            }
        }));
        vhBeanList.add(new VHBean(getString(R.string.str_team_join), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (max_channel) {
                    Router.openJoinTeamMax(getContext(), "");
                } else {
                    Router.openPasswordTeam(getContext());

                }
            }
        }));
    }

    /**
     * Created in initView() and attached in initData(); attaching it before creation would pass
     * null to the RecyclerView.
     */
    RAdapter adapter;

    private class RAdapter extends RecyclerView.Adapter<BaseVH> {

        @Override
        public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the item_more layout and a VH2 holder whatever the viewType, which
            // getItemViewType() takes from each bean (0 for both rows here).
            return new VH2(LayoutInflater.from(getContext()).inflate(R.layout.item_more, parent, false));

        }

        @Override
        public void onBindViewHolder(@NonNull BaseVH holder, int position) {
            // Binding is left to the holder's update() with the bean at this position.
            holder.update(vhBeanList.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return vhBeanList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return vhBeanList.size();
        }
    }
}
