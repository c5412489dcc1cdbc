/*
 * Records the outcome of one played hand. Weight and strength are fixed by the constructor, while
 * chips, bankrupt state and the multiplier flags are set afterwards through setters. wonTo and
 * loseTo map a string key to a long amount, and cards holds the hand's cards. Each starts empty
 * and is handed out as the live object, so callers fill it in place.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.base.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model for Hand
 */
public class Hand extends Model {
	private long totalChipsWon = 0;
	private boolean bankrupt = false;
	private boolean specialHand = false;
	private int specialHandMultiplier = 0;
	private int luckyCardMultiplier = 0;
	private boolean mission = false;
	private int missionMultiplier = 0;
	private boolean timeBonus = false;
	private double timeBonusMultiplier = 0.0d;
	private boolean raise = false;
	private String raiseOpponent = null;
	private double raiseMultiplier = 0.0d;
	/**
	 * Both maps start empty and are never replaced, so their getters always return non-null maps.
	 */
	private Map<String, Long> wonTo = new HashMap<>();
	private Map<String, Long> loseTo = new HashMap<>();
	private List<Card> cards = new ArrayList<>();
	private long handWeight;
	private CardHand.CardStrength handStrength;
	
	/**
	 * Leaves handWeight at 0 and handStrength null.
	 */
	private Hand() {}
	
	/**
	 * Only weight and strength come from outside; every other field keeps its default until its
	 * setter is called.
	 */
	public Hand(long handWeight, CardHand.CardStrength handStrength) {
		this.handWeight = handWeight;
		this.handStrength = handStrength;
	}
	
	public long getTotalChipsWon() {
		return totalChipsWon;
	}
	
	public void setTotalChipsWon(long totalChipsWon) {
		this.totalChipsWon = totalChipsWon;
	}
	
	/**
	 * Adds to the running total, so a negative value lowers it; for example 500 then -200 leaves
	 * 300. Going past the long range wraps with no error.
	 */
	public void addTotalChipsWon(long chips) {
		this.totalChipsWon += chips;
	}
	
	public boolean isBankrupt() {
		return bankrupt;
	}

	public void setBankrupt(boolean bankrupt) {
		this.bankrupt = bankrupt;
	}

	public boolean isSpecialHand() {
		return specialHand;
	}

	public void setSpecialHand(boolean specialHand) {
		this.specialHand = specialHand;
	}
	
	public int getSpecialHandMultiplier() {
		return specialHandMultiplier;
	}
	
	public void setSpecialHandMultiplier(int specialHandMultiplier) {
		this.specialHandMultiplier = specialHandMultiplier;
	}
	
	public int getLuckyCardMultiplier() {
		return luckyCardMultiplier;
	}
	
	public void setLuckyCardMultiplier(int luckyCardMultiplier) {
		this.luckyCardMultiplier = luckyCardMultiplier;
	}
	
	public boolean isMission() {
		return mission;
	}
	
	public void setMission(boolean mission) {
		this.mission = mission;
	}
	
	public int getMissionMultiplier() {
		return missionMultiplier;
	}
	
	public void setMissionMultiplier(int missionMultiplier) {
		this.missionMultiplier = missionMultiplier;
	}
	
	public boolean isTimeBonus() {
		return timeBonus;
	}
	
	public void setTimeBonus(boolean timeBonus) {
		this.timeBonus = timeBonus;
	}
	
	public double getTimeBonusMultiplier() {
		return timeBonusMultiplier;
	}
	
	public void setTimeBonusMultiplier(double timeBonusMultiplier) {
		this.timeBonusMultiplier = timeBonusMultiplier;
	}
	
	public boolean isRaise() {
		return raise;
	}
	
	public void setRaise(boolean raise) {
		this.raise = raise;
	}
	
	public String getRaiseOpponent() {
		return raiseOpponent;
	}
	
	public void setRaiseOpponent(String raiseOpponent) {
		this.raiseOpponent = raiseOpponent;
	}
	
	public double getRaiseMultiplier() {
		return raiseMultiplier;
	}
	
	public void setRaiseMultiplier(double raiseMultiplier) {
		this.raiseMultiplier = raiseMultiplier;
	}
	
	public long getHandWeight() {
		return handWeight;
	}

	public CardHand.CardStrength getHandStrength() {
		return handStrength;
	}


	/**
	 * Returns the internal map, so callers write amounts into it directly.
	 */
	public Map<String, Long> getWonTo() {
		return wonTo;
	}


	public Map<String, Long> getLoseTo() {
		return loseTo;
	}


	/**
	 * Returns the internal list, so cards are added to it in place.
	 */
	public List<Card> getCards() {
		return cards;
	}
}
