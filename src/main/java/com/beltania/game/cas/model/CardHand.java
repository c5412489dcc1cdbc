/*
 * Defines the enums that describe a 13-card hand: deck count, hand-strength ranking, the three row
 * slices of a hand, card ranks and suits. CardRow cuts a 13-card list into rows by fixed index
 * ranges, and CardNum and CardSuit turn stored ints back into constants through lookup maps built
 * when each enum loads. CardStrength weights rank hands, and every special-hand weight (10010000
 * and up) is above every normal-hand weight (9000000 and below). CardSuit.Colour builds the
 * escape-code prefixes used to draw a card on a console.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.base.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Model for Hand Card
 */
public class CardHand extends Model {
	
	/**
	 * The single int carried by each constant is 1 or 2, read through getValue.
	 */
	public static enum DeckCard {
		ONE_DECK(1), TWO_DECK(2);
		
		private int value;
		public int getValue() { return value; }
		
		private DeckCard(int value) {
			this.value = value;
		}
	}
	
	/**
	 * Weight is the ranking key: special hands sit between 10010000 and 10090000, normal hands
	 * step down by 1000000 from ROYAL_FLUSH to PAIR. HIGH_CARD, GRAND_WIN and WIN all weigh 0, so
	 * weight alone cannot tell them apart. The 13 special constants set instantWin true and every
	 * normal constant sets it false.
	 */
	public static enum CardStrength {
		//in game contain normal card strength and 13 card special hand
		
		//Special Hand in 13-card hand
		GRAND_DRAGON("Grand Dragon", 10090000L, true, false, false),
		DRAGON("Dragon", 10080000L, true, false, false),
		TWELVE_ROYAL_CARDS("Twelve Royals", 10070000L, true, false, false),
		THREE_STRAIGHT_FLUSHES("Three Straight Flushes", 10065000L, true, false, false),
		THREE_FOUR_OF_A_KIND("Three 4 Of A Kind", 10060000L, true, false, false),
		ALL_SMALL("All Small", 10055000L, true, false, false),
		ALL_BIG("All Big", 10050000L, true, false, false),
		SAME_COLOUR("Same Colour", 10045000L, true, false, false),
		FOUR_TRIPLES("Four Triples", 10040000L, true, false, false),
		FIVE_PAIR_TRIPLE("Five Pair Plus Triple", 10030000L, true, false, false),
		SIX_PAIRS("Six Pairs", 10025000L, true, false, false),
		THREE_STRAIGHTS("Three Straights", 10020000L, true, false, false),
		THREE_FLUSHES("Three Flushes", 10010000L, true, false, false),
		
		//Normal hands
		ROYAL_FLUSH("Royal Flush", 9000000L, false, true, true),
		STRAIGHT_FLUSH("Straight Flush", 8000000L, false, true, true),
		FOUR_OF_A_KIND("Four Of A Kind", 7000000L, false, false, false),
		FULL_HOUSE("Full House", 6000000L, false, false, false),
		FLUSH("Flush", 5000000L, false, false, true),
		STRAIGHT("Straight", 4000000L, false, true, false),
		TRIPLE("Triple", 3000000L, false, false, false),
		TWO_PAIR("Two Pair", 2000000L, false, false, false),
		PAIR("Pair", 1000000L, false, false, false),
		HIGH_CARD("High Card", 0L, false, false, false),
		GRAND_WIN("Grand Win", 0L, false, false, false),
		WIN("Win", 0L, false, false, false);
		
		private boolean instantWin = false;
		private boolean straight = false;
		private boolean flush = false;
		
		public String getValue() { return value; }
		public long getWeight() { return weight;}
		private String value;
		private long weight;
		/**
		 * This constructor leaves straight and flush false; the five-argument constructor calls it
		 * first and then sets them.
		 */
		private CardStrength(String value, long weight, boolean instantWin) {
			this.value = value;
			this.weight = weight;
			this.instantWin = instantWin;
		}
		
		public boolean isInstantWin() {
			return instantWin;
		}
		
		public boolean isStraight() {
			return straight;
		}
		
		public boolean isFlush() {
			return flush;
		}
		
		/**
		 * True only for ROYAL_FLUSH and STRAIGHT_FLUSH, the two constants with both flags set.
		 */
		public boolean isStraightFlush() {
			return straight && flush;
		}
		
		public boolean isStraightOrFlush() {
			return straight || flush;
		}
		
		private CardStrength(String value, long weight, boolean instantWin, boolean straight, boolean flush) {
			this(value, weight, instantWin);
			this.straight = straight;
			this.flush = flush;
		}
	}
	
	/**
	 * Equals the end index of CardRow.BACK, so the three rows together span a full hand.
	 */
	public static final int PLAYER_CARD_ON_HAND = 13;
	public static final int PLAYER_IN_BETWEEN_CARD_ON_HAND = 2;
	
	/**
	 * Each row covers the half-open index range [start, end): FRONT 0–3 holds 3 cards, MIDDLE 3–8
	 * and BACK 8–13 hold 5 each, and size is end minus start.
	 */
	public static enum CardRow {
		BACK("back", 8, 13),
		MIDDLE("middle", 3, 8),
		FRONT("front", 0, 3);
		
