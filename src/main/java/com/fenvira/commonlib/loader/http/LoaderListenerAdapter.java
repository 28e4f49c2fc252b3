/*
 * Splits a loader's finish callback into success or failure by whether the result is null. When
 * the context is an Activity, it delivers the call on that Activity's UI thread. Any other
 * context, or none, runs the listener on the thread that called onFinish.
 */
package com.fenvira.commonlib.loader.http;

import android.app.Activity;
import android.content.Context;

import com.fenvira.commonlib.loader.ITLoader;
import com.fenvira.commonlib.loader.ITLoaderListener;

public class LoaderListenerAdapter implements ITLoaderListener {
    private LoadSuccessListener successListener;
    private LoadFailListener failListener;

    private Context mContext;

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Activity.runOnUiThread runs at once when already on the UI thread and posts otherwise, so
     * listeners may touch views; a non-Activity context gets no thread switch.
     */
    private void runOnUiThread(Runnable runnable){
        if (mContext == null){
            runnable.run();
        } else {
            if (mContext instanceof Activity){
                ((Activity)mContext).runOnUiThread(runnable);
            } else {
                runnable.run();
            }
        }
    }

    @Override
    public void onFinish(ITLoader loader, Object result) {
        // Only null means failure here, so a non-null result such as an empty string still goes to
        // the success listener.
        if (result == null){
            runOnUiThread(()->{
                if (failListener != null) {
                    failListener.onSendFail(mContext, loader);
                }
            });
        } else {
            runOnUiThread(()->{
                if (successListener != null) {
                    successListener.onSendSuccess(mContext, loader, result);
                }
            });
        }
    }

    public void setSuccessListener(LoadSuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setFailListener(LoadFailListener failListener) {
        this.failListener = failListener;
    }

}
