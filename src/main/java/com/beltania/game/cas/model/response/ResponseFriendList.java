/*
 * Friend list response that carries a map of players keyed by string. The success constructor
 * stores the given map. The result-code constructor leaves it null.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestFriendList;
import com.beltania.game.common.model.base.Response;

import java.util.Map;

public class ResponseFriendList extends Response {
	protected Map<String, Player> responseFriendsMap;
	
	public Map<String, Player> getResponseFriendsMap() {
		return responseFriendsMap;
	}

	// Kryo Only
	private ResponseFriendList() {}
	
	public ResponseFriendList(RequestFriendList request, int resultCode) {
		super(request, resultCode);
		
	}
	
	public ResponseFriendList(RequestFriendList request, Map<String, Player> friendsMap) {
		// Passes the literal result code 1 to Response instead of taking one from the caller.
		super(request, 1);
		
		responseFriendsMap = friendsMap;
	}
}
