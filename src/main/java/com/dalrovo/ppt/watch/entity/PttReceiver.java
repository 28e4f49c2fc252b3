/*
 * Declares the broadcast actions that different devices use for PTT key press and release, and
 * collects them into static down and up lists. The receiver logs each action and returns early
 * when the action is empty. containsIgnoreCase matches an action against one of those lists
 * without regard to case.
 */
package com.dalrovo.ppt.watch.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cymero.tlDev.TLLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc ptt 观察者
 *
 */
public class PttReceiver extends BroadcastReceiver {
    private static final String TAG = "PttReceiver#";

    /**
     * Filled once in the static block and never changed afterwards; shared by all instances.
     */
    private static final List<String> sPttKeyDownActionList = new ArrayList<>();
    private static final List<String> sPttKeyUpActionList = new ArrayList<>();

    /**
     * Actions come in down/up pairs per device variant; MEDIA_BUTTON is declared but placed in
     * neither list.
     */
    public static final String PTT_DOWN_NORMAL = "com.android.intent.ptt.down";
    public static final String PTT_UP_NORMAL = "com.android.intent.ptt.up";
    public static final String PTT_DOWN_GR37 = "android.intent.action.ACTION_PTTKEY_DOWN";
    public static final String PTT_UP_GR37 = "android.intent.action.ACTION_PTTKEY_UP";
    public static final String PTT_DOWN_DATANG_T32 = "android.intent.action.PTT.down";
    public static final String PTT_UP_DATANG_T32 = "android.intent.action.PTT.up";
    public static final String PTT_DOWN_SHENNIU_F3 = "com.hebs.action.ACTION_START_PTT";
    public static final String PTT_UP_SHENNIU_F3 = "com.hebs.action.ACTION_STOP_PTT";

    public static final String MEDIA_BUTTON = "android.intent.action.MEDIA_BUTTON";
    public static final String B_KEY_UP = "android.intent.action.B_KEY_UP";
    public static final String B_KEY_DOWN = "android.intent.action.B_KEY_DOWN";

    static {
        // B_KEY_DOWN and B_KEY_UP count as PTT down and up alongside the device-specific actions;
        // list order does not affect matching.
        sPttKeyDownActionList.add(PTT_DOWN_NORMAL);
        sPttKeyDownActionList.add(PTT_DOWN_GR37);
        sPttKeyDownActionList.add(PTT_DOWN_DATANG_T32);
        sPttKeyDownActionList.add(B_KEY_DOWN);
        sPttKeyDownActionList.add(PTT_DOWN_SHENNIU_F3);

        sPttKeyUpActionList.add(B_KEY_UP);
        sPttKeyUpActionList.add(PTT_UP_NORMAL);
        sPttKeyUpActionList.add(PTT_UP_GR37);
        sPttKeyUpActionList.add(PTT_UP_DATANG_T32);
        sPttKeyUpActionList.add(PTT_UP_SHENNIU_F3);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TLLogger.Log().i(TAG, "receiver get action: " + action);

        // A null or empty action stops here after being logged.
        if (TextUtils.isEmpty(action))
            return;
    }

    /**
     * Linear scan that returns false for a null or empty list and for a null or empty action; for
     * example, com.android.intent.PTT.DOWN matches PTT_DOWN_NORMAL.
     */
    private boolean containsIgnoreCase(List<String> newDownListenerDictionary, String action) {
        if (newDownListenerDictionary == null || newDownListenerDictionary.isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(action))
            return false;
        for (String key : newDownListenerDictionary) {
            if (action.equalsIgnoreCase(key))
                return true;
        }
        return false;
    }

}
