package com.beltania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.beltania.game.cas.model.Player;
import com.beltania.game.common.client.messaging.MessagingChannelSocketIO;
import com.beltania.game.common.model.base.Request;
import com.beltania.stub.sdkserver.SdkServer;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.android.AndroidLauncher;
import com.valsanex.klpoker.android.KLPokerAndroidDelegate;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The game's Android side as AndroidLauncher.onCreate joins it, short of libGDX's surface (EGL):
 * the launcher activity, SDK.onCreateWithContext, KLPokerAndroidDelegate and KLPoker with a player
 * and a messaging channel that keeps what it is sent. The SDK talks to its stand-in server; HTTP calls run at once and
 * their answers arrive when the main looper idles.
 */
@RunWith(SdkTestRunner.class)
public abstract class SdkJobTest {
    /** CSSUtil keeps the preferences of the first test for the whole run; each test clears them. */
    private static SharedPreferences gamePrefs;

    protected SdkServer server;
    protected AndroidLauncher launcher;
    protected KLPokerAndroidDelegate delegate;
    /** The requests the game sent its server. */
    protected final List<Request> sent = new ArrayList<>();
    /** What reached the game's login callback: {status, session}. */
    protected final List<Object[]> logins = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new SdkServer(SdkServer.DEFAULT_PORT);
        server.start();
        if (gamePrefs == null) {
            gamePrefs = RuntimeEnvironment.getApplication().getSharedPreferences("klpoker", 0);
        }
        gamePrefs.edit().clear().commit();
        Gdx.app = mock(com.badlogic.gdx.Application.class);
        when(Gdx.app.getPreferences(anyString())).thenReturn(new AndroidPreferences(gamePrefs));
        doAnswer(call -> {
            ((Runnable) call.getArgument(0)).run();
            return null;
        }).when(Gdx.app).postRunnable(any());
        GdxNativesLoader.disableNativesLoading = true;
        launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        set(AndroidLauncher.class, null, "thisActivity", launcher);
        SDK.onCreateWithContext(RuntimeEnvironment.getApplication());
        idle();
        delegate = new KLPokerAndroidDelegate();
        set(AndroidLauncher.class, launcher, "klPokerDelegate", delegate);
        KLPoker game = new KLPoker(delegate);
        set(KLPoker.class, game, "player", new Player("player-1", "ref-1", "Ann", "", 1000, 1));
        set(KLPoker.class, game, "messagingChannel", new MessagingChannelSocketIO(null, game) {
            @Override
            public String submit(Request request, String dedicatedServerId) {
                sent.add(request);
                return request.getRequestID();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Play services and the Play Store on the phone. */
    protected static void installPlay() {
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's login: the permission prompt already seen, the age verified. */
    protected IGHelperActivity openLogin() {
        CSSUtil.hasShownPermission();
        CSSUtil.setIsVerifiedAge(true);
        CSSUtil.setIsLockedByAge(false);
        delegate.sdkLogin((status, session, platform) -> logins.add(new Object[] {status, session}));
        return helper(launcher, 6254);
    }

    /** Starts the helper activity the starter asked for with this request code. */
    protected static IGHelperActivity helper(Activity starter, int requestCode) {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(starter).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        IGHelperActivity helper = Robolectric.buildActivity(IGHelperActivity.class, started.intent).setup().get();
        idle();
        return helper;
    }

    /** Hands the finished helper's result to its starter's onActivityResult. */
    protected static void deliver(Activity starter, Activity helper) {
        assertTrue(helper.isFinishing());
        shadowOf(starter).receiveResult(helper.getIntent(), shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Agrees to the terms in the dialog the login screen opens. */
    protected static void acceptTerms() {
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.agreebtn).performClick();
        idle();
    }

    /** Plays as guest from a new login screen; returns the session the game received. */
    protected String playNow() {
        IGHelperActivity login = openLogin();
        acceptTerms();
        click(login, R.id.ig_sdk_button_playnow);
        deliver(launcher, login);
        return (String) logins.get(logins.size() - 1)[1];
    }

    /** The web view of the dialog shown last. */
    protected static WebView shownWebView() {
        return webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Follows the link of the page the web view shows whose address contains part, as a tap would. */
    protected static void follow(WebView view, String part) throws Exception {
        String page;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(page);
        assertTrue(part + " in " + page, link.find());
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl(link.group(1));
        idle();
    }
}
