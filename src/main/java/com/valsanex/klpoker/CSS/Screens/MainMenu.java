package com.valsanex.klpoker.CSS.Screens;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.valsanex.klpoker.CSS.Animation.LoadingAnimationGroup;
import com.valsanex.klpoker.CSS.Animation.RedDotNotification;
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
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.ParticleEffectActor;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestSeasonalResultsShown;
import com.beltania.game.cas.model.request.RequestSetLanguage;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.PlayerNotifications;

import java.util.ArrayList;
import java.util.List;

public class MainMenu extends BaseScreen {

    private Image BG, backButton, energyBoostIcon, lobbyInfoImage, mainButton, overlayImage, playNowButton;

    private BankruptPopUp bankruptPopUp, kolReviveGroup;
    private Group beginnerPackIconGroup, helpInfoPageGroup, hideAllButPlayButtonGroup, levelUpPackIconGroup,
            playerName, seasonalPackIconGroup, topPlayerHUDGroup;
    private HorizontalGroup topPlayerAssetsGroup;

    private ScrollPane lobbySelectionScrollPane, mainInfoScrollPane;
    private Sound openTabSound, closeTabSound;
    private Music mainMenuLoopingMusic;
    private CustomText playNowText, backText, gemAmount, chipsAmount;

    private LevelPackGroup levelPackGroup;
    private BeginnerPackGroup beginnerPackGroup;
    private CelebrationPromoGroup celebrationPromoGroup;
    private SeasonalPackGroup seasonalPackGroup;
    private LoadingGroup loadingScreen;
    private TopUpGroup topUpGroup;
    private PlayerProfileGroup myProfileGroup;
    private MailBoxGroup mailBoxGroup;
    private QuestDetailGroup questDetailGroup;
    private KOLLeaderboardGroup kolLeaderboardGroup;
    private FriendGroup friendGroup;
    private TournamentPromptGroup tournamentPromptGroup;
    private TournamentPromptGroup kolEndResultGroup;
    private MatchHistoryGroup matchHistoryGroup;
    private TournamentInfoGroup tournamentInfoGroup;
    private TournamentInfoGroup lobbyEventInfoGroup;
    private EnergyPackGroup energyPackGroup;
    private SettingGroup settingGroup;
    private DisplaySeasonalRewardGroup displaySeasonalRewardGroup;
    private SpecialEventDetailGroup specialEventDetailGroup;
    private SpecialEventDetailGroup specialEventEndResultGroup;
    private SpecialEventPromptGroup specialEventPromptGroup;
    private GiftBoxGroup giftBoxGroup;
    private SeasonalLeaderboardGroup seasonalLeaderboardGroup;
    private SeasonalLeaderboardInfoGroup seasonalLeaderboardInfoGroup;
    private SeasonalLeaderboardRewardsGroup seasonalLeaderboardRewardsGroup;
    private RateNowGroup rateNowGroup;
    private InformationPromptGroup messagePromptGroup;

    private FriendRequestGroup friendRequestGroup;

    private MultiplierGroup multiplierGroup;
    private DailyLuckGroup dailyLuckGroup;
    private RedDotNotification mailRedDot, renameRedDot;
    private RedDotNotification luckyRedDotImage = new RedDotNotification();
    private Group bottomBarGroup = null;
    private FeverGroup feverGroup = null;

    private LoadingAnimationGroup loadingAnimationGroup;
    private LevelRewardPromptGroup lobbyPromoPromptGroup;
    private HallOfFameGroup hallOfFameGroup;
    private VerticalGroup promotionsHGroup = new VerticalGroup().top();
    private Label rankNumberLabel, currentScoreAmount, energyCounter;

    private Lobby currentLobby;
    private long energyTimer = 0L;
    private long boostedTimer = 0L;

    private Shimmer playButtonShimmer;

    private ParticleEffectActor particleEffectActor;

    private HandRankHelpGroup handRankHelpGroup;

    private TokenInfoGroup tokenInfoGroup;

    private KOLRule kolRule;

    private int lobbyPosition = 0;

    /**
     * Prompts waiting to be shown, in display order. Each entry is removed from the front before
     * it runs, so an entry that throws is not retried.
     */
    private List<RunnableAction> runnableActions = new ArrayList<>();

    String msg = "n";

