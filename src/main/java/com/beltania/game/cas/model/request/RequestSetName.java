/*
 * Request built from a player ID and a requested name. Its fields and getters come from the
 * extended base, and this subclass adds only constructors.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestSetName;

public class RequestSetName extends AbstractRequestSetName {
	
	// Kryo Only
	private RequestSetName() {}
	
	public RequestSetName(String playerID, String playerName) {
		super(playerID, playerName);
	}
}
