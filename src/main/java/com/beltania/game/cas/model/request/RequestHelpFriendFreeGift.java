package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to retrieve list of help gift 
 * 
 */
public class RequestHelpFriendFreeGift extends AbstractRequestPlayerID
{
    /**
     * Carries only the player ID held by the superclass.
     */
    private RequestHelpFriendFreeGift()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestHelpFriendFreeGift(String playerID)
    {
        super(playerID);
    }
}
