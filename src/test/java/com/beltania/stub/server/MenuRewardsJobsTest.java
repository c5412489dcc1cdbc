/*
 * Exercises reward, shop, ad and profile requests through the client's messaging channel against
 * an in-process game server, checking each job's screen callback, its effect on the cached player
 * and at least one refusal. Setup runs on the server's worker thread through schedule(...).get();
 * direct reads of server.player(...) serve only as expected values. Balances are read before each
 * job and the assertions compare against them, because the same player carries over from test to
 * test.
 */
package com.beltania.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.beltania.game.cas.model.Gift;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack.PackType;
import com.beltania.game.cas.model.request.RequestClaimGift;
import com.beltania.game.cas.model.request.RequestClaimOnlineReward;
import com.beltania.game.cas.model.request.RequestClaimTrophyRankReward;
import com.beltania.game.cas.model.request.RequestDrawDailyLuck;
import com.beltania.game.cas.model.request.RequestExchangeCurrency;
import com.beltania.game.cas.model.request.RequestExchangeCurrency.ExchangeType;
import com.beltania.game.cas.model.request.RequestRateApp;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;
import com.beltania.game.cas.model.request.RequestResetAdCountdown;
import com.beltania.game.cas.model.request.RequestSetAvatar;
import com.beltania.game.cas.model.request.RequestSetCountry;
import com.beltania.game.cas.model.request.RequestSetName;
import com.beltania.game.cas.model.request.RequestStartDailyLuck;
import com.beltania.game.cas.model.request.RequestStarterPackShown;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.game.cas.model.request.RequestTopUp.TopUpType;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.Countdown.CountdownExpiryType;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.rewardads.RewardAdsStatus;

import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * The main menu's reward, shop, ad and profile jobs through KLPoker against the stand-in game
 * server, each with its refusal. State a job needs first (gifts, a claimable pack, fewer chips) is
 * set on the server's player on its worker thread.
 */
public class MenuRewardsJobsTest extends StandInClientTest {

    /**
     * Only sends the request; handling is confirmed by verifying its screen callback with a
     * timeout.
     */
    private static void submit(Request request) {
        game.getMessagingChannel().submit(request);
    }

    /**
     * Runs the change on the worker thread against the server's copy of the player and blocks
     * until it is done, so the next request sees it.
     */
    private static void onServer(Consumer<Player> change) throws Exception {
        server.schedule(() -> change.accept(server.player(playerID())), 0).get();
    }

    /**
     * A reward may pay chips or gems, so comparing this sum checks a reward of either kind without
     * knowing which one was drawn.
     */
    private static long chipsAndGems() {
        return game.getPlayer().getPlayerChip() + game.getPlayer().getPlayerGems();
    }

    @Test
    public void dailyLuckDrawsSlotsAndPlaysAgainForGems() throws Exception {
        submit(new RequestStartDailyLuck(playerID()));
        verify(screen, timeout(5000)).startDailyLuckResponse();
        // Starting the daily luck grants one free draw.
        assertEquals(1, game.getPlayer().getAvailableDailyLuckDraws());
        submit(new RequestStartDailyLuck(playerID()));
        verify(screen, timeout(5000)).startDailyLuckResquestError(GameStatus.ERR_DAILY_LUCK_ONGOING);

        long before = chipsAndGems();
        // The captor takes whichever reward the slot gave, so the balance check does not depend on
        // the random draw.
        ArgumentCaptor<Reward> reward = ArgumentCaptor.forClass(Reward.class);
        submit(new RequestDrawDailyLuck(playerID(), 3));
        verify(screen, timeout(5000)).drawDailyLuckResponse(reward.capture(), anyBoolean());
        assertEquals(before + reward.getValue().getRewardValue(), chipsAndGems());
        // The single draw is used up, so a second slot is refused.
        submit(new RequestDrawDailyLuck(playerID(), 4));
        verify(screen, timeout(5000)).drawDailyLuckRequestError(GameStatus.ERR_NO_DAILY_LUCK_DRAWS);

        // Play again: the next step of the draw costs, 2 draws for 5 gems.
        onServer(p -> p.addGem(5));
        // Read after the five gems were added, so the expected drop is exactly the 5-gem price.
        long gems = server.player(playerID()).getPlayerGems();
        submit(new RequestStartDailyLuck(playerID()));
        verify(screen, timeout(5000).times(2)).startDailyLuckResponse();
        assertEquals(gems - 5, game.getPlayer().getPlayerGems());
        submit(new RequestDrawDailyLuck(playerID(), 3));
        // Slot 3, drawn in the first round, stays drawn in the second, so it is refused.
        verify(screen, timeout(5000)).drawDailyLuckRequestError(GameStatus.ERR_DAILY_LUCK_SLOT_ALREADY_DRAWN);
    }

