/*
 * Runs the setup of every subclass fragment in a fixed order: the binding is created in
 * onCreateView, then initView and initData run in onViewCreated, and onFragmentFirstVisible runs
 * once in onResume. Subclasses can count on initView having run before initData.
 */
package com.dalrovo.ppt.watch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.fenvira.androidlib.util.ViewBindingUtil;

/**
 * Fragment whose view is the binding T of its direct generic superclass. initView and initData run
 * once per created view, onFragmentFirstVisible on the first resume.
 */
public abstract class BaseFragment<T extends ViewBinding> extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected T viewBinding;
    /**
     * Kept on the fragment, not the view, so a recreated view does not fire onFragmentFirstVisible
     * again.
     */
    private boolean firstVisible = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewBinding = ViewBindingUtil.initViewBinding(requireContext(), this);
        // A null binding returns no view, and then the fragment never calls onViewCreated, so
        // initView and initData are skipped.
        return viewBinding == null ? null : viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs again each time the view is recreated, so subclass setup must tolerate repeat
        // calls.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the callback, so even a callback that throws is not called a
        // second time.
        if (firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        }
    }

    protected abstract void onFragmentFirstVisible();

    protected abstract void initView();

    protected abstract void initData();
}
