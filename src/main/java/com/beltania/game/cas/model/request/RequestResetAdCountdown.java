package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used for when need to reset ad countdown
 * 
 */
public class RequestResetAdCountdown extends AbstractRequestPlayerID
{
    /**
     * No fields of its own; only the player ID is carried.
     */
    private RequestResetAdCountdown()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestResetAdCountdown(String playerID)
    {
        super(playerID);
    }
}
