/*
 * Stores a leaderboard reward record: the player-score collection and identifier it pays out, the
 * score type, optionally a lobby group and leaderboard type, and whether and when rewards were
 * given. Which constructor is used decides the record's id: the single-identifier form uses the
 * identifier itself and marks the record as covering all, while the lobby forms build a composite
 * id through getIDString.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.Date;

public abstract class AbstractLeaderboardReward<TLeaderboardType extends AbstractPlayerScore.ILeaderboardType> extends Model
{
	protected String _id = null;
	
	protected String playerScoreCollectionName = null;
	protected String playerScoreIdentifier = null;
	protected AbstractPlayerScore.Type scoreType = null;
	protected String lobbyGroup = null;
	protected TLeaderboardType leaderboardType = null;

	protected boolean all = false;
	
	protected boolean rewardsGiven = false;
	protected Date rewardsGivenDate = null;
	
	protected AbstractLeaderboardReward() {}
	
	/**
	 * In this all-form constructor the one identifier serves as id, collection name and score
	 * identifier, and lobbyGroup and leaderboardType stay null.
	 */
	public AbstractLeaderboardReward(String playerScoreToRewardIdentifier, AbstractPlayerScore.Type scoreType)
	{
		this._id = playerScoreToRewardIdentifier;
		
		this.playerScoreCollectionName = playerScoreToRewardIdentifier;
		this.playerScoreIdentifier = playerScoreToRewardIdentifier;
		this.scoreType = scoreType;

		this.all = true;
	}
	
	public AbstractLeaderboardReward(String playerScoreCollection, String playerScoreIdentifier, AbstractPlayerScore.Type scoreType,
	                         String lobbyGroup, TLeaderboardType leaderboardType)
	{
		// Example: identifier "weekly", lobbyGroup "A" and a leaderboard type whose toString is
		// "TOP" give the id "weekly_A_TOP".
		this._id = getIDString(playerScoreIdentifier, lobbyGroup, leaderboardType);
		
		this.playerScoreCollectionName = playerScoreCollection;
		this.playerScoreIdentifier = playerScoreIdentifier;
		this.scoreType = scoreType;
		this.lobbyGroup = lobbyGroup;
		this.leaderboardType = leaderboardType;
	}

	public String get_id() { return this._id; }
	
	public String getPlayerScoreCollectionName() { return this.playerScoreCollectionName; }
	public String getPlayerScoreIdentifier() { return this.playerScoreIdentifier; }
	public AbstractPlayerScore.Type getScoreType() { return this.scoreType; }
	public String getLobbyGroup() { return this.lobbyGroup; }
	public TLeaderboardType getLeaderboardType() { return this.leaderboardType; }

	public boolean isAll() { return this.all; }
	public void setAll(boolean all) { this.all = all; }

	public boolean isRewardsGiven() { return this.rewardsGiven; }
	public void setRewardsGiven(boolean rewardsGiven) { this.rewardsGiven = rewardsGiven; }
	
	public Date getRewardsGivenDate() { return this.rewardsGivenDate; }
	public void setRewardsGivenDate(Date rewardsGivenDate) { this.rewardsGivenDate = rewardsGivenDate; }

	public AbstractLeaderboardReward(String playerScoreIdentifier, AbstractPlayerScore.Type scoreType,
	                         String lobbyGroup, TLeaderboardType leaderboardType)
	{
		// Reuses the score identifier as the collection name, so collection and identifier always
		// match for records built this way.
		this(playerScoreIdentifier, playerScoreIdentifier, scoreType, lobbyGroup, leaderboardType);
	}
	
	public static String getIDString(String playerScoreIdentifier, String lobbyGroup, AbstractPlayerScore.ILeaderboardType leaderboardType)
	{
		// String concatenation writes a null lobbyGroup or leaderboardType as the text "null"
		// rather than failing, and the type contributes its toString.
		return playerScoreIdentifier + "_" + lobbyGroup + "_" + leaderboardType;
	}
}
