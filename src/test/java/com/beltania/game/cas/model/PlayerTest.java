/*
 * Checks Player's currency, buy-in and energy arithmetic on players decoded from small JSON
 * snippets. It relies on the defaults an empty ConfigGame supplies. The tests cover which balance
 * a lobby's buy-in draws from, balances that stop at zero, and add-ons paid by free ticket, gems
 * or energy and later refunded or consumed. They also cover the energy cap and energy regeneration
 * counted in whole intervals from the first spend.
 */
package com.beltania.game.cas.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.Player.BuyInExtraAddOnType;
import com.beltania.game.cas.model.config.ConfigEvent;
import com.beltania.game.cas.model.config.ConfigGame;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PlayerTest {

	/**
	 * Empty JSON yields the default game config. The numbers below show that its energy cap is 10
	 * and its regeneration step is 300,000 ms.
	 */
	private static final ConfigGame CONFIG_GAME = Encoder.jsonDecode("{}", ConfigGame.class);
	/**
	 * An event config whose typed event details map is empty.
	 */
	private static final ConfigEvent NO_EVENTS = Encoder.jsonDecode("{\"configTypedEventDetails\":{}}", ConfigEvent.class);

	private static Player player(String json) {
		return Encoder.jsonDecode(json, Player.class);
	}

	private static Lobby lobby(String json) {
		return Encoder.jsonDecode(json, Lobby.class);
	}

	@Test
	public void buyInChipsComeFromTheLobbysPurse() {
		Player player = player("{\"playerChip\":1000,\"playerKOLData\":{\"playerKOMChips\":300}}");
		Lobby normal = lobby("{\"lobbyType\":\"NORMAL\"}");
		Lobby kol = lobby("{\"lobbyType\":\"KOL\"}");
		Lobby inBetween = lobby("{\"lobbyType\":\"EVENT\",\"lobbyEventType\":\"EVENT_IN_BETWEEN\",\"lobbyBuyInAmount\":700}");

		// A normal lobby reads playerChip, a KOL lobby reads the KOL chip balance, and an
		// in-between event lobby reads its fixed buy-in of 700.
		assertEquals(1000, player.getPlayerBuyInChips(normal));
		assertEquals(300, player.getPlayerBuyInChips(kol));
		assertEquals(700, player.getPlayerBuyInChips(inBetween));
		player.addPlayerBuyInChips(kol, -100);
		// Adding to the in-between purse changes playerChip (1000 - 100 = 900), while the KOL
		// purse goes from 300 to 200.
		player.addPlayerBuyInChips(inBetween, -100);
		assertEquals(200, player.getPlayerKOLData().getPlayerKOMChips());
		assertEquals(900, player.getPlayerChip());
	}

	@Test
	public void currencyBalancesNeverGoNegative() {
		Player player = player("{\"playerGems\":10,\"playerCash\":4}");
		player.addChip(50);
		// 50 - 80 would be negative, so chips stop at 0, and the highest balance stays 50.
		player.addChip(-80);
		assertEquals(0, player.getPlayerChip());
		assertEquals(50, player.getPlayerHighestChip());

		// Spending 6 gems takes 10 down to 4 and drains the 4 cash to 0, so cash is spent first
		// and never goes below zero.
		player.addGem(-6);
		assertEquals(4, player.getPlayerGems());
		assertEquals(0, player.getPlayerCash());
		player.addCash(5);
		// addCash(5) raises gems to 9 and cash to 5. The negative addCash then changes neither, as
		// the totals show.
		player.addCash(-5);
		assertEquals(9, player.getPlayerGems());
		assertEquals(5, player.getPlayerCash());
	}

	@Test
	public void addOnsUseTicketsFirstThenGemsAndRefundWhatWasNotUsed() {
		Player player = player("{\"playerGems\":100,\"playerCash\":30,\"playerFreeMultiplier\":1}");
		Lobby lobby = lobby("{\"lobbyFreeMultiplierType\":10000}");
		BuyInExtraAddOnType type = BuyInExtraAddOnType.POWER_MULTIPLIER;

		// The lobby's free multiplier ticket pays for the first add-on: the ticket count drops to
		// 0 and gems stay at 100.
		assertTrue(player.deductBuyInExtraAddOnGems(type, 50, lobby));
		assertEquals(0, player.getPlayerFreeMultiplier());
		assertEquals(100, player.getPlayerGems());
		assertTrue(player.deductBuyInExtraAddOnGems(type, 50, lobby));
		// The second 50 comes from gems, leaving 50 with cash drained to 0. Asking for 51 then
		// fails without charging anything.
		assertFalse(player.deductBuyInExtraAddOnGems(type, 51, lobby));
		assertEquals(50, player.getPlayerGems());
		assertEquals(0, player.getPlayerCash());

		// A partial refund with 20 raises gems to 80 and cash to 10. The ledger keeps the ticket
		// under the lobby's type 10000 and amounts of 20 under 1001 and 1002.
		player.refundBuyInExtraAddOn(type, 20, CONFIG_GAME);
		assertEquals(80, player.getPlayerGems());
		assertEquals(10, player.getPlayerCash());
		Map<Integer, Long> ledger = new HashMap<Integer, Long>();
		ledger.put(10000, 1L);
		ledger.put(1001, 20L);
		ledger.put(1002, 20L);
		assertEquals(ledger, player.getPlayerBuyInExtraAddOn().get(type));

		// A full refund returns gems, cash and the ticket to their starting values and empties the
		// ledger.
		player.refundAllBuyInExtraAddOn(CONFIG_GAME);
		assertEquals(100, player.getPlayerGems());
		assertEquals(30, player.getPlayerCash());
		assertEquals(1, player.getPlayerFreeMultiplier());
		assertTrue(player.getPlayerBuyInExtraAddOn().isEmpty());
	}

	@Test
	public void consumedAddOnsBecomeNegativeRewards() {
		Player player = player("{\"playerGems\":100}");
		// The 40 is taken from gems, leaving 60.
		player.deductBuyInExtraAddOnGems(BuyInExtraAddOnType.RAISE, 40, lobby("{}"));
		List<Reward> consumed = player.consumeAllBuyInExtraAddOn();
		assertEquals(1, consumed.size());
		assertEquals(1001, consumed.get(0).getRewardType());
		assertEquals(-40, consumed.get(0).getRewardValue());
		// After consumption, refundAll gives nothing back, so gems stay at 60.
		player.refundAllBuyInExtraAddOn(CONFIG_GAME);
		assertEquals(60, player.getPlayerGems());
	}

	@Test
	public void energyIsCappedUnlessRefunded() {
		Player player = player("{\"playerEnergy\":8}");
		// addEnergy returns the amount actually added: 8 + 5 is capped at 10, so 2.
		assertEquals(2, player.addEnergy(CONFIG_GAME, 5));
		assertEquals(10, player.getPlayerEnergy());
		// At the cap, a percentage top-up adds nothing.
		assertEquals(0, player.addEnergyPercentage(CONFIG_GAME, 0.5));

		// 11 is more than the 10 held, so nothing is deducted. The deduction of 3 then succeeds.
		assertFalse(player.deductBuyInExtraAddOnEnergy(BuyInExtraAddOnType.ENERGY_COST, 11, CONFIG_GAME, new Date()));
		assertTrue(player.deductBuyInExtraAddOnEnergy(BuyInExtraAddOnType.ENERGY_COST, 3, CONFIG_GAME, new Date()));
		player.addEnergy(CONFIG_GAME, 3);
		// Energy is back to 10 after the 3 is re-added. refundAll then returns the spent 3 on top,
		// reaching 13, above the cap.
		player.refundAllBuyInExtraAddOn(CONFIG_GAME);
		assertEquals(13, player.getPlayerEnergy());
	}

	@Test
	public void energyRegeneratesByWholeIntervalsFromTheFirstSpend() {
		Player player = player("{}");
		Date spent = new Date(1700000000000L);
		// From the default full 10, the two spends leave 5. Only the first spend starts the
		// regeneration clock.
		player.consumeEnergy(CONFIG_GAME, 4, spent);
		player.consumeEnergy(CONFIG_GAME, 1, new Date(spent.getTime() + 60000L));
		assertEquals(spent, player.getPlayerLastEnergyRegen());

		// 750,000 ms holds two whole 300,000 ms steps, so 2 is added (5 to 7). The clock advances
		// by exactly 600,000 ms, keeping the leftover 150,000 ms toward the next step.
		assertEquals(2, player.recalculateEnergy(CONFIG_GAME, NO_EVENTS, new Date(spent.getTime() + 750000L), "UTC"));
		assertEquals(7, player.getPlayerEnergy());
		assertEquals(new Date(spent.getTime() + 600000L), player.getPlayerLastEnergyRegen());
		// A time before the clock adds nothing.
		assertEquals(0, player.recalculateEnergy(CONFIG_GAME, NO_EVENTS, new Date(spent.getTime() - 1L), "UTC"));
		// A very long wait is cut at the cap, so only 3 more fit, from 7 to 10.
		assertEquals(3, player.recalculateEnergy(CONFIG_GAME, NO_EVENTS, new Date(spent.getTime() + 99999999L), "UTC"));
		assertEquals(10, player.getPlayerEnergy());
	}
}
