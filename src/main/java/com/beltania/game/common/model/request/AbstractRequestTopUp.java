/*
 * Records a top-up outcome for a player as an integer transaction status and a transaction token.
 * Both are set by the three-argument constructor and read through getters.
 */
package com.beltania.game.common.model.request;

public abstract class AbstractRequestTopUp extends AbstractRequestPlayerID
{
	/**
	 * Stays 0 only after the no-argument constructor.
	 */
	protected int requestTransactionStatus = 0;
	public int getRequestTransactionStatus() {
		return requestTransactionStatus;
	}
	
	protected String requestTransactionToken;
	public String getRequestTransactionToken() {
		return requestTransactionToken;
	}

	protected AbstractRequestTopUp() {
		super();
	}
	
	public AbstractRequestTopUp(int requestTransactionStatus, String requestPlayerID, String requestTransactionToken) {
		super(requestPlayerID);
		
		this.requestTransactionStatus = requestTransactionStatus;
		this.requestTransactionToken = requestTransactionToken;
	}
}
