/*
 * Contract for models that report summary changes as string-keyed long values.
 */
package com.beltania.game.common.model;

import java.util.Map;

public interface SummaryData {
	public Map<String, Long> getSummaryUpdates();
}
