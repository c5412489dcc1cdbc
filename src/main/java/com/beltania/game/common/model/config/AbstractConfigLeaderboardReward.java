package com.beltania.game.common.model.config;

import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.AbstractReward;
import com.beltania.game.common.model.base.Config;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

public abstract class AbstractConfigLeaderboardReward<TLeaderboardType extends AbstractPlayerScore.ILeaderboardType, TReward extends AbstractReward> extends Config {
	/**
	 * Leaderboard Rewards.<br>
	 * 	<code>Map&lt;Type, Map&lt;String, Map&lt;LeaderboardType, NavigableMap&lt;HeadRank, List&lt;Reward&gt;&gt;&gt;&gt;&gt;</code><br>
	 *	- HeadRank: 1, 2, 3, ...<br>
	 *	- Reward: info about rewards the player will receive if the player is in the HeadRank top.
	 */
	protected Map<AbstractPlayerScore.Type, Map<String, Map<TLeaderboardType, NavigableMap<Integer, List<TReward>>>>> configLeaderboardRewards = null;
	
	public Map<AbstractPlayerScore.Type, Map<String, Map<TLeaderboardType, NavigableMap<Integer, List<TReward>>>>> getConfigLeaderboardRewards() {
		return configLeaderboardRewards;
	}
}
