/*
 * Request carrying nothing but a player ID. Its class alone tells the receiver which action is
 * asked for.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

public class RequestStartDailyLuck extends AbstractRequestPlayerID {
	
	// Kryo Only
	private RequestStartDailyLuck() {}
	
	public RequestStartDailyLuck(String playerID) {
		super(playerID);
	}
}
