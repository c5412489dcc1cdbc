/*
 * Holds one set of quests tied to a lobby ID and a countdown, keyed by quest type in insertion
 * order, along with the set of quest types already completed. Quests are added by type, and
 * setCompletedQuests copies the finished ones into the completed set. The prerequisite check and
 * the remaining count read only that set, so setCompletedQuests must run after progress changes
 * for their results to be current.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.base.Model;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class QuestList extends Model {
    private Set<Quest.QuestType> completedQuests;

    public Set<Quest.QuestType> getCompletedQuests() {
        return this.completedQuests;
    }

    private Map<Quest.QuestType, Quest> questList;

    public Map<Quest.QuestType, Quest> getQuestList() {
        return this.questList;
    }

    private String questLobbyID;

    public String getQuestLobbyID() {
        return this.questLobbyID;
    }

    private Countdown questCountdown;

    public Countdown getQuestCountdown() {
        return this.questCountdown;
    }

    /**
     * Both collections are created here, so each public constructor starts empty; the linked types
     * keep insertion order.
     */
    private QuestList() {
        this.completedQuests = new LinkedHashSet<Quest.QuestType>();
        this.questList = new LinkedHashMap<Quest.QuestType, Quest>();
    }

    public QuestList(String questLobbyID, Countdown.CountdownExpiryType countdownExpiryType, int dateToCompareWith, int countdownInterval) {
        this();
        this.questLobbyID = questLobbyID;
        this.questCountdown = new Countdown(countdownExpiryType, dateToCompareWith, countdownInterval);
    }

    public QuestList(String questLobbyID, Countdown questCountdown) {
        this();
        this.questLobbyID = questLobbyID;
        // Builds a new Countdown from the given one instead of storing the caller's object.
        this.questCountdown = new Countdown(questCountdown);
    }

    /**
     * True only when the quest is in the list and its prerequisites are either null or all present
     * in the completed set; an empty list also passes. Example: a quest needing PLAY_MATCH and
     * WIN_MATCH passes once both types are in the completed set.
     */
    public boolean areQuestPrerequisitesMet(Quest.QuestType questType)
    {
        return this.questList.containsKey(questType) && (this.questList.get(questType).getQuestPrerequisites() == null || this.completedQuests.containsAll(this.questList.get(questType).getQuestPrerequisites()));
    }

    /**
     * Only adds entries. A type already present stays, so repeat calls change nothing.
     */
    public void setCompletedQuests() {
        for (Quest quest : this.questList.values()) {
            if (quest.isMissionCompleted()) {
                this.completedQuests.add(quest.getMissionType());
            }
        }
    }

    /**
     * A second quest of the same type replaces the first.
     */
    public void addQuest(Quest quest) {
        this.questList.put(quest.getMissionType(), quest);
    }

    /**
     * Example: 5 quests with 2 completed types gives 3. The count relies on every completed type
     * also being in the list.
     */
    public int getRemainingQuests() {
        return (this.questList.size() - this.completedQuests.size());
    }
}
