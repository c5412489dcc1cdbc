package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used when player want to refresh & re-generate quest list for the day
 * 
 */
public class RequestRefreshQuestList extends AbstractRequestPlayerID
{
    /**
     * Carries nothing but the player ID; this class declares no fields.
     */
    private RequestRefreshQuestList()
    {
    }

    /**
     * @param playerID
     *            ID of the player
     */
    public RequestRefreshQuestList(String playerID)
    {
        super(playerID);
    }
}
