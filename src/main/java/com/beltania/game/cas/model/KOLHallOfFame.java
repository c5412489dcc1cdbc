/*
 * Records a hall-of-fame entry that adds a trophy rank to the base player and score fields. It can
 * be built from raw fields or taken from a Player.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractPlayerHallOfFame;

public class KOLHallOfFame extends AbstractPlayerHallOfFame {
	protected int playerTrophyRank = 0;

	private KOLHallOfFame() {}

	public KOLHallOfFame(String playerID, String playerName, String playerAvatar, String playerCountry, int playerTrophyRank, int score) {
		super(playerID, playerName, playerAvatar, playerCountry, score);
		// The record id is set to the player id, so two entries for the same player share an id.
		_id = playerID;
		this.playerTrophyRank = playerTrophyRank;
	}

	public int getPlayerTrophyRank() {
		return playerTrophyRank;
	}

	public void setPlayerTrophyRank(int playerTrophyRank) {
		this.playerTrophyRank = playerTrophyRank;
	}

	/**
	 * Copies id, name, avatar, registered country and trophy rank from player, which must not be
	 * null.
	 */
	public KOLHallOfFame(Player player, int score) {
		this(player.get_id(), player.getPlayerName(), player.getPlayerAvatar(), player.getPlayerRegisteredCountry(), player.getPlayerTrophyRank(), score);
	}
}
