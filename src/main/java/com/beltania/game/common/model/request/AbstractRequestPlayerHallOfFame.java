/*
 * Adds no fields and only forwards a player ID to the parent constructor.
 */
package com.beltania.game.common.model.request;

public abstract class AbstractRequestPlayerHallOfFame extends AbstractRequestPlayerID {
	
	protected AbstractRequestPlayerHallOfFame() {
		super();
	}
	
	public AbstractRequestPlayerHallOfFame(String requestPlayerID) {
		super(requestPlayerID);
	}
}
