/*
 * Holds one card-game player's server-side state beyond the common base: progress, per-lobby
 * statistics, energy, free tickets, bankrupt packs, shop-pack eligibility, friend gifts, mails and
 * event data. Add-on spending follows a fixed order: deductBuyInExtraAddOnGems or
 * deductBuyInExtraAddOnEnergy take the cost and record it in playerBuyInExtraAddOn, then either
 * refundBuyInExtraAddOn or refundAllBuyInExtraAddOn hands it back, or consumeAllBuyInExtraAddOn
 * turns the records into negative Reward entries and clears them. Each statistic method counts an
 * event twice, once under the key GLOBAL and once under the lobby ID, and addTotalMatchesPlayed
 * keeps a decayed recent win rate that getMergedRecentWinRate blends across lobbies. Availability
 * checks read the config objects passed in, and several take a time zone ID string and delegate to
 * their TimeZone overload. mask builds a reduced copy that holds only a chosen subset of fields.
 */
package com.beltania.game.cas.model;

import com.beltania.common.io.Encoder;
import com.beltania.common.util.MapUtil;
import com.beltania.common.util.MapUtil.MapType;
import com.beltania.game.cas.model.Awards.Award;
import com.beltania.game.cas.model.Awards.Badge;
import com.beltania.game.cas.model.Awards.Source;
import com.beltania.game.cas.model.BankruptPackProperties.FreePackProperties;
import com.beltania.game.cas.model.BankruptPackProperties.PaidPackProperties;
import com.beltania.game.cas.model.CardHand.CardRow;
import com.beltania.game.cas.model.CardHand.CardStrength;
import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Mail.MailCategory;
import com.beltania.game.cas.model.config.ConfigBankrupt;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.cas.model.config.ConfigEvent;
import com.beltania.game.cas.model.config.ConfigGame;
import com.beltania.game.cas.model.config.ConfigLobby;
import com.beltania.game.common.model.AbstractPlayer;
import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.PlayerNotifications;
import com.beltania.game.common.model.PlayerNotifications.INotificationType;
import com.beltania.game.common.model.base.Pair;
import com.beltania.game.common.model.config.SeasonCounter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

public class Player extends AbstractPlayer {

	private int playerTutorialLevel = 0;
	/**
	 * Current points. addVictoryPoint keeps this at zero or above and raises
	 * playerHighestVictoryPoints, which has no setter and only grows through that method.
	 */
	private long playerVictoryPoints = 0;
	private long playerHighestVictoryPoints = 0;
	/**
	 * Lobby ID used as the key into the bankrupt-pack config maps, and returned by
	 * getSessionLobby.
	 */
	private String playerHighestLobbyID = "";
	
	/**
	 * Pending add-on charges: for each add-on type, a map from a numeric record key to the amount
	 * held. The deduct methods write these records, and the refund methods or
	 * consumeAllBuyInExtraAddOn drain them.
	 */
	private Map<BuyInExtraAddOnType, Map<Integer, Long>> playerBuyInExtraAddOn = new HashMap<BuyInExtraAddOnType, Map<Integer, Long>>();
	private List<Gift> playerGifts = new ArrayList<Gift>();
	private QuestList playerQuestList;
	private OnlineReward playerOnlineReward;
	private PlayerNotifications<NotificationType> playerNotifications = new PlayerNotifications<NotificationType>();
	private Map<String, PlayerTutorial> playerTutorialMap = new HashMap<String, PlayerTutorial>();
	
	/**
	 * Free multiplier and change-card ticket counts. addFreeMultiplier and addFreeChangeCard clamp
	 * them at zero, but the refund path adds to them directly.
	 */
	private int playerFreeMultiplier = 0;
	private int playerFreeChangeCard = 0;

	// Player stats
	private Map<String, Long> playerTotalInstantWin = new HashMap<String, Long>();
	/**
	 * The statistic maps from here down are keyed by GLOBAL for the all-lobby total and by lobby
	 * ID for each lobby. The nested maps break a count down further by card strength, card row,
	 * hand name, multiplier or change-card number.
	 */
	private Map<String, Map<CardStrength, Long>> playerInstantWinStrength = new HashMap<String, Map<CardStrength, Long>>();
	private Map<String, Long> playerTotalTimeBonus = new HashMap<String, Long>();
	private Map<String, Map<CardRow, Long>> playerTotalSpecialHand = new HashMap<String, Map<CardRow, Long>>();
	private Map<String, Map<CardRow, Map<String, Long>>> playerSpecialHandStrength = new HashMap<String, Map<CardRow, Map<String, Long>>>();
	private Map<String, Long> playerTotalMissionAccomplished = new HashMap<String, Long>();
	private Map<String, Long> playerTotalBankrupt = new HashMap<String, Long>();
	private Map<String, Long> playerTotalBadArrangement = new HashMap<String, Long>();
	private Map<String, Map<String, Long>> playerTotalWinGroup = new HashMap<String, Map<String, Long>>();
	private Map<String, Long> playerTotalMatchesPlayed = new HashMap<String, Long>();
	private Map<String, Long> playerTotalMatchesWon = new HashMap<String, Long>();
	/**
	 * Per key, a decayed win fraction maintained by addTotalMatchesPlayed and read by
	 * getMergedRecentWinRate.
	 */
	private Map<String, Double> playerRecentWinRate = new HashMap<String, Double>();
	private Map<String, Map<Integer, Long>> playerTotalMultiplier = new HashMap<String, Map<Integer, Long>>();
	private Map<String, Map<Integer, Long>> playerTotalChangeCard = new HashMap<String, Map<Integer, Long>>();
	private Map<String, Long> playerTotalRaise = new HashMap<String, Long>();
	
	/**
	 * Index into the lobby's free bankrupt pack list. getFreeBankruptProperties clamps it to the
	 * last entry once it runs past the end.
	 */
	private int playerFreeBankruptPackCounter = 0;
	/**
	 * The pack the player may claim, with the date its cooldown began on the next line.
	 * getFreeBankruptPackCooldown returns -1 while no pack is set.
	 */
	private FreePackProperties playerClaimableFreeBankruptPack = null;
	private Date playerFreeBankruptPackStartCooldown = null;
	
	private boolean playerRateApp = false;
	private boolean playerAllowRename = true;
	private boolean playerCanChangeAvatar = true;
	
	/**
	 * Starts at 10 for a new Player. addEnergy caps it at the configured capacity unless overfill
	 * is requested, and consumeEnergy and recalculateEnergy move it down and up.
	 */
	private int playerEnergy = 10;
	/**
	 * Start of the current regen period. recalculateEnergy advances it by whole periods only, and
	 * consumeEnergy resets it when spending from a full bar.
	 */
	private Date playerLastEnergyRegen = new Date();
	private Date playerEnergySubscriptionExpiry = null;
	
	private PlayerKOLData playerPreviousKOLData = null;
	private PlayerKOLData playerKOLData = null;
	private int playerPreviousKOLRank = 0;
	
	/**
	 * Count per award, raised by addBadge for each badge that carries an award. The TreeMap keeps
	 * awards in their natural order.
	 */
	private NavigableMap<Award, Integer> playerAwards = new TreeMap<Award, Integer>();
	/**
	 * TreeSet without a comparator, so Badge must be Comparable, and badges that compare equal are
	 * stored once.
	 */
	private NavigableSet<Badge> playerBadges = new TreeSet<Badge>();

	/**
	 * Lobby IDs whose starter pack was bought, kept in insertion order.
	 */
	private Set<String> playerStarterPacksBought = new LinkedHashSet<String>();
	private Date playerStarterPackShownDate = null;
	private int playerTrophyRank = 0;
	private int playerClaimedTrophyRankReward = 0;
	private Date playerLastAdDate = new Date();
	private String playerDailyLuckLobbyID = null;
	/**
	 * Total daily-luck draws granted. playerDailyLuckDrawnRewards holds one entry per slot already
	 * drawn, so getAvailableDailyLuckDraws returns the difference.
	 */
	private int playerDailyLuckDraws = 0;
	private List<Reward> playerDailyLuckGrandRewards = new ArrayList<Reward>();
	private Map<Integer, Reward> playerDailyLuckDrawnRewards = new HashMap<Integer, Reward>();
	private List<Integer> playerDailyLuckDrawnGrandRewardSlots = new ArrayList<Integer>();
	private Countdown playerDailyLuckCooldown;

	private Date playerFetchFriendListDate;
	/**
	 * Null while no gift request is pending. Once set, friends can help until the date passes, and
	 * the player can claim the gift after it.
	 */
	private Date friendFreeGiftReadyDate;
	/**
	 * IDs of players who helped. canHelpFriendFreeGift checks a helper's own _id against the
	 * friend's copy of this list.
	 */
	private List<String> friendFreeGiftHelpers = new ArrayList<String>();
	/**
	 * Maps a friend's player ID to the date this player last helped that friend, which is where
	 * the help cooldown starts.
	 */
	private Map<String, Date> friendFreeGiftsHelped = new HashMap<String, Date>();
	/**
	 * Match IDs, oldest first, trimmed by addMatchHistory.
	 */
	private List<String> playerMatchHistory = new ArrayList<String>();
	private long playerHighestChipsWon = 0;
	private PlayerEventLobbyData playerEventLobbyData = null;
	private Map<EventType, List<Integer>> playerSeasonalResultsShown = new HashMap<EventType, List<Integer>>();
	private int playerCelebrationPackSeason = 0;
	/**
	 * Pack IDs bought in playerCelebrationPackSeason. They stop counting once the current season
	 * differs.
	 */
	private Set<Integer> playerCelebrationPacksBought = new LinkedHashSet<Integer>();
	/**
	 * Ads watched during the running playerAdCooldown. getCurrentAdsWatched reports 0 when no
	 * cooldown is running.
	 */
	private int playerAdsWatched = 0;
	private List<Reward> playerBonusPirateChest;
	/**
	 * Mails grouped by category, then by mail ID in insertion order, because addMail creates
	 * LinkedHashMap inner maps.
	 */
	private Map<MailCategory, Map<String, Mail>> playerMails = new HashMap<MailCategory, Map<String, Mail>>();
	private PlayerSeasonLeaderboardData playerSeasonLeaderboardData;
	private boolean playerBeginnerPackBought = false;
	private Countdown playerAdCooldown;

