/*
 * Frame layout that wraps a ViewPager2 and acts as a nested scrolling parent for its descendants.
 * After inflation it finds the first direct ViewPager2 child, and onStartNestedScroll uses that
 * pager to decide which nested scrolls to accept. The pre-scroll and scroll callbacks consume
 * nothing, so an accepted scroll is only recorded in the helper. Each new touch-down ends any
 * nested scroll the helper still tracks for the pager.
 */
package com.dalrovo.ppt.watch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout implements NestedScrollingParent2 {
    /**
     * Holds the accepted axes from onNestedScrollAccepted until onStopNestedScroll.
     */
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private ViewPager2 viewPager;

    public NestedScrollableHost(@NonNull Context context) {
        super(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched. If none is a ViewPager2, viewPager stays null and the
        // touch-down reset is skipped.
        viewPager = findViewPager2();
    }

    private ViewPager2 findViewPager2() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager2) {
                return (ViewPager2) child;
            }
        }
        return null;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Rejects a scroll only when it lacks the vertical axis and the pager is missing or cannot
        // scroll horizontally in either direction. Any vertical scroll, or a horizontal one while
        // the pager can still page, is accepted.
        if ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) == 0 && (viewPager == null || (viewPager.canScrollHorizontally(1) || viewPager.canScrollHorizontally(-1)) == false)) {
            return false;
        }
        return true;
    }
    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    /**
     * Leaves consumed untouched, so the child keeps the whole delta.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed,
                                  int type) {

    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (viewPager != null) {

            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Clears the helper's tracked axes at the start of each gesture. Whether to
                // intercept is still left to the super call.
                parentHelper.onStopNestedScroll(viewPager, ViewCompat.TYPE_TOUCH);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
