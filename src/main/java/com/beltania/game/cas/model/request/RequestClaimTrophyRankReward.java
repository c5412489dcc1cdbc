package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used for Trophy Rank rewards
 * 
 */
public class RequestClaimTrophyRankReward extends AbstractRequestPlayerID
{
    /**
     * Only the player ID is carried; this class declares no fields.
     */
    private RequestClaimTrophyRankReward()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestClaimTrophyRankReward(String playerID)
    {
        super(playerID);
    }
}