	private String lastInBetweenMatchCompleted = null;
	/**
	 * Maps each level reached to the date it was reached. Ascending level order decides which
	 * level pack getEligibleLevelPackRewards and getNextAvailableLevelPackLevel pick.
	 */
	private NavigableMap<Long, Date> playerLevelAchievementDate = new TreeMap<Long, Date>();
	/**
	 * Levels whose level pack was bought. When level pack config exists, any level listed here is
	 * pruned from playerLevelAchievementDate on the next eligibility check.
	 */
	private List<Long> purchasedLevelPackLevels = new ArrayList<>();
	/**
	 * Unique IDs of seasonal packs bought, checked by canPurchaseCurrentSeasonalPack.
	 */
	private List<String> seasonalPacksPurchased = new ArrayList<>();
	
	public Player() {
		super();
	}

	/**
	 * Passes identity, chips and level to the base class. All fields declared in this class keep
	 * their initial values.
	 */
	public Player(String _id, String referenceID, String name, String avatar, int chip, double level) {
		super(_id, referenceID, name, avatar, chip, level);
	}
	
	public Player(String _id, String referenceID, String name, String avatar, String registeredCountry) {
		super(_id, referenceID, name, avatar, registeredCountry);
	}
	
	public int getPlayerTutorialLevel() {
		return playerTutorialLevel;
	}

	public void setPlayerTutorialLevel(int playerTutorialLevel) {
		this.playerTutorialLevel = playerTutorialLevel;
	}

	public long getPlayerVictoryPoints() {
		return playerVictoryPoints;
	}

	public void setPlayerVictoryPoints(long playerVictoryPoints) {
		this.playerVictoryPoints = playerVictoryPoints;
	}

	public long getPlayerHighestVictoryPoints() {
		return playerHighestVictoryPoints;
	}

	public String getPlayerHighestLobbyID() {
		return playerHighestLobbyID;
	}

