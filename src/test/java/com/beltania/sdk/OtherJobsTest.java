/*
 * Checks the remaining calls the game makes into its Android side against what Robolectric
 * records. These cover ads and the requests they send the game server, and the dialogs and
 * activities opened for help, rating, invites and sharing. They also cover the contact-us screens,
 * an app-link launch whose campaign is reported at sign-in, the messaging token, analytics,
 * language, small queries, the screenshot flow and text rendering. Every test builds on the
 * launcher, delegate and sent-request list that SdkJobTest sets up, and calls idle() wherever an
 * effect is posted to the main looper.
 */
package com.beltania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.utils.Align;
import com.beltania.common.util.CacheVariable;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.cas.model.request.RequestResetAdCountdown;
import com.beltania.sdk.widget.IGSplashView;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valsanex.klpoker.asset.loaders.CustomTextTextureLoader;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Ads, the pages and apps the game opens, contact us, the deep link, FCM, analytics and the small queries. */
public class OtherJobsTest extends SdkJobTest {
    /** The address of the activity started last. */
    private static String nextStarted(Activity activity) {
        // Takes the next intent from the shadow's queue, so successive calls return activities in
        // the order they were started; if nothing was started the intent is null and this throws,
        // failing the test.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void adsShowAndReportToTheGameServer() {
        delegate.sdkInitAds();
        delegate.sdkIsRewardAdsReady(); // the answer comes from the UI thread, so the next call has it
        idle();
        assertTrue(delegate.sdkIsRewardAdsReady());
        delegate.sdkShowIntertitial();
        idle();
        assertTrue(sent.get(0) instanceof RequestResetAdCountdown);

        // With the reward callback set to null, showing a reward ad still sends two
        // RequestAdsReward requests, INIT and then SUCCESS, right after the countdown reset at
        // index 0.
        delegate.sdkRewardAdsCallBack(null);
        delegate.sdkShowRewardAds();
        idle();
        assertEquals("INIT", ((RequestAdsReward) sent.get(1)).getRequestAdState());
        assertEquals("SUCCESS", ((RequestAdsReward) sent.get(2)).getRequestAdState());
    }

    @Test
    public void gameOpensWebViewSliderHelpRateInviteAndShare() {
        // The address is read from CacheVariable rather than written here, so the test follows
        // whatever the SDK stored during start-up.
        String help = CacheVariable.getString(CacheVariable.KEY_HELP_URL, null);
        delegate.sdkWebviewCall(help);
        idle();
        // The page opens in an IGSplashView dialog; shownWebView reaches its WebView by walking
        // that dialog's view tree.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IGSplashView);
        assertEquals(help, shadowOf(shownWebView()).getLastLoadedUrl());
        delegate.sdkShowMoreGames();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameImageSlider);

        // Each nextStarted call consumes one started activity, so these checks must follow the
        // calls in the same order.
        delegate.sdkCallToHelpPage();
        idle();
        assertEquals("fb://mediaset/oa.1000000000000000", nextStarted(launcher));
        delegate.sdkRateNow(0);
        idle();
        assertEquals("market://details?id=com.valsanex.css.android", nextStarted(launcher));
        delegate.sdkGameInvite();
        idle();
        // The invite is wrapped in a chooser, so the shared text sits in the inner intent stored
        // under EXTRA_INTENT.
        Intent invite = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://site.example/games/lucky13", invite.getStringExtra(Intent.EXTRA_TEXT));

        delegate.share(); // asks for storage first
        // Without the storage permission, share only requests it (request code 0) and starts
        // nothing, so the next started activity below is the chooser from the second call.
        assertEquals(0, shadowOf(launcher).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        delegate.share();
        Intent image = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/mypixmap.jpg"));
    }

    @Test
    public void contactUsFromTheLoginScreenAndInGame() {
        // openLogin marks the permission prompt seen and the age verified, so the terms dialog is
        // the latest dialog when acceptTerms looks for it.
        IGHelperActivity login = openLogin();
        acceptTerms();
        // click idles the looper after each tap, so the activity a button starts is queued before
        // nextStarted reads it.
        click(login, R.id.ig_sdk_button_contact_us);
        click(login, R.id.ig_sdk_button_contact_email);
        assertEquals("mailto:support@klpoker.localhost", nextStarted(login));
        click(login, R.id.ig_sdk_button_messenger);
        assertEquals("https://m.me/klpoker.support", nextStarted(login));

        // InGameContactUs is built on its own, so the activities it starts are read from its own
        // shadow, not the launcher's.
        InGameContactUs inGame = Robolectric.buildActivity(InGameContactUs.class).setup().get();
        click(inGame, R.id.ig_sdk_button_fanPage_ingame);
        assertEquals("https://www.facebook.com/klpoker.support", nextStarted(inGame));
        click(inGame, R.id.ig_sdk_button_contact_email_ingame);
        assertEquals("mailto:support@klpoker.localhost", nextStarted(inGame));
        // The result extra defaults to false here, so a missing "result" extra fails the check
        // just as a false one would.
        click(inGame, R.id.ig_sdk_button_cancel_layout);
        assertTrue(inGame.isFinishing() && shadowOf(inGame).getResultIntent().getBooleanExtra("result", false));
    }

    @Test
    public void deepLinkFcmAnalyticsLanguageAndQueries() {
        Bundle appLink = new Bundle();
        // The query word of the target URL, spring, is the campaign that the sign-in later reports
        // as the FB_DeepLink_spring event.
        appLink.putString("target_url", "https://klpoker.example/open?spring");
        Robolectric.buildActivity(IGFBDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.valsanex.css.android://open"))
                .putExtra("al_applink_data", appLink)).setup();
        playNow(); // a new player: the sign-in reports the link's campaign
        assertTrue(AppEventsLogger.events.stream().anyMatch(event -> event.getKey().equals("FB_DeepLink_spring")));

        // A new token from the messaging service is handed to AppsFlyer as its uninstall token.
        Robolectric.buildService(FirebaseMessagingManager.class).create().get().onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", AppsFlyerLib.getInstance().uninstallToken);

        // The value 7 goes in as an integer and is read back from the event bundle as the string
        // "7", so parameters reach Firebase as strings.
        delegate.sdkFirebaseCall(Map.of("level", 7), "level_up");
        delegate.sdkAppsFlyerCall("af_level", Map.of("level", 7));
        delegate.sdkSetLanguage("tw");
        idle();
        // The last entry is read because earlier steps in the test can record events too.
        Map.Entry<String, Bundle> event = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1);
        assertEquals("level_up", event.getKey());
        assertEquals("7", event.getValue().getString("level"));
        assertEquals("af_level", AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1).getKey());
        assertEquals("tw", CacheVariable.getLanguage());
        assertTrue(delegate.sdkIsFBApproved());
        assertEquals("1.5.1", delegate.getVersionName());

        delegate.sdkScreenShot();
        idle();
        // The screenshot starts an IGHelperActivity from the launcher; built from that intent, the
        // helper in turn starts an activity for result with request code 99090.
        IGHelperActivity shot = Robolectric.buildActivity(IGHelperActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals(99090, shadowOf(shot).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void ellipsisTextLowerThanOneLineStillRenders() {
        CustomTextTextureLoader.CustomTextParameter text = new CustomTextTextureLoader.CustomTextParameter(
                "Tournament starts soon", 24, 0xffffffff, false, 0, 0, 4, 60, true, Align.left);
        // The decoded width must equal the 60 passed among the positional arguments; bytes
        // BitmapFactory cannot decode would give null and fail on getWidth.
        byte[] png = delegate.createFont(text);
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(60, image.getWidth());
    }
}
