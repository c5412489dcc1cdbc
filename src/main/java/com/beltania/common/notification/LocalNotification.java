/*
 * Turns an alarm broadcast into a system notification: the extras give the title, the body, the
 * time shown and an id, and the id's hash code becomes the notification id, so a later alarm with
 * the same id replaces the earlier notification.
 */
package com.beltania.common.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Posts a scheduled local notification when its alarm goes off. The alarm's intent carries the
 * extras TITLE_KEY, ID_KEY, TIMESTAMP_KEY and BODY_KEY.
 */
public class LocalNotification extends BroadcastReceiver {
    public static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("ID_KEY");
        Log.v("notification", "Show notification : " + id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        // Android 8.0 and later need the channel to exist before the builder that names it posts,
        // so it is created on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("TITLE_KEY"))
                .setContentText(intent.getStringExtra("BODY_KEY"))
                .setAutoCancel(true);
        // TIMESTAMP_KEY is a string of milliseconds; without it the builder keeps its default
        // time.
        String timestamp = intent.getStringExtra("TIMESTAMP_KEY");
        if (timestamp != null) {
            builder.setWhen(Long.parseLong(timestamp));
        }
        // An intent without ID_KEY posts under id 0.
        manager.notify(id == null ? 0 : id.hashCode(), builder.build());
    }
}
