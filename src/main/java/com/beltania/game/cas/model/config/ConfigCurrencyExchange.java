/*
 * Holds shop pricing and pack contents: chip, energy-percentage and bonus-chip tables, and reward
 * lists for celebration, special-event, beginner, level, ad and seasonal packs. It also holds
 * countdowns, an ad limit and bonus pirate chest pricing. The class defines no constructors,
 * setters or lookup logic, so nothing here decides how the NavigableMap tables are searched; their
 * Long and Integer keys only fix the key ordering. Fields without an initializer start at Java
 * defaults, and the rest start at the values written beside them, such as 1.0 for the bonus chest
 * percentage.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.base.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

public class ConfigCurrencyExchange extends Config {
	
	/* Currency Purchase Manager */
	// Chips purchase uses Gems
	private NavigableMap<Long, Long> configGemsToChips = null;
	
	// Energy purchase uses Gems
	private NavigableMap<Long, Double> configGemsToPercentageEnergy = null;
	
	// Bonus chips obtained by purchase using Gems
	private NavigableMap<Long, Long> configBonusChipsFromGems = null;
	
	// Celebration rewards
	private NavigableMap<Integer, List<Reward>> configCelebrationPackRewards = null;

	// Special Event
	private NavigableMap<Integer, List<Reward>> configSpecialEventPackRewards = null;
	
	// Beginner Pack rewards
	private List<Reward> configBeginnerPackRewards = null;
	
	// Beginner Pack slashed rewards
	private List<Reward> configBeginnerPackSlashedRewards = null;

	// Beginner Pack countdown
	private Countdown configBeginnerPackCountdown;
	
	/**
	 * Ad settings are this reward list, a count limit defaulting to 0 and a Countdown cooldown;
	 * ConfigGame keeps a separate long configAdCooldown in milliseconds.
	 */
	private List<Reward> configAdRewards = null;

	private int configAdLimit = 0;
	
	/**
	 * Null by default, so getConfigSeasonalPackData can return null and callers must check before
	 * reading the pack's getters.
	 */
	private SeasonalPackData configSeasonalPackData;
	
	private long configBonusPirateChestGemCost = 0L;
	private double configBonusPirateChestPercentage = 1.0;
	
	/**
	 * Keyed by Long, unlike the Integer-keyed celebration and special-event tables, so lookups
	 * into it take long keys.
	 */
	private NavigableMap<Long, List<Reward>> configLevelPackRewards = null;
	private Countdown configLevelPackCountdown;
	
	private Countdown configAdCooldown;
	
	public NavigableMap<Long, Long> getConfigGemsToChips() {
		return configGemsToChips;
	}
	public NavigableMap<Long, Double> getConfigGemsToPercentageEnergy() {
		return configGemsToPercentageEnergy;
	}
	public NavigableMap<Long, Long> getConfigBonusChipsFromGems() {
		return configBonusChipsFromGems;
	}
	public NavigableMap<Integer, List<Reward>> getConfigCelebrationPackRewards() {
		return configCelebrationPackRewards;
	}
	public NavigableMap<Integer, List<Reward>> getConfigSpecialEventPackRewards() {
		return configSpecialEventPackRewards;
	}
	public List<Reward> getConfigBeginnerPackRewards() {
		return configBeginnerPackRewards;
	}
	public List<Reward> getConfigBeginnerPackSlashedRewards() {
		return configBeginnerPackSlashedRewards;
	}
	public Countdown getConfigBeginnerPackCountdown() {
		return configBeginnerPackCountdown;
	}
	public List<Reward> getConfigAdRewards() {
		return configAdRewards;
	}
	public int getConfigAdLimit() {
		return configAdLimit;
	}
	public Countdown getConfigAdCooldown() {
		return configAdCooldown;
	}

	public long getConfigBonusPirateChestGemCost() {
		return configBonusPirateChestGemCost;
	}
	
	public double getConfigBonusPirateChestPercentage() {
		return configBonusPirateChestPercentage;
	}
	
	public NavigableMap<Long, List<Reward>> getConfigLevelPackRewards() {
		return configLevelPackRewards;
	}
	public Countdown getConfigLevelPackCountdown() {
		return configLevelPackCountdown;
	}
	
	public SeasonalPackData getConfigSeasonalPackData() {
		return configSeasonalPackData;
	}

	/**
	 * A non-static inner class, so every instance holds a reference to an enclosing
	 * ConfigCurrencyExchange and cannot be created without one.
	 */
	public class SeasonalPackData {
		private String itemCode;
		private String uniqueID;
		/**
		 * The fields from here on have no access modifier, so other classes in this package can
		 * read and change them directly, not only through the getters.
		 */
		List<Reward> seasonalPackRewards;
		/**
		 * Starts as an empty HashMap, so getSeasonalPackTitle returns a non-null map unless the
		 * field is replaced.
		 */
		Map<String, String> seasonalPackTitle = new HashMap<String, String>();
		String seasonalPackBackgroundURL = null;
		/**
		 * Both text colours default to -1, and the two URL fields default to null.
		 */
		int mainTextColor = -1;
		int secondaryTextColor = -1;
		String seasonalPackIndividualPackBGUrl = null;
		public String getItemCode() {
			return itemCode;
		}
		public String getUniqueID() {
			return uniqueID;
		}
		public List<Reward> getSeasonalPackRewards() {
			return seasonalPackRewards;
		}
		public Map<String, String> getSeasonalPackTitle() {
			return seasonalPackTitle;
		}
		public String getSeasonalPackBackgroundURL() {
			return seasonalPackBackgroundURL;
		}
		public int getMainTextColor() {
			return mainTextColor;
		}
		public int getSecondaryTextColor() {
			return secondaryTextColor;
		}
		public String getSeasonalPackIndividualPackBGUrl() {
			return seasonalPackIndividualPackBGUrl;
		}
	}

}
