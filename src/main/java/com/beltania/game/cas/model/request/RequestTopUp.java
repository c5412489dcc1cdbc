/*
 * Top-up request that names the kinds of top-up in a nested enum. It passes the type, player ID
 * and product ID straight to the base.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestTopUp;

public class RequestTopUp extends AbstractRequestTopUp {
	/**
	 * The constructor takes the type as a plain int, not as a TopUpType, so any mapping between
	 * the two happens outside this class.
	 */
	public enum TopUpType {
		GEM,
		CHIP,
		VICTORY_POINT,
		ENERGY_SUBSCRIPTION,
		STARTER_PACK,
		CELEBRATION_PACK,
		SPECIAL_EVENT_PACK,
		BEGINNER_PACK,
		LEVEL_PACK,
		SEASONAL_PACK
	}
	
	// Kryo Only
	private RequestTopUp() {}

	public RequestTopUp(int topUpType, String playerID, String passedProductID) {
		super(topUpType, playerID, passedProductID);
	}
}
