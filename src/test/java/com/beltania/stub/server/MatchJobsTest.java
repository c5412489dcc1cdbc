/*
 * Drives table and match flows from a client player's socket channel into the server, and covers
 * both chip games. Every step is a request on the channel followed by a timed `verify` on the
 * mocked screen, so assertions run only after the asynchronous response has landed. Changes to
 * server state, and second players without a client, go through `server.schedule(...).get()` so
 * they run on the server's worker and finish before the test continues. Each test ends by leaving
 * its table through `leave` or `leaveTable`, and the tests rely on that cleanup. Helpers seat or
 * log in extra humans and poll server or client state against ten-second deadlines.
 */
package com.beltania.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.beltania.common.io.Encoder;
import com.beltania.common.net.SocketIO;
import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.LevelExperience;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore.LeaderboardType;
import com.beltania.game.cas.model.PlayerSeasonLeaderboardData;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestBuyIn;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack;
import com.beltania.game.cas.model.request.RequestIBBuyIn;
import com.beltania.game.cas.model.request.RequestIBMatchAction;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.cas.model.request.RequestMatchAction;
import com.beltania.game.cas.model.request.RequestMatchReady;
import com.beltania.game.cas.model.request.RequestMatchResume;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.cas.model.response.ResponseMatchDealCard;
import com.beltania.game.cas.model.response.ResponseMatchResume;
import com.beltania.game.cas.model.response.ResponsePlayerInfo;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.client.messaging.MessagingChannel;
import com.beltania.game.common.client.messaging.MessagingChannelSocketIO;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Table jobs through KLPoker against the stand-in: buy-in with bots, a match to its end with its
 * level-up, board and ad break, a bankrupt player's free pack, another human's double down raised,
 * a refused arrangement, resuming a
 * seat, a table whose other human dropped, a dropped human's return after the match, and the
 * in-between table. The lobbies' countdowns and the
 * bots' delays are shortened in the server's own config objects.
 */
public class MatchJobsTest extends StandInClientTest {

    /**
     * Runs once before every test and edits the server's live lobby and bot config objects, not
     * copies, so matches and bot moves finish well inside the five-second verify timeouts.
     */
    @BeforeClass
    public static void shortTimers() throws Exception {
        for (String lobby : List.of("NEWBIE1", "EVENT_IN_BETWEEN1")) {
            // Jackson's `readerForUpdating` merges only the named fields into the existing object,
            // so every other lobby setting stays as configured.
            Encoder.getJsonMapper().readerForUpdating(server.config.configLobby.getLobby(lobby)).readValue("{\"lobbyChangeCardCountDownTime\":300,"
                    + "\"lobbyMatchStartCountDownTime\":100,\"lobbyEmptyPoolMatchStartCountdownTime\":100,\"lobbyAllDoneMatchEndCountDownTime\":100}");
            Encoder.getJsonMapper().readerForUpdating(server.config.configLobbyBot.getConfigLobbyBotProperties().get(lobby))
                    .readValue("{\"minThinkDuration\":50,\"maxThinkDuration\":100,\"botJoinRoomIntervals\":{\"0\":{\"first\":50,\"second\":100}}}");
        }
    }

    @Test
    public void buyInIsRefusedWithoutTheLobbysChips() {
        // Gems are recorded so the test can show that a refused buy-in charges nothing and leaves
        // no seat.
        long gems = game.getPlayer().getPlayerGems();
        // The test relies on a new player's chips falling short of what MASTER1 requires, which
        // must yield `ERR_NOT_ENOUGH_CHIP`.
        game.getMessagingChannel().submit(new RequestBuyIn("MASTER1", playerID(), 2, 1));
        verify(screen, timeout(5000)).buyInRequestError(GameStatus.ERR_NOT_ENOUGH_CHIP);
        assertNull(server.player(playerID()).getPlayerTableID());
        assertEquals(gems, server.player(playerID()).getPlayerGems());
    }

