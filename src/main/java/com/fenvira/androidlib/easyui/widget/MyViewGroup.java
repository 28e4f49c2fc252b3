/*
 * A MyView subclass that passes all three constructor forms straight to MyView and overrides
 * initPage with an empty body.
 */
package com.fenvira.androidlib.easyui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MyViewGroup extends MyView {
    public MyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewGroup(Context context) {
        super(context);
    }

    /**
     * The empty override gives initPage no work in this class.
     */
    @Override
    public void initPage(Context context) {

    }
}
