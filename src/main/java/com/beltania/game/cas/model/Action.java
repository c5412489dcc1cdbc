package com.beltania.game.cas.model;

/**
 * Types of action user can take in each round of game
 */

public enum Action {

    // Default awaiting
    AWAITING(false),

    // For taking turn
    PLAYING(false),

    // For changing card
    INSTANT_CHANGE_CARD(false),

    DONE(true),

    // Only for time bonus
    TIME_BONUS(true),

    // Ante, small blind, big blind and raise
    // For limit game, multiple raise can be categorized under this type as well
    RAISE(true),

    INSTANT_WIN(true),

    // Big blind, call and raise
    // For limit game, multiple call can be categorized under this type as well
    BET(true),

    FOLD(true);

    private boolean done;

    Action(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }
}
