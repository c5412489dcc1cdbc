package com.valsanex.klpoker.CSS.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Animation.LoadingAnimationGroup;
import com.valsanex.klpoker.CSS.Groups.BankruptPopUp;
import com.valsanex.klpoker.CSS.Groups.DisplaySeasonalRewardGroup;
import com.valsanex.klpoker.CSS.Groups.EnergyPackGroup;
import com.valsanex.klpoker.CSS.Groups.FriendGroup;
import com.valsanex.klpoker.CSS.Groups.InformationPromptGroup;
import com.valsanex.klpoker.CSS.Groups.LoadingGroup;
import com.valsanex.klpoker.CSS.Groups.MatchHistoryGroup;
import com.valsanex.klpoker.CSS.Groups.PlayerProfileGroup;
import com.valsanex.klpoker.CSS.Groups.RateNowGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardRewardsGroup;
import com.valsanex.klpoker.CSS.Groups.SettingGroup;
import com.valsanex.klpoker.CSS.Groups.TopUpGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.screens.LoginScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;

import java.util.ArrayList;
import java.util.List;

public class MainMenu extends BaseScreen
{
	private BankruptPopUp bankruptPopUp;
	private Sound closeTabSound;
	private Lobby currentLobby;
	private DisplaySeasonalRewardGroup displaySeasonalRewardGroup;
	private EnergyPackGroup energyPackGroup;
	private FriendGroup friendGroup;
	private LoadingAnimationGroup loadingAnimationGroup;
	private LoadingGroup loadingScreen;
	private Music mainMenuLoopingMusic;
	private MatchHistoryGroup matchHistoryGroup;
	private InformationPromptGroup messagePromptGroup;
	private PlayerProfileGroup myProfileGroup;
	private Sound openTabSound;
	private Image overlayImage;
	private RateNowGroup rateNowGroup;
	private SeasonalLeaderboardRewardsGroup seasonalLeaderboardRewardsGroup;
	private SettingGroup settingGroup;
	private TopUpGroup topUpGroup;
	// Popups queued to open one after another, each when the current message prompt is removed
	private List<RunnableAction> runnableActions = new ArrayList<RunnableAction>();
	
	/**
	 * Null while no notice bar is on screen.
	 */
	Group barGroup = null; 

	private void displayRateNowGroup ()
	{
		// On iOS, levels 15 and below that are multiples of 5 (for example 5, 10 and 15) use the
		// native rating call. Level 20, or any other platform, gets the in-game RateNowGroup.
		if (Gdx.app.getType() == Application.ApplicationType.iOS && KLPoker.getInstance().getPlayer().getPlayerLevel() <= 15
				&& KLPoker.getInstance().getPlayer().getPlayerLevel() % 5 == 0)
		{
			KLPoker.getInstance().getDelegate().sdkRateNow(KLPoker.getInstance().getPlayer().getPlayerLevel());
		}
		else
		{
			overlayImage.toFront();
			openTabSound.play(CSSUtil.myPref.getSFXVolume());
			rateNowGroup = new RateNowGroup(new RateNowGroup.ButtonCallBack()
			{
				@Override
				public void closeGroup()
				{
					removeRateNowGroup();
				}

				@Override
				public void displayBuyIn()
				{
					displayMultiplierGroup(currentLobby);
				}

				@Override
				public void showOverlay()
				{
					overlayImage.setVisible(true);
				}
			});
			rateNowGroup.setPosition(worldWidth / 2f, worldHeight / 2f, Align.center);
			addActor(rateNowGroup);
		}
	}

	private void removeRateNowGroup ()
	{
		// The null checks let each remove method be called more than once. The close sound plays
		// only when a group was actually removed.
		if (rateNowGroup != null)
		{
			overlayImage.setVisible(false);
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			rateNowGroup.remove();
			rateNowGroup = null;
		}
	}

