/*
 * Reply to a RequestSeasonLeaderboardGradeSeen, adding nothing to AbstractResponsePlayerInfo
 * beyond typing it to Player and to this request.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestSeasonLeaderboardGradeSeen;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseSeasonLeaderboardGradeSeen</code>.
 */
public class ResponseSeasonLeaderboardGradeSeen extends AbstractResponsePlayerInfo<Player> {

    /**
     * Private, so only the two public constructors create instances.
     */
    private ResponseSeasonLeaderboardGradeSeen() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseSeasonLeaderboardGradeSeen(RequestSeasonLeaderboardGradeSeen request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseSeasonLeaderboardGradeSeen(RequestSeasonLeaderboardGradeSeen request, Player player) {
        super(request, player);
    }
}
