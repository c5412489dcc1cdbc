/*
 * Keeps one game instance that every screen reaches through getInstance, and moves server traffic
 * between the socket channel and the active screen. create builds the asset holders and the
 * channel, then shows the loading screen. The channel calls onResponseArrived or onRequestTimeout
 * on its own threads: these update the ping average and the server clock offset, then post the
 * rest to the render thread. There, dispatch stores the player, table, match, configs and
 * leaderboard caches before it calls the matching screen method, and requestError picks the
 * screen's error callback from the message class name. setLoginInfo resets the per-player state
 * when a new login begins.
 */
package com.valsanex.klpoker;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.asset.Assets;
import com.valsanex.klpoker.asset.LanguageAssets;
import com.valsanex.klpoker.asset.WebAssets;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.screens.LoadingScreen;
import com.valsanex.klpoker.screens.LoginScreen;
import com.beltania.common.io.Encoder;
import com.beltania.common.net.SocketIO;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.KOLHallOfFame;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.PlayerSeasonLeaderboardData;
import com.beltania.game.cas.model.SeasonWinners;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.config.ConfigBankrupt;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.cas.model.config.ConfigEvent;
import com.beltania.game.cas.model.config.ConfigGame;
import com.beltania.game.cas.model.config.ConfigKOL;
import com.beltania.game.cas.model.config.ConfigLeaderboardReward;
import com.beltania.game.cas.model.config.ConfigLevel;
import com.beltania.game.cas.model.config.ConfigLobby;
import com.beltania.game.cas.model.config.SeasonData;
import com.beltania.game.cas.model.request.RequestFriendList;
import com.beltania.game.cas.model.request.RequestSeasonLeaderboardGradeSeen;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.game.cas.model.response.*;
import com.beltania.game.common.client.messaging.MessagingChannel;
import com.beltania.game.common.client.messaging.MessagingChannelSocketIO;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.config.SeasonCounter;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The libGDX game and the shared state of the client. It receives every server response, stores
 * what it carries and hands it to the current screen on the render thread.
 */
public class KLPoker extends Game implements MessagingChannel.ResponseListener {

    /** Time in background after which the channel is closed and the player must log in again. */
    private static final long DISCONNECT_DELAY = 120000;

    /**
     * Assigned by the constructor, so getInstance returns null until an instance has been created,
     * and the most recently constructed instance replaces any earlier one.
     */
    private static KLPoker instance;

    /**
     * Screens and actors use this to reach shared assets and state; for example,
     * PlayerRankInfoGroup loads its textures through getInstance().getAssets().
     */
    public static KLPoker getInstance() {
        return instance;
    }

    /**
     * Passed to LoginScreen when a session ends: Inactivity comes from the disconnect timer, and
     * Updated_Config comes from a game config response that reports a reload.
     */
    public enum PlayerDisconnectReason {
        Inactivity,
        Connection_Failure,
        Updated_Config
    }

    /**
     * The platform bridge; this class asks it for the log process, reward ad readiness and the
     * version name.
     */
    private final KLPokerPlatformDelegate delegate;
    /**
     * The asset holders are built in create, so they are null if they are read before libGDX calls
     * it.
     */
    private Assets assets;
    private LanguageAssets languageAssets;
    private WebAssets webAssets;
    /**
     * setMessagingChannel replaces this whole object; the anonymous subclass records the send time
     * of each submitted request.
     */
    private MessagingChannelSocketIO messagingChannel;

    /**
     * Set at login; setLoginInfo also clears the player, table, match, friends and leaderboard
     * caches.
     */
    private LoginInfo loginInfo;
    private String sessionID;
    /**
     * The local player. dispatch replaces it only with a response player that has the same id, or
     * with any response player while this field is null.
     */
    private Player player;
    /**
     * Responses often carry only one of table and match, so dispatch keeps the other from earlier
     * responses.
     */
    private Table table;
    private Match match;
    private List<Match> matchHistory;
    /**
     * Replaced whole by friend list and help-friend-gift responses.
     */
    private Map<String, Player> friendList;
    private List<KOLHallOfFame> cachedHallOfFame;
    /**
     * Experience gained in the last finished match, computed as new exp minus old exp. It keeps
     * its last value until another match end arrives.
     */
    private long expIncreaseAmount;

    /**
     * These configs are replaced together by each game config response. Getters below that call
     * into them throw NullPointerException until the first one arrives.
     */
    private ConfigGame configGame;
    private ConfigLobby configLobby;
    private ConfigLevel configLevel;
    private ConfigEvent configEvent;
    private ConfigCurrencyExchange currencyExchangeConfig;
    private ConfigBankrupt configBankrupt;
    private ConfigLeaderboardReward configLeaderboardReward;
    private ConfigKOL configKOL;
    /**
     * Used by storeLeaderboard to tell the latest event season and the current KOL season apart.
     */
    private SeasonCounter seasonCounter;
    private SeasonData seasonData;

    /**
     * Filled by storeLeaderboard. Each holds the last board of its kind, stamped with the server
     * time it arrived.
     */
    private LeaderboardCache currentKOLLeaderBoard;
    private LeaderboardCache prevKOLLeaderBoard;
    private LeaderboardCache jokerLeaderBoard;
    private LeaderboardCache currentFriendLeaderBoard;
    private LeaderboardCache seasonalLeaderboard;
    private PlayerScore seasonalLeaderboardBestRecord;
    /**
     * The raw response whose request ID matched kolResultRequestID, kept whole rather than as a
     * LeaderboardCache.
     */
    private ResponseLeaderboard kolResultLeaderboard;
    /**
     * The latest PRIZE_POOL response of any season. The joker cache, prize pool and season winners
     * follow only the latest season.
     */
    private ResponseLeaderboard lastEventBoardResponse;
    private String kolResultRequestID;
    private long prizePoolAmount;
    private SeasonWinners seasonWinnerCache;

    private boolean loginCheck;
    private boolean appInBackground;
    private boolean screenshot;
    private boolean showPromo;
    private boolean thisPlayerJustLogin;
    private boolean playerMenuBuyIn;
    private String fbAccessToken;

