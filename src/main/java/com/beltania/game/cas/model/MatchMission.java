/*
 * Describes one match mission: the hand row it applies to, the pattern the row must match, an
 * optional card number, and a reward multiplier that defaults to 1. Missions are filled in by the
 * constructors or setters. The three-argument constructor leaves cardNumPair null.
 */
package com.beltania.game.cas.model;

import java.util.Random;

public class MatchMission {
	private static final Random RANDOM = new Random();

	private CardHand.CardRow handRow = null;
	private CardHand.CardStrength conditionPattern = null; 
	private CardHand.CardNum cardNumPair = null;
	private int multiplier = 1;

	public MatchMission() {
		super();
	}
	public MatchMission(CardHand.CardRow handRow, CardHand.CardStrength conditionPattern, int multiplier) {
		this.handRow = handRow;
		this.conditionPattern = conditionPattern;
		this.multiplier = multiplier;
	}

	public CardHand.CardRow getHandRow() {
		return handRow;
	}
	public void setHandRow(CardHand.CardRow handRow) {
		this.handRow = handRow;
	}
	public CardHand.CardStrength getConditionPattern() {
		return conditionPattern;
	}
	public void setConditionPattern(CardHand.CardStrength conditionPattern) {
		this.conditionPattern = conditionPattern;
	}
	public CardHand.CardNum getCardNumPair() {
		return cardNumPair;
	}
	public void setCardNumPair(CardHand.CardNum cardNumPair) {
		this.cardNumPair = cardNumPair;
	}
	public int getMultiplier() {
		return multiplier;
	}
	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}


	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(handRow);
		ret.append(":" + conditionPattern);
		ret.append(":" + ((cardNumPair != null) ? (cardNumPair + ":") : ""));
		ret.append(multiplier);
		return ret.toString();
	}	

}
