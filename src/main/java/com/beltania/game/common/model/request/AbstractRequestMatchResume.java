/*
 * Pairs a player ID with a table ID for resuming a match. No timeout constructor exists, so the
 * parent always receives 0L through the single-ID path.
 */
package com.beltania.game.common.model.request;

public abstract class AbstractRequestMatchResume extends AbstractRequestPlayerID {

	protected String requestTableID;

	public String getRequestTableID() {
		return requestTableID;
	}
	
	protected AbstractRequestMatchResume() {
		super();
	}
	
	public AbstractRequestMatchResume(String requestPlayerID, String requestTableID) {
		super(requestPlayerID);

		this.requestTableID = requestTableID;
	}	
}
