/*
 * Stores a gift: an expiry Countdown, a GiftType, its rewards, optional extra data for that type,
 * and a claimed flag that starts false. Every public constructor sets the expiry, type and
 * rewards. The constructors that take data call another constructor first and only then set
 * giftTypeData.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.Countdown;

import java.util.List;

/**
 * Model for Gift
 */
public class Gift {
	private boolean giftClaimed = false;
	private Object giftTypeData;
	private Countdown giftExpiry;
	private GiftType giftType;
	private List<Reward> giftRewards;
	
	public Countdown getGiftExpiry() { return giftExpiry; }
	public GiftType getGiftType() { return giftType; }
	public Object getGiftTypeData() { return giftTypeData; }
	public List<Reward> getGiftRewards() { return giftRewards; }
	
	public enum GiftType {
		FREE_GIFT,
		DAILY_LOGIN,
		QUEST_REWARD,
		LEADERBOARD_REWARD,
		PRIZE_POOL_REWARD
	}
	
	private Gift() { }
	
	public Gift(Countdown.CountdownExpiryType expiryType, int expiryValue, GiftType giftType, List<Reward> giftRewards) {
		// Builds the expiry from a type and a value, with 0 as the third argument.
		this.giftExpiry = new Countdown(expiryType, expiryValue, 0);
		this.giftType = giftType;
		this.giftRewards = giftRewards;
	}
	
	public Gift(Countdown giftExpiry, GiftType giftType, List<Reward> giftRewards) {
		this.giftExpiry = new Countdown(giftExpiry);
		this.giftType = giftType;
		this.giftRewards = giftRewards;
	}

	public boolean isGiftClaimed() {
		return giftClaimed;
	}

	public void setGiftClaimed(boolean giftClaimed) {
		this.giftClaimed = giftClaimed;
	}
	
	/**
	 * The Class argument is never checked against the data, so a wrong type is not caught here;
	 * the ClassCastException shows up where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getGiftTypeData(Class<T> type) {
		return (T) giftTypeData;
	}
	
	public Gift(Countdown.CountdownExpiryType expiryType, int expiryValue, GiftType giftType, Object giftTypeData, List<Reward> giftRewards) {
		this(expiryType, expiryValue, giftType, giftRewards);
		this.giftTypeData = giftTypeData;
	}
	
	public Gift(Countdown giftExpiry, GiftType giftType, Object giftTypeData, List<Reward> giftRewards) {
		this(giftExpiry, giftType, giftRewards);
		this.giftTypeData = giftTypeData;
	}
}
