/*
 * Keeps a curved text view showing the current hour and minute while its lifecycle is resumed. The
 * constructor registers the helper as an observer; Lifecycle replays past states to a new
 * observer, so a screen that is already resumed gets onResume at once. onResume writes the time
 * and schedules the next write on the main-thread handler just past the next whole minute. onPause
 * cancels that, and onDestroy unregisters the helper.
 */
package com.dalrovo.ppt.watch.widget;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.wear.widget.CurvedTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the time (HH:mm) on a screen's curved title while the screen is resumed, refreshed at each
 * minute change.
 */
public class TimeUpdaterHelper implements DefaultLifecycleObserver {
    private final CurvedTextView tvTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            tvTime.setText(format.format(new Date(now)));
            // The delay runs up to the next minute boundary: when now % 60000 is 45000, the next
            // run is 15000 ms later, so the text changes when the clock minute does.
            handler.postDelayed(this, 60000 - now % 60000);
        }
    };

    public TimeUpdaterHelper(Lifecycle lifecycle, CurvedTextView tvTime) {
        this.tvTime = tvTime;
        lifecycle.addObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Clearing first keeps a repeated resume from starting a second chain of updates.
        handler.removeCallbacks(update);
        update.run();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        handler.removeCallbacks(update);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }
}
