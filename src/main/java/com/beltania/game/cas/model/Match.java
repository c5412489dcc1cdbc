/*
 * Holds the state of one card match at a table: the deck, timers, flags for instant win, time
 * bonus and raise, and the turn order used by in-between events. A match is built from a Table,
 * which supplies the seated ready players, their chips, the chip pool and the seat count. For
 * in-between events it also settles pool contributions and the starting seat. Responses are folded
 * in through updateMatch, and the turn advances with updateMatchTurn. Per-player copies come from
 * mask or inBetweenMask, and matchToString gives a text dump of timers, hands and results.
 */
package com.beltania.game.cas.model;

import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.response.ResponseMatchAction;
import com.beltania.game.common.model.AbstractMatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;

public class Match extends AbstractMatch<MatchPlayer, MatchTotal> {
	
	public static String MATCH_END_REQUEST_KEY="MatchEnd";
	public static String TURN_END_REQUEST_KEY="TurnEnd";
	public static String CHANGE_CARD_REQUEST_KEY="ChangeCard";
	
	private String matchCardDeckType = null;
	private List<Card> matchCardDeck = new ArrayList<Card>();
	private boolean matchActive = true;
	private boolean matchChangeCardAvailable = true;
	private Date matchDateChangeCardTimeOut = null;
	private long matchBaseBetStack = 0L;
	
	private boolean matchInstantWinStatus = false;
	private String matchInstantWinPlayerID = null;
	private String matchLastPlayerCallMatchAction= null; 
	private MatchMission matchMission = null;
	
	private Date matchTimeBonusTimeoutDate = null;
	private Date matchRaiseTimeoutDate = null;
	private Map<String, Map<Lobby.BonusTrophyCriteria, Boolean>> playersCompletedBonusVictoryPointMap = null;
	
	//IB MATCH DATA
	private Map<String, Boolean> playerFoldedStatus = new HashMap<String, Boolean>();
	/**
	 * Stays -1 until startIBMatch sets it, so matches outside in-between events never have a
	 * current turn seat.
	 */
	private int currentTurnPlayerSeatIndex = -1;
	private int currentStartingPlayerSeatIndex = -1;
	private Map<String, Object> inBetweenMatchData = new HashMap<String, Object>();
	private long matchChipPool = 0L;
	/**
	 * Used as the wrap-around modulus when stepping through seats; the Table constructor
	 * overwrites the default of 5 with the table's maximum player count.
	 */
	private int matchMaxSeats = 5;
	
	//IB MATCH DATA	
	
	private Date nextMatchActionTimeout = null;
	
	
	protected Match() {
		super();
	}

	public Match(String tableID, String lobbyID, Map<String, Integer> playerSeats, Map<String, Long> playerChips,
			Map<Integer, MatchPlayer> players, int matchNumber) {
		super(tableID, lobbyID, playerSeats, playerChips, players, matchNumber);
	}

	
	public String getMatchCardDeckType() {
		return matchCardDeckType;
	}
	public void setMatchCardDeckType(String matchCardDeckType) {
		this.matchCardDeckType = matchCardDeckType;
	}
	
	public List<Card> getMatchCardDeck() {
		return matchCardDeck;
	}
	public boolean isMatchActive() {
		return matchActive;
	}
	public void setMatchActive(boolean matchActive) {
		this.matchActive = matchActive;
	}
	public boolean isMatchChangeCardAvailable() {
		return matchChangeCardAvailable;
	}
	public void setMatchChangeCardAvailable(boolean matchChangeCardAvailable) {
		this.matchChangeCardAvailable = matchChangeCardAvailable;
	}