    @Test
    public void aMatchWithBotsMovesChipsFromBuyInToItsEnd() throws Exception {
        long chips = game.getPlayer().getPlayerChip();
        LevelExperience next = server.config.configLevel.getLevelExpSetting(game.getPlayer().getPlayerLevel() + 1);
        // Sets the player's EXP to one below the next level's threshold, so the EXP from this
        // match causes a level-up. Example: threshold 100 and current EXP 20 gives `addEXP(79)`,
        // which leaves 99.
        server.schedule(() -> server.player(playerID()).addEXP(next.getExpValue() - 1 - server.player(playerID()).getPlayerExp()), 0).get();
        Match match = buyInAndDeal();
        // The lobby's bots fill the table, so the match has three players and each is dealt 13
        // cards.
        assertEquals(3, match.getMatchPlayers().size());
        assertEquals(13, match.getMatchPlayer(playerID()).getMatchPlayerCardOnHand().size());
        verify(screen, timeout(5000)).matchStartResponse(any(), any(), anyBoolean(), any());
        // The match is read again after the start response, so the hint cards come from the
        // client's current copy of the match.
        match = game.getMatch();
        game.getMessagingChannel().submit(new RequestMatchAction(match.get_id(), playerID(), Action.DONE, match.getMatchPlayer(playerID()).getMatchPlayerSortedHintCard()));
        verify(screen, timeout(5000)).matchActionResponse(eq(playerID()), eq(Action.DONE), any());
        verify(screen, timeout(5000)).matchEndResponse(any(), any(), any());

        List<MatchTotal> totals = new ArrayList<>(game.getMatch().getMatchEndResult().values());
        assertEquals(3, totals.size());
        // Chips only move between players, so the amounts won add up to zero.
        assertEquals(0, totals.stream().mapToLong(MatchTotal::getTotalChipsWon).sum());
        // Every pair of players settles, even when a player's wins and losses cancel out.
        totals.forEach(total -> assertEquals(2, total.getTotalChipsWonToPlayer().size()));
        long won = game.getMatch().getMatchEndResult().get(playerID()).getTotalChipsWon();
        Reward levelUp = next.getLevelUpRewards().get(0);
        // Expected chips are the starting chips plus the match result plus the first level-up
        // reward. Example: 1000 + (-60) + 500 = 1440. The client and the server must agree on this
        // value.
        assertEquals(chips + won + levelUp.getRewardValue(), game.getPlayer().getPlayerChip());
        assertEquals(chips + won + levelUp.getRewardValue(), server.player(playerID()).getPlayerChip());
        assertEquals(1, game.getPlayer().getPlayerGamesPlayed());
        // The count stored under "GLOBAL" is keyed by the multiplier this match ended with, and it
        // is 1 after the first game.
        assertEquals(Long.valueOf(1), game.getPlayer().getPlayerTotalMultiplier().get("GLOBAL").get(game.getMatch().getMatchEndResult().get(playerID()).getMultiplier()));
        // The level-up notification maps the reward type's name to its value, and the value is
        // cast to int.
        assertEquals(Map.of(String.valueOf(levelUp.getRewardType()), (int) levelUp.getRewardValue()),
                game.getPlayer().getPlayerNotifications().get(Player.NotificationType.LEVELUP));

        // The seasonal board as its group asks for it.
        game.getMessagingChannel().submit(new RequestLeaderboard(playerID(), AbstractPlayerScore.GLOBAL_LOBBY_NAME, AbstractPlayerScore.Type.SEASONAL,
                LeaderboardType.SEASON_LEADERBOARD, 100, game.getSeasonCounter().getSeasonDetail(EventType.SEASON_LEADERBOARD).getLatestSeasons().subList(0, 1), false));
        // The board reports one entry and the player's winnings floored at zero. A loss of 60
        // therefore shows as 0.
        verify(screen, timeout(5000)).leaderboardResponse(anyString(), any(), any(), anyList(), eq(1), eq(Math.max(won, 0)), anyBoolean(), anyBoolean());

        // The ads break: leaving as not ready keeps the seat, and ready takes it back as a buy-in.
        game.getMessagingChannel().submit(new RequestLeaveTable(playerID(), game.getTable().get_id(), RequestLeaveTable.LeaveReason.DEFAULT,
                Table.LeaveTableReason.PlayerNotReady));
        // Leaving as `PlayerNotReady` returns a `leaveTableResponse` but keeps the seat, which is
        // what allows the ready message to follow.
        verify(screen, timeout(5000)).leaveTableResponse(anyInt(), eq(Table.LeaveTableReason.PlayerNotReady));
        game.getMessagingChannel().submit(new RequestMatchReady(playerID(), 1, 0));
        verify(screen, timeout(5000)).matchReadyResponse(playerID());
        // `times(2)` counts the original buy-in and the second one that readying triggers. Both
        // are for this player.
        verify(screen, timeout(5000).times(2)).buyInResponse(argThat((Player p) -> p.get_id().equals(playerID())), any());
        assertNull(game.getMatch());
        leave();
        // Once the only human has left, the server drops the bot-only table.
        assertTrue(server.tables.isEmpty());
    }

