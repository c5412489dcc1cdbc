/*
 * Match action response for a player. It holds the player ID, the match and a bet amount. The
 * success constructor fixes the result code to 1 and fills those three fields. The result-code
 * constructor leaves the ID null, the match null and the bet at 0.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.request.RequestIBMatchAction;
import com.beltania.game.common.model.base.Response;

public class ResponseIBMatchAction extends Response {
    private String responsePlayerID = null;
    private Action responsePlayerAction = null;
    /**
     * Stays 0 on the result-code path. A long is used because the value arrives as a long.
     */
    private long betAmount = 0;
    private Match match;

    public String getResponsePlayerID() {
        return responsePlayerID;
    }

    public Action getResponsePlayerAction() {
        return responsePlayerAction;
    }

    public long getBetAmount() {
		return betAmount;
	}

	public Match getMatch() {
		return match;
	}

	// Kryo Only
    private ResponseIBMatchAction() {
    }

    public ResponseIBMatchAction(RequestIBMatchAction request, int resultCode) {
        super(request, resultCode);
    }

    public ResponseIBMatchAction(RequestIBMatchAction request, String playerID, Match match, long betAmount) {
        // Passes the literal result code 1 to Response rather than taking one from the caller.
        super(request, 1);
        this.match = match;
        responsePlayerID = playerID;
        this.betAmount = betAmount;
    }
}
