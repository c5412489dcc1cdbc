/*
 * Stores a player's friend ID list, seeded with the player's own ID when built with an ID.
 * clearFriendIDs restores that one-entry state rather than leaving the list empty.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPlayerFriends extends Model {
	protected String _id = null;
	protected List<String> friendIDs = new ArrayList<String>();
	
	/**
	 * Leaves _id null and the list empty.
	 */
	protected AbstractPlayerFriends() {
	}
	
	public AbstractPlayerFriends(String id) {
		_id = id;
		friendIDs.add(_id);
	}

    public String get_id() {
        return _id;
    }

    public List<String> getFriendIDs() {
        return friendIDs;
    }
	
	public void clearFriendIDs(){
		friendIDs.clear();
		friendIDs.add(_id);
	}
}