    @Test
    public void aPlayerWhoseChipsRunOutClaimsTheFreePack() throws Exception {
        // `addChip` takes a delta, so this sets the chips to exactly 2000. Example: 5000 chips
        // gives `addChip(-3000)`.
        server.schedule(() -> server.player(playerID()).addChip(2000 - server.player(playerID()).getPlayerChip()), 0).get();
        Match match = buyInAndDeal();
        verify(screen, timeout(5000)).matchStartResponse(any(), any(), anyBoolean(), any());
        // The hint's back row in the middle: a bad arrangement, which loses every row.
        List<Card> hint = game.getMatch().getMatchPlayer(playerID()).getMatchPlayerSortedHintCard();
        List<Card> bad = new ArrayList<>(hint.subList(0, 3));
        bad.addAll(hint.subList(8, 13));
        bad.addAll(hint.subList(3, 8));
        game.getMessagingChannel().submit(new RequestMatchAction(match.get_id(), playerID(), Action.DONE, bad));
        verify(screen, timeout(5000)).matchEndResponse(any(), any(), any());
        // The claimable free pack must match the first free pack configured for NEWBIE1.
        assertEquals(server.config.configBankrupt.getConfigFreeBankruptPackProperties().get("NEWBIE1").get(0).getChipsAmount(),
                game.getPlayer().getPlayerClaimableFreeBankruptPack().getChipsAmount());

        game.getMessagingChannel().submit(new RequestClaimBankruptPack(playerID(), RequestClaimBankruptPack.PackType.Free));
        verify(screen, timeout(5000)).claimBankruptResponse(any(), eq(RequestClaimBankruptPack.PackType.Free), any());
        // A claimed pack clears the claimable slot, so the same pack cannot be claimed twice.
        assertNull(game.getPlayer().getPlayerClaimableFreeBankruptPack());
        leave();
    }

