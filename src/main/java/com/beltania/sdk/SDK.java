package com.beltania.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.beltania.common.app.StaticHolder;
import com.beltania.common.notification.LocalNotification;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.common.util.HttpPostObject;
import com.beltania.common.util.Res;
import com.beltania.common.util.Sqlite;
import com.beltania.common.util.Util;
import com.beltania.sdk.callback.IGAuthManagerCallback;
import com.beltania.sdk.callback.IGTopupManagerCallback;
import com.beltania.sdk.model.IGLogin;
import com.beltania.sdk.model.IGTopup;
import com.beltania.sdk.util.Properties;
import com.beltania.sdk.widget.IGAdsActivity;
import com.beltania.sdk.widget.IGSplashView;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's facade. Jobs that need a screen or an answer run in IGHelperActivity, started for
 * result with one of the FLAGS as its whole flags value; the request codes are the ones the
 * caller's onActivityResult tests.
 */
public class SDK {
	public static String TAG = "IGSDK";
	public static boolean debug = BuildConfig.DEBUG;
	/**
	 * True while the slider is the in-game one: closing it ends the app.
	 */
	public static boolean app_end = false;

	public enum LOGIN_PLATFORM {
		all, email, google, device, fb
	}

	public interface IDeleteAccountCallback {
		void callback(boolean success);
	}

	private static SDK sdk = null;
	private static IGAdsActivity ads = new IGAdsActivity();
	/**
	 * Kept for the delete-account helper's result, which the starting activity hands to
	 * deleteAccountResult.
	 */
	private static IDeleteAccountCallback deleteAccountCallback = null;

	private Activity mActivity = null;
	private IGAuthManager authManager = null;
	private IGTopupManager topupManager = null;

	/**
	 * One SDK object for the process, bound to the helper activity that asks for it last.
	 */
	public static SDK Instance(Activity activity) {
		if (sdk == null) {
			sdk = new SDK();
		}
		sdk.mActivity = activity;
		return sdk;
	}

	public IGAuthManager getAuthManager(IGAuthManagerCallback callback) {
		authManager = new IGAuthManager(mActivity, callback);
		return authManager;
	}

	public IGTopupManager getTopupManager() {
		if (topupManager == null) {
			topupManager = new IGTopupManager(mActivity);
		}
		return topupManager;
	}

