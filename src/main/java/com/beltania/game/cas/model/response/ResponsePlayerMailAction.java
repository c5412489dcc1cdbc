/*
 * Reply to a RequestPlayerMailAction, typed to Player and Reward, that carries either an int code
 * or a player with a list of rewards; all its data is held by AbstractResponseRewardList.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestPlayerMailAction;
import com.beltania.game.common.model.response.AbstractResponseRewardList;

import java.util.List;

/**
 * <code>ResponsePlayerMailAction</code>.
 */
public class ResponsePlayerMailAction extends AbstractResponseRewardList<Player, Reward> {

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponsePlayerMailAction() {
        // Empty
    }
    /**
     * @param request
     * @param code
     */
    public ResponsePlayerMailAction(RequestPlayerMailAction request, int code) {
        super(request, code);
    }
    /**
     * @param request
     * @param responsePlayer
     * @param responseRewardList
     */
    public ResponsePlayerMailAction(RequestPlayerMailAction request, Player responsePlayer, List<Reward> responseRewardList) {
        // The player and reward list go to the superclass unchanged; this class makes no check on
        // either.
        super(request, responsePlayer, responseRewardList);
    }
}
