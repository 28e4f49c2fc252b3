/*
 * Drives the watch's sign-in screen. After a connectivity check it starts the SDK through
 * UserManager, and InitOkEvent then triggers checkLogin, which either resumes a stored login or
 * shows a QR code built from the device serial. While the QR is shown, queryLoginInfo asks
 * EvneLixManager for user info by serial and re-polls through handler message 0 until a
 * QueryUserInfoBean reply with "check_ok" gives the value used to log in. LoginEvent then routes
 * to the next screen or shows an error panel. A network callback re-runs SDK init or checkLogin
 * when connectivity returns, and onDestroy may end the process.
 */
package com.dalrovo.ppt.watch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.ain.utils.YLog;
import com.google.gson.Gson;
import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityLoginBinding;
import com.dalrovo.ppt.watch.event.InitOkEvent;
import com.dalrovo.ppt.watch.event.LoginEvent;
import com.dalrovo.ppt.watch.event.QueryUserInfoBean;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DeviceUtils;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.utils.ErWeiMaUtils;
import com.dalrovo.ppt.watch.utils.SPUtils;
import com.dalrovo.ppt.watch.utils.net.NetworkUtil;
import com.evnelix.api.EvneLixManager;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends ITActivity<ActivityLoginBinding> {

    /**
     * Device serial read in initData; used in the QR target, the user-info query and unbindSN.
     */
    private String sn;
    /**
     * Retry interval in milliseconds for re-sending handler message 0, which re-runs
     * queryLoginInfo.
     */
    private int delay_get=2000;
    /**
     * Set when the user cancels a wait dialog; queryLoginInfo and the QueryUserInfoBean and
     * LoginEvent handlers then do nothing, and onDestroy de-initializes the SDK and exits.
     */
    private boolean needExit=false;
    private Handler net_handler = new Handler(Looper.getMainLooper());
    private Runnable net_Runnable;
    /**
     * True only on the QR path of checkLogin, so a later successful LoginEvent shows the success
     * panel; a resumed stored login leaves it false.
     */
    private boolean show_succ_view=false;
    /**
     * Read by onDestroy: unless a successful LoginEvent set this, the process is torn down 100 ms
     * after destruction.
     */
    private boolean has_login_succ=false;
    /**
     * Copied from the launching intent's "is_first" extra and passed on to the Router after login.
     */
    private  boolean is_first=false;
    // 在 Activity 中添加变量记录网络状态
    private boolean isConnected = false;


    /**
     * Shared by every wait dialog here: cancelling dismisses it, sets needExit and finishes, so
     * onDestroy then de-initializes the SDK and exits.
     */
    private DialogInterface.OnCancelListener onCancelListener = new
            DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DialogUtils.dismissDialog();
                    needExit = true;
                    finish();
                }
            };

    /**
     * Only message what 0 is handled, meaning "query login info again".
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delayed retries can fire after finish; skip them so no query starts for a closed
            // screen.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (msg.what == 0) {
                queryLoginInfo();
            }
        }
    };


    /**
     * If the SDK is not initialized yet, it schedules itself again after delay_get instead of
     * querying; the query's answer arrives as a QueryUserInfoBean event.
     */
    private void queryLoginInfo() {
        if (needExit) {
            return;
        }
        YLog.d("LoginActivity", "queryLoginInfo;");
        if (UserManager.getInstance().isInit()) {
            YLog.d("LoginActivity", "queryLoginInfo:" + sn);
            EvneLixManager.getInstance().queryUserInfoBySN(sn);
        }else{
            handler.sendEmptyMessageDelayed(0, delay_get);
        }

    }

    /**
     * After super's handling, pops every activity tracked by ActivityStackManager and finishes
     * this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        YLog.d(" onBackPressed=");
        ActivityStackManager.getInstance().popAllActivity();
        finish();
    }

    @Override
    public void initView() {
        YLog.d("VERSION_NAME=1.0.74");
        Intent intent = getIntent();
        if (intent != null) {
            is_first = intent.getBooleanExtra("is_first", false);
        }

        // Tapping the error panel after a failed login hides it and the cover, shows the QR again
        // and restarts the query.
        viewBinding.lltErro.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            viewBinding.vCover.setVisibility(View.GONE);
            viewBinding.lltQr.setVisibility(View.VISIBLE);
            queryLoginInfo();
        });
        viewBinding.noNet.setVisibility(View.GONE);
        // Enabled callback: back presses routed through the dispatcher only finish this screen,
        // unless it is already finishing or destroyed.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // Registration comes before checkNetStatus because initSdk leads to InitOkEvent, which
        // this activity must receive.
        EventBus.getDefault().register(this);
        sn = DeviceUtils.getSerialNumber(getContext());
        DeviceUtils.getSerialNumber(getContext());
        // The login page URL carrying the serial is URL-encoded and nested as the "target"
        // parameter of the QR link; the one-argument URLEncoder.encode uses the platform default
        // charset.
        String target = "https://www.app-host.example/wrtc2/index.html#/pages/login?type=login&sn=" + sn;
        String encodeurl = URLEncoder.encode(target);
        String qr = "https://watch.iot.mi.com/html/jumper/index.html?target=" + encodeurl;
        // 240 by 240 pixel QR bitmap; its panel starts hidden and checkLogin reveals it only when
        // no stored login exists.
        Bitmap bitmap = ErWeiMaUtils.encodeAsBitmap(qr, 240, 240);
        viewBinding.iv.setImageBitmap(bitmap);
        viewBinding.lltQr.setVisibility(View.GONE);
        checkNetStatus();
    }

    private void checkNetStatus() {
        // Seeds isConnected so the network callback reacts only to real changes; being online at
        // start and then getting onAvailable is a true to true case and does not run initSdk a
        // second time.
        isConnected = NetworkUtil.isNetworkConnected(getContext());
        YLog.d("LoginActivity","init data and network state :"+isConnected);
        // Offline at start shows the no-network view and leaves initSdk to the network callback;
        // the callback is registered in both cases.
        if(!isConnected){
            viewBinding.noNet.setVisibility(View.VISIBLE);
        }else{
            initSdk();
        }

        // Must be assigned before startReceiver, which registers through it.
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        startReceiver();
    }

    private void initSdk() {
        // An empty "initfirst" preference marks the first run, which gets the "initializing" text;
        // the flag is then written so later runs show the plain wait dialog.
        if (TextUtils.isEmpty(SPUtils.getInstance(getContext()).getString("initfirst"))) {
            DialogUtils.showWaitDialogWithListener(getContext(), getString(R.string.dialog_initing),onCancelListener);
        } else {
            DialogUtils.showWaitDialogWithListener(getContext(),onCancelListener);
        }
        SPUtils.getInstance(getContext()).putString("initfirst", "1");
        // The flow resumes in onEvent(InitOkEvent).
        UserManager.getInstance().init(getApplicationContext());
    }


    /**
     * Default thread mode, so this runs on whichever thread posted the event.
     */
    @Subscribe()
    public void onEvent(InitOkEvent event) {
        YLog.d("LoginActivity", "sdk init ok");
        checkLogin();
    }

    /**
     * Stored login: hide the QR, keep a wait dialog up and call login(). No login: show the QR,
     * mark show_succ_view, drop dialog and cover, and unbind the serial.
     */
    private void checkLogin() {
        YLog.d("LoginActivity", "check login===");
        if (UserManager.getInstance().isLogin()) {
            YLog.d("LoginActivity", "check login user has login");
            show_succ_view=false;
            viewBinding.lltQr.setVisibility(View.GONE);
            // Avoids stacking a second wait dialog on top of the one initSdk may still be showing.
            if (!DialogUtils.isShowWaitDialog()) {
                YLog.d("LoginActivity", "has login show wait dialog");
                DialogUtils.showWaitDialogWithListener(getContext(), onCancelListener);
            }
            UserManager.getInstance().login();
        } else {
            YLog.d("LoginActivity", "check login user no login show qr");
            viewBinding.lltQr.setVisibility(View.VISIBLE);
            show_succ_view=true;
            DialogUtils.dismissDialog();
            viewBinding.vCover.setVisibility(View.GONE);
            EvneLixManager.getInstance().unbindSN(sn);

        }
    }

    private int reLoginMaxCount=3;
    private int loginCount=0;

    /**
     * An unsuccessful reply retries after delay_get. A successful one is matched by substring, in
     * this order: "CLEAR" queries again at once; "failed" or unknown text retries after the delay;
     * "check_ok" must split on ';' into exactly three fields. For example, "check_ok;a;b" logs in
     * with "b", while "check_ok;a" matches no branch and schedules no retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QueryUserInfoBean event) {
        if (!needExit) {
            YLog.d("LoginActivity", "onQueryUserInfoBySNResult onEvent " + new Gson().toJson(event));
            String reply = event.getFailReason();
            boolean success = event.isSuccess();
            if (!success) {
                handler.sendEmptyMessageDelayed(0, delay_get);
            } else {
                if (reply.contains("CLEAR")) {
                    queryLoginInfo();
                } else if (reply.contains("failed")) {
                    handler.sendEmptyMessageDelayed(0, delay_get);

                } else if (reply.contains("check_ok")) {

                    String[] fields = reply.split(";");
                    if (fields.length == 3) {
                        // Drops any pending retry so no new query starts while the login is
                        // running.
                        handler.removeMessages(0);
                        loginCount++;
                        if (!DialogUtils.isShowWaitDialog()) {
                            YLog.d("LoginActivity", "query user info wait dialog");
                            DialogUtils.showWaitDialogWithListener(getContext(), onCancelListener);
                        }
                        // The cover stays over the screen until a LoginEvent removes it.
                        viewBinding.vCover.setVisibility(View.VISIBLE);

                        UserManager.getInstance().login(fields[2]);
                        YLog.d("LoginActivity", "to login count == " + loginCount);
                        viewBinding.lltQr.setVisibility(View.GONE);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0, delay_get);
                }
            }
        }

    }

    /**
     * May be posted from any thread, so all view work is moved to the main thread via
     * runOnUiThread.
     */
    @Subscribe()
    public void onEvent(LoginEvent event) {
        YLog.d("LoginActivity", "LoginEvent onEvent " + new Gson().toJson(event)+";"+needExit);
        if(needExit){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissDialog();
                if (event.isSuccess()) {
                    YLog.d("LoginActivity", "LoginEvent onEvent succ");
                    viewBinding.iv.setVisibility(View.GONE);
                    viewBinding.vCover.setVisibility(View.GONE);
                    if(show_succ_view) {
                        viewBinding.lltSuc.setVisibility(View.VISIBLE);
                    }else{
                        viewBinding.lltSuc.setVisibility(View.GONE);
                    }
                    // Until "convention_showed" is true, success goes to the convention/rules
                    // screen with page 0; after that it goes straight to the team list.
                    if (SPUtils.getInstance(getContext()).getBoolean("convention_showed")) {
                        Router.openTeamList(getContext(),is_first);
                    } else {
                        Router.openConventionOrRules(getContext(), 0,is_first);
                    }
                    // Set before finish so onDestroy does not tear down the process.
                    has_login_succ=true;
                    SPUtils.getInstance(getContext()).putBoolean("show_protocol",false);
                    LoginActivity.this.finish();
                } else {
                    has_login_succ=false;
                    YLog.d("LoginActivity", "LoginEvent onEvent fail");
                    viewBinding.vCover.setVisibility(View.GONE);
                    onLoginFail();
                }
            }
        });
    }

    private void onLoginFail() {
        viewBinding.lltErro.setVisibility(View.VISIBLE);
    }

    /**
     * Stops polling and event delivery, then decides whether to end the process. Without a
     * successful login, de-init and exit run 100 ms later. If the stack manager has no current
     * activity, or needExit is set, de-init and System.exit run at once, in which case
     * stopReceiver and super.onDestroy are not reached.
     */
    @Override
    protected void onDestroy() {
        YLog.d("login activity onDestroy");
        handler.removeMessages(0);
        EventBus.getDefault().unregister(this);
        if(net_handler!=null&&net_Runnable!=null){
            net_handler.removeCallbacks(net_Runnable);
            net_Runnable=null;
        }
        if(!has_login_succ) {
            // Posted on the root view so onDestroy finishes first; the process is killed by pid
            // after System.exit.
            viewBinding.getRoot().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EvneLixManager.getInstance().deInit();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            },100);
        }
        if(ActivityStackManager.getInstance().getCurrentActivity()==null){
            YLog.d("login activity onDestroy no activity exit");
            EvneLixManager.getInstance().deInit();
            System.exit(0);
        }
        if (needExit) {
            YLog.d("login activity onDestroy needExit");
            EvneLixManager.getInstance().deInit();
            System.exit(0);
        }
        stopReceiver();
        super.onDestroy();
    }

    private ConnectivityManager connectivityManager;
    private NetworkCallback networkCallback;

    /**
     * A non-null networkCallback means it is already registered, so repeated calls do nothing; the
     * request uses NetworkRequest.Builder defaults.
     */
    public void startReceiver() {
        if (networkCallback == null) {
            networkCallback = new NetworkCallback();
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            YLog.d("LoginActivity","NetworkCallback registered.");
        }
    }

    /**
     * Unregister errors are logged and swallowed; the field is cleared anyway so startReceiver can
     * register again.
     */
    public void stopReceiver() {
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                YLog.d("Failed to unregister NetworkCallback: " + e.getMessage());
            }
            networkCallback = null;
        }
        YLog.d("LoginActivity","NetworkCallback unregistered.");
    }

    /**
     * Each callback re-reads overall connectivity from NetworkUtil rather than using the Network
     * argument, so several events for one change lead to a single UI update.
     */
    private class NetworkCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Snapshot of the activity's isConnected taken just before each refresh.
         */
        private boolean lastIsConnected = false;

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            YLog.d("LoginActivity","onAvailable: 网络可用。");


            updateConnectionState();
            notifyNetworkState();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            YLog.d("LoginActivity","onLost: 网络已断开。");


            updateConnectionState();
            notifyNetworkState();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            YLog.d("LoginActivity","onCapabilitiesChanged: 网络能力发生变化。");


            updateConnectionState();
            notifyNetworkState();
        }

        private void updateConnectionState() {
            lastIsConnected = isConnected; // 记录之前的状态
            isConnected = NetworkUtil.isNetworkConnected(getContext()); // 更新当前状态
            YLog.d("LoginActivity","Updated state: " + lastIsConnected + " -> " + isConnected);

        }

        /**
         * Acts only on transitions. For example, false to true hides the no-network view and
         * re-runs checkLogin if the SDK is initialized, otherwise initSdk; true to false shows the
         * no-network view. Callbacks arrive off the main thread, hence runOnUiThread.
         */
        private void notifyNetworkState() {
            if (lastIsConnected != isConnected) {// 状态发生变化
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YLog.d("LoginActivity","notifyNetworkState:连接 -> 断开 或 断开 -> 连接");
                        if (isConnected) {
                            YLog.d("LoginActivity","notifyNetworkState: 连接");
                            viewBinding.noNet.setVisibility(View.GONE);
                            if(UserManager.getInstance().isInit()) {
                                checkLogin();
                            }else{
                                initSdk();
                            }
                        } else {
                            YLog.d("LoginActivity","notifyNetworkState: 断开");
                            viewBinding.noNet.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }


}