	public void setPlayerHighestLobbyID(String playerHighestLobbyID) {
		this.playerHighestLobbyID = playerHighestLobbyID;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it bypass the deduct and refund
	 * bookkeeping.
	 */
	public Map<BuyInExtraAddOnType, Map<Integer, Long>> getPlayerBuyInExtraAddOn() {
		return playerBuyInExtraAddOn;
	}
	
	public List<Gift> getPlayerGifts() {
		return playerGifts;
	}
	
	public QuestList getPlayerQuestList() {
		return playerQuestList;
	}

	public void setPlayerQuestList(QuestList playerQuestList) {
		this.playerQuestList = playerQuestList;
	}
	
	public OnlineReward getPlayerOnlineReward() {
		return playerOnlineReward;
	}

	public void setPlayerOnlineReward(OnlineReward playerOnlineReward) {
		this.playerOnlineReward = playerOnlineReward;
	}
	
	public PlayerNotifications<NotificationType> getPlayerNotifications() {
		return playerNotifications;
	}

	public Map<String, PlayerTutorial> getPlayerTutorialMap() {
		return playerTutorialMap;
	}

	public int getPlayerFreeMultiplier() {
		return playerFreeMultiplier;
	}

	public int getPlayerFreeChangeCard() {
		return playerFreeChangeCard;
	}

	public Map<String, Long> getPlayerTotalInstantWin() {
		return playerTotalInstantWin;
	}
	
	public Map<String, Map<CardStrength, Long>> getPlayerInstantWinStrength() {
		return playerInstantWinStrength;
	}

	public Map<String, Long> getPlayerTotalTimeBonus() {
		return playerTotalTimeBonus;
	}

	public Map<String, Map<CardRow, Long>> getPlayerTotalSpecialHand() {
		return playerTotalSpecialHand;
	}

	public Map<String, Map<CardRow, Map<String, Long>>> getPlayerSpecialHandStrength() {
		return playerSpecialHandStrength;
	}

	public Map<String, Long> getPlayerTotalMissionAccomplished() {
		return playerTotalMissionAccomplished;
	}
	
	public Map<String, Long> getPlayerTotalBankrupt() {
		return playerTotalBankrupt;
	}

	public Map<String, Long> getPlayerTotalBadArrangement() {
		return playerTotalBadArrangement;
	}

	public Map<String, Map<String, Long>> getPlayerTotalWinGroup() {
		return playerTotalWinGroup;
	}

	public Map<String, Long> getPlayerTotalMatchesPlayed() {
		return playerTotalMatchesPlayed;
	}

	public Map<String, Long> getPlayerTotalMatchesWon() {
		return playerTotalMatchesWon;
	}
	
	public Map<String, Double> getPlayerRecentWinRate() {
		return playerRecentWinRate;
	}

	public Map<String, Map<Integer, Long>> getPlayerTotalMultiplier() {
		return playerTotalMultiplier;
	}

	public Map<String, Map<Integer, Long>> getPlayerTotalChangeCard() {
		return playerTotalChangeCard;
	}

	public Map<String, Long> getPlayerTotalRaise() {
		return playerTotalRaise;
	}

	public int getPlayerFreeBankruptPackCounter() {
		return playerFreeBankruptPackCounter;
	}

	public void setPlayerFreeBankruptPackCounter(int playerFreeBankruptPackCounter) {
		this.playerFreeBankruptPackCounter = playerFreeBankruptPackCounter;
	}

	public FreePackProperties getPlayerClaimableFreeBankruptPack() {
		return playerClaimableFreeBankruptPack;
	}

	public void setPlayerClaimableFreeBankruptPack(FreePackProperties playerClaimableFreeBankruptPack) {
		this.playerClaimableFreeBankruptPack = playerClaimableFreeBankruptPack;
	}
	
	public Date getPlayerFreeBankruptPackStartCooldown() {
		return playerFreeBankruptPackStartCooldown;
	}

	public void setPlayerFreeBankruptPackStartCooldown(Date playerFreeBankruptPackStartCooldown) {
		this.playerFreeBankruptPackStartCooldown = playerFreeBankruptPackStartCooldown;
	}

	public boolean isPlayerRateApp() {
		return playerRateApp;
	}
	
	public void setPlayerRateApp(boolean playerRateApp) {
		this.playerRateApp = playerRateApp;
	}

	public boolean isPlayerAllowRename() {
		return playerAllowRename;
	}
	
	public void setPlayerAllowRename(boolean playerAllowRename) {
		this.playerAllowRename = playerAllowRename;
	}
	
	public boolean isPlayerCanChangeAvatar() {
		return playerCanChangeAvatar;
	}
	
	public void setPlayerCanChangeAvatar(boolean playerCanChangeAvatar) {
		this.playerCanChangeAvatar = playerCanChangeAvatar;
	}
	
	public int getPlayerEnergy() {
		return playerEnergy;
	}

	public Date getPlayerLastEnergyRegen() {
		return playerLastEnergyRegen;
	}
	
	public Date getPlayerEnergySubscriptionExpiry() {
		return playerEnergySubscriptionExpiry;
	}
	
	public void setPlayerEnergySubscriptionExpiry(Date playerEnergySubscriptionExpiry) {
		this.playerEnergySubscriptionExpiry = playerEnergySubscriptionExpiry;
	}
	
	public PlayerKOLData getPlayerPreviousKOLData() {
		return playerPreviousKOLData;
	}

	public void setPlayerPreviousKOLData(PlayerKOLData playerPreviousKOLData) {
		this.playerPreviousKOLData = playerPreviousKOLData;
	}

	public PlayerKOLData getPlayerKOLData() {
		return playerKOLData;
	}

	public void setPlayerKOLData(PlayerKOLData playerKOLData) {
		this.playerKOLData = playerKOLData;
	}

	public int getPlayerPreviousKOLRank() {
		return playerPreviousKOLRank;
	}

	public void setPlayerPreviousKOLRank(int playerPreviousKOLRank) {
		this.playerPreviousKOLRank = playerPreviousKOLRank;
	}
	
	public NavigableMap<Award, Integer> getPlayerAwards() {
		return playerAwards;
	}

	public NavigableSet<Badge> getPlayerBadges() {
		return playerBadges;
	}
	
	public Set<String> getPlayerStarterPacksBought() {
		return playerStarterPacksBought;
	}
	
	public void setPlayerStarterPacksBought(Set<String> playerStarterPacksBought) {
		this.playerStarterPacksBought = playerStarterPacksBought;
	}
	
	public Date getPlayerStarterPackShownDate() {
		return playerStarterPackShownDate;
	}
	
	public void setPlayerStarterPackShownDate(Date playerStarterPackShownDate) {
		this.playerStarterPackShownDate = playerStarterPackShownDate;
	}
	
	public int getPlayerTrophyRank() {
		return playerTrophyRank;
	}

	public void setPlayerTrophyRank(int playerTrophyRank) {
		this.playerTrophyRank = playerTrophyRank;
	}

	public int getPlayerClaimedTrophyRankReward() {
		return playerClaimedTrophyRankReward;
	}

	public void setPlayerClaimedTrophyRankReward(int playerClaimedTrophyRankReward) {
		this.playerClaimedTrophyRankReward = playerClaimedTrophyRankReward;
	}
	
	public Date getPlayerLastAdDate() {
		return playerLastAdDate;
	}

	public void setPlayerLastAdDate(Date playerLastAdDate) {
		this.playerLastAdDate = playerLastAdDate;
	}

	public String getPlayerDailyLuckLobbyID() {
		return playerDailyLuckLobbyID;
	}
	
	public void setPlayerDailyLuckLobbyID(String playerDailyLuckLobbyID) {
		this.playerDailyLuckLobbyID = playerDailyLuckLobbyID;
	}
	
	public int getPlayerDailyLuckDraws() {
		return playerDailyLuckDraws;
	}
	
	public void setPlayerDailyLuckDraws(int playerDailyLuckDraws) {
		this.playerDailyLuckDraws = playerDailyLuckDraws;
	}
	
	public List<Reward> getPlayerDailyLuckGrandRewards() {
		return playerDailyLuckGrandRewards;
	}
	
	public void setPlayerDailyLuckGrandRewards(List<Reward> playerDailyLuckGrandRewards) {
		this.playerDailyLuckGrandRewards = playerDailyLuckGrandRewards;
	}
	
	public Map<Integer, Reward> getPlayerDailyLuckDrawnRewards() {
		return playerDailyLuckDrawnRewards;
	}
	
	public void setPlayerDailyLuckDrawnRewards(Map<Integer, Reward> playerDailyLuckDrawnRewards) {
		this.playerDailyLuckDrawnRewards = playerDailyLuckDrawnRewards;
	}
	
	public List<Integer> getPlayerDailyLuckDrawnGrandRewardSlots() {
		return playerDailyLuckDrawnGrandRewardSlots;
	}

	public void setPlayerDailyLuckDrawnGrandRewardSlots(List<Integer> playerDailyLuckDrawnGrandRewardSlots) {
		this.playerDailyLuckDrawnGrandRewardSlots = playerDailyLuckDrawnGrandRewardSlots;
	}
	
	public Countdown getPlayerDailyLuckCooldown() {
		return playerDailyLuckCooldown;
	}

	public void setPlayerDailyLuckCooldown(Countdown playerDailyLuckCooldown) {
		this.playerDailyLuckCooldown = playerDailyLuckCooldown;
	}
	
	public Date getPlayerFetchFriendListDate() {
		return playerFetchFriendListDate;
	}

	public void setPlayerFetchFriendListDate(Date playerFetchFriendListDate) {
		this.playerFetchFriendListDate = playerFetchFriendListDate;
	}
	
	public Date getFriendFreeGiftReadyDate() {
		return friendFreeGiftReadyDate;
	}

	public void setFriendFreeGiftReadyDate(Date friendFreeGiftReadyDate) {
		this.friendFreeGiftReadyDate = friendFreeGiftReadyDate;
	}

	public List<String> getFriendFreeGiftHelpers() {
		return friendFreeGiftHelpers;
	}

	public void setFriendFreeGiftHelpers(List<String> friendFreeGiftHelpers) {
		this.friendFreeGiftHelpers = friendFreeGiftHelpers;
	}

	public Map<String, Date> getFriendFreeGiftsHelped() {
		return friendFreeGiftsHelped;
	}
	
	public List<String> getPlayerMatchHistory() {
		return playerMatchHistory;
	}
	
	public long getPlayerHighestChipsWon() {
		return playerHighestChipsWon;
	}
	
	public PlayerEventLobbyData getPlayerEventLobbyData() {
		return playerEventLobbyData;
	}
	
	public void setPlayerEventLobbyData(PlayerEventLobbyData playerEventLobbyData) {
		this.playerEventLobbyData = playerEventLobbyData;
	}
	
	public Map<EventType, List<Integer>> getPlayerSeasonalResultsShown() {
		return playerSeasonalResultsShown;
	}
	
	public int getPlayerCelebrationPackSeason() {
		return playerCelebrationPackSeason;
	}

	public void setPlayerCelebrationPackSeason(int playerCelebrationPackSeason) {
		this.playerCelebrationPackSeason = playerCelebrationPackSeason;
	}

	public Set<Integer> getPlayerCelebrationPacksBought() {
		return playerCelebrationPacksBought;
	}
	
	public int getPlayerAdsWatched() {
		return playerAdsWatched;
	}

	public void setPlayerAdsWatched(int playerAdsWatched) {
		this.playerAdsWatched = playerAdsWatched;
	}
	
	public Countdown getPlayerAdCooldown() {
		return playerAdCooldown;
	}

	public void setPlayerAdCooldown(Countdown playerAdCooldown) {
		this.playerAdCooldown = playerAdCooldown;
	}
	
	public List<Reward> getPlayerBonusPirateChest() {
		return playerBonusPirateChest;
	}
	
	public void setPlayerBonusPirateChest(List<Reward> playerBonusPirateChest) {
		this.playerBonusPirateChest = playerBonusPirateChest;
	}

	public Map<MailCategory, Map<String, Mail>> getPlayerMails() {
		return playerMails;
	}
	
	public PlayerSeasonLeaderboardData getPlayerSeasonLeaderboardData() {
		return playerSeasonLeaderboardData;
	}

	public void setPlayerSeasonLeaderboardData(PlayerSeasonLeaderboardData playerSeasonLeaderboardData) {
		this.playerSeasonLeaderboardData = playerSeasonLeaderboardData;
	}

	public boolean isPlayerBeginnerPackBought() {
		return playerBeginnerPackBought;
	}

	public void setPlayerBeginnerPackBought(boolean playerBeginnerPackBought) {
		this.playerBeginnerPackBought = playerBeginnerPackBought;
	}

	public String getLastInBetweenMatchCompleted() {
		return lastInBetweenMatchCompleted;
	}

	public void setLastInBetweenMatchCompleted(String lastInBetweenMatchCompleted) {
		this.lastInBetweenMatchCompleted = lastInBetweenMatchCompleted;
	}
	
	public NavigableMap<Long, Date> getPlayerLevelAchievementDate() {
		return playerLevelAchievementDate;
	}

	public List<Long> getPurchasedLevelPackLevels() {
		return purchasedLevelPackLevels;
	}

	public List<String> getSeasonalPacksPurchased() {
		return seasonalPacksPurchased;
	}

	/**
	 * Any nonzero playerBot value marks a bot. mask sets this value to 0 on its copy.
	 */
	public boolean playerIsBot() {
		return playerBot != 0;
	}
	
	/**
	 * Chips that count for the lobby's buy-in: the KOL chip pool for KOL lobbies, the lobby's own
	 * buy-in amount for in-between event lobbies, and the normal chip balance otherwise. KOL
	 * lobbies need playerKOLData to be set, or the call throws NullPointerException.
	 */
	public long getPlayerBuyInChips(Lobby lobby) {
		if (lobby.getLobbyType().isKOL()) {
			return playerKOLData.getPlayerKOMChips();
		} else if (lobby.getLobbyEventType() == EventType.EVENT_IN_BETWEEN) {
			return lobby.getLobbyBuyInAmount();
		} else {
			return playerChip;
		}
	}
	
	/**
	 * There is no in-between branch here, so for event in-between lobbies the amount goes to the
	 * normal chip balance through addChip. KOL lobbies add to the KOL chip pool instead.
	 */
	public void addPlayerBuyInChips(Lobby lobby, long buyInAmount) {
		if (lobby.getLobbyType().isKOL()) {
			playerKOLData.addKOMChips(buyInAmount);
		} else {
			addChip(buyInAmount);
		}
	}
	
	/**
	 * Adds a signed amount and clamps at zero: with 2 tickets, adding -5 leaves 0, not -3.
	 */
	public void addFreeMultiplier(int multiplier) {
		playerFreeMultiplier += multiplier;
		if (playerFreeMultiplier < 0) {
			playerFreeMultiplier = 0;
		}
	}
	
	/**
	 * Same clamp as addFreeMultiplier, applied to change-card tickets.
	 */
	public void addFreeChangeCard(int changeCard) {
		playerFreeChangeCard += changeCard;
		if (playerFreeChangeCard < 0) {
			playerFreeChangeCard = 0;
		}
	}
	
	/**
	 * Null badges are ignored. The award count rises whenever the badge has an award, even if the
	 * set already held an equal badge and so did not change.
	 */
	public void addBadge(Badge badge) {
		if (badge != null) {
			playerBadges.add(badge);
			if (badge.getAward() != null) {
				MapUtil.incrementValue(this.playerAwards, badge.getAward());
			}
		}
	}
	
	/**
	 * Removes only badges whose source is KOL, using the iterator so the set can change while it
	 * is walked. Award counts in playerAwards are left as they were.
	 */
	public void expireKOLAwards() {
		Iterator<Badge> it = playerBadges.iterator();
		while (it.hasNext()) {
			Badge badge = it.next();
			if (badge.getSource() == Source.KOL) {
				it.remove();
			}
		}
	}
	
	/**
	 * Builds a reduced copy from an Encoder clone of this player and carries over only the fields
	 * assigned below. Every field declared in this class that is not assigned, such as mails,
	 * gifts, energy, quests and daily-luck data, keeps the initial value of a fresh Player.
	 * Inherited fields that are not assigned get whatever the no-argument constructor sets.
	 */
	public Player mask() {
		Player player = Encoder.cloneObject(this);
		Player maskedPlayer = new Player();
		
		maskedPlayer._id = player._id;
		maskedPlayer.playerBot = 0; // So encoded player won't return any bot tag
		maskedPlayer.playerReferenceID = player.playerReferenceID;
		maskedPlayer.playerName = player.playerName;
		maskedPlayer.playerAvatar = player.playerAvatar;
		maskedPlayer.playerChip = player.playerChip;
		maskedPlayer.playerHighestChip = player.playerHighestChip;
		maskedPlayer.playerLevel = player.playerLevel;
		maskedPlayer.playerHighestLevel = player.playerHighestLevel;
		maskedPlayer.playerRegisteredCountry = player.playerRegisteredCountry;
		maskedPlayer.playerGamesPlayed = player.playerGamesPlayed;
		maskedPlayer.playerCreatedDate = player.playerCreatedDate;
		maskedPlayer.playerUpdatedDate = player.playerUpdatedDate;
		maskedPlayer.playerVictoryPoints = player.playerVictoryPoints;
		maskedPlayer.playerHighestVictoryPoints = player.playerHighestVictoryPoints;
		maskedPlayer.playerHighestLobbyID = player.playerHighestLobbyID;
		maskedPlayer.playerTotalInstantWin = player.playerTotalInstantWin;
		
		maskedPlayer.playerInstantWinStrength = player.playerInstantWinStrength;
		maskedPlayer.playerTotalTimeBonus = player.playerTotalTimeBonus;
		maskedPlayer.playerTotalSpecialHand = player.playerTotalSpecialHand;
		maskedPlayer.playerSpecialHandStrength = player.playerSpecialHandStrength;
		maskedPlayer.playerTotalMissionAccomplished = player.playerTotalMissionAccomplished;
		maskedPlayer.playerTotalBankrupt = player.playerTotalBankrupt;
		maskedPlayer.playerTotalBadArrangement = player.playerTotalBadArrangement;
		maskedPlayer.playerTotalWinGroup = player.playerTotalWinGroup;
		maskedPlayer.playerTotalMatchesPlayed = player.playerTotalMatchesPlayed;
		maskedPlayer.playerTotalMatchesWon = player.playerTotalMatchesWon;
		maskedPlayer.playerRecentWinRate = player.playerRecentWinRate;
		maskedPlayer.playerTotalMultiplier = player.playerTotalMultiplier;
		maskedPlayer.playerTotalChangeCard = player.playerTotalChangeCard;
		maskedPlayer.playerTotalRaise = player.playerTotalRaise;
		
		maskedPlayer.playerAwards = player.playerAwards;
		maskedPlayer.playerBadges = player.playerBadges;
		maskedPlayer.playerTrophyRank = player.playerTrophyRank;
		
		maskedPlayer.friendFreeGiftReadyDate = player.friendFreeGiftReadyDate;
		maskedPlayer.friendFreeGiftHelpers = player.friendFreeGiftHelpers;
		maskedPlayer.playerHighestChipsWon = player.playerHighestChipsWon;
		maskedPlayer.playerKOLData = player.playerKOLData;
		maskedPlayer.playerSeasonLeaderboardData = player.playerSeasonLeaderboardData;
		maskedPlayer.seasonalPacksPurchased = player.seasonalPacksPurchased;
		return maskedPlayer;
	}
	
	/**
	 * Raises the level by one and resets experience to 0, then lifts playerHighestLevel if the new
	 * level exceeds it. The highest level is never lowered.
	 */
	public void incrementLevel() {
		playerLevel += 1;
		playerExp = 0;
		
		if (playerLevel > playerHighestLevel) {
			playerHighestLevel = playerLevel;
		}
	}
	
	/**
	 * Adds a signed amount, floors the total at 0 and raises the high-water mark. From 100, adding
	 * -150 gives 0. Adding 250 to 100 gives 350, and the highest becomes 350 if it was lower.
	 */
	public void addVictoryPoint(long victoryPoint) {
		playerVictoryPoints += victoryPoint;
		
		if (playerVictoryPoints <= 0) {
			playerVictoryPoints = 0;
		}
		
		if (playerVictoryPoints > playerHighestVictoryPoints) {
			playerHighestVictoryPoints = playerVictoryPoints;
		}
	}
	
	/**
	 * Counts one time bonus under GLOBAL and one under the lobby ID. The other addTotal methods
	 * use the same two-key pattern.
	 */
	public void addTotalTimeBonus(String lobbyID) {
		MapUtil.incrementValue(playerTotalTimeBonus, "GLOBAL", 1, Long.class);
		MapUtil.incrementValue(playerTotalTimeBonus, lobbyID, 1, Long.class);
	}
	
	/**
	 * The outer and nested inner maps are created first because the get calls that follow would
	 * return null for a missing key. playerTotalSpecialHand counts per card row, and
	 * playerSpecialHandStrength counts per card row and then per card category.
	 */
	public void addTotalSpecialHand(String lobbyID, CardRow cardRow, String cardCategory) {
		MapUtil.initInnerMap(playerTotalSpecialHand, "GLOBAL", MapType.HASHMAP);
		MapUtil.initInnerMap(playerTotalSpecialHand, lobbyID, MapType.HASHMAP);
		MapUtil.incrementValue(playerTotalSpecialHand.get("GLOBAL"), cardRow, 1, Long.class);
		MapUtil.incrementValue(playerTotalSpecialHand.get(lobbyID), cardRow, 1, Long.class);
		
		MapUtil.initInnerMap(playerSpecialHandStrength, "GLOBAL", MapType.HASHMAP);
		MapUtil.initInnerMap(playerSpecialHandStrength.get("GLOBAL"), cardRow, MapType.HASHMAP);
		MapUtil.initInnerMap(playerSpecialHandStrength, lobbyID, MapType.HASHMAP);
		MapUtil.initInnerMap(playerSpecialHandStrength.get(lobbyID), cardRow, MapType.HASHMAP);
		
		MapUtil.incrementValue(playerSpecialHandStrength.get("GLOBAL").get(cardRow), cardCategory, 1, Long.class);
		MapUtil.incrementValue(playerSpecialHandStrength.get(lobbyID).get(cardRow), cardCategory, 1, Long.class);
	}
	
	public void addTotalMissionAccomplished(String lobbyID) {
		MapUtil.incrementValue(playerTotalMissionAccomplished, "GLOBAL", 1, Long.class);
		MapUtil.incrementValue(playerTotalMissionAccomplished, lobbyID, 1, Long.class);
	}

	/**
	 * The inner maps for both keys must exist before the get calls below read them.
	 */
	public void addTotalInstantWin(String lobbyID, CardStrength cardCategory) {
		MapUtil.initInnerMap(playerInstantWinStrength, lobbyID, MapType.HASHMAP);
		MapUtil.initInnerMap(playerInstantWinStrength, "GLOBAL", MapType.HASHMAP);
		
		MapUtil.incrementValue(playerTotalInstantWin, "GLOBAL", 1, Long.class);
		MapUtil.incrementValue(playerTotalInstantWin, lobbyID, 1, Long.class);
		
		MapUtil.incrementValue(playerInstantWinStrength.get("GLOBAL"), cardCategory, 1, Long.class);
		MapUtil.incrementValue(playerInstantWinStrength.get(lobbyID), cardCategory, 1, Long.class);
	}
	
	public void addTotalBankrupt(String lobbyID) {
		MapUtil.incrementValue(playerTotalBankrupt, "GLOBAL", 1, Long.class);
		MapUtil.incrementValue(playerTotalBankrupt, lobbyID, 1, Long.class);
	}
	
	public void addTotalBadArrangement(String lobbyID) {
		MapUtil.incrementValue(playerTotalBadArrangement, "GLOBAL", 1, Long.class);
		MapUtil.incrementValue(playerTotalBadArrangement, lobbyID, 1, Long.class);
	}
	
	/**
	 * Counts wins per hand name, under GLOBAL and under the lobby.
	 */
	public void addTotalWon(String lobbyID, String handName) {
		MapUtil.initInnerMap(playerTotalWinGroup, "GLOBAL", MapType.HASHMAP);
		MapUtil.initInnerMap(playerTotalWinGroup, lobbyID, MapType.HASHMAP);
		MapUtil.incrementValue(playerTotalWinGroup.get("GLOBAL"), handName, 1, Long.class);
		MapUtil.incrementValue(playerTotalWinGroup.get(lobbyID), handName, 1, Long.class);
	}
	
	/**
	 * The counts are updated first so the new match is included in n. n is the played count capped
	 * at recentWinRateN; the rate is scaled by (n-1)/n and, on a win, raised by 1/n. Up to N
	 * matches this gives the exact running win fraction, and after that each match weighs 1/N.
	 * recentWinRateN must be at least 1 for these factors to stay finite and non-negative.
	 */
	public void addTotalMatchesPlayed(String lobbyID, boolean win, int recentWinRateN) {
		MapUtil.incrementValue(playerTotalMatchesPlayed, "GLOBAL", 1, Long.class);
		MapUtil.incrementValue(playerTotalMatchesPlayed, lobbyID, 1, Long.class);
		
		// Example with N of 20 on the fifth match: n is 5, a rate of 0.5 becomes 0.5 * 4/5 = 0.4,
		// and a win raises it to 0.6. On the first match n is 1, so the rate becomes 1 or 0.
		double nTotal = playerTotalMatchesPlayed.get("GLOBAL") < recentWinRateN ? playerTotalMatchesPlayed.get("GLOBAL") : recentWinRateN;
		double nLobby = playerTotalMatchesPlayed.get(lobbyID) < recentWinRateN ? playerTotalMatchesPlayed.get(lobbyID) : recentWinRateN;
		MapUtil.multiplyValue(playerRecentWinRate, "GLOBAL", (nTotal - 1) / nTotal, Double.class); // Weight decay 1 out of N every matches played
		MapUtil.multiplyValue(playerRecentWinRate, lobbyID, (nLobby - 1) / nLobby, Double.class); // Weight decay 1 out of N every matches played
		if (win) {
			MapUtil.incrementValue(playerTotalMatchesWon, "GLOBAL", 1, Long.class);
			MapUtil.incrementValue(playerTotalMatchesWon, lobbyID, 1, Long.class);
			MapUtil.incrementValue(playerRecentWinRate, "GLOBAL", 1 / nTotal, Double.class);
			MapUtil.incrementValue(playerRecentWinRate, lobbyID, 1 / nLobby, Double.class);
		}
	}
	
	/**
	 * Weights each listed lobby's recent rate by its played count, in list order, until the
	 * weights reach recentWinRateN. Only lobbies present in both maps count. Example with N of 20:
	 * lobby A at 15 played and rate 0.6 adds 9, then lobby B at 10 played and rate 0.3 is cut to 5
	 * and adds 1.5, which gives 10.5 / 20 = 0.525.
	 */
	public double getMergedRecentWinRate(List<String> lobbyIDs, int recentWinRateN) {
		double multWinRate = 0;
		long nTotal = 0;
		
		for (String lobbyID : lobbyIDs) {
			if (playerTotalMatchesPlayed.containsKey(lobbyID) && playerRecentWinRate.containsKey(lobbyID)) {
				long n =  playerTotalMatchesPlayed.get(lobbyID);
				// Trims the last lobby's share so the total weight never exceeds recentWinRateN.
				if (nTotal + n > recentWinRateN) {
					n = recentWinRateN - nTotal;
				}
				
				multWinRate += playerRecentWinRate.get(lobbyID) * n;
				nTotal += n;
				if (nTotal >= recentWinRateN) {
					break;
				}
			}
		}
		
		// With no matching lobby nTotal is 0 and multWinRate is still 0, so the result is 0.
		return nTotal > 0 ? multWinRate / nTotal : multWinRate;
	}
	
	public void addTotalMultiplier(String lobbyID, int multiplier) {
		MapUtil.initInnerMap(playerTotalMultiplier, "GLOBAL", MapType.HASHMAP);
		MapUtil.initInnerMap(playerTotalMultiplier, lobbyID, MapType.HASHMAP);
		MapUtil.incrementValue(playerTotalMultiplier.get("GLOBAL"), multiplier, 1, Long.class);
		MapUtil.incrementValue(playerTotalMultiplier.get(lobbyID), multiplier, 1, Long.class);
	}
	
	public void addTotalChangeCard(String lobbyID, int number) {
		MapUtil.initInnerMap(playerTotalChangeCard, "GLOBAL", MapType.HASHMAP);
		MapUtil.initInnerMap(playerTotalChangeCard, lobbyID, MapType.HASHMAP);
		MapUtil.incrementValue(playerTotalChangeCard.get("GLOBAL"), number, 1, Long.class);
		MapUtil.incrementValue(playerTotalChangeCard.get(lobbyID), number, 1, Long.class);
	}
	
	public void addTotalRaise(String lobbyID) {
		MapUtil.incrementValue(playerTotalRaise, "GLOBAL", 1, Long.class);
		MapUtil.incrementValue(playerTotalRaise, lobbyID, 1, Long.class);
	}
	
	/**
	 * Tries a free ticket first when the lobby names a matching ticket type and the player holds
	 * one. The ticket is spent, recorded under its own key, and true is returned without touching
	 * gems. Otherwise, including when the ticket count is zero, the call falls through to the gem
	 * charge. That returns true when playerGems covers the cost, where a cost of 0 succeeds and
	 * records nothing, and false otherwise with nothing spent.
	 */
	public boolean deductBuyInExtraAddOnGems(BuyInExtraAddOnType type, long gems, Lobby lobby) {
		// Creates the record map for this type before any branch, so even a failed call leaves an
		// empty inner map. refundBuyInExtraAddOn later passes that type to removeEmptyMap.
		MapUtil.initInnerMap(playerBuyInExtraAddOn, type, MapType.HASHMAP);
		
		switch (type) {
		case POWER_MULTIPLIER:
			// The lobby's free multiplier type decides which ticket pool is tried. Any other type
			// goes straight to the gem charge.
			int mult = lobby.getLobbyFreeMultiplierType();
			switch (mult) {
				case Reward.FREE_MULTIPLIER: // standard free multiplier ticket
					if (playerFreeMultiplier > 0) {
						addFreeMultiplier(-1);
						MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), 10000, 1, Long.class);
						return true;
					}
					break;
					
				case Reward.FREE_KOL_MULTIPLIER: // KOL free multiplier ticket
					// KOL and event tickets also need their data object present. A null object
					// sends the call on to the gem charge.
					if (playerKOLData != null && playerKOLData.getPlayerFreeKOLMultiplier() > 0) {
						playerKOLData.addFreeKOLMultiplier(-1);
						MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), 10002, 1, Long.class);
						return true;
					}
					break;
					
