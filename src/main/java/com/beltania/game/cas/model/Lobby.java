/*
 * Holds the settings of one lobby, each with a default value, and exposes them through getters; a
 * few methods derive answers from those settings instead of just returning them. Entry and unlock
 * checks compare a player's chips and victory points against inclusive thresholds. Multiplier and
 * change-card upgrades walk sorted cost tables, where the step price is the difference between two
 * cumulative entries. The multiplier table is cut down to a normal limit unless the EXTRA_CM event
 * is active for the given date and time zone. Lucky-card multipliers and pirate points are read
 * from further lookup tables, with fallbacks when a table is absent.
 */
package com.beltania.game.cas.model;

import com.beltania.game.cas.model.config.ConfigEvent;
import com.beltania.game.common.model.AbstractLobby;
import com.beltania.game.common.model.base.Pair;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TimeZone;

/**
 * Parameterised with its own LobbyType and LobbyGroup enums, declared below, as the type and group
 * kinds that AbstractLobby works with.
 */
public class Lobby extends AbstractLobby<Lobby.LobbyType, Lobby.LobbyGroup> {
        
    private int lobbyMinPlayer = 2;
    private int lobbyMaxPlayer = 4;
    private int lobbyMaxHuman = 4;
    private boolean lobbyAllowBots = true;
    private int lobbyTotalBots = 2;
    private int lobbyBotSlots = 3;
    private int lobbyMaxConsecutiveMatches = -1;
    
    private long lobbyUnlockChipRequirement = 0;
    private long lobbyChipsRequirement = 0;
    
    private long lobbyUnlockVictoryPointRequirement = 0;
    private long lobbyVictoryPointRequirement = 0;
    
    private int lobbyEmptyPoolMatchStartCountdownTime = 5000;
    private int lobbyMatchStartCountDownTime = 2500;
    private int lobbyHintCountDownTime = -1;
    private int lobbyChangeCardCountDownTime = 0;
    private int lobbyTimeBonusCountDownTime = 0;
    private int lobbyRaiseCountDownTime = 0;
    private int lobbyMatchEndCountDownTime = 65000;

    private int lobbyAllDoneMatchEndCountDownTime = 2000;
    private int lobbyAllDoneRaiseCountDownTime = 5000;

    private int lobbyGameTotalCountDownTime = 27800;
    private int lobbyGameTotalCountDownTimeL13_2P = 15500;
    private int lobbyGameTotalCountDownTimeL13 = 33800;    
    
    private int lobbyMatchTrophyBonusDisplayTime = 8000;
    private int lobbyMatchEndNextNewMatchTime = 6000;
    private int lobbyMatchTurnCountdownTime = 10000;
    
    private List<String> lobbyFeature;    
    
    private boolean lobbyCanInstantWin = true;    
    private boolean lobbyTableDefaultMultiplier = false;    
    private boolean lobbyTableDefaultMission = true;    
    private boolean lobbyTableDefaultTimeBonus = false;    
    private boolean lobbyTableDefaultRaise = false;    
    private boolean lobbyTableDefaultChangeCard = false;    
    private boolean lobbyTableDefaultLuckyCard = false;    
    
    private long lobbyBaseBet = 10L;
        
    private double lobbyMatchTimeBonusMultiplier = 2.0;
    private double lobbyMatchRaiseMultiplier = 3.0;

    /**
     * Two-level lookup: a card row first, then a card strength within that row, to an integer; it
     * is only stored and returned in this class.
     */
    private Map<CardHand.CardRow, Map<CardHand.CardStrength, Integer>> lobbyMatchSpecialHandCardUnit;
    private Map<CardHand.CardStrength, Integer> lobbyMatchInstantWin;
    /**
     * Keys are exchange-count thresholds and values are multipliers; getLuckyCardMultiplier reads
     * the entry with the largest key not above the count.
     */
    private NavigableMap<Integer, Integer> lobbyLuckyCardMultipliers;
    
    private int lobbyTaxPercentagePlayer = 0;
    private int lobbyTaxPercentageSurvivor = 50;
    
    private int lobbyWinnerExp = 1;
    private int lobbySurvivorExp = 1;
    private int lobbyLoserExp = 1;
    
