/*
 * Response to helping a friend's free gift. Player data and rewards go to the reward-list base,
 * and a string-keyed map of players is kept here. The map is null when only a result code is
 * given.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestHelpFriendFreeGift;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;
import java.util.Map;

public class ResponseHelpFriendFreeGift extends AbstractResponseRewardList<Player, Reward> {
	/**
	 * Protected, so subclasses can reach it directly. The map passed to the constructor is stored
	 * as is.
	 */
	protected Map<String, Player> responseFriendsMap;
	
	public Map<String, Player> getResponseFriendsMap() {
		return responseFriendsMap;
	}
	
	// Kryo Only
	private ResponseHelpFriendFreeGift() {}
	
	public ResponseHelpFriendFreeGift(RequestHelpFriendFreeGift request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseHelpFriendFreeGift(RequestHelpFriendFreeGift request, Player newPlayerData, List<Reward> rewardList, Map<String, Player> friendsMap) {
		super(request, newPlayerData, rewardList);
	
		responseFriendsMap = friendsMap;
	}
}
