/*
 * Pairs a player ID with a country string given to the public constructor.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used for when setting player's country
 * 
 */
public class RequestSetCountry extends AbstractRequestPlayerID
{
    /**
     * Kept exactly as passed, with no validation or normalization, and null if the private
     * constructor is used.
     */
    private String              requestCountry;

    public String getRequestCountry()
    {
        return requestCountry;
    }

    private RequestSetCountry()
    {
    }

    public RequestSetCountry(String playerID, String country)
    {
        super(playerID);
        requestCountry = country;
    }
}
