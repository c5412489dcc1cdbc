/*
 * Checks that a newly logged-in player ends up with the same state on the client and the server,
 * and that a rename succeeds once and is then refused. The first test compares the client's stored
 * player with the server's config and player map, then checks that every config and season object
 * arrived. The second test sends two rename requests one after the other. Each `verify(screen,
 * timeout(5000))` blocks until the mocked screen has received the asynchronous response, so later
 * reads see the updated state.
 */
package com.beltania.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.beltania.game.cas.model.request.RequestSetName;
import com.beltania.game.cas.model.status.GameStatus;

import org.junit.Test;

/**
 * A new player logs in through KLPoker against the stand-in game server and reaches the main
 * menu's data; a second rename is refused with its code.
 */
public class LoginChainTest extends StandInClientTest {

    @Test
    public void newPlayerAndAllConfigsAreStored() {
        // New-player chips come from the server's game config, so the client must hold exactly
        // that amount after login.
        assertEquals(server.config.configGame.getConfigNewPlayerChip(), game.getPlayer().getPlayerChip());
        assertEquals(server.player(playerID()).getPlayerName(), game.getPlayer().getPlayerName());
        assertNotNull(game.getConfigLobby().getLobby(game.getPlayer().getPlayerHighestLobbyID()));
        assertNotNull(game.getConfigLevel());
        assertNotNull(game.getConfigEvent());
        assertNotNull(game.getConfigKOL());
        assertNotNull(game.getConfigBankrupt());
        assertNotNull(game.getConfigLeaderboardReward());
        assertNotNull(game.getSeasonCounter());
        assertNotNull(game.getSeasonData());
    }

    @Test
    public void secondRenameIsRefusedWithItsCode() {
        game.getMessagingChannel().submit(new RequestSetName(playerID(), "FirstName"));
        // Waiting for the response first matters: if the stored name were read straight after
        // submit, it could still be the old one.
        verify(screen, timeout(5000)).setNameResponse();
        assertEquals("FirstName", game.getPlayer().getPlayerName());

        game.getMessagingChannel().submit(new RequestSetName(playerID(), "SecondName"));
        verify(screen, timeout(5000)).setNameRequestError(GameStatus.ERR_NO_PERMISSION);
    }
}
