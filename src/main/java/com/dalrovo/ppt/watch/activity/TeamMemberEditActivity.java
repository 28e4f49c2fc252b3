/*
 * Lists a channel's members for removal and sends the removal request. initData reads the channel
 * id, shows the cached member list at once, asks for a fresh list, and registers a ChannelManager
 * callback that both refreshes the rows and handles the removal result. Checks are kept by member
 * id in checked. Confirming sends them and shows a wait dialog, which the result callback or
 * onDestroy dismisses. On success the screen closes; on failure a toast appears and the selection
 * stays.
 */
package com.dalrovo.ppt.watch.activity;

import android.graphics.Rect;
import android.view.LayoutInflater;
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
import com.dalrovo.ppt.watch.databinding.ActivityTeamMemberEditBinding;
import com.dalrovo.ppt.watch.databinding.ItemMemberEditBinding;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.utils.ToastUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;
import com.evnelix.api.EvneLixManager;
import com.evnelix.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Owner's member removal: the channel's members except self, each with a checkbox; confirm removes
 * the checked ones.
 */
public class TeamMemberEditActivity extends ITActivity<ActivityTeamMemberEditBinding> {
    /**
     * Backs the adapter. It is rebuilt in place by onGetMemberList, and the current user is always
     * left out.
     */
    private final List<Contact> members = new ArrayList<>();
    /**
     * Kept by member id, not by row position, so checks survive a list refresh and the reuse of
     * holders while scrolling. As a set, checking the same member twice stores one id.
     */
    private final Set<Integer> checked = new HashSet<>();
    private RAdapter adapter;
    /**
     * Kept so that onDestroy removes exactly the instance that initData registered.
     */
    private ChannelManager.AbsCallback callback;
    /**
     * Channel id from the "data" extra.
     */
    private int cId;

    @Override
    public void initView() {
        adapter = new RAdapter();
        viewBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
        viewBinding.rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Offsets are in pixels. With three rows, row 0 gets top 114, rows 1 and 2 get top
                // 8, and row 2 also gets bottom 120.
                outRect.top = position == 0 ? 114 : 8;
                // With a single row, that row is both first and last, so it gets top 114 and
                // bottom 120.
                if (position == adapter.getItemCount() - 1) {
                    outRect.bottom = 120;
                }
            }
        });
        viewBinding.rv.setAdapter(adapter);
        viewBinding.tvTitle.setOnClickListener(v -> finish());
        viewBinding.ivOk.setOnClickListener(v -> removeChecked());
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
    }

    @Override
    public void initData() {
        cId = getIntent().getIntExtra("data", 0);
        // The cached list fills the screen at once; the getChannelMembers request below should
        // later replace it through onChannelMemberListGet.
        onGetMemberList(ChannelManager.getInstance().getCacheMemberList());
        EvneLixManager.getInstance().getChannelMembers(new Channel(0, cId, ""));
        ChannelManager.getInstance().addListener(callback = new ChannelManager.AbsCallback() {
            @Override
            public void onChannelMemberListGet(List<Contact> contacts) {
                onGetMemberList(contacts);
            }

            @Override
            public void onRemoveSecretCodeChannelMemberResult(boolean success, int cid, String reason) {
                if (cid != cId) {
                    return;
                }
                // Closes the wait dialog opened by removeChecked, on both success and failure.
                DialogUtils.dismissDialog();
                if (success) {
                    finish();
                } else {
                    ToastUtils.shortToast(getContext(), "移除失败");
                }
            }
        });
    }

    private void onGetMemberList(List<Contact> contacts) {
        members.clear();
        // When ListUtils.isValid rejects the list, members stays empty after the clear and no rows
        // are shown.
        if (ListUtils.isValid(contacts)) {
            for (Contact contact : contacts) {
                if (contact.id != UserManager.getInstance().getSelfId()) {
                    members.add(contact);
                }
            }
        }
        // A full refresh, because the whole list was replaced.
        adapter.notifyDataSetChanged();
    }

    private void removeChecked() {
        // Nothing checked means no request is sent and no dialog is shown.
        if (checked.isEmpty()) {
            return;
        }
        DialogUtils.showWaitDialog(getContext());
        // The set is copied into a new list. HashSet order is not defined, so the ids may go out
        // in any order.
        EvneLixManager.getInstance().removeSecreteCodeChannelMembers(cId, new ArrayList<>(checked));
    }

    @Override
    protected void onDestroy() {
        // Dismisses any wait dialog still open, and removes the callback so that ChannelManager no
        // longer calls into this finished screen.
        DialogUtils.dismissDialog();
        ChannelManager.getInstance().removeListener(callback);
        callback = null;
        super.onDestroy();
    }

    private class RAdapter extends RecyclerView.Adapter<MemberVH> {
        @NonNull
        @Override
        public MemberVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberVH(ItemMemberEditBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MemberVH holder, int position) {
            Contact member = members.get(position);
            holder.binding.tv.setText(member.nick);
            ImageUtils.showImage(member.icon, R.mipmap.ic_head_logo2, R.mipmap.ic_head_logo2, holder.binding.iv);
            // Clears the listener taken over from the holder's last bind, so that setChecked below
            // does not run that listener and change checked for another member.
            holder.binding.cb.setOnCheckedChangeListener(null);
            holder.binding.cb.setChecked(checked.contains(member.id));
            holder.binding.cb.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    checked.add(member.id);
                } else {
                    checked.remove(member.id);
                }
            });
            // Tapping anywhere on the row toggles cb. That runs the listener above, so checked
            // stays in step.
            holder.itemView.setOnClickListener(v -> holder.binding.cb.toggle());
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    private static class MemberVH extends RecyclerView.ViewHolder {
        final ItemMemberEditBinding binding;

        MemberVH(ItemMemberEditBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
