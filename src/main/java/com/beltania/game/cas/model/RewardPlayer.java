/*
 * Binds the shared reward-player record to this game's Reward class; both constructors only pass
 * their arguments to the parent.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.AbstractRewardPlayer;

import java.util.List;

public class RewardPlayer extends AbstractRewardPlayer<com.beltania.game.cas.model.Reward> {

    /**
     * The no-argument form is protected, so only subclasses and same-package code can use it.
     */
    protected RewardPlayer() {
        super();
    }

    public RewardPlayer(String playerId, int trophyRankRequired, long collectId, List<com.beltania.game.cas.model.Reward> rewards) {
        super(playerId, trophyRankRequired, collectId, rewards);
    }
}
