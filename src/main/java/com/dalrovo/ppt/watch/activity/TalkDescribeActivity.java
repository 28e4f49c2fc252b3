/*
 * Shows a description screen that closes when its title is tapped, feeds its time text view
 * through TimeUpdaterHelper, and swallows the stem primary key.
 */
package com.dalrovo.ppt.watch.activity;

import android.view.KeyEvent;
import android.view.View;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityTalkdescribeBinding;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;

public class TalkDescribeActivity extends ITActivity<ActivityTalkdescribeBinding> {
    @Override
    public void initView() {
        viewBinding.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built with the activity lifecycle and the time view; the instance is not kept in a
        // field.
        TimeUpdaterHelper timeUpdaterHelper = new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
    }

    @Override
    public void initData() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the stem button press instead of passing it on.
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        YLog.d("KeyEvent", "dispatchKeyEvent, " + event.getKeyCode());

        return super.dispatchKeyEvent(event);
    }

}
