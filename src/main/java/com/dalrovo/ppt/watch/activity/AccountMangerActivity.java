/*
 * Screen that shows an image generated from a login address carrying the watch serial number, plus
 * a live clock. initData() puts the serial number into the sn parameter of the login address. It
 * then URL-encodes that whole address into the target parameter of a redirect address and renders
 * the result into a 240 by 240 bitmap through ErWeiMaUtils. The primary stem key is swallowed
 * while this screen is open.
 */
package com.dalrovo.ppt.watch.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityAccountmangerBinding;
import com.dalrovo.ppt.watch.utils.DeviceUtils;
import com.dalrovo.ppt.watch.utils.ErWeiMaUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;

import java.net.URLEncoder;

public class AccountMangerActivity extends ITActivity<ActivityAccountmangerBinding> {
    @Override
    public void initView() {
        // Created only for its effect; the instance is not stored, and it receives this activity's
        // lifecycle together with the clock view.
        new TimeUpdaterHelper(getLifecycle(),viewBinding.tvTime);
    }

    @Override
    public void initData() {
        String url = "https://www.ptt-portal.example/wrtc2/index.html#/pages/login?type=login&sn=" + DeviceUtils.getSerialNumber(getContext());
        // The login address is encoded in full so that its own ?, # and & characters stay inside
        // the target value instead of splitting the outer query.
        String newUrl = "https://watch.iot.mi.com/html/jumper/index.html?target=" + URLEncoder.encode(url);
        Bitmap erWeiMaBitmap = ErWeiMaUtils.encodeAsBitmap(newUrl, 240, 240);
        viewBinding.iv.setImageBitmap(erWeiMaBitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the primary stem key, so the default handling for that key does
        // not run on this screen.
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent","onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs every key code before normal dispatch, which is what later reaches onKeyDown().
        YLog.d("KeyEvent", "dispatchKeyEvent, "+event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }
}
