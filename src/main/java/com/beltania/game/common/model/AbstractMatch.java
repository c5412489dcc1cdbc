/*
 * Records one match at a table. Two maps link player IDs to seats and seats to player objects, so
 * looking up a player goes through both. Chip counts, scheduled requests and end results are keyed
 * by string. The constructor copies the given maps into this object's own HashMaps, so later
 * changes to the caller's maps do not reach the match. The id is a random UUID.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class AbstractMatch<TMatchPlayer extends AbstractMatchPlayer, TMatchTotal extends AbstractMatchTotal> extends Model
{
	protected String _id = UUID.randomUUID().toString();
	
	protected String matchTableID = null;
    /**
     * This map and matchPlayers must agree on seat numbers, because getMatchPlayer and
     * getMatchSeatPlayers read through them.
     */
    protected Map<String, Integer> matchPlayerSeats = new HashMap<String, Integer>(); // player ID -> seat
    protected Map<Integer, TMatchPlayer> matchPlayers = new HashMap<Integer, TMatchPlayer>(); // seat -> player
	protected Map<String, String> matchScheduledRequest = new HashMap<String, String>();
    protected Map<String, Long> matchPlayerChips = new HashMap<String, Long>();
	protected Map<String, TMatchTotal> matchEndResult = new HashMap<String, TMatchTotal>();
	protected Date matchDateCreated = new Date();
	protected Date matchDateUpdated = new Date();
	protected Date matchEndDate = null;
	protected String matchLobbyID = null;
	protected int matchSequence = 0;
	
	protected AbstractMatch()
	{}
	
	public AbstractMatch(String tableID, String lobbyID,
			Map<String, Integer> playerSeats, Map<String, Long> chipCountList,
			Map<Integer, TMatchPlayer> playersList, int matchSeq)
	{
		this.matchTableID = tableID;
		this.matchLobbyID = lobbyID;
		// putAll copies the entries; a null argument map throws NullPointerException.
		this.matchPlayerSeats.putAll(playerSeats);
        this.matchPlayerChips.putAll(chipCountList);
		this.matchPlayers.putAll(playersList);
		this.matchSequence = matchSeq;
	}

	public String get_id() { return this._id; }

	public String getMatchTableID() { return this.matchTableID; }

	public Map<String, Integer> getMatchPlayerSeats() { return this.matchPlayerSeats; }
	public Map<Integer, TMatchPlayer> getMatchPlayers() { return this.matchPlayers; }
	public Map<String, String> getMatchScheduledRequest() { return this.matchScheduledRequest; }
    public Map<String, Long> getMatchPlayerChips() { return this.matchPlayerChips; }
	public Map<String, TMatchTotal> getMatchEndResult() { return this.matchEndResult; }
	
	public Date getMatchDateCreated() { return this.matchDateCreated; }

	public Date getMatchDateUpdated() { return this.matchDateUpdated; }
	public void setMatchDateUpdated(Date now) { this.matchDateUpdated = now; }
	
	public Date getMatchEndDate() { return this.matchEndDate; }
	public void setMatchEndDate(Date now) { this.matchEndDate = now; }
	
	public String getMatchLobbyID() { return this.matchLobbyID; }
	public int getMatchSequence() { return this.matchSequence; }
	
	public TMatchPlayer getMatchPlayer(String playerID)
	{
		// Looks up player ID to seat, then seat to player. An unknown ID gives a null seat, and
		// HashMap.get(null) then returns null, so the result is null rather than an exception.
		return matchPlayers.get(matchPlayerSeats.get(playerID));
	}
	
	public Map<Integer, String> getMatchSeatPlayers()
	{
		// Builds the reverse of matchPlayerSeats. If two players share a seat, the one that comes
		// later in iteration overwrites the other.
		Map<Integer, String> matchSeatPlayers = new HashMap<Integer, String>();
		for(Map.Entry<String, Integer> playerSeat: this.matchPlayerSeats.entrySet())
		{
			matchSeatPlayers.put(playerSeat.getValue(), playerSeat.getKey());
		}
		
		return matchSeatPlayers;
	}
}
