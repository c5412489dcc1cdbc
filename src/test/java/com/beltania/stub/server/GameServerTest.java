/*
 * Connects the game's own MessagingChannelSocketIO to a GameServer on a free loopback port and
 * sends real requests, taking each answer from a queue the channel's listener fills. The server
 * starts once for the class and keeps players in a temporary JSON file, so a server restarted on
 * that file finds the players an earlier one saved. Each test opens its own channels, which are
 * stopped after it. The tests cover a new player's first login and game config, the main-menu
 * requests and their survival over a restart, the codes of refused requests, and a request left
 * unanswered until the channel times it out.
 */
package com.beltania.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltania.common.io.Encoder;
import com.beltania.common.net.SocketIO;
import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.request.RequestAcknowledgeNotification;
import com.beltania.game.cas.model.request.RequestAcknowledgePlayerTutorial;
import com.beltania.game.cas.model.request.RequestFriendList;
import com.beltania.game.cas.model.request.RequestGameConfig;
import com.beltania.game.cas.model.request.RequestKOLHallOfFame;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestMatchHistory;
import com.beltania.game.cas.model.request.RequestMatchResume;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.cas.model.request.RequestPlayerSetDisconnected;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;
import com.beltania.game.cas.model.request.RequestSeasonalResultsShown;
import com.beltania.game.cas.model.request.RequestSetLanguage;
import com.beltania.game.cas.model.request.RequestSetName;
import com.beltania.game.cas.model.response.ResponseFriendList;
import com.beltania.game.cas.model.response.ResponseGameConfig;
import com.beltania.game.cas.model.response.ResponseKOLHallOfFame;
import com.beltania.game.cas.model.response.ResponseLeaderboard;
import com.beltania.game.cas.model.response.ResponseMatchHistory;
import com.beltania.game.cas.model.response.ResponseMatchResume;
import com.beltania.game.cas.model.response.ResponsePlayerInfo;
import com.beltania.game.cas.model.response.ResponseRefreshQuestList;
import com.beltania.game.cas.model.response.ResponseSeasonalResultsShown;
import com.beltania.game.cas.model.response.ResponseSetLanguage;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.Session;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;
import com.beltania.game.common.client.messaging.MessagingChannel;
import com.beltania.game.common.client.messaging.MessagingChannelSocketIO;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login chain and the main menu's first requests through the real MessagingChannelSocketIO
 * and Encoder against the stand-in game server.
 */
