/*
 * Hall-of-fame response specialised for KOLHallOfFame entries. It forwards either a result code or
 * the list of entries to the base and holds no state of its own.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.KOLHallOfFame;
import com.beltania.game.cas.model.request.RequestKOLHallOfFame;
import com.beltania.game.common.model.response.AbstractResponsePlayerHallOfFame;

import java.util.List;

public class ResponseKOLHallOfFame extends AbstractResponsePlayerHallOfFame<KOLHallOfFame> {
	// Kryo Only
	private ResponseKOLHallOfFame() {}
	
	public ResponseKOLHallOfFame(RequestKOLHallOfFame request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseKOLHallOfFame(RequestKOLHallOfFame request, List<KOLHallOfFame> hallOfFameList) {
		super(request, hallOfFameList);
	}
}
