/*
 * Sign-out confirmation screen. Close only finishes; confirm signs out according to the checkbox,
 * which starts checked, then after 200 ms pops all tracked activities. When unchecked it calls
 * tlLogOut with the serial and sets "show_protocol" true and "convention_showed" false, so the
 * next login opens the convention screen again; when checked it only calls the account API logout.
 * The primary stem key is consumed.
 */
package com.dalrovo.ppt.watch.activity;

import android.view.KeyEvent;
import android.view.View;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.databinding.ActivityLoginoutBinding;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DeviceUtils;
import com.dalrovo.ppt.watch.utils.SPUtils;
import com.evnelix.api.EvneLixManager;

public class LoginOutActivity extends ITActivity<ActivityLoginoutBinding> {

    /**
     * 初始化视图
     */
    @Override
    public void initView(){
        viewBinding.checkbox.setChecked(true);
        //关闭
        viewBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //退出
        viewBinding.ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the unchecked case resets the stored flags; the checked case leaves them as
                // they are.
                if(!viewBinding.checkbox.isChecked()){
                    UserManager.getInstance().tlLogOut(DeviceUtils.getSerialNumber(getContext()));
                    SPUtils.getInstance(getContext()).putBoolean("show_protocol",true);
                    SPUtils.getInstance(getContext()).putBoolean("convention_showed",false);
                }else{
                    EvneLixManager.getInstance().getAccountApi().logout();
                }
                // The screens close 200 ms after the logout call is made, not right away.
                viewBinding.ivOk.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityStackManager.getInstance().popAllActivity();
                        finish();
                    }
                },200);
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
        // Returning true consumes the primary stem button so it gets no default handling; every
        // other key falls through.
        if (keyCode ==KeyEvent.KEYCODE_STEM_PRIMARY){
            YLog.d("KeyEvent","onKeyDown, KEYCODE_STEM_PRIMARY" );
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs each key code, then dispatches as usual.
        YLog.d("KeyEvent","dispatchKeyEvent, " +event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }
}