public class GameServerTest {
	/**
	 * Chosen once in startServer and reused when a test restarts the server, so every channel's
	 * config still points at it.
	 */
	private static int port;
	/**
	 * Static and replaced when a test restarts the server, so stopServer stops the latest one.
	 */
	private static GameServer server;
	/**
	 * The players file, which does not exist yet when the first server starts.
	 */
	private static Path saved;
	/**
	 * Filled by every channel's listener; call takes one answer at a time, so requests in a test
	 * are sent and answered one after another.
	 */
	private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();
	/**
	 * Requests a channel gave up on, as handed to onRequestTimeout.
	 */
	private final BlockingQueue<Request> timeouts = new LinkedBlockingQueue<>();
	private final List<MessagingChannelSocketIO> channels = new ArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Binding port 0 lets the system pick a free loopback port; the socket is closed at once
		// so GameServer can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		// createTempFile gives a unique name, and deleting the file at once means the server
		// starts with no saved players.
		saved = Files.createTempFile("players", ".json");
		Files.delete(saved);
		server = new GameServer(port);
		server.keepPlayers(saved);
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		Files.deleteIfExists(saved);
	}

	/**
	 * Only the channels are stopped after each test; the server keeps running for the whole class.
	 */
	@After
	public void stopChannels() {
		channels.forEach(MessagingChannelSocketIO::stop);
	}

	private MessagingChannelSocketIO connect(String session) {
		SocketIO.SocketIOConfig config = Encoder.jsonDecode("{\"socketIOServer\":{\"127.0.0.1\":" + port + "}}", SocketIO.SocketIOConfig.class);
		MessagingChannelSocketIO channel = new MessagingChannelSocketIO(config, new MessagingChannel.ResponseListener() {
			public void onResponseArrived(Response response) { responses.add(response); }
			public void onRequestTimeout(Request request) { timeouts.add(request); }
		}, 3000, 2000);
		channels.add(channel);
		// LoginInfo is built from the session's SHA-1 and the session itself; connect must return
		// 1, and the tests later ask for the player under the same SHA-1.
		assertEquals(1, channel.connect(new LoginInfo(Encoder.sha1(session), session, session, Session.Platform.Mobile)));
		return channel;
	}

	/**
	 * Submits the request and waits up to 5 s for the next response, which must carry the same
	 * request id and the expected status; an unrelated answer still in the queue would fail the id
	 * check.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Response> T call(MessagingChannelSocketIO channel, Request request, int status) throws InterruptedException {
		channel.submit(request);
		Response response = responses.poll(5, TimeUnit.SECONDS);
		assertNotNull(response);
		assertEquals(request.getRequestID(), response.getRequestID());
		assertEquals(status, response.getResponseStatus());
		// The cast is unchecked: the caller's target type decides T, and a wrong type fails only
		// where the result is used.
		return (T) response;
	}

	/**
	 * Expects status 1 and returns the player of any response type that carries one, as several
	 * requests here answer with the updated player.
	 */
	private <T extends AbstractResponsePlayerInfo<Player>> Player player(MessagingChannelSocketIO channel, Request request) throws InterruptedException {
		T response = call(channel, request, 1);
		return response.getResponsePlayer();
	}

	@Test
	public void newPlayerLogsInAndReceivesTheGameConfig() throws Exception {
		// A random session makes a new player each run, even though the class shares one players
		// file.
		String session = UUID.randomUUID().toString();
		MessagingChannelSocketIO channel = connect(session);
		Player player = player(channel, new RequestPlayerInfo(Encoder.sha1(session)));
		assertEquals(Encoder.sha1(session), player.get_id());
		assertEquals("Guest_" + player.getPlayerReferenceID(), player.getPlayerName());
		assertEquals("fb", player.getPlayerPlatform());
		assertEquals(100000, player.getPlayerChip());
		assertEquals(50, player.getPlayerGems());
		assertEquals(100, player.getPlayerVictoryPoints());
		assertEquals("NEWBIE1", player.getPlayerHighestLobbyID());
		// The new player's quests match the quests configured for its highest lobby, NEWBIE1,
		// compared by count.
		assertEquals(server.config.configQuest.getConfigLobbyQuests().get("NEWBIE1").size(), player.getPlayerQuestList().getQuestList().size());
		assertNotNull(player.getPlayerOnlineReward());
		assertEquals(50600, player.getPlayerKOLData().getPlayerKOMChips());
		assertNotNull(player.getPlayerEventLobbyData());
		assertTrue(player.getPlayerTutorialMap().isEmpty());

		ResponseGameConfig config = call(channel, new RequestGameConfig(player.get_id()), 1);
		assertEquals(config.getResponseConfigGame().getConfigNewPlayerChip(), player.getPlayerChip());
		assertEquals(20, config.getResponseConfigLobby().getLobbyList(player, Lobby.LobbyType.NORMAL).size());
		assertEquals("KOL1", config.getResponseConfigLobby().getLobby(player, Lobby.LobbyType.KOL).getLobbyID());
		assertEquals(2, config.getResponseConfigLevel().getLevelExpSetting(player.getPlayerLevel() + 1).getLevelValue());
		assertNotNull(config.getResponseConfigCurrencyExchange().getConfigGemsToChips());
		assertNotNull(player.getFreeBankruptProperties(config.getResponseConfigBankrupt()));
		assertEquals(20, config.getResponseConfigLeaderboardReward().getPrizePoolWinners());
		assertEquals(10, config.getResponseConfigKOL().getKOLReviveGemCost(1));
		String timeZone = config.getResponseConfigGame().getConfigTimeZoneID();
		for (EventType type : Arrays.asList(EventType.KOL, EventType.EVENT_LOBBY_SEASON, EventType.EVENT_LOBBY_DAY, EventType.SEASON_LEADERBOARD)) {
			assertTrue(type.name(), config.getResponseConfigEvent().isEventActive(type, new Date(), timeZone));
		}
		// The joker and pirate lobbies take turns, half a day each.
		assertNotEquals(config.getResponseConfigEvent().isEventActive(EventType.EVENT_LOBBY_JOKER, new Date(), timeZone),
				config.getResponseConfigEvent().isEventActive(EventType.EVENT_LOBBY_PIRATE, new Date(), timeZone));
		assertEquals(EventType.EVENT_IN_BETWEEN, config.getResponseConfigLobby().getEventLobby(EventType.EVENT_IN_BETWEEN).getLobbyEventType());
		// The season list [2, 1] read here is passed back to the season data to pick the seasonal
		// event lobby type.
		List<Integer> seasons = config.getResponseSeasonCounter().getLatestSeasons(EventType.EVENT_LOBBY_SEASON);
		assertEquals(Arrays.asList(2, 1), seasons);
		assertEquals(EventType.EVENT_LOBBY_JOKER, config.getResponseSeasonData().getSeasonEventLobbyType(seasons));
	}

	@Test
	public void mainMenuRequestsAreAnsweredAndAReturningPlayerKeepsThem() throws Exception {
		String session = UUID.randomUUID().toString();
		MessagingChannelSocketIO channel = connect(session);
		String id = player(channel, new RequestPlayerInfo(Encoder.sha1(session))).get_id();
		// The explicit type witness lets call's result be used within the same expression; without
		// it, T would be inferred as Response.
		assertEquals("th", this.<ResponseSetLanguage>call(channel, new RequestSetLanguage(id, "th"), 1).getResponsePlayer().getPlayerDefaultLanguage());
		player(channel, new RequestAcknowledgePlayerTutorial(id, "TUTORIAL_SKIP"));
		player(channel, new RequestAcknowledgeNotification(id, Arrays.asList(Player.NotificationType.NEWMISSIONS)));
		// Marking seasonal results shown records the season list [2, 1] under EVENT_LOBBY_SEASON.
		assertEquals(Arrays.asList(2, 1), this.<ResponseSeasonalResultsShown>call(channel, new RequestSeasonalResultsShown(id, EventType.EVENT_LOBBY_SEASON), 1)
				.getResponsePlayer().getPlayerSeasonalResultsShown().get(EventType.EVENT_LOBBY_SEASON));
		assertNotNull(this.<ResponseRefreshQuestList>call(channel, new RequestRefreshQuestList(id), 1).getResponsePlayer().getPlayerQuestList());
		// A fresh player's ranking comes back as 0, with one season, [1], listed.
		ResponseLeaderboard leaderboard = call(channel, new RequestLeaderboard(id, "KOL", AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.KOL, 100, 1, false), 1);
		assertEquals(0, leaderboard.getResponseUserRanking());
		assertEquals(Arrays.asList(1), leaderboard.getResponseLeaderboardSeasons());
		assertTrue(this.<ResponseKOLHallOfFame>call(channel, new RequestKOLHallOfFame(id), 1).getResponsePlayerHallOfFameList().isEmpty());
		assertTrue(this.<ResponseMatchHistory>call(channel, new RequestMatchHistory(id), 1).getResponseMatchHistory().isEmpty());
		// The friend map holds the player itself under its own id.
		assertTrue(this.<ResponseFriendList>call(channel, new RequestFriendList(id), 1).getResponseFriendsMap().containsKey(id));
		channel.stop();
		// A restarted server knows the returning player from the saved file.
		server.stop();
		// Same port and same file, so the new server loads the players the old one saved.
		server = new GameServer(port);
		server.keepPlayers(saved);
		server.start();

		// Reconnecting with the same session reaches the same player, whose language and skipped
		// tutorial outlast the restart.
		channel = connect(session);
		Player returning = player(channel, new RequestPlayerInfo(Encoder.sha1(session)));
		assertEquals("th", returning.getPlayerDefaultLanguage());
		assertTrue(returning.getPlayerTutorialMap().containsKey("TUTORIAL_SKIP"));
		// Resuming a table the server doesn't know still answers with status 1, with no table and
		// no match.
		ResponseMatchResume resume = call(channel, new RequestMatchResume(id, "no-such-table"), 1);
		assertNull(resume.getResponseTable());
		assertNull(resume.getResponseMatch());
	}

	@Test
	public void refusalsCarryTheCodesTheClientHandles() throws Exception {
		// Two sessions: the first claims a name, the second asks for the same name later.
		String first = UUID.randomUUID().toString(), second = UUID.randomUUID().toString();
		MessagingChannelSocketIO channel = connect(first);
		// Asking for the second session's player over the first session's connection is refused
		// with -10001.
		call(channel, new RequestPlayerInfo(Encoder.sha1(second)), -10001);
		String firstID = player(channel, new RequestPlayerInfo(Encoder.sha1(first))).get_id();
		String name = "Taken" + firstID.substring(0, 6);
		player(channel, new RequestSetName(firstID, name));
		// A second rename after a name has been set is refused with -90002.
		call(channel, new RequestSetName(firstID, "Other" + firstID.substring(0, 6)), -90002);
		// TUTORIAL_9 is refused with -53001, while TUTORIAL_SKIP is accepted in the main-menu
		// test.
		call(channel, new RequestAcknowledgePlayerTutorial(firstID, "TUTORIAL_9"), -53001);

		channel = connect(second);
		String secondID = player(channel, new RequestPlayerInfo(Encoder.sha1(second))).get_id();
		// The second player asking for the name the first one took gets -10002.
		call(channel, new RequestSetName(secondID, name), -10002);
	}

	@Test
	public void requestTheServerIgnoresTimesOut() throws Exception {
		String session = UUID.randomUUID().toString();
		MessagingChannelSocketIO channel = connect(session);
		// The server never answers RequestPlayerSetDisconnected, so the channel ends by passing
		// the request to onRequestTimeout.
		Request request = new RequestPlayerSetDisconnected(Encoder.sha1(session));
		channel.submit(request);
		// assertSame checks that the listener gets the submitted object itself.
		assertSame(request, timeouts.poll(6, TimeUnit.SECONDS));
		// No response may arrive for the ignored request, not even one queued before the timeout.
		assertTrue(responses.isEmpty());
	}
}
