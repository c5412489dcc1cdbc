/*
 * Carries a match ID for a match-end request, extending Request directly. The one-argument
 * constructor passes 0L to the parent, while the two-argument one passes requestTimeout instead.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.base.Request;

public abstract class AbstractRequestMatchEnd extends Request {
	
	protected String requestMatchID;
	public String getRequestMatchID() {
		return requestMatchID;
	}
	
	protected AbstractRequestMatchEnd() {
		super();
	}
	
	public AbstractRequestMatchEnd(String requestMatchID) {
		super(0L);

		this.requestMatchID = requestMatchID;
	}
	
	public AbstractRequestMatchEnd(String requestMatchID, long requestTimeout) {
		super(requestTimeout);
		
		this.requestMatchID = requestMatchID;
	}
}
