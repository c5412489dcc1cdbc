/*
 * Carries a table ID for a match-start request. Unlike the sibling requests, it takes the timeout
 * as an int, which widens to the long the parent accepts.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.base.Request;

public abstract class AbstractRequestMatchStart extends Request {
	
	protected String requestTableID;
	public String getRequestTableID() {
		return requestTableID;
	}

	protected AbstractRequestMatchStart() {
		super();
	}
	
	public AbstractRequestMatchStart(String requestTableID, int requestTimeout) {
		super(requestTimeout);

		this.requestTableID = requestTableID;
	}
}