    @Test
    public void giftsAreCollectedOnceAndAnExpiredOneNever() throws Exception {
        onServer(p -> {
            for (int i = 0; i < 3; i++) {
                p.getPlayerGifts().add(new Gift(CountdownExpiryType.DAYS, 1, Gift.GiftType.FREE_GIFT, List.of(new Reward(Reward.CHIPS_REWARD, 100))));
            }
            // Starting the third gift's one-day countdown at epoch 0 makes it already expired.
            p.getPlayerGifts().get(2).getGiftExpiry().setCountdownStartTime(new Date(0));
        });
        long chips = server.player(playerID()).getPlayerChip();
        submit(new RequestClaimGift(playerID(), 0));
        verify(screen, timeout(5000)).claimGiftResponse();
        assertEquals(chips + 100, game.getPlayer().getPlayerChip());
        // The expired gift is refused as having no reward.
        submit(new RequestClaimGift(playerID(), 2));
        verify(screen, timeout(5000)).claimGiftRequestError(GameStatus.ERR_NO_REWARD_FOUND);

        // Index -1 claims all remaining gifts: only gift 1 is still claimable, so chips rise by
        // another 100, to chips + 200, and the expired gift 2 stays unclaimed.
        submit(new RequestClaimGift(playerID(), -1));
        verify(screen, timeout(5000).times(2)).claimGiftResponse();
        assertEquals(chips + 200, game.getPlayer().getPlayerChip());
        assertTrue(game.getPlayer().getPlayerGifts().get(1).isGiftClaimed());
        assertFalse(game.getPlayer().getPlayerGifts().get(2).isGiftClaimed());
    }

    @Test
    public void onlineRewardIsClaimedWhenItsCountdownRunsOut() throws Exception {
        // The quest list is refreshed first, and the test checks the player has one before
        // claiming.
        submit(new RequestRefreshQuestList(playerID()));
        verify(screen, timeout(5000)).refreshQuestListResponse();
        assertNotNull(game.getPlayer().getPlayerQuestList());
        submit(new RequestClaimOnlineReward(playerID()));
        // The countdown has not run out, so the claim is refused.
        verify(screen, timeout(5000)).claimOnlineRewardResqustError(GameStatus.ERR_MISSION_NOT_COMPLETE);

        // A start time of epoch 0 makes the countdown long past expiry.
        onServer(p -> p.getPlayerOnlineReward().getOnlineRewardCountdown().setCountdownStartTime(new Date(0)));
        long chips = server.player(playerID()).getPlayerChip();
        ArgumentCaptor<List<Reward>> rewards = ArgumentCaptor.forClass(List.class);
        submit(new RequestClaimOnlineReward(playerID()));
        verify(screen, timeout(5000)).claimOnlineRewardResponse(rewards.capture());
        assertEquals(chips + rewards.getValue().get(0).getRewardValue(), game.getPlayer().getPlayerChip());
        // After a claim the countdown becomes PERMANENT.
        assertEquals(CountdownExpiryType.PERMANENT, game.getPlayer().getPlayerOnlineReward().getOnlineRewardCountdown().getCountdownExpiryType());
    }

    @Test
    public void bankruptPacksFreeOnceAndPaidForGems() throws Exception {
        ServerConfig config = server.config;
        // Before any setup there is no paid pack to claim.
        submit(new RequestClaimBankruptPack(playerID(), PackType.Paid));
        verify(screen, timeout(5000)).claimBankruptPackRequestError(GameStatus.ERR_NO_REWARD_FOUND);

        onServer(p -> {
            // Adding the difference sets the balance to exactly 1000, e.g. 5200 chips get -4200.
            p.addChip(1000 - p.getPlayerChip());
            p.addGem(10);
            // The free pack is computed from the bankrupt config and stored as claimable, and its
            // amount is read back as the expected gain.
            p.setPlayerClaimableFreeBankruptPack(p.getFreeBankruptProperties(config.configBankrupt));
        });
        long free = server.player(playerID()).getPlayerClaimableFreeBankruptPack().getChipsAmount();
        submit(new RequestClaimBankruptPack(playerID(), PackType.Free));
        verify(screen, timeout(5000)).claimBankruptResponse(any(), eq(PackType.Free), any());
        assertEquals(1000 + free, game.getPlayer().getPlayerChip());
        // The free pack is paid once; the second claim finds nothing.
        submit(new RequestClaimBankruptPack(playerID(), PackType.Free));
        verify(screen, timeout(5000)).claimBankruptPackRequestError(GameStatus.ERR_NO_REWARD_FOUND);

        Player player = server.player(playerID());
        long gems = player.getPlayerGems() - player.getPaidBankruptProperties(config.configBankrupt).getGemCost();
        // Expected chips: 1000 plus the free pack plus the highest-chip share truncated to a long,
        // e.g. highest 20000 at 0.5 adds 10000.
        long chips = 1000 + free + (long) (player.getPlayerHighestChip() * player.getPaidBankruptProperties(config.configBankrupt).getHighestChipsPercentage());
        submit(new RequestClaimBankruptPack(playerID(), PackType.Paid));
        verify(screen, timeout(5000)).claimBankruptResponse(any(), eq(PackType.Paid), any());
        assertEquals(gems, game.getPlayer().getPlayerGems());
        assertEquals(chips, game.getPlayer().getPlayerChip());
    }

