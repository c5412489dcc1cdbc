/*
 * Carries a login ID for a game-configuration request, extending Request directly with no player
 * ID. Its one-argument constructor passes 0L to the parent.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.base.Request;

public abstract class AbstractRequestGameConfig extends Request {
	
	protected String requestLoginID;
	public String getRequestLoginID() {
		return requestLoginID;
	}
	
	protected AbstractRequestGameConfig() {
		super();
	}
	
	public AbstractRequestGameConfig(String requestLoginID) {
		super(0L);
		
		this.requestLoginID = requestLoginID;
	}
}
