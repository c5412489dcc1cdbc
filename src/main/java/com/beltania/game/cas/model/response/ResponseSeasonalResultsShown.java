/*
 * Reply to a RequestSeasonalResultsShown carrying an int code or a Player, both stored by
 * AbstractResponsePlayerInfo.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestSeasonalResultsShown;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

/**
 * <code>ResponseSeasonalResultsShown</code>.
 */
public class ResponseSeasonalResultsShown extends AbstractResponsePlayerInfo<Player> {
    /**
     * Private, leaving the public constructors as the only way for other classes to create an
     * instance.
     */
    private ResponseSeasonalResultsShown() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseSeasonalResultsShown(RequestSeasonalResultsShown request, int code) {
        super(request, code);
    }

    /**
     * @param request
     * @param player
     */
    public ResponseSeasonalResultsShown(RequestSeasonalResultsShown request, Player player) {
        super(request, player);
    }
}
