/*
 * A FrameLayout that gives itself a fresh id from View.generateViewId in each constructor; such
 * ids never clash with ids defined in resources. initPage is an empty hook that subclasses may
 * fill.
 */
package com.fenvira.androidlib.easyui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvira.androidlib.util.ViewUtil;

public class MyView extends FrameLayout {
    public MyView(Context context) {
        super(context);
        ViewUtil.setViewID(this);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtil.setViewID(this);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtil.setViewID(this);
    }

    /** Hook for subclasses that build their content; MyView itself never calls it. */
    public void initPage(Context context) {
    }
}
