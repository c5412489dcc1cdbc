// Stand-in for the game server's profile requests: name, language, tutorial, notifications and seen seasonal results.
package com.beltania.stub.server;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerTutorial;
import com.beltania.game.cas.model.request.RequestAcknowledgeNotification;
import com.beltania.game.cas.model.request.RequestAcknowledgePlayerTutorial;
import com.beltania.game.cas.model.request.RequestSeasonalResultsShown;
import com.beltania.game.cas.model.request.RequestSetLanguage;
import com.beltania.game.cas.model.request.RequestSetName;
import com.beltania.game.cas.model.response.ResponseAcknowledgeNotification;
import com.beltania.game.cas.model.response.ResponseAcknowledgePlayerTutorial;
import com.beltania.game.cas.model.response.ResponseSeasonalResultsShown;
import com.beltania.game.cas.model.response.ResponseSetLanguage;
import com.beltania.game.cas.model.response.ResponseSetName;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.Arrays;

public class PlayerHandlers {

	static void register(GameServer server) {
		server.on(RequestSetName.class, PlayerHandlers::setName);
		server.on(RequestSetLanguage.class, PlayerHandlers::setLanguage);
		server.on(RequestAcknowledgePlayerTutorial.class, PlayerHandlers::acknowledgeTutorial);
		server.on(RequestAcknowledgeNotification.class, PlayerHandlers::acknowledgeNotification);
		server.on(RequestSeasonalResultsShown.class, PlayerHandlers::seasonalResultsShown);
	}

	/** A player renames once; a name another player holds is refused. */
	static Response setName(GameServer server, SocketIOClient client, RequestSetName request) {
		Player player = server.player(request.getRequestPlayerID());
		if (!player.isPlayerAllowRename()) {
			return new ResponseSetName(request, GameStatus.ERR_NO_PERMISSION);
		}
		for (Player other : server.players.values()) {
			if (other != player && other.getPlayerName().equalsIgnoreCase(request.getRequestNewName())) {
				return new ResponseSetName(request, GameStatus.ERR_INVALID_USERNAME);
			}
		}
		player.setPlayerName(request.getRequestNewName());
		player.setPlayerAllowRename(false);
		return new ResponseSetName(request, player);
	}

	static Response setLanguage(GameServer server, SocketIOClient client, RequestSetLanguage request) {
		Player player = server.player(request.getRequestPlayerID());
		player.setPlayerDefaultLanguage(request.getRequestLanguage());
		return new ResponseSetLanguage(request, player);
	}

	/** Records the first sighting of a tutorial step and counts the later ones. */
	static Response acknowledgeTutorial(GameServer server, SocketIOClient client, RequestAcknowledgePlayerTutorial request) {
		Player player = server.player(request.getRequestPlayerID());
		String type = request.getRequestTutorialType();
		if (Arrays.stream(PlayerTutorial.TutorialType.values()).noneMatch(t -> t.name().equals(type))) {
			return new ResponseAcknowledgePlayerTutorial(request, GameStatus.ERR_TUTORIAL_NOT_EXIST);
		}
		PlayerTutorial tutorial = player.getPlayerTutorialMap().get(type);
		if (tutorial == null) {
			player.getPlayerTutorialMap().put(type, new PlayerTutorial());
		} else {
			tutorial.update();
		}
		return new ResponseAcknowledgePlayerTutorial(request, player);
	}

	static Response acknowledgeNotification(GameServer server, SocketIOClient client, RequestAcknowledgeNotification request) {
		Player player = server.player(request.getRequestPlayerID());
		player.getPlayerNotifications().removeAll(request.getRequestNotificationTypes());
		return new ResponseAcknowledgeNotification(request, player);
	}

	/** Marks the event's latest seasons as shown. */
	static Response seasonalResultsShown(GameServer server, SocketIOClient client, RequestSeasonalResultsShown request) {
		Player player = server.player(request.getRequestPlayerID());
		player.getPlayerSeasonalResultsShown().put(request.getRequestEventType(), server.config.seasonCounter.getLatestSeasons(request.getRequestEventType()));
		return new ResponseSeasonalResultsShown(request, player);
	}
}
