/*
 * Reply to a RequestLeaderboard that adds a prize pool chip total, season winners and a best
 * record to the paged leaderboard data kept by AbstractResponseLeaderboard, typed to PlayerScore
 * and PlayerScore.LeaderboardType. The three extra fields are written only by the long constructor
 * and read only through getters, so within this class they never change after construction. The
 * int-code constructor leaves them at their defaults.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.SeasonWinners;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.response.AbstractResponseLeaderboard;

import java.util.List;

/**
 * <code>ResponseLeaderboard</code>.
 */
public class ResponseLeaderboard extends AbstractResponseLeaderboard<PlayerScore, PlayerScore.LeaderboardType> {

    //------------------------------------------------
    // Variables
    //------------------------------------------------
    private long                    responsePrizePoolChips;
    /**
     * Null when built with the request-and-code constructor; otherwise whatever the caller passed,
     * null included.
     */
    private SeasonWinners           responseSeasonWinners;
    private PlayerScore             responseBestRecord;

    //------------------------------------------------
    // Getters & Setters
    //------------------------------------------------
    /**
     * @return responsePrizePoolChips
     */
    public long getResponsePrizePoolChips() {
        return responsePrizePoolChips;
    }
    /**
     * @return responseSeasonWinners
     */
    public SeasonWinners getResponseSeasonWinners() {
        return responseSeasonWinners;
    }
    /**
     * @return responseBestRecord
     */
    public PlayerScore getResponseBestRecord() {
        return responseBestRecord;
    }

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseLeaderboard() {
        // Empty
    }
    /**
     * @param request
     * @param code
     */
    public ResponseLeaderboard(RequestLeaderboard request, int code) {
        // Sets only what the superclass takes, so responsePrizePoolChips stays 0 and
        // responseSeasonWinners and responseBestRecord stay null.
        super(request, code);
    }
    /**
     * @param request
     * @param responseScoreType
     * @param responseLeaderboardType
     * @param responseLeaderboardRecords
     * @param responseCurrentPage
     * @param responseTotalRecords
     * @param responseRecordsPerPage
     * @param responseLeaderboardSeasons
     * @param responseHasMoreRecords
     * @param responsePrizePoolChips
     * @param responseSeasonWinners
     * @param responseBestRecord
     */
    public ResponseLeaderboard(RequestLeaderboard request, AbstractPlayerScore.Type responseScoreType, PlayerScore.LeaderboardType responseLeaderboardType,
            List<PlayerScore> responseLeaderboardRecords, int responseCurrentPage, long responseTotalRecords,
            int responseRecordsPerPage, List<Integer> responseLeaderboardSeasons, boolean responseHasMoreRecords,
            long responsePrizePoolChips, SeasonWinners responseSeasonWinners, PlayerScore responseBestRecord) {
        // The first nine arguments go to the superclass in their declared order;
        // responseCurrentPage and responseRecordsPerPage are both int, so swapping them would
        // still compile and put the values in the wrong places. Only the last three are stored
        // here.
        super(request, responseScoreType, responseLeaderboardType, responseLeaderboardRecords, responseCurrentPage,
                responseTotalRecords, responseRecordsPerPage, responseLeaderboardSeasons, responseHasMoreRecords);
        // These three are assigned by reference, so the winners and best record objects are the
        // caller's own instances.
        this.responsePrizePoolChips = responsePrizePoolChips;
        this.responseSeasonWinners = responseSeasonWinners;
        this.responseBestRecord = responseBestRecord;
    }

}
