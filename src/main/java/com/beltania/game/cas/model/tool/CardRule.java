/*
 * Builds decks and grades 13-card arrangements split into front, middle and back rows.
 * checkRowHandStrength groups a row's cards by suit and by num, tries each hand type from
 * strongest to weakest through paired check and get methods, and turns the first match into a
 * CardCompareValue whose weight comes from calcHandWeight. Grading is not read-only: matched cards
 * are flagged active on the shared Card objects and jokers are given a num or suit, so the active
 * getters, the active categorizers and later weighting depend on an earlier grading.
 * getPossibleInstantWin grades all three rows, gives up when front outweighs middle or middle
 * outweighs back, and then tests the whole hand for special patterns in a fixed priority order.
 */
package com.beltania.game.cas.model.tool;

import static com.beltania.common.util.MapUtil.categorizeNavigable;
import static com.beltania.common.util.MapUtil.incrementValue;

import com.beltania.common.util.ListUtil.ListType;
import com.beltania.common.util.MapUtil.Categorizer;
import com.beltania.common.util.MapUtil.NavigableMapType;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardCompareValue;
import com.beltania.game.cas.model.CardHand.CardNum;
import com.beltania.game.cas.model.CardHand.CardRow;
import com.beltania.game.cas.model.CardHand.CardStrength;
import com.beltania.game.cas.model.CardHand.CardSuit;
import com.beltania.game.cas.model.Hand;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class CardRule {
	
	/**
	 * Default source for every shuffle and for the random deck label; a caller that needs a
	 * repeatable order passes its own Random to the generateShuffleDeck overload.
	 */
	private static final Random RANDOM = new SecureRandom();
	
	/**
	 * Groups by the printed suit. The Active variant below groups by getCardActiveSuit instead,
	 * which is what evaluation reads once jokers have been assigned.
	 */
	private static final Categorizer<CardSuit,Card> cardSuitCategorizer = new Categorizer<CardSuit,Card>() {
		@Override
		public CardSuit getKey(Card card) {
			return card.getCardSuit();
		}
	};
	private static final Categorizer<CardSuit,Card> cardActiveSuitCategorizer = new Categorizer<CardSuit,Card>() {
		@Override
		public CardSuit getKey(Card card) {
			return card.getCardActiveSuit();
		}
	};
	/**
	 * Num counterparts of the two suit categorizers: printed num, then active num.
	 */
	private static final Categorizer<CardNum,Card> cardNumCategorizer = new Categorizer<CardNum,Card>() {
		@Override
		public CardNum getKey(Card card) {
			return card.getCardNum();
		}
	};
	private static final Categorizer<CardNum,Card> cardActiveNumCategorizer = new Categorizer<CardNum,Card>() {
		@Override
		public CardNum getKey(Card card) {
			return card.getCardActiveNum();
		}
	};
	/**
	 * Orders suits by ascending getValue. Maps built with it iterate in that order, so
	 * descendingKeySet in the search methods visits the highest suit value first.
	 */
	private static final Comparator<CardSuit> cardSuitComparator = new Comparator<CardSuit>() {
		@Override
		public int compare(CardSuit suitA, CardSuit suitB) {
			return suitA.getValue()-suitB.getValue();
		}
	};
	private static final Comparator<CardNum> cardNumComparator = new Comparator<CardNum>() {
		@Override
		public int compare(CardNum numA, CardNum numB) {
			return numA.getValue()-numB.getValue();
		}
	};
	/**
	 * Orders by active num, then active suit. getCardsByNum and getCardsBySuit sort with it before
	 * grouping, and getSingles relies on it for ascending order.
	 */
	private static final Comparator<Card> cardComparatorNumFirst = new Comparator<Card>() {
		@Override
		public int compare(Card cardA, Card cardB) {
			int val = cardNumComparator.compare(cardA.getCardActiveNum(), cardB.getCardActiveNum());
			
			if(val == 0) {
				val = cardSuitComparator.compare(cardA.getCardActiveSuit(), cardB.getCardActiveSuit());
			}
			
			return val;
		}
	};
	/**
	 * Same two keys with suit first, used only by sortCardsBySuit.
	 */
	private static final Comparator<Card> cardComparatorSuitFirst = new Comparator<Card>() {
		@Override
		public int compare(Card cardA, Card cardB) {
			int val = cardSuitComparator.compare(cardA.getCardActiveSuit(), cardB.getCardActiveSuit());
			
			if(val == 0) {
				val = cardNumComparator.compare(cardA.getCardActiveNum(), cardB.getCardActiveNum());
			}
			
			return val;
		}
	};
	
	/**
	 * Makes one card per normal num and normal suit, num in the outer loop, so consecutive cards
	 * share a num. Ids come from the list size at creation, so they run 0, 1, 2… in creation
	 * order.
	 */
	public static List<Card> generateDeck(int startId) {
		List<Card> cardList = new ArrayList<Card>();
		
		for(CardNum cardNum : CardNum.getNormalValues()) {
			for(CardSuit cardSuit : CardSuit.getNormalValues()) {
				Card card = new Card(cardList.size(),cardNum,cardSuit);
				
				cardList.add(card);
			}
		}
		
		return cardList;
	}
	
	/**
	 * Shuffles with the shared SecureRandom.
	 */
	public static List<Card> generateShuffleDeck(int startId) {
		return generateShuffleDeck(startId,RANDOM);
	}
	/**
	 * Builds the ordered deck and shuffles it in place with the given source, so the same seeded
	 * Random gives the same order.
	 */
	public static List<Card> generateShuffleDeck(int startId, Random random) {
		List<Card> cardList = generateDeck(startId);
		
		Collections.shuffle(cardList,random);
		
		return cardList;
	}
	
	/**
	 * Same cards as generateDeck, but suit is the outer loop, so consecutive cards share a suit;
	 * with 13 normal nums, each block of 13 is one whole suit. Ids again start at 0 and follow
	 * list order.
	 */
	public static List<Card> generateInstantWinDeck(int startId) {
		List<Card> cardList = new ArrayList<Card>();

		for(CardSuit cardSuit : CardSuit.getNormalValues()) {
			for(CardNum cardNum : CardNum.getNormalValues()) {
				Card card = new Card(cardList.size(),cardNum,cardSuit);
				
				cardList.add(card);
			}
		}
		
		return cardList;
	}
	/**
	 * Splits an ordered 52-card deck at id 28: ids 1 to 28, the first seven nums of the loop, go
	 * to firstCardList and ids 29 to 52 go to secondCardList. Both lists are shuffled, five random
	 * cards are swapped between them, both are shuffled again, and the 24-card second list is
	 * placed ahead of the 28-card first list. The result opens with 19 cards from the later nums
	 * mixed with 5 from the earlier ones.
	 */
	public static List<Card> generatePlayerAdvantageFullDeck() {
		List<Card> fullCardList = new ArrayList<Card>();
		List<Card> firstCardList = new ArrayList<Card>();
		List<Card> secondCardList = new ArrayList<Card>();
		Card card;
		int cardId = 1;
		
		for (int i = 0; i< 13 ; i++) {
				for (int j = 0; j < 4; j++) {	
						// cardId is incremented as each card is created, so this test sees 1
						// through 52 and exactly the first 28 cards land in firstCardList.
						if (cardId <= 28) {
						card = new Card(cardId++,CardNum.getCardNum(i+1), CardSuit.getCardSuit(j+1));						
						firstCardList.add(card);
						}
						else {
						card = new Card(cardId++,CardNum.getCardNum(i+1), CardSuit.getCardSuit(j+1));						
						secondCardList.add(card);
						}
					 }
				}
		
		Collections.shuffle(secondCardList,RANDOM);		
		Collections.shuffle(firstCardList,RANDOM);	
		
		List<Card> insertCard1 = new ArrayList<Card>();	
		List<Card> insertCard2 = new ArrayList<Card>();	
		
		// Both five-card samples are copied before either list changes, so each side gives away
		// cards it held at sampling time and never gets back a card it just received.
		insertCard2.addAll(secondCardList.subList(0, 5));
		insertCard1.addAll(firstCardList.subList(0, 5));	
		
		// Adds come before removals. removeAll matches by equality, which leaves the lists at 28
		// and 24 again: 28+5-5 and 24+5-5.
		firstCardList.addAll(insertCard2);		
		secondCardList.addAll(insertCard1);	
		firstCardList.removeAll(insertCard1);
		secondCardList.removeAll(insertCard2);
		
		Collections.shuffle(secondCardList,RANDOM);		
		Collections.shuffle(firstCardList,RANDOM);	
	
		// The second list goes first, so the opening 24 cards come mostly from the higher-id half.
		fullCardList.addAll(secondCardList);
		fullCardList.addAll(firstCardList);
		
		return fullCardList;
	}
	
	/**
	 * Picks one of 13 labels with equal chance. It walks the cards in the same num-then-suit order
	 * as generateDeck while cardId counts positions 1 to 52, and it moves the positions listed for
	 * the label into newCardList. Each label's list names 13 distinct positions, so after the two
	 * parts are shuffled separately, the first 13 cards are that chosen set in random order and
	 * the other 39 follow. Card ids are cardId+1, so they start at 2.
	 */
	public static List<Card> randomGenerateInstantWinDeck() {
		String[] deckTypes = {"gd","d","threeF","threeS","fourt","royal","sc","big","small","threesf","threefok","fivepair","sixpair"};
		// nextInt(13) matches the array length, so every label can be drawn and the switch always
		// reaches one of its cases.
		String deckType = deckTypes[RANDOM.nextInt(13)];
		List<Card> cardList = new ArrayList<Card>();
		List<Card> newCardList = new ArrayList<Card>();
		List<Card> deckCard = new ArrayList<Card>();
		int cardId = 1;
		
		switch(deckType) {
		case"gd":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					// The card is created before cardId moves on. The position tested below is
					// therefore one less than the id given to the card.
					Card card = new Card(cardId+1,cardNum,cardSuit);
					// Position p, counting from 1, belongs to num group (p+3)/4 and suit slot
					// ((p-1)%4)+1 in loop order. For example, position 10 is the second suit of
					// the third num.
					if(cardId == 4 || cardId == 8 || cardId == 12 || cardId == 16 || cardId == 20 || cardId ==24 
							|| cardId == 28 || cardId == 32 || cardId == 36 || cardId == 40 ||
							  cardId == 44 || cardId== 48  ||  cardId == 52) {
						cardId = cardId + 1;
						newCardList.add(card);

					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
			  break;
		case"d":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
					if(cardId == 3 || cardId == 8 || cardId == 10 || cardId == 13 || cardId == 20 ||
					cardId ==22 || cardId == 26 || cardId ==32 || cardId == 33  || cardId == 40 |cardId == 44 
					|| cardId == 45 || cardId == 49) {
						cardId = cardId + 1;
						newCardList.add(card);

					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
			  break;
		case"threeF":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
					if(cardId == 6 || cardId == 14 || cardId == 26 || cardId == 7 || cardId == 27 ||
					cardId ==35 || cardId == 47 || cardId ==51  || cardId == 16  || cardId == 28 |cardId == 44 
					|| cardId == 52 || cardId == 4) {
						cardId = cardId + 1;
						newCardList.add(card);

					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
			  break;
		case"threeS":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
						if(cardId == 43 || cardId == 46 || cardId == 50 || cardId == 27 || cardId == 32 ||
						cardId ==35 || cardId == 40 || cardId ==41 || cardId == 36 || cardId == 38 || cardId ==42
						|| cardId == 48 || cardId == 49) {
							cardId = cardId + 1;				
							newCardList.add(card);

 					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
				  break;
		case"fourt":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
					if(cardId == 48 || cardId == 47 || cardId == 46 
					|| cardId == 4 || cardId == 3 || cardId ==2 
					|| cardId == 5 || cardId ==42 || cardId == 52 
					|| cardId == 51  | cardId ==50  || cardId ==44
					|| cardId == 41) {
						cardId = cardId + 1;				
						newCardList.add(card);

 					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
					  break;
		case"royal":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
					if(cardId == 41 || cardId == 44 || cardId == 4 || cardId == 45 
					|| cardId == 46 || cardId ==48 || cardId == 42 
					|| cardId == 43 ||  cardId == 49  ||  cardId ==50
					|| cardId == 51  | cardId ==52  || cardId ==3) {
						cardId = cardId + 1;				
						newCardList.add(card);

 					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
					  break;
		case"sc":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
					if(cardId == 4 || cardId == 8 || cardId == 10 
					|| cardId == 12 || cardId == 46 || cardId ==28 
					|| cardId == 26 || cardId ==20 || cardId == 24
					|| cardId == 22  | cardId == 52  || cardId ==50|| cardId ==42) {
						cardId = cardId + 1;				
						newCardList.add(card);

 					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
					  break;
		case"big":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
					if(cardId == 31 || cardId == 32 || cardId == 34 
					|| cardId == 36 || cardId == 33 || cardId ==40 
					|| cardId == 37 || cardId ==44 || cardId == 46
					|| cardId == 47  | cardId == 3  || cardId ==1|| cardId ==49) {
						cardId = cardId + 1;				
						newCardList.add(card);

 					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
					  break;
		case"small":
			for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
					if(cardId == 7 || cardId == 8 || cardId == 27 
					|| cardId == 12 || cardId == 10 || cardId ==16 
					|| cardId == 13 || cardId ==20 || cardId == 23
					|| cardId == 22  | cardId == 31  || cardId ==29|| cardId ==32) {
						cardId = cardId + 1;				
						newCardList.add(card);

 					}else {
						cardId = cardId + 1;
						cardList.add(card);
					}
				}
			}
					  break;
		case"threesf":
			for(CardNum cardNum : CardNum.getNormalValues()) {
					for(CardSuit cardSuit : CardSuit.getNormalValues()) {
						Card card = new Card(cardId+1,cardNum,cardSuit);
						if(cardId == 27 || cardId == 31 || cardId == 35 
						|| cardId == 6 || cardId == 10 || cardId ==14 
						|| cardId == 18 || cardId ==22 || cardId == 20
						|| cardId == 24  | cardId == 28  || cardId ==32|| cardId ==36) {
						cardId = cardId + 1;				
						newCardList.add(card);

 					}else {
						cardId = cardId + 1;
						cardList.add(card);
						}
					}
			}
						  break;
		case"threefok":
			for(CardNum cardNum : CardNum.getNormalValues()) {
					for(CardSuit cardSuit : CardSuit.getNormalValues()) {
						Card card = new Card(cardId+1,cardNum,cardSuit);
						if(cardId == 4 || cardId == 3 || cardId == 2 
						|| cardId == 48 || cardId == 47 || cardId ==46 
						|| cardId == 45 || cardId ==1 || cardId == 52
						|| cardId == 51  | cardId == 49  || cardId ==50|| cardId ==9) {
						cardId = cardId + 1;				
						newCardList.add(card);

 					}else {
						cardId = cardId + 1;
						cardList.add(card);
						}
					}
			}
						  break;
		case"fivepair":
		for(CardNum cardNum : CardNum.getNormalValues()) {
				for(CardSuit cardSuit : CardSuit.getNormalValues()) {
					Card card = new Card(cardId+1,cardNum,cardSuit);
						if(cardId == 4 || cardId == 3 || cardId == 12
							|| cardId == 36 || cardId == 35 || cardId ==38 
							|| cardId == 37 || cardId ==10 || cardId == 44
							|| cardId == 43  | cardId == 48  || cardId ==46 || cardId ==9) {
								cardId = cardId + 1;				
								newCardList.add(card);

							}else {
								cardId = cardId + 1;
								cardList.add(card);
							}
						}
					}
					break;
		case"sixpair":
			for(CardNum cardNum : CardNum.getNormalValues()) {
					for(CardSuit cardSuit : CardSuit.getNormalValues()) {
						Card card = new Card(cardId+1,cardNum,cardSuit);
						if(cardId == 4 || cardId == 3 || cardId == 12
								|| cardId == 36 || cardId == 35 || cardId ==38 
								|| cardId == 37 || cardId ==10 || cardId == 44
								|| cardId == 43  | cardId == 48  || cardId ==46 || cardId ==49) {
							cardId = cardId + 1;				
							newCardList.add(card);

						}else {
							cardId = cardId + 1;
							cardList.add(card);
						}
						}
					}
						  break;
		
			}
		
		// Only the two parts are shuffled, never the joined list, so the selected cards always
		// stay ahead of the remaining ones.
		Collections.shuffle(newCardList,RANDOM);
		Collections.shuffle(cardList,RANDOM);

		deckCard.addAll(newCardList);
		deckCard.addAll(cardList);

		return deckCard;
	}
	
	/**
	 * Appends four jokers after the ordered deck. Their ids continue from the list size, so a
	 * 52-card deck gives them 52 to 55.
	 */
	public static List<Card> generateJokerDeck(int startId) {
		List<Card> cardList = generateDeck(startId);
		Card joker;
		
		for(int i=0;i<4;i++) {
			joker = new Card(cardList.size(),CardNum.JOKER,CardSuit.JOKER);
			cardList.add(joker);
		}
		
		return cardList;
	}
	
	/**
	 * Shuffles first, then inserts jokers so that they sit at fixed places rather than random
	 * ones.
	 */
	public static List<Card> generateJokerShuffleDeck(int startId) {
		List<Card> cardList = generateShuffleDeck(startId);
		Card joker;
		
		for(int i=0;i<4;i++) {
			joker = new Card(cardList.size(),CardNum.JOKER,CardSuit.JOKER);
			// Each earlier joker sits at a smaller index, so inserting at i*13 leaves jokers at
			// indexes 0, 13, 26 and 39. Each 13-card block of the first 52 then opens with a
			// joker, and the last four shuffled cards trail at 52 to 55.
			cardList.add(i*13, joker);
		}
		
		return cardList;
	}
	
	/**
	 * Returns cards in the order of cardStrList, taking for each string the first unused card
	 * whose getCardString is equal. Strings with no match are skipped silently, so the result may
	 * be shorter than the input.
	 */
	public static List<Card> getCardsFromString(List<Card> cardList, List<String> cardStrList) {
		List<Card> selectedCardList = new ArrayList<Card>();
		// Each match is removed from this working copy. A repeated string therefore picks a
		// different card the next time, and the caller's list is never changed.
		List<Card> cardsToRemove = new ArrayList<Card>(cardList);
		
		for(String cardStr : cardStrList) {
			for(Iterator<Card> it=cardsToRemove.iterator();it.hasNext();) {
				Card card = it.next();
				
				if(cardStr.equals(card.getCardString())) {
					selectedCardList.add(card);
					it.remove();
					
					break;
				}
			}
		}
		
		return selectedCardList;
	}
	
	/**
	 * Sorts in place by active num, then active suit, so the list must be modifiable.
	 */
	public static void sortCards(List<Card> cardList) {
		Collections.sort(cardList,cardComparatorNumFirst);
	}
	
	/**
	 * Sorts in place by active suit, then active num.
	 */
	public static void sortCardsBySuit(List<Card> cardList) {
		Collections.sort(cardList,cardComparatorSuitFirst);
	}
	
	/**
	 * Groups by printed num.
	 */
	public static NavigableMap<CardNum,List<Card>> getCardsByNum(List<Card> cardList) {
		return getCardsByNum(cardList,false);
	}
	
	/**
	 * Returns a map from num to that num's cards, grouped by active or printed num. Every bucket
	 * is replaced by an unmodifiable view, so code that needs to change a bucket must copy it
	 * first.
	 */
	public static NavigableMap<CardNum,List<Card>> getCardsByNum(List<Card> cardList, boolean isActive) {
		List<Card> AllCardList = new ArrayList<Card>(cardList);
		NavigableMap<CardNum,List<Card>> cardNumMap;
		
		// Buckets are filled from this sorted copy. getHighestMultipleCards reads a bucket from
		// its end to take the highest card first.
		sortCards(AllCardList);
		
		cardNumMap = categorizeNavigable(AllCardList,NavigableMapType.TREEMAP,ListType.ARRAYLIST,
				isActive ? cardActiveNumCategorizer : cardNumCategorizer,cardNumComparator);
		
		for(CardNum cardNum : cardNumMap.keySet()) {
			List<Card> currCardNumList = cardNumMap.get(cardNum);
			List<Card> finalCurrCardNumList = Collections.unmodifiableList(currCardNumList);
			
			cardNumMap.put(cardNum,finalCurrCardNumList);
		}
		
		return cardNumMap;
	}
	
	public static NavigableMap<CardSuit,List<Card>> getCardsBySuit(List<Card> cardList) {
		return getCardsBySuit(cardList,false);
	}
	
	/**
	 * Suit-keyed counterpart of getCardsByNum: it also sorts a copy by num first and also locks
	 * each bucket.
	 */
	public static NavigableMap<CardSuit,List<Card>> getCardsBySuit(List<Card> cardList, boolean isActive) {
		List<Card> AllCardList = new ArrayList<Card>(cardList);
		NavigableMap<CardSuit,List<Card>> cardSuitMap;
		
		sortCards(AllCardList);
		
		cardSuitMap = categorizeNavigable(AllCardList,NavigableMapType.TREEMAP,ListType.ARRAYLIST,
				isActive ? cardActiveSuitCategorizer : cardSuitCategorizer,cardSuitComparator);
				
		for(CardSuit cardSuit : cardSuitMap.keySet()) {
			List<Card> currCardSuitList = cardSuitMap.get(cardSuit);
			
			cardSuitMap.put(cardSuit,Collections.unmodifiableList(currCardSuitList));
		}
		
		return cardSuitMap;
	}
	
	/**
	 * Builds a histogram of bucket sizes, with key equal to how many cards a num has and value
	 * equal to how many nums have that many. For example, four triples plus one single give {1:1,
	 * 3:4}.
	 */
	public static NavigableMap<Integer,Integer> getCardNumMultiplesCount(NavigableMap<CardNum,List<Card>> cardNumMap) {
		NavigableMap<Integer,Integer> multiplesCount = new TreeMap<Integer,Integer>();
		
		for(CardNum cardNum : cardNumMap.keySet()) {
			List<Card> currCardNumList = cardNumMap.get(cardNum);
			Integer cardCount = currCardNumList.size();
			
			incrementValue(multiplesCount,cardCount);
		}
		
		return multiplesCount;
	}
	
	/**
	 * Adds the histogram counts for each size asked for; a missing size adds 0. For example, {2:5,
	 * 3:1} asked for sizes 2 and 5 gives 5.
	 */
	public static int getCountOfMultiples(NavigableMap<Integer,Integer> multiplesCount, int... multiples) {
		int countForMultiples = 0;
		
		for(int multiple : multiples) {
			Integer mulCount;
			
			if(multiplesCount.containsKey(multiple)) {
				mulCount = multiplesCount.get(multiple);
				
				countForMultiples += mulCount;
			}
		}
		
		return countForMultiples;
	}
	
	/**
	 * Clears the active flag and any joker num and suit on every card.
	 */
	public static void resetAllActiveCards(List<Card> cardList) {
		setCardsActive(cardList,false);
	}
	
	/**
	 * Grades each row with isSorted true and isActive false, so each row is reset, its matched
	 * cards are marked active, and the row is reordered matched-cards-first. The list passed in is
	 * returned as is.
	 */
	public static List<Card> sortAllActiveCards(List<Card> cardList) {
		for(CardRow cardRow : CardRow.values()) {
			checkRowHandStrength(cardList,cardRow,true,false);
		}
		
		return cardList;
	}
	
	/**
	 * Grades the whole list as one row with sorting and marking on.
	 */
	public static List<Card> sortRowActiveCards(List<Card> cardList) {
		checkRowHandStrength(cardList,true,false);
		
		return cardList;
	}
	
	/**
	 * Compares as sets, so order and repeated entries are ignored.
	 */
	public static boolean areCardsEqual(List<Card> cardListA, List<Card> cardListB) {
		Set<Card> cardSetA = new HashSet<Card>(cardListA);
		Set<Card> cardSetB = new HashSet<Card>(cardListB);
		
		return cardSetA.equals(cardSetB);
	}
	
	/**
	 * Accepts only a 13-card result with the same size and the same set of cards as the original.
	 * The size test catches a list that repeats one card in place of another, which set equality
	 * alone would not.
	 */
	public static boolean areSortedCardsValid(List<Card> originalCardList, List<Card> sortedCardList) {
		return sortedCardList.size() == 13 &&
				sortedCardList.size() == originalCardList.size() &&
				areCardsEqual(originalCardList,sortedCardList);
	}
	
	/**
	 * Grades each row in turn. Every call resets and re-marks the cards of the row it grades.
	 */
	public static boolean checkBadArrangement(List<Card> cardList) {
		CardCompareValue frontRowCompareValue = checkRowHandStrength(cardList,CardRow.FRONT);
		CardCompareValue midRowCompareValue = checkRowHandStrength(cardList,CardRow.MIDDLE);
		CardCompareValue backRowCompareValue = checkRowHandStrength(cardList,CardRow.BACK);
		
		return checkBadArrangement(frontRowCompareValue,midRowCompareValue,backRowCompareValue);
	}
	
	/**
	 * An arrangement is bad when front outweighs middle or middle outweighs back. Equal weights
	 * are allowed.
	 */
	public static boolean checkBadArrangement(CardCompareValue frontRowCompareValue,
			CardCompareValue midRowCompareValue, CardCompareValue backRowCompareValue) {
		return compareHandWeight(frontRowCompareValue,midRowCompareValue) > 0 ||
				compareHandWeight(midRowCompareValue,backRowCompareValue) > 0;
	}
	
	/**
	 * Returns the weight difference as a long. Only its sign is used: positive means handOne is
	 * heavier.
	 */
	public static long compareHandWeight(CardCompareValue handOne, CardCompareValue handTwo) {
		return handOne.getHand().getHandWeight()-handTwo.getHand().getHandWeight();
	}
	
	/**
	 * Grades one row with resetting and marking on and no sorting.
	 */
	public static CardCompareValue checkRowHandStrength(List<Card> cardList,
			CardRow cardRow) {
		return checkRowHandStrength(cardList,cardRow,false,false);
	}
	
	public static CardCompareValue checkRowHandStrength(List<Card> cardList,
			CardRow cardRow, boolean isSorted, boolean isActive) {
		// getRowHand picks this row's cards from the full list, and the rest of the grading sees
		// only them.
		List<Card> rowCardList = cardRow.getRowHand(cardList);
		
		return checkRowHandStrength(rowCardList,isSorted,isActive);
	}
	
	/**
	 * Grades the list as a single row with resetting and marking on and no sorting.
	 */
	public static CardCompareValue checkRowHandStrength(List<Card> cardList) {
		return checkRowHandStrength(cardList,false,false);
	}
	
	/**
	 * Tries each hand type from strongest to weakest and returns the first that matches, weighted
	 * by getHandStrength. When isActive is false, every check receives true and marks the cards it
	 * matched (and the jokers it assigned). When isActive is true, nothing is reset or marked,
	 * which lets a caller regrade cards that an earlier grading already marked. Pair and triple
	 * are tried for every row. Four of a kind, full house and two pair are never tried for a row
	 * smaller than MIDDLE.
	 */
	public static CardCompareValue checkRowHandStrength(List<Card> cardList, boolean isSorted, boolean isActive) {
		// Cards that are not already active get reset and then marked by the matched hand
		boolean setActive = !isActive;
		CardCompareValue compareValue;
		
		if(setActive) {
			// Clears earlier flags and joker assignments first, so assignments from an earlier
			// grading cannot leak into this one.
			setCardsActive(cardList,false);
		}
		
		NavigableMap<CardSuit,List<Card>> cardsBySuit = getCardsBySuit(cardList);
		NavigableMap<CardNum,List<Card>> cardsByNum = getCardsByNum(cardList);
		
		// Rows with fewer cards than MIDDLE count as front rows. Every other row uses MIDDLE's
		// size as its straight and flush length.
		boolean isFrontRow = cardList.size() < CardRow.MIDDLE.getSize();
		// A front row tries straight, straight-flush and flush patterns only when isActive is
		// true. With FRONT's size as rowCardCount, those are three-card runs and three-card suits.
		boolean isMultipleRow = !isFrontRow || isActive;
		CardRow cardRow = isFrontRow ? CardRow.FRONT : CardRow.MIDDLE;
		int rowCardCount = cardRow.getSize();
				
		if(isMultipleRow && 
				checkRoyalFlush(cardList,cardsBySuit,rowCardCount,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.ROYAL_FLUSH);
		}
		else if(isMultipleRow && 
				checkStraightFlush(cardList,cardsBySuit,rowCardCount,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.STRAIGHT_FLUSH);
		}
		else if(!isFrontRow && 
				checkFourOfAKind(cardList,cardsByNum,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.FOUR_OF_A_KIND);
		}
		else if(!isFrontRow && 
				checkFullHouse(cardList,cardsByNum,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.FULL_HOUSE);
		}
		else if(isMultipleRow && 
				checkFlush(cardList,cardsBySuit,rowCardCount,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.FLUSH);
		}
		else if(isMultipleRow && 
				checkStraight(cardList,cardsByNum,rowCardCount,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.STRAIGHT);
		}
		else if(checkTriple(cardList,cardsByNum,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.TRIPLE);
		}
		else if(!isFrontRow && 
				checkTwoPair(cardList,cardsByNum,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.TWO_PAIR);
		}
		else if(checkPair(cardList,cardsByNum,setActive,isSorted)) {
			compareValue = getHandStrength(cardList,CardStrength.PAIR);
		}
		else {
			checkHighCard(cardList,setActive,isSorted);
			
			compareValue = getHandStrength(cardList,CardStrength.HIGH_CARD);
		}
		
		return compareValue;
	}
	
	/**
	 * Returns null unless the rows are in non-bad order and one special pattern matches. When one
	 * matches, the weight is that pattern's own weight. The three default gradings run back, then
	 * middle, then front, and each resets and re-marks its own row before the pattern tests read
	 * the active values.
	 */
	public static CardCompareValue getPossibleInstantWin(List<Card> cardList) {
		CardCompareValue backRowCompareValue = checkRowHandStrength(cardList,CardRow.BACK);
		CardCompareValue midRowCompareValue = checkRowHandStrength(cardList,CardRow.MIDDLE);
		CardCompareValue frontRowCompareValue = checkRowHandStrength(cardList,CardRow.FRONT);
		CardStrength resultCardStrength;
		boolean isInstantWin;
		
		isInstantWin = !checkBadArrangement(frontRowCompareValue,midRowCompareValue,backRowCompareValue);
		
		if(isInstantWin) {
			CardStrength backRowCardStrength = backRowCompareValue.getHand().getHandStrength();
			CardStrength midRowCardStrength = midRowCompareValue.getHand().getHandStrength();
			CardStrength frontRowCardStrength = frontRowCompareValue.getHand().getHandStrength();
			CardStrength frontActiveRowCardStrength;
			NavigableMap<CardSuit,List<Card>> cardSuitMap;
			NavigableMap<CardNum,List<Card>> cardNumMap;
			
			// Regrades front with isActive true. Nothing is reset or re-marked, and three-card
			// straights, straight flushes and flushes become possible. Only the straight- and
			// flush-based tests and the two dragon tests use this result. The four-of-a-kind,
			// triple and pair patterns keep the first front strength.
			frontRowCompareValue = checkRowHandStrength(cardList,CardRow.FRONT,false,true);
			frontActiveRowCardStrength = frontRowCompareValue.getHand().getHandStrength();
			
			// Groups the whole hand by active suit and active num, the values left by the three
			// row gradings.
			cardSuitMap = getCardsBySuit(cardList,true);
			cardNumMap = getCardsByNum(cardList,true);
			
			NavigableMap<Integer,Integer> multiplesCount = getCardNumMultiplesCount(cardNumMap);
			
			// Tests run in priority order and the first match wins. A hand that fits several
			// patterns is reported as the earliest one.
			if(checkGrandDragon(cardSuitMap,cardNumMap,
					backRowCompareValue,midRowCompareValue,frontRowCompareValue)) {
				resultCardStrength = CardStrength.GRAND_DRAGON;
			}
			else if(checkDragon(cardNumMap,
					backRowCompareValue,midRowCompareValue,frontRowCompareValue)) {
				resultCardStrength = CardStrength.DRAGON;
			}
			else if(checkTwelveRoyalCards(cardNumMap)) {
				resultCardStrength = CardStrength.TWELVE_ROYAL_CARDS;
			}
			else if(checkThreeStraightFlushes(backRowCardStrength,midRowCardStrength,frontActiveRowCardStrength)) {
				resultCardStrength = CardStrength.THREE_STRAIGHT_FLUSHES;
			}
			else if(checkThreeFourOfAKind(multiplesCount,backRowCardStrength,midRowCardStrength,frontRowCardStrength)) {
				resultCardStrength = CardStrength.THREE_FOUR_OF_A_KIND;
			}
			else if(checkAllSmall(cardNumMap)) {
				resultCardStrength = CardStrength.ALL_SMALL;
			}
			else if(checkAllBig(cardNumMap)) {
				resultCardStrength = CardStrength.ALL_BIG;
			}
			else if(checkSameColor(cardSuitMap)) {
				resultCardStrength = CardStrength.SAME_COLOUR;
			}
			else if(checkFourTriples(multiplesCount,backRowCardStrength,midRowCardStrength,frontRowCardStrength)) {
				resultCardStrength = CardStrength.FOUR_TRIPLES;
			}
			else if(checkFivePairTriple(multiplesCount,backRowCardStrength,midRowCardStrength,frontRowCardStrength)) {
				resultCardStrength = CardStrength.FIVE_PAIR_TRIPLE;
			}
			else if(checkSixPairs(multiplesCount,backRowCardStrength,midRowCardStrength,frontRowCardStrength)) {
				resultCardStrength = CardStrength.SIX_PAIRS;
			}
			else if(checkThreeStraights(backRowCardStrength,midRowCardStrength,frontActiveRowCardStrength)) {
				resultCardStrength = CardStrength.THREE_STRAIGHTS;
			}
			else if(checkThreeFlushes(backRowCardStrength,midRowCardStrength,frontActiveRowCardStrength)) {
				resultCardStrength = CardStrength.THREE_FLUSHES;
			}
			else {
				// Rows are in order but no pattern fits, so there is no instant win.
				return null;
			}
			
			return getHandStrength(cardList,resultCardStrength);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Setting false also wipes joker num and suit. Setting true leaves joker assignments as the
	 * search code wrote them.
	 */
	private static void setCardsActive(List<Card> cardList, boolean isActive) {
		for(Card card : cardList) {
			card.setCardActive(isActive);
			
			if(!isActive) {
				card.setJokerNum(null);
				card.setJokerSuit(null);
			}
		}
	}
	
	/**
	 * Rebuilds cardList in place: first the matched cards in match order, then the rest in
	 * ascending order. For example, a row 5,K,5,2,9 with the pair of fives matched becomes
	 * 5,5,2,9,K. The list must therefore be modifiable.
	 */
	private static void sortActiveCards(List<Card> cardList, List<Card> activeCardList) {
		cardList.removeAll(activeCardList);
		List<List<Card>> singles = getSingles(cardList,false,false);
		cardList.clear();
		cardList.addAll(activeCardList);
		for(List<Card> single : singles) {
			cardList.addAll(single);
		}
	}
	
	/**
	 * Uses only the first candidate found. It marks that candidate's cards when isActive is true
	 * and moves them to the front when isSorted is true. The return value tells whether any
	 * candidate was found.
	 */
	private static boolean processActiveCards(List<Card> cardList, List<List<Card>> activeList, boolean isActive, boolean isSorted) {
		boolean hasActiveCards = !activeList.isEmpty();
		
		if(hasActiveCards) {
			List<Card> activeCardList = activeList.get(0);
			
			if(isActive) {
				setCardsActive(activeCardList,true);
			}
			if(isSorted) {
				sortActiveCards(cardList,activeCardList);
			}
		}
		
		return hasActiveCards;
	}
	
	/**
	 * Builds straights inside one num window, fromCardNum to toCardNum, with aceList given only
	 * for the ace-low case. For each joker count i, starting at 0 so real cards are preferred, it
	 * takes every one-card-per-num combination, chooses straightSize-i of its cards, and fills the
	 * missing nums with jokers. With setJokerSuit set, a candidate must be all that suit; without
	 * it, a candidate must mix suits so that plain straights exclude straight flushes. When
	 * isActive is true, the jokers used are given the num they fill and setJokerSuit.
	 */
	private static List<List<Card>> getJokerStraightCombinations(
			List<Card> aceList, NavigableMap<CardNum,List<Card>> cardNumMap, CardNum fromCardNum, CardNum toCardNum,
			List<Card> jokerList, boolean isFirst, int straightSize, boolean isActive, CardSuit setJokerSuit) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		List<List<Card>> combinationList;
		List<Card> currCardList;
		List<Card> finalCardList;
		List<Card> copyJokerList;
		int jokerCount = 0;
		
		if(jokerList != null) {
			jokerCount = jokerList.size();	
		}
		
		loop_numof_joker:
			for(int i=0;i<=jokerCount; i++) {
				if(i >= straightSize) {
					break;
				}
				
				// There must be enough distinct nums, counting the ace and i jokers, to reach
				// straightSize. For example, with size 5, three window nums and two jokers, i=0
				// and i=1 fail and i=2 succeeds. Because i stays below straightSize, an empty
				// window is reached only with aceList present, so getCardNumCombinations never
				// gets an empty map.
				if(cardNumMap.size()+(aceList != null ? 1 : 0)+i >= straightSize) {
					// The ace is put into a fresh map along with the window so that combinations
					// include one ace card alongside the window nums.
					if(aceList != null) {
						combinationList = new ArrayList<List<Card>>();
						NavigableMap<CardNum,List<Card>> newCardNumMap = new TreeMap<CardNum,List<Card>>();
						
						newCardNumMap.put(CardNum.ACE,aceList);
						newCardNumMap.putAll(cardNumMap);
						
						combinationList.addAll(getCardNumCombinations(newCardNumMap));
					}
					else {
						combinationList = getCardNumCombinations(cardNumMap);
					}
					
					loop_combination:
						for(List<Card> combination : combinationList) {
							// Takes straightSize-i cards out of one combination, highest-first per
							// getCardCombinations, and leaves i gaps for jokers.
							List<List<Card>> subCombinationList = getCardCombinations(combination,straightSize-i);
							
							loop_sub_combination:
								for(List<Card> subCombination : subCombinationList) {
									NavigableMap<CardSuit,List<Card>> cardSuitMap = getCardsBySuit(subCombination);
									
									// A suited straight needs that suit only; an unsuited straight must not be a single suit
									if((setJokerSuit != null && 
											!(cardSuitMap.size() == 1 && cardSuitMap.firstKey() == setJokerSuit)) ||
											(setJokerSuit == null && cardSuitMap.size() == 1)) {
										continue loop_sub_combination;
									}
									
									currCardList = new ArrayList<Card>();
									
									// With no jokers, the subset already covers every num in the
									// window, in its own order.
									if(i==0) {
										currCardList.addAll(subCombination);
									}
									else {
										NavigableMap<CardNum,List<Card>> subCardNumMap = getCardsByNum(subCombination);
										
										// Works from a fresh copy each time, so every candidate
										// takes jokers from the start of the joker list.
										copyJokerList = new ArrayList<Card>(jokerList);
										
										// In the ace-low case, the ace slot comes first and is
										// filled by a real ace if the subset has one, or else by
										// the next joker.
										if(aceList != null && subCardNumMap.containsKey(CardNum.ACE)) {
											currCardList.add(subCardNumMap.get(CardNum.ACE).get(0));
										}
										else if(aceList != null) {
											Card currCard = copyJokerList.remove(0);
											currCardList.add(currCard);
											if(isActive) {
												currCard.setJokerNum(CardNum.ACE);
												currCard.setJokerSuit(setJokerSuit);
											}
										}
										// Walks the window one num value at a time. Each num the
										// subset holds adds its card, and each missing num takes
										// the next joker. Exactly i nums are missing, so all i
										// copied jokers are used. The null test ends the walk if
										// getCardNum has no num for the next value.
										for(CardNum cardNum=fromCardNum;
												cardNum != null && cardNum.getValue()<=toCardNum.getValue();
												cardNum=CardNum.getCardNum(cardNum.getValue()+1)) {
											if(subCardNumMap.containsKey(cardNum)) {
												currCardList.add(subCardNumMap.get(cardNum).get(0));
											}
											else {
												Card currCard = copyJokerList.remove(0);
												currCardList.add(currCard);
												if(isActive) {
													currCard.setJokerNum(cardNum);
													currCard.setJokerSuit(setJokerSuit);
												}
											}
										}
									}
									
									finalCardList = Collections.unmodifiableList(currCardList);
									
									activeList.add(finalCardList);
									// With isFirst, the first valid candidate ends the whole
									// search, including the outer joker-count loop.
									if(isFirst) {
										break loop_numof_joker;
									}
								}
						}
				}
			}
		
		return activeList;
	}
	/**
	 * Builds flushes of flushSize from one suit's cards, cardList, adding i jokers for i from 0
	 * upward. It rejects any combination that, together with its jokers, would also form a
	 * straight, because straight flushes and royal flushes are graded before flush. Jokers used
	 * are given setJokerSuit and no num when isActive is true.
	 */
	private static List<List<Card>> getJokerFlushCombinations(
			List<Card> cardList, List<Card> jokerList, boolean isFirst, int flushSize, boolean isActive, CardSuit setJokerSuit) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		List<List<Card>> combinationList;
		List<Card> currCardList;
		List<Card> finalCardList;
		int jokerCount = 0;
		
		if(jokerList != null) {
			jokerCount = jokerList.size();	
		}
		
		loop_numof_joker:
			for(int i=0;i<=jokerCount; i++) {
				if(i >= flushSize) {
					break;
				}
				
				// Skips joker counts that cannot reach flushSize even with every suit card.
				if(cardList.size()+i >= flushSize) {
					combinationList = getCardCombinations(cardList,flushSize-i);
					
					loop_combination:
						for(List<Card> combination : combinationList) {
							NavigableMap<CardNum,List<Card>> cardNumMap = getCardsByNum(combination);
							
							// Skip combinations that would also form a straight
							if(cardNumMap.subMap(CardNum.getCardNum(CardNum.ACE.getValue()-flushSize+1),true,
											CardNum.ACE,true).size()+i != flushSize) {
								// Rejects a run that starts at the combination's lowest num: its
								// cards fit within flushSize consecutive nums from there, and
								// jokers fill the gaps.
								if(cardNumMap.firstKey().getValue()>CardNum.getCardNum(CardNum.ACE.getValue()-flushSize+i+1).getValue() ||
										cardNumMap.subMap(cardNumMap.firstKey(),true,
												CardNum.getCardNum(cardNumMap.firstKey().getValue()+flushSize-1),true).size()+i != flushSize) {
									// Rejects an ace-low run: an ace together with enough cards
									// from TWO up to getCardNum(flushSize-1) that jokers can fill
									// the rest.
									if(!(cardNumMap.containsKey(CardNum.ACE) && cardNumMap.subMap(CardNum.TWO,true,
											CardNum.getCardNum(flushSize-1),true).size()+i == flushSize-1)) {
										currCardList = new ArrayList<Card>();
										
										if(i>0) {
											// The jokers go in front of the suit cards, and a
											// joker's num is cleared so that only its suit counts.
											currCardList.addAll(jokerList.subList(0,i));
											if(isActive) {
												for(Card card : currCardList) {
													card.setJokerNum(null);
													card.setJokerSuit(setJokerSuit);
												}
											}
										}
										
										currCardList.addAll(combination);
										finalCardList = Collections.unmodifiableList(currCardList);
										
										activeList.add(finalCardList);
										if(isFirst) {
											break loop_numof_joker;
										}
									}
									else {
										continue loop_combination;
									}
								}
								else {
									continue loop_combination;
								}
							}
							else {
								continue loop_combination;
							}
						}
				}
			}
		
		return activeList;
	}
	/**
	 * Builds sets of multiplesCount cards of one num from that num's cards, adding i jokers for i
	 * from 0 upward. With isFirst, the result is the first set using the fewest jokers. When
	 * isActive is true, jokers used are given setJokerNum and their suit is cleared. For example,
	 * three kings and no jokers with multiplesCount 2 give three pairs.
	 */
	private static List<List<Card>> getJokerMultiplesCombinations(
			List<Card> cardList, List<Card> jokerList, boolean isFirst, int multiplesCount, boolean isActive, CardNum setJokerNum) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		List<List<Card>> combinationList;
		List<Card> currCardList;
		List<Card> finalCardList;
		int jokerCount = 0;
		
		if(jokerList != null) {
			jokerCount = jokerList.size();	
		}
		
		loop_numof_joker:
			for(int i=0;i<=jokerCount; i++) {
				if(i >= multiplesCount) {
					break loop_numof_joker;
				}
				
				// Skips joker counts that cannot reach multiplesCount even with every card of the
				// num.
				if(cardList.size()+i >= multiplesCount) {
					combinationList = getCardCombinations(cardList,multiplesCount-i);
					
					for(List<Card> combination : combinationList) {
						currCardList = new ArrayList<Card>();
						
						if(i>0) {
							// Jokers are always taken from the start of jokerList and placed in
							// front of the real cards.
							currCardList.addAll(jokerList.subList(0,i));
							if(isActive) {
								for(Card card : currCardList) {
									card.setJokerNum(setJokerNum);
									card.setJokerSuit(null);
								}
							}
						}
						
						currCardList.addAll(combination);
						
						finalCardList = Collections.unmodifiableList(currCardList);
						activeList.add(finalCardList);
						
						if(isFirst) {
							break loop_numof_joker;
						}
					}
				}
			}
		
		return activeList;
	}
	
	private static boolean checkRoyalFlush(List<Card> cardList, NavigableMap<CardSuit,List<Card>> cardsBySuit,
			int rowCardCount, boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Royal Flush on this map of cards
		activeList = getRoyalFlushes(cardsBySuit,true,rowCardCount,isActive);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Looks for the top run of size nums ending at ACE within one suit, with jokers allowed. Suits
	 * are visited from the highest value down. A suit is skipped when its cards plus all jokers
	 * fall short of size, and with isFirst the first suit that yields a run ends the search.
	 */
	public static List<List<Card>> getRoyalFlushes(NavigableMap<CardSuit,List<Card>> cardsBySuit,
			boolean isFirst, int size, boolean isActive) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		int jokerCount = 0;
		
		if(cardsBySuit.containsKey(CardSuit.JOKER)) {
			jokerCount = cardsBySuit.get(CardSuit.JOKER).size();
		}
		
		for(CardSuit cardSuit : cardsBySuit.descendingKeySet()) {
			if(cardSuit == CardSuit.JOKER || cardsBySuit.get(cardSuit).size()+jokerCount < size) {
				continue;
			}
			
			NavigableMap<CardNum,List<Card>> cardNumSubMap = getCardsByNum(cardsBySuit.get(cardSuit));
			
			CardNum toCardNum = CardNum.ACE;
			CardNum fromCardNum = CardNum.getCardNum(toCardNum.getValue()-size+1);
			// Narrows the suit's cards to the top window, so only cards that can belong to the top
			// run take part.
			cardNumSubMap = cardNumSubMap.subMap(fromCardNum,true,toCardNum,true);
			
			activeList.addAll(getJokerStraightCombinations(null,cardNumSubMap,
					fromCardNum,toCardNum,cardsBySuit.get(CardSuit.JOKER),isFirst,size,isActive,cardSuit));
			
			if(isFirst && !activeList.isEmpty()) {
				break;
			}
		}
		
		return Collections.unmodifiableList(activeList);
	}
	
	private static boolean checkStraightFlush(List<Card> cardList, NavigableMap<CardSuit,List<Card>> cardsBySuit,
			int rowCardCount, boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Straight Flush on this map of cards
		activeList = getStraightFlushes(cardsBySuit,true,rowCardCount,isActive);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Looks for same-suit runs other than the top run, suits from the highest value down. Within a
	 * suit it tries, from the highest start downward, each start num the suit holds whose run ends
	 * below ACE, and then the ace-low run. With isFirst, the first run found ends the search.
	 */
	public static List<List<Card>> getStraightFlushes(NavigableMap<CardSuit,List<Card>> cardsBySuit,
			boolean isFirst, int size, boolean isActive) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		int jokerCount = 0;
		
		if(cardsBySuit.containsKey(CardSuit.JOKER)) {
			jokerCount = cardsBySuit.get(CardSuit.JOKER).size();
		}
		
		loop_cardsuit:
			for(CardSuit cardSuit : cardsBySuit.descendingKeySet()) {
				if(cardSuit == CardSuit.JOKER) {
					continue loop_cardsuit;
				}
				
				if(cardsBySuit.get(cardSuit).size()+jokerCount >= size) {
					NavigableMap<CardNum,List<Card>> cardNumMap = getCardsByNum(cardsBySuit.get(cardSuit));
				
					loop_cardnum:
						for(CardNum currCardNum : cardNumMap.subMap(CardNum.TWO,true,
								CardNum.getCardNum(CardNum.ACE.getValue()-size),true).descendingKeySet()) {
							NavigableMap<CardNum,List<Card>> cardNumSubMap =
									cardNumMap.subMap(currCardNum,true,
											CardNum.getCardNum(currCardNum.getValue()+size-1),true);
							
							activeList.addAll(getJokerStraightCombinations(null,cardNumSubMap,
									currCardNum,CardNum.getCardNum(currCardNum.getValue()+size-1),cardsBySuit.get(CardSuit.JOKER),
									isFirst,size,isActive,cardSuit));
							
							if(isFirst && !activeList.isEmpty()) {
								break loop_cardsuit;
							}
						}
					
					// Ace-low straight flush
					if(cardNumMap.containsKey(CardNum.ACE)) {
						// Ace-low: the suit's aces are passed separately, and the window runs from
						// TWO to getCardNum(size-1).
						NavigableMap<CardNum,List<Card>> cardNumSubMap =
								cardNumMap.subMap(CardNum.TWO,true,CardNum.getCardNum(size-1),true);
						
						activeList.addAll(getJokerStraightCombinations(cardNumMap.get(CardNum.ACE),cardNumSubMap,
								CardNum.TWO,CardNum.getCardNum(size-1),cardsBySuit.get(CardSuit.JOKER),
								isFirst,size,isActive,cardSuit));
						
						if(isFirst && !activeList.isEmpty()) {
							break loop_cardsuit;
						}
					}
				}
			}
		
		return Collections.unmodifiableList(activeList);
	}
	
	private static boolean checkFourOfAKind(List<Card> cardList, NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Four Of A Kind on this map of cards
		activeList = getFourOfAKinds(cardsByNum,true,isActive);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Visits nums from high to low and skips the joker bucket. It also skips any num whose cards
	 * plus all jokers number fewer than four. Sets are built by getJokerMultiplesCombinations,
	 * which uses jokers only when real cards run short.
	 */
	public static List<List<Card>> getFourOfAKinds(NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isFirst, boolean isActive) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		int jokerCount = 0;
		
		if(cardsByNum.containsKey(CardNum.JOKER)) {
			jokerCount = cardsByNum.get(CardNum.JOKER).size();
		}
		
		for(CardNum cardNum : cardsByNum.descendingKeySet()) {
			if(cardNum==CardNum.JOKER || cardsByNum.get(cardNum).size()+jokerCount < 4) {
				continue;
			}
			
			List<List<Card>> subActiveList = getJokerMultiplesCombinations(cardsByNum.get(cardNum),
					cardsByNum.get(CardNum.JOKER),isFirst,4,isActive,cardNum);
			
			activeList.addAll(subActiveList);
			
			if(isFirst && !activeList.isEmpty()) {
				break;
			}
		}
		
		return Collections.unmodifiableList(activeList);
	}
	
	private static boolean checkFullHouse(List<Card> cardList, NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Full House on this map of cards
		activeList = getFullHouses(cardsByNum,true,isActive);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Pairs every triple, jokers allowed, from the highest num down, with every pair from the nums
	 * left over. Only the triple can use jokers: the pair search never uses them. With isFirst,
	 * the result is the highest triple joined with its highest pair.
	 */
	public static List<List<Card>> getFullHouses(NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isFirst, boolean isActive) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		
		loop_triple:
			for(List<Card> tripleList : getTriples(cardsByNum,false,false)) {
				NavigableMap<CardNum,List<Card>> tripleMap = getCardsByNum(tripleList);
				NavigableMap<CardNum,List<Card>> remainderCardMap = new TreeMap<CardNum,List<Card>>(cardsByNum);
				
				// Removes the triple's nums from a copy of the map, so the pair can never share
				// the triple's num. If the triple used jokers, the joker bucket is removed too.
				remainderCardMap.keySet().removeAll(tripleMap.keySet());
				
				loop_pair:
					for(List<Card> pairList : new ArrayList<List<Card>>(getPairs(remainderCardMap,false,false,false,false))) {
						CardNum jokerNum;
						List<Card> currCardList = new ArrayList<Card>();
						
						currCardList.addAll(tripleList);
						currCardList.addAll(pairList);
						
						// Jokers in the triple are given the num of tripleMap.lastKey() and their
						// suit is cleared.
						if(isActive && tripleMap.containsKey(CardNum.JOKER)) {
							jokerNum = tripleMap.lastKey();
							for(Card card : tripleMap.get(CardNum.JOKER)) {
								card.setJokerNum(jokerNum);
								card.setJokerSuit(null);
							}
						}
						
						activeList.add(Collections.unmodifiableList(currCardList));
						
						if(isFirst) {
							break loop_triple;
						}
					}
			}
		
		return Collections.unmodifiableList(activeList);
	}
	
	private static boolean checkFlush(List<Card> cardList, NavigableMap<CardSuit,List<Card>> cardsBySuit,
			int rowCardCount, boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Flush on this map of cards
		activeList = getFlushes(cardsBySuit,true,rowCardCount,isActive);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Visits suits from the highest value down. A suit is skipped when its cards plus all jokers
	 * fall short of size. With isFirst, the first flush found ends the search.
	 */
	public static List<List<Card>> getFlushes(NavigableMap<CardSuit,List<Card>> cardsBySuit,
			boolean isFirst, int size, boolean isActive) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		int jokerCount = 0;
		
		if(cardsBySuit.containsKey(CardSuit.JOKER)) {
			jokerCount = cardsBySuit.get(CardSuit.JOKER).size();
		}
		
		for(CardSuit cardSuit : cardsBySuit.descendingKeySet()) {
			if(cardSuit == CardSuit.JOKER || cardsBySuit.get(cardSuit).size()+jokerCount < size) {
				continue;
			}
			
			List<List<Card>> subActiveList = getJokerFlushCombinations(cardsBySuit.get(cardSuit),
					cardsBySuit.get(CardSuit.JOKER),isFirst,size,isActive,cardSuit);
			
			activeList.addAll(subActiveList);
			
			if(isFirst && !activeList.isEmpty()) {
				break;
			}
		}
		
		return Collections.unmodifiableList(activeList);
	}
	
	private static boolean checkStraight(List<Card> cardList, NavigableMap<CardNum,List<Card>> cardsByNum,
			int rowCardCount, boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Straight on this map of cards
		activeList = getStraights(cardsByNum,true,rowCardCount,isActive);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Tries the run ending at ACE first. If isFirst found nothing there, or when every run is
	 * wanted, it tries runs starting at each held num below, from the highest down, and then the
	 * ace-low run. Passing no suit makes every run mix suits.
	 */
	public static List<List<Card>> getStraights(NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isFirst, int size, boolean isActive) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		
		CardNum toCardNum = CardNum.ACE;
		CardNum fromCardNum = CardNum.getCardNum(toCardNum.getValue()-size+1);
		NavigableMap<CardNum,List<Card>> cardNumSubMap = cardsByNum.subMap(fromCardNum,true,toCardNum,true);
		
		activeList.addAll(getJokerStraightCombinations(null,cardNumSubMap,
				fromCardNum,toCardNum,cardsByNum.get(CardNum.JOKER),isFirst,size,isActive,null));
		
		if(!isFirst || activeList.isEmpty()) {
			// Start nums run from TWO up to the num size steps below ACE, so these runs end below
			// ACE; only start nums present in the map are tried.
			loop_cardnum:
				for(CardNum currCardNum : cardsByNum.subMap(CardNum.TWO,true,
						CardNum.getCardNum(CardNum.ACE.getValue()-size),true).descendingKeySet()) {
					cardNumSubMap =	cardsByNum.subMap(currCardNum,true,
											CardNum.getCardNum(currCardNum.getValue()+size-1),true);
					
					activeList.addAll(getJokerStraightCombinations(null,cardNumSubMap,
							currCardNum,CardNum.getCardNum(currCardNum.getValue()+size-1),cardsByNum.get(CardNum.JOKER),
							isFirst,size,isActive,null));
					
					if(isFirst && !activeList.isEmpty()) {
						break loop_cardnum;
					}
				}
			
			// Ace-low straight, only when no earlier straight ended the search
			if((!isFirst || activeList.isEmpty()) && cardsByNum.containsKey(CardNum.ACE)) {
				cardNumSubMap =	cardsByNum.subMap(CardNum.TWO,true,CardNum.getCardNum(size-1),true);
				
				activeList.addAll(getJokerStraightCombinations(cardsByNum.get(CardNum.ACE),cardNumSubMap,
						CardNum.TWO,CardNum.getCardNum(size-1),cardsByNum.get(CardNum.JOKER),
						isFirst,size,isActive,null));
			}
		}
		
		return Collections.unmodifiableList(activeList);
	}
	
	private static boolean checkTriple(List<Card> cardList, NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Triple on this map of cards
		activeList = getTriples(cardsByNum,true,isActive);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Same scan as getFourOfAKinds, with three cards in a set.
	 */
	public static List<List<Card>> getTriples(NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isFirst, boolean isActive) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		int jokerCount = 0;
		
		if(cardsByNum.containsKey(CardNum.JOKER)) {
			jokerCount = cardsByNum.get(CardNum.JOKER).size();
		}
		
		for(CardNum cardNum : cardsByNum.descendingKeySet()) {
			if(cardNum==CardNum.JOKER || cardsByNum.get(cardNum).size()+jokerCount < 3) {
				continue;
			}
			
			List<List<Card>> subActiveList = getJokerMultiplesCombinations(cardsByNum.get(cardNum),
					cardsByNum.get(CardNum.JOKER),isFirst,3,isActive,cardNum);
			
			activeList.addAll(subActiveList);
			
			if(isFirst && !activeList.isEmpty()) {
				break;
			}
		}
		
		return Collections.unmodifiableList(activeList);
	}
	
	private static boolean checkTwoPair(List<Card> cardList, NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Two Pair on this map of cards
		activeList = getTwoPairs(cardsByNum,true);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Builds two pairs from real cards only. The second pair always comes from a lower num than
	 * the first, so each combination appears once. Each list holds the lower pair first, then the
	 * higher pair. With isFirst, the result is the highest pair joined with the next highest.
	 */
	public static List<List<Card>> getTwoPairs(NavigableMap<CardNum,List<Card>> cardsByNum, boolean isFirst) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		
		loop_pair_1:
			for(List<Card> pairList1 : getPairs(cardsByNum,true,false,false,false)) {
				// headMap with false keeps only nums strictly below the first pair's active num.
				NavigableMap<CardNum,List<Card>> remainderCardMap =
						cardsByNum.headMap(pairList1.get(0).getCardActiveNum(),false);
				
				loop_pair_2:
					for(List<Card> pairList2 : getPairs(remainderCardMap,false,false,false,false)) {
						List<Card> currCardList = new ArrayList<Card>();
						
						currCardList.addAll(pairList2);
						currCardList.addAll(pairList1);
						
						activeList.add(Collections.unmodifiableList(currCardList));
						
						if(isFirst) {
							break loop_pair_1;
						}
					}
			}
		
		return Collections.unmodifiableList(activeList);
	}
	
	private static boolean checkPair(List<Card> cardList, NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Find a Pair on this map of cards
		activeList = getPairs(cardsByNum,true,true,true,isActive);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * With useJoker false, jokers neither count toward the size test nor fill a pair. checkJoker
	 * is not read.
	 */
	public static List<List<Card>> getPairs(NavigableMap<CardNum,List<Card>> cardsByNum,
			boolean checkJoker, boolean isFirst, boolean useJoker, boolean isActive) {
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		int jokerCount = 0;
		
		if(useJoker && cardsByNum.containsKey(CardNum.JOKER)) {
			jokerCount = cardsByNum.get(CardNum.JOKER).size();
		}
		
		for(CardNum cardNum : cardsByNum.descendingKeySet()) {
			// The joker bucket itself never forms a pair. A num needs two real cards, or one real
			// card plus a joker when jokers are allowed.
			if(cardNum==CardNum.JOKER || cardsByNum.get(cardNum).size()+jokerCount < 2) {
				continue;
			}
			
			List<List<Card>> subActiveList = getJokerMultiplesCombinations(cardsByNum.get(cardNum),
					useJoker ? cardsByNum.get(CardNum.JOKER) : null,isFirst,2,isActive,cardNum);
			
			activeList.addAll(subActiveList);
			
			if(isFirst && !activeList.isEmpty()) {
				break;
			}
		}
		
		return Collections.unmodifiableList(activeList);
	}
	
	/**
	 * Marks the single highest card and, when sorting, moves it to the front. It returns true
	 * whenever the row has any card.
	 */
	private static boolean checkHighCard(List<Card> cardList,
			boolean isActive, boolean isSorted) {
		List<List<Card>> activeList;
		
		// Get the High Card of these cards
		activeList = getSingles(cardList,true,true);
		
		// Process and sort the valid active card if there is any.
		return processActiveCards(cardList,activeList,isActive,isSorted);
	}
	
	/**
	 * Returns each card in its own list, sorted ascending by active num and suit, or descending
	 * when reverseOrder is set. With isFirst, only the first card is returned. The caller's list
	 * is not changed.
	 */
	public static List<List<Card>> getSingles(List<Card> cardList, boolean reverseOrder, boolean isFirst) {
		List<Card> cardListCopy = new ArrayList<Card>(cardList);
		List<List<Card>> activeList = new ArrayList<List<Card>>();
		
		sortCards(cardListCopy);
		
		if(reverseOrder) {
			Collections.reverse(cardListCopy);
		}
		
		for(Card card : cardListCopy) {
			List<Card> currCardList = new ArrayList<Card>();
			
			currCardList.add(card);
			
			activeList.add(Collections.unmodifiableList(currCardList));
			
			if(isFirst) {
				break;
			}
		}
		
		return Collections.unmodifiableList(activeList);
	}
	
	/**
	 * Default order: combinations that hold later list items come first. With a list sorted
	 * ascending, that means combinations holding the higher cards come first.
	 */
	public static List<List<Card>> getCardCombinations(List<Card> originalList, int combinationSize) {
		return getCardCombinations(originalList,combinationSize,true,true);	
	}
	
	/**
	 * Lists every combinationSize-card subset, and each subset keeps the original list order. In
	 * reverse mode, item i is the last card and the rest come from items before it; otherwise item
	 * i is the first card and the rest come from items after it. Only the top level flips
	 * direction for its recursive call. For example, [a,b,c] with size 2 and default flags gives
	 * [a,c], [b,c], [a,b]. A size of zero or less, or larger than the list, gives an empty result.
	 */
	public static List<List<Card>> getCardCombinations(List<Card> originalList, int combinationSize, 
			boolean reverse, boolean allowReverse) {
		List<List<Card>> combinationList = new ArrayList<List<Card>>();
		
		if(combinationSize > 0) {
			loop_init_card:
				for(int i=(reverse ? originalList.size()-1 : 0);
						(!reverse || i >= 0) && (reverse || i < originalList.size());
						i+=(reverse ? -1 : 1)) {
					if(combinationSize > 1) {
						// allowReverse is passed as false, so below the second level the direction
						// no longer flips.
						List<List<Card>> recursiveCombinationList = getCardCombinations(
								reverse ? originalList.subList(0,i) : originalList.subList(i+1,originalList.size()),
								combinationSize-1,allowReverse ? !reverse : reverse,false);
						
						loop_create_combination_1:
							for(List<Card> recursiveCombination : recursiveCombinationList) {
								List<Card> currCardList = new ArrayList<Card>();
								
								if(reverse) {
									currCardList.addAll(recursiveCombination);
									currCardList.add(originalList.get(i));
								}
								else {
									currCardList.add(originalList.get(i));
									currCardList.addAll(recursiveCombination);
								}
								
								combinationList.add(Collections.unmodifiableList(currCardList));
							}
					}
					else {
						List<Card> currCardList = new ArrayList<Card>();
						currCardList.add(originalList.get(i));
						
						combinationList.add(Collections.unmodifiableList(currCardList));
					}
				}
		}
		
		return Collections.unmodifiableList(combinationList);	
	}
	
	/**
	 * Forms every pick of one card per num, with nums ascending. The result has as many entries as
	 * the product of the bucket sizes; for example, buckets of sizes 2, 1 and 3 give 6. The map
	 * must not be empty, because firstKey throws on an empty map.
	 */
	public static List<List<Card>> getCardNumCombinations(NavigableMap<CardNum,List<Card>> originalMap) {
		List<List<Card>> combinationList = new ArrayList<List<Card>>();
		CardNum currCardNum = originalMap.firstKey();
		
		if(originalMap.size() > 1) {
			loop_create_combination:
				for(Card card : originalMap.get(currCardNum)) {
					// Recurses on the nums above the current one and puts this card in front of
					// each result.
					List<List<Card>> subCombinationList = getCardNumCombinations(originalMap.tailMap(currCardNum,false));
					
					loop_create_subcomb:
						for(List<Card> subCombination : subCombinationList) {
							List<Card> currCardList = new ArrayList<Card>();
							currCardList.add(card);
							currCardList.addAll(subCombination);
							
							combinationList.add(Collections.unmodifiableList(currCardList));
						}
				}
		}
		else {
			// The last bucket is read from its end, so its higher cards come first.
			loop_create_single:
				for(ListIterator<Card> it=originalMap.get(currCardNum).listIterator(originalMap.get(currCardNum).size());
						it.hasPrevious();) {
					Card card = it.previous();
					
					List<Card> currCardList = new ArrayList<Card>();
					currCardList.add(card);
					
					combinationList.add(Collections.unmodifiableList(currCardList));
				}
		}
		
		return Collections.unmodifiableList(combinationList);	
	}
	
	/**
	 * Requires a single suit, 13 distinct nums and a straight flush in every row. The best card of
	 * each row must then rise strictly from front to middle to back. Only nums up to KING count
	 * for that comparison, which leaves ACE out.
	 */
	private static boolean checkGrandDragon(NavigableMap<CardSuit,List<Card>> cardsBySuit,
			NavigableMap<CardNum,List<Card>> cardsByNum,
			CardCompareValue backRowCompareValue,
			CardCompareValue middleRowCompareValue,
			CardCompareValue frontRowCompareValue) {
		boolean isGrandDragon = (cardsBySuit.size() == 1 && cardsByNum.size() == 13);
		
		if(isGrandDragon) {
			isGrandDragon = backRowCompareValue.getHand().getHandStrength().isStraightFlush() &&
					middleRowCompareValue.getHand().getHandStrength().isStraightFlush() &&
					frontRowCompareValue.getHand().getHandStrength().isStraightFlush();
		}
		
		if(isGrandDragon) {
			// The single highest card by num weight, taken after headMap(KING, true) drops ACE
			// from the row's active nums.
			long backRowHighestCardWeight = getHighestMultipleCardsWeight(
					getCardsByNum(backRowCompareValue.getListOfCard(),true).headMap(CardNum.KING,true),1,1,false);
			long midRowHighestCardWeight = getHighestMultipleCardsWeight(
					getCardsByNum(middleRowCompareValue.getListOfCard(),true).headMap(CardNum.KING,true),1,1,false);
			long frontRowHighestCardWeight = getHighestMultipleCardsWeight(
					getCardsByNum(frontRowCompareValue.getListOfCard(),true).headMap(CardNum.KING,true),1,1,false);
			
			isGrandDragon = frontRowHighestCardWeight < midRowHighestCardWeight &&
					midRowHighestCardWeight < backRowHighestCardWeight;
		}
		
		return isGrandDragon;
	}
	/**
	 * Same as checkGrandDragon without the single-suit test and with straights in place of
	 * straight flushes.
	 */
	private static boolean checkDragon(NavigableMap<CardNum,List<Card>> cardsByNum,
			CardCompareValue backRowCompareValue,
			CardCompareValue middleRowCompareValue,
			CardCompareValue frontRowCompareValue) {
		boolean isDragon = (cardsByNum.size() == 13);
		
		if(isDragon) {
			isDragon = backRowCompareValue.getHand().getHandStrength().isStraight() &&
					middleRowCompareValue.getHand().getHandStrength().isStraight() &&
					frontRowCompareValue.getHand().getHandStrength().isStraight();
		}
		
		if(isDragon) {
			long backRowHighestCardWeight = getHighestMultipleCardsWeight(
					getCardsByNum(backRowCompareValue.getListOfCard(),true).headMap(CardNum.KING,true),1,1,false);
			long midRowHighestCardWeight = getHighestMultipleCardsWeight(
					getCardsByNum(middleRowCompareValue.getListOfCard(),true).headMap(CardNum.KING,true),1,1,false);
			long frontRowHighestCardWeight = getHighestMultipleCardsWeight(
					getCardsByNum(frontRowCompareValue.getListOfCard(),true).headMap(CardNum.KING,true),1,1,false);
			
			isDragon = frontRowHighestCardWeight < midRowHighestCardWeight &&
					midRowHighestCardWeight < backRowHighestCardWeight;
		}
		
		return isDragon;
	}
	/**
	 * True when the active nums hold nothing from TWO to TEN inclusive.
	 */
	private static boolean checkTwelveRoyalCards(NavigableMap<CardNum,List<Card>> cardsByNum) {
		return cardsByNum.subMap(CardNum.TWO,true,CardNum.TEN,true).isEmpty();
	}
	private static boolean checkThreeStraightFlushes(CardStrength backRowCardStrength,
			CardStrength middleRowCardStrength, CardStrength frontRowCardStrength) {
		return backRowCardStrength.isStraightFlush() && 
				middleRowCardStrength.isStraightFlush() &&
				frontRowCardStrength.isStraightFlush();
	}
	/**
	 * Three nums must hold four or five cards each, back and middle must be four of a kind, and
	 * front must be a triple.
	 */
	private static boolean checkThreeFourOfAKind(NavigableMap<Integer,Integer> multiplesCount,
			CardStrength backRowCardStrength,
			CardStrength middleRowCardStrength, CardStrength frontRowCardStrength) {
		return (getCountOfMultiples(multiplesCount,4,5) == 3) &&
				backRowCardStrength == CardStrength.FOUR_OF_A_KIND &&
				middleRowCardStrength == CardStrength.FOUR_OF_A_KIND &&
				frontRowCardStrength == CardStrength.TRIPLE;
	}
	/**
	 * True when no active num from NINE to ACE is present.
	 */
	private static boolean checkAllSmall(NavigableMap<CardNum,List<Card>> cardsByNum) {
		return cardsByNum.subMap(CardNum.NINE,true,CardNum.ACE,true).isEmpty();
	}
	/**
	 * True when no active num from TWO to SEVEN is present.
	 */
	private static boolean checkAllBig(NavigableMap<CardNum,List<Card>> cardsByNum) {
		return cardsByNum.subMap(CardNum.TWO,true,CardNum.SEVEN,true).isEmpty();
	}
	/**
	 * Looks only at suits from DIAMOND to SPADE in suit order. The hand must hold exactly two of
	 * them, and both must have the same colour. A hand with one suit in that range fails here.
	 */
	private static boolean checkSameColor(NavigableMap<CardSuit,List<Card>> cardSuitMap) {
		NavigableMap<CardSuit,List<Card>> subCardSuitMap =
				cardSuitMap.subMap(CardSuit.DIAMOND,true,CardSuit.SPADE,true);
		boolean isSameColor = true;
		
		if(subCardSuitMap.size() == 2) {
			// Both suits present must share a colour
			List<CardSuit> cardSuitList = new ArrayList<CardSuit>(subCardSuitMap.keySet());
			
			CardSuit cardSuitA = cardSuitList.get(0);
			CardSuit cardSuitB = cardSuitList.get(1);
			
			isSameColor = cardSuitA.getColour() == cardSuitB.getColour();
		}
		else {
			isSameColor = false;
		}
		
		return isSameColor;
	}
	/**
	 * Four nums must hold three or more cards. No row may be a straight or flush. Back must weigh
	 * from FULL_HOUSE to FOUR_OF_A_KIND, middle from TRIPLE to FOUR_OF_A_KIND, and front must be
	 * exactly TRIPLE.
	 */
	private static boolean checkFourTriples(NavigableMap<Integer,Integer> multiplesCount,
			CardStrength backRowCardStrength,
			CardStrength middleRowCardStrength, CardStrength frontRowCardStrength) {
		return (getCountOfMultiples(multiplesCount,3,4,5) == 4) &&
				!backRowCardStrength.isStraightOrFlush() &&
				!middleRowCardStrength.isStraightOrFlush() &&
				!frontRowCardStrength.isStraightOrFlush() &&
				backRowCardStrength.getWeight() >= CardStrength.FULL_HOUSE.getWeight() &&
				backRowCardStrength.getWeight() <= CardStrength.FOUR_OF_A_KIND.getWeight() &&
				middleRowCardStrength.getWeight() >= CardStrength.TRIPLE.getWeight() &&
				middleRowCardStrength.getWeight() <= CardStrength.FOUR_OF_A_KIND.getWeight() &&
				frontRowCardStrength.getWeight() == CardStrength.TRIPLE.getWeight();
	}
	/**
	 * A five-of-a-kind counts as both the triple and a pair, and a four-of-a-kind counts as two
	 * pairs. For example, {2:5, 3:1} gives one triple and 5 pairs, and {2:3, 3:1, 4:1} gives 3+2=5
	 * pairs. Rows must avoid straights and flushes and fall within the weight bands shown.
	 */
	private static boolean checkFivePairTriple(NavigableMap<Integer,Integer> multiplesCount,
			CardStrength backRowCardStrength,
			CardStrength middleRowCardStrength, CardStrength frontRowCardStrength) {
		return (getCountOfMultiples(multiplesCount,3,5) == 1) &&
				(getCountOfMultiples(multiplesCount,2,5)+getCountOfMultiples(multiplesCount,4)*2 == 5) &&
				!backRowCardStrength.isStraightOrFlush() &&
				!middleRowCardStrength.isStraightOrFlush() &&
				!frontRowCardStrength.isStraightOrFlush() &&
				backRowCardStrength.getWeight() >= CardStrength.TWO_PAIR.getWeight() &&
				backRowCardStrength.getWeight() <= CardStrength.FOUR_OF_A_KIND.getWeight() &&
				middleRowCardStrength.getWeight() >= CardStrength.TWO_PAIR.getWeight() &&
				middleRowCardStrength.getWeight() <= CardStrength.FOUR_OF_A_KIND.getWeight() &&
				frontRowCardStrength.getWeight() >= CardStrength.PAIR.getWeight() &&
				frontRowCardStrength.getWeight() <= CardStrength.TRIPLE.getWeight();
	}
	/**
	 * Triples count as pairs and four-of-a-kinds as two pairs. For example, {1:1, 2:6} and {1:1,
	 * 2:4, 4:1} both reach 6. The row bands match checkFivePairTriple, which is tested first.
	 */
	private static boolean checkSixPairs(NavigableMap<Integer,Integer> multiplesCount,
			CardStrength backRowCardStrength, CardStrength middleRowCardStrength, CardStrength frontRowCardStrength) {
		return (getCountOfMultiples(multiplesCount,2,3)+getCountOfMultiples(multiplesCount,4)*2 == 6) &&
				!backRowCardStrength.isStraightOrFlush() &&
				!middleRowCardStrength.isStraightOrFlush() &&
				!frontRowCardStrength.isStraightOrFlush() &&
				backRowCardStrength.getWeight() >= CardStrength.TWO_PAIR.getWeight() &&
				backRowCardStrength.getWeight() <= CardStrength.FOUR_OF_A_KIND.getWeight() &&
				middleRowCardStrength.getWeight() >= CardStrength.TWO_PAIR.getWeight() &&
				middleRowCardStrength.getWeight() <= CardStrength.FOUR_OF_A_KIND.getWeight() &&
				frontRowCardStrength.getWeight() >= CardStrength.PAIR.getWeight() &&
				frontRowCardStrength.getWeight() <= CardStrength.TRIPLE.getWeight();
	}
	/**
	 * Uses the regraded front strength, so a three-card front straight counts.
	 */
	private static boolean checkThreeStraights(CardStrength backRowCardStrength,
			CardStrength middleRowCardStrength, CardStrength frontRowCardStrength) {
		return backRowCardStrength.isStraight() && 
				middleRowCardStrength.isStraight() &&
				frontRowCardStrength.isStraight();
	}
	private static boolean checkThreeFlushes(CardStrength backRowCardStrength,
			CardStrength middleRowCardStrength, CardStrength frontRowCardStrength) {
		return backRowCardStrength.isFlush() && 
				middleRowCardStrength.isFlush() &&
				frontRowCardStrength.isFlush();
	}
	
	/**
	 * Packages the list itself, not a copy, with its weight.
	 */
	public static CardCompareValue getHandStrength(List<Card> cardList, CardStrength cardStrength) {
		long handWeight = calcHandWeight(cardList,cardStrength);
		Hand hand = new Hand(handWeight,cardStrength);
		CardCompareValue compareValue = new CardCompareValue(hand,cardList);
		
		return compareValue;
	}
	
	/**
	 * Walks nums from high to low, including any joker bucket, and skips a num whose cards plus
	 * all jokers fall short of minSize. It then collects real cards from the end of each kept
	 * bucket until highestCount cards are taken. For example, {K:[K], 9:[9a,9b,9c]} with minSize 3
	 * and count 2 skips K and returns 9c, 9b.
	 */
	public static List<Card> getHighestMultipleCards(NavigableMap<CardNum,List<Card>> cardsByNum,
			int minSize, int highestCount) {
		int jokerCount = 0;
		List<Card> highestMultipleCardList = new ArrayList<Card>();
		Card card;
		
		if(cardsByNum.containsKey(CardNum.JOKER)) {
			jokerCount = cardsByNum.get(CardNum.JOKER).size();
		}
		
		loop_cardnum:
			for(CardNum cardNum : cardsByNum.descendingKeySet()) {
				int currCardCount = cardsByNum.get(cardNum).size();
				
				if(currCardCount+jokerCount < minSize) {
					continue loop_cardnum;
				}
				
				// highestCount is the parameter itself and counts down across nums, so a short
				// bucket lets the next kept num supply the remaining cards.
				for(int i=0;i<currCardCount && highestCount > 0;i++,highestCount--) {
					card = cardsByNum.get(cardNum).get(currCardCount-i-1);
					highestMultipleCardList.add(card);
				}
				
				if(highestCount == 0) {
					break loop_cardnum;
				}
			}
		
		return highestMultipleCardList;
	}
	
	/**
	 * Builds a positional weight: the i-th card found is multiplied by 1000^(maxCount-i-1). With
	 * maxCount 2, card weights 12 and 5 give 12*1000+5 = 12005. The first card dominates as long
	 * as single card weights stay below 1000. When fewer cards are found, the missing low places
	 * are simply absent.
	 */
	public static long getHighestMultipleCardsWeight(NavigableMap<CardNum,List<Card>> cardsByNum,
			int minSize, int maxCount, boolean checkBySuit) {
		List<Card> highestMultipleCardList = getHighestMultipleCards(cardsByNum,minSize,maxCount);
		long currHandWeight = 0;
		Card card;
		
		for(int i=0;i<highestMultipleCardList.size();i++) {
			card = highestMultipleCardList.get(i);
			currHandWeight += (long)Math.pow(1000,maxCount-i-1)*
					(checkBySuit ? card.getCardWeightBySuit() : card.getCardWeightByNum());
		}
		
		return currHandWeight;
	}
	
	/**
	 * Returns the strength's base weight plus the weight of the top two cards, chosen by hand type
	 * from the active num grouping, so jokers count by their assigned num. Instant-win strengths
	 * get their base weight only.
	 */
	public static long calcHandWeight(List<Card> cardList, CardStrength cardStrength) {
		long handWeight = 0;
		getCardsBySuit(cardList,true);
		NavigableMap<CardNum,List<Card>> cardsByNum = getCardsByNum(cardList,true);
		
		if(cardStrength.isInstantWin()) {
			handWeight = cardStrength.getWeight();
		}
		else {
			switch(cardStrength) {
				// Flush-type hands rank their top two cards by suit-aware weight.
				case ROYAL_FLUSH:
				case FLUSH:
					handWeight = cardStrength.getWeight() +
							getHighestMultipleCardsWeight(cardsByNum,1,2,true);
					break;
				// Nums above KING are dropped, so an ace used low never weighs as the top card.
				case STRAIGHT_FLUSH:
					handWeight = cardStrength.getWeight() +
							getHighestMultipleCardsWeight(cardsByNum.headMap(CardNum.KING,true),1,2,true);
					break;
				// When the lowest and highest num are exactly four apart, every card counts. Any
				// other span, such as an ace-low five-card run where the ace sorts at the top,
				// drops nums above KING so that the ace does not count high.
				case STRAIGHT:
					handWeight = cardStrength.getWeight()+
						getHighestMultipleCardsWeight(cardsByNum.lastKey().getValue()-cardsByNum.firstKey().getValue() == 4 ?
								cardsByNum : cardsByNum.headMap(CardNum.KING,true),1,2,false);
					break;
				// Only a num with four cards, counting jokers, qualifies. Since that bucket holds
				// at least four real or assigned cards, both weighted cards come from the quad's
				// num.
				case FOUR_OF_A_KIND:
					handWeight = cardStrength.getWeight()+getHighestMultipleCardsWeight(cardsByNum,4,2,false);
					break;
				case FULL_HOUSE:
				// Full house and triple are ranked by the num holding three, not by the pair.
				case TRIPLE:
					handWeight = cardStrength.getWeight()+getHighestMultipleCardsWeight(cardsByNum,3,2,false);
					break;
				case TWO_PAIR:
				// Needs at least two cards of a num, so the highest pair's num leads the weight.
				case PAIR:
					handWeight = cardStrength.getWeight()+getHighestMultipleCardsWeight(cardsByNum,2,2,false);
					break;
				default:
					// High card ranks the two highest single cards by num weight.
					handWeight = cardStrength.getWeight()+getHighestMultipleCardsWeight(cardsByNum,1,2,false);
					break;
			}
		}
		
		return handWeight;
	}
}
