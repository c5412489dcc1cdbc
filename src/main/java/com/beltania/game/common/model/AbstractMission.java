/*
 * Tracks a mission's progress toward a numeric requirement and holds the rewards it pays out.
 * Every progress change runs through checkMissionProgress, which clamps the value and records a
 * completion date the first time the requirement is reached. Completion is read from that date
 * alone. Equality and hashing use only the mission type.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.Date;
import java.util.List;

public abstract class AbstractMission<TMissionType extends AbstractMission.IMissionType, TReward extends AbstractReward> extends Model {

	public interface IMissionType {
		public int ordinal();
	}

	protected TMissionType missionType = null;
	protected Date missionCreatedDate = null;
	protected Date missionCompletedDate = null;
	protected int missionProgress = 0;
	/**
	 * A requirement of zero or less, including this default of -1, keeps progress pinned at 0, so
	 * the mission can never complete and its reward can never be marked claimed.
	 */
	protected int missionRequirement = -1;
	protected List<TReward> missionRewards;
	protected boolean missionRewardClaimed = false;
	
	protected AbstractMission(){
	}
	
	/**
	 * Records the creation time as now; progress starts at 0 and there is no completion date.
	 */
	public AbstractMission(TMissionType missionType, int missionRequirement, List<TReward> missionRewards) {
		missionCreatedDate = new Date();
		this.missionType = missionType;
		this.missionRequirement = missionRequirement;
		this.missionRewards = missionRewards;
	}

	public TMissionType getMissionType() {
        return missionType;
    }

    public Date getMissionCreatedDate() {
        return missionCreatedDate;
    }

    public Date getMissionCompletedDate() {
        return missionCompletedDate;
    }

    public int getMissionProgress() {
        return missionProgress;
    }

    public int getMissionRequirement() {
        return missionRequirement;
    }

    public List<TReward> getMissionRewards() {
        return missionRewards;
    }

    public boolean isMissionRewardClaimed() {
        return missionRewardClaimed;
    }

	/**
	 * Copies the type, the requirement and the same rewards list reference, but gets a fresh
	 * creation date, zero progress, no completion date and an unclaimed reward.
	 */
	public AbstractMission(AbstractMission<TMissionType, TReward> clone){
		this(clone.missionType, clone.missionRequirement, clone.missionRewards);
	}

	public void setMissionProgress(int progress) {
		missionProgress = progress;
		checkMissionProgress();
	}

	public void increaseProgress(int progress) {
		missionProgress += progress;
		checkMissionProgress();
	}

	/**
	 * Clamps progress to the range 0 to requirement. For requirement 10, progress 13 becomes 10
	 * and sets the completion date, and -2 becomes 0. The date is kept once set, even if progress
	 * later drops.
	 */
	public void checkMissionProgress() {
		if(missionRequirement > 0) {
			if(missionProgress >= missionRequirement) {
				missionProgress = missionRequirement;
				if(missionCompletedDate == null){
					missionCompletedDate = new Date();
				}
			} else if (missionProgress < 0){
				missionProgress = 0;
			}
		} else {
			missionProgress = 0;			
		}
	}

	public boolean isMissionCompleted(){
		return missionCompletedDate != null;
	}
	
	/**
	 * Ignored for missions without a positive requirement; completion itself is not checked here.
	 */
	public void setMissionRewardClaimed(){
		if(missionRequirement > 0){
			missionRewardClaimed = true;
		}
	}

    @Override
    public boolean equals(Object other) {
        // Mission types are compared by reference, and other must be an instance of this object's
        // runtime class.
        return other != null && this.getClass().isInstance(other) && ((AbstractMission)other).missionType == this.missionType;
    }

    public int hashCode() {
        return this.missionType.ordinal();
    }
}
