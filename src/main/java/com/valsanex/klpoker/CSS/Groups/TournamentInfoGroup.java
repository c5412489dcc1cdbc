/*
 * Builds a libGDX scene2d info panel in one of three layouts, chosen in the constructor by event
 * type: a lobby-event panel with a prize pool, a static in-between lobby panel, or a tournament
 * panel that tracks its phases. Each layout loads its textures synchronously and places its actors
 * relative to a background image. The two timed layouts override a CustomText's act. On each act
 * call it subtracts elapsed milliseconds from the shared countdown field and relabels itself. When
 * the countdown runs out, it re-reads event state from the shared configuration to restart the
 * countdown or switch phase. Taps and phase changes are handed to the owner through the
 * ButtonCallBack interface.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.PlayerKOLData;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestSeasonalResultsShown;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.base.Triple;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Which fields get set depends on the constructor's layout: kolImage, currentKOL, extraLabel and
 * currentKOLState are used only by the tournament layout, and prizePoolGroup and the
 * needGlory/needSEAnnouce flags only by the lobby-event layout.
 */
public class TournamentInfoGroup extends Group {
    private Image kolImage;
    private Image currentKOL;
    private Label currentTokenAmount;
    private Label rankNumberLabel;
    private CustomText extraLabel;
    /**
     * Its overridden act drives all time-based updates, so phase changes and countdown refreshes
     * happen only while this actor is on a stage that is acting.
     */
    private CustomText countdownTimer = null;
    /**
     * Written only by checkKOLTimeline, from the KOL or PREKOL event details; when it is null the
     * countdown is forced to -1.
     */
    private Triple<Date, Date, Date> nextEventTimeWithReward;
    private EventDetails.EventType currentEventType;
    private Group displayGroup = null;
    /**
     * Starts at NOKOL, so the first checkKOLTimeline call that finds PREKOL live counts as a
     * transition and rebuilds the display.
     */
    private KOL_STATE currentKOLState = KOL_STATE.NOKOL;
    /**
     * Milliseconds until the next event boundary. -1 means no upcoming time is known. Any other
     * value at or below zero means the boundary has passed and the state is re-evaluated on the
     * next act call.
     */
    private long countdown = -1;
    /**
     * Armed while the lobby-event panel shows the finalizing countdown, and consumed once the
     * group becomes inactive, so the end result is shown once per finalization.
     */
    private boolean needGlory = false;
    /**
     * Armed while counting toward an event start; the first act call that sees the event running
     * shows the prompt once and clears it.
     */
    private boolean needSEAnnouce = false;
    /**
     * In the lobby-event layout, true means the timer counts toward an end or finalization and
     * false means toward a start; the other two layouts never change it from false.
     */
    private boolean isActive = false;
    private PrizePoolGroup prizePoolGroup = null;

    /**
     * The lobby-event and tournament layouts call this without a null check, so they need a
     * non-null callback; only the in-between layout guards against null.
     */
    private ButtonCallBack buttonCallBack;

    /**
     * The host screen implements this; the group never navigates on its own and only asks the host
     * through these methods.
     */
    public interface ButtonCallBack {
        void refreshLobbyButton();

        void displayTokenCalculation();

        void playButton();

        void displayPPEndResult();

        void displayMsg(String msg);

        void displayWebview(String URL);

        void displayJokerRules();

        void displayPirateRules();

        void displayRules();

        void displayLeaderBoard();

        void displayHallOfFame();

        void displayKOLPrompt(EventDetails.EventType type);

        void displayJokerLobby(EventDetails.EventType type);

        void displayEnd();
    }

    /**
     * Returns the rank label from the latest tournament-layout rebuild. It is null until a KOL or
     * PREKOL layout has been built, and each such rebuild creates a new Label, so a caller holding
     * an older one sees stale text.
     */
    public Label getRankNumberLabel() {
        return rankNumberLabel;
    }

    /**
     * The callback is stored before any builder runs because the tournament builder calls
     * refreshLobbyButton through updateDisplay during construction. Every event type other than
     * EVENT_LOBBY_DAY and EVENT_IN_BETWEEN gets the tournament layout.
     */
    public TournamentInfoGroup(EventDetails.EventType eventType, ButtonCallBack callBack) {
        this.buttonCallBack = callBack;
        switch (eventType) {
            case EVENT_LOBBY_DAY:
                initLobbyEventInfoGroup();
                break;
            case EVENT_IN_BETWEEN:
                initInBetweenInfoGroup();
                break;
            default:
                initTournamentInfoGroup();
                break;
        }
    }

