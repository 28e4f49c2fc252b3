/*
 * Confirmation screen that shows the text passed in the data extra and reports the user's choice
 * back to the activity that started it. OK returns RESULT_OK with the create_channel flag it was
 * given copied into the result. Close returns RESULT_CANCELED. Both buttons finish the screen, and
 * the primary stem key is swallowed.
 */
package com.dalrovo.ppt.watch.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityConfirmBinding;

public class ConfirmActivity extends ITActivity<ActivityConfirmBinding> {

    /**
     * Filled in initData() from the incoming intent, defaulting to false, and read when OK is
     * tapped.
     */
    boolean create_channel;

    @Override
    public void initView() {

        viewBinding.ivOk.setOnClickListener(v -> {
            Intent intent = new Intent();
            // Returned unchanged, so the result carries the same flag the caller sent.
            intent.putExtra("create_channel", create_channel);

            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        viewBinding.ivClose.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);

    }


    @Override
    public void initData() {
        String data = getIntent().getStringExtra("data");
        create_channel = getIntent().getBooleanExtra("create_channel", false);

        // A missing data extra yields null, which the text view shows as empty text.
        viewBinding.tv1.setText(data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent","onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        YLog.d("KeyEvent", "dispatchKeyEvent, "+event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }
}
