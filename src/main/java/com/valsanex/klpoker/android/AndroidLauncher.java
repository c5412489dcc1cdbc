/*
 * Hosts the libGDX poker game in an Android activity and connects it to a platform SDK, Firebase
 * and Google Play Billing. The game calls the static methods, which post SDK calls onto the UI
 * thread through the activity saved in onCreate, so none of them may run before onCreate. Results
 * come back in onActivityResult, matched by request code, and go to the delegate, to the server
 * message channel or into the game's shop lists. For the shop, sdkTopUpCodeRequest leads to
 * showTopupOption, which fills those lists and productCodes. It then calls fetchLocalizedPrices,
 * which needs connectGooglePlay to have made a ready billing client before it can write store
 * prices back.
 */
package com.valsanex.klpoker.android;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.firebase.FirebaseApp;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.KLPokerPlatformDelegate;
import com.beltania.game.cas.model.request.RequestResetAdCountdown;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.sdk.FLAGS;
import com.beltania.sdk.SDK;
import com.beltania.sdk.model.IGItemCode;
import com.beltania.sdk.model.IGItemCodePrice;
import com.beltania.sdk.model.IGItemcodeResult;
import com.beltania.sdk.model.IGLoginResult;
import com.beltania.sdk.model.IGTopupResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements both billing listener interfaces so that connectGooglePlay can pass this one activity
 * as the purchase listener and as the connection listener.
 */
public class AndroidLauncher extends AndroidApplication implements PurchasesUpdatedListener, BillingClientStateListener {
	/**
	 * Set in onCreate and read by every static bridge method; until then each of them would throw
	 * a NullPointerException.
	 */
	private static AndroidLauncher thisActivity;

	/**
	 * Shared by both readiness checks, so each call returns whatever the latest of either check
	 * stored.
	 */
	private static boolean adsReady = false;
	private static boolean adsComplete = false;

	/**
	 * Null until connectGooglePlay builds it, and set back to null by onBillingServiceDisconnected
	 * so that the next connect builds a new client.
	 */
	private BillingClient billingClient;

	// Android Delegate
	private KLPokerAndroidDelegate klPokerDelegate;

    // In immersive mode, one more frame is drawn shortly after pausing.
    private final ExecutorService exec = Executors.newSingleThreadExecutor();

