/*
 * Holds a lobby's id, its type and its group; the group supplies the numeric index that
 * getLobbyGroupIndex returns.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

public abstract class AbstractLobby<TLobbyType extends AbstractLobby.ILobbyType, TLobbyGroup extends AbstractLobby.ILobbyGroup> extends Model
{
	public interface ILobbyType {} 
	public interface ILobbyGroup
	{
		public int getLobbyGroupIndex();
	} 

	protected String lobbyID = null;
	
	protected TLobbyType lobbyType = null;
  protected TLobbyGroup lobbyGroup = null;	

	public String getLobbyID() { return this.lobbyID; }
	
	public TLobbyType getLobbyType() { return this.lobbyType; }
  public TLobbyGroup getLobbyGroup() { return this.lobbyGroup; }
  /**
   * This throws NullPointerException while lobbyGroup is still null.
   */
  public int getLobbyGroupIndex() { return this.lobbyGroup.getLobbyGroupIndex(); }
}
