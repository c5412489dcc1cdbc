/*
 * Reply to a RequestShareWinhand holding either an int code or a Player, both handled by
 * AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestShareWinhand;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseShareWinhand</code>.
 */
public class ResponseShareWinhand extends AbstractResponsePlayerInfo<Player> {

    /**
     * Private, so instances are created only through the public constructors.
     */
    private ResponseShareWinhand() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseShareWinhand(RequestShareWinhand request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseShareWinhand(RequestShareWinhand request, Player player) {
        super(request, player);
    }
}
