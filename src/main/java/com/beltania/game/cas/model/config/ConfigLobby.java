package com.beltania.game.cas.model.config;

import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.DailyLuckProperties;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.base.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;

public class ConfigLobby extends Config {

	private Map<String, Lobby> configLobby = null;
	/**
	 * Lobby type maps to group index, then to the minimum victory points, then to the lobby ID.
	 * Only non-event lobbies are here, and the map is rebuilt by updateLobbyGroupIndexMap.
	 */
	private Map<Lobby.LobbyType, NavigableMap<Integer, NavigableMap<Long, String>>> lobbyGroupIndexTrophyMap = null;
	private Map<String, List<Reward>> configDailyLoginRewards;
	private Map<EventDetails.EventType, String> eventLobbyMap = null;
	private Map<String, DailyLuckProperties> configDailyLuckProperties = null;
	private Map<String, List<Reward>> configStarterPackRewards;

    public Map<String, Lobby> getConfigLobby() {
		return configLobby;
	}

	public Map<Lobby.LobbyType, NavigableMap<Integer, NavigableMap<Long, String>>> getLobbyGroupIndexTrophyMap() {
		return lobbyGroupIndexTrophyMap;
	}

	public Map<EventDetails.EventType, String> getEventLobbyMap() {
		return eventLobbyMap;
	}

	public Map<String, List<Reward>> getConfigDailyLoginRewards() {
		return configDailyLoginRewards;
	}

	public Map<String, DailyLuckProperties> getConfigDailyLuckProperties() {
		return configDailyLuckProperties;
	}

	public Map<String, List<Reward>> getConfigStarterPackRewards() {
		return configStarterPackRewards;
	}

	/**
	 * Get a player's highest qualified lobby
	 * @param player target player
	 * @return player's highest qualified lobby
	 */
	public Lobby getPlayerHighestQualifiedLobby(Player player) {
		Lobby playerHighestLobby = getPlayerHighestLobby(player);
		// Only groups up to the player's highest lobby group are searched, highest first. Within
		// each group the lobby with the highest requirement at or below the player's points is
		// chosen, and it must also pass the join check.
		for (NavigableMap<Long, String> lobby : lobbyGroupIndexTrophyMap.get(Lobby.LobbyType.NORMAL).headMap(playerHighestLobby.getLobbyGroupIndex(), true).descendingMap().values()) {
			if (lobby.floorEntry(player.getPlayerVictoryPoints()) != null) {
				Lobby qualifiedLobby = getLobby(lobby.floorEntry(player.getPlayerVictoryPoints()).getValue());
				if (qualifiedLobby.isAvailableToJoinTheLobby(player.getPlayerChip(), player.getPlayerVictoryPoints()))
					return qualifiedLobby;
			}
		}
		return getLobby(getFirstLobbyID(player));
	}

	/**
	 * Get a player's highest qualified trophy lobby
	 * @param player target player
	 * @return player's highest qualified trophy lobby
	 */
	public Lobby getPlayerHighestQualifiedTrophyLobby(Player player) {
		Lobby playerHighestLobby = getPlayerHighestLobby(player);
		// Every group is scanned from the top. Groups above the player's highest use the unlock
		// requirement, and others use the normal requirement.
		for (NavigableMap<Long, String> lobby : lobbyGroupIndexTrophyMap.get(Lobby.LobbyType.NORMAL).descendingMap().values()) {
			if (lobby.floorEntry(player.getPlayerVictoryPoints()) != null) {
				Lobby qualifiedLobby = getLobby(lobby.floorEntry(player.getPlayerVictoryPoints()).getValue());
				if (qualifiedLobby.getLobbyGroupIndex() > playerHighestLobby.getLobbyGroupIndex()) {
					if (qualifiedLobby.getLobbyUnlockVictoryPointRequirement() <= player.getPlayerVictoryPoints())
						return qualifiedLobby;
				}
				else {
					if (qualifiedLobby.getLobbyVictoryPointRequirement() <= player.getPlayerVictoryPoints())
						return qualifiedLobby;
				}
			}
		}
		return getLobby(getFirstLobbyID(player));
	}

	/**
	 * Get a player's highest lobby
	 * @param player target player
	 * @return player's highest lobby, or the first lobby if the stored one is unknown
	 */
	public Lobby getPlayerHighestLobby(Player player) {
		// An unknown stored highest lobby ID falls back to the player's first lobby.
		return getLobby((configLobby.containsKey(player.getPlayerHighestLobbyID()) ? player.getPlayerHighestLobbyID() : getFirstLobbyID(player)));
	}

	/**
	 * Get a player's highest unlockable lobby
	 * @param player target player
	 * @return player's highest unlockable lobby by group index and unlock victory points requirement
	 */
	public Lobby getPlayerHighestUnlockableLobby(Player player) {
		for (NavigableMap<Long, String> lobby : lobbyGroupIndexTrophyMap.get(Lobby.LobbyType.NORMAL).descendingMap().values()) {
			// Each group is judged by its lowest-requirement lobby, the one a player would unlock
			// first.
			Lobby unlockableLobby = getLobby(lobby.firstEntry().getValue());
			if (unlockableLobby.isAvailableToUnlockNewLobby(player.getPlayerChip(), player.getPlayerVictoryPoints()))
				return unlockableLobby;
		}
		return getLobby(getFirstLobbyID(player));
	}

