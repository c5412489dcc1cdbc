/*
 * Currency exchange response. On success it keeps the exchange type and the amount obtained next
 * to the updated player data in the base. The result-code path leaves the type null and the amount
 * at -1.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestExchangeCurrency;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

public class ResponseExchangeCurrency extends AbstractResponsePlayerInfo<Player> {
	private RequestExchangeCurrency.ExchangeType responseExchangeType = null;
	/**
	 * Starts at -1 and is overwritten only by the four-argument constructor. After a result-code
	 * response, a reader sees -1.
	 */
	private double responseObtainedAmount = -1;
	
	// Kryo Only
	private ResponseExchangeCurrency() {}
	
	public ResponseExchangeCurrency(RequestExchangeCurrency request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseExchangeCurrency(RequestExchangeCurrency request, Player newPlayerData, RequestExchangeCurrency.ExchangeType responseExchangeType, double responseObtainedAmount) {
		super(request, newPlayerData);
		this.responseExchangeType = responseExchangeType;
		this.responseObtainedAmount = responseObtainedAmount;
	}
	
	public RequestExchangeCurrency.ExchangeType getResponseExchangeType() {
		return responseExchangeType;
	}
	
	public double getResponseObtainedAmount() {
		return responseObtainedAmount;
	}
}
