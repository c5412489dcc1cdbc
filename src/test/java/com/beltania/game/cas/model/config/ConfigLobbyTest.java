/*
 * Checks ConfigLobby and Lobby against small lobby tables decoded from JSON fragments. Each test
 * joins fragment constants into one configLobby object with config(). It must call
 * updateLobbyGroupIndexMap before any lookup, since getLobby returns null until that call. Players
 * are decoded the same way from victory points, chips and a highest lobby ID, and each lookup is
 * checked by the lobby ID it returns. The last test decodes a single Lobby to check its join rule
 * and how it prices add-ons from its cost and multiplier tables.
 */
package com.beltania.game.cas.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Lobby.LobbyType;
import com.beltania.game.cas.model.Player;
import com.beltania.game.common.model.base.Pair;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class ConfigLobbyTest {

	/**
	 * Entries keyed by lobby ID, meant to be joined with commas inside one object: N1 has no
	 * requirements, N1b needs 100 victory points and 500 chips in the same Newbie group, A2 sits
	 * in Apprentice with its own unlock thresholds, and E is the event lobby for
	 * EVENT_LOBBY_JOKER.
	 */
	private static final String N1 = "\"N1\":{\"lobbyID\":\"N1\",\"lobbyType\":\"NORMAL\",\"lobbyGroup\":\"Newbie\"}";
	private static final String N1B = "\"N1b\":{\"lobbyID\":\"N1b\",\"lobbyType\":\"NORMAL\",\"lobbyGroup\":\"Newbie\","
			+ "\"lobbyVictoryPointRequirement\":100,\"lobbyChipsRequirement\":500}";
	private static final String A2 = "\"A2\":{\"lobbyID\":\"A2\",\"lobbyType\":\"NORMAL\",\"lobbyGroup\":\"Apprentice\","
			+ "\"lobbyVictoryPointRequirement\":200,\"lobbyUnlockVictoryPointRequirement\":150,\"lobbyUnlockChipRequirement\":800}";
	private static final String EVENT = "\"E\":{\"lobbyID\":\"E\",\"lobbyType\":\"EVENT\",\"lobbyGroup\":\"EventJoker\","
			+ "\"lobbyEventType\":\"EVENT_LOBBY_JOKER\"}";

	private static ConfigLobby config(String... lobbies) {
		// With no arguments the configLobby map is empty.
		return Encoder.jsonDecode("{\"configLobby\":{" + String.join(",", lobbies) + "}}", ConfigLobby.class);
	}

	private static Player player(long victoryPoints, long chips, String highestLobbyID) {
		// highestLobbyID is spliced in as a JSON string without escaping, so it must hold no quote
		// character.
		return Encoder.jsonDecode("{\"playerVictoryPoints\":" + victoryPoints + ",\"playerChip\":" + chips
				+ ",\"playerHighestLobbyID\":\"" + highestLobbyID + "\"}", Player.class);
	}

	@Test
	public void lobbiesAreFoundByTypeGroupAndVictoryPoints() {
		ConfigLobby config = config(N1, N1B, A2, EVENT);
		// Lookups before the index map is built find nothing, even for a lobby that exists.
		assertNull(config.getLobby(null, LobbyType.NORMAL, 1));
		// Returns true for this valid table; every later lookup depends on the map it builds.
		assertTrue(config.updateLobbyGroupIndexMap());

		assertEquals("E", config.getEventLobby(EventType.EVENT_LOBBY_JOKER).getLobbyID());
		assertEquals("N1", config.getLobby(null, LobbyType.NORMAL, 1).getLobbyID());
		// 150 points pass N1b's 100-point requirement, so N1b wins over the requirement-free N1,
		// and 0 chips do not stop it here despite N1b's 500-chip requirement.
		assertEquals("N1b", config.getLobby(player(150, 0, "N1"), LobbyType.NORMAL, 1).getLobbyID());
		// No KOL lobby is configured, so the lookup yields null.
		assertNull(config.getLobby(null, LobbyType.KOL, 1));
		assertEquals("N1", config.getFirstLobbyID(null));
		// The Newbie lobbies come back with N1b ahead of N1.
		assertEquals(Arrays.asList("N1b", "N1"), config.getRecentWinRateLobbyIDs(LobbyType.NORMAL, 1));
		// One lobby per group is expected here: N1b for Newbie and A2 for Apprentice, even though
		// A2's 200-point requirement is above the player's 150.
		assertEquals(Arrays.asList("N1b", "A2"), config.getLobbyList(player(150, 0, "N1"), LobbyType.NORMAL));
	}

	@Test
	public void badLobbyTablesAreRejected() {
		String expert = "\"X4\":{\"lobbyID\":\"X4\",\"lobbyType\":\"NORMAL\",\"lobbyGroup\":\"Expert\"}";
		String twin = "\"N1c\":{\"lobbyID\":\"N1c\",\"lobbyType\":\"NORMAL\",\"lobbyGroup\":\"Newbie\"}";
		String untyped = "\"E2\":{\"lobbyID\":\"E2\",\"lobbyType\":\"EVENT\",\"lobbyGroup\":\"EventPirate\"}";
		// Each table carries one defect the index build must reject: an Expert-group lobby, a
		// second Newbie lobby with the same absent requirements as N1, or an EVENT lobby with no
		// lobbyEventType.
		for (ConfigLobby config : Arrays.asList(config(N1, A2, expert), config(N1, twin), config(N1, untyped))) {
			try {
				config.updateLobbyGroupIndexMap();
				// Reached only if no exception was thrown, which fails the test for that table.
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void playerIsPlacedInTheHighestLobbyTheyMeet() {
		ConfigLobby config = config(N1, N1B, A2, EVENT);
		config.updateLobbyGroupIndexMap();

		// 150 points meet N1b's 100 but not A2's 200, so the recorded highest lobby A2 does not
		// lift the result.
		assertEquals("N1b", config.getPlayerHighestQualifiedLobby(player(150, 600, "A2")).getLobbyID());
		// An unknown highest lobby ID still yields N1b for the same 150 points and 600 chips.
		assertEquals("N1b", config.getPlayerHighestLobby(player(150, 600, "unknown")).getLobbyID());
		// The trophy threshold is inclusive: 200 points reach A2, while 199 fall back to N1b.
		assertEquals("A2", config.getPlayerHighestQualifiedTrophyLobby(player(200, 0, "N1")).getLobbyID());
		assertEquals("N1b", config.getPlayerHighestQualifiedTrophyLobby(player(199, 0, "N1")).getLobbyID());
		// A2 unlocks at 150 points and 800 chips, both met exactly; one chip less drops the result
		// to N1 rather than N1b.
		assertEquals("A2", config.getPlayerHighestUnlockableLobby(player(150, 800, "N1")).getLobbyID());
		assertEquals("N1", config.getPlayerHighestUnlockableLobby(player(150, 799, "N1")).getLobbyID());
	}

	@Test
	public void lobbyPricesAddOnsByRunningTotals() {
		Lobby lobby = Encoder.jsonDecode("{\"lobbyChipsRequirement\":500,\"lobbyVictoryPointRequirement\":100,"
				+ "\"lobbyMultiplierGemCosts\":{\"1\":0,\"2\":10,\"4\":30},\"lobbyChangeCardGemCosts\":{\"0\":0,\"1\":5,\"2\":15},"
				+ "\"lobbyLuckyCardMultipliers\":{\"0\":1,\"3\":2,\"5\":4}}", Lobby.class);
		// The first argument is chips: 500 and 100 meet both requirements, while 499 chips fails
		// even with 100 points; with the order swapped both calls would fail.
		assertTrue(lobby.isAvailableToJoinTheLobby(500, 100));
		assertFalse(lobby.isAvailableToJoinTheLobby(499, 100));

		// A one-time EXTRA_CM event with a single active window; during lies inside it and after
		// lies past it.
		ConfigEvent extraMultiplier = Encoder.jsonDecode("{\"configTypedEventDetails\":{\"EXTRA_CM\":{"
				+ "\"eventType\":\"EXTRA_CM\",\"eventFrequency\":\"ONE_TIME\",\"eventActiveTimes\":[{"
				+ "\"first\":{\"$date\":\"2023-11-14T00:00:00.000+0000\"},\"second\":{\"$date\":\"2023-11-16T00:00:00.000+0000\"}}]}}}",
				ConfigEvent.class);
		Date during = new Date(1700000000000L);
		Date after = new Date(1800000000000L);
		// Outside the window no multiplier beyond 2 is offered.
		assertNull(lobby.getNextMultiplier(2, extraMultiplier, after, "UTC"));
		// Gem costs are running totals: stepping from 2 to 4 costs 30 minus 10, that is 20.
		assertEquals(new Pair<Integer, Long>(4, 20L), lobby.getNextMultiplier(2, extraMultiplier, during, "UTC"));
		// Likewise going from one change card to two costs 15 minus 5, so 10.
		assertEquals(new Pair<Integer, Long>(2, 10L), lobby.getNextChangeCard(1));
		// Thresholds 0, 3 and 5 map to 1, 2 and 4; a count of 4 is at least 3 but below 5, so it
		// gets 2.
		assertEquals(2, lobby.getLuckyCardMultiplier(4));
	}
}
