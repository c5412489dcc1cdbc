// Stand-in for the game server's mail box: reading mails, claiming their rewards once, and the KOL starting-reward mail.
package com.beltania.stub.server;

import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Mail;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestPlayerMailAction;
import com.beltania.game.cas.model.response.ResponsePlayerMailAction;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MailHandlers {

	static void register(GameServer server) {
		server.on(RequestPlayerMailAction.class, MailHandlers::mailAction);
	}

	/** Marks the mail read and hands over its rewards the first time; an unknown mail is refused. */
	static Response mailAction(GameServer server, SocketIOClient client, RequestPlayerMailAction request) {
		Player player = server.player(request.getRequestPlayerID());
		Map<String, Mail> mails = player.getPlayerMails().get(request.getRequestMailCategory());
		Mail mail = mails == null ? null : mails.get(request.getRequestMailID());
		if (mail == null) {
			return new ResponsePlayerMailAction(request, GameStatus.ERR_MAIL_NOT_FOUND);
		}
		mail.setMailRead(true);
		List<Reward> rewards = new ArrayList<>();
		if (!mail.isMailRewardsClaimed() && mail.getMailRewards() != null) {
			rewards = mail.getMailRewards();
			RewardHandlers.applyRewards(server.config, player, rewards);
			mail.setMailRewardsClaimed(true);
		}
		return new ResponsePlayerMailAction(request, player, rewards);
	}

	/** While KOL runs, a player who has not had the season's starting rewards gets them by mail. */
	static void deliver(ServerConfig config, Player player) {
		Date now = new Date();
		String timeZone = config.configGame.getConfigTimeZoneID();
		if (config.configEvent.isEventActive(EventType.KOL, now, timeZone) && !player.getPlayerKOLData().isPlayerStartingKOLRewardsGiven()) {
			player.addMail(config.configMail.getKOLStartingRewardMail(config.seasonCounter.getLatestSeasons(EventType.KOL), null,
					config.configKOL.getConfigKOLStartingRewards(), now, TimeZone.getTimeZone(timeZone)));
			player.getPlayerKOLData().setPlayerStartingKOLRewardsGiven(true);
		}
	}
}
