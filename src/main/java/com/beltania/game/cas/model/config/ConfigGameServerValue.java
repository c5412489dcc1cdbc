/*
 * Holds server-side game tables and rolls random outcomes from them. The nested probability
 * classes form a chain: a lobby maps to weighted hand rows, each row to weighted conditions, and
 * each condition to weighted multipliers. getRandomMatchMission rolls once at each level to build
 * a MatchMission. Pirate chests are chosen by condition, then by the largest pile key not above
 * the requested quantity, then rolled into a list of reward ranges that are each rolled into a
 * concrete reward. Daily luck properties are looked up per lobby, and every weighted pick in the
 * class goes through MapUtil.rollProbabilities.
 */
package com.beltania.game.cas.model.config;

import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.MatchMission;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.RewardRange;
import com.beltania.game.common.model.base.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

public class ConfigGameServerValue extends Config {
	
	public static enum PirateChestCondition {
		WIN,
		BANKRUPT
	}
	
	/**
	 * Last level of the mission chain: one card-strength pattern with a weighted table of integer
	 * multipliers, read by the third roll in getRandomMatchMission.
	 */
	public static class MatchMissionConditionProbabilities {
		CardHand.CardStrength conditionPattern;
		NavigableMap<Integer, Integer> multiplierProbabilities;
		
		public CardHand.CardStrength getConditionPattern() {
			return conditionPattern;
		}
		public NavigableMap<Integer, Integer> getMultiplierProbabilities() {
			return multiplierProbabilities;
		}
	}
	
	/**
	 * Middle level of the chain: a hand row with a weighted table of conditions; it is picked by
	 * the first roll and then rolled again for a condition.
	 */
	public static class MatchMissionHandRowProbabilities {
		CardHand.CardRow handRow;
		NavigableMap<Integer, MatchMissionConditionProbabilities> conditionProbabilities;
		
		public CardHand.CardRow getHandRow() {
			return handRow;
		}
		public NavigableMap<Integer, MatchMissionConditionProbabilities> getConditionProbabilities() {
			return conditionProbabilities;
		}
	}
	
	/**
	 * Daily luck settings for one lobby; each reward getter works in two random steps, first
	 * picking a RewardRange from a weighted table and then calling rollReward on it.
	 */
	public static class DailyLuckRewardProperties {
		private NavigableMap<Integer, Integer> grandRewardChances;
		private NavigableMap<Integer, RewardRange> normalRewardProbabilities;
		private NavigableMap<Integer, RewardRange> grandRewardProbabilities;
		
		public NavigableMap<Integer, Integer> getGrandRewardChances() {
			return grandRewardChances;
		}
		public NavigableMap<Integer, RewardRange> getNormalRewardProbabilities() {
			return normalRewardProbabilities;
		}
		public NavigableMap<Integer, RewardRange> getGrandRewardProbabilities() {
			return grandRewardProbabilities;
		}
		
		public Reward getRandomNormalReward() {
			return MapUtil.<RewardRange>rollProbabilities(normalRewardProbabilities).rollReward();
		}
		public Reward getRandomGrandReward() {
			return MapUtil.<RewardRange>rollProbabilities(grandRewardProbabilities).rollReward();
		}
		
	}
	
	
	/**
	 * An instance field defaulting to 1.0.0, separate from ConfigGame's static configVersion.
	 */
	private String version = "1.0.0";
	
	private Map<String, NavigableMap<Integer, MatchMissionHandRowProbabilities>> lobbyMatchMissionProbabilities;
	
	private String configGameCardDeck = null;
	
	/**
	 * Nesting runs condition, then pile threshold searched with floorKey, then a weighted table
	 * whose rolled value is a whole list of reward ranges.
	 */
	private Map<PirateChestCondition, NavigableMap<Integer, NavigableMap<Integer, List<RewardRange>>>> pirateChests;
	private Map<String, DailyLuckRewardProperties> lobbyDailyLuckRewardProperties;
	
	private boolean configAllowBotJoinDuringMaintenanceMode = false;
	private boolean configAllowStaffJoinDuringMaintenanceMode = false;
	
	private Map<Long, List<String>> newPlayerHintPresetCards;

	public String getVersion() {
		return version;
	}
	
	public String getConfigGameCardDeck() {
		return configGameCardDeck;
	}
	
	public boolean isConfigAllowBotJoinDuringMaintenanceMode() {
		return configAllowBotJoinDuringMaintenanceMode;
	}
	public boolean isConfigAllowStaffJoinDuringMaintenanceMode() {
		return configAllowStaffJoinDuringMaintenanceMode;
	}
	
	public Map<String, NavigableMap<Integer, MatchMissionHandRowProbabilities>> getLobbyMatchMissionProbabilities() {
		return lobbyMatchMissionProbabilities;
	}
	
	/**
	 * Rolls three times down the chain: a hand row from the lobby's table, a condition from that
	 * row, then a multiplier from that condition. Returns null when no tables are configured or
	 * the lobby has none.
	 */
	public MatchMission getRandomMatchMission(String lobby) {
		if (lobbyMatchMissionProbabilities != null && lobbyMatchMissionProbabilities.containsKey(lobby)) {
			MatchMissionHandRowProbabilities handRow = MapUtil.<MatchMissionHandRowProbabilities>rollProbabilities(lobbyMatchMissionProbabilities.get(lobby));
			MatchMissionConditionProbabilities condition = MapUtil.<MatchMissionConditionProbabilities>rollProbabilities(handRow.getConditionProbabilities());
			int multiplier = MapUtil.<Integer>rollProbabilities(condition.getMultiplierProbabilities());
			return new MatchMission(handRow.getHandRow(), condition.getConditionPattern(), multiplier);
		} else {
			return null;
		}
	}
	
	public Map<String, DailyLuckRewardProperties> getLobbyDailyLuckRewardProperties() {
		return lobbyDailyLuckRewardProperties;
	}
	
	/**
	 * Returns null both when no lobby table exists and when this lobby is absent, so callers
	 * cannot tell the two cases apart.
	 */
	public DailyLuckRewardProperties getDailyLuckRewardProperties(String lobby) {
		return lobbyDailyLuckRewardProperties != null ? lobbyDailyLuckRewardProperties.get(lobby) : null;
	}
	
	public Map<Long, List<String>> getNewPlayerHintPresetCards() {
		return newPlayerHintPresetCards;
	}
	
	public Map<PirateChestCondition, NavigableMap<Integer, NavigableMap<Integer, List<RewardRange>>>> getPirateChests() {
		return pirateChests;
	}
	
	/**
	 * Always returns a list, never null: it is empty when the condition has no piles or the
	 * quantity is below every pile key. With piles {1, 5}, quantity 3 uses pile 1, quantity 7 uses
	 * pile 5, and quantity 0 yields an empty list.
	 */
	public List<Reward> getRandomPirateChest(PirateChestCondition useCondition, int quantity) {
		List<Reward> rewardList = new ArrayList<Reward>();
		
		if (pirateChests != null && pirateChests.containsKey(useCondition)) {
			Integer pile = pirateChests.get(useCondition).floorKey(quantity);
			if (pile != null) {
				// One weighted roll picks a whole list of ranges, and each range is then rolled
				// separately, so the result has as many rewards as that list has ranges.
				List<RewardRange> rewards = MapUtil.<List<RewardRange>>rollProbabilities(pirateChests.get(useCondition).get(pile));
				
				for (RewardRange rr : rewards) {
					rewardList.add(rr.rollReward());
				}
			}
		}
		return rewardList;
	}
	
}
