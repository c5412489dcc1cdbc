/*
 * Pairs a player ID with the requested new name. The name is only stored, with no null or empty
 * check here.
 */
package com.beltania.game.common.model.request;

public abstract class AbstractRequestSetName extends AbstractRequestPlayerID {
	
	protected String requestNewName;
	public String getRequestNewName() {
		return requestNewName;
	}

	protected AbstractRequestSetName() {
		super();
	}
	
	public AbstractRequestSetName(String requestPlayerID, String requestNewName) {
		super(requestPlayerID);

		this.requestNewName = requestNewName;
	}
}
