/*
 * Reply to a RequestRefreshQuestList that adds no fields; it carries either an int code or a
 * Player, both kept by AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseRefreshQuestList</code>.
 */
public class ResponseRefreshQuestList extends AbstractResponsePlayerInfo<Player> {

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseRefreshQuestList() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseRefreshQuestList(RequestRefreshQuestList request, int code) {
        // Used when only a code is sent back; no Player is passed, so any player data comes from
        // the superclass defaults.
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseRefreshQuestList(RequestRefreshQuestList request, Player player) {
        super(request, player);
    }
}
