/*
 * Holds a request for a player to leave a table. It carries the table ID and either a reason for
 * the removal or a flag asking for a new lobby. The reason constructors leave requestNewLobby
 * false, and the boolean constructor leaves the reason at DEFAULT, so no public constructor sets
 * both.
 */
package com.beltania.game.common.model.request;

public abstract class AbstractRequestLeaveTable extends AbstractRequestPlayerID
{
	protected String requestTableID;
	public String getRequestTableID() {
		return requestTableID;
	}

	protected boolean requestNewLobby = false;
	public boolean isRequestNewLobby() {
		return requestNewLobby;
	}
	
        public enum LeaveReason {
            DEFAULT,
            INACTIVITY,
            MAINTENANCE_MODE,
            EVENT_END;
        }
        
        /**
         * Both reason constructors assign this straight from their argument, so passing null
         * replaces DEFAULT with null.
         */
        protected LeaveReason playerKickedReason = LeaveReason.DEFAULT;
	public LeaveReason getPlayerKickedReason() {
		return playerKickedReason;
	}
        
	protected AbstractRequestLeaveTable() {
		super();
	}
	
	public AbstractRequestLeaveTable(String requestPlayerID, String requestTableID, LeaveReason  playerKickedReason) {
		super(requestPlayerID);
		
		this.requestTableID = requestTableID;
                this.playerKickedReason = playerKickedReason;
	}

        public AbstractRequestLeaveTable(String requestPlayerID, String requestTableID, LeaveReason  playerKickedReason, long requestTimeout) {
        	super(requestPlayerID, requestTimeout);
        
		this.requestTableID = requestTableID;
                this.playerKickedReason = playerKickedReason;
	}
	
	public AbstractRequestLeaveTable(String requestPlayerID, String requestTableID, boolean requestNewLobby) {
		super(requestPlayerID);
		
		this.requestTableID = requestTableID;
		this.requestNewLobby = requestNewLobby;
	}
        
}
