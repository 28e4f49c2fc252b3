/*
 * Shows a swipeable pager of fragments with a row of dot indicators beneath it. initView() builds
 * the fragment list (here a single MoreFragment), wraps it in FragmentAdapter, creates one dot per
 * adapter item and highlights the first. A page-change callback then keeps the highlighted dot in
 * step with the pager. setupIndicators() builds the dots list, so it must run before
 * setCurrentIndicator() reads it.
 */
package com.dalrovo.ppt.watch.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityAccountBinding;
import com.dalrovo.ppt.watch.fragment.MoreFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends ITActivity<ActivityAccountBinding> {
    private LinearLayout indicatorLayout;
    private List<ImageView> dots;

    @Override
    public void initView() {
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        indicatorLayout = findViewById(R.id.indicatorLayout);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MoreFragment());


        FragmentAdapter fragmentAdapter = new FragmentAdapter(this, fragmentList);
        viewPager.setAdapter(fragmentAdapter);

        // The dot count comes from the adapter, so adding fragments to the list above adds dots
        // with no other change; with one fragment a single dot is shown.
        setupIndicators(fragmentAdapter.getItemCount());
        setCurrentIndicator(0);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
            }
        });
    }

    /**
     * Clears the layout first so a repeated call leaves no stale dots. Each dot is 8 by 8 with an
     * 8 margin on every side, all given as raw pixel values.
     */
    private void setupIndicators(int count) {
        dots = new ArrayList<>();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.indicator_inactive);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
            params.setMargins(8, 8, 8, 8);
            dot.setLayoutParams(params);
            dots.add(dot);
            indicatorLayout.addView(dot);
        }
    }

    /**
     * Marks the dot at index as active and every other dot as inactive; an index outside 0 to
     * size-1 leaves all dots inactive rather than failing.
     */
    private void setCurrentIndicator(int index) {
        for (int i = 0; i < dots.size(); i++) {
            if (i == index) {
                dots.get(i).setImageResource(R.drawable.indicator_active);
            } else {
                dots.get(i).setImageResource(R.drawable.indicator_inactive);
            }
        }
    }

    public class FragmentAdapter extends FragmentStateAdapter {
        private List<Fragment> fragmentList;

        public FragmentAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentList) {
            super(fragmentActivity);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment createFragment(int position) {
            // Hands back the list's own fragment instance for the position. With a null list it
            // returns null, but getItemCount() then reports zero, so the pager asks for no
            // position.
            return fragmentList == null ? null : fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    @Override
    public void initData() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
