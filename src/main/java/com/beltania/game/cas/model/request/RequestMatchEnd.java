package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestMatchEnd;

/**
 * Used to inform the completion of client logic (ENDMATCHPOSTGAME)
 * 
 */
public class RequestMatchEnd extends AbstractRequestMatchEnd
{
    private RequestMatchEnd()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player requesting 'end match'
     */
    public RequestMatchEnd(String playerID, long endingStamp)
    {
        // Adds no fields; the ending stamp goes to the superclass as given.
        super(playerID, endingStamp);
    }
}
