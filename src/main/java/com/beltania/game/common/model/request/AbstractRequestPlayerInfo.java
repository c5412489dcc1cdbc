/*
 * Carries a login ID for a player-info request, extending Request directly rather than the
 * player-ID base, and passes 0L to the parent.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.base.Request;

public abstract class AbstractRequestPlayerInfo extends Request {
	
	protected String requestLoginID;
	public String getRequestLoginID() {
		return requestLoginID;
	}
	
	protected AbstractRequestPlayerInfo() {
		super();
	}

	public AbstractRequestPlayerInfo(String requestLoginID) {
		super(0L);

		this.requestLoginID = requestLoginID;
	}
}
