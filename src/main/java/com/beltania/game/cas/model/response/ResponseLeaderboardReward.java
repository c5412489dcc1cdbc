/*
 * Holds a Player together with the score type, leaderboard type and list of Integer seasons a
 * leaderboard reward applies to. It is built from the player alone: no request object or code
 * reaches AbstractResponsePlayerInfo. The three fields are protected, so subclasses can read or
 * set them directly, while other callers see them only through getters.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

import java.util.List;

/**
 * <code>ResponseLeaderboardReward</code>.
 */
public class ResponseLeaderboardReward extends AbstractResponsePlayerInfo<Player> {

    //------------------------------------------------
    // Variables
    //------------------------------------------------
    protected AbstractPlayerScore.Type      responseScoreType;
    protected PlayerScore.LeaderboardType   responseLeaderboardType;
    protected List<Integer>                 responseLeaderboardSeasons;

    //------------------------------------------------
    // Getters & Setters
    //------------------------------------------------
    /**
     * @return responseScoreType
     */
    public AbstractPlayerScore.Type getResponseScoreType() {
        return responseScoreType;
    }
    /**
     * @return responseLeaderboardType
     */
    public PlayerScore.LeaderboardType getResponseLeaderboardType() {
        return responseLeaderboardType;
    }
    /**
     * @return responseLeaderboardSeasons
     */
    public List<Integer> getResponseLeaderboardSeasons() {
        return responseLeaderboardSeasons;
    }

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseLeaderboardReward() {
        // Empty
    }

    /**
     * @param player
     * @param responseScoreType
     * @param responseLeaderboardType
     * @param responseLeaderboardSeasons
     */
    public ResponseLeaderboardReward(Player player, AbstractPlayerScore.Type responseScoreType, PlayerScore.LeaderboardType responseLeaderboardType,
            List<Integer> responseLeaderboardSeasons) {
        // Only the player goes to the superclass; the season list is kept by reference, so later
        // changes to the caller's list show through getResponseLeaderboardSeasons.
        super(player);
        this.responseScoreType = responseScoreType;
        this.responseLeaderboardType = responseLeaderboardType;
        this.responseLeaderboardSeasons = responseLeaderboardSeasons;
    }

}