	public Date getMatchDateChangeCardTimeOut() {
		return matchDateChangeCardTimeOut;
	}
	public void setMatchDateChangeCardTimeOut(Date matchDateChangeCardTimeOut) {
		this.matchDateChangeCardTimeOut = matchDateChangeCardTimeOut;
	}
	public long getMatchBaseBetStack() {
		return matchBaseBetStack;
	}
	public void setMatchBaseBetStack(long matchBaseBetStack) {
		this.matchBaseBetStack = matchBaseBetStack;
	}
	public boolean isMatchInstantWinStatus() {
		return matchInstantWinStatus;
	}
	public void setMatchInstantWinStatus(boolean matchInstantWinStatus) {
		this.matchInstantWinStatus = matchInstantWinStatus;
	}
	public String getMatchInstantWinPlayerID() {
		return matchInstantWinPlayerID;
	}
	public void setMatchInstantWinPlayerID(String matchInstantWinPlayerID) {
		this.matchInstantWinPlayerID = matchInstantWinPlayerID;
	}
	
	
	public String getMatchLastPlayerCallMatchAction() {
		return matchLastPlayerCallMatchAction;
	}
	public void setMatchLastPlayerCallMatchAction(String matchLastPlayerCallMatchAction) {
		this.matchLastPlayerCallMatchAction = matchLastPlayerCallMatchAction;
	}
	public MatchMission getMatchMission() {
		return matchMission;
	}
	public void setMatchMission(MatchMission matchMission) {
		this.matchMission = matchMission;
	}

	
	
	public Date getMatchTimeBonusTimeoutDate() {
		return matchTimeBonusTimeoutDate;
	}
	public void setMatchTimeBonusTimeoutDate(Date matchTimeBonusTimeoutDate) {
		this.matchTimeBonusTimeoutDate = matchTimeBonusTimeoutDate;
	}
	
	
	public Date getMatchRaiseTimeoutDate() {
		return matchRaiseTimeoutDate;
	}
	public void setMatchRaiseTimeoutDate(Date matchRaiseTimeoutDate) {
		this.matchRaiseTimeoutDate = matchRaiseTimeoutDate;
	}
	
	public Map<String, Map<Lobby.BonusTrophyCriteria, Boolean>> getPlayersCompletedBonusVictoryPointMap() {
		return playersCompletedBonusVictoryPointMap;
	}
	public void setPlayersCompletedBonusVictoryPointMap(
			Map<String, Map<Lobby.BonusTrophyCriteria, Boolean>> playersCompletedBonusVictoryPointMap) {
		this.playersCompletedBonusVictoryPointMap = playersCompletedBonusVictoryPointMap;
	}

	
	
	public Map<String, Boolean> getPlayerFoldedStatus() {
		return playerFoldedStatus;
	}

	
	
	public int getCurrentTurnPlayerSeatIndex() {
		return currentTurnPlayerSeatIndex;
	}


	public int getCurrentStartingPlayerSeatIndex() {
		return currentStartingPlayerSeatIndex;
	}


	public long getMatchChipPool() {
		return matchChipPool;
	}
	public void setMatchChipPool(long matchChipPool) {
		this.matchChipPool = matchChipPool;
	}
	
	public int getMatchMaxSeats() {
		return matchMaxSeats;
	}
	
	public Date getNextMatchActionTimeout() {
		return nextMatchActionTimeout;
	}
	public void setNextMatchActionTimeout(Date nextMatchActionTimeout) {
		this.nextMatchActionTimeout = nextMatchActionTimeout;
	}
	
	public Match(Table t) {
		this(t, null);
	}
	
	public Match(Table t, Logger logger) {
		// The new match's number is one more than the table's completed matches, so a table with 4
		// finished matches starts match 5.
		this(t.get_id(), t.getTableLobby().getLobbyID(), t.getReadyPlayerSeats(), t.getReadyPlayerChips(), t.createReadyMatchPlayers(), t.getTableCompletedMatches() + 1);
		
		this.matchMaxSeats = t.getTableMaxPlayer();
		this.matchChipPool = t.getChipsPool();
		// The pool and seat count must be set before this call, because startIBMatch branches on
		// matchChipPool and steps seats modulo matchMaxSeats.
		if (t.getTableLobby().getLobbyEventType() == EventDetails.EventType.EVENT_IN_BETWEEN) {
			startIBMatch(t);
		}
	}
	
