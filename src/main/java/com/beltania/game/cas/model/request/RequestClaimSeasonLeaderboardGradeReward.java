package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used for season leaderboard grade rewards
 * 
 */
public class RequestClaimSeasonLeaderboardGradeReward extends AbstractRequestPlayerID
{
    /**
     * No fields of its own; only the player ID held by the superclass is sent.
     */
    private RequestClaimSeasonLeaderboardGradeReward()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestClaimSeasonLeaderboardGradeReward(String playerID)
    {
        super(playerID);
    }
}
