/*
 * Extends the shared reward with a display name and a payload object of any class, which Jackson
 * writes with its class name so it can be rebuilt on read. Constructors layer the name, cap and
 * payload onto the parent's type and value. The copy constructors pass the payload reference
 * itself. The int constants are reward type codes for special rewards.
 */
package com.beltania.game.cas.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.beltania.game.common.model.AbstractReward;

public class Reward extends AbstractReward {
    private String rewardName = "";
    /**
     * Jackson writes the runtime class of the payload into a _class property and uses it to choose
     * the class when reading back.
     */
    @JsonTypeInfo(
            use = JsonTypeInfo.Id.CLASS,
            include = JsonTypeInfo.As.PROPERTY,
            property = "_class")
    private Object rewardTypeData = null;

    public static final int FREE_MULTIPLIER = 10000;
    public static final int FREE_CHANGE_CARD = 10001;
    public static final int FREE_KOL_MULTIPLIER = 10002;
    public static final int FREE_EVENT_MULTIPLIER = 10003;
    public static final int KOL_WIN_STREAK = 12001;
    public static final int QUEST_COMPLETE = 11000;

    public static final int BADGE_REWARD = 12000;


    public Reward()
    {
        super();
        this.rewardTypeData = null;
        rewardName = "";
    }

    public Reward(int rewardType, long rewardValue) {
        super(rewardType, rewardValue);
    }
    public Reward(int rewardType, long rewardValue, long rewardValueCap) {
        super(rewardType, rewardValue, rewardValueCap);
    }
    public Reward(String rewardName, int rewardType, long rewardValue) {
        super(rewardType, rewardValue);
        this.rewardName = rewardName;
    }
    public Reward(String rewardName, int rewardType, long rewardValue, long rewardValueCap) {
        super(rewardType, rewardValue, rewardValueCap);
        this.rewardName = rewardName;
    }

    public Reward(String rewardName, int rewardType, long rewardValue, long rewardValueCap, Object rewardTypeData) {
        super(rewardType, rewardValue, rewardValueCap);
        this.rewardName = rewardName;
        this.rewardTypeData = rewardTypeData;
    }

    public Object getRewardTypeData() {
        return this.rewardTypeData;
    }

    /**
     * The class argument is not consulted. The cast is unchecked, so a mismatched type only fails
     * with a ClassCastException where the caller uses the result.
     */
    public <T> T getRewardTypeData(Class<T> rewardTypeDataClass) {
        return (T)this.rewardTypeData;
    }

    public String getRewardName() { return this.rewardName; }
    public void setRewardName(String rewardName) { this.rewardName = rewardName; }
    /**
     * Takes type, value, cap and payload from the other reward but uses the given name.
     */
    public Reward(String rewardName, Reward reward) {
        this(rewardName, reward.getRewardType(), reward.getRewardValue(), reward.getRewardValueCap(), reward.getRewardTypeData());
    }

    public Reward(Reward reward) {
        this(reward.getRewardName(), reward.getRewardType(), reward.getRewardValue(), reward.getRewardValueCap(), reward.getRewardTypeData());
    }

    /**
     * Goes through the form without a cap, so the cap is whatever the parent's two-argument
     * constructor sets.
     */
    public Reward(String rewardName, int rewardType, Object rewardTypeData, long rewardValue) {
        this(rewardName, rewardType, rewardValue);
        this.rewardTypeData = rewardTypeData;
    }

    /**
     * Changes the value in place, with no check against the cap here.
     */
    public void add(long rewardValue) {
        this.rewardValue += rewardValue;
    }

    /**
     * Prints only the type and value; type 10000 with value 3 gives {10000:3}.
     */
    @Override
    public String toString() {
        return "{" + rewardType + ":" + rewardValue + "}";
    }
}
