/*
 * A limit notice screen: a non-empty "data" extra replaces the content text and clears the
 * description, and the button closes the screen. The primary stem key is swallowed, and every key
 * event is logged before normal dispatch.
 */
package com.dalrovo.ppt.watch.activity;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityTeamJoinmaxBinding;

public class JoinTeamMaxActivity extends ITActivity<ActivityTeamJoinmaxBinding> {

    @Override
    public void initView() {
        viewBinding.tvGoit.setOnClickListener(v -> {
            finish();
        });

    }

    @Override
    public void initData() {
        String data = getIntent().getStringExtra("data");
        // A missing or empty extra leaves both texts as the layout defines them.
        if (!TextUtils.isEmpty(data)) {
            viewBinding.tvContent.setText(data);
            viewBinding.tvDes.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the stem press, so super.onKeyDown never handles it.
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
