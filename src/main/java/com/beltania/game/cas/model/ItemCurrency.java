/*
 * Pairs a currency type with an amount, and turns Reward constants into currency types.
 */
package com.beltania.game.cas.model;

public class ItemCurrency {
	private long itemValue = 0L;
	private ItemCurrencyType itemType;
	
	public ItemCurrencyType getItemType() { return itemType;}
	
	public ItemCurrency() {}
	
	public ItemCurrency(ItemCurrencyType itemType, long itemValue) {
		this.itemType = itemType;
		this.itemValue = itemValue;
	}
	
	public long getItemValue() {
		return itemValue;
	}

	public static enum ItemCurrencyType {
		GEM,
		CHIP,
		VICTORY_POINT
	}
	
	/**
	 * A switch on the Reward constants maps chips to CHIP, gems to GEM and victory points to
	 * VICTORY_POINT. Any other int returns null, so callers need to handle null.
	 */
	public static ItemCurrencyType getCurrencyType(int bestowType) {
		switch (bestowType) {
			case Reward.CHIPS_REWARD: return ItemCurrencyType.CHIP;
			case Reward.GEMS_REWARD: return ItemCurrencyType.GEM;
			case Reward.VICTORY_POINTS_REWARD: return ItemCurrencyType.VICTORY_POINT;
		}
		
		return null;
	}
}
