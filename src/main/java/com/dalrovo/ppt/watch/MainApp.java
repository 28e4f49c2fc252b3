/*
 * Sets up the process-wide application object. In load() it publishes itself through a static
 * instance, hands the logging library an AppLog sink, and registers lifecycle callbacks that log
 * each activity transition. The callbacks also keep one reference to the most recently created
 * activity, which getCurActivity() returns to other code and which is cleared when any activity is
 * destroyed. Until load() has run, getInstance() and getCurActivity() both return null.
 */
package com.dalrovo.ppt.watch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ain.utils.YLog;
import com.cymero.tlDev.TLLogger;
import com.fenvira.androidlib.ITApplication;
import com.dalrovo.ppt.watch.utils.AppLog;

public class MainApp extends ITApplication {
    /**
     * Set in load(), so any caller of getInstance() that runs before that point receives null.
     */
    static MainApp instance;
    private android.app.Activity mCurActivity;

    @Override
    public void load() {

        instance = this;
        TLLogger.Log().setMyLogger(new AppLog());

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull android.app.Activity activity, @Nullable Bundle savedInstanceState) {
                YLog.d("MainApp", "onActivityCreated==>" + activity.getLocalClassName());
                // Tracks only the last created activity; starting or resuming an earlier activity
                // does not update this reference.
                mCurActivity = activity;
            }

            @Override
            public void onActivityStarted(@NonNull android.app.Activity activity) {
                YLog.d("MainApp", "onActivityStarted==>" + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(@NonNull android.app.Activity activity) {
                YLog.d("MainApp", "onActivityResumed==>" + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(@NonNull android.app.Activity activity) {
                YLog.d("MainApp", "onActivityPaused==>" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(@NonNull android.app.Activity activity) {
                YLog.d("MainApp", "onActivityStopped==>" + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull android.app.Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull android.app.Activity activity) {
                YLog.d("MainApp", "onActivityDestroyed==>" + activity.getLocalClassName());
                // Cleared when any activity is destroyed, even one other than the tracked one, so
                // callers of getCurActivity() must handle null while another activity is still
                // showing.
                mCurActivity = null;
            }
        });
    }

    public Activity getCurActivity() {
        return mCurActivity;
    }

    @Override
    public void onTerminate() {
        YLog.d("MainApp onTerminate");
        super.onTerminate();
    }

    public static MainApp getInstance() {
        return instance;
    }

}
