package com.valsanex.klpoker.CSS.Screens;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Timer;
import com.valsanex.klpoker.CSS.Groups.DisplaySeasonalRewardGroup;
import com.valsanex.klpoker.CSS.Groups.LoadingGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardInfoGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardRewardsGroup;
import com.valsanex.klpoker.CSS.Groups.TournamentInfoGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimSeasonLeaderboardGradeReward;
import com.beltania.game.cas.model.request.RequestIBBuyIn;
import java.util.List;
import java.util.Map;

/**
 * Main menu screen. It builds the event preview cards and opens the seasonal leaderboard panels as
 * overlay actors.
 */
public class MainMenu extends BaseScreen {
	private TournamentInfoGroup tournamentInfoGroup;
	private TournamentInfoGroup lobbyEventInfoGroup;
	private SeasonalLeaderboardInfoGroup seasonalLeaderboardInfoGroup;
	private SeasonalLeaderboardRewardsGroup seasonalLeaderboardRewardsGroup;
	private DisplaySeasonalRewardGroup displaySeasonalRewardGroup;
	private LoadingGroup loadingScreen;

	/**
	 * Builds a centred horizontal row with 10 units of spacing. It holds, in order, the in-between
	 * or KOL tournament card, the lobby-day event card and the seasonal leaderboard card. It also
	 * assigns the related fields.
	 */
	private Group createPreviewInfoGroup() {
		HorizontalGroup scrollPaneGroup = new HorizontalGroup();
		scrollPaneGroup.center();
		scrollPaneGroup.space(10f);

		// The in-between or KOL variant is chosen once, when the group is built. A change in event
		// state later does not swap it.
		if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_IN_BETWEEN)) {
			tournamentInfoGroup = new TournamentInfoGroup(EventDetails.EventType.EVENT_IN_BETWEEN,
					new TournamentInfoGroup.ButtonCallBack() {
						@Override
						public void displayMsg(String msg) {
						}

						@Override
						public void displayEnd() {

						}

						@Override
						public void displayKOLPrompt(EventDetails.EventType eventType) {

						}

						@Override
						public void displayJokerLobby(EventDetails.EventType eventType) {

						}

						@Override
						public void displayPirateRules() {

						}

						@Override
						public void displayPPEndResult() {

						}

						@Override
						public void displayJokerRules() {

						}

						@Override
						public void refreshLobbyButton() {

						}

						@Override
						public void displayTokenCalculation() {

						}

						@Override
						public void displayRules() {

						}

						@Override
						public void displayLeaderBoard() {

						}

						@Override
						public void displayHallOfFame() {

						}

						@Override
						public void displayWebview(String url) {
							KLPoker.getInstance().getDelegate().sdkWebviewCall(url);
						}

						@Override
						public void playButton() {
							loadingScreen.setVisible(true);
							loadingScreen.toFront();
							// The loading screen is shown first, and the buy-in request follows
							// two seconds later on the libGDX timer.
							Timer.schedule(new Timer.Task() {
								@Override
								public void run() {
									// The event is checked again when the timer fires, because it
									// can end during the two-second wait. If it has ended, no
									// buy-in is sent.
									if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_IN_BETWEEN)) {
										RequestIBBuyIn requestIBBuyIn = new RequestIBBuyIn(
												KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_IN_BETWEEN).getLobbyID(),
												KLPoker.getInstance().getPlayer().get_id());
										KLPoker.getInstance().getMessagingChannel().submit(requestIBBuyIn);
									}
								}
							}, 2);
						}

					});
		} else {
			tournamentInfoGroup = new TournamentInfoGroup(EventDetails.EventType.KOL,
					new TournamentInfoGroup.ButtonCallBack() {
						@Override
						public void displayMsg(String msg) {
							displayShortMsg(msg);
						}

						@Override
						public void displayEnd() {
						}

						@Override
						public void displayKOLPrompt(EventDetails.EventType eventType) {
							displayKOLPromptGroup();
						}

						@Override
						public void displayJokerLobby(EventDetails.EventType eventType) {

						}

						@Override
						public void displayPirateRules() {

						}

						@Override
						public void displayPPEndResult() {

						}

						@Override
						public void displayJokerRules() {

						}

						@Override
						public void refreshLobbyButton() {
							MainMenu.this.refreshLobbyButton();
							// The leaderboard refresh runs 1.2 seconds after the lobby button
							// refresh. It is a scene2d action on this group, so it only runs while
							// the group is on a stage receiving act() calls.
							scrollPaneGroup.addAction(Actions.delay(1.2f, new RunnableAction() {
								@Override
								public void run() {
									refreshLeaderboardData();
								}
							}));
						}

						@Override
						public void displayTokenCalculation() {
							displayTokenCalGroup();
						}

						@Override
						public void displayRules() {
							displayKOLRuleGroup(true);
						}

						@Override
						public void displayLeaderBoard() {
							displayKOLLeaderboard();
						}

						@Override
						public void displayHallOfFame() {
							displayHOFGroup();
						}

						@Override
						public void displayWebview(String url) {

						}

						@Override
						public void playButton() {

						}
					});
		}

		lobbyEventInfoGroup = new TournamentInfoGroup(EventDetails.EventType.EVENT_LOBBY_DAY,
				new TournamentInfoGroup.ButtonCallBack() {
					@Override
					public void displayMsg(String msg) {
						displayShortMsg(msg);
					}

					@Override
					public void displayEnd() {

					}

					@Override
					public void displayKOLPrompt(EventDetails.EventType eventType) {
						displayEventPromptGroup(eventType, true);
					}

					@Override
					public void displayJokerLobby(EventDetails.EventType eventType) {
						displayEventDetailGroup(eventType);
					}

					@Override
					public void displayPirateRules() {
						// Staging builds open the pirate rules page from a different host.
						if (KLPoker.getInstance().isStaging()) {
							KLPoker.getInstance().getDelegate().sdkWebviewCall(
									"http://site.alpha.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
						} else {
							KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site.beta.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
						}
					}

					@Override
					public void displayPPEndResult() {

					}

					@Override
					public void displayJokerRules() {
						KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site.alpha.example/poker/jokerCard.php?language=" + CSSUtil.getLanguage());
					}

					@Override
					public void refreshLobbyButton() {

					}

					@Override
					public void displayTokenCalculation() {
						displayTokenCalGroup();
					}

					@Override
					public void displayRules() {

					}

					@Override
					public void displayLeaderBoard() {

					}

					@Override
					public void displayHallOfFame() {

					}

					@Override
					public void displayWebview(String url) {
						KLPoker.getInstance().getDelegate().sdkWebviewCall(url);
					}

					@Override
					public void playButton() {

					}
				});

		seasonalLeaderboardInfoGroup = new SeasonalLeaderboardInfoGroup(new SeasonalLeaderboardInfoGroup.SeasonalLeaderboardInfoCallback() {
			@Override
			public void infoButton() {
				KLPoker.getInstance().playSound("OpenSound.mp3");
				showURL("http://site.beta.example/poker/seasonalleaderboard.php?language=" + CSSUtil.getLanguage());
			}

			@Override
			public void moreButton() {
				// Without a leaderboard reward config, the More button does nothing at all, and no
				// sound plays.
				if(KLPoker.getInstance().getConfigLeaderboardReward() != null) {
					KLPoker.getInstance().playSound("OpenSound.mp3");
					seasonalLeaderboardRewardsGroup = new SeasonalLeaderboardRewardsGroup(new SeasonalLeaderboardRewardsGroup.SeasonalLeaderboardRewardsCallback() {
						@Override
						public void showLeaderboard() {
							showSeasonalLeaderboard();
						}

						@Override
						public void infoButton() {
							KLPoker.getInstance().playSound("OpenSound.mp3");
							showURL("http://site.beta.example/poker/seasonalleaderboard.php?language=" + CSSUtil.getLanguage());
						}

						@Override
						public void closeButton() {
							removeSeasonalLeaderboardRewardsGroup();
						}

						@Override
						public void clickChest(int grade) {
							Map.Entry<Integer, List<Reward>> nextGradeRewards = KLPoker.getInstance().getConfigLeaderboardReward().getNextSeasonLeaderboardGradeRewards(KLPoker.getInstance().getPlayer());
							// Negative grades are ignored.
							if(grade >= 0) {
								// The chest is claimable only when it is the player's next
								// unclaimed grade. The request carries just the player ID, so the
								// grade is not sent with it.
								if (nextGradeRewards != null && nextGradeRewards.getKey() == grade) {
									KLPoker.getInstance().playSound("SeasonalLeaderboard/OpenChest.mp3");
									RequestClaimSeasonLeaderboardGradeReward claimReward = new RequestClaimSeasonLeaderboardGradeReward(KLPoker.getInstance().getPlayer().get_id());
									KLPoker.getInstance().getMessagingChannel().submit(claimReward);
									showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
								} else if (KLPoker.getInstance().gradeHasRewards(grade) && KLPoker.getInstance().getPlayer().getPlayerSeasonLeaderboardData().getClaimedGradeReward() < grade) {
									showSeasonalRewardsGroup(grade);
								}
							}
						}

						@Override
						public void clickCrown() {
							// The crown reward can be claimed only after every grade reward has
							// been taken and the crown reward is available.
							if(KLPoker.getInstance().getConfigLeaderboardReward().getNextSeasonLeaderboardGradeRewards(KLPoker.getInstance().getPlayer()) == null &&
									KLPoker.getInstance().getConfigLeaderboardReward().isSeasonLeaderboardCrownRewardAvailable(KLPoker.getInstance().getPlayer())) {
								KLPoker.getInstance().playSound("SeasonalLeaderboard/OpenChest.mp3");
								RequestClaimSeasonLeaderboardGradeReward claimReward = new RequestClaimSeasonLeaderboardGradeReward(KLPoker.getInstance().getPlayer().get_id());
								KLPoker.getInstance().getMessagingChannel().submit(claimReward);
								showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
							} else {
								// The grade shown for the crown is the value of the highest
								// configured grade plus the player's crowns. For example, a last
								// value of 10 and 2 crowns gives grade 12.
								int grade = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGrades().lastEntry().getValue().intValue() + KLPoker.getInstance().getPlayerCrowns();
								showSeasonalRewardsGroup(grade);
							}
						}
					});
					// Back closes the rewards panel, and returning true marks the key as handled.
					seasonalLeaderboardRewardsGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
						@Override
						public boolean backKeyClicked() {
							removeSeasonalLeaderboardRewardsGroup();
							return true;
						}
					});

					addActor(seasonalLeaderboardRewardsGroup);
				}
			}
		});

		scrollPaneGroup.addActor(tournamentInfoGroup);
		scrollPaneGroup.addActor(lobbyEventInfoGroup);
		scrollPaneGroup.addActor(seasonalLeaderboardInfoGroup);
		// The group is sized to its preferred size so that a scroll pane holding it can measure
		// its content.
		scrollPaneGroup.setSize(scrollPaneGroup.getPrefWidth(),scrollPaneGroup.getPrefHeight());
		return scrollPaneGroup;
	}

	/**
	 * Opens the reward display for a grade. Closing it by click or back key removes it through
	 * removeDisplaySeasonalRewardGroup.
	 */
	private void showSeasonalRewardsGroup(int grade) {
		// Only one reward display exists at a time. A call made while one is shown is ignored,
		// along with its grade.
		if(displaySeasonalRewardGroup == null) {
			displaySeasonalRewardGroup = new DisplaySeasonalRewardGroup(grade, new DisplaySeasonalRewardGroup.DisplaySeasonalRewardCallback() {
				@Override
				public void click() {
					removeDisplaySeasonalRewardGroup();
				}
			});

			displaySeasonalRewardGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
				@Override
				public boolean backKeyClicked() {
					removeDisplaySeasonalRewardGroup();
					return true;
				}
			});
			addActor(displaySeasonalRewardGroup);
		}
	}

}
