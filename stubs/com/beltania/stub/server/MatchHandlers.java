// Stand-in for the game server's tables: buy-in, bots, deal, change cards, arranging, match end, ready, leave, fast talk and the pirate chest.
package com.beltania.stub.server;

import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand.CardRow;
import com.beltania.game.cas.model.EventDetails.EventType;
import com.beltania.game.cas.model.Hand;
import com.beltania.game.cas.model.ItemCurrency.ItemCurrencyType;
import com.beltania.game.cas.model.LevelExperience;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.LobbyBotProperties;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchMission;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.MatchTotal.PlayerRange;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Player.BuyInExtraAddOnType;
import com.beltania.game.cas.model.PlayerKOLData;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.PlayerScore.LeaderboardType;
import com.beltania.game.cas.model.Quest;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.TotalHand;
import com.beltania.game.cas.model.config.ConfigGameServerValue.PirateChestCondition;
import com.beltania.game.cas.model.request.RequestBonusPirateChest;
import com.beltania.game.cas.model.request.RequestBuyIn;
import com.beltania.game.cas.model.request.RequestFastTalk;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.cas.model.request.RequestMatchAction;
import com.beltania.game.cas.model.request.RequestMatchReady;
import com.beltania.game.cas.model.response.ResponseBonusPirateChest;
import com.beltania.game.cas.model.response.ResponseBuyIn;
import com.beltania.game.cas.model.response.ResponseFastTalk;
import com.beltania.game.cas.model.response.ResponseLeaveTable;
import com.beltania.game.cas.model.response.ResponseMatchAction;
import com.beltania.game.cas.model.response.ResponseMatchDealCard;
import com.beltania.game.cas.model.response.ResponseMatchEnd;
import com.beltania.game.cas.model.response.ResponseMatchReady;
import com.beltania.game.cas.model.response.ResponseMatchStart;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.cas.model.tool.CardRule;
import com.beltania.game.common.model.AbstractPlayer;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.base.Pair;
import com.beltania.game.common.model.base.Response;
import com.beltania.common.util.MapUtil;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * A table's humans are ready after buying in and after each RequestMatchReady; bots always are.
 * A match starts once the lobby's bots have joined and every connected human is ready, or with the
 * ready ones at the date set when the last match ended. The chip rule
 * between players, which the code does not hold: each row won from another player is worth the
 * base bet times the row's special-hand units and mission multiplier, at the higher multiplier of
 * the two players, doubled by a double down and raised against it; a bad arrangement loses every
 * row to a good one; an instant win takes its units from everyone instead of the rows; nobody
 * loses more than the chips they brought, the others' wins shrinking in proportion. The
 * leaderboards add a normal lobby's chips and trophies won to the global boards, a KOL lobby's
 * chips won to the KOL board, and the pirate points or a won match to the event board; the
 * seasonal leaderboard counts the chips won outside KOL. A human left with fewer chips than the
 * lobby asks is bankrupt and gets the free pack.
 */
public class MatchHandlers {
	private static final Random RANDOM = new Random();
	private static final CardRow[] ROWS = {CardRow.FRONT, CardRow.MIDDLE, CardRow.BACK};

	static void register(GameServer server) {
		server.on(RequestBuyIn.class, MatchHandlers::buyIn);
		server.on(RequestMatchReady.class, MatchHandlers::matchReady);
		server.on(RequestMatchAction.class, MatchHandlers::matchAction);
		server.on(RequestLeaveTable.class, MatchHandlers::leaveTable);
		server.on(RequestFastTalk.class, MatchHandlers::fastTalk);
		server.on(RequestBonusPirateChest.class, MatchHandlers::bonusPirateChest);
	}

	static Response buyIn(GameServer server, SocketIOClient client, RequestBuyIn request) {
		Player player = server.player(request.getRequestPlayerID());
		Lobby lobby = server.config.configLobby.getLobby(request.getRequestLobbyID());
		int code = lobby == null ? GameStatus.ERR_LOBBY_NOT_FOUND
				: player.getPlayerBuyInChips(lobby) < lobby.getLobbyChipsRequirement() ? GameStatus.ERR_NOT_ENOUGH_CHIP
				: player.getPlayerVictoryPoints() < lobby.getLobbyVictoryPointRequirement() ? GameStatus.ERR_NOT_ENOUGH_TROPHY
				: charge(server.config, player, lobby, request.getRequestMultiplier(), request.getRequestChangeCard());
		if (code != 1) {
			return new ResponseBuyIn(request, code);
		}
		Table table = seat(server, lobby, player);
		table.setPowerMultiplier(player.get_id(), request.getRequestMultiplier());
		table.setChangeCard(player.get_id(), request.getRequestChangeCard());
		broadcast(server, table, player.get_id(), new ResponseBuyIn(request, table.mask(), player.mask()));
		joinBots(server, table);
		return new ResponseBuyIn(request, table.mask(), player);
	}

	/** Energy, then the multiplier and the change cards at their gem costs (a free ticket first); all is given back when one fails. */
	static int charge(ServerConfig config, Player player, Lobby lobby, int multiplier, int changeCard) {
		Date now = new Date();
		String timeZone = config.configGame.getConfigTimeZoneID();
		Long multiplierCost = lobby.getLobbyMultiplierCost(config.configEvent, now, timeZone).get(multiplier);
		Long changeCardCost = lobby.getLobbyChangeCardGemCosts().get(changeCard);
		if (multiplierCost == null || changeCardCost == null) {
			return multiplierCost == null ? GameStatus.ERR_MULTIPLIER_INVALID : GameStatus.ERR_CHANGE_CARD_INVALID;
		}
		player.recalculateEnergy(config.configGame, config.configEvent, now, timeZone);
		if (!player.isEnergySubscriptionActive(now) && !config.configEvent.isEventActive(EventType.NO_ENERGY_COST, now, timeZone)
				&& !player.deductBuyInExtraAddOnEnergy(BuyInExtraAddOnType.ENERGY_COST, lobby.getLobbyEnergyCost(), config.configGame, now)) {
			return GameStatus.ERR_NOT_ENOUGH_ENERGY;
		}
		if ((multiplierCost > 0 && !player.deductBuyInExtraAddOnGems(BuyInExtraAddOnType.POWER_MULTIPLIER, multiplierCost, lobby))
				|| (changeCardCost > 0 && !player.deductBuyInExtraAddOnGems(BuyInExtraAddOnType.CHANGE_CARD, changeCardCost, lobby))) {
			player.refundAllBuyInExtraAddOn(config.configGame);
			return GameStatus.ERR_NOT_ENOUGH_GEM;
		}
		return 1;
	}