	public boolean isActive(Date nowDate) {
		// True only while the active flag is set, an end date is known, and less than 30000 ms
		// have passed since that date. An end date still in the future gives a negative difference
		// and so also counts as active.
		return (matchActive && matchEndDate != null && ((nowDate.getTime()-matchEndDate.getTime()) < 30000L));
	}
	
	/**
	 * Returns true for a match with no players, because the loop then finds nothing that is not
	 * done.
	 */
	public boolean isAllPlayersDone() {
		Iterator<MatchPlayer> i = matchPlayers.values().iterator();
		while (i.hasNext()) {
			MatchPlayer p = i.next();
			if (!p.getMatchPlayerLastAction().isDone()) {
				return false;
			}
		}
		return true;
	}
	
	
	public boolean hasPlayerTimeBonus() {
		return (getTimeBonusPlayerID() != null);
	}
	
	/**
	 * Returns the first flagged player in the iteration order of matchPlayers, or null if none is
	 * flagged; hasPlayerTimeBonus relies on that null.
	 */
	public String getTimeBonusPlayerID() {
		Iterator<MatchPlayer> i = matchPlayers.values().iterator();
		while (i.hasNext()) {
			MatchPlayer p = i.next();
			if (p.isMatchPlayerTimeBonus()) {
				return p.getMatchPlayerID();
			}
		}
		return null;	
	}

	public boolean hasPlayerRaise() {
		return (getRaisePlayerID() != null);
	}
	
	public String getRaisePlayerID() {
		Iterator<MatchPlayer> i = matchPlayers.values().iterator();
		while (i.hasNext()) {
			MatchPlayer p = i.next();
			if (p.isMatchPlayerRaise()) {
				return p.getMatchPlayerID();
			}
		}
		return null;	
	}	
	
	
	/**
	 * The action is stored on the player only if the ID maps to a match player. An INSTANT_WIN
	 * still sets the match-level flag and winner ID when no player is found.
	 */
	public void updateMatch(ResponseMatchAction r) {
		String playerID = r.getResponsePlayerID();
		Action action = r.getResponsePlayerAction();

		MatchPlayer matchPlayer = getMatchPlayer(playerID);
		
		if (matchPlayer != null) {
			matchPlayer.setMatchPlayerLastAction(action);
		}
		
		switch (action) {
		case INSTANT_WIN:
			setMatchInstantWinStatus(true);
			setMatchInstantWinPlayerID(playerID);
			if (matchPlayer != null) {
				matchPlayer.setMatchPlayerInstantWin(true);				
			}
			break;		
		case TIME_BONUS:
			if (matchPlayer != null) {
				matchPlayer.setMatchPlayerTimeBonus(true);
			}			
			break;		
		case RAISE:
			if (matchPlayer != null) {
				matchPlayer.setMatchPlayerRaise(true);
			}			
			break;			
			
		default:
			break;
		}

		// A response without an end date keeps the existing matchEndDate rather than clearing it.
		if (r.getResponseMatchEndDate() != null) {
			matchEndDate = r.getResponseMatchEndDate();
		}
	}

	public String matchToString(boolean color) {
		return matchToString(color, new Date());
	}
	
