/*
 * Reply to a RequestLeaveTable that carries two separate reasons: an
 * AbstractRequestLeaveTable.LeaveReason handed to AbstractResponseLeaveTable, and a
 * Table.LeaveTableReason kept in this class. The code-only constructor leaves
 * responsePlayerLeaveReason null, so readers must allow for that.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.common.model.request.AbstractRequestLeaveTable;
import com.beltania.game.common.model.response.AbstractResponseLeaveTable;

/**
 * <code>ResponseLeaveTable</code>.
 */
public class ResponseLeaveTable extends AbstractResponseLeaveTable<Player> {

    //------------------------------------------------
    // Variables
    //------------------------------------------------

    // Additional Response
    private Table.LeaveTableReason    responsePlayerLeaveReason   = null;

    //------------------------------------------------
    // Getters & Setters
    //------------------------------------------------
    /**
     * @return responsePlayerLeaveReason
     */
    public Table.LeaveTableReason getResponsePlayerLeaveReason() {
        return responsePlayerLeaveReason;
    }

    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseLeaveTable() {
        // Empty
    }

    /**
     * @param request
     * @param code
     */
    public ResponseLeaveTable(RequestLeaveTable request, int code) {
        // responsePlayerLeaveReason keeps its null initializer on this path.
        super(request, code);
    }

    /**
     * @param request
     * @param responsePlayer
     * @param message
     * @param playerLeaveReason
     * @param responsePlayerLeaveReason
     */
    public ResponseLeaveTable(RequestLeaveTable request, Player responsePlayer, String message, AbstractRequestLeaveTable.LeaveReason playerLeaveReason,
            Table.LeaveTableReason responsePlayerLeaveReason) {
        // The fifth superclass argument is fixed to false, so callers of this constructor cannot
        // choose it; the Table reason is assigned only after the superclass constructor has run.
        super(request, responsePlayer, message, playerLeaveReason, false);
        this.responsePlayerLeaveReason = responsePlayerLeaveReason;
    }

}
