/*
 * Holds one card table's state: the superclass's per-player chip, seat, status and detail maps,
 * plus per-player power multipliers, change cards, win streaks and leave reasons, a shared chip
 * pool and match bookkeeping. Players join through the superclass; getReadyPlayerSeats and
 * createReadyMatchPlayers then pick who enters a match. During a match, playerContributeChipToPool
 * moves chips from a player into the pool and mirrors the new totals onto the Match, and
 * isValidBet caps a bet by the pool and the player's chips. removePlayer clears every per-player
 * map so nothing is left behind for the next player.
 */
package com.beltania.game.cas.model;

import com.beltania.common.io.Encoder;
import com.beltania.common.util.MapUtil;
import com.beltania.game.common.model.AbstractTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Table extends AbstractTable<Player, Lobby> {

    /**
     * Reasons recorded by setPlayerStatus when a player stops being active and read back through
     * getLeaveTableReason.
     */
    public static enum LeaveTableReason {
        Maintenance, NoEnoughChip, NoEnoughTrophy, NoEnoughGem, NoEnoughEnergy, NoMultiplier, NoChangeCard, NoHuman, NoPlayer, 
        EndStage, EventEndStage, Disconnected, UnlockLobby, UpLevel, TableInactive, PlayerInactive, PlayerNotReady, PlayerBankrupt, PlayerLeave, ShowAd

    };

    // Table Players
    protected int tableMinPlayer = 2;

    /**
     * Player ID to chosen multiplier type; a value of 0 counts as not applied.
     */
    protected Map<String, Integer> tablePlayerMultiplier = new HashMap<>();
    protected Map<String, Date> tablePlayerMultiplierLastUpdate = new HashMap<>();
    protected Map<String, Integer> tablePlayerChangeCard = new HashMap<>();
    protected Map<String, Date> tablePlayerChangeCardLastUpdate = new HashMap<>();
    protected Map<String, LeaveTableReason> tablePlayerLeaveReason = new HashMap<>();
    private boolean tableStageEnded = false;

    //CAS
    private boolean tableMission = false;
    private long tableBaseBet = 0;
    private Date tableScheduledMatchStartDate = null;
    private String tableScheduledMatchStartID = null;
    private int tablePlayerTotal = 0;
    
    /**
     * Feeds tablePlayerAverageWinStreak, which every write through setWinStreak or removePlayer
     * recalculates.
     */
    protected Map<String, Integer> tablePlayerWinStreak = new HashMap<>(); //Map for average count value
    private double tablePlayerAverageWinStreak = 0.0;
    private long chipsPool = 0;
    /**
     * Starts at -1 until a starting player index is stored.
     */
    private int lastStartingPlayerIndex = -1;    
    
    private String matchStartRequestID = null;
    private Map<String, Long> tablePoolContributors = new HashMap<>(); //record contributor of all pool contributions
    
    protected Table(){
        
    }
    
    public Table(int minPlayer, int maxPlayer, Lobby lobby){
        super(maxPlayer, lobby);        
        setTableMinPlayer(minPlayer);
    }

    public int getTableMinPlayer() {
        return tableMinPlayer;
    }

    public void setTableMinPlayer(int tableMinPlayer) {
        this.tableMinPlayer = tableMinPlayer;
    }

    public Map<String, Integer> getTablePlayerMultiplier() {
        return tablePlayerMultiplier;
    }

    public Map<String, Date> getTablePlayerMultiplierLastUpdate() {
        return tablePlayerMultiplierLastUpdate;
    }

    public Map<String, Integer> getTablePlayerChangeCard() {
        return tablePlayerChangeCard;
    }

    public Map<String, Date> getTablePlayerChangeCardLastUpdate() {
        return tablePlayerChangeCardLastUpdate;
    }

    public Map<String, LeaveTableReason> getTablePlayerLeaveReason() {
        return tablePlayerLeaveReason;
    }

    public boolean isTableStageEnded() {
        return tableStageEnded;
    }

    public void setTableStageEnded(boolean tableStageEnded) {
        this.tableStageEnded = tableStageEnded;
    }

    public boolean isTableMission() {
        return tableMission;
    }

    public void setTableMission(boolean tableMission) {
        this.tableMission = tableMission;
    }

    public long getTableBaseBet() {
        return tableBaseBet;
    }

    public void setTableBaseBet(long tableBaseBet) {
        this.tableBaseBet = tableBaseBet;
    }

    public Date getTableScheduledMatchStartDate() {
        return tableScheduledMatchStartDate;
    }

    public void setTableScheduledMatchStartDate(Date tableScheduledMatchStartDate) {
        this.tableScheduledMatchStartDate = tableScheduledMatchStartDate;
    }

    public String getTableScheduledMatchStartID() {
        return tableScheduledMatchStartID;
    }

    public void setTableScheduledMatchStartID(String tableScheduledMatchStartID) {
        this.tableScheduledMatchStartID = tableScheduledMatchStartID;
    }

    public int getTablePlayerTotal() {
        return tablePlayerTotal;
    }

    public void setTablePlayerTotal(int tablePlayerTotal) {
        this.tablePlayerTotal = tablePlayerTotal;
    }

    public Map<String, Integer> getTablePlayerWinStreak() {
        return tablePlayerWinStreak;
    }

    public double getTablePlayerAverageWinStreak() {
        return tablePlayerAverageWinStreak;
    }

    public void setTablePlayerAverageWinStreak(double tablePlayerAverageWinStreak) {
        this.tablePlayerAverageWinStreak = tablePlayerAverageWinStreak;
    }

    public long getChipsPool() {
        return chipsPool;
    }

    public void setChipsPool(long chipsPool) {
        this.chipsPool = chipsPool;
    }

    public int getLastStartingPlayerIndex() {
        return lastStartingPlayerIndex;
    }

    public void setLastStartingPlayerIndex(int lastStartingPlayerIndex) {
        this.lastStartingPlayerIndex = lastStartingPlayerIndex;
    }

    public String getMatchStartRequestID() {
        return matchStartRequestID;
    }

    public void setMatchStartRequestID(String matchStartRequestID) {
        this.matchStartRequestID = matchStartRequestID;
    }

    public Map<String, Long> getTablePoolContributors() {
        return tablePoolContributors;
    }
    
    /**
     * Active means the table was updated less than 24 hours (86,400,000 ms) before now.
     */
    public boolean isActive(Date now){
        return (now.getTime() - this.tableUpdatedDate.getTime()) < (24*60*60*1000);
    }
    
    /**
     * Works on a deep copy from Encoder.cloneObject, so masking players and dropping multipliers,
     * change cards and win streaks leaves this table untouched.
     */
    @Override
    public Table mask(){
        Table table = Encoder.cloneObject(this);   
        for(Map.Entry<String, Player> player:table.getTablePlayerDetail().entrySet()){
            player.setValue( player.getValue().mask() );
            table.resetPowerMultiplier(player.getKey());
            table.resetChangeCard(player.getKey());
        }
        table.tablePlayerWinStreak.clear();
        return table;
    }
    
    //player
    public int getPowerMultiplier(String playerID) {        
        if(isPowerMultiplierApplied(playerID) && tablePlayerMultiplier != null) {
            return tablePlayerMultiplier.get(playerID);
        } else{
            return 0;
        }
    }

    public int getChangeCard(String playerID) {        
        if(isChangeCardApplied(playerID) && tablePlayerChangeCard != null) {
            return tablePlayerChangeCard.get(playerID);
        } else{
            return 0;
        }
    }

    public int getWinStreak(String playerID) {
        if(tablePlayerWinStreak != null && tablePlayerWinStreak.containsKey(playerID)) {
            return tablePlayerWinStreak.get(playerID);
        } else{
            return 0;
        }
    }
    
    /**
     * Integer sum divided as a double by the player count, e.g. streaks 3, 0 and 2 give 5 / 3 ≈
     * 1.67; the empty check avoids 0.0 / 0, which would be NaN.
     */
    public void recalculateAverageWinStreak(){
        tablePlayerAverageWinStreak = tablePlayerWinStreak.isEmpty() ? 0.0 : (double)MapUtil.sumValues(tablePlayerWinStreak, int.class).intValue() / tablePlayerWinStreak.size();
    }

    /**
     * A reason is returned only for a player who is not active and has one stored; active players
     * get null.
     */
    public Table.LeaveTableReason getLeaveTableReason(String playerID) {
        if(!isPlayerStatus(playerID) && tablePlayerLeaveReason != null && tablePlayerLeaveReason.containsKey(playerID)) {
            return tablePlayerLeaveReason.get(playerID);
        } else{
            return null;
        }
    }

    /**
     * Replaces the lobby and copies its min and max player limits, overriding the values given to
     * the constructor.
     */
    public void updateLobby(Lobby lobby){
        tableLobby = lobby;
        tableMaxPlayer = lobby.getLobbyMaxPlayer();
        tableMinPlayer = lobby.getLobbyMinPlayer();
    }

    public void setPowerMultiplier(String playerID, int multiplierType) {
        tablePlayerMultiplierLastUpdate.put(playerID, new Date());
        tablePlayerMultiplier.put(playerID, multiplierType);
    }

    public void setChangeCard(String playerID, int cardID) {
        tablePlayerChangeCardLastUpdate.put(playerID, new Date());
        tablePlayerChangeCard.put(playerID, cardID);
    }
    
    public void setWinStreak(String playerID, int streakCount) {        
        tablePlayerWinStreak.put(playerID, streakCount);
        recalculateAverageWinStreak();
    }

    /**
     * Acts only on an active player, so a second call keeps the first recorded reason.
     */
    public void setPlayerStatus(String playerID, LeaveTableReason reason) {
        if(isPlayerStatus(playerID)){
            tablePlayerStatus.put(playerID, false);
            tablePlayerLeaveReason.put(playerID, reason);        
        }
    }
    
    public void addPlayerTotal(int count){
        this.tablePlayerTotal += count;
    }
    
    /**
     * A negative amount subtracts, as playerContributeChipToPool does.
     */
    public void addChips(
        String playerID, 
        long chips
    ){
        MapUtil.incrementValue(this.tablePlayers, playerID, Long.valueOf(chips), Long.class);
    }
    
    /**
     * Besides the superclass cleanup, drops this player's leave reason, multiplier, change card
     * and win streak, then recomputes the average so it no longer counts them.
     */
    @Override
    public void removePlayer(String playerID){
        super.removePlayer(playerID);        
        
        tablePlayerLeaveReason.remove(playerID);
        
        resetPowerMultiplier(playerID);
        resetChangeCard(playerID);
        tablePlayerWinStreak.remove(playerID);
        recalculateAverageWinStreak();
    }

    /**
     * Counts a finished match only when one was set, so repeated calls add at most one to the
     * played count.
     */
    public void removeTableMatch() {
        if(getTableMatchID() != null) {
            setTableMatchID(null);
            incrementMatchesPlayed();
        }
    }

    public void resetPowerMultiplier(String playerID) {
        if(MapUtil.chainContainsKey(tablePlayerMultiplier, playerID)) {
            tablePlayerMultiplierLastUpdate.remove(playerID);
            tablePlayerMultiplier.remove(playerID);
        }
    }

    public void resetChangeCard(String playerID) {
        if(MapUtil.chainContainsKey(tablePlayerChangeCard, playerID)) {
            tablePlayerChangeCardLastUpdate.remove(playerID);
            tablePlayerChangeCard.remove(playerID);
        }
    }
    
    /**
     * Marks the player active and stores a null reason; the key stays in the map.
     */
    public void resetPlayerStatus(String playerID){
        tablePlayerStatus.put(playerID, true);
        tablePlayerLeaveReason.put(playerID, null);
    }

    /**
     * When the player has no entry, relies on incrementValue adding one with 0 so the following
     * get does not return null.
     */
    public boolean isPowerMultiplierApplied(String playerID) {        
        if(MapUtil.chainContainsKey(tablePlayerMultiplier, playerID)) {
            return(tablePlayerMultiplier.get(playerID) > 0);
        }else{
            MapUtil.incrementValue(tablePlayerMultiplier, playerID, 0, Integer.class);
            return(tablePlayerMultiplier.get(playerID) > 0);
        }
    }

    public boolean isChangeCardApplied(String playerID) {        
        if(MapUtil.chainContainsKey(tablePlayerChangeCard, playerID)) {
            return(tablePlayerChangeCard.get(playerID) > 0);
        }else{
            MapUtil.incrementValue(tablePlayerChangeCard, playerID, 0, Integer.class);
            return(tablePlayerChangeCard.get(playerID) > 0);
        }
    }

    public boolean isPlayerStatus(String playerID) {
        return(tablePlayerStatus != null && tablePlayerStatus.containsKey(playerID) && tablePlayerStatus.get(playerID));
    }
    
    /**
     * Ready means a non-negative chip count and an active status.
     */
    public Map<String, Long> getReadyPlayerChips(){
        Map<String, Long> players = new HashMap<>();
        for(Map.Entry<String, Long> player:tablePlayers.entrySet()){
            if(player.getValue() >= 0 && isPlayerStatus(player.getKey())){
                players.put(player.getKey(), player.getValue());
            }
        }
        return players;
    }
    
    /**
     * In an in-between event every player at the table gets a seat; otherwise only players who
     * pass the checks used by getReadyPlayerChips.
     */
    public Map<String, Integer> getReadyPlayerSeats(){
        Map<String, Integer> players = new HashMap<>();
        for(Map.Entry<String, Long> player:tablePlayers.entrySet()){
            if((tableLobby.getLobbyEventType() == EventDetails.EventType.EVENT_IN_BETWEEN) ||
                (player.getValue() >= 0 && isPlayerStatus(player.getKey()))
            ){
                players.put(player.getKey(), tablePlayerSeats.get(player.getKey()));
            }
        }
        return players;
    }

    /**
     * Keys the result by seat number, so seats must be unique among ready players.
     */
    public Map<Integer, MatchPlayer> createReadyMatchPlayers(){
        Map<Integer, MatchPlayer> matchPlayers = new HashMap<>();
        for(Map.Entry<String, Integer> player:getReadyPlayerSeats().entrySet()){            
            matchPlayers.put(player.getValue(), new MatchPlayer(tablePlayerDetail.get(player.getKey())));
        }
        return matchPlayers;
    }
    /**
     * With enough chips the contribution moves from the player to the pool, e.g. 500 chips and 100
     * contributed leave 400 and add 100 to the pool, and the match pool and the player's match
     * chips are updated to match. Otherwise the player is removed from the match and false is
     * returned.
     */
    public boolean playerContributeChipToPool(Match match, String playerID, long contribution){
        if(tablePlayers.containsKey(playerID) && tablePlayers.get(playerID) >= contribution){      
            addChipPool(contribution);
            addChips(playerID, -contribution);            
            match.setMatchChipPool(chipsPool);
            match.getMatchPlayerChips().put(playerID, tablePlayers.get(playerID));            
            return true;
        }else{                       
            match.removePlayer(playerID); //remove player from match
            return false;
        }
    }
    
    /**
     * Negative contributions can shrink the pool but never below 0, e.g. pool 50 plus -80 ends at
     * 0.
     */
    public void addChipPool(long contribution){
        chipsPool += contribution;
        if(chipsPool < 0){
            chipsPool = 0;
        }
    }
    
    /**
     * Half of the player's chips, with integer division, capped by this table's pool, e.g. 301
     * chips and a pool of 120 give min(150, 120) = 120.
     */
    public long getTurnMaxBet(Table table, String playerID){
        return Math.min(table.getTablePlayers().get(playerID)/2, this.chipsPool);
    }
    
    /**
     * Bets are valid from the lobby base bet up to getTurnMaxBet inclusive and only for players
     * seated in the match, e.g. base 10 and max 120 accept 10 to 120.
     */
    public boolean isValidBet(Match match, String playerID, long betChips){
        return match.getMatchPlayerSeats().containsKey(playerID) 
                && betChips >= tableLobby.getLobbyBaseBet() 
                && betChips <= getTurnMaxBet(this, playerID);
    }
    
    public boolean playerHasSufficientChipsToParticipate(String playerID){
        return (tablePlayers.get(playerID) >= tableLobby.getLobbyBaseBet());
    }
    
    /**
     * A table with chips already in the pool can start without counting eligible players.
     */
    public boolean ibTableCanStart(){
        return chipsPool > 0 || (getIBReadyPlayerCount() >= tableLobby.getLobbyMinPlayer());
    }
    
    public int getIBReadyPlayerCount(){
        int playerCount = 0;
        Set<String> playerIDs = tablePlayers.keySet();
        for(String playerID :playerIDs){
            if(playerCanParticipateIB(playerID)){
                playerCount++;
            }
        }
        return playerCount;
    }
    
    /**
     * An empty pool also requires the base bet, e.g. base 100 and minimum 50 need 150 chips, but
     * only 50 once the pool holds chips.
     */
    public boolean playerCanParticipateIB(String player){
        long minRequired =  chipsPool > 0 ? tableLobby.getLobbyMinIBChipRequired() : (tableLobby.getLobbyBaseBet() + tableLobby.getLobbyMinIBChipRequired());
        return tablePlayers.containsKey(player) && tablePlayers.get(player) >= minRequired;
    }
}
