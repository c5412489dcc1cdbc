/*
 * Daily-luck draw response. On success it passes player data to the base and also keeps the chosen
 * card slot, the reward won and a grand-reward flag. The result-code constructor leaves those
 * three at their defaults.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestDrawDailyLuck;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

public class ResponseDrawDailyLuck extends AbstractResponsePlayerInfo<Player>{
	/**
	 * The defaults 0, null and false remain whenever the result-code constructor is used.
	 */
	private int responseCardSlot = 0;
	private Reward responseDailyLuckReward = null;
	private boolean responseGrandReward = false;
	
	public int getResponseCardSlot() {
		return responseCardSlot;
	}
	
	public Reward getResponseDailyLuckReward() {
		return responseDailyLuckReward;
	}
	
	public boolean isResponseGrandReward() {
		return responseGrandReward;
	}
	
	// Kryo Only
	private ResponseDrawDailyLuck() {}
	
	public ResponseDrawDailyLuck(RequestDrawDailyLuck request, int resultCode) {
		super(request, resultCode);
	}
	
	/**
	 * The parameter names cardSlot and dailyLuckReward differ from the field names, so these
	 * assignments need no this-qualified disambiguation. The explicit this is kept anyway.
	 */
	public ResponseDrawDailyLuck(RequestDrawDailyLuck request, Player newPlayerData, int cardSlot, Reward dailyLuckReward, boolean responseGrandReward) {
		super(request, newPlayerData);
		
		this.responseCardSlot = cardSlot;
		this.responseDailyLuckReward = dailyLuckReward;
		this.responseGrandReward = responseGrandReward;
	}
}
