/*
 * Repeats runnable on this Handler's Looper thread. start sets isRunning and posts a message with
 * what set to id after delayMillis. Each handled message runs runnable and posts the next one,
 * until stop is called.
 */
package com.fenvira.androidlib.util;

import android.os.Handler;
import android.os.Message;

public class TimerHandler extends Handler {
    private Runnable runnable;
    private long delayMillis;
    private int id;
    private boolean isRunning;

    public TimerHandler(Runnable runnable, long delayMillis, int id) {
        this.runnable = runnable;
        this.delayMillis = delayMillis;
        this.id = id;
    }

    public void setDelay(long delay) {
        delayMillis = delay;
    }

    @Override
    public void handleMessage(Message msg) {
        runnable.run();
        scheduleNext();
    }

    public void stop() {
        removeMessages(id);
        isRunning = false;
    }

    public void scheduleNext() {
        // Removing first keeps one pending message per id, so repeated start calls don't speed up.
        // Calling stop inside runnable prevents the repost.
        removeMessages(id);
        if (isRunning) {
            sendMessageDelayed(obtainMessage(id), delayMillis);
        }
    }
    public void start() {
        isRunning = true;
        scheduleNext();
    }

    public void setRunnable(Runnable runnable){
        this.runnable=runnable;
    }
}
