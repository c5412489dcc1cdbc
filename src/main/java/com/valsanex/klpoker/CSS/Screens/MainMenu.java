/*
 * Runs the lobby's main menu. initMainMenuScreen loads the assets and builds the background, two
 * full-screen scroll panes, the HUD, the pack icons and the bottom bar. The constructor then fills
 * runnableActions with entry prompts and starts the first one through an action on the shared
 * overlay. Most popups live in a field that stays null while closed: a display method creates and
 * adds the popup, and a remove method detaches it and nulls the field. Many popups override
 * remove() to pop and run the next queued entry. Server replies arrive through overridden
 * callbacks that hide loading, refresh resources through updateResourceData and pass data to
 * whichever popup is open.
 */
package com.valsanex.klpoker.CSS.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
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
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.valsanex.klpoker.CSS.Animation.LoadingAnimationGroup;
import com.valsanex.klpoker.CSS.Animation.RedDotNotification;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.Classes.TrophyRank;
import com.valsanex.klpoker.CSS.Groups.BankruptPopUp;
import com.valsanex.klpoker.CSS.Groups.BeginnerPackGroup;
import com.valsanex.klpoker.CSS.Groups.CelebrationPromoGroup;
import com.valsanex.klpoker.CSS.Groups.DailyLuckGroup;
import com.valsanex.klpoker.CSS.Groups.DisplaySeasonalRewardGroup;
import com.valsanex.klpoker.CSS.Groups.EnergyPackGroup;
import com.valsanex.klpoker.CSS.Groups.FeverGroup;
import com.valsanex.klpoker.CSS.Groups.FriendGroup;
import com.valsanex.klpoker.CSS.Groups.FriendRequestGroup;
import com.valsanex.klpoker.CSS.Groups.GiftBoxGroup;
import com.valsanex.klpoker.CSS.Groups.HallOfFameGroup;
import com.valsanex.klpoker.CSS.Groups.InformationPromptGroup;
import com.valsanex.klpoker.CSS.Groups.KOLLeaderboardGroup;
import com.valsanex.klpoker.CSS.Groups.KOLRule;
import com.valsanex.klpoker.CSS.Groups.LevelPackGroup;
import com.valsanex.klpoker.CSS.Groups.LevelRewardPromptGroup;
import com.valsanex.klpoker.CSS.Groups.LoadingGroup;
import com.valsanex.klpoker.CSS.Groups.LobbyButtonGroup;
import com.valsanex.klpoker.CSS.Groups.MailBoxGroup;
import com.valsanex.klpoker.CSS.Groups.MatchHistoryGroup;
import com.valsanex.klpoker.CSS.Groups.MultiplierGroup;
import com.valsanex.klpoker.CSS.Groups.PlayerProfileGroup;
import com.valsanex.klpoker.CSS.Groups.QuestDetailGroup;
import com.valsanex.klpoker.CSS.Groups.RateNowGroup;
import com.valsanex.klpoker.CSS.Groups.S_GameTotal.HandRankHelpGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardInfoGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalLeaderboardRewardsGroup;
import com.valsanex.klpoker.CSS.Groups.SeasonalPackGroup;
import com.valsanex.klpoker.CSS.Groups.SettingGroup;
import com.valsanex.klpoker.CSS.Groups.SpecialEventDetailGroup;
import com.valsanex.klpoker.CSS.Groups.SpecialEventPromptGroup;
import com.valsanex.klpoker.CSS.Groups.TokenInfoGroup;
import com.valsanex.klpoker.CSS.Groups.TopUpGroup;
import com.valsanex.klpoker.CSS.Groups.TournamentInfoGroup;
import com.valsanex.klpoker.CSS.Groups.TournamentPromptGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.screens.LoginScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CountdownLabelGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.ParticleEffectActor;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.game.cas.model.BankruptPackProperties;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.KOLHallOfFame;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Mail;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerKOLData;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestAcknowledgeNotification;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.cas.model.request.RequestBuyIn;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack;
import com.beltania.game.cas.model.request.RequestClaimSeasonLeaderboardGradeReward;
import com.beltania.game.cas.model.request.RequestExchangeCurrency;
import com.beltania.game.cas.model.request.RequestIBBuyIn;
import com.beltania.game.cas.model.request.RequestKOLHallOfFame;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestMatchHistory;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;
import com.beltania.game.cas.model.request.RequestSeasonalResultsShown;
import com.beltania.game.cas.model.request.RequestSetLanguage;
import com.beltania.game.cas.model.request.RequestSetName;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.PlayerNotifications;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Main menu screen. It builds the event preview cards and opens the seasonal leaderboard panels as
 * overlay actors.
 * <p>
 * The main menu screen. It builds the lobby selection row, with an optional KOL panel, and the top
 * player HUD.
 * <p>
 * Main lobby screen. It opens and closes modal popups centred on the world, behind a shared
 * overlay image.
 * <p>
 * The main menu screen. It reacts to server replies for daily luck, buy-in, gifts, currency
 * exchange and top-up. Popup groups are null while they are not open, hence the null checks.
 * <p>
 * Main menu screen. It receives server responses and request errors, and most handlers hide the
 * loading overlay before they change the UI.
 */
public class MainMenu extends BaseScreen {

    /* Canvas Container */
    /* Speed Up Icon */
    private Image BG, backButton, energyBoostIcon, lobbyInfoImage, mainButton, overlayImage, playNowButton;

    /**
     * Both fields hold BankruptPopUp instances. bankruptPopUp is the lucky pack variant that
     * displayLuckyPackGroup builds with false. kolReviveGroup is the KOL revive variant that
     * displayKOLBankruptGroup builds with true. Each is null while its popup is closed, and each
     * one's remove() override advances the prompt queue.
     */
    private BankruptPopUp bankruptPopUp, kolReviveGroup;
    /**
     * Containers that are rebuilt or removed at runtime. The three pack icon groups remove
     * themselves when their countdown ends, and a purchase reply removes the beginner and level
     * ones. hideAllButPlayButtonGroup is an empty container that showOverlayForNewbie moves the
     * overlay into. playerName is swapped for a fresh actor by setNameResponse.
     */
    private Group beginnerPackIconGroup, helpInfoPageGroup, hideAllButPlayButtonGroup, levelUpPackIconGroup,
            playerName, seasonalPackIconGroup, topPlayerHUDGroup;
    /**
     * updateProfileFrame rebuilds this bar. updateResourceData instead clears it and adds a
     * freshly built assets group as its only child, so after a resource refresh it holds one
     * nested group rather than the icons directly. Either way, the bar is repositioned against the
     * HUD's vertical centre.
     */
    private HorizontalGroup topPlayerAssetsGroup;

    /**
     * The two full-screen panes that toggleScrollPaneProperty flips between. mainInfoScrollPane,
     * with the event cards, starts visible and lobbySelectionScrollPane, with the lobby row,
     * starts hidden. Every toggle inverts both, so exactly one of them shows at a time.
     */
    private ScrollPane lobbySelectionScrollPane, mainInfoScrollPane;
    /* AUDIO */
    /* Sound */
    private Sound openTabSound, closeTabSound;
    /**
     * Chosen by theme in initMainMenuScreen and set to loop. The loading screen pauses it while
     * its own music plays, settings can change its volume or stop it, and every path here that
     * leaves for another screen stops it first. resume() plays it again.
     */
    private Music mainMenuLoopingMusic;
    // Top Asset Bar
    private CustomText playNowText, backText, gemAmount, chipsAmount;

    /**
     * Popup Holder
     **/
    private LevelPackGroup levelPackGroup;
    /**
     * Pack popups. Each show method builds its popup only while the field is null, and each close
     * method removes it and sets the field back to null. A second open request while a popup shows
     * is therefore ignored, not stacked.
     */
    private BeginnerPackGroup beginnerPackGroup;
    /**
     * Replaced on each displayCelebPromo call. Its close button removes the promo but leaves this
     * field pointing at it. topUpResponse therefore checks hasParent() before removing it again.
     */
    private CelebrationPromoGroup celebrationPromoGroup;
    private SeasonalPackGroup seasonalPackGroup;
    /**
     * Full-screen loading view used during buy-in. Its setVisible override runs checkKOL and
     * pauses or resumes the menu music on every visibility change. hide() stops its music when
     * this screen is hidden.
     */
    private LoadingGroup loadingScreen;
    private TopUpGroup topUpGroup;
    private PlayerProfileGroup myProfileGroup;
    private MailBoxGroup mailBoxGroup;
    private QuestDetailGroup questDetailGroup;
    private KOLLeaderboardGroup kolLeaderboardGroup;
    private FriendGroup friendGroup;
    /**
     * KOL invitation, built with false by displayKOLPromptGroup. The field below holds the
     * end-of-season result variant, built with true, whose remove() advances the prompt queue.
     */
    private TournamentPromptGroup tournamentPromptGroup;
    private TournamentPromptGroup kolEndResultGroup;
    private MatchHistoryGroup matchHistoryGroup;
    /**
     * Holds either the in-between event card or the KOL card, decided once in
     * createPreviewInfoGroup by whether EVENT_IN_BETWEEN is active. leaderboardResponse updates
     * its token value and rank label on KOL replies.
     */
    private TournamentInfoGroup tournamentInfoGroup;
    /**
     * Lobby day event card. leaderboardResponse refreshes its prize pool label whenever a
     * PRIZE_POOL reply arrives, and that refresh also gates the update of the two special event
     * popups.
     */
    private TournamentInfoGroup lobbyEventInfoGroup;
    private EnergyPackGroup energyPackGroup;
    private SettingGroup settingGroup;
    private DisplaySeasonalRewardGroup displaySeasonalRewardGroup;
    /**
     * specialEventDetailGroup is opened from the lobby event card and refreshed by prize pool
     * replies and special event pack purchases. specialEventEndResultGroup shows the last event
     * board response when mail asks for it, and it is built only while null.
     */
    private SpecialEventDetailGroup specialEventDetailGroup;
    private SpecialEventDetailGroup specialEventEndResultGroup;
    private SpecialEventPromptGroup specialEventPromptGroup;
    private GiftBoxGroup giftBoxGroup;
    /**
     * Receives SEASONAL replies in leaderboardResponse. removeSeasonalLeaderboard is reached only
     * from this popup's own callbacks, so the field is set whenever that runs.
     */
    private SeasonalLeaderboardGroup seasonalLeaderboardGroup;
    private SeasonalLeaderboardInfoGroup seasonalLeaderboardInfoGroup;
    private SeasonalLeaderboardRewardsGroup seasonalLeaderboardRewardsGroup;
    private RateNowGroup rateNowGroup;
    /**
     * Points at the most recently shown message prompt. Its remove() override pops and runs the
     * next queued entry, which is how queued message prompts appear one after another as each one
     * closes.
     */
    private InformationPromptGroup messagePromptGroup;

    private FriendRequestGroup friendRequestGroup;

    /**
     * Buy-in popup for one lobby. displayMultiplierGroup removes the previous one first, so at
     * most one is tracked. Its remove() advances the prompt queue, which lets a level reward or
     * error flow continue after the player closes or confirms it.
     */
    private MultiplierGroup multiplierGroup;
    private DailyLuckGroup dailyLuckGroup;
    /**
     * mailRedDot must exist before checkMailStatus runs. renameRedDot is created only while the
     * player may rename, so setNameResponse checks it for null before hiding it.
     */
    private RedDotNotification mailRedDot, renameRedDot;
    /**
     * Replaced by a new instance in createBottomBarGroup before anything adds it to the stage.
     * Only that replacement is shown and toggled.
     */
    private RedDotNotification luckyRedDotImage = new RedDotNotification();
    /**
     * Read by mainButton's setVisible override through MainMenu.this. It must therefore be
     * assigned before that setVisible is first called. initMainMenuScreen assigns it right after
     * createBottomBarGroup returns, and the first toggle comes later, from a button press.
     */
    private Group bottomBarGroup = null;
    /**
     * Stays null unless fever details exist with a computable next event time. Each use in this
     * class checks for null first.
     */
    private FeverGroup feverGroup = null;

    /**
     * Created lazily by the first showLoading call and kept for the screen's lifetime.
     * setLoadingText writes to it only once it exists.
     */
    private LoadingAnimationGroup loadingAnimationGroup;
    /**
     * Starter pack promo, kept so removeLobbyPromo, displayLobbyPromo and the STARTER_PACK
     * purchase reply can close it.
     */
    private LevelRewardPromptGroup lobbyPromoPromptGroup;
    /**
     * Null unless open. kolHOFResponse passes hall of fame entries to it only while it is set, so
     * the request sent on screen build may land with nothing to fill.
     */
    private HallOfFameGroup hallOfFameGroup;
    /**
     * Top-aligned vertical stack of pack icons placed under the HUD. It is added to the screen
     * only if at least one icon was added during initialisation.
     */
    private VerticalGroup promotionsHGroup = new VerticalGroup().top();
    /* Labels */
    private Label rankNumberLabel, currentScoreAmount, energyCounter;

    /**
     * The player's highest qualified lobby, reset on every createLobbySelectionGroup run. The
     * rate-now, level reward and message prompt callbacks open its buy-in, and
     * displayKOLLeaderboard checks its group index before filling from cache.
     */
    private Lobby currentLobby;
    /* Data */
    private long energyTimer = 0L;
    /**
     * energyTimer, declared above, and boostedTimer are millisecond countdowns that the energy
     * label's forever action decrements each frame. energyTimer counts to the next energy point or
     * to the subscription expiry, and is -1 when energy is full. boostedTimer counts to the end of
     * the boosted regen event, and is -1 while none runs or its end time could not be read.
     */
    private long boostedTimer = 0L;

    /**
     * Shimmer over the play button. toggleScrollPaneProperty starts it while the button shows and
     * stops it while the lobby row shows.
     */
    private Shimmer playButtonShimmer;

    /**
     * Background particles. parallaxAllTheStuff repositions this every frame from the event pane's
     * horizontal scroll.
     */
    private ParticleEffectActor particleEffectActor;

    private HandRankHelpGroup handRankHelpGroup;

    private TokenInfoGroup tokenInfoGroup;

    /**
     * Rules popup. displayKOLRuleGroup removes an open one first, and removeKOLRuleGroup hides the
     * overlay as it closes it.
     */
    private KOLRule kolRule;

    /**
     * Horizontal offset of the current lobby's button within the lobby row.
     * createLobbySelectionGroup resets it to 0 and sums it on each build. Callers scroll to it
     * only when it exceeds worldWidth - 100, so a button near the start of the row leaves the pane
     * at its left edge.
     */
    private int lobbyPosition = 0;

    /**
     * Prompts waiting to be shown, in display order. Each entry is removed from the front before
     * it runs, so an entry that throws is not retried.
     * <p>
     * Filled elsewhere and drained one entry per level-reward prompt removal. Index 0 is always
     * the next to run.
     * <p>
     * FIFO queue of deferred steps. Each overridden remove() on the bankrupt, revive, energy pack
     * and end-of-KOL groups pops and runs only the head entry before detaching, so each popup
     * close releases exactly one queued step.
     * <p>
     * Deferred actions, used first in first out. A starter pack top-up takes out and runs only the
     * head entry, so each purchase moves the queue forward by one.
     */
    // Pending prompts, run one at a time when the multiplier group is removed
    // Popups queued to open one after another, each when the current message prompt is removed
    private List<RunnableAction> runnableActions = new ArrayList<>();

    /**
     * Text for the prompt being queued in initMainMenuPrompts. Each recognised prompt type
     * overwrites it. A type with no case keeps whatever this held before, starting with this
     * initial value. Each queued runnable captures a copy, so later overwrites do not change
     * prompts already queued.
     */
    String msg = "n";

    /**
     * Notice bar built by displayShortMsg. It is non-null only while a bar is on screen, and
     * displayShortMsg shows nothing new during that time. The bar's final action removes it and
     * resets this field to null.
     */
    Group barGroup = null;

    /**
     * Gives popups and other code the shared dimming overlay, whose visibility and z-order they
     * change around their own display.
     */
    public Image getOverlayImage() {
        return overlayImage;
    }


    /**
     * Outer reference used by the anonymous overlay subclass, whose toFront re-adds the image to
     * this screen. Inside that subclass, plain this would be the image itself.
     */
    private MainMenu currentMainMenuInstance = this;



