/*
 * Describes a leaderboard query: which player asks, the lobby group, the score type and
 * leaderboard type, how many entries, and whether to limit results to friends. Three public
 * constructors share one base constructor through this(...) and differ only in the extra field
 * they add: none, a history count, or a list of seasons. Fields the chosen constructor leaves
 * untouched keep their defaults, so history is 0 and seasons is null unless supplied.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.AbstractPlayerScore;

import java.util.List;

public abstract class AbstractRequestLeaderboard<TLeaderboardType extends AbstractPlayerScore.ILeaderboardType> extends AbstractRequestPlayerID {
	
	protected String requestLobbyGroup;
	public String getRequestLobbyGroup() {
		return requestLobbyGroup;
	}
	
	protected AbstractPlayerScore.Type scoreType;
	public AbstractPlayerScore.Type getScoreType() {
		return scoreType;
	}

	protected TLeaderboardType requestLeaderboardType;
	public TLeaderboardType getRequestLeaderboardType() {
		return requestLeaderboardType;
	}
	
	protected int requestLeaderboardLength;
	public int getRequestLeaderboardLength() {
		return requestLeaderboardLength;
	}
	
	/**
	 * Only the history-count constructor sets this, so elsewhere it stays 0.
	 */
	protected int requestLeaderboardHistory;
	public int getRequestLeaderboardHistory() {		
		return requestLeaderboardHistory;
        }

        public List<Integer> getRequestLeaderboardSeasons() {
            return requestLeaderboardSeasons;
        }

        /**
         * Null unless the seasons constructor is used, and in that case the list reference is
         * stored as given.
         */
        protected List<Integer> requestLeaderboardSeasons;

        public boolean isRequestFriends() {
            return requestFriends;
	}
	
	protected boolean requestFriends;

	
	protected AbstractRequestLeaderboard() {
		super();
	}

	public AbstractRequestLeaderboard(String requestPlayerID, String requestLobbyGroup, AbstractPlayerScore.Type scoreType, TLeaderboardType requestLeaderboardType, int requestLeaderboardLength, boolean requestFriends) {
		super(requestPlayerID);

		this.requestLobbyGroup = requestLobbyGroup;
		this.scoreType = scoreType;
		this.requestLeaderboardType = requestLeaderboardType;
		this.requestLeaderboardLength = requestLeaderboardLength;
		this.requestFriends = requestFriends;
	}

	public AbstractRequestLeaderboard(String requestPlayerID, String requestLobbyGroup, AbstractPlayerScore.Type scoreType, TLeaderboardType requestLeaderboardType, int requestLeaderboardLength, int requestLeaderboardHistory, boolean requestFriends) {
		// Delegates the six common fields first and then sets history, so a call with history 3
		// leaves seasons null and requestFriends as passed.
		this(requestPlayerID, requestLobbyGroup, scoreType, requestLeaderboardType, requestLeaderboardLength, requestFriends);		
		this.requestLeaderboardHistory = requestLeaderboardHistory;
	}
        
        public AbstractRequestLeaderboard(String requestPlayerID, String requestLobbyGroup, AbstractPlayerScore.Type scoreType, TLeaderboardType requestLeaderboardType, int requestLeaderboardLength, List<Integer> requestLeaderboardSeasons, boolean requestFriends) {
		this(requestPlayerID, requestLobbyGroup, scoreType, requestLeaderboardType, requestLeaderboardLength, requestFriends);		
		this.requestLeaderboardSeasons = requestLeaderboardSeasons;
	}
}
