/*
 * Reply to a RequestResetAdCountdown that holds either an int code or a Player, each handed
 * directly to AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestResetAdCountdown;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseResetAdCountdown</code>.
 */
public class ResponseResetAdCountdown extends AbstractResponsePlayerInfo<Player> {

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseResetAdCountdown() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseResetAdCountdown(RequestResetAdCountdown request, int code) {
        // Code-only form that takes no Player; use the other constructor to send player data back.
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseResetAdCountdown(RequestResetAdCountdown request, Player player) {
        super(request, player);
    }
}
