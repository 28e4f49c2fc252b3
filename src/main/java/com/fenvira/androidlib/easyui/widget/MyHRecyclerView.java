/*
 * Horizontal list view that builds its own layout manager and adapter at construction, then
 * forwards item class, data and refresh calls to that adapter. The layout helpers create a
 * MyLayoutParams, apply it and keep it for getMyLayout. Visibility changes feed the onShow and
 * onHide hooks.
 */
package com.fenvira.androidlib.easyui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvira.androidlib.easyui.UI;
import com.fenvira.androidlib.easyui.widget.adapter.MyBaseRecycleAdapter;
import com.fenvira.androidlib.util.ViewUtil;

public class MyHRecyclerView extends RecyclerView {
    private MyLayoutParams myLayoutParams;
    MyBaseRecycleAdapter adapter;

    public MyHRecyclerView(Context context) {
        super(context);
        ViewUtil.setViewID(this);
        // LinearLayoutManager starts vertical, so it is switched here to lay items out in a row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        adapter = new MyBaseRecycleAdapter(context);
        setAdapter(adapter);
    }

    public void setItemViewClass(Class theClass) {
        adapter.setItemViewClass(theClass);
    }

    @Override
    public MyBaseRecycleAdapter getAdapter() {
        return adapter;
    }

    public void addData(Object object) {
        adapter.addData(object);
    }

    public void refresh() {
        adapter.refresh();
    }

    public MyLayoutParams makeLayout(int width, int height) {
        myLayoutParams = new MyLayoutParams(width, height);
        setLayoutParams(myLayoutParams.get());
        return myLayoutParams;
    }

    public MyLayoutParams getMyLayout() {
        return myLayoutParams;
    }

    /**
     * getMyLayout returns null until one of the makeLayout overloads has run, and each call
     * replaces the stored params.
     */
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

    /**
     * Throws ClassCastException when the view was built with a context that is not an Activity,
     * such as a context wrapper.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Overrides View.onVisibilityChanged without the annotation. The framework also calls it when
     * an ancestor changes, with changedView set to that ancestor, and both INVISIBLE and GONE lead
     * to onHide.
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
