/*
 * Reply to a RequestKOLReset, holding either an int code or a Player, both passed straight to
 * AbstractResponsePlayerInfo with no state added here.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestKOLReset;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseKOLReset</code>.
 */
public class ResponseKOLReset extends AbstractResponsePlayerInfo<Player> {

    /**
     * Private, so other classes can build this type only through the two public constructors.
     */
    private ResponseKOLReset() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseKOLReset(RequestKOLReset request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseKOLReset(RequestKOLReset request, Player player) {
        super(request, player);
    }

}
