// Stand-in for the game server's main-menu rewards: daily luck, gifts, the online reward, bankrupt packs, trophy rank rewards and rewarded ads.
package com.beltania.stub.server;

import com.beltania.game.cas.model.Awards;
import com.beltania.game.cas.model.BankruptPackProperties.FreePackProperties;
import com.beltania.game.cas.model.BankruptPackProperties.PaidPackProperties;
import com.beltania.game.cas.model.DailyLuckProperties;
import com.beltania.game.cas.model.Gift;
import com.beltania.game.cas.model.OnlineReward;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Quest;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.cas.model.config.ConfigGameServerValue.DailyLuckRewardProperties;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack;
import com.beltania.game.cas.model.request.RequestClaimGift;
import com.beltania.game.cas.model.request.RequestClaimOnlineReward;
import com.beltania.game.cas.model.request.RequestClaimTrophyRankReward;
import com.beltania.game.cas.model.request.RequestDrawDailyLuck;
import com.beltania.game.cas.model.request.RequestResetAdCountdown;
import com.beltania.game.cas.model.request.RequestStartDailyLuck;
import com.beltania.game.cas.model.response.ResponseAdsReward;
import com.beltania.game.cas.model.response.ResponseClaimBankruptPack;
import com.beltania.game.cas.model.response.ResponseClaimGift;
import com.beltania.game.cas.model.response.ResponseClaimOnlineReward;
import com.beltania.game.cas.model.response.ResponseClaimTrophyRankReward;
import com.beltania.game.cas.model.response.ResponseDrawDailyLuck;
import com.beltania.game.cas.model.response.ResponseResetAdCountdown;
import com.beltania.game.cas.model.response.ResponseStartDailyLuck;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.rewardads.RewardAdsStatus;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RewardHandlers {
	private static final Random RANDOM = new Random();

	static void register(GameServer server) {
		server.on(RequestStartDailyLuck.class, RewardHandlers::startDailyLuck);
		server.on(RequestDrawDailyLuck.class, RewardHandlers::drawDailyLuck);
		server.on(RequestClaimGift.class, RewardHandlers::claimGift);
		server.on(RequestClaimOnlineReward.class, RewardHandlers::claimOnlineReward);
		server.on(RequestClaimBankruptPack.class, RewardHandlers::claimBankruptPack);
		server.on(RequestClaimTrophyRankReward.class, RewardHandlers::claimTrophyRankReward);
		server.on(RequestAdsReward.class, RewardHandlers::adsReward);
		server.on(RequestResetAdCountdown.class, RewardHandlers::resetAdCountdown);
	}

	/** Credits rewards by their codes (AbstractReward, Reward). */
	static void applyRewards(ServerConfig config, Player player, List<Reward> rewards) {
		for (Reward reward : rewards) {
			long value = reward.getRewardValue();
			switch (reward.getRewardType()) {
				case Reward.CHIPS_REWARD -> player.addChip(value);
				case Reward.GEMS_REWARD -> player.addGem(value);
				case Reward.CASH -> player.addCash(value);
				case Reward.ENERGY -> player.addEnergy(config.configGame, (int) value);
				case Reward.VICTORY_POINTS_REWARD -> player.addVictoryPoint(value);
				case Reward.EXP -> player.addEXP(value);
				case Reward.FREE_MULTIPLIER -> player.addFreeMultiplier((int) value);
				case Reward.FREE_CHANGE_CARD -> player.addFreeChangeCard((int) value);
				case Reward.FREE_KOL_MULTIPLIER -> player.getPlayerKOLData().addFreeKOLMultiplier((int) value);
				case Reward.FREE_EVENT_MULTIPLIER -> player.getPlayerEventLobbyData().addFreeEventMultiplier((int) value);
				case Reward.BADGE_REWARD -> player.addBadge(reward.getRewardTypeData(Awards.Badge.class));
				default -> { }
			}
		}
	}

	/**
	 * Once the cooldown has run out a new round starts: its grand rewards are rolled and the
	 * cooldown restarts. The round's draws then rise to the next step of the draw costs, paid in
	 * gems (the first step is free); with draws left the round is ongoing, and with no step left it
	 * is not ready.
	 */
	static Response startDailyLuck(GameServer server, SocketIOClient client, RequestStartDailyLuck request) {
		ServerConfig config = server.config;
		Player player = server.player(request.getRequestPlayerID());
		if (player.getAvailableDailyLuckDraws() > 0) {
			return new ResponseStartDailyLuck(request, GameStatus.ERR_DAILY_LUCK_ONGOING);
		}
		Date now = new Date();
		String lobbyID = config.configLobby.getPlayerHighestQualifiedLobby(player).getLobbyID();
		DailyLuckProperties properties = config.configLobby.getDailyLuckProperties(lobbyID);
		if (player.canRestartDailyLuck(now, config.configGame.getConfigTimeZoneID())) {
			DailyLuckRewardProperties rewards = config.configGameServerValue.getDailyLuckRewardProperties(lobbyID);
			List<Reward> grandRewards = new ArrayList<>();
			for (int i = 0; i < properties.getNumGrandCards(); i++) {
				grandRewards.add(rewards.getRandomGrandReward());
			}
			player.setPlayerDailyLuckLobbyID(lobbyID);
			player.setPlayerDailyLuckDraws(0);
			player.setPlayerDailyLuckGrandRewards(grandRewards);
			player.setPlayerDailyLuckDrawnRewards(new HashMap<>());
			player.setPlayerDailyLuckDrawnGrandRewardSlots(new ArrayList<>());
			player.setPlayerDailyLuckCooldown(new Countdown(now, properties.getDailyLuckCooldown()));
		}
		Map.Entry<Integer, Long> next = properties.getNextDailyLuckDraws(player.getPlayerDailyLuckDraws());
		if (next == null) {
			return new ResponseStartDailyLuck(request, GameStatus.ERR_DAILY_LUCK_NOT_READY);
		}
		if (player.getPlayerGems() < next.getValue()) {
			return new ResponseStartDailyLuck(request, GameStatus.ERR_NOT_ENOUGH_GEM);
		}
		player.addGem(-next.getValue());
		player.setPlayerDailyLuckDraws(next.getKey());
		return new ResponseStartDailyLuck(request, player);
	}

	/**
	 * One draw on a slot not drawn yet. The grand rewards not yet drawn come with the percentage
	 * chance grandRewardChances gives for this draw's number; otherwise a normal reward is rolled.
	 */
	static Response drawDailyLuck(GameServer server, SocketIOClient client, RequestDrawDailyLuck request) {
		Player player = server.player(request.getRequestPlayerID());
		int slot = request.getRequestCardSlot();
		if (player.getPlayerDailyLuckDrawnRewards().containsKey(slot)) {
			return new ResponseDrawDailyLuck(request, GameStatus.ERR_DAILY_LUCK_SLOT_ALREADY_DRAWN);
		}
		if (player.getAvailableDailyLuckDraws() <= 0) {
			return new ResponseDrawDailyLuck(request, GameStatus.ERR_NO_DAILY_LUCK_DRAWS);
		}
		DailyLuckRewardProperties rewards = server.config.configGameServerValue.getDailyLuckRewardProperties(player.getPlayerDailyLuckLobbyID());
		Map.Entry<Integer, Integer> chance = rewards.getGrandRewardChances().floorEntry(player.getPlayerDailyLuckDrawnRewards().size() + 1);
		int grandDrawn = player.getPlayerDailyLuckDrawnGrandRewardSlots().size();
		boolean grand = grandDrawn < player.getPlayerDailyLuckGrandRewards().size() && chance != null && RANDOM.nextInt(100) < chance.getValue();
		Reward reward = grand ? player.getPlayerDailyLuckGrandRewards().get(grandDrawn) : rewards.getRandomNormalReward();
		if (grand) {
			player.getPlayerDailyLuckDrawnGrandRewardSlots().add(slot);
		}
		player.getPlayerDailyLuckDrawnRewards().put(slot, reward);
		applyRewards(server.config, player, List.of(reward));
		return new ResponseDrawDailyLuck(request, player, slot, reward, grand);
	}

	/** Claims the gift at the index, or with -1 every gift; claimed and expired gifts give nothing. */
	static Response claimGift(GameServer server, SocketIOClient client, RequestClaimGift request) {
		Player player = server.player(request.getRequestPlayerID());
		Date now = new Date();
		List<Reward> rewards = new ArrayList<>();
		for (int i = 0; i < player.getPlayerGifts().size(); i++) {
			Gift gift = player.getPlayerGifts().get(i);
			if ((request.getRequestGiftIndex() == -1 || request.getRequestGiftIndex() == i) && !gift.isGiftClaimed()
					&& !gift.getGiftExpiry().isCountdownExpired(now, server.config.configGame.getConfigTimeZoneID())) {
				gift.setGiftClaimed(true);
				rewards.addAll(gift.getGiftRewards());
			}
		}
		if (rewards.isEmpty()) {
			return new ResponseClaimGift(request, GameStatus.ERR_NO_REWARD_FOUND);
		}
		applyRewards(server.config, player, rewards);
		return new ResponseClaimGift(request, player, rewards);
	}

	/**
	 * A timed online reward is claimed once its countdown has run out, a permanent one once its
	 * quest is completed. A timed reward is followed by one of the completed countdown (earned by
	 * its quest), and that one by a timed one again.
	 */
	static Response claimOnlineReward(GameServer server, SocketIOClient client, RequestClaimOnlineReward request) {
		ServerConfig config = server.config;
		Player player = server.player(request.getRequestPlayerID());
		OnlineReward onlineReward = player.getPlayerOnlineReward();
		Quest quest = onlineReward.getOnlineRewardQuest();
		boolean timed = onlineReward.getOnlineRewardCountdown().getCountdownExpiryType() != Countdown.CountdownExpiryType.PERMANENT;
		if (timed ? !onlineReward.getOnlineRewardCountdown().isCountdownExpired(new Date(), config.configGame.getConfigTimeZoneID()) : !quest.isMissionCompleted()) {
			return new ResponseClaimOnlineReward(request, GameStatus.ERR_MISSION_NOT_COMPLETE);
		}
		applyRewards(config, player, quest.getMissionRewards());
		String lobbyID = config.configLobby.getPlayerHighestLobby(player).getLobbyID();
		player.setPlayerOnlineReward(new OnlineReward(lobbyID, timed ? config.configQuest.getConfigOnlineRewardCompletedCountdown() : config.configQuest.getConfigOnlineRewardCountdown(),
				config.configQuest.getConfigLobbyOnlineRewards().get(lobbyID)));
		return new ResponseClaimOnlineReward(request, player, quest.getMissionRewards());
	}

	/**
	 * The free pack the player may claim (claimed for its gem cost while its cooldown runs), or the
	 * paid pack for gems once the player's chips have fallen to its share of the highest chips.
	 */
	static Response claimBankruptPack(GameServer server, SocketIOClient client, RequestClaimBankruptPack request) {
		Player player = server.player(request.getRequestPlayerID());
		if (request.getRequestPackType() == RequestClaimBankruptPack.PackType.Free) {
			FreePackProperties pack = player.getPlayerClaimableFreeBankruptPack();
			if (pack == null) {
				return new ResponseClaimBankruptPack(request, GameStatus.ERR_NO_REWARD_FOUND);
			}
			long gemCost = player.getFreeBankruptPackCooldown(new Date()) > 0 ? pack.getGemCost() : 0;
			if (player.getPlayerGems() < gemCost) {
				return new ResponseClaimBankruptPack(request, GameStatus.ERR_NOT_ENOUGH_GEM);
			}
			player.addGem(-gemCost);
			player.addChip(pack.getChipsAmount());
			player.setPlayerFreeBankruptPackCounter(player.getPlayerFreeBankruptPackCounter() + 1);
			player.setPlayerClaimableFreeBankruptPack(null);
			return new ResponseClaimBankruptPack(request, player, RequestClaimBankruptPack.PackType.Free, pack);
		}
		PaidPackProperties pack = player.getPaidBankruptProperties(server.config.configBankrupt);
		if (pack == null || !player.paidBankruptPackQualified(server.config.configBankrupt)) {
			return new ResponseClaimBankruptPack(request, GameStatus.ERR_NO_REWARD_FOUND);
		}
		if (player.getPlayerGems() < pack.getGemCost()) {
			return new ResponseClaimBankruptPack(request, GameStatus.ERR_NOT_ENOUGH_GEM);
		}
		player.addGem(-pack.getGemCost());
		player.addChip((long) (player.getPlayerHighestChip() * pack.getHighestChipsPercentage()));
		return new ResponseClaimBankruptPack(request, player, RequestClaimBankruptPack.PackType.Paid, pack);
	}

	/** The rewards of the lowest trophy rank above the one last claimed, up to the player's rank. */
	static Response claimTrophyRankReward(GameServer server, SocketIOClient client, RequestClaimTrophyRankReward request) {
		Player player = server.player(request.getRequestPlayerID());
		Map.Entry<Integer, List<Reward>> next = server.config.configLevel.getNextTrophyRankRewards(player);
		if (next == null) {
			return new ResponseClaimTrophyRankReward(request, GameStatus.ERR_NO_REWARD_FOUND);
		}
		applyRewards(server.config, player, next.getValue());
		player.setPlayerClaimedTrophyRankReward(next.getKey());
		return new ResponseClaimTrophyRankReward(request, player, next.getValue());
	}

	/**
	 * INIT lets the client show the ad and SUCCESS grants the ad rewards, both while the player may
	 * watch one more ad: the ads watched count from the first ad of an ad cooldown up to the ad
	 * limit. Other states (CLOSE, an ad error) are answered as they are, without rewards.
	 */
	static Response adsReward(GameServer server, SocketIOClient client, RequestAdsReward request) {
		Player player = server.player(request.getRequestPlayerID());
		ConfigCurrencyExchange exchange = server.config.configCurrencyExchange;
		String timeZoneID = server.config.configGame.getConfigTimeZoneID();
		String state = request.getRequestAdState();
		Date now = new Date();
		boolean init = RewardAdsStatus.STATE_INIT.equals(state);
		boolean success = RewardAdsStatus.STATE_SUCCESS.equals(state);
		if ((init || success) && !player.canWatchAd(exchange, now, timeZoneID)) {
			return new ResponseAdsReward(request, RewardAdsStatus.ERR_INVALID_STATE);
		}
		List<Reward> rewards = new ArrayList<>();
		if (success) {
			if (player.getCurrentAdsWatched(now, timeZoneID) == 0) {
				player.setPlayerAdsWatched(0);
				player.setPlayerAdCooldown(new Countdown(now, exchange.getConfigAdCooldown()));
			}
			player.incrementAdsWatched();
			rewards.addAll(exchange.getConfigAdRewards());
			applyRewards(server.config, player, rewards);
		}
		return new ResponseAdsReward(request, player, rewards, state);
	}

	/** The interstitial ad was shown: its countdown (isAdsReady) starts again. */
	static Response resetAdCountdown(GameServer server, SocketIOClient client, RequestResetAdCountdown request) {
		Player player = server.player(request.getRequestPlayerID());
		player.setPlayerLastAdDate(new Date());
		return new ResponseResetAdCountdown(request, player);
	}
}
