/*
 * Periodically checks internet reachability by pinging fixed addresses and reports each result
 * through a callback on the main thread. A delayed main-looper post triggers each check. The pings
 * run on a single background thread, and the result is posted back to the main thread, where the
 * callback runs and the next check is scheduled. The isChecking flag gates that rescheduling, so
 * release breaks the loop before shutting the worker down.
 */
package com.dalrovo.ppt.watch.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.ain.utils.YLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkChecker {
    private static final String TAG = "NetworkChecker";
    /**
     * Milliseconds. Each check is scheduled only after the previous result arrives, so the real
     * period is this plus the ping time, and the first check comes one interval after start.
     */
    private static final int CHECK_INTERVAL = 10 * 1000; // 10秒
    private static final String TEST_URL = "https://www.google.com";
    private final Handler handler;
    private final ExecutorService executorService;
    private NetworkCallback callback;
    /**
     * Prevents a second start from posting a parallel chain of checks.
     */
    private boolean isChecking = false;

    public interface NetworkCallback {
        void onNetworkAvailable();
        void onNetworkUnavailable();
    }

    public NetworkChecker() {
        handler = new Handler(Looper.getMainLooper());
        executorService = Executors.newSingleThreadExecutor();
    }

    public void setNetworkCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    public void startNetworkChecking() {
        if (isChecking) return;
        isChecking = true;
        scheduleNextCheck();
        YLog.d(TAG, "网络检测已启动，每" + (CHECK_INTERVAL / 1000) + "秒检测一次");
    }

    private void stopNetworkChecking() {
        isChecking = false;
        // A null token removes every pending post on this handler, including a queued check.
        handler.removeCallbacksAndMessages(null);
        YLog.d(TAG, "网络检测已停止");
    }

    public void release() {
        stopNetworkChecking();
        executorService.shutdown();
    }

    private void scheduleNextCheck() {
        if (!isChecking) return;
        handler.postDelayed(this::checkNetworkConnection, CHECK_INTERVAL);
    }

    private void checkNetworkConnection() {
        executorService.execute(() -> {
            boolean isAvailable = isNetworkAvailable();
            handler.post(() -> {
                if (callback!= null) {
                    if (isAvailable) {
                        callback.onNetworkAvailable();
                    } else {
                        callback.onNetworkUnavailable();
                    }
                }
                scheduleNextCheck(); // 调度下一次检测
            });
        });
    }

    private boolean isNetworkAvailable() {
        String[] ipAddresses = {"223.5.5.5", "223.6.6.6", "202.96.199.133", "202.96.0.133"};
        for (String ip : ipAddresses) {
            if (isNetPingUsable(ip)) {
                return true;
            }
        }
        return false;
    }


    private boolean isNetPingUsable(String ipAddress) {
        Process p = null;
        try {
            // Sends one echo request with a one-second deadline, and exit status 0 means a reply
            // came back, so four dead addresses cost up to about four seconds.
            p = Runtime.getRuntime().exec("ping -c 1 -w 1 " + ipAddress);
            int status = p.waitFor();
            if (status == 0) {
                return true;
            } else {
                YLog.d("check https status result " + ipAddress + "NOT reachable");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Ends the process and closes its pipes.
            if (p != null) {
                p.destroy();
            }
        }
    }
}