	/** At the lobby's first table with a free seat, or at a new one; the player is ready. */
	static Table seat(GameServer server, Lobby lobby, Player player) {
		Table table = null;
		for (Table t : server.tables.values()) {
			if (t.getTableLobby().getLobbyID().equals(lobby.getLobbyID()) && t.getTablePlayers().size() < t.getTableMaxPlayer()
					&& humans(t).size() < lobby.getLobbyMaxHuman()) {
				table = t;
			}
		}
		if (table == null) {
			table = new Table(lobby.getLobbyMinPlayer(), lobby.getLobbyMaxPlayer(), lobby);
			table.setTableBaseBet(lobby.getLobbyBaseBet());
			table.setTableMission(lobby.isLobbyTableDefaultMission());
			server.tables.put(table.get_id(), table);
		}
		seat(table, player);
		return table;
	}

	private static void seat(Table table, Player player) {
		table.getTablePlayers().put(player.get_id(), player.getPlayerBuyInChips(table.getTableLobby()));
		table.getTablePlayerDetail().put(player.get_id(), player);
		table.resetPlayerStatus(player.get_id());
		table.updatePlayerCount();
		player.setPlayerTableID(table.get_id());
	}

	/**
	 * One bot joins after the lobby's join interval for the bots already seated, up to the lobby's
	 * bot count; after the last one the match may start.
	 */
	static void joinBots(GameServer server, Table table) {
		Lobby lobby = table.getTableLobby();
		LobbyBotProperties props = server.config.configLobbyBot.getConfigLobbyBotProperties().get(lobby.getLobbyID());
		if (props == null || !roomForBot(table)) {
			tryStart(server, table);
			return;
		}
		Pair<Integer, Integer> interval = props.getBotJoinRoomIntervals(bots(table).size());
		server.schedule(() -> {
			if (server.tables.get(table.get_id()) == table && roomForBot(table)) {
				addBot(server, table, props);
			}
			joinBots(server, table);
		}, between(interval.first, interval.second));
	}

	private static boolean roomForBot(Table table) {
		Lobby lobby = table.getTableLobby();
		return lobby.isLobbyAllowBots() && bots(table).size() < lobby.getLobbyTotalBots() && table.getTablePlayers().size() < table.getTableMaxPlayer();
	}

	/** A bot with chips, trophies, level, multiplier and change cards in the ranges of the lobby's bot properties; in a pirate lobby the first bot is the pirate. */
	private static void addBot(GameServer server, Table table, LobbyBotProperties props) {
		Lobby lobby = table.getTableLobby();
		boolean pirate = lobby.getLobbyEventType() == EventType.EVENT_LOBBY_PIRATE && bots(table).isEmpty();
		String id = UUID.randomUUID().toString();
		// This constructor fills (globalID, _id, name, avatar, bot type, seed).
		Player bot = new Player(id, id, pirate ? server.config.configLobbyBot.getConfigEventPirateName() : "Guest_" + between(100001, 999999),
				pirate ? server.config.configLobbyBot.getConfigEventPirateAvatar() : "", AbstractPlayer.BOT_SIMPLE, RANDOM.nextDouble());
		bot.setPlayerRegisteredCountry(Locale.getDefault().getCountry());
		bot.addChip(between(props.getBotMinChip(), props.getBotMaxChip()));
		bot.setPlayerKOLData(new PlayerKOLData(0, 0));
		bot.getPlayerKOLData().setPlayerKOMChips(bot.getPlayerChip());
		bot.setPlayerVictoryPoints(between(props.getBotMinTrophy(), props.getBotMaxTrophy()));
		bot.setPlayerLevel(between(props.getBotMinLevel(), props.getBotMaxLevel()));
		bot.setPlayerTrophyRank(server.config.configLevel.getTrophyRank(bot));
		seat(table, bot);
		rollBotAddOns(table, id, props);
		broadcast(server, table, null, new ResponseBuyIn(new RequestBuyIn(lobby.getLobbyID(), id, table.getPowerMultiplier(id), table.getChangeCard(id)),
				table.mask(), bot.mask()));
	}

	private static void rollBotAddOns(Table table, String botID, LobbyBotProperties props) {
		table.setPowerMultiplier(botID, props.getPowerMultiplierChance() == null ? 1 : MapUtil.rollProbabilities(props.getPowerMultiplierChance()));
		table.setChangeCard(botID, props.getChangeCardChance() == null ? 0 : MapUtil.rollProbabilities(props.getChangeCardChance()));
	}

	/** Brings the next match to the lobby's start countdown once none runs, every connected human is ready (past the date set at the last match's end, the ready ones) and enough players are. */
	static void tryStart(GameServer server, Table table) {
		if (table.getTableMatchID() != null) {
			return;
		}
		if (table.getTableLobby().getLobbyEventType() == EventType.EVENT_IN_BETWEEN) {
			if (table.getTableScheduledMatchStartDate() == null) {
				InBetweenHandlers.scheduleRound(server, table);
			}
			return;
		}
		boolean due = table.getTableLastMatchEndDate() != null && table.getTableScheduledMatchStartDate() == null;
		for (Player human : humans(table)) {
			if (!due && !table.isPlayerStatus(human.get_id()) && server.connected(human.get_id())) {
				return;
			}
		}
		if (table.getReadyPlayerSeats().size() >= table.getTableMinPlayer()) {
			scheduleStart(server, table, table.getTableLobby().getLobbyMatchStartCountDownTime());
		}
	}

	/** The table's start date moves only forward in time; the clients count down to it. */
	private static void scheduleStart(GameServer server, Table table, long delay) {
		Date start = new Date(System.currentTimeMillis() + delay);
		if (table.getTableScheduledMatchStartDate() == null || table.getTableScheduledMatchStartDate().after(start)) {
			table.setTableScheduledMatchStartDate(start);
			server.schedule(() -> {
				if (table.getTableScheduledMatchStartDate() == start) {
					startMatch(server, table);
				}
			}, delay);
		}
	}

