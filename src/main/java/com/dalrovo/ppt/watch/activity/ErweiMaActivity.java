/*
 * Generic screen whose content is chosen by the caller. It renders the url extra into a 240 by 240
 * bitmap through ErWeiMaUtils and shows the title extra as its heading. A clock is kept in tvTime,
 * and the primary stem key is swallowed.
 */
package com.dalrovo.ppt.watch.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityErweimaBinding;
import com.dalrovo.ppt.watch.utils.ErWeiMaUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;

public class ErweiMaActivity extends ITActivity<ActivityErweimaBinding> {

    @Override
    public void initView() {
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
    }

    @Override
    public void initData() {

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        // The url extra goes to the encoder exactly as received, so what ErWeiMaUtils does with a
        // missing value decides what is shown.
        Bitmap erWeiMaBitmap = ErWeiMaUtils.encodeAsBitmap(url, 240, 240);
        viewBinding.iv.setImageBitmap(erWeiMaBitmap);

        viewBinding.title.setText(title);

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
