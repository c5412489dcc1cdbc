/*
 * Adds a list of rewards to the player-info response. A success form tied to a request and a
 * success form with no request both end with result 1, and the error form keeps only the caller's
 * code.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractPlayer;
import com.beltania.game.common.model.AbstractReward;
import com.beltania.game.common.model.base.Request;

import java.util.List;

public abstract class AbstractResponseRewardList<TPlayer extends AbstractPlayer, TReward extends AbstractReward> extends AbstractResponsePlayerInfo<TPlayer>
{
    /**
     * Null on error or no-argument responses.
     */
    protected List<TReward> responseRewardList;

    public List<TReward> getResponseRewardList() { return this.responseRewardList; }

    protected AbstractResponseRewardList() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseRewardList(Request request, int result)
    {
        // Player and rewards both stay null.
        super(request, result);
    }

    /**
     * Response in case of success.
     */
    public AbstractResponseRewardList(Request request, TPlayer responsePlayer, List<TReward> responseRewardList)
    {
        // Sets result 1 through the (Request, TPlayer) parent constructor before the list is
        // stored.
        super(request, responsePlayer);

        this.responseRewardList = responseRewardList;
    }

    /**
     * Response in case of success without a request.
     */
    public AbstractResponseRewardList(TPlayer responsePlayer, List<TReward> responseRewardList)
    {
        // Uses the parent's request-less constructor, which calls Response with 1 alone.
        super(responsePlayer);

        this.responseRewardList = responseRewardList;
    }
}