    /**
     * The store lists are final and never reassigned here, so callers fill and clear the same
     * objects through the getters.
     */
    private final List<ItemList> topUpGemList = new ArrayList<>();
    private final List<ItemList> topUpEnergyList = new ArrayList<>();
    private final List<ItemList> topUpDemoList = new ArrayList<>();
    private final List<ItemList> itemPackList = new ArrayList<>();
    private final List<ItemList> beginnerPackList = new ArrayList<>();
    private final List<ItemList> celebPackList = new ArrayList<>();
    private final List<ItemList> levelPackList = new ArrayList<>();
    private final List<ItemList> eventPackList = new ArrayList<>();
    private final List<ItemList> seasonalPackList = new ArrayList<>();

    /** Language folder codes that CSSUtil.getLanguage can produce from the language picker. */
    private final List<String> languageList = Arrays.asList("en", "tw", "cn", "jp", "ms", "th", "vi", "ar", "no");
    /** Countries offered in the profile and shown with a flag. */
    public final List<String> countryList = Arrays.asList("MY", "SG", "TW", "CN", "HK", "JP", "TH", "VN", "ID", "PH");
    /** Names that may not be chosen. */
    public final Set<String> nameList = new HashSet<>();
    /**
     * Built once in the field initializer. The getter returns the live list of 52 titles.
     */
    private final TrophyRankDetail rankDetail = new TrophyRankDetail();

    /** Send times of pending requests by request ID, for the ping average. */
    private final Map<String, Long> requestTimes = new ConcurrentHashMap<>();
    /**
     * volatile because the channel thread writes these and the render thread reads them.
     * averagePing stays 0 until the first timed reply arrives.
     */
    private volatile long averagePing;
    /**
     * Server milliseconds minus local milliseconds at the last response; the value is positive
     * when the server clock runs ahead.
     */
    private volatile long serverTimeOffset;
    /**
     * Null when no timer is pending; stopDisconnectTimer cancels the timer and clears this field.
     */
    private Timer disconnectTimer;

    /**
     * Only stores the delegate and publishes the instance. Asset and network setup wait for
     * create, which libGDX calls once the application is running.
     */
    public KLPoker(KLPokerPlatformDelegate delegate) {
        this.delegate = delegate;
        instance = this;
    }

    @Override
    public void create() {
        // Order matters: the asset holders exist before the loading screen is shown, and the
        // channel is built before any screen can submit a request.
        assets = new Assets();
        languageAssets = new LanguageAssets();
        webAssets = new WebAssets();
        setMessagingChannel();
        setScreen(new LoadingScreen());
    }

    @Override
    public BaseScreen getScreen() {
        // Every screen passed to setScreen must extend BaseScreen, or this cast throws
        // ClassCastException.
        return (BaseScreen) super.getScreen();
    }

    /**
     * Disposes the current language assets before replacing them, so their resources are released
     * when the language changes.
     */
    public void refreshLanguageAssets() {
        if (languageAssets != null) {
            languageAssets.dispose();
        }
        languageAssets = new LanguageAssets();
    }

    /**
     * Builds a new channel from the settings file; the previous one must be stopped first. Every
     * submitted request is timed for getAveragePingStatus.
     */
    public void setMessagingChannel() {
        // The settings file is read and decoded on every call, so a new channel picks up the
        // current file contents.
        SocketIO.SocketIOConfig config = Encoder.jsonDecode(Gdx.files.internal("Config/SocketIO.json").readString(), SocketIO.SocketIOConfig.class);
        // The anonymous subclass wraps submit, and this instance is passed as the listener for
        // responses and timeouts.
        messagingChannel = new MessagingChannelSocketIO(config, this) {
            @Override
            public String submit(Request request, String dedicatedServerId) {
                // The time is stored before the request is sent, because a reply can arrive on the
                // channel thread before submit returns. Both listener methods remove the entry.
                requestTimes.put(request.getRequestID(), System.currentTimeMillis());
                return super.submit(request, dedicatedServerId);
            }
        };
    }

