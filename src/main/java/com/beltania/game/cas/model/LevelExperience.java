/*
 * Holds one level's number, the experience value and its level-up rewards.
 */
package com.beltania.game.cas.model;

import java.util.List;

/**
 * Level Experience
 */
public class LevelExperience {
	/**
	 * With only a private constructor and no setters, this class never changes the defaults of -1
	 * and null.
	 */
	protected int levelValue = -1;
	protected long expValue = -1L;
	protected List<Reward> levelUpRewards = null;
	
	private LevelExperience() {}

	public int getLevelValue() {
		return levelValue;
	}

	public long getExpValue() {
		return expValue;
	}

	public List<Reward> getLevelUpRewards() {
		return levelUpRewards;
	}
}
