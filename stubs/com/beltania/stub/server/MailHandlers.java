// Stand-in for the game server's mail box: reading mails, claiming their rewards once, the KOL starting-reward mail, and the result news and rank rewards of ended seasons.
package com.beltania.stub.server;

import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Mail;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.PlayerScore.LeaderboardType;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.config.ConfigLeaderboardReward;
import com.beltania.game.cas.model.config.ConfigMail;
import com.beltania.game.cas.model.request.RequestPlayerMailAction;
import com.beltania.game.cas.model.response.ResponseLeaderboardReward;
import com.beltania.game.cas.model.response.ResponsePlayerMailAction;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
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

	/**
	 * Counts the seasons up to now and closes those that ended; the player gets the result news of
	 * every closed season and, while KOL runs, the season's starting rewards by mail once.
	 */
	static void deliver(GameServer server, Player player) {
		ServerConfig config = server.config;
		Date now = new Date();
		String timeZone = config.configGame.getConfigTimeZoneID();
		config.countSeasons(now);
		closeSeasons(server, now, TimeZone.getTimeZone(timeZone));
		player.addMails(new ArrayList<>(server.news.values()));
		if (config.configEvent.isEventActive(EventType.KOL, now, timeZone) && !player.getPlayerKOLData().isPlayerStartingKOLRewardsGiven()) {
			player.addMail(config.configMail.getKOLStartingRewardMail(config.seasonCounter.getLatestSeasons(EventType.KOL), null,
					config.configKOL.getConfigKOLStartingRewards(), now, TimeZone.getTimeZone(timeZone)));
			player.getPlayerKOLData().setPlayerStartingKOLRewardsGiven(true);
		}
	}

	/**
	 * Closes the last ended KOL season, prize-pool day and seasonal-leaderboard season, each once: its
	 * result news (none for the seasonal leaderboard) and, to each player ranked on its board, the
	 * rewards of the rank by mail. KOL and the seasonal leaderboard give the rewards configured for
	 * the lowest head rank at or above the rank. The prize pool is shared as the client shows it:
	 * each winner with points gets the share of its rank plus, of what the rank shares leave, the
	 * part its points make of all winners' points.
	 */
	private static void closeSeasons(GameServer server, Date now, TimeZone zone) {
		ServerConfig config = server.config;
		ConfigMail mails = config.configMail;
		ConfigLeaderboardReward rewards = config.configLeaderboardReward;
		List<Integer> kol = config.seasonCounter.getPastSeasons(EventType.KOL);
		List<PlayerScore> ranking = close(server, LeaderboardType.KOL, "KOL", kol, mails.getKOLGlorificationMail(kol, now, zone));
		NavigableMap<Integer, List<Reward>> table = rewards.getConfigLeaderboardRewards().get(AbstractPlayerScore.Type.SEASONAL).get("KOL").get(LeaderboardType.KOL);
		for (int rank = 1; rank <= ranking.size() && table.ceilingEntry(rank) != null; rank++) {
			reward(server, ranking.get(rank - 1), LeaderboardType.KOL, kol,
					mails.getLeaderboardRewardMail(ranking.get(rank - 1).get_id(), null, table.ceilingEntry(rank).getValue(), LeaderboardType.KOL, now, zone));
		}

		// The board of a seasonal-leaderboard season is named by the season alone; the last ended one is before the current.
		int season = config.seasonCounter.getSeasonDetail(EventType.SEASON_LEADERBOARD).getCurrentSeason() - 1;
		List<Integer> seasons = season > 0 ? List.of(season) : null;
		ranking = close(server, LeaderboardType.SEASON_LEADERBOARD, AbstractPlayerScore.GLOBAL_LOBBY_NAME, seasons, null);
		table = rewards.getConfigLeaderboardRewards().get(AbstractPlayerScore.Type.SEASONAL).get(AbstractPlayerScore.GLOBAL_LOBBY_NAME).get(LeaderboardType.SEASON_LEADERBOARD);
		for (int rank = 1; rank <= ranking.size() && table.ceilingEntry(rank) != null; rank++) {
			reward(server, ranking.get(rank - 1), LeaderboardType.SEASON_LEADERBOARD, seasons,
					mails.getSeasonLeaderboardRewardMail(ranking.get(rank - 1).get_id(), null, table.ceilingEntry(rank).getValue(), rank, now, zone));
		}

		List<Integer> day = config.seasonCounter.getPastSeasons(EventType.EVENT_LOBBY_SEASON);
		String group = LeaderboardType.PRIZE_POOL.name();
		ranking = close(server, LeaderboardType.PRIZE_POOL, group, day, mails.getPrizePoolGlorificationMail(EventType.EVENT_LOBBY_DAY, day, now, zone));
		List<PlayerScore> winners = ranking.subList(0, Math.min(rewards.getPrizePoolWinners(), ranking.size()));
		NavigableMap<Integer, Double> shares = rewards.getPrizePoolPercentageWinnings();
		double left = 1;
		for (int rank = 1; rank <= shares.lastKey(); rank++) {
			left -= shares.ceilingEntry(rank).getValue();
		}
		long pool = rewards.getPrizePoolInitialChips();
		long points = winners.stream().mapToLong(score -> score.getLobbyScore(group, LeaderboardType.PRIZE_POOL)).sum();
		for (int rank = 1; rank <= winners.size(); rank++) {
			long score = winners.get(rank - 1).getLobbyScore(group, LeaderboardType.PRIZE_POOL);
			if (score > 0) {
				long chips = (long) (pool * (shares.ceilingEntry(rank) == null ? 0 : shares.ceilingEntry(rank).getValue())) + (long) (pool * left) * score / points;
				reward(server, winners.get(rank - 1), LeaderboardType.PRIZE_POOL, day,
						mails.getPrizePoolRewardMail(winners.get(rank - 1).get_id(), null, List.of(new Reward(Reward.CHIPS_REWARD, chips)), EventType.EVENT_LOBBY_DAY, now, zone));
			}
		}
	}

	/** The first time the season's board is closed its news is kept and its ranking returned, best first; afterwards, and with no season, none. */
	private static List<PlayerScore> close(GameServer server, LeaderboardType type, String group, List<Integer> seasons, Mail news) {
		String collection = AbstractPlayerScore.getSeasonalCollectionName(type, seasons);
		if (seasons == null || server.news.containsKey(collection)) {
			return List.of();
		}
		server.news.put(collection, news);
		List<PlayerScore> ranking = new ArrayList<>(server.scores.getOrDefault(collection, Map.of()).values());
		ranking.sort(Comparator.comparingLong((PlayerScore score) -> score.getLobbyScore(group, type)).reversed());
		return ranking;
	}

	/** Puts the reward mail into a ranked player's inbox and tells the player's client. */
	private static void reward(GameServer server, PlayerScore score, LeaderboardType type, List<Integer> seasons, Mail mail) {
		Player player = server.player(score.get_id());
		player.addMail(mail);
		server.push(player.get_id(), new ResponseLeaderboardReward(player, AbstractPlayerScore.Type.SEASONAL, type, seasons));
	}
}
