/*
 * Request holding only a player ID. Its class alone marks which event is being reported for that
 * player.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

public class RequestStarterPackShown extends AbstractRequestPlayerID {
	
	// Kryo Only
	private RequestStarterPackShown() {}

	public RequestStarterPackShown(String playerID) {
		super(playerID);
	}
}
