/*
 * Response to a tutorial acknowledgement. One constructor records just a result code, and the
 * other passes the player's updated data to the base, which holds both. No extra fields are added
 * here.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestAcknowledgePlayerTutorial;
import com.beltania.game.common.model.response.AbstractResponsePlayerInfo;

public class ResponseAcknowledgePlayerTutorial extends AbstractResponsePlayerInfo<Player> {
	
	// Kryo Only
	private ResponseAcknowledgePlayerTutorial() {}
	
	public ResponseAcknowledgePlayerTutorial(RequestAcknowledgePlayerTutorial request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseAcknowledgePlayerTutorial(RequestAcknowledgePlayerTutorial request, Player newPlayerData) {
		super(request, newPlayerData);
	}
}
