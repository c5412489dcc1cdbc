/*
 * Match-start message with an optional Table attached, built from an int code, from a Match, or
 * from a Table plus a Match. Only the last constructor sets responseTable; the other two leave it
 * null.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Table;
import com.beltania.game.common.model.response.AbstractResponseMatchStart;

/**
 * <code>ResponseMatchDealCard</code>.
 */
public class ResponseMatchDealCard extends AbstractResponseMatchStart<Match> {

    //------------------------------------------------
    // Variables
    //------------------------------------------------
    private Table                   responseTable;

    //------------------------------------------------
    // Getters & Setters
    //------------------------------------------------
    /**
     * @return responseTable
     */
    public Table getResponseTable() {
        return responseTable;
    }

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseMatchDealCard() {
        // Empty
    }
    /**
     * @param code
     */
    public ResponseMatchDealCard(int code) {
        super(code);
    }
    /**
     * @param responseMatch
     */
    public ResponseMatchDealCard(Match responseMatch) {
        super(responseMatch);
    }
    /**
     * @param responseTable
     * @param responseMatch
     */
    public ResponseMatchDealCard(Table responseTable, Match responseMatch) {
        // Delegating through this(responseMatch) means the superclass sees only the match; the
        // table is assigned afterwards because Java requires the this(...) call to come first.
        this(responseMatch);
        this.responseTable = responseTable;
    }

}
