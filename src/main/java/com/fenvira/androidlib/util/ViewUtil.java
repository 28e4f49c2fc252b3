/*
 * Gives a view a unique id from View.generateViewId.
 */
package com.fenvira.androidlib.util;

import android.view.View;

public class ViewUtil {
    public static void setViewID(View view) {
        view.setId(View.generateViewId());
    }
}
