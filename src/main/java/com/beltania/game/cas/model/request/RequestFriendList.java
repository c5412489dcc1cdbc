package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to retrieve list of friends
 * 
 */
public class RequestFriendList extends AbstractRequestPlayerID
{
    /**
     * Only the player ID is carried, and no timestamp is passed, unlike RequestFetchFriendList.
     */
    private RequestFriendList()
    {
    }

    /**
    * @param playerID the player ID
    */
    public RequestFriendList(String playerID)
    {
        super(playerID);
    }
}
