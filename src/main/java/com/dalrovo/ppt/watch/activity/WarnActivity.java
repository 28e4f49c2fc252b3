/*
 * Shows a warning text chosen by the "type" intent extra, and the screen closes when OK is tapped.
 * The primary stem button is consumed while it is open, and each dispatched key is logged.
 */
package com.dalrovo.ppt.watch.activity;

import android.view.KeyEvent;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityWarnBinding;

public class WarnActivity extends ITActivity<ActivityWarnBinding> {
    @Override
    public void initView() {
        viewBinding.ivOk.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        // type defaults to 1. Type 1 shows str_warn2 and type 2 shows str_warn1, while any other
        // value leaves the layout's own text.
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                viewBinding.tvContent.setText(R.string.str_warn2);
                break;
            case 2:
                viewBinding.tvContent.setText(R.string.str_warn1);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the stem press, so it never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Logs every key code, then hands the event on unchanged.
        YLog.d("KeyEvent", "dispatchKeyEvent, " + keyCode);

        return super.dispatchKeyEvent(event);

    }
}
