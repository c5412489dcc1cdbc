/*
 * Pairs a player ID with one mission type for a mission-reward claim, where a subclass fixes the
 * concrete type through the generic parameter. Only the two-argument constructor sets it.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.AbstractMission;

public abstract class AbstractRequestClaimMissionReward<TMissionType extends AbstractMission.IMissionType> extends AbstractRequestPlayerID {

	protected TMissionType requestMissionType;
	public TMissionType getRequestMissionType() {
		return requestMissionType;
	}

	protected AbstractRequestClaimMissionReward() {
		super();
	}

	public AbstractRequestClaimMissionReward(String requestPlayerID, TMissionType requestMissionType) {
		super(requestPlayerID);

		this.requestMissionType = requestMissionType;
	}
}
