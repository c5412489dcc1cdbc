/*
 * Drives the login screen from startup through sign-in to the first game or menu screen.
 * initLoginScreen loads the screen's textures, clears the app-wide top-up, item-pack and
 * leaderboard state, and builds the button, loading and overlay actors; the first login starts
 * itself one second later. login hands off to the platform delegate, whose loginReturn builds the
 * LoginInfo and opens the messaging channel through connectSocketIO. The server's replies then
 * arrive in a fixed chain of callbacks: player info, then game config, then either a match resume,
 * the language picker or the main menu. Each callback posts its work to the render thread with
 * Gdx.app.postRunnable before it touches actors or changes screens.
 */
package com.valsanex.klpoker.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.valsanex.klpoker.CSS.Groups.InformationPromptGroup;
import com.valsanex.klpoker.CSS.Groups.LanguageSelectionGroup;
import com.valsanex.klpoker.CSS.Screens.GameScreen;
import com.valsanex.klpoker.CSS.Screens.InBetweenGameScreen;
import com.valsanex.klpoker.CSS.Screens.MainMenu;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.common.io.Encoder;
import com.beltania.common.net.SocketIO;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.ItemCurrency;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.config.ConfigGame;
import com.beltania.game.cas.model.request.RequestGameConfig;
import com.beltania.game.cas.model.request.RequestMatchResume;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.cas.model.request.RequestSetName;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.Session;

import java.util.Map;

public class LoginScreen extends BaseScreen {
	private Button loginButton;
	private Image loginBG;
	private Image loadingImage;
	private InformationPromptGroup messagePromptGroup;
	private CustomText loadingText;
	private Group loadingGroup;
	/**
	 * Limit used by matchResumeRequestError: numberOfRetry is incremented before the check, so a
	 * value of 2 allows exactly one resend after a timeout.
	 */
	private int numberOfResendRequestAfterTimeout = 2;
	private int numberOfRetry=0;
	/**
	 * Set only in gameConfigResponse when the player has no table, and read later by
	 * setNameResponse and setNameRequestError, so those callbacks depend on that response having
	 * arrived first.
	 */
	private Player player = null;
	public LoginScreen(){
		initLoginScreen();
	}

