package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestMatchEnd;

/**
 * Generated when client finishes all match logic, during the 'EndPostGameMatch' interlude
 * 
 */
public class RequestIBMatchEnd extends AbstractRequestMatchEnd
{
    private RequestIBMatchEnd()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player requesting 'end match'
     */
    public RequestIBMatchEnd(String playerID, long endingStamp)
    {
        // The ending stamp goes to the superclass unchanged; this class adds no fields.
        super(playerID, endingStamp);
    }
}
