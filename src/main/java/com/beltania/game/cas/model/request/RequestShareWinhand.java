/*
 * Request that pairs a player ID with a match ID. The match ID is set by the public constructor
 * and read back through the getter.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

public class RequestShareWinhand extends AbstractRequestPlayerID {
    /**
     * Protected rather than private, so subclasses can assign it directly as well as through the
     * constructor.
     */
    protected String requestMatchID;

    public String getRequestMatchID() {
        return requestMatchID;
    }

    // Kryo Only
    private RequestShareWinhand() {
    }

    public RequestShareWinhand(String playerID, String requestMatchID) {
        super(playerID);
        this.requestMatchID = requestMatchID;
    }
}
