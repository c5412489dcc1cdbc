// Stand-in for the game server's in-between event tables: buy-in, rounds of two cards, bet or fold on the third, bots and the end of a round.
package com.beltania.stub.server;

import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.LobbyBotProperties;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestIBBuyIn;
import com.beltania.game.cas.model.request.RequestIBMatchAction;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.cas.model.response.ResponseBuyIn;
import com.beltania.game.cas.model.response.ResponseIBMatchAction;
import com.beltania.game.cas.model.response.ResponseLeaveTable;
import com.beltania.game.cas.model.response.ResponseMatchDealCard;
import com.beltania.game.cas.model.response.ResponseMatchEnd;
import com.beltania.game.cas.model.status.GameStatus;
import com.beltania.game.cas.model.tool.CardRule;
import com.beltania.game.common.model.base.Response;
import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The lobby's fixed buy-in is paid from the player's chips and what is left at the table comes
 * back on leaving. A round follows the Match model: base bets into an empty pool, turns from the
 * seat after the last starter, until the turn comes back or the pool is empty. A bet wins its
 * amount from the pool when the third card falls strictly between the two, and pays it into the
 * pool otherwise, twice when it equals one of them. Bets are the player's bet options
 * (MatchPlayer.betOptions); bots bet the smallest when more than six ranks lie between their
 * cards, and fold otherwise.
 */
public class InBetweenHandlers {

	static void register(GameServer server) {
		server.on(RequestIBBuyIn.class, InBetweenHandlers::buyIn);
		server.on(RequestIBMatchAction.class, InBetweenHandlers::matchAction);
	}

	static Response buyIn(GameServer server, SocketIOClient client, RequestIBBuyIn request) {
		Player player = server.player(request.getRequestPlayerID());
		Lobby lobby = server.config.configLobby.getLobby(request.getRequestLobbyID());
		int code = lobby == null ? GameStatus.ERR_LOBBY_NOT_FOUND
				: !lobby.isAvailableToJoinTheLobby(player) || player.getPlayerChip() < lobby.getLobbyBuyInAmount() ? GameStatus.ERR_NOT_ENOUGH_CHIP
				: MatchHandlers.charge(server.config, player, lobby, 1, 0);
		if (code != 1) {
			return new ResponseBuyIn(request, code);
		}
		player.consumeAllBuyInExtraAddOn();
		player.addChip(-lobby.getLobbyBuyInAmount());
		Table table = MatchHandlers.seat(server, lobby, player);
		MatchHandlers.broadcast(server, table, player.get_id(), new ResponseBuyIn(request, table.mask(), player.mask()));
		MatchHandlers.joinBots(server, table);
		return new ResponseBuyIn(request, table.mask(), player);
	}

	/** The next round starts after the lobby's countdown, the longer one when the pool is empty and base bets are due. */
	static void scheduleRound(GameServer server, Table table) {
		if (table.ibTableCanStart()) {
			Lobby lobby = table.getTableLobby();
			int countdown = table.getChipsPool() > 0 ? lobby.getLobbyMatchStartCountDownTime() : lobby.getLobbyEmptyPoolMatchStartCountdownTime();
			table.setTableScheduledMatchStartDate(new Date(System.currentTimeMillis() + countdown));
			server.schedule(() -> startRound(server, table), countdown);
		}
	}

	private static void startRound(GameServer server, Table table) {
		table.setTableScheduledMatchStartDate(null);
		if (server.tables.get(table.get_id()) != table || !table.ibTableCanStart()) {
			return;
		}
		Match match = new Match(table);
		if (match.getMatchPlayers().isEmpty()) {
			return;
		}
		List<Card> deck = match.getMatchCardDeck();
		deck.addAll(CardRule.generateShuffleDeck(0));
		for (MatchPlayer matchPlayer : match.getMatchPlayers().values()) {
			List<Card> hand = new ArrayList<>(deck.subList(0, CardHand.PLAYER_IN_BETWEEN_CARD_ON_HAND));
			deck.subList(0, CardHand.PLAYER_IN_BETWEEN_CARD_ON_HAND).clear();
			CardRule.sortCards(hand);
			matchPlayer.setMatchPlayerCardOnHand(hand);
		}
		table.setTableMatchID(match.get_id());
		server.matches.put(match.get_id(), match);
		nextTurn(server, table, match);
		for (Player human : MatchHandlers.humans(table)) {
			server.push(human.get_id(), new ResponseMatchDealCard(table.mask(), match.inBetweenMask(human.get_id())));
		}
	}