    private long lobbyLucky13VictoryPoint = 0;
    private long lobbyWinnerVictoryPoint = 0;
    private long lobbySurvivorVictoryPoint = 0;
    private long lobbyLoserVictoryPoint = 0;
    
    private Set<BonusTrophyCriteria> lobbyBonusTrophyCriterias;
    private NavigableMap<Integer, Long> lobbyBonusTrophyAmounts;
    private float lobbyFeverTimeTrophyMultiplier = 1.5f;
    
    private int lobbyEnergyCost = 1;

    private int lobbyFreeMultiplierType = -1;
    private int lobbyFreeChangeCardType = -1;
    /**
     * Highest multiplier key, inclusive, offered while the EXTRA_CM event is inactive;
     * getLobbyMultiplierCost cuts the cost table at this key.
     */
    private int lobbyMultiplierNormalLimit = 2;
    /**
     * Sorted by multiplier level; each value is read as the total gem cost of reaching that level,
     * since getNextMultiplier charges the difference between neighbouring values.
     */
    private NavigableMap<Integer, Long> lobbyMultiplierGemCosts;
    private int lobbyTimeBonusEnergyCost;
    private long lobbyTimeBonusGemCost;
    private long lobbyRaiseGemCost;
    /**
     * Same layout as the multiplier table, with level keys and cumulative costs, stepped through
     * by getNextChangeCard and getHighestChangeCard but never cut by an event check.
     */
    private NavigableMap<Integer, Long> lobbyChangeCardGemCosts;
    private NavigableMap<Integer, Long> lobbyInstantChangeCardGemCosts;
    
    private long lobbyLucky13KOLStartingChips = 0L;
    private NavigableMap<Integer, Long> lobbyTrophyBonusKOLStartingChips;
    
    private EventDetails.EventType lobbyEventType;
    
    private double lobbyPrizePoolPercentageWinner = 0.0;
    private double lobbyPrizePoolPercentageSurvivor = 0.0;
    
    private Set<CardHand.CardRow> lobbyPirateHands;
    /**
     * Base points per player range, used by getPiratePoints; a range missing from the map earns
     * nothing.
     */
    private Map<MatchTotal.PlayerRange, Integer> lobbyVsPiratePoints;
    /**
     * Added once per bust, and only on top of a positive base from lobbyVsPiratePoints.
     */
    private int lobbyBustPiratePoints = 0;

    private long lobbyBuyInAmount = 0L;
    private long lobbyMinIBChipRequired = 500L;

    public int getLobbyMinPlayer() {
        return lobbyMinPlayer;
    }

    public int getLobbyMaxPlayer() {
        return lobbyMaxPlayer;
    }

    public int getLobbyMaxHuman() {
        return lobbyMaxHuman;
    }

    public boolean isLobbyAllowBots() {
        return lobbyAllowBots;
    }

    public int getLobbyTotalBots() {
        return lobbyTotalBots;
    }

    public int getLobbyBotSlots() {
        return lobbyBotSlots;
    }

    public int getLobbyMaxConsecutiveMatches() {
        return lobbyMaxConsecutiveMatches;
    }

    public long getLobbyUnlockChipRequirement() {
        return lobbyUnlockChipRequirement;
    }

    public long getLobbyChipsRequirement() {
        return lobbyChipsRequirement;
    }

    public long getLobbyUnlockVictoryPointRequirement() {
        return lobbyUnlockVictoryPointRequirement;
    }

    public long getLobbyVictoryPointRequirement() {
        return lobbyVictoryPointRequirement;
    }

    public int getLobbyEmptyPoolMatchStartCountdownTime() {
        return lobbyEmptyPoolMatchStartCountdownTime;
    }

    public int getLobbyMatchStartCountDownTime() {
        return lobbyMatchStartCountDownTime;
    }

    public int getLobbyHintCountDownTime() {
        return lobbyHintCountDownTime;
    }

    public int getLobbyChangeCardCountDownTime() {
        return lobbyChangeCardCountDownTime;
    }

    public int getLobbyTimeBonusCountDownTime() {
        return lobbyTimeBonusCountDownTime;
    }

