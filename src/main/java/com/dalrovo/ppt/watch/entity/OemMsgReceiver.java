/*
 * Receives broadcasts that carry account setup and network-mode results. For com.cymero.set.s1 it
 * saves enterprise, user name and an MD5-hashed password through RegisterUser. It does so only
 * when the epass extra equals registerUser.getOperator() and all three fields are present. For
 * unipro.netmode.ret it forwards the index extra to UserManager's onPhoneNetModeChanged.
 */
package com.dalrovo.ppt.watch.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cymero.sdk.API;
import com.cymero.sdk.entity.TLLogger;
import com.dalrovo.ppt.watch.logic.RegisterUser;
import com.dalrovo.ppt.watch.logic.UserManager;

/**
 * @desc 接收与OEM相关的广播通讯
 *
 */
public class OemMsgReceiver extends BroadcastReceiver {

    private RegisterUser registerUser;

    public OemMsgReceiver(RegisterUser ru) {
        this.registerUser = ru;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TLLogger.Log().i("oem", "received action: " + action);

        // The null check guards each equals call; an intent without an action is only logged.
        if (action != null && action.equals("com.cymero.set.s1")) {
            String ph = intent.getStringExtra("epass");
            // A missing or mismatched epass leaves the account data untouched.
            if (ph != null && ph.equals(registerUser.getOperator())) {
                String eps = intent.getStringExtra("enterp"),
                        unm = intent.getStringExtra("uname"),
                        pwd = intent.getStringExtra("upass");
                if (eps != null && unm != null && pwd != null) {
                    TLLogger.Log().i("regu", "save account " + eps + " " + unm);
                    // The password is passed on after hashing with API.md5, and the status is
                    // always online.
                    registerUser.saveUserInfo(eps, unm, API.md5(pwd), "online");
                }
            }
        } else if (action != null && action.equals("com.cymero.set.g1")) {
            String tp = intent.getStringExtra("type");
            if (tp != null) {
                if (tp.equals("uname")) {

                }
            }
        } else if (action != null && action.equals("unipro.netmode.ret")) {
            // -1 is forwarded when the extra is missing.
            int index = intent.getIntExtra("index", -1);
            TLLogger.Log().i("oem.recer", "net mode set: " + index);
            UserManager.getInstance().onPhoneNetModeChanged(index);
        }
    }

}
