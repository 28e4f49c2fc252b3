/*
 * Horizontally scrolling strip whose single child is an inner horizontal MyLinearLayout; items are
 * added to and removed from that row, not the scroll view itself. addView is overridden to clear
 * existing children first, keeping within the one-child limit of HorizontalScrollView. The layout
 * helpers store the MyLayoutParams they create, and visibility changes drive the onShow and onHide
 * hooks.
 */
package com.fenvira.androidlib.easyui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenvira.androidlib.easyui.UI;
import com.fenvira.androidlib.util.ViewUtil;

public class MyHorizontalScrollView extends HorizontalScrollView {
    MyLinearLayout layout;
    private MyLayoutParams myLayoutParams;

    public MyHorizontalScrollView(Context context) {
        super(context);
        ViewUtil.setViewID(this);
        layout = new MyLinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Goes through the overridden addView below, so it first clears any children.
        addView(layout);
    }

    @Override
    public void addView(View child) {
        // HorizontalScrollView throws if given a second direct child, and clearing first avoids
        // that. Passing any other view here replaces the inner row, after which addItem and the
        // item getters still act on the detached row.
        removeAllViews();
        super.addView(child);
    }

    public void addItem(View child) {
        layout.addView(child);
    }

    public int getItemCount() {
        return layout.getChildCount();
    }

    /**
     * ViewGroup.getChildAt returns null for an index outside 0 to getItemCount() minus 1.
     */
    public View getItemAt(int index) {
        return layout.getChildAt(index);
    }

    public void removeItem(View child) {
        layout.removeView(child);
    }

    public void removeAllItem() {
        layout.removeAllViews();
    }

    public MyLayoutParams makeLayout(int width, int height) {
        myLayoutParams = new MyLayoutParams(width, height);
        setLayoutParams(myLayoutParams.get());
        return myLayoutParams;
    }

    public MyLayoutParams getMyLayout() {
        return myLayoutParams;
    }

    public MyLayoutParams makeLayout() {
        myLayoutParams = new MyLayoutParams(UI.WRAP_CONTENT, UI.WRAP_CONTENT);
        setLayoutParams(myLayoutParams.get());
        return myLayoutParams;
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

    public Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Any state other than VISIBLE, including GONE, calls onHide. changedView may be an ancestor
     * rather than this view.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            onShow();
        } else {
            onHide();
        }
    }

    public void onShow() {}

    public void onHide() {}
}
