/*
 * Holds one player's per-match state for a card game on top of the identity kept by
 * AbstractMatchPlayer: the hand, hint cards, last action, round flags, multiplier, change-card
 * picks and win streak. Change-card picks are gathered by ChangeCardType and card index through
 * addChangeCard. finalizeChangeCardOutcome then freezes their counts into a pair. mask resets the
 * per-match counters and either hides or discards the hand. betOptions derives three bet sizes
 * from the match chip pool, the player's chips in that match and the lobby base bet, each rounded
 * down to a multiple of 50.
 */
package com.beltania.game.cas.model;

import com.beltania.common.util.MapUtil;
import com.beltania.game.common.model.AbstractMatchPlayer;
import com.beltania.game.common.model.base.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchPlayer extends AbstractMatchPlayer {

	
	/* VARIABLES */
	public enum ChangeCardType {
		/**
		 * These are the outer keys of matchChangeCardDetail; the FROM count becomes the first
		 * value of the outcome pair and the TO count the second.
		 */
		CHANGE_CARD_FROM	,
		CHANGE_CARD_TO
	}
	
	/**
	 * The getter returns this list itself and mask clears it in place, so a list passed to the
	 * setter stays shared with its caller.
	 */
	private List<Card> matchPlayerCardOnHand							= new ArrayList<Card>();
	private List<Card> matchPlayerSortedHintCard						= new ArrayList<Card>();
	private Action matchPlayerLastAction								= Action.AWAITING;
	
	private boolean matchPlayerTimeBonus								= false;
	private boolean matchPlayerRaise									= false;
	private boolean matchPlayerInstantWin								= false;
	private int matchPlayerMultiplier									= 0;
	private int matchPlayerChangeCard									= 0;
	/**
	 * A two-level map from change-card type to card index to card; addChangeCard creates the inner
	 * maps on demand and mask clears the whole structure.
	 */
	private Map<MatchPlayer.ChangeCardType, Map<Integer, Card>> matchChangeCardDetail	= new HashMap<MatchPlayer.ChangeCardType, Map<Integer,Card>>();
	/**
	 * Starts at (0, 0) and is replaced, not updated, by finalizeChangeCardOutcome; mask does not
	 * reset it.
	 */
	private Pair<Integer, Integer> matchChangeCardOutcome				= new Pair<Integer, Integer>(0, 0);
	
	private int matchPlayerWinStreak									= 0;
	private boolean matchPlayerPirate									= false;


	/* CONSTRUCTOR */
	@SuppressWarnings("unused")
	private MatchPlayer() {
		
	}
	
	public MatchPlayer(String playerID, String playerName, String playerAvatar, String playerCountry) {
		super(playerID, playerName, playerAvatar, playerCountry);
	}
	
	/* GETTERS / SETTERS */
	public List<Card> getMatchPlayerCardOnHand() {
		return matchPlayerCardOnHand;
	}

	public void setMatchPlayerCardOnHand(List<Card> matchPlayerCardOnHand) {
		this.matchPlayerCardOnHand = matchPlayerCardOnHand;
	}

	public List<Card> getMatchPlayerSortedHintCard() {
		return matchPlayerSortedHintCard;
	}

	public void setMatchPlayerSortedHintCard(List<Card> matchPlayerSortedHintCard) {
		this.matchPlayerSortedHintCard = matchPlayerSortedHintCard;
	}

	public Action getMatchPlayerLastAction() {
		return matchPlayerLastAction;
	}

	public void setMatchPlayerLastAction(Action matchPlayerLastAction) {
		this.matchPlayerLastAction = matchPlayerLastAction;
	}
	
	public boolean isMatchPlayerTimeBonus() {
		return matchPlayerTimeBonus;
	}

	public void setMatchPlayerTimeBonus(boolean matchPlayerTimeBonus) {
		this.matchPlayerTimeBonus = matchPlayerTimeBonus;
	}

	public boolean isMatchPlayerRaise() {
		return matchPlayerRaise;
	}

	public void setMatchPlayerRaise(boolean matchPlayerRaise) {
		this.matchPlayerRaise = matchPlayerRaise;
	}

	public boolean isMatchPlayerInstantWin() {
		return matchPlayerInstantWin;
	}

	public void setMatchPlayerInstantWin(boolean matchPlayerInstantWin) {
		this.matchPlayerInstantWin = matchPlayerInstantWin;
	}

	public int getMatchPlayerMultiplier() {
		return matchPlayerMultiplier;
	}

	public void setMatchPlayerMultiplier(int matchPlayerMultiplier) {
		this.matchPlayerMultiplier = matchPlayerMultiplier;
	}
	
	public int getMatchPlayerChangeCard() {
		return matchPlayerChangeCard;
	}

	public void setMatchPlayerChangeCard(int matchPlayerChangeCard) {
		this.matchPlayerChangeCard = matchPlayerChangeCard;
	}

	public Map<MatchPlayer.ChangeCardType, Map<Integer, Card>> getMatchChangeCardDetail() {
		return matchChangeCardDetail;
	}

	public Pair<Integer, Integer> getMatchChangeCardOutcome() {
		return matchChangeCardOutcome;
	}

	public int getMatchPlayerWinStreak() {
		return matchPlayerWinStreak;
	}

	public void setMatchPlayerWinStreak(int matchPlayerWinStreak) {
		this.matchPlayerWinStreak = matchPlayerWinStreak;
	}

	public boolean isMatchPlayerPirate() {
		return matchPlayerPirate;
	}

	public void setMatchPlayerPirate(boolean matchPlayerPirate) {
		this.matchPlayerPirate = matchPlayerPirate;
	}

	/**
	 * Copies the four identity fields of a stored Player into the other constructor; no hand or
	 * counters are carried over.
	 */
	public MatchPlayer(Player curPlayer) {
		this(
			curPlayer.get_id(),
			curPlayer.getPlayerName(),
			curPlayer.getPlayerAvatar(),
			curPlayer.getPlayerRegisteredCountry()
		);
	}
	
	public void mask() {
		mask(null, true);
	}
	
	public void mask(boolean blnClearCards) {
		mask(null, blnClearCards);
	}
	
	public void mask(Set<CardHand.CardRow> exceptionCardRow) {
		mask(exceptionCardRow, true);
	}
	
	/**
	 * A pirate player with a non-empty exception set keeps the hand but masks every card in rows
	 * outside that set. Anyone else, or a pirate with no exceptions, loses the whole hand when
	 * blnClearCards is true and keeps it untouched when it is false. The raise, time-bonus,
	 * instant-win and last-action fields are not reset here.
	 */
	public void mask(Set<CardHand.CardRow> exceptionCardRow, boolean blnClearCards) {
		if (isMatchPlayerPirate() && exceptionCardRow != null && !exceptionCardRow.isEmpty()) {
			// Walks every row so that only rows absent from exceptionCardRow are hidden; each
			// row's cards come from getRowHand applied to the current hand.
			for (CardHand.CardRow cardRow : CardHand.CardRow.values()) {
				if (!exceptionCardRow.contains(cardRow)) {
					List<Card> maskedCard = cardRow
							.getRowHand(getMatchPlayerCardOnHand());
					for (Card mCard : maskedCard) {
						mCard.mask();
					}
				}
			}
		} else {
			if (blnClearCards) {
				getMatchPlayerCardOnHand().clear();
			}
		}

		// These resets run in both branches, so even a hand that is kept and masked loses its
		// multiplier, change-card count, change-card selections and win streak.
		setMatchPlayerMultiplier(0);
		setMatchPlayerChangeCard(0);
		getMatchChangeCardDetail().clear();
		setMatchPlayerWinStreak(0);
	}
	
	
	// Utility function
	public List<Card> cloneMatchPlayerCardOnHand() {
		// Each card goes through the Card copy constructor into a new list, so the returned list
		// can be reordered or trimmed without touching matchPlayerCardOnHand.
		List<Card> clonedHand = new ArrayList<Card>();
		for (Card cardOnHand : getMatchPlayerCardOnHand()) {
			clonedHand.add(new Card(cardOnHand));
		}
		
		return clonedHand;
	}
	
	/**
	 * True only when the type is present and its inner map holds at least one index; because of
	 * the &&, size() runs only after chainContainsKey succeeds.
	 */
	public boolean isChangeCardExists(MatchPlayer.ChangeCardType changeCardType) {
		return MapUtil.chainContainsKey(getMatchChangeCardDetail(), changeCardType)
				&& getMatchChangeCardDetail().get(changeCardType).size() > 0;
	}
	
	/**
	 * Checks the type and the specific index in one chained lookup and ignores which card is
	 * stored there.
	 */
	public boolean isChangeCardExists(MatchPlayer.ChangeCardType changeCardType, int changeCardIndex) {
		return MapUtil.chainContainsKey(getMatchChangeCardDetail(), changeCardType, changeCardIndex);
	}
	
	/**
	 * A null map is ignored; entries are forwarded one at a time, so an index that is already
	 * present is overwritten by the new card.
	 */
	public void addChangeCards(MatchPlayer.ChangeCardType changeCardType, Map<Integer, Card> changeCards) {
		if (changeCards != null) {
			for (Map.Entry<Integer, Card> curChangeCard : changeCards.entrySet()) {
				addChangeCard(changeCardType, curChangeCard.getKey(), curChangeCard.getValue());
			}
		}
	}
	
	public void addChangeCard(MatchPlayer.ChangeCardType changeCardType, int changeCardIndex, Card selectedCard) {
		// Makes sure an inner HashMap exists for the type before the get below puts into it.
		MapUtil.initInnerMap(getMatchChangeCardDetail(), changeCardType, MapUtil.MapType.HASHMAP);
		
		getMatchChangeCardDetail().get(changeCardType).put(changeCardIndex, selectedCard);
	}
	
	/**
	 * Example: three FROM indexes and no TO entry give the pair (3, 0). A new Pair is assigned, so
	 * a pair fetched earlier from getMatchChangeCardOutcome keeps its old counts.
	 */
	public void finalizeChangeCardOutcome() {
		Pair<Integer, Integer> finalOutcome = new Pair<Integer, Integer>(
				isChangeCardExists(MatchPlayer.ChangeCardType.CHANGE_CARD_FROM) ?
						getMatchChangeCardDetail().get(MatchPlayer.ChangeCardType.CHANGE_CARD_FROM).size() : 0,
				isChangeCardExists(MatchPlayer.ChangeCardType.CHANGE_CARD_TO) ? 
						getMatchChangeCardDetail().get(MatchPlayer.ChangeCardType.CHANGE_CARD_TO).size() : 0
		);
		
		matchChangeCardOutcome = finalOutcome;
	}
	
	/**
	 * Java integer division truncates toward zero, so negative amounts are first shifted down by
	 * nFactor - 1 to get a floor. For a factor of 50, 120 gives 100, and -20 becomes -69, divides
	 * to -1 and gives -50. nFactor must be positive; a zero factor throws ArithmeticException.
	 */
	private long roundDownToNearestMultiple(long nAmount, long nFactor) {
		if (nAmount < 0) {
			nAmount -= (nFactor-1);
		}
		
		return ((nAmount / nFactor) * nFactor);
	}
	
	/**
	 * Mirrors the round-down helper. Non-negative amounts are shifted up by nFactor - 1 so that
	 * truncation acts as a ceiling: 120 becomes 169 and yields 150. Negative amounts already
	 * truncate toward zero, so -20 yields 0.
	 */
	long roundUpToNearestMultiple(long nAmount, long nFactor) {
		if (nAmount >= 0) {
			nAmount += (nFactor-1);
		}
		
		return ((nAmount / nFactor) * nFactor);
	}
	
	public List<Long> betOptions(Match curMatch, Lobby curLobby) {

		// Every added option is rounded down to a multiple of 50
		@SuppressWarnings("serial")
		List<Long> betOptions = new ArrayList<Long>() {
			
			// Only this add(Long) overload rounds; values inserted through addAll or add(int,
			// Long) would go in unrounded.
			@Override
			public boolean add(Long val) {
				return super.add(roundDownToNearestMultiple(val, 50L));
			}

		};
		
		long lobbyBaseBet = curLobby.getLobbyBaseBet();
		long matchBetLimit = curMatch.getMatchChipPool();
		// The limit defaults to the match chip pool, but a player holding less than twice the pool
		// is capped at half their chips. For example, a pool of 1000 and chips of 1500 give a
		// limit of 750. A player missing from the chip map keeps the pool as the limit;
		// matchPlayerID is inherited from the base class.
		if (	curMatch.getMatchPlayerChips().containsKey(matchPlayerID) &&
				curMatch.getMatchPlayerChips().get(matchPlayerID) < (curMatch.getMatchChipPool() * 2)) {
			matchBetLimit = (curMatch.getMatchPlayerChips().get(matchPlayerID) / 2);
		}
		
		// Start adding values
		betOptions.add(matchBetLimit);
		
		// Each branch adds exactly two more values, so the list always holds three entries, and
		// duplicates are kept: a limit of 60 under a larger base bet yields 50, 0 and 0.
		if (matchBetLimit <= lobbyBaseBet) {
			// Example: a limit of 180 was added as 150; here 90 rounds to 50, and (90 + 180) / 2 =
			// 135 rounds to 100.
			long curBestQuarter = (matchBetLimit / 2);
			betOptions.add(curBestQuarter);
			betOptions.add((curBestQuarter + matchBetLimit)/2);
		} else {
			betOptions.add(lobbyBaseBet);
			
			long curBestQuarter = (matchBetLimit / 2);
			// When half the limit equals the base bet, it would repeat the base option, so the
			// midpoint of base and limit is used instead: base 200 and limit 400 give 300. With
			// base 200 and limit 750 the value is 375, stored as 350. The comparison uses the
			// unrounded values.
			betOptions.add(curBestQuarter == lobbyBaseBet ? ((lobbyBaseBet+matchBetLimit)/2):curBestQuarter);
		}
		
		// Sort the values
		Collections.sort(betOptions);
		
		return betOptions;
	}
}
