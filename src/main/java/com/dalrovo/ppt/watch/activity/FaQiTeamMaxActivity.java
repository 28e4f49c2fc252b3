/*
 * Notice screen with one button, which closes it. When the data extra is non-empty it replaces
 * tvContent and blanks tvDes. A null or empty extra keeps the texts from the layout. The primary
 * stem key is swallowed.
 */
package com.dalrovo.ppt.watch.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityTeamFaqimaxBinding;

public class FaQiTeamMaxActivity extends ITActivity<ActivityTeamFaqimaxBinding> {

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
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            viewBinding.tvContent.setText(data);
            // The secondary line is cleared so that the layout's default detail text does not
            // appear beside custom content.
            viewBinding.tvDes.setText("");
        }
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
