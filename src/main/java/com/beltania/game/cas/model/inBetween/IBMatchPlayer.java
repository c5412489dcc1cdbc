/*
 * A MatchPlayer for this game type that adds nothing to its parent.
 */
package com.beltania.game.cas.model.inBetween;

import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.Player;

public class IBMatchPlayer extends MatchPlayer {
	public IBMatchPlayer(final Player player) {
		super(player);
	}
}