	public String matchToString(boolean color, Date nowDate) {
		StringBuilder ret = new StringBuilder();
		ret.append("mission:" + matchMission);

		// Each countdown is the remaining milliseconds and is printed only while positive; for
		// example, a change-card timeout 1500 ms ahead appends " ccCD:1500". The change-card
		// countdown also needs matchChangeCardAvailable to be true.
		if (matchChangeCardAvailable) {
			if (matchDateChangeCardTimeOut != null && (matchDateChangeCardTimeOut.getTime()-nowDate.getTime()) > 0) {
				ret.append(" ccCD:" + (matchDateChangeCardTimeOut.getTime()-nowDate.getTime()));
			}
		}
		
		if (matchTimeBonusTimeoutDate != null && (matchTimeBonusTimeoutDate.getTime()-nowDate.getTime()) > 0) {
			ret.append(" ddCD:" + (matchTimeBonusTimeoutDate.getTime()-nowDate.getTime()));
		}
		
		if (matchRaiseTimeoutDate != null && (matchRaiseTimeoutDate.getTime()-nowDate.getTime()) > 0) {
			ret.append(" raiseCD:" + (matchRaiseTimeoutDate.getTime()-nowDate.getTime()));
		}
		
		
		if (matchEndDate != null && (matchEndDate.getTime()-nowDate.getTime()) > 0) {
			ret.append(" endCD:" + (matchEndDate.getTime()-nowDate.getTime()));
		}

		// One line per seat, showing the seat index, player name and chip count, followed by the
		// player's last action and hand. The player's result goes on an indented line once it
		// exists in matchEndResult.
		for (int i : matchPlayers.keySet()) {
			MatchPlayer matchPlayer = matchPlayers.get(i);
			String playerID = matchPlayer.getMatchPlayerID();

			ret.append("\n");
			ret.append(i + ":" + matchPlayer.getMatchPlayerName() + ":" +  matchPlayerChips.get(playerID));
			ret.append(" " + matchPlayerToString(matchPlayer, color));

			if (matchEndResult.containsKey(playerID)) {
				MatchTotal playerTotal = matchEndResult.get(playerID);
				ret.append("\n    " + matchTotalToString(playerTotal, matchPlayerSeats));
			}
		}

		return ret.toString();
	}

	public static String matchPlayerToString(MatchPlayer mp, boolean color) {
		StringBuilder ret = new StringBuilder();
		ret.append(mp.getMatchPlayerLastAction());

		if (mp.getMatchPlayerCardOnHand() != null && !mp.getMatchPlayerCardOnHand().isEmpty()) {
			ret.append(":" + Match.playerHandToString(mp.getMatchPlayerCardOnHand(), color));
		}

		if (!mp.getMatchChangeCardDetail().isEmpty()) {
			ret.append(" ");
			if (mp.getMatchChangeCardDetail().containsKey(MatchPlayer.ChangeCardType.CHANGE_CARD_FROM)) {
				List<Card> hand = new ArrayList<Card>(mp.getMatchChangeCardDetail().get(MatchPlayer.ChangeCardType.CHANGE_CARD_FROM).values());
				ret.append(Match.rowHandToString(hand, color));
			}
			ret.append("->");
			if (mp.getMatchChangeCardDetail().containsKey(MatchPlayer.ChangeCardType.CHANGE_CARD_TO)) {
				List<Card> hand = new ArrayList<Card>(mp.getMatchChangeCardDetail().get(MatchPlayer.ChangeCardType.CHANGE_CARD_TO).values());
				ret.append(Match.rowHandToString(hand, color));
			}
		}

		return ret.toString();
	}	

