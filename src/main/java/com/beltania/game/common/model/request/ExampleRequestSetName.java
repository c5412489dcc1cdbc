/*
 * Concrete set-name request that forwards the player ID and new name to its parent unchanged.
 */
package com.beltania.game.common.model.request;

public class ExampleRequestSetName extends AbstractRequestSetName {

	private ExampleRequestSetName() {
		super();
	}
	
	public ExampleRequestSetName(String requestPlayerID, String requestNewName) {
		super(requestPlayerID, requestNewName);
	}
}
