/*
 * Adapts the SDK's ITLLogger interface to android.util.Log, mapping debug, info and error to
 * Log.d, Log.i and Log.e under the caller's tag, all gated by the constant DEBUG flag.
 */
package com.dalrovo.ppt.watch.logic;

import android.util.Log;

import com.cymero.sdk.entity.ITLLogger;

public class CustomLogger implements ITLLogger {

    private static final boolean DEBUG = true;

    @Override
    public void debug(String TAG, String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    @Override
    public void info(String TAG, String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    @Override
    public void error(String TAG, String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
