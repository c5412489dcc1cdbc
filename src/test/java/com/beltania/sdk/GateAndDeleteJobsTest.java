/*
 * Drives the SDK's login gates and account deletion through the shared fixture: delegate, launcher
 * activity, stub server and the logins list. A test starts a login, then hands each helper
 * activity the launcher opened back to it with deliver, which moves the flow to its next step.
 * Deletion results are recorded in deletes in call order.
 */
package com.beltania.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.beltania.common.util.CacheVariable;
import com.valsanex.klpoker.CSS.util.CSSUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The permission prompt and the age gate before login (6000, 6666, 6868); deleting the account. */
public class GateAndDeleteJobsTest extends SdkJobTest {
    private final List<Boolean> deletes = new ArrayList<>();

    private void startLogin() {
        // Each login result is stored as {status, session}; the platform is dropped.
        delegate.sdkLogin((status, session, platform) -> logins.add(new Object[] {status, session}));
        idle();
    }

    private void answerAge(int button) {
        // Acts on whichever alert dialog was shown last, so the age dialog must be the newest one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        deliver(launcher, helper(launcher, 6666));
    }

    @Test
    public void firstRunAsksPermissionsThenAgeThenOpensLogin() {
        startLogin();
        // Delivering the 6000 helper leads the launcher to request permissions.
        deliver(launcher, helper(launcher, 6000));
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        // Request code 6263 with exactly these two permissions, in this order.
        assertEquals(6263, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // The grant is made in the shadow application and also reported to the launcher's callback
        // with the same code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        launcher.onRequestPermissionsResult(6263, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        answerAge(DialogInterface.BUTTON_POSITIVE);
        // The login screen is only looked up, not delivered, so no login result reaches the
        // callback.
        helper(launcher, 6254);
        assertTrue(logins.isEmpty());
    }

    @Test
    public void underAgePlayerIsLockedOut() {
        CSSUtil.hasShownPermission(); // the first run's prompt is over
        startLogin();
        answerAge(DialogInterface.BUTTON_NEGATIVE);
        // A negative answer ends the login with status -1.
        assertEquals(-1, logins.get(0)[0]);

        startLogin();
        // A later start is refused again with -1 once the 6868 helper is delivered.
        deliver(launcher, helper(launcher, 6868));
        assertEquals(-1, logins.get(1)[0]);
    }

    @Test
    public void deleteAccountReachesTheGameAndIsRefusedWithoutASession() {
        String session = playNow();
        delegate.sdkDeleteAccount(deletes::add);
        deliver(launcher, helper(launcher, 98));
        // One call gives one true result.
        assertEquals(List.of(true), deletes);
        // The stub server drops both the account and its session, and the cached last token is
        // cleared.
        assertTrue(server.accounts.isEmpty() && !server.sessions.containsKey(session));
        assertEquals(null, CacheVariable.getLastToken());

        // With no session left, a second delete reports false.
        delegate.sdkDeleteAccount(deletes::add);
        deliver(launcher, helper(launcher, 98));
        assertEquals(List.of(true, false), deletes);
    }
}