	private void displaySettingGroup ()
	{
		openTabSound.play(CSSUtil.myPref.getSFXVolume());
		overlayImage.toFront();
		settingGroup = new SettingGroup(new SettingGroup.ButtonCallBack()
		{
			@Override
			public void closeGroup()
			{
				removeSettingGroup();
			}

			@Override
			public void showOverlay()
			{
				overlayImage.setVisible(true);

			}

			@Override
			public void adjustMusicVolume ()
			{
				mainMenuLoopingMusic.setVolume(CSSUtil.myPref.getBGMVolume());
			}

			@Override
			public void needLoading ()
			{
				showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
			}

			@Override
			public void setLoadingText (String text)
			{
				MainMenu.this.setLoadingText(text);
			}

			@Override
			public void closeMusic()
			{
				mainMenuLoopingMusic.stop();
			}
		});
		settingGroup.setPosition(worldWidth / 2f, worldHeight / 2f, Align.center);
		settingGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
		{
			@Override
			public boolean backKeyClicked()
			{
				// Returning true marks the back key as handled.
				removeSettingGroup();
				return true;
			}
		});
		addActor(settingGroup);
	}

	private void displayMessagePromptGroup (CSSUtil.PromptType type, String msg)
	{
		// A sub-index of -1 makes the prompt choose its message by type rather than by index.
		displayMessagePromptGroup(type, msg, 0, -1);
	}

	private void displayMessagePromptGroup (CSSUtil.PromptType type, String msg, int msgIndex, int msgSubIndex)
	{
		messagePromptGroup = new InformationPromptGroup(new InformationPromptGroup.ButtonCallBack()
		{
			@Override
			public String getHighestLobby()
			{
				return currentLobby.getLobbyGroup().toString();
			}
			
			@Override
			public void displayGiftBox()
			{
				displayGiftGroup();
			}
			
			@Override
			public void displayDailyLoginReward()
			{
				displayDailyLuckGroup();
			}
			
			@Override
			public void closeGroup()
			{
				removeMessagePromptGroup();
			}
			
			@Override
			public void displayTopUp(boolean fromPrompt)
			{
				displayTopUpGroup(fromPrompt);
			}
			
			@Override
			public void displayLatestLobby(boolean checkLatest)
			{
				// The buy-in group is skipped while the KOL event is active; the webview and quest
				// refresh below still run.
				if (!CSSUtil.isEventActive(EventDetails.EventType.KOL)) 
					displayMultiplierGroup(currentLobby);
				if (checkLatest)
				{
					// The lobby webview opens only when the lobby has features and none of them is
					// "Closed".
					if (currentLobby.getLobbyFeature().size() > 0)
					{
						String language = CSSUtil.getLanguage();
						if (!currentLobby.getLobbyFeature().contains("Closed"))
						{
							// Arabic in lobby group index 4 loads the "_en" page; every other case
							// uses the current language suffix.
							if (KLPoker.getInstance().getConfigLobby().getLobby(currentLobby.getLobbyID()).getLobbyGroupIndex() == 4 
									&& language.equals("ar"))
								KLPoker.getInstance().getDelegate().sdkLobbyWebviewCall(currentLobby.getLobbyID() + "_en");
							else KLPoker.getInstance().getDelegate().sdkLobbyWebviewCall(currentLobby.getLobbyID() + "_" + language);
						}
					}
				}
				
				// The quest list is refreshed after every latest-lobby display, whether or not a
				// webview opened.
				RequestRefreshQuestList requestRefreshQuestList = new RequestRefreshQuestList(KLPoker.getInstance().getPlayer().get_id());
				KLPoker.getInstance().getMessagingChannel().submit(requestRefreshQuestList);
			}
		}) {
			// Showing a prompt and closing it by any route hands control to the next queued popup,
			// so queued popups open one per closed prompt, oldest first.
			@Override
			public boolean remove()
			{
				if (runnableActions.size() > 0)
					runnableActions.remove(0).run();
				return super.remove();
			}
		};
		messagePromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
		{
			@Override
			public boolean backKeyClicked()
			{
				removeMessagePromptGroup();
				return true;
			}
		});
		addActor(messagePromptGroup);
		// The message is set after the prompt is added to the stage.
		if (msgSubIndex >= 0)
			messagePromptGroup.setMsg(msgIndex, msgSubIndex, msg);
		else 
			messagePromptGroup.setMsg(type, msg);
	}

	private void removeTopUpGroup ()
	{
		if (topUpGroup != null)
		{
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			topUpGroup.remove();
			topUpGroup = null;
		}
	}

	private void removeFriendGroup ()
	{
		if (friendGroup != null)
		{
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			friendGroup.remove();
			friendGroup = null;
		}
	}

	private void removeLuckyPackGroup ()
	{
		if (bankruptPopUp != null)
		{
			overlayImage.setVisible(false);
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			bankruptPopUp.remove();
			bankruptPopUp = null;
		}
	}

	private void removeEnergyPackGroup ()
	{
		if (energyPackGroup != null)
		{
			overlayImage.setVisible(false);	
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			energyPackGroup.remove();
			energyPackGroup = null;
		}
	}

	private void removeSettingGroup ()
	{
		if (settingGroup != null)
		{
			overlayImage.setVisible(false);
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			settingGroup.remove();
			settingGroup = null;
		}
	}
	
	private void removePlayerProfileGroup ()
	{
		if (myProfileGroup != null)
		{
			overlayImage.setVisible(false);
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			myProfileGroup.remove();
			myProfileGroup = null;
		}
	}

	private void removeMessagePromptGroup ()
	{
		if (messagePromptGroup != null)
		{
			// The overlay is hidden before the prompt is removed, so the newbie overlay and any
			// queued popup opened by remove() can still show it again.
			overlayImage.setVisible(false);
			showOverlayForNewbie();
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			messagePromptGroup.remove();
			messagePromptGroup = null;
		}
	}

	private void displayMatchHistoryGroup ()
	{
		openTabSound.play(CSSUtil.myPref.getSFXVolume());
		matchHistoryGroup = new MatchHistoryGroup(new MatchHistoryGroup.ButtonCallBack()
		{
			@Override
			public void closeGroup()
			{
				removeMatchHistoryGroup();
			}

		});
		matchHistoryGroup.setProcessChildrenBackKey(true);
		matchHistoryGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
		{

			@Override
			public boolean backKeyClicked ()
			{
				removeMatchHistoryGroup();
				return true;
			}
		});
		addActor(matchHistoryGroup);
	}

	private void removeMatchHistoryGroup ()
	{
		if (matchHistoryGroup != null)
		{
			overlayImage.setVisible(false);
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			matchHistoryGroup.remove();
			matchHistoryGroup = null;
		}
	}

	private void removeSeasonalLeaderboardRewardsGroup ()
	{
		if (seasonalLeaderboardRewardsGroup != null)
		{
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			seasonalLeaderboardRewardsGroup.remove();
			seasonalLeaderboardRewardsGroup = null;
		}
	}

	private void removeDisplaySeasonalRewardGroup ()
	{
		if (displaySeasonalRewardGroup != null)
		{
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			displaySeasonalRewardGroup.remove();
			displaySeasonalRewardGroup = null;
		}
	}
	private void displayShortMsg (String msg)
	{
		// Only one notice bar shows at a time. A message that arrives while one is on screen is
		// dropped, not queued.
		if (barGroup == null)
		{
			barGroup = new Group();
			final Image image = new Image(KLPoker.getInstance().getAssets().getTexture("Common/NoticeBar.png"));
			barGroup.addActor(image);
			final CustomText text = new CustomText(msg, 40, Color.WHITE.toIntBits(), true);
			KLPoker.getInstance().getAssets().setActorMaxSize(text, image.getWidth() - 100, image.getHeight() - 50);
			text.setPosition(image.getX(Align.center), image.getY(Align.center) + 13, Align.center);
			barGroup.addActor(text);
			barGroup.setSize(image.getPrefWidth(), image.getPrefHeight());
			// Starts just above the top edge, slides down, then fades out
			barGroup.setPosition(worldWidth / 2f, worldHeight, Align.bottom);
			addActor(barGroup);

			// It slides down by its height plus 20 over 1 s, waits 1.2 s, fades for 0.5 s, then
			// removes itself, about 2.7 s in all. Clearing barGroup lets the next message show.
			barGroup.addAction(Actions.sequence(Actions.moveBy(0, -barGroup.getHeight() - 20, 1, Interpolation.swing),
					Actions.delay(1.2f, Actions.fadeOut(0.5f)), new RunnableAction()
					{
						@Override
						public void run ()
						{
							barGroup.remove();
							barGroup = null;
						}
					}));
		}
	}

	private void showLoading (boolean show, String text)
	{
		// The loading animation is created once and reused.
		if (loadingAnimationGroup == null)
		{
			loadingAnimationGroup = new LoadingAnimationGroup();
			loadingAnimationGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
			{
				@Override
				public boolean backKeyClicked ()
				{
					// Back closes the animation only while it is visible. Otherwise it returns
					// false and the key is not consumed.
					if (loadingAnimationGroup.isVisible())
					{
						showLoading(false, "");
						return true;
					}
					return false;
				}
			});
			addActor(loadingAnimationGroup);
		}
		// Brought to the front on every call so it covers popups added after it was created.
		loadingAnimationGroup.toFront();
		loadingAnimationGroup.animate(show, text);
	}

	private void setLoadingText (String text)
	{
		// Does nothing until showLoading has created the animation.
		if (loadingAnimationGroup != null)
			loadingAnimationGroup.getLoadingTextImage().setText(text);
	}

	/**
	 * Added to the end of every error prompt's text; stays empty when no token is given.
	 */
	private String extraMsg = "";
	private void errorMessagePrompt (final int error, String token)
	{
		// The loading animation is hidden before any prompt so it cannot cover it.
		showLoading(false, "");
		// Reset on each call so a token from an earlier error is not shown again.
		extraMsg = "";
		if (token != null)
			extraMsg = " Please contact GM using token: " + token;
		// The prompt is built on the render thread. extraMsg is read when the runnable runs, not
		// when it is posted.
		Gdx.app.postRunnable(new Runnable()
		{

			@Override
			public void run ()
			{
				// Server error codes
				switch (error)
				{
					case -90004:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error6") + extraMsg);
						break;
					case -90001:
						System.out.println("DC ==================== ERR_UNAUTHORIZED_REQUEST MM");
						// The looping music is stopped before leaving for the login screen.
						mainMenuLoopingMusic.stop();
						KLPoker.getInstance().setScreen(new LoginScreen(KLPoker.PlayerDisconnectReason.Connection_Failure));
						break;
					case -90000:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error16") + extraMsg);
						break;
					case -65007:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error7") + extraMsg);
						break;
					case -65002:
						displayMessagePromptGroup(CSSUtil.PromptType.LOBBY_NOT_QUALIFIED,
								KLPoker.getInstance().getLanguageAssets().getBundleText("outTrophy") + extraMsg);
						break;
					case -50002:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error8") + extraMsg);
						break;
					case -50000:
						runnableActions.add(new RunnableAction()
						{
							@Override
							public void run ()
							{
								displayKOLBankruptGroup();
							}
						});
						break;
					case -41001:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error5") + extraMsg);
						break;
					case -40009:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error15") + extraMsg);
						break;
					case -31001:
						displayMessagePromptGroup(CSSUtil.PromptType.LOBBY_NOT_QUALIFIED,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error9") + extraMsg);
						break;
					case -30010:
						runnableActions.add(new RunnableAction()
						{
							@Override
							public void run()
							{
								displayEnergyPackGroup();
							}
						});
						break;
					case -30008:
						displayMessagePromptGroup(CSSUtil.PromptType.INSUFFICIENT_GEMS,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error10") + extraMsg);
						break;
					case -30006:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error14") + extraMsg);
						break;
					case -30005:
						displayMessagePromptGroup(CSSUtil.PromptType.MAINTENANCE,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error13") + extraMsg);
						break;
					case -30004:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon") + "!" + extraMsg);
						break;
					case -30002:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error12") + extraMsg);
						break;
					case -30001:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error11") + extraMsg);
						break;
					case -30000:
						displayMessagePromptGroup(CSSUtil.PromptType.INSUFFICIENT_CHIPS,
								KLPoker.getInstance().getLanguageAssets().getBundleText("outChip") + extraMsg);
						break;
					case -21001:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error35") + extraMsg);
						break;
					case -21000:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error35") + extraMsg);
						break;
					// No prompt is shown for this code.
					case -20002:
						break;
					// Only logged; no prompt is shown.
					case -1:
						System.out.println(" -1 ==================== error");
						break;
					default:
						// An unknown code shows a generic warning that includes the number.
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING, "An error has occurred.\n" + error + extraMsg);
						break;
				}
				// A queued popup is started on the next act of overlayImage; the rest wait for
				// prompts to close. The -50000 and -30010 codes only queue a popup and show no
				// prompt, so this is what opens them.
				if (runnableActions.size() > 0)
					overlayImage.addAction(new RunnableAction() 
					{
						@Override
						public void run()
						{
							runnableActions.remove(0).run();
						}
					});
				// The loading screen is hidden after every error, including codes that show no
				// prompt.
				loadingScreen.setVisible(false);
			}
		});
	}
}