    Group barGroup = null;

    public Image getOverlayImage() {
        return overlayImage;
    }

    private String extraMsg = "";

    private MainMenu currentMainMenuInstance = this;



    /**
     * Queues the opening pop-ups and sends the lobby's start-up requests. The seasonal leaderboard
     * request goes out before any UI is built. It only fires while the lobby season event is
     * active or still has rewards pending.
     */
    public MainMenu(PlayerNotifications<Player.NotificationType> notifications, List<CSSUtil.PromptType> promptList) {
        if (CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON)) {
            KLPoker.getInstance().getMessagingChannel().submit(
                    new RequestLeaderboard(KLPoker.getInstance().getPlayer().get_id(), PlayerScore.LeaderboardType.PRIZE_POOL.name(), AbstractPlayerScore.Type.SEASONAL,
                            PlayerScore.LeaderboardType.PRIZE_POOL, KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolWinners(),
                            KLPoker.getInstance().getSeasonCounter().getLatestSeasons(EventDetails.EventType.EVENT_LOBBY_SEASON), false));
        }
        runnableActions.clear();

        initMainMenuScreen();

        // The seasonal pack and the celebration pack are exclusive, and the seasonal pack wins.
        // The starter-pack check below is a separate "if", so the lobby promo can be queued after
        // either of them.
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
            // Cleared as soon as the promo is queued, so building the menu again does not queue
            // the starter-pack promo a second time.
            KLPoker.getInstance().setShowPromo(false);
            runnableActions.add(new RunnableAction() {
                @Override
                public void run() {
                    displayLobbyPromo();
                }
            });
        }
        checkForPlayerNotification(notifications);
        initMainMenuPrompts(promptList);

        // getLobby's result is used without a null check, so the highest lobby ID must exist in
        // the lobby config. The KOL data null check must stay before isPlayerParticipatedKOM() so
        // the short-circuit protects the call. This prompt is shown directly rather than queued,
        // so it does not wait for the queued prompts.
        if(KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getLobbyGroupIndex() >= 3 &&
                KLPoker.getInstance().getPlayer().getPlayerKOLData() != null &&
                !KLPoker.getInstance().getPlayer().getPlayerKOLData().isPlayerParticipatedKOM() &&
                CSSUtil.isEventActive(EventDetails.EventType.KOL)){
            displayKOLPromptGroup();
        }

        // Group index 3 is the threshold, the same one the KOL check uses. For example, index 2
        // skips both the event prompt and the seasonal-results request.
        if(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedTrophyLobby(KLPoker.getInstance().getPlayer()).getLobbyGroupIndex() >= 3){
            if(CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_SEASON) && CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_DAY)) {
                // This reads the just-login flag, which is only cleared further down the
                // constructor. Moving that reset above this point would stop the event prompt from
                // ever being queued.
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

            // Sent whenever the player qualifies by trophy lobby, even when the season and day
            // events are not active.
            KLPoker.getInstance().getMessagingChannel().submit(new RequestSeasonalResultsShown(KLPoker.getInstance().getPlayer().get_id(), EventDetails.EventType.EVENT_LOBBY_SEASON));
        }


        // Start the first queued prompt
        if (runnableActions.size() > 0) {
            // overlayImage is used here without a null check, so it must already be set by the
            // time the constructor gets here. Only the head of the queue is started. The remaining
            // entries stay in runnableActions, and nothing here runs them.
            overlayImage.addAction(
                    new RunnableAction() {
                        @Override
                        public void run() {
                            runnableActions.remove(0).run();
                        }
                    }
            );
        }

        // Runs after all login-dependent prompts have been queued. This makes the just-login path
        // happen once per login.
        if (KLPoker.getInstance().isThisPlayerJustLogin()) {
            KLPoker.getInstance().setThisPlayerJustLogin(false);
            // The language is only pushed to the server when the player has none stored, and only
            // on the first menu after login.
            if (KLPoker.getInstance().getPlayer().getPlayerDefaultLanguage() == null) {
                KLPoker.getInstance().getMessagingChannel().submit(new RequestSetLanguage(KLPoker.getInstance().getPlayer().get_id(), CSSUtil.getLanguage()));
            }
        }

    }

    public Music getMainMenuLoopingMusic() {
        return mainMenuLoopingMusic;
    }


}
