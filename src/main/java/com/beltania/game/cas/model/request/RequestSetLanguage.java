/*
 * Carries a player ID and the language string the player asked for. The language is set once by
 * the public constructor and read back through the getter.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

public class RequestSetLanguage extends AbstractRequestPlayerID {
	private String requestLanguage;
	
	public String getRequestLanguage() {
		return requestLanguage;
	}
	
	// Kryo Only
	private RequestSetLanguage() {}
	
	public RequestSetLanguage(String playerID, String language) {
		super(playerID);
		requestLanguage = language;
	}
}
