// Stand-in for the game's server: a netty-socketio server on 127.0.0.1 that answers the client's requests from in-memory players.
package com.beltania.stub.server;

import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.Mail;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerFriends;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requests are decoded with the project's Encoder and passed to the handler registered for their
 * class; the handler's answer goes back as a "push" to the sender. All handlers and scheduled work
 * run on one worker thread, so the state below needs no locks. A request with no handler is left
 * unanswered, and the client times it out. Each handler file has a register method that calls
 * on(RequestX.class, handler) and is called from the constructor.
 */
public class GameServer {
	private static final Logger logger = LoggerFactory.getLogger(GameServer.class);
	public static final int DEFAULT_PORT = 19092;
	/** Relative to the working directory: the repository root, as for mvn and the tests. */
	public static final String CONFIG_PATH = "stubs/com/beltania/stub/server/config.json";

	public interface Handler<R extends Request> {
		/** Returns the answer to send to the requesting client, or null to send none. */
		Response handle(GameServer server, SocketIOClient client, R request);
	}

	/** The event body: netty-socketio hands the attachment over as bytes, also over polling. */
	public static class Publish {
		public Map<String, String> header;
		public byte[] body;
	}

	public final ServerConfig config = ServerConfig.load(CONFIG_PATH);
	/** Players, their friend lists and their socket clients, keyed by player ID (the login ID). */
	public final Map<String, Player> players = new HashMap<>();
	public final Map<String, PlayerFriends> friends = new HashMap<>();
	private final Map<String, SocketIOClient> clients = new HashMap<>();
	public final Map<String, Table> tables = new HashMap<>();
	/** Running and finished matches by match ID; match history refers to these. */
	public final Map<String, Match> matches = new HashMap<>();
	/** Leaderboard entries: collection name, then player ID. */
	public final Map<String, Map<String, PlayerScore>> scores = new HashMap<>();
	/** The result news of each closed season by its leaderboard collection name (null for a board without news); MailHandlers hands them out at login. */
	public final Map<String, Mail> news = new HashMap<>();
	/** Transaction tokens the store reported as paid, with the top-up type and amount each bought. */
	final Map<String, Map.Entry<RequestTopUp.TopUpType, Double>> paidTopUps = new HashMap<>();

	/** Where keepPlayers saves the players and friend lists after each request; null when it was not called. */
	private Path savedPlayers;

	/** The saved file's content. */
	static class SavedPlayers {
		Map<String, Player> players;
		Map<String, PlayerFriends> friends;
	}

	private final Map<String, Class<? extends Request>> requestClasses = new HashMap<>();
	private final Map<String, Handler<Request>> handlers = new HashMap<>();
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	private final SocketIOServer io;

	public GameServer(int port) {
		LoginHandlers.register(this);
		PlayerHandlers.register(this);
		MenuHandlers.register(this);
		RewardHandlers.register(this);
		ShopHandlers.register(this);
		ProfileHandlers.register(this);
		MailHandlers.register(this);
		FriendHandlers.register(this);
		EventHandlers.register(this);
		MatchHandlers.register(this);
		InBetweenHandlers.register(this);

		Configuration cfg = new Configuration();
		cfg.setHostname("127.0.0.1");
		cfg.setPort(port);
		cfg.getSocketConfig().setReuseAddress(true);
		cfg.setMaxFramePayloadLength(16 << 20);
		cfg.setMaxHttpContentLength(16 << 20);
		// Over polling the attachment comes as base64 text with raw line feeds inside the JSON.
		cfg.setJsonSupport(new JacksonJsonSupport() {
			@Override
			protected void init(ObjectMapper objectMapper) {
				super.init(objectMapper);
				objectMapper.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
			}
		});
		// The client sends username = sha1(login JSON) and password = base64(login JSON).
		cfg.setAuthorizationListener(data -> Encoder.sha1(loginJson(data)).equals(data.getSingleUrlParam("username")));
		io = new SocketIOServer(cfg);
		io.addEventListener("publish", Publish.class, (client, msg, ack) -> worker.execute(() -> dispatch(client, msg)));
		io.addDisconnectListener(client -> worker.execute(() -> drop(client)));
		io.addConnectListener(client -> worker.execute(() -> endPollsUntilUpgrade(client, cfg.getUpgradeTimeout() / 100)));
	}

