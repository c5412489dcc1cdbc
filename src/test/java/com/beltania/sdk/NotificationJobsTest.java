/*
 * Drives the local-notification calls of KLPokerAndroidDelegate through Robolectric's alarm and
 * notification managers. The first test schedules two reminders, fires one alarm by hand and
 * checks the notification it posts, then clears alarms by id and then all at once. It also cancels
 * an alarm and expects the boot broadcast to set it again at the same time. The second test sends
 * the install-referrer broadcast and checks the repeated reminder, the analytics event and that
 * one id clears every alarm. Each step that posts work is followed by idle() so the main looper
 * runs it before the shadows are read.
 */
package com.beltania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local notifications: schedule, deliver, clear one and all, set again after a reboot; the install reminder. */
public class NotificationJobsTest extends SdkJobTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Called again after every step rather than kept in a variable, so each assertion sees the
     * alarms as they stand at that moment.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void remindersAreDeliveredClearedAndSetAgainAfterReboot() throws Exception {
        // An hour ahead, so the alarm is still pending; this exact trigger time is later used to
        // pick the alarm out of the two.
        long at = System.currentTimeMillis() + 3600000;
        delegate.sdkSchedulePushNotification(at, "Fever time", "It starts now", "7", true);
        delegate.sdkSchedulePushNotification(60000, "Come back", "Your chips wait", "3", false);
        idle();
        assertEquals(2, alarms().size());

        // Picks the alarm by trigger time rather than by list position; sending its PendingIntent
        // plays the alarm going off.
        alarms().stream().filter(alarm -> alarm.getTriggerAtMs() == at).findFirst().get().operation.send();
        idle();
        // get(0) works because no other notification has been posted in this test.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Fever time", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("It starts now", shown.extras.getString(Notification.EXTRA_TEXT));

        // Clearing by id removes only the matching alarm, so of the two ("7" and "3") one is left;
        // the no-argument form then removes the rest.
        delegate.sdkClearNotification("7");
        idle();
        assertEquals(1, alarms().size());
        delegate.sdkClearNotification();
        idle();
        assertTrue(alarms().isEmpty());

        delegate.sdkSchedulePushNotification(at, "Fever time", "It starts now", "7", true);
        idle();
        alarmManager.cancel(alarms().get(0).operation); // a reboot drops the alarms
        // After the cancel no alarm is pending, so the alarm found afterwards must come from the
        // boot handling, set at the same absolute time.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(at, alarms().get(0).getTriggerAtMs());
    }

    @Test
    public void installReferrerSetsTheRepeatedReminder() {
        // before bounds the earliest trigger; the upper bound is read after idle(), so the check
        // allows for the time the broadcast took: before + 600 <= at <= now + 600.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        idle();
        long at = alarms().get(0).getTriggerAtMs();
        assertTrue(at >= before + 600 && at <= System.currentTimeMillis() + 600);
        assertEquals("Your table is waiting", shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("TITLE_KEY"));
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(event -> event.getKey().equals("INSTALL_LOGIN_FAIL_NOTIFICATION")));
        assertEquals(5, alarms().size()); // the reminder and its follow-ups, 15 s apart
        // Five alarms 15000 ms apart put the fifth (index 4) at 4 × 15000 = 60000 ms after the
        // first.
        assertEquals(at + 4 * 15000, alarms().get(4).getTriggerAtMs());
        // Clearing "210" leaves the list empty, so the reminder and all four follow-ups go with
        // that one id.
        delegate.sdkClearNotification("210");
        idle();
        assertTrue(alarms().isEmpty());
    }
}
