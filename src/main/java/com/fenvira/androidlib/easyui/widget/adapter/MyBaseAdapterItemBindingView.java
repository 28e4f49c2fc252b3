/*
 * Item view backed by a view binding of type T, which initPage builds from the context and this
 * view and getView exposes through its root.
 */
package com.fenvira.androidlib.easyui.widget.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.fenvira.androidlib.util.ViewBindingUtil;

public abstract class MyBaseAdapterItemBindingView<T extends ViewBinding> extends MyBaseAdapterItemView {
    public T viewBinding;

    public MyBaseAdapterItemBindingView(Context context) {
        super(context);
    }

    @Override
    public void initPage(Context context) {
        viewBinding = (T) ViewBindingUtil.initViewBinding(context, this);
    }

    @Override
    public View getView() {
        // Returns null until initPage has assigned the binding.
        if (viewBinding != null)
            return viewBinding.getRoot();
        return null;
    }
}