	/**
	 * Used when a session ends; the reason picks which disconnect prompt appears over the fresh
	 * screen.
	 */
	public LoginScreen(final KLPoker.PlayerDisconnectReason playerDisconnectReason){
		initLoginScreen();

		// The prompt is posted to the render thread, so it is built after this constructor returns
		// and is added on top of the actors from initLoginScreen; a null reason or any reason not
		// listed shows nothing.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(playerDisconnectReason != null){
					switch(playerDisconnectReason){
					case Inactivity:
						displayMessagePromptGroup(CSSUtil.PromptType.DISCONNECTED, KLPoker.getInstance().getLanguageAssets().getBundleText("error25"));
						break;
					case Connection_Failure:
						displayMessagePromptGroup(CSSUtil.PromptType.DISCONNECTED, KLPoker.getInstance().getLanguageAssets().getBundleText("error26"));
						break;
					case Updated_Config:
						displayMessagePromptGroup(CSSUtil.PromptType.DISCONNECTED, KLPoker.getInstance().getLanguageAssets().getBundleText("error27"));
						break;
					default:
						break;
					}
				}
			}
		});

		// Stops the old session's disconnect timer and messaging channel, so its listener can no
		// longer raise further screen changes while this screen is shown.
		KLPoker.getInstance().stopDisconnectTimer();
		KLPoker.getInstance().getMessagingChannel().stop();
	}

	private void initLoginScreen(){
		KLPoker.getInstance().getAssets().loadTextures(
				"Loading/LoadBG.jpg",

				"Login/LoginButtonUp.png",
				"Login/LoginButtonDown.png",
				"Login/Ribbon.png",
				"Login/Loading.png",

				"PromptGroup/Background/SettingBackground.png",

				"Common/Overlay.png");
		// Blocks until the queued textures are loaded, because the getTexture and getDrawable
		// calls below need them to be ready.
		KLPoker.getInstance().getAssets().getManager().finishLoading();;

		KLPoker.getInstance().setShowPromo(true);

		//clear the top up list
		if(KLPoker.getInstance().getTopUpGemList().size()>0){
			KLPoker.getInstance().getTopUpGemList().clear();
		}
		if(KLPoker.getInstance().getTopUpEnergyList().size()>0){
			KLPoker.getInstance().getTopUpEnergyList().clear();
		}
		if(KLPoker.getInstance().getTopUpDemoList().size()>0){
			KLPoker.getInstance().getTopUpDemoList().clear();
		}
		if(KLPoker.getInstance().getItemPackList().size()>0){
			KLPoker.getInstance().getItemPackList().clear();
		}

		KLPoker.getInstance().setJokerLeaderBoard(null);
		KLPoker.getInstance().setCurrentFriendLeaderBoard(null);
		KLPoker.getInstance().setMatchHistory(null);
		
		loginBG = new Image(KLPoker.getInstance().getAssets().getTexture("Loading/LoadBG.jpg"));
		loginBG.setPosition(worldWidth/2f, worldHeight/2f, Align.center);
		addActor(loginBG);

		loginButton = new Button(
				KLPoker.getInstance().getAssets().getDrawable("Login/LoginButtonUp.png"), 
				KLPoker.getInstance().getAssets().getDrawable("Login/LoginButtonDown.png"));
		loginButton.setPosition(worldWidth/2f, 100, Align.center);
		loginButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				login();
			}
		});
		addActor(loginButton);

		Image ribbon = new Image(KLPoker.getInstance().getAssets().getTexture("Login/Ribbon.png"));
		// The ribbon is centred on the button, and toFront below moves the button back above it so
		// it stays clickable and visible.
		ribbon.setPosition(loginButton.getX(Align.center), loginButton.getY(Align.center), Align.center);
		addActor(ribbon);

		loginButton.toFront();

		loadingImage = new Image(KLPoker.getInstance().getAssets().getTexture("Login/Loading.png"));
		// The loading image takes the same spot as the button; showLoading shows one and hides the
		// other.
		loadingImage.setPosition(loginButton.getX(Align.center), loginButton.getY(Align.center), Align.center);
		loadingImage.setVisible(false);
		addActor(loadingImage);

		CustomText versionText = new CustomText("v"+KLPoker.getInstance().getVersionLabel(), 30, -1, true);
		versionText.setPosition(worldWidth - 100, 100, Align.center);
		addActor(versionText);

		// The full-screen overlay and its text stay hidden until the language picker asks for
		// loading through needLoading.
		loadingGroup = new Group();
		loadingGroup.setVisible(false);
		Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
		loadingGroup.addActor(overlay);
		loadingText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("loading"), 60, -1, true);
		loadingText.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
		loadingGroup.addActor(loadingText);
		addActor(loadingGroup);	

		// Automatic login runs only while the login flag is false; login sets it to true, so later
		// LoginScreens, such as those made after a disconnect, wait for a button press.
		if(KLPoker.getInstance().isLoginCheck() == false){
			showLoading(true);
		}

		if(KLPoker.getInstance().isLoginCheck() == false){
			// Log in automatically after a one second delay
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					login();
				};
			}, 1);
		}


	}

	/**
	 * Called by the button and by the one-second timer; shows the spinner, then hands this screen
	 * to the platform SDK, which reports back through loginReturn.
	 */
	private void login(){
		if(KLPoker.getInstance().isLoginCheck() == false){
			KLPoker.getInstance().setLoginCheck(true);
		}
		Gdx.app.debug("valsanex.L13", "loginButton");
		showLoading(true);
		KLPoker.getInstance().getDelegate().sdkLogin(this);
	}

	/**
	 * Builds a new prompt on each call and keeps the latest one in messagePromptGroup; of its
	 * callbacks, only closeGroup acts, removing the prompt.
	 */
	private void displayMessagePromptGroup(CSSUtil.PromptType promptType, String message){
		messagePromptGroup = new InformationPromptGroup(new InformationPromptGroup.ButtonCallBack() {
			@Override
			public void displayTopUp(boolean displayCurrencyInfo) {
				//displayCurrencyInfo not used by login screen

			}
			@Override
			public void closeGroup() {
				removeMessagePromptGroup();
			}
			@Override
			public void displayLatestLobby(boolean immediateJoin) {
				//immediateJoin not used by login screen

			}

			@Override
			public void displayGiftBox() {
				// Not used in login screen
			}

			@Override
			public void displayDailyLoginReward() {
				// Not used in login screen
			}
			@Override
			public String getHighestLobby() {
				// Not used in login screen
				return null;
			}
		});

		messagePromptGroup.setPosition(0,0);;
		addActor(messagePromptGroup);
		messagePromptGroup.setMsg(promptType, message);
	}

	private void removeMessagePromptGroup(){
		if(messagePromptGroup!=null){
			messagePromptGroup.remove();
			messagePromptGroup = null;
		}
	}

	/**
	 * Shows the button when loading is false and the spinner when it is true, never both.
	 */
	private void showLoading(boolean loading){
		loginButton.setVisible(!loading);
		loadingImage.setVisible(loading);

	}

	@Override
	public void loginReturn(final int status, final String sessionid, final Session.Platform platform) {
		KLPoker.getInstance().setSessionID(sessionid);
		Gdx.app.debug("valsanex.L13", "loginReturn("+status+")");
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(status == 1){
					KLPoker.getInstance().getDelegate().sdkInitAds(); 

					// for rewardvideo ads
					KLPoker.getInstance().getDelegate().sdkRewardAdsCallBack(LoginScreen.this);
					KLPoker.getInstance().getDelegate().sdkTopUpCodeRequest(LoginScreen.this);
					KLPoker.getInstance().getDelegate().sdkRewardAdsCallBack(LoginScreen.this);

					//setting LoginID
					String loginID = Encoder.sha1(sessionid);

					LoginInfo info = new LoginInfo(loginID, sessionid, sessionid, platform);
					KLPoker.getInstance().setLoginInfo(info);
					connectSocketIO(false);
				} else {
					displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error31")+status);
					showLoading(false);
				}
			}
		});
	}

	///////////////////////////////////////////////////////////
	/////// CallBack & response from MessagingChannel

	private void connectSocketIO(boolean isRetry){
		// Creates a new messaging channel when the current one is not running, for example after
		// playerInfoRequestError or the disconnect path has stopped it.
		if(KLPoker.getInstance().getMessagingChannel().isRunning() == false){
			KLPoker.getInstance().setMessagingChannel();
		}
		LoginInfo loginInfo = KLPoker.getInstance().getLoginInfo();
		int connectStatus = KLPoker.getInstance().getMessagingChannel().connect(loginInfo);
		Gdx.app.debug("valsanex.L13", "connectStatus "+connectStatus);

		// A connect status of 1 is the success case; only then is a listener attached and the
		// first request sent.
		if(connectStatus == 1){
			// Add MessagingChannel Listener
			KLPoker.getInstance().getMessagingChannel().addListener(new SocketIO.Listener() {
				// Counter owned by this listener instance and reset on every successful connect or
				// reconnect.
				private int reconnectAttempts = 0;

				@Override
				public void onMessage(Map<String, Object> message, byte[] bytes) {
				}

				@Override
				public void onConnected() {
					reconnectAttempts = 0;
					if(KLPoker.getInstance().isAppInBackground() == false){
						KLPoker.getInstance().stopDisconnectTimer();
					}
				}

				@Override
				public void onConnectError() {
					reconnectAttempts++;
					// The check is an equality test, so the retry runs once, on the second error
					// in a row; later errors from the same listener do not trigger it again.
					if(reconnectAttempts == 2){
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								KLPoker.getInstance().getMessagingChannel().stop();
								connectSocketIO(true);
							}
						});
					}
				}

				@Override
				public void onReconnected() {
					reconnectAttempts = 0;
					if(KLPoker.getInstance().isAppInBackground() == false){
						KLPoker.getInstance().stopDisconnectTimer();
					}
				}

				@Override
				public void onDisconnected(boolean serverInitiated) {
					// A drop started by the client while the app is in the foreground is left to
					// the channel; a server-initiated drop, or any drop while in the background,
					// sends the user to a new LoginScreen with the Inactivity prompt.
					if(serverInitiated == true || KLPoker.getInstance().isAppInBackground() == true){
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								KLPoker.getInstance().setScreen(new LoginScreen(KLPoker.PlayerDisconnectReason.Inactivity));
							}
						});
					}
				}
			});

			//Submit Message + Listener
			RequestPlayerInfo requestPlayerInfo = new RequestPlayerInfo(loginInfo.getLoginID());
			KLPoker.getInstance().getMessagingChannel().submit(requestPlayerInfo);
		} else {
			if(isRetry == true){
				KLPoker.getInstance().setScreen(new LoginScreen(KLPoker.PlayerDisconnectReason.Connection_Failure));
			} else {
				showLoading(false);
			}
		}
	}

	@Override
	public void playerInfoResponse(final Player player) {

		Gdx.app.debug("valsanex.L13", "playerInfoResponse "+Encoder.jsonEncode(player));
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {

				RequestGameConfig requestGameConfig = new RequestGameConfig(KLPoker.getInstance().getLoginInfo().getLoginID());
				KLPoker.getInstance().getMessagingChannel().submit(requestGameConfig);
			}
		});
	}

	@Override
	public void topUpReturn(int status, String transToken) {
		showLoading(false);
		if(transToken != null){
			if(transToken.equals("")){
				displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error32"));
			}

		}
	}

	@Override
	public void playerInfoRequestError(final int errorCode) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				switch (errorCode){
				case GameStatus.ERR_CONNECTION_FAILED: 
					displayMessagePromptGroup(CSSUtil.PromptType.DISCONNECTED,KLPoker.getInstance().getLanguageAssets().getBundleText("error29"));
					break;
				case GameStatus.ERR_SERVER_UNDER_MAINTENANCE: 
					displayMessagePromptGroup(CSSUtil.PromptType.MAINTENANCE,KLPoker.getInstance().getLanguageAssets().getBundleText("error30"));
					break;
				case GameStatus.ERR_PLAYER_BANNED:
					displayMessagePromptGroup(CSSUtil.PromptType.MAINTENANCE,KLPoker.getInstance().getLanguageAssets().getBundleText("error33"));
					break;
				case GameStatus.ERR_INVALID_USERNAME_OR_PASSWORD:
					displayMessagePromptGroup(CSSUtil.PromptType.WARNING,KLPoker.getInstance().getLanguageAssets().getBundleText("error28"));
					break;
				default: 
					displayMessagePromptGroup(CSSUtil.PromptType.WARNING,KLPoker.getInstance().getLanguageAssets().getBundleText("error31")+errorCode);
					break;
				}


				System.out.println("Timed out");
				showLoading(false);
				KLPoker.getInstance().getMessagingChannel().stop();
			}
		});
	}

	@Override
	public void gameConfigResponse(final ConfigGame configGame) {
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {

				if(KLPoker.getInstance().getPlayer().getPlayerTableID() != null)
				{
					if(KLPoker.getInstance().getPlayer().getPlayerMatchID() != null){
						RequestMatchResume requestMatchResume = new RequestMatchResume(KLPoker.getInstance().getPlayer().get_id(), KLPoker.getInstance().getPlayer().getPlayerTableID());
						Gdx.app.debug("valsanex.L13", "requestMatchResume "+Encoder.jsonEncode(requestMatchResume));
						KLPoker.getInstance().getMessagingChannel().submit(requestMatchResume);
					} else {
						RequestMatchResume requestMatchResume = new RequestMatchResume(KLPoker.getInstance().getPlayer().get_id(), KLPoker.getInstance().getPlayer().getPlayerTableID());
						Gdx.app.debug("valsanex.L13", "requestMatchResume "+Encoder.jsonEncode(requestMatchResume));
						KLPoker.getInstance().getMessagingChannel().submit(requestMatchResume);
					}
				} else {
					player = KLPoker.getInstance().getPlayer();

					// An empty tutorial map is taken as a first login, so the language picker
					// opens instead of the main menu.
					if(player.getPlayerTutorialMap().size()==0){
						displayLanguageSetting();
					}else{
						KLPoker.getInstance().setThisPlayerJustLogin(true);
						KLPoker.getInstance().setScreen(new MainMenu(player.getPlayerNotifications(), null));
					}
				}
			}
		});
	}

	@Override
	public void gameConfigRequestError(final int errorCode) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				switch (errorCode){
				case GameStatus.ERR_CONNECTION_FAILED:
					displayMessagePromptGroup(CSSUtil.PromptType.DISCONNECTED,KLPoker.getInstance().getLanguageAssets().getBundleText("error29"));
					break;
				case GameStatus.ERR_INVALID_USERNAME_OR_PASSWORD:
					displayMessagePromptGroup(CSSUtil.PromptType.WARNING,KLPoker.getInstance().getLanguageAssets().getBundleText("error28"));
					break;
				default:
					displayMessagePromptGroup(CSSUtil.PromptType.WARNING,KLPoker.getInstance().getLanguageAssets().getBundleText("error31")+errorCode);
					break;
				}
				showLoading(false);
			}
		});
	}

	@Override
	public void setNameResponse() {
		Gdx.app.debug("valsanex.L13", "setNameResponse ");
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(KLPoker.getInstance().getPlayer() != null && player.getPlayerTutorialMap().size()==0){
					displayLanguageSetting();
				}else{
					KLPoker.getInstance().setThisPlayerJustLogin(true);
					KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), null));
				}
			}
		});
	}
	
	/**
	 * The true argument and the needLoading callback let the picker cover the screen with the
	 * loading overlay while it works; the picker stays on screen until it leads elsewhere.
	 */
	private void displayLanguageSetting(){
		Group languageGroup;
		languageGroup = new LanguageSelectionGroup(new LanguageSelectionGroup.ButtonCallBack() {
			@Override
			public void refreshloadingText(String text) {
			}

			@Override
			public void needLoading() {
				loadingText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
				loadingGroup.setVisible(true);
				loadingGroup.toFront();
			}

			@Override
			public void closeGroup() {
			}
		},true);
		languageGroup.setPosition(loginBG.getX(Align.center), loginBG.getY(Align.center), Align.center);
		addActor(languageGroup);
	}

	@Override
	public void matchResumeResponse(final Table table, final Match match) {
		Gdx.app.debug("valsanex.L13", "matchResumeResponse " + Encoder.jsonEncode(table) + Encoder.jsonEncode(match));
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(table == null && match == null){
					KLPoker.getInstance().setThisPlayerJustLogin(true);
					KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), null));
				} else if(table.getTableLobby().getLobbyEventType() == EventDetails.EventType.EVENT_IN_BETWEEN){
					KLPoker.getInstance().setScreen(new InBetweenGameScreen());
				} else {
					KLPoker.getInstance().setScreen(new GameScreen(table));
				}
			}
		});
	}

	@Override
	public void setNameRequestError(int errorCode) {
		RequestSetName requestSetName = new RequestSetName(player.get_id(), "Guest_"+player.getPlayerReferenceID());
		KLPoker.getInstance().getMessagingChannel().submit(requestSetName);
	}

	@Override
	public void matchResumeRequestError(final int errorCode) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(errorCode != -1){
					KLPoker.getInstance().setThisPlayerJustLogin(true);
					KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), null));
				} else {
					numberOfRetry++;
					if(numberOfRetry < numberOfResendRequestAfterTimeout){
						RequestMatchResume requestMatchResume = new RequestMatchResume(KLPoker.getInstance().getPlayer().get_id(), KLPoker.getInstance().getPlayer().getPlayerTableID());
						KLPoker.getInstance().getMessagingChannel().submit(requestMatchResume);
						Gdx.app.debug("valsanex.L13", "requestMatchResume "+Encoder.jsonEncode(requestMatchResume));
					} else {
						KLPoker.getInstance().setThisPlayerJustLogin(true);
						KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), null));
					}
				}
			}
		});

	}

	@Override
	protected boolean processBackKey() {
		Gdx.app.debug("valsanex.L13", "LoginScreen backKey");
		if (!super.processBackKey()){
			KLPoker.getInstance().getDelegate().sdkShowMoreGames();
		}
		return true;
	}

	@Override
	public void matchStartResponse(final Table table, final Match match,
			boolean refundChangeCard,
			Map<ItemCurrency.ItemCurrencyType, Long> currencyMap) {
		Gdx.app.debug("valsanex.L13", "matchStartResponse ");
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				KLPoker.getInstance().setScreen(new GameScreen(table));
			}
		});

	}
}
