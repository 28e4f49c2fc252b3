/*
 * A notice screen whose only button closes it; it swallows the primary stem key and logs every key
 * event before passing it on.
 */
package com.dalrovo.ppt.watch.activity;

import android.view.KeyEvent;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityTeamInitatemaxBinding;

public class InitiateTeamMaxActivity extends ITActivity<ActivityTeamInitatemaxBinding> {

    @Override
    public void initView() {
        viewBinding.tvGoit.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the stem press as handled, so super.onKeyDown never receives it.
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        YLog.d("KeyEvent", "dispatchKeyEvent, "+ event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }
}
