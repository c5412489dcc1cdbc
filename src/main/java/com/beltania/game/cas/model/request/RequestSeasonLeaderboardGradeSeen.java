/*
 * Records which leaderboard grade a player saw, as a plain int next to the player ID, set once by
 * the public constructor.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to indicate that player has seen leaderboard grade
 * 
 */
public class RequestSeasonLeaderboardGradeSeen extends AbstractRequestPlayerID
{
    /**
     * No range check, so zero, negative or large values pass through as given.
     */
    private int                 requestGradeSeen;

    public int getRequestGradeSeen()
    {
        return requestGradeSeen;
    }

    private RequestSeasonLeaderboardGradeSeen()
    {
    }

    public RequestSeasonLeaderboardGradeSeen(String playerID, int gradeSeen)
    {
        super(playerID);
        requestGradeSeen = gradeSeen;
    }
}