    public int getLobbyRaiseCountDownTime() {
        return lobbyRaiseCountDownTime;
    }

    public int getLobbyMatchEndCountDownTime() {
        return lobbyMatchEndCountDownTime;
    }

    public int getLobbyAllDoneMatchEndCountDownTime() {
        return lobbyAllDoneMatchEndCountDownTime;
    }

    public int getLobbyAllDoneRaiseCountDownTime() {
        return lobbyAllDoneRaiseCountDownTime;
    }
    
    public int getLobbyGameTotalCountDownTime() {
        return lobbyGameTotalCountDownTime;
    }
    
    public int getLobbyGameTotalCountDownTimeL13_2P() {
        return lobbyGameTotalCountDownTimeL13_2P;
    }
    
    public int getLobbyGameTotalCountDownTimeL13() {
        return lobbyGameTotalCountDownTimeL13;
    }

    public int getLobbyMatchTrophyBonusDisplayTime() {
        return lobbyMatchTrophyBonusDisplayTime;
    }

    public int getLobbyMatchEndNextNewMatchTime() {
        return lobbyMatchEndNextNewMatchTime;
    }

    public int getLobbyMatchTurnCountdownTime() {
        return lobbyMatchTurnCountdownTime;
    }

    public List<String> getLobbyFeature() {
        return lobbyFeature;
    }

    public boolean isLobbyCanInstantWin() {
        return lobbyCanInstantWin;
    }

    public boolean isLobbyTableDefaultMultiplier() {
        return lobbyTableDefaultMultiplier;
    }

    public boolean isLobbyTableDefaultMission() {
        return lobbyTableDefaultMission;
    }

    public boolean isLobbyTableDefaultTimeBonus() {
        return lobbyTableDefaultTimeBonus;
    }

    public boolean isLobbyTableDefaultRaise() {
        return lobbyTableDefaultRaise;
    }

    public boolean isLobbyTableDefaultChangeCard() {
        return lobbyTableDefaultChangeCard;
    }

    public boolean isLobbyTableDefaultLuckyCard() {
        return lobbyTableDefaultLuckyCard;
    }

    public long getLobbyBaseBet() {
        return lobbyBaseBet;
    }

    public double getLobbyMatchTimeBonusMultiplier() {
        return lobbyMatchTimeBonusMultiplier;
    }

    public double getLobbyMatchRaiseMultiplier() {
        return lobbyMatchRaiseMultiplier;
    }

    public Map<CardHand.CardRow, Map<CardHand.CardStrength, Integer>> getLobbyMatchSpecialHandCardUnit() {
        return lobbyMatchSpecialHandCardUnit;
    }

    public Map<CardHand.CardStrength, Integer> getLobbyMatchInstantWin() {
        return lobbyMatchInstantWin;
    }

    public NavigableMap<Integer, Integer> getLobbyLuckyCardMultipliers() {
        return lobbyLuckyCardMultipliers;
    }

    public int getLobbyTaxPercentagePlayer() {
        return lobbyTaxPercentagePlayer;
    }
    
    public int getLobbyTaxPercentageSurvivor() {
        return lobbyTaxPercentageSurvivor;
    }

    public int getLobbyWinnerExp() {
        return lobbyWinnerExp;
    }

    public int getLobbySurvivorExp() {
        return lobbySurvivorExp;
    }

    public int getLobbyLoserExp() {
        return lobbyLoserExp;
    }

    public long getLobbyLucky13VictoryPoint() {
        return lobbyLucky13VictoryPoint;
    }

    public long getLobbyWinnerVictoryPoint() {
        return lobbyWinnerVictoryPoint;
    }

    public long getLobbySurvivorVictoryPoint() {
        return lobbySurvivorVictoryPoint;
    }

    public long getLobbyLoserVictoryPoint() {
        return lobbyLoserVictoryPoint;
    }

    public Set<BonusTrophyCriteria> getLobbyBonusTrophyCriterias() {
        return lobbyBonusTrophyCriterias;
    }

    public NavigableMap<Integer, Long> getLobbyBonusTrophyAmounts() {
        return lobbyBonusTrophyAmounts;
    }