    /**
     * Phases as classified by checkKOLTimeline: PREKOL when the PREKOL event is live or has
     * pending rewards, KOL when the KOL event is live, POSTKOL when KOL is not live but still has
     * pending rewards, and NOKOL otherwise.
     */
    private enum KOL_STATE {
        PREKOL,
        KOL,
        POSTKOL,
        NOKOL
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Acts only on the lobby-event layout, the only one that creates prizePoolGroup. While the
     * season or day event is live or pending rewards, it shows the running pool amount; otherwise
     * it shows the configured initial pool chips.
     */
    public void setPrizePoolLabel() {
        if (prizePoolGroup != null) {
            if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON) || CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY)) {
                prizePoolGroup.generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());
            } else {
                prizePoolGroup.generateNumberImage(KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolInitialChips());
            }
        }
    }

    /**
     * Loads the textures, picks whether the panel represents the pirate or the joker event, and
     * seeds countdown and isActive. It then builds the background, rules button, prize pool, play
     * button and the self-updating timer.
     */
    private void initLobbyEventInfoGroup() {
        KLPoker.getInstance().getAssets().loadTextures("EventGroup/BackgroundInfo.png",
                "EventGroup/Red1.png",
                "EventGroup/Red2.png",
                "EventGroup/Joker.png",
                "EventGroup/PrizePoolBox.png",
                "EventGroup/SideChips.png",
                "EventGroup/PirateBackground.png",
                "CSSLobbyGroup/InfoButton.png",
                "Common/BlueButton.png");
        // finishLoading blocks until every queued texture is loaded, which lets the getTexture and
        // getDrawable calls below resolve at once.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        EventDetails eventDetails = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_JOKER);
        EventDetails pirateEventDetails = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_PIRATE);
        // This is a first value; it is raised to true below when the chosen event, or the season
        // and day pair, is live.
        isActive = CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY);

        EventDetails currentEventDetail;
        // A live event wins, with pirate checked before joker. If neither is live but pirate
        // details exist, an event whose reward countdown is -1 loses to the other; if both have
        // times, the smaller countdown wins and ties go to pirate (joker 5000 ms against pirate
        // 9000 ms picks joker). Without pirate details the panel uses joker.
        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            currentEventDetail = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_PIRATE);
            currentEventType = EventDetails.EventType.EVENT_LOBBY_PIRATE;
        } else if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)) {
            currentEventDetail = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_JOKER);
            currentEventType = EventDetails.EventType.EVENT_LOBBY_JOKER;
        } else if (pirateEventDetails != null) {
            if (CSSUtil.getEventWithRewardCountdown(eventDetails) == -1) {
                currentEventDetail = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_PIRATE);
                currentEventType = EventDetails.EventType.EVENT_LOBBY_PIRATE;
            } else if (CSSUtil.getEventWithRewardCountdown(pirateEventDetails) == -1) {
                currentEventDetail = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_JOKER);
                currentEventType = EventDetails.EventType.EVENT_LOBBY_JOKER;
            } else {
                if (CSSUtil.getEventWithRewardCountdown(eventDetails) < CSSUtil.getEventWithRewardCountdown(pirateEventDetails)) {
                    currentEventDetail = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_JOKER);
                    currentEventType = EventDetails.EventType.EVENT_LOBBY_JOKER;
                } else {
                    currentEventDetail = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_PIRATE);
                    currentEventType = EventDetails.EventType.EVENT_LOBBY_PIRATE;
                }
            }
        } else {
            currentEventDetail = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_JOKER);
            currentEventType = EventDetails.EventType.EVENT_LOBBY_JOKER;
        }

        EventDetails dayDetails = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_DAY);

        // If the chosen event is live or pending, the countdown targets its next reward time.
        // Otherwise, if season and day are both live and prize-pool winners are configured, it
        // targets the day event. If neither holds, countdown stays -1 and isActive keeps the
        // day-event value.
        if (CSSUtil.isEventActiveOrPendingRewards(currentEventType)) {
            isActive = true;
            if (currentEventDetail == null || CSSUtil.getNextEventWithRewardTimes(currentEventDetail) == null) {
                countdown = -1;
            } else {
                countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(currentEventDetail));
            }
        } else if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON) && CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY) && KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners() > 0) {
            isActive = true;
            if (dayDetails == null || CSSUtil.getNextEventWithRewardTimes(dayDetails) == null) {
                countdown = -1;
            } else {
                countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(dayDetails));
            }
        }

        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/BackgroundInfo.png"));
        addActor(background);
        // The joker background texture is the default; only the pirate event swaps in its own
        // drawable.
        if (currentEventType == EventDetails.EventType.EVENT_LOBBY_PIRATE) {
            background.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/PirateBackground.png"));
        }
        setSize(background.getWidth(), background.getHeight());

        Image ruleImg = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/InfoButton.png"));
        // Anchored by its top-right corner, 60 units in from the background's top-right corner.
        ruleImg.setPosition(background.getX(Align.right) - 60, background.getY(Align.top) - 60, Align.topRight);
        CSSUtil.addTouchFeedback(ruleImg);
        ruleImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // currentEventType is read at click time; it holds the event chosen at
                // construction.
                if (currentEventType == EventDetails.EventType.EVENT_LOBBY_PIRATE)
                    buttonCallBack.displayPirateRules();
                else
                    buttonCallBack.displayJokerRules();
            }
        });
        addActor(ruleImg);

        // Limited to 60% of the background width and centered 50 units below the background's
        // middle.
        prizePoolGroup = new PrizePoolGroup(true, currentEventType);
        KLPoker.getInstance().getAssets().setActorMaxSize(prizePoolGroup, background.getWidth() * 0.6f, background.getHeight());
        prizePoolGroup.setPosition(background.getX(Align.center), background.getY(Align.center) - 50, Align.center);
        addActor(prizePoolGroup);


        Image playBtn = new Image(KLPoker.getInstance().getAssets().getDrawable("Common/BlueButton.png"));
        CSSUtil.addTouchFeedback(playBtn);
        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While the season event is live or pending, a seasonal prize-pool leaderboard
                // request for the configured number of winners and the latest season is submitted
                // before the lobby opens.
                if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(),
                            PlayerScore.LeaderboardType.PRIZE_POOL.name(), AbstractPlayerScore.Type.SEASONAL,
                            PlayerScore.LeaderboardType.PRIZE_POOL, KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners(), KLPoker.getInstance().getSeasonCounter().getLatestSeasons(EventDetails.EventType.EVENT_LOBBY_SEASON), false));
                }
                buttonCallBack.displayJokerLobby(currentEventType);
                // Playback volume comes from the user's SFX preference; the same pattern is used
                // by the other buttons.
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });
        playBtn.setPosition(background.getX(Align.center), background.getY() + 60, Align.bottom);
        addActor(playBtn);

        CustomText playBtnName = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("enter"), 35, -1, true);
        // Touch is disabled so taps on the caption fall through to the button image beneath it.
        playBtnName.setTouchable(Touchable.disabled);
        playBtnName.setPosition(playBtn.getX(Align.center), playBtn.getY(Align.center), Align.center);
        addActor(playBtnName);

        // Each act call subtracts the elapsed time and relabels. Once the countdown is at or below
        // zero, it recomputes the target from the shared event configuration instead.
        countdownTimer = new CustomText("", 30, 0xff010001, true) {
            @Override
            public void act(float delta) {

                if (countdown > 0) {
                    // delta is in seconds, so a 0.016 s frame subtracts 16 ms; the value can
                    // overshoot below zero by up to one frame, and the else branch then handles
                    // it.
                    countdown -= Math.round(delta * 1000);
                    if (isActive) {
                        // With neither joker nor pirate live but season or day still pending, the
                        // event has ended and is being finalized. The text shows uncapped minutes
                        // and seconds, and needGlory is armed. Example: 125000 ms shows 02 M 05 S,
                        // and 3725000 ms shows 62 M 05 S. If neither event is pending, the text is
                        // left unchanged.
                        if (!CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER) && !CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
                            if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON) || CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY)) {
                                needGlory = true;
                                String text = KLPoker.getInstance().getLanguageAssets().getBundleText("finalize");
                                countdownTimer.setText(String.format(Locale.US, text + " %02d M %02d S",
                                        TimeUnit.MILLISECONDS.toMinutes(countdown),
                                        TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))
                                ));
                            }
                        } else {
                            if (needSEAnnouce) {
                                needSEAnnouce = false;
                                buttonCallBack.displayKOLPrompt(currentEventType);
                            }
                            // More than 24 whole hours shows a day count; 24 hours or less shows
                            // hh:mm:ss. Example: 3725000 ms gives 01:02:05, while 90000000 ms is
                            // 25 hours and shows 1 day.
                            if (TimeUnit.MILLISECONDS.toHours(countdown) > 24) {
                                String text = KLPoker.getInstance().getLanguageAssets().getBundleText("ends");
                                countdownTimer.setText(text + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("day", TimeUnit.MILLISECONDS.toDays(countdown)));
                            } else {
                                String text = KLPoker.getInstance().getLanguageAssets().getBundleText("ends");
                                countdownTimer.setText(String.format(Locale.US, text + " %02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(countdown),
                                        TimeUnit.MILLISECONDS.toMinutes(countdown) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                        TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))
                                ));
                            }
                        }
                    } else {
                        // Inactive means the timer counts toward a start; this arms the one-time
                        // prompt shown once the event is seen running.
                        needSEAnnouce = true;
                        if (TimeUnit.MILLISECONDS.toHours(countdown) > 24) {
                            String text = KLPoker.getInstance().getLanguageAssets().getBundleText("starts");
                            countdownTimer.setText(text + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("day", TimeUnit.MILLISECONDS.toDays(countdown)));
                        } else {
                            String text = KLPoker.getInstance().getLanguageAssets().getBundleText("starts");
                            countdownTimer.setText(String.format(Locale.US, text + " %02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(countdown),
                                    TimeUnit.MILLISECONDS.toMinutes(countdown) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                    TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))
                            ));
                        }
                    }
                } else {
                    // Season details are reprocessed against the current server time and time zone
                    // before the checks below read event activity.
                    if (KLPoker.getInstance().getSeasonCounter() != null) {
                        KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.EVENT_LOBBY_SEASON).processSeasonEventDetails(EventDetails.EventType.EVENT_LOBBY_SEASON, KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
                    }
                    // When the current event is active with a next reward time, the countdown
                    // restarts toward it and the group stays active.
                    if (CSSUtil.isEventActive(currentEventType) && CSSUtil.getNextEventWithRewardTimes(currentEventDetail) != null) {
                        isActive = true;
                        countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(currentEventDetail));
                    } else {
                        isActive = false;
                        // Failing that, a live or pending day event keeps the group active and
                        // supplies the next target time. Otherwise the current event's next reward
                        // time is used, or -1 when there is none.
                        if (currentEventDetail != null && CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY)) {
                            isActive = true;
                            EventDetails dayEventDetails = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.EVENT_LOBBY_DAY);
                            countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(dayEventDetails));
                        } else if (currentEventDetail == null || CSSUtil.getNextEventWithRewardTimes(currentEventDetail) == null) {
                            countdown = -1;
                        } else {
                            countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), CSSUtil.getNextEventWithRewardTimes(currentEventDetail));
                        }
                    }

                    // While countdown stays at -1 this branch runs on every act call, polling the
                    // configuration. The equality check means the "comingsoon" text is set only
                    // once rather than on every call.
                    if (countdown == -1 && !isActive && !countdownTimer.getText().equals(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"))) {
                        countdownTimer.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"));
                    }

                    // Runs once, when the group goes from finalizing to inactive: it shows the end
                    // result, refreshes the pool number and tells the server the seasonal results
                    // were shown.
                    if (!isActive && needGlory) {
                        needGlory = false;
                        buttonCallBack.displayPPEndResult();
                        prizePoolGroup.generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());
                        KLPoker.getInstance().getMessagingChannel().submit(new RequestSeasonalResultsShown(KLPoker.getInstance().getPlayer().get_id(),
                                EventDetails.EventType.EVENT_LOBBY_SEASON));
                    }
                }
            }
        };
        // The timer sits 10 units above the top edge of the play button.
        countdownTimer.setPosition(playBtn.getX(Align.center), playBtn.getY(Align.top) + 10, Align.bottom);
        addActor(countdownTimer);
    }

    /**
     * Builds a static panel with no countdown or state. It reads the in-between lobby's chip
     * requirement and buy-in once at construction, and isActive stays false.
     */
    private void initInBetweenInfoGroup() {
        KLPoker.getInstance().getAssets().loadTextures(
                "InBetween/InBetweenLogo.png",
                "InBetween/InBetweenMenu.png",
                "InBetween/SelfChipIcon.png",
                "CSSLobbyGroup/InfoButton.png",
                "KOLGroup/JoinButton.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // The lobby is dereferenced below without a null check, so the configuration must contain
        // an in-between event lobby.
        Lobby lobby = KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_IN_BETWEEN);

        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/InBetweenMenu.png"));
        addActor(background);
        setSize(background.getWidth(), background.getHeight());


        Image logo = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/InBetweenLogo.png"));
        addActor(logo);

        HorizontalGroup requirement = new HorizontalGroup().center().space(5);
        addActor(requirement);

        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("minReq") + ": ", 25, -1, true);
        requirement.addActor(text);
        Label num = new Label(CSSUtil.formatNumber(lobby.getLobbyChipsRequirement()),
                KLPoker.getInstance().getAssets().getLabelStyle(25, -1, 0, 0));
        requirement.addActor(num);
        Image icon = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/SelfChipIcon.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(icon, text);
        requirement.addActor(icon);
        // A HorizontalGroup inside a plain Group gets no size from its parent, so its size is set
        // from its preferred size before it is centered on a fixed point.
        requirement.setSize(requirement.getPrefWidth(), requirement.getPrefHeight());
        // The fixed coordinates (490 here, 790 for the buy-in row, both at height 186) place the
        // two rows side by side in the background's coordinate space.
        requirement.setPosition(490, 186, Align.center);

        HorizontalGroup buyinGroup = new HorizontalGroup().center().space(5);
        addActor(buyinGroup);
        CustomText buyinText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("buyin") + ": ", 25, -1, true);
        buyinGroup.addActor(buyinText);
        Label buyin = new Label(CSSUtil.formatNumber(lobby.getLobbyBuyInAmount()),
                KLPoker.getInstance().getAssets().getLabelStyle(25, -1, 0, 0));
        buyinGroup.addActor(buyin);
        Image chipIcon = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/SelfChipIcon.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(chipIcon, buyinText);
        buyinGroup.addActor(chipIcon);
        buyinGroup.setSize(buyinGroup.getPrefWidth(), buyinGroup.getPrefHeight());
        CSSUtil.addTouchFeedback(buyinGroup);
        buyinGroup.setPosition(790, 186, Align.center);
        Image playBtn = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/JoinButton.png"));
        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (buttonCallBack != null) {
                    buttonCallBack.playButton();
                }
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });
        KLPoker.getInstance().getAssets().setActorMaxSize(playBtn, 0.8f);
        CSSUtil.addTouchFeedback(playBtn, playBtn.getWidth(), 0);
        // Anchored bottom-center, 75 units above the background's bottom edge.
        playBtn.setPosition(background.getX(Align.center), background.getY() + 75, Align.bottom);
        addActor(playBtn);

        CustomText playBtnLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("playNow"), 35, -1, true);
        playBtnLabel.setTouchable(Touchable.disabled);
        playBtnLabel.setPosition(playBtn.getX(Align.center), playBtn.getY(Align.center), Align.center);
        addActor(playBtnLabel);

        Image ruleImg = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/InfoButton.png"));
        ruleImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (buttonCallBack != null) {
                    // Opens the in-between rules page in a web view; this layout's rules button
                    // has no touch feedback, unlike the other layouts.
                    buttonCallBack.displayWebview("http://site.example/poker/between.php");
                }
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });
        ruleImg.setPosition(background.getX(Align.right) - 75, background.getY(Align.top) - 75, Align.topRight);
        addActor(ruleImg);


    }

    /**
     * Loads the shared and language-specific textures, then builds the title, phase image, timer,
     * extra label and two navigation buttons. updateDisplay runs partway through and needs
     * countdownTimer and extraLabel to exist already. checkKOLTimeline runs last to set the phase
     * and the first countdown.
     */
    private void initTournamentInfoGroup() {
        KLPoker.getInstance().getAssets().loadTextures("KOLGroup/TournyBG.png",
                "KOLGroup/JoinButton.png",
                "KOLGroup/Shadow.png",
                "KOLGroup/containerKOL.png",
                "FeverGroup/Help.png",
                "CSSLobbyGroup/InfoButton.png",
                "KOLGroup/GreyBackground.png",
                "KOLGroup/GoldBackground.png",
                "KOLGroup/GoldBox.png"
        );
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // Language textures live in a separate asset manager, which needs its own finishLoading
        // call.
        KLPoker.getInstance().getLanguageAssets().loadTextures(
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/KOLTitle.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Tournament.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Preliminary.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/TournyBG.png"));
        addActor(background);
        setSize(background.getWidth(), background.getHeight());

        Image ruleImg = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/InfoButton.png"));
        ruleImg.setPosition(background.getX(Align.right) - 60, background.getY(Align.top) - 60, Align.topRight);
        CSSUtil.addTouchFeedback(ruleImg);
        ruleImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.displayRules();
            }
        });
        addActor(ruleImg);

        kolImage = new Image((Texture) CSSUtil.getLanguageTexture("KOLTitle", ".png", false));
        kolImage.setPosition(background.getX(Align.center), background.getY(Align.top) + 55, Align.top);
        addActor(kolImage);

        // Each later drawable swap resizes to the new image and re-anchors it 10 units below the
        // title's center. This keeps the Tournament and Preliminary images placed the same way
        // even when their sizes differ.
        currentKOL = new Image((Texture) CSSUtil.getLanguageTexture("Preliminary", ".png", false)) {
            @Override
            public void setDrawable(Drawable drawable) {
                super.setDrawable(drawable);
                setSize(getPrefWidth(), getPrefHeight());
                setPosition(kolImage.getX(Align.center), kolImage.getY(Align.center) - 10, Align.top);
            }
        };
        currentKOL.setPosition(kolImage.getX(Align.center), kolImage.getY(Align.center) - 10, Align.top);
        addActor(currentKOL);

        // Counts down like the lobby timer but formats the text by currentKOLState. KOL shows the
        // time to the end as hh:mm:ss. PREKOL and NOKOL show the time to the start. POSTKOL shows
        // the finalizing minutes and seconds.
        countdownTimer = new CustomText("", 30, -1, true) {
            @Override
            public void act(float delta) {
                if (countdown > 0) {
                    countdown -= Math.round(delta * 1000);
                    // Landing exactly on -1 would read as "no upcoming time" and skip
                    // checkKOLTimeline, so it is moved to 0 to force a re-check on the next act
                    // call.
                    if (countdown == -1)
                        countdown = 0;
                    switch (currentKOLState) {
                        case KOL: {
                            // Hours are not folded into days here, so a 30-hour countdown shows
                            // 30:00:00.
                            countdownTimer.setText(String.format(Locale.US, KLPoker.getInstance().getLanguageAssets().getBundleText("ends") + " %02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(countdown),
                                    TimeUnit.MILLISECONDS.toMinutes(countdown) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                    TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))
                            ));
                            break;
                        }
                        case PREKOL:
                        case NOKOL: {
                            // Example: 90000000 ms is 25 hours, so the "tournamentStart" text
                            // receives 1 day; at 24 hours or less the hh:mm:ss form is used
                            // instead.
                            if (TimeUnit.MILLISECONDS.toHours(countdown) > 24) {
                                String text = KLPoker.getInstance().getLanguageAssets().getBundleText("tournamentStart", TimeUnit.MILLISECONDS.toDays(countdown));
                                countdownTimer.setText(text);
                            } else {
                                String text = KLPoker.getInstance().getLanguageAssets().getBundleText("starts");
                                countdownTimer.setText(String.format(Locale.US, text + " %02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(countdown),
                                        TimeUnit.MILLISECONDS.toMinutes(countdown) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                        TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))
                                ));
                            }
                            break;
                        }
                        case POSTKOL: {
                            String text = KLPoker.getInstance().getLanguageAssets().getBundleText("finalize");
                            // Minutes are not capped at 60, so 3725000 ms shows 62 M 05 S.
                            countdownTimer.setText(String.format(Locale.US, text + " %02d M %02d S",
                                    TimeUnit.MILLISECONDS.toMinutes(countdown),
                                    TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))
                            ));
                            break;
                        }
                    }
                } else {
                    // Only a countdown that ran out, not the -1 "no time" value, triggers
                    // checkKOLTimeline, which updates the phase and the next countdown.
                    if (countdown != -1)
                        checkKOLTimeline();
                    // On reaching NOKOL the timer is relabeled once and hidden; updateDisplay
                    // shows it again on the next rebuild.
                    if (currentKOLState == KOL_STATE.NOKOL && !countdownTimer.getText().equals(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"))) {
                        countdownTimer.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"));
                        countdownTimer.setVisible(false);
                    }
                }
            }
        };
        countdownTimer.setPosition(kolImage.getX(Align.center), kolImage.getY(Align.center) - 100, Align.top);
        addActor(countdownTimer);

        // Shown only in the PREKOL layout; updateDisplay hides it first and shows it again when it
        // builds that layout.
        extraLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("startToken"), 30, -1, true);
        extraLabel.setPosition(kolImage.getX(Align.center), countdownTimer.getY() - 25, Align.top);
        addActor(extraLabel);
        if (KLPoker.getInstance().getConfigEvent().isEventActive(EventDetails.EventType.PREKOL, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
            extraLabel.setVisible(true);
        else {
            extraLabel.setVisible(false);
        }

        // Builds the first rank and points area while currentKOLState is still NOKOL.
        updateDisplay();

        Group hallOfFameGroup = new Group();
        // Both navigation buttons use the join-button drawable and differ only in caption and
        // callback.
        Button hallofFrame = new Button(KLPoker.getInstance().getAssets().getDrawable("KOLGroup/JoinButton.png"));
        hallofFrame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.displayHallOfFame();
            }
        });
        hallOfFameGroup.addActor(hallofFrame);
        // A plain Group has no size of its own, so it takes the button's size for layout in
        // buttonsGroup and for touch feedback.
        hallOfFameGroup.setSize(hallofFrame.getWidth(), hallofFrame.getHeight());
        CSSUtil.addTouchFeedback(hallOfFameGroup);

        CustomText hofLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hof"), 35, -1, true);
        hofLabel.setTouchable(Touchable.disabled);
        hofLabel.setPosition(hallofFrame.getX(Align.center), hallofFrame.getY(Align.center), Align.center);
        hallOfFameGroup.addActor(hofLabel);

        Group leaedrboardGroup = new Group();
        Button leaderboardbtn = new Button(KLPoker.getInstance().getAssets().getDrawable("KOLGroup/JoinButton.png"));
        leaderboardbtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.displayLeaderBoard();
            }
        });
        leaedrboardGroup.addActor(leaderboardbtn);
        leaedrboardGroup.setSize(leaderboardbtn.getWidth(), leaderboardbtn.getHeight());
        CSSUtil.addTouchFeedback(leaedrboardGroup);
        CustomText leaderboardLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("leaderboard"), 35, -1, true);
        leaderboardLabel.setTouchable(Touchable.disabled);
        leaderboardLabel.setPosition(leaderboardbtn.getX(Align.center), leaderboardbtn.getY(Align.center), Align.center);
        leaedrboardGroup.addActor(leaderboardLabel);

        HorizontalGroup buttonsGroup = new HorizontalGroup().space(30);
        buttonsGroup.addActor(hallOfFameGroup);
        buttonsGroup.addActor(leaedrboardGroup);
        // Sized from its preferred size so the bottom-center anchor 60 units above the
        // background's bottom edge is computed on real dimensions.
        buttonsGroup.setSize(buttonsGroup.getPrefWidth(), buttonsGroup.getPrefHeight());

        buttonsGroup.setPosition(background.getX(Align.center), background.getY() + 60, Align.bottom);
        addActor(buttonsGroup);

        // Sets the initial phase and countdown; if PREKOL is already live, the NOKOL-to-PREKOL
        // transition rebuilds the display a second time.
        checkKOLTimeline();
    }

    private void updateTitleImage() {
        // The Tournament title is shown while KOL is live or pending rewards, and the Preliminary
        // title otherwise.
        if (KLPoker.getInstance().getConfigEvent().isEventActiveOrPendingRewards(EventDetails.EventType.KOL, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
            currentKOL.setDrawable((Drawable) CSSUtil.getLanguageTexture("Tournament", ".png", true));
        } else {
            currentKOL.setDrawable((Drawable) CSSUtil.getLanguageTexture("Preliminary", ".png", true));
        }
    }

    /**
     * Rebuilds the area under the timer from scratch. It clears both cached leaderboards,
     * refreshes the host's lobby button and swaps the title, then picks one of four layouts by
     * lobby tier and phase. New rankNumberLabel and currentTokenAmount instances are created only
     * in the KOL and PREKOL layouts; otherwise the previous ones are kept.
     */
    private void updateDisplay() {
        KLPoker.getInstance().setCurrentKOLLeaderBoard(null);
        KLPoker.getInstance().setPrevKOLLeaderBoard(null);
        buttonCallBack.refreshLobbyButton();
        updateTitleImage();
        countdownTimer.setVisible(true);
        extraLabel.setVisible(false);
        // The old group is detached before a fresh one takes its place; the KOL layout then
        // replaces even this fresh group with its own.
        if (displayGroup != null) {
            displayGroup.remove();
            displayGroup = new Group();
        } else {
            displayGroup = new Group();
        }
        String rank;
        // A ranking of -1 means the player has no rank, which is shown as N/A.
        if (KLPoker.getInstance().getCurrentKOLLeaderBoard() == null || KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking() == -1)
            rank = "N/A";
        else {
            rank = KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking() + "";
        }
        String tokenAmount;
        PlayerKOLData playerKOLData = KLPoker.getInstance().getPlayer().getPlayerKOLData();
        if (playerKOLData != null) {
            // While KOL is live or pending, the player's KOL score is shown; otherwise the sum of
            // calculated and rewarded starting chips. Example: 12000 plus 3000 shows 15,000 with
            // English grouping, and missing KOL data shows 0.
            if (KLPoker.getInstance().getConfigEvent().isEventActiveOrPendingRewards(EventDetails.EventType.KOL, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                tokenAmount = String.format(Locale.ENGLISH, "%,d", playerKOLData.getPlayerKOMScore());
            } else {
                tokenAmount = String.format(Locale.ENGLISH, "%,d", playerKOLData.getPlayerCalculatedKOMStartingChips() + playerKOLData.getPlayerRewardedKOMStartingChips());
            }
        } else
            tokenAmount = "0";

        // Players whose highest lobby has a group index below 3 see only the unlock message. The
        // lobby lookup is dereferenced directly, so the player's highest lobby ID must resolve.
        if (KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getLobbyGroupIndex() >= 3) {
            if (CSSUtil.isEventActive(EventDetails.EventType.KOL)) {
                Group group = new Group();
                // Tapping anywhere on the gold box shows the "pop1" message; its texts and labels
                // have touch disabled so taps reach the group.
                group.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        buttonCallBack.displayMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("pop1"));
                    }
                });

                Image background = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldBox.png"));
                group.addActor(background);
                CustomText rankText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rank"), 40, -1, true);
                rankText.setPosition(background.getX() + 60, background.getY(Align.top) - 60, Align.left);
                rankText.setTouchable(Touchable.disabled);
                group.addActor(rankText);

                CustomText pointText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("point"), 30, -1, true);
                pointText.setPosition(rankText.getX(), background.getY(Align.center) - 15, Align.topLeft);
                pointText.setTouchable(Touchable.disabled);
                group.addActor(pointText);

                rankNumberLabel = new Label("" + rank, KLPoker.getInstance().getAssets().getLabelStyle(40, -1, 0, 0));
                // The rank value is centered at 65% of the box width, level with the rank caption;
                // the points value is centered under it.
                rankNumberLabel.setPosition(background.getX() + background.getWidth() * 0.65f, rankText.getY(Align.center), Align.center);
                rankNumberLabel.setTouchable(Touchable.disabled);
                group.addActor(rankNumberLabel);

                currentTokenAmount = new Label(tokenAmount + " pts", KLPoker.getInstance().getAssets().getLabelStyle(40, -1, 0, 0));
                currentTokenAmount.setPosition(rankNumberLabel.getX(Align.center), pointText.getY(Align.center), Align.center);
                currentTokenAmount.setTouchable(Touchable.disabled);
                currentTokenAmount.setAlignment(Align.center);
                group.addActor(currentTokenAmount);
                group.setSize(background.getWidth(), background.getHeight());

                displayGroup = group;
                // The KOL box hangs 40 units below the timer's bottom edge, centered on it.
                displayGroup.setPosition(countdownTimer.getX(Align.center), countdownTimer.getY() - 40, Align.top);
                addActor(displayGroup);
            } else if (CSSUtil.isEventActive(EventDetails.EventType.PREKOL)) {
                extraLabel.setVisible(true);
                // The NinePatch keeps 175-unit left and right borders and 37-unit top and bottom
                // borders unstretched, so widening tokenBG stretches only its middle.
                Image tokenBG = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/containerKOL.png"), 175, 175, 37, 37));

                // Overriding setText lets updateTokenValue resize the box and recenter the amount
                // whenever the amount changes; it goes through the fields, so it acts on whichever
                // label currentTokenAmount refers to.
                currentTokenAmount = new Label(tokenAmount, KLPoker.getInstance().getAssets().getLabelStyle(80, 0xff010001, 0, 0)) {
                    @Override
                    public void setText(CharSequence newText) {
                        super.setText(newText);
                        // A label narrower than 275 gets a 625-wide box; otherwise the box is 2.3
                        // times the label width. Example: 200 gives 625, and 300 gives 690.
                        tokenBG.setWidth(currentTokenAmount.getWidth() < 275 ? 625 : currentTokenAmount.getWidth() * 2.3f);
                        currentTokenAmount.setPosition(tokenBG.getX(Align.center), tokenBG.getY(Align.center), Align.center);
                    }
                };

                tokenBG.setWidth(currentTokenAmount.getWidth() < 275 ? 625 : currentTokenAmount.getWidth() * 2.3f);

                tokenBG.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        buttonCallBack.displayTokenCalculation();
                    }
                });
                displayGroup.addActor(tokenBG);

                currentTokenAmount.setPosition(tokenBG.getX(Align.center), tokenBG.getY(Align.center), Align.center);
                currentTokenAmount.setTouchable(Touchable.disabled);
                currentTokenAmount.setAlignment(Align.center);
                displayGroup.addActor(currentTokenAmount);

                Image helpImage = new Image(KLPoker.getInstance().getAssets().getTexture("FeverGroup/Help.png"));
                // The help icon hangs off the amount's top-right corner with touch disabled, so
                // taps on it fall through to what lies beneath.
                helpImage.setPosition(currentTokenAmount.getX(Align.right), currentTokenAmount.getY(Align.top), Align.topLeft);
                helpImage.setTouchable(Touchable.disabled);
                displayGroup.addActor(helpImage);

                HorizontalGroup preliminaryDetails = new HorizontalGroup().space(5);
                preliminaryDetails.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("currentRank"), 40, -1, true));
                rankNumberLabel = new Label(rank, KLPoker.getInstance().getAssets().getLabelStyle(40, -1, 0, 0));
                rankNumberLabel.setAlignment(Align.center);
                rankNumberLabel.setTouchable(Touchable.disabled);
                preliminaryDetails.addActor(rankNumberLabel);
                preliminaryDetails.setSize(preliminaryDetails.getPrefWidth(), preliminaryDetails.getPrefHeight());
                // The rank row hangs below the box, with its top edge aligned to the box's bottom
                // edge.
                preliminaryDetails.setPosition(tokenBG.getX(Align.center), tokenBG.getY(Align.bottom), Align.top);
                displayGroup.addActor(preliminaryDetails);

                displayGroup.setSize(tokenBG.getWidth(), tokenBG.getHeight());
                // The PREKOL box sits 75 units below the timer, lower than the KOL box, leaving
                // room for extraLabel between them.
                displayGroup.setPosition(countdownTimer.getX(Align.center), countdownTimer.getY() - 75, Align.top);
                addActor(displayGroup);
            } else {
                String text = KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon");
                CustomText comingUp = new CustomText(text, 50, -1, true, Align.center, kolImage.getWidth() * 0.8f, kolImage.getHeight(), false, 5, 0xff010001);
                displayGroup.addActor(comingUp);

                displayGroup.setSize(comingUp.getWidth(), comingUp.getHeight());
                // The non-live message sits 100 units below the timer, and the locked message
                // below at 120.
                displayGroup.setPosition(countdownTimer.getX(Align.center), countdownTimer.getY() - 100, Align.top);
                addActor(displayGroup);
            }

        } else {
            String text = KLPoker.getInstance().getLanguageAssets().getBundleText("unlockAmateur");
            CustomText comingUp = new CustomText(text, 50, -1, true, Align.center, kolImage.getWidth() * 0.8f, kolImage.getHeight(), false, 5, 0xff010001);
            displayGroup.addActor(comingUp);
            displayGroup.setSize(comingUp.getWidth(), comingUp.getHeight());
            displayGroup.setPosition(countdownTimer.getX(Align.center), countdownTimer.getY() - 120, Align.top);
            addActor(displayGroup);
        }
    }

    /**
     * Recomputes the amount the same way as updateDisplay without rebuilding the layout. When
     * currentTokenAmount is the PREKOL label, its setText override also resizes the box. Without a
     * label nothing is shown, and without KOL data the amount is 0.
     */
    public void updateTokenValue() {
        long charge = 0;
        PlayerKOLData playerKOLData = KLPoker.getInstance().getPlayer().getPlayerKOLData();
        if (playerKOLData != null) {
            if (KLPoker.getInstance().getConfigEvent().isEventActiveOrPendingRewards(EventDetails.EventType.KOL, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                charge = playerKOLData.getPlayerKOMScore();
            } else {
                charge = playerKOLData.getPlayerCalculatedKOMStartingChips() + playerKOLData.getPlayerRewardedKOMStartingChips();
            }
        }
        if (currentTokenAmount != null)
            currentTokenAmount.setText(String.format(Locale.ENGLISH, "%,d", charge));
    }

    /**
     * Classifies the phase, checking PREKOL first, and runs one-time effects when the phase
     * changes. It then derives the next target time from the KOL details, or from the PREKOL
     * details in NOKOL. A PREKOL countdown therefore targets the KOL event's next reward time.
     */
    private void checkKOLTimeline() {
        EventDetails eventDetails = KLPoker.getInstance().getConfigEvent().getConfigTypedEventDetails().get(EventDetails.EventType.KOL);
        if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.PREKOL)) {
            // Only the NOKOL-to-PREKOL transition rebuilds; staying in PREKOL does not.
            if (currentKOLState == KOL_STATE.NOKOL) {
                updateDisplay();
            }
            currentKOLState = KOL_STATE.PREKOL;
        } else if (CSSUtil.isEventActive(EventDetails.EventType.KOL)) {
            // Entering KOL from PREKOL shows the prompt and rebuilds; entering KOL straight from
            // NOKOL only changes the state.
            if (currentKOLState == KOL_STATE.PREKOL) {
                buttonCallBack.displayKOLPrompt(currentEventType);
                updateDisplay();
            }
            currentKOLState = KOL_STATE.KOL;
        } else if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.KOL)) {
            // POSTKOL refreshes the host's lobby button on every call, not only on entry.
            buttonCallBack.refreshLobbyButton();
            currentKOLState = KOL_STATE.POSTKOL;
        } else {
            // Leaving POSTKOL clears the cached hall of fame and rebuilds at once. After 1.5 s the
            // host is asked to show the end screen; that delay runs through kolImage's actions, so
            // it needs the group on an acting stage.
            if (currentKOLState == KOL_STATE.POSTKOL) {
                KLPoker.getInstance().setCachedHallOfFame(null);
                Action action = Actions.delay(1.5f, new RunnableAction() {
                    @Override
                    public void run() {
                        buttonCallBack.displayEnd();
                    }
                });
                kolImage.addAction(action);
                updateDisplay();
            }
            currentKOLState = KOL_STATE.NOKOL;
            eventDetails = KLPoker.getInstance().getConfigEvent().getConfigTypedEventDetails().get(EventDetails.EventType.PREKOL);
        }
        // With no next reward time, PREKOL and KOL keep their state, but POSTKOL is forced to
        // NOKOL and ends as above. Here the delayed action also rebuilds the display again after
        // showing the end screen.
        if (eventDetails == null || eventDetails.getNextEventWithRewardTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) == null) {
            nextEventTimeWithReward = null;
            if (currentKOLState != KOL_STATE.NOKOL) {
                if (currentKOLState == KOL_STATE.POSTKOL) {
                    currentKOLState = KOL_STATE.NOKOL;
                    KLPoker.getInstance().setCachedHallOfFame(null);
                    Action action = Actions.delay(1.5f, new RunnableAction() {
                        @Override
                        public void run() {
                            buttonCallBack.displayEnd();
                            updateDisplay();
                        }
                    });
                    kolImage.addAction(action);
                    updateDisplay();
                }
            }
        } else {
            nextEventTimeWithReward = eventDetails.getNextEventWithRewardTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        }
        // The countdown is the distance from server time to the next reward time, or -1 when none
        // exists; at -1 the act override stops calling back here.
        if (eventDetails == null || nextEventTimeWithReward == null) {
            countdown = -1;
        } else {
            countdown = EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), nextEventTimeWithReward);
        }
    }
}
