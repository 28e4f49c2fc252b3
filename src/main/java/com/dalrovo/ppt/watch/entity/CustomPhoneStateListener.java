/*
 * Turns telephony call-state changes into MC_PHONEBUSY messages on the given handler. arg2 is 0
 * when idle and 1 when off-hook or ringing, and arg1 is always 0. Any other state is only logged.
 */
package com.dalrovo.ppt.watch.entity;

import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cymero.sdk.entity.TLLogger;

/**
 * @desc 电话消息侦听器
 *
 */
public class CustomPhoneStateListener extends PhoneStateListener {
    public static final String TAG = "PhoneState.listener";
    Handler controllerHandler;

    /**
     * The handler must be non-null, because it is used on every call-state change.
     */
    public CustomPhoneStateListener(Handler handler) {
        controllerHandler = handler;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE://挂机
                Message msg = controllerHandler.obtainMessage(MsgCode.MC_PHONEBUSY, 0, 0);
                controllerHandler.sendMessage(msg);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK://摘机
                // Off-hook and ringing both send arg2 1, so receivers cannot tell them apart.
                msg = controllerHandler.obtainMessage(MsgCode.MC_PHONEBUSY, 0, 1);
                controllerHandler.sendMessage(msg);
                break;
            case TelephonyManager.CALL_STATE_RINGING://响铃
                msg = controllerHandler.obtainMessage(MsgCode.MC_PHONEBUSY, 0, 1);
                controllerHandler.sendMessage(msg);
                break;
            default:
                TLLogger.Log().i(TAG, "unprocess message for phone listener: ====" + state);
                break;
        }
    }
}
