/*
 * Drives main-menu requests through the client's messaging channel against an in-process game
 * server, then checks the client's cached state and the screen callbacks. Answers arrive
 * asynchronously, so each step waits on a Mockito verify with a five-second timeout before it
 * reads client state. Setup is written to the server's own objects on its worker thread through
 * schedule(...).get(), so each change is finished before the next request goes out. Scores live in
 * per-collection maps keyed by player id, and the tests read balances and counts at their start so
 * that the assertions are relative to them.
 */
package com.beltania.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.beltania.game.cas.model.Awards;
import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Mail;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.PlayerScore.LeaderboardType;
import com.beltania.game.cas.model.Quest;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.config.ConfigMail;
import com.beltania.game.cas.model.request.RequestBuyIn;
import com.beltania.game.cas.model.request.RequestClaimFriendFreeGift;
import com.beltania.game.cas.model.request.RequestClaimSeasonLeaderboardGradeReward;
import com.beltania.game.cas.model.request.RequestFriendList;
import com.beltania.game.cas.model.request.RequestHelpFriendFreeGift;
import com.beltania.game.cas.model.request.RequestKOLHallOfFame;
import com.beltania.game.cas.model.request.RequestKOLReset;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.cas.model.request.RequestMatchHistory;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.cas.model.request.RequestPlayerMailAction;
import com.beltania.game.cas.model.request.RequestRequestFriendFreeGift;
import com.beltania.game.cas.model.request.RequestSetLanguage;
import com.beltania.game.cas.model.request.RequestShareWinhand;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.AbstractPlayerScore.Type;
import com.beltania.game.common.model.base.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu's mail, friends, event, KOL, seasonal, history and settings jobs through KLPoker
 * against the stand-in game server, with their refusals. A second player, a friend as every
 * player is, and leaderboard scores are set on the server's worker thread.
 */
public class MenuEventsJobsTest extends StandInClientTest {
    /**
     * Second player, created once for the whole class and linked as a friend, so friend-list,
     * leaderboard and hall-of-fame checks have someone besides the test player to find.
     */
    private static Player friend;

    /**
     * Runs once before any test; blocking on get() guarantees the friend is already in
     * server.players when the first test reads it.
     */
    @BeforeClass
    public static void addFriend() throws Exception {
        server.schedule(() -> {
            friend = new Player("friend-1", "friend-1", "Friend", "", "MY");
            server.players.put(friend.get_id(), friend);
            FriendHandlers.befriendAll(server, friend.get_id());
        }, 0).get();
    }

    /**
     * Only sends the request and returns at once; the handling is known to be done only when the
     * matching screen callback has been verified.
     */
    private static void submit(Request request) {
        game.getMessagingChannel().submit(request);
    }

    /**
     * Applies the change to the server's copy of the test player on the worker thread and blocks
     * until it has run, so it cannot race the handling of a later request; an exception thrown
     * inside the change comes back out of get().
     */
    private static void onServer(Consumer<Player> change) throws Exception {
        server.schedule(() -> change.accept(server.player(playerID())), 0).get();
    }

    /**
     * Builds a score holding a single lobby value and files it under the collection, creating that
     * collection's map on first use; a second call for the same player and collection replaces the
     * first score instead of adding to it. The tests call it inside onServer so the maps are only
     * touched on the worker thread.
     */
    private static void score(String collection, Player player, String group, LeaderboardType type, long value) {
        PlayerScore score = new PlayerScore(player);
        score.setLobbyScore(group, type, value);
        server.scores.computeIfAbsent(collection, name -> new HashMap<>()).put(player.get_id(), score);
    }

    /**
     * Passes once one leaderboardResponse with any arguments has been recorded within five
     * seconds.
     */
    private void verifyLeaderboard() {
        verify(screen, timeout(5000)).leaderboardResponse(anyString(), any(), any(), anyList(), anyInt(), anyLong(), anyBoolean(), anyBoolean());
    }

