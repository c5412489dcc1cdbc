/*
 * Holds one round's 13 cards and the hand strength of each row, recomputing the strengths whenever
 * the cards are replaced through updatePlayerCards. Row scores come from ConfigSkillz applied to
 * each row's strength and the cards returned by that row's getRowHand. A bad arrangement empties
 * the strength map, which makes the round score zero.
 */
package com.beltania.game.cas.model.skillz;

import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardCompareValue;
import com.beltania.game.cas.model.CardHand.CardRow;
import com.beltania.game.cas.model.CardHand.CardStrength;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.tool.CardRule;
import com.beltania.game.common.model.base.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SkillzRound extends Model {

	private List<Card> playerCards = new ArrayList<>();
	public List<Card> getPlayerCards() {
		return playerCards;
	}
	/**
	 * Swaps the list without recomputing strengths; call updateHandStrength afterward or scores
	 * use the old rows.
	 */
	public void setPlayerCards(List<Card> playerCards) {
		this.playerCards = playerCards;
	}
	
	private Map<CardRow, CardStrength> handRowStrength = new HashMap<>();
	public Map<CardRow, CardStrength> getHandRowStrength() {
		return handRowStrength;
	}
	public void setHandRowStrength(Map<CardRow, CardStrength> handRowStrength) {
		this.handRowStrength = handRowStrength;
	}
	
	protected boolean badArrangement = false;
	public boolean isBadArrangement() {
		return badArrangement;
	}
	
	private SkillzRound() {
		
	}
	
	public SkillzRound(Random random) {
		// deal 13 cards from one shuffled deck
		playerCards.addAll(CardRule.generateShuffleDeck(1, random).subList(0, 13));
		updateHandStrength();
	}
	
	/**
	 * Rejected updates leave cards and strengths untouched and return false; accepted ones copy
	 * the given cards into the existing list and rescore.
	 */
	public boolean updatePlayerCards(List<Card> updateCards) {
		if(CardRule.areSortedCardsValid(playerCards, updateCards)){
			playerCards.clear();
			playerCards.addAll(updateCards);
			updateHandStrength();
			return true;
		}
		return false;
	}
	
	/**
	 * All three rows are evaluated before any state changes, so the bad-arrangement check sees the
	 * full hand.
	 */
	public void updateHandStrength() {
		CardCompareValue valueFront = CardRule.checkRowHandStrength(playerCards, CardRow.FRONT);
		CardCompareValue valueMiddle = CardRule.checkRowHandStrength(playerCards, CardRow.MIDDLE);
		CardCompareValue valueBack = CardRule.checkRowHandStrength(playerCards, CardRow.BACK);
		if(CardRule.checkBadArrangement(valueFront, valueMiddle, valueBack)){
			badArrangement = true;
			// a bad arrangement scores no rows
			handRowStrength.clear();
			return;
		}
		badArrangement = false;
		handRowStrength.put(CardRow.FRONT, valueFront.getHand().getHandStrength());
		handRowStrength.put(CardRow.MIDDLE, valueMiddle.getHand().getHandStrength());
		handRowStrength.put(CardRow.BACK, valueBack.getHand().getHandStrength());
	}
	
	public long getBaseHandRowScore(CardRow handRow) {
		return ConfigSkillz.getInstance().getBaseHandRowScore(handRowStrength.get(handRow), handRow.getRowHand(playerCards));
	}
	
	public long getHandRowScore(CardRow handRow) {
		return ConfigSkillz.getInstance().getHandRowScore(handRow, handRowStrength.get(handRow), handRow.getRowHand(playerCards));
	}
	
	/**
	 * Sums only rows present in the map, so a bad arrangement scores 0; map order does not matter
	 * for the sum.
	 */
	public long getRoundScore() {
		long result = 0;
		for(CardRow handRow : handRowStrength.keySet())
			result += getHandRowScore(handRow);
		return result;
	}
	
	public String roundToString(boolean reveal) {
		StringBuilder sb = new StringBuilder();
		sb.append(Match.playerHandToString(playerCards, reveal));
		if(badArrangement) sb.append("\n BADARRANGEMENT");
		sb.append("\n");
		// Walks every row even when the map is empty, so a bad arrangement prints null:0 for each,
		// since a null strength scores 0.
		for(CardRow handRow : CardRow.values())
			sb.append(" " + handRowStrength.get(handRow) + ":" + getHandRowScore(handRow));
		return sb.toString();
	}
}
