/*
 * Reply to a RequestMatchHistory that carries a list of Match objects, or only a code when the
 * list constructor is not used.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.request.RequestMatchHistory;
import com.beltania.game.common.model.base.Response;

import java.util.List;

/**
 * <code>ResponseMatchHistory</code>.
 */
public class ResponseMatchHistory extends Response {

    //------------------------------------------------
    // Variables
    //------------------------------------------------
    protected List<Match>           responseMatchHistory;

    //------------------------------------------------
    // Getters & Setters
    //------------------------------------------------
    /**
     * @return responseMatchHistory
     */
    public List<Match> getResponseMatchHistory() {
        return responseMatchHistory;
    }

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseMatchHistory() {
        // Empty
    }
    /**
     * @param request
     * @param code
     */
    public ResponseMatchHistory(RequestMatchHistory request, int code) {
        // responseMatchHistory stays null on this path, not an empty list, so readers must check
        // for null.
        super(request, code);
    }
    /**
     * @param request
     * @param responseMatchHistory
     */
    public ResponseMatchHistory(RequestMatchHistory request, List<Match> responseMatchHistory) {
        // Passes the fixed code 1 and keeps the caller's list by reference; a null or empty list
        // is stored as given.
        super(request, 1);
        this.responseMatchHistory = responseMatchHistory;
    }

}
