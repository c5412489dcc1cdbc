/*
 * Wraps Google Mobile Ads interstitial and rewarded ads behind static state shared by every
 * instance: the activity, the loaded ads and the listener. initAds must run first; its completion
 * callback captures the activity and starts both loads, but only when the cached ads-active flag
 * and AdMob id allow it. Each ad's full-screen callbacks clear the ad and reload it after
 * dismissal or show failure, so each static ad field holds either a ready ad or null. The rewarded
 * path reports INIT, SUCCESS and CLOSE strings to the listener, using a per-instance success flag
 * to decide whether CLOSE is sent.
 */
package com.beltania.sdk.widget;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.beltania.common.app.StaticHolder;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.sdk.GoogleAnalyticHelper;
import com.beltania.sdk.callback.IGAdsCallback;

public class IGAdsActivity {
    static final String TAG = "IGAds:";
    public static AdRequest adRequest;
    /**
     * Activity captured by initAds and used for every ad load and show; it is static, so all
     * instances share it.
     */
    public static Activity contextAds;
    /**
     * Currently loaded interstitial, or null before a load succeeds and after it is dismissed or
     * fails to show or load.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Static and shared listener, so setListener on any instance replaces the listener for all of
     * them.
     */
    public static IGAdsCallback mListener;
    /**
     * Currently loaded rewarded ad; null until a load succeeds and again after each dismissal or
     * show failure.
     */
    public static RewardedAd mRewardedAd;
    /**
     * Set true after an interstitial show call and false when none was loaded; left unchanged when
     * showInterstitial finds ads inactive or no allowed network.
     */
    public boolean hasAds = false;
    /**
     * Raised when the user earns a reward, so the following dismissal does not also send CLOSE;
     * the dismissal and show-failure handlers reset it.
     */
    private boolean success = false;

    /**
     * Stores the listener in the static field and logs it; a null listener is accepted, and then
     * no statuses are reported.
     */
    public void setListener(IGAdsCallback listener) {
        mListener = listener;
        if (mListener != null) {
            Console.e("Listener " + mListener.toString());
        } else {
            Console.e("Listenet -- null");
        }
    }

