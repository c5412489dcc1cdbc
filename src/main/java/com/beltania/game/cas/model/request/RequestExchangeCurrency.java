/*
 * Describes one currency exchange: the player ID, which of two exchange kinds is wanted, and its
 * cost. The public constructor fixes all three and the getters expose them.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to check for player exchange currency
 * 
 */
public class RequestExchangeCurrency extends AbstractRequestPlayerID
{
    public enum ExchangeType
    {
        GemsToChips,
        GemsToPercentageEnergy,
    }

    /**
     * The defaults null and -1 survive only through the private constructor. The public
     * constructor overwrites both with the passed values without checking them.
     */
    private ExchangeType        requestExchangeType = null;
    private double              requestExchangeCost = -1;

    private RequestExchangeCurrency()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestExchangeCurrency(String playerID, ExchangeType exchangeType, double exchangeCost)
    {
        super(playerID);
        requestExchangeType = exchangeType;
        requestExchangeCost = exchangeCost;
    }

    public ExchangeType getRequestExchangeType()
    {
        return requestExchangeType;
    }

    public double getRequestExchangeCost()
    {
        return requestExchangeCost;
    }
}
