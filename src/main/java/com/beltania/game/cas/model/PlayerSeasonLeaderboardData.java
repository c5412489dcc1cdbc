/*
 * Per-player progress for one leaderboard season. Chips won accumulate through addChipsWon, the
 * claimed and seen grade levels are set directly, and the crown reward count only rises, by one
 * per call.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.base.Model;

public class PlayerSeasonLeaderboardData extends Model {
    private long chipsWon = 0;
    private int claimedGradeReward = 0;
    private int gradeSeen = 0;
    private int claimedCrownReward = 0;
    private int seasonLeaderboardSeason;

    public int getSeasonLeaderboardSeason() {
        return seasonLeaderboardSeason;
    }

    /**
     * The private no-argument form leaves the season at 0, so outside code has to give a season
     * number.
     */
    private PlayerSeasonLeaderboardData() {
    }

    public PlayerSeasonLeaderboardData(int seasonLeaderboardSeason) {
        super();
        this.seasonLeaderboardSeason = seasonLeaderboardSeason;
    }

    public long getChipsWon() {
        return chipsWon;
    }

    /**
     * Adds to the total rather than replacing it; a negative argument lowers the total.
     */
    public void addChipsWon(long chipsWon) {
        this.chipsWon += chipsWon;
    }

    public int getClaimedGradeReward() {
        return claimedGradeReward;
    }

    public void setClaimedGradeReward(int claimedGradeReward) {
        this.claimedGradeReward = claimedGradeReward;
    }

    public int getGradeSeen() {
        return gradeSeen;
    }

    public void setGradeSeen(int gradeSeen) {
        this.gradeSeen = gradeSeen;
    }

    public int getClaimedCrownReward() {
        return claimedCrownReward;
    }

    public void incrementCrownReward() {
        this.claimedCrownReward++;
    }


}
