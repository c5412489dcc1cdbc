/*
 * Response for the bonus chest request. It either records a result code alone, or passes updated
 * player data plus the granted reward list to the reward-list base. There are no fields of its
 * own.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestBonusPirateChest;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;

public class ResponseBonusPirateChest extends AbstractResponseRewardList<Player, Reward> {

	// Kryo Only
	private ResponseBonusPirateChest() {}
	
	public ResponseBonusPirateChest(RequestBonusPirateChest request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseBonusPirateChest(RequestBonusPirateChest request, Player newPlayerData, List<Reward> rewardList) {
		super(request, newPlayerData, rewardList);
	}
}
