/*
 * Caches the screen's DisplayMetrics in a static field, which stays null until init() runs.
 */
package com.fenvira.androidlib.util;

import android.util.DisplayMetrics;

import com.fenvira.androidlib.AndroidLib;

public class DisplayUtil {
    public static DisplayMetrics metrics;

    /** Reads the screen metrics of AndroidLib.context, which must be set first. */
    public static void init() {
        metrics = AndroidLib.context.getResources().getDisplayMetrics();
    }
}
