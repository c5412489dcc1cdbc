/*
 * Reply to a RequestSetCountry that carries an int code or a Player, both passed to
 * AbstractResponsePlayerInfo unchanged.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestSetCountry;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseSetCountry</code>.
 */
public class ResponseSetCountry extends AbstractResponsePlayerInfo<Player> {

    /**
     * Private; callers elsewhere must choose the code constructor or the player constructor.
     */
    private ResponseSetCountry() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseSetCountry(RequestSetCountry request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseSetCountry(RequestSetCountry request, Player player) {
        super(request, player);
    }
}
