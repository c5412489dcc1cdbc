/*
 * Config holding experience thresholds per level in a NavigableMap, which supports floor and
 * ceiling lookups by level.
 */
package com.beltania.game.common.model.config;

import com.beltania.game.common.model.base.Config;

import java.util.NavigableMap;

public abstract class AbstractConfigLevel extends Config {
	/** The exp requirement from level to level+1 */
	protected NavigableMap<Long, Long> configLevelExpRequirement = null;
	
	public NavigableMap<Long, Long> getConfigLevelExpRequirement() {
		return configLevelExpRequirement;
	}
}