    public float getLobbyFeverTimeTrophyMultiplier() {
        return lobbyFeverTimeTrophyMultiplier;
    }
    
    public int getLobbyEnergyCost() {
        return lobbyEnergyCost;
    }

    public int getLobbyFreeMultiplierType() {
        return lobbyFreeMultiplierType;
    }

    public int getLobbyFreeChangeCardType() {
        return lobbyFreeChangeCardType;
    }

    public int getLobbyMultiplierNormalLimit() {
        return lobbyMultiplierNormalLimit;
    }

    public NavigableMap<Integer, Long> getLobbyMultiplierGemCosts() {
        return lobbyMultiplierGemCosts;
    }

    public int getLobbyTimeBonusEnergyCost() {
        return lobbyTimeBonusEnergyCost;
    }

    public long getLobbyTimeBonusGemCost() {
        return lobbyTimeBonusGemCost;
    }

    public long getLobbyRaiseGemCost() {
        return lobbyRaiseGemCost;
    }

    public NavigableMap<Integer, Long> getLobbyChangeCardGemCosts() {
        return lobbyChangeCardGemCosts;
    }

    public NavigableMap<Integer, Long> getLobbyInstantChangeCardGemCosts() {
        return lobbyInstantChangeCardGemCosts;
    }

    public long getLobbyLucky13KOLStartingChips() {
        return lobbyLucky13KOLStartingChips;
    }

    public NavigableMap<Integer, Long> getLobbyTrophyBonusKOLStartingChips() {
        return lobbyTrophyBonusKOLStartingChips;
    }

    public EventDetails.EventType getLobbyEventType() {
        return lobbyEventType;
    }

    public double getLobbyPrizePoolPercentageWinner() {
        return lobbyPrizePoolPercentageWinner;
    }

    public double getLobbyPrizePoolPercentageSurvivor() {
        return lobbyPrizePoolPercentageSurvivor;
    }

    public Set<CardHand.CardRow> getLobbyPirateHands() {
        return lobbyPirateHands;
    }

    public Map<MatchTotal.PlayerRange, Integer> getLobbyVsPiratePoints() {
        return lobbyVsPiratePoints;
    }

    public int getLobbyBustPiratePoints() {
        return lobbyBustPiratePoints;
    }

    public long getLobbyBuyInAmount() {
        return lobbyBuyInAmount;
    }

    public long getLobbyMinIBChipRequired() {
        return lobbyMinIBChipRequired;
    }
        
    /**
     * Reads the player's current chips and victory points and applies the same join check as the
     * numeric overload.
     */
    public boolean isAvailableToJoinTheLobby(Player player) {
        return isAvailableToJoinTheLobby(player.getPlayerChip(), player.getPlayerVictoryPoints());
    }
    
    /**
     * Both thresholds are inclusive and both must hold: with a chip requirement of 1000, a player
     * holding exactly 1000 chips passes, while 999 fails even with enough victory points. The
     * default requirements of 0 let any non-negative values through.
     */
    public boolean isAvailableToJoinTheLobby(long playerChip, long playerVictoryPoints) {
        return (lobbyChipsRequirement <= playerChip && lobbyVictoryPointRequirement <= playerVictoryPoints);
    }
    
    /**
     * Same inclusive two-threshold test as the join check, but against the unlock requirements,
     * which are separate fields and may differ from the join ones.
     */
    public boolean isAvailableToUnlockNewLobby(long playerChip, long playerVictoryPoints) {
        return (lobbyUnlockChipRequirement <= playerChip && lobbyUnlockVictoryPointRequirement <= playerVictoryPoints);
    }
    
    /**
     * Resolves the ID with TimeZone.getTimeZone, which falls back to GMT for an ID it does not
     * recognise, so an unknown ID is checked against GMT instead of failing.
     */
    public NavigableMap<Integer, Long> getLobbyMultiplierCost(ConfigEvent configEvent, Date currentDate, String timeZoneId) {
        return getLobbyMultiplierCost(configEvent, currentDate, TimeZone.getTimeZone(timeZoneId));
    }
    
