/*
 * Holds a Hand together with a list of cards, both set once in the constructor and exposed only
 * through getters; the list reference is stored as given.
 */
package com.beltania.game.cas.model;

import com.beltania.game.common.model.base.Model;

import java.util.List;

public class CardCompareValue extends Model {

    private List<Card> listOfCard;
    private Hand hand;

    public List<Card> getListOfCard() {
        return listOfCard;
    }

    public Hand getHand() {
        return hand;
    }

    public CardCompareValue(Hand hand, List<Card> listOfCard) {
        this.hand = hand;
        this.listOfCard = listOfCard;
    }

}
