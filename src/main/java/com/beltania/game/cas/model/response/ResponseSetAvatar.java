/*
 * Reply to a RequestSetAvatar holding an int code or the Player, passed unchanged to
 * AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestSetAvatar;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseSetAvatar</code>.
 */
public class ResponseSetAvatar extends AbstractResponsePlayerInfo<Player> {

    /**
     * Private, so instances come only from the public constructors.
     */
    private ResponseSetAvatar() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseSetAvatar(RequestSetAvatar request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseSetAvatar(RequestSetAvatar request, Player player) {
        super(request, player);
    }
}
