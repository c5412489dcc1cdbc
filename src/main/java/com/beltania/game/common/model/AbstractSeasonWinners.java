/*
 * Stores the winners of one or more seasons for a lobby group and leaderboard type; each winner
 * pairs the player's score record with their reward record. The ID is built from group, type and
 * seasons by getIDString, so the same inputs always give the same ID. The winner list stays null
 * until setSeasonWinners is called.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.List;

public class AbstractSeasonWinners<
    TPlayerScore extends AbstractPlayerScore<TLeaderboardType>,
    TLeaderboardType extends AbstractPlayerScore.ILeaderboardType<TLeaderboardType>,
    TRewardPlayer extends AbstractRewardPlayer<TReward>,
    TReward extends AbstractReward> extends Model {

    /**
     * Pairs one player's score with their reward entry; the private no-argument constructor leaves
     * both fields null.
     */
    public static class SeasonWinner<
        TPlayerScore extends AbstractPlayerScore<TLeaderboardType>,
        TLeaderboardType extends AbstractPlayerScore.ILeaderboardType<TLeaderboardType>,
        TRewardPlayer extends AbstractRewardPlayer<TReward>,
        TReward extends AbstractReward> {

        protected TPlayerScore playerScore = null;
        protected TRewardPlayer rewardPlayer = null;

        private SeasonWinner() {
            super();
        }

        public SeasonWinner(TPlayerScore playerScore, TRewardPlayer rewardPlayer) {
            this.playerScore = playerScore;
            this.rewardPlayer = rewardPlayer;
        }

        public TPlayerScore getPlayerScore() {
            return playerScore;
        }

        public TRewardPlayer getRewardPlayer() {
            return rewardPlayer;
        }
    }

    protected String _id = null;

    protected String lobbyGroup = null;
    protected TLeaderboardType leaderBoardType = null;

    protected List<SeasonWinner<TPlayerScore, TLeaderboardType, TRewardPlayer, TReward>> seasonWinners = null;

    protected AbstractSeasonWinners() {
        super();
    }

    public AbstractSeasonWinners(String lobbyGroup, TLeaderboardType leaderBoardType, List<Integer> seasons) {
        this.lobbyGroup = lobbyGroup;
        this.leaderBoardType = leaderBoardType;

        // The seasons list only feeds the ID and is not kept.
        this._id = getIDString(lobbyGroup, leaderBoardType, seasons);
    }

    public String get_id() {
        return _id;
    }

    public String getLobbyGroup() {
        return lobbyGroup;
    }

    public TLeaderboardType getLeaderBoardType() {
        return leaderBoardType;
    }

    public List<SeasonWinner<TPlayerScore, TLeaderboardType, TRewardPlayer, TReward>> getSeasonWinners() {
        return seasonWinners;
    }

    public void setSeasonWinners(List<SeasonWinner<TPlayerScore, TLeaderboardType, TRewardPlayer, TReward>> seasonWinners) {
        this.seasonWinners = seasonWinners;
    }

    public static String getIDString(String lobbyGroup, AbstractPlayerScore.ILeaderboardType leaderBoardType, List<Integer> seasons) {
        // Uses the type's toString as given, not its shared leaderboard. Example: group "G", a
        // type printing "T" and seasons [1, 2] give "G_T_1_2"; null seasons give "G_T".
        return lobbyGroup + "_" + leaderBoardType + AbstractPlayerScore.getSeasonsSuffix(seasons);
    }
}
