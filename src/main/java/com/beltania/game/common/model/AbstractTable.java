/*
 * Holds a game table's players, seats, observers, lobby and last-match bookkeeping. Player data
 * sits in four maps keyed by player ID. tablePlayers is the membership map that updatePlayerCount
 * walks to seat unseated players and refresh the count. removePlayer clears a player from all four
 * maps before recounting. Code that adds to tablePlayers through its getter must call
 * updatePlayerCount afterwards, or seats and count won't follow.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AbstractTable<TPlayer extends AbstractPlayer, TLobby extends AbstractLobby> extends Model {

    /**
     * Unique Table ID
     */
    protected String _id = UUID.randomUUID().toString();

    /**
     * Table Players
     */
    protected Map<String, Integer> tablePlayerSeats = new HashMap<>();
    /**
     * Its keys decide who is at the table; tablePlayerCount is its size as of the last
     * updatePlayerCount.
     */
    protected Map<String, Long> tablePlayers = new HashMap<>();
    protected Map<String, Boolean> tablePlayerStatus = new HashMap<>();
    protected Map<String, TPlayer> tablePlayerDetail = new HashMap<>();

    /**
     * Table Observers
     */
    protected List<String> tableObservers = new ArrayList<>();

    /**
     * Table Lobby Information
     */
    protected TLobby tableLobby = null;
    protected int tablePlayerCount = 0;
    protected int tableMaxPlayer = 0;

    protected boolean tableReadyForPlayersToJoin = true;

    // This is internal table's last match information,
    // it is not interested by player
    protected int tableCompletedMatches = 0;
    protected String tableMatchID = null;
    protected Date tableLastMatchEndDate = null;
    protected String tablePreviousMatchWinner = null;

    protected Date tableUpdatedDate = new Date();

    public String get_id() {
        return _id;
    }

    protected AbstractTable() {
        super();
    }

    public AbstractTable(int tableMaxPlayer, TLobby tableLobby) {
        this.tableMaxPlayer = tableMaxPlayer;
        this.tableLobby = tableLobby;
    }

    public Map<String, Integer> getTablePlayerSeats() {
        return tablePlayerSeats;
    }

    public Map<String, Long> getTablePlayers() {
        return tablePlayers;
    }

    public Map<String, Boolean> getTablePlayerStatus() {
        return tablePlayerStatus;
    }

    public Map<String, TPlayer> getTablePlayerDetail() {
        return tablePlayerDetail;
    }

    public List<String> getTableObservers() {
        return tableObservers;
    }

    public TLobby getTableLobby() {
        return tableLobby;
    }

    public int getTablePlayerCount() {
        return tablePlayerCount;
    }

    public int getTableMaxPlayer() {
        return tableMaxPlayer;
    }

    public boolean isTableReadyForPlayersToJoin() {
        return tableReadyForPlayersToJoin;
    }

    public void setTableReadyForPlayersToJoin(boolean readyForPlayersToJoin) {
        this.tableReadyForPlayersToJoin = readyForPlayersToJoin;
    }

    public int getTableCompletedMatches() {
        return tableCompletedMatches;
    }

    public String getTableMatchID() {
        return tableMatchID;
    }

    public void setTableMatchID(String tableMatchID) {
        this.tableMatchID = tableMatchID;
    }

    public Date getTableLastMatchEndDate() {
        return tableLastMatchEndDate;
    }

    public void setTableLastMatchEndDate(Date tableLastMatchEndDate) {
        this.tableLastMatchEndDate = tableLastMatchEndDate;
    }

    public String getTablePreviousMatchWinner() {
        return tablePreviousMatchWinner;
    }

    public void setTablePreviousMatchWinner(String tablePreviousMatchWinner) {
        this.tablePreviousMatchWinner = tablePreviousMatchWinner;
    }

    public Date getTableUpdatedDate() {
        return tableUpdatedDate;
    }

    public void setTableUpdatedDate(Date tableUpdatedDate) {
        this.tableUpdatedDate = tableUpdatedDate;
    }

    public AbstractTable mask() {
        // Changes this instance in place: afterwards getTableObservers returns null, and the
        // returned object is this one, not a copy.
        tableObservers = null;
        return this;
    }

    /**
     * This method will auto update player seat information
     * Player without seat will have seat auto assigned
     */
    public void updatePlayerCount() {
        for (String playerID : tablePlayers.keySet()) {
            if (!tablePlayerSeats.containsKey(playerID)) {
                // Picks the lowest free seat from 0 to tableMaxPlayer - 1. With a maximum of 4 and
                // seats {a=0, b=2}, a new player c gets seat 1. When every seat is taken, the
                // player stays unseated but is still counted.
                for (int seat = 0; seat < tableMaxPlayer; seat++) {
                    if (!tablePlayerSeats.containsValue(seat)) {
                        tablePlayerSeats.put(playerID, seat);
                        break;
                    }
                }
            }
        }

        // Counts tablePlayers, not seats, so the count can exceed the number of seated players.
        this.tablePlayerCount = tablePlayers.size();
        this.tableUpdatedDate = new Date();
    }

    public Map<Integer, String> getTableSeatPlayers() {
        Map<Integer, String> result = new HashMap<>();

        for (String playerID : tablePlayerSeats.keySet()) {
            // Inverts the seat map; should two IDs hold the same seat number, the one iterated
            // last wins.
            result.put(tablePlayerSeats.get(playerID), playerID);
        }

        return result;
    }

    public void incrementMatchesPlayed() {
        tableCompletedMatches++;
    }

    public void removePlayer(String playerID) {
        tablePlayers.remove(playerID);
        tablePlayerStatus.remove(playerID);
        tablePlayerSeats.remove(playerID);
        tablePlayerDetail.remove(playerID);

        // Other players keep their seats. The freed seat goes to the next unseated player on a
        // later call, and the observer list is not touched.
        updatePlayerCount();
    }
}
