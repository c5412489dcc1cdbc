/*
 * Builds an in-between match whose seating order rotates the table's players so that the table's
 * next starting player comes first, and starts it with an empty chips pool.
 */
package com.beltania.game.cas.model.inBetween;

import com.beltania.game.cas.model.Match;

import java.util.ArrayList;
import java.util.List;

public class IBMatch extends Match {
	private List<String> playerIDs;
	private long chipsPool;
	
	protected IBMatch() {
		playerIDs = new ArrayList<String>();
		chipsPool = 0;
	}
	
	public IBMatch(final IBTable table) {
		super(table);
		playerIDs = new ArrayList<String>();
		
		// Seat order starts at the table's next starting player and wraps around
		List<String> tablePlayers = new ArrayList<String>(table.getTablePlayers().keySet());
		// With four players and a starting index of 2, the order is taken from positions 2, 3, 0,
		// 1 of the table players' key order.
		int startingPlayerIndex = table.nextStartingPlayerIndex;
		for (int i = 0; i < tablePlayers.size(); i++) {
			if (startingPlayerIndex >= tablePlayers.size()) {
				startingPlayerIndex -= tablePlayers.size();
			}
			playerIDs.add(tablePlayers.get(startingPlayerIndex));
			startingPlayerIndex++;
		}
		
		chipsPool = 0;
	}
	
	public List<String> getPlayerIDs() {
		return playerIDs;
	}
	
	public long getChipsPool() {
		return chipsPool;
	}
}
