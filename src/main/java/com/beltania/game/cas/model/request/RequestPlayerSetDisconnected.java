/*
 * Carries only a player ID, passed straight to the superclass, and adds no other fields.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used for when player has suddenly disconnected
 * 
 */
public class RequestPlayerSetDisconnected extends AbstractRequestPlayerID
{
    /**
     * Private, so outside code has to supply a player ID.
     */
    private RequestPlayerSetDisconnected()
    {
    }

    public RequestPlayerSetDisconnected(String playerID)
    {
        super(playerID);
    }
}
