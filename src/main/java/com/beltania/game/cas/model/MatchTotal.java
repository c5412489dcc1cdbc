/*
 * Carries one player's computed result for a match: scoring flags, multipliers, tax and prize-pool
 * figures, chip transfers, the hand evaluation and the final result range. It is a plain holder
 * whose fields start at neutral values (false, 0, null, empty collections, LOSER) and are filled
 * through setters. MatchSummary reads several of them and treats a multiplier or change-card count
 * above 1, a non-null hand strength and a non-null hand-row result as reportable events.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractMatchTotal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchTotal extends AbstractMatchTotal {
	
	
	/* VARIABLES */
	// Total
	private boolean displayTrophyBonus					= false;
	private boolean badArrangement						= false;
	private boolean bankrupt							= false;
	/**
	 * Starts at 0; MatchSummary counts it in the MULTIPLIER aggregate only when it is above 1 but
	 * always under its own value, so an unset multiplier shows up as MULTIPLIER.0.count.
	 */
	private int multiplier								= 0;
	/**
	 * MatchSummary also records this per value, which gives CHANGECARD.0.count for players who
	 * never changed a card.
	 */
	private int changeCard								= 0;
	private double winStreakMultiplier					= 0;
	private int instantWinMultiplier					= 0;
	private int taxChargeInPercentage					= 0;
	/**
	 * Stored beside the percentage, but nothing here derives one from the other, so both must be
	 * set together.
	 */
	private long taxChargeTotalDeduction				= 0;
	
	private double prizePoolPercentage					= 0;
	private long prizePoolChips							= 0;
	
	private long totalScore								= 0;
	/**
	 * There is no setter; callers fill this map through getTotalChipsWonToPlayer, which returns
	 * the map itself.
	 */
	private Map<String, Long> totalChipsWonToPlayer		= new HashMap<String, Long>();
	
	private long baseBetStack							= 0;
	/**
	 * When true, MatchSummary counts the player under DOUBLEDOWN and ignores the raise flag.
	 */
	private boolean timeBonus							= false;  // AKA Double Down
	private boolean raise								= false;
	private String raiseOpponent						= null;
	private boolean missionComplete						= false;
	private double timeBonusMultiplier					= 0;
	private double raiseMultiplier						= 0;
	private long handWeight								= 0;
	/**
	 * Null unless set; MatchSummary treats any non-null value as an instant win and uses it as a
	 * key segment.
	 */
	private CardHand.CardStrength handStrength			= null;
	/**
	 * Defaults to LOSER, so a result whose range is never set is reported as a loser.
	 */
	private PlayerRange playerResultRange				= PlayerRange.LOSER;
	
	private List<Card> correspondingListOfCard			= new ArrayList<Card>();
	private int totalLuckyCardMultiplier				= 0;
	
	/**
	 * May stay null, in which case MatchSummary skips all special-hand counting for the player.
	 */
	private TotalHand handRowResult						= null;

	/* CONSTANTS */
	public enum PlayerRange {
		/**
		 * MatchSummary uses these names as key segments, for example RESULTRANGE.SURVIVOR.count,
		 * so renaming a constant changes the stored statistic keys.
		 */
		WINNER, SURVIVOR, DRAW, LOSER;
	}

	/* GETTER SETTER */
	public boolean isDisplayTrophyBonus() {
		return displayTrophyBonus;
	}

	public void setDisplayTrophyBonus(boolean displayTrophyBonus) {
		this.displayTrophyBonus = displayTrophyBonus;
	}

	public boolean isBadArrangement() {
		return badArrangement;
	}
	
	public void setBadArrangement(boolean badArrangement) {
		this.badArrangement = badArrangement;
	}
	
	public boolean isBankrupt() {
		return bankrupt;
	}

	public void setBankrupt(boolean bankrupt) {
		this.bankrupt = bankrupt;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public int getChangeCard() {
		return changeCard;
	}

	public void setChangeCard(int changeCard) {
		this.changeCard = changeCard;
	}
	
	public double getWinStreakMultiplier() {
		return winStreakMultiplier;
	}

	public void setWinStreakMultiplier(double winStreakMultiplier) {
		this.winStreakMultiplier = winStreakMultiplier;
	}

	public int getInstantWinMultiplier() {
		return instantWinMultiplier;
	}

	public void setInstantWinMultiplier(int instantWinMultiplier) {
		this.instantWinMultiplier = instantWinMultiplier;
	}

	public int getTaxChargeInPercentage() {
		return taxChargeInPercentage;
	}

	public void setTaxChargeInPercentage(int taxChargeInPercentage) {
		this.taxChargeInPercentage = taxChargeInPercentage;
	}

	public long getTaxChargeTotalDeduction() {
		return taxChargeTotalDeduction;
	}

	public void setTaxChargeTotalDeduction(long taxChargeTotalDeduction) {
		this.taxChargeTotalDeduction = taxChargeTotalDeduction;
	}

	public double getPrizePoolPercentage() {
		return prizePoolPercentage;
	}

	public void setPrizePoolPercentage(double prizePoolPercentage) {
		this.prizePoolPercentage = prizePoolPercentage;
	}

	public long getPrizePoolChips() {
		return prizePoolChips;
	}

	public void setPrizePoolChips(long prizePoolChips) {
		this.prizePoolChips = prizePoolChips;
	}
	
	public long getTotalScore() {
		return totalScore;
	}
	
	public void setTotalScore(long totalScore) {
		this.totalScore = totalScore;
	}
	
	/**
	 * Adds to the current score, whereas setTotalScore overwrites it; starting from 0, adding 120
	 * and then -30 leaves 90.
	 */
	public void addTotalScore(long incrementScore) {
		totalScore += incrementScore;
	}

	public Map<String, Long> getTotalChipsWonToPlayer() {
		return totalChipsWonToPlayer;
	}
	
	public long getBaseBetStack() {
		return baseBetStack;
	}
	
	public void setBaseBetStack(long baseBetStack) {
		this.baseBetStack = baseBetStack;
	}
	
	public boolean isTimeBonus() {
		return timeBonus;
	}
	
	public void setTimeBonus(boolean timeBonus) {
		this.timeBonus = timeBonus;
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
	
	public boolean isMissionComplete() {
		return missionComplete;
	}
	
	public void setMissionComplete(boolean missionComplete) {
		this.missionComplete = missionComplete;
	}
	
	public double getTimeBonusMultiplier() {
		return timeBonusMultiplier;
	}

	public void setTimeBonusMultiplier(double timeBonusMultiplier) {
		this.timeBonusMultiplier = timeBonusMultiplier;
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

	public void setHandWeight(long handWeight) {
		this.handWeight = handWeight;
	}

	public CardHand.CardStrength getHandStrength() {
		return handStrength;
	}

	public void setHandStrength(CardHand.CardStrength handStrength) {
		this.handStrength = handStrength;
	}
	
	public PlayerRange getPlayerResultRange() {
		return playerResultRange;
	}

	public void setPlayerResultRange(PlayerRange playerResultRange) {
		this.playerResultRange = playerResultRange;
	}

	public List<Card> getCorrespondingListOfCard() {
		return correspondingListOfCard;
	}

	public void setCorrespondingListOfCard(List<Card> correspondingListOfCard) {
		// Replaces the list reference, so the caller's list is then shared with this object.
		this.correspondingListOfCard = correspondingListOfCard;
	}
	
	public int getTotalLuckyCardMultiplier() {
		return totalLuckyCardMultiplier;
	}

	public void setTotalLuckyCardMultiplier(int totalLuckyCardMultiplier) {
		this.totalLuckyCardMultiplier = totalLuckyCardMultiplier;
	}

	public TotalHand getHandRowResult() {
		return handRowResult;
	}

	public void setHandRowResult(TotalHand handRowResult) {
		this.handRowResult = handRowResult;
	}
}
