/*
 * Defines a quest as a mission whose type, target and rewards are kept by the parent, plus instant
 * rewards and an optional list of quest types that must be completed first. The copy constructor
 * assigns the source's list references, so the copy and the source share the same instant-reward
 * and prerequisite lists, and a change through one shows in the other.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractMission;

import java.util.List;

public class Quest extends AbstractMission<Quest.QuestType, com.beltania.game.cas.model.Reward>{
    private List<Reward> questInstantRewards;
    public List<Reward> getQuestInstantRewards() {
        return this.questInstantRewards;
    }

    private List<QuestType> questPrerequisites;

    public List<QuestType> getQuestPrerequisites() {
        return this.questPrerequisites;
    }

    /**
     * The private form leaves both lists null.
     */
    private Quest() {
        super();
    }

    public Quest(QuestType questType, int missionTarget, List<Reward> questRewards, List<Reward> questInstantRewards) {
        super(questType, missionTarget, questRewards);
        this.questInstantRewards=questInstantRewards;
    }

    /**
     * The shorter constructor leaves prerequisites null, and QuestList.areQuestPrerequisitesMet
     * treats null as no prerequisites.
     */
    public Quest(QuestType questType, int missionTarget, List<Reward> questRewards, List<Reward> questInstantRewards, List<QuestType> questPrerequisites) {
        this(questType, missionTarget, questRewards, questInstantRewards);
        this.questPrerequisites = questPrerequisites;
    }

    public Quest(Quest quest) {
        super(quest);
        questInstantRewards = quest.questInstantRewards;
        questPrerequisites = quest.questPrerequisites;
    }

    /**
     * Each value is also the key in a QuestList, so one list holds at most one quest of each type.
     */
    public enum QuestType implements IMissionType {
        PLAY_MATCH,
        WIN_MATCH,
        WIN_MATCH_HIGHEST_LOBBY,
        WIN_WITH_MISSION,
        WIN_WITH_DOUBLE_DOWN,
        EARN_TROPHIES,
        WIN_WITH_MAX_MULTIPLIER,
        WIN_WITH_MAX_CHANGECARD,
        WIN_WITH_RAISE,
        SHARE_WIN_HAND,
        WIN_WITH_MULTIPLIER2,
        WIN_WITH_MULTIPLIER3,
        WIN_WITH_MULTIPLIER4,
        WIN_WITH_MULTIPLIER5,
        WIN_WITH_MULTIPLIER6,
        WIN_WITH_MULTIPLIER7,
        WIN_WITH_MULTIPLIER8,
        WIN_WITH_CHANGECARD2,
        WIN_WITH_CHANGECARD3
    }

}
