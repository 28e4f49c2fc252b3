/*
 * Logs a message when a media-button broadcast carries a key-down event for the power key; nothing
 * else is done with the event. registerReceiver and unregisterReceiver pass this same instance to
 * the Context, so a receiver registered on one Context must be unregistered on that same Context.
 */
package com.dalrovo.ppt.watch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.ain.utils.YLog;

public class PowerButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Key-up events and intents without a KeyEvent extra are ignored, so only the press
            // itself is logged.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = keyEvent.getKeyCode();

                if (keyCode == KeyEvent.KEYCODE_POWER) {

                    YLog.d("KEYCODE_POWER");

                }
            }
        }
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }

}
