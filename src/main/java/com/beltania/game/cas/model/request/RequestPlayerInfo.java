package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerInfo;

/**
 * Used to retrieve player information
 * 
 */
public class RequestPlayerInfo extends AbstractRequestPlayerInfo
{
    private RequestPlayerInfo()
    {
        super();
    }

    /**
     * @param playerID
     *            playerID - ID of the player receiving the information
     */
    public RequestPlayerInfo(String playerID)
    {
        // Adds nothing to the player-info superclass; only the player ID is passed.
        super(playerID);
    }
}
