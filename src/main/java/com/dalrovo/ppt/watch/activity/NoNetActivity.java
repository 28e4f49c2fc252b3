/*
 * Both lifecycle hooks are empty, so the screen only shows its layout. It wires no views and loads
 * no data.
 */
package com.dalrovo.ppt.watch.activity;

import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.databinding.ActivityNonetBinding;

/**
 * "No network" notice (singleTop). TeamListActivity opens it after a failed check and finishes it
 * when the network is back.
 */
public class NoNetActivity extends ITActivity<ActivityNonetBinding> {

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
