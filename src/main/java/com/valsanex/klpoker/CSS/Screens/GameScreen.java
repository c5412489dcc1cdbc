/*
 * Runs the card-table screen for one seated player. It builds the table scene, reacts to the
 * server's table and match callbacks, and drives a per-frame countdown clock. A match moves
 * through three stages. The deal runs matchDealCardResponse, animateDrawCards and
 * insertCardIntoPlayerHand. The arrangement uses the change-card and card-sorting groups, whose
 * submit sends the 13 cards back. The end runs matchEndResponse and showScores, whose timed action
 * sequence replays each row's result, shows a reward panel and then either leaves or prepares the
 * next match. Shared flags (matchPlaying, matchTotalShowing, requestLeaveTable, stayInTable) hold
 * a leave request until the results sequence retries it, and seat changes that arrive during
 * results are queued and applied when results finish.
 */
package com.valsanex.klpoker.CSS.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Animation.LoadingAnimationGroup;
import com.valsanex.klpoker.CSS.Classes.ProgressCircle;
import com.valsanex.klpoker.CSS.Groups.ChangeCardGroup;
import com.valsanex.klpoker.CSS.Groups.EmojiGroup;
import com.valsanex.klpoker.CSS.Groups.FeverGroup;
import com.valsanex.klpoker.CSS.Groups.InformationPromptGroup;
import com.valsanex.klpoker.CSS.Groups.MultiplierGroup;
import com.valsanex.klpoker.CSS.Groups.MyCardSortingGroup;
import com.valsanex.klpoker.CSS.Groups.MyPlayerDetailGroup;
import com.valsanex.klpoker.CSS.Groups.OtherPlayerDetailGroup;
import com.valsanex.klpoker.CSS.Groups.S_GameTotal.GTHandGroup;
import com.valsanex.klpoker.CSS.Groups.S_GameTotal.GTInstantWinGroup;
import com.valsanex.klpoker.CSS.Groups.S_GameTotal.GTSlamGroup;
import com.valsanex.klpoker.CSS.Groups.SpecialEventResultGroup;
import com.valsanex.klpoker.CSS.Groups.TrophyRewardGroup;
import com.valsanex.klpoker.CSS.Groups.WinStreakGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.screens.LoginScreen;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.ItemCurrency;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestAcknowledgeNotification;
import com.beltania.game.cas.model.request.RequestBuyIn;
import com.beltania.game.cas.model.request.RequestFastTalk;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.cas.model.request.RequestMatchReady;
import com.beltania.game.cas.model.response.ResponseMatchEnd;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.cas.model.tool.CardRule;
import com.beltania.game.common.model.request.AbstractRequestLeaveTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Extends BaseScreen, and its overridden callbacks (leaveTableResponse, buyInResponse, the match
 * responses and the request errors) are the entry points from the server. worldWidth, worldHeight,
 * stage and addActor are inherited, since this class declares none of them.
 */
public class GameScreen extends BaseScreen {
    private Image background;
    /**
     * Holds whichever results overlay the results sequence added last: a row breakdown, the slam
     * summary or the instant-win view. fastTalkResponse checks its concrete type to route emojis
     * into it. The field is not cleared when the overlay fades out.
     */
    private Group GRBreakdownGroup;
    private ChangeCardGroup changeCardGroup;
    private EmojiGroup emojiGroup;
    /**
     * Share of the countdown still left, on a 0 to 100 scale. The clock receives 100 minus this
     * value. It is reset to 1 whenever the clock is hidden.
     */
    private float percent = 1;
    private Image shade;
    /**
     * Three looping timer tracks. Track 1 plays during an active time bonus, track 2 while more
     * than ten seconds remain in lobbies with a default time bonus, and track 3 in the last ten
     * seconds. stopSound runs before any one of them starts, so only one loops at a time.
     */
    private Music timerSound1, timerSound2, timerSound3;
    private Sound lucky13TrophyBlink;

    private MultiplierGroup multiplierGroup;
    private MyCardSortingGroup myCardSortingGroup;
    private MyPlayerDetailGroup myPlayerDetailGroup;
    private Group raiseDisplayGroup;
    private LoadingAnimationGroup loadingAnimationGroup;

    private WinStreakGroup winStreakGroup;
    private SpecialEventResultGroup specialEventResultGroup;
    private TrophyRewardGroup rewardPopUpGroup;
    private FeverGroup feverGroup;

    /**
     * True from a deal or a resume until the match end arrives. While it is set, leave requests
     * wait and the clock measures against matchDurationTime instead of the pre-match length.
     */
    private boolean matchPlaying = false;
    /**
     * True while the end-of-match results sequence runs. It holds back leave requests and defers
     * removal of players who took part in the match; removeLabel clears it.
     */
    private boolean matchTotalShowing = false;
    /**
     * Set by the leave button toggle, by closing the multiplier group without a table, by the
     * energy error, or when the server seats me out. requestLeaveTable() acts on it only when no
     * match or results are running.
     */
    private boolean requestLeaveTable = false;
    /**
     * Set by the reward panel's ready callback. delayAction then sends the ready request itself
     * instead of reopening the multiplier group. Every deal clears it.
     */
    private boolean isPlayerReady = false;
    private boolean playerGotAds = false;
    /**
     * Last clicked flag from the sorting group's submit. It is sent with the cards and handed to
     * myPlayerDetailGroup.updateData when my own action comes back from the server.
     */
    private boolean clickedAtDD = false;
    /**
     * Mute state of the timer tracks. The sorting group toggles it and setMusicVolume applies it.
     */
    private boolean isMute = false;
    /**
     * Set once the clock counts down to a scheduled start. It makes the clock firebrick and skips
     * the in-match colour and sound choices until the next deal clears it.
     */
    private boolean isPreMatch = false;

    private InformationPromptGroup messagePromptGroup;

    public int getMySeatIndex() {
        return mySeatIndex;
    }
    
    public String getMyPlayerID() {
        return myPlayerID;
    }

    /**
     * Horizontal step in pixels between dealt card slots. My own cards use twice this (90 px) and
     * opponents' slots use 45 directly.
     */
    private static final int CARD_INTERVAL = 45;

    private Group timerBackground;
    private Label timeRemainingValue;
    private ProgressCircle timerSprite;
    private int seconds;

    /**
     * Milliseconds left on the shown countdown: to the match end while playing, otherwise to the
     * scheduled start. Callbacks reset it from server time and countDownTimer lowers it each
     * frame.
     */
    private long remainingTime;
    /**
     * Full match length in milliseconds (end date minus creation date), used as the divisor for
     * the in-match clock.
     */
    private long matchDurationTime;
    /**
     * Remaining pre-match time captured at construction, used as the divisor for the pre-match
     * clock.
     */
    private long preMatchDurationTime;
    /**
     * Milliseconds until the hint button appears. It starts from the lobby's value at construction
     * and on each deal.
     */
    private long hintTime;

    /**
     * Latest table snapshot, refreshed from each callback that carries a table. checkFever, the
     * slam step, fastTalkResponse and the top-up prompt read it instead of the live table.
     */
    private Table cacheTable = null;

    /**
     * Opponent panels keyed by relative seat 1, 2 and 3, laid out left, top and right in the
     * constructor. CSSUtil.getRelativeSeat turns absolute seats into these keys.
     */
    private Map<Integer, OtherPlayerDetailGroup> otherPlayerDetailGroups = new HashMap<>();

    /**
     * Relative seats whose players left while their results were still showing.
     * updatePlayerOnTable empties these panels and then clears the list.
     */
    private List<Integer> leavingPlayerSeatIndex = new ArrayList<>();
    /**
     * Players who bought into a relative seat that is still shown as held by someone else.
     * updatePlayerOnTable seats them, or leaveTableResponse drops them if that seat's player
     * leaves first.
     */
    private Map<Integer, Player> buyingInPlayer = new HashMap<>();

    /**
     * Prompts gathered from leave reasons and the energy error. They are passed to MainMenu when
     * this screen is left.
     */
    private List<CSSUtil.PromptType> leaveTablePrompts = new ArrayList<>();

    /**
     * Starting chips reported by an opponent panel. The results groups read it back through their
     * getPirateStartingChip callbacks.
     */
    private long pirateStartingChips = 0;

    /**
     * Set when the server removes me with EndStage, PlayerNotReady or NoHuman, or when a deal does
     * not include me. It blocks requestLeaveTable(), and with it set my own buy-in rebuilds the
     * screen.
     */
    private boolean stayInTable = false;
    private int mySeatIndex = -1;
    /**
     * Seconds the reward panel is held before removeLabel runs. It stays 0 until a deal in a lobby
     * with trophies, KOL or an event sets it.
     */
    private float trophyDelay = 0;
    private String myPlayerID = "";

    /**
     * Queue from which displayQuestProgress runs and removes the first entry, if there is one.
     */
    private List<RunnableAction> runnableActions = new ArrayList<>();
    private Image messageBox;
    private CustomText timeMessageImage;
    /**
     * ID of the last match whose end was handled. matchEndResponse skips the table reset and the
     * results for a repeated end with the same ID.
     */
    private String previousMatchID = "";
    /**
     * The match as it stood at its end. It drives the results sequence and tells
     * leaveTableResponse, during results, whether a leaving player took part.
     */
    private Match currentMatchForResult;

    private Button leaveTableButton;
    private CustomText leaveTableText;

    private CustomText baseBetLabel = null;
    private CustomText missionLabel = null;

    /**
     * Builds the whole scene from the given table, seats existing opponents, and then either
     * resumes my running match or starts the countdown to the scheduled one. It reads the
     * singleton's current table, match and player throughout, so these must be set before the
     * screen is constructed.
     */
    public GameScreen(final Table table) {
        KLPoker.getInstance().getAssets().loadTextures("CSSGameTotal/InstantWin/Background.jpg",
                "PromptGroup/CurveCloseButton.png",
                "CSSGameTotal/InstantWin/Win.png", "CSSGameTotal/InstantWin/Lost.png",
                "CSSGameTable/XMasBackground.jpg",
                "PromptGroup/Background/SettingBackground.png",
                "PromptGroup/Symbol/Gem.png",
                "CSSGameTable/KOLTable.jpg",
                "CSSGameTable/ChipContainer.png",
                "CSSGameTable/Warning.png",
                "ChangeCardGroup/UpgradeBG.png");
        KLPoker.getInstance().getAssets().loadSounds(
                "HandRank/AllBig.mp3",
                "HandRank/AllSmall.mp3",
                "HandRank/Dragon.mp3",
                "HandRank/FivePairPlusTriple.mp3",
                "HandRank/Flush.mp3",
                "HandRank/FourOfAKind.mp3",
                "HandRank/FourTriples.mp3",
                "HandRank/FullHouse.mp3",
                "HandRank/GrandDragon.mp3",
                "HandRank/HighCard.mp3",
                "HandRank/Pair.mp3",
                "HandRank/RoyalFlush.mp3",
                "HandRank/SameColour.mp3",
                "HandRank/SixPairs.mp3",
                "HandRank/Straight.mp3",
                "HandRank/StraightFlush.mp3",
                "HandRank/Three4OfAKind.mp3",
                "HandRank/ThreeFlushes.mp3",
                "HandRank/ThreeStraightFlushes.mp3",
                "HandRank/ThreeStraights.mp3",
                "HandRank/Triple.mp3",
                "HandRank/TwelveRoyals.mp3",
                "HandRank/TwoPair.mp3",
                "HandRank/Lucky13.mp3"
        );
        // finishLoading blocks until every queued texture and sound is loaded, so the getTexture
        // and getSound calls below find them.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // Loads the result images for the instant-win overlay from a folder named for the current
        // language, then blocks on that asset manager the same way.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/ALL_BIG.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/ALL_SMALL.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/DRAGON.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/FIVE_PAIR_TRIPLE.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/FOUR_TRIPLES.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/SAME_COLOUR.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/GRAND_DRAGON.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/SIX_PAIRS.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/THREE_FLUSHES.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/THREE_STRAIGHT_FLUSHES.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/THREE_FOUR_OF_A_KIND.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/TWELVE_ROYAL_CARDS.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/InstantWin/THREE_STRAIGHTS.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();
        
        KLPoker.getInstance().getDelegate().sdkClearNotification();

        // The hint countdown starts at the lobby's value and is reset again on every deal.
        hintTime = table.getTableLobby().getLobbyHintCountDownTime();

        // My seat is read from the singleton's table, not from the argument. It is -1 if my ID is
        // not seated there.
        mySeatIndex = KLPoker.getInstance().getTable().getTablePlayerSeats().containsKey(KLPoker.getInstance().getPlayer().get_id()) ?
                KLPoker.getInstance().getTable().getTablePlayerSeats().get(KLPoker.getInstance().getPlayer().get_id()) : -1;
        // Falls back to an empty ID so that the later equals calls on myPlayerID do not meet null.
        myPlayerID = KLPoker.getInstance().getPlayer().get_id() != null ? KLPoker.getInstance().getPlayer().get_id() : "";

        cacheTable = Encoder.jsonDecode(Encoder.jsonEncode(table), Table.class);

        // KOL lobbies always use the KOL background. Otherwise the configured theme decides, and
        // NORMAL picks a file named from the player's preferred table colour.
        if (table.getTableLobby().getLobbyType().isKOL()) {
            background = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/KOLTable.jpg"));
        } else {
            switch (KLPoker.getInstance().getConfigGame().getConfigTheme()) {
                case NORMAL:
                    background = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/" + CSSUtil.myPref.getPrefTableColor() + "Background.jpg"));
                    break;
                case CHRISTMAS:
                    background = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/XMasBackground.jpg"));
                    break;
            }
        }

        background.setPosition(0, 0);
        addActor(background);

        Image l13Label = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Lucky13.png"));
        l13Label.setPosition(background.getX() +2, background.getY(Align.top), Align.topLeft);
        addActor(l13Label);

        baseBetLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("baseBet") + " : $" + KLPoker.getInstance().getTable().getTableLobby().getLobbyBaseBet(), 30, -1, false);
        baseBetLabel.setPosition(background.getX() + 30, l13Label.getY() + 20, Align.topLeft);
        addActor(baseBetLabel);

        // Starts with the text "." and hidden. The overridden setText reveals it the first time it
        // receives any other text, which matchDealCardResponse supplies when a match has a
        // mission.
        missionLabel = new CustomText(".", 30, -1, false) {
            @Override
            public void setText(String text) {
                super.setText(text);
                if (!missionLabel.getText().equalsIgnoreCase(".") && !missionLabel.isVisible()) {
                    missionLabel.setVisible(true);
                }
            }
        };
        missionLabel.setPosition(baseBetLabel.getX(), baseBetLabel.getY(), Align.topLeft);
        missionLabel.setVisible(false);
        addActor(missionLabel);

        // Each timer track loops until stopSound stops it. Its starting volume is the SFX
        // preference, and setMusicVolume later zeroes it while muted.
        timerSound1 = KLPoker.getInstance().getAssets().getMusic("Music/Timer1.mp3");
        timerSound1.setVolume(CSSUtil.myPref.getSFXVolume());
        timerSound1.setLooping(true);

        timerSound2 = KLPoker.getInstance().getAssets().getMusic("Music/Timer2.mp3");
        timerSound2.setVolume(CSSUtil.myPref.getSFXVolume());
        timerSound2.setLooping(true);

