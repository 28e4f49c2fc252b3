/*
 * Wraps a generated view binding in a plain object that is not itself a View, and exposes the
 * binding's root for visibility control. The constructor gets the binding from ViewBindingUtil,
 * keeps its root, and ties the root's window attach and detach events to the onShow and onHide
 * hooks. Subclasses override the empty lifecycle hooks. Nothing in this class calls onCreate
 * through onDestroy, so the owner must invoke them in order.
 */
package com.fenvira.androidlib.easyui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.fenvira.androidlib.util.ViewBindingUtil;

public class MyBindingView<T extends ViewBinding> {
    private Context context;
    private LayoutInflater inflater;
    public View rootView;
    public T viewBinding;

    public MyBindingView(final Context context) {
        this.context = context;
        // The cast is unchecked, so a binding of another type fails only where it is used as T. A
        // null result leaves rootView null: every visibility method then does nothing and every
        // is-check returns false.
        viewBinding = (T) ViewBindingUtil.initViewBinding(context, this);
        if (viewBinding != null) {
            rootView = viewBinding.getRoot();
            // onShow and onHide follow window attachment, not the visibility set by show, hide or
            // gone, so hiding an attached root does not fire onHide.
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onHide();
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    public void gone() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        if (rootView != null) {
            return rootView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public boolean isHide() {
        if (rootView != null) {
            return rootView.getVisibility() == View.INVISIBLE;
        }
        return false;
    }

    public boolean isGone() {
        if (rootView != null) {
            return rootView.getVisibility() == View.GONE;
        }
        return false;
    }

    public View getView() {
        return rootView;
    }

    public void onCreate() {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onHide() {}

    public void onShow() {}

    public void onDestroy() {}
}
