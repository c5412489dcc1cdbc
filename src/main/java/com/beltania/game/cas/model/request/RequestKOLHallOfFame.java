/*
 * Thin subclass that passes a player ID to AbstractRequestPlayerHallOfFame and adds no fields of
 * its own.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerHallOfFame;

/**
 * Retrieve best KOL stats of a player
 *
 */
public class RequestKOLHallOfFame extends AbstractRequestPlayerHallOfFame
{
    private RequestKOLHallOfFame()
    {
        super();
    }

    public RequestKOLHallOfFame(String playerID)
    {
        super(playerID);
    }
}
