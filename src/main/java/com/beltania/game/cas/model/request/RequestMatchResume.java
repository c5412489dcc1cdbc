package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestMatchResume;

/**
 * Used to resume a match
 *
 */
public class RequestMatchResume extends AbstractRequestMatchResume
{
    private RequestMatchResume()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player
     * @param matchID
     *            ID of the match the player wants to resume    
     */
    public RequestMatchResume(String playerID, String matchID)
    {
        // Both IDs go to the superclass unchanged; this class adds no fields.
        super(playerID, matchID);
    }
}
