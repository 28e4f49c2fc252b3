/*
 * Holds one ViewGroup.LayoutParams built from the given width and height, and returns that same
 * object on every get().
 */
package com.fenvira.androidlib.easyui.widget;

import android.view.ViewGroup;

public class MyLayoutParams {
    private final ViewGroup.LayoutParams params;

    public MyLayoutParams(int width, int height) {
        params = new ViewGroup.LayoutParams(width, height);
    }

    public ViewGroup.LayoutParams get() {
        return params;
    }
}
