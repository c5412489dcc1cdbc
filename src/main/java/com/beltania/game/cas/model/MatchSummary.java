/*
 * Turns one finished match into counter updates keyed by dotted paths, for the SummaryData
 * contract. Each player in the match end result is classified against the table's player details.
 * Each statistic is then counted twice: under the class root, such as PLAYER., and under the same
 * root narrowed to the match lobby. A few match-wide keys are set to 1 rather than incremented, so
 * they mark that an event happened at least once in the match. The LinkedHashMap keeps keys in the
 * order they were first added.
 */
package com.beltania.game.cas.model;

import com.beltania.common.util.MapUtil;
import com.beltania.game.common.model.SummaryData;

import java.util.LinkedHashMap;
import java.util.Map;

public class MatchSummary implements SummaryData {
	/**
	 * These are key segments; every one ends with a dot except COUNT, so concatenation yields
	 * paths such as PLAYER.MULTIPLIER.count.
	 */
	private static final String MATCH						= "MATCH.";
	private static final String PLAYER						= "PLAYER.";
	private static final String BOT							= "BOT.";
	private static final String MAINTENANCE_STAFF			= "MAINTENANCE_STAFF.";
	private static final String NOTINTABLE					= "NOTINTABLE.";
	private static final String COUNT						= "count";
	private static final String MULTIPLIER					= "MULTIPLIER.";
	private static final String CHANGECARD					= "CHANGECARD.";
	private static final String BADARRANGEMENT				= "BADARRANGEMENT.";
	private static final String BANKRUPT					= "BANKRUPT.";
	private static final String DOUBLEDOWN					= "DOUBLEDOWN.";
	private static final String RAISE						= "RAISE.";
	private static final String MISSIONCOMPLETE				= "MISSIONCOMPLETE.";
	private static final String INSTANTWIN					= "INSTANTWIN.";
	private static final String SPECIALHAND					= "SPECIALHAND.";
	private static final String RESULTRANGE					= "RESULTRANGE.";
	/**
	 * Despite the lower-case name this is a key segment too; with a lobby ID of L1 it forms paths
	 * such as MATCH.lobbyID.L1.count.
	 */
	private static final String lobbyID						= "lobbyID.";
	
	/**
	 * Both objects are read only inside getSummaryUpdates, so the summary reflects their state
	 * when that method is called, not at construction.
	 */
	private Match match;
	private Table table;
	
	public MatchSummary(Match curMatch, Table curTable) {
		match = curMatch;
		table = curTable;
	}
	
