/*
 * Looks up level experience settings by XP, and trophy ranks and their rewards by the player's
 * victory points and stored ranks.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.LevelExperience;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.base.Config;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

public class ConfigLevel extends Config {
	
	private NavigableMap<Long, LevelExperience> configLevelExpSetting = null;
	private NavigableMap<Long, Integer> configTrophyRanks;
	private NavigableMap<Integer, List<Reward>> configTrophyRankRewards;
	
	public NavigableMap<Long, LevelExperience> getConfigLevelExpSetting() {
		return configLevelExpSetting;
	}
	
	/**
	 * The ceiling lookup picks the smallest key at or above the XP, so keys act as upper bounds.
	 * It gives null when the XP is above every key or the map is unset.
	 */
	public LevelExperience getLevelExpSetting(long currentXP) {
		return (configLevelExpSetting != null && configLevelExpSetting.ceilingEntry(currentXP) != null ?
				configLevelExpSetting.ceilingEntry(currentXP).getValue() : null);
	}

	public NavigableMap<Long, Integer> getConfigTrophyRanks() {
		return configTrophyRanks;
	}

	/**
	 * Floor lookup on victory points, with 0 when there is no map or the points are below every
	 * threshold.
	 */
	public int getTrophyRank(Player player) {
		return (configTrophyRanks != null && configTrophyRanks.floorEntry(player.getPlayerVictoryPoints()) != null ? 
				configTrophyRanks.floorEntry(player.getPlayerVictoryPoints()).getValue() : 0);
	}

	public NavigableMap<Integer, List<Reward>> getConfigTrophyRankRewards() {
		return configTrophyRankRewards;
	}

	/**
	 * Uses the player's stored rank instead of recomputing it, and returns the first reward above
	 * the claimed rank and up to that rank, or null.
	 */
	public Map.Entry<Integer, List<Reward>> getNextTrophyRankRewards(Player player) {
		if (configTrophyRankRewards != null && player.getPlayerTrophyRank() > player.getPlayerClaimedTrophyRankReward()) {
			NavigableMap<Integer, List<Reward>> rewards = 
					configTrophyRankRewards.subMap(player.getPlayerClaimedTrophyRankReward(), false, player.getPlayerTrophyRank(), true);
			if (rewards != null)
				return rewards.firstEntry();
		}
		return null;
	}
}
