/*
 * Holds one player's event-lobby record for a single season: a sorted set of special pack ids
 * bought, a running free multiplier balance, and a day-keyed sorted map of DayData counters.
 * Callers fetch a day's record with getDayData, which creates and stores it on first use, then
 * change that record in place through its setters and increment methods. Purchase increments on
 * DayData feed both a per-category tally and the day's shared gem and cash totals, so one call
 * moves several fields. The getters return the live collections, so changes made through them stay
 * in this object.
 */
package com.beltania.game.cas.model;

import com.beltania.common.util.MapUtil;
import com.beltania.game.common.model.base.Model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TreeMap;
import java.util.TreeSet;

@SuppressWarnings("serial")
public class PlayerEventLobbyData extends Model {

	/**
	 * Live set of pack ids; TreeSet keeps them ascending, ignores duplicates and throws on a null
	 * element.
	 */
	private NavigableSet<Integer> specialEventPacksBought = new TreeSet<Integer>();
	/**
	 * Running balance, changed only by addFreeEventMultiplier.
	 */
	private int freeEventMultiplier = 0;
	/**
	 * Day number to that day's counters, ordered by day so NavigableMap range and first or last
	 * lookups work.
	 */
	private NavigableMap<Integer, DayData> eventLobbyDayData = new TreeMap<Integer, PlayerEventLobbyData.DayData>();

	private int eventLobbySeason;

	
	
	
	
	public int getEventLobbySeason() {
		return eventLobbySeason;
	}


	/**
	 * Private, so outside code must supply a season; here eventLobbySeason stays 0 and the
	 * collections start empty from their initializers.
	 */
	private PlayerEventLobbyData() {}
	
	public PlayerEventLobbyData(int eventLobbySeason) {
		this.eventLobbySeason = eventLobbySeason;
	}
	


	
	
	
	/**
	 * Returns the live set, not a copy, so adding to it records a purchase directly.
	 */
	public NavigableSet<Integer> getSpecialEventPacksBought() {
		return specialEventPacksBought;
	}

	public int getFreeEventMultiplier() {
		return freeEventMultiplier;
	}

	/**
	 * Adds the argument as given, so a negative value lowers the balance; no lower bound is
	 * enforced.
	 */
	public void addFreeEventMultiplier(int addFreeEventMultiplier) {
		this.freeEventMultiplier += addFreeEventMultiplier;
	}

	public NavigableMap<Integer, DayData> getEventLobbyDayData() {
		return eventLobbyDayData;
	}
	
	/**
	 * Creates the day's record on first request and stores it before returning, so later calls for
	 * that day share one instance. Example: on an empty map, getDayData(3) puts a new DayData
	 * under key 3 and returns it; a second getDayData(3) returns that same object with earlier
	 * changes kept.
	 */
	public DayData getDayData(int day) {
		if (!eventLobbyDayData.containsKey(day)) {
			eventLobbyDayData.put(day, new PlayerEventLobbyData.DayData());
		}
		return eventLobbyDayData.get(day);
	}

	
	
	
	
	
	/**
	 * Per-day counters for one player; every field starts at zero or empty and is updated in place
	 * on the instance held in the outer map.
	 */
	public static class DayData {
		
		private long totalGemSpent;
		private long totalCashSpent;
		private double topupRM;
		private int piratesBusted;
		private int prizePoolPoints;
		private int prizePoolRank;
		private long prizePoolChipsReward;
		private int matchesPlayed;
		private int matchesWon;
		private int instantWins;
		private long taxedChips;
		private long highestWin;
		private long highestLoss;
		private int bankruptCount;
		
		private int freePacksBought;
		private long freePackGemSpent;
		private int paidPacksBought;
		private long paidPackGemSpent;
		private int buyChipsCount;
		private long buyChipsGemSpent;
		private int buyEnergyCount;
		private long buyEnergyGemSpent;
		private long pirateChestChips;
		private int bonusPirateChestCount;
		private long bonusPirateChestGemSpent;
		
		/**
		 * Id to use count; LinkedHashMap keeps ids in the order they were first counted.
		 */
		private Map<Integer, Integer> multiplierUsed = new LinkedHashMap<Integer, Integer>();
		private Map<Integer, Integer> changedCardUsed = new LinkedHashMap<Integer, Integer>();
		private int timeBonusUsed;
		private int raiseUsed;
		
		private int freeEventMultiplierUsed = 0;
		
		
		
		
		public long getTotalGemSpent() {
			return totalGemSpent;
		}

		public void setTotalGemSpent(long totalGemSpent) {
			this.totalGemSpent = totalGemSpent;
		}
		
