// Stand-in for the game server's main-menu lookups: hall of fame, leaderboards, quests, match history and friends.
package com.beltania.stub.server;

import com.beltania.game.cas.model.Awards;
import com.beltania.game.cas.model.KOLHallOfFame;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.OnlineReward;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.PlayerScore.LeaderboardType;
import com.beltania.game.cas.model.Quest;
import com.beltania.game.cas.model.QuestList;
import com.beltania.game.cas.model.request.RequestFriendList;
import com.beltania.game.cas.model.request.RequestKOLHallOfFame;
import com.beltania.game.cas.model.request.RequestLeaderboard;
import com.beltania.game.cas.model.request.RequestMatchHistory;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;
import com.beltania.game.cas.model.response.ResponseFriendList;
import com.beltania.game.cas.model.response.ResponseKOLHallOfFame;
import com.beltania.game.cas.model.response.ResponseLeaderboard;
import com.beltania.game.cas.model.response.ResponseMatchHistory;
import com.beltania.game.cas.model.response.ResponseRefreshQuestList;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MenuHandlers {

	static void register(GameServer server) {
		server.on(RequestKOLHallOfFame.class, MenuHandlers::kolHallOfFame);
		server.on(RequestLeaderboard.class, MenuHandlers::leaderboard);
		server.on(RequestRefreshQuestList.class, MenuHandlers::refreshQuestList);
		server.on(RequestMatchHistory.class, MenuHandlers::matchHistory);
		server.on(RequestFriendList.class, MenuHandlers::friendList);
	}

	/** Players who finished a KOL season first, by number of such seasons. */
	static Response kolHallOfFame(GameServer server, SocketIOClient client, RequestKOLHallOfFame request) {
		List<KOLHallOfFame> hallOfFame = new ArrayList<>();
		for (Player player : server.players.values()) {
			Integer wins = player.getPlayerAwards().get(Awards.Award.KOL_BADGE_1);
			if (wins != null) {
				hallOfFame.add(new KOLHallOfFame(player, wins));
			}
		}
		hallOfFame.sort(Comparator.comparingInt(KOLHallOfFame::getHallOfFameSeason).reversed());
		return new ResponseKOLHallOfFame(request, hallOfFame);
	}

	/**
	 * The top entries of the requested collection (seasonal boards by season, the others by period
	 * offset) ranked by score in the requested lobby group, limited to friends on request, with the
	 * requester's rank (0 when absent) and score.
	 */
	static Response leaderboard(GameServer server, SocketIOClient client, RequestLeaderboard request) {
		LeaderboardType type = request.getRequestLeaderboardType();
		String group = request.getRequestLobbyGroup();
		List<Integer> seasons = request.getRequestLeaderboardSeasons() != null ? request.getRequestLeaderboardSeasons() : Arrays.asList(request.getRequestLeaderboardHistory());
		String collection = request.getScoreType().isSeasonal() ? AbstractPlayerScore.getSeasonalCollectionName(type, seasons)
				: AbstractPlayerScore.getCollectionName(request.getScoreType(), request.getRequestLeaderboardHistory());
		List<PlayerScore> ranking = new ArrayList<>(server.scores.getOrDefault(collection, Map.of()).values());
		if (request.isRequestFriends()) {
			ranking.removeIf(score -> !server.friends.get(request.getRequestPlayerID()).getFriendIDs().contains(score.get_id()));
		}
		ranking.sort(Comparator.comparingLong((PlayerScore score) -> score.getLobbyScore(group, type)).reversed());
		PlayerScore own = null;
		int rank = 0;
		for (int i = 0; i < ranking.size() && own == null; i++) {
			if (ranking.get(i).get_id().equals(request.getRequestPlayerID())) {
				own = ranking.get(i);
				rank = i + 1;
			}
		}
		List<PlayerScore> top = new ArrayList<>(ranking.subList(0, Math.min(request.getRequestLeaderboardLength(), ranking.size())));
		long prizePool = type == LeaderboardType.PRIZE_POOL ? server.config.configLeaderboardReward.getPrizePoolInitialChips() : 0;
		// The best record is the highest entry of any season of the board.
		String seasonal = AbstractPlayerScore.getSeasonalCollectionName(type, List.of()) + "_";
		PlayerScore best = server.scores.entrySet().stream().filter(entry -> entry.getKey().startsWith(seasonal)).flatMap(entry -> entry.getValue().values().stream())
				.max(Comparator.comparingLong((PlayerScore score) -> score.getLobbyScore(group, type))).orElse(null);
		return new ResponseLeaderboard(request, request.getScoreType(), type, top, rank, own == null ? 0 : own.getLobbyScore(group, type),
				request.getRequestLeaderboardHistory(), seasons, request.isRequestFriends(), prizePool, null, best);
	}

	static Response refreshQuestList(GameServer server, SocketIOClient client, RequestRefreshQuestList request) {
		Player player = server.player(request.getRequestPlayerID());
		refreshQuests(server.config, player);
		return new ResponseRefreshQuestList(request, player);
	}

	/** A new quest list for the player's highest lobby once the current one has expired, and an online reward if there is none. */
	static void refreshQuests(ServerConfig config, Player player) {
		String lobbyID = config.configLobby.getPlayerHighestLobby(player).getLobbyID();
		QuestList questList = player.getPlayerQuestList();
		if (questList == null || questList.getQuestCountdown().isCountdownExpired(new Date(), config.configGame.getConfigTimeZoneID())) {
			questList = new QuestList(lobbyID, config.configQuest.getConfigQuestCountdown());
			for (Quest quest : config.configQuest.getConfigLobbyQuests().get(lobbyID)) {
				questList.addQuest(new Quest(quest));
			}
			player.setPlayerQuestList(questList);
		}
		if (player.getPlayerOnlineReward() == null) {
			player.setPlayerOnlineReward(new OnlineReward(lobbyID, config.configQuest.getConfigOnlineRewardCountdown(), config.configQuest.getConfigLobbyOnlineRewards().get(lobbyID)));
		}
	}

	static Response matchHistory(GameServer server, SocketIOClient client, RequestMatchHistory request) {
		List<Match> history = new ArrayList<>();
		for (String matchID : server.player(request.getRequestPlayerID()).getPlayerMatchHistory()) {
			if (server.matches.containsKey(matchID)) {
				history.add(server.matches.get(matchID));
			}
		}
		return new ResponseMatchHistory(request, history);
	}

	static Response friendList(GameServer server, SocketIOClient client, RequestFriendList request) {
		Map<String, Player> friends = new LinkedHashMap<>();
		for (String friendID : server.friends.get(request.getRequestPlayerID()).getFriendIDs()) {
			if (server.players.containsKey(friendID)) {
				friends.put(friendID, server.player(friendID).mask());
			}
		}
		return new ResponseFriendList(request, friends);
	}
}
