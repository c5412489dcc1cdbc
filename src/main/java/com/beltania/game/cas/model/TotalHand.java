/*
 * Groups a player's front, middle and back hands and answers strength and weight queries for one
 * of the three rows by picking the matching hand.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.base.Model;

public class TotalHand extends Model {

    Hand frontHand;
    Hand middleHand;
    Hand backHand;

    public Hand getFrontHand() {
        return frontHand;
    }

    public Hand getMiddleHand() {
        return middleHand;
    }

    public Hand getBackHand() {
        return backHand;
    }

    private TotalHand() {
    }

    public TotalHand(Hand frontHand, Hand middleHand, Hand backHand) {
        this.frontHand = frontHand;
        this.middleHand = middleHand;
        this.backHand = backHand;
    }
    
    /**
     * Any row other than MIDDLE or BACK, including FRONT, returns the front hand.
     */
    public Hand getHandRow(CardHand.CardRow row){
        switch( row ){
            case MIDDLE:
                return middleHand;
            case BACK:
                return backHand;
            default:
                return frontHand;
        }
    }
    
    public CardHand.CardStrength getHandStrength(CardHand.CardRow row){    
        return getHandRow(row).getHandStrength();
    }
    /**
     * Delegates to the hand chosen by getHandRow, as getHandStrength does.
     */
    public long getHandWeight(CardHand.CardRow row){    
        return getHandRow(row).getHandWeight();
    }

}
