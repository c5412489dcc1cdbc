/*
 * Builds a scene2d panel for a special prize-pool event lobby, in one of two forms. The live view
 * has a play button, a countdown, the current leaderboard and a list of past winners; the results
 * view shows a finished season's winners. Both constructors load their textures synchronously, lay
 * out actors relative to the background and the leaderboard box, then fill the lists from data
 * cached on the KLPoker singleton. Leaderboard rows are built by the inner RankingGroup, which
 * reads the outer lobby, totalMatches and remainingChips fields, so those must be set before any
 * row is made. Taps are handed to a ButtonCallBack from the caller, and the live view refreshes
 * its countdown text every frame through an overridden act method.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.RewardPlayer;
import com.beltania.game.cas.model.request.RequestSeasonalResultsShown;
import com.beltania.game.cas.model.response.ResponseLeaderboard;
import com.beltania.game.common.model.AbstractSeasonWinners;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The panel takes the size of its background image, so its owner can position it like a single
 * image.
 */
public class SpecialEventDetailGroup extends BackKeyListenerGroup {

    /**
     * The lobby this panel describes; the results constructor looks it up by event type so
     * RankingGroup rows can choose their score caption.
     */
    private Lobby lobby;
    private Image playNowButton;
    private PrizePoolGroup prizePoolGroup;
    private CustomText countdownTimer = null;
    private Image leaderboardBG;
    /**
     * Content of the scrolling past-winners column, refilled by createPastWinnerEntries.
     */
    private VerticalGroup pastWinnersGroup = new VerticalGroup().space(15).padTop(10);
    /**
     * Rows of the live leaderboard inside leaderboardPane, refilled by generateLeaderboardEntries.
     */
    private VerticalGroup leaderboardGroup = new VerticalGroup().space(10);
    /**
     * Milliseconds left on the current countdown; -1 means no countdown is known, which leads the
     * timer to show the coming-soon text.
     */
    private long countdown = -1;

    /**
     * Holds only the current player's own ranking row, rebuilt by createMyLeaderboardEntries.
     */
    private Group myEntries = new Group();
    /**
     * Chest promo icon with its spinning glow; added to the panel only when the special event pack
     * offer applies.
     */
    private Group treasureGroup = new Group();

    /**
     * Sum of all listed players' prize-pool scores; RankingGroup divides by it to give each player
     * a share of remainingChips.
     */
    private long totalMatches = 0;
    /**
     * Fraction of the prize pool not claimed by the fixed per-rank percentages; starts at 1, the
     * whole pool.
     */
    private double remainingPercentage = 1;
    /**
     * Chips left in the pool after the fixed rank payouts, shared out in proportion to score.
     */
    private long remainingChips = 0;
    /**
     * True while the event is running or awaiting rewards; it selects the 'ends' or 'finalize'
     * timer text over 'starts'.
     */
    private boolean isActive = false;