    /**
     * Starts Mobile Ads initialization; ad loads begin only in the completion callback, and only
     * when the cached ads-active flag is true and an AdMob unit id is cached, otherwise both ad
     * fields stay null.
     */
    public void initAds(final Activity context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus required) {
                if (CacheVariable.getBoolean(CacheVariable.KEY_ADS_ACTIVE, false) && CacheVariable.getString(CacheVariable.KEY_ADMOB_ID, null) != null) {
                    try {
                        // Set before the loads because both load calls read contextAds.
                        IGAdsActivity.contextAds = context;
                        IGAdsActivity.this.initInterstitial();
                        IGAdsActivity.this.initRewarded();
                    } catch (Exception e) {
                        Console.e("ads initAds exception " + e.getMessage() + " " + e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * Loads an interstitial with the cached AdMob id and wires its full-screen callbacks so each
     * dismissal or show failure clears the ad and starts the next load.
     */
    private void initInterstitial() {
        try {
            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd.load(contextAds, CacheVariable.getString(CacheVariable.KEY_ADMOB_ID, null), request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    IGAdsActivity.mInterstitialAd = interstitialAd;
                    Log.i(IGAdsActivity.TAG, "onAdLoaded");
                    // Callbacks are attached to each newly loaded ad object, since every reload
                    // produces a new InterstitialAd.
                    IGAdsActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Log.d(IGAdsActivity.TAG, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(IGAdsActivity.TAG, "Ad dismissed fullscreen content.");
                            // Cleared before reloading so showInterstitial and isAdsCache report
                            // no ad until the new load completes.
                            IGAdsActivity.mInterstitialAd = null;
                            GoogleAnalyticHelper.googleAnalyticEvent("admob", "closed", null, 1L);
                            IGAdsActivity.this.initInterstitial();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(IGAdsActivity.TAG, "Ad failed to show fullscreen content.");
                            IGAdsActivity.mInterstitialAd = null;
                            IGAdsActivity.this.initInterstitial();
                        }

                        @Override
                        public void onAdImpression() {
                            Log.d(IGAdsActivity.TAG, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(IGAdsActivity.TAG, "Ad showed fullscreen content.");
                            GoogleAnalyticHelper.googleAnalyticEvent("admob", "opened", null, 1L);
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d(IGAdsActivity.TAG, adError.toString());
                    // A load failure is only recorded; no retry starts here, so the interstitial
                    // stays null until initAds or a later dismissal runs a load again.
                    IGAdsActivity.mInterstitialAd = null;
                    GoogleAnalyticHelper.googleAnalyticEvent("admob", "error_", String.valueOf(adError), 1L);
                }
            });
        } catch (Exception e) {
            Console.e("init ads catch: " + e.getLocalizedMessage());
        }
    }

    /**
     * Loads a rewarded ad with the cached rewarded unit id, passing a placeholder default; unlike
     * initInterstitial it is also reached from showRewarded and isRewardVideoReady.
     */
    private void initRewarded() {
        try {
            AdRequest request = new AdRequest.Builder().build();
            RewardedAd.load(contextAds, CacheVariable.getString(CacheVariable.KEY_ADMOB_REWARED_ID, "YOUR_ADMOB_REWARDED_AD_UNIT_ID"), request, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d(IGAdsActivity.TAG, adError.toString());
                    IGAdsActivity.mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    IGAdsActivity.mRewardedAd = rewardedAd;
                    Log.d(IGAdsActivity.TAG, "Ad was loaded.");
                    // Event order for one view: showing sends INIT, an earned reward sends SUCCESS
                    // from showRewarded, then dismissal sends CLOSE only if no reward was earned.
                    IGAdsActivity.mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Log.d(IGAdsActivity.TAG, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(IGAdsActivity.TAG, "Ad dismissed fullscreen content.");
                            IGAdsActivity.mRewardedAd = null;
                            // Example: the user watches to the end, so success is true, no CLOSE
                            // is sent and success resets to false for the next ad; the user quits
                            // early, so success is false and CLOSE is sent; a null listener also
                            // resets the flag.
                            if (IGAdsActivity.mListener == null || IGAdsActivity.this.success) {
                                IGAdsActivity.this.success = false;
                            } else {
                                IGAdsActivity.mListener.getRewardVideosStatus("CLOSE");
                            }
                            // Reloads at once so the next showRewarded finds an ad ready.
                            IGAdsActivity.this.loadRewardedVideoAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(IGAdsActivity.TAG, "Ad failed to show fullscreen content.");
                            IGAdsActivity.mRewardedAd = null;
                            Console.e("video ads 4");
                            // Same rule as on dismissal, so a show failure before any reward
                            // reports CLOSE.
                            if (IGAdsActivity.mListener == null || IGAdsActivity.this.success) {
                                IGAdsActivity.this.success = false;
                                Console.e("Listener null");
                            } else {
                                IGAdsActivity.mListener.getRewardVideosStatus("CLOSE");
                            }
                            IGAdsActivity.this.loadRewardedVideoAd();
                        }

                        @Override
                        public void onAdImpression() {
                            Log.d(IGAdsActivity.TAG, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(IGAdsActivity.TAG, "Ad showed fullscreen content.");
                            Console.e("video ads 3");
                            // INIT goes only to a listener present at this moment; it is not
                            // queued for one set later.
                            if (IGAdsActivity.mListener != null) {
                                IGAdsActivity.mListener.getRewardVideosStatus("INIT");
                            } else {
                                Console.e("Listener null");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Console.e("init ads catch: " + e.getLocalizedMessage());
        }
    }

    /**
     * Starts a new rewarded load on each call, even if one is already in progress.
     */
    private void loadRewardedVideoAd() {
        initRewarded();
    }

    /**
     * Shows the loaded rewarded ad on contextAds; with none loaded it only starts a load, and the
     * listener hears nothing for this call.
     */
    public void showRewarded() {
        if (mRewardedAd != null) {
            mRewardedAd.show(contextAds, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Raised before SUCCESS is reported so the later dismissal handler skips
                    // CLOSE.
                    IGAdsActivity.this.success = true;
                    if (IGAdsActivity.mListener != null) {
                        IGAdsActivity.mListener.getRewardVideosStatus("SUCCESS");
                    }
                    Console.e("video ads 5");
                }
            });
        } else {
            loadRewardedVideoAd();
        }
    }

    /**
     * Returns true when an ad is loaded; otherwise it starts a load and returns false, so callers
     * poll until it turns true.
     */
    public boolean isRewardVideoReady() {
        if (mRewardedAd != null) {
            return true;
        }
        loadRewardedVideoAd();
        return false;
    }

    /**
     * Shows the loaded interstitial only when ads are active and at least one allowed network is
     * up; analytics records show_true or show_false for each attempt that passes that check.
     */
    public void showInterstitial() {
        boolean wifi;
        Console.d("showInterstitial x start");
        boolean connected = true;
        boolean is4GConnected = false;
        try {
            // Any exception here, such as null network info for type 1, lands in the catch and
            // counts Wi-Fi as off; is4GConnected keeps whatever was set before the throw.
            ConnectivityManager connectionManager = (ConnectivityManager) StaticHolder.getContext().getSystemService("connectivity");
            is4GConnected = connectionManager.getNetworkInfo(0) != null && connectionManager.getNetworkInfo(0).isConnectedOrConnecting();
            wifi = connectionManager.getNetworkInfo(1).isConnectedOrConnecting();
        } catch (Exception ex) {
            Console.d("network check exception " + ex);
            wifi = false;
        }
        // connected stays true only when ads are active and either Wi-Fi is allowed and up or 4G
        // is allowed and up; for example, ads active with Wi-Fi allowed but off and 4G allowed and
        // on gives true, while the same case with 4G not allowed gives false.
        if (!CacheVariable.getBoolean(CacheVariable.KEY_ADS_ACTIVE, false) || ((!CacheVariable.getBoolean(CacheVariable.KEY_NETWORK_WIFI, false) || !wifi) && (!CacheVariable.getBoolean(CacheVariable.KEY_NETWORK_4G, false) || !is4GConnected))) {
            connected = false;
        }
        if (connected) {
            try {
                if (mInterstitialAd != null) {
                    GoogleAnalyticHelper.googleAnalyticEvent("Ads", "Admob", "show_true", 1L);
                    // A failed show is reported through onAdFailedToShowFullScreenContent, which
                    // clears the ad and starts a reload.
                    mInterstitialAd.show(contextAds);
                    this.hasAds = true;
                    Console.d("showInterstitial x true");
                } else {
                    GoogleAnalyticHelper.googleAnalyticEvent("Ads", "Admob", "show_false", 1L);
                    this.hasAds = false;
                    Console.d("showInterstitial x false");
                }
            } catch (Exception e) {
                Console.e("ads admob show error " + e.getMessage() + " " + e.getLocalizedMessage());
            }
        }
        Console.d("showInterstitial x done");
    }

    /**
     * Static check for a loaded interstitial that, unlike isRewardVideoReady, never starts a load.
     */
    public static boolean isAdsCache() {
        return mInterstitialAd != null;
    }

    public void IGAdsActivity() {
    }
}