        timerSound3 = KLPoker.getInstance().getAssets().getMusic("Music/Timer3.mp3");
        timerSound3.setVolume(CSSUtil.myPref.getSFXVolume());
        timerSound3.setLooping(true);

        lucky13TrophyBlink = KLPoker.getInstance().getAssets().getSound("L13TrophySound.mp3");

        leaveTableButton = new Button(KLPoker.getInstance().getAssets().getDrawable("CSSGameTable/LeaveButton.png"),
                KLPoker.getInstance().getAssets().getDrawable("CSSGameTable/LeaveButton.png"));
        leaveTableButton.setPosition(worldWidth - 80, background.getY(Align.top) -25, Align.topRight);
        CSSUtil.addTouchFeedback(leaveTableButton);
        // Each tap flips the leave request. Turning it on tints the button yellow and tries to
        // leave at once. Turning it off sends nothing and only restores the colour, so
        // requestLeaveTable() will no longer act when the results sequence retries it.
        leaveTableButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                requestLeaveTable = !requestLeaveTable;
                changeLeaveButton();
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });
        addActor(leaveTableButton);

        leaveTableText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("exit"), 30, -1, true);
        leaveTableText.setPosition(leaveTableButton.getX(Align.center), leaveTableButton.getY() -5, Align.top);
        addActor(leaveTableText);

        // Callbacks from my own panel: sorting, DD failure notices and the raise challenge.
        myPlayerDetailGroup = new MyPlayerDetailGroup(table, new MyPlayerDetailGroup.ButtonCallBack() {
            @Override
            public void sortButtonClick() {
                // closeCardSortingGroup always nulls the field, so the null check below always
                // passes. The sorting group is rebuilt from scratch and given my current cards.
                closeCardSortingGroup();
                if (myCardSortingGroup == null) {
                    showCardSortingGroup(KLPoker.getInstance().getMatch());
                }

                if (myCardSortingGroup != null) {
                    myCardSortingGroup.setCard(myPlayerDetailGroup.getMyCurrentCard());
                }
            }

            @Override
            public void ddFailed() {
                displayDDFailure(false, true, "");
            }

            @Override
            public void displayRaiseContent() {
                // The raise challenge appears only when a player other than me holds the time
                // bonus.
                if (KLPoker.getInstance().getMatch().getTimeBonusPlayerID() != null && !KLPoker.getInstance().getMatch().getTimeBonusPlayerID().equals(myPlayerID)) {
                    displayRaiseChallengeGroup();
                }
            }
        }
        );
        myPlayerDetailGroup.setPosition(0, 0);
        addActor(myPlayerDetailGroup);

        timerBackground = createTimerContainGroup();
        // Default clock spot: left-aligned 340 px left of centre and 150 px above the vertical
        // middle. resetTimerPosition returns it here.
        timerBackground.setPosition(worldWidth / 2 - 340, getWorldHeight() / 2 + 150, Align.left);
        addActor(timerBackground);

        // The clock is a ProgressCircle over the clock texture with its own PolygonSpriteBatch.
        // Color.CLEAR keeps it invisible until showTimer fades it in.
        timerSprite = new ProgressCircle(
                new TextureRegion(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/Clock.png")),
                new PolygonSpriteBatch()
        );

        timerSprite.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);
        addActor(timerSprite);
        timerSprite.setColor(Color.CLEAR);

        messageBox = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/MessageBox.png"));
        messageBox.setPosition(timerSprite.getX(Align.right) - 20, timerSprite.getY(Align.center), Align.left);
        addActor(messageBox);

        timerSprite.setPercentage(100);

        // The digits start at alpha 0, so countDownTimer's alpha check calls showTimer once the
        // clock should appear.
        timeRemainingValue = new Label("60", KLPoker.getInstance().getAssets().getLabelStyle(85, -1, 0, 0));
        timeRemainingValue.setPosition(timerSprite.getX(Align.center), timerSprite.getY(Align.center), Align.center);
        addActor(timeRemainingValue);

        timeRemainingValue.setColor(1, 1, 1, 0);

        timeMessageImage = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("waitNextMatch"), 30, -1, true);
        // Cycles the waiting message through one, two and three trailing dots, 0.5 s apart,
        // forever. matchDealCardResponse clears these actions so that the deal text stays.
        timeMessageImage.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.delay(0.5f, new RunnableAction() {
                                    @Override
                                    public void run() {
                                        timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("waitNextMatch") + ".");
                                    }
                                }),
                                Actions.delay(0.5f, new RunnableAction() {
                                    @Override
                                    public void run() {
                                        timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("waitNextMatch") + "..");
                                    }
                                }),
                                Actions.delay(0.5f, new RunnableAction() {
                                    @Override
                                    public void run() {
                                        timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("waitNextMatch") + "...");
                                    }
                                })
                        )
                )
        );
        timeMessageImage.setPosition(messageBox.getX(Align.center), messageBox.getY(Align.center), Align.center);
        addActor(timeMessageImage);

        // playerIsReady marks me ready, so the results sequence's delayAction sends the ready
        // request instead of showing the multiplier group.
        rewardPopUpGroup = new TrophyRewardGroup(new TrophyRewardGroup.ButtonCallBack() {
            @Override
            public void playerIsReady() {
                isPlayerReady = true;
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("waiting"));
            }

            @Override
            public void setPlayerGotAds() {
                playerGotAds = true;
            }
        }
        );
        // Starts with no trophy data and parked just above the top edge. toggleReward slides it to
        // the centre when results reach the trophy step.
        rewardPopUpGroup.setTrophyDisplay(null, false,false, null, null, null);
        rewardPopUpGroup.setPosition(worldWidth / 2, worldHeight, Align.bottom);
        rewardPopUpGroup.setVisible(false);
        addActor(rewardPopUpGroup);

        // Creates the opponent panels for relative seats 1, 2 and 3, each with callbacks for DD
        // notices, pirate chips and raises.
        for (int i = 1; i <= 3; i++) {

            OtherPlayerDetailGroup otherPlayerDetailGroup = new OtherPlayerDetailGroup(table, i, new OtherPlayerDetailGroup.ButtonCallBack() {
                @Override
                public void ddFailed(String playerName) {
                    displayDDFailure(false, false, playerName);
                }

                @Override
                public void setPirateStartingChips(long startingChips) {
                    pirateStartingChips = startingChips;
                }

                @Override
                public void displayRaise(Player player) {
                    if (KLPoker.getInstance().getMatch().getMatchPlayer(myPlayerID).isMatchPlayerTimeBonus()) {
                        displayRaiseStatus(player);
                    } else {
                        displayDDFailure(true, false, player.getPlayerName() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("raised"));
                    }
                }
            });

            float otherPlayerPositionX = 0;
            // Seat 1 is centred 250 px from the left edge and seat 3 is centred 250 px from the
            // right edge, both 50 px below the vertical middle. Seat 2 is centred 120 px left of
            // the horizontal middle and 135 px below the top.
            switch (i) {
                case 1:
                    otherPlayerPositionX += 250;
                    break;
                case 2:
                    otherPlayerPositionX = worldWidth / 2 - otherPlayerPositionX - 120;
                    break;
                case 3:
                    otherPlayerPositionX = worldWidth - 250;
                    break;
            }

            float otherPlayerPositionY = 0;
            if (i == 1 || i == 3) {
                otherPlayerPositionY = worldHeight / 2 - 50;
            } else {
                otherPlayerPositionY = worldHeight - 135;
            }

            otherPlayerDetailGroup.setPosition(otherPlayerPositionX, otherPlayerPositionY, Align.center);

            otherPlayerDetailGroups.put(i, otherPlayerDetailGroup);

            addActor(otherPlayerDetailGroup);
        }


        // Opponents already at the table are seated before any match state is applied, so a resume
        // finds their panels filled.
        putAnyExistingPlayersToTable();

        // If my ID is in the current match, the screen resumes it with the sorting group and
        // clock. Otherwise a scheduled start date sets the pre-match countdown. Example: a start
        // 20000 ms after server time sets both values to 20000, so percent starts at 100 and the
        // clock receives 0.
        if (KLPoker.getInstance().getMatch() != null && KLPoker.getInstance().getMatch().getMatchPlayerSeats().containsKey(myPlayerID)) {
            matchResumeResponse(KLPoker.getInstance().getTable(), KLPoker.getInstance().getMatch());
        } else if (table.getTableScheduledMatchStartDate() != null) {
            remainingTime = table.getTableScheduledMatchStartDate().getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();
            preMatchDurationTime = remainingTime;

        }

        // Relies on cacheTable, which was set above from the argument.
        checkFever();

        emojiGroup = new EmojiGroup();
        emojiGroup.setPosition(myPlayerDetailGroup.getX() + 20, myPlayerDetailGroup.getY(Align.top));

        addActor(emojiGroup);

        // The win-streak panel starts with my streak from the table, parked above the top edge and
        // hidden until a KOL result shows it.
        winStreakGroup = new WinStreakGroup(table.getWinStreak(KLPoker.getInstance().getPlayer().get_id()));
        winStreakGroup.setPosition(worldWidth / 2, worldHeight, Align.bottom);
        winStreakGroup.setVisible(false);
        addActor(winStreakGroup);

        // The special event panel reuses the drop-down notice for its messages and waits above the
        // top edge like the other result panels.
        specialEventResultGroup = new SpecialEventResultGroup(new SpecialEventResultGroup.ButtonCallBack() {
            @Override
            public void setDropDownMsg(String msg) {
                displayDDFailure(true, false, msg);
            }
        });
        specialEventResultGroup.setPosition(worldWidth / 2, worldHeight, Align.bottom);
        specialEventResultGroup.setVisible(false);
        addActor(specialEventResultGroup);
    }

    /**
     * Shows a tappable notice bar that drops in from the top edge. With customMessage set, the
     * text is msg as given. Otherwise claim true replaces msg with the ddClaimed text, and claim
     * false appends the ddClaim text to msg, which the opponent callback fills with a player name.
     */
    private void displayDDFailure(final boolean customMessage, boolean claim, String msg) {
        final Group barGroup = new Group();
        barGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                barGroup.remove();
            }
        });

        Image noticeBar = new Image(KLPoker.getInstance().getAssets().getTexture("Common/NoticeBar.png"));
        barGroup.addActor(noticeBar);


        if (!customMessage) {
            if (claim) {
                msg = KLPoker.getInstance().getLanguageAssets().getBundleText("ddClaimed");
            } else {
                msg += (" " + KLPoker.getInstance().getLanguageAssets().getBundleText("ddClaim"));
            }
        }
        CustomText msgLabel = new CustomText(msg, 40, -1, true);
        msgLabel.setPosition(noticeBar.getX(Align.center), noticeBar.getY(Align.center) + 13, Align.center);
        barGroup.addActor(msgLabel);

        barGroup.setSize(noticeBar.getPrefWidth(), noticeBar.getPrefHeight());
        barGroup.setPosition(worldWidth / 2, worldHeight, Align.bottom);

        addActor(barGroup);
        KLPoker.getInstance().getAssets().getSound("Error.mp3").play(CSSUtil.myPref.getSFXVolume());

        // The bar slides down by its height plus 20 px over 1 s, waits 1.2 s, fades for 0.5 s and
        // removes itself. A tap removes it sooner.
        barGroup.addAction(Actions.sequence(
                Actions.moveBy(0, -barGroup.getHeight() - 20, 1f, Interpolation.swing),
                Actions.delay(1.2f, Actions.fadeOut(0.5f)),
                Actions.removeActor())
        );
    }

    /**
     * Removing and nulling the group lets the next showCardSortingGroup start fresh. The clock
     * goes back to its default spot because an open sorting group moves it to the right edge.
     */
    private void closeCardSortingGroup() {
        if (myCardSortingGroup != null) {
            myCardSortingGroup.remove();
            myCardSortingGroup = null;
        }

        resetTimerPosition();
    }

    /**
     * Replaces any sorting group with a new one for this match and fades it in after 0.5 s. Only
     * after the fade does it start the group's lights, move the clock to the right edge and, in
     * event lobbies with the pirate event active, show the pirate card.
     */
    private void showCardSortingGroup(final Match match) {
        closeCardSortingGroup();
        myCardSortingGroup = new MyCardSortingGroup(new MyCardSortingGroup.SubmitButtonCallback() {
            @Override
            public void submit(boolean autoPlayed, boolean clicked, boolean timeout) {
                // A submit that arrives after the panel or the sorting group was discarded does
                // nothing.
                if (myPlayerDetailGroup != null && myCardSortingGroup != null) {

                    myPlayerDetailGroup.getMyCurrentCard().clear();
                    List<Card> newStyle = new ArrayList<>();
                    // Rebuilds the 13-card arrangement row by row: indices 0 to 2, 3 to 7 and 8 to
                    // 12, each sorted by CardRule.sortRowActiveCards. The global list must hold at
                    // least 13 cards, or subList throws IndexOutOfBoundsException.
                    newStyle.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(0, 3)));
                    newStyle.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(3, 8)));
                    newStyle.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(8, 13)));

                    // My table cards are cleared and redrawn from the same sorted list that is
                    // sent, so the table shows exactly what the server receives.
                    myPlayerDetailGroup.clearCardOnTable();
                    myPlayerDetailGroup.getMyCurrentCard().addAll(newStyle);
                    myPlayerDetailGroup.setMyPlayerCardOnTable(newStyle);

                    clickedAtDD = clicked;

                    // The fourth flag is false here and true in l13MatchEndTrigger. The other
                    // flags come straight from the sorting group's submit arguments.
                    CSSUtil.requestActionSendCards(match, newStyle, autoPlayed, clickedAtDD, false, timeout);

                    resetTimerPosition();


                    // Submitting ends my turn's countdown, so any looping timer track stops at
                    // once.
                    stopSound();
                }
            }

            @Override
            public void adjustTimerVolume(boolean mute) {
                isMute = mute;
                setMusicVolume();
            }

            @Override
            public boolean getIsMute() {
                return isMute;
            }

            @Override
            public void setMsg(String msg) {
                displayDDFailure(true, false, msg);
            }

            @Override
            public void setHintCard() {
                // The hint list is pushed only when the server supplied at least one sorted hint
                // card for me.
                if (match.getMatchPlayer(KLPoker.getInstance().getPlayer().get_id()).getMatchPlayerSortedHintCard().size() > 0) {
                    myCardSortingGroup.setHintCardList(match.getMatchPlayer(KLPoker.getInstance().getPlayer().get_id()).getMatchPlayerSortedHintCard());
                }

            }

            @Override
            public void tutorialCallBack() {

            }
        }, match)

        ;
        myCardSortingGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        myCardSortingGroup.setColor(1, 1, 1, 0);
        addActor(myCardSortingGroup);
        myCardSortingGroup.addAction(Actions.sequence(Actions.delay(0.5f, Actions.fadeIn(0.5f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                myCardSortingGroup.lightsLogic();
                setTimerSpritePosition();

                if (KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableLobby().getLobbyType().isEvent() &&
                        CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
                    myCardSortingGroup.displayPirateCard();
                }
            }
        })));
    }

    /**
     * Routes an action to my panel, or to every opponent panel whose ID matches. An opponent's
     * action also asks my panel to show its raise-at-confirm state.
     */
    private void updateTable(String playerID, Action action) {
        if (playerID.equals(KLPoker.getInstance().getPlayer().get_id())) {
            myPlayerDetailGroup.updateData(action, clickedAtDD);
        } else {
            for (OtherPlayerDetailGroup otherPlayerDetailGroup : otherPlayerDetailGroups.values()) {
                if (otherPlayerDetailGroup.getPlayerID().equals(playerID)) {
                    otherPlayerDetailGroup.updateData(action);
                }

            }
            myPlayerDetailGroup.displayRaiseAtConfirm();
        }
    }

    private void l13MatchEndTrigger(Match match) {
        if (myCardSortingGroup != null && myCardSortingGroup.isVisible()) {
            List<Card> newStyle = new ArrayList<>();
            newStyle.addAll(CardRule.sortAllActiveCards(myCardSortingGroup.getGlobalCardList()));

            CSSUtil.requestActionSendCards(match, newStyle, false, false, true, false);

            resetTimerPosition();
            hideTimer();
            myCardSortingGroup.setVisible(false);
        }

        showL13Warning(KLPoker.getInstance().getLanguageAssets().getBundleText("someoneL13"));

    }

    /**
     * Timeline: the warning sound plays at once. After 1.5 s the banner slides from the right edge
     * to x = 0 while fading in over 0.5 s. A "!?" mark then fades in and pulses three times at 0.4
     * s each, and 1.5 s later the banner fades for 0.5 s and removes itself.
     */
    private void showL13Warning(String msg) {
        final Group animationGroup = new Group();

        Image warningBG = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/Warning.png"));
        animationGroup.addActor(warningBG);

        final CustomText l13Text = new CustomText(msg, 110, -1, true, -1632201, 10);
        l13Text.setPosition(warningBG.getX(Align.center), warningBG.getY(Align.top) - 475f, Align.center);
        animationGroup.addActor(l13Text);

        animationGroup.setSize(warningBG.getWidth(), warningBG.getHeight());
        animationGroup.setPosition(worldWidth, background.getY(Align.center), Align.left);
        // The banner starts off the right edge and fully transparent, so the slide and fade-in
        // begin from nothing.
        animationGroup.getColor().a = 0;

        addActor(animationGroup);
        animationGroup.addAction(Actions.sequence(
                new RunnableAction() {
                    @Override
                    public void run() {
                        KLPoker.getInstance().getAssets().getSound("Warning.mp3").play(CSSUtil.myPref.getSFXVolume());
                    }
                },
                Actions.delay(1.5f,
                        Actions.sequence(
                                Actions.parallel(Actions.moveToAligned(0, background.getY(Align.center), Align.left, 0.5f, Interpolation.swingOut),
                                        Actions.alpha(1, 0.5f)),
                                new RunnableAction() {
                                    @Override
                                    public void run() {

                                        final CustomText l132Text = new CustomText("!?", 220, -1, true, -1632201, 10);
                                        // The mark sits 15 px right of the message's right edge,
                                        // on the message's y.
                                        l132Text.setPosition(l13Text.getX(Align.right) + 15, l13Text.getY(), Align.left);
                                        l132Text.getColor().a = 0;
                                        animationGroup.addActor(l132Text);
                                        l132Text.addAction(
                                                Actions.sequence(Actions.alpha(1, 0.2f),
                                                        Actions.repeat(3,
                                                                Actions.sequence(Actions.scaleTo(2.3f, 2.3f, 0.2f, Interpolation.bounce),
                                                                        Actions.scaleTo(1f, 1f, 0.2f, Interpolation.bounce))))
                                        );
                                    }
                                },
                                Actions.delay(1.5f,
                                        Actions.fadeOut(0.5f)),
                                new RunnableAction() {
                                    @Override
                                    public void run() {
                                        animationGroup.remove();
                                    }
                                }
                        ))
        ));
    }

    /**
     * Only the turning-on path sends anything. Clearing stayInTable here means a manual leave
     * overrides an earlier keep-at-table reason.
     */
    private void changeLeaveButton() {
        if (requestLeaveTable) {
            leaveTableButton.setColor(Color.YELLOW);
            leaveTableText.setColor(Color.YELLOW);
            stayInTable = false;
            requestLeaveTable();
        } else {
            leaveTableButton.setColor(Color.WHITE);
            leaveTableText.setColor(Color.WHITE);
        }
    }

    /**
     * Does nothing unless a leave is pending, the server has not kept me seated, and neither a
     * match nor its results are running. With a table it asks the server and shows loading, and
     * leaveTableResponse completes the move to MainMenu. Without a table it clears the singleton's
     * table and match and goes to MainMenu at once.
     */
    private void requestLeaveTable() {
        if (requestLeaveTable && !stayInTable && !matchPlaying && !matchTotalShowing) {
            if (KLPoker.getInstance().getTable() != null) {
                RequestLeaveTable request = new RequestLeaveTable(KLPoker.getInstance().getPlayer().get_id(), KLPoker.getInstance().getTable().get_id(), AbstractRequestLeaveTable.LeaveReason.DEFAULT, Table.LeaveTableReason.PlayerLeave);
                KLPoker.getInstance().getMessagingChannel().submit(request);
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            } else {
                KLPoker.getInstance().setTable(null);
                KLPoker.getInstance().setMatch(null);
                KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), leaveTablePrompts));
            }
        }
    }

    /**
     * Seats each other player in the singleton table's detail map into the panel for their
     * relative seat. An empty panel is filled, a panel holding someone else is emptied and
     * refilled, and a panel already holding that player is left alone. A table match ID means a
     * match is under way, so the newcomer's card backs and action label show and the message
     * switches to waiting.
     */
    private void putAnyExistingPlayersToTable() {
        for (String playerID : KLPoker.getInstance().getTable().getTablePlayerDetail().keySet()) {
            if (!playerID.equals(KLPoker.getInstance().getPlayer().get_id())) {
                Player player = KLPoker.getInstance().getTable().getTablePlayerDetail().get(playerID);
                // Every ID in the detail map must also be in the seat map, because unboxing a
                // missing seat throws NullPointerException.
                int playerSeatIndex = KLPoker.getInstance().getTable().getTablePlayerSeats().get(playerID);

                int relativeSeatIndex = CSSUtil.getRelativeSeat(playerSeatIndex, mySeatIndex);

                if (!otherPlayerDetailGroups.get(relativeSeatIndex).hasPlayer()) {
                    otherPlayerDetailGroups.get(relativeSeatIndex).putOtherPlayerToTable(player);

                    if (KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableMatchID() != null) {
                        otherPlayerDetailGroups.get(relativeSeatIndex).setOtherPlayerCardOnTable(otherPlayerDetailGroups.get(relativeSeatIndex).getOtherPlayerCurrentCard());
                        otherPlayerDetailGroups.get(relativeSeatIndex).getOtherPlayerActionLabelImage().setVisible(true);

                        timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("waiting"));
                    }
                } else if (!otherPlayerDetailGroups.get(relativeSeatIndex).getPlayerID().equals(player.get_id())) {
                    otherPlayerDetailGroups.get(relativeSeatIndex).removePlayer();
                    otherPlayerDetailGroups.get(relativeSeatIndex).putOtherPlayerToTable(player);

                    if (KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableMatchID() != null) {
                        otherPlayerDetailGroups.get(relativeSeatIndex).setOtherPlayerCardOnTable(otherPlayerDetailGroups.get(relativeSeatIndex).getOtherPlayerCurrentCard());
                        otherPlayerDetailGroups.get(relativeSeatIndex).getOtherPlayerActionLabelImage().setVisible(true);

                        timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("waiting"));
                    }
                }
            }
        }
    }

    /**
     * Showing slides the panel from above the top edge to the centre in 0.5 s, then starts its
     * animation with trophyDelay and raises the leave button over it. Hiding slides it back above
     * the top and hides it. A non-null table first refreshes the panel's cached table.
     */
    private void toggleReward(final TrophyRewardGroup rewardPopUpGroup, boolean display, Table table) {
        if (table != null) {
            rewardPopUpGroup.setCacheTable(table);
        }

        if (display) {
            rewardPopUpGroup.addAction(
                    Actions.sequence(
                            Actions.visible(true),
                            Actions.moveToAligned(worldWidth / 2, worldHeight / 2, Align.center, 0.5f, Interpolation.sineIn),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    rewardPopUpGroup.animate(trophyDelay);
                                    leaveTableButton.toFront();
                                    leaveTableText.toFront();
                                }
                            })
                    )
            );
        } else {
            rewardPopUpGroup.addAction(
                    Actions.sequence(
                            Actions.moveToAligned(worldWidth / 2, worldHeight, Align.bottom, 0.5f, Interpolation.sineIn),
                            Actions.visible(false)
                    )
            );
        }
    }

    /**
     * Plays the end-of-match results as one action sequence on myPlayerDetailGroup, built from the
     * runnable steps below. The steps show each row's breakdown, the slam summary and a result
     * panel, then clean up and decide between leaving and the next match. matchDealCardResponse
     * clears that group's actions, so a new deal cuts off whatever part of this sequence is still
     * pending.
     */
    private void showScores(final Table table, final Match match, final int rank) {
        cacheTable = table;
        emojiGroup.setPosition(15, 15);

        // A shade covers the table and fades to 70% alpha after 1.5 s. buyInResponse,
        // matchReadyResponse, a later match end and the next deal remove it.
        shade = new Image(KLPoker.getInstance().getAssets().getDrawable("Common/Shade.png"));
        shade.setColor(1, 1, 1, 0);
        shade.setPosition(0, 0);
        shade.setSize(worldWidth, worldHeight);
        addActor(shade);
        shade.addAction(
                Actions.delay(1.5f,
                        Actions.alpha(0.7f, 1f)
                )
        );

        // Keeps the leave button above the shade, so a leave can still be requested while results
        // play.
        leaveTableButton.toFront();
        leaveTableText.toFront();

        final RunnableAction trophyAction = new RunnableAction();
        final RunnableAction FrontAction = new RunnableAction();
        final RunnableAction MiddleAction = new RunnableAction();
        final RunnableAction BackAction = new RunnableAction();
        final RunnableAction slamAction = new RunnableAction();
        final RunnableAction instantWinAction = new RunnableAction();
        final RunnableAction clearGameResultsBreakdown = new RunnableAction();
        final RunnableAction leaveTableRunnable = new RunnableAction();
        final RunnableAction removeLabel = new RunnableAction();

        final RunnableAction delayAction = new RunnableAction();

        // Chooses one result panel. KOL lobbies get the win-streak panel. Event lobbies get the
        // special event panel when the season event is active, the day event is active or awaiting
        // rewards, and there is at least one prize-pool winner. Any other event lobby, or a lobby
        // with a winner victory point above zero, gets the trophy panel, and all other lobbies
        // just show the waiting text.
        trophyAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                emojiGroup.setVisible(false);

                if (table.getTableLobby().getLobbyType().isKOL()) {
                    winStreakGroup.toFront();
                    winStreakGroup.addAction(
                            Actions.sequence(
                                    Actions.visible(true),
                                    Actions.moveToAligned(worldWidth / 2, worldHeight / 2, Align.center, 0.5f, Interpolation.sineIn),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            winStreakGroup.animate(trophyDelay, KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerKOLWinStreak(),
                                                    match.getMatchEndResult().get(myPlayerID).getTotalScore(),
                                                    match.getMatchEndResult().get(myPlayerID).isBankrupt(),
                                                    rank);
                                        }
                                    })
                            )
                    );
                } else if (table.getTableLobby().getLobbyType().isEvent() &&
                        CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON) &&
                        CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY) && KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners() > 0) {
                    specialEventResultGroup.toFront();
                    specialEventResultGroup.addAction(
                            Actions.sequence(
                                    Actions.visible(true),
                                    Actions.moveToAligned(worldWidth / 2, worldHeight / 2, Align.center, 0.5f, Interpolation.sineIn),
                                    new RunnableAction() {
                                        @Override
                                        public void run() {
                                            specialEventResultGroup.animate(trophyDelay);
                                        }
                                    }
                            )
                    );
                } else if (table.getTableLobby().getLobbyType().isEvent() || table.getTableLobby().getLobbyWinnerVictoryPoint() > 0) {
                    rewardPopUpGroup.toFront();
                    toggleReward(rewardPopUpGroup, true, table);
                    if (match.getMatchInstantWinPlayerID() != null && match.getMatchInstantWinPlayerID().equals(myPlayerID)) {
                        lucky13TrophyBlink.play(CSSUtil.myPref.getSFXVolume());
                    }
                } else {
                    timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("waiting"));
                }
            }
        });

        delayAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (!isPlayerReady) {
                    if (KLPoker.getInstance().getPlayer().isAdsReady(KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getConfigLobby(), KLPoker.getInstance().getCurrentServerTime())) {
                        playerGotAds = true;

                        RequestLeaveTable request = new RequestLeaveTable(KLPoker.getInstance().getPlayer().get_id(), table.get_id(), AbstractRequestLeaveTable.LeaveReason.DEFAULT, Table.LeaveTableReason.PlayerNotReady);
                        KLPoker.getInstance().getMessagingChannel().submit(request);
                    } else {
                        playerGotAds = false;
                    }
                    if (requestLeaveTable) {
                        showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
                        requestLeaveTable();
                    } else if (!KLPoker.getInstance().isPlayerMenuBuyIn()) {

                        displayMultiplierGroup(table.getTableLobby(), playerGotAds);

                        // After two or more bad arrangements in a row, counted in
                        // matchEndResponse, the count resets and the tutorial prompt is offered.
                        if (CSSUtil.myPref.getBACount() >= 2) {
                            CSSUtil.myPref.setBACount(0);
                            displayTutorialPrompt();
                        }
                        if (playerGotAds) {
                            // The ad break shows a "breakTime" overlay for 4 s, then runs
                            // CSSUtil.showAds and removes the overlay. Nothing shows if the
                            // interstitial is not ready.
                            if (KLPoker.getInstance().getDelegate().sdkIsInterstitialAdsReady()) {
                                final Group group = new Group();

                                Image shade = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
                                group.addActor(shade);


                                Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/SettingBackground.png"));
                                background.setSize(1000, 550);
                                background.setPosition(shade.getX(Align.center), shade.getY(Align.center), Align.center);
                                group.addActor(background);

                                CustomText breakTimeText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("breakTime"), 40, -1, true, Align.center, background.getWidth() * 0.8f, background.getHeight(), false);
                                breakTimeText.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
                                group.addActor(breakTimeText);


                                group.setSize(shade.getWidth(), shade.getHeight());
                                group.setPosition(worldWidth / 2, worldHeight / 2, Align.center);

                                addActor(group);

                                group.addAction(
                                        Actions.sequence(
                                                Actions.delay(4f,
                                                        new RunnableAction() {
                                                            @Override
                                                            public void run() {
                                                                CSSUtil.showAds();

                                                                group.remove();
                                                            }
                                                        }
                                                )
                                        )
                                );
                            }
                        }
                    } else {
                        // buyInResponse sets this flag when it rebuilds the screen. The first
                        // results after that skip the multiplier group and clear the flag here.
                        KLPoker.getInstance().setPlayerMenuBuyIn(false);
                    }
                } else {
                    if (table != null) {

                        // In a normal lobby, a player with no free multipliers gets the lobby's
                        // saved default; in every other case the lobby's highest multiplier for
                        // the current event and time zone is used. Change cards follow a similar
                        // rule. If the lobby has a highest change-card value, zero free change
                        // cards gives the saved default and any other count gives that highest
                        // value; without a highest value the default is used.
                        int freeMultiplier = table.getTableLobby().getLobbyType().isNormal() && KLPoker.getInstance().getPlayer().getPlayerFreeMultiplier() == 0 ? CSSUtil.myPref.getDefaultMultiplier(table.getTableLobby().getLobbyID())
                                : (Integer) table.getTableLobby().getHighestMultiplier(KLPoker.getInstance().getConfigEvent(),
                                KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()).first;
                        int freeChangeCard = table.getTableLobby().getHighestChangeCard() != null ? (KLPoker.getInstance().getPlayer().getPlayerFreeChangeCard() == 0 ? CSSUtil.myPref.getDefaultCardChangeNum(table.getTableLobby().getLobbyID()) : table.getTableLobby().getHighestChangeCard().first) : CSSUtil.myPref.getDefaultCardChangeNum(table.getTableLobby().getLobbyID());
                        RequestMatchReady requestMatchReady = new RequestMatchReady(KLPoker.getInstance().getPlayer().get_id(), freeMultiplier, freeChangeCard);
                        KLPoker.getInstance().getMessagingChannel().submit(requestMatchReady);
                    }

                    showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("prepare"));
                }
            }
        });

        // Each row step builds a full-screen, non-touchable GTHandGroup for one row, keeps the
        // emoji group above it and plays a flip sound. It replaces GRBreakdownGroup after
        // clearGameResultsBreakdown has started fading the previous overlay.
        MiddleAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                GRBreakdownGroup = new GTHandGroup(CardHand.CardRow.MIDDLE, table, match, new GTHandGroup.ButtonCallBack() {
                    @Override
                    public long getPirateStartingChip() {
                        return pirateStartingChips;
                    }
                });
                GRBreakdownGroup.setSize(getWorldWidth(), getWorldHeight());
                GRBreakdownGroup.setPosition(0, 0);
                GRBreakdownGroup.setTouchable(Touchable.disabled);

                addActor(GRBreakdownGroup);
                emojiGroup.toFront();
                KLPoker.getInstance().getAssets().getSound("CardFlip5.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });

        // Back-row breakdown, which the sequences show first, before the middle and front rows.
        BackAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                GRBreakdownGroup = new GTHandGroup(CardHand.CardRow.BACK, table, match, new GTHandGroup.ButtonCallBack() {
                    @Override
                    public long getPirateStartingChip() {
                        return pirateStartingChips;
                    }
                });
                GRBreakdownGroup.setSize(getWorldWidth(), getWorldHeight());
                GRBreakdownGroup.setPosition(0, 0);
                GRBreakdownGroup.setTouchable(Touchable.disabled);

                addActor(GRBreakdownGroup);
                emojiGroup.toFront();
                KLPoker.getInstance().getAssets().getSound("CardFlip5.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });

        // Front-row breakdown, shown last of the three rows and with its own flip sound.
        FrontAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                GRBreakdownGroup = new GTHandGroup(CardHand.CardRow.FRONT, table, match, new GTHandGroup.ButtonCallBack() {
                    @Override
                    public long getPirateStartingChip() {
                        return pirateStartingChips;
                    }
                });
                GRBreakdownGroup.setSize(getWorldWidth(), getWorldHeight());
                GRBreakdownGroup.setPosition(0, 0);
                GRBreakdownGroup.setTouchable(Touchable.disabled);


                addActor(GRBreakdownGroup);
                emojiGroup.toFront();
                KLPoker.getInstance().getAssets().getSound("CardFlip3.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });

        // The slam summary reads cacheTable when it runs, which a later callback may have replaced
        // since showScores started. It stays touchable and opens the emoji list at 60% scale so
        // players can react.
        slamAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                GRBreakdownGroup = new GTSlamGroup(match, cacheTable, new GTSlamGroup.ButtonCallBack() {
                    @Override
                    public long getPirateStartingChip() {
                        return pirateStartingChips;
                    }
                });
                GRBreakdownGroup.setSize(getWorldWidth(), getWorldHeight());
                GRBreakdownGroup.setPosition(0, 0);

                addActor(GRBreakdownGroup);
                emojiGroup.toFront();
                emojiGroup.showEmojiList(true);
                emojiGroup.setScale(0.6f);
                KLPoker.getInstance().getAssets().getSound("Result.mp3").play(CSSUtil.myPref.getSFXVolume());

            }
        });

        // The instant-win overlay starts one screen height up and drops to the origin over 1 s
        // with an elastic ease.
        instantWinAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                GRBreakdownGroup = new GTInstantWinGroup(match, table);
                GRBreakdownGroup.setSize(getWorldWidth(), getWorldHeight());
                GRBreakdownGroup.setPosition(0, worldHeight);
                GRBreakdownGroup.addAction(Actions.moveTo(0, 0, 1f, Interpolation.elasticOut));

                addActor(GRBreakdownGroup);
                emojiGroup.toFront();
                emojiGroup.showEmojiList(true);
                emojiGroup.setScale(0.6f);
            }
        });

        // Fades out and removes the current overlay and closes the emoji list. The same
        // RunnableAction instance appears several times in one sequence, and a RunnableAction runs
        // only once until it is restarted. The restart() call re-arms it for its next place in the
        // sequence.
        clearGameResultsBreakdown.setRunnable(new Runnable() {
            @Override
            public void run() {
                emojiGroup.showEmojiList(false);
                if (GRBreakdownGroup != null) {
                    GRBreakdownGroup.addAction(
                            Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor())
                    );
                }
                clearGameResultsBreakdown.restart();
            }
        });

        // Retries a leave that was held back while the match or its results were running.
        leaveTableRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                requestLeaveTable();
            }
        });

        // Ends the results. matchTotalShowing is cleared first so requestLeaveTable() can act,
        // then the queued seat changes and the chip and trophy labels are applied. Each result
        // panel is hidden if shown, and leaveTableRunnable is queued as one of its actions.
        removeLabel.setRunnable(new Runnable() {
            @Override
            public void run() {

                matchTotalShowing = false;
                updatePlayerOnTable(table, match);
                emojiGroup.setVisible(false);
                emojiGroup.showEmojiList(false);

                if (rewardPopUpGroup.isVisible()) {
                    rewardPopUpGroup.addAction(
                            Actions.sequence(
                                    Actions.visible(false),
                                    leaveTableRunnable
                            )
                    );
                } else {
                    rewardPopUpGroup.addAction(leaveTableRunnable);
                }

                if (winStreakGroup.isVisible()) {
                    winStreakGroup.addAction(
                            Actions.sequence(
                                    Actions.visible(false),
                                    leaveTableRunnable
                            )
                    );
                } else {
                    winStreakGroup.addAction(leaveTableRunnable);
                }

                if (specialEventResultGroup.isVisible()) {
                    specialEventResultGroup.addAction(
                            Actions.sequence(
                                    Actions.visible(false),
                                    leaveTableRunnable
                            )
                    );
                } else {
                    specialEventResultGroup.addAction(leaveTableRunnable);
                }

                // Restores the emoji group from the 60% scale set by the slam and instant-win
                // steps.
                emojiGroup.setScale(1);
            }
        });

        // Instant-win matches with two or fewer seats show only the instant-win overlay for the 2P
        // countdown; larger ones show it and then the usual rows. In every branch, trophyDelay is
        // read now, when the sequence is built, not when it runs.
        if (match.isMatchInstantWinStatus()) {
            if (match.getMatchPlayerSeats().size() <= 2) {
                // The lobby time is divided by 1000 because Actions.delay takes seconds.
                float instantWinTime = table.getTableLobby().getLobbyGameTotalCountDownTimeL13_2P() / 1000;

                myPlayerDetailGroup.addAction(
                        Actions.sequence(
                                Actions.delay(1f),
                                instantWinAction,
                                Actions.delay(instantWinTime),
                                clearGameResultsBreakdown,
                                trophyAction,
                                Actions.delay(trophyDelay),
                                removeLabel,
                                delayAction
                        )
                );
            } else {
                // The countdown minus the fixed 6 s slam step is split into four equal parts: one
                // for the instant-win overlay and one for each row. Example: 30000 gives (30 - 6)
                // / 4 = 6 s per part, so the overlays take 1 + 4 × 6 + 6 = 31 s before the trophy
                // step.
                float gtDisplayTime = ((table.getTableLobby().getLobbyGameTotalCountDownTimeL13() / 1000) - 6) / 4;

                myPlayerDetailGroup.addAction(
                        Actions.sequence(
                                Actions.delay(1f),
                                instantWinAction,
                                Actions.delay(gtDisplayTime),
                                clearGameResultsBreakdown,
                                BackAction,
                                Actions.delay(gtDisplayTime),
                                clearGameResultsBreakdown,
                                MiddleAction,
                                Actions.delay(gtDisplayTime),
                                clearGameResultsBreakdown,
                                FrontAction,
                                Actions.delay(gtDisplayTime),
                                clearGameResultsBreakdown,
                                slamAction,
                                Actions.delay(6),
                                clearGameResultsBreakdown,
                                trophyAction,
                                Actions.delay(trophyDelay),
                                removeLabel,
                                delayAction
                        )
                );
            }

        } else {
            // The same split without the instant-win overlay, so only three of the four parts are
            // used. Example: 30000 gives 6 s per row, and the rows and slam take 1 + 3 × 6 + 6 =
            // 25 s before the trophy step.
            float gtDisplayTime = ((table.getTableLobby().getLobbyGameTotalCountDownTime() / 1000) - 6) / 4;

            myPlayerDetailGroup.addAction(
                    Actions.sequence(
                            Actions.delay(1f),
                            BackAction,
                            Actions.delay(gtDisplayTime),
                            clearGameResultsBreakdown,
                            MiddleAction,
                            Actions.delay(gtDisplayTime),
                            clearGameResultsBreakdown,
                            FrontAction,
                            Actions.delay(gtDisplayTime),
                            clearGameResultsBreakdown,
                            slamAction,
                            Actions.delay(6),
                            clearGameResultsBreakdown,
                            trophyAction,
                            Actions.delay(trophyDelay),
                            removeLabel,
                            delayAction
                    )
            );
        }
    }

    /**
     * Called every frame from update. It lowers remainingTime and hintTime by the frame time,
     * decides whether the clock shows, and computes percent. It also picks the clock colour and
     * looping track from the time left, and at 500 ms or less it stops the sound, hides the clock
     * and times out an open sorting group.
     */
    private void countDownTimer(float delta) {
        // Once remainingTime drops below zero it stops decreasing and sits just under zero until a
        // callback resets it.
        if (remainingTime >= 0) {
            remainingTime -= delta * 1000;
        }

        // After the hint countdown runs out, the hint button is shown again every frame for as
        // long as a sorting group exists.
        if (hintTime > 0) {
            hintTime -= delta * 1000;
        } else {
            if (myCardSortingGroup != null) {
                myCardSortingGroup.showHintButton();
            }
        }

        // && binds tighter than ||. During a match the clock shows once 5 s of the match have
        // passed; before a match it shows while more than 1 s remains. Example: with a duration of
        // 60000, 56000 left keeps it hidden (56000 > 55000) and 54000 left shows it.
        if (matchPlaying && remainingTime <= matchDurationTime - 5000 || !matchPlaying && remainingTime > 1000) {

            // showTimer is called whenever the digits are not fully opaque, including frames where
            // its own fade-in is still running.
            if (timeRemainingValue.getColor().a != 1) {
                showTimer();
            }

            try {
                if (matchPlaying) {
                    // Long arithmetic truncates before the float store. Example: 45000 left of
                    // 60000 gives 75.
                    percent = remainingTime * 100 / matchDurationTime;
                } else {
                    if (KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableScheduledMatchStartDate() != null) {

                        // A zero denominator, when the scheduled start equalled the server time
                        // at construction, also ends in the catch below.
                        percent = remainingTime * 100 / preMatchDurationTime;

                        isPreMatch = true;
                    }
                }
            } catch (Exception e) {
                System.out.println(e + " @ countDownTimer");
            }
        } else {
            // Outside the visible window the clock is hidden and percent falls back to 1.
            hideTimer();
            percent = 1;
        }

        // Whole seconds by truncation. Example: 9999 ms shows 9.
        if (remainingTime > 500) {
            seconds = (int) TimeUnit.MILLISECONDS.toSeconds(remainingTime);

            timeRemainingValue.setText(seconds + "");
            timeRemainingValue.setSize(timeRemainingValue.getPrefWidth(), timeRemainingValue.getPrefHeight());

            timeRemainingValue.setPosition(timerSprite.getX(Align.center), timerSprite.getY(Align.center), Align.center);
            // While the countdown is to a scheduled start, only the firebrick colour applies.
            // After a deal clears isPreMatch, the colour follows the time bonus or the 10 s
            // threshold.
            if (!isPreMatch) {
                // Blue while server time is before the match's time-bonus timeout. Its loop starts
                // only while a sorting group is visible.
                if (KLPoker.getInstance().getMatch() != null && KLPoker.getInstance().getMatch().getMatchTimeBonusTimeoutDate() != null && KLPoker.getInstance().getCurrentServerTime().before(KLPoker.getInstance().getMatch().getMatchTimeBonusTimeoutDate())) {
                    timerSprite.addAction(Actions.color(Color.BLUE, 0.5f));

                    if (!timerSound1.isPlaying()) {
                        if (myCardSortingGroup != null && myCardSortingGroup.isVisible()) {
                            stopSound();
                            timerSound1.play();
                        }
                    }
                } else if (remainingTime > 10000) {
                    // Green above 10 s. Its loop needs the lobby's default time-bonus flag and a
                    // visible sorting group.
                    timerSprite.addAction(Actions.color(Color.GREEN, 0.5f));

                    if (KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableLobby().isLobbyTableDefaultTimeBonus() && !timerSound2.isPlaying()) {
                        if (myCardSortingGroup != null && myCardSortingGroup.isVisible()) {
                            stopSound();
                            timerSound2.play();
                        }
                    }
                } else {
                    // Red in the last 10 s. This loop starts whether or not the sorting group is
                    // open.
                    timerSprite.addAction(Actions.color(Color.RED, 0.5f));

                    if (!timerSound3.isPlaying()) {
                        if (remainingTime > 500) {
                            stopSound();
                            timerSound3.play();
                        }
                    }
                }
            } else {
                timerSprite.addAction(Actions.color(Color.FIREBRICK, 0.5f));
            }

        } else if (remainingTime <= 500) {
            // At 500 ms or less the turn is treated as over here, and an open sorting group gets
            // its timeout action.
            stopSound();
            hideTimer();

            if (myCardSortingGroup != null && myCardSortingGroup.isVisible()) {
                myCardSortingGroup.timeOutAction();
            }
        }

        // The clock receives the elapsed share. Example: 75% left gives 25.
        timerSprite.setPercentage(100 - percent);
    }

    private void stopSound() {
        timerSound1.stop();
        timerSound2.stop();
        timerSound3.stop();
    }

    /**
     * Refreshes each opponent panel, then runs the countdown. An exception from the countdown is
     * printed and swallowed so the frame continues.
     */
    @Override
    protected void update(float delta) {
        for (OtherPlayerDetailGroup otherPlayerDetailGroup : otherPlayerDetailGroups.values()) {
            otherPlayerDetailGroup.update();
        }

        try {
            countDownTimer(delta);
        } catch (Exception e) {
            System.out.println(e + " ============== exception @ gScreen update()");
        }

    }

    @Override
    public void leaveTableResponse(int leaveSeatIndex, Table.LeaveTableReason reason) {
        showLoading(false, "");

        if (leaveSeatIndex == mySeatIndex) {
            // Setting the pending leave here means requestLeaveTable() moves to MainMenu when
            // results finish, unless a keep-at-table reason below clears it.
            mySeatIndex = -1;
            requestLeaveTable = true;

            if (reason != null) {
                switch (reason) {
                    case Disconnected:
                        leaveTablePrompts.add(CSSUtil.PromptType.DISCONNECTED);
                        break;
                    case PlayerBankrupt:
                        leaveTablePrompts.add(CSSUtil.PromptType.BANKRUPT);
                        break;
                    case NoEnoughTrophy:
                        leaveTablePrompts.add(CSSUtil.PromptType.LOBBY_NOT_QUALIFIED);
                        break;
                    case EndStage:
                    case PlayerNotReady:
                    case NoHuman:
                        requestLeaveTable = false;
                        stayInTable = true;

                        if (!matchTotalShowing) {
                            for (OtherPlayerDetailGroup otherPlayerDetailGroup : otherPlayerDetailGroups.values()) {
                                otherPlayerDetailGroup.removePlayer();
                            }
                        }
                        break;
                    case NoEnoughChip:
                        leaveTablePrompts.add(CSSUtil.PromptType.INSUFFICIENT_CHIPS);
                        break;
                    case TableInactive:
                        leaveTablePrompts.add(CSSUtil.PromptType.KICKED_FROM_TABLE);
                        break;
                    case NoMultiplier:
                        leaveTablePrompts.add(CSSUtil.PromptType.NO_PLAYER);
                        break;
                    case NoChangeCard:
                        leaveTablePrompts.add(CSSUtil.PromptType.NO_PLAYER);
                        break;
                    case NoEnoughEnergy:
                        leaveTablePrompts.add(CSSUtil.PromptType.INSUFFICIENT_ENERGY);
                        break;
                }
            }

            if (!stayInTable && !matchPlaying && !matchTotalShowing) {
                KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), leaveTablePrompts));
            }

        } else {
            // For another player, the relative seat is computed from my seat. Outside results the
            // panel empties at once and any buy-in queued for that seat is dropped.
            int relativeSeatIndex = CSSUtil.getRelativeSeat(leaveSeatIndex, mySeatIndex);

            if (!matchTotalShowing) {
                if (otherPlayerDetailGroups.get(relativeSeatIndex).hasPlayer()) {
                    otherPlayerDetailGroups.get(relativeSeatIndex).removePlayer();

                    if (buyingInPlayer.containsKey(relativeSeatIndex)) {
                        buyingInPlayer.remove(relativeSeatIndex);
                    }
                }
            } else {
                // During results, a player who is in the final result keeps their panel until
                // updatePlayerOnTable; a player not in it is removed now.
                if (!currentMatchForResult.getMatchEndResult().containsKey(otherPlayerDetailGroups.get(relativeSeatIndex).getPlayerID())) {
                    if (otherPlayerDetailGroups.get(relativeSeatIndex).hasPlayer()) {
                        otherPlayerDetailGroups.get(relativeSeatIndex).removePlayer();

                        if (buyingInPlayer.containsKey(relativeSeatIndex)) {
                            buyingInPlayer.remove(relativeSeatIndex);
                        }
                    }
                } else {
                    leavingPlayerSeatIndex.add(relativeSeatIndex);
                }
            }
        }
    }

    /**
     * For my own buy-in while kept at the table with no pending leave, the whole screen is rebuilt
     * for the new table with the menu buy-in flag set. Otherwise loading, the shade and the
     * multiplier group are cleared and my seat is re-read. For another player's buy-in, each
     * seated player goes into their panel if it is empty, or is queued in buyingInPlayer if it
     * still holds someone else.
     */
    @Override
    public void buyInResponse(Player buyInPlayer, Table table) {
        cacheTable = Encoder.jsonDecode(Encoder.jsonEncode(table), Table.class);

        if (buyInPlayer.get_id().equals(KLPoker.getInstance().getPlayer().get_id())) {
            if (!requestLeaveTable && stayInTable) {
                KLPoker.getInstance().setPlayerMenuBuyIn(true);
                KLPoker.getInstance().setScreen(new GameScreen(table));
            } else {
                showLoading(false, "");
                if (shade != null) {
                    shade.remove();
                }

                removeMultiplierGroup();

                mySeatIndex = table.getTablePlayerSeats().get(KLPoker.getInstance().getPlayer().get_id());
            }
        } else {
            for (String playerID : table.getTablePlayerSeats().keySet()) {
                if (!playerID.equals(KLPoker.getInstance().getPlayer().get_id())) {
                    Player player = table.getTablePlayerDetail().get(playerID);
                    int playerSeatIndex = table.getTablePlayerSeats().get(playerID);

                    // Relative seats come from my seat in the new table, so my ID must be in its
                    // seat map.
                    int relativeSeatIndex = CSSUtil.getRelativeSeat(playerSeatIndex, table.getTablePlayerSeats().get(KLPoker.getInstance().getPlayer().get_id()));
                    if (otherPlayerDetailGroups != null && otherPlayerDetailGroups.get(relativeSeatIndex) != null) {
                        if (!otherPlayerDetailGroups.get(relativeSeatIndex).hasPlayer()) {
                            otherPlayerDetailGroups.get(relativeSeatIndex).putOtherPlayerToTable(player);
                        } else if (!otherPlayerDetailGroups.get(relativeSeatIndex).getPlayerID().equals(player.get_id())) {
                            buyingInPlayer.put(relativeSeatIndex, player);
                        }
                    }
                }
            }
        }
    }

    /**
     * Buy-in errors share matchReadyRequestError's handling after the code is printed.
     */
    @Override
    public void buyInRequestError(int errorCode) {
        System.out.println(errorCode + " ===================== buyin error");
        matchReadyRequestError(errorCode);
    }

    /**
     * Runs when results end. It applies deferred leaves and seats queued buy-ins into panels that
     * are still empty. It then refreshes the opponents' chip and trophy labels from the table and
     * animates my chip change.
     */
    private void updatePlayerOnTable(Table table, Match match) {
        if (leavingPlayerSeatIndex != null) {
            for (Integer seatIndex : leavingPlayerSeatIndex) {
                if (otherPlayerDetailGroups.get(seatIndex).hasPlayer()) {
                    otherPlayerDetailGroups.get(seatIndex).removePlayer();
                }
            }
            leavingPlayerSeatIndex.clear();
        }

        if (buyingInPlayer != null) {
            for (Map.Entry<Integer, Player> entry : buyingInPlayer.entrySet()) {
                if (!otherPlayerDetailGroups.get(entry.getKey()).hasPlayer()) {
                    otherPlayerDetailGroups.get(entry.getKey()).putOtherPlayerToTable(entry.getValue());
                }
            }

            buyingInPlayer.clear();
        }


        if (table != null) {
            for (OtherPlayerDetailGroup otherPlayerDetailGroup : otherPlayerDetailGroups.values()) {
                if (table.getTablePlayers().containsKey(otherPlayerDetailGroup.getPlayerID())) {
                    try {
                        // A failure while reading buy-in chips shows 0 instead of stopping the
                        // refresh of the other panels.
                        otherPlayerDetailGroup.updateOtherPlayerChipsLabel(table.getTablePlayerDetail().get(otherPlayerDetailGroup.getPlayerID()).getPlayerBuyInChips(table.getTableLobby()));
                    } catch (Exception e) {
                        otherPlayerDetailGroup.updateOtherPlayerChipsLabel(0L);
                    }
                    otherPlayerDetailGroup.updateOtherPlayerTrophyLabel(table.getTablePlayerDetail().get(otherPlayerDetailGroup.getPlayerID()));
                }
            }
        }

        if (myPlayerDetailGroup != null && table != null) {
            if (table.getTablePlayers().containsKey(KLPoker.getInstance().getPlayer().get_id())) {
                myPlayerDetailGroup.updatePlayerTrophy();

                long totalChipsWon = match.getMatchEndResult().get(KLPoker.getInstance().getPlayer().get_id()) != null ?
                        match.getMatchEndResult().get(KLPoker.getInstance().getPlayer().get_id()).getTotalChipsWon() : 0;

                if (totalChipsWon != 0) {
                    // My chip label is updated through the runnable handed to
                    // CSSUtil.addFloatingActor, not directly here.
                    addActor(CSSUtil.addFloatingActor(totalChipsWon, myPlayerDetailGroup.getMyPlayerChipAmount(), myPlayerDetailGroup, new Runnable() {
                        @Override
                        public void run() {
                            myPlayerDetailGroup.updatePlayerChipsLabel(
                                    table.getTablePlayerDetail().get(KLPoker.getInstance().getPlayer().get_id())
                                            .getPlayerBuyInChips(table.getTableLobby()));
                        }
                    }
                    ));
                }

                // An experience gain adds a floating actor at my profile with the amount 0.0 and
                // an empty runnable.
                if (KLPoker.getInstance().getExpIncreaseAmount() > 0) {
                    addActor(CSSUtil.addFloatingActor(0.0, myPlayerDetailGroup.getProfileDetailGroup(), myPlayerDetailGroup, new Runnable() {
                        @Override
                        public void run() {
                        }
                    }
                    ));
                }
            }
        }
    }

    @Override
    public void matchDealCardResponse(Table table, Match match) {
        KLPoker.getInstance().getPlayer().recalculateEnergy(KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        hintTime = table.getTableLobby().getLobbyHintCountDownTime();
        isPlayerReady = false;
        // Marks the app active, which matchEndResponse checks before it counts a bad arrangement.
        CSSUtil.myPref.setAppActive(true);
        emojiGroup.setMatchTableData(match, table);

        cacheTable = Encoder.jsonDecode(Encoder.jsonEncode(table), Table.class);

        if (match.getMatchPlayerSeats().containsKey(KLPoker.getInstance().getPlayer().get_id())) {
            stayInTable = false;
            emojiGroup.setPosition(myPlayerDetailGroup.getX() + 20, myPlayerDetailGroup.getY(Align.top));
            emojiGroup.setVisible(true);

            // Divisor for the in-match clock: end date minus creation date, for example 60000 ms
            // for a one-minute match.
            matchDurationTime = match.getMatchEndDate().getTime() - match.getMatchDateCreated().getTime();
            checkFever();

            if (winStreakGroup != null && KLPoker.getInstance().getPlayer().getPlayerKOLData() != null) {
                winStreakGroup.setCurrentWinStreakImage(KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerKOLWinStreak());
            }

            if (table.getTableLobby().getLobbyWinnerVictoryPoint() > 0 || table.getTableLobby().getLobbyType().isKOL() || table.getTableLobby().getLobbyType().isEvent() ) {
                // The lobby's bonus display time is divided by 1000 into seconds for the
                // Actions.delay in showScores.
                trophyDelay = table.getTableLobby().getLobbyMatchTrophyBonusDisplayTime() / 1000;
            }

            setMusicVolume();

            showLoading(false, "");
            KLPoker.getInstance().getAssets().getSound("AreYouReady.mp3").play(CSSUtil.myPref.getSFXVolume());
            if (match.getMatchPlayerSeats().containsKey(KLPoker.getInstance().getPlayer().get_id())
            ) {

                // Builds text such as "mission : <win text> x2 (<front text>)". WIN and GRAND_WIN
                // have their own bundle keys, any other pattern uses its enum name as the key, and
                // the row adds a suffix.
                if (match.getMatchMission() != null) {
                    String finalString = KLPoker.getInstance().getLanguageAssets().getBundleText("mission") + " : ";
                    String pattern = "";
                    if (match.getMatchMission().getConditionPattern() == CardHand.CardStrength.WIN) {
                        pattern = finalString + KLPoker.getInstance().getLanguageAssets().getBundleText("win");
                    } else if (match.getMatchMission().getConditionPattern() == CardHand.CardStrength.GRAND_WIN) {
                        pattern = finalString + KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner");
                    } else {
                        pattern = finalString + KLPoker.getInstance().getLanguageAssets().getBundleText(match.getMatchMission().getConditionPattern().toString());
                    }

                    finalString = pattern + " x" + match.getMatchMission().getMultiplier();

                    switch (match.getMatchMission().getHandRow()) {
                        case FRONT:
                            finalString += (" (" + KLPoker.getInstance().getLanguageAssets().getBundleText("front") + ")");
                            break;
                        case MIDDLE:
                            finalString += (" (" + KLPoker.getInstance().getLanguageAssets().getBundleText("middle") + ")");
                            break;
                        case BACK:
                            finalString += (" (" + KLPoker.getInstance().getLanguageAssets().getBundleText("back") + ")");
                            break;
                    }

                    missionLabel.setText(finalString);
                }

                removeMultiplierGroup();

                if (KLPoker.getInstance().isPlayerMenuBuyIn()) {
                    KLPoker.getInstance().setPlayerMenuBuyIn(false);
                }

                // Stops the dotted waiting animation so it does not overwrite the deal text and
                // the messages that follow.
                timeMessageImage.clearActions();
                timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("dealCard"));
                animateDrawCards(table, match);

                // Playing starts here, which holds any leave request until the results end.
                matchPlaying = true;
                isPreMatch = false;
                remainingTime = match.getMatchEndDate().getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();

                if (shade != null) {
                    shade.remove();
                }

                // Cancels whatever is left of the previous match's results sequence, which runs on
                // this group.
                myPlayerDetailGroup.clearActions();

                if (rewardPopUpGroup != null) {
                    toggleReward(rewardPopUpGroup, false, null);
                }
            }
        } else {
            requestLeaveTable = false;
            stayInTable = true;
        }
    }

    /**
     * Passes the start to the change-card group, if one is open, with whether cards changed and
     * the currency totals, and then to my panel.
     */
    @Override
    public void matchStartResponse(Table table, Match match, boolean isChangeCard, Map<ItemCurrency.ItemCurrencyType, Long> currency) {

        cacheTable = Encoder.jsonDecode(Encoder.jsonEncode(table), Table.class);

        if (changeCardGroup != null) {
            changeCardGroup.responseChangeCard(match, isChangeCard, currency);
        }

        if (myPlayerDetailGroup != null) {
            myPlayerDetailGroup.matchStartResponse(table, match);
        }
    }

    /**
     * Handles the end of a match. It sends analytics, updates the bad-arrangement count, loads
     * reward data and stops the timers. The first time for each match ID it also clears the table
     * and starts showScores with a copy of the match and the cached table.
     */
    @Override
    public void matchEndResponse(ResponseMatchEnd matchEndResponse, Table table, Match match) {

        System.gc();

        KLPoker.getInstance().setMatchHistory(null);

        String analyticOBXKey = "";

        String matchResult = "";
        // My result comes from the response's match: positive chips won is a win, zero is a draw,
        // and a negative value is a loss split by whether the arrangement was bad.
        if (matchEndResponse.getResponseMatch().getMatchEndResult().get(KLPoker.getInstance().getPlayer().get_id()).getTotalChipsWon() > 0) {
            matchResult = "Match_Win";
        } else if (matchEndResponse.getResponseMatch().getMatchEndResult().get(KLPoker.getInstance().getPlayer().get_id()).getTotalChipsWon() == 0) {
            matchResult = "Match_Draw";
        } else {
            if (matchEndResponse.getResponseMatch().getMatchEndResult().get(KLPoker.getInstance().getPlayer().get_id()).isBadArrangement()) {
                matchResult = "Match_Lose_BadArrangement";
            } else {
                matchResult = "Match_Lose_GoodArrangement";
            }
        }

        // Only players at 1 to 5 or 10 games played get a keyed event. The key is a prefix, then
        // the game count, then the result; for example, 3 games and a draw gives
        // "OBX_06_02_3Match_Draw".
        switch (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() + "") {
            case "1":
                analyticOBXKey = "OBX_04_05_" + KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() + matchResult;
                break;
            case "2":
                analyticOBXKey = "OBX_05_02_" + KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() + matchResult;
                break;
            case "3":
                analyticOBXKey = "OBX_06_02_" + KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() + matchResult;
                break;
            case "4":
                analyticOBXKey = "OBX_07_01_" + KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() + matchResult;
                break;
            case "5":
                analyticOBXKey = "OBX_07_02_" + KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() + matchResult;
                break;
            case "10":
                analyticOBXKey = "OBX_07_03_" + KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() + matchResult;
                break;
        }

        if (!analyticOBXKey.equalsIgnoreCase("")) {
            CSSUtil.sendDataForAnalytic(analyticOBXKey, null);
        }

        // Each of the first ten games also sends match_N with the parameter match_N set to "1".
        if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() <= 10) {
            CSSUtil.sendDataForAnalytic("match_" + KLPoker.getInstance().getPlayer().getPlayerGamesPlayed(), new HashMap<String, String>() {
                {
                    put("match_" + KLPoker.getInstance().getPlayer().getPlayerGamesPlayed(), "1");
                }
            });
        }

        if (table != null) {
            cacheTable = Encoder.jsonDecode(Encoder.jsonEncode(table), Table.class);
        }

        // Bad arrangements count up only while the app is flagged active, which each deal sets.
        // Any other result resets the count to 0.
        if (CSSUtil.myPref.isAppActive() && match.getMatchEndResult().get(KLPoker.getInstance().getPlayer().get_id()).isBadArrangement()) {
            CSSUtil.myPref.setBACount(CSSUtil.myPref.getBACount() + 1);
            CSSUtil.myPref.setAppActive(true);
        } else {
            CSSUtil.myPref.setBACount(0);
        }

        playerRewardResponse(matchEndResponse.getPlayerVictoryPointReward(), matchEndResponse.getPlayerBonusVictoryPointReward(), matchEndResponse.getCompletedBonusVictoryPointMap(), matchEndResponse.isFeverTime());

        if (specialEventResultGroup != null) {
            specialEventResultGroup.setRankScore(matchEndResponse.getRank(), matchEndResponse.getLeaderboardScore());
        }

        if (raiseDisplayGroup != null) {
            raiseDisplayGroup.remove();
            raiseDisplayGroup = null;
        }

        stopSound();

        // A separate copy of the match is kept for the results, so later changes to the live match
        // do not reach it.
        currentMatchForResult = Encoder.jsonDecode(Encoder.jsonEncode(match), Match.class);

        removeMessagePromptGroup();
        hideTimer();
        // A repeated end for the same match ID only repeats the analytics, reward data, sound stop
        // and clock hiding above. The table is not cleared and the results do not replay.
        if (!previousMatchID.equals(match.get_id())) {
            matchPlaying = false;
            matchTotalShowing = true;
            previousMatchID = match.get_id();

            if (shade != null) {
                shade.remove();
            }

            for (OtherPlayerDetailGroup otherPlayerDetailGroup : otherPlayerDetailGroups.values()) {
                if (otherPlayerDetailGroup.hasPlayer()) {
                    otherPlayerDetailGroup.removeOtherPlayerCardFromTable();
                    otherPlayerDetailGroup.resetAction();
                }
            }

            if (rewardPopUpGroup != null) {
                toggleReward(rewardPopUpGroup, false, null);
            }
            timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("showResults"));
            myPlayerDetailGroup.matchEndResponse(table);

            for (OtherPlayerDetailGroup otherPlayerDetailGroup : otherPlayerDetailGroups.values()) {
                // Opponents are told of the end only if their seat index is among the match's
                // players.
                if (otherPlayerDetailGroup.hasPlayer() && match.getMatchPlayers().containsKey(table.getTablePlayerSeats().get(otherPlayerDetailGroup.getPlayerID()))) {
                    otherPlayerDetailGroup.matchEndResponse();
                }
            }

            if (cacheTable.getTableLobby().getLobbyEventType() == EventDetails.EventType.EVENT_LOBBY_PIRATE) {
                specialEventResultGroup.setPirateResult(matchEndResponse.getResponsePiratesBusted() > 0, matchEndResponse.getResponsePirateChest());
                specialEventResultGroup.setPiratePointText(matchEndResponse.getResponsePrizePoolPoints(), matchEndResponse.getResponsePiratesBusted() > 0);
            }

            showScores(cacheTable, currentMatchForResult, matchEndResponse.getRank());

            if (myPlayerDetailGroup != null) {
                myPlayerDetailGroup.clearCardOnTable();
                myPlayerDetailGroup.setRaise(false);
            }
        }



    }

    /**
     * Applies one player's action. Remaining time and match duration are re-derived from the new
     * end date, the sort button shows once all players are done, and the reward panel is hidden.
     * INSTANT_WIN and my own INSTANT_CHANGE_CARD trigger their own handlers.
     */
    @Override
    public void matchActionResponse(String playerID, Action action, Date matchEndDate) {

        myPlayerDetailGroup.showReconnectGroup(false);

        remainingTime = matchEndDate.getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();

        // Duration runs from the match's creation date to the end date, which this response may
        // have moved.
        if (KLPoker.getInstance().getMatch() != null)
            matchDurationTime = matchEndDate.getTime() - KLPoker.getInstance().getMatch().getMatchDateCreated().getTime();

        if (KLPoker.getInstance().getMatch().isAllPlayersDone()) {
            myPlayerDetailGroup.hideSortButton(false);
        }

        if (rewardPopUpGroup != null) {
            toggleReward(rewardPopUpGroup, false, null);
        }

        updateTable(playerID, action);

        if (action == Action.INSTANT_WIN) {
            l13MatchEndTrigger(KLPoker.getInstance().getMatch());
        }

        try {
            if (playerID.equals(myPlayerID) && action == Action.INSTANT_CHANGE_CARD) {
                if (changeCardGroup != null)
                    changeCardGroup.matchActionResponse();
            }
        } catch (Exception e) {
            System.out.println(e + " ============== exception @ matchActionResponse");
        }
    }

    /**
     * Rejoins a match already under way, either from the constructor or from a server resume. The
     * clock is set from the end date and the sorting group opens with my current cards.
     */
    @Override
    public void matchResumeResponse(Table table, Match match) {

        if (table != null) {
            cacheTable = Encoder.jsonDecode(Encoder.jsonEncode(table), Table.class);
        }

        remainingTime = match.getMatchEndDate().getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();

        timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("waiting"));

        matchPlaying = true;
        showTimer();
        myPlayerDetailGroup.matchResumeResponse(table, match);
        showCardSortingGroup(match);

        if (myCardSortingGroup != null) {
            myCardSortingGroup.setCard(myPlayerDetailGroup.getMyCurrentCard());
        }
    }

    /**
     * Schedules one stage action per card, 0.2 s apart, for 13 cards. Each action flies a card
     * back from the screen centre to its slot, for me and for every opponent in the match, places
     * a face-down card on arrival and fades out. A separate actor fires at 3.5 s to show the
     * countdown text and hand the cards to insertCardIntoPlayerHand.
     */
    private void animateDrawCards(final Table table, final Match match) {
        final float startPointX = worldWidth / 2;
        final float startPointY = worldHeight / 2;
        // Deal 3 front-row cards, then 5 middle-row, then 5 back-row, one every 0.2s
        int turn = 1;
        int counter = 0;
        for (int i = 0; i < 13; i++) {
            switch (turn) {
                case 1: {

                    // First-row slots: mine at 80 + 90 × n px from my card background's left edge,
                    // and opponents' at 55 + 45 × n. For n = 2 that gives 260 and 145.
                    if (counter < 3) {
                        final int finalCounter = counter;
                        stage.addAction(
                                Actions.sequence(
                                        Actions.delay(i * 0.2f),
                                        new RunnableAction() {
                                            @Override
                                            public void run() {

                                                for (final OtherPlayerDetailGroup otherPlayerDetail : otherPlayerDetailGroups.values()) {

                                                    // An opponent receives cards only if their seat
                                                    // index is a key in the match's players.
                                                    if (otherPlayerDetail.hasPlayer() && match.getMatchPlayers().containsKey(table.getTablePlayerSeats().get(otherPlayerDetail.getPlayerID()))) {
                                                        final Image otherPlayerPlayer = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                                        otherPlayerPlayer.setPosition(startPointX, startPointY);
                                                        addActor(otherPlayerPlayer);
                                                        otherPlayerPlayer.addAction(
                                                                Actions.sequence(
                                                                        Actions.moveToAligned(CSSUtil.getActorStageCord(otherPlayerDetail.getMyCardBackground(), finalCounter * 45 + 55, 0).x, CSSUtil.getActorStageCord(otherPlayerDetail.getMyCardBackground(), Align.top, 0, -10).y, Align.topLeft, 0.5f, Interpolation.sineOut),
                                                                        Actions.run(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                otherPlayerDetail.placeOneFlippedCard();

                                                                            }
                                                                        }),
                                                                        Actions.fadeOut(0.2f),
                                                                        Actions.removeActor()
                                                                )
                                                        );
                                                    }
                                                }

                                                final Image myPlayer = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                                myPlayer.setPosition(startPointX, startPointY);
                                                addActor(myPlayer);


                                                // My cards grow to 174 × 262 while they fly, over
                                                // the same 0.5 s as the move.
                                                myPlayer.addAction(
                                                        Actions.parallel(
                                                                Actions.sizeTo(174, 262, 0.5f),
                                                                Actions.sequence(
                                                                        Actions.moveToAligned(CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(), Align.bottomLeft, finalCounter * (CARD_INTERVAL * 2) + 80, 0).x, CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(), Align.top, 0, -10).y, Align.topLeft, 0.5f, Interpolation.sineOut),
                                                                        Actions.run(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                myPlayerDetailGroup.placeOneFlippedCard();

                                                                                KLPoker.getInstance().getAssets().getSound("SingleFlip.mp3").play(CSSUtil.myPref.getSFXVolume());
                                                                            }
                                                                        }),
                                                                        Actions.fadeOut(0.2f),
                                                                        Actions.removeActor()
                                                                )
                                                        )
                                                );

                                            }
                                        }
                                )
                        );
                        counter++;

                        if (counter >= 3) {
                            counter = 0;
                            turn = 2;
                        }
                    }

                    break;
                }
                case 2: {

                    // Middle-row slots: mine at 25 + 90 × n, and opponents' at 25 + 45 × n,
                    // vertically centred on their card background.
                    if (counter < 5) {
                        final int finalCounter = counter;
                        stage.addAction(
                                Actions.sequence(
                                        Actions.delay(i * 0.2f),
                                        new RunnableAction() {
                                            @Override
                                            public void run() {

                                                for (final OtherPlayerDetailGroup otherPlayerDetail : otherPlayerDetailGroups.values()) {

                                                    if (otherPlayerDetail.hasPlayer() && match.getMatchPlayers().containsKey(table.getTablePlayerSeats().get(otherPlayerDetail.getPlayerID()))) {
                                                        final Image otherPlayerPlayer = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                                        otherPlayerPlayer.setPosition(startPointX, startPointY);
                                                        addActor(otherPlayerPlayer);
                                                        otherPlayerPlayer.addAction(
                                                                Actions.sequence(
                                                                        Actions.moveToAligned(CSSUtil.getActorStageCord(otherPlayerDetail.getMyCardBackground(), finalCounter * CARD_INTERVAL + 25, 0).x, CSSUtil.getActorStageCord(otherPlayerDetail.getMyCardBackground(), Align.center).y, Align.left, 0.5f, Interpolation.sineOut),
                                                                        Actions.run(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                otherPlayerDetail.placeOneFlippedCard();

                                                                            }
                                                                        }),
                                                                        Actions.fadeOut(0.2f),
                                                                        Actions.removeActor()
                                                                )
                                                        );
                                                    }
                                                }

                                                final Image myPlayer = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                                myPlayer.setPosition(startPointX, startPointY);
                                                addActor(myPlayer);

                                                myPlayer.addAction(
                                                        Actions.parallel(
                                                                Actions.sizeTo(174, 262, 0.5f),
                                                                Actions.sequence(
                                                                        Actions.moveToAligned(CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(), finalCounter * (CARD_INTERVAL * 2) + 25, 0).x, CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(), Align.top, 0, -240).y, Align.left, 0.5f, Interpolation.sineOut),
                                                                        Actions.run(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                myPlayerDetailGroup.placeOneFlippedCard();

                                                                                KLPoker.getInstance().getAssets().getSound("SingleFlip.mp3").play(CSSUtil.myPref.getSFXVolume());
                                                                            }
                                                                        }),
                                                                        Actions.fadeOut(0.2f),
                                                                        Actions.removeActor()
                                                                )
                                                        )
                                                );

                                            }
                                        }
                                )
                        );
                        counter++;

                        if (counter >= 5) {
                            counter = 0;
                            turn = 3;
                        }
                    }

                    break;
                }
                case 3: {

                    // Third row: the counter is not reset here, and the loop's 13 iterations end
                    // after this row's fifth card.
                    if (counter < 5) {
                        final int finalCounter = counter;
                        stage.addAction(
                                Actions.sequence(
                                        Actions.delay(i * 0.2f),
                                        new RunnableAction() {
                                            @Override
                                            public void run() {

                                                for (final OtherPlayerDetailGroup otherPlayerDetail : otherPlayerDetailGroups.values()) {

                                                    if (otherPlayerDetail.hasPlayer() && match.getMatchPlayers().containsKey(table.getTablePlayerSeats().get(otherPlayerDetail.getPlayerID()))) {
                                                        final Image otherPlayerPlayer = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                                        otherPlayerPlayer.setPosition(startPointX, startPointY);
                                                        addActor(otherPlayerPlayer);
                                                        otherPlayerPlayer.addAction(
                                                                Actions.sequence(
                                                                        Actions.moveToAligned(CSSUtil.getActorStageCord(otherPlayerDetail.getMyCardBackground(), finalCounter * 45 + 35, 0).x, CSSUtil.getActorStageCord(otherPlayerDetail.getMyCardBackground(), Align.bottom, 0, 10).y, Align.bottomLeft, 0.5f, Interpolation.sineOut),
                                                                        Actions.run(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                otherPlayerDetail.placeOneFlippedCard();

                                                                            }
                                                                        }),
                                                                        Actions.fadeOut(0.2f),
                                                                        Actions.removeActor()
                                                                )
                                                        );
                                                    }
                                                }

                                                final Image myPlayer = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                                myPlayer.setPosition(startPointX, startPointY);
                                                addActor(myPlayer);


                                                myPlayer.addAction(
                                                        Actions.parallel(
                                                                Actions.sizeTo(174, 262, 0.5f),
                                                                Actions.sequence(
                                                                        Actions.moveToAligned(CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(), finalCounter * (CARD_INTERVAL * 2) + 45, 0).x, CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(), Align.top, 0, -470).y, Align.bottomLeft, 0.5f, Interpolation.sineOut),
                                                                        Actions.run(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                myPlayerDetailGroup.placeOneFlippedCard();

                                                                                KLPoker.getInstance().getAssets().getSound("SingleFlip.mp3").play(CSSUtil.myPref.getSFXVolume());
                                                                            }
                                                                        }),
                                                                        Actions.fadeOut(0.2f),
                                                                        Actions.removeActor()
                                                                )
                                                        )
                                                );

                                            }
                                        }
                                )
                        );
                        counter++;
                    }

                    break;
                }
            }

        }

        final Actor delayActor = new Actor();
        addActor(delayActor);

        // A 3.5 s delay lets the last card, scheduled at 12 × 0.2 = 2.4 s, finish its 0.5 s move
        // and 0.2 s fade by 3.1 s.
        delayActor.addAction(Actions.delay(3.5f,
                Actions.sequence(
                        new RunnableAction() {
                            @Override
                            public void run() {

                                timeMessageImage.setText("3.. 2.. 1..");
                            }
                        },
                        new RunnableAction() {
                            @Override
                            public void run() {

                                KLPoker.getInstance().getAssets().getSound("Start.mp3").play(CSSUtil.myPref.getSFXVolume());
                                insertCardIntoPlayerHand(table, match);
                            }
                        },
                        Actions.delay(0.5f,
                                new RunnableAction() {
                                    @Override
                                    public void run() {
                                        timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("waiting"));
                                    }
                                }
                        )
                )
        ));
    }

    /**
     * Muting zeroes all three tracks; otherwise each takes the current SFX preference.
     */
    private void setMusicVolume() {

        timerSound1.setVolume(isMute ? 0 : CSSUtil.myPref.getSFXVolume());
        timerSound2.setVolume(isMute ? 0 : CSSUtil.myPref.getSFXVolume());
        timerSound3.setVolume(!isMute ? CSSUtil.myPref.getSFXVolume() : 0);
    }

    /**
     * Creates the fever panel at most once. Event lobbies with both the season and day events
     * active place it by my panel. Otherwise it appears beside the leave button only when the
     * singleton has fever details. It reads cacheTable, so that must be set first.
     */
    private void checkFever() {
        if (feverGroup == null) {

            if (cacheTable.getTableLobby().getLobbyType().isEvent() &&
                    CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON) && CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_DAY)) {
                feverGroup = new FeverGroup(new FeverGroup.ButtonCallBack() {
                    @Override
                    public void displayHelp(String msg) {
                        displayDDFailure(true, false, msg);
                    }
                }, false);
                feverGroup.setPosition(myPlayerDetailGroup.getX(Align.right) - 45, myPlayerDetailGroup.getY() + 15, Align.bottomRight);
                addActor(feverGroup);
            } else if (KLPoker.getInstance().getFeverDetail() != null) {

                feverGroup = new FeverGroup(new FeverGroup.ButtonCallBack() {
                    @Override
                    public void displayHelp(String msg) {
                        displayDDFailure(true, false, msg);
                    }
                }, false);
                feverGroup.setPosition(leaveTableButton.getX() - 20, leaveTableButton.getY(Align.top), Align.topRight);

                if (KLPoker.getInstance().getFeverDetail() != null) {
                    addActor(feverGroup);
                }
            }
        }
    }

    /**
     * Loads the dealt cards into my panel and each participating opponent's panel. It then opens
     * the change-card group when the match allows it, or goes straight to sorting; the change-card
     * group's callback later opens sorting itself.
     */
    private void insertCardIntoPlayerHand(Table table, Match match) {

        myPlayerDetailGroup.matchStartResponse(table, match);

        for (OtherPlayerDetailGroup otherPlayerDetailGroup : otherPlayerDetailGroups.values()) {
            if (otherPlayerDetailGroup.hasPlayer() && match.getMatchPlayers().containsKey(table.getTablePlayerSeats().get(otherPlayerDetailGroup.getPlayerID()))) {
                otherPlayerDetailGroup.matchStartResponse();
            }
        }

        if (match.isMatchChangeCardAvailable()) {
            changeCardGroup = new ChangeCardGroup(new ChangeCardGroup.ButtonCallBack() {
                @Override
                public void displayCardSortGroup() {
                    // The change-card group is dropped before sorting opens, so later start and
                    // error callbacks no longer reach it.
                    changeCardGroup = null;
                    showCardSortingGroup(match);

                    if (myCardSortingGroup != null) {
                        myCardSortingGroup.setCard(myPlayerDetailGroup.getMyCurrentCard());
                    }
                }

                @Override
                public void displayLoading(boolean loading) {
                    showLoading(loading, KLPoker.getInstance().getLanguageAssets().getBundleText("waitOther"));
                }
            }, match.getMatchPlayer(myPlayerID).getMatchPlayerChangeCard(), myPlayerDetailGroup.getMyCurrentCard(), match);
            changeCardGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);

            changeCardGroup.getColor().a = 0;
            changeCardGroup.addAction(
                    Actions.fadeIn(0.5f)
            );
            addActor(changeCardGroup);
        } else {
            showCardSortingGroup(match);

            if (myCardSortingGroup != null) {
                myCardSortingGroup.setCard(myPlayerDetailGroup.getMyCurrentCard());
            }
        }
    }

    /**
     * Sizes the group to the outline image, so Align.center on the group finds the image's centre.
     */
    private Group createTimerContainGroup() {
        Group clockOutline = new Group();

        Image clockOutline_img = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/ClockOutline.png"));

        clockOutline.addActor(clockOutline_img);
        clockOutline.setSize(clockOutline_img.getPrefWidth(), clockOutline_img.getPrefHeight());


        return clockOutline;
    }

    /**
     * Moves the clock to the right edge, 100 px below the middle, and raises it above the sorting
     * group.
     */
    private void setTimerSpritePosition() {
        timerBackground.setPosition(worldWidth - 110, worldHeight / 2 - 100, Align.right);
        timerSprite.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);
        timeRemainingValue.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);

        timerBackground.toFront();
        timerSprite.toFront();
        timeRemainingValue.toFront();
    }

    private void resetTimerPosition() {
        timerBackground.setPosition(worldWidth / 2 - 340, getWorldHeight() / 2 + 150, Align.left);
        timerSprite.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);
        timeRemainingValue.setPosition(timerBackground.getX(Align.center), timerBackground.getY(Align.center), Align.center);
    }

    /**
     * The clock fades over 1 s and the digits over 0.5 s, while the sound stops at once.
     */
    private void hideTimer() {
        stopSound();
        timerSprite.addAction(Actions.alpha(0, 1f));
        timeRemainingValue.addAction(Actions.alpha(0, 0.5f));
    }

    private void showTimer() {
        timerSprite.addAction(Actions.alpha(1, 0.5f));
        timeRemainingValue.addAction(Actions.alpha(1, 1f));
    }

    /**
     * Offers the tutorial. The start button shows loading and switches to TutorialScreen; the
     * close button only removes the prompt.
     */
    private void displayTutorialPrompt() {
        final Group tutorialPromptGroup = new Group();

        final Image shade = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Shade.png"));
        shade.setSize(worldWidth, worldHeight);
        tutorialPromptGroup.addActor(shade);


        final Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/SettingBackground.png"));
        background.setPosition(shade.getX(Align.center), shade.getY(Align.center), Align.center);
        tutorialPromptGroup.addActor(background);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
        closeButton.setPosition(background.getX(Align.right), background.getY(Align.top), Align.topRight);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tutorialPromptGroup.remove();
            }
        });
        tutorialPromptGroup.addActor(closeButton);

        VerticalGroup tipsAndStartGroup = new VerticalGroup();
        tipsAndStartGroup.space(30);

        CustomText tipsLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tips"), 60, -1, true);
        tipsAndStartGroup.addActor(tipsLabel);

        CustomText learnLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("learn"), 60, -1, true);
        tipsAndStartGroup.addActor(learnLabel);
        tipsAndStartGroup.setSize(tipsAndStartGroup.getPrefWidth(), tipsAndStartGroup.getPrefHeight());
        tipsAndStartGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);


        final Group startTutorialButton = new Group();

        Image greenButton = new Image(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"));
        greenButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("start") + "...");

                KLPoker.getInstance().setScreen(new TutorialScreen());
            }
        });
        startTutorialButton.setSize(greenButton.getWidth(), greenButton.getHeight());
        startTutorialButton.addActor(greenButton);

        CustomText startLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("start"), 35, -1, true);
        startLabel.setPosition(greenButton.getX(Align.center), greenButton.getY(Align.center), Align.center);
        startLabel.setTouchable(Touchable.disabled);
        startTutorialButton.addActor(startLabel);

        tipsAndStartGroup.addActor(startTutorialButton);

        tutorialPromptGroup.addActor(tipsAndStartGroup);

        tutorialPromptGroup.setSize(shade.getWidth(), shade.getHeight());
        // The prompt is centred on the table background, not on the shade inside it.
        tutorialPromptGroup.setPosition(this.background.getX(Align.center), this.background.getY(Align.center), Align.center);

        addActor(tutorialPromptGroup);
    }

    /**
     * Slides the multiplier chooser in from the top and wires its choices. Closing with an empty
     * table ID leaves the table. Otherwise a ready request goes out if a table exists, or a buy-in
     * for the given table ID if not. countDown is passed to the chooser, and vibration and quest
     * notifications follow.
     */
    private void displayMultiplierGroup(Lobby lobby, boolean countDown) {
        multiplierGroup = new MultiplierGroup(new MultiplierGroup.MultiplierCallBack() {
            @Override
            public void closeGroup(String tableID, int freeMultiplier, int freeChangeCard) {
                if (tableID.equals("")) {
                    removeMultiplierGroup();
                    requestLeaveTable = true;
                    stayInTable = false;
                    requestLeaveTable();
                } else {
                    if (KLPoker.getInstance().getTable() != null) {
                        RequestMatchReady requestMatchReady = new RequestMatchReady(
                                KLPoker.getInstance().getPlayer().get_id(),
                                freeMultiplier,
                                freeChangeCard
                        );
                        KLPoker.getInstance().getMessagingChannel().submit(requestMatchReady);
                    } else {
                        RequestBuyIn buyIn = new RequestBuyIn(tableID, KLPoker.getInstance().getPlayer().get_id(), freeMultiplier, freeChangeCard);
                        KLPoker.getInstance().getMessagingChannel().submit(buyIn);
                    }

                    showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("prepare"));
                }
                // Players on their first or third game also send a continue or ready analytics
                // event, whichever way they closed the chooser.
                if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 1) {
                    CSSUtil.sendDataForAnalytic("OBX_05_01_1stMatchContinue", null);
                } else if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 3) {
                    CSSUtil.sendDataForAnalytic("OBX_06_01_3rdMatchReady", null);
                }
            }

            @Override
            public void buyIn(int freeMultiplier, int freeChangeCard) {
                RequestMatchReady requestMatchReady = new RequestMatchReady(KLPoker.getInstance().getPlayer().get_id(), freeMultiplier, freeChangeCard);
                KLPoker.getInstance().getMessagingChannel().submit(requestMatchReady);
                showLoading(true, "");
            }

            @Override
            public void setMsg() {
                matchReadyRequestError(GameStatus.ERR_NOT_ENOUGH_GEM);
            }
        },
                lobby, false)
        ;
        multiplierGroup.setPosition(worldWidth / 2, worldHeight, Align.bottom);

        multiplierGroup.addAction(
                Actions.sequence(
                        Actions.visible(true),
                        Actions.moveToAligned(worldWidth / 2, worldHeight / 2, Align.center, 0.5f, Interpolation.sineIn)
                )
        );

        addActor(multiplierGroup);

        multiplierGroup.setCountDownTime(countDown);

        if (CSSUtil.myPref.getVibrateToggle()) {

            // Gdx.input.vibrate takes milliseconds, so this vibrates for one second when the
            // preference allows it.
            Gdx.input.vibrate(1000);
        }

        displayQuestProgress(KLPoker.getInstance().getPlayer().getPlayerNotifications().get(Player.NotificationType.MISSIONPROGRESS, Map.class));
    }

    /**
     * Runs the first queued runnable, if any, as an action on the background. It then acknowledges
     * every current notification type except KOLRESULT and TROPHYRANKUP.
     */
    private void displayQuestProgress(Map<String, Integer> notif) {
        if (runnableActions.size() > 0) {
            background.addAction(new RunnableAction() {
                @Override
                public void run() {
                    runnableActions.remove(0).run();
                }
            });
        }

        ArrayList<Player.NotificationType> toAcknowledgeNotif = new ArrayList<>(KLPoker.getInstance().getPlayer().getPlayerNotifications().getKeySet());

        if ((toAcknowledgeNotif.contains(Player.NotificationType.KOLRESULT))) {
            toAcknowledgeNotif.remove(Player.NotificationType.KOLRESULT);
        }

        if ((toAcknowledgeNotif.contains(Player.NotificationType.TROPHYRANKUP))) {
            toAcknowledgeNotif.remove(Player.NotificationType.TROPHYRANKUP);
        }

        RequestAcknowledgeNotification requestAcknowledgeNotification = new RequestAcknowledgeNotification(KLPoker.getInstance().getPlayer().get_id(), toAcknowledgeNotif);
        KLPoker.getInstance().getMessagingChannel().submit(requestAcknowledgeNotification);
    }

    /**
     * The field is nulled only after the 1 s slide and removal. Until then multiplierGroup stays
     * non-null, which stops displayTopUp from opening a second chooser.
     */
    private void removeMultiplierGroup() {
        if (multiplierGroup != null) {
            multiplierGroup.addAction(
                    Actions.sequence(
                            Actions.moveToAligned(worldWidth / 2, worldHeight, Align.bottom, 1f, Interpolation.sineOut),
                            Actions.removeActor(),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    multiplierGroup = null;
                                }
                            })
                    )
            );
        }
    }

    /**
     * A null player means my raise came too late, and the popup shows the slow and claimed
     * messages with an error sound. Otherwise it shows the raising player's profile with a
     * challenge line. Any earlier raise popup is removed and replaced, and a tap anywhere closes
     * it.
     */
    private void displayRaiseStatus(final Player raisedPlayer) {
        final Group raiseGroup = new Group();
        raiseGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (raisedPlayer != null) {
                    KLPoker.getInstance().getAssets().getSound("BringItOn.mp3").play(CSSUtil.myPref.getSFXVolume());
                }
                raiseGroup.remove();
            }
        });

        Image shade = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Shade.png"));
        shade.setSize(worldWidth, worldHeight);
        raiseGroup.addActor(shade);


        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/SettingBackground.png"));

        background.setPosition(shade.getX(Align.center), shade.getY(Align.center), Align.center);
        raiseGroup.addActor(background);

        VerticalGroup contentGroup = new VerticalGroup();
        contentGroup.space(30);

        if (raisedPlayer == null) {
            contentGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("slow"), 55, -1, true));
            contentGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("raiseClaimed"), 45, -1, true));

            CustomText tapCont = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 25, -1, true);
            tapCont.setPosition(background.getX(Align.center), background.getY() + 10, Align.bottom);
            raiseGroup.addActor(tapCont);

            KLPoker.getInstance().getAssets().getSound("Error.mp3").play(CSSUtil.myPref.getSFXVolume());
        } else {
            contentGroup.addActor(CSSUtil.createProfileFrameGroup(raisedPlayer, 200, 200));
            contentGroup.addActor(new CustomText(raisedPlayer.getPlayerName() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("someoneChallengeYou"), 35, -1, true));

            CustomText tapCont = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 25, -1, true);
            tapCont.setPosition(background.getX(Align.center), background.getY() + 10, Align.bottom);
            raiseGroup.addActor(tapCont);

            KLPoker.getInstance().getAssets().getSound("FeverStamp.mp3").play(CSSUtil.myPref.getSFXVolume());
        }

        contentGroup.setSize(contentGroup.getPrefWidth(), contentGroup.getPrefHeight());
        contentGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        raiseGroup.addActor(contentGroup);

        raiseGroup.setSize(shade.getWidth(), shade.getHeight());
        raiseGroup.setPosition(0, 0);
        // Only one raise popup is tracked, so matchEndResponse can remove whichever one is open.
        if (this.raiseDisplayGroup != null) {
            this.raiseDisplayGroup.remove();
        }
        this.raiseDisplayGroup = raiseGroup;
        addActor(raiseGroup);
    }

    /**
     * Offers me a raise against the time-bonus holder, priced in gems from the lobby. Nothing
     * shows if that player is missing from the table's detail map. Closing it tells my panel to
     * stop offering the popup.
     */
    private void displayRaiseChallengeGroup() {
        Player timeBonusPlayer = KLPoker.getInstance().getTable().getTablePlayerDetail().get(KLPoker.getInstance().getMatch().getTimeBonusPlayerID());

        if (timeBonusPlayer != null) {
            final Group raiseGroup = new Group();

            Image shade = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Shade.png"));
            shade.setSize(worldWidth, worldHeight);
            raiseGroup.addActor(shade);

            Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/SettingBackground.png"));

            background.setPosition(shade.getX(Align.center), shade.getY(Align.center), Align.center);
            raiseGroup.addActor(background);

            Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
            closeButton.setPosition(background.getX(Align.right) - 6, background.getY(Align.top) - 5.5f, Align.topRight);
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    raiseGroup.remove();
                    myPlayerDetailGroup.disableRaisePop();
                }
            });
            raiseGroup.addActor(closeButton);

            VerticalGroup contentGroup = new VerticalGroup();
            contentGroup.space(20);
            contentGroup.addActor(CSSUtil.createProfileFrameGroup(timeBonusPlayer, 200, 200));
            contentGroup.addActor(new CustomText(timeBonusPlayer.getPlayerName() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("ddClaim"), 35, -1, true));
            contentGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ddChallenge"), 35, -1, true));
            contentGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/IconRaise.png")));

            Group raiseChallengeGroup = new Group();

            Button raiseButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                    KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
            raiseButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (KLPoker.getInstance().getMatch().hasPlayerRaise() && KLPoker.getInstance().getCurrentServerTime().before(KLPoker.getInstance().getMatch().getMatchRaiseTimeoutDate())) {
                        displayRaiseStatus(null);
                    } else {
                        KLPoker.getInstance().getAssets().getSound("Raise.mp3").play(CSSUtil.myPref.getSFXVolume());

                        List<Card> newStyle = new ArrayList<>();
                        newStyle.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(0, 3)));
                        newStyle.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(3, 8)));
                        newStyle.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(8, 13)));

                        CSSUtil.requestActionRaise(newStyle);
                    }
                    raiseGroup.remove();
                }
            });
            raiseChallengeGroup.addActor(raiseButton);

            HorizontalGroup goldContainer = new HorizontalGroup();
            goldContainer.space(10);

            Image gem = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png"));
            goldContainer.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(gem, 48, 55));


            // The gem cost is read from the lobby each time the popup is built, so it follows the
            // current table.
            Long raiseCost = KLPoker.getInstance().getTable().getTableLobby().getLobbyRaiseGemCost();
            CustomText gemLabel = new CustomText(raiseCost + "", 35, -1, true);
            goldContainer.addActor(gemLabel);

            goldContainer.setSize(goldContainer.getPrefWidth(), goldContainer.getPrefHeight());
            goldContainer.setPosition(raiseButton.getX(Align.center), raiseButton.getY(Align.center), Align.center);
            raiseChallengeGroup.addActor(goldContainer);

            raiseChallengeGroup.setSize(raiseButton.getWidth(), raiseButton.getHeight());
            contentGroup.addActor(raiseChallengeGroup);

            contentGroup.setSize(contentGroup.getPrefWidth(), contentGroup.getPrefHeight());
            contentGroup.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
            raiseGroup.addActor(contentGroup);

            raiseGroup.setSize(shade.getWidth(), shade.getHeight());
            raiseGroup.setPosition(0, 0);

            // Any earlier raise popup is removed before this one takes its place in
            // raiseDisplayGroup.
            if (this.raiseDisplayGroup != null) {
                this.raiseDisplayGroup.remove();
                this.raiseDisplayGroup = raiseGroup;
            } else {
                this.raiseDisplayGroup = raiseGroup;
            }
            raiseGroup.addAction(new RunnableAction() {
                @Override
                public void run() {
                    KLPoker.getInstance().getAssets().getSound("FeverStamp.mp3").play(CSSUtil.myPref.getSFXVolume());
                    KLPoker.getInstance().getAssets().getSound("NowOrNever.mp3").play(CSSUtil.myPref.getSFXVolume());
                }
            });

            addActor(raiseGroup);
        }
    }

    /**
     * Creates the loading group on first use and then calls itself once, so the branch above
     * handles it. Later calls bring it to the front and show or hide it with msg.
     */
    private void showLoading(boolean isLoading, String msg) {

        if (loadingAnimationGroup != null) {
            loadingAnimationGroup.toFront();
            loadingAnimationGroup.animate(isLoading, msg);
        } else {
            loadingAnimationGroup = new LoadingAnimationGroup();
            loadingAnimationGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
            addActor(loadingAnimationGroup);
            showLoading(isLoading, msg);
        }
    }

    /**
     * Shows an information prompt of the given type. Its close callback removes it.
     */
    private void displayMessagePromptGroup(CSSUtil.PromptType type, String msg) {

        messagePromptGroup = new InformationPromptGroup(new InformationPromptGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeMessagePromptGroup();
            }

            @Override
            public void displayTopUp(boolean topUp) {
                // Top-up resets the lobby's saved change-card and multiplier defaults to 1 and
                // reopens the chooser, but only when none is open and no match is playing.
                if (multiplierGroup == null && !matchPlaying) {
                    CSSUtil.myPref.setDefaultCardChangeNum(cacheTable.getTableLobby().getLobbyID(), 1);
                    CSSUtil.myPref.setDefaultMultiplier(cacheTable.getTableLobby().getLobbyID(), 1);
                    displayMultiplierGroup(cacheTable.getTableLobby(), false);
                }
            }

            @Override
            public void displayLatestLobby(boolean buyIn) {

            }

            @Override
            public String getHighestLobby() {
                return null;
            }

            @Override
            public void displayDailyLoginReward() {

            }

            @Override
            public void displayGiftBox() {

            }
        });

        addActor(messagePromptGroup);

        messagePromptGroup.setMsg(type, msg);
    }

    public void removeMessagePromptGroup() {
        if (messagePromptGroup != null) {
            KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
            messagePromptGroup.remove();
            messagePromptGroup = null;
        }
    }

    /**
     * The server accepted my ready. The chooser and shade go away and loading stays up until the
     * deal arrives.
     */
    @Override
    public void matchReadyResponse(String playerID) {
        removeMultiplierGroup();
        timeMessageImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("prepare"));

        if (shade != null) {
            shade.remove();
        }

        showLoading(true, "");
    }

    /**
     * Shared error handler for ready, buy-in, action and resume requests. Gdx.app.postRunnable
     * runs the switch on the rendering thread at the start of the next frame, while the loading
     * indicator is hidden right away.
     */
    @Override
    public void matchReadyRequestError(final int errorCode) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    // A timeout shows my panel's reconnect group; the next action response or
                    // action error hides it.
                    case GameStatus.ERR_REQUEST_TIMEOUT:
                        if (myPlayerDetailGroup != null) {
                            myPlayerDetailGroup.showReconnectGroup(true);
                        }
                        break;
                    case GameStatus.ERR_NOT_ENOUGH_CHIP:
                        displayMessagePromptGroup(CSSUtil.PromptType.INSUFFICIENT_CHIPS, KLPoker.getInstance().getLanguageAssets().getBundleText("outChip"));
                        break;
                    case GameStatus.ERR_NEED_HIGHER_INDEX_TO_JOIN_LOBBY:
                        displayMessagePromptGroup(CSSUtil.PromptType.LOBBY_NOT_QUALIFIED, KLPoker.getInstance().getLanguageAssets().getBundleText("error3"));
                        break;
                    case GameStatus.ERR_SERVER_UNDER_MAINTENANCE:
                        displayMessagePromptGroup(CSSUtil.PromptType.MAINTENANCE, KLPoker.getInstance().getLanguageAssets().getBundleText("error13"));
                        break;
                    case GameStatus.ERR_EVENT_END:
                        displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error23"));
                        break;
                    case GameStatus.ERR_NOT_ENOUGH_GEM:
                        displayMessagePromptGroup(CSSUtil.PromptType.INSUFFICIENT_GEMS, KLPoker.getInstance().getLanguageAssets().getBundleText("error10"));
                        break;
                    // Running out of energy is the one error here that leaves the table, with a
                    // prompt queued for MainMenu.
                    case GameStatus.ERR_NOT_ENOUGH_ENERGY:
                        leaveTablePrompts.add(CSSUtil.PromptType.INSUFFICIENT_ENERGY);
                        requestLeaveTable = true;
                        stayInTable = false;
                        requestLeaveTable();
                        break;
                    case GameStatus.ERR_PLAYER_NOT_FOUND:
                        displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error21"));
                        break;
                    // A missing match is ignored without any prompt.
                    case GameStatus.ERR_MATCH_NOT_FOUND:
                        break;
                    case GameStatus.ERR_TABLE_NOT_FOUND:
                        displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error19"));
                        break;
                    case GameStatus.ERR_INVALID_GAME_SEQUENCE:
                        displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error20"));
                        break;
                    // Invalid sorted cards go back to the change-card group if one is open;
                    // otherwise nothing shows.
                    case GameStatus.ERR_SORTEDCARDS_NOT_VALID:
                        if (changeCardGroup != null) {
                            changeCardGroup.matchActionErrorListener();
                        }
                        break;
                    // An unauthorized request ends the session and opens the login screen with a
                    // connection-failure reason.
                    case GameStatus.ERR_UNAUTHORIZED_REQUEST:
                        System.out.println("DC ==================== ERR_UNAUTHORIZED_REQUEST GS");
                        KLPoker.getInstance().setScreen(new LoginScreen(KLPoker.PlayerDisconnectReason.Connection_Failure));
                        break;
                    case GameStatus.ERR_LOCK_TIMEOUT:
                        displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error18"));
                        break;
                    case GameStatus.ERR_DB_UPDATE_FAILED:
                        displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error22"));
                        break;
                    default:
                        // Any unlisted code shows the error16 text with the numeric code appended.
                        displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("error16") + errorCode);
                        break;
                }
            }
        });

        showLoading(false, "");
    }


    /**
     * Loads the trophy panel with the singleton's current match, my trophy-bonus flag from its end
     * result, the fever flag and both rewards. matchEndResponse calls it before the results show
     * the panel.
     */
    private void playerRewardResponse(Reward playerVictoryPointReward, Reward playerBonusVictoryPointReward, Map<Lobby.BonusTrophyCriteria, Boolean> trophyCriteriaMap, boolean feverWin) {
        rewardPopUpGroup.setTrophyDisplay(
                KLPoker.getInstance().getMatch(),
                KLPoker.getInstance().getMatch().getMatchEndResult().get(myPlayerID).isDisplayTrophyBonus(),
                feverWin,
                trophyCriteriaMap,
                playerVictoryPointReward,
                playerBonusVictoryPointReward
        );
    }

    /**
     * Frames are not counted while the app is paused, so the remaining time is read again from the
     * match end date on resume.
     */
    @Override
    public void resume() {
        if (KLPoker.getInstance().getMatch() != null)
            remainingTime = KLPoker.getInstance().getMatch().getMatchEndDate().getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();
    }

    /**
     * Stops the looping timer tracks before the base class disposes the screen.
     */
    @Override
    public void dispose() {
        stopSound();
        System.gc();
        super.dispose();
    }

    /**
     * Hides the reconnect group, then uses the shared ready error handling.
     */
    @Override
    public void matchActionRequestError(int errorCode) {
        myPlayerDetailGroup.showReconnectGroup(false);

        System.out.println(errorCode + " ===================== code");
        matchReadyRequestError(errorCode);
    }

    @Override
    public void matchResumeRequestError(int errorCode) {
        System.out.println(errorCode + " ===================== match resume error");
        matchReadyRequestError(errorCode);
    }

    /**
     * Ignores expressions for other tables and for players not at the cached table. The emoji goes
     * to the results overlay by seat when one exists. It then goes to the sender's opponent panel,
     * or to my own emoji group for my own expressions.
     */
    @Override
    public void fastTalkResponse(String tableID, String playerID, RequestFastTalk.ExpressionType expressionType) {
        if (cacheTable != null && cacheTable.get_id().equals(tableID)) {
            if (cacheTable.getTablePlayers().containsKey(playerID)) {

                int playerSeat = cacheTable.getTablePlayerSeats().get(playerID);

                if (GRBreakdownGroup != null) {
                    if (GRBreakdownGroup instanceof GTInstantWinGroup) {
                        ((GTInstantWinGroup) GRBreakdownGroup).displayEmoji(playerSeat, expressionType);
                    } else if (GRBreakdownGroup instanceof GTHandGroup) {
                        ((GTHandGroup) GRBreakdownGroup).displayEmoji(playerSeat, expressionType);
                    } else if (GRBreakdownGroup instanceof GTSlamGroup) {
                        ((GTSlamGroup) GRBreakdownGroup).displayEmoji(playerSeat, expressionType);
                    }
                }

                if (!playerID.equals(KLPoker.getInstance().getPlayer().get_id())) {

                    for (OtherPlayerDetailGroup otherPlayerDetailGroup : otherPlayerDetailGroups.values()) {
                        if (otherPlayerDetailGroup.getPlayerID().equals(playerID)) {
                            otherPlayerDetailGroup.displayEmoji(expressionType);
                            break;
                        }
                    }
                } else {
                    myPlayerDetailGroup.getEmojiGroup().setExpression(expressionType);
                }
            }
        }
    }

    @Override
    public void fastTalkRequestError(int errorCode) {
        System.out.println(errorCode + " ===================== fast talk error");
    }

    @Override
    public void bonusPirateChestResponse(List<Reward> rewardList) {
        // The chest rewards are applied only when the special event panel has a chest animation to
        // play them.
        if (specialEventResultGroup != null && specialEventResultGroup.getTreasureChestAnimationGroup() != null) {
            specialEventResultGroup.setRewardList(rewardList);
            specialEventResultGroup.getTreasureChestAnimationGroup().doubleRewardAnimation(rewardList);
        }
    }

    @Override
    public void bonusPirateChestRequestError(int errorCode) {

    }
}
