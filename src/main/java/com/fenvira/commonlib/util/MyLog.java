/*
 * Writes debug lines, and exceptions with their stack traces, to Logcat under one tag;
 * String.valueOf turns a null message into the text null.
 */
package com.fenvira.commonlib.util;

import android.util.Log;

public class MyLog {
    private static final String TAG = "MyLog";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