    @Test
    public void aDoubleDownWaitsForTheOtherHumansRaise() throws Exception {
        // A second human exists only in the server's player map and has no client. It gets enough
        // chips for NEWBIE1 and the season data its match results need.
        Player other = new Player("other", "other", "Guest_2", "", "fb");
        other.addChip(5000);
        other.setPlayerSeasonLeaderboardData(new PlayerSeasonLeaderboardData(1));
        server.schedule(() -> {
            server.players.put(other.get_id(), other);
            // The handler is called directly with no channel, because this player has no client to
            // send a response to.
            MatchHandlers.buyIn(server, null, new RequestBuyIn("NEWBIE1", other.get_id(), 1, 0));
        }, 0).get();
        Match match = buyInAndDeal();
        verify(screen, timeout(5000)).matchStartResponse(any(), any(), anyBoolean(), any());
        List<Card> hint = game.getMatch().getMatchPlayer(playerID()).getMatchPlayerSortedHintCard();
        game.getMessagingChannel().submit(new RequestMatchAction(match.get_id(), playerID(), Action.DONE, hint));
        // Waits for two DONE actions from players other than this one before the other human acts.
        // This way everyone except that human has finished.
        verify(screen, timeout(5000).times(2)).matchActionResponse(argThat(id -> !id.equals(playerID())), eq(Action.DONE), any());

        // Everyone else is done when the other human doubles down: the end waits for the raise timeout.
        Match served = server.matches.get(match.get_id());
        // `TIME_BONUS` is the other human's double down, sent through the handler on the server's
        // worker.
        server.schedule(() -> MatchHandlers.matchAction(server, null, new RequestMatchAction(match.get_id(), other.get_id(), Action.TIME_BONUS,
                served.getMatchPlayer(other.get_id()).getMatchPlayerSortedHintCard())), 0).get();
        // The end date this response carries is no earlier than the match's raise timeout, so the
        // end is held open for a raise.
        verify(screen, timeout(5000)).matchActionResponse(eq(other.get_id()), eq(Action.TIME_BONUS), argThat(end -> !end.before(served.getMatchRaiseTimeoutDate())));
        long gems = server.player(playerID()).getPlayerGems();
        game.getMessagingChannel().submit(new RequestMatchAction(match.get_id(), playerID(), Action.RAISE, hint));
        verify(screen, timeout(5000)).matchActionResponse(eq(playerID()), eq(Action.RAISE), any());
        // A raise costs the lobby's raise gem cost. Example: 50 gems with a cost of 5 leaves 45.
        assertEquals(gems - server.config.configLobby.getLobby("NEWBIE1").getLobbyRaiseGemCost(), server.player(playerID()).getPlayerGems());
        verify(screen, timeout(5000)).matchEndResponse(any(), any(), any());
        // The raise is recorded against the human who doubled down.
        assertEquals(other.get_id(), game.getMatch().getMatchEndResult().get(playerID()).getRaiseOpponent());
        assertEquals(Long.valueOf(1), game.getPlayer().getPlayerTotalRaise().get("GLOBAL"));
        assertEquals(Long.valueOf(1), other.getPlayerTotalTimeBonus().get("GLOBAL"));
        leave();
        // The other human has no client, so its seat is released through the handler.
        leaveTable(other.get_id(), match.getMatchTableID());
    }

    @Test
    public void aTableWithADroppedHumanStartsItsNextMatch() throws Exception {
        // Each run hashes a fresh UUID, so the second human is always a new player.
        String otherID = Encoder.sha1(UUID.randomUUID().toString());
        MessagingChannelSocketIO other = seatAnotherHumanNotReady(otherID);
        // Stopping the channel drops the other human while it stays seated as not ready.
        other.stop();

        Match match = buyInAndDeal();
        assertEquals(match.getMatchTableID(), server.player(otherID).getPlayerTableID());
        // The dropped human keeps its seat at the table but is not dealt into the new match.
        assertNull(match.getMatchPlayer(otherID));
        leave();
        leaveTable(otherID, match.getMatchTableID());
    }

    @Test
    public void aTableStartsItsNextMatchWhenAHumanWhoIsNotReadyLeaves() throws Exception {
        String otherID = Encoder.sha1(UUID.randomUUID().toString());
        MessagingChannelSocketIO other = seatAnotherHumanNotReady(otherID);

        game.getMessagingChannel().submit(new RequestBuyIn("NEWBIE1", playerID(), 1, 0));
        verify(screen, timeout(5000)).buyInResponse(any(), any());
        assertEquals(game.getTable().get_id(), server.player(otherID).getPlayerTableID());
        // The deal is verified only after the not-ready human has left, so the match starts
        // because of that leave.
        leaveTable(otherID, game.getTable().get_id());
        verify(screen, timeout(5000)).matchDealCardResponse(any(), any());
        // The channel is stopped only after that human has left through the handler.
        other.stop();
        leave();
    }

