package com.beltania.game.cas.model.request;

import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.request.AbstractRequestLeaderboard;

import java.util.List;

/**
 * Used for requesting of leaderboard slices (thanks to a start rank and a list of integer indices)
 * 
 */
public class RequestLeaderboard extends AbstractRequestLeaderboard<PlayerScore.LeaderboardType>
{
    private RequestLeaderboard()
    {
        super();
    }

    /**
     * @param playerID 
     *            ID of the player requesting the leaderboard
     * @param requestSeasonID
     *            ID of the season
     * @param type 
     *            Wanted score type
     * @param scoreType 
     *            Wanted leaderboard type
     * @param requestRank
     *            rank requested
     * @param isRelative 
     *            whether the rank is relative
     */
    public RequestLeaderboard(String playerID, String requestSeasonID, AbstractPlayerScore.Type type, PlayerScore.LeaderboardType scoreType, int requestRank, boolean isRelative)
    {
        // Single-rank form: one rank plus the relative flag.
        super(playerID, requestSeasonID, type, scoreType, requestRank, isRelative);
    }

    public RequestLeaderboard(String playerID, String requestSeasonID, AbstractPlayerScore.Type type, PlayerScore.LeaderboardType scoreType, int origin, int count, boolean relativeRank)
    {
        // Range form: origin and count replace the single rank.
        super(playerID, requestSeasonID, type, scoreType, origin, count, relativeRank);
    }

    public RequestLeaderboard(String playerID, String requestSeasonID, AbstractPlayerScore.Type type, PlayerScore.LeaderboardType scoreType, int requestRank, List<Integer>indices, boolean isRelative)
    {
        // Index form: a rank plus an explicit list of integer indices, as the class comment
        // describes. The list is handed on without being copied here.
        super(playerID, requestSeasonID, type, scoreType, requestRank, indices, isRelative);
    }
}