	/**
	 * A new manager for each helper activity: Init() builds the top-up dialogs on the context the
	 * manager is made with, so they must belong to the activity that shows them.
	 */
	public IGTopupManager getTopupManager(Activity activity, IGTopupManagerCallback callback) {
		topupManager = new IGTopupManager(activity);
		topupManager.setActivity(activity);
		topupManager.setCallback(callback);
		topupManager.Init();
		return topupManager;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (authManager != null) {
			authManager.onActivityResult(requestCode, resultCode, data);
		}
		if (topupManager != null) {
			topupManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sets the context every helper reads, starts analytics and loads the server's game info into
	 * CacheVariable.
	 */
	public static void onCreateWithContext(Application application) {
		StaticHolder.setContext(application);
		FirebaseHelper.firebaseInitialize(application);
		FirebaseHelper.firebaseConfigInitialize();
		GoogleAnalyticHelper.googleAnalyticInitialize(application);

		HttpPostObject post = new HttpPostObject(Properties.getAPITopupSwitchURL(), new HttpPostObject.HttpResponseCallback() {
			@Override
			public void onHttpResponse(HttpPostObject post, String response, int status) {
				if (response == null) {
					Console.e("game info not loaded: " + status);
					return;
				}
				try {
					CacheVariable.setSdkValue(new JSONObject(response));
				} catch (JSONException e) {
					Console.e("game info not readable: " + e.getMessage());
				}
			}
		}, "");
		post.putParam("game", Properties.getGameID());
		Util.httpPost(post);
	}

	public static void onDestroyWithContext(Application application) {
		StaticHolder.onDestroy();
	}

	private static Intent helperIntent(Activity activity, int flag) {
		Intent intent = new Intent(activity, IGHelperActivity.class);
		intent.setFlags(flag);
		return intent;
	}

	/**
	 * Before the login screen: the permission prompt once (6000), then the age gate, where a locked
	 * player is refused (6868) and an unverified one is asked (6666, or 6868 when the question is
	 * dismissed).
	 */
	public static void startActivityForLogin(Activity activity, int requestCode, LOGIN_PLATFORM platform, boolean hasShownPermission,
			boolean isVerifiedAge, boolean isLockedByAge, long lockedTimestamp) {
		if (!hasShownPermission) {
			activity.startActivityForResult(helperIntent(activity, FLAGS.PERMISSION), 6000);
			return;
		}
		if (isLockedByAge) {
			activity.startActivityForResult(helperIntent(activity, FLAGS.CANCEL_AGE_VERIFICATION), 6868);
			return;
		}
		if (!isVerifiedAge) {
			verifyAge(activity);
			return;
		}
		IGLogin params = new IGLogin();
		params.platform = platform;
		Intent intent = helperIntent(activity, FLAGS.LOGIN);
		intent.putExtra("params", params);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void verifyAge(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("Age verification")
				.setMessage("Are you 18 years of age or older?")
				.setPositiveButton("Yes", (dialog, which) -> ageAnswered(activity, true))
				.setNegativeButton("No", (dialog, which) -> ageAnswered(activity, false))
				.setOnCancelListener(dialog -> activity.startActivityForResult(helperIntent(activity, FLAGS.CANCEL_AGE_VERIFICATION), 6868))
				.show();
	}

	private static void ageAnswered(Activity activity, boolean validAge) {
		Intent intent = helperIntent(activity, FLAGS.VERIFY_AGE);
		intent.putExtra("ValidAge", validAge);
		intent.putExtra("Locked_Bool", !validAge);
		if (!validAge) {
			intent.putExtra("Timestamp", System.currentTimeMillis());
		}
		activity.startActivityForResult(intent, 6666);
	}

	public static void startActivityForTopup(Activity activity, int requestCode, long magicNum, String itemCode, String txnId, String characterId, String serverId) {
		IGTopup params = new IGTopup();
		params.magic_num = magicNum;
		params.itemcode = itemCode;
		params.txn_id = txnId;
		params.character_id = characterId;
		params.serverid = serverId;
		Intent intent = helperIntent(activity, FLAGS.TOPUP);
		intent.putExtra("params", params);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityToGetItemcodes(Activity activity, int requestCode) {
		activity.startActivityForResult(helperIntent(activity, FLAGS.TOPUP_ITEMCODE), requestCode);
	}

	public static void startActivityToProcessPendingTransaction(Activity activity, int requestCode) {
		activity.startActivityForResult(helperIntent(activity, FLAGS.TOPUP_RETRY), requestCode);
	}

	public static void deleteAccount(Activity activity, IDeleteAccountCallback callback) {
		deleteAccountCallback = callback;
		activity.startActivityForResult(helperIntent(activity, FLAGS.DELETE_ACCOUNT), FLAGS.DELETE_ACCOUNT);
	}

	public static void deleteAccountResult(boolean success) {
		deleteAccountCallback.callback(success);
	}

	public static void requestScreenShot(Activity activity) {
		activity.startActivity(helperIntent(activity, FLAGS.TESTING));
	}

	public static void logout() {
		CacheVariable.clear();
	}

	public static String getSessionID() {
		return CacheVariable.getLastToken();
	}

	public static void setLanguage(String language) {
		CacheVariable.setLanguage(language);
	}

	public static void initAds(Activity activity) {
		ads.initAds(activity);
	}

	/**
	 * Returns the ads object when an interstitial was shown, null otherwise.
	 */
	public static IGAdsActivity showInterstitial() {
		ads.hasAds = false;
		ads.showInterstitial();
		return ads.hasAds ? ads : null;
	}

	public static boolean isInterstitialAdsReady() {
		return IGAdsActivity.isAdsCache();
	}

	public static boolean isRewardVideoReady() {
		return ads.isRewardVideoReady();
	}

	public static void showRewardAds() {
		ads.showRewarded();
	}

	public static void webImageSliderInGame(Activity activity) {
		app_end = true;
		new GameImageSlider(activity, "InGameMaintenance").show(CacheVariable.getString(CacheVariable.KEY_MAINTENANCE_AD_URL, ""));
	}

	public static void webImageSliderSDK(Activity activity) {
		app_end = false;
		new GameImageSlider(activity, "UnderMaintenance").show(CacheVariable.getString(CacheVariable.KEY_MAINTENANCE_AD_URL, ""));
	}

	public static void webviewLoad(Activity activity, String url) {
		new IGSplashView(activity, "sdk").show(url, "");
	}

	/**
	 * The page's address is the string resource named by key, followed by the id.
	 */
	public static void webviewLoad(Activity activity, String key, String id) {
		webviewLoad(activity, Res.getString(key, "") + id);
	}

	public static void toPlayStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + StaticHolder.getContext().getPackageName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		StaticHolder.getContext().startActivity(intent);
	}

	public static void gameInvite(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(intent, "Invite friends"));
	}

	public static void sendEmail(Activity activity, String email) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
	}

	public static void messenger(Activity activity, String gmId) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/" + gmId)));
	}

