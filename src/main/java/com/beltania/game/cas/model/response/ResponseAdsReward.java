/*
 * Ad-reward response built on the reward-list base. The result-code constructor stores only a
 * code. The full constructor also passes player data and rewards to the base and keeps an ad-state
 * string of its own.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;

public class ResponseAdsReward extends AbstractResponseRewardList<Player, Reward> {
	/**
	 * Has no initializer, so it stays null when the result-code constructor is used. Only the
	 * four-argument constructor sets it.
	 */
	private String responseAdState;
	
	public String getResponseAdState() {
        return responseAdState;
    }
	
	// Kryo Only
	private ResponseAdsReward() {}
	
	public ResponseAdsReward(RequestAdsReward request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseAdsReward(RequestAdsReward request, Player newPlayerData, List<Reward> rewardList, String responseAdState) {
		super(request, newPlayerData, rewardList);
		this.responseAdState = responseAdState;
	}
}
