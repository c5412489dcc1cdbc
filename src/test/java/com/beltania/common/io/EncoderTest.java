/*
 * Round-trips model objects through Encoder's compressed JSON bytes. The first test asks for the
 * base Request type and checks that a subclass instance comes back as its own type, because the
 * encoded JSON names the class in a _class property. The second test checks that Date values
 * nested in untyped notification maps and lists come back as equal Dates.
 */
package com.beltania.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestMatchAction;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.cas.model.response.ResponsePlayerInfo;
import com.beltania.game.cas.model.tool.CardRule;
import com.beltania.game.common.model.PlayerNotifications;
import com.beltania.game.common.model.base.Request;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class EncoderTest {

	@Test
	public void requestRoundTripsThroughZlibBytesByItsClassProperty() {
		// The hand is the first 13 cards of generateDeck(0). The last assertion depends on that
		// deck having the same order on every run.
		RequestMatchAction request = new RequestMatchAction("match", "player", Action.DONE,
				CardRule.generateDeck(0).subList(0, 13), 0L);
		byte[] bytes = Encoder.jsonEncodeBytes(request);

		// decompress turns the bytes back into JSON text, which names the concrete class in
		// _class.
		assertTrue(Encoder.decompress(bytes).contains("\"_class\":\"" + RequestMatchAction.class.getName() + "\""));
		// Decoding against Request still yields a RequestMatchAction, chosen from that _class
		// value.
		Request decoded = Encoder.jsonDecodeBytes(bytes, Request.class);
		assertTrue(decoded instanceof RequestMatchAction);
		RequestMatchAction action = (RequestMatchAction) decoded;
		assertEquals(request.getRequestID(), action.getRequestID());
		assertEquals(request.getRequestScheduledTime(), action.getRequestScheduledTime());
		assertEquals(Action.DONE, action.getRequestAction());
		assertEquals(request.getRequestSortedCards(), action.getRequestSortedCards());
		assertEquals("4\u2666", action.getRequestSortedCards().get(12).getCardString());
	}

	@Test
	public void responseKeepsDatesInsideUntypedMapsAndLists() {
		// The instant has a nonzero millisecond part, so a round trip that dropped milliseconds
		// would fail the equality checks.
		Date date = new Date(1700000000123L);
		Player player = new Player("global", "player", "name", "avatar", "MY");
		PlayerNotifications<Player.NotificationType> notifications = player.getPlayerNotifications();
		notifications.put(Player.NotificationType.LEVELUP, date);
		// The list mixes a String and a Date, so the declared type says nothing about its element
		// types.
		notifications.put(Player.NotificationType.NEWCARDS, Arrays.asList("card", date));
		RequestPlayerInfo request = new RequestPlayerInfo("player");
		ResponsePlayerInfo response = new ResponsePlayerInfo(request, player);

		ResponsePlayerInfo decoded = Encoder.jsonDecodeBytes(Encoder.jsonEncodeBytes(response), ResponsePlayerInfo.class);

		assertEquals(request.getRequestID(), decoded.getRequestID());
		assertEquals(response.getResponseServerTime(), decoded.getResponseServerTime());
		PlayerNotifications<Player.NotificationType> decodedNotifications = decoded.getResponsePlayer().getPlayerNotifications();
		assertEquals(date, decodedNotifications.get(Player.NotificationType.LEVELUP));
		// The type witness asks get for a List, and the decoded list must equal the original, Date
		// included.
		assertEquals(Arrays.asList("card", date), decodedNotifications.<List<Object>>get(Player.NotificationType.NEWCARDS));
	}
}
