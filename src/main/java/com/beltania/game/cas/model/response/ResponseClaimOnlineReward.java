/*
 * Online-reward claim response. It either records just a result code, or forwards player data and
 * the rewards granted to the reward-list base. There is no state of its own.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimOnlineReward;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;

public class ResponseClaimOnlineReward extends AbstractResponseRewardList<Player, Reward> {
	
	// Kryo Only
	private ResponseClaimOnlineReward() {}
	
	public ResponseClaimOnlineReward(RequestClaimOnlineReward request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseClaimOnlineReward(RequestClaimOnlineReward request, Player newPlayerData, List<Reward> rewardList) {
		super(request, newPlayerData, rewardList);
	}
}
