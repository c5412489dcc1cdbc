/*
 * Holds the daily-luck settings: card counts (12 and 1 by default), a cost table keyed by draw
 * count, a cooldown and a start flag. The cost table is read by looking up the first key above the
 * number of draws already used.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.base.Model;

import java.util.Map;
import java.util.NavigableMap;

public class DailyLuckProperties extends Model {
	private int numCards = 12;
	private int numGrandCards = 1;
	private NavigableMap<Integer, Long> dailyLuckDrawsGemCosts = null;
	private Countdown dailyLuckCooldown = null;
	private boolean canStartNewDailyLuck = false;
	
	public int getNumCards() {
		return numCards;
	}
	
	public int getNumGrandCards() {
		return numGrandCards;
	}
	
	public NavigableMap<Integer, Long> getDailyLuckDrawsGemCosts() {
		return dailyLuckDrawsGemCosts;
	}
	
	public Countdown getDailyLuckCooldown() {
		return dailyLuckCooldown;
	}
	
	public boolean isCanStartNewDailyLuck() {
		return canStartNewDailyLuck;
	}
	
	/**
	 * 
	 * @param numDrawsUsed
	 * @return the draw cost entry with the next key above numDrawsUsed, or null if none
	 */
	public Map.Entry<Integer, Long> getNextDailyLuckDraws(int numDrawsUsed) {
		// higherEntry finds the next key strictly above numDrawsUsed: with keys {0, 3, 5}, 3 gives
		// the entry for 5 and 5 gives null. The cost map is null until filled, and calling this
		// while it is null throws NullPointerException.
		return dailyLuckDrawsGemCosts.higherEntry(numDrawsUsed);
	}
}
