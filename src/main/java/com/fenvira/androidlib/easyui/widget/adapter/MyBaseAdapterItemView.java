/*
 * Base class for list row views. The constructor calls initPage and then getView, attaching the
 * returned view as the only child; both calls run before the subclass's own constructor body and
 * field initializers.
 */
package com.fenvira.androidlib.easyui.widget.adapter;

import android.content.Context;
import android.view.View;

import com.fenvira.androidlib.easyui.widget.MyView;

/**
 * A row of MyBaseRecycleAdapter: built with (Context) by the adapter, it adds getView() as its
 * content after initPage, then gets its position, parent view, data and adapter on each bind.
 */
public abstract class MyBaseAdapterItemView extends MyView {
    protected int position;
    protected View parentView;
    protected MyBaseRecycleAdapter adapter;

    public MyBaseAdapterItemView(Context context) {
        super(context);
        initPage(context);
        View view = getView();
        // A null view leaves the row empty instead of failing.
        if (view != null) {
            addView(view);
        }
    }

    public abstract View getView();

    public abstract void setData(Object data);

    public void setPosition(int position) {
        this.position = position;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setAdapter(MyBaseRecycleAdapter adapter) {
        this.adapter = adapter;
    }
}