    @Test
    public void aHumanWhoBuysInOnceTheNextMatchWasDueIsDealtIt() throws Exception {
        String otherID = Encoder.sha1(UUID.randomUUID().toString());
        MessagingChannelSocketIO other = seatAnotherHumanNotReady(otherID);
        // The other human's match has ended and its next one was due with nobody ready.
        server.schedule(() -> server.tables.get(server.player(otherID).getPlayerTableID()).setTableLastMatchEndDate(new Date()), 0).get();

        // The next match is still dealt to the late human, even though its due start passed with
        // nobody ready.
        Match match = buyInAndDeal();
        assertEquals(match.getMatchTableID(), server.player(otherID).getPlayerTableID());
        other.stop();
        leave();
        leaveTable(otherID, match.getMatchTableID());
    }

    @Test
    public void aHumanWhoDroppedInAMatchThatHasEndedIsNotResumedIntoTheTable() throws Exception {
        String otherID = Encoder.sha1(UUID.randomUUID().toString());
        MessagingChannel.ResponseListener listener = mock(MessagingChannel.ResponseListener.class);
        MessagingChannelSocketIO other = loginAnotherHuman(otherID, listener);
        other.submit(new RequestBuyIn("NEWBIE1", otherID, 1, 0));
        // A deal-card response on the other human's listener shows that its match has started.
        verify(listener, timeout(5000)).onResponseArrived(any(ResponseMatchDealCard.class));
        String tableID = server.player(otherID).getPlayerTableID();
        Match match = server.matches.get(server.tables.get(tableID).getTableMatchID());
        other.stop();
        // Waits until the server itself sees the disconnect, so the later actions come from a
        // player the server treats as gone.
        awaitOnServer(() -> !server.connected(otherID));
        // The last order the client sent before dropping; the bots follow, and the match ends.
        server.schedule(() -> MatchHandlers.matchAction(server, null, new RequestMatchAction(match.get_id(), otherID, Action.DONE,
                match.getMatchPlayer(otherID).getMatchPlayerSortedHintCard())), 0).get();
        // The match must be inactive before the return login, so the resume finds an ended match.
        awaitOnServer(() -> !match.isMatchActive());

        // The client starts again and logs in.
        MessagingChannel.ResponseListener returned = mock(MessagingChannel.ResponseListener.class);
        MessagingChannelSocketIO back = loginAnotherHuman(otherID, returned);
        back.submit(new RequestMatchResume(otherID, tableID));
        // A resume for an ended match answers with no table.
        verify(returned, timeout(5000)).onResponseArrived(argThat(r -> r instanceof ResponseMatchResume && ((ResponseMatchResume) r).getResponseTable() == null));
        // The seat is cleared and the table removed, so the returning human is not put back at it.
        assertNull(server.player(otherID).getPlayerTableID());
        assertFalse(server.tables.containsKey(tableID));
        back.stop();
        // Its match's scores leave the boards, which the other tests read.
        server.schedule(() -> server.scores.values().forEach(board -> board.remove(otherID)), 0).get();
    }

    @Test
    public void anArrangementOfOtherCardsIsRefused() {
        Match match = buyInAndDeal();
        List<Card> cards = new ArrayList<>(match.getMatchPlayer(playerID()).getMatchPlayerCardOnHand());
        // Dropping one card leaves 12, and an arrangement that does not match the hand must be
        // refused with `ERR_SORTEDCARDS_NOT_VALID`.
        cards.remove(0);
        game.getMessagingChannel().submit(new RequestMatchAction(match.get_id(), playerID(), Action.PLAYING, cards));
        verify(screen, timeout(5000)).matchActionRequestError(GameStatus.ERR_SORTEDCARDS_NOT_VALID);
        leave();
    }

