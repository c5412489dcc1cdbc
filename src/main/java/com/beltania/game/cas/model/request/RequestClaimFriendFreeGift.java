package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to retrieve list of gifts 
 * 
 */
public class RequestClaimFriendFreeGift extends AbstractRequestPlayerID
{
    /**
     * Only the player ID held by the superclass is carried.
     */
    private RequestClaimFriendFreeGift()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestClaimFriendFreeGift(String playerID)
    {
        super(playerID);
    }
}
