/*
 * Exposes Android's WRAP_CONTENT layout size under a shorter name.
 */
package com.fenvira.androidlib.easyui;

import android.view.ViewGroup;

public class UI {
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
}
