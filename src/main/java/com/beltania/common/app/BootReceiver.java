/*
 * After the device finishes booting, reads the saved notifications from the Sqlite store and sets
 * a one-shot RTC alarm for each, whose broadcast goes to LocalNotification with the title, id,
 * time and body as extras; the stored rows are cleared once the loop has scheduled them all.
 */
package com.beltania.common.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beltania.common.notification.LocalNotification;
import com.beltania.common.util.Sqlite;

import java.util.List;
import java.util.Map;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("notification", "Device boot up");
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            //fetch data from database and set repeating alarms
            Sqlite db = new Sqlite(context);
            List<Map<String,String>> notificationList = db.getNotifications();

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent nPendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            nPendingIntent.cancel();

            for (Map notification : notificationList) {
                Log.v("notification","Reschedule notification : " + notification.get("reqCode"));
                Intent serviceIntent = new Intent(context, LocalNotification.class);
                serviceIntent.putExtra("TITLE_KEY",(String)notification.get("title"));
                serviceIntent.putExtra("ID_KEY",(String)notification.get("reqCode"));
                serviceIntent.putExtra("TIMESTAMP_KEY",(String)notification.get("scheduleTime"));
                serviceIntent.putExtra("BODY_KEY",(String)notification.get("message"));
                // Every PendingIntent here uses request code 0, so the per-notification action is
                // what keeps them distinct; with equal intents each alarm would replace the
                // previous one.
                serviceIntent.setAction((String)notification.get("reqCode"));
                PendingIntent pendNotifyIntent = PendingIntent.getBroadcast(context, 0, serviceIntent,PendingIntent.FLAG_IMMUTABLE);
                // scheduleTime is read as wall-clock milliseconds since the epoch, as RTC expects;
                // a non-numeric value throws NumberFormatException and stops the remaining rows.
                alarmManager.set(AlarmManager.RTC,Long.valueOf((String)notification.get("scheduleTime")) , pendNotifyIntent);
            }
            // Clearing runs only after the loop finishes, so if it throws part way, the rows stay
            // in the store.
            db.clearNotification();
        }
    }
}
