/*
 * Binds the shared season-winners record to this game's score, leaderboard type, reward-player and
 * reward classes; the constructor passes the season, board and rank range to the parent.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractSeasonWinners;

import java.util.List;

public class SeasonWinners extends AbstractSeasonWinners<PlayerScore, PlayerScore.LeaderboardType, com.beltania.game.cas.model.RewardPlayer, Reward> {
    protected SeasonWinners() {
    }

    public SeasonWinners(String season, PlayerScore.LeaderboardType leaderboardType, List<Integer> rankRange) {
        super(season, leaderboardType, rankRange);
    }
}