	/**
	 * Rebuilds both lookup maps from configLobby, so it must run after configLobby is loaded and
	 * before any lookup. All errors are collected first so one exception lists them all. The maps
	 * are already replaced when it throws. On a duplicate, the first lobby met in configLobby
	 * iteration wins.
	 */
	public boolean updateLobbyGroupIndexMap() throws IllegalArgumentException {
		lobbyGroupIndexTrophyMap = new HashMap<Lobby.LobbyType, NavigableMap<Integer, NavigableMap<Long, String>>>();
		eventLobbyMap = new HashMap<EventDetails.EventType, String>();
		List<String> errorMessages = new ArrayList<String>();
		for (Lobby lobby : configLobby.values()) {
			if (lobby.getLobbyType().isEvent()) {
				if (lobby.getLobbyEventType() != null) {
					if (!eventLobbyMap.containsKey(lobby.getLobbyEventType()))
						eventLobbyMap.put(lobby.getLobbyEventType(), lobby.getLobbyID());
					else
						errorMessages.add("Duplicate entry for " + lobby.getLobbyType() + ":" + lobby.getLobbyEventType());
				}
				else {
					errorMessages.add("Missing event type for " + lobby.getLobbyType() + ":" + lobby.getLobbyID());
				}
			}
			else {
				// Both nesting levels must exist before the put below. They are TreeMaps so that
				// floor and first lookups follow sorted keys.
				MapUtil.initInnerNavigableMap(lobbyGroupIndexTrophyMap, lobby.getLobbyType(), MapUtil.NavigableMapType.TREEMAP);
				MapUtil.initInnerNavigableMap(lobbyGroupIndexTrophyMap.get(lobby.getLobbyType()), lobby.getLobbyGroupIndex(), MapUtil.NavigableMapType.TREEMAP);
				if (!MapUtil.chainContainsKey(lobbyGroupIndexTrophyMap, lobby.getLobbyType(), lobby.getLobbyGroupIndex(), lobby.getLobbyVictoryPointRequirement()))
					lobbyGroupIndexTrophyMap.get(lobby.getLobbyType()).get(lobby.getLobbyGroupIndex()).put(lobby.getLobbyVictoryPointRequirement(), lobby.getLobbyID());
				else
					errorMessages.add("Duplicate entry for " + lobby.getLobbyType() + ":" + lobby.getLobbyGroupIndex() + ":" + lobby.getLobbyVictoryPointRequirement());
			}
        }
		//check for sequential group indices
		for (Lobby.LobbyType lobbyType : lobbyGroupIndexTrophyMap.keySet()) {
			NavigableSet<Integer> groupIndices = lobbyGroupIndexTrophyMap.get(lobbyType).navigableKeySet();
			// Group indices must have no gaps. For example, {1,2,4} has size 3 but a span of 4, so
			// it is reported.
			if (groupIndices.size() != groupIndices.last() - groupIndices.first() + 1)
				errorMessages.add("Lobby group indices not sequential for " + lobbyType + " " + groupIndices);
		}
		if (!errorMessages.isEmpty())
			throw new IllegalArgumentException(errorMessages.toString());
		
		return true;
	}

	/**
	 * Get a lobby by lobby ID
	 * @param lobbyID target lobby ID
	 * @return matching lobby
	 */
	public Lobby getLobby(String lobbyID) {
		return configLobby.get(lobbyID);
	}

	/**
	 * Get a lobby by lobby type and group index
	 * @param player target player (used to determine highest possible qualifier)
	 * @param lobbyType target lobby type
	 * @param lobbyGroupIndex target lobby group index
	 * @return matching lobby
	 */
	public Lobby getLobby(Player player, Lobby.LobbyType lobbyType, int lobbyGroupIndex) {
		if (MapUtil.chainContainsKey(lobbyGroupIndexTrophyMap, lobbyType, lobbyGroupIndex)) {
			NavigableMap<Long, String> lobby = lobbyGroupIndexTrophyMap.get(lobbyType).get(lobbyGroupIndex);
			// With a null player or points below every requirement, the group's lowest-requirement
			// lobby is returned. A missing type or group returns null.
			if (player != null && lobby.floorEntry(player.getPlayerVictoryPoints()) != null)
				return getLobby(lobby.floorEntry(player.getPlayerVictoryPoints()).getValue());
			else return getLobby(lobby.firstEntry().getValue());
		}
		else return null;
	}

