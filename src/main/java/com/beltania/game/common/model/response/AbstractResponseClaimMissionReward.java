/*
 * Narrows the reward-list response to mission-reward claims: the success form only takes a claim
 * request, then reuses the parent's storage of the player and the granted rewards.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractPlayer;
import com.beltania.game.common.model.AbstractReward;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.request.AbstractRequestClaimMissionReward;

import java.util.List;

public abstract class AbstractResponseClaimMissionReward<TPlayer extends AbstractPlayer, TReward extends AbstractReward> extends AbstractResponseRewardList<TPlayer, TReward>
{
    protected AbstractResponseClaimMissionReward() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseClaimMissionReward(Request request, int result)
    {
        // Player and reward list stay null; only the result code is set.
        super(request, result);
    }

    /**
     * Response in case of success.
     */
    public AbstractResponseClaimMissionReward(AbstractRequestClaimMissionReward request, TPlayer responsePlayer, List<TReward> responseRewardList)
    {
        // Goes through AbstractResponseRewardList, which hands request and player to
        // AbstractResponsePlayerInfo (result 1) and then stores the list.
        super(request, responsePlayer, responseRewardList);
    }
}
