/*
 * Shows a screen whose tvGoit button only closes it, and swallows the primary stem key so the key
 * has no effect on this screen.
 */
package com.dalrovo.ppt.watch.activity;

import android.view.KeyEvent;
import android.view.View;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityTeamInitatemaxBinding;

public class TeamMaxActivity extends ITActivity<ActivityTeamInitatemaxBinding> {



    @Override
    public void initView() {
        viewBinding.tvGoit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the stem key in dispatchKeyEvent stops it before views or onKeyDown see it, so
        // the onKeyDown check is a second guard.
        if (event.getKeyCode() == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "dispatchKeyEvent, " + event.getKeyCode());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


}
