/*
 * A value object for one reward: a numeric type code taken from the constants below, an amount,
 * and an optional cap. Two rewards compare equal by all three fields.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.Arrays;

public abstract class AbstractReward extends Model {

    /**
     * Reward type codes are grouped into numeric ranges; rewardType holds one of them.
     */
    public static final int CHIPS_REWARD = 1000;
    public static final int GEMS_REWARD = 1001;
    public static final int CASH = 1002;

    public static final int ENERGY = 1100;
    public static final int ENERGY_PERCENTAGE = 1101;
    public static final int ENERGY_SUBSCRIPTION = 1102;

    public static final int HONOR_POINTS_REWARD = 2000;
    public static final int VICTORY_POINTS_REWARD = 2001;
    public static final int LOBBY = 2002;

    public static final int KOM_CHIPS = 4200;
    public static final int KOM_STARTING_CHIPS = 4201;
    public static final int KOM_SCORE = 4210;

    public static final int EXP = 5000;
    public static final int LEVEL = 5001;

    /**
     * -1 marks a field that was never set; the two-argument constructor leaves the cap at -1.
     */
    protected int rewardType = -1;
    protected long rewardValue = -1;
    protected long rewardValueCap = -1;

    protected AbstractReward() {
        super();
    }

    public AbstractReward(int rewardType, long rewardValue) {
        this.rewardType = rewardType;
        this.rewardValue = rewardValue;
    }

    public AbstractReward(int rewardType, long rewardValue, long rewardValueCap) {
        this.rewardType = rewardType;
        this.rewardValue = rewardValue;
        this.rewardValueCap = rewardValueCap;
    }

    public int getRewardType() {
        return rewardType;
    }

    public long getRewardValue() {
        return rewardValue;
    }

    public long getRewardValueCap() {
        return rewardValueCap;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AbstractReward) {
            AbstractReward otherReward = (AbstractReward) obj;

            // Boxing the fields into Object arrays compares each one by value. Two rewards are
            // equal only when type, value and cap all match, whatever their subclass.
            return Arrays.equals(
                    new Object[] { rewardType, rewardValue, rewardValueCap },
                    new Object[] { otherReward.rewardType, otherReward.rewardValue, otherReward.rewardValueCap });
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal rewards get equal hash
        // codes.
        return Arrays.hashCode(new Object[] { rewardType, rewardValue, rewardValueCap });
    }
}
