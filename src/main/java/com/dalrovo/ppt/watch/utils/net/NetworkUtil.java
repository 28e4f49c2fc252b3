/*
 * Answers whether the device can reach the internet, either asynchronously through checkHttps or
 * through the blocking probes it is built from. checkHttps pings a configurable list of hosts on a
 * throwaway background thread and falls back to an HTTPS HEAD request. That request runs on its
 * own pool under a five-second wait, and the verdict is then posted to the main thread.
 * isNetworkConnected instead asks ConnectivityManager for the system's view of the active network,
 * without sending any traffic. The ping and HTTP methods block, so callers must keep them off the
 * main thread.
 */
package com.dalrovo.ppt.watch.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ain.utils.YLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/****
 * 判断是否有网络连接
 */
public class NetworkUtil {
    private static final String TAG = "TL_NetworkUtil";

    /**
     * Receives the final verdict on the main thread, and is never called when the callback passed
     * in is null.
     */
    public interface ResultCallback {
        void onResult(boolean available);
    }


    /**
     * Tries the pings in order, then falls back to an HTTPS HEAD only if all of them fail; the
     * callback runs on the main thread and is skipped when null.
     */
    public static void checkHttps(ResultCallback callback) {
        // 创建一个新的线程来执行检查，避免阻塞主线程
        ExecutorService checker = Executors.newSingleThreadExecutor();
        checker.execute(() -> {
            // Setting ptt.net.ping: the addresses to ping, in order, comma-separated (empty: none).
            boolean isAvailable = false;
            // Entries are trimmed and blank ones skipped, so "a, ,b" pings a, then b. Once one
            // ping succeeds the loop still runs to the end but pings nothing more.
            for (String host : System.getProperty("ptt.net.ping", "223.5.5.5,223.6.6.6,202.96.199.133,202.96.0.133").split(",")) {
                if (!isAvailable && !host.trim().isEmpty()) {
                    isAvailable = isNetPingUsable(host.trim());
                }
            }

            YLog.d(TAG, "check all pings finally result " + (isAvailable ? "成功" : "失败"));

            if (!isAvailable) { //ping不行，检测https
                isAvailable = isHTTPConnectionAvailable();
                YLog.d(TAG, "check all https finally result " + (!isAvailable ? "失败" : "成功"));
            }

            //回调及切换主线程
            final boolean finalResult = isAvailable;
            // A new main-looper Handler per call is enough because it serves only this single
            // post.
            new Handler(Looper.getMainLooper()).post(() -> {
                // 通过回调返回结果
                if (callback != null) {
                    YLog.d(TAG, " check net status finally result " + (finalResult ? "成功" : "失败"));
                    callback.onResult(finalResult);
                }
            });
        });
        // Lets the worker thread end once the check is done.
        checker.shutdown();
    }


    public static boolean isNetPingUsable(String ipAddress) {
        java.lang.Process p = null;
        try {
            // Sends one echo request with a two-second deadline, so a full pass over the four
            // default hosts can block for about eight seconds before the HTTP fallback starts.
            p = Runtime.getRuntime().exec("ping -c 1 -w 2 " + ipAddress);
            int status = p.waitFor();
            if (status == 0) {
                YLog.d(TAG, " check ping status result " + ipAddress + ": 成功");
                return true;
            } else {
                YLog.d(TAG, " check ping status result " + ipAddress + ": 失败 (退出码: " + status + ")");
                return false;
            }
        } catch (Exception e) {
            // Any failure to launch or wait for ping, such as an interruption, counts as
            // unreachable rather than propagating.
            YLog.d(TAG, " check ping status" + ipAddress + ": 异常 - " + e.getMessage());
            return false;
        } finally {
            // Ends the process and closes its pipes.
            if (p != null) {
                p.destroy();
            }
        }
    }


    /**
     * Blocks the calling thread for up to five seconds per URL, and the list holds only the single
     * URL from ptt.net.url.
     */
    public static boolean isHTTPConnectionAvailable() {
        // 定义要测试的URL列表
        String[] urls = {System.getProperty("ptt.net.url", "https://www.baidu.com")};

        // 创建线程池
        ExecutorService executor = Executors.newFixedThreadPool(1);
        List<Future<Boolean>> futures = new ArrayList<>();

        try {
            // 提交任务到线程池
            for (String url : urls) {
                // Running the request on a separate pool is what lets future.get impose its
                // five-second cap, independent of the connection's own timeouts.
                futures.add(executor.submit(() -> testHttpConnection(url)));
            }

            // 在统一的超时时间内检查任务完成情况
            for (Future<Boolean> future : futures) {
                // The task's connect and read timeouts are three seconds each, so a slow server
                // can outlast the five-second wait, and the task then counts as unavailable. Only
                // exceptions other than IOException surface as ExecutionException, since
                // testHttpConnection turns IOException into false.
                try {
                    // 最多等待5秒
                    Boolean isConnected = future.get(5, TimeUnit.SECONDS);
                    if (isConnected != null && isConnected) {
                        YLog.d(TAG, " check https finally result " + (isConnected ? "成功" : "失败"));
                        return true; // 只要有一个URL可达，就返回true
                    }
                } catch (TimeoutException e) {
                    // 单个任务超时，忽略即可
                    YLog.d(TAG, "check https timed out.");
                } catch (ExecutionException e) {
                    // 任务自身异常
                    YLog.e(TAG, "Task failed with exception: " + e.getCause().getMessage());
                } catch (InterruptedException e) {
                    // 线程中断
                    YLog.d(TAG, "Check interrupted, exiting.");
                    // Restores the interrupt flag so the caller can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        } finally {
            // 确保线程池被关闭，释放资源
            if (!executor.isTerminated()) {
                // Nothing shuts the pool down earlier, so it is never terminated here and
                // shutdownNow always runs, interrupting a request still in flight after a timeout.
                YLog.d(TAG, "Shutting down unfinished executor.");
                executor.shutdownNow();
            }
        }
        YLog.d(TAG, " check https finally result " + "失败");
        // 如果所有任务都超时或失败，则认为网络不可用
        return false;
    }

    /**
     * 测试单个HTTP/HTTPS连接。
     * 使用HEAD请求以减少数据传输。
     */
    private static boolean testHttpConnection(String urlString) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();

            // 设置超时时间
            connection.setConnectTimeout(3000); // 连接超时 3秒
            connection.setReadTimeout(3000);    // 读取超时 3秒

            // 设置为HEAD请求，只获取响应头，不获取内容
            connection.setRequestMethod("HEAD");

            // 获取响应码
            int responseCode = connection.getResponseCode();

            // 只要响应码在2xx或3xx范围，就表示连接成功
            boolean isSuccess = (responseCode >= 200 && responseCode < 400);
            // A 200 or a 301 counts as reachable, while a 404 or 503 counts as unreachable.
            YLog.d(TAG, " check https status result " + urlString + ": " + (isSuccess ? "成功 (" + responseCode + ")" : "失败 (" + responseCode + ")"));

            return isSuccess;

        } catch (IOException e) {
            YLog.d(TAG, "check https status result " + urlString + ": 异常 - " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * 检查网络连接状态
     *
     * @param context 上下文
     * @return true 表示网络已连接，false 表示网络未连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Reflects only whether the system considers a network connected, and does not prove that
        // any host answers.
        return activeNetwork != null && activeNetwork.isConnected();
    }


}