	/** The player on turn has the lobby's turn time, after which they fold; a bot acts after its think time. */
	private static void nextTurn(GameServer server, Table table, Match match) {
		Date timeout = new Date(System.currentTimeMillis() + table.getTableLobby().getLobbyMatchTurnCountdownTime());
		match.setNextMatchActionTimeout(timeout);
		String playerID = match.getMatchPlayers().get(match.getCurrentTurnPlayerSeatIndex()).getMatchPlayerID();
		Player player = table.getTablePlayerDetail().get(playerID);
		if (player != null && player.playerIsBot()) {
			LobbyBotProperties props = server.config.configLobbyBot.getConfigLobbyBotProperties().get(table.getTableLobby().getLobbyID());
			server.schedule(() -> {
				List<Card> hand = match.getMatchPlayer(playerID).getMatchPlayerCardOnHand();
				long bet = match.getMatchPlayer(playerID).betOptions(match, table.getTableLobby()).get(0);
				boolean betting = hand.get(1).getCardActiveNum().getValue() - hand.get(0).getCardActiveNum().getValue() > 7 && bet > 0;
				matchAction(server, null, new RequestIBMatchAction(match.get_id(), playerID, betting ? Action.BET : Action.FOLD, betting ? bet : 0));
			}, MatchHandlers.between(props.getMinThinkDuration(), props.getMaxThinkDuration()));
		}
		server.schedule(() -> {
			if (match.getNextMatchActionTimeout() == timeout) {
				matchAction(server, null, new RequestIBMatchAction(match.get_id(), playerID, Action.FOLD, 0));
			}
		}, timeout.getTime() - System.currentTimeMillis());
	}

	/** A bet or fold of the player on turn, told to every human; the answer to the player goes the same way, before the round's end. */
	static Response matchAction(GameServer server, SocketIOClient client, RequestIBMatchAction request) {
		Match match = server.matches.get(request.getRequestMatchID());
		String id = request.getRequestPlayerID();
		Table table = match == null ? null : server.tables.get(match.getMatchTableID());
		if (table == null || !match.isMatchActive() || !match.playerCanAct(id)) {
			return new ResponseIBMatchAction(request, GameStatus.ERR_MATCH_ACTION_REJECTED);
		}
		long bet = request.getBetAmount();
		MatchTotal total = new MatchTotal();
		if (request.getRequestAction() == Action.BET) {
			if (!match.getMatchPlayer(id).betOptions(match, table.getTableLobby()).contains(bet)) {
				return new ResponseIBMatchAction(request, GameStatus.ERR_INVALID_REQUEST_INPUT);
			}
			List<Card> hand = match.getMatchPlayer(id).getMatchPlayerCardOnHand();
			hand.add(match.getMatchCardDeck().remove(0));
			int low = hand.get(0).getCardActiveNum().getValue();
			int high = hand.get(1).getCardActiveNum().getValue();
			int third = hand.get(2).getCardActiveNum().getValue();
			long won = Math.max(third > low && third < high ? bet : third == low || third == high ? -2 * bet : -bet, -table.getTablePlayers().get(id));
			table.addChips(id, won);
			table.addChipPool(-won);
			match.getMatchPlayerChips().put(id, table.getTablePlayers().get(id));
			match.setMatchChipPool(table.getChipsPool());
			total.setTotalChipsWon(won);
		} else {
			match.getPlayerFoldedStatus().put(id, true);
		}
		match.getMatchEndResult().put(id, total);
		match.updateMatchTurn();
		boolean next = match.isIBHasNextTurn();
		if (next) {
			nextTurn(server, table, match);
		} else {
			match.setNextMatchActionTimeout(null);
		}
		for (Player human : MatchHandlers.humans(table)) {
			server.push(human.get_id(), new ResponseIBMatchAction(request, id, match.inBetweenMask(human.get_id()), bet));
		}
		if (!next) {
			endRound(server, table, match);
		}
		return null;
	}

	/** The next round is scheduled before every human is told; players left without enough chips leave the table. */
	private static void endRound(GameServer server, Table table, Match match) {
		match.setMatchActive(false);
		match.setMatchEndDate(new Date());
		table.removeTableMatch();
		table.setTableLastMatchEndDate(match.getMatchEndDate());
		table.setLastStartingPlayerIndex(match.getCurrentStartingPlayerSeatIndex());
		MatchHandlers.tryStart(server, table);
		List<Player> leaving = new ArrayList<>();
		for (Player player : new ArrayList<>(table.getTablePlayerDetail().values())) {
			if (!player.playerIsBot()) {
				server.push(player.get_id(), new ResponseMatchEnd(match.inBetweenMask(player.get_id()), table.mask(), player));
			}
			if (!table.playerCanParticipateIB(player.get_id())) {
				leaving.add(player);
			}
		}
		for (Player player : leaving) {
			RequestLeaveTable kick = new RequestLeaveTable(player.get_id(), table.get_id(), RequestLeaveTable.LeaveReason.DEFAULT, Table.LeaveTableReason.NoEnoughChip);
			MatchHandlers.removeFromTable(server, table, player, new ResponseLeaveTable(kick, player.mask(), table.get_id(), kick.getPlayerKickedReason(), Table.LeaveTableReason.NoEnoughChip));
			server.push(player.get_id(), new ResponseLeaveTable(kick, player, table.get_id(), kick.getPlayerKickedReason(), Table.LeaveTableReason.NoEnoughChip));
		}
		if (!leaving.isEmpty() && server.tables.get(table.get_id()) == table) {
			MatchHandlers.joinBots(server, table);
		}
	}
}
