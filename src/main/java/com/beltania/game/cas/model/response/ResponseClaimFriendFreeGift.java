/*
 * Response to claiming a friend free gift, built on the reward-list base. Besides player data and
 * rewards, the success constructor keeps a list of helper strings. That list is null when only a
 * result code is given.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimFriendFreeGift;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;

public class ResponseClaimFriendFreeGift extends AbstractResponseRewardList<Player, Reward> {
	/**
	 * Holds the list reference passed in as is. It is null on the result-code path.
	 */
	private List<String> responseFriendFreeGiftHelpers = null;
	
	// Kryo Only
	private ResponseClaimFriendFreeGift() {}

	public ResponseClaimFriendFreeGift(RequestClaimFriendFreeGift request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseClaimFriendFreeGift(RequestClaimFriendFreeGift request, Player newPlayerData, List<Reward> rewardList, List<String> responseFriendFreeGiftHelpers) {
		super(request, newPlayerData, rewardList);
		
		this.responseFriendFreeGiftHelpers = responseFriendFreeGiftHelpers;
	}
	
	public List<String> getResponseFriendFreeGiftHelpers() {
		return responseFriendFreeGiftHelpers;
	}

}
