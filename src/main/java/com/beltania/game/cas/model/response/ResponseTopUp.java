/*
 * Carries the outcome of a top-up request back to the client, built either as a failure from a
 * result code or as a success holding the player, top-up type, transaction token and obtained
 * amount. Fields left unset keep their declared defaults: empty token and error code, null type,
 * and amount -1.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

public class ResponseTopUp extends AbstractResponsePlayerInfo<Player> {
	
	private ResponseTopUp(){
		
	}
	
	public ResponseTopUp(RequestTopUp request, int resultCode) {
		super(request, resultCode);
	}
	
	/**
	 * Success form; field initializers run before this body, so the three assignments here
	 * override the defaults.
	 */
	public ResponseTopUp(RequestTopUp request, Player player, RequestTopUp.TopUpType responseTopUpType, String responseTransToken, double responseObtainedAmount) {
		super(request, player);
		this.responseTransToken = responseTransToken;
		this.responseTopUpType = responseTopUpType;
		this.responseObtainedAmount = responseObtainedAmount;
	}
	
	private String responseTransToken = "";

	public String getResponseTransToken() {
		return responseTransToken;
	}

	private RequestTopUp.TopUpType responseTopUpType = null;

	public RequestTopUp.TopUpType getResponseTopUpType() {
		return responseTopUpType;
	}

	private double responseObtainedAmount = -1;

	public double getResponseObtainedAmount() {
		return responseObtainedAmount;
	}
	
	private String responseErrorCode = "";
	public String getResponseErrorCode() {
		return responseErrorCode;
	}

	public ResponseTopUp(RequestTopUp request, String responseTransToken, int resultCode){
		super(request, resultCode);
		this.responseTransToken = responseTransToken;
	}
	
	/**
	 * Chains to the token form, so the token and result code are set before the error code is
	 * stored.
	 */
	public ResponseTopUp(RequestTopUp request, String responseTransToken, int resultCode, String responseErrorCode) {
		this(request, responseTransToken, resultCode);
		this.responseErrorCode = responseErrorCode;
	}
	
}
