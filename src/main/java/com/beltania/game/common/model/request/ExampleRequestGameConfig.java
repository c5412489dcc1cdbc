/*
 * Concrete game-config request that only forwards a login ID to its parent.
 */
package com.beltania.game.common.model.request;

public class ExampleRequestGameConfig extends AbstractRequestGameConfig {
	
	private ExampleRequestGameConfig() {
		super();
	}

	public ExampleRequestGameConfig(String requestLoginID) {
		super(requestLoginID);
	}

}