    @Test
    public void gemsExchangeForChipsAndEnergyAndNotWithoutGems() throws Exception {
        onServer(p -> {
            // Spending 5 energy leaves room for the energy bought below.
            p.consumeEnergy(server.config.configGame, 5, new Date());
            // Gems are set to exactly 55, enough for 50 then 5.
            p.addGem(55 - p.getPlayerGems());
        });
        long chips = server.player(playerID()).getPlayerChip();
        submit(new RequestExchangeCurrency(playerID(), ExchangeType.GemsToChips, 50));
        // 50 gems answer 60000 chips.
        verify(screen, timeout(5000)).gemCoinExchangeResponse(eq(ExchangeType.GemsToChips), any(), eq(60000.0));
        assertEquals(chips + 60000, game.getPlayer().getPlayerChip());
        int energy = game.getPlayer().getPlayerEnergy();
        submit(new RequestExchangeCurrency(playerID(), ExchangeType.GemsToPercentageEnergy, 5));
        verify(screen, timeout(5000)).gemCoinExchangeResponse(eq(ExchangeType.GemsToPercentageEnergy), any(), eq(5.0));
        assertEquals(energy + 5, game.getPlayer().getPlayerEnergy());

        // 55 - 50 - 5 leaves 0 gems, so the repeat is refused.
        submit(new RequestExchangeCurrency(playerID(), ExchangeType.GemsToPercentageEnergy, 5));
        verify(screen, timeout(5000)).gemCoinExchangeRequestError(GameStatus.ERR_NOT_ENOUGH_GEM);
    }

    @Test
    public void topUpCreditsOnlyATokenRegisteredAsPaid() throws Exception {
        // No callback is verified for this request; its stored date is asserted only after the
        // top-up error that follows on the same channel has been answered.
        submit(new RequestStarterPackShown(playerID()));
        // A token the server has not registered as paid is refused, and the error echoes the
        // token.
        submit(new RequestTopUp(1, playerID(), "unpaid-token"));
        verify(screen, timeout(5000)).topUpRequestError(GameStatus.ERR_TRANSACTION_PROCESS_FAIL, "unpaid-token");
        assertNotNull(game.getPlayer().getPlayerStarterPackShownDate());

        long gems = server.player(playerID()).getPlayerGems();
        // The registered token is credited 100 gems.
        server.registerPaidTopUp("gem-token", TopUpType.GEM, 100);
        submit(new RequestTopUp(1, playerID(), "gem-token"));
        verify(screen, timeout(5000)).topUpResponse(TopUpType.GEM, 100.0);
        assertEquals(gems + 100, game.getPlayer().getPlayerGems());
        // A token is credited once; its second use is refused.
        submit(new RequestTopUp(1, playerID(), "gem-token"));
        verify(screen, timeout(5000)).topUpRequestError(GameStatus.ERR_TRANSACTION_PROCESS_FAIL, "gem-token");

        long before = chipsAndGems();
        server.registerPaidTopUp("pack-token", TopUpType.STARTER_PACK, 0);
        submit(new RequestTopUp(1, playerID(), "pack-token"));
        // A starter pack reports -1.0 as its amount, and its value is checked through the rewards
        // instead.
        verify(screen, timeout(5000)).topUpResponse(TopUpType.STARTER_PACK, -1.0);
        String lobbyID = server.config.configLobby.getPlayerHighestQualifiedLobby(game.getPlayer()).getLobbyID();
        assertTrue(game.getPlayer().getPlayerStarterPacksBought().contains(lobbyID));
        // Only the lobby's starter-pack rewards with a type below 1002 are summed and compared
        // with chips plus gems.
        assertEquals(before + server.config.configLobby.getStarterPackRewards(lobbyID).stream().filter(r -> r.getRewardType() < 1002).mapToLong(Reward::getRewardValue).sum(), chipsAndGems());
    }