		/**
		 * Adds only positive amounts; zero or negative input leaves the total unchanged, while
		 * setTotalGemSpent overwrites it.
		 */
		public void incrementTotalGemSpent(long totalGemSpent) {
			if (totalGemSpent > 0) this.totalGemSpent += totalGemSpent;
		}

		public long getTotalCashSpent() {
			return totalCashSpent;
		}

		public void setTotalCashSpent(long totalCashSpent) {
			this.totalCashSpent = totalCashSpent;
		}
		
		public void incrementTotalCashSpent(long totalCashSpent) {
			if (totalCashSpent > 0) this.totalCashSpent += totalCashSpent;
		}

		public double getTopupRM() {
			return topupRM;
		}

		public void setTopupRM(double topupRM) {
			this.topupRM = topupRM;
		}
		
		/**
		 * No sign check here, so a negative amount reduces the top-up total.
		 */
		public void incrementTopupRM(double topupRM) {
			this.topupRM += topupRM;
		}

		public int getPiratesBusted() {
			return piratesBusted;
		}

		public void setPiratesBusted(int piratesBusted) {
			this.piratesBusted = piratesBusted;
		}
		
		public void incrementPiratesBusted(int piratesBusted) {
			this.piratesBusted += piratesBusted;
		}

		public int getPrizePoolPoints() {
			return prizePoolPoints;
		}

		public void setPrizePoolPoints(int prizePoolPoints) {
			this.prizePoolPoints = prizePoolPoints;
		}
		
		public void incrementPrizePoolPoints(int prizePoolPoints) {
			this.prizePoolPoints += prizePoolPoints;
		}

		public int getPrizePoolRank() {
			return prizePoolRank;
		}

		public void setPrizePoolRank(int prizePoolRank) {
			this.prizePoolRank = prizePoolRank;
		}

		public long getPrizePoolChipsReward() {
			return prizePoolChipsReward;
		}

		public void setPrizePoolChipsReward(long prizePoolChipsReward) {
			this.prizePoolChipsReward = prizePoolChipsReward;
		}

		public int getMatchesPlayed() {
			return matchesPlayed;
		}

		public void setMatchesPlayed(int matchesPlayed) {
			this.matchesPlayed = matchesPlayed;
		}
		
		public void incrementMatchesPlayed() {
			this.matchesPlayed++;
		}

		public int getMatchesWon() {
			return matchesWon;
		}

		public void setMatchesWon(int matchesWon) {
			this.matchesWon = matchesWon;
		}
		
		public void incrementMatchesWon() {
			this.matchesWon++;
		}

		public int getInstantWins() {
			return instantWins;
		}

		public void setInstantWins(int instantWins) {
			this.instantWins = instantWins;
		}
		
		public void incrementInstantWins() {
			this.instantWins++;
		}

		public long getTaxedChips() {
			return taxedChips;
		}

		public void setTaxedChips(long taxedChips) {
			this.taxedChips = taxedChips;
		}
		
		public void incrementTaxedChips(long taxedChips) {
			this.taxedChips += taxedChips;
		}

		public long getHighestWin() {
			return highestWin;
		}

		public void setHighestWin(long highestWin) {
			this.highestWin = highestWin;
		}

		public long getHighestLoss() {
			return highestLoss;
		}

		public void setHighestLoss(long highestLoss) {
			this.highestLoss = highestLoss;
		}
		
		/**
		 * Positive chips go to highestWin, everything else to highestLoss as a magnitude, each
		 * kept as a running maximum. Example: with highestLoss 300, chips -500 gives loss 500 and
		 * replaces it; chips 0 yields loss 0 and changes nothing unless highestLoss was set
		 * negative. Negating Long.MIN_VALUE stays negative, so that input never raises
		 * highestLoss.
		 */
		public void setHighestWinLoss(long chips) {
			if (chips > 0) {
				if (chips > highestWin) highestWin = chips;
			} else {
				long loss = -chips;
				if (loss > highestLoss) highestLoss = loss;
			}
		}

		public int getBankruptCount() {
			return bankruptCount;
		}

		public void setBankruptCount(int bankruptCount) {
			this.bankruptCount = bankruptCount;
		}
		
		public void incrementBankruptCount() {
			this.bankruptCount++;
		}
		
		
		
		
		
		
		public int getFreePacksBought() {
			return freePacksBought;
		}

		public void setFreePacksBought(int freePacksBought) {
			this.freePacksBought = freePacksBought;
		}