				case Reward.FREE_EVENT_MULTIPLIER: // event free multiplier ticket
					if (playerEventLobbyData != null && playerEventLobbyData.getFreeEventMultiplier() > 0) {
						playerEventLobbyData.addFreeEventMultiplier(-1);
						MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), 10003, 1, Long.class);
						return true;
					}
					break;
					
				default:
					break;
			}
			
			break;
			
		case CHANGE_CARD:
			// Only the standard change-card ticket is tried here. Other types go to the gem
			// charge.
			int cc = lobby.getLobbyFreeChangeCardType();
			switch (cc) {
			case Reward.FREE_CHANGE_CARD: // free change card ticket
				if (playerFreeChangeCard > 0) {
					addFreeChangeCard(-1);
					MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), 10001, 1, Long.class);
					return true;
				}
				break;
	
			default:
				break;
			}
			
			break;
			
		default:
			break;
		}
		
		// Reached when no ticket was used, which includes every type other than power multiplier
		// and change card.
		if (playerGems >= gems) {
			if (gems > 0) {
				long deductedCash = this.playerCash < gems ? this.playerCash : gems; // deducted cash is to cater for cash <= 0
				
				addGem(-gems);
				
				// 1001: gems spent, 1002: part of it paid from cash
				MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), 1001, gems, Long.class);
				// Example: with gems 50 and cash 30, deductedCash is 30, so 50 is recorded as
				// spent and 30 as paid from cash. With cash at 0 or below, nothing is recorded
				// under the cash key.
				if (deductedCash > 0) {
					MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), 1002, deductedCash, Long.class);
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks playerEnergy against the cost before spending. lastEnergyRegen is handed to
	 * consumeEnergy, which uses it only when the bar was full. A zero cost succeeds without
	 * spending or recording.
	 */
	public boolean deductBuyInExtraAddOnEnergy(BuyInExtraAddOnType type, int energyCost, ConfigGame configGame, Date lastEnergyRegen) {
		MapUtil.initInnerMap(playerBuyInExtraAddOn, type, MapType.HASHMAP);
		
		if (playerEnergy >= energyCost) {
			if (energyCost > 0) {
				consumeEnergy(configGame, energyCost, lastEnergyRegen);
				
				// 1100: energy spent
				MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), 1100, energyCost, Long.class);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Refunds every type in full, with a remainingAmount of 0. It iterates a copy of the key set
	 * because each refund ends by passing its type to removeEmptyMap on this same map.
	 */
	public void refundAllBuyInExtraAddOn(ConfigGame configGame) {
		Set<BuyInExtraAddOnType> types = new HashSet<BuyInExtraAddOnType>(playerBuyInExtraAddOn.keySet());
		
		for (BuyInExtraAddOnType type : types) {
			refundBuyInExtraAddOn(type, 0, configGame);
		}
	}
	
	/**
	 * Returns what was recorded for the type above remainingAmount. Each gems, cash or energy
	 * record above remainingAmount is cut back to it and the difference is handed back: 50 gems
	 * recorded with remainingAmount 20 returns 30 gems and leaves 20 recorded. A record at or
	 * below remainingAmount is untouched. Ticket records are returned whole, and only when
	 * remainingAmount is 0 or less. Keys that match no case are left in place.
	 */
	public void refundBuyInExtraAddOn(BuyInExtraAddOnType type, long remainingAmount, ConfigGame configGame) {
		if (playerBuyInExtraAddOn.containsKey(type)) {
			
			// Walks a copy of the type's record map because the cases below remove entries from
			// the live map during the loop.
			for (Entry<Integer, Long> entry : (new HashMap<Integer, Long>(playerBuyInExtraAddOn.get(type))).entrySet()) {
				switch (entry.getKey()) {
				case Reward.GEMS_REWARD: // gems
					if (entry.getValue() > remainingAmount) {
						addGem(entry.getValue() - remainingAmount);
						MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), entry.getKey(), remainingAmount - entry.getValue(), Long.class);
						MapUtil.removeZeroOrNegative(playerBuyInExtraAddOn.get(type), entry.getKey());
					}
					break;
				
				case Reward.CASH: // cash
					if (entry.getValue() > remainingAmount) {
						playerCash += entry.getValue() - remainingAmount;
						MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), entry.getKey(), remainingAmount - entry.getValue(), Long.class);
						MapUtil.removeZeroOrNegative(playerBuyInExtraAddOn.get(type), entry.getKey());
					}
					break;
				
				case Reward.ENERGY: // energy
					if (entry.getValue() > remainingAmount) {
						// Energy comes back with overfill set, so it can push the bar past
						// capacity.
						addEnergy(configGame, (int) (entry.getValue() - remainingAmount), true);
						MapUtil.incrementValue(playerBuyInExtraAddOn.get(type), entry.getKey(), remainingAmount - entry.getValue(), Long.class);
						MapUtil.removeZeroOrNegative(playerBuyInExtraAddOn.get(type), entry.getKey());
					}
					break;
					
				case Reward.FREE_MULTIPLIER: // standard free multiplier ticket
					if (remainingAmount <= 0) {
						// Adds directly to the ticket count rather than through addFreeMultiplier.
						playerFreeMultiplier += entry.getValue();
						playerBuyInExtraAddOn.get(type).remove(entry.getKey());
					}
					break;
					
				case Reward.FREE_CHANGE_CARD: // free change card ticket
					if (remainingAmount <= 0) {
						playerFreeChangeCard += entry.getValue();
						playerBuyInExtraAddOn.get(type).remove(entry.getKey());
					}
					break;
					
				case Reward.FREE_KOL_MULTIPLIER: // KOL free multiplier ticket
					if (remainingAmount <= 0) {
						if (playerKOLData != null) {
							playerKOLData.addFreeKOLMultiplier(entry.getValue().intValue());
						}
						playerBuyInExtraAddOn.get(type).remove(entry.getKey());
					}
					break;
					
				case Reward.FREE_EVENT_MULTIPLIER: // event free multiplier ticket
					if (remainingAmount <= 0) {
						if (playerEventLobbyData != null) {
							playerEventLobbyData.addFreeEventMultiplier(entry.getValue().intValue());
						}
						playerBuyInExtraAddOn.get(type).remove(entry.getKey());
					}
					break;
				}
			}
			
			MapUtil.removeEmptyMap(playerBuyInExtraAddOn, type);
		}
	}
	
	/**
	 * Turns every pending record into a Reward named after the add-on type, with the record key
	 * and the negated amount. It then clears all records so they can no longer be refunded. The
	 * result is an empty list when nothing is pending, and an empty inner map adds no rewards.
	 */
	public List<Reward> consumeAllBuyInExtraAddOn() {
		List<Reward> consumedRewards = new ArrayList<Reward>();
		
		for (BuyInExtraAddOnType type : playerBuyInExtraAddOn.keySet()) {
			for (Entry<Integer, Long> entry : playerBuyInExtraAddOn.get(type).entrySet()) {
				consumedRewards.add(new Reward(type.name(), entry.getKey(), -entry.getValue()));
			}
		}
		
		playerBuyInExtraAddOn.clear();
		
		return consumedRewards;
	}
	
	/**
	 * Qualifies when current chips are at most the highest chips times the configured fraction,
	 * truncated to long. A highest of 1,000,000 and a fraction of 0.1 give a limit of 100,000, so
	 * 100,000 chips qualifies and 100,001 does not.
	 */
	public boolean paidBankruptPackQualified(ConfigBankrupt configBankrupt) {
		return playerChip <= (long) (playerHighestChip * configBankrupt.getConfigPaidPackHighestChipsPercentageQualification());
	}
	
	/**
	 * Picks the free pack for the highest lobby at index playerFreeBankruptPackCounter, falling
	 * back to the last entry once the counter reaches the list size: with 3 entries and a counter
	 * of 5 it returns index 2. Returns null when the lobby has no list or the list is empty.
	 */
	public FreePackProperties getFreeBankruptProperties(ConfigBankrupt configBankrupt) {
		if (configBankrupt.getConfigFreeBankruptPackProperties().containsKey(playerHighestLobbyID)) {
			List<FreePackProperties> freePackPropertiesList = configBankrupt.getConfigFreeBankruptPackProperties().get(playerHighestLobbyID);
			if (!freePackPropertiesList.isEmpty()) {
				int size = freePackPropertiesList.size();
				if (playerFreeBankruptPackCounter < size) {
					return configBankrupt.getConfigFreeBankruptPackProperties().get(playerHighestLobbyID).get(playerFreeBankruptPackCounter);
				} else {
					return configBankrupt.getConfigFreeBankruptPackProperties().get(playerHighestLobbyID).get(size - 1);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Number of free packs configured for the highest lobby, or 0 when none are configured. It
	 * does not compare against the counter.
	 */
	public int getFreeBankruptPackCount(ConfigBankrupt configBankrupt) {
		if (configBankrupt.getConfigFreeBankruptPackProperties().containsKey(playerHighestLobbyID)) {
			return configBankrupt.getConfigFreeBankruptPackProperties().get(playerHighestLobbyID).size();
		}
		
		return 0;
	}
	
	/**
	 * Milliseconds until the claimable pack is ready: -1 when no pack is claimable, and 0 when no
	 * start date is set or the wait is over. Example: a start of 10:00:00, a cooldown of 600000 ms
	 * and a server time of 10:04:00 give 360000.
	 */
	public long getFreeBankruptPackCooldown(Date serverDate) {
		if (playerClaimableFreeBankruptPack != null) {
			if (playerFreeBankruptPackStartCooldown != null) {
				long ready = playerFreeBankruptPackStartCooldown.getTime() + playerClaimableFreeBankruptPack.getCooldown();
				long result = ready - serverDate.getTime();
				
				return result > 0 ? result : 0;
			}
		} else {
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Null when the highest lobby has no paid pack configured.
	 */
	public PaidPackProperties getPaidBankruptProperties(ConfigBankrupt configBankrupt) {
		if (configBankrupt.getConfigPaidBankruptPackProperties().containsKey(playerHighestLobbyID)) {
			return configBankrupt.getConfigPaidBankruptPackProperties().get(playerHighestLobbyID);
		}
		
		return null;
	}
	
	public int addEnergy(ConfigGame configGame, int energy) {
		return addEnergy(configGame, energy, false);
	}
	
	/**
	 * Returns the energy actually added. Without overfill, nothing is added once the bar is at
	 * capacity, and an add that would pass capacity is trimmed: capacity 10, energy 8 and an add
	 * of 5 leave energy at 10 and return 2. With overfill the whole amount is added and may exceed
	 * capacity.
	 */
	public int addEnergy(ConfigGame configGame, int energy, boolean overfill) {
		if (!overfill && playerEnergy >= configGame.getConfigInitialEnergyCapacity()) {
			energy = 0;
		} else {
			playerEnergy += energy;
			if (!overfill && playerEnergy > configGame.getConfigInitialEnergyCapacity()) {
				energy -= playerEnergy - configGame.getConfigInitialEnergyCapacity();
				playerEnergy = configGame.getConfigInitialEnergyCapacity();
			}
		}
		
		return energy; // EnergyRefilled
	}
	
	public int addEnergyPercentage(ConfigGame configGame, double percentage) {
		return addEnergyPercentage(configGame, percentage, false);
	}
	
	/**
	 * The percentage is of capacity and is truncated: capacity 10 at 0.25 is 2.5, so 2 is added.
	 */
	public int addEnergyPercentage(ConfigGame configGame, double percentage, boolean overfill) {
		return addEnergy(configGame, (int) (configGame.getConfigInitialEnergyCapacity() * percentage), overfill);
	}
	
	public int recalculateEnergy(ConfigGame configGame, ConfigEvent configEvent, Date serverDate, String timeZoneID) {
		return recalculateEnergy(configGame, configEvent, serverDate, TimeZone.getTimeZone(timeZoneID));
	}

	/**
	 * Regenerates only below capacity, one unit per whole regenDuration elapsed since
	 * playerLastEnergyRegen, using the boosted duration while that event is active. regenDuration
	 * must be positive, because long division by zero throws ArithmeticException.
	 */
	public int recalculateEnergy(ConfigGame configGame, ConfigEvent configEvent, Date serverDate, TimeZone timeZone) {
		long regenDuration = configGame.getConfigInitialEnergyRegenDuration();
		if (configEvent.isEventActive(EventType.BOOSTED_ENERGY_REGEN, serverDate, timeZone)) {
			regenDuration = configGame.getConfigBoostedEnergyRegenDuration();
		}
		
		int energyRefilled = 0;
		
		if (playerEnergy < configGame.getConfigInitialEnergyCapacity()) {
			// Example with a 5-minute duration, energy 5 of 10 and 17 minutes elapsed: the
			// quotient is 3 units.
			energyRefilled = (int) ((serverDate.getTime() - playerLastEnergyRegen.getTime()) / regenDuration);
			// Capped so energy stops at capacity: energy 8 with the same 17 minutes refills 2, not
			// 3.
			if (playerEnergy + energyRefilled > configGame.getConfigInitialEnergyCapacity()) {
				energyRefilled = configGame.getConfigInitialEnergyCapacity() - playerEnergy;
			}
			
			// A server date before the last regen gives a negative quotient, which is set to 0.
			energyRefilled = energyRefilled < 0 ? 0 : energyRefilled;
			
			playerEnergy += energyRefilled;
			if (playerEnergy > configGame.getConfigInitialEnergyCapacity()) {
				playerEnergy = configGame.getConfigInitialEnergyCapacity();
			}

			// Advances by the periods used rather than setting the current time, so leftover time
			// carries over. In the first example the date moves 15 minutes and 2 minutes count
			// toward the next unit. When capped at 2 units, it moves 10 minutes.
			playerLastEnergyRegen = new Date(playerLastEnergyRegen.getTime() + energyRefilled * regenDuration);
		}
		
		return energyRefilled;
	}
	
	/**
	 * Does not check that enough energy is held, so callers such as deductBuyInExtraAddOnEnergy
	 * check first. Regen is idle while the bar is full, so spending from a full bar restarts the
	 * regen clock at lastRegenDate.
	 */
	public void consumeEnergy(ConfigGame configGame, int energyCost, Date lastRegenDate) {
		if (playerEnergy >= configGame.getConfigInitialEnergyCapacity()) {
			playerLastEnergyRegen = lastRegenDate;
		}
		
		playerEnergy -= energyCost;
	}
	
	/**
	 * Active only while the expiry is strictly after serverDate. A null expiry means there is no
	 * subscription.
	 */
	public boolean isEnergySubscriptionActive(Date serverDate) {
		return playerEnergySubscriptionExpiry != null && playerEnergySubscriptionExpiry.getTime() > serverDate.getTime();
	}
	
	/**
	 * Unavailable when the highest qualified lobby's starter pack was already bought or has no
	 * rewards, and that lobby lookup must not return null. Countries on the always-show list skip
	 * every other check. Others are refused on the calendar day of the last shown date. After that
	 * they qualify either by having dropped enough points from their highest or by holding a set
	 * fraction of the next lobby's unlock requirement.
	 */
	public boolean isStarterPackAvailable(ConfigGame configGame, ConfigLobby configLobby, Date currentDate) {
		Lobby lobby = configLobby.getPlayerHighestQualifiedLobby(this);
		List<Reward> rewards = configLobby.getStarterPackRewards(lobby.getLobbyID());
		if (!playerStarterPacksBought.contains(lobby.getLobbyID()) && rewards != null && !rewards.isEmpty()) {
			if (configGame.getConfigStarterPackAlwaysShowCountries() == null || !configGame.getConfigStarterPackAlwaysShowCountries().contains(playerRegisteredCountry)) {
				if (playerStarterPackShownDate != null) {
					// The same-day comparison uses Calendar's default time zone, not a time zone
					// passed in.
					Calendar dayBoughtCalendar = Calendar.getInstance();
					dayBoughtCalendar.setTime(playerStarterPackShownDate);
					Calendar serverDateCalendar = Calendar.getInstance();
					serverDateCalendar.setTime(currentDate);
					
					if (serverDateCalendar.get(Calendar.YEAR) == dayBoughtCalendar.get(Calendar.YEAR) && serverDateCalendar.get(Calendar.DAY_OF_YEAR) == dayBoughtCalendar.get(Calendar.DAY_OF_YEAR)) {
						return false;
					}
				}
				
				// Example: a highest of 1500, a current 1200 and a condition of 300 give true.
				if (playerHighestVictoryPoints - playerVictoryPoints >= configGame.getConfigStarterPackTrophyDroppedCondition()) { // Dropped enough trophies from their highest
					return true;
				}
				
				Lobby currentLobby = configLobby.getPlayerHighestLobby(this);
				Lobby nextLobby = configLobby.getLobby(this, currentLobby.getLobbyType(), currentLobby.getLobbyGroupIndex() + 1);
				
				// Example: if the next lobby needs 2000 and the fraction is 0.8, then 1600 or more
				// qualifies. With no next lobby this check is skipped.
				if (nextLobby != null && playerVictoryPoints >= nextLobby.getLobbyUnlockVictoryPointRequirement() * configGame.getConfigStarterPackNextLobbyTrophyCondition()) { // Currently reached certain % of trophies required for the next lobby
					return true;
				}
			} else { // Special handling for countries which are show always
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Ready only when total top-ups are below the cut-off, the highest lobby's group index is at
	 * least the minimum, and at least the ad cooldown has passed since playerLastAdDate, compared
	 * in milliseconds.
	 */
	public boolean isAdsReady(ConfigGame configGame, ConfigLobby configLobby, Date currentDate) {
		return playerTotalTopupRM < configGame.getConfigDisableAdTopupRM() &&
				configLobby.getPlayerHighestLobby(this).getLobbyGroupIndex() >= configGame.getConfigMinAdLobbynum() && 
				currentDate.getTime() - playerLastAdDate.getTime() >= configGame.getConfigAdCooldown();
	}
	
	/**
	 * Example: 5 draws granted and 2 slots drawn leave 3.
	 */
	public int getAvailableDailyLuckDraws() {
		return playerDailyLuckDraws - playerDailyLuckDrawnRewards.size();
	}
	
	public boolean canRestartDailyLuck(Date serverDate, String timeZoneID) {
		return canRestartDailyLuck(serverDate, TimeZone.getTimeZone(timeZoneID));
	}
	
	/**
	 * A null cooldown counts as restartable.
	 */
	public boolean canRestartDailyLuck(Date serverDate, TimeZone timeZone) {
		return playerDailyLuckCooldown == null || playerDailyLuckCooldown.isCountdownExpired(serverDate, timeZone);
	}
	
	/**
	 * A request can be made only while no ready date is set. A set ready date is what marks a
	 * request as pending.
	 */
	public boolean canRequestFriendFreeGift() {
		return friendFreeGiftReadyDate == null;
	}
	
	public boolean canClaimFriendFreeGift(Date date) {
		return friendFreeGiftReadyDate != null && friendFreeGiftReadyDate.getTime() <= date.getTime();
	}
	
	/**
	 * Milliseconds until the gift is ready: 0 with no request, and negative once the ready date
	 * has passed.
	 */
	public long claimFriendFreeGiftCountdown(Date date) {
		return friendFreeGiftReadyDate != null ? friendFreeGiftReadyDate.getTime() - date.getTime() : 0;
	}
	
	public boolean canHelpFriendFreeGift(Player friendPlayer, ConfigGame configGame, Date date, String timeZoneID) {
		return canHelpFriendFreeGift(friendPlayer, configGame, date, TimeZone.getTimeZone(timeZoneID));
	}
	
	/**
	 * This player can help when the friend has a pending gift that is not yet ready and this
	 * player's ID is not among the friend's helpers. In addition, this player must never have
	 * helped that friend, or the help cooldown from that date must have expired.
	 */
	public boolean canHelpFriendFreeGift(Player friendPlayer, ConfigGame configGame, Date date, TimeZone timeZone) {
		return friendPlayer.friendFreeGiftReadyDate != null && 
				friendPlayer.friendFreeGiftReadyDate.after(date) &&
				!friendPlayer.friendFreeGiftHelpers.contains(_id) &&
				(!friendFreeGiftsHelped.containsKey(friendPlayer._id) || 
				new Countdown(friendFreeGiftsHelped.get(friendPlayer._id), configGame.getConfigHelpFriendFreeGiftCooldown()).isCountdownExpired(date, timeZone));
	}
	
	public void cleanUpFriendFreeGiftsHelped(ConfigGame configGame, Date serverDate, String timeZoneID) {
		cleanUpFriendFreeGiftsHelped(configGame, serverDate, TimeZone.getTimeZone(timeZoneID));
	}

	/**
	 * Drops help dates whose cooldown has expired. Removal through the values iterator deletes the
	 * whole entry, and canHelpFriendFreeGift then treats that friend as never helped.
	 */
	public void cleanUpFriendFreeGiftsHelped(ConfigGame configGame, Date serverDate, TimeZone timeZone) {
		Iterator<Date> it = friendFreeGiftsHelped.values().iterator();
		while (it.hasNext()) {
			Date value = it.next();
			Countdown countdown = new Countdown(value, configGame.getConfigHelpFriendFreeGiftCooldown());
			if (countdown.isCountdownExpired(serverDate, timeZone)) {
				it.remove();
			}
		}
	}
	
	/**
	 * Appends the match and drops entries from the front until at most configMatchHistoryN remain:
	 * with N of 3 holding a, b, c, adding d leaves b, c, d.
	 */
	public void addMatchHistory(String matchID, ConfigGame configGame) {
		playerMatchHistory.add(matchID);
		while (playerMatchHistory.size() > configGame.getConfigMatchHistoryN()) {
			playerMatchHistory.remove(0);
		}
	}
	
	/**
	 * Keeps the largest single-match win seen. Smaller or equal values are ignored.
	 */
	public void checkAndSetHighestChipsWon(long match) {
		if (match > playerHighestChipsWon) {
			playerHighestChipsWon = match;
		}
	}
	
	public boolean isCelebrationPackAvailable(int celebrationPackID, ConfigEvent configEvent, ConfigCurrencyExchange configCurrencyExchange, SeasonCounter seasonCounter, Date date, String timeZoneID) {
		return isCelebrationPackAvailable(celebrationPackID, configEvent, configCurrencyExchange, seasonCounter, date, TimeZone.getTimeZone(timeZoneID));
	}
	
	/**
	 * Available when the pack ID has non-empty rewards, the celebration event is active and season
	 * details exist. It also needs either the player's recorded season to differ from the current
	 * one, so last season's purchases no longer count, or this pack to be missing from the bought
	 * set.
	 */
	public boolean isCelebrationPackAvailable(int celebrationPackID, ConfigEvent configEvent, ConfigCurrencyExchange configCurrencyExchange, SeasonCounter seasonCounter, Date date, TimeZone timeZone) {
		NavigableMap<Integer, List<Reward>> rewards = configCurrencyExchange.getConfigCelebrationPackRewards();
		return rewards != null && rewards.containsKey(celebrationPackID) && !rewards.get(celebrationPackID).isEmpty() && // Check to ensure such pack exists
				configEvent.isEventActive(EventType.CELEBRATION_PACK, date, timeZone) && // Check celebration pack is active
				seasonCounter.getSeasonDetail(EventType.CELEBRATION_PACK) != null && // Seasons exist
				(seasonCounter.getSeasonDetail(EventType.CELEBRATION_PACK).getCurrentSeason() != playerCelebrationPackSeason || // Current seasons does not match
				!playerCelebrationPacksBought.contains(celebrationPackID)); // current season matches but player has not bought this celebration pack
	}
	
	public boolean isSpecialEventPackAvailable(int specialEventPackID, ConfigEvent configEvent, ConfigCurrencyExchange configCurrencyExchange, SeasonCounter seasonCounter, Date date, String timeZoneID) {
		return isSpecialEventPackAvailable(specialEventPackID, configEvent, configCurrencyExchange, seasonCounter, date, TimeZone.getTimeZone(timeZoneID));
	}
	
	/**
	 * Uses the same season rule as celebration packs, but with the event lobby season and day
	 * events and the purchase record in playerEventLobbyData. That object must be non-null
	 * whenever the earlier checks pass, because it is read without a null check.
	 */
	public boolean isSpecialEventPackAvailable(int specialEventPackID, ConfigEvent configEvent, ConfigCurrencyExchange configCurrencyExchange, SeasonCounter seasonCounter, Date date, TimeZone timeZone) {
		NavigableMap<Integer, List<Reward>> rewards = configCurrencyExchange.getConfigSpecialEventPackRewards();
		return rewards != null && rewards.containsKey(specialEventPackID) && !rewards.get(specialEventPackID).isEmpty() && // Check to ensure such pack exists
				configEvent.isEventActive(EventType.EVENT_LOBBY_SEASON, date, timeZone) && // Check Event is active, EVENT_LOBBY_SEASON is the outer one and EVENT_LOBBY_DAY is inner one
				configEvent.isEventActive(EventType.EVENT_LOBBY_DAY, date, timeZone) && // Check Event day is active
				seasonCounter.getSeasonDetail(EventType.EVENT_LOBBY_SEASON) != null && // Seasons exist
				(seasonCounter.getSeasonDetail(EventType.EVENT_LOBBY_SEASON).getCurrentSeason() != playerEventLobbyData.getEventLobbySeason() || // Current season does not match
				!playerEventLobbyData.getSpecialEventPacksBought().contains(specialEventPackID)); // current season matches but player has not bought this special event pack
	}
	
	public int getCurrentAdsWatched(Date date, String timeZoneID) {
		return getCurrentAdsWatched(date, TimeZone.getTimeZone(timeZoneID));
	}

	/**
	 * The counter only applies while playerAdCooldown is running. With no cooldown or an expired
	 * one the count reads 0, and the stored value is not reset.
	 */
	public int getCurrentAdsWatched(Date date, TimeZone timeZone) {
		return playerAdCooldown == null || playerAdCooldown.isCountdownExpired(date, timeZone) ? 0 : playerAdsWatched;
	}
	
	public boolean canWatchAd(ConfigCurrencyExchange configCurrencyExchange, Date date, String timeZoneID) {
		return canWatchAd(configCurrencyExchange, date, TimeZone.getTimeZone(timeZoneID));
	}
	
	/**
	 * Needs configured ad rewards and a current count below the limit: with a limit of 5 and 5
	 * watched in a running cooldown it returns false.
	 */
	public boolean canWatchAd(ConfigCurrencyExchange configCurrencyExchange, Date date, TimeZone timeZone) {
		return configCurrencyExchange.getConfigAdRewards() != null && !configCurrencyExchange.getConfigAdRewards().isEmpty() &&
				getCurrentAdsWatched(date, timeZone) < configCurrencyExchange.getConfigAdLimit();
	}
	
	/**
	 * Increments without touching the cooldown. getCurrentAdsWatched ignores the count once the
	 * cooldown ends.
	 */
	public void incrementAdsWatched() {
		playerAdsWatched += 1;
	}
	
	/**
	 * Removes mails whose expiry is before the current system time from new Date(), not a server
	 * date argument. Mails with no expiry stay.
	 */
	public void removeExpiredMails() {
		for (Map<String, Mail> map : playerMails.values()) {
			Iterator<Entry<String, Mail>> it = map.entrySet().iterator();
			
			while (it.hasNext()) {
				Mail mail = it.next().getValue();
				if (mail.getMailExpiryDate() != null && mail.getMailExpiryDate().before(new Date())) {
					it.remove();
				}
			}
		}
	}
	
	/**
	 * Each mail goes through addMail, so nulls and repeated IDs are skipped. A null list throws
	 * NullPointerException.
	 */
	public void addMails(List<Mail> mails) {
		for (Mail mail : mails) {
			addMail(mail);
		}
	}
	
	/**
	 * Mails are keyed by category and then by ID. A mail whose ID already exists in its category
	 * is ignored, so the first copy is kept.
	 */
	public void addMail(Mail mail) {
		if (mail != null) {
			MailCategory mailCategory = mail.getMailCategory();
			MapUtil.initInnerMap(playerMails, mailCategory, MapType.LINKEDHASHMAP);
			if (!MapUtil.chainContainsKey(playerMails, mailCategory, mail.get_id())) {
				playerMails.get(mailCategory).put(mail.get_id(), mail);
			}
		}
	}
	
	public boolean isBeginnerPackAvailable(ConfigCurrencyExchange configCurrencyExchange, Date date, String timeZoneID) {
		return isBeginnerPackAvailable(configCurrencyExchange, date, TimeZone.getTimeZone(timeZoneID));
	}
	
	/**
	 * Available only if the pack is not yet bought, beginner rewards are configured, and the
	 * countdown from account creation is still above 0.
	 */
	public boolean isBeginnerPackAvailable(ConfigCurrencyExchange configCurrencyExchange, Date date, TimeZone timeZone) {
		return !playerBeginnerPackBought && 
				configCurrencyExchange.getConfigBeginnerPackRewards() != null && !configCurrencyExchange.getConfigBeginnerPackRewards().isEmpty() && // Beginner Pack exists
				(getBeginnerPackCountdown(configCurrencyExchange, date, timeZone) > 0); // Ensure the player is still eligible to view the beginner pack
	}
	
	public long getBeginnerPackCountdown(ConfigCurrencyExchange configCurrencyExchange, Date date, String timeZoneID) {
		return getBeginnerPackCountdown(configCurrencyExchange, date, TimeZone.getTimeZone(timeZoneID));
	}
	
	/**
	 * Counts down from playerCreatedDate over the configured beginner pack duration.
	 */
	public long getBeginnerPackCountdown(ConfigCurrencyExchange configCurrencyExchange, Date date, TimeZone timeZone) {
		Countdown countdown = new Countdown(playerCreatedDate, configCurrencyExchange.getConfigBeginnerPackCountdown());
		return countdown.getCountdownMillis(date, timeZone);
	}
	
	public boolean isEligibleToPurchaseLevelPack(ConfigCurrencyExchange configCurrencyExchange, Date today, String timezone) {
		return isEligibleToPurchaseLevelPack(configCurrencyExchange, today, TimeZone.getTimeZone(timezone));
	}

	/**
	 * True when getEligibleLevelPackRewards finds a pack. That call prunes
	 * playerLevelAchievementDate as a side effect, so this check changes state.
	 */
	public boolean isEligibleToPurchaseLevelPack(ConfigCurrencyExchange configCurrencyExchange, Date today, TimeZone timezone) {
		return getEligibleLevelPackRewards(configCurrencyExchange, today, timezone) != null;
	}

	/**
	 * Collects levels that are purchased, expired or no longer in the config, then removes them
	 * after the loop, because removing from the TreeMap during the for-each would throw
	 * ConcurrentModificationException. Nothing is pruned when no level pack config exists.
	 */
	private void updateLevelPackRewards(ConfigCurrencyExchange configCurrencyExchange, Date today, TimeZone timezone) {
		List<Long> levelsToRemove = new ArrayList<>();
		if (configCurrencyExchange.getConfigLevelPackRewards() != null) {
			for (Long level : playerLevelAchievementDate.keySet()) {
				if (!purchasedLevelPackLevels.contains(level)) {
					// To remove the levels that have expired or configuration has been removed
					if (getLevelPackCountdown(configCurrencyExchange, level, today, timezone) <= 0 ||
							!configCurrencyExchange.getConfigLevelPackRewards().containsKey(level)) {
						levelsToRemove.add(level);
					}
				} else {
					// To remove the level packs that are already purchased
					levelsToRemove.add(level);
				}
			}
		}
		// To remove the unused levels
		for (Long level : levelsToRemove) {
			playerLevelAchievementDate.remove(level);
		}
	}

	/**
	 * Prunes first, then walks levels in ascending order and keeps overwriting the result, so the
	 * highest eligible level wins: with packs valid for levels 5 and 10 it returns level 10 and
	 * its rewards. Returns null when none qualify or no config exists.
	 */
	public Pair<Long, List<Reward>> getEligibleLevelPackRewards(ConfigCurrencyExchange configCurrencyExchange, Date today, TimeZone timezone) {
		updateLevelPackRewards(configCurrencyExchange, today, timezone);
		Pair<Long, List<Reward>> eligibleLevelPack = null;
		if (configCurrencyExchange.getConfigLevelPackRewards() != null) {
			// The last eligible level wins
			for (Long level : playerLevelAchievementDate.keySet()) {
				if (!purchasedLevelPackLevels.contains(level) && configCurrencyExchange.getConfigLevelPackRewards().containsKey(level) && getLevelPackCountdown(configCurrencyExchange, level, today, timezone) > 0) {
					eligibleLevelPack = new Pair<>(level, configCurrencyExchange.getConfigLevelPackRewards().get(level));
				}
			}
		}

		return eligibleLevelPack;
	}

	/**
	 * Returns the lowest level whose countdown is still running, or -1 when none is. Unlike
	 * getEligibleLevelPackRewards, it neither prunes nor checks purchases or config.
	 */
	public long getNextAvailableLevelPackLevel(ConfigCurrencyExchange configCurrencyExchange, Date today, TimeZone timezone) {
		for (Long level : playerLevelAchievementDate.keySet()) {
			if (getLevelPackCountdown(configCurrencyExchange, level, today, timezone) > 0) {
				return level;
			}
		}

		return -1;
	}

	/**
	 * Countdown for the level that getNextAvailableLevelPackLevel picks. That is the lowest
	 * running level, which may differ from the level getEligibleLevelPackRewards returns.
	 */
	public long getLevelPackCountdown(ConfigCurrencyExchange configCurrencyExchange, Date today, TimeZone timezone) {
		Countdown countdown = new Countdown(playerLevelAchievementDate.get(getNextAvailableLevelPackLevel(configCurrencyExchange, today, timezone)), configCurrencyExchange.getConfigLevelPackCountdown());
		return countdown.getCountdownMillis(today, timezone);
	}

	/**
	 * Countdown for one level, measured from the date it was reached over the configured level
	 * pack duration.
	 */
	private long getLevelPackCountdown(ConfigCurrencyExchange configCurrencyExchange, long level, Date today, TimeZone timezone) {
		Countdown countdown = new Countdown(playerLevelAchievementDate.get(level), configCurrencyExchange.getConfigLevelPackCountdown());
		return countdown.getCountdownMillis(today, timezone);
	}

	/**
	 * Purchasable while the seasonal pack event is active, pack data is configured, and the pack's
	 * unique ID is not yet in seasonalPacksPurchased.
	 */
	public boolean canPurchaseCurrentSeasonalPack(ConfigEvent configEvent, ConfigCurrencyExchange configCurrencyExchange, Date today, TimeZone timeZone) {
		return configEvent.isEventActive(EventType.SEASONAL_PACK, today, timeZone)
				&& seasonalPacksPurchased != null
				&& configCurrencyExchange.getConfigSeasonalPackData() != null
				&& !seasonalPacksPurchased.contains(configCurrencyExchange.getConfigSeasonalPackData().getUniqueID());
	}

	/**
	 * The session lobby is the player's highest lobby ID.
	 */
	@Override
	public String getSessionLobby() {
		return this.playerHighestLobbyID;
	}

	/**
	 * Notification kinds, used as the type parameter of playerNotifications.
	 */
	public enum NotificationType implements INotificationType {
		UNLOCKLOBBY,
		LEVELUP,
		TROPHYRANKUP,
		NEWMISSIONS,
		MISSIONPROGRESS,
		NEWGIFTS,
		EXPIREDGIFTSCLAIMED,
		TOPUPSUCCESS,
		KOLRESULT,
		FIRSTLOGINOFTHEDAY,
		NEWCARDS,
		DAILYQUEST,
		DAILYREWARD,
		TROPHYBONUS,
		BANKRUPT,
		COMPLETEDMISSIONS,
		FREEREWARD,
		LEADERBOARDREWARD;
	}
	
	/**
	 * Add-on kinds that key playerBuyInExtraAddOn. consumeAllBuyInExtraAddOn writes each
	 * constant's name into its Reward, so renaming a constant changes those records.
	 */
	public static enum BuyInExtraAddOnType {
		ENERGY_COST,
		POWER_MULTIPLIER,
		CHANGE_CARD,
		TIME_BONUS,
		RAISE,
		INSTANT_CC
	}
}
