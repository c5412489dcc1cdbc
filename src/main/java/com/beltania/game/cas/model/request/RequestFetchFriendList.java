package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used to initiate friend list retrieval
 * 
 */
public class RequestFetchFriendList extends AbstractRequestPlayerID
{
    private RequestFetchFriendList()
    {
    }
    
    /**
     * @param playerID
     *            playerID - ID of the player requesting friend list
     * @param timeStamp
     *            time stamp of the request
     */
    public RequestFetchFriendList( String playerID, long timeStamp)
    {
    	// Unlike RequestFriendList, this hands the caller's timestamp to the superclass.
    	super( playerID, timeStamp );
    }
}
