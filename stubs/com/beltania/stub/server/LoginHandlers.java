// Stand-in for the game server's login chain: player info, game config and match resume.
package com.beltania.stub.server;

import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerEventLobbyData;
import com.beltania.game.cas.model.PlayerKOLData;
import com.beltania.game.cas.model.PlayerSeasonLeaderboardData;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestGameConfig;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.cas.model.request.RequestMatchResume;
import com.beltania.game.cas.model.request.RequestPlayerInfo;
import com.beltania.game.cas.model.response.ResponseGameConfig;
import com.beltania.game.cas.model.response.ResponseMatchResume;
import com.beltania.game.cas.model.response.ResponsePlayerInfo;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.Date;
import java.util.Locale;

public class LoginHandlers {

	static void register(GameServer server) {
		server.on(RequestPlayerInfo.class, LoginHandlers::playerInfo);
		server.on(RequestGameConfig.class, LoginHandlers::gameConfig);
		server.on(RequestMatchResume.class, LoginHandlers::matchResume);
	}

	/** Loads or creates the player of the login the client connected with, and binds the client to it. */
	static Response playerInfo(GameServer server, SocketIOClient client, RequestPlayerInfo request) {
		LoginInfo login = Encoder.jsonDecode(GameServer.loginJson(client.getHandshakeData()), LoginInfo.class);
		if (!login.getLoginID().equals(request.getRequestLoginID())) {
			return new ResponsePlayerInfo(request, GameStatus.ERR_INVALID_USERNAME_OR_PASSWORD);
		}
		Player player = server.player(login.getLoginID());
		if (player == null) {
			player = newPlayer(server, login);
		}
		if (player.isPlayerBanned()) {
			return new ResponsePlayerInfo(request, GameStatus.ERR_PLAYER_BANNED);
		}
		ServerConfig config = server.config;
		player.setPlayerLastLoginDate(new Date());
		player.recalculateEnergy(config.configGame, config.configEvent, new Date(), config.configGame.getConfigTimeZoneID());
		MailHandlers.deliver(server, player);
		server.bind(player.get_id(), client);
		return new ResponsePlayerInfo(request, player);
	}

	private static Player newPlayer(GameServer server, LoginInfo login) {
		ServerConfig config = server.config;
		String referenceID = String.valueOf(100001 + server.players.size());
		// This constructor fills (globalID, _id, name, avatar, platform). Every player is a friend of
		// the others (FriendHandlers), as on Facebook, so all sign in as "fb", which opens the
		// client's friend features.
		Player player = new Player(login.getLoginID(), login.getLoginID(), "Guest_" + referenceID, "", "fb");
		player.setPlayerReferenceID(referenceID);
		player.setPlayerRegisteredCountry(Locale.getDefault().getCountry());
		player.addChip(config.configGame.getConfigNewPlayerChip());
		player.addGem(config.configGame.getConfigNewPlayerGem());
		player.addVictoryPoint(config.configGame.getConfigNewPlayerVictoryPoint());
		player.setPlayerHighestLobbyID(config.configLobby.getFirstLobbyID(player));
		player.setPlayerTrophyRank(config.configLevel.getTrophyRank(player));
		long kolStartingChips = config.configKOL.getConfigKOLBaseStartingChips() + config.configKOL.getKOLLevelStartingChips(player.getPlayerLevel())
				+ config.configKOL.getKOLTrophyStartingChips(player.getPlayerVictoryPoints());
		player.setPlayerKOLData(new PlayerKOLData(season(config, EventType.KOL), kolStartingChips));
		player.setPlayerEventLobbyData(new PlayerEventLobbyData(season(config, EventType.EVENT_LOBBY_SEASON)));
		player.setPlayerSeasonLeaderboardData(new PlayerSeasonLeaderboardData(season(config, EventType.SEASON_LEADERBOARD)));
		MenuHandlers.refreshQuests(config, player);
		server.players.put(player.get_id(), player);
		FriendHandlers.befriendAll(server, player.get_id());
		return player;
	}

	private static int season(ServerConfig config, EventType type) {
		return config.seasonCounter.getSeasonDetail(type).getCurrentSeason();
	}

	static Response gameConfig(GameServer server, SocketIOClient client, RequestGameConfig request) {
		ServerConfig c = server.config;
		return new ResponseGameConfig(request, c.configGame, c.configLobby, c.configLevel, c.configCurrencyExchange, c.configBankrupt,
				c.configEvent, c.configLeaderboardReward, c.configKOL, c.seasonCounter, c.seasonData);
	}

	/**
	 * The masked table and match the player sits at; both null when the table is gone, which sends the client to the main menu.
	 * A human whose client dropped in a match that has ended since, and who is not ready, leaves the table as Disconnected.
	 */
	static Response matchResume(GameServer server, SocketIOClient client, RequestMatchResume request) {
		Table table = server.tables.get(request.getRequestTableID());
		if (table != null && table.getLeaveTableReason(request.getRequestPlayerID()) == Table.LeaveTableReason.Disconnected) {
			MatchHandlers.leaveTable(server, client, new RequestLeaveTable(request.getRequestPlayerID(), table.get_id(), RequestLeaveTable.LeaveReason.DEFAULT,
					Table.LeaveTableReason.Disconnected));
			table = null;
		}
		if (table == null) {
			return new ResponseMatchResume(request, (Table) null);
		}
		Match match = server.matches.get(table.getTableMatchID());
		return new ResponseMatchResume(request, table.mask(),
				match == null ? null : match.mask(request.getRequestPlayerID(), table.getTableLobby().getLobbyPirateHands()));
	}
}
