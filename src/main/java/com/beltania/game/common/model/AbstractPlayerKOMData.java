/*
 * Tracks a player's chips and score for a KOM season, with starting chips split into a calculated
 * part and a rewarded part. While bankrupt, chip and score additions are ignored. checkBankrupt
 * sets that flag when chips fall below a threshold. reset or revive clears it and restores chips
 * and score from the starting amounts and the saved score. The saved score follows each accepted
 * addKOMScore, so it still holds the pre-bankruptcy score that reset and revive scale.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

public abstract class AbstractPlayerKOMData extends Model{
	protected boolean playerParticipatedKOM = false;
	protected int playerKOMSeason = 0;
	protected long playerKOMChips = 0;
	protected long playerCalculatedKOMStartingChips = 0;
	protected long playerRewardedKOMStartingChips = 0;
	protected long playerKOMScore = 0;
	protected long playerSavedKOMScore = 0;
	protected int playerKOMResetCount = 0;
	protected int playerKOMReviveCount = 0;
	protected boolean bankrupt = false;
	
	protected AbstractPlayerKOMData(){
	}
	
	/**
	 * Rewarded chips are still 0 here, so the opening balance equals the calculated starting
	 * chips.
	 */
	public AbstractPlayerKOMData(int komSeason, long calculatedStartingChips){
		playerKOMSeason = komSeason;
		playerCalculatedKOMStartingChips = calculatedStartingChips;
		playerKOMChips = playerCalculatedKOMStartingChips + playerRewardedKOMStartingChips;
	}

	public boolean isPlayerParticipatedKOM() {
		return playerParticipatedKOM;
	}

	public void setPlayerParticipatedKOM(boolean playerParticipatedKOM) {
		this.playerParticipatedKOM = playerParticipatedKOM;
	}

	public int getPlayerKOMSeason() {
		return playerKOMSeason;
	}

	public void setPlayerKOMSeason(int playerKOMSeason) {
		this.playerKOMSeason = playerKOMSeason;
	}

	public long getPlayerKOMChips() {
		return playerKOMChips;
	}

	public void setPlayerKOMChips(long playerKOMChips) {
		this.playerKOMChips = playerKOMChips;
	}

	public long getPlayerCalculatedKOMStartingChips() {
		return playerCalculatedKOMStartingChips;
	}

	public void setPlayerCalculatedKOMStartingChips(long playerCalculatedKOMStartingChips) {
		this.playerCalculatedKOMStartingChips = playerCalculatedKOMStartingChips;
	}

	public long getPlayerRewardedKOMStartingChips() {
		return playerRewardedKOMStartingChips;
	}

	public void setPlayerRewardedKOMStartingChips(long playerRewardedKOMStartingChips) {
		this.playerRewardedKOMStartingChips = playerRewardedKOMStartingChips;
	}

	public long getPlayerKOMScore() {
		return playerKOMScore;
	}

	public void setPlayerKOMScore(long playerKOMScore) {
		this.playerKOMScore = playerKOMScore;
	}

	public long getPlayerSavedKOMScore() {
		return playerSavedKOMScore;
	}

	public void setPlayerSavedKOMScore(long playerSavedKOMScore) {
		this.playerSavedKOMScore = playerSavedKOMScore;
	}

	public int getPlayerKOMResetCount() {
		return playerKOMResetCount;
	}

	public void setPlayerKOMResetCount(int playerKOMResetCount) {
		this.playerKOMResetCount = playerKOMResetCount;
	}

	public int getPlayerKOMReviveCount() {
		return playerKOMReviveCount;
	}

	public void setPlayerKOMReviveCount(int playerKOMReviveCount) {
		this.playerKOMReviveCount = playerKOMReviveCount;
	}

	public boolean isBankrupt() {
		return bankrupt;
	}

	public void setBankrupt(boolean bankrupt) {
		this.bankrupt = bankrupt;
	}
	
	/**
	 * Ignored while bankrupt; the balance never drops below 0.
	 */
	public void addKOMChips(long chips){
		if (!isBankrupt()) {
			playerKOMChips += chips;
			if (playerKOMChips < 0) playerKOMChips = 0;
		}
	}
	
	/**
	 * Applies only the difference to the balance: with 1000 calculated and 1500 chips, setting
	 * 1200 adds 200 for 1700 chips. Negative values are ignored. While bankrupt, the calculated
	 * amount changes but the balance does not.
	 */
	public void setCalculatedKOMStartingChips(long chips){
		if(chips >= 0){
			addKOMChips(chips - playerCalculatedKOMStartingChips);
			playerCalculatedKOMStartingChips = chips;
		}
	}
	
	/**
	 * The rewarded total is updated even while bankrupt, when the balance is left alone, and it is
	 * clamped at 0.
	 */
	public void addRewardedKOMStartingChips(long chips){
		addKOMChips(chips);
		playerRewardedKOMStartingChips += chips;
		if (playerRewardedKOMStartingChips < 0) playerRewardedKOMStartingChips = 0;
	}
	
	/**
	 * Mirrors every accepted change into the saved score.
	 */
	public void addKOMScore(long score){
		if (!isBankrupt()) {
			playerKOMScore += score;
			if (playerKOMScore < 0) playerKOMScore = 0;
			playerSavedKOMScore = playerKOMScore;
		}
	}
	
	public void checkBankrupt(){
		checkBankrupt(1, 0);
	}
	
	/**
	 * With the defaults, the player is bankrupt at 0 chips and the live score drops to 0 while the
	 * saved score is kept. The cast truncates toward zero.
	 */
	public void checkBankrupt(long bankruptChips, double bankruptScoreRatio){
		if(playerKOMChips < bankruptChips){
			playerKOMScore = (long) (bankruptScoreRatio * playerSavedKOMScore);
			bankrupt = true;
		}
	}
	
	public void reset() {
		reset(1, 0);
	}
	
	/**
	 * Restores only the calculated starting chips, without rewarded ones, and counts a reset. The
	 * defaults give full calculated chips and a score of 0, and the saved score is overwritten
	 * with that result.
	 */
	public void reset(double resetChipsRatio, double resetScoreRatio) {
		if (isBankrupt()) {
			playerKOMChips = (long) (resetChipsRatio * playerCalculatedKOMStartingChips);
			playerKOMScore = (long) (resetScoreRatio * playerSavedKOMScore);
			playerSavedKOMScore = playerKOMScore;
			playerKOMResetCount++;
			bankrupt = false;
		}
	}
	
	public void revive() {
		revive(1, 1);
	}
	
	/**
	 * Unlike reset, this restores calculated plus rewarded chips. With 1000 calculated, 500
	 * rewarded and a saved score of 800, revive() gives 1500 chips and keeps the score at 800.
	 */
	public void revive(double reviveChipsRatio, double reviveScoreRatio) {
		if (isBankrupt()) {
			playerKOMChips = (long) (reviveChipsRatio * (playerCalculatedKOMStartingChips + playerRewardedKOMStartingChips));
			playerKOMScore = (long) (reviveScoreRatio * playerSavedKOMScore);
			playerSavedKOMScore = playerKOMScore;
			playerKOMReviveCount++;
			bankrupt = false;
		}
	}
}