	/**
	 * Deals 13 cards to each ready player, with a human among them, with a hint arrangement, the
	 * table's multipliers and change cards and a mission; the change-card phase, when the lobby has
	 * it, comes before the lobby's arranging time.
	 */
	private static void startMatch(GameServer server, Table table) {
		table.setTableScheduledMatchStartDate(null);
		if (server.tables.get(table.get_id()) != table || table.getReadyPlayerSeats().size() < table.getTableMinPlayer()
				|| humans(table).stream().noneMatch(human -> table.isPlayerStatus(human.get_id()))) {
			return;
		}
		Lobby lobby = table.getTableLobby();
		Match match = new Match(table);
		match.setMatchBaseBetStack(table.getTableBaseBet());
		List<Card> deck = match.getMatchCardDeck();
		deck.addAll(CardRule.generateShuffleDeck(0));
		for (MatchPlayer matchPlayer : match.getMatchPlayers().values()) {
			String id = matchPlayer.getMatchPlayerID();
			List<Card> hand = new ArrayList<>(deck.subList(0, 13));
			deck.subList(0, 13).clear();
			CardRule.sortCards(hand);
			matchPlayer.setMatchPlayerCardOnHand(hand);
			matchPlayer.setMatchPlayerSortedHintCard(arrange(hand));
			matchPlayer.setMatchPlayerMultiplier(table.getPowerMultiplier(id));
			matchPlayer.setMatchPlayerChangeCard(table.getChangeCard(id));
			matchPlayer.setMatchPlayerPirate(lobby.getLobbyEventType() == EventType.EVENT_LOBBY_PIRATE
					&& table.getTablePlayerDetail().get(id).playerIsBot() && server.config.configLobbyBot.getConfigEventPirateName().equals(matchPlayer.getMatchPlayerName()));
			table.getTablePlayerDetail().get(id).setPlayerMatchID(match.get_id());
		}
		if (table.isTableMission()) {
			match.setMatchMission(server.config.configGameServerValue.getRandomMatchMission(lobby.getLobbyID()));
		}
		long now = System.currentTimeMillis();
		long changeCardTime = lobby.isLobbyTableDefaultChangeCard() ? lobby.getLobbyChangeCardCountDownTime() : 0;
		match.setMatchChangeCardAvailable(lobby.isLobbyTableDefaultChangeCard());
		match.setMatchDateChangeCardTimeOut(new Date(now + changeCardTime));
		match.setMatchEndDate(new Date(now + changeCardTime + lobby.getLobbyMatchEndCountDownTime()));
		table.setTableMatchID(match.get_id());
		server.matches.put(match.get_id(), match);
		for (Player human : humans(table)) {
			server.push(human.get_id(), new ResponseMatchDealCard(table.mask(), match.mask(human.get_id(), lobby.getLobbyPirateHands())));
		}
		if (match.isMatchChangeCardAvailable()) {
			server.schedule(() -> endChangeCard(server, table, match), changeCardTime);
		} else {
			scheduleBots(server, table, match);
		}
		server.schedule(() -> endMatch(server, table, match), match.getMatchEndDate().getTime() - now);
	}

	/** The strongest five cards as the back row, the strongest five of the rest as the middle, the last three in front. */
	private static List<Card> arrange(List<Card> cards) {
		List<Card> back = strongest(cards, 5);
		List<Card> rest = new ArrayList<>(cards);
		rest.removeAll(back);
		List<Card> middle = strongest(rest, 5);
		rest.removeAll(middle);
		rest.addAll(middle);
		rest.addAll(back);
		return rest;
	}

	private static List<Card> strongest(List<Card> cards, int size) {
		List<Card> best = null;
		long bestWeight = -1;
		for (List<Card> combination : CardRule.getCardCombinations(cards, size)) {
			long weight = CardRule.checkRowHandStrength(new ArrayList<>(combination)).getHand().getHandWeight();
			if (weight > bestWeight) {
				best = combination;
				bestWeight = weight;
			}
		}
		return new ArrayList<>(best);
	}

	/**
	 * The cards a player marked in their last order are swapped from the deck, up to their change
	 * cards; the unused change cards' gems come back. Then arranging starts.
	 */
	private static void endChangeCard(GameServer server, Table table, Match match) {
		if (!match.isMatchActive() || server.tables.get(table.get_id()) != table) {
			return;
		}
		Lobby lobby = table.getTableLobby();
		match.setMatchChangeCardAvailable(false);
		Map<String, Integer> changed = new HashMap<>();
		for (MatchPlayer matchPlayer : match.getMatchPlayers().values()) {
			List<Card> hand = matchPlayer.getMatchPlayerCardOnHand();
			int count = 0;
			for (int i = 0; i < hand.size() && count < matchPlayer.getMatchPlayerChangeCard(); i++) {
				if (hand.get(i).isSelectedForCC()) {
					matchPlayer.addChangeCard(MatchPlayer.ChangeCardType.CHANGE_CARD_FROM, i, hand.get(i));
					hand.set(i, match.getMatchCardDeck().remove(0));
					matchPlayer.addChangeCard(MatchPlayer.ChangeCardType.CHANGE_CARD_TO, i, hand.get(i));
					count++;
				}
			}
			matchPlayer.finalizeChangeCardOutcome();
			matchPlayer.setMatchPlayerSortedHintCard(arrange(hand));
			changed.put(matchPlayer.getMatchPlayerID(), count);
		}
		for (Player human : humans(table)) {
			String id = human.get_id();
			long gems = human.getPlayerGems();
			if (changed.containsKey(id)) {
				human.refundBuyInExtraAddOn(BuyInExtraAddOnType.CHANGE_CARD, lobby.getLobbyChangeCardGemCosts().get(changed.get(id)), server.config.configGame);
				long refund = human.getPlayerGems() - gems;
				server.push(id, new ResponseMatchStart(table.mask(), match.mask(id, lobby.getLobbyPirateHands()), refund > 0, Map.of(ItemCurrencyType.GEM, refund)));
			}
		}
		scheduleBots(server, table, match);
	}

