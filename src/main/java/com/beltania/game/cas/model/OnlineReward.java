/*
 * Binds a lobby ID to a countdown and a quest. Both constructors and the countdown setter pass the
 * given Countdown or Quest through its copy constructor, so this object holds its own instances
 * rather than the caller's references.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.base.Model;

public class OnlineReward extends Model {
	private String onlineRewardLobbyID;
	private Countdown onlineRewardCountdown;
	private Quest onlineRewardQuest;

	public String getOnlineRewardLobbyID() {
		return onlineRewardLobbyID;
	}

	public Countdown getOnlineRewardCountdown() {
		return onlineRewardCountdown;
	}

	public Quest getOnlineRewardQuest() {
		return onlineRewardQuest;
	}

	@SuppressWarnings("unused")
	private OnlineReward() {
		
	}
	
	public OnlineReward(String onlineRewardLobbyID,
			com.beltania.game.common.model.Countdown.CountdownExpiryType countdownExpiryType,
			int countdownMin,
			int countdownMax,
			Quest onlineRewardQuest) {
		this.onlineRewardLobbyID = onlineRewardLobbyID;
		// Builds a new Countdown from the expiry type and the min and max values rather than
		// taking an existing one.
		this.onlineRewardCountdown = new com.beltania.game.common.model.Countdown(countdownExpiryType, countdownMin, countdownMax);
		this.onlineRewardQuest = new Quest(onlineRewardQuest);
	}
	
	public OnlineReward(String onlineRewardLobbyID,
			com.beltania.game.common.model.Countdown onlineRewardCountdown,
			Quest onlineRewardQuest) {
		this.onlineRewardLobbyID = onlineRewardLobbyID;
		this.onlineRewardCountdown = new com.beltania.game.common.model.Countdown(onlineRewardCountdown);
		this.onlineRewardQuest = new Quest(onlineRewardQuest);
	}

	public void setOnlineRewardCountdown(com.beltania.game.common.model.Countdown onlineRewardCountdown) {
		this.onlineRewardCountdown = new com.beltania.game.common.model.Countdown(onlineRewardCountdown);
	}
}