		private String value;
		private int start;
		private int end;
		private int size;
		
		public int getStart() { return start; }
		public int getEnd() { return end; }
		public int getSize() { return size; }
		
		private CardRow(String value, int start, int end) {
			this.value = value;
			this.start = start;
			this.end = end;
			this.size = end - start;
		}
		
		/**
		 * subList returns a view backed by onHand, so writes through it change the hand list.
		 * onHand needs at least end elements or subList throws IndexOutOfBoundsException. MIDDLE
		 * on a 13-card list gives indices 3 to 7.
		 */
		public List<Card> getRowHand(List<Card> onHand) {
			return onHand.subList(start, end);
		}
	}
	
	/**
	 * Rank values run TWO = 1 up to KING = 12, with ACE = 13 so the ace ranks highest; JOKER is 0.
	 */
	public static enum CardNum {
		JOKER(0, "*"),
		ACE(13, "A"),
		TWO(1, "2"), 
		THREE(2, "3"), 
		FOUR(3, "4"), 
		FIVE(4, "5"), 
		SIX(5, "6"),
		SEVEN(6, "7"), 
		EIGHT(7, "8"), 
		NINE(8, "9"), 
		TEN(9, "T"),
		JACK(10, "J"),
		QUEEN(11, "Q"),
		KING(12, "K");
		
		private static NavigableMap<Integer, CardNum> valueMap = new TreeMap<>();
		private static List<CardNum> normalValues = new ArrayList<>();
		
		static {
			// The static block runs after all constants exist, so values() is complete.
			// normalValues keeps declaration order, which puts ACE first and then TWO through
			// KING.
			for(CardNum cardNum : CardNum.values()) {
				valueMap.put(cardNum.getValue(), cardNum);
				
				if(cardNum != JOKER) normalValues.add(cardNum);
			}
		}
		private int value;
		private String printable;
		public int getValue() { return value; }
		public String getPrintable() { return printable; }
		
		private CardNum(int value, String printable) {
			this.value = value;
			this.printable = printable;
		}
		
		/**
		 * Returns the shared static list itself, not a copy, so changing it affects every caller.
		 */
		public static List<CardNum> getNormalValues() { 
			return normalValues;
		}
		
		/**
		 * Gives null for an int with no constant, such as 14.
		 */
		public static CardNum getCardNum(int value) {
			return valueMap.get(value);
		}
	}
	
	/**
	 * Suit values are 1 to 4, with JOKER at 0. The lookups mirror CardNum: getCardSuit gives null
	 * for an unknown int, and getNormalValues returns the shared list without JOKER.
	 */
	public static enum CardSuit {
		
		JOKER(0, "*", CardSuit.Colour.MAGENTA),
	    DIAMOND(1, "\u2666", CardSuit.Colour.RED), 
	    CLUB(2, "\u2663", CardSuit.Colour.BLACK), 
	    HEART(3, "\u2665", CardSuit.Colour.RED),
	    SPADE(4, "\u2660", CardSuit.Colour.BLACK);
		
		private static NavigableMap<Integer, CardSuit> valueMap = new TreeMap<>();
		private static List<CardSuit> normalValues = new ArrayList<>();
		
		static {
			for(CardSuit suit : CardSuit.values()) {
				valueMap.put(suit.getValue(), suit);
				
				if(suit != JOKER) normalValues.add(suit);
			}
		}
		private int value;
		private String printable;
		private CardSuit.Colour colour;
		public int getValue() { return value; }
		public String getPrintable() { return printable; }
		public CardSuit.Colour getColour() { return colour; }
		
		private CardSuit(int value, String printable, Colour colour) {
			this.value = value;
			this.printable = printable;
			this.colour = colour;
		}
		
		public static List<CardSuit> getNormalValues() { 
			return normalValues;
		}
		
		public static CardSuit getCardSuit(int value) {
			return valueMap.get(value);
		}
		
		/**
		 * Each constant holds an ANSI foreground code and a background code.
		 */
		public enum Colour {
			//FG, BG
			MAGENTA("\u001B[35m", "\u001B[45m"),
			RED("\u001B[31m", "\u001B[41m"),
			BLACK("\u001B[30m", "\u001B[44m");
			
			private String textCode;
			private String bgCode;
			public String getTextCode() { return textCode; }
			public String getBgCode() { return bgCode; }
			private Colour(String textCode, String bgCode) {
				this.textCode = textCode;
				this.bgCode = bgCode;
			}
			public String getColourString(boolean divSelected, boolean divUsed, boolean isCurrDiv) {
				if(isCurrDiv) {
					return divSelected ? bgCode + "\u001B[36m" : "\u001B[46m" + textCode;
				} else {
					return divSelected ? bgCode + "\u001B[37m" : divUsed ? "\u001B[42m" + textCode : "\u001B[47m" + textCode;
				}
			}
		}
	}
	
}
