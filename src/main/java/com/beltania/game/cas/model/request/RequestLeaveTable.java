package com.beltania.game.cas.model.request;

import com.beltania.game.cas.model.Table;
import com.beltania.game.common.model.request.AbstractRequestLeaveTable;

/**
 * Used to indicate a player is leaving the table
 */
public class RequestLeaveTable extends AbstractRequestLeaveTable
{
    /**
     * Null when the caller passes none; it is kept apart from the superclass leave reason, which
     * is always passed.
     */
    private Table.LeaveTableReason playerLeaveReason = null;
    
    /**
     * Private; the table-specific reason stays null.
     */
    private RequestLeaveTable()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player who is leaving the table
     * @param matchID
     *            ID of the match (if any)
     * @param leavingReason
     *            Reason for leaving
     * @param playerLeaveReason
     *            Table-specific reason for leaving
     * @param timeStamp
     *            the time the request was created
     */
    public RequestLeaveTable(String playerID, String matchID, LeaveReason leavingReason, Table.LeaveTableReason playerLeaveReason, long timeStamp)
    {
        super(playerID, matchID, leavingReason, timeStamp);
        this.playerLeaveReason = playerLeaveReason;
    }
    
    public Table.LeaveTableReason getPlayerLeaveReason()
    {
    	return this.playerLeaveReason;
    }
    
    public RequestLeaveTable(String playerID, String matchID, LeaveReason leavingReason, Table.LeaveTableReason playerLeaveReason)
    {
    	// Delegates with timestamp 0, so the request carries 0 instead of a creation time.
    	this(playerID, matchID, leavingReason, playerLeaveReason, 0);
    }
}