    /**
     * Builds the screen, then decides which prompts appear on entry. notifications are the
     * player's pending server notifications and promptList the prompt types this screen was opened
     * with, such as a kick or a bankruptcy. Both become entries in runnableActions, which run one
     * by one as each popup with a queue-popping remove() closes.
     */
    public MainMenu(PlayerNotifications<Player.NotificationType> notifications, List<CSSUtil.PromptType> promptList) {
        // Requests the seasonal PRIZE_POOL leaderboard early while the seasonal lobby event runs
        // or has rewards pending. leaderboardResponse can then fill the prize pool labels once the
        // cards exist.
        if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
            KLPoker.getInstance().getMessagingChannel().submit(
                    new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), PlayerScore.LeaderboardType.PRIZE_POOL.name(), AbstractPlayerScore.Type.SEASONAL,
                            PlayerScore.LeaderboardType.PRIZE_POOL, KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners(),
                            KLPoker.getInstance().getSeasonCounter().getLatestSeasons(EventDetails.EventType.EVENT_LOBBY_SEASON), false));
        }
        runnableActions.clear();

        // Must run before anything below. It creates overlayImage, the HUD and the panes, and the
        // queue start further down adds an action to overlayImage.
        initMainMenuScreen();

        // The seasonal pack wins over the celebration pack, so at most one of the two is queued.
        // The starter pack promo check after this chain is a separate if and can queue a further
        // entry after it.
        if (CSSUtil.showSeasonalPack()) {
            runnableActions.add(new RunnableAction() {
                @Override
                public void run() {
                    showSeasonalPackGroup();
                }
            });
        } else if(CSSUtil.showCelebPack()){
            runnableActions.add(new RunnableAction() {
                @Override
                public void run() {
                    displayCelebPromo(EventDetails.EventType.CELEBRATION_PACK);
                }
            });
        } if (KLPoker.getInstance().isShowPromo() && KLPoker.getInstance().getPlayer().isStarterPackAvailable(KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getConfigLobby(), KLPoker.getInstance().getCurrentServerTime())) {
            // Clears the show-promo flag as soon as the promo is queued. A later rebuild of the
            // menu does not queue the promo again unless something sets the flag once more.
            KLPoker.getInstance().setShowPromo(false);
            runnableActions.add(new RunnableAction() {
                @Override
                public void run() {
                    displayLobbyPromo();
                }
            });
        }
        // The order of these two calls fixes the queue order: pack promos first, then notification
        // prompts, then the prompts this screen was opened with.
        checkForPlayerNotification(notifications);
        initMainMenuPrompts(promptList);

        // Shows the KOL invitation immediately instead of queuing it. This requires all four
        // conditions: the player's highest lobby has group index 3 or more, KOL data exists, the
        // player has not yet taken part, and KOL is running.
        if(KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getLobbyGroupIndex() >= 3 &&
                KLPoker.getInstance().getPlayer().getPlayerKOLData() != null &&
                !KLPoker.getInstance().getPlayer().getPlayerKOLData().isPlayerParticipatedKOM() &&
                CSSUtil.isEventActive(EventDetails.EventType.KOL)){
            displayKOLPromptGroup();
        }

        // Gate on the lobby the player qualifies for by trophies, group index 3 or more. Inside
        // it, the event prompt is queued only on the first menu after login and only while both
        // the seasonal and day lobby events run.
        if(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedTrophyLobby(KLPoker.getInstance().getPlayer()).getLobbyGroupIndex() >= 3){
            if(CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON) && CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_DAY)) {
                // The just-login flag is still true here on the first menu after login, because it
                // is cleared only at the end of this constructor.
                if (KLPoker.getInstance().isThisPlayerJustLogin()) {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            // Pirate event prompt while it is active, otherwise the joker event prompt
                            displayEventPromptGroup(CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE) ? EventDetails.EventType.EVENT_LOBBY_PIRATE : EventDetails.EventType.EVENT_LOBBY_JOKER, false);
                        }
                    });
                }
            }

            // Sent on every construction that passes the trophy gate, whether or not the event
            // prompt was queued.
            KLPoker.getInstance().getMessagingChannel().submit(new RequestSeasonalResultsShown(KLPoker.getInstance().getPlayer().get_id(), EventDetails.EventType.EVENT_LOBBY_SEASON));
        }


        // Start the first queued prompt
        if (runnableActions.size() > 0) {
            // Runs the head of the queue on the overlay's first act() instead of inside the
            // constructor, so the screen is fully built and on stage before the first prompt
            // opens.
            overlayImage.addAction(
                    new RunnableAction() {
                        @Override
                        public void run() {
                            // Removes the head before running it. The popup it opens then sees
                            // only later entries, and when that popup closes its remove() pops the
                            // next one.
                            runnableActions.remove(0).run();
                        }
                    }
            );
        }

        // The just-login flag is cleared only here, after the bottom bar's red dots and the event
        // prompt check above have read it. All of them therefore see true on the first menu after
        // login.
        if (KLPoker.getInstance().isThisPlayerJustLogin()) {
            KLPoker.getInstance().setThisPlayerJustLogin(false);
            // Sends the device language only when the player has none stored on the server side.
            if (KLPoker.getInstance().getPlayer().getPlayerDefaultLanguage() == null) {
                KLPoker.getInstance().getMessagingChannel().submit(new RequestSetLanguage(KLPoker.getInstance().getPlayer().get_id(), CSSUtil.getLanguage()));
            }
        }

    }

    /**
     * Exposes the looping menu music so other code can stop it or change its volume.
     */
    public Music getMainMenuLoopingMusic() {
        return mainMenuLoopingMusic;
    }


	/**
	 * Loads the screen's assets and builds every persistent actor. Add order is draw order, and
	 * the toFront calls near the end lift the play controls above the overlay and the newbie
	 * container so guide users can still press play.
	 */
	private void initMainMenuScreen() {

        // Queues the first batch of textures. finishLoading below blocks until these and the
        // sounds are ready, so the getTexture calls later in this method can resolve them.
        KLPoker.getInstance().getAssets().loadTextures(
                "Common/Overlay.png",
                "Common/NoticeBar.png",
                "PromptGroup/Background/DarkBackground.png",
                "CSSMainMenu/Background.jpg",
                "CSSMainMenu/BackgroundXmas.jpg",
                "CSSMainMenu/TopBarBackground.png",
                "CSSLobbyGroup/HelpIcon.png",
                "CSSMainMenu/PlayNowButton.png",
                "CSSLobbyGroup/BackButton.png",
                "KOLGroup/PlayNowButton.png",
                "MultiplierGroup/SwitchCard1.png",
                "CSSMainMenu/Arrow.png",
                "Common/ProfileFrame.png",
                "CSSMainMenu/ExpBarContainerHeader.png",
                "CSSMainMenu/TopBarBackground.png",
                "CSSMainMenu/ExpBarContainer.png",
                "CSSMainMenu/ExpBarFill3.png",
                "CSSMainMenu/ExpBarFill2.jpg",
                "CSSMainMenu/EnergyIcon.png",
                "CSSMainMenu/ChipIcon.png",
                "CSSMainMenu/GemIcon.png",
                "Common/TrophyIcon.png",
                "Common/RedDot.png",
                "CSSMainMenu/FriendIcon.png",
                "CSSMainMenu/LuckyPackIcon.png",
                "CSSMainMenu/RulesIcon.png",
                "CSSMainMenu/SettingIcon.png",
                "InfoHelpGroup/Background.jpg",
                "InfoHelpGroup/RightArrow.png",
                "InfoHelpGroup/LeftArrow.png",
                "Common/HorizontalBox.png",
                "InfoHelpGroup/VerticalBox.png",
                "PromptGroup/CloseButton.png",
                "Common/DefaultPlayerAvatar.jpg",
                "CSSMyProfileGroup/TextField.png",
                "PromptGroup/RewardContainer.png",
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png",
                "CSSMainMenu/SpeedUp.png",
                "PromptGroup/Symbol/EnergyUnlimit.png",
                "Common/RedDot2.png",
                "CSSMainMenu/MainButton.png",
                "CSSMainMenu/SideBar.png",
                "CSSMainMenu/HistoryIcon.png",
                "PromptGroup/Symbol/Chip2.png",
                "CSSMainMenu/HallOfFameIcon.png",
                "Mail/MailIcon1.png",
                "CSSMainMenu/QuestIcon.png",
                "CSSMainMenu/GiftIcon.png",
                "BeginnerPackGroup/TimerBG.png",
                "BeginnerPackGroup/ChestIcon.png",
                "SeasonalLeaderboard/TreasureLight.png"
        );

        // Sounds for panel opening, chest opening and promotions, loaded in the same blocking pass
        // as the textures above.
        KLPoker.getInstance().getAssets().loadSounds(
                "OpenSound.mp3",
                "SeasonalLeaderboard/OpenChest.mp3",
                "Promotion.mp3"
        );

        // Blocking load on the calling thread, so the first frame waits for every asset queued so
        // far.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // This second batch is queued after the blocking call. It becomes available only after a
        // later finishLoading, such as the one in the KOL branch of createLobbySelectionGroup or
        // the one in setBuyInLobby.
        KLPoker.getInstance().getAssets().loadTextures(
                "Common/Shade.png",
                "Common/ProfileFrame.png",
                "PromptGroup/Background/DarkBackground.png",
                "PromptGroup/CurveCloseButton.png",
                "Common/DefaultPlayerAvatar.jpg",
                "Common/GreenButton.png",
                "Common/GreenButtonClicked.png"
        );
		CSSUtil.dismissEnergyNotification();
        // Tap-hand guide that cycles frames 1, 2, 3, 2, 1. It is shown only to guide users and
        // hidden when the play button is pressed. It is added last, so it draws above the play
        // controls.
        final AnimatedActor tapHand = new AnimatedActor(Arrays.asList("Common/Tap1.png", "Common/Tap2.png", "Common/Tap3.png", "Common/Tap2.png", "Common/Tap1.png"), 3f);
        tapHand.setVisible(false);
        tapHand.setTouchable(Touchable.disabled);

        // Only the CHRISTMAS and NORMAL themes have a background image here.
        switch (KLPoker.getInstance().getConfigGame().getConfigTheme()) {
            case CHRISTMAS:
                BG = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/BackgroundXmas.jpg"));
                break;
            case NORMAL:
                BG = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/Background.jpg"));
                break;
            default:
                break;
        }

        // Centred horizontally and pinned to the bottom edge, so a background wider than the world
        // spills evenly off both sides.
        BG.setPosition(worldWidth / 2, 0, Align.bottom);
		addActor(BG);


        // Christmas music for that theme, the default track for any other theme.
        switch (KLPoker.getInstance().getConfigGame().getConfigTheme()) {
            case CHRISTMAS:
                mainMenuLoopingMusic = KLPoker.getInstance().getAssets().getMusic("Music/Christmas.mp3");
                break;
            default:
                mainMenuLoopingMusic = KLPoker.getInstance().getAssets().getMusic("Music/BackgroundMusic.mp3");
                break;
        }
        // Looping is enabled before play, and the volume comes from the stored background-music
        // preference.
        mainMenuLoopingMusic.setLooping(true);
        mainMenuLoopingMusic.play();
        mainMenuLoopingMusic.setVolume(CSSUtil.myPref.getBGMVolume());

        // Sounds for open panel and close panel
        openTabSound = KLPoker.getInstance().getAssets().getSound("OpenSound.mp3");
        // The close and open cues share one Sound, so every open and close in this screen plays
        // the same clip.
        closeTabSound = openTabSound;

        // Shared dimming overlay. Its toFront first re-adds it to this screen, because
        // showOverlayForNewbie can move it into hideAllButPlayButtonGroup and libGDX's addActor
        // detaches an actor from its old parent. Without the re-add, toFront would only raise it
        // inside that container, below popups added to the screen.
        overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png")) {
            @Override
            public void toFront() {
                currentMainMenuInstance.addActor(overlayImage);
                super.toFront();
            }
        };
        // 85% opaque, so the menu stays faintly visible behind popups.
        overlayImage.setColor(1, 1, 1, 0.85f);
        overlayImage.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        overlayImage.setVisible(false);
        // Particle effect read from an internal file, with its images resolved from the internal
        // root. It is added right after the background, so all UI draws above it.
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("myParticle"), Gdx.files.internal(""));
        particleEffectActor = new ParticleEffectActor(effect);
        particleEffectActor.setPosition(0, 0);
        addActor(particleEffectActor);

        // Built before the play button exists. createLobbySelectionGroup also sets currentLobby
        // and lobbyPosition, which the scroll step below uses.
        lobbySelectionScrollPane = new ScrollPane(createLobbySelectionGroup());
        lobbySelectionScrollPane.setSize(worldWidth, worldHeight);
        lobbySelectionScrollPane.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        lobbySelectionScrollPane.setVisible(false);

        // layout() sizes the pane's content first, because the scroll position is clamped to the
        // pane's scroll range and that range is zero before layout.
        lobbySelectionScrollPane.layout();
        // Scrolls only when the current lobby's offset passes worldWidth - 100. With a 1920-wide
        // world, an offset of 1800 leaves the row at its start while 2000 scrolls it.
        if (lobbyPosition > (worldWidth - 100)) {
            lobbySelectionScrollPane.setScrollX(lobbyPosition);
        }

        addActor(lobbySelectionScrollPane);

        // Create a ScrollPane for your main group
        mainInfoScrollPane = new ScrollPane(createPreviewInfoGroup());
        mainInfoScrollPane.setSize(worldWidth, worldHeight);
        mainInfoScrollPane.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        mainInfoScrollPane.layout();
        // Opens the event card row 44% of the way across rather than at its left edge.
        mainInfoScrollPane.setScrollPercentX(0.44f);
        addActor(mainInfoScrollPane);

        // Fetches the hall of fame when the screen is built. kolHOFResponse hands it to
        // hallOfFameGroup only if that popup is open by then.
        RequestKOLHallOfFame request = new RequestKOLHallOfFame(KLPoker.getInstance().getPlayer().get_id());
        KLPoker.getInstance().getMessagingChannel().submit(request);

        topPlayerHUDGroup = createTopPlayerHUDGroup();
        // The HUD hangs from the top-left corner. The assets bar below is right-aligned 130 units
        // from the right edge and centred on the HUD's vertical middle.
        topPlayerHUDGroup.setPosition(0, worldHeight, Align.topLeft);
        addActor(topPlayerHUDGroup);

        //right top part with assets
        topPlayerAssetsGroup = createTopAssetsGroup();
        topPlayerAssetsGroup.setPosition(worldWidth - 130, topPlayerHUDGroup.getY(Align.center), Align.right);
        addActor(topPlayerAssetsGroup);

        // Help icon for the lobby row. It is hidden here and flipped visible by
        // toggleScrollPaneProperty together with the row.
        lobbyInfoImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/HelpIcon.png"));
        lobbyInfoImage.setPosition(worldWidth, 20, Align.bottomRight);
        CSSUtil.addTouchFeedback(lobbyInfoImage);
        lobbyInfoImage.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                displayHelpInfoPage();
            }
        });

        lobbyInfoImage.setVisible(false);
        addActor(lobbyInfoImage);

        // Fever banner only when fever details exist and a next fever time can be computed from
        // the server time and configured zone. Otherwise feverGroup stays null.
        if (KLPoker.getInstance().getFeverDetail() != null
                && KLPoker.getInstance().getFeverDetail().getNextEventTime(KLPoker.getInstance().getCurrentServerTime(),
                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) != null) {
            feverGroup = new FeverGroup(new FeverGroup.ButtonCallBack() {
                @Override
                public void displayHelp(String description) {
                    displayShortMsg(description);
                }
            }, true);
            addActor(feverGroup);
        }
        // Play now button pinned to the bottom-right. Pressing it switches from the event cards to
        // the lobby row.
        playNowButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/PlayNowButton.png"));
        playNowButton.setPosition(worldWidth, 0, Align.bottomRight);
        CSSUtil.addTouchFeedback(playNowButton, playNowButton.getWidth(), 0);
        playNowButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                tapHand.setVisible(false);
                // Hides the overlay, which may be the newbie dimming layer, before the toggle
                // recomputes it for the new pane.
                if (overlayImage.isVisible())
                    overlayImage.setVisible(false);
                // Onboarding analytic that fires only before the player's first game.
                if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0) {
                    CSSUtil.sendDataForAnalytic("OBX_04_02_PlayNow", null);
                }

                // Re-applies the scroll to the current lobby each time the row opens, since the
                // player may have scrolled elsewhere before going back.
                if (lobbyPosition > (worldWidth - 100)) {
                    lobbySelectionScrollPane.setScrollX(lobbyPosition);
                }

                // Fever sounds while fever is active. Otherwise the open sound plays only if the
                // asset manager reports it loaded under that path.
                if (feverGroup != null && feverGroup.isFeverActive()) {
                    KLPoker.getInstance().getAssets().getSound("ActivateFever.mp3").play(CSSUtil.myPref.getSFXVolume());
                    KLPoker.getInstance().getAssets().getSound("FeverTime.mp3").play(CSSUtil.myPref.getSFXVolume());
                } else if (KLPoker.getInstance().getAssets().getManager().isLoaded("Sounds/OpenSound.mp3")) {
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                }

                toggleScrollPaneProperty();
            }
        });
        addActor(playNowButton);

        // Shimmer masked to the button's outline: a triangle for the arrow head on the left plus a
        // rectangle for the rest. For a 400 by 120 button, the triangle spans x 0 to 70 and the
        // rectangle runs from x 70 for 330 units across the full height.
        playButtonShimmer = new Shimmer(
                KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"),
                playNowButton.getWidth(),
                playNowButton.getHeight(),
                new Shimmer.CustomShape() {
                    @Override
                    public void draw(ShapeRenderer renderer, float width, float height) {
                        float arrowHeadHeight = 70;

                        renderer.triangle(
                                0, 0,
                                arrowHeadHeight, playNowButton.getHeight(),
                                arrowHeadHeight, 0
                        );

                        renderer.rect(
                                arrowHeadHeight, 0,
                                playNowButton.getWidth() - arrowHeadHeight,
                                playNowButton.getHeight()
                        );
                    }
                },
                0.5f,
                2,
                0.5f
        );
        // Right edges and vertical centres are aligned, so the mask lines up with the button it
        // covers.
        playButtonShimmer.setPosition(playNowButton.getX(Align.right), playNowButton.getY(Align.center), Align.right);
        playButtonShimmer.setTouchable(Touchable.disabled);
        addActor(playButtonShimmer);

        /* INIT Beginner PACK */
        initializeBeginnerPack();

        /* INIT Level PACK */
        initializeLevelPack();

        /* Add Promotion + Beginner Popup*/
        if (promotionsHGroup.hasChildren()) {
            // Added only if any pack icon was created. It is packed to its children and placed 36
            // units below the HUD's bottom at the left edge.
            promotionsHGroup.pack();
            promotionsHGroup.setPosition(0, topPlayerHUDGroup.getY() - 36, Align.topLeft);
            addActor(promotionsHGroup);
        }

        //bottom part
        bottomBarGroup = createBottomBarGroup();
        bottomBarGroup.setPosition(0, 0);

        addActor(bottomBarGroup);


        /* INIT Back Button */
        backButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/BackButton.png"));
        // Back button that takes the play button's place, in the bottom-left, while the lobby row
        // shows. It starts hidden.
        backButton.setPosition(0, 0, Align.bottomLeft);
        backButton.setVisible(false);
        CSSUtil.addTouchFeedback(backButton, 0, 0);
        backButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Plays the close cue, then flips back to the event cards.
                closeTabSound.play(CSSUtil.myPref.getSFXVolume());
                toggleScrollPaneProperty();
            }

        });
        addActor(backButton);

        // Back text starts hidden and is flipped together with the back button. It takes no
        // touches, so presses reach the button beneath.
        backText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("backButton"), 90, -1, true);
        backText.setPosition(backButton.getX(Align.center), backButton.getY(Align.center), Align.center);
        backText.setVisible(false);
        backText.setOrigin(backButton.getWidth(), 0);
        backText.setTouchable(Touchable.disabled);

        addActor(backText);

        // Play text centred on the play button. It takes no touches, so presses reach the button.
        playNowText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("playNow"), 90, -1, true);
        playNowText.setPosition(playNowButton.getX(Align.center), playNowButton.getY(Align.center), Align.center);
        playNowText.setOrigin(playNowButton.getWidth(), 0.0f);
        playNowText.setTouchable(Touchable.disabled);
        addActor(playNowText);

        // The overlay goes above every control built so far and hideAllButPlayButtonGroup goes
        // above it. Popups added later draw above both.
        addActor(overlayImage);
        addActor(hideAllButPlayButtonGroup = new Group());

        // Fever banner sits just left of the play button's left edge, centred on it vertically.
        if (feverGroup != null)
            feverGroup.setPosition(playNowButton.getX() + 50, playNowButton.getY(Align.center), Align.right);

        // The gift box is built once and kept. It is shown and hidden through visibility, so
        // claimGiftResponse and leaderboardRewardResponse can call refreshList on it whether or
        // not it shows.
        giftBoxGroup = new GiftBoxGroup(new GiftBoxGroup.ButtonCallBack() {
            @Override
            public void needLoading(Boolean visible) {
                showLoading(visible, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        });
        giftBoxGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        giftBoxGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {

                // Consumes the back key only while the box shows. Otherwise it returns false so
                // the key can fall through.
                if (giftBoxGroup.isVisible()) {
                    giftBoxGroup.setVisible(false);
                    return true;
                } else
                    return false;
            }
        });

        giftBoxGroup.setVisible(false);
        addActor(giftBoxGroup);

        // Loading screen shown during buy-in. Its setVisible override runs checkKOL, then pauses
        // the menu music while the loading screen's own music plays and resumes it otherwise.
        loadingScreen = new LoadingGroup(worldWidth, worldHeight) {
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);
                checkKOL(visible);
                if (loadingScreen.getMusicPlayer().isPlaying()) {
                    mainMenuLoopingMusic.pause();
                } else {
                    mainMenuLoopingMusic.play();
                }
            }
        };
        loadingScreen.setPosition(0, 0);
        // Hidden until a buy-in starts. errorMessagePrompt hides it again after any error that
        // keeps the player here.
        loadingScreen.setVisible(false);
        addActor(loadingScreen);

        /* send sdk data */
        KLPoker.getInstance().getDelegate().sdkTopUpRetryRequest();

        //bring the top-most elements to front which are actually interacted with
        playNowButton.toFront();
        // These raises put the play button, its text and its shimmer above the overlay and the
        // newbie container. Guide users can then still see and press play under the dimming.
        playNowText.toFront();
        playButtonShimmer.toFront();
        // The tap hand points at the right end of the play text and shows only for guide users.
        tapHand.setPosition(playNowText.getX(Align.right) + 5, playNowText.getY(Align.center), Align.left);
        tapHand.setVisible(KLPoker.getInstance().isGuideUser());
        addActor(tapHand);

        // Runs last, so the newbie overlay decision sees the final visibility of the lobby row.
        showOverlayForNewbie();
	}

    private void initializeSeasonalPack()
    {


        if (CSSUtil.isEventActive(EventDetails.EventType.SEASONAL_PACK) &&
                KLPoker.getInstance().getPlayer().canPurchaseCurrentSeasonalPack(
                        KLPoker.getInstance().getConfigEvent(),
                        KLPoker.getInstance().getCurrencyExchangeConfig(),
                        KLPoker.getInstance().getCurrentServerTime(),
                        TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())))
        {
            /* create pack info. */
            seasonalPackIconGroup = new Group();

            Image timerBg = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/TimerBG.png"));

            seasonalPackIconGroup.addActor(timerBg);

            Image treasureImage = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/ChestIcon.png"));

            KLPoker.getInstance().getAssets().setActorMaxSize(treasureImage, timerBg.getWidth(), treasureImage.getHeight());

            seasonalPackIconGroup.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.bottom);
            seasonalPackIconGroup.addActorBefore(timerBg, treasureImage);


            Image lightImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));

            KLPoker.getInstance().getAssets().setActorMaxSize(lightImage, treasureImage.getWidth() * 1.5f, treasureImage.getHeight() * 1.5f);

            lightImage.setTouchable(Touchable.disabled);

            lightImage.setOrigin(lightImage.getWidth() / 2, lightImage.getHeight() / 2);

            lightImage.addAction(Actions.forever(Actions.rotateBy(360, 10)));

            lightImage.setPosition(treasureImage.getX(Align.center), treasureImage.getY(Align.center), Align.center);

            seasonalPackIconGroup.addActorBefore(treasureImage, lightImage);


            final CountdownLabelGroup countdownLabel = new CountdownLabelGroup(EventDetails.getEventCountdown(
                    KLPoker.getInstance().getCurrentServerTime(),
                    KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.SEASONAL_PACK)
                            .getNextEventTime(
                                    KLPoker.getInstance().getCurrentServerTime(),
                                    KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())),
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            seasonalPackIconGroup.remove();
                        }
                    });


            KLPoker.getInstance().getAssets().setActorMaxSize(countdownLabel, timerBg.getWidth() * 0.9f, timerBg.getHeight() * 0.9f);
            countdownLabel.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.center);

            seasonalPackIconGroup.addActor(countdownLabel);

            seasonalPackIconGroup.setSize(timerBg.getX(Align.right), treasureImage.getY(Align.top));

            seasonalPackIconGroup.setScale(1.2f);

            seasonalPackIconGroup.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    showSeasonalPackGroup();

                    countdownLabel.updateState();
                }
            });

            promotionsHGroup.addActor(seasonalPackIconGroup);

        }
    }

    /**
     * Adds the level pack icon to the promotions stack when the player may buy a level pack. The
     * icon stacks a rotating light, a chest, the timer background and a countdown label. It
     * removes itself when the countdown ends, and tapping it opens the level pack popup.
     */
    private void initializeLevelPack()
    {

        if (KLPoker.getInstance().getPlayer().isEligibleToPurchaseLevelPack(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(),
                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
        {

            /* create pack info. */
            levelUpPackIconGroup = new Group();

            Image timerBg = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/TimerBG.png"));

            levelUpPackIconGroup.addActor(timerBg);

            Image treasureImage = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/ChestIcon.png"));

            // Caps the chest's width at the timer background's width and uses its own height as
            // the height limit.
            KLPoker.getInstance().getAssets().setActorMaxSize(treasureImage, timerBg.getWidth(), treasureImage.getHeight());

            // The group is positioned from the timer background's centre while the group is still
            // unsized.
            levelUpPackIconGroup.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.bottom);
            // addActorBefore puts the chest below the timer background in draw order.
            levelUpPackIconGroup.addActorBefore(timerBg, treasureImage);


            Image lightImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));

            // The light is capped at 1.5 times the chest's size, so it shows as a halo around the
            // chest.
            KLPoker.getInstance().getAssets().setActorMaxSize(lightImage, treasureImage.getWidth() * 1.5f, treasureImage.getHeight() * 1.5f);

            lightImage.setTouchable(Touchable.disabled);

            // Centre origin, so the rotation below spins it in place.
            lightImage.setOrigin(lightImage.getWidth() / 2, lightImage.getHeight() / 2);

            // One full turn every 10 seconds, repeated forever.
            lightImage.addAction(Actions.forever(Actions.rotateBy(360, 10)));

            lightImage.setPosition(treasureImage.getX(Align.center), treasureImage.getY(Align.center), Align.center);

            // The light goes below the chest, so from back to front the order is light, chest,
            // timer background, countdown.
            levelUpPackIconGroup.addActorBefore(treasureImage, lightImage);


            // Counts down the player's level pack window, using the configured time zone. Its
            // runnable removes the icon from the stack when the time runs out.
            final CountdownLabelGroup countdownLabel = new CountdownLabelGroup(KLPoker.getInstance().getPlayer().getLevelPackCountdown(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(),
                    TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())), new Runnable()
            {
                @Override
                public void run()
                {
                    levelUpPackIconGroup.remove();
                }
            });


            // Fits the countdown inside 90% of the timer background and centres it on that
            // background.
            KLPoker.getInstance().getAssets().setActorMaxSize(countdownLabel, timerBg.getWidth() * 0.9f, timerBg.getHeight() * 0.9f);
            countdownLabel.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.center);

            levelUpPackIconGroup.addActor(countdownLabel);

            // The group's bounds reach the timer's right edge and the chest's top, so taps on any
            // part of the icon hit this group's listener.
            levelUpPackIconGroup.setSize(timerBg.getX(Align.right), treasureImage.getY(Align.top));

            // Drawn 20% larger than its laid-out size.
            levelUpPackIconGroup.setScale(1.2f);

            levelUpPackIconGroup.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // Opens the level pack popup without a close action. showLevelPackGroup
                    // ignores the tap if that popup is already open.
                    showLevelPackGroup();

                    // Refreshes the countdown's display state when the icon is tapped.
                    countdownLabel.updateState();
                }
            });

            promotionsHGroup.addActor(levelUpPackIconGroup);

        }
    }

    /**
     * Adds the beginner pack icon, laid out like the level pack icon, to the promotions stack.
     * topUpResponse removes it after a BEGINNER_PACK purchase.
     */
    private void initializeBeginnerPack()
    {


        // All three checks must pass: the pack is on offer, the beginner pack list is not empty,
        // and the player has finished at least one game. A player with zero games played gets no
        // icon on this build of the screen.
        if (KLPoker.getInstance().getPlayer().isBeginnerPackAvailable(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(),
                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) && KLPoker.getInstance().getBeginnerPackList().size() > 0
                && KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() >= 1)
        {
            /* create pack info. */
            beginnerPackIconGroup = new Group();

            Image timerBg = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/TimerBG.png"));

            beginnerPackIconGroup.addActor(timerBg);

            Image treasureImage = new Image(KLPoker.getInstance().getAssets().getTexture("BeginnerPackGroup/ChestIcon.png"));

            KLPoker.getInstance().getAssets().setActorMaxSize(treasureImage, timerBg.getWidth(), treasureImage.getHeight());

            beginnerPackIconGroup.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.bottom);
            beginnerPackIconGroup.addActorBefore(timerBg, treasureImage);


            Image lightImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));

            KLPoker.getInstance().getAssets().setActorMaxSize(lightImage, treasureImage.getWidth() * 1.5f, treasureImage.getHeight() * 1.5f);

            lightImage.setTouchable(Touchable.disabled);

            lightImage.setOrigin(lightImage.getWidth() / 2, lightImage.getHeight() / 2);

            lightImage.addAction(Actions.forever(Actions.rotateBy(360, 10)));

            lightImage.setPosition(treasureImage.getX(Align.center), treasureImage.getY(Align.center), Align.center);

            beginnerPackIconGroup.addActorBefore(treasureImage, lightImage);


            // The beginner pack countdown takes the time zone as an id string, while the level
            // pack's takes a TimeZone.
            final CountdownLabelGroup countdownLabel = new CountdownLabelGroup(KLPoker.getInstance().getPlayer().getBeginnerPackCountdown(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(),
                    KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()), new Runnable()
            {
                @Override
                public void run()
                {
                    // Removes the icon from the promotions stack once the beginner pack window
                    // ends.
                    beginnerPackIconGroup.remove();
                }
            });


            KLPoker.getInstance().getAssets().setActorMaxSize(countdownLabel, timerBg.getWidth() * 0.9f, timerBg.getHeight() * 0.9f);
            countdownLabel.setPosition(timerBg.getX(Align.center), timerBg.getY(Align.center), Align.center);

            beginnerPackIconGroup.addActor(countdownLabel);

            beginnerPackIconGroup.setSize(timerBg.getX(Align.right), treasureImage.getY(Align.top));

            beginnerPackIconGroup.setScale(1.2f);

            beginnerPackIconGroup.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {

                    // Opens the beginner pack popup, which ignores the tap if one is already open.
                    showBeginnerPackGroup();

                    countdownLabel.updateState();

                }
            });

            promotionsHGroup.addActor(beginnerPackIconGroup);

        }
    }

    /**
     * Opens the seasonal pack popup while the event runs, while the player can still buy the
     * current pack, and while no such popup is open.
     */
    private void showSeasonalPackGroup()
    {

        if (CSSUtil.isEventActive(EventDetails.EventType.SEASONAL_PACK) &&
                KLPoker.getInstance().getPlayer().canPurchaseCurrentSeasonalPack(
                        KLPoker.getInstance().getConfigEvent(),
                        KLPoker.getInstance().getCurrencyExchangeConfig(),
                        KLPoker.getInstance().getCurrentServerTime(),
                        TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
                && seasonalPackGroup == null)
        {

            seasonalPackGroup = new SeasonalPackGroup(new SeasonalPackGroup.SeasonalPackCallback()
            {
                @Override
                public void purchaseItem(String type)
                {
                    // Eligibility is checked again at tap time, because the popup can stay open
                    // past the pack window.
                    if (KLPoker.getInstance().getPlayer().canPurchaseCurrentSeasonalPack(
                            KLPoker.getInstance().getConfigEvent(),
                            KLPoker.getInstance().getCurrencyExchangeConfig(),
                            KLPoker.getInstance().getCurrentServerTime(),
                            TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())))
                    {
                        // Shows loading and starts the store purchase through the platform
                        // delegate. The result comes back through topUpReturn and then
                        // topUpResponse, which closes this popup on SEASONAL_PACK.
                        MainMenu.this.showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                        KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), type);
                    }
                }

                @Override
                public void closeButton()
                {
                    closeSeasonalPackGroup();
                }


            });


            // The back key closes the popup and reports the key handled.
            seasonalPackGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
            {
                @Override
                public boolean backKeyClicked()
                {
                    closeSeasonalPackGroup();

                    return true;
                }
            });

            addActor(seasonalPackGroup);

        }
    }

    /**
     * Level pack popup with no action chained to its closing.
     */
    private void showLevelPackGroup()
    {
        showLevelPackGroup(null);
    }

    /**
     * Opens the level pack popup unless one is already open, in which case onCloseRunnable is
     * dropped. If given, the runnable runs inside remove() just before the popup detaches.
     * displayLevelRewardPrompt uses it to show the rate prompt after the pack closes.
     */
    private void showLevelPackGroup(final Runnable onCloseRunnable)
    {

        if (levelPackGroup == null)
        {

            levelPackGroup = new LevelPackGroup(new LevelPackGroup.LevelPackCallback()
            {
                @Override
                public void purchaseItem(String type)
                {
                    // Eligibility is checked again at tap time before loading shows and the store
                    // purchase starts.
                    if (KLPoker.getInstance().getPlayer().isEligibleToPurchaseLevelPack(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
                    {
                        MainMenu.this.showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                        KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), type);
                    }
                }

                @Override
                public void closeButton()
                {
                    closeLevelPackGroup();
                }
            })
            {
                @Override
                public boolean remove()
                {
                    // Runs the chained action first, so it sees the pack popup still attached,
                    // then detaches.
                    if (onCloseRunnable != null)
                    {
                        onCloseRunnable.run();
                    }

                    return super.remove();
                }
            };

            levelPackGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
            {
                @Override
                public boolean backKeyClicked()
                {
                    closeLevelPackGroup();

                    return true;
                }
            });

            addActor(levelPackGroup);

        }
    }

    /**
     * Opens the beginner pack popup unless one is open. Purchases go through the delegate like the
     * other packs and end in topUpResponse's BEGINNER_PACK case.
     */
    private void showBeginnerPackGroup()
    {
        if (beginnerPackGroup == null)
        {

            beginnerPackGroup = new BeginnerPackGroup(new BeginnerPackGroup.BeginnerPackCallback()
            {
                @Override
                public void purchaseItem(String type)
                {
                    if (KLPoker.getInstance().getPlayer().isBeginnerPackAvailable(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
                    {
                        MainMenu.this.showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                        KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), type);
                    }
                }

                @Override
                public void closeButton()
                {
                    closeBeginnerPackGroup();
                }
            });


            beginnerPackGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
            {
                @Override
                public boolean backKeyClicked()
                {
                    closeBeginnerPackGroup();

                    return true;
                }
            });

            addActor(beginnerPackGroup);
        }
    }

    /**
     * Detaches the popup and nulls the field together, so showBeginnerPackGroup can build a fresh
     * one next time.
     */
    private void closeBeginnerPackGroup()
    {
        if (beginnerPackGroup != null)
        {
            beginnerPackGroup.remove();
            beginnerPackGroup = null;
        }
    }


    /**
     * Same detach-and-null rule as the beginner pack, so the level pack can be shown again later.
     */
    private void closeLevelPackGroup()
    {
        if (levelPackGroup != null)
        {
            levelPackGroup.remove();
            levelPackGroup = null;
        }
    }


    /**
     * Same detach-and-null rule, which also lets showSeasonalPackGroup's null check pass again.
     */
    private void closeSeasonalPackGroup()
    {
        if (seasonalPackGroup != null)
        {
            seasonalPackGroup.remove();
            seasonalPackGroup = null;
        }
    }

    /**
     * Flips the screen between the event cards and the lobby row. Every control is inverted from
     * its current state, so the pairs must start opposite. The cards, play button, play text and
     * fever banner start visible, and the lobby row, back button, back text and help icon start
     * hidden.
     */
    private void toggleScrollPaneProperty()
    {
        mainInfoScrollPane.setVisible(!mainInfoScrollPane.isVisible());
        lobbySelectionScrollPane.setVisible(!lobbySelectionScrollPane.isVisible());
        playNowButton.setVisible(!playNowButton.isVisible());
        // The shimmer runs only while the play button shows.
        if (playNowButton.isVisible())
        {
            playButtonShimmer.shimmerAction();
        }
        else
        {
            playButtonShimmer.stopShimmerAction();
        }
        if (feverGroup != null)
        {
            feverGroup.setVisible(!feverGroup.isVisible());
        }
        playNowText.setVisible(!playNowText.isVisible());
        backButton.setVisible(!backButton.isVisible());
        backText.setVisible(!backText.isVisible());

        // The main button copies the play button's state rather than flipping its own. Its
        // setVisible override also shows or hides the whole bottom bar.
        mainButton.setVisible(playNowButton.isVisible());

        lobbyInfoImage.setVisible(!lobbyInfoImage.isVisible());
        // Recomputes the newbie overlay for the new pane state.
        showOverlayForNewbie();

    }

    /**
     * For guide users, puts the overlay inside hideAllButPlayButtonGroup, below the play controls
     * raised in initMainMenuScreen, and shows it only while the lobby row is hidden. Other users
     * keep the overlay where it is.
     */
    private void showOverlayForNewbie()
    {

        if (KLPoker.getInstance().isGuideUser())
        {
            // addActor moves the overlay out of whatever parent it had.
            hideAllButPlayButtonGroup.addActor(overlayImage);

            overlayImage.setVisible(!lobbySelectionScrollPane.isVisible());
        }

    }

	/**
	 * Builds the horizontal row of event cards shown in mainInfoScrollPane: a tournament card for
	 * either the in-between event or KOL, the lobby day event card and the seasonal leaderboard
	 * card. Each card reports presses through a callback whose unused methods are left empty.
	 */
	private Group createPreviewInfoGroup() {
		HorizontalGroup scrollPaneGroup = new HorizontalGroup();
		scrollPaneGroup.center();
		scrollPaneGroup.space(10f);

		// The in-between event takes the first card slot whenever it is active. Otherwise the slot
		// shows KOL.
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
							// Opens the given link in the platform web view.
							KLPoker.getInstance().getDelegate().sdkWebviewCall(url);
						}

						@Override
						public void playButton() {
							// Shows the loading screen at once, in front of everything, then sends
							// the in-between buy-in 2 seconds later. buyInResponse switches to the
							// in-between screen for such tables.
							loadingScreen.setVisible(true);
							loadingScreen.toFront();
							Timer.schedule(new Timer.Task() {
								@Override
								public void run() {
									// The event state is checked again when the timer fires, so no
									// request goes out if the event ended during the wait.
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
							// The KOL card can open the KOL invitation prompt directly.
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
							// Rebuilds the lobby row now, then asks for fresh KOL leaderboards 1.2
							// seconds later through an action on the card row.
							MainMenu.this.refreshLobbyButton();
							scrollPaneGroup.addAction(Actions.delay(1.2f, new RunnableAction() {
								@Override
								public void run() {
									refreshLeaderboardData();
								}
							}));
						}

						@Override
						public void displayTokenCalculation() {
							// Token calculation help, shared with the lobby day card.
							displayTokenCalGroup();
						}

						@Override
						public void displayRules() {
							// KOL rules with the buy-in button shown.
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

		// Card for the lobby day event. Its callbacks open the event prompt, the event detail
		// popup, rules pages and token help.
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
						// Opens the event prompt for the given event type and asks it to show
						// immediately.
						displayEventPromptGroup(eventType, true);
					}

					@Override
					public void displayJokerLobby(EventDetails.EventType eventType) {
						// Opens the event detail popup for the given event type.
						displayEventDetailGroup(eventType);
					}

					@Override
					public void displayPirateRules() {
						// Opens the pirate rules page in the current language, choosing the
						// staging or live host by isStaging().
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
						// Joker rules page in the current language.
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

		// Seasonal leaderboard card. Info opens the rules page and more opens the rewards panel.
		seasonalLeaderboardInfoGroup = new SeasonalLeaderboardInfoGroup(new SeasonalLeaderboardInfoGroup.SeasonalLeaderboardInfoCallback() {
			@Override
			public void infoButton() {
				KLPoker.getInstance().playSound("OpenSound.mp3");
				// showURL switches the link's host for staging builds before opening it.
				showURL("http://site.beta.example/poker/seasonalleaderboard.php?language=" + CSSUtil.getLanguage());
			}

			@Override
			public void moreButton() {
				// The rewards panel needs the leaderboard reward config. Without it, the more
				// button does nothing.
				if(KLPoker.getInstance().getConfigLeaderboardReward() != null) {
					KLPoker.getInstance().playSound("OpenSound.mp3");
					seasonalLeaderboardRewardsGroup = new SeasonalLeaderboardRewardsGroup(new SeasonalLeaderboardRewardsGroup.SeasonalLeaderboardRewardsCallback() {
						@Override
						public void showLeaderboard() {
							// From the rewards panel the player can open the full seasonal
							// leaderboard.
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
							// Next claimable grade and its rewards, or null when nothing is left
							// to claim. A tap on exactly that grade claims it. A tap on a later
							// grade that has rewards and lies above the claimed grade only
							// previews them. With claimed grade 2 and next entry key 3, tapping 3
							// claims, tapping 5 previews if grade 5 has rewards, and tapping 1
							// does nothing.
							Map.Entry<Integer, List<Reward>> nextGradeRewards = KLPoker.getInstance().getConfigLeaderboardReward().getNextSeasonLeaderboardGradeRewards(KLPoker.getInstance().getPlayer());
							// Negative grades are ignored.
							if(grade >= 0) {
								if (nextGradeRewards != null && nextGradeRewards.getKey() == grade) {
									KLPoker.getInstance().playSound("SeasonalLeaderboard/OpenChest.mp3");
									RequestClaimSeasonLeaderboardGradeReward claimReward = new RequestClaimSeasonLeaderboardGradeReward(KLPoker.getInstance().getPlayer().get_id());
									KLPoker.getInstance().getMessagingChannel().submit(claimReward);
									// Loading stays up until
									// playerClaimSeasonLeaderboardGradeReward or its error handler
									// hides it.
									showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
								} else if (KLPoker.getInstance().gradeHasRewards(grade) && KLPoker.getInstance().getPlayer().getPlayerSeasonLeaderboardData().getClaimedGradeReward() < grade) {
									showSeasonalRewardsGroup(grade);
								}
							}
						}

						@Override
						public void clickCrown() {
							// Claims the crown reward only when no grade reward is left and the
							// crown reward is available. Otherwise it previews the next crown
							// grade.
							if(KLPoker.getInstance().getConfigLeaderboardReward().getNextSeasonLeaderboardGradeRewards(KLPoker.getInstance().getPlayer()) == null &&
									KLPoker.getInstance().getConfigLeaderboardReward().isSeasonLeaderboardCrownRewardAvailable(KLPoker.getInstance().getPlayer())) {
								KLPoker.getInstance().playSound("SeasonalLeaderboard/OpenChest.mp3");
								RequestClaimSeasonLeaderboardGradeReward claimReward = new RequestClaimSeasonLeaderboardGradeReward(KLPoker.getInstance().getPlayer().get_id());
								KLPoker.getInstance().getMessagingChannel().submit(claimReward);
								showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
							} else {
								// Crown grades continue past the last configured grade. With a
								// last grade value of 10 and 2 crowns held, this previews grade
								// 12.
								int grade = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGrades().lastEntry().getValue().intValue() + KLPoker.getInstance().getPlayerCrowns();
								showSeasonalRewardsGroup(grade);
							}
						}
					});
					// The back key closes the rewards panel and reports the key handled.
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

		// Add order is left-to-right order in the row.
		scrollPaneGroup.addActor(tournamentInfoGroup);
		scrollPaneGroup.addActor(lobbyEventInfoGroup);
		scrollPaneGroup.addActor(seasonalLeaderboardInfoGroup);
		// Sized to its preferred size, so the scroll pane knows the full row width it can scroll
		// across.
		scrollPaneGroup.setSize(scrollPaneGroup.getPrefWidth(),scrollPaneGroup.getPrefHeight());
		return scrollPaneGroup;
	}

	/**
	 * Previews the rewards of one grade. The request is ignored while a preview is already open,
	 * and the preview closes on tap or back key.
	 */
	private void showSeasonalRewardsGroup(int grade) {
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

    /**
     * Builds the lobby row: one button per normal lobby in ascending group index, with a KOL panel
     * in place of index 2 while KOL runs for a qualified player. It also sets currentLobby and
     * recomputes lobbyPosition, the scroll offset of the current lobby's button.
     */
    private Group createLobbySelectionGroup() {
        // Reset because refreshLobbyButton calls this method again and the offset is summed from
        // zero below.
        lobbyPosition = 0;
        HorizontalGroup lobbySelectionGroup = new HorizontalGroup();
        lobbySelectionGroup.center();
        lobbySelectionGroup.space(10f);
        // Keyed by lobby group index, so iteration is ascending. Two lobbies with the same index
        // keep only the later one.
        TreeMap<Integer, Lobby> lobbyTreeMap = new TreeMap<>();
        // Buttons keyed by lobby group name, for the ribbon, shimmer and offset lookups after the
        // loop.
        Map<String, LobbyButtonGroup> lobbyButtonGroupMap = new HashMap<>();

        for (String lobbyName : KLPoker.getInstance().getConfigLobby().getLobbyList(KLPoker.getInstance().getPlayer(), Lobby.LobbyType.NORMAL)) {
            lobbyTreeMap.put(KLPoker.getInstance().getConfigLobby().getLobby(lobbyName).getLobbyGroupIndex()
                    , KLPoker.getInstance().getConfigLobby().getLobby(lobbyName));
        }
        currentLobby = KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer());
        for (Map.Entry<Integer, Lobby> lobbyGroupEntry : lobbyTreeMap.entrySet()) {
            // KOL replaces the index 2 lobby and the break ends the loop, so lobbies with higher
            // indices are not added. With indices 1 to 4, the row shows the index 1 button and
            // then the KOL panel.
            if (CSSUtil.isEventActive(EventDetails.EventType.KOL) && KLPoker.getInstance().isPlayerQualifiedForKOL() && lobbyGroupEntry.getKey() == 2) {
                // The play button does not exist yet on the first build from initMainMenuScreen,
                // so the KOL restyle of the play button and text applies only on rebuilds.
                if (playNowButton != null) {
                    playNowButton.setDrawable(KLPoker.getInstance().getAssets().getDrawable("KOLGroup/PlayNowButton.png"));
                    playNowText.setColor(-16711423);
                }

                // KOL textures are loaded and blocked on here, because the panel below reads them
                // immediately.
                KLPoker.getInstance().getAssets().loadTextures("KOLGroup/KOLBG.png", "KOLGroup/containerKOL.png"
                        , "KOLGroup/GoldButton.png", "MultiplierGroup/Shine.png"
                        , "KOLGroup/TokenIcon2.png", "KOLGroup/GoldBackground.png"
                        , "KOLGroup/GreyBackground.png", "KOLGroup/GoldBox.png");
                KLPoker.getInstance().getAssets().getManager().finishLoading();
                // Title images are per language, under the current language's folder, and also
                // load before use.
                KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/KOLTitle.png",
                        "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Tournament.png");
                KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

                Group KOLContainer = new Group();
                Image KOLBG = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/KOLBG.png"));
                KOLContainer.addActor(KOLBG);
                KOLContainer.setSize(KOLBG.getWidth(), KOLBG.getHeight());

                Image KOLTitle = new Image((Texture) CSSUtil.getLanguageTexture("KOLTitle", ".png", false));
                KOLTitle.setPosition(KOLBG.getX(Align.right), KOLBG.getY(Align.top) + 60, Align.topRight);
                KOLContainer.addActor(KOLTitle);

                Image KOLTournament = new Image((Texture) CSSUtil.getLanguageTexture("Tournament", ".png", false));
                KOLTournament.setPosition(KOLTitle.getX(Align.center), KOLTitle.getY(Align.center) - 20, Align.top);
                KOLContainer.addActor(KOLTournament);

                PlayerKOLData playerKOLData = KLPoker.getInstance().getPlayer().getPlayerKOLData();

                CustomText baseBet = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("baseBet"), 50, Color.WHITE.toIntBits(), true);
                baseBet.setPosition(KOLTitle.getX(Align.center), KOLTitle.getY() + 70, Align.top);
                KOLContainer.addActor(baseBet);
                HorizontalGroup baseBetNumberGroup = new HorizontalGroup().space(10);
                baseBetNumberGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/TokenIcon2.png")));
                // The base bet shown is that of the lobby with id KOL1.
                baseBetNumberGroup.addActor(new Label("" + KLPoker.getInstance().getConfigLobby().getLobby("KOL1").getLobbyBaseBet()
                        , KLPoker.getInstance().getAssets().getLabelStyle(120, Color.WHITE.toIntBits(), 0, 0)));
                baseBetNumberGroup.setSize(baseBetNumberGroup.getPrefWidth(),baseBetNumberGroup.getPrefHeight());
                baseBetNumberGroup.setPosition(baseBet.getX(Align.center), baseBet.getY() + 10, Align.top);
                KOLContainer.addActor(baseBetNumberGroup);

                Image goldRewardsBox = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldBox.png"));
                goldRewardsBox.setPosition(KOLBG.getX() + 80, KOLBG.getY() + 30);
                // Tapping the rewards box shows a short notice.
                goldRewardsBox.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        displayShortMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("pop1"));
                    }
                });
                KOLContainer.addActor(goldRewardsBox);

                CustomText rank = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rank"), 40, Color.WHITE.toIntBits(), true);
                rank.setTouchable(Touchable.disabled);
                rank.setPosition(goldRewardsBox.getX() + 60, goldRewardsBox.getY(Align.top) - 60, Align.left);
                KOLContainer.addActor(rank);
                CustomText point = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("point"), 30, Color.WHITE.toIntBits(), true);
                point.setTouchable(Touchable.disabled);
                point.setPosition(rank.getX(), goldRewardsBox.getY(Align.center) - 15, Align.topLeft);
                KOLContainer.addActor(point);

                // N/A when there is no current leaderboard or it reports rank -1. Otherwise a hash
                // and the rank, such as #12.
                String rankString = KLPoker.getInstance().getCurrentKOLLeaderBoard() == null ||
                        KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking() == -1 ?
                        "N/A" : "#" + KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking();
                // Kept in a field so leaderboardResponse can update the rank in place.
                rankNumberLabel = new Label(rankString, KLPoker.getInstance().getAssets().getLabelStyle(40, Color.WHITE.toIntBits(), 0, 0));
                rankNumberLabel.setPosition(goldRewardsBox.getX() + goldRewardsBox.getWidth() * 0.65f, rank.getY(Align.center), Align.center);
                rankNumberLabel.setTouchable(Touchable.disabled);
                KOLContainer.addActor(rankNumberLabel);
                // Score with English grouping commas, so 1234567 shows as 1,234,567. Kept in a
                // field for the same in-place updates.
                currentScoreAmount = new Label(String.format(Locale.ENGLISH, "%,d", playerKOLData.getPlayerKOMScore()),
                        KLPoker.getInstance().getAssets().getLabelStyle(40, Color.WHITE.toIntBits(), 0, 0));
                currentScoreAmount.setPosition(rankNumberLabel.getX(Align.center), point.getY(Align.center), Align.center);
                currentScoreAmount.setTouchable(Touchable.disabled);
                currentScoreAmount.setAlignment(Align.center);
                KOLContainer.addActor(currentScoreAmount);

                Image playKOLButton = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldButton.png"));
                playKOLButton.setPosition(KOLTitle.getX(Align.center), KOLBG.getY() + 60, Align.bottom);
                playKOLButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Below 500 KOM chips the player gets the KOL revive popup instead of the
                        // buy-in. At 500 or more, the KOL1 multiplier opens. The KOL activation
                        // sound plays in both cases.
                        if (playerKOLData.getPlayerKOMChips() < 500) {
                            displayKOLBankruptGroup();
                        } else {
                            displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getLobby("KOL1"));
                        }
                        KLPoker.getInstance().getAssets().getSound("ActivateKOL.mp3").play(CSSUtil.myPref.getSFXVolume());
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Half transparency while pressed, restored on release.
                        playKOLButton.getColor().a = 0.5f;
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        playKOLButton.getColor().a = 1f;
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
                KOLContainer.addActor(playKOLButton);

                // Shimmer inset 25 by 30 units from the button's size and centred on it.
                Shimmer shimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png")
                        , playKOLButton.getWidth() - 25, playKOLButton.getHeight() - 30, Shimmer.Shape.RECTANGLE,
                        0.5f, 1, 0.35f);
                shimmer.setPosition(playKOLButton.getX(Align.center), playKOLButton.getY(Align.center), Align.center);
                shimmer.setTouchable(Touchable.disabled);
                KOLContainer.addActor(shimmer);

                CustomText play = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("play"), 80, Color.BLACK.toIntBits(), true);
                play.setPosition(playKOLButton.getX(Align.center), playKOLButton.getY(Align.center), Align.center);
                play.setTouchable(Touchable.disabled);
                KOLContainer.addActor(play);

                CustomText currentToken = new CustomText(String.format(Locale.ENGLISH, KLPoker.getInstance().getLanguageAssets().getBundleText("currentToken") + " %,d", playerKOLData.getPlayerKOMChips()), 30, Color.WHITE.toIntBits(), true);
                currentToken.setPosition(playKOLButton.getX(Align.center), playKOLButton.getY(), Align.top);
                KOLContainer.addActor(currentToken);

                lobbySelectionGroup.addActor(KOLContainer);
                // Nothing is added after the KOL panel.
                break;
            } else {
                // Regular lobby button. Its callbacks route to the buy-in popup or to error
                // prompts for missing chips or trophies.
                LobbyButtonGroup lobbyButtonGroup = new LobbyButtonGroup(lobbyGroupEntry.getValue(), new LobbyButtonGroup.LobbyButtonCallBack() {
                    @Override
                    public void displayMultiplier(Lobby lobby) {
                        // Lobbies whose feature list contains Close show a coming-soon warning
                        // instead of the buy-in.
                        if (lobby.getLobbyFeature().contains("Close")) {
                            displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"));
                        } else {
                            displayMultiplierGroup(lobby);
                        }
                    }

                    @Override
                    public void displayTopUpChip() {
                        // Reuses the not-enough-chip error path to show the chip prompt.
                        errorMessagePrompt(GameStatus.ERR_NOT_ENOUGH_CHIP, null);
                    }

                    @Override
                    public void displayCurrentLobby() {
                        // Reuses the not-enough-trophy error path to show the lobby-not-qualified
                        // prompt.
                        errorMessagePrompt(GameStatus.ERR_NOT_ENOUGH_TROPHY, null);
                    }

                    @Override
                    public void shortMsg(String s) {
                        displayShortMsg(s);
                    }
                });
                lobbySelectionGroup.addActor(lobbyButtonGroup);
                lobbyButtonGroupMap.put(lobbyGroupEntry.getValue().getLobbyGroup().toString(), lobbyButtonGroup);
                // Shows a tap hint on the index 1 lobby while the player's highest lobby id is
                // newbie1, compared ignoring case.
                if (KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID().equalsIgnoreCase("newbie1") &&
                        lobbyGroupEntry.getKey() == 1) {
                    lobbyButtonGroup.showTapIcon();
                }
            }
        }

        // The ribbon marks the group of the highest lobby the player qualifies for by trophies.
        // The lookup finds nothing when that group has no button, for example after the KOL break.
        String highestTrophyLobbyGroup = KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedTrophyLobby(KLPoker.getInstance().getPlayer()).getLobbyGroup().toString();
        if (lobbyButtonGroupMap.get(highestTrophyLobbyGroup) != null) {
            lobbyButtonGroupMap.get(highestTrophyLobbyGroup).setLobbyTrophyRibbon(true);
        }
        // The shimmer marks the highest qualified lobby's button, when it has one.
        if (lobbyButtonGroupMap.get(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyGroup().toString()) != null) {
            lobbyButtonGroupMap.get(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyGroup().toString()).setShimmer();
        }
        // The offset sums the width plus 50 of every row child before the current lobby's button.
        // With two 400-wide buttons before it, lobbyPosition becomes 900. The sum is skipped when
        // the lobby's winner victory point is 0 or the lobby has no button.
        if (currentLobby.getLobbyWinnerVictoryPoint() != 0 && lobbyButtonGroupMap.get(currentLobby.getLobbyGroup().toString()) != null) {
            for (Actor a : lobbySelectionGroup.getChildren()) {
                if (a == lobbyButtonGroupMap.get(currentLobby.getLobbyGroup().toString())) {
                    break;
                } else {
                    lobbyPosition += (a.getWidth() + 50f);
                }
            }
        }
        return lobbySelectionGroup;
    }

    /**
     * Rebuilds the HUD and the assets bar after a profile change, then raises the overlay so it
     * stays above the new groups.
     */
    private void updateProfileFrame() {
        if (topPlayerHUDGroup != null) {
            topPlayerHUDGroup.remove();
            topPlayerHUDGroup = null;
        }

        if (topPlayerAssetsGroup != null) {
            topPlayerAssetsGroup.remove();
            topPlayerAssetsGroup = null;
        }

        topPlayerHUDGroup = createTopPlayerHUDGroup();
        topPlayerHUDGroup.setPosition(0, worldHeight, Align.topLeft);
        addActor(topPlayerHUDGroup);
        topPlayerAssetsGroup = createTopAssetsGroup();
        topPlayerAssetsGroup.setPosition(worldWidth - 130, topPlayerHUDGroup.getY(Align.center), Align.right);
        addActor(topPlayerAssetsGroup);
        overlayImage.toFront();
    }

    /**
     * Builds the player HUD: profile frame, header strip, level, name with country, and an
     * experience bar with its progress text. Tapping the frame opens the rename prompt while a
     * rename is allowed, and the profile popup otherwise.
     */
    private Group createTopPlayerHUDGroup() {
        final Group group = new Group();

        Group profileFrame = CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 186, 186);
        profileFrame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (KLPoker.getInstance().getPlayer().isPlayerAllowRename()) {
                    createRenamePromptGroup();
                } else {
                    displayPlayerProfileGroup();
                }
            }
        });
        profileFrame.setPosition(20, -10);
        group.addActor(profileFrame);

        Image headerDecor = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/TopBarBackground.png"));
        // The header strip starts 20 units left of the frame and is centred 10 units above the
        // frame's middle.
        headerDecor.setPosition(profileFrame.getX() - 20, profileFrame.getY(Align.center) + 10, Align.left);
        group.addActor(headerDecor);

        // The frame is raised above the strip that was added after it.
        profileFrame.toFront();

        // A red dot flags an unused rename.
        if(KLPoker.getInstance().getPlayer().isPlayerAllowRename()) {
            renameRedDot = new RedDotNotification();
            renameRedDot.setPosition(profileFrame.getX() + 10, profileFrame. getY(2), Align.topLeft);
            group.addActor(renameRedDot);
        }

        CustomText level = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("level") + " " + KLPoker.getInstance().getPlayer().getPlayerLevel(), 30, Color.WHITE.toIntBits(), true);
        level.setPosition(profileFrame.getX(Align.right) + 30, profileFrame.getY(Align.center) - 20, Align.left);
        group.addActor(level);

        // The name sits on top of the level text, left-aligned with it.
        playerName = CSSUtil.getNameWithCountry(KLPoker.getInstance().getPlayer(), true, 0.65f, 50);
        playerName.setPosition(level.getX(),level.getY(Align.top),Align.bottomLeft);
        group.addActor(playerName);

        Image expBarContainerHeader = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ExpBarContainerHeader.png"));
        expBarContainerHeader.setPosition(level.getX(), level.getY() - 10, Align.topLeft);
        group.addActor(expBarContainerHeader);

        ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png")
                , KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill3.png"));
        // knobBefore takes the knob of a second style built with ExpBarFill2. The filled part
        // therefore uses that image, while the knob itself uses ExpBarFill3.
        style.knobBefore = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png")
                , KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill2.jpg")).knob;
        // The bar runs from 0 to 100 in steps of 0.1 and shows the experience percentage.
        final ProgressBar expBar = new ProgressBar(0, 100, 0.1f, false, style);
        expBar.setWidth(300f);
        expBar.setValue(CSSUtil.getPlayerExpPercentage());
        expBar.setPosition(expBarContainerHeader.getX(Align.right), expBarContainerHeader.getY(Align.center), Align.left);
        group.addActor(expBar);


        // Exactly 100 shows Max instead of the experience string.
        String progressString = expBar.getValue() == 100f ? "Max" : CSSUtil.getPlayerExpString();

        CustomText progress = new CustomText(progressString, 25, Color.WHITE.toIntBits(), true);
        progress.setPosition(expBar.getX(Align.right), expBar.getY(Align.top) + 5, Align.bottomRight);
        group.addActor(progress);
        // The HUD group is as tall as the profile frame and as wide as the header strip.
        group.setHeight(profileFrame.getHeight());
        group.setWidth(headerDecor.getWidth());

        return group;
    }

    /**
     * Builds the right-hand assets bar: energy icon and counter with its countdown, chips, gems,
     * trophy rank and victory points. Chip and gem taps open the top-up popup, and the energy tap
     * opens the energy pack.
     */
    private HorizontalGroup createTopAssetsGroup() {
        HorizontalGroup topAssets = new HorizontalGroup();
        topAssets.space(25);

         /* Energy */
        Group energyGroup = new Group();
        Image energyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/EnergyIcon.png"));
        energyIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayEnergyPackGroup();
            }
        });
        energyGroup.setSize(energyIcon.getWidth(), energyIcon.getHeight());
        energyGroup.addActor(energyIcon);

        // Speed-up badge over the energy icon's bottom-right corner, shown while boosted regen is
        // active.
        energyBoostIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/SpeedUp.png"));
        energyBoostIcon.setVisible(false);
        energyBoostIcon.setPosition(energyIcon.getX(Align.right), energyIcon.getY(), Align.bottomRight);
        energyBoostIcon.setTouchable(Touchable.disabled);
        energyGroup.addActor(energyBoostIcon);

        topAssets.addActor(energyGroup);

        VerticalGroup energyInfoGroup = new VerticalGroup();
        energyInfoGroup.space(5);
        energyInfoGroup.left();

        // Countdown label whose forever action drives energyTimer and boostedTimer each frame. It
        // is hidden whenever energyTimer is not positive.
        final Label energyCountDown = new Label("00:00", KLPoker.getInstance().getAssets().getLabelStyle(30, -1, 0, 0));
        energyCountDown.addAction(Actions.forever(new Action() {
            @Override
            public boolean act(float delta) {
                // Catches a boosted regen event starting or ending between frames. A start
                // recomputes everything, and an end hides the badge and turns the counter white.
                if (CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN) && !energyBoostIcon.isVisible()) {
                    updateEnergyValue();
                } else if (!CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN) && energyBoostIcon.isVisible()) {
                    energyBoostIcon.setVisible(false);
                    energyCounter.setColor(Color.WHITE);
                }

                // The boost countdown reached zero without being the -1 sentinel, so the values
                // are recomputed. That gives either a new countdown or -1.
                if (boostedTimer != -1 && boostedTimer <= 0) {
                    updateEnergyValue();
                }

                // Positive timer: count down by the frame time in milliseconds and show the rest
                // as hours, minutes and seconds. At 3,725,000 ms the label shows 01:02:05.
                if (energyTimer > 0) {
                    if (!energyCountDown.isVisible()) energyCountDown.setVisible(true);
                    energyTimer -= delta * 1000;
                    // An exact -1 after subtracting is moved to 0, so the next frame does not read
                    // it as the full-energy sentinel.
                    if (energyTimer == -1)
                        energyTimer = 0;

                    // While the boost countdown runs, the badge shows and the countdown shrinks.
                    // Once it is below zero, the badge is hidden and the values are recomputed.
                    if(boostedTimer >= 0){
                        if (!energyBoostIcon.isVisible()) {
                            energyBoostIcon.setVisible(true);
                        }
                        boostedTimer -= delta * 1000;
                    }else{
                        if (energyBoostIcon.isVisible()) {
                            energyBoostIcon.setVisible(false);
                            energyCounter.setColor(Color.WHITE);
                            updateEnergyValue();
                        }
                    }

                    String time = String.format(Locale.US, "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(energyTimer),
                            TimeUnit.MILLISECONDS.toMinutes(energyTimer) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(energyTimer)),
                            TimeUnit.MILLISECONDS.toSeconds(energyTimer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(energyTimer)));
                    energyCountDown.setText(time);
                } else {
                    // -1 means energy is full, so the label only hides. Any other non-positive
                    // value means a regen point or the subscription came due, so the values are
                    // recomputed to start the next countdown.
                    if (energyTimer == -1) {
                        if (energyCountDown.isVisible()) energyCountDown.setVisible(false);
                    } else {
                        energyCountDown.setVisible(false);
                        updateEnergyValue();
                    }
                }
                return true;
            }
        }));
        energyCountDown.setVisible(false);
        energyInfoGroup.addActor(energyCountDown);
        // The counter shows current energy over the configured initial capacity.
        long energyCap = KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity();
        energyCounter = new Label(KLPoker.getInstance().getPlayer().getPlayerEnergy() + "/" + energyCap, KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0));
        energyInfoGroup.addActor(energyCounter);
        energyInfoGroup.setSize(energyInfoGroup.getPrefWidth(), energyInfoGroup.getPrefHeight());

        // Needs energyCounter and energyBoostIcon created above, because it writes both.
        updateEnergyValue();

        topAssets.addActor(energyInfoGroup);
         /* Chips */
        Image chipsIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ChipIcon.png"));
        CSSUtil.addTouchFeedback(chipsIcon);
        chipsIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Chip tap opens the top-up popup in its first mode.
                displayTopUpGroup(false);
            }
        });
        topAssets.addActor(chipsIcon);
        chipsAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerChip()), 40, -1, true);
        topAssets.addActor(chipsAmount);

        Group gemGroup = new Group();
        // Red dot on the gem icon while a seasonal or celebration pack is on offer. Tapping the
        // gem opens the top-up popup in its second mode and hides the dot.
        final Image redDotForGem = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot.png"));
        Image gemIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/GemIcon.png"));
        CSSUtil.addTouchFeedback(gemIcon);
        gemIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayTopUpGroup(true);
                redDotForGem.setVisible(false);
            }
        });
        gemGroup.addActor(gemIcon);
        gemGroup.setSize(gemIcon.getWidth(), gemIcon.getHeight());

        redDotForGem.setTouchable(Touchable.disabled);
        redDotForGem.setPosition(gemIcon.getX(Align.right), gemIcon.getY(Align.top), Align.topRight);
        redDotForGem.setVisible(CSSUtil.showSeasonalPack() || CSSUtil.showCelebPack());
        gemGroup.addActor(redDotForGem);

        topAssets.addActor(gemGroup);
        gemAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerGems()), 40, -1, true);
        topAssets.addActor(gemAmount);

          /* Victory Point / Trophy Rank*/
        HorizontalGroup trophyRank = new HorizontalGroup().rowAlign(Align.bottom);
        Image trophyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("Common/TrophyIcon.png"));
        trophyRank.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
        trophyRank.addActor(trophyIcon);

        // Negative trophy ranks show as rank 0.
        int trophyLevel = 0;
        if (KLPoker.getInstance().getPlayer() != null && KLPoker.getInstance().getPlayer().getPlayerTrophyRank() >= 0){
            trophyLevel = KLPoker.getInstance().getPlayer().getPlayerTrophyRank();
        }
        TrophyRank trophyRankActor = new TrophyRank(trophyLevel, false);

        // The trophy rank badge is scaled to a quarter of its size.
        trophyRank.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(trophyRankActor, 0.25f));
        trophyRank.setSize(trophyRank.getPrefWidth(), trophyRank.getPrefHeight());
        topAssets.addActor(trophyRank);

        // higherKey is null when no trophy rank threshold lies above the player's victory points,
        // so the top rank shows the raw number while lower ranks use formatNumber. With thresholds
        // 0, 100 and 500, 250 points is formatted and 600 is shown as is.
        if(KLPoker.getInstance().getConfigLevel().getConfigTrophyRanks().higherKey(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints()) != null) {
            topAssets.addActor(new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints()), 40, -1, true));
        }else{
            topAssets.addActor(new CustomText(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints() + "", 40, -1, true));
        }

        topAssets.setSize(topAssets.getPrefWidth(), topAssets.getPrefHeight());

        return topAssets;
    }

    /**
     * Recomputes the energy counter's text and colour, the boost badge and both countdown timers
     * from the player and the event config. It runs on build, from the energy label's action and
     * after purchases.
     */
    private void updateEnergyValue() {

        // While boosted regen runs, boostedTimer becomes the time to the event's next event time.
        // Any failure while reading it leaves -1.
        if (CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN)) {
            EventDetails eventDetails = KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.BOOSTED_ENERGY_REGEN);

            try {
                boostedTimer = EventDetails.getEventCountdown(KLPoker.getInstance().getCurrentServerTime(), eventDetails.getNextEventTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));
            } catch (Exception e) {
                boostedTimer = -1;
            }

            energyBoostIcon.setVisible(true);
        }else{
            // No boost: the -1 sentinel keeps the label's action from recomputing every frame.
            if(boostedTimer != -1){
                boostedTimer = -1;
            }
            energyBoostIcon.setVisible(false);
        }

        // Brings the player's energy up to date with the server time before it is read below.
        KLPoker.getInstance().getPlayer().recalculateEnergy(KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        String energyCounterStr;
        // Active subscription: a green counter showing at least full capacity, with energyTimer
        // running to the expiry. With capacity 5, energy 3 shows 5/5 and energy 7 shows 7/5.
        if (KLPoker.getInstance().getPlayer().isEnergySubscriptionActive(KLPoker.getInstance().getCurrentServerTime())) {
            energyCounter.setColor(Color.GREEN);
            if (KLPoker.getInstance().getPlayer().getPlayerEnergy() > KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity()) {
                energyCounterStr = KLPoker.getInstance().getPlayer().getPlayerEnergy() + "/" + KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity();
            } else {
                energyCounterStr = KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity() + "/" + KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity();
            }
            energyTimer = KLPoker.getInstance().getPlayer().getPlayerEnergySubscriptionExpiry().getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();
        } else {
            // Boosted regen or a no-cost event also colours the counter green, while the badge
            // follows the boost alone.
            if (CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN) || CSSUtil.isEventActive(EventDetails.EventType.NO_ENERGY_COST)) {
                energyCounter.setColor(Color.GREEN);
                energyBoostIcon.setVisible(CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN));

            } else {
                energyCounter.setColor(Color.WHITE);
                energyBoostIcon.setVisible(false);

            }
            energyCounterStr = KLPoker.getInstance().getPlayer().getPlayerEnergy() + "/" + KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity();
            // Below capacity, the next point arrives one regen duration, boosted or normal, after
            // the last regen. If the last regen was at T, the duration is 600,000 ms and now is T
            // plus 150,000, then energyTimer is 450,000 and the label shows 00:07:30.
            if (KLPoker.getInstance().getPlayer().getPlayerEnergy() < KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity()) {
                energyTimer = KLPoker.getInstance().getPlayer().getPlayerLastEnergyRegen().getTime() + (CSSUtil.isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN) == true ? KLPoker.getInstance().getConfigGame().getConfigBoostedEnergyRegenDuration() : KLPoker.getInstance().getConfigGame().getConfigInitialEnergyRegenDuration()) - KLPoker.getInstance().getCurrentServerTime().getTime();
            } else {
                // Full energy: -1 tells the label's action to hide the countdown.
                energyTimer = -1;
            }
        }

        energyCounter.setText(energyCounterStr);
    }

    /**
     * Turns one server notification into a queued prompt. A null type or a type without a case
     * queues nothing.
     */
    private void displayNotification(Player.NotificationType notifyType, PlayerNotifications<Player.NotificationType> notificationList) {

        if (notifyType != null) {
            switch (notifyType) {
                case UNLOCKLOBBY: {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            displayMessagePromptGroup(CSSUtil.PromptType.UNLOCK_NEXT_LOBBY, KLPoker.getInstance().getLanguageAssets().getBundleText("error1"));
                        }
                    });
                }
                break;
                case EXPIREDGIFTSCLAIMED: {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            displayMessagePromptGroup(CSSUtil.PromptType.EXPIRED_CLAIM, KLPoker.getInstance().getLanguageAssets().getBundleText("expiredGift"));
                        }
                    });

                }
                break;
                case LEVELUP: {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            // The LEVELUP payload is read back as a map of reward type to amount
                            // for the level reward prompt.
                            displayLevelRewardPrompt(notificationList.get(notifyType, Map.class));
                        }
                    });

                }
                break;
                default:
                    break;
            }
        }


    }

    /**
     * Quest Details
     */
    private void displayMoreQuest() {
        // Closes any open quest panel first, so only one exists.
        removeMoreQuest();
        KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
        questDetailGroup = new QuestDetailGroup(new QuestDetailGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeMoreQuest();
            }

        });
        questDetailGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeMoreQuest();
                return true;
            }
        });
        addActor(questDetailGroup);
    }

    /**
     * Closes the quest panel. The open and close tab fields share one clip, so the cue matches
     * every other close.
     */
    private void removeMoreQuest() {
        if (questDetailGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            questDetailGroup.remove();
            questDetailGroup = null;
        }
    }


    /**
     * Celebration Promo
     */
    private void displayCelebPromo(final EventDetails.EventType eventType) {
        // Builds a celebration promo for the given event type. Its close button removes it but
        // leaves the field set, while the back key also clears the field.
        celebrationPromoGroup = new CelebrationPromoGroup(eventType, new CelebrationPromoGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                celebrationPromoGroup.remove();
            }

            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }
        }) {


            // Closing the promo pops and runs the next queued prompt before detaching.
            @Override
            public boolean remove() {
                // run the next queued notification prompt, if any
                if(runnableActions.size() > 0){
                    runnableActions.remove(0).run();
                }
                return super.remove();
            }
        };
        celebrationPromoGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                celebrationPromoGroup.remove();
                celebrationPromoGroup = null;
                return true;
            }
        });
        addActor(celebrationPromoGroup);
    }

    /**
     * Lobby Promo
     */
    private void displayLobbyPromo() {
        // Closes any earlier promo first. That removal runs the old promo's remove() override,
        // which pops one queued prompt.
        removeLobbyPromo();
        // Starter pack rewards as reward-type text mapped to a whole amount. The cast drops any
        // fraction, so 1500.0 becomes 1500.
        Map<String, Integer> map = new HashMap<>();
        for (Reward reward : KLPoker.getInstance().getConfigLobby().getStarterPackRewards(KLPoker.getInstance().getPlayer())) {
            map.put("" + reward.getRewardType(), (int) reward.getRewardValue());
        }

        // Shown through the level reward prompt, with level 0 passed in.
        lobbyPromoPromptGroup = new LevelRewardPromptGroup(new LevelRewardPromptGroup.ButtonCallBack() {
            @Override
            public void collectAndCloseGroup() {
                removeLobbyPromo();
            }

            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        }, 0L, map){
            // Closing the promo pops the next queued prompt, so entry prompts continue after it.
            @Override
            public boolean remove() {
                // run the next queued notification prompt, if any
                if(runnableActions.size() > 0){
                    runnableActions.remove(0).run();
                }
                return super.remove();
            }
        };
        lobbyPromoPromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeLobbyPromo();
                return true;
            }
        });
        addActor(lobbyPromoPromptGroup);
        // Promotion sound as the promo appears.
        KLPoker.getInstance().playSound("Promotion.mp3");
    }

    private void removeLobbyPromo() {
        if (lobbyPromoPromptGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());

            lobbyPromoPromptGroup.remove();
            lobbyPromoPromptGroup = null;
        }
    }

    /**
     * Shows the reward prompt for a level-up. Collecting offers the level pack while it is
     * buyable, with the rate prompt chained after it from level 5 for players who have not rated.
     * Without the pack, collecting shows the rate prompt, or the current lobby's buy-in while KOL
     * is not running.
     */
    private void displayLevelRewardPrompt(final Map<String, Integer> rewardMap) {
        final LevelRewardPromptGroup levelRewardPromptGroup = new LevelRewardPromptGroup(new LevelRewardPromptGroup.ButtonCallBack() {
            @Override
            public void collectAndCloseGroup() {

                if (KLPoker.getInstance().getPlayer().isEligibleToPurchaseLevelPack(KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                    // Null when no rate prompt should follow the pack.
                    Runnable runnable = null;
                    if (KLPoker.getInstance().getPlayer().getPlayerLevel() >= 5 && !KLPoker.getInstance().getPlayer().isPlayerRateApp())
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                displayRateNowGroup();
                            }
                        };

                    showLevelPackGroup(runnable);


                } else {
                    if (KLPoker.getInstance().getPlayer().getPlayerLevel() >= 5 && !KLPoker.getInstance().getPlayer().isPlayerRateApp())
                        displayRateNowGroup();
                    else if(!CSSUtil.isEventActive(EventDetails.EventType.KOL))
                        displayMultiplierGroup(currentLobby);
                }

            }

            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");

            }
        }, KLPoker.getInstance().getPlayer().getPlayerLevel(), rewardMap) {
            // Closing the prompt pops the next queued one.
            @Override
            public boolean remove() {
                if (MainMenu.this.runnableActions.size() > 0)
                    MainMenu.this.runnableActions.remove(0).run();

                return super.remove();
            }
        };

        levelRewardPromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                // The back key detaches the prompt directly, because no field tracks it.
                levelRewardPromptGroup.remove();
                return true;
            }
        });

        addActor(levelRewardPromptGroup);
    }

    /**
     * Shows the mail red dot when any NEWS or INBOX mail is unread. It hides the dot first, so a
     * fully read mailbox clears it.
     */
    private void checkMailStatus() {
        mailRedDot.setVisible(false);

        if (KLPoker.getInstance().getPlayer().getPlayerMails() != null && KLPoker.getInstance().getPlayer().getPlayerMails().size() > 0) {

            if (KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS) != null) {
                for (Map.Entry<String, Mail> entry : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).entrySet()) {
                    if (!entry.getValue().isMailRead()) {
                        mailRedDot.setVisible(true);
                    }
                }
            }

            if (KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX) != null) {
                for (Map.Entry<String, Mail> entry : KLPoker.getInstance().getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).entrySet()) {
                    if (!entry.getValue().isMailRead()) {
                        mailRedDot.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Builds the bottom bar of main, mail, friend, lucky pack and quest buttons, plus a side bar
     * of hall of fame, hand ranks, history and settings that the main button toggles.
     */
    private Group createBottomBarGroup() {
        Group bottomBarGroup = new Group();

        final Group sideBarGroup = new Group();

        // 80-unit spacing, with children aligned to the bottom of the row.
        HorizontalGroup bottomBar = new HorizontalGroup().space(80).rowBottom();

        //region Main Button
        mainButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/MainButton.png")) {
            // Keeps the bottom bar in step with the main button. It uses the field through
            // MainMenu.this, because a local named bottomBarGroup shadows it here.
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);

                MainMenu.this.bottomBarGroup.setVisible(visible);
            }
        };

        CSSUtil.addTouchFeedback(mainButton);

        mainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The main button shows or hides the side bar.
                sideBarGroup.setVisible(!sideBarGroup.isVisible());

            }
        });

        bottomBar.addActor(mainButton);
        //endregion

        //Mail Button
        VerticalGroup mailGroup = new VerticalGroup().space(10);

        Group mailButtonGroup = new Group();

        Image mailButton = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/MailIcon1.png"));

        // Mail icon capped at 80 by 84.
        mailButtonGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(mailButton, 80, 84));

        mailButtonGroup.setSize(mailButton.getPrefWidth(), mailButton.getPrefHeight());

        mailButtonGroup.addActor(mailButton);

        // Must exist before checkMailStatus runs below.
        mailRedDot = new RedDotNotification();
        mailRedDot.setPosition(mailButton.getX(Align.right), mailButton.getY(Align.top) - 20, Align.center);
        mailRedDot.setTouchable(Touchable.disabled);
        mailButtonGroup.addActor(mailRedDot);

        checkMailStatus();

        mailGroup.addActor(mailButtonGroup);

        mailGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("mail"), 30, -1, false));

        mailGroup.setSize(mailGroup.getPrefWidth(), mailGroup.getPrefHeight());

        CSSUtil.addTouchFeedback(mailGroup);

        mailGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayMailGroup();
            }
        });

        bottomBar.addActor(mailGroup);

        //region Friend Button
        VerticalGroup friendGroup = new VerticalGroup().space(10);

        Group GroupOfFriends = new Group();
        Image friendImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/FriendIcon.png"));
        GroupOfFriends.setSize(friendImage.getWidth(), friendImage.getHeight());
        GroupOfFriends.addActor(friendImage);
        final Image friendRedDot = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot2.png"));
        friendRedDot.setPosition(friendImage.getX(Align.right), friendImage.getY(Align.top), Align.center);
        friendRedDot.setTouchable(Touchable.disabled);
        friendRedDot.setVisible(false);
        // The friend red dot blinks on and off every half second while a free friend gift can be
        // claimed or a trophy rank reward is unclaimed.
        if (KLPoker.getInstance().getPlayer().canClaimFriendFreeGift(KLPoker.getInstance().getCurrentServerTime()) || KLPoker.getInstance().getPlayer().getPlayerClaimedTrophyRankReward() < KLPoker.getInstance().getPlayer().getPlayerTrophyRank()) {
            friendRedDot.setVisible(true);
            friendRedDot.addAction(Actions.forever(Actions.sequence(Actions.delay(0.5f, Actions.visible(false)), Actions.delay(0.5f, Actions.visible(true)))));
        }
        GroupOfFriends.addActor(friendRedDot);
        friendGroup.addActor(GroupOfFriends);

        friendGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("friends"), 30, -1, false));

        friendGroup.setSize(friendGroup.getPrefWidth(), friendGroup.getPrefHeight());

        friendGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                displayFriendGroup();
                // Opening friends stops the blink and hides the dot.
                friendRedDot.clearActions();
                friendRedDot.setVisible(false);
            }
        });

        bottomBar.addActor(friendGroup);

        VerticalGroup luckyPackGroup = new VerticalGroup().space(10);

        Group packGroup = new Group();

        Image packImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/LuckyPackIcon.png"));
        packGroup.addActor(packImage);

        // Replaces the field's initial instance.
        luckyRedDotImage = new RedDotNotification();
        luckyRedDotImage.setPosition(packImage.getX(Align.right), packImage.getY(Align.top) - 20, Align.center);
        luckyRedDotImage.setVisible(false);
        luckyRedDotImage.setTouchable(Touchable.disabled);
        packGroup.addActor(luckyRedDotImage);

        // Lucky pack red dot when a free bankrupt pack is claimable, or when the paid one is
        // qualified and has properties.
        if (KLPoker.getInstance().getPlayer().getPlayerClaimableFreeBankruptPack() != null || (KLPoker.getInstance().getPlayer().paidBankruptPackQualified(KLPoker.getInstance().getConfigBankrupt()) && KLPoker.getInstance().getPlayer().getPaidBankruptProperties(KLPoker.getInstance().getConfigBankrupt()) != null)) {
            luckyRedDotImage.setVisible(true);
        }

        // On the first menu after login, a permanent online reward countdown also lights the dot.
        if (KLPoker.getInstance().isThisPlayerJustLogin()) {
            if (KLPoker.getInstance().getPlayer().getPlayerOnlineReward() != null && KLPoker.getInstance().getPlayer().getPlayerOnlineReward().getOnlineRewardCountdown().getCountdownExpiryType() == Countdown.CountdownExpiryType.PERMANENT && !luckyRedDotImage.isVisible())
                luckyRedDotImage.setVisible(true);
        }

        packGroup.setSize(packImage.getPrefWidth(), packImage.getPrefHeight());

        luckyPackGroup.addActor(packGroup);

        luckyPackGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("luckypack"), 30, -1, false));

        luckyPackGroup.setSize(luckyPackGroup.getPrefWidth(), luckyPackGroup.getPrefHeight());

        CSSUtil.addTouchFeedback(luckyPackGroup);

        luckyPackGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                displayLuckyPackGroup();
                luckyRedDotImage.clearActions();
                luckyRedDotImage.setVisible(false);
            }
        });

        bottomBar.addActor(luckyPackGroup);

        VerticalGroup questGroup = new VerticalGroup().space(10);

        Group questButton = new Group();

        final Image questButtonImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/QuestIcon.png"));
        questButton.addActor(questButtonImage);

        questButton.setSize(questButtonImage.getWidth(), questButtonImage.getHeight());
        RedDotNotification redDotNotification = new RedDotNotification();
        redDotNotification.setPosition(questButtonImage.getX(Align.right), questButtonImage.getY(Align.top) - 20, Align.center);
        redDotNotification.setTouchable(Touchable.disabled);
        // The quest check right after overrides this, so the dot shows exactly while quests
        // remain.
        redDotNotification.setVisible(KLPoker.getInstance().isThisPlayerJustLogin());
        questButton.addActor(redDotNotification);
        if (KLPoker.getInstance().getPlayer().getPlayerQuestList() != null && KLPoker.getInstance().getPlayer().getPlayerQuestList().getRemainingQuests() > 0) {
            redDotNotification.setVisible(true);
        } else
            redDotNotification.setVisible(false);

        questGroup.addActor(questButton);
        questGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("quest"), 30, -1, false));

        questGroup.setSize(questGroup.getPrefWidth(), questGroup.getPrefHeight());

        CSSUtil.addTouchFeedback(questGroup);

        questGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayMoreQuest();
            }
        });

        bottomBar.addActor(questGroup);


        bottomBar.setSize(bottomBar.getPrefWidth(), bottomBar.getPrefHeight());

        bottomBarGroup.addActor(bottomBar);

        bottomBarGroup.setSize(bottomBar.getPrefWidth(), bottomBar.getPrefHeight());
        //endregion

        //region Side Bar Button

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));

        // Nearly transparent overlay behind the side bar.
        overlay.setColor(1, 1, 1, .1f);

        overlay.addListener(new ClickListener() {
            @Override
            public boolean isOver(Actor actor, float x, float y) {

                sideBarGroup.setVisible(false);
                return super.isOver(actor, x, y);
            }
        });

        // Resized to the side bar image a few lines later.
        sideBarGroup.setSize(overlay.getWidth(), overlay.getHeight());

        sideBarGroup.setPosition(bottomBar.getX(), bottomBar.getY());

        sideBarGroup.addActor(overlay);

        Image sideBar = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/SideBar.png"));
        sideBar.setPosition(overlay.getX(), overlay.getY());
        sideBarGroup.addActor(sideBar);

        sideBarGroup.setSize(sideBar.getWidth(), sideBar.getHeight());

        VerticalGroup sideBarMenu = new VerticalGroup().space(50);

        VerticalGroup fameGroup = new VerticalGroup().space(10);
        fameGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                displayHOFGroup();

            }
        });
        fameGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/HallOfFameIcon.png")));
        fameGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hof"), 30, -1, false));
        fameGroup.setSize(fameGroup.getPrefWidth(), fameGroup.getPrefHeight());
        CSSUtil.addTouchFeedback(fameGroup);
        sideBarMenu.addActor(fameGroup);

        VerticalGroup rulesGroup = new VerticalGroup().space(10);
        rulesGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                displayHandRankHelpGroup();

            }
        });
        Image handRanks = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/RulesIcon.png"));
        rulesGroup.addActor(handRanks);
        // The hand ranks text wraps to the side bar width minus 50.
        CustomText rulesText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("HandRanks"), 30, -1, false, Align.center, sideBar.getWidth() - 50, sideBar.getHeight(), false);
        rulesGroup.addActor(rulesText);
        rulesGroup.setSize(handRanks.getWidth(), handRanks.getHeight());
        CSSUtil.addTouchFeedback(rulesGroup);

        sideBarMenu.addActor(rulesGroup);

        VerticalGroup historyGroup = new VerticalGroup().space(10);
        historyGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Uses the cached match history if present. Otherwise it requests the history and
                // shows loading, and matchHistoryResponse opens the popup.
                if (KLPoker.getInstance().getMatchHistory() != null)
                    displayMatchHistoryGroup();
                else {
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestMatchHistory(KLPoker.getInstance().getPlayer().get_id()));
                    showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                }
            }
        });
        historyGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/HistoryIcon.png")));
        historyGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("history"), 30, -1, false));

        historyGroup.setSize(historyGroup.getPrefWidth(), historyGroup.getPrefHeight());

        CSSUtil.addTouchFeedback(historyGroup);
        sideBarMenu.addActor(historyGroup);


        VerticalGroup settingGroup = new VerticalGroup().space(10);

        Image setting = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/SettingIcon.png"));
        settingGroup.addActor(setting);
        settingGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("setting"), 30, -1, false));
        settingGroup.setSize(settingGroup.getPrefWidth(), settingGroup.getPrefHeight());

        settingGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displaySettingGroup();
            }
        });

        CSSUtil.addTouchFeedback(settingGroup);
        sideBarMenu.addActor(settingGroup);

        sideBarMenu.setSize(sideBarMenu.getPrefWidth(), sideBarMenu.getPrefHeight());

        // The menu starts 50 units above the main button's height, measured from the side bar's
        // bottom.
        sideBarMenu.setPosition(sideBar.getX(Align.center), sideBar.getY() + mainButton.getHeight() + 50, Align.bottom);

        sideBarGroup.addActor(sideBarMenu);
        // The side bar starts hidden until the main button is tapped.
        sideBarGroup.setVisible(false);

        bottomBarGroup.addActor(sideBarGroup);

        // The bottom bar is drawn above the side bar.
        bottomBar.toFront();

        //endregion
        return bottomBarGroup;
    }

    /**
     * Rebuilds the lobby row, which also resets currentLobby and lobbyPosition. It does nothing
     * before the pane exists.
     */
    private void refreshLobbyButton() {
        if (lobbySelectionScrollPane != null) {
            lobbySelectionScrollPane.setWidget(createLobbySelectionGroup());
            // layout() applies the new widget's size so the scroll range updates.
            lobbySelectionScrollPane.layout();
        }
    }

    /**
     * Hand rank help popup. Its close and back key both route to removeHandRankHelpGroup.
     */
    private void displayHandRankHelpGroup() {

        openTabSound.play(CSSUtil.myPref.getSFXVolume());

        handRankHelpGroup = new HandRankHelpGroup(new HandRankHelpGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeHandRankHelpGroup();
            }
        });

        handRankHelpGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeHandRankHelpGroup();
                return true;
            }
        });
        addActor(handRankHelpGroup);
    }

    private void removeHandRankHelpGroup() {
        if (handRankHelpGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());

            handRankHelpGroup.remove();
            handRankHelpGroup = null;
        }

    }

    /**
     * Opens the hall of fame. With no cached data, it also requests the data and shows loading
     * until kolHOFResponse or its error handler hides it.
     */
    private void displayHOFGroup() {

        openTabSound.play(CSSUtil.myPref.getSFXVolume());

        hallOfFameGroup = new HallOfFameGroup(new HallOfFameGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeHOFGroup();
            }

            @Override
            public void showloading(boolean val) {
                showLoading(val, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        });

        hallOfFameGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeHOFGroup();
                return true;
            }
        });

        addActor(hallOfFameGroup);

        if (KLPoker.getInstance().getCachedHallOfFame() == null) {
            RequestKOLHallOfFame request = new RequestKOLHallOfFame(KLPoker.getInstance().getPlayer().get_id());
            KLPoker.getInstance().getMessagingChannel().submit(request);
            showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
        }

    }

    private void removeHOFGroup() {
        if (hallOfFameGroup != null) {

            openTabSound.play(CSSUtil.myPref.getSFXVolume());

            hallOfFameGroup.remove();
            hallOfFameGroup = null;
        }
    }

    /**
     * Opens the seasonal leaderboard from the rewards panel. SEASONAL replies in
     * leaderboardResponse fill it.
     */
    private void showSeasonalLeaderboard() {
        KLPoker.getInstance().playSound("OpenSound.mp3");
        seasonalLeaderboardGroup = new SeasonalLeaderboardGroup(new SeasonalLeaderboardGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeSeasonalLeaderboard();
            }

            @Override
            public void needLoading(Boolean value) {
                showLoading(value, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        });
        seasonalLeaderboardGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeSeasonalLeaderboard();
                return true;
            }
        });
        addActor(seasonalLeaderboardGroup);
    }

    /**
     * Reached only from the open leaderboard's close and back-key callbacks, so the field is set.
     */
    private void removeSeasonalLeaderboard() {
        KLPoker.getInstance().playSound("OpenSound.mp3");
        seasonalLeaderboardGroup.remove();
        seasonalLeaderboardGroup = null;
    }

    /**
     * Opens the KOL leaderboard and fills it at once from the cached current board when one exists
     * and the current lobby's group index is 3 or more. Otherwise it waits for
     * leaderboardResponse.
     */
    private void displayKOLLeaderboard() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        kolLeaderboardGroup = new KOLLeaderboardGroup(new KOLLeaderboardGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeKOLLeaderboard();
            }

            @Override
            public void needLoading(boolean disable) {
                showLoading(disable, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        });
        kolLeaderboardGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeKOLLeaderboard();
                return true;
            }
        });
        addActor(kolLeaderboardGroup);
        if (KLPoker.getInstance().getCurrentKOLLeaderBoard() != null && currentLobby.getLobbyGroupIndex() >= 3) {
            kolLeaderboardGroup.leaderBoardResponse(KLPoker.getInstance().getCurrentKOLLeaderBoard().getResponsePlayers(), KLPoker.getInstance().getCurrentKOLLeaderBoard().getCurrencyType(), KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserRanking(), KLPoker.getInstance().getCurrentKOLLeaderBoard().getUserWonAmount());
        }

    }

    private void removeKOLLeaderboard() {
        if (kolLeaderboardGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            kolLeaderboardGroup.remove();
            kolLeaderboardGroup = null;
        }
    }

    /**
     * Token calculation help popup, closed through removeTokenCalGroup.
     */
    private void displayTokenCalGroup() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        tokenInfoGroup = new TokenInfoGroup(new TokenInfoGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeTokenCalGroup();
            }
        });
        tokenInfoGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeTokenCalGroup();
                return true;
            }
        });
        addActor(tokenInfoGroup);
    }

    private void removeTokenCalGroup() {
        if (tokenInfoGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            tokenInfoGroup.remove();
            tokenInfoGroup = null;
        }
    }


    /**
     * Replaces any open rules popup. showBuyIn is passed through. The rules ask for the overlay
     * through needOverlay and start the KOL1 buy-in through kolBuyin.
     */
    private void displayKOLRuleGroup(boolean showBuyIn) {
        removeKOLRuleGroup();
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        kolRule = new KOLRule(new KOLRule.ButtonCallBack() {
            @Override
            public void needOverlay() {

                overlayImage.toFront();
                overlayImage.setVisible(true);
            }

            @Override
            public void closeGroup() {
                removeKOLRuleGroup();
            }

            @Override
            public void kolBuyin() {
                displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getLobby("KOL1"));
            }
        }, showBuyIn);
        kolRule.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeKOLRuleGroup();
                return true;
            }
        });
        kolRule.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(kolRule);
    }

    /**
     * Hides the overlay before detaching the rules popup.
     */
    private void removeKOLRuleGroup() {
        if (kolRule != null) {
            overlayImage.setVisible(false);
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            kolRule.remove();
            kolRule = null;
        }
    }

    /**
     * Replaces any open buy-in popup for the given lobby, with the overlay raised and shown behind
     * it. Closing the popup pops the next queued prompt.
     */
    private void displayMultiplierGroup(final Lobby lobby) {
        removeMultiplierGroup();
        overlayImage.toFront();
        overlayImage.setVisible(true);
        multiplierGroup = new MultiplierGroup(new MultiplierGroup.MultiplierCallBack() {
            @Override
            public void closeGroup(String lobbyName, int initialBet, int ccMultiplier) {
                removeMultiplierGroup();
            }

            @Override
            public void buyIn(int initialBet, int ccMultiplier) {
                // Onboarding analytic for a first game in the index 1 lobby.
                if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 && lobby.getLobbyGroupIndex() == 1) {
                    CSSUtil.sendDataForAnalytic("OBX_04_03_Ready", null);
                }
                // The loading screen goes up at once. setBuyInLobby sends the request 3 seconds
                // later, and this popup closes in the meantime.
                loadingScreen.setVisible(true);
                loadingScreen.toFront();
                setBuyInLobby(lobby.getLobbyID(), initialBet, ccMultiplier);
                removeMultiplierGroup();
            }

            @Override
            public void setMsg() {
                // Not enough gems: shows the gem prompt and closes the buy-in.
                errorMessagePrompt(GameStatus.ERR_NOT_ENOUGH_GEM, null);
                removeMultiplierGroup();
            }
        }, lobby, true) {
            @Override
            public boolean remove() {
                // Pops the next queued entry, so a level reward or error flow continues after the
                // buy-in closes.
                if (runnableActions.size() > 0) {
                    runnableActions.remove(0).run();
                }
                return super.remove();
            }
        };
        multiplierGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeMultiplierGroup();
                return true;
            }
        });
        multiplierGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(multiplierGroup);
    }

    /**
     * The overlay is hidden before remove(), because remove() runs the next queued prompt and that
     * prompt may show the overlay again.
     */
    private void removeMultiplierGroup() {
        if (multiplierGroup != null) {
            openTabSound.play(CSSUtil.myPref.getSFXVolume());
            overlayImage.setVisible(false);
            multiplierGroup.remove();
            multiplierGroup = null;
        }
    }

    /**
     * Builds and adds a new help page over the screen.
     */
    private void displayHelpInfoPage() {
        helpInfoPageGroup = createHelpInfoPage();
        helpInfoPageGroup.setPosition(0, 0);
        addActor(helpInfoPageGroup);
    }

    private void removeHelpInfoPage() {
        if (helpInfoPageGroup != null) {
            helpInfoPageGroup.remove();
            helpInfoPageGroup = null;
        }
    }

    /**
     * Two-panel help page over a full background, with arrow images and help texts placed at fixed
     * offsets from the background and a close button in the top-right corner.
     */
    private BackKeyListenerGroup createHelpInfoPage() {
        BackKeyListenerGroup tableSettingGroup = new BackKeyListenerGroup();
        Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/Background.jpg"));
        tableSettingGroup.addActor(bg);
        Image rightArrowBg = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/RightArrow.png"));
        rightArrowBg.setPosition(bg.getX() + 785, bg.getY(Align.top) - 373, Align.right);
        tableSettingGroup.addActor(rightArrowBg);
        Image leftArrowBg = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/LeftArrow.png"));
        leftArrowBg.setPosition(bg.getX() + 1306, bg.getY(Align.top) - 337, Align.right);
        tableSettingGroup.addActor(leftArrowBg);
        final Image leftBorder = new Image(KLPoker.getInstance().getAssets().getTexture("Common/HorizontalBox.png"));
        leftBorder.setPosition(rightArrowBg.getX(), rightArrowBg.getY(Align.top) + 50, Align.topRight);
        tableSettingGroup.addActor(leftBorder);
        final String leftHelpTxt = KLPoker.getInstance().getLanguageAssets().getBundleText("helptext1");
        final String rightHelpTxt = KLPoker.getInstance().getLanguageAssets().getBundleText("helptext2");
        // The text wraps to the box width minus 80.
        CustomText leftTxt = new CustomText(leftHelpTxt, 35, -1, true, Align.left, leftBorder.getWidth() - 80, 0f, false);
        leftTxt.setPosition(leftBorder.getX(Align.center), leftBorder.getY(Align.center), Align.center);
        tableSettingGroup.addActor(leftTxt);
        final Image rightBorder = new Image(KLPoker.getInstance().getAssets().getTexture("InfoHelpGroup/VerticalBox.png"));
        rightBorder.setPosition(leftArrowBg.getX(Align.right), leftArrowBg.getY(Align.top) + 50, Align.topLeft);
        tableSettingGroup.addActor(rightBorder);
        CustomText rightTxt = new CustomText(rightHelpTxt, 35, -1, true, Align.left, rightBorder.getWidth() - 80, 0f, false);
        rightTxt.setPosition(rightBorder.getX(Align.center), rightBorder.getY(Align.center), Align.center);
        tableSettingGroup.addActor(rightTxt);
        Image closeBg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        closeBg.setPosition(bg.getX(Align.right), bg.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeBg, closeBg.getWidth(), closeBg.getHeight());
        closeBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                removeHelpInfoPage();
            }
        });
        tableSettingGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeHelpInfoPage();
                return true;
            }
        });
        tableSettingGroup.addActor(closeBg);
        return tableSettingGroup;
    }

    /**
     * Back-key fallback for when the base screen did not handle the key. It returns from the lobby
     * row to the event cards, or otherwise stops messaging and music and goes to the login screen.
     * It always reports the key handled.
     */
    @Override
    protected boolean processBackKey() {
        if (!super.processBackKey()) {
            if (mainInfoScrollPane != null) {


                if (!mainInfoScrollPane.isVisible()) {
                    toggleScrollPaneProperty();
                } else {
                    KLPoker.getInstance().getMessagingChannel().stop();
                    mainMenuLoopingMusic.stop();
                    KLPoker.getInstance().setScreen(new LoginScreen());

                }
            } else {

                KLPoker.getInstance().getMessagingChannel().stop();
                mainMenuLoopingMusic.stop();
                KLPoker.getInstance().setScreen(new LoginScreen());

            }
        }

        return true;
    }

    @Override
    public void leaderboardRequestError(int errorCode) {
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Routes a leaderboard reply to the panels that show it. Each step checks its panel, so a
     * reply can arrive whether or not anything is open.
     */
    @Override
    public void leaderboardResponse(String requestID, AbstractPlayerScore.Type type, PlayerScore.LeaderboardType leaderBoardType, List<PlayerScore> responsePlayers, int playerRank, long playerScore, boolean gameIsStarting, boolean isDynamicLeaderboard) {
        showLoading(false, "");
        // Seasonal replies fill the seasonal leaderboard if it is open.
        if (type == AbstractPlayerScore.Type.SEASONAL) {
            if (seasonalLeaderboardGroup != null) {
                seasonalLeaderboardGroup.leaderBoardResponse(responsePlayers, leaderBoardType, playerRank, playerScore);
            }
        }
        // Prize pool replies refresh the lobby event card and, when open, the event detail and
        // event prompt prize pool numbers.
        if (leaderBoardType == PlayerScore.LeaderboardType.PRIZE_POOL) {
            if (lobbyEventInfoGroup != null) {
                lobbyEventInfoGroup.setPrizePoolLabel();

                if (specialEventDetailGroup != null) {
                    // The detail popup's leaderboard entries are regenerated only while the
                    // seasonal lobby event runs, but past winners and the prize pool number always
                    // update.
                    if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
                        specialEventDetailGroup.generateLeaderboardEntries();
                    }
                    specialEventDetailGroup.createPastWinnerEntries();
                    specialEventDetailGroup.getPrizePoolGroup().generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());
                }
                if (specialEventPromptGroup != null) {
                    specialEventPromptGroup.getPrizePoolGroup().generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());
                }
            }
        }
        // Dynamic leaderboards belong to the friend panel. KOL and PREKOL boards update the rank
        // and score labels and the KOL panels.
        if (isDynamicLeaderboard) {
            if (friendGroup != null) {
                friendGroup.leaderBoardResponse(responsePlayers, leaderBoardType, playerRank, playerScore);
            }

        } else if (leaderBoardType == PlayerScore.LeaderboardType.KOL || leaderBoardType == PlayerScore.LeaderboardType.PREKOL) {
            // The labels change only for a real rank while no game is starting.
            if (!gameIsStarting && playerRank > 0) {
                if (tournamentInfoGroup != null) {
                    if (tournamentInfoGroup.getRankNumberLabel() != null) {
                        tournamentInfoGroup.updateTokenValue();
                        tournamentInfoGroup.getRankNumberLabel().setText("#" + playerRank);
                    }
                }
                if (rankNumberLabel != null) {
                    rankNumberLabel.setText("#" + playerRank);
                }
                if (currentScoreAmount != null) {
                    currentScoreAmount.setText(String.format(Locale.ENGLISH, "%,d", playerScore));
                }
            }
            // A reply carrying the stored KOL result request id completes the end-of-KOL popup.
            if (requestID.equals(KLPoker.getInstance().getKolResultRequestID())) {
                if (kolEndResultGroup != null) {
                    showLoading(false, "");
                    kolEndResultGroup.createEndResultProperty();
                }
            }
            if (kolLeaderboardGroup != null) {
                kolLeaderboardGroup.leaderBoardResponse(responsePlayers, leaderBoardType, playerRank, playerScore);
            }

        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Runs after drawing, so the particle shift takes effect on the next frame.
        parallaxAllTheStuff();
    }

    // Shifts the particle background opposite to the scroll pane, at a fraction of its speed
    private void parallaxAllTheStuff() {
        // x = -(scrollX × worldWidth / 2 / maxX / 8). With worldWidth 1920, maxX 1000 and scrollX
        // 500 this is -60, and at full scroll it reaches -worldWidth / 16.
        particleEffectActor.setPosition((mainInfoScrollPane.getScrollX() * (worldWidth / 2) / mainInfoScrollPane.getMaxX() / 8) * -1, 0, Align.bottomLeft);
    }

    /**
     * Queues one entry per prompt type this screen was opened with, in list order.
     */
    private void initMainMenuPrompts(final List<CSSUtil.PromptType> promptTypeList) {
        if (promptTypeList != null) {
            for (final CSSUtil.PromptType p : promptTypeList) {

                if (p == CSSUtil.PromptType.INSUFFICIENT_ENERGY) {
                    runnableActions.add(new RunnableAction() {
                        @Override
                        public void run() {
                            displayEnergyPackGroup();
                        }
                    });
                } else if (p == CSSUtil.PromptType.BANKRUPT) {
                    // Bankruptcy during KOL, for a KOL-qualified player, queues the KOL revive
                    // popup. Otherwise it queues the lucky pack popup.
                    if (KLPoker.getInstance().isPlayerQualifiedForKOL() && KLPoker.getInstance().getConfigEvent().isEventActiveOrPendingRewards(EventDetails.EventType.KOL, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                        runnableActions.add(new RunnableAction() {
                            @Override
                            public void run() {
                                displayKOLBankruptGroup();
                            }
                        });
                    } else {
                        runnableActions.add(new RunnableAction() {
                            @Override
                            public void run() {
                                displayLuckyPackGroup();
                            }
                        });
                    }
                } else if (p == CSSUtil.PromptType.DISCONNECTED) {
                    // Disconnection leaves for the login screen at once, from within the
                    // constructor.
                    mainMenuLoopingMusic.stop();
                    KLPoker.getInstance().setScreen(new LoginScreen(KLPoker.PlayerDisconnectReason.Connection_Failure));

                } else {
                    switch (p) {
                        case MAINTENANCE: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error13");
                            break;
                        }
                        case NO_PLAYER: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error2");
                            break;
                        }
                        case INSUFFICIENT_CHIPS: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("outChip");
                            break;
                        }
                        case LOBBY_NOT_QUALIFIED: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error3");
                            break;
                        }
                        case KICKED_FROM_TABLE: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error4");
                            break;
                        }
                        case STAGE_END: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("error14");
                            break;
                        }
                        case IB_CHIPS_USED_UP: {
                            msg = KLPoker.getInstance().getLanguageAssets().getBundleText("insufficientChipsToContinueMsg");
                            break;
                        }
                        default:
                            break;
                    }
                    // SHOW_ADS adds no prompt.
                    if (p != CSSUtil.PromptType.SHOW_ADS) {
                        // Copies the current text, because msg is overwritten by the next prompt
                        // type.
                        final String promptMsg = msg;
                        runnableActions.add(new RunnableAction() {
                            @Override
                            public void run() {
                                displayMessagePromptGroup(p, promptMsg);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Queues a prompt for each notification type, then acknowledges all of them to the server in
     * one request.
     */
    private void checkForPlayerNotification(PlayerNotifications<Player.NotificationType> notifications) {
        for (Player.NotificationType type : notifications.getKeySet()) {
            displayNotification(type, notifications);
        }

        // The key set is copied into a new list for the request.
        RequestAcknowledgeNotification request = new RequestAcknowledgeNotification(KLPoker.getInstance().getPlayer().get_id(), new ArrayList<>(notifications.getKeySet()));
        KLPoker.getInstance().getMessagingChannel().submit(request);
    }

    /**
     * Refreshes everything that depends on player resources: the assets bar, lobby row, energy,
     * notifications and quest list. It also starts the prompt queue if entries are waiting.
     */
    private void updateResourceData()
    {
        // Clears the bar and adds a freshly built assets group inside it, then repositions it
        // against the HUD.
        topPlayerAssetsGroup.clear();
        topPlayerAssetsGroup.addActor(createTopAssetsGroup());
        topPlayerAssetsGroup.setPosition(worldWidth - 130, topPlayerHUDGroup.getY(Align.center), Align.right);

        refreshLobbyButton();
        updateEnergyValue();
        checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());

        if (runnableActions.size() > 0) {
            // Starts the queue on the overlay's next act().
            overlayImage.addAction(new RunnableAction() {
                @Override
                public void run() {
                    runnableActions.remove(0).run();
                }
            });
        }

        RequestRefreshQuestList request = new RequestRefreshQuestList(KLPoker.getInstance().getPlayer().get_id());
        KLPoker.getInstance().getMessagingChannel().submit(request);
    }


    /**
     * Rename prompt with its own local overlay. The text field opens the platform text input, and
     * the OK button sends RequestSetName, answered by setNameResponse or setNameRequestError.
     */
    private void createRenamePromptGroup() {
        final BackKeyListenerGroup renamePromptGroup = new BackKeyListenerGroup();
        renamePromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                renamePromptGroup.remove();
                return true;
            }
        });


        // This local overlay shadows the shared overlayImage field.
        Image overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        overlayImage.setColor(1,1,1,0.9f);
        renamePromptGroup.addActor(overlayImage);
        renamePromptGroup.setSize(overlayImage.getWidth(), overlayImage.getHeight());

        Image bgImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        bgImage.setSize(864, 456);
        bgImage.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
        renamePromptGroup.addActor(bgImage);

        VerticalGroup verticalGroup = new VerticalGroup().space(40);

        CustomText headerLbl = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("newName"), 50, -1, true);
        verticalGroup.addActor(headerLbl);

        Group renameBtnGroup = new Group();
        CustomText editOnceLbl = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("editOnce"), 30, -1, true);
        renameBtnGroup.addActor(editOnceLbl);

        final CustomText textFieldInnerText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("newNameReq"), 35, -7303024, true);
        textFieldInnerText.setTouchable(Touchable.disabled);

        Image textField = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/TextField.png"));
        textField.setPosition(editOnceLbl.getX(Align.center), editOnceLbl.getY(Align.top) + 5, Align.bottom);

        textField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.getTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        // Names must be 3 to 12 alphanumeric characters and not already taken
                        if (text.length() > 2 && text.length() < 13 && StringUtils.isAlphanumeric(text) && !KLPoker.getInstance().nameList.contains(text)) {
                            // Accepted input replaces the placeholder text. Rejected input shows
                            // the name-failed warning and keeps the field as it was.
                            textFieldInnerText.setText(text);
                        } else {
                            createWarningSetNamePrompt(KLPoker.getInstance().getLanguageAssets().getBundleText("nameFailed"));
                        }
                    }

                    @Override
                    public void canceled() {
                        // Cancel restores the placeholder.
                        textFieldInnerText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("newNameReq"));
                    }
                }, KLPoker.getInstance().getLanguageAssets().getBundleText("newName"),
                        "",
                        KLPoker.getInstance().getLanguageAssets().getBundleText("newNameReq"));
            }
        });

        renameBtnGroup.addActor(textField);
        textFieldInnerText.setPosition(textField.getX(Align.center), textField.getY(Align.center), Align.center);
        renameBtnGroup.addActor(textFieldInnerText);

        renameBtnGroup.setSize(editOnceLbl.getWidth(), textField.getHeight() + 5 + editOnceLbl.getHeight());
        verticalGroup.addActor(renameBtnGroup);

        HorizontalGroup buttonGroup = new HorizontalGroup().space(20);
        Group cancelBtnGroup = new Group();
        cancelBtnGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                renamePromptGroup.remove();
            }
        });
        Button cancelBtn = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
        cancelBtnGroup.addActor(cancelBtn);
        CustomText cancelLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("cancel"), 40, -1, true);
        cancelLabel.setPosition(cancelBtn.getX(Align.center), cancelBtn.getY(Align.center), Align.center);
        cancelBtnGroup.addActor(cancelLabel);
        cancelBtnGroup.setSize(cancelBtn.getWidth(), cancelBtn.getHeight());
        buttonGroup.addActor(cancelBtnGroup);

        Group okBtnGroup = new Group();
        okBtnGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // OK repeats the length and alphanumeric check, but not the taken-name check,
                // before sending the request and showing loading.
                if (textFieldInnerText.getText().length() > 2 && textFieldInnerText.getText().length() < 13 && StringUtils.isAlphanumeric(textFieldInnerText.getText())) {
                    renamePromptGroup.remove();

                    RequestSetName request = new RequestSetName(KLPoker.getInstance().getPlayer().get_id(), textFieldInnerText.getText());
                    KLPoker.getInstance().getMessagingChannel().submit(request);

                    showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading")+"...");
                } else {
                    createWarningSetNamePrompt(KLPoker.getInstance().getLanguageAssets().getBundleText("nameFailed"));
                }
            }
        });
        Button okBtn = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        okBtnGroup.addActor(okBtn);
        CustomText okLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ok"), 40, -1, true);
        okLabel.setPosition(okBtn.getX(Align.center), okBtn.getY(Align.center), Align.center);
        okBtnGroup.addActor(okLabel);
        okBtnGroup.setSize(okBtn.getWidth(), okBtn.getHeight());
        buttonGroup.addActor(okBtnGroup);

        buttonGroup.setSize(buttonGroup.getPrefWidth(), buttonGroup.getPrefHeight());
        verticalGroup.addActor(buttonGroup);

        verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
        verticalGroup.setPosition(bgImage.getX(Align.center), bgImage.getY(Align.center), Align.center);
        renamePromptGroup.addActor(verticalGroup);


        renamePromptGroup.setPosition(worldWidth/2, worldHeight/2, Align.center);

        addActor(renamePromptGroup);
    }

    /**
     * Warning prompt with a single confirm button that removes it. It is used for rejected and
     * already-taken names.
     */
    private void createWarningSetNamePrompt(String message) {
        final Group renameWarningPromptGroup = new Group();

        Image overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        renameWarningPromptGroup.addActor(overlayImage);
        renameWarningPromptGroup.setSize(overlayImage.getWidth(), overlayImage.getHeight());

        Image bgImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        bgImage.setSize(864, 456);
        bgImage.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
        renameWarningPromptGroup.addActor(bgImage);

        VerticalGroup verticalGroup = new VerticalGroup().space(40);
        CustomText messageLabel = new CustomText(message, 50, -1, true, Align.center, (bgImage.getWidth() - 50 - 50), 0, false);
        verticalGroup.addActor(messageLabel);

        Group confirmBtnGroup = new Group();
        confirmBtnGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                renameWarningPromptGroup.remove();
            }
        });
        Button confirmBtn = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        confirmBtnGroup.addActor(confirmBtn);
        CustomText confirmLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 40, -1, true);
        confirmLabel.setPosition(confirmBtn.getX(Align.center), confirmBtn.getY(Align.center), Align.center);
        confirmBtnGroup.addActor(confirmLabel);
        confirmBtnGroup.setSize(confirmBtn.getWidth(), confirmBtn.getHeight());
        verticalGroup.addActor(confirmBtnGroup);

        verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
        verticalGroup.setPosition(renameWarningPromptGroup.getX(Align.center), renameWarningPromptGroup.getY(Align.center), Align.center);
        renameWarningPromptGroup.addActor(verticalGroup);

        renameWarningPromptGroup.setPosition(worldWidth/2, worldHeight/2, Align.center);

        addActor(renameWarningPromptGroup);
    }


    /**
     * Closes the top-up popup and any profile popup first, then opens the player's profile.
     */
    private void displayPlayerProfileGroup() {
        removeTopUpGroup();
        removePlayerProfileGroup();

        myProfileGroup = new PlayerProfileGroup(KLPoker.getInstance().getPlayer(), new PlayerProfileGroup.CallBack() {
            @Override
            public void showOverlay() {
                overlayImage.setVisible(true);
            }

            @Override
            public void closeButton() {
                removePlayerProfileGroup();
            }

            @Override
            public void needloading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }

            @Override
            public void displayFriend() {

            }
        });
        myProfileGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removePlayerProfileGroup();
                return true;
            }
        });
        myProfileGroup.setPosition(worldWidth/2, worldHeight/2, Align.center);
        addActor(myProfileGroup);

        openTabSound.play(CSSUtil.myPref.getSFXVolume());
    }

    /**
     * Replaces any open top-up popup and passes autoDisplayLuckPack to it. When a seasonal or
     * celebration pack is on offer, that pack opens on top of the top-up popup.
     */
    private void displayTopUpGroup(boolean autoDisplayLuckPack) {
        removeTopUpGroup();
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        topUpGroup = new TopUpGroup(new TopUpGroup.ButtonCallBack() {
            @Override
            public void closeButton() {
                removeTopUpGroup();
            }

            @Override
            public void needLoading(Boolean b) {
                showLoading(b, KLPoker.getInstance().getLanguageAssets().getBundleText("loading")+"...");
            }

            @Override
            public void displayLuckPack() {
                displayLuckyPackGroup();
            }

            @Override
            public void displayErrorMsg(int errorCode) {
                errorMessagePrompt(errorCode, null);
            }
        }, autoDisplayLuckPack);
        topUpGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeTopUpGroup();
                return true;
            }
        });
        topUpGroup.setPosition(0,0);
        addActor(topUpGroup);

        if (CSSUtil.showSeasonalPack()) {
            showSeasonalPackGroup();
        } else if (CSSUtil.showCelebPack()) {
            displayCelebPromo(EventDetails.EventType.CELEBRATION_PACK);
        }
    }

    /**
     * Shows the persistent gift box and raises it.
     */
    private void displayGiftGroup() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        giftBoxGroup.setVisible(true);
        giftBoxGroup.toFront();
    }

    /**
     * Shows loading before building the mailbox. The mailbox hides it through its showLoading
     * callback.
     */
    private void displayMailGroup() {
        closeTabSound.play(CSSUtil.myPref.getSFXVolume());

        showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));

        mailBoxGroup = new MailBoxGroup(new MailBoxGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeMailGroup();
            }

            @Override
            public void showLoading(boolean isShowing) {
                MainMenu.this.showLoading(isShowing, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }

            @Override
            public void displayKOLResult() {
                displayEndOfKOL();
                MainMenu.this.showLoading(false, "");
            }

            @Override
            public void displayPPResult() {
                displayEventEndResult();
            }
        });
        mailBoxGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeMailGroup();
                return true;
            }
        });
        addActor(mailBoxGroup);
    }

    private void removeMailGroup() {
        if (mailBoxGroup != null) {
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            mailBoxGroup.remove();
            mailBoxGroup = null;
        }
    }

    /**
     * Daily luck popup. Closing it refreshes resource data. Restart rebuilds it, hides loading
     * after 0.5 seconds and shows a refresh warning.
     */
    private void displayDailyLuckGroup() {
        dailyLuckGroup = new DailyLuckGroup(new DailyLuckGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeDailyLuckGroup();
                updateResourceData();
            }

            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }

            @Override
            public void restartGroup() {
                removeDailyLuckGroup();
                displayDailyLuckGroup();
                dailyLuckGroup.addAction(Actions.delay(0.5f, new RunnableAction() {
                    @Override
                    public void run() {
                        showLoading(false, "");
                    }
                }));

                MainMenu.this.displayMessagePromptGroup(CSSUtil.PromptType.WARNING, KLPoker.getInstance().getLanguageAssets().getBundleText("refresh"));
            }
        });

        dailyLuckGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeDailyLuckGroup();
                return true;
            }
        });
        addActor(dailyLuckGroup);
    }

    private void removeDailyLuckGroup() {
        if (dailyLuckGroup != null) {
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            dailyLuckGroup.remove();
            dailyLuckGroup = null;
        }
    }


    /**
     * Replaces any open friend panel. The panel can open friend requests and short notices through
     * its callbacks.
     */
    private void displayFriendGroup() {
        removeFriendGroup();

        friendGroup = new FriendGroup(new FriendGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeFriendGroup();
            }

            @Override
            public void needLoading(boolean b) {
                showLoading(b, KLPoker.getInstance().getLanguageAssets().getBundleText("loading")+"...");
            }

            @Override
            public void displayFriendRequest() {
                displayFriendRequestGroup();
            }

            @Override
            public void displayDropDownMsg(String msg) {
                displayShortMsg(msg);
            }
        });
        friendGroup.setPosition(worldWidth/2, worldHeight/2, Align.center);
        addActor(friendGroup);

        openTabSound.play(CSSUtil.myPref.getSFXVolume());
    }

    /**
     * Replaces any open friend request panel. helpFriendFreeGiftResponse and the gift replies
     * update it while it is set.
     */
    private void displayFriendRequestGroup() {
        removeFriendRequestGroup();

        friendRequestGroup = new FriendRequestGroup(new FriendRequestGroup.ButtonCallBack() {
            @Override
            public void needLoading() {
                showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
            }

            @Override
            public void setMessage(String message) {
                displayShortMsg(message);
            }

            @Override
            public void closeGroup() {
                removeFriendRequestGroup();
            }
        });
        friendRequestGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeFriendRequestGroup();
                return true;
            }
        });

        addActor(friendRequestGroup);
    }
    private void removeFriendRequestGroup() {
        if (friendRequestGroup != null) {
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            friendRequestGroup.remove();
            friendRequestGroup = null;
        }
    }

    /**
     * Shows the last event board result 1 second later. Actor.clear() first drops the overlay's
     * pending actions and listeners, including any waiting queue start. The popup is built only if
     * none is open.
     */
    private void displayEventEndResult() {
        overlayImage.clear();
        overlayImage.addAction(Actions.sequence(Actions.delay(1.f, new RunnableAction() {
            @Override
            public void run() {
                if (specialEventEndResultGroup == null) {
                    specialEventEndResultGroup = new SpecialEventDetailGroup(new SpecialEventDetailGroup.ButtonCallBack() {
                        @Override
                        public void closeGroup() {
                            removeEventEndResult();
                        }

                        @Override
                        public void buyIn() {
                        }

                        @Override
                        public void showPromo() {

                        }

                        @Override
                        public void displayJokerRules() {

                        }

                        @Override
                        public void displayPirateRules() {

                        }

                        @Override
                        public void share() {
                            // The screenshot flag is set now, and the share call runs 1 second
                            // later.
                            specialEventEndResultGroup.addAction(Actions.delay(1.f, new RunnableAction() {
                                @Override
                                public void run() {
                                    KLPoker.getInstance().getDelegate().share();
                                }
                            }));
                            KLPoker.getInstance().setScreenshot(true);
                        }

                        @Override
                        public void displayMSG(String result) {

                        }
                    },KLPoker.getInstance().getLastEventBoardResponse());

                    specialEventEndResultGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
                    addActor(specialEventEndResultGroup);
                    showLoading(false, "");
                }
            }
        })));
    }

    private void removeEventEndResult() {
        if (specialEventEndResultGroup != null) {
            specialEventEndResultGroup.remove();
            specialEventEndResultGroup = null;
        }
    }

    /**
     * Event detail popup for the pirate lobby when eventType is EVENT_LOBBY_PIRATE, and for the
     * joker lobby otherwise.
     */
    private void displayEventDetailGroup(EventDetails.EventType eventType) {
        removeEventDetailGroup();
        specialEventDetailGroup = new SpecialEventDetailGroup(new SpecialEventDetailGroup.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeEventDetailGroup();
            }

            @Override
            public void buyIn() {
                // The buy-in targets the pirate lobby unless the joker event is active.
                if (!CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)){
                    displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_PIRATE));
                } else {
                    displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_JOKER));
                }
            }

            @Override
            public void showPromo() {
                displayCelebPromo(EventDetails.EventType.EVENT_LOBBY_DAY);
            }

            @Override
            public void displayJokerRules() {
                KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-a.cardhouse.example/poker/jokerCard.php?language=" + CSSUtil.getLanguage());
            }

            @Override
            public void displayPirateRules() {
                if (KLPoker.getInstance().isStaging()) {
                    KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-a.cardhouse.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
                } else {
                    KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-b.cardhouse.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
                }
            }

            @Override
            public void share() {

            }

            @Override
            public void displayMSG(String result) {
                displayShortMsg(result);
            }
        }, eventType == EventDetails.EventType.EVENT_LOBBY_PIRATE?
                KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_PIRATE): KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_JOKER));
        specialEventDetailGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeEventDetailGroup();
                return true;
            }
        });
        specialEventDetailGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(specialEventDetailGroup);
    }

    private void removeEventDetailGroup() {
        if (specialEventDetailGroup != null) {
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            specialEventDetailGroup.remove();
            specialEventDetailGroup = null;
        }
    }

    /**
     * Replaces any open event prompt and raises the overlay. While the seasonal lobby event runs,
     * it also requests the prize pool leaderboard so the prompt's prize pool number can update.
     */
    private void displayEventPromptGroup(EventDetails.EventType eventType, final boolean showImmediately) {
        removeEventPromptGroup();
        overlayImage.toFront();
        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
            RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), PlayerScore.LeaderboardType.PRIZE_POOL.name(),
                    AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.PRIZE_POOL,
                    KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners(),
                    KLPoker.getInstance().getSeasonCounter().getLatestSeasons(EventDetails.EventType.EVENT_LOBBY_SEASON), false);
            KLPoker.getInstance().getMessagingChannel().submit(request);
        }
        specialEventPromptGroup = new SpecialEventPromptGroup(eventType, showImmediately, new SpecialEventPromptGroup.ButtonCallBack() {
            @Override
            public void buyIn() {
                // The buy-in closes the prompt, then opens the event lobby's multiplier and its
                // rules page: pirate unless the joker event is active.
                removeEventPromptGroup();
                if (!CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)) {
                    KLPoker.getInstance().getAssets().getSound("Aye.mp3").play(CSSUtil.myPref.getSFXVolume());
                    displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_PIRATE));
                    if (KLPoker.getInstance().isStaging()) {
                        KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-a.cardhouse.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
                    } else {
                        KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-b.cardhouse.example/poker/pirate.php?language=" + CSSUtil.getLanguage());
                    }
                } else {
                    KLPoker.getInstance().getAssets().getSound("SEStartResult.mp3").play(CSSUtil.myPref.getSFXVolume());
                    displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getEventLobby(EventDetails.EventType.EVENT_LOBBY_JOKER));
                    KLPoker.getInstance().getDelegate().sdkWebviewCall("http://site-a.cardhouse.example/poker/jokerCard.php?language=" + CSSUtil.getLanguage());
                }
            }

            @Override
            public void closeGroup() {
                removeEventPromptGroup();
            }
        });
        specialEventPromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeEventPromptGroup();
                return true;
            }
        });
        specialEventPromptGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(specialEventPromptGroup);
        overlayImage.setVisible(true);
    }

    private void removeEventPromptGroup() {
        if (specialEventPromptGroup != null) {
            overlayImage.setVisible(false);
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            specialEventPromptGroup.remove();
            specialEventPromptGroup = null;
        }
    }

    /**
     * KOL invitation. Play opens the rules with the buy-in hidden, and the overlay follows the
     * popup's showOverlay requests.
     */
    private void displayKOLPromptGroup() {
        removeKOLPromptGroup();
        overlayImage.toFront();
        tournamentPromptGroup = new TournamentPromptGroup(new TournamentPromptGroup.ButtonCallBack() {
            @Override
            public void playNowButton() {
                displayKOLRuleGroup(false);
            }

            @Override
            public void closeGroup() {
                removeKOLPromptGroup();
            }

            @Override
            public int getEndRank() {
                return 0;
            }

            @Override
            public void share() {

            }

            @Override
            public void showOverlay(boolean showOverlay) {
                overlayImage.setVisible(showOverlay);
            }
        }, false);
        tournamentPromptGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeKOLPromptGroup();
                return true;
            }
        });
        tournamentPromptGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(tournamentPromptGroup);
    }


    /**
     * End-of-KOL result popup. Its end rank comes from the previous KOL leaderboard, or 0 when
     * there is none. When no result leaderboard is cached, loading shows until leaderboardResponse
     * sees the KOL result request id.
     */
    private void displayEndOfKOL() {
        overlayImage.toFront();

        kolEndResultGroup = new TournamentPromptGroup(new TournamentPromptGroup.ButtonCallBack() {
            @Override
            public void playNowButton() {

            }

            @Override
            public void closeGroup() {
                removeEndOfKOL();
            }

            @Override
            public int getEndRank() {
                if (KLPoker.getInstance().getPrevKOLLeaderBoard() != null) {
                    return KLPoker.getInstance().getPrevKOLLeaderBoard().getUserRanking();
                }
                return 0;
            }

            @Override
            public void share() {
                kolEndResultGroup.addAction(Actions.delay(1.f, new RunnableAction() {
                    @Override
                    public void run() {
                        KLPoker.getInstance().getDelegate().share();
                    }
                }));
                KLPoker.getInstance().setScreenshot(true);
            }

            @Override
            public void showOverlay(boolean showOverlay) {
                overlayImage.setVisible(showOverlay);
            }
        }, true) {
            @Override
            public boolean remove() {
                if (runnableActions.size() > 0) {
                    RunnableAction action = runnableActions.remove(0);
                    action.run();
                }

                return super.remove();
            }
        };
        kolEndResultGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeEndOfKOL();
                return true;
            }
        });
        kolEndResultGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(kolEndResultGroup);
        if (KLPoker.getInstance().getKolResultLeaderboard() == null) {
            showLoading(true, "Getting Data...");
        }
    }

    private void removeEndOfKOL() {
        if (kolEndResultGroup != null) {
            overlayImage.setVisible(false);
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            kolEndResultGroup.remove();
            kolEndResultGroup = null;
        }
    }

    private void removeKOLPromptGroup() {
        if (tournamentPromptGroup != null) {
            overlayImage.setVisible(false);
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            tournamentPromptGroup.remove();
            tournamentPromptGroup = null;
        }
    }

    /**
     * Requests the missing KOL leaderboards, top 100 each. The current season is requested as KOL
     * while the event runs or has pending rewards, and as PREKOL otherwise. The past seasons are
     * requested when no previous board is cached. Nothing is sent without KOL data.
     */
    private void refreshLeaderboardData() {
        if (KLPoker.getInstance().getPlayer().getPlayerKOLData() != null) {
            if (KLPoker.getInstance().getCurrentKOLLeaderBoard() == null) {
                if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.KOL)) {
                    RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), "KOL",
                            AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.KOL, 100,
                            KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.KOL).getCurrentSeason(), false);
                    KLPoker.getInstance().getMessagingChannel().submit(request);
                } else {
                    RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), "KOL",
                            AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.PREKOL, 100,
                            KLPoker.getInstance().getSeasonCounter().getSeasonDetail(EventDetails.EventType.KOL).getCurrentSeason(), false);
                    KLPoker.getInstance().getMessagingChannel().submit(request);
                }
            }
            if (KLPoker.getInstance().getPrevKOLLeaderBoard() == null) {
                RequestLeaderboard request = new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), "KOL",
                        AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.KOL, 100,
                        KLPoker.getInstance().getSeasonCounter().getPastSeasons(EventDetails.EventType.KOL), false);
                KLPoker.getInstance().getMessagingChannel().submit(request);
            }
        }
    }

    /**
     * KOL revive popup. Closing it pops the next queued prompt.
     */
    private void displayKOLBankruptGroup() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        overlayImage.toFront();
        removeKOLBankruptGroup();
        kolReviveGroup = new BankruptPopUp(true, new BankruptPopUp.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeKOLBankruptGroup();
            }

            @Override
            public void displayDailyLuck() {

            }

            @Override
            public void displayMatchHistory() {

            }

            @Override
            public void showOverlay() {
                overlayImage.setVisible(true);
            }

            @Override
            public void needLoading(boolean isLoading) {
                showLoading(isLoading, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        }) {
            @Override
            public boolean remove() {
                if (runnableActions.size() > 0) {
                    RunnableAction action = runnableActions.remove(0);
                    action.run();
                }

                return super.remove();
            }
        };
        kolReviveGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(kolReviveGroup);
    }

    private void removeKOLBankruptGroup() {
        if (kolReviveGroup != null) {
            overlayImage.setVisible(false);
            closeTabSound.play(CSSUtil.myPref.getSFXVolume());
            kolReviveGroup.remove();
            kolReviveGroup = null;
        }
    }

    /**
     * Lucky pack popup, the non-KOL bankrupt variant. Closing it pops the next queued prompt.
     */
    private void displayLuckyPackGroup() {
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        overlayImage.toFront();
        removeLuckyPackGroup();

        bankruptPopUp = new BankruptPopUp(false, new BankruptPopUp.ButtonCallBack() {
            @Override
            public void closeGroup() {
                removeLuckyPackGroup();
            }

            @Override
            public void displayDailyLuck() {
                displayDailyLuckGroup();
            }

            @Override
            public void displayMatchHistory() {
                if (KLPoker.getInstance().getMatchHistory() != null) {
                    displayMatchHistoryGroup();
                } else {
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestMatchHistory(KLPoker.getInstance().getPlayer().get_id()));
                    showLoading(true, KLPoker.getInstance().getLanguageAssets().getBundleText("loading"));
                }
            }

            @Override
            public void showOverlay() {
                overlayImage.setVisible(true);
            }

            @Override
            public void needLoading(boolean isLoading) {
                showLoading(isLoading, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        }) {

            @Override
            public boolean remove() {
                if (runnableActions.size() > 0) {
                    RunnableAction action = runnableActions.remove(0);
                    action.run();
                }

                return super.remove();
            }
        };

        bankruptPopUp.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeLuckyPackGroup();
                return true;
            }
        });
        bankruptPopUp.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(bankruptPopUp);
    }

    /**
     * Energy pack popup, replacing any open one. Closing it pops the next queued prompt.
     */
    private void displayEnergyPackGroup() {
        if (energyPackGroup != null) {
            removeEnergyPackGroup();
        }
        openTabSound.play(CSSUtil.myPref.getSFXVolume());
        overlayImage.toFront();
        KLPoker.getInstance().getAssets().getSound("Tired.mp3").play(CSSUtil.myPref.getSFXVolume());
        energyPackGroup = new EnergyPackGroup(new EnergyPackGroup.EnergyCallBack() {
            @Override
            public void closeGroup() {
                removeEnergyPackGroup();
            }

            @Override
            public void showOverlay() {
                overlayImage.setVisible(true);
            }

            @Override
            public void needLoading(boolean isLoading) {
                showLoading(isLoading, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        }) {
            @Override
            public boolean remove() {
                if (runnableActions.size() > 0) {
                    RunnableAction action = runnableActions.remove(0);
                    action.run();
                }

                return super.remove();
            }
        };
        energyPackGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                removeEnergyPackGroup();
                return true;
            }
        });
        energyPackGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(energyPackGroup);
    }

	/**
	 * On iOS at levels 5, 10 and 15, the native rating request is used. Everywhere else the
	 * in-game rate popup shows, so level 20 on iOS and level 10 on other platforms both get the
	 * popup.
	 */
	private void displayRateNowGroup ()
	{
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
		if (rateNowGroup != null)
		{
			overlayImage.setVisible(false);
			closeTabSound.play(CSSUtil.myPref.getSFXVolume());
			rateNowGroup.remove();
			rateNowGroup = null;
		}
	}

	/**
	 * Settings popup. Its callbacks adjust or stop the menu music and drive the loading overlay
	 * and its text.
	 */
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
				removeSettingGroup();
				return true;
			}
		});
		addActor(settingGroup);
	}

	/**
	 * Plain message: a sub-index of -1 selects the type-based text.
	 */
	private void displayMessagePromptGroup (CSSUtil.PromptType type, String msg)
	{
		displayMessagePromptGroup(type, msg, 0, -1);
	}

	/**
	 * Builds a message prompt whose remove() pops the next queued prompt. msgSubIndex 0 or more
	 * selects the indexed message form with msgIndex, and any other value selects the type-based
	 * form.
	 */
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
				// The current lobby's buy-in opens only while KOL is not running.
				if (!CSSUtil.isEventActive(EventDetails.EventType.KOL)) 
					displayMultiplierGroup(currentLobby);
				if (checkLatest)
				{
					// With checkLatest, a lobby that has features and is not marked Closed opens
					// its page keyed by lobby id and language. Group index 4 with Arabic uses the
					// English page, so lobby id X becomes X_en.
					if (currentLobby.getLobbyFeature().size() > 0)
					{
						String language = CSSUtil.getLanguage();
						if (!currentLobby.getLobbyFeature().contains("Closed"))
						{
							if (KLPoker.getInstance().getConfigLobby().getLobby(currentLobby.getLobbyID()).getLobbyGroupIndex() == 4 
									&& language.equals("ar"))
								KLPoker.getInstance().getDelegate().sdkLobbyWebviewCall(currentLobby.getLobbyID() + "_en");
							else KLPoker.getInstance().getDelegate().sdkLobbyWebviewCall(currentLobby.getLobbyID() + "_" + language);
						}
					}
				}
				
				RequestRefreshQuestList requestRefreshQuestList = new RequestRefreshQuestList(KLPoker.getInstance().getPlayer().get_id());
				KLPoker.getInstance().getMessagingChannel().submit(requestRefreshQuestList);
			}
		}) {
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
		// A sub-index of 0 or more selects the indexed message form.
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

	/**
	 * The overlay is reset before remove(), because remove() runs the next queued prompt and that
	 * prompt may show it again. showOverlayForNewbie restores the newbie dimming for guide users.
	 */
	private void removeMessagePromptGroup ()
	{
		if (messagePromptGroup != null)
		{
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
	/**
	 * Slides a notice bar down from the top edge, holds it, fades it out and removes it. While one
	 * bar is showing, further messages are not shown.
	 */
	private void displayShortMsg (String msg)
	{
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

			// Moves down by its height plus 20 over 1 second with a swing ease, waits 1.2 seconds,
			// fades over 0.5 seconds, then removes itself and clears barGroup.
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

	/**
	 * Creates the loading overlay on first use, raises it above everything and animates it in or
	 * out. The back key hides it only while it is visible.
	 */
	private void showLoading (boolean show, String text)
	{
		if (loadingAnimationGroup == null)
		{
			loadingAnimationGroup = new LoadingAnimationGroup();
			loadingAnimationGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback()
			{
				@Override
				public boolean backKeyClicked ()
				{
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
		loadingAnimationGroup.toFront();
		loadingAnimationGroup.animate(show, text);
	}

	private void setLoadingText (String text)
	{
		if (loadingAnimationGroup != null)
			loadingAnimationGroup.getLoadingTextImage().setText(text);
	}

	/**
	 * Shows the prompt for a server error code on the render thread. Prompts open immediately,
	 * while energy and token errors are queued and started by the queue start at the end. An
	 * unauthorized request leaves for the login screen and skips the rest.
	 */
	private void errorMessagePrompt (final int error, String token)
	{
		showLoading(false, "");
		// Added to the end of the prompt's text; empty when no token is given. The prompt is built
		// on the render thread, so the text is fixed here, when the runnable is posted.
		final String extraMsg = token != null ? " Please contact GM using token: " + token : "";
		// postRunnable defers the work to the render thread, so this method can be called from a
		// network callback.
		Gdx.app.postRunnable(new Runnable()
		{

			@Override
			public void run ()
			{
				// Server error codes
				switch (error)
				{
					case GameStatus.ERR_DB_UPDATE_FAILED:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error6") + extraMsg);
						break;
					// The session is no longer valid, so the music stops and the screen switches
					// to login. The return skips the queue start and the loading screen reset.
					case GameStatus.ERR_UNAUTHORIZED_REQUEST:
						System.out.println("DC ==================== ERR_UNAUTHORIZED_REQUEST MM");
						mainMenuLoopingMusic.stop();
						KLPoker.getInstance().setScreen(new LoginScreen(KLPoker.PlayerDisconnectReason.Connection_Failure));
						return;
					case GameStatus.ERR_UNKNOWN:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error16") + extraMsg);
						break;
					case GameStatus.ERR_CHANGE_CARD_NOT_SELECTED:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error7") + extraMsg);
						break;
					case GameStatus.ERR_NOT_ENOUGH_TROPHY:
						displayMessagePromptGroup(CSSUtil.PromptType.LOBBY_NOT_QUALIFIED,
								KLPoker.getInstance().getLanguageAssets().getBundleText("outTrophy") + extraMsg);
						break;
					case GameStatus.ERR_NO_REWARD_FOUND:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error8") + extraMsg);
						break;
					// Queued rather than shown, so the queue start below opens the KOL revive
					// popup.
					case GameStatus.ERR_INSUFFICIENT_TOKEN:
						runnableActions.add(new RunnableAction()
						{
							@Override
							public void run ()
							{
								displayKOLBankruptGroup();
							}
						});
						break;
					case GameStatus.ERR_PLAYER_KOM_NOT_BANKRUPT:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error5") + extraMsg);
						break;
					case GameStatus.ERR_ITEM_NOT_FOUND:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error15") + extraMsg);
						break;
					case GameStatus.ERR_NEED_HIGHER_INDEX_TO_JOIN_LOBBY:
						displayMessagePromptGroup(CSSUtil.PromptType.LOBBY_NOT_QUALIFIED,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error9") + extraMsg);
						break;
					case GameStatus.ERR_NOT_ENOUGH_ENERGY:
						// Queued like the token case, so the energy pack opens through the queue
						// start below.
						runnableActions.add(new RunnableAction()
						{
							@Override
							public void run()
							{
								displayEnergyPackGroup();
							}
						});
						break;
					case GameStatus.ERR_NOT_ENOUGH_GEM:
						displayMessagePromptGroup(CSSUtil.PromptType.INSUFFICIENT_GEMS,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error10") + extraMsg);
						break;
					case GameStatus.ERR_EVENT_END:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error14") + extraMsg);
						break;
					case GameStatus.ERR_SERVER_UNDER_MAINTENANCE:
						displayMessagePromptGroup(CSSUtil.PromptType.MAINTENANCE,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error13") + extraMsg);
						break;
					case GameStatus.ERR_LEADERBOARD_NOT_FOUND:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon") + "!" + extraMsg);
						break;
					case GameStatus.ERR_NOT_ALLOW_TO_JOIN_NEW_TABLE:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error12") + extraMsg);
						break;
					case GameStatus.ERR_NOT_ALLOW_TO_JOIN_LOBBY:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error11") + extraMsg);
						break;
					case GameStatus.ERR_NOT_ENOUGH_CHIP:
						displayMessagePromptGroup(CSSUtil.PromptType.INSUFFICIENT_CHIPS,
								KLPoker.getInstance().getLanguageAssets().getBundleText("outChip") + extraMsg);
						break;
					case GameStatus.ERR_REWARD_ADS_VERIFICATION_ERROR:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error35") + extraMsg);
						break;
					case GameStatus.ERR_NO_REWARD_ADS:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING,
								KLPoker.getInstance().getLanguageAssets().getBundleText("error35") + extraMsg);
						break;
					// A completed transaction shows no prompt.
					case GameStatus.ERR_TRANSACTION_COMPLETED:
						break;
					case GameStatus.ERR_REQUEST_TIMEOUT:
						System.out.println(" -1 ==================== error");
						break;
					// Unknown codes show a generic message with the number.
					default:
						displayMessagePromptGroup(CSSUtil.PromptType.WARNING, "An error has occurred.\n" + error + extraMsg);
						break;
				}
				if (runnableActions.size() > 0)
					overlayImage.addAction(new RunnableAction() 
					{
						@Override
						public void run()
						{
							runnableActions.remove(0).run();
						}
					});
				// The loading screen is hidden after every error that stays on this screen,
				// including codes that show no prompt.
				loadingScreen.setVisible(false);
			}
		});
	}

    @Override
    public void startDailyLuckResponse() {
        // Hides loading and hands the start reply to the daily luck popup if it is open.
        showLoading(false, "");
        if (dailyLuckGroup != null) {
            dailyLuckGroup.responseStartDailyLuck();
        }
    }

    @Override
    public void startDailyLuckResquestError(int pErrorCode) {
        errorMessagePrompt(pErrorCode, null);
    }

    @Override
    public void drawDailyLuckResponse(Reward reward, boolean isGrandReward) {
        showLoading(false, "");
        refreshLobbyButton();
        if (dailyLuckGroup != null) {
            dailyLuckGroup.responseDrawDailyLuck(reward, isGrandReward);
        }
    }

    /**
     * Leaves for a game screen when the table's lobby group index is 1 or 5, or when the table
     * already has two or more players. Otherwise this screen stays, with the loading screen up, so
     * a table in an index 3 lobby with one player does not switch yet.
     */
    @Override
    public void buyInResponse(Player playerBet, Table currentPlayerTable) {
        if (currentPlayerTable.getTableLobby().getLobbyGroupIndex() == 1
                || currentPlayerTable.getTableLobby().getLobbyGroupIndex() == 5
                || currentPlayerTable.getTablePlayers().size() >= 2) {
            mainMenuLoopingMusic.stop();
            KLPoker.getInstance().setPlayerMenuBuyIn(true);
            // In-between event tables get their own screen.
            if (currentPlayerTable.getTableLobby().getLobbyEventType() == EventDetails.EventType.EVENT_IN_BETWEEN) {
                KLPoker.getInstance().setScreen(new InBetweenGameScreen());
            } else {
                KLPoker.getInstance().setScreen(new GameScreen(currentPlayerTable));
            }
        }
    }

    @Override
    public void buyInRequestError(int errorCode) {
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Sends the buy-in 3 seconds later through libGDX Timer. Meanwhile it loads the game table
     * textures, hand rank sounds and language images, blocking until each set is ready.
     */
    private void setBuyInLobby(final String lobbyName, final int multiplier, final int ccMultiplier) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                RequestBuyIn requestBuyIn = new RequestBuyIn(lobbyName, KLPoker.getInstance().getPlayer().get_id(), multiplier, ccMultiplier);
                KLPoker.getInstance().getMessagingChannel().submit(requestBuyIn);
            }
        }, 3);
        KLPoker.getInstance().getAssets().loadTextures("CSSGameTotal/InstantWin/Background.jpg",
                "CSSGameTotal/InstantWin/Win.png", "CSSGameTable/Warning.png",
                "CSSGameTotal/InstantWin/Lost.png",
                "PromptGroup/Background/SettingBackground.png",
                "PromptGroup/Symbol/Gem.png",
                "PromptGroup/Symbol/TrophyClub.png", "PromptGroup/Symbol/TrophyDia.png",
                "PromptGroup/Symbol/TrophyHeart.png", "PromptGroup/Symbol/TrophySpade.png",
                "CSSGameTable/KOLTable.jpg", "CSSGameTable/ChipContainer.png");
        KLPoker.getInstance().getAssets().loadSounds("HandRank/AllBig.mp3", "HandRank/AllSmall.mp3", "HandRank/Dragon.mp3", "HandRank/FivePairPlusTriple.mp3",
                "HandRank/Flush.mp3", "HandRank/FourOfAKind.mp3", "HandRank/FourTriples.mp3", "HandRank/FullHouse.mp3", "HandRank/GrandDragon.mp3", "HandRank/HighCard.mp3",
                "HandRank/Pair.mp3", "HandRank/RoyalFlush.mp3", "HandRank/SameColour.mp3", "HandRank/SixPairs.mp3", "HandRank/Straight.mp3", "HandRank/StraightFlush.mp3",
                "HandRank/Three4OfAKind.mp3", "HandRank/ThreeFlushes.mp3", "HandRank/ThreeStraightFlushes.mp3", "HandRank/ThreeStraights.mp3", "HandRank/Triple.mp3",
                "HandRank/TwelveRoyals.mp3", "HandRank/TwoPair.mp3", "HandRank/Lucky13.mp3");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Rewards.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/ReconnectIcon.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();
    }

    /**
     * Refreshes resources and the gift list after a claim.
     */
    @Override
    public void claimGiftResponse() {
        showLoading(false, "");
        updateResourceData();
        giftBoxGroup.refreshList();
    }

    /**
     * Shows any claimed rewards, then tells both seasonal panels that a grade was claimed.
     */
    @Override
    public void playerClaimSeasonLeaderboardGradeReward(List<Reward> rewardList) {
        showLoading(false, "");
        if (rewardList.size() > 0)
            playerReceivedReward(rewardList, null);
        if (seasonalLeaderboardRewardsGroup != null) {
            seasonalLeaderboardRewardsGroup.playerClaimSeasonLeaderboardGrade();
        }
        if (seasonalLeaderboardInfoGroup != null) {
            seasonalLeaderboardInfoGroup.playerClaimSeasonLeaderboardGrade();
        }
    }

    @Override
    public void playerClaimSeasonLeaderboardGradeRewardRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void helpFriendFreeGiftResponse(final List<Reward> rewardList) {
        // Loading is hidden only when the friend request panel is open.
        if (friendRequestGroup != null) {
            showLoading(false, "");
            friendRequestGroup.helpAllResponse();
        }
        if (rewardList.size() > 0)
            playerReceivedReward(rewardList, null);
    }

    /**
     * Handles a gem exchange reply. Chips refresh the assets and the top-up popup. Energy closes
     * the energy pack and shows a restored panel that closes on tap.
     */
    @Override
    public void gemCoinExchangeResponse(RequestExchangeCurrency.ExchangeType exchangeType, Player playerExchange, double currencyAmount) {
        showLoading(false, "");
        switch (exchangeType) {
            case GemsToChips: {
                updateResourceData();
                if (topUpGroup != null) {
                    topUpGroup.updateAssetsValue(currencyAmount, false);
                }
                break;
            }
            case GemsToPercentageEnergy: {
                // Closing the energy pack pops the next queued prompt.
                removeEnergyPackGroup();
                final Group displayGroup = new Group();
                displayGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        displayGroup.remove();
                    }
                });
                Image overLay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
                displayGroup.addActor(overLay);
                // Nine-patch with 60-unit side borders and 45-unit top and bottom borders,
                // stretched to 800 by 800.
                NinePatch backgroundPatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60, 60, 45, 45);
                Image background = new Image(backgroundPatch);
                background.setSize(800, 800);
                background.setPosition(overLay.getX(Align.center), overLay.getY(Align.center), Align.center);
                displayGroup.addActor(background);
                VerticalGroup energyBar = new VerticalGroup().space(10);
                energyBar.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("restored"), 40, -1, true));
                energyBar.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/EnergyUnlimit.png")));
                energyBar.setSize(energyBar.getPrefWidth(), energyBar.getPrefHeight());
                energyBar.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
                displayGroup.addActor(energyBar);
                CustomText tapCont = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 30, -1, true);
                tapCont.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.7f), Actions.fadeIn(0.7f))));
                tapCont.setPosition(background.getX(Align.center), background.getY() + 20, Align.bottom);
                displayGroup.addActor(tapCont);
                displayGroup.setSize(overLay.getPrefWidth(), overLay.getPrefHeight());
                addActor(displayGroup);
                KLPoker.getInstance().getAssets().getSound("EnergyRestore.mp3").play(CSSUtil.myPref.getSFXVolume());
                KLPoker.getInstance().getAssets().getSound("Awesome.mp3").play(CSSUtil.myPref.getSFXVolume());
                updateEnergyValue();
                updateResourceData();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void gemCoinExchangeRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Result of a store purchase from the delegate. A null id means nothing to send, so loading
     * just hides. An empty id is treated as item not found. Any other id is forwarded to the
     * server with the status, answered by topUpResponse or topUpRequestError.
     */
    @Override
    public void topUpReturn(int status, final String transactionID) {
        if (transactionID != null) {
            if (transactionID.equals("")) {
                showLoading(false, "");
                errorMessagePrompt(GameStatus.ERR_ITEM_NOT_FOUND, null);
            } else {
                RequestTopUp requestTopUp = new RequestTopUp(status, KLPoker.getInstance().getPlayer().get_id(), transactionID);
                KLPoker.getInstance().getMessagingChannel().submit(requestTopUp);
            }
        } else {
            showLoading(false, "");
        }
    }

    /**
     * Builds a reward panel listing each reward with an icon and text, plus profile frames of the
     * given friends, then refreshes resource data. Confirm removes the panel.
     */
    private void playerReceivedReward(final List<Reward> rewardList, final List<String> appRequestArray) {
        showLoading(false, "");
        final Group receivedGroup = new Group();
        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        receivedGroup.addActor(overlay);
        receivedGroup.setSize(overlay.getWidth(), overlay.getHeight());
        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        background.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        receivedGroup.addActor(background);
        VerticalGroup layout = new VerticalGroup().space(10);
        layout.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("youReceiveToken"), 70, -1, true));
        VerticalGroup rewardGroup = new VerticalGroup();
        HorizontalGroup rewardImageText = new HorizontalGroup().space(30);
        // One icon and caption per reward, chosen by reward type. Unknown types fall back to the
        // multiplier icon.
        for (Reward i : rewardList) {
            VerticalGroup rewardText = new VerticalGroup();
            Image rewardImage = new Image();
            String rewardString;
            // reward type ids: 1000 chip, 1001 gem, 2001 victory point, 10000 chip multiplier, 10001 card change
            switch (i.getRewardType()) {
                case Reward.CHIPS_REWARD: {
                    rewardString = i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Chip2.png"));
                    break;
                }
                case Reward.GEMS_REWARD: {
                    rewardString = i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("GEM");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Gem.png"));
                    break;
                }
                case Reward.VICTORY_POINTS_REWARD: {
                    rewardString = i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Trophy.png"));
                    break;
                }
                case Reward.FREE_MULTIPLIER: {
                    rewardString = "X" + i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("chipMul");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/CM.png"));
                    break;
                }
                case Reward.FREE_CHANGE_CARD: {
                    rewardString = "X" + i.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("changecard");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/SwitchCard1.png"));
                    break;
                }
                default: {
                    rewardString = KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("multiplier");
                    rewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/CM.png"));
                    break;
                }
            }
            rewardText.addActor(rewardImage);
            CustomText rewardValue = new CustomText(rewardString, 40, -1, true);
            rewardValue.setPosition(rewardImage.getX(Align.center), rewardImage.getY() - 30, Align.top);
            rewardText.addActor(rewardValue);
            rewardText.setSize(rewardText.getPrefWidth(), rewardText.getPrefHeight());
            rewardImageText.addActor(rewardText);
        }
        rewardImageText.setSize(rewardImageText.getPrefWidth(), rewardImageText.getPrefHeight());
        rewardGroup.addActor(rewardImageText);
        rewardGroup.setSize(rewardGroup.getPrefWidth(), rewardGroup.getPrefHeight());
        Group container = new Group();
        // Nine-patch with 150-unit borders on all sides, widened to the background width minus
        // 100.
        NinePatch rewardContainer = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/RewardContainer.png"), 150, 150, 150, 150);
        Image containerImage = new Image(rewardContainer);
        containerImage.setSize(background.getWidth() - 100, containerImage.getHeight());
        rewardGroup.setPosition(containerImage.getX(Align.center), containerImage.getY(Align.center), Align.center);
        container.addActor(containerImage);
        container.setSize(containerImage.getWidth(), containerImage.getHeight());
        container.addActor(rewardGroup);
        layout.addActor(container);
        // Only friends found in the cached friend list get a frame.
        if (appRequestArray != null) {
            HorizontalGroup friendList = new HorizontalGroup().space(10);
            for (String i : appRequestArray) {
                if (KLPoker.getInstance().getFriendList().get(i) != null) {
                    friendList.addActor(CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getFriendList().get(i), 100, 100));
                }
            }
            friendList.setSize(friendList.getPrefWidth(), friendList.getPrefHeight());
            VerticalGroup friendGroup = new VerticalGroup().space(10);
            friendGroup.addActor(friendList);
            friendGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("askForHelp"), 35, -1, true));
            friendGroup.setSize(friendGroup.getPrefWidth(), friendGroup.getPrefHeight());
            layout.addActor(friendGroup);
        }
        Group confirm = new Group();
        Image confirmButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                receivedGroup.remove();
            }
        });
        confirm.addActor(confirmButton);
        confirm.setSize(confirmButton.getWidth(), confirmButton.getHeight());
        CSSUtil.addTouchFeedback(confirm);
        CustomText confirmText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 40, -1, true);
        confirmText.setTouchable(Touchable.disabled);
        confirmText.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center), Align.center);
        confirm.addActor(confirmText);
        layout.addActor(confirm);
        layout.setSize(layout.getPrefWidth(), layout.getPrefHeight());
        layout.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        receivedGroup.addActor(layout);
        addActor(receivedGroup);
        KLPoker.getInstance().getAssets().getSound("GiftReward.mp3").play(CSSUtil.myPref.getSFXVolume());
        updateResourceData();
    }

    @Override
    public void claimFriendFreeGiftResponse(List<Reward> rewardList, List<String> friendIdList) {
        playerReceivedReward(rewardList, friendIdList);
        if (friendRequestGroup != null) {
            friendRequestGroup.setButton();
        }
    }

    @Override
    public void requestFriendFreeGiftResponse() {
        if (friendRequestGroup != null) {
            showLoading(false, "");
            friendRequestGroup.setButton();
        }
    }

    /**
     * Applies a completed top-up by type. Most cases hide loading, show a success prompt, re-queue
     * notifications and refresh resources, and pack purchases also close their popup and icon. The
     * daily luck panel is refreshed for every type.
     */
    @Override
    public void topUpResponse(RequestTopUp.TopUpType topUpType, double obtainedAmount) {
        switch (topUpType){
            // Chip and victory point top-ups change nothing here.
            case CHIP:
                break;

            case GEM:
                showLoading(false, "");
                // Success prompt in the indexed form, with the gem amount.
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"), Reward.GEMS_REWARD, (int) obtainedAmount);
                if(topUpGroup != null){
                    topUpGroup.updateAssetsValue(obtainedAmount, true);
                }
                updateResourceData();
                break;

            case ENERGY_SUBSCRIPTION:
                showLoading(false, "");
                // Recomputes the energy display for the new subscription.
                updateEnergyValue();
                KLPoker.getInstance().getAssets().getSound("EnergyRestore.mp3").play(CSSUtil.myPref.getSFXVolume());
                KLPoker.getInstance().getAssets().getSound("Awesome.mp3").play(CSSUtil.myPref.getSFXVolume());
                break;

            case STARTER_PACK:
                showLoading(false, "");
                updateResourceData();
                refreshLobbyButton();
                removeLobbyPromo();
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                // Starts the prompt queue, because the starter pack notifications were just
                // queued.
                if(runnableActions.size() > 0){
                    overlayImage.addAction(new RunnableAction() {
                        @Override
                        public void run() {
                            RunnableAction runnableAction = runnableActions.remove(0);
                            runnableAction.run();
                        }
                    });
                }
                break;

            case CELEBRATION_PACK:
                showLoading(false, "");
                updateResourceData();
                refreshLobbyButton();
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                // Removes the promo only while it is still attached.
                if(celebrationPromoGroup != null && celebrationPromoGroup.hasParent()){
                    celebrationPromoGroup.remove();
                }
                // An obtainedAmount of -1 means no asset value is pushed to the top-up panel.
                if(topUpGroup != null && obtainedAmount != -1){
                    topUpGroup.updateAssetsValue(obtainedAmount, true);
                }
                break;

            case SPECIAL_EVENT_PACK:
                showLoading(false, "");
                updateResourceData();
                refreshLobbyButton();
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                if(celebrationPromoGroup != null && celebrationPromoGroup.hasParent()){
                    celebrationPromoGroup.remove();
                }
                if(specialEventDetailGroup != null){
                    specialEventDetailGroup.refreshTreasureChest();
                }
                if(topUpGroup != null && obtainedAmount != -1){
                    topUpGroup.updateAssetsValue(obtainedAmount, true);
                }
                break;

            case BEGINNER_PACK:
                // Closes the popup and removes its icon. The icon field is cleared so later code
                // does not remove it again.
                closeBeginnerPackGroup();
                showLoading(false, "");
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                if(beginnerPackIconGroup != null){
                    beginnerPackIconGroup.remove();
                    beginnerPackIconGroup = null;
                }
                updateResourceData();
                break;

            case LEVEL_PACK:
                // Same sequence as the beginner pack, for the level pack popup and icon.
                closeLevelPackGroup();
                showLoading(false, "");
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                if(levelUpPackIconGroup != null){
                    levelUpPackIconGroup.remove();
                    levelUpPackIconGroup = null;
                }
                updateResourceData();
                break;

            case SEASONAL_PACK:
                // Closes the seasonal pack popup. No icon is removed here.
                closeSeasonalPackGroup();
                showLoading(false, "");
                displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, KLPoker.getInstance().getLanguageAssets().getBundleText("topupSuccess"));
                checkForPlayerNotification(KLPoker.getInstance().getPlayer().getPlayerNotifications());
                updateResourceData();
                break;

            case VICTORY_POINT:
                break;

            default:
                showLoading(false, "");
                break;
        }

        // Runs for every top-up type, including CHIP and VICTORY_POINT.
        if(dailyLuckGroup != null){
            dailyLuckGroup.refreshAssets();
        }
    }

    @Override
    public void topUpRequestError(int errorCode, String token) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, token);
    }

    @Override
    public void claimBankruptResponse(Player player, RequestClaimBankruptPack.PackType rewardType, BankruptPackProperties packSettings) {
        // Shows the claimed pack in the lucky pack popup, if it is open.
        showLoading(false, "");
        updateResourceData();
        KLPoker.getInstance().playSound("ObjectiveComplete.mp3");
        if(bankruptPopUp != null){
            bankruptPopUp.refreshDisplay(rewardType, packSettings);
        }
    }

    @Override
    public void claimBankruptPackRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void acknowledgeNotificationRequestError(int errorCode) {
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void dispose() {
        System.gc();
        super.dispose();
    }

    /**
     * Resuming the app restarts the menu music.
     */
    @Override
    public void resume() {
        super.resume();
        mainMenuLoopingMusic.play();
    }

    /**
     * Hiding this screen stops only the loading screen's music.
     */
    @Override
    public void hide() {
        loadingScreen.getMusicPlayer().stop();
    }

    @Override
    public void claimGiftRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void refreshQuestListResponse() {
        if(bankruptPopUp != null){
            showLoading(false, "");
            bankruptPopUp.refreshDisplay(null, null);
        }
    }

    @Override
    public void refreshQuestListRequestError(int errorCode) {
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Replaces the name actor at its old position, clears the rename red dot and opens the
     * profile.
     */
    @Override
    public void setNameResponse() {
        showLoading(false, "");
        float nameX = playerName.getX();
        float nameY = playerName.getY();

        playerName.remove();
        playerName = CSSUtil.getNameWithCountry(KLPoker.getInstance().getPlayer(), true, 0.65f, 50);
        playerName.setPosition(nameX, nameY);
        topPlayerHUDGroup.addActor(playerName);

        if(renameRedDot != null){
            renameRedDot.clearActions();
            renameRedDot.setVisible(false);
        }
        displayPlayerProfileGroup();
    }

    @Override
    public void setNameRequestError(int errorCode) {
        showLoading(false, "");
        // Any rename error shows the name-taken warning.
        createWarningSetNamePrompt(KLPoker.getInstance().getLanguageAssets().getBundleText("nameExist"));
    }

    @Override
    public void kolHOFResponse(List<KOLHallOfFame> playerHallOfFame) {
        showLoading(false, "");
        if(hallOfFameGroup != null){
            hallOfFameGroup.createHOFPlayer(playerHallOfFame);
        }
    }

    @Override
    public void kolHOFRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    /**
     * A KOL reset closes the revive popup, opens the KOL1 buy-in and refreshes the row and
     * resources. It also drops the cached current board, so refreshLeaderboardData requests it
     * again.
     */
    @Override
    public void kolResetResponse() {
        showLoading(false, "");
        removeKOLBankruptGroup();
        displayMultiplierGroup(KLPoker.getInstance().getConfigLobby().getLobby("KOL1"));
        refreshLobbyButton();
        updateResourceData();
        KLPoker.getInstance().setCurrentKOLLeaderBoard(null);
        refreshLeaderboardData();
    }

    @Override
    public void kolResetRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void leaderboardRewardResponse() {
        // Refreshes the gift list and the mail red dot after leaderboard rewards arrive.
        giftBoxGroup.refreshList();
        checkMailStatus();
    }

    /**
     * Reacts only while the lucky pack popup is open, using the first reward. Chips and gems get
     * an empty title, and other types get the unused gift text.
     */
    @Override
    public void claimOnlineRewardResponse(List<Reward> onlineReward) {
        showLoading(false, "");
        if(bankruptPopUp != null){
            String title = "";
            switch (onlineReward.get(0).getRewardType()){
                case Reward.CHIPS_REWARD:
                    title = "";
                    break;

                case Reward.GEMS_REWARD:
                    title = "";
                    break;

                default:
                    title = KLPoker.getInstance().getLanguageAssets().getBundleText("unusedGift", 4);
                    break;
            }
            bankruptPopUp.refreshDisplay(null, null);
            displayMessagePromptGroup(CSSUtil.PromptType.Reward_Claimed, title, onlineReward.get(0).getRewardType(), (int) onlineReward.get(0).getRewardValue());
        }
    }

    @Override
    public void claimOnlineRewardResqustError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Closes the profile popup if it is open, then rebuilds the HUD with the new avatar.
     */
    @Override
    public void setAvatarResponse() {
        if(myProfileGroup != null){
            showLoading(false, "");
            removePlayerProfileGroup();
        }
        updateProfileFrame();
    }

    @Override
    public void setAvatarRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Rebuilds the HUD and reopens the profile after a country change.
     */
    @Override
    public void setCountryResponse() {
        showLoading(false, "");
        updateProfileFrame();
        displayPlayerProfileGroup();
    }

    @Override
    public void setCountryRequestError(int errorCode) {
        showLoading(false, "");
    }

    @Override
    public void claimTrophyRewardResponse(List<Reward> listTrophyReward) {
        showLoading(false, "");
        playerReceivedReward(listTrophyReward, null);
        if(friendGroup != null){
            friendGroup.refreshGiftButton();
        }
    }

    @Override
    public void claimTrophyRewardRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Opens the match history requested by the history button or the lucky pack popup.
     */
    @Override
    public void matchHistoryResponse() {
        showLoading(false, "");
        displayMatchHistoryGroup();
    }

    @Override
    public void matchHistoryRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    /**
     * INIT starts the ad through the delegate. SUCCESS finishes the ad 3 seconds later, through an
     * action on the top-up popup, and shows any rewards. Anything else only hides loading.
     */
    @Override
    public void adsRewardResponse(String action, List<Reward> responseRewardList) {
        if(action.equalsIgnoreCase("INIT")){
            KLPoker.getInstance().getDelegate().sdkShowRewardAds();
        }else if(action.equalsIgnoreCase("SUCCESS")){
            topUpGroup.addAction(Actions.delay(3, new RunnableAction(){

                @Override
                public void run() {
                    showLoading(false, "");
                    topUpGroup.watchAdResponse();
                    if(responseRewardList.size() > 0){
                        playerReceivedReward(responseRewardList, null);
                    }
                }
            }));

        }else{
            showLoading(false, "");
        }
    }

    @Override
    public void playerMailActionsResponse(List<Reward> responseRewardList) {
        // Refreshes resources, the mail red dot and, when open, the mailbox after a mail action.
        updateResourceData();
        checkMailStatus();
        if(mailBoxGroup != null){
            mailBoxGroup.checkMailStatus();
            mailBoxGroup.refreshMail();
        }
    }

    @Override
    public void playerMailActionsRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    @Override
    public void adsRewardRequestError(int errorCode) {
        showLoading(false, "");
        errorMessagePrompt(errorCode, null);
    }

    /**
     * Forwards the ad result status to the server.
     */
    @Override
    public void rewardAdsReturn(String status) {
        KLPoker.getInstance().getMessagingChannel().submit(new RequestAdsReward(KLPoker.getInstance().getPlayer().get_id(), status));
    }

    @Override
    public void seasonLeaderboardGradeSeenResponse() {
        // Passes the grade-seen reply to the seasonal leaderboard card.
        seasonalLeaderboardInfoGroup.seasonLeaderboardGradeSeenResponse();
    }

    @Override
    protected void update(float v) {
    }

    @Override
    public void drawDailyLuckRequestError(int error) {
        errorMessagePrompt(error, null);
    }

    // Points the URL at the staging or the live site before opening it in the web view
    private void showURL(String url){
        // Swaps the live host for the staging host, or the other way round, so one link constant
        // works in both builds.
        if(KLPoker.getInstance().isStaging()){
            url = url.replace("site.example", "site-staging.example");
        } else{
            url = url.replace("site-staging.example", "site.example");
        }
        KLPoker.getInstance().getDelegate().sdkWebviewCall(url);
    }

}
