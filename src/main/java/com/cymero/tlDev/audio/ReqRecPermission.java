/*
 * Starts a recording on a background thread, waits about one second and stops it; an interrupt
 * only cuts the wait short.
 */
package com.cymero.tlDev.audio;

import com.cymero.sdk.entity.TLLogger;

public class ReqRecPermission extends Thread {
    public static final String TAG = "rec.permission";

    @Override
    public void run() {
        EncRecorder rec = new EncRecorder();

        rec.startRecord(false);
        try {
            sleep(1000);
        } catch (InterruptedException e) {
        }
        rec.stopRecord(0,0,"",0);
        TLLogger.Log().i(TAG,"recorder permission req thread stopped.");
    }
}