	@Override
	public Map<String, Long> getSummaryUpdates() {
		Map<String, Long> summaryUpdates = new LinkedHashMap<String, Long>();
		
		String curLobbyID = match.getMatchLobbyID();
		
		// A match counts once overall and once for its lobby, however many players it has.
		summaryUpdates.put(MATCH+COUNT, 1l);
		summaryUpdates.put(MATCH+lobbyID+curLobbyID+"."+COUNT, 1l);
		
		for (String keyPlayerID : match.getMatchEndResult().keySet()) {
			// The checks run in order: a player ID absent from the table details is NOTINTABLE;
			// otherwise a bot takes precedence over maintenance staff, which takes precedence over
			// a regular PLAYER.
			String baseSummaryTree = 	!table.getTablePlayerDetail().containsKey(keyPlayerID) ?
											NOTINTABLE :
											table.getTablePlayerDetail().get(keyPlayerID).playerIsBot() ?
													BOT :
													table.getTablePlayerDetail().get(keyPlayerID).isMaintenanceStaff() ?
															MAINTENANCE_STAFF :
															PLAYER;
			// For example, a regular player in lobby L1 gets the tree PLAYER.lobbyID.L1., so every
			// statistic below lands once under PLAYER. and once under this path.
			String lobbySpecificTree = baseSummaryTree + lobbyID + curLobbyID + ".";
			
			MapUtil.incrementValue(summaryUpdates, baseSummaryTree+COUNT, long.class);
			MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+COUNT, long.class);
			
			MatchTotal keyMatchResult = match.getMatchEndResult().get(keyPlayerID);
			
			// Multiplier
			if (keyMatchResult.getMultiplier() > 1) {
				// The aggregate counts only multipliers above 1, while the per-value key below is
				// bumped for every player. A multiplier of 3 touches both MULTIPLIER.count and
				// MULTIPLIER.3.count; a multiplier of 1 touches only MULTIPLIER.1.count.
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+MULTIPLIER+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+MULTIPLIER+COUNT, long.class);
			}
			MapUtil.incrementValue(summaryUpdates, baseSummaryTree+MULTIPLIER+keyMatchResult.getMultiplier()+"."+COUNT, long.class);
			MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+MULTIPLIER+keyMatchResult.getMultiplier()+"."+COUNT, long.class);
			
			// Change Card
			if (keyMatchResult.getChangeCard() > 1) {
				// This uses the same split as the multiplier: the aggregate needs a change-card
				// value above 1, while the per-value key counts every player, including those at
				// 0.
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+CHANGECARD+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+CHANGECARD+COUNT, long.class);
			}
			MapUtil.incrementValue(summaryUpdates, baseSummaryTree+CHANGECARD+keyMatchResult.getChangeCard()+"."+COUNT, long.class);
			MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+CHANGECARD+keyMatchResult.getChangeCard()+"."+COUNT, long.class);
			
			// Bad Arrangement
			if (keyMatchResult.isBadArrangement()) {
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+BADARRANGEMENT+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+BADARRANGEMENT+COUNT, long.class);
			}
			
			// Bankrupt
			if (keyMatchResult.isBankrupt()) {
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+BANKRUPT+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+BANKRUPT+COUNT, long.class);
			}
			
			// Double Down / Raise
			if (keyMatchResult.isTimeBonus()) {
				// Time bonus and raise are exclusive here, so a player flagged with both counts
				// only as a double down. The MATCH-level keys are put as 1, so they stay at 1
				// however many players qualify.
				summaryUpdates.put(MATCH+DOUBLEDOWN+COUNT, 1l);
				summaryUpdates.put(MATCH+lobbyID+curLobbyID+"."+DOUBLEDOWN+COUNT, 1l);
				
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+DOUBLEDOWN+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+DOUBLEDOWN+COUNT, long.class);
			} else if (keyMatchResult.isRaise()) {
				summaryUpdates.put(MATCH+RAISE+COUNT, 1l);
				summaryUpdates.put(MATCH+lobbyID+curLobbyID+"."+RAISE+COUNT, 1l);
				
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+RAISE+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+RAISE+COUNT, long.class);
			}
			
			// Mission Complete
			if (keyMatchResult.isMissionComplete()) {
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+MISSIONCOMPLETE+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+MISSIONCOMPLETE+COUNT, long.class);
			}
			
			// Instant Win
			if (keyMatchResult.getHandStrength() != null) {
				// A non-null hand strength is what marks an instant win here; the strength's
				// string form becomes a key segment, as in INSTANTWIN.<strength>.count.
				summaryUpdates.put(MATCH+INSTANTWIN+COUNT, 1l);
				summaryUpdates.put(MATCH+lobbyID+curLobbyID+"."+INSTANTWIN+COUNT, 1l);
				
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+INSTANTWIN+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+INSTANTWIN+COUNT, long.class);
				
				summaryUpdates.put(MATCH+INSTANTWIN+keyMatchResult.getHandStrength()+"."+COUNT, 1l);
				summaryUpdates.put(MATCH+lobbyID+curLobbyID+"."+INSTANTWIN+keyMatchResult.getHandStrength()+"."+COUNT, 1l);
				
				MapUtil.incrementValue(summaryUpdates, baseSummaryTree+INSTANTWIN+keyMatchResult.getHandStrength()+"."+COUNT, long.class);
				MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+INSTANTWIN+keyMatchResult.getHandStrength()+"."+COUNT, long.class);
			}
			
			// Special Hands
			for (CardHand.CardRow cardRow : CardHand.CardRow.values()) {
				// A null hand-row result skips every row. Otherwise each special row adds to the
				// overall count, a per-row count and a per-row-and-strength count, so a player
				// with two special rows adds 2 to SPECIALHAND.count.
				if (	keyMatchResult.getHandRowResult() != null &&
						keyMatchResult.getHandRowResult().getHandRow(cardRow).isSpecialHand()) {
					MapUtil.incrementValue(summaryUpdates, baseSummaryTree+SPECIALHAND+COUNT, long.class);
					MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+SPECIALHAND+COUNT, long.class);
					
					MapUtil.incrementValue(summaryUpdates, baseSummaryTree+SPECIALHAND+cardRow+"."+COUNT, long.class);
					MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+SPECIALHAND+cardRow+"."+COUNT, long.class);
					
					MapUtil.incrementValue(
							summaryUpdates,
							baseSummaryTree+SPECIALHAND+cardRow+"."+keyMatchResult.getHandRowResult().getHandRow(cardRow).getHandStrength()+".count",
							long.class
					);
					MapUtil.incrementValue(
							summaryUpdates,
							lobbySpecificTree+SPECIALHAND+cardRow+"."+keyMatchResult.getHandRowResult().getHandRow(cardRow).getHandStrength()+".count",
							long.class
					);
				}
			}

			// Player Result Range
			MapUtil.incrementValue(summaryUpdates, baseSummaryTree+RESULTRANGE+keyMatchResult.getPlayerResultRange()+"."+COUNT, long.class);
			// This is the lobby-specific twin of the result-range counter above. MatchTotal
			// defaults the range to LOSER, so a player whose range was never set is counted as
			// LOSER.
			MapUtil.incrementValue(summaryUpdates, lobbySpecificTree+RESULTRANGE+keyMatchResult.getPlayerResultRange()+"."+COUNT, long.class);
		}
		
		return summaryUpdates;
	}

}
