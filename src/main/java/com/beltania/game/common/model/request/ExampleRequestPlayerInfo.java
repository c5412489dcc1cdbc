/*
 * Concrete player-info request whose sole public constructor forwards the login ID upward.
 */
package com.beltania.game.common.model.request;

public class ExampleRequestPlayerInfo extends AbstractRequestPlayerInfo {
	
	private ExampleRequestPlayerInfo() {
		super();
	}
	
	public ExampleRequestPlayerInfo(String requestLoginID) {
		super(requestLoginID);
	}
}
