package com.beltania.stub.server;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.files.FileHandle;
import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.request.RequestGameConfig;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.Session;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.KLPokerPlatformDelegate;
import com.valsanex.klpoker.screens.BaseScreen;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that run a game job as the program joins it: the real KLPoker, its
 * MessagingChannelSocketIO and Encoder against the stand-in game server. A new player logs in
 * once per test class, as LoginScreen does; each test gets a fresh mock screen. Posted runnables
 * run at once, so callbacks run on the channel's thread.
 */
public abstract class StandInClientTest {
    protected static GameServer server;
    protected static KLPoker game;
    protected static KLPokerPlatformDelegate delegate;
    protected BaseScreen screen;

    @BeforeClass
    public static void login() throws Exception {
        int port = freePort();
        server = new GameServer(port);
        server.start();
        mockGdx(port);

        delegate = mock(KLPokerPlatformDelegate.class);
        game = new KLPoker(delegate);
        game.setMessagingChannel();
        String session = UUID.randomUUID().toString();
        LoginInfo info = new LoginInfo(Encoder.sha1(session), session, session, Session.Platform.Mobile);
        game.setLoginInfo(info);
        assertEquals(1, game.getMessagingChannel().connect(info));

        BaseScreen loginScreen = mock(BaseScreen.class);
        game.setScreen(loginScreen);
        game.getMessagingChannel().submit(new RequestPlayerInfo(info.getLoginID()));
        verify(loginScreen, timeout(5000)).playerInfoResponse(any());
        game.getMessagingChannel().submit(new RequestGameConfig(info.getLoginID()));
        verify(loginScreen, timeout(5000)).gameConfigResponse(any());
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * libGDX without natives or a display: the settings file points the channel at the port, and
     * posted runnables run at once.
     */
    public static void mockGdx(int port) throws Exception {
        File settings = File.createTempFile("SocketIO", ".json");
        settings.deleteOnExit();
        Files.writeString(settings.toPath(), "{\"socketIOServer\":{\"127.0.0.1\":" + port + "}}");
        Gdx.files = mock(com.badlogic.gdx.Files.class);
        when(Gdx.files.internal("Config/SocketIO.json")).thenReturn(new FileHandle(settings));
        Gdx.graphics = mock(Graphics.class);
        Gdx.app = mock(Application.class);
        doAnswer(invocation -> {
            ((Runnable) invocation.getArgument(0)).run();
            return null;
        }).when(Gdx.app).postRunnable(any());
    }

    @AfterClass
    public static void logout() {
        game.getMessagingChannel().stop();
        server.stop();
        Gdx.app = null;
        Gdx.files = null;
        Gdx.graphics = null;
    }

    @Before
    public void setScreen() {
        screen = mock(BaseScreen.class);
        game.setScreen(screen);
    }

    protected static String playerID() {
        return game.getPlayer().get_id();
    }
}