	public static String matchTotalToString(MatchTotal mt, Map<String, Integer> matchPlayerSeats) {
		StringBuilder ret = new StringBuilder();
		ret.append(mt.getPlayerResultRange());
		ret.append(" x" + mt.getMultiplier());
		if (mt.getInstantWinMultiplier() > 0) {
			ret.append(" INSTANTWIN:" + mt.getInstantWinMultiplier());
		}		
		if (mt.isBadArrangement()) {
			ret.append(" BADARRANGEMENT");
		}
		if (mt.isBankrupt()) {
			ret.append(" BANKRUPT");			
		}
		if (mt.getTotalLuckyCardMultiplier() > 0) {
			ret.append(" LUCKYCARD:" + mt.getTotalLuckyCardMultiplier());
		}
		if(mt.getHandStrength()!=null){
			ret.append(" " + mt.getHandStrength());		
		}
		
		if (mt.isTimeBonus()) {
			ret.append(" DD:" + mt.getTimeBonusMultiplier());
		}	
		
		if (mt.isRaise()) {
			// The raise opponent is shown by seat number, looked up from the player ID in
			// matchPlayerSeats, followed by the raise multiplier.
			ret.append(" RAISE:" + matchPlayerSeats.get(mt.getRaiseOpponent()) + ":" + mt.getRaiseMultiplier());
		}			
		
		ret.append(" total:" + mt.getTotalChipsWon());

		if (!mt.getTotalChipsWonToPlayer().isEmpty()) {
			ret.append("\n   ");

			for (String playerID : mt.getTotalChipsWonToPlayer().keySet()) {
				ret.append(" " + matchPlayerSeats.get(playerID) + ":" + mt.getTotalChipsWonToPlayer().get(playerID));
			}
		}		

		if (mt.getHandRowResult().getFrontHand() != null) {
			ret.append("\n    FRONT" + handTotalToString(mt.getHandRowResult().getFrontHand(), matchPlayerSeats));
		}

		if (mt.getHandRowResult().getMiddleHand() != null) {
			ret.append("\n    MIDDLE" + handTotalToString(mt.getHandRowResult().getMiddleHand(), matchPlayerSeats));
		}

		if (mt.getHandRowResult().getBackHand() != null) {
			ret.append("\n    BACK" + handTotalToString(mt.getHandRowResult().getBackHand(), matchPlayerSeats));
		}

		return ret.toString();
	}	
	public static String handTotalToString(Hand h, Map<String, Integer> matchPlayerSeats) {
		StringBuilder ret = new StringBuilder();

		if (h.isBankrupt()) {
			ret.append(" BANKRUPT");			
		}
	    
		if (h.isSpecialHand()) {
			ret.append(" SPECIAL:x" + h.getSpecialHandMultiplier());
		}
		
		if (h.isMission()) {
			ret.append(" MISSION:" + h.getMissionMultiplier());
		}		
		
		if (h.isTimeBonus()) {
			ret.append(" DD:" + h.getTimeBonusMultiplier());
		}
		
		if (h.isRaise()) {
			ret.append(" RAISE:" + matchPlayerSeats.get(h.getRaiseOpponent()) + ":" + h.getRaiseMultiplier());
		}	
	    
		if (h.getLuckyCardMultiplier() > 0) {
			ret.append(" LUCKY:" + h.getLuckyCardMultiplier());
		}	    
	    
		ret.append(" " + h.getHandStrength());
		ret.append(" total:" + h.getTotalChipsWon());

		for (String playerID : h.getWonTo().keySet()) {
			ret.append(" " + matchPlayerSeats.get(playerID) + ":" + h.getWonTo().get(playerID));
		}

		for (String playerID : h.getLoseTo().keySet()) {
			ret.append(" " + matchPlayerSeats.get(playerID) + ":" + h.getLoseTo().get(playerID));
		}

		return ret.toString();
	}


	/**
	 * Each row string is inserted at the front, so rows come out in reverse CardRow order: rows A,
	 * B, C give "C B A".
	 */
	public static String playerHandToString(List<Card> a, boolean color) {
		StringBuilder ret = new StringBuilder();
		for (CardHand.CardRow row : CardHand.CardRow.values()) {
			if (ret.length() > 0) {
				ret.insert(0, " ");
			}
			List<Card> rowHand = row.getRowHand(a);
			ret.insert(0, rowHandToString(rowHand, color));
		}
		return ret.toString();
	}


	public static String rowHandToString(List<Card> a, boolean color) {
		StringBuilder ret = new StringBuilder();
		for (Card c : a) {
			ret.append((color) ? c.toColorString() : c.toString());
		}
		return ret.toString();
	}	
	

