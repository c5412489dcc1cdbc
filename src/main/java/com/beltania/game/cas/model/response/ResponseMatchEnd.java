/*
 * End-of-match result for one player, extending AbstractResponseMatchEnd with Match and Table and
 * adding rewards, bonus criteria results, rank, leaderboard score and pirate and prize pool
 * figures. Three public constructors give three levels of detail: a code only, a match with table
 * and player, or every field. Values not passed keep their initializers, so readers must tell
 * defaults from real data: -1 for rank and leaderboardScore, false for feverTime, an empty map for
 * completedBonusVictoryPointMap, 0 for the pirate and prize pool counters and null for the rest.
 * All state is set in constructors and exposed only through getters.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.Table;
import com.beltania.game.common.model.response.AbstractResponseMatchEnd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>ResponseMatchEnd</code>.
 */
public class ResponseMatchEnd extends AbstractResponseMatchEnd<Match, Table> {

    //------------------------------------------------
    // Variables
    //------------------------------------------------
    private Player                                      responsePlayer                      = null;
    /**
     * Starts as an empty HashMap so the shorter constructors yield a non-null map; the full
     * constructor replaces it with the caller's map, which may be null.
     */
    private Map<Lobby.BonusTrophyCriteria, Boolean>     completedBonusVictoryPointMap       = new HashMap<Lobby.BonusTrophyCriteria, Boolean>();
    private Reward                                      playerVictoryPointReward            = null;
    private Reward                                      playerBonusVictoryPointReward       = null;
    private boolean                                     feverTime                           = false;
    /**
     * Both rank and leaderboardScore start at -1 rather than 0, so a response built without the
     * full constructor reports -1 for each.
     */
    private int                                         rank                                = -1;
    private long                                        leaderboardScore                    = -1;
    private int                                         responsePiratesBusted;
    private int                                         responsePrizePoolPoints;
    private long                                        responsePrizePoolChips;
    private List<Reward>                                responsePirateChest;

    @SuppressWarnings("unused")
    private ResponseMatchEnd() {
        // Empty
    }

    public ResponseMatchEnd(int code) {
        // Only the code reaches the superclass; responsePlayer and every field declared here keep
        // their initial values.
        super(code);
    }

    public ResponseMatchEnd(Match responseMatch, Table responseTable, Player responsePlayer) {
        super(responseMatch, responseTable);
        this.responsePlayer = responsePlayer;
    }

    public ResponseMatchEnd(Match responseMatch, Table responseTable, Player responsePlayer, boolean feverTime,
            Reward playerVictoryPointReward, Reward playerBonusVictoryPointReward,
            Map<Lobby.BonusTrophyCriteria, Boolean> completedBonusVictoryPointMap, int rank, long leaderboardScore,
            int responsePiratesBusted, int responsePrizePoolPoints, long responsePrizePoolChips, List<Reward> responsePirateChest) {
        // Fields are assigned in a different order from the parameter list, but each value lands
        // in its same-named field; the map and the reward list are stored by reference.
        super(responseMatch, responseTable);
        this.responsePlayer = responsePlayer;
        this.playerVictoryPointReward = playerVictoryPointReward;
        this.playerBonusVictoryPointReward = playerBonusVictoryPointReward;
        this.completedBonusVictoryPointMap = completedBonusVictoryPointMap;
        this.feverTime = feverTime;
        this.rank = rank;
        this.leaderboardScore = leaderboardScore;
        this.responsePiratesBusted = responsePiratesBusted;
        this.responsePrizePoolPoints = responsePrizePoolPoints;
        this.responsePrizePoolChips = responsePrizePoolChips;
        this.responsePirateChest = responsePirateChest;
    }

    /**
     * @return responsePlayer
     */
    public Player getResponsePlayer() {
        return responsePlayer;
    }

    /**
     * @return completedBonusVictoryPointMap
     */
    public Map<Lobby.BonusTrophyCriteria, Boolean> getCompletedBonusVictoryPointMap() {
        return completedBonusVictoryPointMap;
    }

    /**
     * @return playerVictoryPointReward
     */
    public Reward getPlayerVictoryPointReward() {
        return playerVictoryPointReward;
    }

    /**
     * @return playerBonusVictoryPointReward
     */
    public Reward getPlayerBonusVictoryPointReward() {
        return playerBonusVictoryPointReward;
    }

    /**
     * @return true if fever time
     */
    public boolean isFeverTime() {
        return feverTime;
    }

    /**
     * @return rank
     */
    public int getRank() {
        return rank;
    }

    /**
     * @return leaderboardScore
     */
    public long getLeaderboardScore() {
        return leaderboardScore;
    }

    /**
     * @return responsePiratesBusted
     */
    public int getResponsePiratesBusted() {
        return responsePiratesBusted;
    }

    /**
     * @return responsePrizePoolPoints
     */
    public int getResponsePrizePoolPoints() {
        return responsePrizePoolPoints;
    }

    /**
     * @return responsePrizePoolChips
     */
    public long getResponsePrizePoolChips() {
        return responsePrizePoolChips;
    }

    /**
     * @return the responsePirateChest
     */
    public List<Reward> getResponsePirateChest() {
        return responsePirateChest;
    }
}
