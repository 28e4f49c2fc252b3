/*
 * ImageView with helpers to create and apply MyLayoutParams and to set and test its visibility. It
 * reacts to visibility changes through the empty onShow and onHide hooks, which subclasses can
 * override.
 */
package com.fenvira.androidlib.easyui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenvira.androidlib.easyui.UI;
import com.fenvira.androidlib.util.ViewUtil;

public class MyImageView extends ImageView {
    private MyLayoutParams layoutParams;

    public MyImageView(Context context) {
        super(context);
        ViewUtil.setViewID(this);
    }

    /**
     * Each call replaces the stored params, and getMyLayoutParams returns null before the first
     * makeLayout.
     */
    public MyLayoutParams makeLayout(int width, int height) {
        layoutParams = new MyLayoutParams(width, height);
        setLayoutParams(layoutParams.get());
        return layoutParams;
    }

    public MyLayoutParams getMyLayoutParams() {
        return layoutParams;
    }

    public MyLayoutParams makeLayout() {
        layoutParams = new MyLayoutParams(UI.WRAP_CONTENT, UI.WRAP_CONTENT);
        setLayoutParams(layoutParams.get());
        return layoutParams;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void gone() {
        setVisibility(View.GONE);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public boolean isHide() {
        return getVisibility() == View.INVISIBLE;
    }

    public boolean isGone() {
        return getVisibility() == View.GONE;
    }

    /**
     * Valid only when the view's context is an Activity; otherwise the cast throws
     * ClassCastException.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * The framework calls this for changes to this view or any ancestor. So onHide can fire when a
     * parent becomes INVISIBLE or GONE while this view's own visibility stays VISIBLE.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        if(visibility==View.VISIBLE){
            onShow();
        }else{
            onHide();
        }
    }

    public void onShow() {}

    public void onHide() {}
}
