/*
 * Shared base for the player-scoped requests here. It stores the player ID and forwards either 0L
 * or a caller-supplied timeout to Request.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.base.Request;

public abstract class AbstractRequestPlayerID extends Request
{
	protected String requestPlayerID;
	public String getRequestPlayerID() {
		return requestPlayerID;
	}

	protected AbstractRequestPlayerID() {
		super();
	}
	
	public AbstractRequestPlayerID(String requestPlayerID) {
		super(0L);
		
		this.requestPlayerID = requestPlayerID;
	}
	
	public AbstractRequestPlayerID(String requestPlayerID, long requestTimeout) {
		super(requestTimeout);
		
		this.requestPlayerID = requestPlayerID;
	}
}
