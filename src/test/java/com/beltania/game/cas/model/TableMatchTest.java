/*
 * Checks how Table seats players and tracks their status, chips and add-ons. It also checks how a
 * Match built from a Table picks its participants and records their actions, and how, for
 * in-between events, it takes base bets and passes turns by seat. The helpers build a Table from
 * lobby JSON, add a player with chips, detail and a cleared status, and feed an action to a match
 * through a response built from a request.
 */
package com.beltania.game.cas.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.Table.LeaveTableReason;
import com.beltania.game.cas.model.request.RequestMatchAction;
import com.beltania.game.cas.model.response.ResponseMatchAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class TableMatchTest {

	private static Table table(int maxPlayer, String lobbyJson) {
		return new Table(2, maxPlayer, Encoder.jsonDecode(lobbyJson, Lobby.class));
	}

	private static void join(Table table, String playerID, long chips) {
		table.getTablePlayers().put(playerID, chips);
		table.getTablePlayerDetail().put(playerID, new Player("global-" + playerID, playerID, playerID, "avatar", "MY"));
		table.resetPlayerStatus(playerID);
		// The recount runs last, so the table sees the player's chips, detail and status.
		table.updatePlayerCount();
	}

	private static void act(Match match, String playerID, Action action) {
		RequestMatchAction request = new RequestMatchAction(match.get_id(), playerID, action, 0L);
		match.updateMatch(new ResponseMatchAction(request, match.get_id(), playerID, action, null));
	}

	@Test
	public void playersTakeTheLowestFreeSeat() {
		Table table = table(2, "{\"lobbyID\":\"L1\"}");
		join(table, "a", 100);
		join(table, "b", 100);
		join(table, "c", 100);
		assertEquals(3, table.getTablePlayerCount());
		// With two seats, c is counted as a player but gets no seat.
		assertFalse(table.getTablePlayerSeats().containsKey("c"));

		// Removing a frees seat 0, which c takes as the lowest free seat, while b keeps seat 1.
		table.removePlayer("a");
		Map<Integer, String> seats = new HashMap<Integer, String>();
		seats.put(0, "c");
		seats.put(1, "b");
		assertEquals(seats, table.getTableSeatPlayers());
		assertEquals(2, table.getTablePlayerCount());
	}

	@Test
	public void averageWinStreakIsZeroAfterTheLastStreakHolderLeaves() {
		Table table = table(4, "{\"lobbyID\":\"L1\"}");
		join(table, "a", 100);
		table.setWinStreak("a", 3);
		assertEquals(3.0, table.getTablePlayerAverageWinStreak(), 0.0);

		table.removePlayer("a");
		// With no streak holder left, the average is 0.
		assertEquals(0.0, table.getTablePlayerAverageWinStreak(), 0.0);
	}

	@Test
	public void onlyActivePlayersWithChipsJoinTheNextMatch() {
		Table table = table(4, "{\"lobbyID\":\"L1\"}");
		join(table, "a", 100);
		join(table, "b", 100);
		join(table, "c", 100);
		table.setPlayerStatus("b", LeaveTableReason.NoEnoughChip);
		// The first reason stays: setting PlayerLeave after NoEnoughChip still leaves
		// NoEnoughChip.
		table.setPlayerStatus("b", LeaveTableReason.PlayerLeave);
		table.addChips("c", -150);

		// b has a leave reason and c lost 150 of its 100 chips, so only a is ready.
		assertEquals(Collections.singletonMap("a", 100L), table.getReadyPlayerChips());
		assertEquals(LeaveTableReason.NoEnoughChip, table.getLeaveTableReason("b"));
		// Clearing b's reason lets b into the next match.
		table.resetPlayerStatus("b");
		assertNull(table.getLeaveTableReason("b"));

		table.setTableMatchID("m1");
		table.removeTableMatch();
		// A second removeTableMatch after the match is gone is accepted.
		table.removeTableMatch();
		Match match = new Match(table);
		// The match takes a and the reset b, while c stays out.
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), match.getMatchPlayerSeats().keySet());
		assertEquals("b", match.getMatchPlayer("b").getMatchPlayerID());
		assertEquals(2, match.getMatchSequence());
	}

	@Test
	public void addOnsCountOnlyAboveZero() {
		Table table = table(4, "{\"lobbyID\":\"L1\"}");
		assertFalse(table.isPowerMultiplierApplied("a"));
		// A player with no entry reads as 0 for both multiplier and card changes, not null.
		assertEquals(Integer.valueOf(0), table.getTablePlayerMultiplier().get("a"));
		assertEquals(0, table.getChangeCard("a"));

		table.setPowerMultiplier("a", 2);
		assertEquals(2, table.getPowerMultiplier("a"));
		// The stored 2 is read back, and reset puts it back to 0.
		table.resetPowerMultiplier("a");
		assertEquals(0, table.getPowerMultiplier("a"));
	}

	@Test
	public void matchIsDoneWhenEveryPlayerHasActed() {
		Table table = table(4, "{\"lobbyID\":\"L1\"}");
		join(table, "a", 100);
		join(table, "b", 100);
		Match match = new Match(table);

		act(match, "a", Action.DONE);
		// One of two players acting is not enough.
		assertFalse(match.isAllPlayersDone());
		act(match, "b", Action.INSTANT_WIN);
		// INSTANT_WIN counts as acting and also marks the match and its winner.
		assertTrue(match.isAllPlayersDone());
		assertTrue(match.isMatchInstantWinStatus());
		assertEquals("b", match.getMatchInstantWinPlayerID());
	}

	@Test
	public void inBetweenMatchCollectsBaseBetsAndTurnsBySeat() {
		Table table = table(4, "{\"lobbyID\":\"IB\",\"lobbyEventType\":\"EVENT_IN_BETWEEN\","
				+ "\"lobbyBaseBet\":100,\"lobbyMinIBChipRequired\":500}");
		table.setTableBaseBet(100);
		join(table, "a", 1000);
		join(table, "b", 450);
		join(table, "c", 600);
		// c qualifies at 600 but not at 599, so the bar is the 500 minimum plus the 100 base bet.
		// a with 1000 passes and b with 450 fails.
		assertTrue(table.playerCanParticipateIB("c"));
		table.addChips("c", -1);
		assertFalse(table.playerCanParticipateIB("c"));
		table.addChips("c", 1);

		Match match = new Match(table);
		// a and c each pay the 100 base bet into the pool, making 200. a's match chips fall from
		// 1000 to 900 and c's table chips from 600 to 500.
		assertEquals(200, match.getMatchChipPool());
		assertEquals(Long.valueOf(900), match.getMatchPlayerChips().get("a"));
		assertEquals(Long.valueOf(500), table.getTablePlayers().get("c"));
		// b, with 450, is left out and marked NoEnoughChip.
		assertFalse(match.getMatchPlayerSeats().containsKey("b"));
		assertEquals(LeaveTableReason.NoEnoughChip, table.getLeaveTableReason("b"));

		// Turns follow seat order among participants: a acts first, then c after one turn change.
		assertTrue(match.playerCanAct("a"));
		match.updateMatchTurn();
		assertTrue(match.playerCanAct("c"));
		// There is another turn while c is up, and none after the last participant.
		assertTrue(match.isIBHasNextTurn());
		match.updateMatchTurn();
		assertFalse(match.isIBHasNextTurn());
	}
}
