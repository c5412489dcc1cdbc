/*
 * Holds game-wide settings: new-player balances and tutorial rewards, energy capacity and
 * regeneration times, starter pack conditions, avatar options, ad timing and eligibility, friend
 * list and gift timings, history sizes, top-up status and the active theme. Durations are long
 * millisecond counts, as the existing comments show by pairing 300000 with 5 minutes. The class
 * exposes getters only, plus a static version string shared by all instances. Fields keep the
 * defaults written beside them, and list and Countdown fields without one start as null.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.base.Config;

import java.util.List;
import java.util.TimeZone;

public class ConfigGame extends Config {
	
	/**
	 * Static, so one value is shared by every ConfigGame and read through the static getter
	 * without an instance.
	 */
	private static String configVersion = "1.0.0";
	
	public static enum Theme {
		NORMAL,
		CHRISTMAS
		;
	}
	
	public static enum TopUpTransactionStatusType {
        MAINTENANCE,
        COMING_SOON,
        PRODUCTION,
        ;
	}
	
	/* Battle Manager */
	private int configGameCohort = 0;
	
	/**
	 * Stays null when the constructor's default time zone lookup threw an Error; otherwise it
	 * holds the JVM default zone's ID.
	 */
	private String configTimeZoneID = null;
	
	private long configNewPlayerChip = 1000000L;
	private long configNewPlayerGem = 1000000L;
	private long configNewPlayerVictoryPoint = 100;
	private List<Reward> configTutorialRewards = null;
	
	private int configInitialEnergyCapacity = 10;
	private long configInitialEnergyRegenDuration = 300000L;	// 5 minutes
	private long configBoostedEnergyRegenDuration = 150000L;	// 2.5 minutes
	
	private long configStarterPackTrophyDroppedCondition = 10L;
	/**
	 * Unlike the whole-number trophy drop condition above, this one is a double fraction, 0.9 by
	 * default.
	 */
	private double configStarterPackNextLobbyTrophyCondition = 0.9;
	private List<String> configStarterPackAlwaysShowCountries;
	
	private List<String> configAvatarOptions;
	
	private long configAdCooldown = 900000L;	// 15 minutes
	private int configMinAdLobbynum = 3;	// Minimum lobby required for showing ads/video
	private double configDisableAdTopupRM = 0.01;	// Total topup required for disabling ads
	
	/* Player Manager */
	private int configRecentWinRateN = 100;
	
	private long configFetchFriendListCooldown = 86400000L;	// 24 hours
	private long configFetchFriendListDelay = 30000L;	// 30 seconds
	/**
	 * The L suffix is required: 30 days is 30 × 86400000 = 2592000000 ms, which is above the int
	 * maximum of 2147483647.
	 */
	private long configFriendActiveDuration = 2592000000L;	// 30 days
	private long configFriendLeaderboardCache = 3600000L;	// 1 hour
	
	private List<Reward> configFriendFreeGifts;
	private List<Reward> configHelpFriendFreeGiftRewards;
	private long configFriendFreeGiftCountdown = 14400000L;	// 4 hours
	private long configHelpFriendFreeGiftSpeedUp = 3600000L;	// 1 hour
	/**
	 * A Countdown object rather than a millisecond long like the neighbouring gift timings; null
	 * by default.
	 */
	private Countdown configHelpFriendFreeGiftCooldown;
	
	private int configMatchHistoryN = 10;
	
	/**
	 * Defaults to COMING_SOON, and the theme below defaults to NORMAL.
	 */
	private TopUpTransactionStatusType configTopUpTransactionStatus = TopUpTransactionStatusType.COMING_SOON;
	
	private Theme configTheme = Theme.NORMAL;
	
	
	public static String getConfigVersion() {
		return configVersion;
	}
	
	/**
	 * Private, so no code outside this class can call new ConfigGame(); the only field it sets is
	 * the time zone ID, taken from TimeZone.getDefault when the instance is created.
	 */
	private ConfigGame() {
		try {
			configTimeZoneID = TimeZone.getDefault().getID();
		} catch (Error e) {
			// Keep the time zone unset if the default cannot be resolved
		}
	}
	
	/* Battle Manager */
	public int getConfigGameCohort() {
		return configGameCohort;
	}
	
	public String getConfigTimeZoneID() {
		return configTimeZoneID;
	}
	
	public long getConfigNewPlayerChip() {
		return configNewPlayerChip;
	}
	public long getConfigNewPlayerGem() {
		return configNewPlayerGem;
	}
	public long getConfigNewPlayerVictoryPoint() {
		return configNewPlayerVictoryPoint;
	}
	public List<Reward> getConfigTutorialRewards() {
		return configTutorialRewards;
	}
	
	public int getConfigInitialEnergyCapacity() {
		return configInitialEnergyCapacity;
	}
	
	public long getConfigInitialEnergyRegenDuration() {
		return configInitialEnergyRegenDuration;
	}
	
	public long getConfigBoostedEnergyRegenDuration() {
		return configBoostedEnergyRegenDuration;
	}
	
	public long getConfigStarterPackTrophyDroppedCondition() {
		return configStarterPackTrophyDroppedCondition;
	}
	public double getConfigStarterPackNextLobbyTrophyCondition() {
		return configStarterPackNextLobbyTrophyCondition;
	}
	
	public List<String> getConfigStarterPackAlwaysShowCountries() {
		return configStarterPackAlwaysShowCountries;
	}
	
	public List<String> getConfigAvatarOptions() {
		return configAvatarOptions;
	}
	
	public long getConfigAdCooldown() {
		return configAdCooldown;
	}
	
	public int getConfigMinAdLobbynum() {
		return configMinAdLobbynum;
	}
	
	public double getConfigDisableAdTopupRM() {
		return configDisableAdTopupRM;
	}
	
	
	/* Player Manager */
	public int getConfigRecentWinRateN() {
		return configRecentWinRateN;
	}
	
	public long getConfigFetchFriendListCooldown() {
		return configFetchFriendListCooldown;
	}
	
	public long getConfigFetchFriendListDelay() {
		return configFetchFriendListDelay;
	}
	
	public long getConfigFriendActiveDuration() {
		return configFriendActiveDuration;
	}
	
	public long getConfigFriendLeaderboardCache() {
		return configFriendLeaderboardCache;
	}
	
	public List<Reward> getConfigFriendFreeGifts() {
		return configFriendFreeGifts;
	}
	
	public List<Reward> getConfigHelpFriendFreeGiftRewards() {
		return configHelpFriendFreeGiftRewards;
	}
	
	public long getConfigFriendFreeGiftCountdown() {
		return configFriendFreeGiftCountdown;
	}
	
	public long getConfigHelpFriendFreeGiftSpeedUp() {
		return configHelpFriendFreeGiftSpeedUp;
	}
	
	public Countdown getConfigHelpFriendFreeGiftCooldown() {
		return configHelpFriendFreeGiftCooldown;
	}
	
	public int getConfigMatchHistoryN() {
		return configMatchHistoryN;
	}
	
	public TopUpTransactionStatusType getConfigTopUpTransactionStatus() {
		return configTopUpTransactionStatus;
	}
	
	public Theme getConfigTheme() {
		return configTheme;
	}

}