	public Match mask(String playerID, Set<CardHand.CardRow> rows) {
		return mask(playerID, rows, true);
	}
	/**
	 * The deck and its type are emptied on the copy, and every player except playerID is masked.
	 * Row visibility is passed through only once card changing is closed; before that, null rows
	 * are passed with maskSet.
	 */
	public Match mask(String playerID, Set<CardHand.CardRow> rows, boolean maskSet) {
		Match m = Encoder.cloneObject(this);

		m.matchCardDeckType = null;
		m.matchCardDeck.clear();

		Iterator<MatchPlayer> i = m.matchPlayers.values().iterator();
		while (i.hasNext()) {
			MatchPlayer p = i.next();
			if (!p.getMatchPlayerID().equals(playerID)) {
				Set<CardHand.CardRow> maskRows = null;

				if (!matchChangeCardAvailable) {
					// rows are only passed on once card changing is no longer available
					maskRows = rows;
				}

				p.mask(maskRows, maskSet);
			}
		}

		return m;
	}	

	/**
	 * Steps backwards from the current turn seat, wrapping below 0 to matchMaxSeats-1, until it
	 * reaches an occupied seat. With 5 seats, current seat 0 and only seat 3 occupied, it checks 4
	 * and then returns 3. Before every player has a result, it returns -1 when the turn sits on
	 * the starting seat.
	 */
	public int getLastActingPlayerSeat(){
		if(this.matchEndResult.size()==this.matchPlayerSeats.size()){
			int nextTurnSeatIndex = this.currentTurnPlayerSeatIndex ;
			do{
				nextTurnSeatIndex--;
				if(nextTurnSeatIndex<0){
					nextTurnSeatIndex +=matchMaxSeats;
				}
			}while(!matchPlayers.containsKey(nextTurnSeatIndex));
			return nextTurnSeatIndex;
		}else{
			if(this.currentTurnPlayerSeatIndex==this.currentStartingPlayerSeatIndex){
				return -1;
			}
			int nextTurnSeatIndex = this.currentTurnPlayerSeatIndex ;
			do{
				nextTurnSeatIndex--;
				if(nextTurnSeatIndex<0){
					nextTurnSeatIndex +=matchMaxSeats;
				}
			}while(!matchPlayers.containsKey(nextTurnSeatIndex));
			return nextTurnSeatIndex;
		}
	}
	
	/**
	 * Steps forward from the current seat with wrap-around: with 5 seats, current seat 4 and seats
	 * {1,3} occupied, it checks 0 and then returns 1. With no players, the loop stops after one
	 * step and returns the next seat index.
	 */
	private int getNextAvailablePlayerSeatIndex(){
		int nextTurnSeatIndex = this.currentTurnPlayerSeatIndex ;
		do{
			nextTurnSeatIndex++;
			if(nextTurnSeatIndex>=this.matchMaxSeats){
				nextTurnSeatIndex -=this.matchMaxSeats;
			}
		}while(!matchPlayers.isEmpty() && !matchPlayers.containsKey(nextTurnSeatIndex));
		return nextTurnSeatIndex;
	}

	private MatchPlayer currentActionPlayerID(){
		return matchPlayers.get(currentTurnPlayerSeatIndex);
	}
	
