package com.valsanex.klpoker;

import com.valsanex.klpoker.asset.loaders.CustomTextTextureLoader;
import com.beltania.game.common.model.Session;

import java.util.Map;

/**
 * Interface is used as the interface functions to implement the functionality between platform api and KLPoker
 *
 */
public interface KLPokerPlatformDelegate {
	/** check faceBook app is approved **/
	boolean sdkIsFBApproved();

	/** whether the platform can generate custom text **/
	boolean canGenerateCustomText();

	/** sets the language **/
	void sdkSetLanguage(String languageKey);

	/** implement push notifications **/
	void sdkSchedulePushNotification(long timeMillisections, String title, String content, String bitmapKey, boolean repeating);

	/** clear notification **/
	void sdkClearNotification();

	/** clear notification based on message groups **/
	void sdkClearNotification(String tag);

	/** Common reward ads call back **/
	void sdkRewardAdsCallBack(KLPokerPlatformDelegate.SdkRewardAdsCallBack callBack);

	/** share **/
	void share();

	/** login **/
	void sdkLogin(SdkLoginCallback callback);

	/** initialize ads **/
	void sdkInitAds();

	/** get version name of the app **/
	String getVersionName();

	/** check interstitial ad ready for platform **/
	boolean sdkIsInterstitialAdsReady();

	/** reward ad ads ready to show in the platform **/
	boolean sdkIsRewardAdsReady();

	/** Show reward ads using platform **/
	void sdkShowRewardAds();

	/** Show intertitial **/
	boolean sdkShowIntertitial();

	/** Request Top-up code****/
	void sdkTopUpCodeRequest(SdkTopUpCallback callback);


	/** Retry Top-up request****/
	void sdkTopUpRetryRequest();

	/** Purchase Top-up****/
	void sdkTopUpPurchase(SdkTopUpCallback callback, String topUpCode);

	/** Handle  redirect lobby web browser**/
	void sdkLobbyWebviewCall(String url);

	/** Handle  redirect platform app store**/
	void sdkCallToAppStore();

	/** Handle  redirect platform help page**/
	void sdkCallToHelpPage();

	/** Handle to raise rate now event create**/
	void sdkRateNow(long delay);

	/** Handle to raise game invite event create**/
	void sdkGameInvite();

	/** Handle to show more games using platform**/
	void sdkShowMoreGames();

	/** Handle to raise platform Firebase call**/
	void sdkFirebaseCall(Map<String, Object> params, String eventName);

	/** Handle to raise platform AppsFlyer event**/
	void sdkAppsFlyerCall(String affEventName, Map<String, Object> eventValues);

	/** delete account**/
	void sdkDeleteAccount(ISdkDeleteAccountCallback iSdkDeleteAccountCallback);

	void sdkWebviewCall(String url);

	void sdkScreenShot();

	/**
	 * Callback passed to sdkLogin. The platform reports the login outcome through loginReturn as a
	 * status, a session ID and the platform used.
	 */
	interface SdkLoginCallback {
		/** status, sessionId, platform**/
		void loginReturn(int status, String sessionId, Session.Platform platform);
	}

	/**
	 * Callback shared by sdkTopUpCodeRequest and sdkTopUpPurchase, so both requests report through
	 * the same topUpReturn.
	 */
	interface SdkTopUpCallback {
		/** status, transToken**/
		void topUpReturn(int status, String transToken);
	}

	/**
	 * Registered through sdkRewardAdsCallBack. Each finished reward ad is reported by name.
	 */
	interface SdkRewardAdsCallBack {
		void rewardAdsReturn(String adsName);
	}

	/**
	 * Returns a java.lang.Process handle supplied by the platform side.
	 */
	Process getLogProcess();

	/**
	 * Produces raw bytes for the given custom text parameters. It pairs with
	 * canGenerateCustomText, which says whether the platform supports this.
	 */
	byte[] createFont(CustomTextTextureLoader.CustomTextParameter param);

	/**
	 * Callback passed to sdkDeleteAccount. It receives a single boolean result.
	 */
	interface ISdkDeleteAccountCallback {
		public void onDeleteAccount(boolean onDeleteAccount);

	}

}
