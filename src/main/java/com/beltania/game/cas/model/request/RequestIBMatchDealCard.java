package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestMatchStart;

/**
 * Used to request the dealing of cards at the start of a match
 *
 */
public class RequestIBMatchDealCard extends AbstractRequestMatchStart
{
    private RequestIBMatchDealCard()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player requesting start match deal card
     */
    public RequestIBMatchDealCard(String playerID, int pointsBet)
    {
        // Points bet go to the match-start superclass unchanged; no range check is done here.
        super(playerID, pointsBet);
    }
}
