/*
 * Holds KOL settings and derives values from them. Level-based and trophy-based starting chips are
 * each a per-unit rate times the input, capped at a maximum. Revive gem costs and win-streak
 * multipliers come from NavigableMaps searched with floor and ceiling lookups, so any count falls
 * into the band of the nearest configured key. Both maps default to null, so they must be set
 * before getKOLReviveGemCost, getKOLWinStreakMultiplier, getKOLNextWinStreak or getKOLMaxWinStreak
 * runs.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.base.Config;

import java.util.List;
import java.util.NavigableMap;

public class ConfigKOL extends Config {

	/* KOL */
	private int configKOLMinLobbynum = 3;	// Minimum lobby to become KOL
	private long configKOLBaseStartingChips = 50000L;
	private long configKOLLevelStartingChipsMultiplier = 100L;		// Starting chips per level
	private long configMaxKOLLevelStartingChips = 5000L;			// Maximum of the level starting chips
	private long configKOLTrophyStartingChipsMultiplier = 5L;		// Starting chips per trophy
	private long configMaxKOLTrophyStartingChips = 50000L;			// Maximum of the trophy starting chips
	private NavigableMap<Integer,Long> configKOLReviveGemCosts = null;
	private NavigableMap<Integer, Double> configKOLWinStreakMultipliers = null;
	private double configKOLWinStreakMatchingLimit = 5d;
	
	private List<Reward> configKOLStartingRewards = null;
	
	public int getConfigKOLMinLobbynum() {
		return configKOLMinLobbynum;
	}
	public long getConfigKOLBaseStartingChips() {
		return configKOLBaseStartingChips;
	}
	public long getConfigKOLLevelStartingChipsMultiplier() {
		return configKOLLevelStartingChipsMultiplier;
	}
	public long getConfigMaxKOLLevelStartingChips() {
		return configMaxKOLLevelStartingChips;
	}
	public long getConfigKOLTrophyStartingChipsMultiplier() {
		return configKOLTrophyStartingChipsMultiplier;
	}
	public long getConfigMaxKOLTrophyStartingChips() {
		return configMaxKOLTrophyStartingChips;
	}
	public NavigableMap<Integer, Long> getConfigKOLReviveGemCosts() {
		return configKOLReviveGemCosts;
	}
	public NavigableMap<Integer, Double> getConfigKOLWinStreakMultipliers() {
		return configKOLWinStreakMultipliers;
	}
	public double getConfigKOLWinStreakMatchingLimit() {
		return configKOLWinStreakMatchingLimit;
	}
	public List<Reward> getConfigKOLStartingRewards() {
		return configKOLStartingRewards;
	}
	
	/**
	 * With the defaults 100 and 5000, level 30 gives 3000, while level 60 gives 6000, which is
	 * capped to 5000.
	 */
	public long getKOLLevelStartingChips(long portalLevel) {
		long chipMultiplier = configKOLLevelStartingChipsMultiplier * portalLevel;
		return chipMultiplier > configMaxKOLLevelStartingChips ?
				configMaxKOLLevelStartingChips : chipMultiplier;
	}
	/**
	 * With the defaults 5 and 50000, 4000 trophies gives 20000, while 12000 gives 60000, which is
	 * capped to 50000.
	 */
	public long getKOLTrophyStartingChips(long trophy) {
		long trophyMultiplier = configKOLTrophyStartingChipsMultiplier * trophy;
		return trophyMultiplier > configMaxKOLTrophyStartingChips ?
				configMaxKOLTrophyStartingChips : trophyMultiplier;
	}
	/**
	 * Counts below the smallest key get the smallest key's cost instead of a null from floorEntry.
	 * With {1: 10, 3: 30}, count 0 gives 10, 2 gives 10, 5 gives 30, and an empty table gives -1.
	 */
	public long getKOLReviveGemCost(int reviveCount) {
		return configKOLReviveGemCosts.isEmpty() ? -1L :
				reviveCount < configKOLReviveGemCosts.firstKey() ? configKOLReviveGemCosts.firstEntry().getValue() :
				configKOLReviveGemCosts.floorEntry(reviveCount).getValue();
	}
	
	/**
	 * Returns 0 below the smallest threshold or when none exist, and otherwise the value of the
	 * largest threshold not above the streak. With {3: 1.5, 5: 2.0}, streak 2 gives 0, 4 gives
	 * 1.5, and 9 gives 2.0.
	 */
	public double getKOLWinStreakMultiplier(int winStreak) {
		return configKOLWinStreakMultipliers.isEmpty() || winStreak < configKOLWinStreakMultipliers.firstKey() ? 0 :
				configKOLWinStreakMultipliers.floorEntry(winStreak).getValue();
	}
	
	/**
	 * With thresholds {3, 5}, streak 4 gives 5, streak 5 gives 5, and streak 7 gives 5 through the
	 * floor branch.
	 */
	public int getKOLNextWinStreak(int winStreak) {
		// Receives current winStreak, returns the lowest threshold at or above it,
		// otherwise the highest threshold below it; 0 when there are no thresholds.
		
		return configKOLWinStreakMultipliers.ceilingKey(winStreak) != null ? configKOLWinStreakMultipliers.ceilingKey(winStreak) :
				configKOLWinStreakMultipliers.floorKey(winStreak) != null ? configKOLWinStreakMultipliers.floorKey(winStreak) :
				0
		;
	}
	
	/**
	 * The largest configured threshold, or 0 when the table is empty.
	 */
	public int getKOLMaxWinStreak() {
		return configKOLWinStreakMultipliers.isEmpty() ? 0 : configKOLWinStreakMultipliers.lastKey();
	}
	
	/**
	 * winStreak is not read, and every call returns 0.
	 */
	public int getKOLLostWinStreak(int winStreak) {
		return 0;
	}
	
}
