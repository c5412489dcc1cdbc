/*
 * Holds fixed scoring settings for a skill match and turns a row's hand strength and cards into
 * points. A row's base score is the strength score plus the card-number scores of the cards
 * CardRule selects for that strength; the row multiplier then scales it and the product is
 * truncated to a long. The single instance is created on the first call to getInstance, and its
 * constructor fills the three lookup tables.
 */
package com.beltania.game.cas.model.skillz;

import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand.CardNum;
import com.beltania.game.cas.model.CardHand.CardRow;
import com.beltania.game.cas.model.CardHand.CardStrength;
import com.beltania.game.cas.model.tool.CardRule;
import com.beltania.game.common.model.base.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

public class ConfigSkillz extends Config{
	
	private static ConfigSkillz instance;
	
	/**
	 * Lazily builds the shared instance; every later call returns that same object, so all rounds
	 * and matches read one set of tables.
	 */
	public static ConfigSkillz getInstance() {
		if(instance==null) instance = new ConfigSkillz();
		return instance;
	}

	private ConfigSkillz() {
		//rowMultiplier
		configHandRowMultiplier.put(CardRow.FRONT, 3.0);
		configHandRowMultiplier.put(CardRow.MIDDLE, 2.0);
		configHandRowMultiplier.put(CardRow.BACK, 1.0);
		//handStrengthScore
		configHandStrengthScore.put(CardStrength.ROYAL_FLUSH, 15000L);
		configHandStrengthScore.put(CardStrength.STRAIGHT_FLUSH, 12000L);
		configHandStrengthScore.put(CardStrength.FOUR_OF_A_KIND, 9000L);
		configHandStrengthScore.put(CardStrength.FULL_HOUSE, 8000L);
		configHandStrengthScore.put(CardStrength.FLUSH, 7000L);
		configHandStrengthScore.put(CardStrength.STRAIGHT, 6000L);
		configHandStrengthScore.put(CardStrength.TRIPLE, 4000L);
		configHandStrengthScore.put(CardStrength.TWO_PAIR, 2000L);
		configHandStrengthScore.put(CardStrength.PAIR, 1000L);
		configHandStrengthScore.put(CardStrength.HIGH_CARD, 500L);
		//cardNumScore
		configCardNumScore.put(CardNum.TWO, 20L);
		configCardNumScore.put(CardNum.THREE, 30L);
		configCardNumScore.put(CardNum.FOUR, 40L);
		configCardNumScore.put(CardNum.FIVE, 50L);
		configCardNumScore.put(CardNum.SIX, 60L);
		configCardNumScore.put(CardNum.SEVEN, 70L);
		configCardNumScore.put(CardNum.EIGHT, 80L);
		configCardNumScore.put(CardNum.NINE, 90L);
		configCardNumScore.put(CardNum.TEN, 100L);
		configCardNumScore.put(CardNum.JACK, 110L);
		configCardNumScore.put(CardNum.QUEEN, 120L);
		configCardNumScore.put(CardNum.KING, 130L);
		configCardNumScore.put(CardNum.ACE, 150L);
	}

	private int configRounds = 3;
	public int getConfigRounds() {
		return configRounds;
	}
	/**
	 * Milliseconds; also the point past which no time bonus is paid.
	 */
	private long configMatchDuration = 150000;//2.5Minutes
	public long getConfigMatchDuration() {
		return configMatchDuration;
	}
	private double configTimeBonusScorePerMillis = 0.05;//PerMillisecond
	public double getConfigTimeBonusScorePerMillis() {
		return configTimeBonusScorePerMillis;
	}
	
	private Map<CardRow, Double> configHandRowMultiplier = new LinkedHashMap<>();
	/**
	 * Returns the map itself, so a change made through it alters scoring for every user of the
	 * shared instance.
	 */
	public Map<CardRow, Double> getConfigHandRowMultiplier() {
		return configHandRowMultiplier;
	}
	private Map<CardStrength, Long> configHandStrengthScore = new LinkedHashMap<>();
	public Map<CardStrength, Long> getConfigHandStrengthScore() {
		return configHandStrengthScore;
	}
	private Map<CardNum, Long> configCardNumScore  = new LinkedHashMap<>();
	public Map<CardNum, Long> getConfigCardNumScore() {
		return configCardNumScore;
	}

	/**
	 * Rows absent from the table score unscaled (1.0); strengths and card numbers absent from
	 * theirs score 0.
	 */
	public double getHandRowMultiplier(CardRow handRow) {
		if(configHandRowMultiplier.containsKey(handRow))
			return configHandRowMultiplier.get(handRow);
		else return 1.0;
	}
	
	public long getHandStrengthScore(CardStrength cardStrength) {
		if(configHandStrengthScore.containsKey(cardStrength))
			return configHandStrengthScore.get(cardStrength);
		else return 0L;
	}
	
	public long getCardNumScore(CardNum cardNum) {
		if(configCardNumScore.containsKey(cardNum))
			return configCardNumScore.get(cardNum);
		else return 0L;
	}

	public long getCardNumScores(List<Card> cards) {
		long result = 0;
		for(Card card : cards)
			result += getCardNumScore(card.getCardActiveNum());
		return result;
	}
	
	/**
	 * A null strength yields 0. Otherwise the switch picks how CardRule groups the cards:
	 * five-card hands pass group size 1 and count 5, triples 3 and 3, two pair 2 and 4, a pair 2
	 * and 2, and anything else the single highest card. Example: a PAIR whose two chosen cards are
	 * kings gives 1000 + 130 + 130 = 1260.
	 */
	public long getBaseHandRowScore(CardStrength handStrength, List<Card> cards) {
		long result = 0;
		if(handStrength!=null){
			result += getHandStrengthScore(handStrength);
			NavigableMap<CardNum, List<Card>> cardMap = CardRule.getCardsByNum(cards, true);
			switch(handStrength){
			case ROYAL_FLUSH:
			case STRAIGHT_FLUSH:
			case FOUR_OF_A_KIND:
			case FULL_HOUSE:
			case FLUSH:
			case STRAIGHT:
				result += getCardNumScores(CardRule.getHighestMultipleCards(cardMap, 1, 5));
				break;
			case TRIPLE:
				result += getCardNumScores(CardRule.getHighestMultipleCards(cardMap, 3, 3));
				break;
			case TWO_PAIR:
				result += getCardNumScores(CardRule.getHighestMultipleCards(cardMap, 2, 4));
				break;
			case PAIR:
				result += getCardNumScores(CardRule.getHighestMultipleCards(cardMap, 2, 2));
				break;
			default:
				result += getCardNumScores(CardRule.getHighestMultipleCards(cardMap, 1, 1));
			}
		}
		return result;
	}
	
	public long getHandRowScore(CardRow handRow, CardStrength handStrength, List<Card> cards) {
		long score = getBaseHandRowScore(handStrength, cards);
		double multiplier = getHandRowMultiplier(handRow);
		// The cast truncates toward zero; the 1260 pair becomes 2520 in the middle row and 3780 in
		// the front row.
		return (long) (score * multiplier);
	}
}
