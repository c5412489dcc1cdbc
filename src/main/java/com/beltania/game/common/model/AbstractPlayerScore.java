/*
 * Keeps one player's scores per lobby and per leaderboard type, along with when each score last
 * changed, and builds the collection names used for each scoring period. Every read and write
 * first swaps the given type for its shared leaderboard when one exists, so types sharing a board
 * read and write a single entry. Scores are written in three ways: add increments, set writes only
 * when the value changes, and high-score writes only when the value is higher. The last two go
 * through updateLobbyScore. All three clamp negatives to zero for types that disallow them and
 * stamp the parallel update-time map.
 */
package com.beltania.game.common.model;

import com.beltania.common.util.MapUtil;
import com.beltania.game.common.model.base.Model;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPlayerScore<TLeaderboardType extends AbstractPlayerScore.ILeaderboardType<TLeaderboardType>> extends Model {

    public static final String GLOBAL_LOBBY_NAME = "GLOBAL";

    public static interface ILeaderboardType<TLeaderboardType extends ILeaderboardType<TLeaderboardType>> {

        boolean isCanNegative();

        String getSeasonalCollectionSuffix();

        /**
         * Returns null by default, which means the type keeps its own board.
         */
        public default TLeaderboardType getSharedLeaderboard() {
            return null;
        }

        // A shared leaderboard, when present, takes the place of this one
        public default TLeaderboardType getLeaderboardInUse() {
            // The unchecked cast relies on TLeaderboardType being the implementing type itself, as
            // the recursive bound expects.
            return getSharedLeaderboard() != null ? getSharedLeaderboard() : (TLeaderboardType) this;
        }
    }

    public static enum Type {
        ACCUMULATIVE,
        MONTHLY,
        WEEKLY,
        DAILY,
        SEASONAL(true);

        /**
         * Only SEASONAL sets this to true; seasonal collections are named per leaderboard type and
         * season rather than by date.
         */
        private boolean seasonal = false;

        Type() {}

        Type(boolean seasonal) {
            this.seasonal = seasonal;
        }

        public boolean isSeasonal() {
            return seasonal;
        }
    }

    protected String _id = null;

    protected String playerName = null;
    protected String playerAvatar = null;
    protected String playerCountry = null;

    /**
     * Maps lobby name to leaderboard type to score; the global methods use GLOBAL_LOBBY_NAME as
     * the lobby key.
     */
    protected Map<String, Map<TLeaderboardType, Long>> playerLobbyScore = new HashMap<>();
    /**
     * Has the same keys as playerLobbyScore and is written in the same calls; it holds the time of
     * each score's last write.
     */
    protected Map<String, Map<TLeaderboardType, Date>> playerLobbyScoreUpdatedTime = new HashMap<>();

    protected AbstractPlayerScore() {
        super();
    }

    public AbstractPlayerScore(String playerID, String playerName, String playerAvatar, String playerCountry) {
        this._id = playerID;
        this.playerName = playerName;
        this.playerAvatar = playerAvatar;
        this.playerCountry = playerCountry;
    }

    public String get_id() {
        return _id;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerAvatar() {
        return playerAvatar;
    }

    public void setPlayerAvatar(String playerAvatar) {
        this.playerAvatar = playerAvatar;
    }

    public String getPlayerCountry() {
        return playerCountry;
    }

    public void setPlayerCountry(String playerCountry) {
        this.playerCountry = playerCountry;
    }

    public Map<String, Map<TLeaderboardType, Long>> getPlayerLobbyScore() {
        return playerLobbyScore;
    }

    public Map<String, Map<TLeaderboardType, Date>> getPlayerLobbyScoreUpdatedTime() {
        return playerLobbyScoreUpdatedTime;
    }

    public boolean hasLobbyScore(String lobbyName, TLeaderboardType leaderboardType) {
        leaderboardType = leaderboardType.getLeaderboardInUse();

        return MapUtil.chainContainsKey(playerLobbyScore, lobbyName, leaderboardType);
    }

    public long getLobbyScore(String lobbyName, TLeaderboardType leaderboardType) {
        leaderboardType = leaderboardType.getLeaderboardInUse();

        // A missing lobby or type reads as 0, so only hasLobbyScore tells an absent score from a
        // stored zero.
        return hasLobbyScore(lobbyName, leaderboardType) ? playerLobbyScore.get(lobbyName).get(leaderboardType).longValue() : 0;
    }

    public Date getLobbyScoreUpdatedTime(String lobbyName, TLeaderboardType leaderboardType) {
        leaderboardType = leaderboardType.getLeaderboardInUse();

        // When no time is stored, this returns the current time instead of null.
        return MapUtil.chainContainsKey(playerLobbyScoreUpdatedTime, lobbyName, leaderboardType) ? playerLobbyScoreUpdatedTime.get(lobbyName).get(leaderboardType) : new Date();
    }

    /**
     * offsets counts whole periods back from now; zero or negative gives the current period.
     * SEASONAL returns null because its name needs a leaderboard type, which
     * getSeasonalCollectionName supplies.
     */
    public static String getCollectionName(Type leaderboardPeriodType, int offsets) {
        switch (leaderboardPeriodType) {
            case MONTHLY:
                Calendar monthly = Calendar.getInstance();

                if (offsets > 0) {
                    monthly.add(Calendar.MONTH, -offsets);
                }

                // Calendar.MONTH is zero-based; getMonthlyCollectionName adds one.
                return getMonthlyCollectionName(monthly.get(Calendar.YEAR), monthly.get(Calendar.MONTH));
            case WEEKLY:
                Calendar weekly = Calendar.getInstance();

                // Sets the day of week to one less than the locale's first day of week before
                // reading the week number, so the week is read from a fixed day of the week rather
                // than from today.
                weekly.set(Calendar.DAY_OF_WEEK, weekly.getFirstDayOfWeek() - 1);

                if (offsets > 0) {
                    weekly.add(Calendar.WEEK_OF_YEAR, -offsets);
                }

                int weeklyYear = weekly.get(Calendar.YEAR);
                int weeklyWeek = weekly.get(Calendar.WEEK_OF_YEAR);

                // The last days of December can fall in week 1 of the next year, and the first days of
                // January in the last week of the previous year.
                if (weekly.get(Calendar.MONTH) == Calendar.DECEMBER && weeklyWeek == 1) {
                    // Example: a late-December day reported as week 1 of year Y is named with Y+1.
                    // A January day reported in any week past 26 is named with Y-1.
                    weeklyYear++;
                }
                else if (weekly.get(Calendar.MONTH) == Calendar.JANUARY && weeklyWeek > 26) {
                    weeklyYear--;
                }

                return getWeeklyCollectionName(weeklyYear, weeklyWeek);
            case DAILY:
                Calendar daily = Calendar.getInstance();

                if (offsets > 0) {
                    daily.add(Calendar.DATE, -offsets);
                }

                // Calendar.DATE is the day of the month; the month is passed zero-based and
                // adjusted by the name builder.
                return getDailyCollectionName(daily.get(Calendar.YEAR), daily.get(Calendar.MONTH), daily.get(Calendar.DATE));
            case ACCUMULATIVE:
                return getAccumulativeCollectionName();
            case SEASONAL:
            default:
                return null;
        }
    }

    public static String getAccumulativeCollectionName() {
        // Concatenating the enum constant gives "PlayerScore_ACCUMULATIVE".
        return "PlayerScore_" + Type.ACCUMULATIVE;
    }

    public static String getMonthlyCollectionName(int year, int month) {
        // Example: month 0 of year Y gives "PlayerScore_MONTHLY_Y_1". Unlike the daily name, the
        // month here is not zero-padded.
        return "PlayerScore_" + Type.MONTHLY + "_" + String.valueOf(year) + "_" + String.valueOf(month + 1);
    }

    public static String getWeeklyCollectionName(int year, int week) {
        return "PlayerScore_" + Type.WEEKLY + "_" + String.valueOf(year) + "_" + String.valueOf(week);
    }

    public static String getDailyCollectionName(int year, int month, int day) {
        // Month and day are padded to two digits, so month 0 and day 7 give the suffix "_01_07".
        return "PlayerScore_" + Type.DAILY + "_" + String.valueOf(year) + "_" + String.format("%02d", month + 1) + "_" + String.format("%02d", day);
    }

    public static String getSeasonalCollectionName(ILeaderboardType leaderboardType, int season) {
        return getSeasonalCollectionName(leaderboardType, Arrays.asList(season));
    }

    public static String getSeasonalCollectionName(ILeaderboardType leaderboardType, List<Integer> seasons) {
        // The suffix comes from the shared leaderboard when one exists, so types sharing a board
        // also share seasonal collections. Example: suffix S with seasons [3, 4] gives
        // "PlayerScore_SEASONAL_S_3_4".
        return "PlayerScore_" + Type.SEASONAL + "_" + leaderboardType.getLeaderboardInUse().getSeasonalCollectionSuffix() + getSeasonsSuffix(seasons);
    }

    public static String getSeasonsSuffix(List<Integer> seasons) {
        StringBuilder sb = new StringBuilder();

        // A null or empty list gives an empty suffix.
        if (seasons != null) {
            for (int season : seasons) {
                sb.append("_" + season);
            }
        }

        return sb.toString();
    }

    public void addGlobalScore(TLeaderboardType leaderboardType, long score) {
        addLobbyScore(GLOBAL_LOBBY_NAME, leaderboardType, score);
    }

    public void addLobbyScore(String lobbyName, TLeaderboardType leaderboardType, long score) {
        leaderboardType = leaderboardType.getLeaderboardInUse();

        MapUtil.initInnerMap(playerLobbyScore, lobbyName, MapUtil.MapType.HASHMAP);
        MapUtil.incrementValue(playerLobbyScore.get(lobbyName), leaderboardType, score, Long.class);
        // Clamping happens after the increment. Adding -50 to 30 stores 0 for a type that cannot
        // go negative, and a later +10 then gives 10, not -10.
        if (playerLobbyScore.get(lobbyName).get(leaderboardType) < 0 && !leaderboardType.isCanNegative()) {
            playerLobbyScore.get(lobbyName).put(leaderboardType, 0l);
        }

        MapUtil.initInnerMap(playerLobbyScoreUpdatedTime, lobbyName, MapUtil.MapType.HASHMAP);
        // The time is stamped on every add, even when the added score is 0.
        playerLobbyScoreUpdatedTime.get(lobbyName).put(leaderboardType, new Date());
    }

    public void setGlobalScore(TLeaderboardType leaderboardType, long score) {
        setLobbyScore(GLOBAL_LOBBY_NAME, leaderboardType, score);
    }

    public void setLobbyScore(String lobbyName, TLeaderboardType leaderboardType, long score) {
        leaderboardType = leaderboardType.getLeaderboardInUse();

        // An unchanged value skips the write, so the update time keeps the time of the last real
        // change.
        if (!MapUtil.chainContainsKey(playerLobbyScore, lobbyName, leaderboardType) || score != playerLobbyScore.get(lobbyName).get(leaderboardType)) {
            updateLobbyScore(lobbyName, leaderboardType, score);
        }
    }

    public void setGlobalHighScore(TLeaderboardType leaderboardType, long score) {
        setLobbyHighScore(GLOBAL_LOBBY_NAME, leaderboardType, score);
    }

    public void setLobbyHighScore(String lobbyName, TLeaderboardType leaderboardType, long score) {
        leaderboardType = leaderboardType.getLeaderboardInUse();

        // Only a first score or a strictly higher one is stored; an equal score leaves both the
        // value and its time untouched.
        if (!MapUtil.chainContainsKey(playerLobbyScore, lobbyName, leaderboardType) || score > playerLobbyScore.get(lobbyName).get(leaderboardType)) {
            updateLobbyScore(lobbyName, leaderboardType, score);
        }
    }

    private void updateLobbyScore(String lobbyName, TLeaderboardType leaderboardType, long score) {
        MapUtil.initInnerMap(playerLobbyScore, lobbyName, MapUtil.MapType.HASHMAP);
        // The same clamp as in addLobbyScore: a negative score is stored as 0 unless the type
        // allows negatives.
        if (!leaderboardType.isCanNegative() && score < 0) {
            playerLobbyScore.get(lobbyName).put(leaderboardType, 0l);
        }
        else {
            playerLobbyScore.get(lobbyName).put(leaderboardType, score);
        }

        MapUtil.initInnerMap(playerLobbyScoreUpdatedTime, lobbyName, MapUtil.MapType.HASHMAP);
        playerLobbyScoreUpdatedTime.get(lobbyName).put(leaderboardType, new Date());
    }
}
