/*
 * Reply to a RequestMatchAction with one code-only shape and two payload shapes. One payload form
 * records a match id, player id, Action and end date; the other records a player id, a Match
 * object and a bet amount. Fields the chosen constructor does not set keep their defaults, null
 * for objects and 0 for betAmount, so readers must check which form they hold before trusting a
 * field.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.request.RequestMatchAction;
import com.beltania.game.common.model.base.Response;

import java.util.Date;

/**
 * <code>ResponseMatchAction</code>.
 */
public class ResponseMatchAction extends Response {

    //------------------------------------------------
    // Variables
    //------------------------------------------------
    private String                  responseMatchID             = null;
    private String                  responsePlayerID            = null;
    private Action                  responsePlayerAction        = null;
    private Date                    responseMatchEndDate        = null;
    private long                    betAmount                   = 0;
    private Match                   match;

    //------------------------------------------------
    // Getters & Setters
    //------------------------------------------------
    public String getResponseMatchID() {
        return responseMatchID;
    }
    public String getResponsePlayerID() {
        return responsePlayerID;
    }
    public Action getResponsePlayerAction() {
        return responsePlayerAction;
    }
    public Date getResponseMatchEndDate() {
        return responseMatchEndDate;
    }

    public long getBetAmount() {
        return betAmount;
    }
    public Match getMatch() {
        return match;
    }

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseMatchAction() {
        // Empty
    }
    /**
     * @param request
     * @param code
     */
    public ResponseMatchAction(RequestMatchAction request, int code) {
        // Every payload field stays at its default: null objects and betAmount 0.
        super(request, code);
    }
    /**
     * @param request
     * @param responseMatchID
     * @param responsePlayerID
     * @param responsePlayerAction
     * @param responseMatchEndDate
     */
    public ResponseMatchAction(RequestMatchAction request, String responseMatchID, String responsePlayerID, Action responsePlayerAction,
            Date responseMatchEndDate) {
        // Passes the fixed code 1; match stays null on this path, and betAmount is set to 0 again
        // explicitly, the same as its initializer.
        super(request, 1);
        this.responseMatchID = responseMatchID;
        this.responsePlayerID = responsePlayerID;
        this.responsePlayerAction = responsePlayerAction;
        this.responseMatchEndDate = responseMatchEndDate;
        this.betAmount = 0;
    }

    public ResponseMatchAction(RequestMatchAction request, String responsePlayerID, Match match, long betAmount) {
        // Also passes code 1; responseMatchID, responsePlayerAction and responseMatchEndDate stay
        // null, so a bet of, say, 500 arrives with only the player id and the Match.
        super(request, 1);
        this.match = match;
        this.responsePlayerID = responsePlayerID;
        this.betAmount = betAmount;
    }
}
