// Stand-in for the game server's event requests: the KOL reset and revive, and the seasonal leaderboard's grade rewards.
package com.beltania.stub.server;

import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerKOLData;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.config.ConfigLeaderboardReward;
import com.beltania.game.cas.model.request.RequestClaimSeasonLeaderboardGradeReward;
import com.beltania.game.cas.model.request.RequestKOLReset;
import com.beltania.game.cas.model.request.RequestSeasonLeaderboardGradeSeen;
import com.beltania.game.cas.model.response.ResponseClaimSeasonLeaderboardGradeReward;
import com.beltania.game.cas.model.response.ResponseKOLReset;
import com.beltania.game.cas.model.response.ResponseSeasonLeaderboardGradeSeen;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class EventHandlers {
	/** Below these KOL chips the client offers the revive, so the player counts as bankrupt. */
	static final long KOL_BANKRUPT_CHIPS = 500;

	static void register(GameServer server) {
		server.on(RequestKOLReset.class, EventHandlers::kolReset);
		server.on(RequestClaimSeasonLeaderboardGradeReward.class, EventHandlers::claimGradeReward);
		server.on(RequestSeasonLeaderboardGradeSeen.class, EventHandlers::gradeSeen);
	}

	/**
	 * A bankrupt KOL player either revives, for gems by revive count, keeping the saved score, or
	 * resets to the starting chips with no score.
	 */
	static Response kolReset(GameServer server, SocketIOClient client, RequestKOLReset request) {
		ServerConfig config = server.config;
		if (!config.configEvent.isEventActive(EventType.KOL, new Date(), config.configGame.getConfigTimeZoneID())) {
			return new ResponseKOLReset(request, GameStatus.ERR_KOM_NOT_ACTIVE);
		}
		Player player = server.player(request.getRequestPlayerID());
		PlayerKOLData kol = player.getPlayerKOLData();
		kol.checkBankrupt(KOL_BANKRUPT_CHIPS, 0);
		if (!kol.isBankrupt()) {
			return new ResponseKOLReset(request, GameStatus.ERR_PLAYER_KOM_NOT_BANKRUPT);
		}
		if (request.isRequestRevive()) {
			long cost = config.configKOL.getKOLReviveGemCost(kol.getPlayerKOMReviveCount());
			if (player.getPlayerGems() < cost) {
				return new ResponseKOLReset(request, GameStatus.ERR_NOT_ENOUGH_GEM);
			}
			player.addGem(-cost);
			kol.revive();
		} else {
			kol.reset();
		}
		return new ResponseKOLReset(request, player);
	}

	/** Claims the next grade's chest, or once all grades are claimed, the next crown. */
	static Response claimGradeReward(GameServer server, SocketIOClient client, RequestClaimSeasonLeaderboardGradeReward request) {
		ConfigLeaderboardReward config = server.config.configLeaderboardReward;
		Player player = server.player(request.getRequestPlayerID());
		Map.Entry<Integer, List<Reward>> grade = config.getNextSeasonLeaderboardGradeRewards(player);
		List<Reward> rewards;
		if (grade != null) {
			rewards = grade.getValue();
			player.getPlayerSeasonLeaderboardData().setClaimedGradeReward(grade.getKey());
		} else if (config.isSeasonLeaderboardCrownRewardAvailable(player)) {
			rewards = config.getSeasonLeaderboardCrownRewards();
			player.getPlayerSeasonLeaderboardData().incrementCrownReward();
		} else {
			return new ResponseClaimSeasonLeaderboardGradeReward(request, GameStatus.ERR_NO_REWARD_FOUND);
		}
		RewardHandlers.applyRewards(server.config, player, rewards);
		return new ResponseClaimSeasonLeaderboardGradeReward(request, player, rewards);
	}

	static Response gradeSeen(GameServer server, SocketIOClient client, RequestSeasonLeaderboardGradeSeen request) {
		Player player = server.player(request.getRequestPlayerID());
		player.getPlayerSeasonLeaderboardData().setGradeSeen(request.getRequestGradeSeen());
		return new ResponseSeasonLeaderboardGradeSeen(request, player);
	}
}
