/*
 * Lists the event kinds, each of which can carry an optional leaderboard type, and binds them as
 * the type parameter of AbstractEventDetails.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractEventDetails;

public class EventDetails extends AbstractEventDetails<EventDetails.EventType> {
	public static enum EventType implements AbstractEventDetails.IEventType {
		FEVER_TIME,
		NO_ENERGY_COST,
		BOOSTED_ENERGY_REGEN,
		EXTRA_CM,
		PREKOL,
		KOL,
		EVENT_LOBBY_SEASON,
		EVENT_LOBBY_DAY,
		EVENT_LOBBY_JOKER,
		EVENT_LOBBY_PIRATE,
		EVENT_IN_BETWEEN,
		CELEBRATION_PACK,
		SEASON_LEADERBOARD,
		SEASON_LEADERBOARD_DAY,
		SEASONAL_PACK;
		
		/**
		 * This field sits on an enum constant, which exists once per JVM, so setLeaderboardType
		 * changes it for every user of that constant. It starts null.
		 */
		private PlayerScore.LeaderboardType leaderboardType;
		
		public PlayerScore.LeaderboardType getLeaderboardType() { return leaderboardType; }
		public void setLeaderboardType(PlayerScore.LeaderboardType leaderboardType) { this.leaderboardType = leaderboardType; }
	}
}
