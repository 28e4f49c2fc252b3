/*
 * Shows four menu rows in a recycler list, each opening another page through Router when tapped.
 * initView sets the layout manager, row spacing, vibrator and clock, and initData then fills
 * vhBeanList and sets an adapter that reads it by position. The host must forward rotary events to
 * onGenericMotionEvent for crown scrolling to work, since Fragment has no such callback.
 */
package com.dalrovo.ppt.watch.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovo.ppt.watch.Data.VHBean;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.adapter.vh.BaseVH;
import com.dalrovo.ppt.watch.adapter.vh.VH2;
import com.dalrovo.ppt.watch.databinding.FragmentMoreBinding;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" page: account QR, talk help, feedback QR and logout.
 */
public class MoreFragment extends BaseFragment<FragmentMoreBinding> {
    /**
     * Lives on the fragment and outlasts the view, so initData must rebuild it.
     */
    private final List<VHBean> vhBeanList = new ArrayList<>();
    private Vibrator vibrator;

    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected void initView() {
        // Read here because initView runs before any rotary event can be forwarded; until then
        // vibrator stays null and scrolling works without a tick.
        vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        viewBinding.wrv.setLayoutManager(new LinearLayoutManager(getContext()));
        viewBinding.wrv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Same spacing as the other menus: 8 above each row, 106 more above the first.
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? 114 : 8;
            }
        });
        // The helper is not stored in a field; it is handed the fragment lifecycle and the time
        // text view.
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
    }

    @Override
    protected void initData() {
        // Cleared first because initData runs on every new view; without it a recreated view would
        // show each row twice.
        vhBeanList.clear();
        // Each row gets its label, 0 as its second argument and a click lambda; getContext is read
        // when the row is tapped, not while the list is built.
        vhBeanList.add(new VHBean(getString(R.string.str_more_item0), 0, v -> Router.openAccountManger(getContext())));
        vhBeanList.add(new VHBean(getString(R.string.str_more_item1), 0, v -> Router.openTalkDescribe(getContext())));
        vhBeanList.add(new VHBean(getString(R.string.str_more_item2), 0, v -> Router.openFeedback(getContext())));
        vhBeanList.add(new VHBean(getString(R.string.str_loginoutTip), 0, v -> Router.openLoginOut(getContext())));
        viewBinding.wrv.setAdapter(new RecyclerView.Adapter<BaseVH>() {
            @NonNull
            @Override
            public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflated against the parent for layout params but not attached, since
                // RecyclerView adds rows itself.
                return new VH2(LayoutInflater.from(getContext()).inflate(R.layout.item_more, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull BaseVH holder, int position) {
                // The position indexes vhBeanList directly, so list order is row order.
                holder.update(vhBeanList.get(position));
            }

            @Override
            public int getItemCount() {
                return vhBeanList.size();
            }
        });
    }

    /**
     * Rotary (crown) scroll moves the list, with a short haptic tick, as on the team list page.
     */
    public void onGenericMotionEvent(MotionEvent event) {
        // The null check covers events forwarded after the view is gone or before it is created;
        // other motion events are ignored.
        if (viewBinding != null && event.getAction() == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            // The scroll axis is flipped and scaled by 80, e.g. an axis value of 1.0 scrolls by
            // -80 pixels and -0.5 by 40.
            viewBinding.wrv.scrollBy(0, Math.round(-event.getAxisValue(MotionEvent.AXIS_SCROLL) * 80));
            if (vibrator != null && vibrator.hasVibrator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // One 3 ms pulse at amplitude 200 after a 0 ms delay; repeat -1 stops it after one
                // run. Below API 26 no tick is played.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 3}, new int[]{0, 200}, -1));
            }
        }
    }
}