	/************************* IB Related Methods**********************************************/
	public void updateMatchTurn(){
		this.currentTurnPlayerSeatIndex = getNextAvailablePlayerSeatIndex();
	}
	/**
	 * There is a next turn only while the turn has not come back to the starting seat and the pool
	 * still holds chips.
	 */
	public boolean isIBHasNextTurn(){
		boolean isTilTurnNotOver = (this.currentTurnPlayerSeatIndex!=this.currentStartingPlayerSeatIndex);
		boolean isPotNotEmpty = this.matchChipPool>0;
		return isTilTurnNotOver && isPotNotEmpty;
	}
	/**
	 * True only when the player is seated in this match and the seat is the current turn seat.
	 */
	public boolean playerCanAct(String playerID){
		return this.matchPlayerSeats.containsKey(playerID) && this.currentTurnPlayerSeatIndex==this.matchPlayerSeats.get(playerID);
	}
	private void startIBMatch(Table t){		
		if (t.getTableLobby().getLobbyEventType() == EventDetails.EventType.EVENT_IN_BETWEEN) {
			// Contributors are reset for every new match, so only this match's base-bet payments
			// are recorded.
			t.getTablePoolContributors().clear();
			// empty pool: eligible players pay the base bet into it
			if(this.matchChipPool<=0) {
				Iterator<Entry<String, Long>> tablePlayerIt = t.getTablePlayers().entrySet().iterator();
				while(tablePlayerIt.hasNext()){
					Entry<String, Long> curPlayerChipsPair = tablePlayerIt.next();
					if(t.playerCanParticipateIB(curPlayerChipsPair.getKey())){
						if(t.playerContributeChipToPool(this, curPlayerChipsPair.getKey(), t.getTableBaseBet())){
							t.getTablePoolContributors().put(curPlayerChipsPair.getKey(), t.getTableBaseBet());
						}
					}else{
						this.removePlayer(curPlayerChipsPair.getKey());
						t.setPlayerStatus(curPlayerChipsPair.getKey(),Table.LeaveTableReason.NoEnoughChip);
					}
				}
			}else{
				// A pool that still holds chips is carried over, so nobody pays in; ineligible
				// players are still removed.
				Iterator<Entry<String, Long>> tablePlayerIt = t.getTablePlayers().entrySet().iterator();
				while(tablePlayerIt.hasNext()){
					Entry<String, Long> curPlayerChipsPair = tablePlayerIt.next();
					if(!t.playerCanParticipateIB(curPlayerChipsPair.getKey())){
						this.removePlayer(curPlayerChipsPair.getKey());
						t.setPlayerStatus(curPlayerChipsPair.getKey(),Table.LeaveTableReason.NoEnoughChip);
					}
				}
			}
			// the round is over once the turn comes back to the starting seat
			this.currentTurnPlayerSeatIndex = t.getLastStartingPlayerIndex();
			// getNextAvailablePlayerSeatIndex reads currentTurnPlayerSeatIndex, so the previous
			// line must run first. The first occupied seat after the table's last starting seat
			// becomes both the starting seat and the current seat, and players removed above are
			// skipped.
			this.currentStartingPlayerSeatIndex = this.currentTurnPlayerSeatIndex = getNextAvailablePlayerSeatIndex();
			for(String curPlayer:this.matchPlayerSeats.keySet()){
				this.playerFoldedStatus.put(curPlayer, false);
			}
			
		}
		
	}	

	

	/**
	 * The seat must be read before it is removed from matchPlayerSeats, because matchPlayers is
	 * keyed by seat index, not by player ID.
	 */
	public void removePlayer(String playerID){
		this.matchPlayerChips.remove(playerID);
		if(this.matchPlayerSeats.containsKey(playerID)){
			this.matchPlayers.remove(this.matchPlayerSeats.get(playerID));
		}
		this.matchPlayerSeats.remove(playerID);
	}
	/**
	 * Unlike mask, rows are never passed through. Another player's cards are set to masked only
	 * when it is not that player's turn and their turn is over.
	 */
	public Match inBetweenMask(String playerID){
		Match m = Encoder.cloneObject(this);

		m.matchCardDeckType = null;
		m.matchCardDeck.clear();

		Iterator<MatchPlayer> i = m.matchPlayers.values().iterator();
		while (i.hasNext()) {
			MatchPlayer p = i.next();
			if (!p.getMatchPlayerID().equals(playerID)) {
				Set<CardHand.CardRow> maskRows = null;
				boolean maskSet = (this.matchPlayerSeats.get(p.getMatchPlayerID())!=(this.currentTurnPlayerSeatIndex) && this.isPlayerTurnOver(p.getMatchPlayerID()));	
				p.mask(maskRows, maskSet);
			}
		}

		return m;		
	}
	/**
	 * A turn counts as over once the player has folded or holds exactly three cards.
	 */
	private boolean isPlayerTurnOver(String playerID){
		return this.getMatchPlayer(playerID)!=null && (this.playerFoldedStatus.get(playerID) || this.getMatchPlayer(playerID).getMatchPlayerCardOnHand().size() == 3);
	}

}
