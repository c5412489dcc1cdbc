package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestMatchStart;

/**
 * Used to request the start of a match
 *
 */
public class RequestMatchStart extends AbstractRequestMatchStart
{
    private RequestMatchStart()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player requesting start match
     * @param pointsBet
     *             points bet before starting match
     */
    public RequestMatchStart(String playerID, int pointsBet)
    {
        // Points bet are passed on without any check here.
        super(playerID, pointsBet);
    }
    /**
     * Starts the match with no points bet
     * @param playerID
     *            ID of the player requesting start match
     */
    public RequestMatchStart(String playerID)
    {
        // Delegates with 0 points bet, the same as calling the two-argument form with 0.
        this(playerID,0);
    }
}
