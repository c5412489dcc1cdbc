/*
 * Reply to a RequestStartDailyLuck with no extra state, carrying an int code or a Player through
 * AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestStartDailyLuck;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseStartDailyLuck</code>.
 */
public class ResponseStartDailyLuck extends AbstractResponsePlayerInfo<Player> {

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseStartDailyLuck() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseStartDailyLuck(RequestStartDailyLuck request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseStartDailyLuck(RequestStartDailyLuck request, Player player) {
        // Only the player is passed back; this class has no field of its own to hold anything
        // else.
        super(request, player);
    }
}
