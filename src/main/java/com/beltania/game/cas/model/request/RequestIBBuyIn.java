package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestBuyIn;

/**
 * Used to Buy in to a table
 * 
 */
public class RequestIBBuyIn extends AbstractRequestBuyIn
{
    private RequestIBBuyIn()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player buying in
     * @param tableID
     *            ID of the table the player is buying in for
     */
    public RequestIBBuyIn(String playerID, String tableID)
    {
        // Null unique ID and 0L, matching RequestBuyIn but without multiplier or change card
        // fields.
        super(playerID, tableID, null, 0L);
    }

    public RequestIBBuyIn(String playerID, String tableID, String buyInUniqueID, long timeStamp)
    {
        // Passes 0L ahead of the timestamp, in the same position as RequestBuyIn.
        super(playerID, tableID, buyInUniqueID, 0L, timeStamp);
    }
}