	public static void toFanPage(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + CacheVariable.getFacebookGmId())));
	}

	/**
	 * There is no Helpshift library: the game's help page opens in the web view instead.
	 */
	public static void HelpshiftFQA(Activity activity) {
		webviewLoad(activity, CacheVariable.getString(CacheVariable.KEY_HELP_URL, ""));
	}

	/**
	 * The reminder is stored, so BootReceiver can set it again after a reboot, and set on the
	 * AlarmManager for LocalNotification. isTimeStamp: time is a moment (true) or a delay from now
	 * (false). times reminders in all (at least one), repeatTime apart, each with its own request code.
	 */
	public static void scheduleNotification(Context context, long time, String reqCode, String title, String message, String className, boolean isTimeStamp) {
		scheduleNotification(context, time, reqCode, title, message, className, isTimeStamp, 0L, 0);
	}

	public static void scheduleNotification(Context context, long time, String reqCode, String title, String message, String className, boolean isTimeStamp, long repeatTime, int times) {
		long scheduleTime = isTimeStamp ? time : System.currentTimeMillis() + time;
		new Sqlite(context).insertNotification(scheduleTime, reqCode, title, message, String.valueOf(isTimeStamp), className, String.valueOf(times), repeatTime);

		Intent intent = new Intent(context, LocalNotification.class);
		intent.putExtra("TITLE_KEY", title);
		intent.putExtra("ID_KEY", reqCode);
		intent.putExtra("BODY_KEY", message);
		// The action tells the reminders apart, as in BootReceiver
		intent.setAction(reqCode);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < Math.max(times, 1); i++) {
			intent.putExtra("TIMESTAMP_KEY", String.valueOf(scheduleTime + i * repeatTime));
			alarm.set(AlarmManager.RTC, scheduleTime + i * repeatTime, PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
	}

	/** Cancels the reminder's alarms, as many as were stored with it. */
	private static void cancelAlarm(Context context, String reqCode, int times) {
		Intent intent = new Intent(context, LocalNotification.class);
		intent.setAction(reqCode);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < Math.max(times, 1); i++) {
			alarm.cancel(PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE));
		}
	}

	public static void clearNotification(Activity activity, String reqCode) {
		Sqlite db = new Sqlite(activity);
		int times = 1;
		for (Map<String, String> notification : db.getNotifications()) {
			if (reqCode.equals(notification.get("reqCode"))) {
				times = Integer.parseInt(notification.get("times"));
			}
		}
		cancelAlarm(activity, reqCode, times);
		db.deleteNotification(reqCode);
	}

	public static void clearAllNotifications(Activity activity) {
		Sqlite db = new Sqlite(activity);
		List<Map<String, String>> notifications = db.getNotifications();
		for (Map<String, String> notification : notifications) {
			cancelAlarm(activity, notification.get("reqCode"), Integer.parseInt(notification.get("times")));
		}
		db.clearNotification();
	}

	public static boolean checkPermission(String permission) {
		return StaticHolder.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	/**
	 * Google Play services is installed.
	 */
	public static boolean checkGoogleService(Activity activity) {
		return Util.isPackageExists("com.google.android.gms");
	}

	public static boolean isFBPublishAction() {
		return CacheVariable.getBoolean(CacheVariable.KEY_FB_PERMISSION, false);
	}

	/**
	 * Whether this install carries the alternate marker file, which selects the server's
	 * alternate_client_version and game_alternate_apk_url.
	 */
	public static Boolean AlternateFileChecking() {
		return new File(StaticHolder.getContext().getFilesDir(), "alternate").exists();
	}

	public static void analytic_event(String event, Bundle params) {
		FirebaseHelper.firebaseEventLog(event, params);
	}

	public static void analytic_event(Activity activity, String category, String action, String label, long value) {
		GoogleAnalyticHelper.googleAnalyticEvent(category, action, label, value);
	}

	public static void analytic_screenStart(Activity activity, String screen) {
		GoogleAnalyticHelper.googleAnalyticScreen(screen);
	}

	/**
	 * Screen views have no end hit.
	 */
	public static void analytic_screenEnd(Activity activity, String screen) {
	}

	public static void analytic_purchase(String itemcode, double myr) {
		GoogleAnalyticHelper.googleAnalyticEvent("Purchase", itemcode, "MYR", (long) myr);
	}

	public static void analytic_purchase_cancelled(String itemcode, double amount, int status) {
		GoogleAnalyticHelper.googleAnalyticEvent("PurchaseCancelled", itemcode, String.valueOf(status), (long) amount);
	}

	public static void fb_event(String event, double value, Bundle params) {
		AppEventsLogger.newLogger(StaticHolder.getContext()).logEvent(event, value, params);
	}

	public static void appsFlyerEvent(String event, Map<String, Object> values) {
		AppsFlyerLib.getInstance().logEvent(StaticHolder.getContext(), event, values);
	}

	/**
	 * The device's first IPv4 address that is not loopback, or "" when it has none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Console.e("ip address " + e.getMessage());
		}
		return "";
	}
}
