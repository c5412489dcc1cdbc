/*
 * Player friends record; both constructors delegate to AbstractPlayerFriends.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractPlayerFriends;

@SuppressWarnings("serial")
public class PlayerFriends extends AbstractPlayerFriends {
	
	public PlayerFriends() {
		super();
	}
	
	public PlayerFriends(String pushToken) {
		super(pushToken);
	}
	
}