	/** Each bot plays its hint arrangement after its think time. */
	private static void scheduleBots(GameServer server, Table table, Match match) {
		LobbyBotProperties props = server.config.configLobbyBot.getConfigLobbyBotProperties().get(table.getTableLobby().getLobbyID());
		for (Player bot : bots(table)) {
			MatchPlayer matchPlayer = match.getMatchPlayer(bot.get_id());
			if (matchPlayer != null) {
				server.schedule(() -> {
					if (match.isMatchActive()) {
						matchAction(server, null, new RequestMatchAction(match.get_id(), bot.get_id(), Action.DONE, matchPlayer.getMatchPlayerSortedHintCard()));
					}
				}, between(props.getMinThinkDuration(), props.getMaxThinkDuration()));
			}
		}
	}

	/** Marks the human ready for the next match and charges its add-ons, once per match. */
	static Response matchReady(GameServer server, SocketIOClient client, RequestMatchReady request) {
		Player player = server.player(request.getRequestPlayerID());
		Table table = player.getPlayerTableID() == null ? null : server.tables.get(player.getPlayerTableID());
		if (table == null) {
			return new ResponseMatchReady(request, GameStatus.ERR_PLAYER_NOT_ACTIVE_TABLE);
		}
		Lobby lobby = table.getTableLobby();
		if (!table.isPlayerStatus(player.get_id())) {
			int code = player.getPlayerBuyInChips(lobby) < lobby.getLobbyChipsRequirement() ? GameStatus.ERR_NOT_ENOUGH_CHIP
					: charge(server.config, player, lobby, request.getRequestMultiplier(), request.getRequestExchangeCard());
			if (code != 1) {
				return new ResponseMatchReady(request, code);
			}
			boolean watching = table.getLeaveTableReason(player.get_id()) == Table.LeaveTableReason.ShowAd;
			table.getTablePlayers().put(player.get_id(), player.getPlayerBuyInChips(lobby));
			table.resetPlayerStatus(player.get_id());
			table.setPowerMultiplier(player.get_id(), request.getRequestMultiplier());
			table.setChangeCard(player.get_id(), request.getRequestExchangeCard());
			if (watching) {
				// The watching client takes its seat back from a buy-in.
				server.push(player.get_id(), new ResponseBuyIn(new RequestBuyIn(lobby.getLobbyID(), player.get_id(), request.getRequestMultiplier(), request.getRequestExchangeCard()),
						table.mask(), player));
			}
			tryStart(server, table);
		}
		return new ResponseMatchReady(request, player);
	}

	/**
	 * Checks and records a player's order or claim, tells the table, and brings the end forward
	 * once everyone is done.
	 */
	static Response matchAction(GameServer server, SocketIOClient client, RequestMatchAction request) {
		Match match = server.matches.get(request.getRequestMatchID());
		String id = request.getRequestPlayerID();
		MatchPlayer matchPlayer = match == null ? null : match.getMatchPlayer(id);
		Table table = match == null ? null : server.tables.get(match.getMatchTableID());
		if (matchPlayer == null || table == null || !match.isMatchActive()) {
			return new ResponseMatchAction(request, GameStatus.ERR_MATCH_NOT_FOUND);
		}
		Lobby lobby = table.getTableLobby();
		Player player = table.getTablePlayerDetail().get(id);
		List<Card> cards = request.getRequestSortedCards();
		Action action = request.getRequestAction();
		Date now = new Date();
		if (cards != null && !CardRule.areSortedCardsValid(matchPlayer.getMatchPlayerCardOnHand(), cards)) {
			return new ResponseMatchAction(request, GameStatus.ERR_SORTEDCARDS_NOT_VALID);
		}
		boolean rejected = action != Action.RAISE && matchPlayer.getMatchPlayerLastAction().isDone();
		switch (action) {
			case INSTANT_CHANGE_CARD -> {
				Long cost = lobby.getLobbyInstantChangeCardGemCosts().get(matchPlayer.getMatchPlayerChangeCard());
				rejected |= !match.isMatchChangeCardAvailable() || cost == null;
				if (!rejected) {
					if (!player.deductBuyInExtraAddOnGems(BuyInExtraAddOnType.INSTANT_CC, cost, lobby)) {
						return new ResponseMatchAction(request, GameStatus.ERR_NOT_ENOUGH_GEM);
					}
					matchPlayer.setMatchPlayerChangeCard(lobby.getLobbyChangeCardGemCosts().lastKey());
				}
			}
			case INSTANT_WIN -> {
				if (!lobby.isLobbyCanInstantWin() || CardRule.getPossibleInstantWin(new ArrayList<>(cards)) == null) {
					return new ResponseMatchAction(request, GameStatus.ERR_MATCH_NOT_INSTANT_WIN);
				}
				rejected |= match.isMatchInstantWinStatus();
			}
			case TIME_BONUS -> {
				rejected |= match.hasPlayerTimeBonus();
				if (!rejected) {
					if (!(player.getPlayerEnergy() >= lobby.getLobbyTimeBonusEnergyCost()
							? player.deductBuyInExtraAddOnEnergy(BuyInExtraAddOnType.TIME_BONUS, lobby.getLobbyTimeBonusEnergyCost(), server.config.configGame, now)
							: player.deductBuyInExtraAddOnGems(BuyInExtraAddOnType.TIME_BONUS, lobby.getLobbyTimeBonusGemCost(), lobby))) {
						return new ResponseMatchAction(request, GameStatus.ERR_NOT_ENOUGH_GEM);
					}
					match.setMatchRaiseTimeoutDate(new Date(now.getTime() + lobby.getLobbyRaiseCountDownTime()));
				}
			}
			case RAISE -> {
				rejected |= !match.hasPlayerTimeBonus() || matchPlayer.isMatchPlayerTimeBonus() || match.hasPlayerRaise() || now.after(match.getMatchRaiseTimeoutDate());
				if (!rejected && !player.deductBuyInExtraAddOnGems(BuyInExtraAddOnType.RAISE, lobby.getLobbyRaiseGemCost(), lobby)) {
					return new ResponseMatchAction(request, GameStatus.ERR_NOT_ENOUGH_GEM);
				}
			}
			default -> { }
		}
		if (rejected) {
			return new ResponseMatchAction(request, GameStatus.ERR_MATCH_ACTION_REJECTED);
		}
		if (cards != null) {
			matchPlayer.setMatchPlayerCardOnHand(new ArrayList<>(cards));
		}
		matchPlayer.setMatchPlayerLastAction(action);
		// After a double down another human may raise until its timeout, so the end waits for that.
		long delay = Math.max(lobby.getLobbyAllDoneMatchEndCountDownTime(), match.getMatchRaiseTimeoutDate() != null && action != Action.RAISE
				&& !match.hasPlayerRaise() && humans(table).size() > 1 ? match.getMatchRaiseTimeoutDate().getTime() - now.getTime() : 0);
		Date allDone = new Date(now.getTime() + delay);
		if (match.isAllPlayersDone() && allDone.before(match.getMatchEndDate())) {
			match.setMatchEndDate(allDone);
			server.schedule(() -> endMatch(server, table, match), delay);
		}
		ResponseMatchAction response = new ResponseMatchAction(request, match.get_id(), id, action, match.getMatchEndDate());
		match.updateMatch(response);
		broadcast(server, table, id, response);
		return response;
	}

