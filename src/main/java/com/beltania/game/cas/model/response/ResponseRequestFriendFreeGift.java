/*
 * Reply to a RequestRequestFriendFreeGift with no state of its own; both public constructors pass
 * their arguments unchanged to AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestRequestFriendFreeGift;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseRequestFriendFreeGift</code>.
 */
public class ResponseRequestFriendFreeGift extends AbstractResponsePlayerInfo<Player> {

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseRequestFriendFreeGift() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseRequestFriendFreeGift(RequestRequestFriendFreeGift request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseRequestFriendFreeGift(RequestRequestFriendFreeGift request, Player player) {
        // This class makes no check on the player before passing it on, so a null player reaches
        // the superclass as null.
        super(request, player);
    }
}
