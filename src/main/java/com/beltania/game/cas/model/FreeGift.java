/*
 * Stores the rewards given to one player, under an id made fresh for each instance.
 */
package com.beltania.game.cas.model;

import java.util.List;
import java.util.UUID;

/**
 * Model for Free Gift
 */
public class FreeGift {
	/**
	 * Each instance gets a new random UUID string, even one built with the private constructor.
	 */
	private String _id = UUID.randomUUID().toString();
	private String playerID;
	private List<Reward> rewards;
	
	public String get_id() { return _id; }
	
	/**
	 * Leaves playerID and rewards null.
	 */
	private FreeGift() { }
	
	public FreeGift(String playerID, List<Reward> rewards) {
		this.playerID = playerID;
		this.rewards = rewards;
	}

	public String getPlayerID() {
		return playerID;
	}

	public List<Reward> getRewards() {
		return rewards;
	}
}
