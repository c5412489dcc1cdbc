/*
 * Tracks how often a tutorial record has been touched. Creation counts as the first touch and
 * stamps both dates; each update adds one and refreshes only the update date.
 */
package com.beltania.game.cas.model;

import java.util.Date;

public class PlayerTutorial {
    private int counter = 0;
    private Date dateCreated;
    private Date dateUpdated;

    public PlayerTutorial() {
        // Once built, the counter reads 1, not 0.
        addCounter();
        dateCreated = new Date();
        dateUpdated = new Date();
    }

    public int getCounter() {
        return counter;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void update() {
        addCounter();
        dateUpdated = new Date();
    }

    private void addCounter() {
        counter += 1;
    }

    public enum TutorialType {
        TUTORIAL_1, TUTORIAL_2, TUTORIAL_1_START, TUTORIAL_2_START, TUTORIAL_SKIP
    }
}
