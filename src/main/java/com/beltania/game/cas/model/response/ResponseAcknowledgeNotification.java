/*
 * Response to a notification acknowledgement with two ways to build it. One constructor records
 * only a result code, and the other hands updated player data to the base. The base holds both
 * values.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestAcknowledgeNotification;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

public class ResponseAcknowledgeNotification extends AbstractResponsePlayerInfo<Player> {
	
	// Kryo Only
	private ResponseAcknowledgeNotification() {}
	
	/**
	 * Path that carries a result code and no player data.
	 */
	public ResponseAcknowledgeNotification(RequestAcknowledgeNotification request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseAcknowledgeNotification(RequestAcknowledgeNotification request, Player newPlayerData) {
		super(request, newPlayerData);
	}
}
