/*
 * Reply to a RequestMatchReady that can carry a Player, built from a code alone or from a player.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestMatchReady;
import com.beltania.game.common.model.base.Response;

/**
 * <code>ResponseMatchReady</code>.
 */
public class ResponseMatchReady extends Response {

    //------------------------------------------------
    // Variables
    //------------------------------------------------
    private Player                  responsePlayer              = null;

    //------------------------------------------------
    // Getters & Setters
    //------------------------------------------------
    /**
     * @return responsePlayer
     */
    public Player getResponsePlayer() {
        return responsePlayer;
    }

    //------------------------------------------------
    // Constructor
    //------------------------------------------------

    @SuppressWarnings("unused")
    private ResponseMatchReady() {
        // Empty
    }

    public ResponseMatchReady(RequestMatchReady request, int code) {
        // responsePlayer stays null on this path.
        super(request, code);
    }

    public ResponseMatchReady(RequestMatchReady request, Player responsePlayer) {
        // Chains to the code constructor with the fixed value 1, so both paths build the
        // superclass the same way; the player is set only after that call returns.
        this(request, 1);
        this.responsePlayer = responsePlayer;
    }

}
