/*
 * Records a player's final rank and score for one reward payout, the rewards due, and whether and
 * when they were handed out.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractRewardPlayer<TReward extends AbstractReward> extends Model {

    protected String _id = null;

    protected int rewardPlayerRank = -1;
    /**
     * -1 for rank and score marks values never set, as left by the no-argument constructor.
     */
    protected long rewardScore = -1;
    protected List<TReward> rewardPlayerRewards = new ArrayList<>();

    protected boolean rewardGiven = false;
    protected Date rewardsGivenDate = null;

    protected AbstractRewardPlayer() {
        super();
    }

    public AbstractRewardPlayer(String playerID, int playerRank, long playerScore, List<TReward> playerRewards) {
        this._id = playerID;
        this.rewardPlayerRank = playerRank;
        this.rewardScore = playerScore;
        // Stores the caller's list itself, not a copy, so later changes to that list show here.
        this.rewardPlayerRewards = playerRewards;

        // Every new record starts as not given. setRewardGiven and setRewardsGivenDate are
        // separate calls, and neither one sets the other.
        this.rewardGiven = false;
    }

    public String get_id() {
        return _id;
    }

    public int getRewardPlayerRank() {
        return rewardPlayerRank;
    }

    public long getRewardScore() {
        return rewardScore;
    }

    public List<TReward> getRewardPlayerRewards() {
        return rewardPlayerRewards;
    }

    public boolean isRewardGiven() {
        return rewardGiven;
    }

    public void setRewardGiven(boolean rewardGiven) {
        this.rewardGiven = rewardGiven;
    }

    public Date getRewardsGivenDate() {
        return rewardsGivenDate;
    }

    public void setRewardsGivenDate(Date rewardsGivenDate) {
        this.rewardsGivenDate = rewardsGivenDate;
    }
}