    /**
     * Runs on the channel's thread: the ping and the server clock are taken on arrival, the rest
     * is done on the render thread.
     */
    @Override
    public void onResponseArrived(final Response response) {
        // Responses without a request ID get no ping sample. remove makes each request count at
        // most once, even if a reply arrives after its timeout.
        Long sent = response.getRequestID() != null ? requestTimes.remove(response.getRequestID()) : null;
        if (sent != null) {
            long ping = System.currentTimeMillis() - sent;
            // A moving average that weights the old value 3 to 1: from 100 ms, a 300 ms reply
            // gives (100*3+300)/4 = 150. The first sample is taken as is, because 0 means no data
            // yet.
            averagePing = averagePing == 0 ? ping : (averagePing * 3 + ping) / 4;
        }
        // Taken on arrival, so the reply's travel time is folded into the offset. Every response,
        // timed or not, updates it.
        serverTimeOffset = response.getResponseServerTime().getTime() - System.currentTimeMillis();

        // Screens and stored state are touched only on the render thread, so no locking is needed
        // there.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Status 1 means success; any other status goes to the error path, and nothing
                // from that response is stored.
                if (response.getResponseStatus() != 1) {
                    // The key is the class name without its "Response" prefix, so ResponseBuyIn
                    // gives "BuyIn". Only a top-up passes its transaction token.
                    requestError(response.getClass().getSimpleName().substring("Response".length()), response.getResponseStatus(),
                            response instanceof ResponseTopUp ? ((ResponseTopUp) response).getResponseTransToken() : null);
                } else {
                    dispatch(response);
                }
            }
        });
    }

    /**
     * Runs on a timeout thread; the request's error callback gets -1 on the render thread.
     */
    @Override
    public void onRequestTimeout(final Request timeOutRequest) {
        // Removed so that a late reply for this request produces no ping sample.
        requestTimes.remove(timeOutRequest.getRequestID());
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Uses the same key scheme with the "Request" prefix, so RequestTopUp gives
                // "TopUp". The code -1 marks a timeout, not a server status.
                requestError(timeOutRequest.getClass().getSimpleName().substring("Request".length()), -1,
                        timeOutRequest instanceof RequestTopUp ? ((RequestTopUp) timeOutRequest).getRequestTransactionToken() : null);
            }
        });
    }

    /**
     * Stores what a successful response carries, then calls the current screen. The stored player
     * is replaced only by the local player's own data.
     */
    private void dispatch(Response response) {
        // Read once at the start, so all screen calls for this response go to the same screen.
        BaseScreen screen = getScreen();

        // Four response families can carry a player, and each is read here so the stored player
        // stays current whichever branch below handles the response.
        Player responsePlayer = null;
        if (response instanceof AbstractResponsePlayerInfo) {
            responsePlayer = (Player) ((AbstractResponsePlayerInfo<?>) response).getResponsePlayer();
        } else if (response instanceof ResponseBuyIn) {
            responsePlayer = ((ResponseBuyIn) response).getResponsePlayer();
        } else if (response instanceof ResponseMatchReady) {
            responsePlayer = ((ResponseMatchReady) response).getResponsePlayer();
        } else if (response instanceof ResponseMatchEnd) {
            responsePlayer = ((ResponseMatchEnd) response).getResponsePlayer();
        }
        // Another player's data, such as an opponent's buy-in or match-ready, must not replace the
        // local player. While no player is stored, the first one is accepted.
        if (responsePlayer != null && (player == null || player.get_id().equals(responsePlayer.get_id()))) {
            // Computed before player is overwritten, while it still holds the pre-match exp: for
            // example, 1200 before and 1500 after gives 300.
            if (response instanceof ResponseMatchEnd && player != null) {
                expIncreaseAmount = responsePlayer.getPlayerExp() - player.getPlayerExp();
            }
            player = responsePlayer;
        }

        if (response instanceof ResponsePlayerInfo) {
            // player was just set above, so the friend list request uses the fresh id. The request
            // is queued before the screen sees the player.
            messagingChannel.submit(new RequestFriendList(player.get_id()));
            screen.playerInfoResponse(player);
        } else if (response instanceof ResponseGameConfig) {
            ResponseGameConfig r = (ResponseGameConfig) response;
            configGame = r.getResponseConfigGame();
            configLobby = r.getResponseConfigLobby();
            configLevel = r.getResponseConfigLevel();
            configEvent = r.getResponseConfigEvent();
            currencyExchangeConfig = r.getResponseConfigCurrencyExchange();
            configBankrupt = r.getResponseConfigBankrupt();
            configLeaderboardReward = r.getResponseConfigLeaderboardReward();
            configKOL = r.getResponseConfigKOL();
            seasonCounter = r.getResponseSeasonCounter();
            seasonData = r.getResponseSeasonData();
            // A reloaded config ends the session: the login screen replaces the current one, and
            // the current screen gets no gameConfigResponse.
            if (r.isResponseConfigReloaded()) {
                setScreen(new LoginScreen(PlayerDisconnectReason.Updated_Config));
            } else {
                screen.gameConfigResponse(configGame);
            }
        } else if (response instanceof ResponseMatchResume) {
            ResponseMatchResume r = (ResponseMatchResume) response;
            table = r.getResponseTable();
            match = r.getResponseMatch();
            screen.matchResumeResponse(table, match);
        } else if (response instanceof ResponseBuyIn) {
            ResponseBuyIn r = (ResponseBuyIn) response;
            // A buy-in carries no match; the stored one belongs to an earlier table unless the table is the same,
            // and it is over once the player buys in again after its end.
            if (table == null || !table.get_id().equals(r.getResponseTable().get_id())
                    || match != null && !match.getMatchEndResult().isEmpty() && r.getResponsePlayer().get_id().equals(player.get_id())) {
                match = null;
            }
            // The table is replaced only after the check above, because that check compares the
            // stored table's id with the new one.
            table = r.getResponseTable();
            screen.buyInResponse(r.getResponsePlayer(), table);
        } else if (response instanceof ResponseLeaveTable) {
            ResponseLeaveTable r = (ResponseLeaveTable) response;
            // The seat is read from the stored table, which still holds the leaving player.
            screen.leaveTableResponse(table.getTablePlayerSeats().get(r.getResponsePlayer().get_id()), r.getResponsePlayerLeaveReason());
        } else if (response instanceof ResponseMatchStart) {
            ResponseMatchStart r = (ResponseMatchStart) response;
            // Start, deal and end responses may omit the table, and then the stored one is kept.
            // The match is replaced in each of these branches.
            if (r.getResponseTable() != null) {
                table = r.getResponseTable();
            }
            match = r.getResponseMatch();
            screen.matchStartResponse(table, match, r.isResponseRefundChangeCard(), r.getResponseRefundCurrency());
        } else if (response instanceof ResponseMatchDealCard) {
            ResponseMatchDealCard r = (ResponseMatchDealCard) response;
            if (r.getResponseTable() != null) {
                table = r.getResponseTable();
            }
            match = r.getResponseMatch();
            screen.matchDealCardResponse(table, match);
        } else if (response instanceof ResponseMatchAction) {
            // A player waiting for the next match has none, and the running match's actions pass by.
            if (match != null) {
                ResponseMatchAction r = (ResponseMatchAction) response;
                // Applies the action to the stored match in place. The end date passed below is
                // read after the update, so it reflects this action.
                match.updateMatch(r);
                screen.matchActionResponse(r.getResponsePlayerID(), r.getResponsePlayerAction(), match.getMatchEndDate());
            }
        } else if (response instanceof ResponseIBMatchAction) {
            ResponseIBMatchAction r = (ResponseIBMatchAction) response;
            // Here the whole match arrives and replaces the stored one, unlike a MatchAction,
            // which updates it.
            match = r.getMatch();
            screen.ibMatchActionResponse(match);
        } else if (response instanceof ResponseMatchEnd) {
            ResponseMatchEnd r = (ResponseMatchEnd) response;
            if (r.getResponseTable() != null) {
                table = r.getResponseTable();
            }
            match = r.getResponseMatch();
            screen.matchEndResponse(r, table, match);
        } else if (response instanceof ResponseMatchReady) {
            ResponseMatchReady r = (ResponseMatchReady) response;
            // If this is the local player, the stored player was already refreshed at the top of
            // this method.
            screen.matchReadyResponse(r.getResponsePlayer().get_id());
        } else if (response instanceof ResponseMatchHistory) {
            ResponseMatchHistory r = (ResponseMatchHistory) response;
            // Stored before the screen is told, so the screen reads the history through
            // getMatchHistory.
            matchHistory = r.getResponseMatchHistory();
            screen.matchHistoryResponse();
        } else if (response instanceof ResponseFastTalk) {
            ResponseFastTalk r = (ResponseFastTalk) response;
            screen.fastTalkResponse(r.getResponseTableID(), r.getResponsePlayerID(), r.getResponseExpressionType());
        } else if (response instanceof ResponseLeaderboard) {
            ResponseLeaderboard r = (ResponseLeaderboard) response;
            // The caches are filled before the screen is called, so the screen can also read them
            // through the getters.
            storeLeaderboard(r);
            // No response field tells whether a game is starting, so it is passed as false.
            screen.leaderboardResponse(r.getRequestID(), r.getResponseScoreType(), r.getResponseLeaderboardType(), r.getResponseLeaderboard(),
                    r.getResponseUserRanking(), r.getResponseUserWonAmount(), false, r.isResponseFriends());
        } else if (response instanceof ResponseLeaderboardReward) {
            screen.leaderboardRewardResponse();
        } else if (response instanceof ResponseKOLHallOfFame) {
            ResponseKOLHallOfFame r = (ResponseKOLHallOfFame) response;
            // Kept so that later screens can show the hall of fame without a new request.
            cachedHallOfFame = r.getResponsePlayerHallOfFameList();
            screen.kolHOFResponse(cachedHallOfFame);
        } else if (response instanceof ResponseKOLReset) {
            screen.kolResetResponse();
        } else if (response instanceof ResponseTopUp) {
            ResponseTopUp r = (ResponseTopUp) response;
            screen.topUpResponse(r.getResponseTopUpType(), r.getResponseObtainedAmount());
        } else if (response instanceof ResponseExchangeCurrency) {
            ResponseExchangeCurrency r = (ResponseExchangeCurrency) response;
            screen.gemCoinExchangeResponse(r.getResponseExchangeType(), r.getResponsePlayer(), r.getResponseObtainedAmount());
        } else if (response instanceof ResponseClaimBankruptPack) {
            ResponseClaimBankruptPack r = (ResponseClaimBankruptPack) response;
            screen.claimBankruptResponse(r.getResponsePlayer(), r.getResponsePackType(), r.getResponseBankruptPackProperties());
        } else if (response instanceof ResponseClaimGift) {
            screen.claimGiftResponse();
        } else if (response instanceof ResponseRefreshQuestList) {
            screen.refreshQuestListResponse();
        } else if (response instanceof ResponseSetName) {
            screen.setNameResponse();
        } else if (response instanceof ResponseSetAvatar) {
            screen.setAvatarResponse();
        } else if (response instanceof ResponseSetCountry) {
            screen.setCountryResponse();
        } else if (response instanceof ResponseStartDailyLuck) {
            screen.startDailyLuckResponse();
        } else if (response instanceof ResponseDrawDailyLuck) {
            ResponseDrawDailyLuck r = (ResponseDrawDailyLuck) response;
            screen.drawDailyLuckResponse(r.getResponseDailyLuckReward(), r.isResponseGrandReward());
        } else if (response instanceof ResponseClaimTrophyRankReward) {
            ResponseClaimTrophyRankReward r = (ResponseClaimTrophyRankReward) response;
            screen.claimTrophyRewardResponse(r.getResponseRewardList());
        } else if (response instanceof ResponseClaimOnlineReward) {
            ResponseClaimOnlineReward r = (ResponseClaimOnlineReward) response;
            screen.claimOnlineRewardResponse(r.getResponseRewardList());
        } else if (response instanceof ResponseClaimSeasonLeaderboardGradeReward) {
            ResponseClaimSeasonLeaderboardGradeReward r = (ResponseClaimSeasonLeaderboardGradeReward) response;
            screen.playerClaimSeasonLeaderboardGradeReward(r.getResponseRewardList());
        } else if (response instanceof ResponseSeasonLeaderboardGradeSeen) {
            screen.seasonLeaderboardGradeSeenResponse();
        } else if (response instanceof ResponseClaimFriendFreeGift) {
            ResponseClaimFriendFreeGift r = (ResponseClaimFriendFreeGift) response;
            screen.claimFriendFreeGiftResponse(r.getResponseRewardList(), r.getResponseFriendFreeGiftHelpers());
        } else if (response instanceof ResponseHelpFriendFreeGift) {
            ResponseHelpFriendFreeGift r = (ResponseHelpFriendFreeGift) response;
            // This response carries the whole friends map, so it replaces friendList just as a
            // FriendList response does.
            friendList = r.getResponseFriendsMap();
            screen.helpFriendFreeGiftResponse(r.getResponseRewardList());
        } else if (response instanceof ResponseRequestFriendFreeGift) {
            screen.requestFriendFreeGiftResponse();
        } else if (response instanceof ResponseFriendList) {
            ResponseFriendList r = (ResponseFriendList) response;
            friendList = r.getResponseFriendsMap();
            screen.friendListResponse();
        } else if (response instanceof ResponseAcknowledgeNotification) {
            // The response names no notification type.
            screen.acknowledgeNotificationResponse(null);
        } else if (response instanceof ResponseBonusPirateChest) {
            ResponseBonusPirateChest r = (ResponseBonusPirateChest) response;
            screen.bonusPirateChestResponse(r.getResponseRewardList());
        } else if (response instanceof ResponsePlayerMailAction) {
            ResponsePlayerMailAction r = (ResponsePlayerMailAction) response;
            screen.playerMailActionsResponse(r.getResponseRewardList());
        } else if (response instanceof ResponseAdsReward) {
            ResponseAdsReward r = (ResponseAdsReward) response;
            screen.adsRewardResponse(r.getResponseAdState(), r.getResponseRewardList());
        } else if (response instanceof ResponseShareWinhand) {
            screen.winHandSharingResponse();
        }
    }

    /**
     * Fills the leaderboard caches: the KOL result by its request ID, the friends board, the
     * seasonal board, the prize pool of the latest season, and the KOL boards of past or current
     * seasons.
     */
    private void storeLeaderboard(ResponseLeaderboard r) {
        // Built for each response and stamped with server time. The KOL-result branch never keeps
        // it, and the PRIZE_POOL branch keeps it only for the latest season.
        LeaderboardCache cache = new LeaderboardCache(r, getCurrentServerTime());
        // Checked first, so a requested KOL result is not also filed as a current or past board.
        // The null check comes first, and equals(null) is false, so a null kolResultRequestID
        // never matches.
        if (r.getRequestID() != null && r.getRequestID().equals(kolResultRequestID)) {
            kolResultLeaderboard = r;
        } else if (r.isResponseFriends()) {
            currentFriendLeaderBoard = cache;
        } else if (r.getResponseLeaderboardType() == PlayerScore.LeaderboardType.SEASON_LEADERBOARD) {
            seasonalLeaderboard = cache;
            seasonalLeaderboardBestRecord = r.getResponseBestRecord();
        } else if (r.getResponseLeaderboardType() == PlayerScore.LeaderboardType.PRIZE_POOL) {
            lastEventBoardResponse = r;
            // The season lists are compared with equals. A board for an older event season updates
            // only lastEventBoardResponse.
            if (r.getResponseLeaderboardSeasons().equals(seasonCounter.getLatestSeasons(EventDetails.EventType.EVENT_LOBBY_SEASON))) {
                jokerLeaderBoard = cache;
                prizePoolAmount = r.getResponsePrizePoolChips();
                seasonWinnerCache = r.getResponseSeasonWinners();
            }
        } else if (r.getResponseLeaderboardHistory() != seasonCounter.getSeasonDetail(EventDetails.EventType.KOL).getCurrentSeason()) {
            // The current board is asked for by the current season's number, a past one by its
            // season list, which is null while no season has ended.
            prevKOLLeaderBoard = cache;
        } else {
            currentKOLLeaderBoard = cache;
        }
    }

    /**
     * Calls the error callback that belongs to a request, named without its Request or Response
     * prefix. The token is the top-up's transaction token.
     */
    private void requestError(String name, int code, String token) {
        // Read when the posted task runs, which may be a later screen than the one that sent the
        // request.
        BaseScreen screen = getScreen();
        // Keys are class names without their prefix. BuyIn and IBBuyIn share one callback, and
        // only TopUp also passes the token.
        switch (name) {
            case "PlayerInfo":
                screen.playerInfoRequestError(code);
                break;
            case "GameConfig":
                screen.gameConfigRequestError(code);
                break;
            case "MatchResume":
                screen.matchResumeRequestError(code);
                break;
            case "BuyIn":
            case "IBBuyIn":
                screen.buyInRequestError(code);
                break;
            case "LeaveTable":
                screen.leaveTableRequestError(code);
                break;
            case "MatchAction":
                screen.matchActionRequestError(code);
                break;
            case "MatchReady":
                screen.matchReadyRequestError(code);
                break;
            case "MatchHistory":
                screen.matchHistoryRequestError(code);
                break;
            case "FastTalk":
                screen.fastTalkRequestError(code);
                break;
            case "Leaderboard":
                screen.leaderboardRequestError(code);
                break;
            // The transaction token lets the screen tell which purchase failed.
            case "TopUp":
                screen.topUpRequestError(code, token);
                break;
            case "ExchangeCurrency":
                screen.gemCoinExchangeRequestError(code);
                break;
            case "ClaimBankruptPack":
                screen.claimBankruptPackRequestError(code);
                break;
            case "ClaimGift":
                screen.claimGiftRequestError(code);
                break;
            case "RefreshQuestList":
                screen.refreshQuestListRequestError(code);
                break;
            case "SetName":
                screen.setNameRequestError(code);
                break;
            case "SetAvatar":
                screen.setAvatarRequestError(code);
                break;
            case "SetCountry":
                screen.setCountryRequestError(code);
                break;
            case "StartDailyLuck":
                screen.startDailyLuckResquestError(code);
                break;
            case "DrawDailyLuck":
                screen.drawDailyLuckRequestError(code);
                break;
            case "ClaimTrophyRankReward":
                screen.claimTrophyRewardRequestError(code);
                break;
            case "ClaimOnlineReward":
                screen.claimOnlineRewardResqustError(code);
                break;
            case "ClaimSeasonLeaderboardGradeReward":
                screen.playerClaimSeasonLeaderboardGradeRewardRequestError(code);
                break;
            case "ClaimFriendFreeGift":
                screen.claimFriendFreeGiftRequestError(code);
                break;
            case "HelpFriendFreeGift":
                screen.helpFriendFreeGiftRequestError(code);
                break;
            case "RequestFriendFreeGift":
                screen.requestFriendFreeGiftRequestError(code);
                break;
            case "FriendList":
                screen.friendListRequestError(code);
                break;
            case "AcknowledgeNotification":
                screen.acknowledgeNotificationRequestError(code);
                break;
            case "BonusPirateChest":
                screen.bonusPirateChestRequestError(code);
                break;
            case "PlayerMailAction":
                screen.playerMailActionsRequestError(code);
                break;
            case "KOLHallOfFame":
                screen.kolHOFRequestError(code);
                break;
            case "KOLReset":
                screen.kolResetRequestError(code);
                break;
            case "ShareWinhand":
                screen.winHandSharingRequestError(code);
                break;
            case "AdsReward":
                screen.adsRewardRequestError(code);
                break;
            // Names with no case are only logged, so the screen gets no callback for them.
            default:
                Gdx.app.log("valsanex.L13", name + " failed with " + code);
        }
    }

    /**
     * Started when the app goes to the background. If it is not stopped in time, the channel is
     * closed and the login screen opens when rendering resumes.
     */
    public void startDisconnectTimer() {
        // Any pending timer is cancelled first, so repeated background events leave at most one
        // timer.
        stopDisconnectTimer();
        // java.util.Timer runs the task on its own background thread, not on the render thread.
        disconnectTimer = new Timer();
        disconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The channel is stopped right away on the timer thread; only the screen change
                // waits for the render thread.
                messagingChannel.stop();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        setScreen(new LoginScreen(PlayerDisconnectReason.Inactivity));
                    }
                });
            }
        }, DISCONNECT_DELAY);
    }

    public void stopDisconnectTimer() {
        if (disconnectTimer != null) {
            // A cancelled Timer cannot schedule new tasks, so the field is cleared and
            // startDisconnectTimer creates a fresh one.
            disconnectTimer.cancel();
            disconnectTimer = null;
        }
    }

    /**
     * Copies the platform's log output to a file in external storage.
     */
    public void startLogs() {
        // A null process from the delegate means the platform offers no log output, and nothing is
        // started.
        final Process process = delegate.getLogProcess();
        if (process == null) {
            return;
        }
        // Opened in append mode, so output from several sessions builds up in the same file.
        final FileHandle logFile = Gdx.files.external("L13log.txt");
        // copyStream blocks until the process output ends, so the copy runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = process.getInputStream();
                OutputStream out = null;
                try {
                    out = logFile.write(true);
                    StreamUtils.copyStream(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeQuietly(out);
                    StreamUtils.closeQuietly(in);
                    // The process is destroyed whether the copy ends normally or with an
                    // IOException.
                    process.destroy();
                }
            }
        }).start();
    }

    /** Local time moved by the difference to the server clock seen in the last response. */
    public Date getCurrentServerTime() {
        // For example, with the server 5 seconds ahead the offset is 5000, so a local 12:00:00
        // reads as 12:00:05.
        return new Date(System.currentTimeMillis() + serverTimeOffset);
    }

    /** 1 for a low average round trip, 2 for a medium one, 3 for a high one. */
    public int getAveragePingStatus() {
        // Thresholds are in milliseconds: 150 gives 1, 350 gives 2, and 500 or more gives 3.
        // Before any sample, averagePing is 0 and reads as 1.
        return averagePing < 200 ? 1 : averagePing < 500 ? 2 : 3;
    }

    public EventDetails getFeverDetail() {
        // Needs configEvent, so it works only after a game config response.
        return configEvent.getEventDetails(EventDetails.EventType.FEVER_TIME);
    }

    public int getPlayerGrade() {
        return getPlayerGrade(player);
    }

    public int getPlayerGrade(Player player) {
        // The grade comes from the leaderboard reward config applied to the given player, which
        // need not be the local one.
        return configLeaderboardReward.getSeasonLeaderboardGrade(player);
    }

    public int getPlayerCrowns() {
        return configLeaderboardReward.getSeasonLeaderboardCrowns(player);
    }

    public int getLastViewedGrade() {
        // A player with no season data counts as having seen grade 0, so any positive grade counts
        // as updated.
        PlayerSeasonLeaderboardData data = player.getPlayerSeasonLeaderboardData();
        return data != null ? data.getGradeSeen() : 0;
    }

    public boolean playerGradeUpdated() {
        return getPlayerGrade() > getLastViewedGrade();
    }

    /** Tells the server that the current grade has been seen; its answer updates the player. */
    public void updateLastGradeSeen() {
        if (playerGradeUpdated()) {
            // The check reads the stored player, so calls made before the server's answer updates
            // that player each send another request.
            messagingChannel.submit(new RequestSeasonLeaderboardGradeSeen(player.get_id(), getPlayerGrade()));
        }
    }

    public boolean hasUnclaimedGradeRewards() {
        return configLeaderboardReward.getNextSeasonLeaderboardGradeRewards(player) != null;
    }

    public int getUnclaimedGradeRewardsGrade() {
        // Call only after hasUnclaimedGradeRewards returns true: getKey on a null result throws
        // NullPointerException.
        return configLeaderboardReward.getNextSeasonLeaderboardGradeRewards(player).getKey();
    }

    public boolean hasUnclaimedGradeRewardsForGrade(int grade) {
        PlayerSeasonLeaderboardData data = player.getPlayerSeasonLeaderboardData();
        // Three conditions must hold: the grade has rewards, the player has reached it, and it is
        // above the last claimed grade. With no season data nothing counts as claimed. For
        // example, with player grade 5 and claimed grade 3, grade 4 qualifies, while 3 and 6 do
        // not.
        return gradeHasRewards(grade) && grade <= getPlayerGrade() && (data == null || grade > data.getClaimedGradeReward());
    }

    public boolean gradeHasRewards(int grade) {
        // A null reward map means that no grade has rewards.
        return configLeaderboardReward.getSeasonLeaderboardGradeRewards() != null && configLeaderboardReward.getSeasonLeaderboardGradeRewards().containsKey(grade);
    }

    public boolean isPlayerQualifiedForKOL() {
        // Compares the group index of the player's highest lobby with the KOL minimum; an index
        // equal to the minimum qualifies.
        return configLobby.getLobby(player.getPlayerHighestLobbyID()).getLobbyGroupIndex() >= configKOL.getConfigKOLMinLobbynum();
    }

    public int getPlayerHighesstLobby() {
        return configLobby.getPlayerHighestLobby(player).getLobbyGroupIndex();
    }

    /** The lobby of the given type one group above the player's highest. */
    public Lobby getNextLobby(Lobby.LobbyType lobbyType) {
        // For example, a highest group index of 2 asks the config for the lobby of this type in
        // group 3.
        return configLobby.getLobby(player, lobbyType, getPlayerHighesstLobby() + 1);
    }

    /** A player who has not finished a game yet is guided to the play button. */
    public boolean isGuideUser() {
        return player.getPlayerGamesPlayed() == 0;
    }

    public boolean canWatchAds() {
        // Eligibility depends on server time and the configured time zone, so the server clock
        // offset from the last response matters here.
        return player.canWatchAd(currencyExchangeConfig, getCurrentServerTime(), configGame.getConfigTimeZoneID());
    }

    public boolean isAdAvailable() {
        // Asks the platform delegate on each call; the answer is not cached.
        return delegate.sdkIsRewardAdsReady();
    }

    public boolean hasAvailableAds() {
        // Both the player's eligibility and the platform's ad readiness must hold.
        return canWatchAds() && isAdAvailable();
    }

    public String getRewardImagePath(int rewardType) {
        return CSSUtil.getRewardImagePath(rewardType);
    }

    public void playSound(String name) {
        CSSUtil.playSound(name);
    }

    public String getVersionLabel() {
        return delegate.getVersionName();
    }

    /** The client always talks to the live web pages. */
    public boolean isStaging() {
        return false;
    }

    public KLPokerPlatformDelegate getDelegate() {
        return delegate;
    }

    public Assets getAssets() {
        return assets;
    }

    public LanguageAssets getLanguageAssets() {
        return languageAssets;
    }

    public WebAssets getWebAssets() {
        return webAssets;
    }

    public MessagingChannelSocketIO getMessagingChannel() {
        return messagingChannel;
    }

    /**
     * Null after setLoginInfo until a response carrying the local player arrives. Several methods
     * here read it without a null check.
     */
    public Player getPlayer() {
        return player;
    }

    public Table getTable() {
        return table;
    }

    /**
     * Lets a screen replace the stored table; the next response that carries a table overwrites it
     * again.
     */
    public void setTable(Table table) {
        this.table = table;
    }

    public Match getMatch() {
        return match;
    }

    /**
     * Lets a screen replace or clear the stored match; match responses and buy-ins overwrite or
     * clear it later.
     */
    public void setMatch(Match match) {
        this.match = match;
    }

    public ConfigGame getConfigGame() {
        return configGame;
    }

    public ConfigLobby getConfigLobby() {
        return configLobby;
    }

    public ConfigEvent getConfigEvent() {
        return configEvent;
    }

    public ConfigLeaderboardReward getConfigLeaderboardReward() {
        return configLeaderboardReward;
    }

    public ConfigCurrencyExchange getCurrencyExchangeConfig() {
        return currencyExchangeConfig;
    }

    public SeasonCounter getSeasonCounter() {
        return seasonCounter;
    }

    public ConfigLevel getConfigLevel() {
        return configLevel;
    }

    public ConfigKOL getConfigKOL() {
        return configKOL;
    }

    public ConfigBankrupt getConfigBankrupt() {
        return configBankrupt;
    }

    public SeasonData getSeasonData() {
        return seasonData;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /** A new login starts from the new player's own state, so the previous player's is dropped. */
    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        // With player null, dispatch accepts the next response player of any id as the local
        // player.
        player = null;
        table = null;
        match = null;
        matchHistory = null;
        friendList = null;
        // The hall of fame, last event board, prize pool, season winners, configs and store lists
        // are kept across logins.
        currentKOLLeaderBoard = prevKOLLeaderBoard = jokerLeaderBoard = currentFriendLeaderBoard = seasonalLeaderboard = null;
        seasonalLeaderboardBestRecord = null;
        kolResultLeaderboard = null;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public boolean isLoginCheck() {
        return loginCheck;
    }

    public void setLoginCheck(boolean loginCheck) {
        this.loginCheck = loginCheck;
    }

    public boolean isAppInBackground() {
        return appInBackground;
    }

    public void setAppInBackground(boolean appInBackground) {
        this.appInBackground = appInBackground;
    }

    public boolean isScreenshot() {
        return screenshot;
    }

    public void setScreenshot(boolean screenshot) {
        this.screenshot = screenshot;
    }

    public boolean isShowPromo() {
        return showPromo;
    }

    public void setShowPromo(boolean showPromo) {
        this.showPromo = showPromo;
    }

    public boolean isThisPlayerJustLogin() {
        return thisPlayerJustLogin;
    }

    public void setThisPlayerJustLogin(boolean thisPlayerJustLogin) {
        this.thisPlayerJustLogin = thisPlayerJustLogin;
    }

    public boolean isPlayerMenuBuyIn() {
        return playerMenuBuyIn;
    }

    public void setPlayerMenuBuyIn(boolean playerMenuBuyIn) {
        this.playerMenuBuyIn = playerMenuBuyIn;
    }

    public String getKolResultRequestID() {
        return kolResultRequestID;
    }

    public void setKolResultRequestID(String kolResultRequestID) {
        // Must be set to the request's ID before its reply arrives; otherwise storeLeaderboard
        // files the reply as an ordinary board.
        this.kolResultRequestID = kolResultRequestID;
    }

    public List<Match> getMatchHistory() {
        return matchHistory;
    }

    public void setMatchHistory(List<Match> matchHistory) {
        this.matchHistory = matchHistory;
    }

    public List<KOLHallOfFame> getCachedHallOfFame() {
        return cachedHallOfFame;
    }

    public void setCachedHallOfFame(List<KOLHallOfFame> cachedHallOfFame) {
        this.cachedHallOfFame = cachedHallOfFame;
    }

    /**
     * Returns the stored map itself; only a new friend list or help-friend-gift response replaces
     * it.
     */
    public Map<String, Player> getFriendList() {
        return friendList;
    }

    public LeaderboardCache getCurrentKOLLeaderBoard() {
        return currentKOLLeaderBoard;
    }

    public void setCurrentKOLLeaderBoard(LeaderboardCache currentKOLLeaderBoard) {
        this.currentKOLLeaderBoard = currentKOLLeaderBoard;
    }

    public LeaderboardCache getPrevKOLLeaderBoard() {
        return prevKOLLeaderBoard;
    }

    public void setPrevKOLLeaderBoard(LeaderboardCache prevKOLLeaderBoard) {
        this.prevKOLLeaderBoard = prevKOLLeaderBoard;
    }

    public LeaderboardCache getJokerLeaderBoard() {
        return jokerLeaderBoard;
    }

    public void setJokerLeaderBoard(LeaderboardCache jokerLeaderBoard) {
        this.jokerLeaderBoard = jokerLeaderBoard;
    }

    public LeaderboardCache getCurrentFriendLeaderBoard() {
        return currentFriendLeaderBoard;
    }

    public void setCurrentFriendLeaderBoard(LeaderboardCache currentFriendLeaderBoard) {
        this.currentFriendLeaderBoard = currentFriendLeaderBoard;
    }

    public LeaderboardCache getSeasonalLeaderboard() {
        return seasonalLeaderboard;
    }

    public PlayerScore getSeasonalLeaderboardBestRecord() {
        return seasonalLeaderboardBestRecord;
    }

    public ResponseLeaderboard getKolResultLeaderboard() {
        return kolResultLeaderboard;
    }

    public ResponseLeaderboard getLastEventBoardResponse() {
        return lastEventBoardResponse;
    }

    public long getPrizePoolAmount() {
        return prizePoolAmount;
    }

    public SeasonWinners getSeasonWinnerCache() {
        return seasonWinnerCache;
    }

    public void setSeasonWinnerCache(SeasonWinners seasonWinnerCache) {
        this.seasonWinnerCache = seasonWinnerCache;
    }

    public long getExpIncreaseAmount() {
        // Stays 0 until a match end arrives while a player is already stored.
        return expIncreaseAmount;
    }

    public String getFbAccessToken() {
        return fbAccessToken;
    }

    /**
     * Each getter returns the live final list, so what callers add is what the store shows.
     */
    public List<ItemList> getTopUpGemList() {
        return topUpGemList;
    }

    public List<ItemList> getTopUpEnergyList() {
        return topUpEnergyList;
    }

    public List<ItemList> getTopUpDemoList() {
        return topUpDemoList;
    }

    public List<ItemList> getItemPackList() {
        return itemPackList;
    }

    public List<ItemList> getBeginnerPackList() {
        return beginnerPackList;
    }

    public List<ItemList> getCelebPackList() {
        return celebPackList;
    }

    public List<ItemList> getLevelPackList() {
        return levelPackList;
    }

    public List<ItemList> getEventPackList() {
        return eventPackList;
    }

    public List<ItemList> getSeasonalPackList() {
        return seasonalPackList;
    }

    /**
     * A fixed-size list from Arrays.asList: set works, while add and remove throw
     * UnsupportedOperationException.
     */
    public List<String> getLanguageList() {
        return languageList;
    }

    public List<String> getCountryList() {
        return countryList;
    }

    public TrophyRankDetail getRankDetail() {
        return rankDetail;
    }

    /**
     * A store item as the platform lists it. Strings start empty, so an empty item still builds
     * its labels.
     */
    public static class ItemList {
        private String itemCode = "";
        private String itemType = "";
        private double itemAmount;
        private double itemPromoAmount;
        private String currency = "";
        private double itemPrice;
        private String localizedPrice = "";
        private int needDisplay;
        private int discount;

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public double getItemAmount() {
            return itemAmount;
        }

        public void setItemAmount(double itemAmount) {
            this.itemAmount = itemAmount;
        }

        public double getItemPromoAmount() {
            return itemPromoAmount;
        }

        public void setItemPromoAmount(double itemPromoAmount) {
            this.itemPromoAmount = itemPromoAmount;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public double getItemPrice() {
            return itemPrice;
        }

        public void setItemPrice(double itemPrice) {
            this.itemPrice = itemPrice;
        }

        public String getLocalizedPrice() {
            return localizedPrice;
        }

        public void setLocalizedPrice(String localizedPrice) {
            this.localizedPrice = localizedPrice;
        }

        public int getNeedDisplay() {
            return needDisplay;
        }

        public void setNeedDisplay(int needDisplay) {
            this.needDisplay = needDisplay;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }
    }

    /**
     * A leaderboard answer kept with the server time it arrived, so screens can reuse it while it
     * is fresh.
     */
    public static class LeaderboardCache {
        private final List<PlayerScore> responsePlayers;
        /**
         * Holds the response's leaderboard type.
         */
        private final PlayerScore.LeaderboardType currencyType;
        private final int userRanking;
        private final long userWonAmount;
        /**
         * The server time when the cache was built, for comparing with getCurrentServerTime to
         * judge age.
         */
        private final Date cacheDate;

        public LeaderboardCache(ResponseLeaderboard response, Date cacheDate) {
            this.responsePlayers = response.getResponseLeaderboard();
            this.currencyType = response.getResponseLeaderboardType();
            this.userRanking = response.getResponseUserRanking();
            this.userWonAmount = response.getResponseUserWonAmount();
            this.cacheDate = cacheDate;
        }

        public List<PlayerScore> getResponsePlayers() {
            return responsePlayers;
        }

        public PlayerScore.LeaderboardType getCurrencyType() {
            return currencyType;
        }

        public int getUserRanking() {
            return userRanking;
        }

        public long getUserWonAmount() {
            return userWonAmount;
        }

        public Date getCacheDate() {
            return cacheDate;
        }
    }

    /**
     * The 52 trophy rank titles, lowest first: ranks climb through the suits 1 to 4 (spade,
     * heart, club, diamond) of each card number 1 to 13 (2 up to A).
     */
    public static class TrophyRankDetail {
        private final List<RankTitle> rankTitle = new ArrayList<>();

        public TrophyRankDetail() {
            // For example, rank 0 gives number 1 and suit 1, rank 5 gives number 2 and suit 2, and
            // rank 51 gives number 13 and suit 4.
            for (int rank = 0; rank < 52; rank++) {
                rankTitle.add(new RankTitle(rank / 4 + 1, rank % 4 + 1));
            }
        }

        public List<RankTitle> getRankTitle() {
            return rankTitle;
        }

        /**
         * An immutable pair of a card number from 1 to 13 and a suit from 1 to 4.
         */
        public static class RankTitle {
            private final int number;
            private final int suit;

            public RankTitle(int number, int suit) {
                this.number = number;
                this.suit = suit;
            }

            public int getNumber() {
                return number;
            }

            public int getSuit() {
                return suit;
            }
        }
    }
}