    @Test
    public void rewardedAdsUpToTheLimitThenRefused() throws Exception {
        // A last-ad date at epoch 0 followed by a countdown reset leaves the player free to watch
        // ads.
        onServer(p -> p.setPlayerLastAdDate(new Date(0)));
        submit(new RequestResetAdCountdown(playerID()));
        int limit = server.config.configCurrencyExchange.getConfigAdLimit();
        long gems = server.player(playerID()).getPlayerGems();
        // Each round sends INIT then SUCCESS, and times(i) counts the calls made so far, since the
        // callbacks pile up across rounds.
        for (int i = 1; i <= limit; i++) {
            submit(new RequestAdsReward(playerID(), RewardAdsStatus.STATE_INIT));
            verify(screen, timeout(5000).times(i)).adsRewardResponse(eq(RewardAdsStatus.STATE_INIT), anyList());
            // The delegate reports the ad watched to the end.
            submit(new RequestAdsReward(playerID(), RewardAdsStatus.STATE_SUCCESS));
            verify(screen, timeout(5000).times(i)).adsRewardResponse(eq(RewardAdsStatus.STATE_SUCCESS), eq(server.config.configCurrencyExchange.getConfigAdRewards()));
        }
        // Each watched ad is expected to add 2 gems, e.g. a limit of 5 gives 10.
        assertEquals(gems + limit * 2, game.getPlayer().getPlayerGems());
        // Each success stamps the last-ad date, so it falls within the last minute.
        assertTrue(System.currentTimeMillis() - game.getPlayer().getPlayerLastAdDate().getTime() < 60000);
        // Once the limit is reached a new ad is refused at INIT.
        submit(new RequestAdsReward(playerID(), RewardAdsStatus.STATE_INIT));
        verify(screen, timeout(5000)).adsRewardRequestError(RewardAdsStatus.ERR_INVALID_STATE);
    }

    @Test
    public void trophyRankRewardIsClaimedOnce() {
        long chips = server.player(playerID()).getPlayerChip();
        submit(new RequestClaimTrophyRankReward(playerID()));
        // The first claim answers the rewards at index 1 and records rank 1 as claimed.
        verify(screen, timeout(5000)).claimTrophyRewardResponse(server.config.configLevel.getConfigTrophyRankRewards().get(1));
        assertEquals(chips + server.config.configLevel.getConfigTrophyRankRewards().get(1).get(0).getRewardValue(), game.getPlayer().getPlayerChip());
        assertEquals(1, game.getPlayer().getPlayerClaimedTrophyRankReward());
        // Nothing is left to claim at the next rank, so the repeat is refused.
        submit(new RequestClaimTrophyRankReward(playerID()));
        verify(screen, timeout(5000)).claimTrophyRewardRequestError(GameStatus.ERR_NO_REWARD_FOUND);
    }

    @Test
    public void profileAvatarCountryRatingAndATakenName() throws Exception {
        submit(new RequestSetAvatar(playerID(), 2));
        verify(screen, timeout(5000)).setAvatarResponse();
        assertEquals(server.config.configGame.getConfigAvatarOptions().get(2), game.getPlayer().getPlayerAvatar());
        // An avatar index outside the options is refused.
        submit(new RequestSetAvatar(playerID(), 99));
        verify(screen, timeout(5000)).setAvatarRequestError(GameStatus.ERR_INVALID_AVATAR);

        // No callback is verified for the rating; the flag is asserted after the country answer
        // that follows on the same channel.
        submit(new RequestRateApp(playerID()));
        submit(new RequestSetCountry(playerID(), "MY"));
        verify(screen, timeout(5000)).setCountryResponse();
        assertEquals("MY", game.getPlayer().getPlayerRegisteredCountry());
        assertTrue(game.getPlayer().isPlayerRateApp());

        // Another player already holds the name TakenName.
        onServer(p -> server.players.put("other", new Player("other", "other", "TakenName", "", "0")));
        // The lower-case name is refused, so the name check ignores case.
        submit(new RequestSetName(playerID(), "takenname"));
        verify(screen, timeout(5000)).setNameRequestError(GameStatus.ERR_INVALID_USERNAME);
    }
}
