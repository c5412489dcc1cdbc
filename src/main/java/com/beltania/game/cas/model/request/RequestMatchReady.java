package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used when player in preparation wants to 'Ready Up'
 * 
 */
public class RequestMatchReady extends AbstractRequestPlayerID
{
    /**
     * Both default to 1, unlike RequestBuyIn, whose change card defaults to 0. The public
     * constructor overwrites both.
     */
    protected int               requestMultiplier = 1;
    protected int               requestExchangeCard = 1;

    /**
     * Protected, so subclasses can rely on the defaults of 1.
     */
    protected RequestMatchReady()
    {
        super();
    }

    /**
     * @param playerID
     *            ID of the player getting ready
     */
    public RequestMatchReady(String playerID, int multiplier, int exchangeCard)
    {
        super(playerID);
        requestMultiplier = multiplier;
        requestExchangeCard = exchangeCard;
    }

    public int getRequestMultiplier()
	{
		return requestMultiplier;
	}

	public int getRequestExchangeCard()
	{
		return requestExchangeCard;
	}
}
