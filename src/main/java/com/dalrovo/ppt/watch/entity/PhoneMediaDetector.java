/*
 * Turns headset-plug and ringer broadcasts into handler messages. A plug event sends
 * MC_EARPHONEPLUGIN with arg2 0 or 1 for unplug or plug. Every other action is treated as a ringer
 * change: it reads AudioManager and sends MC_UNDISTURBED with arg2 1 for silent or vibrate,
 * otherwise 0.
 */
package com.dalrovo.ppt.watch.entity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * @desc 手机耳机、静音状态监听，以便ui做出适宜的显示
 *
 */
public class PhoneMediaDetector extends BroadcastReceiver {
    public static final String TAG = "PHONEMEDIA.DETECTOR";
    private Handler mHandler;

    public PhoneMediaDetector(Handler controllerHandler) {
        this.mHandler = controllerHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Requires a non-null action, since equals is called on it directly.
        if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
            if (intent.hasExtra("state")) {
                // A state other than 0 or 1, or a missing state extra, sends nothing.
                if (intent.getIntExtra("state", 0) == 0) {
                    Message m = mHandler.obtainMessage(MsgCode.MC_EARPHONEPLUGIN);
                    m.arg2 = 0;
                    m.sendToTarget();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    Message m = mHandler.obtainMessage(MsgCode.MC_EARPHONEPLUGIN);
                    m.arg2 = 1;
                    m.sendToTarget();
                }
            }
        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Service.AUDIO_SERVICE);
            // Reads the current mode instead of intent extras, so repeated broadcasts just resend
            // the same value.
            int ringerMode = audioManager.getRingerMode();
            if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
                Message m = mHandler.obtainMessage(MsgCode.MC_UNDISTURBED);
                m.arg2 = 1;
                m.sendToTarget();
            } else {
                Message m = mHandler.obtainMessage(MsgCode.MC_UNDISTURBED);
                m.arg2 = 0;
                m.sendToTarget();
            }
        }
    }

}
