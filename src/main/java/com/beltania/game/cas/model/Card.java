/*
 * Playing-card model whose identity is its cardID: equals and hashCode use only that id, while
 * ordering uses a weight built from number and suit. A joker can be given a substitute number and
 * suit, which getCardActiveNum and getCardActiveSuit prefer over the printed values. The weights,
 * compareTo and toString all go through them. mask clears every field to hide the card, and the
 * copy constructor copies every field including the flags.
 */
package com.beltania.game.cas.model;

import com.beltania.game.cas.model.CardHand.CardNum;
import com.beltania.game.cas.model.CardHand.CardSuit;
import com.beltania.game.common.model.base.Model;

public class Card extends Model implements Comparable<Card> {

    /**
     * Equality and hashing rest on this id alone, so two cards with the same id are equal even
     * when their other fields differ.
     */
    private int cardID;
    private CardSuit cardSuit;
    private CardSuit jokerSuit;
    private CardNum cardNum;
    private CardNum jokerNum;

    private boolean cardActive = false; // if it is active i.e. same colour red/black, high value or high suit than other card
    private boolean selectedForCC = false; // if it is selected for consecutive card
    /**
     * A value above 0 marks the card as lucky in toColorString.
     */
    private int luckyCardMultiplier = 0;

    public int getCardID() {
        return cardID;
    }

    public CardSuit getCardSuit() {
        return cardSuit;
    }

    public CardSuit getJokerSuit() {
        return jokerSuit;
    }

    public void setJokerSuit(CardSuit jokerSuit) {
        this.jokerSuit = jokerSuit;
    }

    public CardNum getCardNum() {
        return cardNum;
    }

    public CardNum getJokerNum() {
        return jokerNum;
    }

    public void setJokerNum(CardNum jokerNum) {
        this.jokerNum = jokerNum;
    }

    private Card() { }

    /**
     * The joker fields start null, so the active number and suit fall back to cardNum and
     * cardSuit.
     */
    public Card(int cardID, CardNum cardNum, CardSuit cardSuit) {
        this.cardID = cardID;
        this.cardNum = cardNum;
        this.cardSuit = cardSuit;
    }


    public Card(Card card) {
        this.cardID = card.getCardID();
        this.cardNum = card.getCardNum();
        this.jokerNum = card.getJokerNum();
        this.cardSuit = card.getCardSuit();
        this.jokerSuit = card.getJokerSuit();
        this.cardActive = card.isCardActive();
        this.selectedForCC = card.isSelectedForCC();
        this.luckyCardMultiplier = card.getLuckyCardMultiplier();
    }

    public boolean isCardActive() {
        return cardActive;
    }

    public void setCardActive(boolean cardActive) {
        this.cardActive = cardActive;
    }

    public boolean isSelectedForCC() {
        return selectedForCC;
    }

    public void setSelectedForCC(boolean selectedForCC) {
        this.selectedForCC = selectedForCC;
    }

    public int getLuckyCardMultiplier() {
        return luckyCardMultiplier;
    }

    public void setLuckyCardMultiplier(int luckyCardMultiplier) {
        this.luckyCardMultiplier = luckyCardMultiplier;
    }

    /**
     * After masking every card has id 0, so masked cards equal one another. The active number and
     * suit are null, so toString prints "??".
     */
    public void mask() {
        this.cardID = 0;
        this.cardNum = null;
        this.jokerNum = null;
        this.cardSuit = null;
        this.jokerSuit = null;
        this.cardActive = false; // if it is active i.e. same colour red/black, high value or high suit than other card
        this.selectedForCC = false; // if it is selected for consecutive card
        this.luckyCardMultiplier = 0;
    }

    public CardNum getCardActiveNum() {
        return jokerNum == null ? cardNum : jokerNum;
    }

    public CardSuit getCardActiveSuit() {
        return jokerSuit == null ? cardSuit : jokerSuit;
    }

    /**
     * Number dominates here: number value 5 with suit value 3 weighs 53, which beats any card with
     * number value 4 as long as suit values stay below 10.
     */
    public int getCardWeightByNum() {
        return (getCardActiveNum().getValue() * 10) + getCardActiveSuit().getValue();
    }

    /**
     * Suit dominates instead: suit value 3 with number value 5 weighs 305.
     */
    public int getCardWeightBySuit() {
        return (getCardActiveSuit().getValue() * 100) + getCardActiveNum().getValue();
    }

    /**
     * Sorts ascending by getCardWeightByNum; this ordering is separate from equals, which compares
     * ids.
     */
    @Override
    public int compareTo(Card compareCard) {

        int compareWeightByNum = compareCard.getCardWeightByNum();

        /* For Ascending order*/
        return this.getCardWeightByNum() - compareWeightByNum;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null || !(o instanceof Card)) {
            return false;
        }

        return ((Card) o).cardID == this.cardID;
    }

    @Override
    public int hashCode() {
        return cardID;
    }

    /**
     * Uses the printed number and suit, ignoring joker values, so both must be non-null.
     */
    public String getCardString() {
        return cardNum.getPrintable() + cardSuit.getPrintable();
    }

    @Override
    public String toString() {

        CardNum number = getCardActiveNum();
        CardSuit suit = getCardActiveSuit();

        return (number != null ? number.getPrintable() : "?") + (suit != null ? suit.getPrintable() : "?");
    }

    /**
     * Colour comes from the printed suit, falling back to BLACK when it is null; the trailing
     * escape resets the terminal colour after the card text.
     */
    public String toColorString() {

        CardSuit.Colour colour = cardSuit != null ? cardSuit.getColour() : CardSuit.Colour.BLACK;

        return colour.getColourString(cardActive, selectedForCC, luckyCardMultiplier > 0) + toString() + "\033[0m";
    }
}
