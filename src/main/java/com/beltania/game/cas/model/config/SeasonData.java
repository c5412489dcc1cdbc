/*
 * Records which event type applies to each pair of season numbers, using a two-level sorted map
 * keyed first by the first season value and then by the second.
 */
package com.beltania.game.cas.model.config;

import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.common.model.base.Config;

import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public class SeasonData extends Config {
	protected NavigableMap<Integer, NavigableMap<Integer, EventDetails.EventType>> seasonalEventLobbyType;
	
	public SeasonData() {
		seasonalEventLobbyType = new TreeMap<Integer, NavigableMap<Integer, EventDetails.EventType>>();
	}
	
	public NavigableMap<Integer, NavigableMap<Integer, EventDetails.EventType>> getSeasonalEventLobbyType() {
		return seasonalEventLobbyType;
	}
	
	/**
	 * Only the first two entries of seasons are used: [3, 7] reads the outer key 3 and then the
	 * inner key 7. With fewer than two entries, or a missing pair, the result is null.
	 */
	public EventDetails.EventType getSeasonEventLobbyType(final List<Integer> seasons) {
		if (seasons != null && seasons.size() >= 2 && MapUtil.chainContainsKey(seasonalEventLobbyType, seasons.get(0), seasons.get(1))) {
			return seasonalEventLobbyType.get(seasons.get(0)).get(seasons.get(1));
		}
		return null;
	}
	
	/**
	 * Creates the inner TreeMap for the first season when needed, then overwrites any type already
	 * stored for the pair; a list shorter than two does nothing.
	 */
	public void updateSeasonEventLobbyType(final List<Integer> seasons, final EventDetails.EventType eventType) {
		if (seasons != null && seasons.size() >= 2) {
			MapUtil.initInnerNavigableMap(seasonalEventLobbyType, seasons.get(0), MapUtil.NavigableMapType.TREEMAP);
			seasonalEventLobbyType.get(seasons.get(0)).put(seasons.get(1), eventType);
		}
	}
}
