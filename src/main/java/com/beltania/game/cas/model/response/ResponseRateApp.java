/*
 * Reply to a RequestRateApp holding an int code or a Player, both passed unchanged to
 * AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestRateApp;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseRateApp</code>.
 */
public class ResponseRateApp extends AbstractResponsePlayerInfo<Player> {

    /**
     * Private, so instances come only from the two public constructors.
     */
    private ResponseRateApp() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseRateApp(RequestRateApp request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseRateApp(RequestRateApp request, Player player) {
        super(request, player);
    }

}