    @Test
    public void kolStartingMailIsReadAndItsRewardsClaimedOnce() {
        // The mail id is the KOL starting-reward id joined to the suffix of the latest KOL
        // seasons, the same key under which the inbox stores the mail.
        String mailID = ConfigMail.MailDetail.KOL_STARTING_REWARD + PlayerScore.getSeasonsSuffix(game.getSeasonCounter().getLatestSeasons(EventType.KOL));
        Mail mail = game.getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).get(mailID);
        long chips = game.getPlayer().getPlayerChip();
        // The first action on an unread mail both marks it read and pays its rewards, which the
        // server returns as the response's reward list.
        submit(new RequestPlayerMailAction(playerID(), Mail.MailCategory.INBOX, mail.get_id()));
        verify(screen, timeout(5000)).playerMailActionsResponse(eq(server.config.configKOL.getConfigKOLStartingRewards()));
        Mail stored = game.getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).get(mail.get_id());
        assertTrue(stored.isMailRead() && stored.isMailRewardsClaimed());
        // The test expects the claim to add exactly 10000 chips.
        assertEquals(chips + 10000, game.getPlayer().getPlayerChip());

        // Acting on an already claimed mail is not an error; it answers an empty reward list, so
        // the rewards are paid only once.
        submit(new RequestPlayerMailAction(playerID(), Mail.MailCategory.INBOX, mail.get_id()));
        verify(screen, timeout(5000)).playerMailActionsResponse(eq(List.of()));
        // Mails are looked up inside the requested category, so the same id asked for under NEWS
        // is not found.
        submit(new RequestPlayerMailAction(playerID(), Mail.MailCategory.NEWS, mail.get_id()));
        verify(screen, timeout(5000)).playerMailActionsRequestError(GameStatus.ERR_MAIL_NOT_FOUND);
        // Neither the repeat nor the refused action changes the balance.
        assertEquals(chips + 10000, game.getPlayer().getPlayerChip());
    }

    @Test
    public void endedSeasonsBringResultNewsThatOpenTheirBoardsAndRankRewards() throws Exception {
        // Both board names come from the past seasons, so the login below treats them as ended
        // boards.
        String kolBoard = AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.KOL, game.getSeasonCounter().getPastSeasons(EventType.KOL));
        String dayBoard = AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.PRIZE_POOL, game.getSeasonCounter().getPastSeasons(EventType.EVENT_LOBBY_SEASON));
        // Scores of the ended KOL season and prize-pool day, whose boards are closed anew at the next login.
        onServer(player -> {
            score(kolBoard, player, "KOL", LeaderboardType.KOL, 700);
            score(dayBoard, player, "PRIZE_POOL", LeaderboardType.PRIZE_POOL, 30);
            server.news.keySet().removeAll(List.of(kolBoard, dayBoard));
        });
        // The player-info request acts as the next login, and the server answers with one
        // leaderboardRewardResponse per board it closes, hence the count of two.
        submit(new RequestPlayerInfo(playerID()));
        verify(screen, timeout(5000)).playerInfoResponse(any());
        verify(screen, timeout(5000).times(2)).leaderboardRewardResponse();
        // The copy keeps the inbox map's iteration order; the checks take the KOL reward mail as
        // second to last and the prize-pool mail as last.
        List<Mail> inbox = List.copyOf(game.getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).values());
        // Rank 1: the KOL badge and 500 gems; 30% of the prize pool plus the 2% the rank shares leave, all its points being the day's.
        assertEquals(500, inbox.get(inbox.size() - 2).getMailRewards().get(1).getRewardValue());
        // A delta of 1 lets the fractional prize share round either way.
        assertEquals(32000, inbox.get(inbox.size() - 1).getMailRewards().get(0).getRewardValue(), 1);
        // Closing a board creates a fresh news entry on the server, and its id is the key of the
        // result mail in the client's NEWS folder.
        Mail kolResult = game.getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).get(server.news.get(kolBoard).get_id());
        Mail poolResult = game.getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).get(server.news.get(dayBoard).get_id());

        // As MailBoxGroup does on a click on each result mail.
        List<Integer> seasons = kolResult.getMailContent().get("en").get(0).getContentData(Mail.SeasonData.class).getSeasons();
        RequestLeaderboard kol = new RequestLeaderboard(playerID(), "KOL", Type.SEASONAL, LeaderboardType.KOL, 3, seasons, false);
        // Registering this request's id before submitting it makes the client store the answer as
        // the KOL result board that the assertions below read, instead of as an ordinary KOL
        // board.
        game.setKolResultRequestID(kol.getRequestID());
        submit(kol);
        // Opening a news mail pays nothing, so the answer is an empty reward list; waiting for it
        // also gives the leaderboard request sent just before time to be answered.
        submit(new RequestPlayerMailAction(playerID(), Mail.MailCategory.NEWS, kolResult.get_id()));
        verify(screen, timeout(5000)).playerMailActionsResponse(List.of());
        // The player is alone on the closed board, so the rank is 1 and the won amount is the 700
        // written above.
        assertEquals(1, game.getKolResultLeaderboard().getResponseUserRanking());
        assertEquals(700, game.getKolResultLeaderboard().getResponseUserWonAmount());
        assertTrue(game.getPlayer().getPlayerMails().get(Mail.MailCategory.NEWS).get(kolResult.get_id()).isMailRead());

        seasons = poolResult.getMailContent().get("en").get(0).getContentData(Mail.SeasonData.class).getSeasons();
        submit(new RequestLeaderboard(playerID(), LeaderboardType.PRIZE_POOL.name(), Type.SEASONAL, LeaderboardType.PRIZE_POOL, 20, seasons, false));
        // The count of two covers the KOL result request and this prize-pool request.
        verify(screen, timeout(5000).times(2)).leaderboardResponse(anyString(), any(), any(), anyList(), anyInt(), anyLong(), anyBoolean(), anyBoolean());
        assertEquals(game.getSeasonCounter().getPastSeasons(EventType.EVENT_LOBBY_SEASON), game.getLastEventBoardResponse().getResponseLeaderboardSeasons());
        assertEquals(30, game.getLastEventBoardResponse().getResponseUserWonAmount());
    }

    @Test
    public void endedSeasonLeaderboardRewardMailNamesTheRank() throws Exception {
        // The ended season is one before the current one, e.g. current season 5 gives board 4.
        int ended = game.getSeasonCounter().getSeasonDetail(EventType.SEASON_LEADERBOARD).getCurrentSeason() - 1;
        String board = AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.SEASON_LEADERBOARD, ended);
        // The player alone on the ended season's board, which is closed anew at the next login.
        onServer(player -> {
            // Dropping the whole collection before writing the single score means no score left by
            // another test can push the player below rank 1.
            server.scores.remove(board);
            score(board, player, "GLOBAL", LeaderboardType.SEASON_LEADERBOARD, 100);
            server.news.remove(board);
        });
        submit(new RequestPlayerInfo(playerID()));
        verify(screen, timeout(5000)).playerInfoResponse(any());
        verify(screen, timeout(5000)).leaderboardRewardResponse();
        List<Mail> inbox = List.copyOf(game.getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).values());
        // The newest inbox mail is the reward mail, and its English subtitle carries the rank.
        assertEquals("You finished at rank 1", inbox.get(inbox.size() - 1).getMailSubTitle().get("en"));
    }

    @Test
    public void everyPlayerIsOnTheFriendListAndItsLeaderboard() throws Exception {
        onServer(player -> {
            // Both scores go into the one accumulative collection; the friend's 300 outranks the
            // player's 100.
            score(AbstractPlayerScore.getAccumulativeCollectionName(), player, "GLOBAL", LeaderboardType.CHIPS_OVERLORD, 100);
            score(AbstractPlayerScore.getAccumulativeCollectionName(), friend, "GLOBAL", LeaderboardType.CHIPS_OVERLORD, 300);
        });
        submit(new RequestFriendList(playerID()));
        verify(screen, timeout(5000)).friendListResponse();
        // The friend list holds the player itself as well as the friend.
        assertEquals(Set.of(playerID(), friend.get_id()), game.getFriendList().keySet());

        // As FriendGroup asks for it.
        submit(new RequestLeaderboard(playerID(), "GLOBAL", Type.ACCUMULATIVE, LeaderboardType.CHIPS_OVERLORD, 100, true));
        // The board type and the exact values 2, 100L and true must appear in their argument
        // positions for the call to match.
        verify(screen, timeout(5000)).leaderboardResponse(anyString(), eq(Type.ACCUMULATIVE), eq(LeaderboardType.CHIPS_OVERLORD), anyList(), eq(2), eq(100L), anyBoolean(), eq(true));
        // The friend's 300 puts it ahead of the player's 100, so it is the first row.
        assertEquals("Friend", game.getCurrentFriendLeaderBoard().getResponsePlayers().get(0).getPlayerName());
    }

    @Test
    public void friendFreeGiftIsRequestedHelpedAndClaimed() throws Exception {
        // Nothing has been requested yet, so there is no gift to claim.
        submit(new RequestClaimFriendFreeGift(playerID()));
        verify(screen, timeout(5000)).claimFriendFreeGiftRequestError(GameStatus.ERR_FRIEND_FREE_GIFT_NOT_READY);
        submit(new RequestRequestFriendFreeGift(playerID()));
        verify(screen, timeout(5000)).requestFriendFreeGiftResponse();
        // Requesting the gift uses up the right to request again until it is claimed.
        assertFalse(game.getPlayer().canRequestFriendFreeGift());
        submit(new RequestRequestFriendFreeGift(playerID()));
        verify(screen, timeout(5000)).requestFriendFreeGiftRequestError(GameStatus.ERR_FRIEND_FREE_GIFT_ALREADY_REQUESTED);

        // 7200000 ms puts the friend's gift two hours out.
        Date friendReady = new Date(System.currentTimeMillis() + 7200000);
        onServer(player -> friend.setFriendFreeGiftReadyDate(friendReady));
        long chips = game.getPlayer().getPlayerChip();
        submit(new RequestHelpFriendFreeGift(playerID()));
        // Helping answers the configured help rewards, which the test expects to be worth 500
        // chips.
        verify(screen, timeout(5000)).helpFriendFreeGiftResponse(server.config.configGame.getConfigHelpFriendFreeGiftRewards());
        assertEquals(chips + 500, game.getPlayer().getPlayerChip());
        assertEquals(List.of(playerID()), game.getFriendList().get(friend.get_id()).getFriendFreeGiftHelpers());
        // One help moves the friend's ready time 3600000 ms earlier: two hours out becomes one
        // hour out.
        assertEquals(friendReady.getTime() - 3600000, game.getFriendList().get(friend.get_id()).getFriendFreeGiftReadyDate().getTime());
        // The friend has already been helped by this player, so there is no gift left to help.
        submit(new RequestHelpFriendFreeGift(playerID()));
        verify(screen, timeout(5000)).helpFriendFreeGiftRequestError(GameStatus.ERR_NO_FRIEND_FREE_GIFT_TO_HELP);

        // The player's own gift is made ready now, and the friend is added as its helper, so the
        // claim can succeed and report that helper.
        onServer(player -> {
            player.setFriendFreeGiftReadyDate(new Date());
            player.getFriendFreeGiftHelpers().add(friend.get_id());
        });
        submit(new RequestClaimFriendFreeGift(playerID()));
        verify(screen, timeout(5000)).claimFriendFreeGiftResponse(server.config.configGame.getConfigFriendFreeGifts(), List.of(friend.get_id()));
        // The claim adds 5000 chips on top of the 500 from helping.
        assertEquals(chips + 500 + 5000, game.getPlayer().getPlayerChip());
        // Claiming the gift gives back the right to request a new one.
        assertTrue(game.getPlayer().canRequestFriendFreeGift());
    }

    @Test
    public void prizePoolBoardOfTheRunningSeasonFillsTheEventCaches() throws Exception {
        List<Integer> latest = game.getSeasonCounter().getLatestSeasons(EventType.EVENT_LOBBY_SEASON);
        onServer(player -> {
            // Friend 80 and player 50 on the running season's board put the player second of two.
            score(AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.PRIZE_POOL, latest), friend, "PRIZE_POOL", LeaderboardType.PRIZE_POOL, 80);
            score(AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.PRIZE_POOL, latest), player, "PRIZE_POOL", LeaderboardType.PRIZE_POOL, 50);
        });
        // As the lobby event card's play button does.
        submit(new RequestLeaderboard(playerID(), LeaderboardType.PRIZE_POOL.name(), Type.SEASONAL, LeaderboardType.PRIZE_POOL,
                game.getConfigLeaderboardReward().getPrizePoolWinners(), latest, false));
        verifyLeaderboard();
        assertEquals(2, game.getJokerLeaderBoard().getUserRanking());
        assertEquals(2, game.getJokerLeaderBoard().getResponsePlayers().size());
        // The pool amount the client caches equals the server's configured starting chips.
        assertEquals(server.config.configLeaderboardReward.getPrizePoolInitialChips(), game.getPrizePoolAmount());
    }

    @Test
    public void kolBoardsOfTheCurrentAndPastSeasonsAndTheHallOfFame() throws Exception {
        int season = game.getSeasonCounter().getSeasonDetail(EventType.KOL).getCurrentSeason();
        onServer(player -> {
            // The player's 900 sits on the current season's board and the friend's 400 on the
            // previous one, so each board request has a known row to check.
            score(AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.KOL, season), player, "KOL", LeaderboardType.KOL, 900);
            score(AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.KOL, season - 1), friend, "KOL", LeaderboardType.KOL, 400);
            // The friend is given a KOL badge count before the hall-of-fame request, and the
            // assertion below expects it to head the list.
            friend.getPlayerAwards().put(Awards.Award.KOL_BADGE_1, 2);
        });
        // As MainMenu.refreshLeaderboardData asks for both.
        submit(new RequestLeaderboard(playerID(), "KOL", Type.SEASONAL, LeaderboardType.KOL, 100, season, false));
        submit(new RequestLeaderboard(playerID(), "KOL", Type.SEASONAL, LeaderboardType.KOL, 100, game.getSeasonCounter().getPastSeasons(EventType.KOL), false));
        submit(new RequestKOLHallOfFame(playerID()));
        verify(screen, timeout(5000)).kolHOFResponse(anyList());
        // Both board requests were sent before the hall-of-fame request, and the count of two
        // confirms both were answered.
        verify(screen, timeout(5000).times(2)).leaderboardResponse(anyString(), any(), any(), anyList(), anyInt(), anyLong(), anyBoolean(), anyBoolean());
        assertEquals(1, game.getCurrentKOLLeaderBoard().getUserRanking());
        assertEquals(900, game.getCurrentKOLLeaderBoard().getUserWonAmount());
        // The friend's score was written only to the previous season, so finding it there shows
        // the past-season board was the one loaded.
        assertTrue(game.getPrevKOLLeaderBoard().getResponsePlayers().stream().anyMatch(score -> score.get_id().equals(friend.get_id())));
        assertEquals("Friend", game.getCachedHallOfFame().get(0).getPlayerName());
    }

    @Test
    public void bankruptKolPlayerRevivesForGemsOrResets() throws Exception {
        // A revive is refused while the player's KOL chips are not bankrupt.
        submit(new RequestKOLReset(playerID(), true));
        verify(screen, timeout(5000)).kolResetRequestError(GameStatus.ERR_PLAYER_KOM_NOT_BANKRUPT);

        onServer(player -> {
            // With 1200 score and 300 chips, the revive below is accepted, so the server treats
            // this player as bankrupt.
            player.getPlayerKOLData().addKOMScore(1200);
            player.getPlayerKOLData().setPlayerKOMChips(300);
        });
        long gems = game.getPlayer().getPlayerGems();
        // The starting chips are read before the reset, because both a revive and a full reset
        // refill the chips to this amount.
        long starting = game.getPlayer().getPlayerKOLData().getPlayerCalculatedKOMStartingChips();
        submit(new RequestKOLReset(playerID(), true));
        verify(screen, timeout(5000)).kolResetResponse();
        // A revive (true) costs the gem price at index 0 and keeps the 1200 score.
        assertEquals(gems - server.config.configKOL.getKOLReviveGemCost(0), game.getPlayer().getPlayerGems());
        assertEquals(starting, game.getPlayer().getPlayerKOLData().getPlayerKOMChips());
        assertEquals(1200, game.getPlayer().getPlayerKOLData().getPlayerKOMScore());

        onServer(player -> player.getPlayerKOLData().setPlayerKOMChips(0));
        // A reset (false) refills the chips but clears the score and counts one reset; the verify
        // needs two kolResetResponse calls since the revive made the first.
        submit(new RequestKOLReset(playerID(), false));
        verify(screen, timeout(5000).times(2)).kolResetResponse();
        assertEquals(starting, game.getPlayer().getPlayerKOLData().getPlayerKOMChips());
        assertEquals(0, game.getPlayer().getPlayerKOLData().getPlayerKOMScore());
        assertEquals(1, game.getPlayer().getPlayerKOLData().getPlayerKOMResetCount());
    }

    @Test
    public void kolLobbyIsPlayedWithTheKolChipsThroughTheBuyIn() throws Exception {
        // A one-element array lets the lambda hand back the chips it read on the worker thread,
        // since a captured local must stay effectively final.
        long[] kolChips = new long[1];
        onServer(player -> {
            // Victory points are raised before the buy-in into the KOL lobby.
            player.setPlayerVictoryPoints(600);
            kolChips[0] = player.getPlayerKOLData().getPlayerKOMChips();
        });
        submit(new RequestBuyIn("KOL1", playerID(), 1, 0));
        // atLeastOnce lets the check pass whether the buy-in is answered once or more than once.
        verify(screen, timeout(5000).atLeastOnce()).buyInResponse(any(), any());
        assertEquals("KOL1", game.getTable().getTableLobby().getLobbyID());
        // The seat is funded with the player's KOL chips, not the regular chip balance.
        assertEquals(kolChips[0], (long) game.getTable().getTablePlayers().get(playerID()));
        // Leaving the table keeps the shared player unseated for the other tests.
        submit(new RequestLeaveTable(playerID(), game.getTable().get_id(), RequestLeaveTable.LeaveReason.DEFAULT, Table.LeaveTableReason.PlayerLeave));
        verify(screen, timeout(5000)).leaveTableResponse(anyInt(), eq(Table.LeaveTableReason.PlayerLeave));
    }

    @Test
    public void seasonalLadderGradeAndCrownRewardsGradeSeenBoardAndBestRecord() throws Exception {
        submit(new RequestClaimSeasonLeaderboardGradeReward(playerID()));
        // With no chips won this season there is no grade reward to claim.
        verify(screen, timeout(5000)).playerClaimSeasonLeaderboardGradeRewardRequestError(GameStatus.ERR_NO_REWARD_FOUND);

        // After 450000 chips won, the claim answers the grade reward at index 2 and records 2 as
        // claimed.
        onServer(player -> player.getPlayerSeasonLeaderboardData().addChipsWon(450000));
        submit(new RequestClaimSeasonLeaderboardGradeReward(playerID()));
        verify(screen, timeout(5000)).playerClaimSeasonLeaderboardGradeReward(server.config.configLeaderboardReward.getSeasonLeaderboardGradeRewards().get(2));
        assertEquals(2, game.getPlayer().getPlayerSeasonLeaderboardData().getClaimedGradeReward());
        // The client sends the grade-seen update itself, and after the answer the seen grade is 3.
        game.updateLastGradeSeen();
        verify(screen, timeout(5000)).seasonLeaderboardGradeSeenResponse();
        assertEquals(3, game.getPlayer().getPlayerSeasonLeaderboardData().getGradeSeen());

        onServer(player -> {
            // With the claimed grade set to 12 the next claim answers the crown rewards and counts
            // one crown claimed.
            player.getPlayerSeasonLeaderboardData().addChipsWon(4000000);
            player.getPlayerSeasonLeaderboardData().setClaimedGradeReward(12);
        });
        submit(new RequestClaimSeasonLeaderboardGradeReward(playerID()));
        verify(screen, timeout(5000)).playerClaimSeasonLeaderboardGradeReward(server.config.configLeaderboardReward.getSeasonLeaderboardCrownRewards());
        assertEquals(1, game.getPlayer().getPlayerSeasonLeaderboardData().getClaimedCrownReward());

        int season = game.getSeasonCounter().getSeasonDetail(EventType.SEASON_LEADERBOARD).getLatestSeasons().get(0);
        onServer(player -> {
            // 4450000 is the 450000 plus 4000000 won above, written to the current season's board
            // where the player ranks 1.
            score(AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.SEASON_LEADERBOARD, season), player, "GLOBAL", LeaderboardType.SEASON_LEADERBOARD, 4450000);
            // The friend's 9000000 on the previous season is higher than anything this season, so
            // it becomes the best record.
            score(AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.SEASON_LEADERBOARD, season - 1), friend, "GLOBAL", LeaderboardType.SEASON_LEADERBOARD, 9000000);
        });
        // As SeasonalLeaderboardGroup asks for it.
        submit(new RequestLeaderboard(playerID(), "GLOBAL", Type.SEASONAL, LeaderboardType.SEASON_LEADERBOARD, 100, List.of(season), false));
        verifyLeaderboard();
        assertEquals(1, game.getSeasonalLeaderboard().getUserRanking());
        assertEquals("Friend", game.getSeasonalLeaderboardBestRecord().getPlayerName());
    }

    @Test
    public void matchHistoryAndSharingAWinHandCountsForTheShareQuest() throws Exception {
        // The match has empty maps, which is enough for history listing and sharing.
        Match match = new Match("table-1", "NEWBIE1", Map.of(), Map.of(), Map.of(), 1);
        onServer(player -> {
            server.matches.put(match.get_id(), match);
            // The match is stored before the player's history refers to it, so the history request
            // can resolve its id.
            player.addMatchHistory(match.get_id(), server.config.configGame);
        });
        submit(new RequestMatchHistory(playerID()));
        verify(screen, timeout(5000)).matchHistoryResponse();
        assertEquals(match.get_id(), game.getMatchHistory().get(0).get_id());

        // An unknown match id is refused before any quest or mail is touched.
        submit(new RequestShareWinhand(playerID(), "no-such-match"));
        verify(screen, timeout(5000)).winHandSharingRequestError(GameStatus.ERR_MATCH_NOT_FOUND);
        int inbox = game.getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).size();
        submit(new RequestShareWinhand(playerID(), match.get_id()));
        verify(screen, timeout(5000)).winHandSharingResponse();
        // Sharing a found match completes the share quest and adds exactly one inbox mail.
        assertTrue(game.getPlayer().getPlayerQuestList().getCompletedQuests().contains(Quest.QuestType.SHARE_WIN_HAND));
        assertEquals(inbox + 1, game.getPlayer().getPlayerMails().get(Mail.MailCategory.INBOX).size());
    }

    @Test
    public void languageSetInTheSettingsIsStoredOnThePlayer() {
        // ResponseSetLanguage has no callback, so a later answer on the same channel marks its arrival.
        submit(new RequestSetLanguage(playerID(), "th"));
        submit(new RequestKOLHallOfFame(playerID()));
        verify(screen, timeout(5000)).kolHOFResponse(anyList());
        assertEquals("th", game.getPlayer().getPlayerDefaultLanguage());
    }
}