		/**
		 * Counts one pack whatever the amounts, adds positive gems to freePackGemSpent, then
		 * passes both amounts to the guarded totals. Example: (50, 0) adds 1 pack and 50 to
		 * freePackGemSpent and totalGemSpent, leaving cash alone; (-5, 10) still counts the pack
		 * and adds only the 10 cash.
		 */
		public void incrementFreePacksBought(long amountGems, long amountCash) {
			this.freePacksBought++;
			if (amountGems > 0) this.freePackGemSpent += amountGems;
			incrementTotalGemSpent(amountGems);
			incrementTotalCashSpent(amountCash);
		}

		public int getPaidPacksBought() {
			return paidPacksBought;
		}

		public void setPaidPacksBought(int paidPacksBought) {
			this.paidPacksBought = paidPacksBought;
		}

		/**
		 * Same steps as incrementFreePacksBought, with positive gems going to paidPackGemSpent.
		 */
		public void incrementPaidPacksBought(long amountGems, long amountCash) {
			this.paidPacksBought++;
			if (amountGems > 0) this.paidPackGemSpent += amountGems;
			incrementTotalGemSpent(amountGems);
			incrementTotalCashSpent(amountCash);
		}

		public int getBuyChipsCount() {
			return buyChipsCount;
		}

		public void setBuyChipsCount(int buyChipsCount) {
			this.buyChipsCount = buyChipsCount;
		}

		/**
		 * Same count-then-spend steps, with positive gems going to buyChipsGemSpent.
		 */
		public void incrementBuyChipsCount(long amountGems, long amountCash) {
			this.buyChipsCount++;
			if (amountGems > 0) this.buyChipsGemSpent += amountGems;
			incrementTotalGemSpent(amountGems);
			incrementTotalCashSpent(amountCash);
		}

		public int getBuyEnergyCount() {
			return buyEnergyCount;
		}

		public void setBuyEnergyCount(int buyEnergyCount) {
			this.buyEnergyCount = buyEnergyCount;
		}

		public void incrementBuyEnergyCount(long amountGems, long amountCash) {
			this.buyEnergyCount++;
			if (amountGems > 0) this.buyEnergyGemSpent += amountGems;
			incrementTotalGemSpent(amountGems);
			incrementTotalCashSpent(amountCash);
		}

		public long getPirateChestChips() {
			return pirateChestChips;
		}

		public void setPirateChestChips(long pirateChestChips) {
			this.pirateChestChips = pirateChestChips;
		}

		public void incrementPirateChestChips(long pirateChestChips) {
			this.pirateChestChips += pirateChestChips;
		}

		/**
		 * Same count-then-spend steps, with positive gems going to bonusPirateChestGemSpent.
		 */
		public void incrementBonusPirateChestCount(long amountGems, long amountCash) {
			this.bonusPirateChestCount++;
			if (amountGems > 0) this.bonusPirateChestGemSpent += amountGems;
			incrementTotalGemSpent(amountGems);
			incrementTotalCashSpent(amountCash);
		}

		
		
		
		
		
		
		public Map<Integer, Integer> getMultiplierUsed() {
			return multiplierUsed;
		}

		/**
		 * Passes this day's map and the id to MapUtil.incrementValue, so uses are kept per
		 * multiplier id rather than as one total.
		 */
		public void incrementMultiplierUsed(int multiplierId) {
			MapUtil.incrementValue(multiplierUsed, multiplierId);
		}
		
		public Map<Integer, Integer> getChangedCardUsed() {
			return changedCardUsed;
		}

		public void incrementChangeCardUsed(int changedCardId) {
			MapUtil.incrementValue(changedCardUsed, changedCardId);
		}
		
		public int getTimeBonusUsed() {
			return timeBonusUsed;
		}

		public void setTimeBonusUsed(int timeBonusUsed) {
			this.timeBonusUsed = timeBonusUsed;
		}
		
		public void incrementTimeBonusUsed() {
			this.timeBonusUsed++;
		}

		public int getRaiseUsed() {
			return raiseUsed;
		}

		public void setRaiseUsed(int raiseUsed) {
			this.raiseUsed = raiseUsed;
		}
		
		public void incrementRaiseUsed() {
			this.raiseUsed++;
		}

		public int getFreeEventMultiplierUsed() {
			return freeEventMultiplierUsed;
		}

		public void setFreeEventMultiplierUsed(int freeEventMultiplierUsed) {
			this.freeEventMultiplierUsed = freeEventMultiplierUsed;
		}
		
		/**
		 * Adds the given amount rather than one; this per-day tally is a separate field from the
		 * outer freeEventMultiplier balance.
		 */
		public void incrementFreeEventMultiplierUsed(int freeMultiplierUsed) {
			this.freeEventMultiplierUsed += freeMultiplierUsed;
		}
		
	}
	
	
	
	
}
