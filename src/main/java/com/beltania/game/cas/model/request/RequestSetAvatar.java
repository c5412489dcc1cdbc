/*
 * Pairs a player ID with an avatar index that the public constructor sets once.
 */
package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used for when setting player's avatar
 * 
 */
public class RequestSetAvatar extends AbstractRequestPlayerID
{
    /**
     * Stored without checks; the private constructor leaves it 0, which cannot be told apart from
     * an explicit 0.
     */
    private int                 requestAvatarIndex;

    public int getRequestAvatarIndex()
    {
        return requestAvatarIndex;
    }

    private RequestSetAvatar()
    {
    }

    public RequestSetAvatar(String playerID, int avatarIndex)
    {
        super(playerID);
        requestAvatarIndex = avatarIndex;
    }
}
