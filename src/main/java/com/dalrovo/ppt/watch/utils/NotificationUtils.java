/*
 * Manages one ongoing notification that reopens the app when tapped. createNotificationChannel
 * must run before showOngoingNotification on API 26 and later, because the builder posts to
 * CHANNEL_ID. Showing and cancelling share ONGOING_ID, so a repeated show replaces the existing
 * notification and cancel removes it.
 */
package com.dalrovo.ppt.watch.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.activity.SplashActivity;

/**
 * The ongoing "talk service running" notification shown while the team list is open.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "ptt_ongoing";
    /**
     * Used for both notify and cancel; changing it in one place only would leave a notification
     * that cannot be cancelled.
     */
    private static final int ONGOING_ID = 1001;

    public static void createNotificationChannel(Context context) {
        // Below API 26 channels do not exist and the builder has no channel; calling this again
        // with the same id does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.str_notifTitle), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void showOngoingNotification(Context context) {
        // The channel constructor exists only from API 26, so older devices use the plain builder.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
        PendingIntent pi = PendingIntent.getActivity(context, 0, getGobackIntent(context),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.str_notifTitle))
                .setContentText(context.getString(R.string.str_notifContent))
                .setContentIntent(pi)
                .setOngoing(true)
                .build();
        // setOngoing keeps the user from swiping the notification away, so only
        // cancelOngoingNotification removes it.
        context.getSystemService(NotificationManager.class).notify(ONGOING_ID, notification);
    }

    public static void cancelOngoingNotification(Context context) {
        context.getSystemService(NotificationManager.class).cancel(ONGOING_ID);
    }

    /**
     * The launcher intent: it brings the app's running task to the front, or starts the app.
     */
    public static Intent getGobackIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the intent starts from outside an activity, through the
        // PendingIntent; RESET_TASK_IF_NEEDED with the main and launcher markers matches how the
        // launcher starts the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}
