/*
 * Pairs a player ID with an ad state string. The field is private and has no setter, so it keeps
 * the value given at construction.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used for when player watched ads
 * 
 */
public class RequestAdsReward extends AbstractRequestPlayerID
{
    private String              requestAdState;

    public String getRequestAdState()
    {
        return requestAdState;
    }

    /**
     * Leaves requestAdState null, and only this class or reflection can call it.
     */
    private RequestAdsReward()
    {
    }

    public RequestAdsReward(String playerID, String requestAdState)
    {
        super(playerID);
        this.requestAdState = requestAdState;
    }
}
