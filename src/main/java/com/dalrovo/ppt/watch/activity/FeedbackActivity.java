/*
 * Builds a feedback address from a string resource, the device serial number, the current
 * session's cid and name, and the fixed account placeholder TLACCOUNT. It then URL-encodes that
 * address behind a second resource prefix and renders the result into a 240 by 240 bitmap. All of
 * this happens in initView(); initData() does nothing. The primary stem key is swallowed.
 */
package com.dalrovo.ppt.watch.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityFeedbackBinding;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DeviceUtils;
import com.dalrovo.ppt.watch.utils.ErWeiMaUtils;

import java.net.URLEncoder;

public class FeedbackActivity extends ITActivity<ActivityFeedbackBinding> {

    @Override
    public void initView() {
        // The empty-string prefix turns a null session name into the text "null"; the cid line
        // still needs getCurrentSession() to return a session.
        String cname = "" + UserManager.getInstance().getCurrentSessionName();
        String cid = "" + UserManager.getInstance().getCurrentSession().cid;
        String sn = DeviceUtils.getSerialNumber(getContext());

        // Values are appended as they are; only the complete address is encoded, once, on the next
        // line.
        String url = getString(R.string.str_feedbackurl) +
                "&sn=" + sn + "&cid=" + cid + "&cname=" + cname + "&account=TLACCOUNT";
        String newUrl = getString(R.string.str_sendFeedbackurl) + URLEncoder.encode(url);
        Bitmap erWeiMaBitmap = ErWeiMaUtils.encodeAsBitmap(newUrl, 240, 240);
        viewBinding.iv.setImageBitmap(erWeiMaBitmap);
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

    @Override
    public void initData() {


    }
}