    /**
     * While EXTRA_CM is active the full table is returned; otherwise headMap gives a view holding
     * only keys up to and including lobbyMultiplierNormalLimit. With keys 1, 2, 3, 4 and the
     * default limit 2, callers outside the event see only 1 and 2. The view is backed by the
     * stored map rather than being a copy, and the cost table must be set before calling.
     */
    public NavigableMap<Integer, Long> getLobbyMultiplierCost(ConfigEvent configEvent, Date currentDate, TimeZone timeZone) {
        if (configEvent.isEventActive(EventDetails.EventType.EXTRA_CM, currentDate, timeZone)) {
            return lobbyMultiplierGemCosts;
        } else {
            return lobbyMultiplierGemCosts.headMap(lobbyMultiplierNormalLimit, true);
        }
    }
    
    public boolean isLobbyNeedDefaultMultiplier() {
        // True only when the table flag asks for a default multiplier and there is at least one
        // cost entry to pick from; a null or empty table gives false even with the flag on.
        if (lobbyTableDefaultMultiplier && lobbyMultiplierGemCosts != null && !lobbyMultiplierGemCosts.isEmpty()) {
            return true;
        }
        return false;
    }
    
    public Pair<Integer, Long> getNextMultiplier(int curMultiplier, ConfigEvent configEvent, Date currentDate, String timeZoneId) {
        return getNextMultiplier(curMultiplier, configEvent, currentDate, TimeZone.getTimeZone(timeZoneId));
    }
    
    public Pair<Integer, Long> getNextMultiplier(int curMultiplier, ConfigEvent configEvent, Date currentDate, TimeZone timeZone) {
        // Uses the same event-filtered view as getLobbyMultiplierCost, so outside EXTRA_CM the
        // upgrade chain ends at lobbyMultiplierNormalLimit.
        NavigableMap<Integer, Long> multiplierCost = getLobbyMultiplierCost(configEvent, currentDate, timeZone);
        // A current level that is not a key in the allowed view yields null, as does the highest
        // key, which has no higher entry.
        if (multiplierCost.containsKey(curMultiplier)) {
            Map.Entry<Integer, Long> nextEntry = multiplierCost.higherEntry(curMultiplier);
            if (nextEntry != null) {
                // Price of the single step, not the stored total: with costs {1=0, 2=10, 4=30} and
                // current level 2, the result is level 4 for 30 - 10 = 20 gems.
                return new Pair<>(nextEntry.getKey(), nextEntry.getValue() - multiplierCost.get(curMultiplier));
            }
        }
        return null;
    }
    
    public Pair<Integer, Long> getHighestMultiplier(ConfigEvent configEvent, Date currentDate, String timeZoneId) {
        return getHighestMultiplier(configEvent, currentDate, TimeZone.getTimeZone(timeZoneId));
    }
    
    /**
     * Returns the top level of the event-filtered table with its stored cumulative cost, not a
     * step difference; null only when the allowed view is empty. Outside EXTRA_CM, with the
     * default limit 2 and keys 1 to 4, this yields level 2.
     */
    public Pair<Integer, Long> getHighestMultiplier(ConfigEvent configEvent, Date currentDate, TimeZone timeZone) {
        NavigableMap<Integer, Long> multiplierCost = getLobbyMultiplierCost(configEvent, currentDate, timeZone);
        Map.Entry<Integer, Long> lastEntry = multiplierCost.lastEntry();
        if (lastEntry != null) {
            return new Pair<>(lastEntry.getKey(), lastEntry.getValue());
        }
        return null;
    }
    
