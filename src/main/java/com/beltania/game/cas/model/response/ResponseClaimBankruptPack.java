/*
 * Bankrupt-pack claim response. On success it passes updated player data to the base and also
 * keeps the pack type and the pack properties. On the result-code path both extra fields stay
 * null.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.BankruptPackProperties;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

public class ResponseClaimBankruptPack extends AbstractResponsePlayerInfo<Player> {
	/**
	 * Both fields start as null. Only the four-argument constructor assigns them, so readers must
	 * expect null after a result-code response.
	 */
	private RequestClaimBankruptPack.PackType responsePackType = null;
	private BankruptPackProperties responseBankruptPackProperties = null;
	
	// Kryo Only
	private ResponseClaimBankruptPack() {}
	
	public ResponseClaimBankruptPack(RequestClaimBankruptPack request, int resultCode) {
		super(request, resultCode);
	}
	
	/**
	 * Player data goes to the base first, because Java requires the super call before the fields
	 * can be assigned.
	 */
	public ResponseClaimBankruptPack(RequestClaimBankruptPack request, Player newPlayerData, RequestClaimBankruptPack.PackType responsePackType, BankruptPackProperties responseBankruptPackProperties) {
		super(request, newPlayerData);
		
		this.responsePackType = responsePackType;
		this.responseBankruptPackProperties = responseBankruptPackProperties;
	}
	
	public RequestClaimBankruptPack.PackType getResponsePackType() {
		return responsePackType;
	}
	
	public BankruptPackProperties getResponseBankruptPackProperties() {
		return responseBankruptPackProperties;
	}
}
