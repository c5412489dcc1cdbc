/*
 * Fixes the generic event config's type parameters to EventDetails.EventType and EventDetails,
 * adding no behaviour of its own.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.common.model.config.AbstractConfigEvent;

public class ConfigEvent extends AbstractConfigEvent<EventDetails.EventType, EventDetails> {
	
	public ConfigEvent() {
		super();
	}
}