    public SpecialEventDetailGroup(final ButtonCallBack buttonCallBack, final Lobby lobby) {
        // finishLoading blocks until these textures are loaded, so the getTexture and getDrawable
        // calls below find them ready.
        KLPoker.getInstance().getAssets().loadTextures("EventGroup/BigBackground.jpg", "PromptGroup/Symbol/Energy1.png", "Common/GreenButton.png", "Common/DisableButton.png", "CSSLobbyGroup/ChipIconMini.png", "EventGroup/BigBox.png", "Common/RefreshButton.png", "EventGroup/PirateBackgroundBig.jpg", "Mail/SmallChestIcon.png", "GiftBoxGroup/ScrollBar.png", "GiftBoxGroup/ScrollKnob.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // The event banner is loaded from the folder for the player's current language.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/SpecialEvent.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        this.lobby = lobby;
        // The pirate event gets its own backdrop and every other event type uses the default one;
        // the panel then takes the background's size.
        final Image bg = new Image(KLPoker.getInstance().getAssets().getTexture(lobby.getLobbyEventType() == EventDetails.EventType.EVENT_LOBBY_PIRATE ? "EventGroup/PirateBackgroundBig.jpg" : "EventGroup/BigBackground.jpg"));
        addActor(bg);
        this.setSize(bg.getWidth(), bg.getHeight());

        final Image infoButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/InfoButton.png"));
        infoButton.setPosition(bg.getX() + 20, bg.getY() + 20, Align.bottomLeft);
        CSSUtil.addTouchFeedback(infoButton);
        infoButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Joker lobbies show the joker rules; any other event type falls through to the
                // pirate rules.
                if (lobby.getLobbyEventType() == EventDetails.EventType.EVENT_LOBBY_JOKER) {
                    buttonCallBack.displayJokerRules();
                } else {
                    buttonCallBack.displayPirateRules();
                }
            }
        });
        addActor(infoButton);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        closeButton.setPosition(bg.getX(Align.right), bg.getY(Align.top), Align.topRight);
        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeGroup();
            }
        });
        addActor(closeButton);

        // Its drawable and its name are set later by refreshDetails, which marks the button as
        // enabled or disabled.
        playNowButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        playNowButton.setPosition(bg.getX(Align.center), bg.getY() + 5, Align.bottom);
        CSSUtil.addTouchFeedback(playNowButton);
        playNowButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The sound plays on every tap, even when the button is disabled; name "1", set by
                // refreshDetails, means the event is not active, so the tap only shows the
                // event-ended message.
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                // If play button disable
                if (playNowButton.getName().equals("1")) {
                    buttonCallBack.displayMSG(KLPoker.getInstance().getLanguageAssets().getBundleText("specialEventEnd"));
                } else {/*If button enable (Event ON)*/
                    // Donot have enough chips
                    if (lobby.getLobbyChipsRequirement() > KLPoker.getInstance().getPlayer().getPlayerChip()) {
                        //Special event pack
                        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_DAY) && KLPoker.getInstance().getCurrencyExchangeConfig().getConfigSpecialEventPackRewards() != null &&
                                KLPoker.getInstance().getPlayer().isSpecialEventPackAvailable(KLPoker.getInstance().getCurrencyExchangeConfig().getConfigSpecialEventPackRewards().firstKey(), KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getSeasonCounter(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) &&
                                EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_DAY))) > 1800000) {
                            // Offers the event pack only when the day event is active, pack
                            // rewards are configured, the first pack is still available to the
                            // player and more than 1,800,000 ms (30 minutes) remain on the day
                            // event's reward countdown; the same test decides whether the chest
                            // icon is built.
                            buttonCallBack.showPromo();
                        }
                        // The chip requirement message is shown in every short-on-chips case,
                        // after the promo if one was offered.
                        buttonCallBack.displayMSG(KLPoker.getInstance().getLanguageAssets().getBundleText("lobbyReq") + lobby.getLobbyChipsRequirement() + KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP"));
                    } else {
                        // buy in
                        buttonCallBack.buyIn();
                    }
                }
            }
        });
        addActor(playNowButton);

        HorizontalGroup energyConsumeGroup = new HorizontalGroup().space(10);
        // Shows the energy cost as a negative number over the play button.
        energyConsumeGroup.addActor(new CustomText("-" + lobby.getLobbyEnergyCost(), 35, -1, true));
        // The energy icon is capped to the play button's size.
        energyConsumeGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Energy1.png")), playNowButton));
        energyConsumeGroup.setSize(energyConsumeGroup.getPrefWidth(), energyConsumeGroup.getPrefHeight());
        energyConsumeGroup.setPosition(playNowButton.getX(Align.center), playNowButton.getY(Align.center), Align.center);
        // Disabled so taps on the cost label reach the play button underneath.
        energyConsumeGroup.setTouchable(Touchable.disabled);
        addActor(energyConsumeGroup);

        HorizontalGroup baseBetGroup = new HorizontalGroup().space(10);
        baseBetGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("baseBet") + ": ", 35, -1, true));
        // Formats the base bet with grouping, so 10000 becomes 10,000; the English locale keeps
        // the separator fixed whatever the device locale.
        baseBetGroup.addActor(new CustomText(String.format(Locale.ENGLISH, "%,d", lobby.getLobbyBaseBet()), 35, -1, true));
        baseBetGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/ChipIconMini.png")));
        baseBetGroup.setSize(baseBetGroup.getPrefWidth(), baseBetGroup.getPrefHeight());
        baseBetGroup.setPosition(playNowButton.getX(Align.center), playNowButton.getY(Align.top) + 10, Align.bottom);
        addActor(baseBetGroup);

        leaderboardBG = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/BigBox.png"));
        // The leaderboard box sits 20 units above the base-bet row, so the pieces stack upward
        // from the bottom edge.
        leaderboardBG.setPosition(bg.getX(Align.center), baseBetGroup.getY(Align.top) + 20, Align.bottom);
        addActor(leaderboardBG);

        // Same four-part test as the play button's promo branch; the chest appears only while more
        // than 30 minutes of the day event's reward countdown remain.
        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_DAY) && KLPoker.getInstance().getCurrencyExchangeConfig().getConfigSpecialEventPackRewards() != null &&
                KLPoker.getInstance().getPlayer().isSpecialEventPackAvailable(KLPoker.getInstance().getCurrencyExchangeConfig().getConfigSpecialEventPackRewards().firstKey(), KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getSeasonCounter(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())
                && EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_DAY))) > 1800000) {
            final Image chestIcon = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/SmallChestIcon.png"));
            // Scaled to 1.5 times its texture size before the group is sized from it.
            chestIcon.setSize(chestIcon.getWidth() * 1.5f, chestIcon.getHeight() * 1.5f);
            CSSUtil.addTouchFeedback(chestIcon);
            chestIcon.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    buttonCallBack.showPromo();
                }
            });
            // A centre origin makes transforms such as scaling or rotation pivot about the middle
            // of the icon.
            chestIcon.setOrigin(chestIcon.getWidth() / 2f, chestIcon.getHeight() / 2f);
            treasureGroup.addActor(chestIcon);
            treasureGroup.setSize(chestIcon.getWidth(), chestIcon.getHeight());
            // Anchored by its bottom-right corner, 15 units in from the background's bottom-right
            // corner.
            treasureGroup.setPosition(bg.getX(Align.right) - 15, bg.getY() + 15, Align.bottomRight);

            final Image animImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Radial.png"));
            // The radial glow is capped at 2.5 times the chest size and centred on the chest.
            KLPoker.getInstance().getAssets().setActorMaxSize(animImage, chestIcon.getWidth() * 2.5f, chestIcon.getHeight() * 2.5f);
            animImage.setPosition(chestIcon.getX(Align.center), chestIcon.getY(Align.center), Align.center);
            animImage.setOrigin(animImage.getWidth() / 2f, animImage.getHeight() / 2f);
            // rotateBy with no duration finishes at once, so the forever loop reapplies it each
            // frame; the glow turns 3 degrees per frame and its speed follows the frame rate.
            animImage.addAction(Actions.forever(Actions.rotateBy(3f)));
            treasureGroup.addActor(animImage);
            // Raises the chest above the glow, which was added after it.
            chestIcon.toFront();

            addActor(treasureGroup);
        }

        // Both side figures start with the joker art; the pirate lobby swaps it below.
        Image leftPirate = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Joker.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(leftPirate, 0.8f);
        // Both figures overlap the box edges by 50 units and sit 100 units below its top.
        leftPirate.setPosition(leaderboardBG.getX() - 50, leaderboardBG.getY(Align.top) - 100);
        addActor(leftPirate);

        Image rightPirate = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Joker.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(rightPirate, 0.8f);
        rightPirate.setPosition(leaderboardBG.getX(Align.right) + 50, leaderboardBG.getY(Align.top) - 100, Align.bottomRight);
        addActor(rightPirate);

        if (lobby.getLobbyEventType() == EventDetails.EventType.EVENT_LOBBY_PIRATE) {
            leftPirate.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Pirate.png"));
            rightPirate.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Pirate.png"));
            // With the origin at the centre, the -1 x scale mirrors the left figure in place, so
            // the pair mirror each other.
            leftPirate.setOrigin(leftPirate.getWidth() / 2, leftPirate.getHeight() / 2);
            leftPirate.setScale(-1, 1);
        }

        // Brought to the front after the side figures, so the box is drawn over the parts where
        // they overlap it.
        leaderboardBG.toFront();

        CustomText pastWinnerLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("pastWinners"), 35, -16711423, true);
        // The past-winners column is placed from the box's right edge, 190 units in.
        pastWinnerLabel.setPosition(leaderboardBG.getX(Align.right) - 190, leaderboardBG.getY(Align.top) - 15, Align.top);
        addActor(pastWinnerLabel);

        // Only the vertical bar and knob are styled, because horizontal scrolling is disabled
        // below.
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("GiftBoxGroup/ScrollBar.png");
        scrollPaneStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("GiftBoxGroup/ScrollKnob.png");

        ScrollPane winnerPane = new ScrollPane(pastWinnersGroup, scrollPaneStyle);
        winnerPane.setScrollBarPositions(false, true);
        // Width is fixed at 350; the height fills the box below the label, less 40 units of
        // margin.
        winnerPane.setSize(350, leaderboardBG.getHeight() - pastWinnerLabel.getHeight() - 40);
        winnerPane.setPosition(pastWinnerLabel.getX(Align.center), pastWinnerLabel.getY() - 10, Align.top);
        // Keeps the scroll bar visible instead of fading it out.
        winnerPane.setFadeScrollBars(false);
        winnerPane.setScrollingDisabled(true, false);
        addActor(winnerPane);

        // With an empty style the leaderboard scrolls without a visible bar.
        ScrollPane leaderboardPane = new ScrollPane(leaderboardGroup, new ScrollPane.ScrollPaneStyle());
        // Takes 74% of the box width and a fixed 420-unit height, less the label height.
        leaderboardPane.setSize(leaderboardBG.getWidth() * 0.74f, 420 - pastWinnerLabel.getHeight());
        leaderboardPane.setPosition(leaderboardBG.getX() + 20, pastWinnerLabel.getY() - 15, Align.topLeft);
        leaderboardPane.setScrollingDisabled(true, false);
        addActor(leaderboardPane);

        // Pirate lobbies read the pirate event's details and every other lobby reads the joker
        // event's; the countdown timer keeps using this choice.
        EventDetails ppEventDetail = lobby.getLobbyEventType() == EventDetails.EventType.EVENT_LOBBY_PIRATE ? KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_PIRATE) : KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_JOKER);

        // A running joker or pirate event, or one awaiting rewards, counts down to that event's
        // next reward time; -1 is stored when the details or times are missing.
        if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_JOKER) || CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            isActive = true;
            countdown = ppEventDetail != null && CSSUtil.getNextEventWithRewardTimes(ppEventDetail) != null ? EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(ppEventDetail)) : -1;
        } else {
            // Otherwise the season-and-day case counts down to the day event, but only when the
            // leaderboard config has at least one prize-pool winner; if neither case applies,
            // isActive stays false and countdown stays -1.
            if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON) && CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY) && KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners() > 0) {
                isActive = true;
                EventDetails eventDetails = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_DAY);
                countdown = eventDetails != null && CSSUtil.getNextEventWithRewardTimes(eventDetails) != null ? EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(eventDetails)) : -1;
            }
        }

        // Starts with empty text; act fills it in on each frame.
        countdownTimer = new CustomText("", 30, -1, true) {

            @Override
            public void act(float delta) {
                // A positive countdown loses the frame time in milliseconds, so a 0.016 s frame
                // removes 16 ms.
                if (countdown > 0) {
                    countdown -= Math.round(delta * 1000);
                    if (isActive) {
                        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER) || CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
                            // More than 24 whole hours left shows a day count; anything less shows
                            // hours, minutes and seconds.
                            if (TimeUnit.MILLISECONDS.toHours(countdown) > 24) {
                                countdownTimer.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("ends") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("day", TimeUnit.MILLISECONDS.toDays(countdown)));
                            } else {
                                // Minutes and seconds are what remains after whole hours and whole
                                // minutes: 3,723,000 ms gives 1 h, 62 - 60 = 2 min and 3,723 -
                                // 3,720 = 3 s, shown as 01:02:03.
                                countdownTimer.setText(String.format(Locale.US, KLPoker.getInstance().getLanguageAssets().getBundleText("ends") + " %02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(countdown), TimeUnit.MILLISECONDS.toMinutes(countdown) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)), TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))));
                            }
                        } else if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON) && CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_DAY)) {
                            // The finalize text has no hour field, so all remaining time goes into
                            // minutes: 125,000 ms shows 02 M 05 S, and two hours would show 120 M.
                            countdownTimer.setText(String.format(Locale.US, KLPoker.getInstance().getLanguageAssets().getBundleText("finalize") + " %02d M %02d S", TimeUnit.MILLISECONDS.toMinutes(countdown), TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))));
                        }
                    } else {
                        // An inactive event has yet to start, so the same formats are used with
                        // the 'starts' prefix.
                        if (TimeUnit.MILLISECONDS.toHours(countdown) > 24) {
                            countdownTimer.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("starts") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("day", TimeUnit.MILLISECONDS.toDays(countdown)));
                        } else {
                            countdownTimer.setText(String.format(Locale.US, KLPoker.getInstance().getLanguageAssets().getBundleText("starts") + " %02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(countdown), TimeUnit.MILLISECONDS.toMinutes(countdown) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)), TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))));
                        }
                    }
                } else {
                    // Once the countdown reaches zero or below, the season counter, when present,
                    // is processed against server time before the event checks run again.
                    if (KLPoker.getInstance().getSeasonCounter() != null) {
                        KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.EVENT_LOBBY_SEASON)
                                .processSeasonEventDetails(EventDetails.EventType.EVENT_LOBBY_SEASON, KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
                    }

                    // A running joker or pirate event reloads its next reward countdown from
                    // ppEventDetail.
                    if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_JOKER) || CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
                        isActive = true;

                        countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(ppEventDetail));
                    } else {
                        // Reset first; the season-and-day case sets it back to true.
                        isActive = false;
                        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON) && CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_DAY)) {
                            isActive = true;
                            EventDetails eventDetails = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_DAY);
                            countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(eventDetails));
                        } else {
                            // With nothing running, the timer counts down to the joker or pirate
                            // event's next time if one is known, and falls back to -1 otherwise.
                            if (ppEventDetail != null && CSSUtil.getNextEventWithRewardTimes(ppEventDetail) != null) {
                                countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(ppEventDetail));
                            } else {
                                countdown = -1;
                            }
                        }
                    }

                    // With no countdown and no active event, 'comingsoon' is set once; the text
                    // check avoids resetting it on every frame while this branch keeps running.
                    if (countdown == -1 && !isActive && !countdownTimer.getText().equals(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"))) {
                        countdownTimer.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"));
                    }
                }
            }
        };
        // The timer's bottom-right corner sits on the leaderboard pane's top-right corner.
        countdownTimer.setPosition(leaderboardPane.getX(Align.right), leaderboardPane.getY(Align.top), Align.bottomRight);
        addActor(countdownTimer);

        // Caption for the score column: points for pirate lobbies, match wins for the rest.
        CustomText prizePoolCap = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText(lobby.getLobbyEventType() == EventDetails.EventType.EVENT_LOBBY_PIRATE ? "pts" : "winMatch"), 30, -1, true);
        prizePoolCap.setPosition(leaderboardPane.getX(Align.center) + 10, leaderboardPane.getY(Align.top), Align.bottom);
        addActor(prizePoolCap);

        // Scaled to 65% and placed just above the top of the box.
        prizePoolGroup = new PrizePoolGroup(false, null);
        KLPoker.getInstance().getAssets().setActorMaxSize(prizePoolGroup, 0.65f);
        prizePoolGroup.setPosition(leaderboardBG.getX(Align.center), leaderboardBG.getY(Align.top) - 5, Align.bottom);
        addActor(prizePoolGroup);

        // For each rank from 1 to the highest key, subtracts the percentage of the smallest key at
        // or above that rank. With keys {1: 0.3, 3: 0.1}, ranks 1, 2 and 3 take 0.3, 0.1 and 0.1,
        // leaving 1 - 0.5 = 0.5.
        if (KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings() != null) {
            for (int i = 1; i <= KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings().lastKey(); i++) {
                remainingPercentage = remainingPercentage - KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings().ceilingEntry(i).getValue();
            }
        }
        // A 1,000,000 pool with 0.5 remaining gives 500,000 chips to share by score; the cast
        // drops any fraction.
        remainingChips = (long) (KLPoker.getInstance().getPrizePoolAmount() * remainingPercentage);

        // refreshDetails sets the play button's flag; the rows built by generateLeaderboardEntries
        // read the remainingChips computed above, and that method also uses prizePoolGroup, so all
        // three calls must follow the setup above.
        refreshDetails();
        createPastWinnerEntries();
        generateLeaderboardEntries();
        // Added last, so the player's own row is drawn above the leaderboard.
        addActor(myEntries);

        // Once the view has been built from them, the cached leaderboard is cleared, and the
        // season winner cache too while the season is running or awaiting rewards.
        KLPoker.getInstance().setJokerLeaderBoard(null);
        if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
            KLPoker.getInstance().setSeasonWinnerCache(null);
        }
    }

    // For winners group
    public SpecialEventDetailGroup(final ButtonCallBack buttonCallBack, final ResponseLeaderboard winners) {
        // Loads the results view's textures and blocks until they are ready.
        KLPoker.getInstance().getAssets().loadTextures("EventGroup/BigBackground.jpg", "Common/BlueButton.png", "CSSLobbyGroup/ChipIconMini.png", "EventGroup/SmallBox.png", "CSSLobbyGroup/InfoButton.png", "PromptGroup/CloseButton.png", "EventGroup/Joker.png", "EventGroup/Pirate.png", "CSSCardSortGroup/Radial.png", "GiftBoxGroup/ScrollBar.png", "GiftBoxGroup/ScrollKnob.png", "EventGroup/PirateBackgroundBig.jpg");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // The congratulation ribbon comes from the folder for the current language.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/CongratulationRibbon.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        // Defaults to the pirate event when season data is missing or gives no type for these
        // seasons.
        EventDetails.EventType lobbyEventType = EventDetails.EventType.EVENT_LOBBY_PIRATE;
        if (KLPoker.getInstance().getSeasonData() != null && KLPoker.getInstance().getSeasonData().getSeasonEventLobbyType(winners.getResponseLeaderboardSeasons()) != null) {
            lobbyEventType = KLPoker.getInstance().getSeasonData().getSeasonEventLobbyType(winners.getResponseLeaderboardSeasons());
        }
        if (lobbyEventType == EventDetails.EventType.EVENT_LOBBY_PIRATE) {
            // Sets the lobby field so the RankingGroup rows built below pick the pirate or joker
            // score caption.
            lobby = KLPoker.getInstance().getConfigLobby().getLobby("EVENT_PIRATE1");
        } else {
            lobby = KLPoker.getInstance().getConfigLobby().getLobby("EVENT_JOKER1");
        }

        final Image bg = new Image(KLPoker.getInstance().getAssets().getTexture(lobbyEventType == EventDetails.EventType.EVENT_LOBBY_PIRATE ? "EventGroup/PirateBackgroundBig.jpg" : "EventGroup/BigBackground.jpg"));
        addActor(bg);
        this.setSize(bg.getWidth(), bg.getHeight());

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        closeButton.setPosition(bg.getX(Align.right), bg.getY(Align.top), Align.topRight);
        // Unlike the live view's close button, this one gets touch feedback sized to the button.
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeGroup();
            }
        });
        addActor(closeButton);

        final Image shareButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/BlueButton.png"));
        shareButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Hides the share button before the share callback; nothing in this class shows it
                // again.
                shareButton.setVisible(false);
                buttonCallBack.share();
            }
        });
        // Squashed to 70% of its texture height.
        KLPoker.getInstance().getAssets().setActorMaxSize(shareButton, shareButton.getWidth(), shareButton.getHeight() * 0.7f);
        CSSUtil.addTouchFeedback(shareButton);
        shareButton.setPosition(bg.getX(Align.center), bg.getY(), Align.bottom);
        addActor(shareButton);

        CustomText shareLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("share"), 35, -1, true);
        shareLabel.setPosition(shareButton.getX(Align.center), shareButton.getY(Align.center), Align.center);
        // Disabled so taps on the label reach the share button.
        shareLabel.setTouchable(Touchable.disabled);
        addActor(shareLabel);


        leaderboardBG = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/SmallBox.png"));
        // The smaller box sits 60 units above the share button.
        leaderboardBG.setPosition(bg.getX(Align.center), shareButton.getY(Align.top) + 60, Align.bottom);
        addActor(leaderboardBG);

        // Uses the first entry of the response's season list as the sub-season and the second as
        // the index of the date; both entries and the season counter must be present.
        Date date = KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.EVENT_LOBBY_SEASON)
                .getSubSeasonDetail(winners.getResponseLeaderboardSeasons().get(0))
                .getSeasonDates().get(winners.getResponseLeaderboardSeasons().get(1));
        // Formats the date as year-month-day, then 12-hour time with seconds and AM/PM, then a
        // literal GMT followed by the numeric zone offset, such as +0000.
        CustomText date1 = new CustomText(String.format(Locale.ENGLISH, "%tF %tr GMT %tz", date, date, date), 35, -1, true);
        date1.setPosition(leaderboardBG.getX(Align.center), leaderboardBG.getY() - 5, Align.top);
        addActor(date1);

        Image leftJoker = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Joker.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(leftJoker, 0.8f);
        leftJoker.setPosition(leaderboardBG.getX() - 50, leaderboardBG.getY(Align.top) - 100);
        addActor(leftJoker);

        Image rightJoker = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Joker.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(rightJoker, 0.8f);
        rightJoker.setPosition(leaderboardBG.getX(Align.right) + 50, leaderboardBG.getY(Align.top) - 100, Align.bottomRight);
        addActor(rightJoker);

        // Pirate results swap both figures to pirate art and mirror the left one about its centre.
        if (lobbyEventType == EventDetails.EventType.EVENT_LOBBY_PIRATE) {
            leftJoker.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Pirate.png"));
            leftJoker.setOrigin(leftJoker.getWidth() / 2, leftJoker.getHeight() / 2);
            leftJoker.setScale(-1, 1);
            rightJoker.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Pirate.png"));
        }

        // Draws the box over the parts of the side figures that overlap it.
        leaderboardBG.toFront();

        // Local to this constructor; built like the live view's prize-pool display and filled with
        // the current prize-pool amount.
        PrizePoolGroup prizePoolGroup = new PrizePoolGroup(false, null);
        KLPoker.getInstance().getAssets().setActorMaxSize(prizePoolGroup, 0.65f);
        prizePoolGroup.setPosition(leaderboardBG.getX(Align.center), leaderboardBG.getY(Align.top) - 5, Align.bottom);
        addActor(prizePoolGroup);

        prizePoolGroup.generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());

        // The ribbon sits on top of the prize-pool group, which is then raised so the numbers are
        // drawn over the ribbon.
        Image congratulationRibbon = new Image((Texture) CSSUtil.getLanguageTexture("CongratulationRibbon", ".png", false));
        congratulationRibbon.setPosition(prizePoolGroup.getX(Align.center), prizePoolGroup.getY(Align.top), Align.bottom);
        addActor(congratulationRibbon);
        prizePoolGroup.toFront();

        VerticalGroup winnersGroup = new VerticalGroup().space(10);

        // Same per-rank percentage sum as in the live view.
        if (KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings() != null) {
            for (int i = 1; i <= KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings().lastKey(); i++) {
                remainingPercentage = remainingPercentage - KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings().ceilingEntry(i).getValue();
            }
        }
        // Set to zero when the fixed percentages use up the whole pool or more.
        remainingChips = remainingPercentage > 0 ? (long) (KLPoker.getInstance().getPrizePoolAmount() * remainingPercentage) : 0;

        // Scores must be summed before any RankingGroup is built, because each row divides by
        // totalMatches.
        totalMatches = 0;

        if (winners != null) {
            for (PlayerScore playerScore : winners.getResponseLeaderboard()) {
                totalMatches += playerScore.getLobbyScore(PlayerScore.LeaderboardType.PRIZE_POOL.name(), PlayerScore.LeaderboardType.PRIZE_POOL);
            }

            // Rank follows the order in which the response lists the players, so the first listed
            // player gets the rank-1 panel.
            int rank = 1;
            for (PlayerScore playerScore : winners.getResponseLeaderboard()) {
                winnersGroup.addActor(new RankingGroup(rank, true, playerScore));
                rank++;
            }

            // The player's own row uses the rank and won amount supplied by the server, with the
            // amount shown as its score.
            createMyLeaderboardEntries(winners.getResponseUserRanking(), winners.getResponseUserWonAmount());
        }

        winnersGroup.setSize(winnersGroup.getPrefWidth(), winnersGroup.getPrefHeight());

        ScrollPane leaderboardPane = new ScrollPane(winnersGroup, new ScrollPane.ScrollPaneStyle());
        // Leaves margins of 50 units in width and 145 in height inside the box.
        leaderboardPane.setSize(leaderboardBG.getWidth() - 50, leaderboardBG.getHeight() - 145);
        leaderboardPane.setPosition(leaderboardBG.getX(Align.center), leaderboardBG.getY(Align.top) - 20, Align.top);
        leaderboardPane.setScrollingDisabled(true, false);
        addActor(leaderboardPane);

        addActor(myEntries);
        // Moved to the bottom centre of the small box after createMyLeaderboardEntries placed it
        // at the bottom left.
        myEntries.setPosition(leaderboardBG.getX(Align.center), leaderboardBG.getY() + 25, Align.bottom);
        // Both sounds start at the same moment at the player's effect volume.
        KLPoker.getInstance().getAssets().getSound("SEglory.mp3").play(CSSUtil.myPref.getSFXVolume());
        KLPoker.getInstance().getAssets().getSound("Gratz.mp3").play(CSSUtil.myPref.getSFXVolume());

        // Tells the server that the season results have been shown to this player.
        KLPoker.getInstance().getMessagingChannel().submit(new RequestSeasonalResultsShown(KLPoker.getInstance().getPlayer().get_id(), EventDetails.EventType.EVENT_LOBBY_SEASON));
    }

    public PrizePoolGroup getPrizePoolGroup() {
        return prizePoolGroup;
    }

    /*User Prize Pool Chest*/
    public void refreshTreasureChest() {
        // Removes the chest offer once the first special event pack is no longer available; it
        // reads the pack rewards config without a null check, so it should only be called when
        // that config exists.
        if (!KLPoker.getInstance().getPlayer().isSpecialEventPackAvailable(
                KLPoker.getInstance().getCurrencyExchangeConfig().getConfigSpecialEventPackRewards().firstKey(),
                KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrencyExchangeConfig(),
                KLPoker.getInstance().getSeasonCounter(),
                KLPoker.getInstance().getCurrentServerTime(),
                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
            treasureGroup.remove();
        }
    }

    /*Prize Pool Leaderboard*/
    public void generateLeaderboardEntries() {
        // Starts from an empty list and a zero total, so repeated calls neither stack rows nor
        // double the sum.
        leaderboardGroup.clearChildren();
        totalMatches = 0;
        if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
            if (KLPoker.getInstance().getJokerLeaderBoard() != null) {
                // The first pass sums every player's prize-pool score; the second builds the rows,
                // which need the full total.
                for (PlayerScore playerScore : KLPoker.getInstance().getJokerLeaderBoard().getResponsePlayers()) {
                    totalMatches += playerScore.getLobbyScore(PlayerScore.LeaderboardType.PRIZE_POOL.name(), PlayerScore.LeaderboardType.PRIZE_POOL);
                }

                int rank = 1;
                for (PlayerScore playerScore : KLPoker.getInstance().getJokerLeaderBoard().getResponsePlayers()) {
                    leaderboardGroup.addActor(new RankingGroup(rank, false, playerScore));
                    rank++;
                }
            }
            // Resized to fit the rows, or to empty when no leaderboard is cached.
            leaderboardGroup.setSize(leaderboardGroup.getPrefWidth(), leaderboardGroup.getPrefHeight());

            if (KLPoker.getInstance().getJokerLeaderBoard() != null) {
                createMyLeaderboardEntries(KLPoker.getInstance().getJokerLeaderBoard().getUserRanking(), KLPoker.getInstance().getJokerLeaderBoard().getUserWonAmount());
            }
        } else {
            if (KLPoker.getInstance().getJokerLeaderBoard() != null) {
                // Outside the season, the own row is shown with rank -1 and score 0, so it reads
                // 'na' with a zero reward.
                createMyLeaderboardEntries(-1, 0);
            }
            leaderboardGroup.clearChildren();
        }

        // When the season or the day event is neither running nor awaiting rewards, the prize pool
        // display falls back to the configured initial chips.
        if (!CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON) || !CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY)) {
            prizePoolGroup.generateNumberImage(KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolInitialChips());
        }
    }

    private void createMyLeaderboardEntries(final int myRank, final long myScore) {
        myEntries.clearChildren();
        // Wraps the current player as a PlayerScore and overwrites its prize-pool score with the
        // given value.
        PlayerScore myPlayer = new PlayerScore(KLPoker.getInstance().getPlayer());
        myPlayer.setLobbyScore(PlayerScore.LeaderboardType.PRIZE_POOL.name(), PlayerScore.LeaderboardType.PRIZE_POOL, myScore);

        // Built as a prize-pool row, so it carries the score caption; a rank of 0 or below shows
        // 'na'.
        RankingGroup myRanking = new RankingGroup(myRank, true, myPlayer);
        myEntries.addActor(myRanking);
        myEntries.setSize(myRanking.getWidth(), myRanking.getHeight());
        // Placed at the bottom left of the box; the results constructor moves it afterward.
        myEntries.setPosition(leaderboardBG.getX() + 20, leaderboardBG.getY() + 15);
    }

    /* Past Winners UI */
    public void createPastWinnerEntries() {
        // Cleared on each call, so a refresh replaces the entries rather than appending to them.
        pastWinnersGroup.clearChildren();
        if (KLPoker.getInstance().getSeasonWinnerCache() != null) {
            for (AbstractSeasonWinners.SeasonWinner<PlayerScore, PlayerScore.LeaderboardType, RewardPlayer, Reward> seasonWinner : KLPoker.getInstance().getSeasonWinnerCache().getSeasonWinners()) {

                HorizontalGroup entry = new HorizontalGroup().space(20);

                VerticalGroup namePrizeGroup = new VerticalGroup().space(10).columnLeft();

                HorizontalGroup prizeGroup = new HorizontalGroup().space(10);
                Image chipImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/ChipIconMini.png"));
                chipImage.setColor(Color.BLACK);
                prizeGroup.addActor(chipImage);
                // Shows each winner's first reward value with comma grouping.
                prizeGroup.addActor(new CustomText(String.format(Locale.ENGLISH, "%,d", seasonWinner.getRewardPlayer().getRewardPlayerRewards().get(0).getRewardValue()), 30, -16711423, true));
                prizeGroup.setSize(prizeGroup.getPrefWidth(), prizeGroup.getPrefHeight());

                // Each entry is a 120 by 120 profile frame beside a column holding the name and
                // the prize.
                entry.addActor(CSSUtil.createProfileFrameGroup(seasonWinner.getPlayerScore(), 120, 120));
                namePrizeGroup.addActor(CSSUtil.getNameWithCountry(seasonWinner.getPlayerScore(), true, -16711423, 0.5f, 25, true, 126));
                namePrizeGroup.addActor(prizeGroup);
                namePrizeGroup.setSize(namePrizeGroup.getPrefWidth(), namePrizeGroup.getPrefHeight());

                entry.addActor(namePrizeGroup);
                entry.setSize(entry.getPrefWidth(), entry.getPrefHeight());

                pastWinnersGroup.addActor(entry);
            }
        } else {
            pastWinnersGroup.clearChildren();
        }
        // Resized to fit the entries, or to nothing when the cache is empty.
        pastWinnersGroup.setSize(pastWinnersGroup.getPrefWidth(), pastWinnersGroup.getPrefHeight());
    }

    // The play button's name flags whether the event is running ("0") or not ("1")
    private void refreshDetails() {
        // Checks the lobby's own event type; the play button's click handler reads the name flag
        // set here.
        if (CSSUtil.isEventActive(lobby.getLobbyEventType())) {
            playNowButton.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"));
            playNowButton.setName("0");
        } else {
            playNowButton.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
            playNowButton.setName("1");
        }
    }

    /**
     * One leaderboard row. It reads the outer lobby, totalMatches and remainingChips when it is
     * built, so a row reflects whatever those fields held at that moment.
     */
    private class RankingGroup extends Group {

        private RankingGroup(final int rank, boolean prizePoolRanking, final PlayerScore playerScore) {
            KLPoker.getInstance().getAssets().loadTextures("LeaderboardGroup/PlayerPanel.png", "LeaderboardGroup/PlayerPanel1.png", "LeaderboardGroup/PlayerPanel2.png", "LeaderboardGroup/PlayerPanel3.png", "PromptGroup/Symbol/Chips2.png", "Common/DefaultPlayerAvatar.jpg");
            KLPoker.getInstance().getAssets().getManager().finishLoading();

            NinePatch leaderboardRowNP;
            // Ranks 1 to 3 get their own numbered panel; other ranks, and values of 0 or below,
            // use the plain panel.
            if (rank <= 3 && rank > 0) {
                leaderboardRowNP = new NinePatch(KLPoker.getInstance().getAssets().getTexture("LeaderboardGroup/PlayerPanel" + rank + ".png"), 10, 10, 10, 10);
            } else {
                leaderboardRowNP = new NinePatch(KLPoker.getInstance().getAssets().getTexture("LeaderboardGroup/PlayerPanel.png"), 10, 10, 10, 10);
            }
            final Image rankingBG = new Image(leaderboardRowNP);
            // Every row is a fixed 1133 by 73, with 10-unit nine-patch borders that are not
            // stretched.
            rankingBG.setSize(1133, 73);
            addActor(rankingBG);
            this.setSize(rankingBG.getWidth(), rankingBG.getHeight());

            final CustomText rankText;
            // A rank of 0 or below, as passed for the player's own row outside the season, shows
            // the 'na' text.
            if (rank > 0) {
                rankText = new CustomText(String.valueOf(rank), 30, -1, false);
            } else {
                rankText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("na"), 30, -1, false);
            }
            rankText.setPosition(rankingBG.getX() + 45, rankingBG.getY(Align.center), Align.center);
            addActor(rankText);

            final String playerAvatarString = playerScore.getPlayerAvatar();
            // Starts a web load only for a non-empty avatar address.
            if (!playerAvatarString.equals("")) {
                KLPoker.getInstance().getWebAssets().loadTextures(playerAvatarString);
            }

            final Image playerAvatarImage = new Image((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png", false));
            KLPoker.getInstance().getAssets().setActorMaxSize(playerAvatarImage, rankingBG.getWidth(), rankingBG.getHeight() - 5.0f);
            playerAvatarImage.setPosition(rankText.getX(Align.center) + 140, rankingBG.getY() + 2);
            // Name "false" marks that the real avatar is not shown yet; act below switches it to
            // "true".
            playerAvatarImage.setName("false");
            addActor(playerAvatarImage);

            Group nameGroup = CSSUtil.getNameWithCountry(playerScore, false, 0.5f, 0, false, 0);
            nameGroup.setPosition(playerAvatarImage.getX() - 10, playerAvatarImage.getY(Align.center), Align.right);
            addActor(nameGroup);

            final CustomText playerNameArea = new CustomText(playerScore.getPlayerName(), 30, -1, true, Align.left, 200, 50, true) {
                @Override
                public void act(float delta) {
                    // Polls each frame until the web avatar is loaded, showing the default avatar
                    // in the meantime; once the real avatar is swapped in, the flag stops further
                    // checks.
                    if (playerAvatarImage.getName().equals("false")) {
                        if (KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatarString)) {
                            playerAvatarImage.setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(playerAvatarString));
                            playerAvatarImage.setName("true");
                        } else {
                            playerAvatarImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Common/DefaultPlayerAvatar.jpg"));
                        }
                    }
                }
            };
            playerNameArea.setPosition(playerAvatarImage.getX(Align.right) + 25, rankingBG.getY() + (rankingBG.getHeight() / 2f), Align.left);
            addActor(playerNameArea);

            // Prize-pool rows put the points or match-wins caption before the score; other rows
            // show the bare number.
            String scorePrefix = prizePoolRanking ? KLPoker.getInstance().getLanguageAssets().getBundleText(lobby.getLobbyEventType() == EventDetails.EventType.EVENT_LOBBY_PIRATE ? "pts" : "winMatch") + ": " : "";
            long scoreValue = playerScore.getLobbyScore(PlayerScore.LeaderboardType.PRIZE_POOL.name(), PlayerScore.LeaderboardType.PRIZE_POOL);
            CustomText scorePlaceHolder = new CustomText(scorePrefix + scoreValue, 30, -1, true);
            scorePlaceHolder.setPosition(rankingBG.getX(Align.center) + 20, rankingBG.getY(Align.center), Align.center);
            addActor(scorePlaceHolder);

            long winnings = 0;
            // A reward is shown only for a positive score, a non-zero total (which also prevents
            // division by zero) and a rank of 20 or better; every other row shows 0.
            if (scoreValue > 0 && totalMatches != 0 && rank <= 20) {
                // The fixed part uses the smallest configured rank key at or above this rank; a
                // rank past the last key gets no fixed part.
                if (KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings() != null && KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings().ceilingEntry(rank) != null) {
                    // The compound += on a long truncates the double product toward zero.
                    winnings += KLPoker.getInstance().getPrizePoolAmount() * KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolPercentageWinnings().ceilingEntry(rank).getValue();
                }
                // Adds this player's score-based share of remainingChips. With a 1,000,000 pool,
                // 500,000 remaining, a score of 10 out of 40 and rank 2 mapping to 0.1: 100,000 +
                // 500,000 × 10 / 40 = 225,000.
                winnings += ((remainingChips * scoreValue) / (totalMatches));
                HorizontalGroup rewardGroup = new HorizontalGroup().space(30);
                rewardGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/ChipIconMini.png")));
                rewardGroup.addActor(new Label(String.format(Locale.ENGLISH,"%,d", winnings), KLPoker.getInstance().getAssets().getLabelStyle(30, -1, -1, -1)));
                rewardGroup.setSize(rewardGroup.getPrefWidth(), rewardGroup.getPrefHeight());
                rewardGroup.setPosition(rankingBG.getX(Align.right) - 50, rankingBG.getY(Align.center), Align.right);
                addActor(rewardGroup);
            } else {
                HorizontalGroup rewardGroup = new HorizontalGroup().space(30);
                rewardGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/ChipIconMini.png")));
                rewardGroup.addActor(new Label(String.format(Locale.ENGLISH,"%,d", 0), KLPoker.getInstance().getAssets().getLabelStyle(30, -1, -1, -1)));
                rewardGroup.setSize(rewardGroup.getPrefWidth(), rewardGroup.getPrefHeight());
                rewardGroup.setPosition(rankingBG.getX(Align.right) - 50, rankingBG.getY(Align.center), Align.right);
                addActor(rewardGroup);
            }

        }
    }

    /**
     * Actions the panel hands back to its owner; each button in both views ends in one of these
     * calls.
     */
    public interface ButtonCallBack {
        void buyIn();

        void closeGroup();

        void displayMSG(String msg);

        void displayJokerRules();

        void displayPirateRules();

        void share();

        void showPromo();
    }
}
