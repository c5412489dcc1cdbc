/*
 * Pairs a player ID with a revive flag for a reset request. The flag stays false unless the
 * two-argument constructor sets it.
 */
package com.beltania.game.common.model.request;

public class AbstractRequestKOMReset extends AbstractRequestPlayerID {

    protected boolean requestRevive = false;

    protected AbstractRequestKOMReset() {
        super();
    }

    public AbstractRequestKOMReset(String requestPlayerID, boolean requestRevive) {
        super(requestPlayerID);
        this.requestRevive = requestRevive;
    }

    public boolean isRequestRevive() {
        return requestRevive;
    }
}
