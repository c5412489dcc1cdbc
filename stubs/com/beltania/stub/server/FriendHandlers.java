// Stand-in for the game server's friends: who is whose friend, the friends' free gift, and sharing a win hand.
package com.beltania.stub.server;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerFriends;
import com.beltania.game.cas.model.Quest;
import com.beltania.game.cas.model.QuestList;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimFriendFreeGift;
import com.beltania.game.cas.model.request.RequestHelpFriendFreeGift;
import com.beltania.game.cas.model.request.RequestRequestFriendFreeGift;
import com.beltania.game.cas.model.request.RequestShareWinhand;
import com.beltania.game.cas.model.response.ResponseClaimFriendFreeGift;
import com.beltania.game.cas.model.response.ResponseHelpFriendFreeGift;
import com.beltania.game.cas.model.response.ResponseRequestFriendFreeGift;
import com.beltania.game.cas.model.response.ResponseShareWinhand;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every player of this server is a friend of every other, as a Facebook friend list would be; each
 * friend list also holds its owner, as PlayerFriends starts it.
 */
public class FriendHandlers {

	static void register(GameServer server) {
		server.on(RequestRequestFriendFreeGift.class, FriendHandlers::requestFreeGift);
		server.on(RequestHelpFriendFreeGift.class, FriendHandlers::helpFreeGift);
		server.on(RequestClaimFriendFreeGift.class, FriendHandlers::claimFreeGift);
		server.on(RequestShareWinhand.class, FriendHandlers::shareWinhand);
	}

	/** Gives a new player a friend list with every player so far, and adds the player to theirs. */
	static void befriendAll(GameServer server, String playerID) {
		PlayerFriends friends = new PlayerFriends(playerID);
		for (PlayerFriends other : server.friends.values()) {
			other.getFriendIDs().add(playerID);
			friends.getFriendIDs().add(other.get_id());
		}
		server.friends.put(playerID, friends);
	}

	/** The gift is ready after the configured countdown; one request at a time. */
	static Response requestFreeGift(GameServer server, SocketIOClient client, RequestRequestFriendFreeGift request) {
		Player player = server.player(request.getRequestPlayerID());
		if (!player.canRequestFriendFreeGift()) {
			return new ResponseRequestFriendFreeGift(request, GameStatus.ERR_FRIEND_FREE_GIFT_ALREADY_REQUESTED);
		}
		player.setFriendFreeGiftReadyDate(new Date(System.currentTimeMillis() + server.config.configGame.getConfigFriendFreeGiftCountdown()));
		return new ResponseRequestFriendFreeGift(request, player);
	}

	/** Helps every friend the player may help: their gift comes sooner and the player is rewarded for each. */
	static Response helpFreeGift(GameServer server, SocketIOClient client, RequestHelpFriendFreeGift request) {
		Player player = server.player(request.getRequestPlayerID());
		Date now = new Date();
		List<Reward> rewards = new ArrayList<>();
		Map<String, Player> friends = new LinkedHashMap<>();
		for (String friendID : server.friends.get(player.get_id()).getFriendIDs()) {
			Player friend = server.player(friendID);
			if (friend != null && friend != player
					&& player.canHelpFriendFreeGift(friend, server.config.configGame, now, server.config.configGame.getConfigTimeZoneID())) {
				friend.getFriendFreeGiftHelpers().add(player.get_id());
				friend.setFriendFreeGiftReadyDate(new Date(friend.getFriendFreeGiftReadyDate().getTime() - server.config.configGame.getConfigHelpFriendFreeGiftSpeedUp()));
				player.getFriendFreeGiftsHelped().put(friendID, now);
				rewards.addAll(server.config.configGame.getConfigHelpFriendFreeGiftRewards());
			}
			if (friend != null) {
				friends.put(friendID, friend.mask());
			}
		}
		if (rewards.isEmpty()) {
			return new ResponseHelpFriendFreeGift(request, GameStatus.ERR_NO_FRIEND_FREE_GIFT_TO_HELP);
		}
		RewardHandlers.applyRewards(server.config, player, rewards);
		return new ResponseHelpFriendFreeGift(request, player, rewards, friends);
	}

	/** Once ready, the gift is claimed with the list of friends who helped, and a new one may be requested. */
	static Response claimFreeGift(GameServer server, SocketIOClient client, RequestClaimFriendFreeGift request) {
		Player player = server.player(request.getRequestPlayerID());
		if (!player.canClaimFriendFreeGift(new Date())) {
			return new ResponseClaimFriendFreeGift(request, GameStatus.ERR_FRIEND_FREE_GIFT_NOT_READY);
		}
		List<Reward> rewards = server.config.configGame.getConfigFriendFreeGifts();
		RewardHandlers.applyRewards(server.config, player, rewards);
		List<String> helpers = player.getFriendFreeGiftHelpers();
		player.setFriendFreeGiftReadyDate(null);
		player.setFriendFreeGiftHelpers(new ArrayList<>());
		return new ResponseClaimFriendFreeGift(request, player, rewards, helpers);
	}

	/** Sharing a match of the player's history counts for the share quest, whose reward comes by mail. */
	static Response shareWinhand(GameServer server, SocketIOClient client, RequestShareWinhand request) {
		Player player = server.player(request.getRequestPlayerID());
		if (!player.getPlayerMatchHistory().contains(request.getRequestMatchID())) {
			return new ResponseShareWinhand(request, GameStatus.ERR_MATCH_NOT_FOUND);
		}
		QuestList quests = player.getPlayerQuestList();
		Quest quest = quests.getQuestList().get(Quest.QuestType.SHARE_WIN_HAND);
		if (quest != null && !quest.isMissionCompleted() && quests.areQuestPrerequisitesMet(Quest.QuestType.SHARE_WIN_HAND)) {
			quest.increaseProgress(1);
			quests.setCompletedQuests();
			if (quest.isMissionCompleted()) {
				player.addMail(server.config.configMail.getQuestRewardMail(player.get_id(), quest.getMissionRewards(), new Date(),
						TimeZone.getTimeZone(server.config.configGame.getConfigTimeZoneID())));
			}
		}
		return new ResponseShareWinhand(request, player);
	}
}
