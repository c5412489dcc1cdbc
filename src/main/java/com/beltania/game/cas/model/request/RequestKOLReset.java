package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestKOMReset;

/**
 * Used to reset values of player's KOL trophy and tier
 * 
 */
public class RequestKOLReset extends AbstractRequestKOMReset
{
    private RequestKOLReset()
    {
        super();
    }

    /**
     * @param playerID
     *            player ID
     * @param reset
     *            whether to reset
     */
    public RequestKOLReset(String playerID, boolean reset)
    {
        // Both flag values are accepted, and the flag goes to the superclass unchanged.
        super(playerID, reset);
    }
}
