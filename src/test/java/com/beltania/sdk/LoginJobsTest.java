/*
 * Walks the SDK login screen through its sign-in routes against the stub server: guest play,
 * e-mail registration, sign-in and recovery, Facebook tie and sign-in, Google sign-in, splash,
 * maintenance and forced update. Each test opens or finds the helper activity, drives its views
 * and dialogs, and delivers it back to the launcher. Afterwards logins holds {status, session}
 * pairs, and the stub server's accounts and sessions can be checked. A status of 1 marks a
 * successful sign-in here, and dialog answers go to the latest shown dialog.
 */
package com.beltania.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Sqlite;
import com.beltania.common.util.Util;
import com.beltania.sdk.widget.IGSplashView;
import com.beltania.stub.sdkserver.SdkServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the SDK's login screen, each result reaching AndroidLauncher.onActivityResult (6254). */
public class LoginJobsTest extends SdkJobTest {
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void press(int button) {
        // Acts on the newest alert dialog only, then lets queued work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Answers the Facebook or Google sign-in the login screen started, as the signed-in test account. */
    private static void signInAnswers(Activity login) {
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    @Test
    public void guestSignsInAndIsSignedInAgainWithTheLastPlatform() {
        String first = playNow();
        // Status 1: the guest sign-in succeeded.
        assertEquals(1, logins.get(0)[0]);
        SdkServer.Account guest = server.sessions.get(first);
        // The guest's device login is a part of the generated device ID.
        assertTrue(Util.generateDeviceID().contains(guest.logins.get("device")));

        IGHelperActivity login = openLogin();
        // Six seconds pass so the automatic sign-in countdown can run out.
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(Duration.ofSeconds(6));
        press(DialogInterface.BUTTON_POSITIVE); // the daily offer to keep progress with Facebook: later
        deliver(launcher, login);
        assertEquals(1, logins.get(1)[0]);
        // The same guest account comes back, and no second account was made.
        assertEquals(guest, server.sessions.get(logins.get(1)[1]));
        assertEquals(1, server.accounts.size());
    }

    @Test
    public void termsGateEmailRegisterSignInRefusalAndRecovery() {
        IGHelperActivity login = openLogin();
        // Cancelling the terms dialog and pressing play now brings the terms back and creates no
        // account.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
        click(login, R.id.ig_sdk_button_playnow);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.agreebtn).isShown());
        assertTrue(server.accounts.isEmpty());

        // With the terms accepted, an e-mail account is registered with matching passwords.
        acceptTerms();
        click(login, R.id.ig_sdk_button_email);
        click(login, R.id.ig_sdk_button_email_register);
        type(login, R.id.ig_sdk_input_register_email, "ann@example.com");
        type(login, R.id.ig_sdk_register_password, "secret7");
        type(login, R.id.ig_sdk_register_password_2, "secret7");
        click(login, R.id.ig_sdk_registar_register);
        deliver(launcher, login);
        SdkServer.Account ann = server.sessions.get(logins.get(0)[1]);
        assertEquals("ann@example.com", ann.logins.get("email"));
        // The server keeps Util.md5 of the password, and the local Sqlite login key holds the
        // e-mail and that same hash.
        assertEquals(Util.md5("secret7"), ann.password);
        assertArrayEquals(new String[] {"ann@example.com", Util.md5("secret7")}, new Sqlite(RuntimeEnvironment.getApplication()).getloginkey());

        // The next start signs in with the stored e-mail account after the countdown.
        login = openLogin();
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(Duration.ofSeconds(6));
        deliver(launcher, login);
        assertEquals(ann, server.sessions.get(logins.get(1)[1]));

        // A third start is used to switch accounts instead.
        login = openLogin();
        press(DialogInterface.BUTTON_POSITIVE); // change login account
        click(login, R.id.ig_sdk_button_email);
        type(login, R.id.ig_sdk_input_email, "ann@example.com");
        type(login, R.id.ig_sdk_input_password, "wrong-password");
        click(login, R.id.ig_sdk_button_email_login);
        // A wrong password keeps the screen open, adds no session beyond the two earlier ones, and
        // shows the invalid e-mail or password message.
        assertFalse(login.isFinishing());
        assertEquals(2, server.sessions.size());
        assertEquals(login.getString(R.string.ig_sdk_text_msg_invalid_email_password), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        click(login, R.id.ig_sdk_button_email_forgot);
        type(login, R.id.ig_sdk_recover_email, "ann@example.com");
        click(login, R.id.ig_sdk_recover_recover);
        // The recovery request reaches the server with the typed address, and the toast names it.
        assertEquals("ann@example.com", server.recoveries.get(0));
        assertEquals(login.getString(R.string.ig_sdk_text_msg_recovery_email_success, "ann@example.com"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestTiesFacebookThenSignsInWithIt() {
        SdkServer.Account guest = server.sessions.get(playNow());
        IGHelperActivity login = openLogin();
        press(DialogInterface.BUTTON_POSITIVE); // change login account
        // A guest sees the Facebook tie button.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ig_sdk_button_facebook_tie).getVisibility());
        click(login, R.id.ig_sdk_button_facebook_tie);
        signInAnswers(login);
        deliver(launcher, login);
        assertEquals(guest, server.sessions.get(logins.get(1)[1]));
        // Tying adds the Facebook token to the guest account rather than making a new one, and the
        // tie flag is cached.
        assertEquals("local-facebook-test-token", guest.logins.get("fb"));
        assertTrue(CacheVariable.getHasTie());

        login = openLogin();
        press(DialogInterface.BUTTON_POSITIVE);
        click(login, R.id.ig_sdk_button_facebook);
        signInAnswers(login);
        deliver(launcher, login);
        // Signing in with Facebook afterwards returns the same guest account.
        assertEquals(1, logins.get(2)[0]);
        assertEquals(guest, server.sessions.get(logins.get(2)[1]));
    }

    @Test
    public void googleSignInReachesTheGame() {
        installPlay();
        // Google sign-in here needs Play installed and a com.google authenticator in the shadow
        // account manager.
        shadowOf(AccountManager.get(launcher)).addAuthenticator("com.google");
        delegate.sdkLogin((status, session, platform) -> logins.add(new Object[] {status, session}));
        shadowOf(launcher).getNextStartedActivityForResult(); // the game's own start, left unanswered
        SDK.startActivityForLogin(launcher, 6254, SDK.LOGIN_PLATFORM.google, true, true, false, 0);
        IGHelperActivity login = helper(launcher, 6254);
        signInAnswers(login);
        deliver(launcher, login);
        assertEquals(1, logins.get(0)[0]);
        // The Google ID token is stored on the account under google.
        assertEquals("local-google-test-id-token", server.sessions.get(logins.get(0)[1]).logins.get("google"));
    }

    @Test
    public void backingOutOfGoogleSignInEndsWithTheCancelledMessage() {
        installPlay();
        shadowOf(AccountManager.get(launcher)).addAuthenticator("com.google");
        SDK.startActivityForLogin(launcher, 6254, SDK.LOGIN_PLATFORM.google, true, true, false, 0);
        IGHelperActivity login = helper(launcher, 6254);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled result with no data ends in the err_3008 message and no session.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(login.getString(R.string.ig_sdk_text_msg_err_3008), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void splashMaintenanceAndForcedUpdateAnswers() {
        for (int i = 0; i < 3; i++) {
            CacheVariable.setLoginCount(); // three earlier starts: the splash shows every third
        }
        IGHelperActivity login = openLogin();
        // After three counted starts the splash dialog is shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IGSplashView);

        // Maintenance is switched on before the splash is dismissed with back.
        server.maintenance = true;
        ShadowDialog.getLatestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        acceptTerms();
        click(login, R.id.ig_sdk_button_playnow);
        // Under maintenance, play now shows the GameImageSlider dialog, keeps the screen open and
        // signs no one in.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof GameImageSlider));
        assertFalse(login.isFinishing());
        assertTrue(logins.isEmpty() && server.sessions.isEmpty());

        // A newer client version is set and the SDK is created again, so the next login opens with
        // the update prompt.
        server.info().addProperty("client_version", 87);
        SDK.onCreateWithContext(RuntimeEnvironment.getApplication());
        idle();
        login = openLogin();
        assertEquals(login.getString(R.string.ig_sdk_text_update_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting the update prompt ends the login with status -3008.
        deliver(launcher, login);
        assertEquals(-3008, logins.get(0)[0]);
    }

    @Test
    public void forcedUpdateStopsADirectDeviceSignIn() {
        server.info().addProperty("client_version", 87); // above the app's versionCode 86
        SDK.onCreateWithContext(RuntimeEnvironment.getApplication());
        idle();
        // Even a direct device sign-in stops at the update prompt and leaves the screen open.
        SDK.startActivityForLogin(launcher, 6254, SDK.LOGIN_PLATFORM.device, true, true, false, 0);
        IGHelperActivity login = helper(launcher, 6254);
        assertEquals(login.getString(R.string.ig_sdk_text_update_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(login.isFinishing());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void cancelledFacebookSignInEndsWithTheCancelledMessage() {
        IGHelperActivity login = openLogin();
        acceptTerms();
        click(login, R.id.ig_sdk_button_facebook);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // Cancelling Facebook shows the err_3008 message and leaves no login or session.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(login.getString(R.string.ig_sdk_text_msg_err_3008), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(login.findViewById(R.id.ig_sdk_button_facebook).isEnabled()); // the loading dialog is gone
        assertTrue(logins.isEmpty() && server.sessions.isEmpty());
    }
}
