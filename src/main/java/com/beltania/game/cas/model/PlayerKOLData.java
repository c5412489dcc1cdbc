/*
 * Tracks one player's progress and statistics for one season, built on AbstractPlayerKOMData,
 * which receives the season and starting score. Reward methods raise a per-source starting-chip
 * field and forward the same amount to the inherited addRewardedKOMStartingChips, so the
 * per-source values and the superclass total move together. Score changes pass through the
 * addKOMScore override, which keeps playerHighestKOLScore as a running maximum, and win-streak
 * changes are resolved through a ConfigKOL supplied by the caller. The remaining fields are match,
 * item-use and spending counters with plain setters and increments.
 */
package com.beltania.game.cas.model;

import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.config.ConfigKOL;
import com.beltania.game.common.model.AbstractPlayerKOMData;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class PlayerKOLData extends AbstractPlayerKOMData {

	private long playerLeaderboardKOLStartingChips = 0;
	private long playerTrophyBonusKOLStartingChips = 0;
	private boolean playerStartingKOLRewardsGiven = false;
	private int playerFreeKOLMultiplier = 0;
	
	/**
	 * Protected, so subclasses can change it directly and bypass the running-maximum check in
	 * addKOMScore.
	 */
	protected long playerHighestKOLScore = 0;
	private int playerKOLWinStreak = 0;
	private int playerKOLHighestWinStreak = 0;
	private int playerPreKOLRank = 0;
	private long playerPreKOLStartingScore = 0;
	private int playerKOLRank = 0;

	private int playerKOLMatchesPlayed = 0;
	private int playerKOLMatchesWon = 0;
	private int playerKOLInstantWins = 0;
	private long playerKOLHighestWin = 0;
	private long playerKOLHighestLoss = 0;
	/**
	 * Id to use count; HashMap gives no iteration order, unlike the LinkedHashMap used for the
	 * per-day maps.
	 */
	private Map<Integer, Integer> playerKOLMultiplierUsed = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> playerKOLChangedCardUsed = new HashMap<Integer, Integer>();
	private int playerKOLTimeBonusUsed = 0;
	private int playerKOLRaiseUsed = 0;
	
	/**
	 * These totals grow by the amount passed to their increment methods, not by one.
	 */
	private int playerFreeKOLMultiplierUsed = 0;
	private int playerFreeChangedCardUsed = 0;
	
	/**
	 * Spending increments add any value, including negative ones, with no sign check.
	 */
	private long playerKOLSpentGems = 0;
	private long playerKOLSpentCash = 0;
	private double playerKOLTopupRM = 0.00;
	
	
	
	
	/**
	 * Private no-argument form that defers to the superclass no-argument constructor; fields here
	 * keep their initializers.
	 */
	private PlayerKOLData() {
		super();
	}
	
	/**
	 * Season and starting score go to the superclass; local counters begin at their declared
	 * defaults.
	 */
	public PlayerKOLData(int playerKOLSeason, long playerKOLStartingScore) {
		super(playerKOLSeason, playerKOLStartingScore);
	}
	

	
	
	
	public long getPlayerLeaderboardKOLStartingChips() {
		return playerLeaderboardKOLStartingChips;
	}
	
	/**
	 * Overwrites only this field; unlike addLeaderboardKOLStartingChips it leaves the inherited
	 * rewarded total untouched.
	 */
	public void setPlayerLeaderboardKOLStartingChips(long playerLeaderboardKOLStartingChips) {
		this.playerLeaderboardKOLStartingChips = playerLeaderboardKOLStartingChips;
	}

	public long getPlayerTrophyBonusKOLStartingChips() {
		return playerTrophyBonusKOLStartingChips;
	}

	public void setPlayerTrophyBonusKOLStartingChips(long playerTrophyBonusKOLStartingChips) {
		this.playerTrophyBonusKOLStartingChips = playerTrophyBonusKOLStartingChips;
	}
	
	public boolean isPlayerStartingKOLRewardsGiven() {
		return playerStartingKOLRewardsGiven;
	}

	public void setPlayerStartingKOLRewardsGiven(boolean playerStartingKOLRewardsGiven) {
		this.playerStartingKOLRewardsGiven = playerStartingKOLRewardsGiven;
	}
	
	
	
	public int getPlayerFreeKOLMultiplier() {
		return playerFreeKOLMultiplier;
	}
	
	public long getPlayerHighestKOLScore() {
		return playerHighestKOLScore;
	}
	
	public void setPlayerHighestKOLScore(long playerHighestKOLScore) {
		this.playerHighestKOLScore = playerHighestKOLScore;
	}

	public int getPlayerKOLWinStreak() {
		return playerKOLWinStreak;
	}
	
	public void setPlayerKOLWinStreak(int playerKOLWinStreak) {
		this.playerKOLWinStreak = playerKOLWinStreak;
	}
	
	public int getPlayerKOLHighestWinStreak() {
		return playerKOLHighestWinStreak;
	}

	public void setPlayerKOLHighestWinStreak(int playerKOLHighestWinStreak) {
		this.playerKOLHighestWinStreak = playerKOLHighestWinStreak;
	}
	
	public int getPlayerPreKOLRank() {
		return playerPreKOLRank;
	}
	
	public void setPlayerPreKOLRank(int playerPreKOLRank) {
		this.playerPreKOLRank = playerPreKOLRank;
	}
	
	public long getPlayerPreKOLStartingScore() {
		return playerPreKOLStartingScore;
	}
	
	public void setPlayerPreKOLStartingScore(long playerPreKOLStartingScore) {
		this.playerPreKOLStartingScore = playerPreKOLStartingScore;
	}
	
	public int getPlayerKOLRank() {
		return playerKOLRank;
	}

	public void setPlayerKOLRank(int playerKOLRank) {
		this.playerKOLRank = playerKOLRank;
	}

	public int getPlayerKOLMatchesPlayed() {
		return playerKOLMatchesPlayed;
	}

	public void setPlayerKOLMatchesPlayed(int playerKOLMatchesPlayed) {
		this.playerKOLMatchesPlayed = playerKOLMatchesPlayed;
	}

	public int getPlayerKOLMatchesWon() {
		return playerKOLMatchesWon;
	}

	public void setPlayerKOLMatchesWon(int playerKOLMatchesWon) {
		this.playerKOLMatchesWon = playerKOLMatchesWon;
	}

	public int getPlayerKOLInstantWins() {
		return playerKOLInstantWins;
	}

	public void setPlayerKOLInstantWins(int playerKOLInstantWins) {
		this.playerKOLInstantWins = playerKOLInstantWins;
	}

	public long getPlayerKOLHighestWin() {
		return playerKOLHighestWin;
	}
	
	public void setPlayerKOLHighestWin(long playerKOLHighestWin) {
		this.playerKOLHighestWin = playerKOLHighestWin;
	}
	
	public long getPlayerKOLHighestLoss() {
		return playerKOLHighestLoss;
	}
	
	public void setPlayerKOLHighestLoss(long playerKOLHighestLoss) {
		this.playerKOLHighestLoss = playerKOLHighestLoss;
	}
	
	public Map<Integer, Integer> getPlayerKOLMultiplierUsed() {
		return playerKOLMultiplierUsed;
	}

	public Map<Integer, Integer> getPlayerKOLChangedCardUsed() {
		return playerKOLChangedCardUsed;
	}

	public int getPlayerKOLTimeBonusUsed() {
		return playerKOLTimeBonusUsed;
	}

	public void setPlayerKOLTimeBonusUsed(int playerKOLTimeBonusUsed) {
		this.playerKOLTimeBonusUsed = playerKOLTimeBonusUsed;
	}

	public int getPlayerKOLRaiseUsed() {
		return playerKOLRaiseUsed;
	}

	public void setPlayerKOLRaiseUsed(int playerKOLRaiseUsed) {
		this.playerKOLRaiseUsed = playerKOLRaiseUsed;
	}

	public int getPlayerFreeKOLMultiplierUsed() {
		return playerFreeKOLMultiplierUsed;
	}
	
	public void setPlayerFreeKOLMultiplierUsed(int playerFreeKOLMultiplierUsed) {
		this.playerFreeKOLMultiplierUsed = playerFreeKOLMultiplierUsed;
	}
	
	public int getPlayerFreeChangedCardUsed() {
		return playerFreeChangedCardUsed;
	}

	public void setPlayerFreeChangedCardUsed(int playerFreeChangedCardUsed) {
		this.playerFreeChangedCardUsed = playerFreeChangedCardUsed;
	}
	
	public long getPlayerKOLSpentGems() {
		return playerKOLSpentGems;
	}
	
	public void setPlayerKOLSpentGems(long playerKOLSpentGems) {
		this.playerKOLSpentGems = playerKOLSpentGems;
	}

	public long getPlayerKOLSpentCash() {
		return playerKOLSpentCash;
	}
	
	public void setPlayerKOLSpentCash(long playerKOLSpentCash) {
		this.playerKOLSpentCash = playerKOLSpentCash;
	}

	public double getPlayerKOLTopupRM() {
		return playerKOLTopupRM;
	}

	public void setPlayerKOLTopupRM(double playerKOLTopupRM) {
		this.playerKOLTopupRM = playerKOLTopupRM;
	}
	
	

	
	
	
	
	/**
	 * Moves this source's total and the inherited rewarded total by the same amount, so they stay
	 * in step only while callers use the add methods instead of the setters. Example: from 0,
	 * adding 1000 then 500 leaves this field at 1500 and passes 1000 and then 500 to
	 * addRewardedKOMStartingChips.
	 */
	public void addLeaderboardKOLStartingChips(long addPlayerLeaderboardKOLStartingChips) {
		this.playerLeaderboardKOLStartingChips += addPlayerLeaderboardKOLStartingChips;
		addRewardedKOMStartingChips(addPlayerLeaderboardKOLStartingChips);
	}

	/**
	 * Trophy-bonus counterpart, forwarding the same amount to addRewardedKOMStartingChips.
	 */
	public void addTrophyBonusKOLStartingChips(long addPlayerTrophyBonusKOLStartingChips) {
		this.playerTrophyBonusKOLStartingChips += addPlayerTrophyBonusKOLStartingChips;
		addRewardedKOMStartingChips(addPlayerTrophyBonusKOLStartingChips);
	}

	/**
	 * Adds as given; a negative value lowers the free multiplier balance.
	 */
	public void addFreeKOLMultiplier(int addFreeKOLMultiplier) {
		this.playerFreeKOLMultiplier += addFreeKOLMultiplier;
	}
	
	/**
	 * Lets the superclass apply the change first, then compares the resulting playerKOMScore with
	 * the stored best, so a falling score never lowers playerHighestKOLScore. Example: best 800
	 * and score moving to 950 sets best to 950; a later move to 600 leaves it at 950.
	 */
	@Override
	public void addKOMScore(long scoreDiff) {
		super.addKOMScore(scoreDiff);
		if (this.playerKOMScore > this.playerHighestKOLScore) this.playerHighestKOLScore = this.playerKOMScore;
	}

	/**
	 * Shorthand for a streak step of one.
	 */
	public void incrementKOLWinStreak(ConfigKOL kolConfig) {
		incrementKOLWinStreak(1, kolConfig);
	}

	/**
	 * Adds amount to the current streak and lets the config map that sum to the stored streak,
	 * then raises the highest streak if the result exceeds it. Example: streak 2 with amount 1
	 * stores kolConfig.getKOLNextWinStreak(3), and the highest streak is compared with that
	 * returned value, not with 3.
	 */
	public void incrementKOLWinStreak(int amount, ConfigKOL kolConfig) {
		this.playerKOLWinStreak = kolConfig.getKOLNextWinStreak(this.playerKOLWinStreak + amount);
		if (this.playerKOLWinStreak > this.playerKOLHighestWinStreak) this.playerKOLHighestWinStreak = this.playerKOLWinStreak;
	}

	/**
	 * Stores whatever the config returns for the current streak and leaves
	 * playerKOLHighestWinStreak unchanged.
	 */
	public void lostKOLWinStreak(ConfigKOL kolConfig) {
		this.playerKOLWinStreak = kolConfig.getKOLLostWinStreak(this.playerKOLWinStreak);
	}
	
	public void incrementPlayerPreKOLStartingScore(long addPlayerPreKOLStartingScore) {
		this.playerPreKOLStartingScore += addPlayerPreKOLStartingScore;
	}
	
	public void incrementPlayerKOLMatchesPlayed() {
		this.playerKOLMatchesPlayed++;
	}

	public void incrementPlayerKOLMatchesWon() {
		this.playerKOLMatchesWon++;
	}

	public void incrementPlayerKOLInstantWins() {
		this.playerKOLInstantWins++;
	}
	
	/**
	 * Positive chips update the highest win; zero and negative chips are negated and update the
	 * highest loss. Example: highest loss 200 and chips -350 records 350; chips 0 yields loss 0
	 * and changes nothing while the stored loss is 0 or more.
	 */
	public void setPlayerKOLHighestWinLoss(long chips) {
		if (chips > 0) {
			if (chips > this.playerKOLHighestWin) {
				this.playerKOLHighestWin = chips;
			}
		} else {
			long loss = -chips;
			if (loss > this.playerKOLHighestLoss) {
				this.playerKOLHighestLoss = loss;
			}
		}
	}
	
	/**
	 * Hands the season-wide map and the id to MapUtil.incrementValue, counting uses per multiplier
	 * id.
	 */
	public void incrementKOLMultiplierUsed(int multiplierId) {
		MapUtil.incrementValue(playerKOLMultiplierUsed, multiplierId);
	}
	
	public void incrementKOLChangeCardUsed(int changedCardId) {
		MapUtil.incrementValue(playerKOLChangedCardUsed, changedCardId);
	}

	public void incrementPlayerKOLTimeBonusUsed() {
		this.playerKOLTimeBonusUsed++;
	}

	public void incrementPlayerKOLRaiseUsed() {
		this.playerKOLRaiseUsed++;
	}
	
	public void incrementPlayerFreeKOLMultiplierUsed(int addFreeKOLMultiplierUsed) {
		this.playerFreeKOLMultiplierUsed += addFreeKOLMultiplierUsed;
	}

	public void incrementPlayerFreeChangeCardUsed(int addFreeChangedCardUsed) {
		this.playerFreeChangedCardUsed += addFreeChangedCardUsed;
	}
	
	public void incrementPlayerKOLSpentGems(long addKOLSpentGems) {
		this.playerKOLSpentGems += addKOLSpentGems;
	}
	
	public void incrementPlayerKOLSpentCash(long addKOLSpentCash) {
		this.playerKOLSpentCash += addKOLSpentCash;
	}
	
	public void incrementPlayerKOLTopupRM(double addKOLTopupRM) {
		this.playerKOLTopupRM += addKOLTopupRM;
	}

	
	
}
