/*
 * Picks a fast-talk expression for a bot at the end of a match. getBotEmoji puts the player into a
 * bot type from the pirate flag and into a condition from the match outcome. It then looks up the
 * weighted table for that pair in the configured two-level map and rolls one expression from it.
 * EmojiProbabilities is that weighted table, and it hands its own entries to
 * MapUtil.rollProbabilities.
 */
package com.beltania.game.cas.model.config;

import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.request.RequestFastTalk;
import com.beltania.game.common.model.base.Config;

import java.util.Map;
import java.util.TreeMap;

public class ConfigBotEmoji extends Config {
	
	private Map<BotType, Map<Condition, EmojiProbabilities>> configBotEmojiProbabilities = null;
	
	public Map<BotType, Map<Condition, EmojiProbabilities>> getConfigBotEmojiProbabilities() {
		return configBotEmojiProbabilities;
	}

	/**
	 * Returns null when the player is not in the match, has no end result, or no table is
	 * configured for the chosen bot type and condition.
	 */
	public RequestFastTalk.ExpressionType getBotEmoji(String playerId, Match match) {
		
		MatchPlayer matchPlayer = match.getMatchPlayer(playerId);
		MatchTotal matchTotal = match.getMatchEndResult().get(playerId);
		if (matchPlayer != null && matchTotal != null) {
			BotType botType = matchPlayer.isMatchPlayerPirate() ? BotType.PIRATE : BotType.NORMAL;
			Condition condition = null;
			
			// The order of checks sets priority: an instant win overrides the result range, and
			// bankrupt is tested only after WINNER and SURVIVOR, so a bankrupt player whose range
			// is SURVIVOR still gets SURVIVOR.
			if (match.isMatchInstantWinStatus()) {
				if (playerId.equals(match.getMatchInstantWinPlayerID())) {
					condition = Condition.L13WINNER;
				} else {
					condition = Condition.L13LOSER;
				}
			} else if (matchTotal.getPlayerResultRange() == MatchTotal.PlayerRange.WINNER) {
				condition = Condition.WINNER;
			} else if (matchTotal.getPlayerResultRange() == MatchTotal.PlayerRange.SURVIVOR) {
				condition = Condition.SURVIVOR;
			} else if (matchTotal.isBankrupt()) {
				condition = Condition.BANKRUPT;
			} else {
				condition = Condition.LOSER;
			}
			
			if (MapUtil.chainContainsKey(configBotEmojiProbabilities, botType, condition)) {
				return configBotEmojiProbabilities.get(botType).get(condition).getRandomEmoji();
			}
		}
		
		return null;
	}
	
	
	
	public enum BotType {
		NORMAL,
		PIRATE
	}
	
	public enum Condition {
		L13WINNER,
		L13LOSER,
		WINNER,
		SURVIVOR,
		LOSER,
		BANKRUPT
	}
	
	/**
	 * A weighted table: its integer keys are what rollProbabilities reads to choose among the
	 * expression values, and as a TreeMap the entries stay in ascending key order.
	 */
	public static class EmojiProbabilities extends TreeMap<Integer, RequestFastTalk.ExpressionType> {
		public EmojiProbabilities() {
			super();
		}
		
		public RequestFastTalk.ExpressionType getRandomEmoji() {
			return MapUtil.<RequestFastTalk.ExpressionType>rollProbabilities(this);
		}
	}
}
