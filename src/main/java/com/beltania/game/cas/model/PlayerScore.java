/*
 * Holds a player's leaderboard entry: the parent score type keeps the identity fields, and this
 * class adds trophy rank, a staff flag and a banned flag, either passed in directly or copied from
 * a Player. The nested LeaderboardType enum names each leaderboard. For event-based boards it
 * links itself both ways with an EventDetails.EventType, records the score Type and a seasonal
 * collection suffix, and may point at another board it shares. Enum constructors chain from the
 * shortest form, so every constant sets canNegative first, and any later field that is not given
 * stays null.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractPlayerScore;

public class PlayerScore extends AbstractPlayerScore<PlayerScore.LeaderboardType> {
    /**
     * Rank 0, not staff and not banned are the values the no-argument constructor leaves in place.
     */
    protected int playerTrophyRank = 0;
    protected boolean playerStaff = false;
    protected boolean playerBanned = false;

    public PlayerScore() {

    }

    public PlayerScore(String id, String playerName, String playerAvatar, String playerRegisteredCountry,
                       int playerTrophyRank, boolean playerStaff, boolean playerBanned) {
        super(id, playerName, playerAvatar, playerRegisteredCountry);
        this.playerTrophyRank = playerTrophyRank;
        this.playerStaff = playerStaff;
        this.playerBanned = playerBanned;
    }

    public int getPlayerTrophyRank() {
        return playerTrophyRank;
    }

    public void setPlayerTrophyRank(int playerTrophyRank) {
        this.playerTrophyRank = playerTrophyRank;
    }

    public boolean isPlayerStaff() {
        return playerStaff;
    }

    public void setPlayerStaff(boolean playerStaff) {
        this.playerStaff = playerStaff;
    }

    public boolean isPlayerBanned() {
        return playerBanned;
    }

    public void setPlayerBanned(boolean playerBanned) {
        this.playerBanned = playerBanned;
    }

    /**
     * The staff flag comes from Player.isMaintenanceStaff. Every value goes through the full
     * constructor, so the parent receives the id, name, avatar and country.
     */
    public PlayerScore(Player player) {
        this(player.get_id(), player.getPlayerName(), player.getPlayerAvatar(), player.getPlayerRegisteredCountry(),
                player.getPlayerTrophyRank(), player.isMaintenanceStaff(), player.isPlayerBanned());
    }

    /**
     * Each constant is either a plain board with only canNegative set, or an event board tied to
     * one EventType.
     */
    public enum LeaderboardType implements AbstractPlayerScore.ILeaderboardType<PlayerScore.LeaderboardType> {
        CHIPS_OVERLORD(false),
        TROPHY_MANIA(false),
        /**
         * PREKOL and KOL return the same seasonal collection suffix, KOL, while keeping separate
         * event types.
         */
        PREKOL(false, EventDetails.EventType.PREKOL, Type.SEASONAL, "KOL"),
        KOL(false, EventDetails.EventType.KOL, Type.SEASONAL, "KOL"),
        PRIZE_POOL(false, EventDetails.EventType.EVENT_LOBBY_DAY, Type.SEASONAL, "PRIZE_POOL"),
        SEASON_LEADERBOARD(false, EventDetails.EventType.SEASON_LEADERBOARD, Type.SEASONAL, "SEASON_LEADERBOARD"),
        /**
         * SEASON_LEADERBOARD_DAY names SEASON_LEADERBOARD as its shared board and uses the same
         * suffix. That constant has to be declared above this one, because an enum constant cannot
         * refer to one declared after it.
         */
        SEASON_LEADERBOARD_DAY(false, EventDetails.EventType.SEASON_LEADERBOARD_DAY, Type.SEASONAL, "SEASON_LEADERBOARD", SEASON_LEADERBOARD);

        /**
         * Every constant here passes false.
         */
        private boolean canNegative;

        @Override
        public boolean isCanNegative() {
            return canNegative;
        }

        private EventDetails.EventType eventType;

        public EventDetails.EventType getEventType() {
            return eventType;
        }

        private Type eventScoreType;

        public Type getEventScoreType() {
            return eventScoreType;
        }

        private String seasonalCollectionSuffix;

        @Override
        public String getSeasonalCollectionSuffix() {
            return seasonalCollectionSuffix;
        }

        private LeaderboardType sharedLeaderboard;

        @Override
        public LeaderboardType getSharedLeaderboard() {
            return sharedLeaderboard;
        }

        /**
         * Used for boards with no event, such as CHIPS_OVERLORD and TROPHY_MANIA; their event
         * type, score type, suffix and shared board stay null.
         */
        LeaderboardType(boolean canNegative) {
            this.canNegative = canNegative;
        }

        LeaderboardType(boolean canNegative, EventDetails.EventType eventType, Type eventScoreType) {
            this(canNegative);
            this.eventType = eventType;
            // Registers this constant on its event type so the EventType can reach its
            // leaderboard. This runs once per constant while the enum initialises. The null check
            // lets this form be called without an event.
            if (eventType != null) eventType.setLeaderboardType(this);
            this.eventScoreType = eventScoreType;
        }

        LeaderboardType(boolean canNegative, EventDetails.EventType eventType, Type eventScoreType, String seasonalCollectionSuffix) {
            this(canNegative, eventType, eventScoreType);
            this.seasonalCollectionSuffix = seasonalCollectionSuffix;
        }

        LeaderboardType(boolean canNegative, EventDetails.EventType eventType, Type eventScoreType, String seasonalCollectionSuffix, LeaderboardType sharedLeaderboard) {
            this(canNegative, eventType, eventScoreType, seasonalCollectionSuffix);
            this.sharedLeaderboard = sharedLeaderboard;
        }
    }
}
