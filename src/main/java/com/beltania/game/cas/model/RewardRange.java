/*
 * Describes a reward whose value is randomised. rollReward returns a new Reward with the base
 * reward's name, type and cap, and with its value raised by a random multiple of stepSize up to
 * valueRange.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.base.Model;

import java.util.Random;

public class RewardRange extends Model {
    private static final Random RANDOM = new Random();

    Reward baseReward;

    public Reward getBaseReward() {
        return baseReward;
    }

    public RewardRange() {
    }

    public RewardRange(Reward baseReward, int valueRange) {
        this.baseReward = baseReward;
        this.valueRange = valueRange;
    }

    public int getValueRange() {
        return valueRange;
    }

    public int getStepSize() {
        return stepSize;
    }

    int valueRange = 0;
    int stepSize = 1;

    public RewardRange(int rewardType, long rewardValue, long rewardValueCap, int valueRange) {
        this(new Reward(rewardType, rewardValue, rewardValueCap), valueRange);
    }

    public RewardRange(String rewardName, int rewardType, long rewardValue, long rewardValueCap, int valueRange) {
        this(new Reward(rewardName, rewardType, rewardValue, rewardValueCap), valueRange);
    }

    /**
     * When valueRange is positive, adds stepSize times a random whole number from 0 to
     * valueRange/stepSize. Example: base 100, range 50 and step 10 give one of 100, 110, …, 150;
     * with range 55, integer division still caps the bonus at 50. The base reward's payload is not
     * carried over.
     */
    public Reward rollReward() {
        Reward reward = new Reward(baseReward.getRewardName(), baseReward.getRewardType(),
                valueRange > 0 ? (baseReward.getRewardValue() + (RANDOM.nextInt((valueRange / stepSize) + 1) * stepSize )) : baseReward.getRewardValue(), baseReward.getRewardValueCap());

        return reward;
    }
}
