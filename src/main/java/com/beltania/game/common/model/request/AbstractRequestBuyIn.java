/*
 * Holds a buy-in request made of a player ID, a lobby ID, a table ID and a chip amount, set once
 * by a constructor and read through getters.
 */
package com.beltania.game.common.model.request;

public abstract class AbstractRequestBuyIn extends AbstractRequestPlayerID
{
	/**
	 * Stays 0 only after the no-argument constructor, since both other constructors overwrite it.
	 */
	protected long requestBuyInChip = 0L;
	public long getRequestBuyInChip() {
		return requestBuyInChip;
	}
	
	protected String requestLobbyID;
	public String getRequestLobbyID() {
		return requestLobbyID;
	}
	
	protected String requestTableID;
	public String getRequestTableID() {
		return requestTableID;
	}

	protected AbstractRequestBuyIn() {
		super();
	}

	public AbstractRequestBuyIn(String requestLobbyID, String requestPlayerID, String requestTableID, long requestBuyInChip) {
		super(requestPlayerID);
		
		this.requestLobbyID = requestLobbyID;
		this.requestBuyInChip = requestBuyInChip;
		this.requestTableID = requestTableID;
	}
	
	/**
	 * Same fields as the four-argument form, but forwards requestTimeout to the parent instead of
	 * the 0L the single-ID parent constructor passes.
	 */
	public AbstractRequestBuyIn(String requestLobbyID, String requestPlayerID, String requestTableID, long requestBuyInChip, long requestTimeout) {
		super(requestPlayerID, requestTimeout);
		
		this.requestLobbyID = requestLobbyID;
		this.requestBuyInChip = requestBuyInChip;
		this.requestTableID = requestTableID;
	}
}
