/*
 * Reply to a RequestPlayerInfo carrying either an int code or a Player; both public constructors
 * forward to AbstractResponsePlayerInfo and add no state.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponsePlayerInfo</code>.
 */
public class ResponsePlayerInfo extends AbstractResponsePlayerInfo<Player> {

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponsePlayerInfo() {
        // Empty
    }

    public ResponsePlayerInfo(RequestPlayerInfo request, int code) {
        super(request, code);
    }

    /**
     * The player is passed on unchanged, with no null check in this class.
     */
    public ResponsePlayerInfo(RequestPlayerInfo request, Player responsePlayer) {
        super(request, responsePlayer);
    }

}
