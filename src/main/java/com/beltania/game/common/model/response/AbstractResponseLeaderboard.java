/*
 * Returns one page of leaderboard data to the requesting user. The error form sets only the result
 * code. The success form sets result 1 and stores the score and leaderboard types, the ranked
 * entries, the user's own rank and winnings, the history setting, the seasons list and the
 * friends-only flag, all exactly as the caller passes them.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.request.AbstractRequestLeaderboard;

import java.util.List;

/**
 * TPlayerScore must be an AbstractPlayerScore over the same TLeaderboardType, so the entries and
 * responseLeaderboardType share one leaderboard type.
 */
public abstract class AbstractResponseLeaderboard<TPlayerScore extends AbstractPlayerScore<TLeaderboardType>, TLeaderboardType extends AbstractPlayerScore.ILeaderboardType<TLeaderboardType>> extends Response
{
    /** Response: Type of score requested */
    protected AbstractPlayerScore.Type responseScoreType;

    public AbstractPlayerScore.Type getResponseScoreType() { return this.responseScoreType; }

    /** Response: Type of leaderboard requested */
    protected TLeaderboardType responseLeaderboardType;

    public TLeaderboardType getResponseLeaderboardType() { return this.responseLeaderboardType; }

    /** Response: Leaderboard */
    protected List<TPlayerScore> responseLeaderboard;

    public List<TPlayerScore> getResponseLeaderboard() { return this.responseLeaderboard; }

    /** Response: Requesting user ranking. */
    protected int responseUserRanking;

    public int getResponseUserRanking() { return this.responseUserRanking; }

    /** Response: How much the user has won. */
    protected long responseUserWonAmount;

    public long getResponseUserWonAmount() { return this.responseUserWonAmount; }

    /** Response: Leaderboard history. */
    protected int responseLeaderboardHistory;

    public int getResponseLeaderboardHistory() { return this.responseLeaderboardHistory; }

    /** Response: List of leaderboard history seasons requested. */
    protected List<Integer> responseLeaderboardSeasons;

    public List<Integer> getResponseLeaderboardSeasons() { return this.responseLeaderboardSeasons; }

    /** Response: Whether we're showing friends only. */
    protected boolean responseFriends;

    public boolean isResponseFriends() { return this.responseFriends; }

    /**
     * Leaves the lists and types null, the numbers zero and the friends flag false.
     */
    protected AbstractResponseLeaderboard() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseLeaderboard(Request request, int result)
    {
        // Fields keep those same defaults, so a userRanking of 0 here does not mean a real rank.
        super(request, result);
    }

    /**
     * Response in case of success.
     */
    public AbstractResponseLeaderboard(AbstractRequestLeaderboard request, AbstractPlayerScore.Type scoreType, TLeaderboardType leaderboardType, List<TPlayerScore> leaderboard, int userRanking, long userWonAmount, int leaderboardHistory, List<Integer> leaderboardSeasons, boolean friends)
    {
        // The request is typed as a leaderboard request, which keeps this overload apart from the
        // (Request, int) error form.
        super(request, 1);

        this.responseScoreType = scoreType;
        this.responseLeaderboardType = leaderboardType;
        // Both lists are kept by reference, not copied, so changes the caller makes afterwards
        // show up in the response.
        this.responseLeaderboard = leaderboard;
        // No range check is made on rank or amount here; they are sent as given.
        this.responseUserRanking = userRanking;
        this.responseUserWonAmount = userWonAmount;
        this.responseLeaderboardHistory = leaderboardHistory;
        this.responseLeaderboardSeasons = leaderboardSeasons;
        this.responseFriends = friends;
    }
}
