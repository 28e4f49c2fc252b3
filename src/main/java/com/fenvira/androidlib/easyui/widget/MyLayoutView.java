/*
 * Subclass of MyView that only forwards the context and adds an empty initPage hook.
 */
package com.fenvira.androidlib.easyui.widget;

import android.content.Context;

public class MyLayoutView extends MyView {
    public MyLayoutView(Context context) {
        super(context);
    }

    public void initPage(Context context) {
    }
}
