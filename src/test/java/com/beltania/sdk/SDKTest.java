/*
 * Exercises SDK directly, without the game, after SDK.onCreateWithContext has run on the
 * Robolectric application before each test. One test asks SDK to start the login helper, then
 * checks the request code and that the login form, its three sign-in buttons and the terms
 * checkbox are shown. The other schedules a notification and checks both the row kept in Sqlite
 * and the alarm set for LocalNotification with its title and body extras.
 */
package com.beltania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.beltania.common.notification.LocalNotification;
import com.beltania.common.util.Sqlite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Map;

@RunWith(SdkTestRunner.class)
public class SDKTest {
    private Application app;

    /**
     * JUnit runs this before each test, so SDK is set up on the application anew every time.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SDK.onCreateWithContext(app);
    }

    @Test
    public void loginHelperShowsTheLoginLayout() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code given here comes back unchanged on the captured intent-for-result, and
        // that intent is what builds the helper below.
        SDK.startActivityForLogin(game, 6254, SDK.LOGIN_PLATFORM.all, true, true, false, 0L);

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(6254, started.requestCode);
        // Building the helper from the captured intent gives it the same extras SDK put on the
        // intent.
        IGHelperActivity helper = Robolectric.buildActivity(IGHelperActivity.class, started.intent).setup().get();

        assertEquals(View.VISIBLE, helper.findViewById(R.id.ig_sdk_login_form).getVisibility());
        for (int id : new int[] {R.id.ig_sdk_button_playnow, R.id.ig_sdk_button_facebook, R.id.ig_sdk_button_email}) {
            assertEquals(View.VISIBLE, helper.findViewById(id).getVisibility());
        }
        assertTrue(helper.findViewById(R.id.ig_sdk_tos_checkbox) instanceof CheckBox);
    }

    @Test
    public void scheduledNotificationIsStoredAndSetForLocalNotification() {
        // A fixed absolute time in milliseconds, so the stored scheduleTime can be compared as its
        // decimal string.
        long at = 1893456000000L;
        SDK.scheduleNotification(app, at, "7", "Fever time", "It starts now", "7", true);

        // A new Sqlite over the same application reads what scheduleNotification wrote, so the row
        // is kept beyond the call itself.
        List<Map<String, String>> stored = new Sqlite(app).getNotifications();
        assertEquals(1, stored.size());
        assertEquals("7", stored.get(0).get("reqCode"));
        assertEquals(String.valueOf(at), stored.get(0).get("scheduleTime"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // The saved intent of the alarm's PendingIntent is what the alarm will deliver when it
        // fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotification.class.getName(), fired.getComponent().getClassName());
        assertEquals("Fever time", fired.getStringExtra("TITLE_KEY"));
        assertEquals("It starts now", fired.getStringExtra("BODY_KEY"));
    }
}
