/*
 * Reply to a RequestStarterPackShown that passes either an int code or a Player straight to
 * AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestStarterPackShown;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseStarterPackShown</code>.
 */
public class ResponseStarterPackShown extends AbstractResponsePlayerInfo<Player> {
    /**
     * Private, so other classes must use one of the two public constructors.
     */
    private ResponseStarterPackShown() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseStarterPackShown(RequestStarterPackShown request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseStarterPackShown(RequestStarterPackShown request, Player player) {
        super(request, player);
    }
}
