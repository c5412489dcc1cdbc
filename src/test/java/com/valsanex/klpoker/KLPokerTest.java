/*
 * Checks how KLPoker routes server responses to its screen, using the real socket.io channel and
 * Encoder against a socket.io server started in this class on a free loopback port. The server
 * decodes each "publish" event into a Request and answers three request types with a "push" event
 * carrying the encoded Response; KLPoker connects once for the whole class. The game, its stored
 * player and the server are static and shared by every test, so @Before resets the login info and
 * puts in a fresh mock screen. Responses arrive on the channel's thread, so checks wait with
 * Mockito timeouts.
 */
package com.valsanex.klpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.request.RequestFriendList;
import com.beltania.game.cas.model.request.RequestGameConfig;
import com.beltania.game.cas.model.request.RequestMatchAction;
import com.beltania.game.cas.model.request.RequestMatchHistory;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.cas.model.response.ResponseFriendList;
import com.beltania.game.cas.model.response.ResponseGameConfig;
import com.beltania.game.cas.model.response.ResponseLeaderboardReward;
import com.beltania.game.cas.model.response.ResponseMatchAction;
import com.beltania.game.cas.model.response.ResponsePlayerInfo;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.Session;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.stub.server.StandInClientTest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valsanex.klpoker.screens.BaseScreen;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * KLPoker's dispatch through the real socket.io channel and Encoder, against a small socket.io
 * server in the test. The screen is a mock; posted runnables run at once.
 */
public class KLPokerTest {

    /**
     * Shape of the "publish" payload as Jackson binds it: the header's "clazz" names the request
     * class, and the body holds the Encoder's JSON bytes.
     */
    public static class Publish {
        public Map<String, String> header;
        public byte[] body;
    }

    private static SocketIOServer server;
    private static KLPoker game;
    private BaseScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        int port = StandInClientTest.freePort();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        // Over polling the body arrives as base64 text with raw line feeds.
        config.setJsonSupport(new JacksonJsonSupport() {
            @Override
            protected void init(ObjectMapper objectMapper) {
                super.init(objectMapper);
                objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
            }
        });
        server = new SocketIOServer(config);
        // Other requests get no answer and time out.
        server.addEventListener("publish", Publish.class, (client, message, ack) -> {
            // The class named in the header picks the type that the body is decoded into.
            Request request = (Request) Encoder.jsonDecodeBytes(message.body, Class.forName(message.header.get("clazz")));
            if (request instanceof RequestPlayerInfo r) {
                push(client, new ResponsePlayerInfo(r, new Player("global", r.getRequestLoginID(), "me", "avatar", "MY")));
            } else if (request instanceof RequestFriendList r) {
                push(client, new ResponseFriendList(r, Map.of("f1", new Player("global", "f1", "friend", "avatar", "MY"))));
            } else if (request instanceof RequestGameConfig r) {
                // The test expecting gameConfigRequestError(-10001) relies on this second argument
                // being the failure status that the client passes on unchanged.
                push(client, new ResponseGameConfig(r, -10001));
            }
        });
        server.start();

        // Points the channel's settings file at this port and makes posted runnables run at once.
        StandInClientTest.mockGdx(port);

