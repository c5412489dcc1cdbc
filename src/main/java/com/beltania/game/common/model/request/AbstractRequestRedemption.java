/*
 * Wraps an untyped Map of redemption data with no player ID. The map reference is stored as given
 * and returned unchanged by the getter.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.base.Request;

import java.util.Map;

public abstract class AbstractRequestRedemption extends Request {
	
	protected Map requestData;
	public Map getRequestData() {
		return requestData;
	}

	protected AbstractRequestRedemption() {
		super();
	}

	public AbstractRequestRedemption(Map requestData) {
		super(0L);

		this.requestData = requestData;
	}
}