	/**
	 * Get a lobby by lobby type
	 * @param player target player (used to determine highest possible qualifier)
	 * @param lobbyType target lobby type
	 * @return matching lobby
	 */
	public Lobby getLobby(Player player, Lobby.LobbyType lobbyType) {
		if (MapUtil.chainContainsKey(lobbyGroupIndexTrophyMap, lobbyType) && !lobbyGroupIndexTrophyMap.get(lobbyType).isEmpty()) {
			// Only the lowest group index of the type is considered.
			NavigableMap<Long, String> lobby = lobbyGroupIndexTrophyMap.get(lobbyType).firstEntry().getValue();
			if (player != null && lobby.floorEntry(player.getPlayerVictoryPoints()) != null)
				return getLobby(lobby.floorEntry(player.getPlayerVictoryPoints()).getValue());
			else return getLobby(lobby.firstEntry().getValue());
		}
		else return null;
	}

	/**
	 * Get an event lobby by event type
	 * @param eventType target event type
	 * @return matching event lobby
	 */
	public Lobby getEventLobby(EventDetails.EventType eventType) {
		return getLobby(eventLobbyMap.get(eventType));
	}

	/**
	 * Get lobby list by lobby type
	 * @param player target player (used to determine highest possible qualifier)
	 * @param lobbyType target lobby type
	 * @return list of matching lobbies by group index
	 */
	public List<String> getLobbyList(Player player, Lobby.LobbyType lobbyType) {
		List<String> lobbyList = new ArrayList<String>();
		if (MapUtil.chainContainsKey(lobbyGroupIndexTrophyMap, lobbyType)) {
			for (NavigableMap<Long, String> lobby : lobbyGroupIndexTrophyMap.get(lobbyType).values()) {
				if (player != null && lobby.floorEntry(player.getPlayerVictoryPoints()) != null)
					lobbyList.add(lobby.floorEntry(player.getPlayerVictoryPoints()).getValue());
				else lobbyList.add(lobby.firstEntry().getValue());
			}
		}
		return lobbyList;
	}

	/**
	 * Get recent win rate lobby IDs
	 * @param lobby target lobby
	 * @return list of recent win rate lobby IDs starting from highest in the same lobby group index
	 */
	public List<String> getRecentWinRateLobbyIDs(Lobby lobby) {
		return getRecentWinRateLobbyIDs(lobby.getLobbyType(), lobby.getLobbyGroupIndex());
	}

	/**
	 * Get recent win rate lobby IDs
	 * @param lobbyType target lobby type
	 * @param lobbyGroupIndex target lobby group index
	 * @return list of recent win rate lobby IDs starting from highest in the same lobby group index
	 */
	public List<String> getRecentWinRateLobbyIDs(Lobby.LobbyType lobbyType, int lobbyGroupIndex) {
		List<String> recentWinRateLobbyIDs = new ArrayList<String>();
		if (MapUtil.chainContainsKey(lobbyGroupIndexTrophyMap, lobbyType, lobbyGroupIndex))
			recentWinRateLobbyIDs.addAll(lobbyGroupIndexTrophyMap.get(lobbyType).get(lobbyGroupIndex).descendingMap().values());
		return recentWinRateLobbyIDs;
	}

	/**
	 * Gets player's first lobby ID by lowest group index and victory points requirement
	 * @param player target player
	 * @return player's first lobby ID
	 */
	public String getFirstLobbyID(Player player) {
		long victoryPoints = 0;
		if (player != null)
			victoryPoints = player.getPlayerVictoryPoints();
		// The lowest NORMAL group needs a lobby at or below the player's points, and a null player
		// counts as 0 points. The floor result is dereferenced directly.
		return lobbyGroupIndexTrophyMap.get(Lobby.LobbyType.NORMAL).firstEntry().getValue().floorEntry(victoryPoints).getValue();
	}

	/**
	 * Get daily login rewards 
	 * @param player target player
	 * @return list of daily login rewards by player's highest lobby
	 */
	public List<Reward> getDailyLoginRewards(Player player) {
		return getDailyLoginRewards(getPlayerHighestLobby(player).getLobbyID());
	}

	/**
	 * Get daily login rewards 
	 * @param lobbyID target lobby ID
	 * @return list of daily login rewards by lobby ID
	 */
	public List<Reward> getDailyLoginRewards(String lobbyID) {
		// Returns null for a lobby ID with no entry.
		return configDailyLoginRewards.get(lobbyID);
	}

	/**
	 * Get daily luck properties
	 * @param lobbyID target lobby ID
	 * @return daily luck properties by lobby ID
	 */
	public DailyLuckProperties getDailyLuckProperties(String lobbyID) {
		return configDailyLuckProperties.get(lobbyID);
	}

	/**
	 * Get starter pack rewards 
	 * @param player target player
	 * @return list of starter pack rewards by player's highest qualified lobby
	 */
	public List<Reward> getStarterPackRewards(Player player) {
		// Starter pack rewards are keyed by the highest qualified lobby, while daily login rewards
		// are keyed by the highest lobby.
		return getStarterPackRewards(getPlayerHighestQualifiedLobby(player).getLobbyID());
	}

	/**
	 * Get starter pack rewards 
	 * @param lobbyID target lobby ID
	 * @return list of starter pack rewards by lobby ID
	 */
	public List<Reward> getStarterPackRewards(String lobbyID) {
		return configStarterPackRewards.get(lobbyID);
	}
}
