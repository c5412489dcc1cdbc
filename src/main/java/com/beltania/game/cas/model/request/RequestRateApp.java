package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used when player want to rate app
 * 
 */
public class RequestRateApp extends AbstractRequestPlayerID
{
    /**
     * No fields beyond the player ID held by the superclass.
     */
    private RequestRateApp()
    {
    }

    /**
     * @param playerID
     *            ID of the player
     */
    public RequestRateApp(String playerID)
    {
        super(playerID);
    }
}
