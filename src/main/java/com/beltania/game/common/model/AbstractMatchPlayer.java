/*
 * Holds a player's snapshot for a match (ID, name, avatar and country), and equality and hashing
 * depend only on the ID.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

public abstract class AbstractMatchPlayer extends Model
{
	protected String matchPlayerID = null;
	protected String matchPlayerName = null;
	protected String matchPlayerAvatar = null;
	protected String matchPlayerCountry = null;
	
	protected AbstractMatchPlayer()
	{}
	
	public AbstractMatchPlayer(String playerCode, String playerName, String profileImage, String country)
	{
		this.matchPlayerID = playerCode;
		this.matchPlayerName = playerName;
		this.matchPlayerAvatar = profileImage;
		this.matchPlayerCountry = country;
	}

	public String getMatchPlayerID() { return this.matchPlayerID; }
	public String getMatchPlayerName() { return this.matchPlayerName; }
	public String getMatchPlayerAvatar() { return this.matchPlayerAvatar; }
	public String getMatchPlayerCountry() { return this.matchPlayerCountry; }
	
	@Override
	public boolean equals(Object rhs)
	{
		// Any two AbstractMatchPlayer subclasses with the same ID compare equal, even when they
		// are different subclasses.
		if (!(rhs instanceof AbstractMatchPlayer))
			return false;
		String rhsID = ((AbstractMatchPlayer)rhs).getMatchPlayerID();
		String thisID = this.getMatchPlayerID();
		// Two null IDs count as equal.
		return (rhsID == null) ? (thisID == null) : rhsID.equals(thisID);
	}
	
	@Override
	public int hashCode()
	{
		String thisID = this.getMatchPlayerID();
		// The hash uses only the ID, with 0 for null, which keeps it consistent with equals.
		return (thisID == null) ? 0 : thisID.hashCode();
	}
}
