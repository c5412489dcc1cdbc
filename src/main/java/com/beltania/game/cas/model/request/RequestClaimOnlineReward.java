package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to retrieve daily box
 * 
 */
public class RequestClaimOnlineReward extends AbstractRequestPlayerID
{
    /**
     * Carries nothing beyond the player ID held by the superclass.
     */
    private RequestClaimOnlineReward()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestClaimOnlineReward(String playerID)
    {
        super(playerID);
    }
}
