/*
 * Says which seasonal event type a player's results were shown for, storing an
 * EventDetails.EventType next to the player ID.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to indicate that player has seen seasonal events results
 * 
 */
public class RequestSeasonalResultsShown extends AbstractRequestPlayerID
{
    /**
     * Protected, so subclasses can set it; it is null if the private constructor is used or null
     * is passed.
     */
    protected EventDetails.EventType  requestEventType;

    public EventDetails.EventType getRequestEventType()
    {
        return requestEventType;
    }

    private RequestSeasonalResultsShown()
    {
    }

    public RequestSeasonalResultsShown(String playerID, EventDetails.EventType eventType)
    {
        super(playerID);
        requestEventType = eventType;
    }
}
