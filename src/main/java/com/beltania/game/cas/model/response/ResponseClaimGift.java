/*
 * Gift-claim response with two constructors. One gives a result code alone, and the other gives
 * updated player data plus reward list to the reward-list base. It adds no fields.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimGift;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;

public class ResponseClaimGift extends AbstractResponseRewardList<Player, Reward> {

	// Kryo Only
	private ResponseClaimGift() {}
	
	public ResponseClaimGift(RequestClaimGift request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseClaimGift(RequestClaimGift request, Player newPlayerData, List<Reward> rewardList) {
		super(request, newPlayerData, rewardList);
	}
}
