// Stand-in for the game server's profile requests from the main menu: avatar, country and rating the app.
package com.beltania.stub.server;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestRateApp;
import com.beltania.game.cas.model.request.RequestSetAvatar;
import com.beltania.game.cas.model.request.RequestSetCountry;
import com.beltania.game.cas.model.response.ResponseRateApp;
import com.beltania.game.cas.model.response.ResponseSetAvatar;
import com.beltania.game.cas.model.response.ResponseSetCountry;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.List;

public class ProfileHandlers {

	static void register(GameServer server) {
		server.on(RequestSetAvatar.class, ProfileHandlers::setAvatar);
		server.on(RequestSetCountry.class, ProfileHandlers::setCountry);
		server.on(RequestRateApp.class, ProfileHandlers::rateApp);
	}

	/** The avatar is the config's avatar option at the index, for a player who may change it. */
	static Response setAvatar(GameServer server, SocketIOClient client, RequestSetAvatar request) {
		Player player = server.player(request.getRequestPlayerID());
		List<String> options = server.config.configGame.getConfigAvatarOptions();
		if (!player.isPlayerCanChangeAvatar()) {
			return new ResponseSetAvatar(request, GameStatus.ERR_NO_PERMISSION);
		}
		if (request.getRequestAvatarIndex() < 0 || request.getRequestAvatarIndex() >= options.size()) {
			return new ResponseSetAvatar(request, GameStatus.ERR_INVALID_AVATAR);
		}
		player.setPlayerAvatar(options.get(request.getRequestAvatarIndex()));
		return new ResponseSetAvatar(request, player);
	}

	static Response setCountry(GameServer server, SocketIOClient client, RequestSetCountry request) {
		Player player = server.player(request.getRequestPlayerID());
		player.setPlayerRegisteredCountry(request.getRequestCountry());
		return new ResponseSetCountry(request, player);
	}

	static Response rateApp(GameServer server, SocketIOClient client, RequestRateApp request) {
		Player player = server.player(request.getRequestPlayerID());
		player.setPlayerRateApp(true);
		return new ResponseRateApp(request, player);
	}
}
