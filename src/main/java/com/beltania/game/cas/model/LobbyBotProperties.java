/*
 * Holds bot settings for a lobby, each with a default, and exposes them through getters; the one
 * derived lookup picks join-room intervals for a given bot total from a threshold table.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.base.Model;
import com.beltania.game.common.model.base.Pair;

import java.util.NavigableMap;

public class LobbyBotProperties extends Model {

    /**
     * Starts null, unlike the other settings, which have numeric defaults; callers reading it must
     * allow for an absent table.
     */
    private NavigableMap<Integer, Integer> botPortions = null;
    private int minThinkDuration = 1500;
    private int maxThinkDuration = 3000;
    /**
     * Keys are bot-total thresholds and values are pairs of integers; the single-argument
     * getBotJoinRoomIntervals selects among them by floor lookup.
     */
    private NavigableMap<Integer, Pair<Integer, Integer>> botJoinRoomIntervals;
    private int botLeaveChance = 100;
    private long botMinChip = 1;
    private long botMaxChip = 100000;
    private long botMinTrophy = 1;
    private long botMaxTrophy = 100;
    private long botMinLevel = 1;
    private long botMaxLevel = 10;
    
    private NavigableMap<Integer, Integer> powerMultiplierChance;
    private NavigableMap<Integer, Integer> changeCardChance;
    
    private int botGoodHandDDRaiseChance = 100;
    private int botBadHandDDRaiseChance = 0;
    private int botIncrementMultiplierChance = 0;
    
    public NavigableMap<Integer, Integer> getBotPortions() {
        return botPortions;
    }

    public int getMinThinkDuration() {
        return minThinkDuration;
    }

    public int getMaxThinkDuration() {
        return maxThinkDuration;
    }

    public NavigableMap<Integer, Pair<Integer, Integer>> getBotJoinRoomIntervals() {
        return botJoinRoomIntervals;
    }

    public int getBotLeaveChance() {
        return botLeaveChance;
    }

    public long getBotMinChip() {
        return botMinChip;
    }

    public long getBotMaxChip() {
        return botMaxChip;
    }

    public long getBotMinTrophy() {
        return botMinTrophy;
    }

    public long getBotMaxTrophy() {
        return botMaxTrophy;
    }

    public long getBotMinLevel() {
        return botMinLevel;
    }

    public long getBotMaxLevel() {
        return botMaxLevel;
    }

    public NavigableMap<Integer, Integer> getPowerMultiplierChance() {
        return powerMultiplierChance;
    }

    public NavigableMap<Integer, Integer> getChangeCardChance() {
        return changeCardChance;
    }

    public int getBotGoodHandDDRaiseChance() {
        return botGoodHandDDRaiseChance;
    }

    public int getBotBadHandDDRaiseChance() {
        return botBadHandDDRaiseChance;
    }

    public int getBotIncrementMultiplierChance() {
        return botIncrementMultiplierChance;
    }
    
    
    /**
     * Picks the entry with the largest key not above botTotal: with keys 0 and 2, a total of 3
     * uses key 2 and a total of 1 uses key 0. A total below every key returns null, and the table
     * must be set before calling.
     */
    public Pair<Integer, Integer> getBotJoinRoomIntervals(int botTotal) {
        return botJoinRoomIntervals.floorEntry(botTotal) != null ? botJoinRoomIntervals.floorEntry(botTotal).getValue() : null;
    }
}
