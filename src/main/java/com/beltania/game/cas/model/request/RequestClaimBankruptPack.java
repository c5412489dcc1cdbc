/*
 * Holds a player ID and a choice between a Free and a Paid pack, which the public constructor sets
 * once.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used retrieve/claim pack while bankrupt.
 * 
 */
public class RequestClaimBankruptPack extends AbstractRequestPlayerID
{
    /**
     * There are only two values, but requestPackType can still be null if the public constructor
     * gets null or the private one is used.
     */
    public enum PackType
    {
        Free,
        Paid
    }

    private PackType            requestPackType;

    /**
     * @return the requested pack type
     */
    public PackType getRequestPackType()
    {
        return requestPackType;
    }

    private RequestClaimBankruptPack()
    {
    }

    public RequestClaimBankruptPack(String playerID, PackType requestPackType)
    {
        super(playerID);
        this.requestPackType = requestPackType;
    }
}
