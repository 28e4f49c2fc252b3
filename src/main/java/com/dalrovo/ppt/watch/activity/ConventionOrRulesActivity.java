/*
 * Two-step agreement flow that shows either the convention page (type 0) or the rules page (any
 * other type) in a scroll view. Agreeing on the convention opens this screen again as the rules
 * page and passes is_first along. Agreeing on the rules records convention_showed, opens the team
 * list and sets firstOpen to false. Each step finishes itself after routing, and rotary-encoder
 * scrolls move the scroll view with a short vibration.
 */
package com.dalrovo.ppt.watch.activity;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityConventionorrulesBinding;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.utils.SPUtils;

public class ConventionOrRulesActivity extends ITActivity<ActivityConventionorrulesBinding> {
    private Vibrator vibrator;

    @Override
    public void initView() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Dismisses whatever dialog DialogUtils is showing before this page appears.
        DialogUtils.dismissDialog();
    }

    @Override
    public void initData() {
        // 0 selects the convention page; any other value, including the 1 this screen passes to
        // itself, selects the rules page.
        int type = getIntent().getIntExtra("type", 0);
        boolean isFirst = getIntent().getBooleanExtra("is_first", false);

        viewBinding.tvTitle.setText(type == 0 ? R.string.str_Convention : R.string.str_Rules);

        if (type == 0) {
            viewBinding.lyConvention.setVisibility(View.VISIBLE);
            viewBinding.lyRulesDetail.setVisibility(View.GONE);
        } else {
            viewBinding.lyConvention.setVisibility(View.GONE);
            viewBinding.lyRulesDetail.setVisibility(View.VISIBLE);
        }


        viewBinding.tvAgree.setOnClickListener(v -> {
            if (type == 0) {
                Router.openConventionOrRules(getContext(), 1, isFirst);
            } else {
                // Both preferences are written only on the rules step, so leaving during the
                // convention step stores neither of them.
                SPUtils.getInstance(getContext()).putBoolean("convention_showed", true);
                Router.openTeamList(getContext(), isFirst);
                SPUtils.getInstance(ConventionOrRulesActivity.this).putBoolean("firstOpen", false);
            }
            finish();
        });
        // Keeps the scrollbar permanently visible and removes the faded edges of the scroll view.
        viewBinding.scrollView.setScrollbarFadingEnabled(false);
        viewBinding.scrollView.setVerticalFadingEdgeEnabled(false);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            // The scroll value is scaled by -80 and rounded, so a reading of 1.0 scrolls by -80
            // pixels (up), -1.0 by 80 (down), and 0.5 by -40; the sign reverses the rotation
            // direction.
            int scrollOffset = Math.round(event.getAxisValue(MotionEvent.AXIS_SCROLL) * -80);
            viewBinding.scrollView.scrollBy(0, scrollOffset);

            triggerHapticFeedback();
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    private void triggerHapticFeedback() {
        if (vibrator != null && vibrator.hasVibrator()) {
            // On API 26 and later this plays a one-shot waveform of 0 ms off, then 3 ms at
            // amplitude 200 of 255; repeat index -1 plays it once. Older devices get a plain 50 ms
            // pulse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 设置震动间隔和时长
                long[] pattern = {0, 3}; // {延时, 开启状态时长, 关闭状态时长,...} 单位：毫秒

                // 设置震动强度
                int[] amplitudes = {0, 200}; // 震动强度范围0~255，0表示不震动，255表示最强震动

                // 创建VibrationEffect对象
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, amplitudes, -1);

                // 开始震动
                vibrator.vibrate(effect);
            } else {
                // 对于API 26之前的设备仍使用老方法
                vibrator.vibrate(50); // 直接使用50毫秒的震动
            }
        }
    }
}
