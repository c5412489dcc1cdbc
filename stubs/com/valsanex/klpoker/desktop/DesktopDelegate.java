// Stand-in for the device and its SDK (KLPokerAndroidDelegate's part on Android): logs in at once, lists a few store items and answers their purchase unpaid, logs what it would open.
package com.valsanex.klpoker.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.common.model.Session;
import com.valsanex.css.android.BuildConfig;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.KLPokerPlatformDelegate;
import com.valsanex.klpoker.asset.loaders.CustomTextTextureLoader;

import java.util.Map;
import java.util.UUID;

/**
 * Login reads a UUID from an external session file, writing one first if the file is missing, so
 * the same id returns until sdkDeleteAccount deletes the file. sdkRewardAdsCallBack stores its own
 * callback in place of the one passed, which submits a RequestAdsReward for the current player;
 * sdkShowRewardAds fires it with SUCCESS only after that registration. sdkTopUpCodeRequest appends
 * the five STORE_ITEMS to KLPoker's lists by type on every call, and a purchase always answers
 * -3008 with an empty string. Most other calls only log or return fixed values.
 */
public class DesktopDelegate implements KLPokerPlatformDelegate {
    private static final String TAG = "DesktopDelegate";

    /** The device login: one session id per machine user, kept so the same player comes back. */
    private static final String SESSION_FILE = ".klpoker-session";

    private SdkRewardAdsCallBack rewardAdsCallBack;

    @Override
    public void sdkLogin(SdkLoginCallback callback) {
        FileHandle file = Gdx.files.external(SESSION_FILE);
        if (!file.exists()) {
            file.writeString(UUID.randomUUID().toString(), false);
        }
        callback.loginReturn(1, file.readString().trim(), Session.Platform.Mobile);
    }

    @Override
    public void sdkRewardAdsCallBack(SdkRewardAdsCallBack callBack) {
        // As on the phone, the ad's status goes to the game server for the player who watched it.
        rewardAdsCallBack = new SdkRewardAdsCallBack() {
            @Override
            public void rewardAdsReturn(String status) {
                if (KLPoker.getInstance().getPlayer() != null) {
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestAdsReward(KLPoker.getInstance().getPlayer().get_id(), status));
                }
            }
        };
    }

    @Override
    public boolean sdkIsRewardAdsReady() {
        return true;
    }

    @Override
    public void sdkShowRewardAds() {
        Gdx.app.log(TAG, "Rewarded ad shown and watched to the end");
        if (rewardAdsCallBack != null) {
            rewardAdsCallBack.rewardAdsReturn("SUCCESS");
        }
    }

    @Override
    public boolean sdkIsInterstitialAdsReady() {
        return true;
    }

    @Override
    public boolean sdkShowIntertitial() {
        Gdx.app.log(TAG, "Interstitial ad shown");
        return false;
    }

    @Override
    public void sdkInitAds() {
        Gdx.app.log(TAG, "Ads ready");
    }

    /** The store's items: code, type, amount, price in USD. */
    private static final Object[][] STORE_ITEMS = {
            {"klpoker.gems.100", "GEMS", 100, 0.99},
            {"klpoker.gems.550", "GEMS", 550, 4.99},
            {"klpoker.starter", "STARTER_PACK", 300, 1.99},
            {"klpoker.beginner", "BEGINNER_PACK", 500, 2.99},
            {"klpoker.level", "LEVEL_PACK", 800, 4.99},
    };

    @Override
    public void sdkTopUpCodeRequest(SdkTopUpCallback callback) {
        for (Object[] entry : STORE_ITEMS) {
            KLPoker.ItemList item = new KLPoker.ItemList();
            item.setItemCode((String) entry[0]);
            item.setItemType((String) entry[1]);
            item.setItemAmount((Integer) entry[2]);
            item.setCurrency("USD");
            item.setItemPrice((Double) entry[3]);
            item.setLocalizedPrice("USD" + entry[3]);
            item.setNeedDisplay(1);
            switch (item.getItemType()) {
                case "GEMS":
                    KLPoker.getInstance().getTopUpGemList().add(item);
                    break;
                case "STARTER_PACK":
                    KLPoker.getInstance().getItemPackList().add(item);
                    break;
                case "BEGINNER_PACK":
                    KLPoker.getInstance().getBeginnerPackList().add(item);
                    break;
                default:
                    KLPoker.getInstance().getLevelPackList().add(item);
            }
        }
    }

    @Override
    public void sdkTopUpRetryRequest() {
        Gdx.app.log(TAG, "No pending purchases to retry");
    }

    @Override
    public void sdkTopUpPurchase(SdkTopUpCallback callback, String topUpCode) {
        // The store answers unpaid, as a cancelled purchase does on the phone.
        Gdx.app.log(TAG, "Purchase of " + topUpCode + " not paid");
        callback.topUpReturn(-3008, "");
    }

    @Override
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public boolean sdkIsFBApproved() {
        return false;
    }

    @Override
    public boolean canGenerateCustomText() {
        return false;
    }

    @Override
    public byte[] createFont(CustomTextTextureLoader.CustomTextParameter param) {
        return null;
    }

    @Override
    public Process getLogProcess() {
        return null;
    }

    @Override
    public void sdkSetLanguage(String languageKey) {
        Gdx.app.log(TAG, "Language set to " + languageKey);
    }

    @Override
    public void sdkSchedulePushNotification(long timeMillisections, String title, String content, String bitmapKey, boolean repeating) {
        Gdx.app.log(TAG, "Notification scheduled at " + timeMillisections + ": " + title + " - " + content);
    }

    @Override
    public void sdkClearNotification() {
        Gdx.app.log(TAG, "All notifications cleared");
    }

    @Override
    public void sdkClearNotification(String tag) {
        Gdx.app.log(TAG, "Notification " + tag + " cleared");
    }

    @Override
    public void share() {
        Gdx.app.log(TAG, "Share opened");
    }

    @Override
    public void sdkLobbyWebviewCall(String url) {
        Gdx.app.log(TAG, "Web view: " + url);
    }

    @Override
    public void sdkWebviewCall(String url) {
        Gdx.app.log(TAG, "Web view: " + url);
    }

    @Override
    public void sdkCallToAppStore() {
        Gdx.app.log(TAG, "App store opened");
    }

    @Override
    public void sdkCallToHelpPage() {
        Gdx.app.log(TAG, "Help page opened");
    }

    @Override
    public void sdkRateNow(long delay) {
        Gdx.app.log(TAG, "Rate page opened");
    }

    @Override
    public void sdkGameInvite() {
        Gdx.app.log(TAG, "Game invite opened");
    }

    @Override
    public void sdkShowMoreGames() {
        Gdx.app.log(TAG, "More games opened");
    }

    @Override
    public void sdkFirebaseCall(Map<String, Object> params, String eventName) {
        Gdx.app.log(TAG, "Analytics event " + eventName + " " + params);
    }

    @Override
    public void sdkAppsFlyerCall(String affEventName, Map<String, Object> eventValues) {
        Gdx.app.log(TAG, "Analytics event " + affEventName + " " + eventValues);
    }

    @Override
    public void sdkDeleteAccount(ISdkDeleteAccountCallback iSdkDeleteAccountCallback) {
        // The device's account is its session id: without it the next login is a new player.
        Gdx.app.log(TAG, "Account deleted");
        Gdx.files.external(SESSION_FILE).delete();
        iSdkDeleteAccountCallback.onDeleteAccount(true);
    }

    @Override
    public void sdkScreenShot() {
        Gdx.app.log(TAG, "Screenshot taken");
    }
}
