/*
 * Pairs a player ID with the card slot chosen for a daily luck draw.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used for when player tries to Draw Daily Luck
 * 
 */
public class RequestDrawDailyLuck extends AbstractRequestPlayerID
{
    /**
     * No range check here, so any int, including negatives, is stored as given; the private
     * constructor leaves it 0.
     */
    private int                 requestCardSlot;

    public int getRequestCardSlot()
    {
        return requestCardSlot;
    }

    private RequestDrawDailyLuck()
    {
    }

    public RequestDrawDailyLuck(String playerID, int cardSlot)
    {
        super(playerID);
        requestCardSlot = cardSlot;
    }
}
