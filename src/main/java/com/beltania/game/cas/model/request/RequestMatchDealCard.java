package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestMatchStart;

/**
 * Used to request the dealing of cards at the start of a match
 *
 */
public class RequestMatchDealCard extends AbstractRequestMatchStart
{
    private RequestMatchDealCard()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player requesting start match deal card
     */
    public RequestMatchDealCard(String playerID, int pointsBet)
    {
        // Same shape as RequestIBMatchDealCard; points bet go to the superclass unchanged.
        super(playerID, pointsBet);
    }
}
