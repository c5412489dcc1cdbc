/*
 * On the Play Store install-referrer broadcast, schedules a local notification whose title,
 * message, delay and repeat interval come from string resources with built-in defaults, then logs
 * a Firebase event. Nothing is scheduled or logged if the title or message resource is empty.
 */
package com.beltania.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltania.common.util.Console;
import com.beltania.common.util.Res;

public class InstallTrackerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action is ignored.
        if(intent.getAction() == null){
        }
        else if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
            String title = Res.getString("notification_title","");
            String message = Res.getString("notification_message","");
            // The repeat flag is read but is not among the arguments passed to
            // scheduleNotification.
            Boolean repeat = Res.getBoolean("notification_repeat",false);

            // The delay is in milliseconds from now: with the default "600", the notification is
            // due 600 ms after the broadcast. A non-numeric resource makes parseLong throw
            // NumberFormatException.
            Long duration = System.currentTimeMillis()+Long.parseLong(Res.getString("notification_duration","600"));
            Long repeatDuration = Long.parseLong(Res.getString("notification_repeat_duration","15000"));


            // The log line comes before the empty check, so it is written even when nothing is
            // scheduled.
            Console.e("start notification - " + title + " "+ message +" "+duration);

            if(title.equals("") || message.equals("")) return;

            // duration is already a moment, so the time-stamp flag is true.
            SDK.scheduleNotification(context, duration, "210", title, message, "Install", true, repeatDuration,5);
            // Logged only after a notification has been scheduled, with a fixed version string
            // attached.
            Bundle bundle = new Bundle();
            bundle.putString("version", "v4.2");
            FirebaseHelper.firebaseEventLog("INSTALL_LOGIN_FAIL_NOTIFICATION", bundle);
        }
    }

}
