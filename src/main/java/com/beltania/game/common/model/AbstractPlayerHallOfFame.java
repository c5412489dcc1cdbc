/*
 * A serializable model whose fields are set once by the constructor and then only read through
 * getters. The protected no-argument constructor leaves them at null and 0 for subclasses.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

/**
 * One player's entry in a hall of fame: who the player is and how many seasons the player won.
 */
public abstract class AbstractPlayerHallOfFame extends Model {
    protected String _id = null;

    protected String playerName = null;
    protected String playerAvatar = null;
    protected String playerCountry = null;
    protected int hallOfFameSeason = 0;

    protected AbstractPlayerHallOfFame() {
        super();
    }

    /**
     * playerID is stored as _id, the value get_id returns.
     */
    public AbstractPlayerHallOfFame(String playerID, String playerName, String playerAvatar, String playerCountry, int hallOfFameSeason) {
        this._id = playerID;
        this.playerName = playerName;
        this.playerAvatar = playerAvatar;
        this.playerCountry = playerCountry;
        this.hallOfFameSeason = hallOfFameSeason;
    }

    public String get_id() {
        return _id;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerAvatar() {
        return playerAvatar;
    }

    public String getPlayerCountry() {
        return playerCountry;
    }

    public int getHallOfFameSeason() {
        return hallOfFameSeason;
    }
}