    public boolean isLobbyNeedDefaultChangeCard() {
        // Same rule as isLobbyNeedDefaultMultiplier, applied to the change-card flag and cost
        // table.
        if (lobbyTableDefaultChangeCard && lobbyChangeCardGemCosts != null && !lobbyChangeCardGemCosts.isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * Unlike getNextMultiplier, this reads the whole change-card table with no event check; it
     * returns null when the current count is not a key or is already the highest. With costs {0=0,
     * 1=5, 2=15} and current 1, the result is 2 for 10 gems.
     */
    public Pair<Integer, Long> getNextChangeCard(int curChangeCard) {
        if (lobbyChangeCardGemCosts.containsKey(curChangeCard)) {
            Map.Entry<Integer, Long> nextEntry = lobbyChangeCardGemCosts.higherEntry(curChangeCard);
            if (nextEntry != null) {
                return new Pair<>(nextEntry.getKey(), nextEntry.getValue() - lobbyChangeCardGemCosts.get(curChangeCard));
            }
        }
        return null;
    }
    
    /**
     * Largest change-card key with its stored cumulative cost; null for an empty table.
     */
    public Pair<Integer, Long> getHighestChangeCard() {
        Map.Entry<Integer, Long> lastEntry = lobbyChangeCardGemCosts.lastEntry();
        if (lastEntry != null) {
            return new Pair<>(lastEntry.getKey(), lastEntry.getValue());
        }
        return null;
    }
    
    /**
     * Falls back to 1 when no table is set or the count is below every key. With thresholds {0=1,
     * 3=2, 6=3}, counts 0 to 2 give 1, counts 3 to 5 give 2, and 6 or more give 3.
     */
    public int getLuckyCardMultiplier(int exchangeCount) {
        int luckyCardMulti = 1;
        if (lobbyLuckyCardMultipliers != null) {
            Map.Entry<Integer, Integer> floorMulti = lobbyLuckyCardMultipliers.floorEntry(exchangeCount);
            if (floorMulti != null) {
                luckyCardMulti = floorMulti.getValue();
            }
        }
        return luckyCardMulti;
    }

    // Bust points are only added when the player range earns points at all
    public int getPiratePoints(MatchTotal.PlayerRange playerRange, int bustCount) {
        int piratePoints = 0;
        // A null map or a range without an entry leaves the base at 0.
        if (lobbyVsPiratePoints != null && lobbyVsPiratePoints.containsKey(playerRange)) {
            piratePoints += lobbyVsPiratePoints.get(playerRange);
        }
        // Example: a base of 5 for the range, bustCount 2 and bust points 3 give 5 + 2 * 3 = 11,
        // while a base of 0 returns 0 whatever the bust count.
        return piratePoints > 0 ? piratePoints + bustCount * lobbyBustPiratePoints : piratePoints;
    }
    
    /**
     * Each constant overrides exactly one of the three predicates to return true, so every type
     * answers true to exactly one of them; a new constant that overrides none answers false to
     * all.
     */
    public static enum LobbyType implements AbstractLobby.ILobbyType {
        NORMAL() {
            public boolean isNormal() {
                return true;
            }
        },
        KOL() {
            public boolean isKOL() {
                return true;
            }
        },
        EVENT() {
            public boolean isEvent() {
                return true;
            }
        };
        
        public boolean isNormal() {
            return false;
        }

        public boolean isKOL() {
            return false;
        }
        
        public boolean isEvent() {
            return false;
        }
    }
    
    /**
     * The first twenty groups carry indices 1 to 20 in order, while KOL and the three event groups
     * all reuse index 1. An index alone therefore does not identify a group, and it differs from
     * the enum ordinal.
     */
    public static enum LobbyGroup implements AbstractLobby.ILobbyGroup {
        Newbie(1),
        Apprentice(2),
        Amateur(3),
        Expert(4),
        Professional(5),
        Veteran(6),
        Master(7),
        Lobby8(8),
        Lobby9(9),
        Lobby10(10),
        Lobby11(11),
        Lobby12(12),
        Lobby13(13),
        Lobby14(14),
        Lobby15(15),
        Lobby16(16),
        Lobby17(17),
        Lobby18(18),
        Lobby19(19),
        Lobby20(20),
        KOL(1),
        EventJoker(1),
        EventPirate(1),
        EventInBetween(1);
        
        private int lobbyGroupIndex = 0;
        
        public int getLobbyGroupIndex() {
            return lobbyGroupIndex;
        }

        private LobbyGroup(int lobbyGroupIndex) {
            this.lobbyGroupIndex = lobbyGroupIndex;
        }
    }
    
    /**
     * Criteria held in lobbyBonusTrophyCriterias; this class only stores and returns that set.
     */
    public static enum BonusTrophyCriteria {
        MISSION,
        MAX_MULTIPLIER,
        TIME_BONUS,
        MAX_CHANGE_CARD;
    }
}
