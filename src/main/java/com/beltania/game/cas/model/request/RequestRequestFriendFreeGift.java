package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to request free gifts from friends
 * 
 */
public class RequestRequestFriendFreeGift extends AbstractRequestPlayerID
{
    /**
     * Only the player ID held by the superclass is sent.
     */
    private RequestRequestFriendFreeGift()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestRequestFriendFreeGift(String playerID)
    {
        super(playerID);
    }
}
