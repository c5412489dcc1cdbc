package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to retrieve match history
 * 
 */
public class RequestMatchHistory extends AbstractRequestPlayerID
{
    /**
     * Only the player ID is carried; this class declares no fields.
     */
    private RequestMatchHistory()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestMatchHistory(String playerID)
    {
        super(playerID);
    }
}
