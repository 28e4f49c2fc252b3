/*
 * Shows a splash screen, then opens either the protocol screen or the login screen. It moves on at
 * whichever comes first: an InitOkEvent on the EventBus or a 2-second timer. initData registers
 * for events and arms the timer, and both paths end in onEvent, which skips navigation once a back
 * gesture has set needExit. openNextScreen reads stored flags, routes, and finishes the splash. A
 * permission result with request code 1 either rearms the timer or ends the process.
 */
package com.dalrovo.ppt.watch.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.window.OnBackInvokedDispatcher;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivitySplashBinding;
import com.dalrovo.ppt.watch.event.InitOkEvent;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends ITActivity<ActivitySplashBinding> {
    private static final String TAG = "SplashActivity";
    /**
     * Set by both back handlers; once true, neither the timer nor an InitOkEvent opens the next
     * screen.
     */
    private boolean needExit = false;

    @Override
    public void onBackPressed() {
        // From API 34 on, initView registers an OnBackInvokedCallback that does the same work, and
        // this method just defers to the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            needExit = true;
            YLog.d(TAG, "onBackPressed finish");
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 用 OnBackInvokedCallback 处理返回事件
            setUpOnBackInvokedCallback();
        }

    }

    private void setUpOnBackInvokedCallback() {
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                () -> {
                    YLog.d(TAG, "setUpOnBackInvokedCallback finish");
                    needExit = true;
                    finish();
                }
        );
    }

    @Override
    public void initData() {
        // Marks that initialization ran, so onResume does not finish this instance.
        isIniting = true;
        EventBus.getDefault().register(this);
        boolean first = SPUtils.getInstance(this).getBoolean("firstOpen", true);
        if (first) {
        } else {

        }
        // Fallback: after 2000 ms the handler calls onEvent(null), so the splash moves on even if
        // InitOkEvent never arrives.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Any message leads to onEvent(null), whatever its what value, unless the activity is already
     * finishing or destroyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            SplashActivity.this.onEvent(null);
        }
    };

    @Subscribe
    public void onEvent(InitOkEvent event) {
        if (needExit) {
            return;
        }
        openNextScreen();
    }


    private void openNextScreen() {
        // Both flags default to true when absent, so with nothing stored the protocol screen
        // opens; firstOpen is only passed on to the login route.
        boolean first = SPUtils.getInstance(this).getBoolean("firstOpen", true);
        boolean show_protocol = SPUtils.getInstance(getContext()).getBoolean("show_protocol", true);
        if (show_protocol) {
            DialogUtils.dismissDialog();
            Router.openProtocol(getContext());
        } else {
            Router.openLogin(getContext(), first);
        }
        YLog.d(TAG, "isFirstOpen finish");
        // The splash finishes after either route.
        finish();
    }

    /**
     * Stays false until initData runs; onResume finishes any instance for which it is still false.
     */
    boolean isIniting = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isIniting) return;
        YLog.d(TAG, "onResume isIniting false finish");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Request code that onRequestPermissionsResult reacts to; other codes are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YLog.d("onRequestPermissionsResult====" + requestCode);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 检查是否所有权限都被授予
            boolean allGranted = true;
            // Both of the first two results must be granted; then the same 2-second timer used in
            // initData is armed again.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                handler.sendEmptyMessageDelayed(0, 2000);
            } else {
                allGranted = false;
            }

            if (!allGranted) {
                // 有权限被拒绝，可以显示提示或关闭应用
                YLog.d(TAG, "onRequestPermissionsResult permission denied finish and system exit 0");
                finish();
                // System.exit(0) ends the whole process after finishing, not just this screen.
                System.exit(0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the stem primary button press.
        if(keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "onKeyDown, KEYCODE_STEM_PRIMARY");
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
