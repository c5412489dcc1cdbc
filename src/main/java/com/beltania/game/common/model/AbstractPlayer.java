/*
 * Holds a player's account record: identity, balances of chips, gems and cash, experience and
 * level, login and top-up details, and game counters. The add methods keep balances from going
 * below zero and raise the matching highest-ever value, which has no setter. addCash is the
 * exception: it only accepts positive amounts. addEXP only moves raw experience. adjustLevel then
 * converts the accumulated experience into level changes, using the per-level requirements in a
 * level config.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;
import com.beltania.game.common.model.config.AbstractConfigLevel;

import java.util.Date;
import java.util.Map;

public abstract class AbstractPlayer extends Model {
	
	/**
	 * Bot level codes; the default playerBot value, 0, equals HUMAN.
	 */
	public static final int HUMAN = 0;
	public static final int BOT_SIMPLE = 1;
	public static final int BOT_MEDIUM = 2;
	public static final int BOT_ADVANCED = 3;
	
	protected String _id = null;
	protected String playerGlobalID = null;
	protected String playerReferenceID = null;
	protected String playerName = null;
	protected int playerCohort = 0;
	protected String playerAvatar = null;
	protected long playerChip = 0;
	/**
	 * Highest chip balance seen, raised only by addChip.
	 */
	protected long playerHighestChip = 0;
	protected long playerExp = 0;
	protected long playerGems = 0;
	/**
	 * Highest gem balance seen, raised by addGem and addCash.
	 */
	protected long playerHighestGems = 0;
	/**
	 * Besides setPlayerCash, this moves with gems: addCash raises both, and a negative addGem
	 * lowers both.
	 */
	protected long playerCash = 0;
	protected long playerRuby = 0;
	protected long playerLevel = 1;
	/**
	 * Raised only when adjustLevel levels up, and never lowered.
	 */
	protected long playerHighestLevel = 1;
	protected String playerLastLoginCountry = null;
	protected String playerRegisteredCountry = null;
	protected String playerDefaultLanguage = null;
	protected String playerRegisteredIP = null;
	protected String playerLastLogInIP = null;
	protected long playerGamesPlayed = 0;
	protected long playerGamesWon = 0;
	/**
	 * These three dates default to the moment of construction, including through the protected
	 * no-argument constructor.
	 */
	protected Date playerCreatedDate = new Date();
	protected Date playerUpdatedDate = new Date();
	protected Date playerLastLoginDate = new Date();
	protected String playerTableID = null;
	protected String playerMatchID = null;	
	protected String playerFreeEntryLobbyID = null;
	protected String playerPlatform = null;
	protected int playerBot = 0; 
	protected double playerSeed = 0;
	protected boolean playerProfileIsPrivate = false;
	protected boolean maintenanceStaff = false;
	protected boolean playerBanned = false;
	protected Date playerFirstTopupDate = null;
	protected Date playerLastTopupDate = null;
	protected double playerTotalTopupRM = 0;
	
	protected AbstractPlayer() {
	}
	
	/**
	 * Constructor taking a bot code and seed; it marks the profile private and leaves the platform
	 * null.
	 */
	public AbstractPlayer(String globalID, String id, String name, String avatar, int bot, double seed) {
		_id = id;
		playerGlobalID = globalID;
		playerName = name;
		playerAvatar = avatar;
		playerBot = bot;
		playerSeed = seed;
		playerProfileIsPrivate = true;
	}
	
	/**
	 * Constructor taking a platform; playerBot stays 0 and the profile is public.
	 */
	public AbstractPlayer(String globalID, String id, String name, String avatar, String platform) {
		_id = id;
		playerGlobalID = globalID;
		playerName = name;
		playerAvatar = avatar;
		playerPlatform = platform;
		playerProfileIsPrivate = false;
	}

	public String get_id() {
        return _id;
    }

    public String getPlayerGlobalID() {
        return playerGlobalID;
    }

    public String getPlayerReferenceID() {
		return playerReferenceID;
	}

	public void setPlayerReferenceID(String playerReferenceID) {
		this.playerReferenceID = playerReferenceID;
	}

	public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getPlayerCohort() {
        return playerCohort;
    }

    public void setPlayerCohort(int playerCohort) {
        this.playerCohort = playerCohort;
    }

    public String getPlayerAvatar() {
        return playerAvatar;
    }

    public void setPlayerAvatar(String playerAvatar) {
        this.playerAvatar = playerAvatar;
    }

    public long getPlayerChip() {
        return playerChip;
    }

    public void setPlayerChip(long playerChip) {
        this.playerChip = playerChip;
    }

    public long getPlayerHighestChip() {
		return playerHighestChip;
	}

	public long getPlayerExp() {
        return playerExp;
    }

    public long getPlayerGems() {
        return playerGems;
    }

    public void setPlayerGems(long playerGems) {
        this.playerGems = playerGems;
    }

    public long getPlayerHighestGems() {
		return playerHighestGems;
	}

	public long getPlayerCash() {
        return playerCash;
    }

    public void setPlayerCash(long playerCash) {
        this.playerCash = playerCash;
    }

    public long getPlayerRuby() {
        return playerRuby;
    }

    public long getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(long playerLevel) {
        this.playerLevel = playerLevel;
    }

    public long getPlayerHighestLevel() {
		return playerHighestLevel;
	}

	public String getPlayerLastLoginCountry() {
        return playerLastLoginCountry;
    }

    public void setPlayerLastLoginCountry(String playerLastLoginCountry) {
        this.playerLastLoginCountry = playerLastLoginCountry;
    }

    public String getPlayerRegisteredCountry() {
        return playerRegisteredCountry;
    }

    public void setPlayerRegisteredCountry(String playerRegisteredCountry) {
        this.playerRegisteredCountry = playerRegisteredCountry;
    }

    public String getPlayerDefaultLanguage() {
        return playerDefaultLanguage;
    }

    public void setPlayerDefaultLanguage(String playerDefaultLanguage) {
        this.playerDefaultLanguage = playerDefaultLanguage;
    }

    public String getPlayerRegisteredIP() {
        return playerRegisteredIP;
    }

    public void setPlayerRegisteredIP(String playerRegisteredIP) {
        this.playerRegisteredIP = playerRegisteredIP;
    }

    public String getPlayerLastLogInIP() {
        return playerLastLogInIP;
    }

    public void setPlayerLastLogInIP(String playerLastLogInIP) {
        this.playerLastLogInIP = playerLastLogInIP;
    }

    public long getPlayerGamesPlayed() {
        return playerGamesPlayed;
    }

    public long getPlayerGamesWon() {
		return playerGamesWon;
	}

	public Date getPlayerCreatedDate() {
        return playerCreatedDate;
    }

	public Date getPlayerUpdatedDate() {
		return playerUpdatedDate;
	}

	public void setPlayerUpdatedDate(Date playerUpdatedDate) {
		this.playerUpdatedDate = playerUpdatedDate;
	}

	public Date getPlayerLastLoginDate() {
		return playerLastLoginDate;
	}

	public void setPlayerLastLoginDate(Date playerLastLoginDate) {
		this.playerLastLoginDate = playerLastLoginDate;
	}

	public String getPlayerTableID() {
		return playerTableID;
	}

	public void setPlayerTableID(String playerTableID) {
		this.playerTableID = playerTableID;
	}

	public String getPlayerMatchID() {
		return playerMatchID;
	}

	public void setPlayerMatchID(String playerMatchID) {
		this.playerMatchID = playerMatchID;
	}

	public String getPlayerFreeEntryLobbyID() {
		return playerFreeEntryLobbyID;
	}

	public void setPlayerFreeEntryLobbyID(String playerFreeEntryLobbyID) {
		this.playerFreeEntryLobbyID = playerFreeEntryLobbyID;
	}

	public String getPlayerPlatform() {
		return playerPlatform;
	}

	public void setPlayerPlatform(String platform) {
		this.playerPlatform = platform;
	}

	public int getPlayerBot() {
		return playerBot;
	}

	public double getPlayerSeed() {
		return playerSeed;
	}

	public boolean isPlayerProfileIsPrivate() {
		return playerProfileIsPrivate;
	}
	
	public void setPlayerProfileIsPrivate(boolean privateProfile) {
		playerProfileIsPrivate = privateProfile;
	}

	public boolean isMaintenanceStaff() {
		return maintenanceStaff;
	}

	public void setMaintenanceStaff(boolean maintenance) {
		this.maintenanceStaff = maintenance;
	}

	public boolean isPlayerBanned() {
		return playerBanned;
	}

	public void setPlayerBanned(boolean playerBanned) {
		this.playerBanned = playerBanned;
	}

	public Date getPlayerFirstTopupDate() {
		return playerFirstTopupDate;
	}

	public void setPlayerFirstTopupDate(Date playerFirstTopupDate) {
		this.playerFirstTopupDate = playerFirstTopupDate;
	}

	public Date getPlayerLastTopupDate() {
		return playerLastTopupDate;
	}

	public void setPlayerLastTopupDate(Date playerLastTopupDate) {
		this.playerLastTopupDate = playerLastTopupDate;
	}

	public double getPlayerTotalTopupRM() {
		return playerTotalTopupRM;
	}

	public void setPlayerTotalTopupRM(double playerTotalTopupRM) {
		this.playerTotalTopupRM = playerTotalTopupRM;
	}

	/**
	 * Clamps the balance at 0, so removing more chips than the player has just empties it; the
	 * high-water mark follows any new peak.
	 */
	public void addChip(long chips) {
		playerChip += chips;
		if (playerChip < 0) playerChip = 0;
		if (playerChip > playerHighestChip) playerHighestChip = playerChip;
	}

	/**
	 * A negative amount is also taken from cash, which is clamped at 0 separately. With 100 gems
	 * and 30 cash, addGem(-50) leaves 50 gems and 0 cash. Positive amounts leave cash unchanged.
	 */
	public void addGem(long gems) {
		playerGems += gems;
		if (playerGems < 0) playerGems = 0;
		if (playerGems > playerHighestGems) playerHighestGems = playerGems;
		if (gems < 0) {
			playerCash += gems;
			if (playerCash < 0) playerCash = 0;
		}
	}
	
	/**
	 * Positive amounts raise gems and cash by the same amount; zero or negative amounts do
	 * nothing.
	 */
	public void addCash(long gems) {
		if (gems > 0) {
			playerGems += gems;
			if (playerGems > playerHighestGems) playerHighestGems = playerGems;
			playerCash += gems;
		}
	}

	/**
	 * Negative experience is cleared only at level 1; above that it stays negative so adjustLevel
	 * can drop levels.
	 */
	public void addEXP(long exp) {
		playerExp += exp;
		if ((playerLevel == 1) && (playerExp < 0)) {
			playerExp = 0;
		}
	}

	/**
	 * Returns the net number of levels gained, negative when levels are lost. Requirements come
	 * from ceilingEntry: the entry with the smallest level key at or above the current level,
	 * whose value is the experience needed to pass that level.
	 */
	public long adjustLevel(AbstractConfigLevel config) {
		long origLevel = playerLevel;
		Map.Entry<Long, Long> entry = null;
		// Levelling down: each step drops a level and adds back that level's requirement until
		// experience is non-negative, and at level 1 any remaining deficit is discarded. With a
		// requirement of 200 for level 2, level 3 with -50 experience becomes level 2 with 150,
		// returning -1.
		if (playerExp < 0) {
			while (playerExp < 0) {
				if (playerLevel == 1) {
					playerExp = 0;
				} else {
					playerLevel--;
					entry = config.getConfigLevelExpRequirement().ceilingEntry(playerLevel);
					if (entry != null) {
						playerExp += entry.getValue();
					} else {
						playerExp = 0;
					}
				}
			}
		} else {
			// Levelling up: spend the requirement and advance while experience covers it. With
			// requirements of 100 for level 1 and 200 for level 2 and no higher key, level 1 with
			// 350 goes to level 2 with 250, then to level 3 with 50. No entry exists at or above
			// 3, so experience is zeroed and 2 is returned.
			entry = config.getConfigLevelExpRequirement().ceilingEntry(playerLevel);
			while ((entry != null) && (playerExp >= entry.getValue())) {
				playerLevel++;
				playerExp -= entry.getValue();
				entry = config.getConfigLevelExpRequirement().ceilingEntry(playerLevel);
			}
			if (entry == null) { // Player level reach ceiling
				playerExp = 0;
			}
			// Only the upward branch updates the highest level.
			if (playerLevel > playerHighestLevel) playerHighestLevel = playerLevel;
		}
		return (playerLevel - origLevel);
	}
	
	public void incrementGamesPlayed() {
		playerGamesPlayed++;
	}
	
	public void incrementGamesWon() {
		playerGamesWon++;
	}
	
	/**
	 * Returns null here; subclasses may override it.
	 */
	public String getSessionLobby() { return null; }
}
