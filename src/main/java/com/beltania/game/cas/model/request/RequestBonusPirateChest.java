package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to Bonus Pirate Chest
 * 
 */
public class RequestBonusPirateChest extends AbstractRequestPlayerID
{
    /**
     * Carries nothing beyond the player ID held by the superclass.
     */
    private RequestBonusPirateChest()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestBonusPirateChest(String playerID)
    {
        super(playerID);
    }
}