	/** Settles the chips, gives experience, trophies and statistics, tells every human, and lets bots with too few chips go. */
	private static void endMatch(GameServer server, Table table, Match match) {
		if (!match.isMatchActive() || server.tables.get(table.get_id()) != table) {
			return;
		}
		ServerConfig config = server.config;
		Lobby lobby = table.getTableLobby();
		Date now = new Date();
		Map<String, MatchTotal> totals = match.getMatchEndResult();
		settle(table, match);
		match.setMatchActive(false);
		match.setMatchEndDate(now);
		match.getMatchCardDeck().clear();
		long top = totals.values().stream().mapToLong(MatchTotal::getTotalChipsWon).max().orElse(0);
		for (Map.Entry<String, MatchTotal> entry : totals.entrySet()) {
			long won = entry.getValue().getTotalChipsWon();
			entry.getValue().setPlayerResultRange(won > 0 ? (won == top ? PlayerRange.WINNER : PlayerRange.SURVIVOR) : won == 0 ? PlayerRange.DRAW : PlayerRange.LOSER);
			entry.getValue().setDisplayTrophyBonus(true);
			Player player = table.getTablePlayerDetail().containsKey(entry.getKey()) ? table.getTablePlayerDetail().get(entry.getKey()) : server.player(entry.getKey());
			if (table.getTablePlayers().containsKey(entry.getKey())) {
				table.addChips(entry.getKey(), won);
			}
			player.addPlayerBuyInChips(lobby, won);
			player.setPlayerMatchID(null);
		}
		table.removeTableMatch();
		table.setTableLastMatchEndDate(now);
		// The next match is due after the results and the ready countdown the clients show.
		scheduleStart(server, table, lobby.getLobbyGameTotalCountDownTime() + lobby.getLobbyMatchTrophyBonusDisplayTime() + lobby.getLobbyMatchEndNextNewMatchTime());
		boolean fever = config.configEvent.isEventActive(EventType.FEVER_TIME, now, config.configGame.getConfigTimeZoneID());
		List<Player> leaving = new ArrayList<>();
		for (Player player : new ArrayList<>(table.getTablePlayerDetail().values())) {
			String id = player.get_id();
			MatchTotal total = totals.get(id);
			if (player.playerIsBot()) {
				if (player.getPlayerBuyInChips(lobby) < lobby.getLobbyChipsRequirement()) {
					leaving.add(player);
				}
				rollBotAddOns(table, id, config.configLobbyBot.getConfigLobbyBotProperties().get(lobby.getLobbyID()));
				continue;
			}
			if (total == null) {
				continue;
			}
			// A human whose client dropped in the match is marked so, and their return leaves the table (LoginHandlers.matchResume).
			table.setPlayerStatus(id, server.connected(id) ? Table.LeaveTableReason.PlayerNotReady : Table.LeaveTableReason.Disconnected);
			PlayerRange range = total.getPlayerResultRange();
			boolean winner = range == PlayerRange.WINNER;
			player.addEXP(winner ? lobby.getLobbyWinnerExp() : range == PlayerRange.LOSER ? lobby.getLobbyLoserExp() : lobby.getLobbySurvivorExp());
			LevelExperience next;
			Map<String, Integer> levelUp = new HashMap<>();
			while ((next = config.configLevel.getLevelExpSetting(player.getPlayerLevel() + 1)) != null && player.getPlayerExp() >= next.getExpValue()) {
				player.incrementLevel();
				RewardHandlers.applyRewards(config, player, next.getLevelUpRewards());
				// The main menu's level-up prompt shows the rewards by code.
				next.getLevelUpRewards().forEach(reward -> levelUp.merge(String.valueOf(reward.getRewardType()), (int) reward.getRewardValue(), Integer::sum));
				player.getPlayerNotifications().put(Player.NotificationType.LEVELUP, levelUp);
			}
			long victoryPoints = id.equals(match.getMatchInstantWinPlayerID()) ? lobby.getLobbyLucky13VictoryPoint()
					: winner ? lobby.getLobbyWinnerVictoryPoint() : range == PlayerRange.SURVIVOR ? lobby.getLobbySurvivorVictoryPoint()
					: range == PlayerRange.LOSER ? lobby.getLobbyLoserVictoryPoint() : 0;
			Map<Lobby.BonusTrophyCriteria, Boolean> criteria = new HashMap<>();
			if (lobby.getLobbyBonusTrophyCriterias() != null) {
				for (Lobby.BonusTrophyCriteria criterion : lobby.getLobbyBonusTrophyCriterias()) {
					// The results show three stars; double down counts only where the table offers it.
					if (criterion == Lobby.BonusTrophyCriteria.TIME_BONUS && !lobby.isLobbyTableDefaultTimeBonus()) {
						continue;
					}
					criteria.put(criterion, switch (criterion) {
						case MISSION -> total.isMissionComplete();
						case MAX_MULTIPLIER -> total.getMultiplier() == lobby.getHighestMultiplier(config.configEvent, now, config.configGame.getConfigTimeZoneID()).first;
						case TIME_BONUS -> total.isTimeBonus();
						case MAX_CHANGE_CARD -> total.getChangeCard() == lobby.getHighestChangeCard().first;
					});
				}
			}
			long met = criteria.values().stream().filter(Boolean::booleanValue).count();
			long bonus = victoryPoints > 0 && met > 0 && lobby.getLobbyBonusTrophyAmounts() != null ? lobby.getLobbyBonusTrophyAmounts().floorEntry((int) met).getValue() : 0;
			if (fever && victoryPoints > 0) {
				victoryPoints = (long) (victoryPoints * lobby.getLobbyFeverTimeTrophyMultiplier());
			}
			player.addVictoryPoint(victoryPoints + bonus);
			player.setPlayerTrophyRank(config.configLevel.getTrophyRank(player));
			player.incrementGamesPlayed();
			player.addTotalMatchesPlayed(lobby.getLobbyID(), winner, config.configGame.getConfigRecentWinRateN());
			if (total.isBadArrangement()) {
				player.addTotalBadArrangement(lobby.getLobbyID());
			}
			if (total.isTimeBonus()) {
				player.addTotalTimeBonus(lobby.getLobbyID());
			}
			if (total.isRaise()) {
				player.addTotalRaise(lobby.getLobbyID());
			}
			if (total.getHandStrength() != null) {
				player.addTotalInstantWin(lobby.getLobbyID(), total.getHandStrength());
			}
			if (total.isMissionComplete()) {
				player.addTotalMissionAccomplished(lobby.getLobbyID());
			}
			if (total.isBankrupt()) {
				player.addTotalBankrupt(lobby.getLobbyID());
			}
			player.addTotalMultiplier(lobby.getLobbyID(), total.getMultiplier());
			player.addTotalChangeCard(lobby.getLobbyID(), total.getChangeCard());
			for (CardRow row : ROWS) {
				Hand hand = total.getHandRowResult().getHandRow(row);
				if (hand.isSpecialHand()) {
					player.addTotalSpecialHand(lobby.getLobbyID(), row, hand.getHandStrength().name());
				}
			}
			player.checkAndSetHighestChipsWon(total.getTotalChipsWon());
			player.addMatchHistory(match.get_id(), config.configGame);
			player.consumeAllBuyInExtraAddOn();
			if (player.getPlayerQuestList() != null) {
				progress(player, Quest.QuestType.PLAY_MATCH, 1);
				progress(player, Quest.QuestType.WIN_MATCH, winner ? 1 : 0);
				progress(player, Quest.QuestType.EARN_TROPHIES, (int) Math.max(victoryPoints + bonus, 0));
				player.getPlayerQuestList().setCompletedQuests();
			}
			int busted = 0;
			int points = 0;
			List<Reward> chest = null;
			if (lobby.getLobbyEventType() == EventType.EVENT_LOBBY_PIRATE) {
				for (MatchPlayer pirate : match.getMatchPlayers().values()) {
					if (pirate.isMatchPlayerPirate() && totals.get(pirate.getMatchPlayerID()).isBankrupt()
							&& total.getTotalChipsWonToPlayer().getOrDefault(pirate.getMatchPlayerID(), 0L) < 0) {
						busted++;
					}
				}
				points = lobby.getPiratePoints(range, busted);
				chest = points > 0 ? config.configGameServerValue.getRandomPirateChest(busted > 0 ? PirateChestCondition.BANKRUPT : PirateChestCondition.WIN, Math.max(busted, 1)) : null;
				if (chest != null) {
					RewardHandlers.applyRewards(config, player, chest);
				}
				player.setPlayerBonusPirateChest(chest);
			}
			long won = total.getTotalChipsWon();
			if (lobby.getLobbyType().isKOL()) {
				player.getPlayerKOLData().addKOMScore(won);
				addScore(server, AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.KOL, config.seasonCounter.getSeasonDetail(EventType.KOL).getCurrentSeason()),
						player, lobby.getLobbyGroup().toString(), LeaderboardType.KOL, won);
			} else if (lobby.getLobbyType().isEvent()) {
				addScore(server, AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.PRIZE_POOL, config.seasonCounter.getLatestSeasons(EventType.EVENT_LOBBY_SEASON)),
						player, LeaderboardType.PRIZE_POOL.name(), LeaderboardType.PRIZE_POOL, lobby.getLobbyEventType() == EventType.EVENT_LOBBY_PIRATE ? points : winner ? 1 : 0);
			} else {
				addScore(server, AbstractPlayerScore.getAccumulativeCollectionName(), player, AbstractPlayerScore.GLOBAL_LOBBY_NAME, LeaderboardType.CHIPS_OVERLORD, won);
				addScore(server, AbstractPlayerScore.getAccumulativeCollectionName(), player, AbstractPlayerScore.GLOBAL_LOBBY_NAME, LeaderboardType.TROPHY_MANIA, victoryPoints + bonus);
			}
			if (!lobby.getLobbyType().isKOL() && config.configEvent.isEventActive(EventType.SEASON_LEADERBOARD, now, config.configGame.getConfigTimeZoneID())) {
				player.getPlayerSeasonLeaderboardData().addChipsWon(Math.max(won, 0));
				addScore(server, AbstractPlayerScore.getSeasonalCollectionName(LeaderboardType.SEASON_LEADERBOARD, config.seasonCounter.getSeasonDetail(EventType.SEASON_LEADERBOARD).getLatestSeason()),
						player, AbstractPlayerScore.GLOBAL_LOBBY_NAME, LeaderboardType.SEASON_LEADERBOARD, Math.max(won, 0));
			}
			if (player.getPlayerBuyInChips(lobby) < lobby.getLobbyChipsRequirement() && player.getPlayerClaimableFreeBankruptPack() == null) {
				player.setPlayerClaimableFreeBankruptPack(player.getFreeBankruptProperties(config.configBankrupt));
				player.setPlayerFreeBankruptPackStartCooldown(now);
			}
			server.push(id, new ResponseMatchEnd(match, table.mask(), player, fever, new Reward(Reward.VICTORY_POINTS_REWARD, victoryPoints),
					bonus > 0 ? new Reward(Reward.VICTORY_POINTS_REWARD, bonus) : null, criteria, -1, -1, busted, points, 0, chest));
		}
		for (Player bot : leaving) {
			removeFromTable(server, table, bot, new ResponseLeaveTable(new RequestLeaveTable(bot.get_id(), table.get_id(), RequestLeaveTable.LeaveReason.DEFAULT,
					Table.LeaveTableReason.NoEnoughChip), bot.mask(), table.get_id(), RequestLeaveTable.LeaveReason.DEFAULT, Table.LeaveTableReason.NoEnoughChip));
		}
		if (!leaving.isEmpty()) {
			joinBots(server, table);
		}
		tryStart(server, table);
	}

	private static void progress(Player player, Quest.QuestType type, int amount) {
		Quest quest = player.getPlayerQuestList().getQuestList().get(type);
		if (quest != null && amount > 0) {
			quest.increaseProgress(amount);
		}
	}

	/** Adds to the player's entry in a leaderboard collection, made from the player at its first score. */
	private static void addScore(GameServer server, String collection, Player player, String lobbyName, LeaderboardType type, long score) {
		server.scores.computeIfAbsent(collection, name -> new HashMap<>()).computeIfAbsent(player.get_id(), playerID -> new PlayerScore(player)).addLobbyScore(lobbyName, type, score);
	}

	/** One chip transfer: row 0 to 2, or -1 for an instant win. */
	private record Transfer(String winner, String loser, int row, long amount) {
	}

	/** Fills each player's MatchTotal with its rows, flags and chips by the rule in the class comment. */
	private static void settle(Table table, Match match) {
		Lobby lobby = table.getTableLobby();
		Map<String, MatchTotal> totals = match.getMatchEndResult();
		MatchMission mission = match.getMatchMission();
		for (MatchPlayer matchPlayer : match.getMatchPlayers().values()) {
			List<Card> hand = matchPlayer.getMatchPlayerCardOnHand();
			Hand[] hands = new Hand[3];
			for (int i = 0; i < 3; i++) {
				hands[i] = CardRule.checkRowHandStrength(new ArrayList<>(ROWS[i].getRowHand(hand))).getHand();
				hands[i].getCards().addAll(ROWS[i].getRowHand(hand));
				Map<com.beltania.game.cas.model.CardHand.CardStrength, Integer> units = lobby.getLobbyMatchSpecialHandCardUnit() == null ? null
						: lobby.getLobbyMatchSpecialHandCardUnit().get(ROWS[i]);
				if (units != null && units.containsKey(hands[i].getHandStrength())) {
					hands[i].setSpecialHand(true);
					hands[i].setSpecialHandMultiplier(units.get(hands[i].getHandStrength()) - 1);
				}
				if (mission != null && mission.getHandRow() == ROWS[i] && mission.getConditionPattern() == hands[i].getHandStrength()) {
					hands[i].setMission(true);
					hands[i].setMissionMultiplier(mission.getMultiplier());
				}
			}
			MatchTotal total = new MatchTotal();
			total.setHandRowResult(new TotalHand(hands[0], hands[1], hands[2]));
			total.setBadArrangement(CardRule.checkBadArrangement(new ArrayList<>(hand)));
			total.setMissionComplete(hands[0].isMission() || hands[1].isMission() || hands[2].isMission());
			total.setMultiplier(matchPlayer.getMatchPlayerMultiplier());
			total.setChangeCard(matchPlayer.getMatchPlayerChangeCard());
			total.setTimeBonus(matchPlayer.isMatchPlayerTimeBonus());
			total.setRaise(matchPlayer.isMatchPlayerRaise());
			if (matchPlayer.isMatchPlayerRaise()) {
				total.setRaiseOpponent(match.getTimeBonusPlayerID());
			}
			if (matchPlayer.getMatchPlayerID().equals(match.getMatchInstantWinPlayerID())) {
				total.setHandStrength(CardRule.getPossibleInstantWin(new ArrayList<>(hand)).getHand().getHandStrength());
				total.setInstantWinMultiplier(lobby.getLobbyMatchInstantWin().get(total.getHandStrength()));
				total.setCorrespondingListOfCard(hand);
			}
			totals.put(matchPlayer.getMatchPlayerID(), total);
		}
		List<String> ids = new ArrayList<>(totals.keySet());
		List<Transfer> transfers = new ArrayList<>();
		Map<String, Long> losses = new HashMap<>();
		for (int a = 0; a < ids.size(); a++) {
			for (int b = a + 1; b < ids.size(); b++) {
				String idA = ids.get(a);
				String idB = ids.get(b);
				MatchTotal totalA = totals.get(idA);
				MatchTotal totalB = totals.get(idB);
				double stake = Math.max(1, Math.max(totalA.getMultiplier(), totalB.getMultiplier()))
						* (totalA.isTimeBonus() || totalB.isTimeBonus() ? lobby.getLobbyMatchTimeBonusMultiplier() : 1)
						* (idA.equals(totalB.getRaiseOpponent()) || idB.equals(totalA.getRaiseOpponent()) ? lobby.getLobbyMatchRaiseMultiplier() : 1);
				String instantWinner = match.getMatchInstantWinPlayerID();
				if (idA.equals(instantWinner) || idB.equals(instantWinner)) {
					transfers.add(new Transfer(instantWinner, idA.equals(instantWinner) ? idB : idA, -1,
							(long) (match.getMatchBaseBetStack() * totals.get(instantWinner).getInstantWinMultiplier() * stake)));
					continue;
				}
				for (int row = 0; row < 3 && !(totalA.isBadArrangement() && totalB.isBadArrangement()); row++) {
					Hand handA = totalA.getHandRowResult().getHandRow(ROWS[row]);
					Hand handB = totalB.getHandRowResult().getHandRow(ROWS[row]);
					long order = totalA.isBadArrangement() ? -1 : totalB.isBadArrangement() ? 1 : handA.getHandWeight() - handB.getHandWeight();
					Hand won = order > 0 ? handA : handB;
					if (order != 0) {
						transfers.add(new Transfer(order > 0 ? idA : idB, order > 0 ? idB : idA, row,
								(long) (match.getMatchBaseBetStack() * (won.getSpecialHandMultiplier() + 1) * Math.max(won.getMissionMultiplier(), 1) * stake)));
					}
				}
			}
		}
		for (Transfer transfer : transfers) {
			losses.merge(transfer.loser(), transfer.amount(), Long::sum);
		}
		for (Transfer transfer : transfers) {
			long chips = match.getMatchPlayerChips().getOrDefault(transfer.loser(), 0L);
			long loss = losses.get(transfer.loser());
			long amount = loss > chips ? transfer.amount() * chips / loss : transfer.amount();
			totals.get(transfer.loser()).setBankrupt(loss >= chips);
			totals.get(transfer.winner()).addTotalChipsWon(amount);
			totals.get(transfer.loser()).addTotalChipsWon(-amount);
			totals.get(transfer.winner()).getTotalChipsWonToPlayer().merge(transfer.loser(), -amount, Long::sum);
			totals.get(transfer.loser()).getTotalChipsWonToPlayer().merge(transfer.winner(), amount, Long::sum);
			if (transfer.row() >= 0) {
				Hand won = totals.get(transfer.winner()).getHandRowResult().getHandRow(ROWS[transfer.row()]);
				Hand lost = totals.get(transfer.loser()).getHandRowResult().getHandRow(ROWS[transfer.row()]);
				won.getWonTo().merge(transfer.loser(), amount, Long::sum);
				won.addTotalChipsWon(amount);
				lost.getLoseTo().merge(transfer.winner(), -amount, Long::sum);
				lost.addTotalChipsWon(-amount);
			}
		}
	}

	/** Takes the player off the table with their add-ons back and tells the table; a table with no human left is closed. */
	static Response leaveTable(GameServer server, SocketIOClient client, RequestLeaveTable request) {
		Player player = server.player(request.getRequestPlayerID());
		Table table = server.tables.get(request.getRequestTableID());
		// Leaving as not ready, for an ad between matches, keeps the seat: the client watches the table until it readies again.
		if (table != null && request.getPlayerLeaveReason() == Table.LeaveTableReason.PlayerNotReady && table.getTablePlayers().containsKey(player.get_id())) {
			table.setPlayerStatus(player.get_id(), Table.LeaveTableReason.PlayerNotReady);
			table.getTablePlayerLeaveReason().put(player.get_id(), Table.LeaveTableReason.ShowAd);
			return new ResponseLeaveTable(request, player, table.get_id(), request.getPlayerKickedReason(), request.getPlayerLeaveReason());
		}
		player.setPlayerTableID(null);
		player.refundAllBuyInExtraAddOn(server.config.configGame);
		ResponseLeaveTable response = new ResponseLeaveTable(request, player, request.getRequestTableID(), request.getPlayerKickedReason(), request.getPlayerLeaveReason());
		if (table != null && table.getTablePlayers().containsKey(player.get_id())) {
			removeFromTable(server, table, player, new ResponseLeaveTable(request, player.mask(), table.get_id(), request.getPlayerKickedReason(), request.getPlayerLeaveReason()));
			// The humans who stay may all be ready now.
			if (server.tables.containsKey(table.get_id())) {
				tryStart(server, table);
			}
		}
		return response;
	}

	/** Tells the other humans; in the in-between lobby the chips left at the table go back to the player. */
	static void removeFromTable(GameServer server, Table table, Player player, Response toOthers) {
		broadcast(server, table, player.get_id(), toOthers);
		if (table.getTableLobby().getLobbyEventType() == EventType.EVENT_IN_BETWEEN) {
			player.addPlayerBuyInChips(table.getTableLobby(), table.getTablePlayers().get(player.get_id()));
		}
		table.removePlayer(player.get_id());
		player.setPlayerTableID(null);
		if (humans(table).isEmpty()) {
			server.tables.remove(table.get_id());
		}
	}

	/** Relays the emoji to the table; each bot answers with its emoji for the last match's result after its think time. */
	static Response fastTalk(GameServer server, SocketIOClient client, RequestFastTalk request) {
		Table table = server.tables.get(request.getRequestTableID());
		if (table == null) {
			return new ResponseFastTalk(request, GameStatus.ERR_TABLE_NOT_FOUND);
		}
		ResponseFastTalk response = new ResponseFastTalk(request, request.getRequestExpressionType(), request.getRequestPlayerID(), table.get_id());
		broadcast(server, table, request.getRequestPlayerID(), response);
		Match match = server.matches.get(request.getRequestMatchID());
		LobbyBotProperties props = server.config.configLobbyBot.getConfigLobbyBotProperties().get(table.getTableLobby().getLobbyID());
		for (Player bot : match == null ? List.<Player>of() : bots(table)) {
			RequestFastTalk.ExpressionType emoji = server.config.configBotEmoji.getBotEmoji(bot.get_id(), match);
			if (emoji != null) {
				server.schedule(() -> broadcast(server, table, null, new ResponseFastTalk(new RequestFastTalk(table.get_id(), match.get_id(), bot.get_id(), emoji),
						emoji, bot.get_id(), table.get_id())), between(props.getMinThinkDuration(), props.getMaxThinkDuration()));
			}
		}
		return response;
	}

	/** For the chest's gem cost the last pirate chest's rewards come again, at the configured share. */
	static Response bonusPirateChest(GameServer server, SocketIOClient client, RequestBonusPirateChest request) {
		Player player = server.player(request.getRequestPlayerID());
		long cost = server.config.configCurrencyExchange.getConfigBonusPirateChestGemCost();
		List<Reward> chest = player.getPlayerBonusPirateChest();
		if (chest == null || chest.isEmpty() || player.getPlayerGems() < cost) {
			return new ResponseBonusPirateChest(request, chest == null || chest.isEmpty() ? GameStatus.ERR_NO_REWARD_FOUND : GameStatus.ERR_NOT_ENOUGH_GEM);
		}
		player.addGem(-cost);
		List<Reward> bonus = new ArrayList<>();
		for (Reward reward : chest) {
			bonus.add(new Reward(reward.getRewardType(), (long) (reward.getRewardValue() * server.config.configCurrencyExchange.getConfigBonusPirateChestPercentage())));
		}
		RewardHandlers.applyRewards(server.config, player, bonus);
		player.setPlayerBonusPirateChest(null);
		return new ResponseBonusPirateChest(request, player, bonus);
	}

	static List<Player> humans(Table table) {
		return table.getTablePlayerDetail().values().stream().filter(p -> !p.playerIsBot()).toList();
	}

	static List<Player> bots(Table table) {
		return table.getTablePlayerDetail().values().stream().filter(Player::playerIsBot).toList();
	}

	/** Pushes to every human at the table but one (or all, for null). */
	static void broadcast(GameServer server, Table table, String exceptID, Response response) {
		for (Player human : humans(table)) {
			if (!human.get_id().equals(exceptID)) {
				server.push(human.get_id(), response);
			}
		}
	}

	static long between(long min, long max) {
		return min + (long) (RANDOM.nextDouble() * (max - min + 1));
	}
}
