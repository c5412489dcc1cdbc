/*
 * Builds and drives the table screen for a three-card betting game: the local player's panel, bet
 * buttons, pot, countdown clock and four other-seat panels. The constructor loads every asset
 * synchronously, lays out all actors, then restores whatever table or match state the client
 * already holds. Server callbacks (buy-in, leave, deal, action, match end) refresh the shared
 * Match and Table held by KLPoker and then funnel into setGameState, which picks the message text,
 * the countdown target and whether the bet buttons are clickable. The clock label's per-frame act
 * reads countdownTime and timerMaxDuration, which only setGameState and setCountdownTime change.
 */
package com.valsanex.klpoker.CSS.Screens;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Animation.AnimatedCard;
import com.valsanex.klpoker.CSS.Animation.FloatingText;
import com.valsanex.klpoker.CSS.Classes.ProgressCircle;
import com.valsanex.klpoker.CSS.Groups.IBOtherPlayerDetailGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestIBMatchAction;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.cas.model.response.ResponseMatchEnd;
import com.beltania.game.common.model.base.Pair;
import com.beltania.game.common.model.request.AbstractRequestLeaveTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class InBetweenGameScreen extends BaseScreen
{
	/**
	 * Keyed by absolute table seat index, not by screen position, so server seat numbers can be
	 * looked up directly; the local player's own seat never has an entry.
	 */
	Map<Integer, IBOtherPlayerDetailGroup> otherPlayerDetailGroupBySeat = new HashMap<Integer, IBOtherPlayerDetailGroup>();
	private List<BetButtonGroup> bettingOptions = new ArrayList<>();
	/**
	 * Server-time deadline the clock counts down to; null means no countdown is running, which
	 * also stops the timer sound on the next frame.
	 */
	private Date countdownTime = null;
	private HorizontalGroup betButtonHorizontalGroups;
	/**
	 * Amounts from the last updateBettingOptions call; entry i belongs to bet button i + 1 because
	 * button 0 is the fold button.
	 */
	private List<Long> betOptions = new ArrayList<Long>();
	private List<AnimatedCard> playerCards = new ArrayList<AnimatedCard>();
	private Label chipPoolLabel;
	private Image selfCardPanel, timerBackground;
	private Image leaveTableButton;
	private ProgressCircle timerSprite;
	private Group foldGroup;

	private Music timerSound;

	private GameState gameState = null;
	private CustomText messageLabel;
	private Image messageBox;
	private Label gameCountdownTimerLabel;
	private int mySeatIndex;
	/**
	 * Durations read from the lobby in the constructor; setGameState copies one of them into
	 * timerMaxDuration so the clock can turn remaining time into a fill percentage.
	 */
	private long matchTurnCountdownTime = 0, matchStartCountdownTime = 0, matchEmptyPoolCountdownTime = 0;
	private long timerMaxDuration = 0;
	/**
	 * Pot size seen at the last chip update; matchDealCardResponse reads it before refreshing, so
	 * it still holds the previous match's pot at that point.
	 */
	private long chipPoolAmount = 0;
	private FloatingText myChipLabel;
	private String playerID;
	private Image thirdCardSlot, potBGGlow;

	/**
	 * Assets are queued and then loaded with finishLoading before any getTexture, getMusic or
	 * getSound call below, because those lookups need the assets already in memory. The seat,
	 * lobby timings and player ID are read first since the layout and the seat mapping depend on
	 * them.
	 */
	public InBetweenGameScreen()
	{
		KLPoker.getInstance().getAssets().loadTextures(	"InBetween/BG.png", "InBetween/ProfilePanel.png", "InBetween/GreenButton.png", "InBetween/RedButton.png", "InBetween/GoldButton.png", "InBetween/PotBG.png", "InBetween/PotBGGlow.png", "InBetween/SelfChipIcon.png",
																					"InBetween/HiddenCardBack.png", "InBetween/CenterCardOverlay.png", "InBetween/SelfPanelGrey.png", "InBetween/SelfPanelGreen.png", "InBetween/SelfPanelRed.png", "InBetween/GameClock.png", "InBetween/RedPanelBG.png", "CSSGameTable/MessageBox.png",
														"CSSGameTable/LeaveButton.png", "CSSCardSortGroup/Lucky13.png");
		KLPoker.getInstance().getAssets().loadMusic("Music/CCTimer.mp3");
		KLPoker.getInstance().getAssets().loadSounds("OpenSound.mp3", "AreYouReady.mp3", "Woohoo.mp3", "InBetween/Missed.wav", "InBetween/Gasp.mp3", "OpenSound.mp3", "ChipAnimation.mp3", "BetterLuck.mp3");
		KLPoker.getInstance().getAssets().getManager().finishLoading();

		timerSound = KLPoker.getInstance().getAssets().getMusic("Music/CCTimer.mp3");
		timerSound.setVolume(CSSUtil.myPref.getSFXVolume());
		timerSound.setLooping(true);

		playerID = KLPoker.getInstance().getPlayer().get_id();
		final Table table = KLPoker.getInstance().getTable();
		Match match = KLPoker.getInstance().getMatch();
		Lobby lobby = table.getTableLobby();
		matchTurnCountdownTime = lobby.getLobbyMatchTurnCountdownTime();
		matchStartCountdownTime = lobby.getLobbyMatchStartCountDownTime();
		matchEmptyPoolCountdownTime = lobby.getLobbyEmptyPoolMatchStartCountdownTime();
		mySeatIndex = table.getTablePlayerSeats().get(playerID);
		// Screen centres for the four other-player panels, walked in order so each one takes the
		// next seat after the local player's.
		List<Pair<Integer, Integer>> points = new ArrayList<Pair<Integer, Integer>>(Arrays.asList(
																									new Pair<Integer, Integer>(260, 400),
																									new Pair<Integer, Integer>(404, 800),
																									new Pair<Integer, Integer>(1560, 800),
																									new Pair<Integer, Integer>(1700, 400)));
		Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/BG.png"));
		addActor(bg);

		Image lucky13 = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Lucky13.png"));
		KLPoker.getInstance().getAssets().setActorMaxSize(lucky13, 0.6f);
		lucky13.setPosition(bg.getX() + 2, bg.getY(Align.top), Align.topLeft);
		addActor(lucky13);

		leaveTableButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/LeaveButton.png"));
		leaveTableButton.setPosition(bg.getX(Align.right) - 50, bg.getY(Align.top) - 25, Align.topRight);
		CSSUtil.addTouchFeedback(leaveTableButton);
		leaveTableButton.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				Match match = KLPoker.getInstance().getMatch();
				// Leaving is only sent when there is no match or the current one has an end date,
				// so a click during a live match does nothing.
				if (match == null || match.getMatchEndDate() != null)
				{
					RequestLeaveTable request = new RequestLeaveTable(playerID, table.get_id(), AbstractRequestLeaveTable.LeaveReason.DEFAULT, Table.LeaveTableReason.PlayerLeave);
					KLPoker.getInstance().getMessagingChannel().submit(request);
					KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
				}
			};
		});
		addActor(leaveTableButton);

		Image profilePanel = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/ProfilePanel.png"));
		profilePanel.setPosition(bg.getX(Align.center), bg.getY(Align.bottom), Align.bottom);
		addActor(profilePanel);

		Group profileFrameGroup = CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 200, 200);
		profileFrameGroup.setPosition(95, profilePanel.getY(Align.center), Align.center);
		addActor(profileFrameGroup);

		betButtonHorizontalGroups = new HorizontalGroup().space(20);
		betButtonHorizontalGroups.setVisible(false);
		addActor(betButtonHorizontalGroups);
		BetButtonGroup betButtonGroup;
		// Four buttons are built: index 0 is the fold button (red, flagged as fold), indices 1 and
		// 2 are green and index 3 is gold; the three bet buttons start with amount 0 and so stay
		// disabled until updateBettingOptions gives them a positive amount.
		for (int i = 0; i < 4; i++)
		{
			if (i == 0)
			{
				betButtonGroup = new BetButtonGroup("Red");
			}
			else if (i == 3)
			{
				betButtonGroup = new BetButtonGroup("Gold", "0");
			}
			else
			{
				betButtonGroup = new BetButtonGroup("Green", "0");
			}
			betButtonHorizontalGroups.addActor(betButtonGroup);
			bettingOptions.add(betButtonGroup);
		}
		// The group is sized to its preferred size first so the centre-aligned setPosition below
		// uses the real width and height of the four buttons plus spacing.
		betButtonHorizontalGroups.setSize(betButtonHorizontalGroups.getPrefWidth(), betButtonHorizontalGroups.getPrefHeight());
		betButtonHorizontalGroups.setPosition((profilePanel.getWidth() - 377 - 189) / 2 + 377 + 189, profilePanel.getY() + 74, Align.center);

		Image selfChipIcon = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/SelfChipIcon.png"));
		selfChipIcon.setSize(selfChipIcon.getWidth() * 2, selfChipIcon.getHeight() * 2);
		selfChipIcon.setPosition((profilePanel.getX() + 565 + betButtonHorizontalGroups.getX()) / 2, betButtonHorizontalGroups.getY(Align.center), Align.center);
		addActor(selfChipIcon);
		// Seats are assigned clockwise from the local player: the index is advanced before use and
		// wrapped once by the table size, so with 5 seats and mySeatIndex 3 the four panels get
		// seats 4, 0, 1 and 2.
		int currentIndexBySeat = mySeatIndex;
		for (Pair<Integer, Integer> point : points)
		{
			IBOtherPlayerDetailGroup player = new IBOtherPlayerDetailGroup(new IBOtherPlayerDetailGroup.IBOtherPlayerDetailCallback()
			{
				@Override
				public void cardRevealed()
				{
					updateSelfMatchChips(KLPoker.getInstance().getMatch());
				}
			});
			player.setPosition(point.first, point.second, Align.center);
			addActor(player);
			currentIndexBySeat++;
			if (currentIndexBySeat >= table.getTableMaxPlayer())
			{
				currentIndexBySeat -= table.getTableMaxPlayer();
			}
			player.setSeatIndex(currentIndexBySeat);
			otherPlayerDetailGroupBySeat.put(currentIndexBySeat, player);
			// Empty seats still get a registered panel, only hidden, so a later buyInResponse for
			// that seat can fill and show it.
			if (table.getTableSeatPlayers().containsKey(currentIndexBySeat))
			{
				player.setPlayer(table.getTablePlayerDetail().get(table.getTableSeatPlayers().get(currentIndexBySeat)));
			}
			else
			{
				otherPlayerDetailGroupBySeat.get(currentIndexBySeat).setVisible(false);
			}

			// Each panel restores its own view from the current match, which may be null when no
			// match is running.
			player.matchResumeResponse(match);
		}

		Image potBG = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/PotBG.png"));
		potBG.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 300, Align.top);
		addActor(potBG);

		potBGGlow = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/PotBGGlow.png"));
		potBGGlow.setPosition(potBG.getX(Align.center), potBG.getY(Align.center), Align.center);
		potBGGlow.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.8f), Actions.fadeIn(0.8f))));
		addActor(potBGGlow);

		// Add Pot label
		Label potLabel = new Label(KLPoker.getInstance().getLanguageAssets().getBundleText("pot").toUpperCase(), KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, -16711423));
		potLabel.setPosition(potBG.getX(Align.center), potBG.getY(Align.top) - 30, Align.center);
		addActor(potLabel);

		chipPoolLabel = new Label("0", KLPoker.getInstance().getAssets().getLabelStyle(60, -1, 0, 0));
		chipPoolLabel.setAlignment(Align.center);
		chipPoolLabel.setPosition(potBG.getX(Align.center), potBGGlow.getY(Align.center), Align.center);
		addActor(chipPoolLabel);

		messageBox = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/MessageBox.png"));
		messageBox.setPosition(worldWidth / 2, (worldHeight / 2), Align.center);
		addActor(messageBox);

		selfCardPanel = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/SelfPanelGrey.png"));
		addActor(selfCardPanel);

		timerBackground = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/GameClock.png"));
		timerBackground.setPosition(messageBox.getX(), messageBox.getY(Align.center), Align.center);
		timerBackground.setColor(Color.BLACK);
		timerBackground.getColor().a = 0.95f;
		addActor(timerBackground);

		// Colour thresholds for the progress circle keyed by percentage, handed to ProgressCircle
		// which decides how to apply them.
		NavigableMap<Float, Color> colorByPercentage = new TreeMap<Float, Color>();
		colorByPercentage.put(0f, Color.RED);
		colorByPercentage.put(30f, Color.GREEN);

		timerSprite = new ProgressCircle(new TextureRegion(KLPoker.getInstance().getAssets().getTexture("InBetween/GameClock.png")), new PolygonSpriteBatch());
		timerSprite.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);
		timerSprite.setColor(Color.CLEAR);
		timerSprite.setColorByPercentage(colorByPercentage);
		addActor(timerSprite);

		messageLabel = new CustomText("-", 30, -1, true);
		messageLabel.setVisible(false);
		messageLabel.setPosition(messageBox.getX(Align.center), messageBox.getY(Align.center), Align.center);
		addActor(messageLabel);

		// The countdown label also works as the per-frame timer driver: act runs every frame while
		// it is on the stage, so it updates the clock fill, the seconds text and the timer sound.
		gameCountdownTimerLabel = new Label("0", KLPoker.getInstance().getAssets().getLabelStyle(60, -1, 0, 0))
		{
			@Override
			public void act(float delta)
			{
				if (countdownTime != null)
				{
					long currentServerTime = KLPoker.getInstance().getCurrentServerTime().getTime();
					long diff = countdownTime.getTime() - currentServerTime;
					if (timerSprite != null)
					{
						// Fraction of the turn still left; for example, with timerMaxDuration
						// 15000 and diff 6000 the fraction is 0.4 and the circle is set to 60
						// percent.
						float percentage = (float) ((diff) / (float) timerMaxDuration);
						timerSprite.setPercentage(100f - (100f * percentage));
					}
					// Integer division truncates toward zero, so a diff of -500 still gives 0; the
					// label hides and the countdown clears only once diff reaches -1000 or less.
					long timerSeconds = diff / 1000;
					if (timerSeconds < 0)
					{
						gameCountdownTimerLabel.setVisible(false);
						countdownTime = null;
					}
					// Text is only reset when the whole second changes, and the looping timer
					// sound starts once during the player's own turn when five or fewer seconds
					// remain.
					if (!gameCountdownTimerLabel.getText().toString().equals(String.valueOf(timerSeconds)))
					{
						gameCountdownTimerLabel.setText("" + timerSeconds);
						if (gameState == GameState.WAITING_FOR_SELF_BET && timerSeconds <= 5 && !timerSound.isPlaying())
						{
							timerSound.play();
						}
					}
				}
				else
				{
					// With no countdown the looping sound is stopped here, so any state change
					// that clears countdownTime also silences it on the next frame.
					if (timerSound.isPlaying())
					{
						timerSound.stop();
					}
				}
			}
		};
		gameCountdownTimerLabel.setAlignment(Align.center);
		gameCountdownTimerLabel.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);
		addActor(gameCountdownTimerLabel);

		// Your information part
		Image chipImage = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/SelfChipIcon.png"));
		chipImage.setPosition(profileFrameGroup.getX(Align.right) + 20, profileFrameGroup.getY() - 20);
		addActor(chipImage);

		myChipLabel = new FloatingText(40, 35, 0, 20);
		myChipLabel.setAlignment(Align.left);
		myChipLabel.setFormatThreshold(10000000);
		myChipLabel.setLabelValue(getMyPlayerChips());
		myChipLabel.setAnimatedLabelPosition(Align.right);
		myChipLabel.setPosition(chipImage.getX(Align.right) + 10, chipImage.getY(Align.center), Align.left);
		addActor(myChipLabel);

		Group nameAndCountry = CSSUtil.getNameWithCountry(KLPoker.getInstance().getPlayer(), false, 0.5f, 50);
		nameAndCountry.setPosition(chipImage.getX() - 10, chipImage.getY(Align.top) + 10);
		addActor(nameAndCountry);

		CustomText name = new CustomText(KLPoker.getInstance().getPlayer().getPlayerName(), 40, -1, true, Align.left, 300, 60, true);
		name.setPosition(nameAndCountry.getX(Align.right) + 5, nameAndCountry.getY(Align.center), Align.left);
		addActor(name);

		// Faded card back marking the centre slot; the three card actors and the self panel are
		// placed relative to it, so it must be sized and placed before them.
		thirdCardSlot = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/HiddenCardBack.png"));
		thirdCardSlot.setSize(thirdCardSlot.getWidth() * 0.9f, thirdCardSlot.getHeight() * 0.9f);
		thirdCardSlot.setPosition(worldWidth / 2 - 18, profilePanel.getY(Align.top) - 20, Align.bottom);
		thirdCardSlot.getColor().a = 0.69f;
		thirdCardSlot.setVisible(false);
		addActor(thirdCardSlot);

		// Player cards: left, right and the center (third) card
		AnimatedCard animatedCard;
		// Card actors in hand order: index 0 sits left of the slot, index 1 right of it and index
		// 2 on the slot itself, so hand card i always maps to playerCards index i and the third
		// dealt card lands in the centre.
		for (int i = 0; i < 3; i++)
		{
			// Placeholder card with id -1; updateCard replaces it with the real card before it is
			// shown.
			animatedCard = new AnimatedCard(new Card(-1, CardHand.CardNum.ACE, CardHand.CardSuit.SPADE));
			animatedCard.setScale(0.93f);
			animatedCard.setSize(animatedCard.getWidth() * animatedCard.getScaleX(), animatedCard.getHeight() * animatedCard.getScaleY());
			if (i == 0)
			{
				animatedCard.setPosition(thirdCardSlot.getX() - 10, thirdCardSlot.getY(Align.center), Align.right);
			}
			else if (i == 1)
			{
				animatedCard.setPosition(thirdCardSlot.getX(Align.right) + 10, thirdCardSlot.getY(Align.center), Align.left);
			}
			else
			{
				animatedCard.setPosition(thirdCardSlot.getX(Align.center) + 5, thirdCardSlot.getY(Align.center), Align.center);
			}
			animatedCard.setVisible(false);
			addActor(animatedCard);
			playerCards.add(animatedCard);
		}
		selfCardPanel.setPosition(thirdCardSlot.getX(Align.center) + 4, thirdCardSlot.getY(Align.center), Align.center);

		// With no match yet, a future scheduled start on a table without a match ID means a
		// countdown to the next match; any other case shows the waiting-for-players message.
		if (table != null && match == null)
		{
			if (table.getTableMatchID() == null && table.getTableScheduledMatchStartDate() != null && KLPoker.getInstance().getCurrentServerTime().before(table.getTableScheduledMatchStartDate()))
			{
				setGameState(GameState.WAITING_FOR_NEXT_MATCH);
			}
			else
			{
				setGameState(GameState.WAITING_FOR_MORE_PLAYERS);
			}
		}

		foldGroup = new Group();
		addActor(foldGroup);
		Image redBG = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/RedPanelBG.png"));
		foldGroup.addActor(redBG);
		foldGroup.setSize(redBG.getWidth(), redBG.getHeight());
		foldGroup.setPosition(selfCardPanel.getX(Align.center), thirdCardSlot.getY(Align.center), Align.center);

		Label foldLabel = new Label(KLPoker.getInstance().getLanguageAssets().getBundleText("fold").toUpperCase(), KLPoker.getInstance().getAssets().getLabelStyle(32, -1632201, 0, 0));
		foldLabel.setPosition(redBG.getX(Align.center), redBG.getY(Align.center), Align.center);
		foldGroup.addActor(foldLabel);
		foldGroup.setVisible(false);

		// Resume path: the existing hand is shown face up at once, so ibMatchActionResponse below
		// finds the third card already visible and does not animate it again.
		if (match != null)
		{
			betButtonHorizontalGroups.setVisible(true);
			if (match.getMatchPlayerSeats().containsKey(playerID))//for display of resume time (display player cards.)
			{
				for (int i = 0; i < match.getMatchPlayer(playerID).getMatchPlayerCardOnHand().size(); i++)
				{
					playerCards.get(i).updateCard(match.getMatchPlayer(playerID).getMatchPlayerCardOnHand().get(i));
					playerCards.get(i).setVisible(true);
					playerCards.get(i).revealCard();
				}
				thirdCardSlot.setVisible(true);
			}
			// Reuses the action handler to rebuild panel colours, bet amounts and the turn state
			// for a match already in progress.
			ibMatchActionResponse(match);
			updateSelfMatchChips(match);
		}
		else
		{
			for (AnimatedCard playerCard : playerCards)
			{
				playerCard.showCardBack();
			}
		}
		// The leave button is hidden while a match is active and shown otherwise.
		leaveTableButton.setVisible(match == null || !match.isMatchActive());
	}

	/**
	 * Prefers the chip count recorded in the current match and falls back to the table's
	 * per-player count when there is no match or the player has no entry in it.
	 */
	private long getMyPlayerChips()
	{
		if (KLPoker.getInstance().getMatch() != null && KLPoker.getInstance().getMatch().getMatchPlayerChips().containsKey(playerID))
		{
			return KLPoker.getInstance().getMatch().getMatchPlayerChips().get(playerID);
		}
		else
		{
			return KLPoker.getInstance().getTable().getTablePlayers().get(playerID);
		}
	}

	/**
	 * Refreshes every seated opponent's panel, then recolours the local player's panel from the
	 * status colour name and shows the fold overlay when that name is red, in any letter case.
	 */
	private void updateAllPlayerState()
	{
		Match match = KLPoker.getInstance().getMatch();
		if (match != null)
		{
			for (int seatIndex : match.getMatchPlayerSeats().values())
			{
				if (otherPlayerDetailGroupBySeat.containsKey(seatIndex))
				{
					otherPlayerDetailGroupBySeat.get(seatIndex).updatePlayerState();
				}
			}
			String state = CSSUtil.getPlayerStatusPanelColor(match, playerID);
			// The colour name is spliced into the texture path, so it must match one of the loaded
			// SelfPanel variants such as Grey, Green or Red.
			selfCardPanel.setDrawable(KLPoker.getInstance().getAssets().getDrawable("InBetween/SelfPanel" + state + ".png"));
			foldGroup.setVisible(state.equalsIgnoreCase("red"));
		}
		else
		{
			selfCardPanel.setDrawable(KLPoker.getInstance().getAssets().getDrawable("InBetween/SelfPanelGrey.png"));
			foldGroup.setVisible(false);
		}
	}

	/**
	 * Asks the local MatchPlayer for its bet amounts given the match and lobby and writes them
	 * onto the bet buttons; nothing changes when there is no match or the player is not in it.
	 */
	private void updateBettingOptions()
	{
		Match match = KLPoker.getInstance().getMatch();
		if (match != null && match.getMatchPlayer(playerID) != null)
		{
			betOptions = match.getMatchPlayer(playerID).betOptions(match, KLPoker.getInstance().getTable().getTableLobby());
			for (int i = 0; i < betOptions.size(); i++)
			{
				bettingOptions.get(i + 1).updateAmount(betOptions.get(i));//first button is always fold of which we reserve amount as 0;
			}
		}

	}

	/**
	 * Only a deadline still in the future is kept; a null or past date clears the countdown, hides
	 * the seconds label and makes the progress circle fully transparent.
	 */
	private void setCountdownTime(Date timeEnd)
	{
		if (timeEnd != null && timeEnd.after(KLPoker.getInstance().getCurrentServerTime()))
		{
			this.countdownTime = timeEnd;
		}
		else
		{
			this.countdownTime = null;
			timerSprite.setColor(Color.CLEAR);
		}
		gameCountdownTimerLabel.setVisible(this.countdownTime != null);
	}

	/**
	 * Animates the player's chip label and the pot, then plays a result sound only while the match
	 * is still running and the local player made the last action.
	 */
	private void updateSelfMatchChips(Match match)
	{
		// updateNumberLabel's return value is treated as a signed change: positive means chips
		// were won, negative means chips were lost and zero plays no win or loss sound.
		long gainedChipAmount = myChipLabel.updateNumberLabel(getMyPlayerChips());
		if (match != null)
		{
			CSSUtil.rollNumber(chipPoolLabel, match.getMatchChipPool(), 10000000);
			chipPoolAmount = match.getMatchChipPool();
			// Sound choice: a visible fold overlay means a fold; a win that empties the pot to 0
			// gets the celebration sound, any other win the chip sound; a loss gets the gasp when
			// CSSUtil.isTiang holds for the hand and the consolation sound otherwise.
			if (match.getMatchEndDate() == null && match.getLastActingPlayerSeat() == mySeatIndex)
			{
				if (foldGroup.isVisible())
				{
					CSSUtil.playSound("InBetween/Missed.wav");
				}
				else
				{
					if (gainedChipAmount > 0)
					{
						if (match.getMatchChipPool() == 0)
						{
							CSSUtil.playSound("Woohoo.mp3");
						}
						else
						{
							CSSUtil.playSound("ChipAnimation.mp3");
						}
					}
					else if (gainedChipAmount < 0)
					{
						if (CSSUtil.isTiang(match.getMatchPlayer(playerID).getMatchPlayerCardOnHand()))
						{
							CSSUtil.playSound("InBetween/Gasp.mp3");
						}
						else
						{
							CSSUtil.playSound("BetterLuck.mp3");
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the newly seated player on the panel for their ready seat; the lookup gives null when
	 * that seat has no panel, such as the local player's own seat, and then only the waiting
	 * message is updated.
	 */
	@Override
	public void buyInResponse(Player player, Table table)
	{
		Integer readyPlayerSeat = table.getReadyPlayerSeats().get(player.get_id());
		IBOtherPlayerDetailGroup playerDetailGroup = otherPlayerDetailGroupBySeat.get(readyPlayerSeat);
		if (playerDetailGroup != null)
		{
			playerDetailGroup.setPlayer(player);
			playerDetailGroup.setVisible(true);
		}
		// Waiting messages are only recomputed between matches, so a buy-in during a live match
		// leaves the turn state alone.
		if (KLPoker.getInstance().getMatch() == null)
		{
			if (table.getTableMatchID() == null && table.getTableScheduledMatchStartDate() != null && KLPoker.getInstance().getCurrentServerTime().before(table.getTableScheduledMatchStartDate()))
			{
				setGameState(GameState.WAITING_FOR_NEXT_MATCH);
			}
			else
			{
				setGameState(GameState.WAITING_FOR_MORE_PLAYERS);
			}
		}
	}

	/**
	 * Splits on whose seat was vacated: another player's panel is cleared and hidden, while the
	 * local player leaving returns to the main menu with prompts chosen from the reason.
	 */
	@Override
	public void leaveTableResponse(int playerSeat, Table.LeaveTableReason reason)
	{
		Table table = KLPoker.getInstance().getTable();

		if (table != null && !table.getTableSeatPlayers().get(playerSeat).equals(playerID))
		{
			if (otherPlayerDetailGroupBySeat.containsKey(playerSeat) && otherPlayerDetailGroupBySeat.get(playerSeat) != null)
			{
				otherPlayerDetailGroupBySeat.get(playerSeat).leaveTableResponse();
				otherPlayerDetailGroupBySeat.get(playerSeat).setVisible(false);
			}
			if (KLPoker.getInstance().getMatch() == null)
			{
				if (table.getTableMatchID() == null && table.getTableScheduledMatchStartDate() != null && KLPoker.getInstance().getCurrentServerTime().before(table.getTableScheduledMatchStartDate()))
				{
					setGameState(GameState.WAITING_FOR_NEXT_MATCH);
				}
				else
				{
					setGameState(GameState.WAITING_FOR_MORE_PLAYERS);
				}
			}
		}
		else
		{//i left table.
			List<CSSUtil.PromptType> promptMessages = new ArrayList<>();
			if (reason != null)
			{
				// Each leave reason maps to the prompts shown on the main menu; an end-of-stage
				// leave adds two prompts, and a null or unlisted reason opens the menu with no
				// prompt.
				switch (reason)
				{
					case EventEndStage:
						promptMessages.add(CSSUtil.PromptType.STAGE_END);
						promptMessages.add(CSSUtil.PromptType.MAINTENANCE);
						break;
					case NoEnoughChip:
						promptMessages.add(CSSUtil.PromptType.IB_CHIPS_USED_UP);
						break;
					case NoEnoughEnergy:
						promptMessages.add(CSSUtil.PromptType.INSUFFICIENT_ENERGY);
						break;
					case NoEnoughTrophy:
						promptMessages.add(CSSUtil.PromptType.LOBBY_NOT_QUALIFIED);
						break;
					case PlayerBankrupt:
						promptMessages.add(CSSUtil.PromptType.BANKRUPT);
						break;
					case TableInactive:
						promptMessages.add(CSSUtil.PromptType.KICKED_FROM_TABLE);
						break;
					case Disconnected:
						promptMessages.add(CSSUtil.PromptType.DISCONNECTED);
						break;
					case Maintenance:
						promptMessages.add(CSSUtil.PromptType.MAINTENANCE);
						break;
					default:
						break;
				}
			}
			KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), promptMessages));
		}
	}

	/**
	 * Starts a new round: refreshes panels, pot and bet amounts, shows the bet buttons and the
	 * dealt hand, then sets the turn state and hides the leave button for the rest of the match.
	 */
	@Override
	public void matchDealCardResponse(Table table, Match match)
	{
		// Checked before updateSelfMatchChips overwrites chipPoolAmount, so the intro sound plays
		// when the pot was empty at the previous update, not after this deal.
		if (chipPoolAmount == 0)
		{
			CSSUtil.playSound("AreYouReady.mp3");
		}
		updateAllPlayerState();
		updateSelfMatchChips(match);
		updateBettingOptions();
		betButtonHorizontalGroups.setVisible(true);
		for (IBOtherPlayerDetailGroup playerDetailGroup : otherPlayerDetailGroupBySeat.values())
		{
			playerDetailGroup.matchDealCardResponse(match);
		}
		// The centre card is hidden and turned face down on every deal, because
		// ibMatchActionResponse reveals it only when it finds it hidden; without this reset the
		// third card of a new round would never animate.
		AnimatedCard animatedCard = playerCards.get(playerCards.size() - 1);
		animatedCard.setVisible(false);
		animatedCard.showCardBack();
		if (match.getMatchPlayerSeats().containsKey(playerID))
		{
			// Every card currently in the hand is shown face up; players not seated in this match
			// see no cards and no centre slot.
			for (int i = 0; i < match.getMatchPlayer(playerID).getMatchPlayerCardOnHand().size(); i++)
			{
				playerCards.get(i).updateCard(match.getMatchPlayer(playerID).getMatchPlayerCardOnHand().get(i));
				playerCards.get(i).setVisible(true);
				playerCards.get(i).revealCard();
			}
			thirdCardSlot.setVisible(true);
		}
		else
		{
			for (AnimatedCard playerCard : playerCards)
			{
				playerCard.setVisible(false);
			}
			thirdCardSlot.setVisible(false);
		}
		if (match.getCurrentTurnPlayerSeatIndex() == mySeatIndex)
		{
			setGameState(GameState.WAITING_FOR_SELF_BET);
		}
		else
		{
			setGameState(GameState.WAITING_FOR_OTHER_BET);
		}
		leaveTableButton.setVisible(false);
	}

	/**
	 * Reveals the third card once it is dealt, then either marks the match as ending or recomputes
	 * bet amounts and whose turn it is.
	 */
	@Override
	public void ibMatchActionResponse(Match match)
	{
		updateAllPlayerState();
		if (match.getMatchPlayer(playerID) != null && match.getMatchPlayer(playerID).getMatchPlayerCardOnHand().size() == 3)
		{
			AnimatedCard animatedCard = playerCards.get(playerCards.size() - 1);
			if (!animatedCard.isVisible())
			{
				animatedCard.updateCard(match.getMatchPlayer(playerID).getMatchPlayerCardOnHand().get(2));
				animatedCard.setVisible(true);
				// The chip and pot update is deferred until the reveal animation finishes, so the
				// win or loss sound comes after the card is visible.
				animatedCard.revealCard(new Runnable()
				{
					@Override
					public void run()
					{
						updateSelfMatchChips(match);
					}
				});
			}
		}
		// When the end-result map already holds the player whose turn it is, the match is shown as
		// ending; otherwise, while there is no end date, the turn passes on normally.
		if (match.getMatchEndResult().containsKey(match.getMatchPlayers().get(match.getCurrentTurnPlayerSeatIndex()).getMatchPlayerID()))
		{
			setGameState(GameState.WAITING_FOR_MATCH_END);
		}
		else if (match.getMatchEndDate() == null)
		{
			updateBettingOptions();
			if (match.getCurrentTurnPlayerSeatIndex() == mySeatIndex)
			{
				setGameState(GameState.WAITING_FOR_SELF_BET);
			}
			else
			{
				setGameState(GameState.WAITING_FOR_OTHER_BET);
			}
		}
	}

	/**
	 * ibMatchActionResponse runs first so the final third card and chip changes are shown; the
	 * state is then forced to waiting-for-next-match, overriding whatever state that call set.
	 */
	@Override
	public void matchEndResponse(ResponseMatchEnd resp, Table table, Match match)
	{
		ibMatchActionResponse(match);
		setGameState(GameState.WAITING_FOR_NEXT_MATCH);
		for (IBOtherPlayerDetailGroup playerDetailGroup : otherPlayerDetailGroupBySeat.values())
		{
			playerDetailGroup.matchEndResponse();
		}
		betButtonHorizontalGroups.setVisible(false);
		leaveTableButton.setVisible(true);
	}

	/**
	 * Central state switch: stores the state, enables the bet buttons only for the player's own
	 * turn, and sets the message and countdown for that state. Called with WAITING_FOR_NEXT_MATCH
	 * it needs a non-null table, and with WAITING_FOR_SELF_BET a non-null match.
	 */
	private void setGameState(GameState gameState)
	{
		this.gameState = gameState;
		Table table = KLPoker.getInstance().getTable();
		Match match = KLPoker.getInstance().getMatch();
		// Bet buttons are only usable on the player's own turn
		for (BetButtonGroup betButtonGroup : bettingOptions)
		{
			betButtonGroup.enableButton(gameState == GameState.WAITING_FOR_SELF_BET);
		}
		switch (gameState)
		{
			case WAITING_FOR_NEXT_MATCH:
				messageLabel.setVisible(true);
				// An empty or negative table pool adds a deposit line showing the table's base
				// bet; a positive pool shows only the start message.
				messageLabel.setText(table.getChipsPool() <= 0 ? "Starting match\nDepositing " + CSSUtil.formatNumber(table.getTableBaseBet()) : "Starting match");
				// The clock scales against the normal start delay when the pool holds chips and
				// against the empty-pool delay otherwise, and counts down to the table's scheduled
				// start.
				timerMaxDuration = table.getChipsPool() > 0 ? matchStartCountdownTime : matchEmptyPoolCountdownTime;
				setCountdownTime(table.getTableScheduledMatchStartDate());
				for (AnimatedCard playerCard : playerCards)
				{
					playerCard.setVisible(false);
					playerCard.showCardBack();
				}
				thirdCardSlot.setVisible(false);
				break;
			case WAITING_FOR_SELF_BET:
				messageLabel.setVisible(true);
				messageLabel.setText("Your turn");
				timerMaxDuration = matchTurnCountdownTime;
				// The turn clock runs to the match's next action timeout and is scaled by the
				// lobby's turn duration.
				setCountdownTime(match.getNextMatchActionTimeout());
				break;
			case WAITING_FOR_OTHER_BET:
				messageLabel.setVisible(true);
				setCountdownTime(null);
				messageLabel.setText("Waiting for other players");
				break;
			case WAITING_FOR_MORE_PLAYERS:
				messageLabel.setVisible(true);
				setCountdownTime(null);
				messageLabel.setText("Waiting for players");
				break;
			case WAITING_FOR_MATCH_END:
				messageLabel.setVisible(true);
				setCountdownTime(null);
				messageLabel.setText("Match has ended");
				break;
			default:
				setCountdownTime(null);
				messageLabel.setVisible(false);
				break;
		}
	}

	/**
	 * One bet or fold button: a coloured background image carrying the click handler plus a label
	 * that ignores touches so clicks reach the image underneath.
	 */
	private class BetButtonGroup extends Group
	{
		private long betAmount = 0;
		private boolean isFold = false;
		private String bgPath;
		private Image buttonBG;
		private CustomText buttonText;

		/**
		 * The colour-only form builds the fold button with the localised fold text and the fold
		 * flag set.
		 */
		public BetButtonGroup(String color)
		{
			this(color, KLPoker.getInstance().getLanguageAssets().getBundleText("fold").toUpperCase(), true);
		}

		public BetButtonGroup(String color, String text)
		{
			this(color, text, false);
		}

		/**
		 * The normal texture path is built from the colour name, and the grey texture is loaded as
		 * well because enableButton swaps to it when the button is disabled.
		 */
		public BetButtonGroup(String color, String text, boolean isFold)
		{
			bgPath = "InBetween/" + color + "Button.png";
			KLPoker.getInstance().getAssets().loadTextures(bgPath, "InBetween/GreyButton.png");
			this.isFold = isFold;
			buttonBG = new Image(KLPoker.getInstance().getAssets().getTexture(bgPath));
			buttonBG.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					RequestIBMatchAction request;
					// A non-zero amount sends a BET for that amount; the fold button keeps amount
					// 0 and so always sends FOLD with amount 0.
					if (betAmount != 0)
					{
						request = new RequestIBMatchAction(KLPoker.getInstance().getMatch().get_id(), playerID, Action.BET, betAmount);
						CSSUtil.playSound("OpenSound.mp3");
					}
					else
					{
						request = new RequestIBMatchAction(KLPoker.getInstance().getMatch().get_id(), playerID, Action.FOLD, 0);
						CSSUtil.playSound("InBetween/Missed.wav");
					}
					KLPoker.getInstance().getMessagingChannel().submit(request);
				}
			});
			addActor(buttonBG);
			buttonText = new CustomText(text, 35, -1, true);
			buttonText.setTouchable(Touchable.disabled);
			buttonText.setPosition(buttonBG.getX(Align.center), buttonBG.getY(Align.center), Align.center);
			addActor(buttonText);
			setSize(buttonBG.getWidth(), buttonBG.getHeight());
		}

		public void updateText(String text)
		{
			buttonText.setText(text);
		}

		/**
		 * Stores the amount that a click will send and shows it formatted on the button.
		 */
		public void updateAmount(long betAmount)
		{
			this.betAmount = betAmount;
			updateText(CSSUtil.formatNumber(betAmount));
		}

		public void enableButton(boolean isEnabled)
		{
			// A bet button whose amount is 0 stays disabled even on the player's turn, while the
			// fold button only needs the turn; disabling swaps in the grey texture and blocks
			// touches on the whole group.
			isEnabled = isEnabled && (isFold || betAmount > 0);
			buttonBG.setDrawable(KLPoker.getInstance().getAssets().getDrawable(isEnabled ? bgPath : "InBetween/GreyButton.png"));
			if (isEnabled)
			{
				setTouchable(Touchable.enabled);
			}
			else
			{
				setTouchable(Touchable.disabled);
			}
		}
	}

	/**
	 * Screen states chosen by setGameState; only WAITING_FOR_SELF_BET enables the buttons and runs
	 * the timer sound.
	 */
	private enum GameState
	{
		WAITING_FOR_NEXT_MATCH,
		WAITING_FOR_SELF_BET,
		WAITING_FOR_OTHER_BET,
		WAITING_FOR_MORE_PLAYERS,
		WAITING_FOR_MATCH_END;
	}
}
