/*
 * Exercises CardRule's deck building, hand validation and hand ranking through short card-name
 * strings. cards() turns a space-separated list such as "9H TH" into Card objects. It maps each
 * suit letter to a CardSuit, rebuilds the card string with that suit's printable form and picks
 * the matching cards out of a fresh deck. strength() and compare() feed those lists to
 * checkRowHandStrength, so every ranking check goes through the same row evaluator, and compare()
 * is positive when the first hand is heavier. The 13-card lists given to checkBadArrangement are
 * read as front three, middle five and back five.
 */
package com.beltania.game.cas.model.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardCompareValue;
import com.beltania.game.cas.model.CardHand.CardStrength;
import com.beltania.game.cas.model.CardHand.CardSuit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class CardRuleTest {

	/** Cards named like "TS" (ten of spades), taken from a fresh deck. */
	private static List<Card> cards(String names) {
		List<String> cardStrings = new ArrayList<String>();
		for (String name : names.split(" ")) {
			// The letter's position in "*DCHS" is the index into CardSuit.values(): D is 1, C 2, H
			// 3, S 4. This relies on that enum order, and a letter outside the string gives -1 and
			// an ArrayIndexOutOfBoundsException.
			CardSuit suit = CardSuit.values()["*DCHS".indexOf(name.charAt(1))];
			cardStrings.add(name.charAt(0) + suit.getPrintable());
		}
		// Each call draws from its own fresh deck, so separate hands may name the same card.
		return CardRule.getCardsFromString(CardRule.generateDeck(0), cardStrings);
	}

	private static CardStrength strength(String names) {
		return CardRule.checkRowHandStrength(cards(names)).getHand().getHandStrength();
	}

	private static long compare(String handOne, String handTwo) {
		return CardRule.compareHandWeight(CardRule.checkRowHandStrength(cards(handOne)),
				CardRule.checkRowHandStrength(cards(handTwo)));
	}

	@Test
	public void decksHoldEveryCardOnce() {
		List<Card> deck = CardRule.generateDeck(0);
		Set<String> cardStrings = new HashSet<String>();
		for (Card card : deck) {
			cardStrings.add(card.getCardString());
		}
		// Both the Card objects and their strings must be unique, so equality and the string form
		// each tell all 52 cards apart.
		assertEquals(52, new HashSet<Card>(deck).size());
		assertEquals(52, cardStrings.size());

		List<Card> shuffled = CardRule.generateShuffleDeck(0, new Random(7));
		// Seed 7 reorders the same 52 cards, and a second generator with the same seed repeats
		// that order, so shuffles are reproducible.
		assertTrue(CardRule.areCardsEqual(deck, shuffled));
		assertNotEquals(deck, shuffled);
		assertEquals(shuffled, CardRule.generateShuffleDeck(0, new Random(7)));
		// The joker deck adds four more distinct cards to the 52.
		assertEquals(56, new HashSet<Card>(CardRule.generateJokerDeck(0)).size());
	}

	@Test
	public void sortedCardsMustBeTheDealtThirteen() {
		List<Card> deck = CardRule.generateShuffleDeck(0, new Random(3));
		List<Card> dealt = new ArrayList<Card>(deck.subList(0, 13));
		List<Card> sorted = new ArrayList<Card>(dealt);
		// Order does not matter: the reversed hand still counts as the dealt cards.
		Collections.reverse(sorted);
		assertTrue(CardRule.areSortedCardsValid(dealt, sorted));

		// A card from outside the hand is refused.
		sorted.set(0, deck.get(13));
		assertFalse(CardRule.areSortedCardsValid(dealt, sorted));
		// dealt.get(1) now appears twice and the hand's last card is missing, so having the right
		// count alone does not pass.
		sorted.set(0, dealt.get(1));
		assertFalse(CardRule.areSortedCardsValid(dealt, sorted));
		// Twelve cards fail too.
		assertFalse(CardRule.areSortedCardsValid(dealt, dealt.subList(0, 12)));
	}

	@Test
	public void backAndMiddleRowsRankFiveCardHands() {
		// The ace plays high in T J Q K A and low in A 2 3 4 5.
		assertEquals(CardStrength.ROYAL_FLUSH, strength("TS JS QS KS AS"));
		assertEquals(CardStrength.STRAIGHT_FLUSH, strength("9H TH JH QH KH"));
		assertEquals(CardStrength.STRAIGHT_FLUSH, strength("AD 2D 3D 4D 5D"));
		assertEquals(CardStrength.FOUR_OF_A_KIND, strength("7C 7D 7H 7S 2C"));
		assertEquals(CardStrength.FULL_HOUSE, strength("KC KD KH 2S 2C"));
		assertEquals(CardStrength.FLUSH, strength("2H 5H 9H JH KH"));
		assertEquals(CardStrength.STRAIGHT, strength("AC 2D 3H 4S 5C"));
		assertEquals(CardStrength.TRIPLE, strength("9C 9D 9H 2S 5C"));
		assertEquals(CardStrength.TWO_PAIR, strength("9C 9D 5H 5S 2C"));
		assertEquals(CardStrength.PAIR, strength("9C 9D 5H 3S 2C"));
		assertEquals(CardStrength.HIGH_CARD, strength("9C JD 5H 3S 2C"));
	}

	@Test
	public void frontRowKnowsNoStraightOrFlush() {
		// Three-card hands reach at most TRIPLE: three hearts and a run of 2 3 4 both rank only
		// HIGH_CARD.
		assertEquals(CardStrength.TRIPLE, strength("QC QD QH"));
		assertEquals(CardStrength.PAIR, strength("5C 5D 9H"));
		assertEquals(CardStrength.HIGH_CARD, strength("2C 3D 4H"));
		assertEquals(CardStrength.HIGH_CARD, strength("2H 5H 9H"));
	}

	@Test
	public void heavierHandWins() {
		// In order: aces over kings, flush over straight, and the 6-high straight over A-5, where
		// the ace counts low. Then ace-high over king-high straight, and a three-card queen triple
		// over a five-card triple of twos, so weights compare across row sizes.
		assertTrue(compare("AC AD 5H 3S 2C", "KC KD QH JS 9C") > 0);
		assertTrue(compare("2H 5H 9H JH KH", "TC JD QH KS AC") > 0);
		assertTrue(compare("2C 3D 4H 5S 6C", "AC 2D 3H 4S 5C") > 0);
		assertTrue(compare("TC JD QH KS AC", "9C TD JH QS KC") > 0);
		assertTrue(compare("QC QD QH", "2C 2D 2H 5S 7C") > 0);
	}

	@Test
	public void frontOverMiddleOrMiddleOverBackIsBadArrangement() {
		// Front high card, middle pair of nines, back full house: strength rises row by row, so
		// the arrangement is accepted.
		assertFalse(CardRule.checkBadArrangement(cards("2C 3D 5H 9C 9D 5S 3S 2D KC KD KH 4S 4C")));
		// A pair of aces in front outranks the middle pair of nines.
		assertTrue(CardRule.checkBadArrangement(cards("AC AD 5H 9C 9D 6S 3S 2D KC KD KH 4S 4C")));
		// A full house in the middle outranks the back pair of nines.
		assertTrue(CardRule.checkBadArrangement(cards("2C 3D 5H KC KD KH 4S 4C 9C 9D 6S 3S 2D")));
	}

	@Test
	public void specialHandsWinInstantlyByTheirOwnWeight() {
		// Every rank from 2 to ace exactly once.
		List<Card> dragon = cards("2C 3D 4H 5S 6C 7D 8H 9S TC JD QH KS AC");
		CardCompareValue instantWin = CardRule.getPossibleInstantWin(dragon);
		assertEquals(CardStrength.DRAGON, instantWin.getHand().getHandStrength());
		// An instant-win hand weighs exactly its strength's weight, through getPossibleInstantWin
		// and calcHandWeight alike.
		assertEquals(CardStrength.DRAGON.getWeight(), instantWin.getHand().getHandWeight());
		assertEquals(CardStrength.DRAGON.getWeight(), CardRule.calcHandWeight(dragon, CardStrength.DRAGON));

		// Pairs of 2 through 7 plus a lone ace.
		assertEquals(CardStrength.SIX_PAIRS, CardRule.getPossibleInstantWin(
				cards("2C 2D 3H 3C 4C 4D 5H 5S 6C 6D 7H 7S AC")).getHand().getHandStrength());
		// An ordinary arrangement gives null rather than a HIGH_CARD result.
		assertNull(CardRule.getPossibleInstantWin(cards("2C 3D 5H 9C 9D 5S 3S 2D KC KD KH 4S 4C")));
	}
}