    /**
     * Runs on the single-thread executor rather than the UI thread: it waits 100 ms and then draws
     * one frame directly through the graphics backend.
     */
    private final Runnable forcePause = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {}
            graphics.onDrawFrame(null);
        }
    };

	/**
	 * SDK.deleteAccount reports on its own thread, so the result is posted with
	 * Gdx.app.postRunnable to reach the caller on the game's render thread.
	 */
	public static void sdkDeleteAccount(final KLPokerPlatformDelegate.ISdkDeleteAccountCallback callback) {
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SDK.deleteAccount(AndroidLauncher.thisActivity, new SDK.IDeleteAccountCallback() {
					@Override
					public void callback(final boolean success) {
						Log.d("SSEGA","Delete Account: " + success);
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								callback.onDeleteAccount(success);
							}
						});
					}
				});
			}
		});
	}
	
	public static void sdkLogin() {
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Request code 6254 links this login activity to the first branch of
				// onActivityResult. The stored age-gate and permission flags are passed so the SDK
				// can resume from the current age-check state.
				SDK.startActivityForLogin(AndroidLauncher.thisActivity, 6254, SDK.LOGIN_PLATFORM.all, CSSUtil.hasShownPermission(),
						CSSUtil.isVerifiedAge(), CSSUtil.isLockedByAge(), CSSUtil.getLockedTimeStamp());
			}
		});
	}
	
	public static void sdkSetLanguage(final String locale) {
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SDK.setLanguage(locale);
			}
		});
	}
	
	public static void sdkGameInvite() {
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SDK.gameInvite(AndroidLauncher.thisActivity,"http://site.example/games/lucky13");
			}
		});	
	}
	
	public static void sdkInitAds() {
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SDK.initAds(AndroidLauncher.thisActivity);
			}
		});		
	}
	
	public static void sdkShowInterstitial() {
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// A non-null return is taken as the ad having been shown, and only then is the
				// server told to reset this player's ad countdown.
				if (SDK.showInterstitial() != null) {
					KLPoker.getInstance().getMessagingChannel().submit(new RequestResetAdCountdown(KLPoker.getInstance().getPlayer().get_id()));
				}
			}
		});	
	}
	
	/**
	 * If this is called from the UI thread, runOnUiThread runs the check at once and the fresh
	 * value is returned. From any other thread the check is queued, so the return is the value
	 * left by an earlier check.
	 */
	public static boolean sdkIsRewardAdsReady(){
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				adsReady =SDK.isRewardVideoReady();
			}
		});
		return adsReady;
	}

	public static boolean sdkIsInterstitialAdsReady(){
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				adsReady = SDK.isInterstitialAdsReady();
			}
		});
		return adsReady;
	}


	public static void sdkShowRewardAds(){
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SDK.showRewardAds();
			}
		});
	}
	
	public static void sdkTopUpRetry(){
		thisActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Code 6257 sends the pending-transaction results to the retry branch of
				// onActivityResult, which submits successes to the server instead of to the
				// delegate.
				SDK.startActivityToProcessPendingTransaction(AndroidLauncher.thisActivity, 6257);
			}
		});
	}
	public static void sdkShowMoreGames() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.webImageSliderInGame(AndroidLauncher.thisActivity);
			}
		});
	}

	public static void sdkTopUpCodeRequest() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Code 6256 returns the item-code catalogue, which onActivityResult passes to
				// showTopupOption.
				SDK.startActivityToGetItemcodes(AndroidLauncher.thisActivity, 6256);
			}
		});
	}
	
	public static void sdkRateNowCall() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.toPlayStore();
			}
		});
	}

	public static void sdkLobbyWebviewCall(final String lobbyID) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.webviewLoad(AndroidLauncher.thisActivity,"LOBBY_TUTORIAL_URL", lobbyID);
			}
		});
	}
	public static void sdkWebviewCall(final String string) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.webviewLoad(AndroidLauncher.thisActivity,string);
			}
		});
	}
	public static void sdkClearNotification(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.clearAllNotifications(AndroidLauncher.thisActivity);
			}
		});
	}
	public static void sdkClearNotification(final String type){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.clearNotification(AndroidLauncher.thisActivity,type);
			}
		});
	}

	/**
	 * Without storage permission, it only asks for it with request code 0.
	 * onRequestPermissionsResult does nothing for that code, so share has to be called again after
	 * permission is granted.
	 */
	public static void share() {
        if (!SDK.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            thisActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + "/" + "mypixmap.jpg"));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            thisActivity.startActivity(Intent.createChooser(intent, "Share Image"));
        }
    }

    public static boolean sdkIsFBApproved(){
		return SDK.isFBPublishAction();
	}
	
	public static void sdkHelpPage() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String FacebookUrl = "fb://mediaset/oa.1000000000000000";
					Intent FBintent = new Intent(Intent.ACTION_VIEW);
					FBintent.setData(Uri.parse(FacebookUrl));
					// The analytics event is logged before startActivity, so a click is counted
					// even when the app link cannot be opened.
					SDK.analytic_event(thisActivity, "Onboard Experience Statistic", "PlayerClickHelpButton", "in_game_help_button", 1L);
					thisActivity.startActivity(FBintent);
				} catch (Exception e) {
					String facebookUrl = "https://play.google.com/store/apps/details?id=com.facebook.katana";
					Intent FBintent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
					thisActivity.startActivity(FBintent);
				}
			}
		});
	}
	
	public static void sdkSchedulePushNotification(final long scheduleTimeMilli, final String title, final String message, final String notificationType, final boolean isTimeStamp) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.scheduleNotification(AndroidLauncher.thisActivity, scheduleTimeMilli, notificationType, title, message, notificationType, isTimeStamp);
			}
		});
	}
	
	/**
	 * The same as the overload above, plus a repeat interval and a repeat count passed through to
	 * the SDK.
	 */
	public static void sdkSchedulePushNotification(final long scheduleTimeMilli, final String title, final String message, final String notificationType,final boolean isTimeStamp,final long repeatTime, final int times) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.scheduleNotification(AndroidLauncher.thisActivity, scheduleTimeMilli, notificationType, title, message, notificationType, isTimeStamp, repeatTime, times);
			}
		});
	}
	
	public static void sdkAppsFlyerCall(final String eventName,final Map<String, Object> data) {
		thisActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SDK.appsFlyerEvent(eventName, data);
			}
		});
	}

	public static void sdkFirebaseCall(final Map<String, Object> object, final String event) {
		thisActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bundle params = new Bundle();
				// Turns every value into a string for the Bundle, and a null value becomes the
				// literal text "null"; for example {level=5, room=null} becomes "5" and "null".
				for (Iterator<Map.Entry<String, Object>> it = object.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, Object> pair = it.next();
					
					if(pair.getValue() != null)
						params.putString(pair.getKey(), pair.getValue().toString());
					else
						params.putString(pair.getKey(), "null");
				}	
				SDK.analytic_event(event, params);
			}
		});
	}

    public static void sdkScreenShot() {
        thisActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SDK.requestScreenShot(thisActivity);
            }
        });
    }
	
	public static void sdkTopUpPurchaseRequest(final String itemCode) {
		// The transaction id is made on the calling thread, so each call gets its own id even if
		// several are queued on the UI thread.
		final String newtrans = UUID.randomUUID().toString();

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty item code sends amount 1000 and any other code sends 1, with the same
				// 6255 request code, player id and trailing "1".
				if (itemCode.equals("")) {
					SDK.startActivityForTopup(AndroidLauncher.thisActivity, 6255, 1000L, itemCode, newtrans, KLPoker.getInstance().getPlayer().get_id(), "1");
				} else {
					SDK.startActivityForTopup(AndroidLauncher.thisActivity, 6255, 1L, itemCode, newtrans, KLPoker.getInstance().getPlayer().get_id(), "1");
				}
			}
		});
	}
	
	/**
	 * Returns an empty string instead of throwing when the package lookup fails.
	 */
	public static String getVersionName() {
		try {
			return thisActivity.getPackageManager().getPackageInfo(thisActivity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Gdx.app.debug("studio.L13", "Error getting version");
			return "";
		}
	}

	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
		// The grant results are not checked, so any answer to the first-run request (6263, from
		// the 6000 result below) starts login.
		switch (permsRequestCode) {
			case 6263: {
				sdkLogin();
			}
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		// thisActivity must be assigned before initialize starts the game, because the game can
		// call the static bridge methods as soon as it is running.
		super.onCreate(savedInstanceState);
		FirebaseApp.initializeApp(this);

		thisActivity = this;
		SDK.onCreateWithContext(getApplication());
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Asks for an RGBA8888 surface: 8 bits for each of the four channels.
		config.r = 8;
		config.g = 8;
		config.b = 8;
		config.a = 8;
		config.useGLSurfaceView20API18 = true;
		config.useImmersiveMode = true;

		klPokerDelegate = new KLPokerAndroidDelegate();
		
		initialize(new KLPoker(klPokerDelegate), config);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Makes the hardware volume keys change the system stream instead of the media stream.
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDK.analytic_screenStart(this, "KLPoker");
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDK.analytic_screenEnd(this, "KLPoker");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDK.onDestroyWithContext(thisActivity.getApplication());
	}
	
	@Override
	protected void onPause() {
        // The extra frame is queued before super.onPause so it is drawn after pausing has begun.
        // The game is then marked as in the background and its disconnect timer starts, and
        // onResume undoes both.
        if(useImmersiveMode) exec.submit(forcePause);
        KLPoker.getInstance().setAppInBackground(true);
        KLPoker.getInstance().startDisconnectTimer();
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        KLPoker.getInstance().setAppInBackground(false);
        KLPoker.getInstance().stopDisconnectTimer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the login activity returns no data, it is reported as status -1 with an empty session
		// id.
		if (requestCode == 6254) {
			if (data != null) {
				IGLoginResult igResult = (IGLoginResult) data.getSerializableExtra("result");
				klPokerDelegate.sdkLoginResult(igResult.status, igResult.sessionid);
			} else
				klPokerDelegate.sdkLoginResult(-1, "");
		}else if (requestCode == 6256) {
			if (data != null) {
				IGItemcodeResult result = (IGItemcodeResult) data.getSerializableExtra("result");
				// Only status 1 builds the shop; any other status is just logged.
				if (result.status == 1) {
					showTopupOption(result.itemcodes);
				} else {
					Gdx.app.debug("studio.L13", "topup fail:" + result.status);
				}
			} else {
				Gdx.app.debug("studio.L13", "topup fail:" + -3999);
			}
		}else if (requestCode == 6258 || requestCode == 6255) {
			if (data != null) {
				if (!(data.getSerializableExtra("result") instanceof ArrayList))
					klPokerDelegate.sdkTopUpResult(0, "");
				else {
					ArrayList<IGTopupResult> currrentCart = (ArrayList<IGTopupResult>) data.getSerializableExtra("result");

					if (!currrentCart.isEmpty()) {
						// statusResult grows across the loop, so each failure log line also
						// repeats the failures logged before it in the same cart.
						String statusResult = "";
						for (IGTopupResult result : currrentCart) {
							if (result.status == 1) {
								klPokerDelegate.sdkTopUpResult(result.status, result.trans_token);
							} else {
								klPokerDelegate.sdkTopUpResult(result.status, "");
								if (result.status == -3018) {
									statusResult += "Transaction Failed:" + result.status + ", GoogleWallet has incomplete transaction" + "\n";
									Gdx.app.debug("studio.L13", statusResult);
								} else {
									statusResult += "Transaction Failed:" + result.status + "\n";
									Gdx.app.debug("studio.L13", statusResult);
								}
							}
						}
					} else {
						klPokerDelegate.sdkTopUpResult(0, null);
					}		
				}
			} else {
				klPokerDelegate.sdkTopUpResult(0, "");
				Gdx.app.debug("studio.L13", "Top up fail:" + -3999);
			}	
		}else if(requestCode == 6257) {
			if (data != null) {
				ArrayList<IGTopupResult> currrentCart = (ArrayList<IGTopupResult>) data.getSerializableExtra("result");

				int currrentCartItemCount = currrentCart.size();
				// During a retry, successful entries go straight to the server as RequestTopUp
				// messages, and only failures are reported to the delegate.
				for (IGTopupResult result : currrentCart) {
					if (result.status == 1) {
						RequestTopUp request = new RequestTopUp(result.status, KLPoker.getInstance().getPlayer().get_id(), result.trans_token);
						KLPoker.getInstance().getMessagingChannel().submit(request);
					} else {
						klPokerDelegate.sdkTopUpResult(result.status, "");
						Gdx.app.debug("studio.L13", "Top up retry fail:" + result.status);
					}

				}
			} else {
				klPokerDelegate.sdkTopUpResult(0, "");
				Gdx.app.debug("studio.L13", "Top up retry fail:" + -3999);
			}
		} else if(requestCode == 6666){
			if (data != null) {
				// Each extra defaults to the currently stored value, so an extra that is missing
				// leaves that setting as it was.
				CSSUtil.setIsLockedByAge(data.getBooleanExtra("Locked_Bool", CSSUtil.isLockedByAge()));
				CSSUtil.setIsVerifiedAge(data.getBooleanExtra("ValidAge", CSSUtil.isVerifiedAge()));
				CSSUtil.setLockedTimeStamp(data.getLongExtra("Timestamp",CSSUtil.getLockedTimeStamp()));

				// A verified age restarts login, and a lock reports login failure. If neither is
				// set, nothing is reported.
				if (CSSUtil.isVerifiedAge()) {
					sdkLogin();
				} else if (CSSUtil.isLockedByAge()) {
					klPokerDelegate.sdkLoginResult(-1 ,"");

				}
			}
		} else if(requestCode == 6868){
			klPokerDelegate.sdkLoginResult(-1,"");
		} else if(requestCode == 6000) {
			// Asks for phone-state and storage permissions with code 6263. The logs start here
			// only if storage was already granted before this request.
			String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			SDK.requestPermission(thisActivity, permissions, 6263);
			if (SDK.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                KLPoker.getInstance().startLogs();
		} else if (requestCode == FLAGS.DELETE_ACCOUNT) {
			// Passes only whether the deletion activity returned RESULT_OK.
			SDK.deleteAccountResult(resultCode == RESULT_OK);
		}
	}

	private void showTopupOption(IGItemCode[] itemCodes) {
		if (itemCodes == null)
			return;

		for (int i = 0; i < itemCodes.length; i++) {
			KLPoker.ItemList item = new KLPoker.ItemList();
			// Every code is recorded for the store price lookup, even for items later left out
			// because needDisplay is 0 or the type is not listed.
			productCodes.add(itemCodes[i].itemcode);

			item.setItemCode(itemCodes[i].itemcode);
			item.setItemType(itemCodes[i].itemtype);
			IGItemCodePrice[] itemCodeValue = itemCodes[i].value;

			for (IGItemCodePrice value : itemCodeValue) {
				switch (value.currency) {
					case "game":
						item.setItemAmount(value.amount);
						break;
					case "promo":
						item.setItemPromoAmount(value.amount);
						break;
					// The "usd" entry sets currency and price. When no localized price is set yet,
					// it builds a fallback by joining the upper-cased currency and the price with
					// no space, for example "USD" followed by 4.99 gives "USD4.99", which a store
					// price can overwrite later.
					case "usd":
						item.setCurrency(value.currency.toUpperCase());
						item.setItemPrice(value.amount);
						if (item.getLocalizedPrice() == null || item.getLocalizedPrice().isEmpty()) {
							item.setLocalizedPrice(item.getCurrency() + item.getItemPrice());
						}
						break;
					case "display":
						item.setNeedDisplay((int)value.amount);
						break;
					case "discount":
						item.setDiscount((int)value.amount);
						break;
					default:
						break;
				}
			}
			// Only items with a nonzero display value are added, and their item type picks the
			// game list they join; other types are dropped.
			if (item.getNeedDisplay() != 0) {
				switch (itemCodes[i].itemtype) {
					case "SEASONAL_PACK":
						KLPoker.getInstance().getSeasonalPackList().add(item);
						break;
					case "STARTER_PACK":
						KLPoker.getInstance().getItemPackList().add(item);
						break;
					case "BEGINNER_PACK":
						KLPoker.getInstance().getBeginnerPackList().add(item);
						break;
					case "CELEBRATION_PACK":
						KLPoker.getInstance().getCelebPackList().add(item);
						break;
					case "GEMS":
						KLPoker.getInstance().getTopUpGemList().add(item);
						break;
					case "LEVEL_PACK":
						KLPoker.getInstance().getLevelPackList().add(item);
						break;
					case "SPECIAL_EVENT_PACK":
						KLPoker.getInstance().getEventPackList().add(item);
						break;
					default:
						break;
				}
			}
		}
		// Called after all lists are filled so the store lookup can cover every code gathered in
		// this pass.
		fetchLocalizedPrices();
	}

	/**
	 * Overwrites the localized price of each item whose code appears in the map, across the gem,
	 * starter, celebration, event, beginner and level lists. An empty map changes nothing.
	 */
	private static void setAndUpdateLocalizedPrices(Map<String, String> itemLocalizedPrices) {
		if (itemLocalizedPrices.size() > 0) {
			for (KLPoker.ItemList itemList : KLPoker.getInstance().getTopUpGemList()) {
				String itemCode = itemList.getItemCode();
				if (itemLocalizedPrices.containsKey(itemCode)) {
					itemList.setLocalizedPrice(itemLocalizedPrices.get(itemCode));
				}
			}
			for (KLPoker.ItemList itemList : KLPoker.getInstance().getItemPackList()) {
				String itemCode = itemList.getItemCode();
				if (itemLocalizedPrices.containsKey(itemCode)) {
					itemList.setLocalizedPrice(itemLocalizedPrices.get(itemCode));
				}
			}
			for (KLPoker.ItemList itemList : KLPoker.getInstance().getCelebPackList()) {
				String itemCode = itemList.getItemCode();
				if (itemLocalizedPrices.containsKey(itemCode)) {
					itemList.setLocalizedPrice(itemLocalizedPrices.get(itemCode));
				}
			}
			for (KLPoker.ItemList itemList : KLPoker.getInstance().getEventPackList()) {
				String itemCode = itemList.getItemCode();
				if (itemLocalizedPrices.containsKey(itemCode)) {
					itemList.setLocalizedPrice(itemLocalizedPrices.get(itemCode));
				}
			}
			for (KLPoker.ItemList itemList : KLPoker.getInstance().getBeginnerPackList()) {
				String itemCode = itemList.getItemCode();
				if (itemLocalizedPrices.containsKey(itemCode)) {
					itemList.setLocalizedPrice(itemLocalizedPrices.get(itemCode));
				}
			}
			for (KLPoker.ItemList itemList : KLPoker.getInstance().getLevelPackList()) {
				String itemCode = itemList.getItemCode();
				if (itemLocalizedPrices.containsKey(itemCode)) {
					itemList.setLocalizedPrice(itemLocalizedPrices.get(itemCode));
				}
			}
		}
	}

	// Google Play In App Billing

	private List<String> productCodes = new ArrayList<>();

	/**
	 * The returned map is filled later by the async callback, so it is still empty when this
	 * method returns. The real effect is the call to setAndUpdateLocalizedPrices inside the
	 * callback.
	 */
	private Map<String, String> fetchLocalizedPrices() {
		final Map<String, String> localizedPrices = new HashMap<>();
		if (productCodes == null || productCodes.size() <= 0) return localizedPrices;

		// Prices stay at their fallback values if connectGooglePlay has not run or the connection
		// is not ready yet.
		if (thisActivity.billingClient == null || !thisActivity.billingClient.isReady()) return localizedPrices;


		// Copies productCodes so that later additions do not change the list sent in this query.
		List <String> skuList = new ArrayList<> (productCodes);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

		thisActivity.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult subBillingResult, List<SkuDetails> skuDetailsList) {
				// Process the result.
				if (subBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

					// Only an OK response updates prices; on any other code the items keep their
					// current labels.
					for (SkuDetails skuDetails : skuDetailsList) {
						localizedPrices.put(skuDetails.getSku(), skuDetails.getPrice());
					}
					setAndUpdateLocalizedPrices(localizedPrices);
				}
			}
		});



		return localizedPrices;
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		// Readiness is not stored here; fetchLocalizedPrices checks isReady on the client itself.
		billingResult.getResponseCode();
	}

	@Override
	public void onBillingServiceDisconnected() {
		// Try to restart the connection on the next request to
		// Google Play by calling the startConnection() method.
		thisActivity.billingClient = null;
	}

	public static void connectGooglePlay() {
		// Reuses a client that still exists and starts the connection again each time. A client
		// dropped by a disconnect is rebuilt with this activity as listener and with pending
		// purchases enabled.
		if (thisActivity.billingClient == null) {
			thisActivity.billingClient = BillingClient.newBuilder(thisActivity).enablePendingPurchases().setListener(thisActivity).build();
		}

		// should configure billing client before calling startConnection
		thisActivity.billingClient.startConnection(thisActivity);
	}
}