	/**
	 * netty-socketio answers the client's websocket probe with a single NOOP on the polling transport.
	 * When a poll sent before the probe's answer takes it, the client waits on its next poll, which the
	 * server leaves open, and holds back its requests. So until the client has upgraded, for at most
	 * the upgrade timeout, a NOOP goes to the polling transport every 100 ms, as engine.io's own server does.
	 */
	private void endPollsUntilUpgrade(SocketIOClient client, int times) {
		if (times > 0 && io.getClient(client.getSessionId()) != null && client.getTransport() == Transport.POLLING) {
			((NamespaceClient) client).getBaseClient().send(new Packet(PacketType.NOOP), Transport.POLLING);
			schedule(() -> endPollsUntilUpgrade(client, times - 1), 100);
		}
	}

	/** Forgets a closed client; its player keeps the seat, and the table's next match no longer waits for them. */
	private void drop(SocketIOClient client) {
		for (Map.Entry<String, SocketIOClient> entry : clients.entrySet()) {
			if (entry.getValue() == client) {
				clients.remove(entry.getKey());
				Table table = tables.get(players.get(entry.getKey()).getPlayerTableID());
				if (table != null) {
					MatchHandlers.tryStart(this, table);
				}
				return;
			}
		}
	}

	/** The login JSON of a handshake. The client puts the base64 into the URL as it is, so a '+' arrives as a space. */
	public static String loginJson(HandshakeData data) {
		return Encoder.base64Decode(data.getSingleUrlParam("password").replace(' ', '+'));
	}

	@SuppressWarnings("unchecked")
	public <R extends Request> void on(Class<R> requestClass, Handler<R> handler) {
		requestClasses.put(requestClass.getName(), requestClass);
		handlers.put(requestClass.getName(), (Handler<Request>) handler);
	}

	private void dispatch(SocketIOClient client, Publish msg) {
		String clazz = msg.header.get("clazz");
		Handler<Request> handler = handlers.get(clazz);
		if (handler == null) {
			logger.info("No handler for <" + clazz + ">, left unanswered");
			return;
		}
		try {
			Response response = handler.handle(this, client, Encoder.jsonDecodeBytes(msg.body, requestClasses.get(clazz)));
			if (response != null) {
				send(client, response);
			}
			if (savedPlayers != null) {
				Files.writeString(savedPlayers, Encoder.jsonEncode(Map.of("players", players, "friends", friends)));
			}
		} catch (Exception e) {
			logger.error("Handler for <" + clazz + "> failed", e);
		}
	}

	private static void send(SocketIOClient client, Response response) {
		Map<String, Object> message = new HashMap<>();
		message.put("header", Map.of("clazz", response.getClass().getName()));
		message.put("body", Encoder.jsonEncodeBytes(response));
		client.sendEvent("push", message);
	}

	/** Later pushes to this player go to this client. */
	public void bind(String playerID, SocketIOClient client) {
		clients.put(playerID, client);
	}

	/** Whether the player's client is connected (a bot's never is). */
	public boolean connected(String playerID) {
		return clients.containsKey(playerID);
	}

	/** Sends a response to a player's client, if the player is connected (bots never are). */
	public void push(String playerID, Response response) {
		SocketIOClient client = clients.get(playerID);
		if (client != null) {
			send(client, response);
		}
	}

	/** Runs timed work on the worker thread, where it may use the state as a handler does. */
	public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
		return worker.schedule(() -> {
			try {
				task.run();
			} catch (Exception e) {
				logger.error("Scheduled task failed", e);
			}
		}, delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Registers a transaction token as paid, as the store reports it: the top-up type and its amount
	 * (the gems or chips bought, or a celebration pack's number). RequestTopUp credits it once.
	 */
	public void registerPaidTopUp(String token, RequestTopUp.TopUpType type, double amount) {
		worker.execute(() -> paidTopUps.put(token, Map.entry(type, amount)));
	}

	/** Loads the players and friend lists saved in this file and saves them there after each request, so a returning player is known after a restart. */
	void keepPlayers(Path file) throws IOException {
		savedPlayers = file;
		if (Files.exists(file)) {
			SavedPlayers saved = Encoder.jsonDecode(Files.readString(file), SavedPlayers.class);
			players.putAll(saved.players);
			friends.putAll(saved.friends);
		}
	}

	public Player player(String playerID) {
		return players.get(playerID);
	}

	public void start() {
		io.start();
		logger.info("Game server stand-in listening on 127.0.0.1:" + io.getConfiguration().getPort());
	}

	public void stop() {
		io.stop();
		worker.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		// One file per port in the temp folder, so servers on other ports keep their own players.
		server.keepPlayers(Path.of(System.getProperty("java.io.tmpdir"), "stand-in-players-" + server.io.getConfiguration().getPort() + ".json"));
		server.start();
	}
}