        game = new KLPoker(mock(KLPokerPlatformDelegate.class));
        game.setMessagingChannel();
        // The class cannot run unless connect reports 1.
        assertEquals(1, game.getMessagingChannel().connect(new LoginInfo("login", "session", "session", Session.Platform.Mobile)));
    }

    @AfterClass
    public static void stop() {
        // The client channel is stopped before the server.
        game.getMessagingChannel().stop();
        server.stop();
        // The Gdx statics are cleared so later test classes do not inherit these mocks.
        Gdx.app = null;
        Gdx.files = null;
        Gdx.graphics = null;
    }

    /**
     * Mirrors the publish shape: the header names the response class, and the body is its encoded
     * bytes, sent as "push" to a single client.
     */
    private static void push(SocketIOClient client, Response response) {
        Map<String, Object> push = new HashMap<>();
        push.put("header", Map.of("clazz", response.getClass().getName()));
        push.put("body", Encoder.jsonEncodeBytes(response));
        client.sendEvent("push", push);
    }

    @Before
    public void loginAndSetScreen() {
        // This is reset for every test because aSecondLoginTakesTheNewPlayer switches the shared
        // game to p2.
        game.setLoginInfo(new LoginInfo("p1", "session", "session", Session.Platform.Mobile));
        screen = mock(BaseScreen.class);
        game.setScreen(screen);
    }

    @Test
    public void playerIsStoredBeforeTheScreenHearsAndBringsTheFriendList() {
        // An AtomicReference is used because the answer runs on the channel's thread, not the
        // test's.
        AtomicReference<Player> stored = new AtomicReference<>();
        doAnswer(invocation -> {
            // The singleton is read at the moment the screen is called, which proves the player
            // was stored before the callback.
            stored.set(KLPoker.getInstance().getPlayer());
            return null;
        }).when(screen).playerInfoResponse(any());

        game.getMessagingChannel().submit(new RequestPlayerInfo("p1"));

        verify(screen, timeout(5000)).playerInfoResponse(any());
        assertEquals("p1", stored.get().get_id());
        // The test never submits RequestFriendList, so this call can only come from KLPoker asking
        // for the list after the player info arrives.
        verify(screen, timeout(5000)).friendListResponse();
        assertTrue(game.getFriendList().containsKey("f1"));
    }

    @Test
    public void aSecondLoginTakesTheNewPlayer() {
        game.getMessagingChannel().submit(new RequestPlayerInfo("p1"));
        verify(screen, timeout(5000)).playerInfoResponse(any());

        game.setLoginInfo(new LoginInfo("p2", "session2", "session2", Session.Platform.Mobile));
        game.getMessagingChannel().submit(new RequestPlayerInfo("p2"));

        // times(2) counts both player-info calls on the same mock screen.
        verify(screen, timeout(5000).times(2)).playerInfoResponse(any());
        assertEquals("p2", game.getPlayer().get_id());
    }

    @Test
    public void matchActionForAPlayerWaitingForTheNextMatchPassesBy() {
        // The response is handed straight to onResponseArrived, with no server; it names p2 while
        // the login is p1.
        game.onResponseArrived(new ResponseMatchAction(new RequestMatchAction("m1", "p2", Action.DONE, 0L), "m1", "p2", Action.DONE, new Date()));

        // Checking at once is enough, because the call above runs synchronously and posted
        // runnables run immediately.
        verify(screen, never()).matchActionResponse(any(), any(), any());
    }

    @Test
    public void failedStatusReachesTheErrorCallbackWithItsCode() {
        game.getMessagingChannel().submit(new RequestGameConfig("login"));

        verify(screen, timeout(5000)).gameConfigRequestError(-10001);
    }

    @Test
    public void unansweredRequestReachesTheErrorCallbackWithMinusOne() {
        // The server leaves this request unanswered, so the error comes only after the channel
        // gives up; hence the longer wait.
        game.getMessagingChannel().submit(new RequestMatchHistory("p1"));

        verify(screen, timeout(12000)).matchHistoryRequestError(-1);
    }

    @Test
    public void pushWithoutRequestStoresThePlayerAndCallsTheScreen() {
        Player rewarded = new Player("global", "p1", "me", "avatar", "MY");
        rewarded.setPlayerChip(500);
        // The server sends this to every connected client, with no request before it.
        for (SocketIOClient client : server.getAllClients()) {
            push(client, new ResponseLeaderboardReward(rewarded, AbstractPlayerScore.Type.SEASONAL, PlayerScore.LeaderboardType.KOL, List.of(1)));
        }

        verify(screen, timeout(5000)).leaderboardRewardResponse();
        // The reward's chip count of 500 must end up in the stored player.
        assertEquals(500, game.getPlayer().getPlayerChip());
    }
}
