/*
 * Trophy rank reward response. It forwards either a result code, or player data together with the
 * reward list, to the reward-list base. There are no fields beyond those the base holds.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimTrophyRankReward;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;

public class ResponseClaimTrophyRankReward extends AbstractResponseRewardList<Player, Reward> {
    // Kryo Only
    private ResponseClaimTrophyRankReward() {}

    public ResponseClaimTrophyRankReward(RequestClaimTrophyRankReward request, int resultCode) {
        super(request, resultCode);
    }

    public ResponseClaimTrophyRankReward(RequestClaimTrophyRankReward request, Player newPlayerData, List<Reward> rewardList) {
        super(request, newPlayerData, rewardList);
    }
}
