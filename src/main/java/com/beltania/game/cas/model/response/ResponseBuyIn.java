/*
 * Buy-in response that serves two request types, RequestBuyIn and RequestIBBuyIn, through parallel
 * constructor pairs. Each success constructor passes the table to the base and keeps the player in
 * this class. The setter lets callers replace the player after construction.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestBuyIn;
import com.beltania.game.cas.model.request.RequestIBBuyIn;
import com.beltania.game.common.model.response.AbstractResponseBuyIn;

public class ResponseBuyIn extends AbstractResponseBuyIn<Table, Match> {
	/**
	 * Stays null on the result-code paths. The setter can overwrite it later.
	 */
	private Player responsePlayer = null;
	
	// Kryo Only
	private ResponseBuyIn() {}
	
	public ResponseBuyIn(RequestBuyIn request, int resultCode) {
		super(request, resultCode);
	}

	public ResponseBuyIn(RequestBuyIn request, Table table, Player passedPlayer) {
		// The base's third argument is given as null here, so the player is carried in
		// responsePlayer instead.
		super(request, table, null);
		responsePlayer = passedPlayer;
	}
	
	public ResponseBuyIn(RequestIBBuyIn request, int resultCode) {
		super(request, resultCode);
	}
	
	/**
	 * Mirrors the RequestBuyIn constructor for the other request type, with the same null third
	 * argument.
	 */
	public ResponseBuyIn(RequestIBBuyIn request, Table table, Player passedPlayer) {
		super(request, table, null);
		responsePlayer = passedPlayer;
	}
	
	public Player getResponsePlayer() {
		return responsePlayer;
	}
	
	public void setResponsePlayer(Player responsePlayer) {
	    this.responsePlayer = responsePlayer;
	}
}