    @Test
    public void aSeatedPlayerIsResumedIntoTheRunningMatchUntilLeaving() {
        Match match = buyInAndDeal();
        String tableID = game.getTable().get_id();
        // Player info is fetched again so the client's stored player carries the server's table
        // ID.
        game.getMessagingChannel().submit(new RequestPlayerInfo(game.getLoginInfo().getLoginID()));
        verify(screen, timeout(5000)).playerInfoResponse(any());
        assertEquals(tableID, game.getPlayer().getPlayerTableID());
        game.getMessagingChannel().submit(new RequestMatchResume(playerID(), tableID));
        // The resume answers with both the table and the running match, and the client keeps the
        // same match and all 13 cards.
        verify(screen, timeout(5000)).matchResumeResponse(any(Table.class), any(Match.class));
        assertEquals(match.get_id(), game.getMatch().get_id());
        assertEquals(13, game.getMatch().getMatchPlayer(playerID()).getMatchPlayerCardOnHand().size());

        leave();
        assertNull(game.getPlayer().getPlayerTableID());
        game.getMessagingChannel().submit(new RequestMatchResume(playerID(), tableID));
        // After leaving, the same resume request answers with null for both table and match.
        verify(screen, timeout(5000)).matchResumeResponse(isNull(), isNull());
    }

    @Test
    public void inBetweenFoldThenBetOnTheThirdCard() throws InterruptedException {
        game.getMessagingChannel().submit(new RequestIBBuyIn("EVENT_IN_BETWEEN1", playerID()));
        // `atLeastOnce` allows for further buy-in responses at this table.
        verify(screen, timeout(5000).atLeastOnce()).buyInResponse(any(), any());
        long chips = awaitMyTurn();
        String matchID = game.getMatch().get_id();
        // Folding stakes nothing, which is why the check below expects the chips to be unchanged.
        game.getMessagingChannel().submit(new RequestIBMatchAction(matchID, playerID(), Action.FOLD, 0));
        verify(screen, timeout(5000).atLeastOnce()).ibMatchActionResponse(argThat((Match m) -> m.get_id().equals(matchID)
                && m.getPlayerFoldedStatus().get(playerID()) && m.getMatchPlayerChips().get(playerID()) == chips));

        long chipsBefore = awaitMyTurn();
        String nextMatchID = game.getMatch().get_id();
        long pool = game.getMatch().getMatchChipPool();
        // The first of the bet options that the match player offers for this match and lobby.
        long bet = game.getMatch().getMatchPlayer(playerID()).betOptions(game.getMatch(), game.getTable().getTableLobby()).get(0);
        game.getMessagingChannel().submit(new RequestIBMatchAction(nextMatchID, playerID(), Action.BET, bet));
        // The result must be the bet, minus the bet, or minus twice the bet, with chips and pool
        // moving in opposite directions. Example: a bet of 100 lost at double gives -200, so chips
        // go from 1000 to 800 and the pool from 500 to 700. The hand then holds a third card.
        verify(screen, timeout(5000).atLeastOnce()).ibMatchActionResponse(argThat((Match m) -> m.get_id().equals(nextMatchID)
                && m.getMatchEndResult().containsKey(playerID()) && m.getMatchPlayer(playerID()).getMatchPlayerCardOnHand().size() == 3
                && List.of(bet, -bet, -2 * bet).contains(m.getMatchEndResult().get(playerID()).getTotalChipsWon())
                && m.getMatchPlayerChips().get(playerID()) == chipsBefore + m.getMatchEndResult().get(playerID()).getTotalChipsWon()
                && m.getMatchChipPool() == pool - m.getMatchEndResult().get(playerID()).getTotalChipsWon()));
        leave();
    }

