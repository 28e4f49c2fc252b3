/*
 * Hosts a two-page ViewPager2, with the team list first and the MoreFragment page second, plus a
 * row of indicator dots. It also runs app-wide duties: an ongoing notification, a shutdown hook
 * for the EvneLix SDK, an SDK re-login when the SDK is not initialised, and a repeating HTTPS
 * reachability check. The check loop runs on net_handler, and net_Runnable holds the one live
 * loop. ChannelTalkEvent from EventBus pauses the loop while someone talks and restarts it, after
 * 5000 ms, when talk ends. Each result is posted as a NetWorkEvent and opens or finishes
 * NoNetActivity. The page callback and the rotary callback rely on the viewPager, adapter and dots
 * fields that initView sets.
 */
package com.dalrovo.ppt.watch.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityTeamListBinding;
import com.dalrovo.ppt.watch.event.ChannelTalkEvent;
import com.dalrovo.ppt.watch.event.NetWorkEvent;
import com.dalrovo.ppt.watch.fragment.MoreFragment;
import com.dalrovo.ppt.watch.fragment.TeamListFragment;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.utils.NotificationUtils;
import com.dalrovo.ppt.watch.utils.net.NetworkUtil;
import com.evnelix.api.EvneLixManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeamListActivity extends ITActivity<ActivityTeamListBinding> {
    private static final String TAG = "TeamListActivity";
    private static final int PERMISSION_REQUEST_CODE = 1;
    private ViewPager2 viewPager;
    private LinearLayout indicatorLayout;
    private FragmentAdapter adapter;
    /**
     * Holds one ImageView per page, rebuilt by setupIndicators; setCurrentIndicator indexes it by
     * page position.
     */
    private List<ImageView> dots;

    /**
     * Bound to the looper of the thread that constructs the activity, which for an activity is the
     * main thread, so each check runs there and reschedules itself there.
     */
    private Handler net_handler = new Handler(Looper.myLooper());
    /**
     * The single live check runnable; null means no check is scheduled or running. check_net will
     * not start a second loop while this is set, and pauseNetCheck clears it so that a check
     * already in flight stops rescheduling.
     */
    private Runnable net_Runnable;

    // 关机时通知SDK
    private final BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                EvneLixManager.getInstance().deviceShutDown();
            }
        }
    };

    @Override
    public void initView() {
        logAppVersion();
        viewPager = findViewById(R.id.viewPager);
        indicatorLayout = findViewById(R.id.indicatorLayout);

        adapter = new FragmentAdapter(this);
        viewPager.setAdapter(adapter);
        // The dot count comes from the adapter's item count, which is 2, so dots and pages stay in
        // step.
        setupIndicators(adapter.getItemCount());

        setCurrentIndicator(0); // 初始位置

        // Keeps the highlighted dot matched to the page on every page change, whether it came from
        // a swipe or from code.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
            }
        });
    }

    private void setupIndicators(int count) {
        dots = new ArrayList<>();
        // Clearing first lets this run again without leaving duplicate dots.
        indicatorLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.indicator_inactive);
            // LayoutParams and margins take raw pixels, not dp, so each dot is 8 x 8 px with 8 px
            // on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
            params.setMargins(8, 8, 8, 8);
            dot.setLayoutParams(params);
            dots.add(dot);
            indicatorLayout.addView(dot);
        }
    }

    private void setCurrentIndicator(int position) {
        // Exactly one dot gets the active drawable: for position 1 of 2, dot 0 goes inactive and
        // dot 1 goes active. A position outside 0..size-1 leaves every dot inactive.
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(
                    i == position ? R.drawable.indicator_active : R.drawable.indicator_inactive);
        }
    }

    @Override
    public void initData() {
        NotificationUtils.createNotificationChannel(this);
        NotificationUtils.showOngoingNotification(this);

        // The first connectivity check is posted at once, without the 5000 ms delay used on
        // resume.
        check_net(false);
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(shutdownReceiver, filter);
        boolean is_has_init = EvneLixManager.getInstance().hasInit();
        YLog.d(TAG, "sdk has inited ===>" + is_has_init);
        // When the SDK reports it is not initialised, UserManager is initialised again with the
        // application context, and login is posted 2000 ms later on the main looper.
        if (!(is_has_init)) {
            YLog.d(TAG, "sdk restart init ===>");

            UserManager.getInstance().init(getApplicationContext());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserManager.getInstance().login();
                }
            }, 2000);

        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(shutdownReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NotificationUtils.cancelOngoingNotification(this);
        ActivityStackManager.getInstance().popAllActivity();


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Removing the pending check keeps the handler from running a check against this activity
        // after it is destroyed.
        if (net_handler != null) {
            if (net_Runnable != null) {
                net_handler.removeCallbacks(net_Runnable);
                net_Runnable = null;
            }
        }


        // Logout runs only when the SDK exposes an account API; deInit runs in both cases.
        if (EvneLixManager.getInstance().getAccountApi() != null) {
            EvneLixManager.getInstance().getAccountApi().logout();
        }
        EvneLixManager.getInstance().deInit();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
        DialogUtils.dismissDialog();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            int result = grantResults[0];
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true here, before super, stops the primary stem key from reaching the views or
        // onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "dispatchKeyEvent, " + event.getKeyCode());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        YLog.d("AAAA", "onSaveInstanceState==");
    }

    /**
     * Starts the check loop unless one already exists. With delayed true, the first check waits
     * 5000 ms; with false, it is posted at once. While isTalking is true, no loop starts.
     */
    private void check_net(boolean delayed) {

        // A non-null net_Runnable means a loop is already scheduled or in flight, so repeated
        // resume events never stack up parallel loops.
        if (net_Runnable != null) return;
        // No check may start during a talk; pauseNetCheck clears any loop that is still pending.
        if(isTalking) {
            YLog.d(TAG,"No one is talking. Cancel net check.");
            pauseNetCheck();
            return;
        }

        Runnable net_check_runnable = new Runnable() {
            @Override
            public void run() {
                // self captures this runnable instance so the asynchronous callback can compare it
                // with net_Runnable and repost the same object.
                Runnable self = this;
                NetworkUtil.checkHttps(new NetworkUtil.ResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // Handling the result through runOnUiThread keeps the EventBus post,
                        // activity changes and rescheduling on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                YLog.d(TAG, "runnable check_net result " + result +" and check have someone speaking "+isTalking);
                                EventBus.getDefault().post(new NetWorkEvent(result));
                                // Example: a false result with no talk opens NoNetActivity. A true
                                // result, or a false one during a talk, finishes NoNetActivity if
                                // it is the top activity.
                                if (!result&&!isTalking) {
                                    YLog.d(TAG, "open no net activity");
                                    Router.openNoNet(getContext());
                                } else {
                                    Activity topActivity = ActivityStackManager.getInstance().getCurrentActivity();
                                    YLog.d(TAG, "need close net activity");
                                    if (topActivity instanceof NoNetActivity) {
                                        YLog.d(TAG, "close net activity");
                                        topActivity.finish();
                                    }
                                }
                                // Each finished check schedules the next one 10000 ms later, so
                                // checks never overlap. A check paused or replaced meanwhile
                                // schedules nothing.
                                if (net_Runnable == self) {
                                    net_handler.postDelayed(self, 10000);
                                }
                            }
                        });
                    }
                });
            }
        };

        // Stored before posting, so a pause that arrives before the first run can still remove it.
        net_Runnable = net_check_runnable;
        if (delayed) {
            net_handler.postDelayed(net_check_runnable, 5000);
        } else {
            net_handler.post(net_check_runnable);
        }
    }

    /**
     * Written from EventBus events and read in the check callbacks; volatile makes each new value
     * visible across threads.
     */
    private volatile boolean isTalking = false;

    @Subscribe
    public void onEvent(ChannelTalkEvent event) {
        // A speaker value of 0 or more means someone is talking, and a negative value means talk
        // ended. Example: speaker 3 pauses checks, and speaker -1 resumes them after 5000 ms.
        if (event.speaker >= 0) {
            isTalking = true;
            pauseNetCheck();
        } else {
            isTalking = false;
            resumeNetCheck();
        }
    }

    public void pauseNetCheck() {
        // Clearing net_Runnable both drops the pending post and makes a check already in flight
        // skip its reschedule, because its self no longer matches.
        if (net_Runnable != null) {
            net_handler.removeCallbacks(net_Runnable);
            net_Runnable = null;
            YLog.d(TAG,"net check stopped.");
        }
    }

    public void resumeNetCheck() {
        YLog.d(TAG,"net check start.");
        // check_net does nothing here if a loop still exists or a talk is active.
        check_net(true);
    }



    /**
     * 打印 App 的版本名称和版本号
     */
    private void logAppVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

            Log.d(TAG, "版本名称: " + versionName);
            Log.d(TAG, "版本号: " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            // 检查输入源是否是旋转编码器（表冠）
            if (event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
                // 将滚动事件转发给当前Fragment
                int currentPosition = viewPager.getCurrentItem();
                // FragmentStateAdapter tags each fragment with "f" plus its item id. With the
                // default getItemId, the id equals the position, so page 1 is tagged "f1".
                String tag = "f" + adapter.getItemId(currentPosition);
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tag);

                if (currentFragment instanceof TeamListFragment) {
                    ((TeamListFragment) currentFragment).onGenericMotionEvent(event);
                }else if(currentFragment instanceof MoreFragment)
                {
                    ((MoreFragment) currentFragment).onGenericMotionEvent(event);
                }
                // Rotary scrolls are consumed even when no fragment matches, so they never fall
                // through to super.
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    public class FragmentAdapter extends FragmentStateAdapter {
        private List<Fragment> fragmentList;

        public FragmentAdapter(FragmentActivity activity, List<Fragment> fragmentList) {
            super(activity);
            this.fragmentList = fragmentList;
        }

        public FragmentAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public Fragment createFragment(int position) {
            // FragmentStateAdapter calls this whenever a page needs a fragment, so each call
            // returns a new instance: position 0 gives TeamListFragment, and any other position
            // gives MoreFragment.
            return position == 0 ? new TeamListFragment() : new MoreFragment();
        }

        @Override
        public int getItemCount() {
            return 2;
        }


    }

}
