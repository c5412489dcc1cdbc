package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to claim gift based on gift index
 * 
 */
public class RequestClaimGift extends AbstractRequestPlayerID
{
    /**
     * Not range-checked here. The private constructor leaves it at 0, which cannot be told apart
     * from a real index 0.
     */
    protected int requestGiftIndex;

    public int getRequestGiftIndex()
    {
        return requestGiftIndex;
    }

    private RequestClaimGift()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestClaimGift(String playerID, int giftIndex)
    {
        super(playerID);
        this.requestGiftIndex = giftIndex;
    }
}