    /** Polls the stored match until it is the player's turn, and returns their chips then. */
    private long awaitMyTurn() throws InterruptedException {
        // Polls every 20 ms for up to ten seconds. It keeps waiting while there is no match, the
        // match has ended, the player cannot act, or the player already has a result, because a
        // result means that round is over for the player.
        long deadline = System.currentTimeMillis() + 10000;
        while (game.getMatch() == null || game.getMatch().getMatchEndDate() != null || !game.getMatch().playerCanAct(playerID())
                || game.getMatch().getMatchEndResult().containsKey(playerID())) {
            assertTrue("my turn comes", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        return game.getMatch().getMatchPlayerChips().get(playerID());
    }

    /**
     * Buys into NEWBIE1 and blocks until the deal response, then returns the client's copy of the
     * match.
     */
    private Match buyInAndDeal() {
        game.getMessagingChannel().submit(new RequestBuyIn("NEWBIE1", playerID(), 1, 0));
        verify(screen, timeout(5000)).matchDealCardResponse(any(), any());
        return game.getMatch();
    }

    /**
     * Leaves the table as `PlayerLeave` and waits for the response, so the next test starts
     * without a seat.
     */
    private void leave() {
        game.getMessagingChannel().submit(new RequestLeaveTable(playerID(), game.getTable().get_id(), RequestLeaveTable.LeaveReason.DEFAULT,
                Table.LeaveTableReason.PlayerLeave));
        verify(screen, timeout(5000)).leaveTableResponse(anyInt(), eq(Table.LeaveTableReason.PlayerLeave));
    }

    /** Another human sits not ready, as after a match, at a table whose bots have all joined. */
    private MessagingChannelSocketIO seatAnotherHumanNotReady(String otherID) throws Exception {
        MessagingChannelSocketIO other = loginAnotherHuman(otherID, mock(MessagingChannel.ResponseListener.class));
        // Everything inside runs on the server's worker. The scheduled start is cleared after the
        // not-ready status is set, so the table waits instead of starting a match.
        server.schedule(() -> {
            MatchHandlers.buyIn(server, null, new RequestBuyIn("NEWBIE1", otherID, 1, 0));
            Table table = server.tables.get(server.player(otherID).getPlayerTableID());
            table.setPlayerStatus(otherID, Table.LeaveTableReason.PlayerNotReady);
            // The start its buy-in may have set is called off.
            table.setTableScheduledMatchStartDate(null);
        }, 0).get();
        Table table = server.tables.get(server.player(otherID).getPlayerTableID());
        // Waits until the table's bot count reaches the lobby's total bots, so a later buy-in
        // finds a full table of bots.
        awaitOnServer(() -> MatchHandlers.bots(table).size() >= table.getTableLobby().getLobbyTotalBots());
        return other;
    }

    /** Another human logs in on its own channel. */
    private MessagingChannelSocketIO loginAnotherHuman(String otherID, MessagingChannel.ResponseListener listener) {
        // Builds a separate socket channel from the same `Config/SocketIO.json` file, and its
        // responses go to the given listener.
        MessagingChannelSocketIO other = new MessagingChannelSocketIO(Encoder.jsonDecode(Gdx.files.internal("Config/SocketIO.json").readString(), SocketIO.SocketIOConfig.class), listener);
        // `connect` must return 1 for the login to count. Anything else fails the test.
        assertEquals(1, other.connect(new LoginInfo(otherID, otherID, otherID, Session.Platform.Mobile)));
        other.submit(new RequestPlayerInfo(otherID));
        // The player-info response confirms that the server knows this player before the caller
        // goes on.
        verify(listener, timeout(5000)).onResponseArrived(any(ResponsePlayerInfo.class));
        return other;
    }

    /** Waits until the condition, read on the server's worker, holds. */
    private void awaitOnServer(BooleanSupplier condition) throws Exception {
        // The condition is evaluated inside `server.schedule`, so it reads server state on the
        // server's worker. The `AtomicBoolean` carries the answer back to the test thread. Each
        // check comes after a 100 ms sleep, and the wait fails after ten seconds.
        AtomicBoolean holds = new AtomicBoolean();
        long deadline = System.currentTimeMillis() + 10000;
        while (!holds.get()) {
            assertTrue("in time", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
            server.schedule(() -> holds.set(condition.getAsBoolean()), 0).get();
        }
    }

    private void leaveTable(String otherID, String tableID) throws Exception {
        // Releases the seat of a human without a client by calling the handler on the server's
        // worker with no channel, and waits for it to finish.
        server.schedule(() -> MatchHandlers.leaveTable(server, null, new RequestLeaveTable(otherID, tableID,
                RequestLeaveTable.LeaveReason.DEFAULT, Table.LeaveTableReason.PlayerLeave)), 0).get();
    }
}
