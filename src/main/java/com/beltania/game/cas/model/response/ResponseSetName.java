/*
 * Reply to a RequestSetName, carrying an int code or a Player through AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestSetName;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseSetName</code>.
 */
public class ResponseSetName extends AbstractResponsePlayerInfo<Player> {

    /**
     * Private, leaving the two public constructors as the only way to create one.
     */
    private ResponseSetName() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseSetName(RequestSetName request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseSetName(RequestSetName request, Player player) {
        super(request, player);
    }
}
