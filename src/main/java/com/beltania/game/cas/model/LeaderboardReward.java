/*
 * Binds AbstractLeaderboardReward to PlayerScore.LeaderboardType. Each constructor passes its
 * arguments on unchanged to the matching superclass constructor.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractLeaderboardReward;
import com.beltania.game.common.model.AbstractPlayerScore;

/**
 * Leaderboard Reward
 */
public class LeaderboardReward extends AbstractLeaderboardReward<PlayerScore.LeaderboardType> {
	/**
	 * The no-argument constructor leaves every field at the superclass defaults.
	 */
	public LeaderboardReward() {  }
	
	public LeaderboardReward(String type, AbstractPlayerScore.Type scoreType) {
		super(type, scoreType);
	}

	public LeaderboardReward(String type, AbstractPlayerScore.Type scoreType, String rewardDescription, PlayerScore.LeaderboardType rewardType) {
		super(type, scoreType, rewardDescription, rewardType);
	}

	public LeaderboardReward(String _id, String type, AbstractPlayerScore.Type scoreType, String rewardDescription, PlayerScore.LeaderboardType rewardType) {
		super(_id, type, scoreType, rewardDescription, rewardType);
	}
}
