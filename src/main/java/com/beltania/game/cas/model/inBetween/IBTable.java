/*
 * A table that adds a starting-player index, which IBMatch reads when it fixes the seating order.
 */
package com.beltania.game.cas.model.inBetween;

import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Table;

public class IBTable extends Table {
	/**
	 * Left at Java's default of 0 by the public constructor.
	 */
	protected int nextStartingPlayerIndex;
	
	protected IBTable() {
		nextStartingPlayerIndex = 0;
	}
	
	public IBTable(final int index, final int tableIndex, final Lobby lobby) {
		super(index, tableIndex, lobby);
	}
}
