/*
 * Holds prize-pool and season-leaderboard settings and derives a player's season grade, league,
 * crowns and next unclaimed reward from chips won. Chips won map to a grade through a floor lookup
 * in the grade thresholds, and that grade maps to a league through a second floor lookup. The
 * league then picks the league rewards. Chips beyond the highest grade threshold become crowns,
 * one per crown requirement. Missing player data or unset maps fall back to grade 1, league 1,
 * zero crowns, an empty list or null.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.PlayerSeasonLeaderboardData;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.config.AbstractConfigLeaderboardReward;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

public class ConfigLeaderboardReward extends AbstractConfigLeaderboardReward<PlayerScore.LeaderboardType, Reward> {
	
	//prize pool
	private long prizePoolInitialChips = 100000;
	protected NavigableMap<Integer, Double> prizePoolPercentageWinnings = null;
	private int prizePoolWinners = 20;
	
	//season leaderboard	
	private int seasonLeaderboardMinLobbynum = 4;
	/**
	 * Keys are chips-won thresholds and values are grade indices; a player takes the grade of the
	 * largest threshold not above their chips.
	 */
	private NavigableMap<Long, Integer> seasonLeaderboardGrades;
	private NavigableMap<Integer, List<Reward>> seasonLeaderboardGradeRewards;
	/**
	 * Keys are grade indices and values are leagues, read with the same floor rule as the grade
	 * thresholds.
	 */
	private NavigableMap<Integer, Integer> seasonLeaderboardLeagues;
	private NavigableMap<Integer, List<Reward>> seasonLeaderboardLeagueRewards;
	/**
	 * Chips needed for each crown once a player is past the highest grade threshold.
	 */
	private long seasonLeaderboardCrownRequirement = 20000000;
	private List<Reward> seasonLeaderboardCrownRewards;
	
	public long getPrizePoolInitialChips() {
		return prizePoolInitialChips;
	}

	public NavigableMap<Integer, Double> getPrizePoolPercentageWinnings() {
		return prizePoolPercentageWinnings;
	}

	public int getPrizePoolWinners() {
		return prizePoolWinners;
	}

	public int getSeasonLeaderboardMinLobbynum() {
		return seasonLeaderboardMinLobbynum;
	}

	public NavigableMap<Long, Integer> getSeasonLeaderboardGrades() {
		return seasonLeaderboardGrades;
	}

	public NavigableMap<Integer, List<Reward>> getSeasonLeaderboardGradeRewards() {
		return seasonLeaderboardGradeRewards;
	}

	public NavigableMap<Integer, Integer> getSeasonLeaderboardLeagues() {
		return seasonLeaderboardLeagues;
	}

	public NavigableMap<Integer, List<Reward>> getSeasonLeaderboardLeagueRewards() {
		return seasonLeaderboardLeagueRewards;
	}
	
	public long getSeasonLeaderboardCrownRequirement() {
		return seasonLeaderboardCrownRequirement;
	}

	public List<Reward> getSeasonLeaderboardCrownRewards() {
		return seasonLeaderboardCrownRewards;
	}

	public int getSeasonLeaderboardGrade(Player player) {
		PlayerSeasonLeaderboardData data = player.getPlayerSeasonLeaderboardData();
		return (data != null ? 
				getSeasonLeaderboardGrade(data.getChipsWon()) : 1);
	}
	
	/**
	 * With grades {0:1, 1000:2, 5000:3}, a chipsWon of 3000 floors to key 1000 and gives grade 2.
	 * Chips below the lowest key, or no grade map at all, give grade 1.
	 */
	public int getSeasonLeaderboardGrade(long chipsWon) {
		return (seasonLeaderboardGrades != null && seasonLeaderboardGrades.floorEntry(chipsWon) != null ? 
				seasonLeaderboardGrades.floorEntry(chipsWon).getValue() : 1);
	}

	/**
	 * Takes the lowest configured grade reward above the claimed grade and up to the current
	 * grade, so rewards for skipped grades are handed out one at a time. With claimed 1, grade 4
	 * and reward keys {2,4}, it returns the entry at key 2. It returns null when nothing is left
	 * unclaimed.
	 */
	public Map.Entry<Integer, List<Reward>> getNextSeasonLeaderboardGradeRewards(Player player) {
		PlayerSeasonLeaderboardData data = player.getPlayerSeasonLeaderboardData();
		if (seasonLeaderboardGradeRewards != null && data != null) {
			int gradeIndex = getSeasonLeaderboardGrade(data.getChipsWon());
			if (gradeIndex > data.getClaimedGradeReward()) {
				NavigableMap<Integer, List<Reward>> rewards = 
						seasonLeaderboardGradeRewards.subMap(data.getClaimedGradeReward(), false, gradeIndex, true);
				if (rewards != null)
					return rewards.firstEntry();
			}
		}
		return null;
	}

	public int getSeasonLeaderboardLeague(Player player) {
		PlayerSeasonLeaderboardData data = player.getPlayerSeasonLeaderboardData();
		return (data != null ? 
				getSeasonLeaderboardLeague(getSeasonLeaderboardGrade(data.getChipsWon())) : 1);
	}
	
	public int getSeasonLeaderboardLeague(int gradeIndex) {
		return (seasonLeaderboardLeagues != null && seasonLeaderboardLeagues.floorEntry(gradeIndex) != null ? 
				seasonLeaderboardLeagues.floorEntry(gradeIndex).getValue() : 1);
	}
	
	/**
	 * The league chooses its rewards by floor lookup, so a league with no entry gets the rewards
	 * of the nearest lower league, or a new empty list.
	 */
	public List<Reward> getSeasonLeaderboardLeagueRewards(long chipsWon) {
		int league = getSeasonLeaderboardLeague(getSeasonLeaderboardGrade(chipsWon));
		return (seasonLeaderboardLeagueRewards != null && seasonLeaderboardLeagueRewards.floorEntry(league) != null ? 
				seasonLeaderboardLeagueRewards.floorEntry(league).getValue() : new ArrayList<Reward>());
	}

	/**
	 * A result of 0 means no thresholds are set, and that turns crowns off.
	 */
	public long getSeasonLeaderboardHighestGradeChips() {
		return (seasonLeaderboardGrades != null && !seasonLeaderboardGrades.isEmpty() ?
				seasonLeaderboardGrades.lastKey() : 0);
	}

	public int getSeasonLeaderboardCrowns(Player player) {
		PlayerSeasonLeaderboardData data = player.getPlayerSeasonLeaderboardData();
		return (data != null ? 
				getSeasonLeaderboardCrowns(data.getChipsWon()) : 0);
	}
	
	/**
	 * With a highest threshold of 100,000,000 and a requirement of 20,000,000, a chipsWon of
	 * 150,000,000 gives 50,000,000 / 20,000,000 = 2 crowns. Integer division drops the remainder.
	 */
	public int getSeasonLeaderboardCrowns(long chipsWon) {
		long highestGradeChips = getSeasonLeaderboardHighestGradeChips();
		return (highestGradeChips > 0 && chipsWon > highestGradeChips ?
				(int) ((chipsWon - highestGradeChips) / seasonLeaderboardCrownRequirement) : 0);
	}
	
	/**
	 * True while earned crowns outnumber the crowns already claimed.
	 */
	public boolean isSeasonLeaderboardCrownRewardAvailable(Player player) {
		PlayerSeasonLeaderboardData data = player.getPlayerSeasonLeaderboardData();
		return (data != null && getSeasonLeaderboardCrowns(data.getChipsWon()) > data.getClaimedCrownReward());
	}
}
