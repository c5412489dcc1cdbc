/*
 * Reports a player leaving a table: the success form adds the table ID, the reason for leaving and
 * whether the player will buy into a new lobby to the player data it inherits, while the error
 * form keeps only the result code.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractPlayer;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.request.AbstractRequestLeaveTable;

public abstract class AbstractResponseLeaveTable<TPlayer extends AbstractPlayer> extends AbstractResponsePlayerInfo<TPlayer>
{
    /**
     * Keeps DEFAULT unless the success constructor replaces it, so error and no-argument responses
     * always report DEFAULT.
     */
    protected AbstractRequestLeaveTable.LeaveReason playerKickedReason = AbstractRequestLeaveTable.LeaveReason.DEFAULT;

    /**
     * A field and a method share this name, which Java allows.
     */
    protected boolean isBuyInNewLobby = false;

    protected String responseTableID;

    public String getResponseTableID() { return this.responseTableID; }

    protected AbstractResponseLeaveTable() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseLeaveTable(Request request, int result)
    {
        // Table ID stays null and the reason and lobby flag keep their defaults.
        super(request, result);
    }

    /**
     * Response in case of success.
     * @param leaveReason Reason the player left the table
     * @param isBuyInNewLobby Indicate whether the leaving player will buy into lobby.
     */
    public AbstractResponseLeaveTable(AbstractRequestLeaveTable request, TPlayer responsePlayer, String responseTableID,
                                      AbstractRequestLeaveTable.LeaveReason leaveReason, boolean isBuyInNewLobby)
    {
        // Sets result 1 and the player before the table-specific fields are filled in.
        super(request, responsePlayer);

        this.responseTableID = responseTableID;
        // Whatever reason is passed, including null, overwrites the DEFAULT value.
        this.playerKickedReason = leaveReason;
        this.isBuyInNewLobby = isBuyInNewLobby;
    }

    /**
     * Returns the leave reason passed to the success constructor, not only kicks.
     */
    public AbstractRequestLeaveTable.LeaveReason getPlayerKickedReason()
    {
        return this.playerKickedReason;
    }

    public boolean isBuyInNewLobby()
    {
        return this.isBuyInNewLobby;
    }
}
