package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestBuyIn;

/**
 * Used to Buy in to a table
 * 
 */
public class RequestBuyIn extends AbstractRequestBuyIn
{
    /**
     * These defaults hold only for the private constructor, because both public constructors
     * overwrite them.
     */
    protected int requestMultiplier = 1;
    protected int requestChangeCard = 0;

    private RequestBuyIn()
    {
    }

    /**
     * @param playerID
     *            ID of the player buying in
     * @param tableID
     *            ID of the table the player is buying in for
     * @param multiplier
     *            multiplier used on entry
     * @param changeCard
     *            whether ChangeCard is used on entry
     */
    public RequestBuyIn(String playerID, String tableID, int multiplier, int changeCard)
    {
        // Passes a null unique ID and 0L, with no timestamp.
        super(playerID, tableID, null, 0L);
        requestMultiplier = multiplier;
        requestChangeCard = changeCard;
    }

    public RequestBuyIn(String playerID, String tableID, String buyInUniqueID, long timeStamp)
    {
        // This path always sets the multiplier to 1 and change card to 1, not to the field default
        // of 0.
        super(playerID, tableID, buyInUniqueID, 0L, timeStamp);
        requestMultiplier = 1;
        requestChangeCard = 1;
    }

    public int getRequestMultiplier()
    {
        return requestMultiplier;
    }

    public int getRequestChangeCard()
    {
        return requestChangeCard;
    }
}
