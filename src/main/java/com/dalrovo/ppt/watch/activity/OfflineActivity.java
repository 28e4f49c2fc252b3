/*
 * Offline notice screen whose only button pops all tracked activities and finishes, leaving the
 * app. The primary stem key is consumed and every key event is logged.
 */
package com.dalrovo.ppt.watch.activity;

import android.view.KeyEvent;
import android.view.View;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.databinding.ActivityOfflineBinding;

public class OfflineActivity extends ITActivity<ActivityOfflineBinding> {

    /**
     * 初始化视图
     */
    @Override
    public void initView(){
        //关闭
        viewBinding.tvGoit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackManager.getInstance().popAllActivity();
               finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(){

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the primary stem button from reaching default handling; other keys
        // go on to super.
        if (keyCode ==KeyEvent.KEYCODE_STEM_PRIMARY){
            YLog.d("KeyEvent","onKeyDown, KEYCODE_STEM_PRIMARY" );
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        YLog.d("KeyEvent","dispatchKeyEvent, " +event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }
}
