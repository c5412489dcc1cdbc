/*
 * Reply to a RequestSetLanguage with no fields of its own, built from an int code or a Player
 * through AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestSetLanguage;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseSetLanguage</code>.
 */
public class ResponseSetLanguage extends AbstractResponsePlayerInfo<Player> {

    @SuppressWarnings("unused")
    private ResponseSetLanguage() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseSetLanguage(RequestSetLanguage request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseSetLanguage(RequestSetLanguage request, Player player) {
        // The player is passed on without checks; this type holds no language field of its own.
        super(request, player);
    }

}
