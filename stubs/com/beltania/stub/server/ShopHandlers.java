// Stand-in for the game server's shop: gem exchanges, store top-ups and packs, and the starter pack offer.
package com.beltania.stub.server;

import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.cas.model.request.RequestExchangeCurrency;
import com.beltania.game.cas.model.request.RequestStarterPackShown;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.game.cas.model.response.ResponseExchangeCurrency;
import com.beltania.game.cas.model.response.ResponseStarterPackShown;
import com.beltania.game.cas.model.response.ResponseTopUp;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.base.Pair;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ShopHandlers {

	static void register(GameServer server) {
		server.on(RequestExchangeCurrency.class, ShopHandlers::exchangeCurrency);
		server.on(RequestTopUp.class, ShopHandlers::topUp);
		server.on(RequestStarterPackShown.class, ShopHandlers::starterPackShown);
	}

	/**
	 * Gems for chips (with the bonus chips of that step) or for a share of the energy capacity, at
	 * the steps the config lists; the answer carries the chips or energy obtained.
	 */
	static Response exchangeCurrency(GameServer server, SocketIOClient client, RequestExchangeCurrency request) {
		ServerConfig config = server.config;
		Player player = server.player(request.getRequestPlayerID());
		long cost = (long) request.getRequestExchangeCost();
		boolean chips = request.getRequestExchangeType() == RequestExchangeCurrency.ExchangeType.GemsToChips;
		Number value = chips ? config.configCurrencyExchange.getConfigGemsToChips().get(cost) : config.configCurrencyExchange.getConfigGemsToPercentageEnergy().get(cost);
		if (value == null) {
			return new ResponseExchangeCurrency(request, GameStatus.ERR_INVALID_REQUEST_INPUT);
		}
		if (player.getPlayerGems() < cost) {
			return new ResponseExchangeCurrency(request, GameStatus.ERR_NOT_ENOUGH_GEM);
		}
		player.addGem(-cost);
		double obtained;
		if (chips) {
			long amount = value.longValue() + config.configCurrencyExchange.getConfigBonusChipsFromGems().getOrDefault(cost, 0L);
			player.addChip(amount);
			obtained = amount;
		} else {
			obtained = player.addEnergyPercentage(config.configGame, value.doubleValue());
		}
		return new ResponseExchangeCurrency(request, player, request.getRequestExchangeType(), obtained);
	}

	/**
	 * Credits a transaction token the store reported as paid (GameServer.registerPaidTopUp), once:
	 * gems or chips bought, or the rewards of the pack bought, which is then marked bought. Any
	 * other token is refused.
	 */
	static Response topUp(GameServer server, SocketIOClient client, RequestTopUp request) {
		String token = request.getRequestTransactionToken();
		Map.Entry<RequestTopUp.TopUpType, Double> paid = server.paidTopUps.remove(token);
		if (paid == null) {
			return new ResponseTopUp(request, token, GameStatus.ERR_TRANSACTION_PROCESS_FAIL);
		}
		ServerConfig config = server.config;
		ConfigCurrencyExchange exchange = config.configCurrencyExchange;
		Player player = server.player(request.getRequestPlayerID());
		double amount = paid.getValue();
		List<Reward> rewards = switch (paid.getKey()) {
			case GEM -> List.of(new Reward(Reward.GEMS_REWARD, (long) amount));
			case CHIP -> List.of(new Reward(Reward.CHIPS_REWARD, (long) amount));
			case STARTER_PACK -> {
				String lobbyID = config.configLobby.getPlayerHighestQualifiedLobby(player).getLobbyID();
				player.getPlayerStarterPacksBought().add(lobbyID);
				yield config.configLobby.getStarterPackRewards(lobbyID);
			}
			case BEGINNER_PACK -> {
				player.setPlayerBeginnerPackBought(true);
				yield exchange.getConfigBeginnerPackRewards();
			}
			case LEVEL_PACK -> {
				Pair<Long, List<Reward>> pack = player.getEligibleLevelPackRewards(exchange, new Date(), TimeZone.getTimeZone(config.configGame.getConfigTimeZoneID()));
				player.getPurchasedLevelPackLevels().add(pack.first);
				yield pack.second;
			}
			case SEASONAL_PACK -> {
				player.getSeasonalPacksPurchased().add(exchange.getConfigSeasonalPackData().getUniqueID());
				yield exchange.getConfigSeasonalPackData().getSeasonalPackRewards();
			}
			case CELEBRATION_PACK -> {
				player.setPlayerCelebrationPackSeason(config.seasonCounter.getSeasonDetail(EventType.CELEBRATION_PACK).getCurrentSeason());
				player.getPlayerCelebrationPacksBought().add((int) amount);
				yield exchange.getConfigCelebrationPackRewards().get((int) amount);
			}
			default -> List.of();
		};
		RewardHandlers.applyRewards(config, player, rewards);
		boolean currency = paid.getKey() == RequestTopUp.TopUpType.GEM || paid.getKey() == RequestTopUp.TopUpType.CHIP;
		return new ResponseTopUp(request, player, paid.getKey(), token, currency ? amount : -1);
	}

	static Response starterPackShown(GameServer server, SocketIOClient client, RequestStarterPackShown request) {
		Player player = server.player(request.getRequestPlayerID());
		player.setPlayerStarterPackShownDate(new Date());
		return new ResponseStarterPackShown(request, player);
	}
}
