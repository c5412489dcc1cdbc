/*
 * Builds a playing card as a stack of scene2d layers: base, rank, small suit, big picture, a grey
 * overlay, a change icon, a lucky badge and its multiplier label. Children added later draw on top
 * of earlier ones. Every picture is found by a path built from the card's active rank and suit
 * values. After construction the same children are only given new drawables or shown and hidden.
 * setToBackFace hides the face. refreshCardBackgroundImage and flipCardAnimation show it again.
 * redrawCardImage repaints the card for another Card, and swapCardObject trades both picture and
 * data with another CardImage.
 */
package com.valsanex.klpoker.CSS.Classes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.EventDetails;

public class CardImage extends Group
{
    private Image cardBody;
    private Image cardNumber;
    private Image cardSuit;
    private Image cardSuitBigImage;
    private Image cardSelected;
    private Image cardOverlay;
    private Label luckyMultiplier;
    private Image cardLucky;
    private Card cardDetailObject;
    /**
     * These hold the base image's size for every card, while the Group's own size is set only for
     * active cards.
     */
    private float groupWidth;
    private float groupHeight;

    public float getGroupWidth() {
        return groupWidth;
    }

    public float getGroupHeight() {
        return groupHeight;
    }

    public Card getCardDetailObject() {
        return cardDetailObject;
    }

    public void setCardDetailObject(Card cardDetailObject) {
        this.cardDetailObject = cardDetailObject;
    }

    /**
     * All layers are built by createCard.
     */
    public CardImage(Card card, boolean isActive)
    {
        this.createCard(card, isActive);
    }

    /**
     * matchId must be non-null. For non-joker active values of 10 and up, the big image is replaced by the
     * Pirate one, which is named by the rank enum's toString rather than its numeric value.
     */
    public CardImage(Card card, boolean isActive,String matchId)
    {
        this.createCard(card, isActive);
        // This runs after createCard, so it overrides whichever big picture was chosen there. It
        // also applies to values above 12, which createCard otherwise draws with the suit-only
        // picture.
        if(matchId.contains("EVENT_PIRATE1")&& card.getCardActiveNum().getValue()>=10
                && card.getCardSuit() != CardHand.CardSuit.JOKER && card.getCardNum() != CardHand.CardNum.JOKER)
        {
            cardSuitBigImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/BigImage/Pirate/" + card.getCardActiveNum().toString() + ".png"));
        }
    }
    /**
     * Creates every layer once and stores the card. Each layer after the base is placed from
     * cardBody's x and y, so the layers follow where the base sits.
     */
    private void createCard(Card cardObj, boolean isActive)
    {
        cardDetailObject = cardObj;
        cardBody = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardGroup/WhiteBase.png"));
        // Active cards put the base's bottom-left corner at the group origin. Other cards put its
        // top-left corner there, so the base lies below the origin.
        cardBody.setPosition(0, 0, isActive ? Align.bottomLeft : Align.topLeft);
        addActor(cardBody);

        boolean isOrange = false;
        String cardColor = "Black";
        // A joker is detected by its base suit or number, not its active ones. It gets the orange
        // base and keeps the Black rank folder. Otherwise hearts and diamonds, by active suit, use
        // the Red folder.
        if(cardObj.getCardSuit() == CardHand.CardSuit.JOKER || cardObj.getCardNum() == CardHand.CardNum.JOKER) { cardBody.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/OrangeBase.png")); isOrange = true; }
        else if(cardObj.getCardActiveSuit() == CardHand.CardSuit.HEART || cardObj.getCardActiveSuit() == CardHand.CardSuit.DIAMOND) cardColor = "Red";


        // Inactive cards keep the Group's default size. Callers read getGroupWidth and
        // getGroupHeight instead.
        if(isActive) this.setSize(cardBody.getWidth(), cardBody.getHeight());

        groupHeight = cardBody.getHeight();
        groupWidth = cardBody.getWidth();

        // The path combines colour and active rank value; a red card of value 12 loads
        // "CSSCardGroup/RedRank/12.png".
        cardNumber = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardGroup/" + cardColor + "Rank/" + cardObj.getCardActiveNum().getValue() + ".png"));
        cardNumber.setPosition(cardBody.getX(), cardBody.getY());
        addActor(cardNumber);

        cardSuit = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardGroup/SmallImage/" + cardObj.getCardActiveSuit().getValue()+ ".png"));
        cardSuit.setPosition(cardBody.getX(), cardBody.getY());
        addActor(cardSuit);
            // Jokers use BigImage/0.png. Values 10 to 12 use a rank_suit picture, so value 11 with
            // suit value s loads "BigImage/11_s.png". Every other value uses the suit-only
            // picture.
            if(isOrange)
            {
              cardSuitBigImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardGroup/BigImage/0.png"));
            }
            else
            {
                String path="";
                if(cardObj.getCardActiveNum().getValue() >= 10 && cardObj.getCardActiveNum().getValue() < 13)
                {
                    path="CSSCardGroup/BigImage/" + cardObj.getCardActiveNum().getValue() + "_" + cardObj.getCardActiveSuit().getValue()+".png";
                }
                else
                {
                    path="CSSCardGroup/BigImage/" + cardObj.getCardActiveSuit().getValue() + ".png";
                }
                cardSuitBigImage = new Image(KLPoker.getInstance().getAssets().getTexture(path));
                // When the current match's lobby id contains the pirate event marker, values of 10
                // and up take the Pirate picture instead. Both the match and its lobby id may be
                // null, so each is checked first.
                if(cardObj.getCardActiveNum().getValue() >= 10 && KLPoker.getInstance().getMatch()!=null)
                {
                    if((KLPoker.getInstance().getMatch().getMatchLobbyID())!=null)
                    {
                        if((KLPoker.getInstance().getMatch().getMatchLobbyID()).contains("EVENT_PIRATE1"))
                        {
                            cardSuitBigImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/BigImage/Pirate/" + cardObj.getCardActiveNum().toString() + ".png"));
                        }
                    }
                }
            }
        cardSuitBigImage.setPosition(cardBody.getX(), cardBody.getY());
        addActor(cardSuitBigImage);

        cardOverlay = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardGroup/WhiteBase.png"));
        cardOverlay.setColor(Color.LIGHT_GRAY);
        // getColor returns this actor's own colour, so setting alpha here makes the grey overlay
        // 65% opaque.
        cardOverlay.getColor().a = 0.65f;
        cardOverlay.setPosition(cardBody.getX(Align.center), cardBody.getY(Align.center), Align.center);
        cardOverlay.setVisible(false);
        addActor(cardOverlay);

        cardSelected = new Image(KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/ChangeIcon.png"));
        // The change icon is centred horizontally on the base and vertically on its bottom edge.
        cardSelected.setPosition(cardBody.getX(Align.center), cardBody.getY(), Align.center);
        cardSelected.setVisible(false);
        addActor(cardSelected);

        cardLucky = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardGroup/LuckyCard.png"));
        // The badge sits 8 units left of and 5 units below the base's corner.
        cardLucky.setPosition(cardBody.getX()-8, cardBody.getY()-5);
        cardLucky.setVisible(false);
        addActor(cardLucky);

        luckyMultiplier = new Label("", KLPoker.getInstance().getAssets().getLabelStyle(45, -1, -1, -1));
        luckyMultiplier.setAlignment(Align.top | Align.right);
        // The label's top-right corner sits 5 units inside the base's right edge, at its top.
        luckyMultiplier.setPosition(cardBody.getX(Align.right)-5, cardBody.getY(Align.topRight), Align.top | Align.right);
        luckyMultiplier.setVisible(false);


        if(cardObj.getLuckyCardMultiplier()>0) {
            cardLucky.setVisible(true);
            luckyMultiplier.setText("x"+cardObj.getLuckyCardMultiplier());
            luckyMultiplier.setVisible(true);
            // Multipliers 3 to 6 tint the badge. A lerp of 1.0 gives the target colour exactly,
            // and 0.5 gives the midpoint between white and green. Any other positive value keeps
            // the default colour.
            switch (cardObj.getLuckyCardMultiplier()) {
                case 6:
                    cardLucky.setColor(Color.WHITE.cpy().lerp(Color.SCARLET, 1.0f));
                    break;
                case 5:
                    cardLucky.setColor(Color.WHITE.cpy().lerp(Color.SKY, 1.0f));
                    break;
                case 4:
                    cardLucky.setColor(Color.WHITE.cpy().lerp(Color.GREEN, 0.5f));
                    break;
                case 3:
                    cardLucky.setColor(Color.WHITE.cpy().lerp(Color.ORANGE, 1.0f)); // 3x
                    break;
            }
        }

        // The label is added last so it draws above the badge.
        addActor(luckyMultiplier);
    }

    /**
     * Hides every layer except the base, which shows the card back. The face drawables are kept,
     * so the face can be shown again without rebuilding.
     */
    public void setToBackFace()
    {
        cardSuitBigImage.setVisible(false);
        cardNumber.setVisible(false);
        cardSuit.setVisible(false);
        cardSelected.setVisible(false);
        cardOverlay.setVisible(false);
        luckyMultiplier.setVisible(false);
        cardLucky.setVisible(false);
        cardBody.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSGameTable/CardBack.png"));
    }

    /**
     * Repaints the existing layers for another Card but leaves cardDetailObject unchanged;
     * swapCardObject sets it afterwards. Here a joker is detected by a non-null joker number or
     * suit. Non-jokers reset the base to white, which also clears a yellow active base.
     */
    public void redrawCardImage(Card cardObj)
    {
        boolean isOrange = false;
        String cardColor = "Black";
        if (cardObj.getJokerNum() != null || cardObj.getJokerSuit() != null) {
            cardBody.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/OrangeBase.png"));
            isOrange=true;
        } else {
            if (cardObj.getCardActiveSuit() == CardHand.CardSuit.HEART || cardObj.getCardActiveSuit() == CardHand.CardSuit.DIAMOND)
                cardColor = "Red";
            cardBody.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/WhiteBase.png"));
        }


        cardNumber.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/" + cardColor + "Rank/" + cardObj.getCardActiveNum().getValue() + ".png"));
        cardSuit.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/SmallImage/" + cardObj.getCardActiveSuit().getValue()+ ".png"));


        if(isOrange)cardSuitBigImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/BigImage/0.png"));
        else
           {
            String path="";
            if(cardObj.getCardActiveNum().getValue() >= 10 && cardObj.getCardActiveNum().getValue() < 13)
            {
                path="CSSCardGroup/BigImage/" + cardObj.getCardActiveNum().getValue() + "_" + cardObj.getCardActiveSuit().getValue() + ".png";
            }
            else
            {
                path="CSSCardGroup/BigImage/" + cardObj.getCardActiveSuit().getValue() + ".png";
            }
            cardSuitBigImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable(path));
            // The pirate picture is chosen here from the table lobby's event type, not from a
            // match lobby id.
            if(cardObj.getCardActiveNum().getValue() >= 10 && KLPoker.getInstance().getTable()!=null)
            {
                if((KLPoker.getInstance().getTable().getTableLobby().getLobbyEventType()) == EventDetails.EventType.EVENT_LOBBY_PIRATE)
                {
                    cardSuitBigImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/BigImage/Pirate/" + cardObj.getCardActiveNum().toString() + ".png"));
                }
            }
        }

        // Selection marks are cleared because the shown card has changed.
        cardSelected.setVisible(false);
        cardOverlay.setVisible(false);
        if(cardObj.getLuckyCardMultiplier()>0) {
            cardLucky.setVisible(true);
            luckyMultiplier.setVisible(true);
            luckyMultiplier.setText("x" + cardObj.getLuckyCardMultiplier());
            switch (cardObj.getLuckyCardMultiplier()) {
                // The default case resets the tint so the badge does not keep the previous card's
                // colour.
                default:
                    cardLucky.setColor(Color.WHITE);
                    break;
                case 6:
                    cardLucky.setColor(Color.WHITE.cpy().lerp(Color.SCARLET, 1.0f));
                    break;
                case 5:
                    cardLucky.setColor(Color.WHITE.cpy().lerp(Color.SKY, 1.0f));
                    break;
                case 4:
                    cardLucky.setColor(Color.WHITE.cpy().lerp(Color.GREEN, 0.5f));
                    break;
                case 3:
                    cardLucky.setColor(Color.WHITE.cpy().lerp(Color.ORANGE, 1.0f)); // 3x
                    break;
            }
        }else{
            cardLucky.setVisible(false);
            luckyMultiplier.setVisible(false);
        }
    }

    /**
     * Shows the face again from the stored card. A non-joker base turns yellow when the card is
     * active and white otherwise, while a joker keeps its current base. The overlay and the change
     * icon both follow isSelectedForCC. The badge tint is left as it was.
     */
    public void refreshCardBackgroundImage()
    {
        if(cardDetailObject.getCardSuit() != CardHand.CardSuit.JOKER) cardBody.setDrawable(KLPoker.getInstance().getAssets().getDrawable(cardDetailObject.isCardActive() ? "CSSCardGroup/YellowBase.png" : "CSSCardGroup/WhiteBase.png"));
        cardSuitBigImage.setVisible(true);
        cardNumber.setVisible(true);
        cardSuit.setVisible(true);
        cardSelected.setVisible(cardDetailObject.isSelectedForCC());
        cardOverlay.setVisible(cardDetailObject.isSelectedForCC());
        if(cardDetailObject.getLuckyCardMultiplier()>0) {
            cardLucky.setVisible(true);
            luckyMultiplier.setVisible(true);
            luckyMultiplier.setText("x" + cardDetailObject.getLuckyCardMultiplier());
        }else{
            cardLucky.setVisible(false);
            luckyMultiplier.setVisible(false);
        }
    }

    public void swapCardObject(CardImage cardObj)
    {
        Card tempCard = new Card(cardObj.getCardDetailObject());
        this.redrawCardImage(cardObj.getCardDetailObject());
        cardObj.redrawCardImage(cardDetailObject);
        cardObj.setCardDetailObject(cardDetailObject);
        cardDetailObject = tempCard;
    }

    public void flipCardAnimation(final boolean isActive)
    {
        // Inactive cards have zero width. Setting it to the base width lets the bottom-centre
        // origin fall in the middle of the card.
        setWidth(cardBody.getWidth());
        setOrigin(Align.bottom);

        // The card shrinks horizontally to nothing in 0.3 s, switches to the face while it is
        // edge-on, then grows back in 0.3 s. The base turns yellow only when both the card and
        // isActive are true, and jokers by suit get the orange base.
        addAction(Actions.sequence(Actions.scaleTo(0, 1, 0.3f), Actions.run(new Runnable() { @Override public void run() {
                if(cardDetailObject.getCardSuit() == CardHand.CardSuit.JOKER){
                    cardBody.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardGroup/OrangeBase.png"));
                }
                else
                cardBody.setDrawable(KLPoker.getInstance().getAssets().getDrawable(cardDetailObject.isCardActive() && isActive ? "CSSCardGroup/YellowBase.png" : "CSSCardGroup/WhiteBase.png"));
                cardSuitBigImage.setVisible(true);
                cardNumber.setVisible(true);
                cardSuit.setVisible(true);
                cardSelected.setVisible(false);
                cardOverlay.setVisible(false);
                if(cardDetailObject.getLuckyCardMultiplier()>0) {
                    cardLucky.setVisible(true);
                    luckyMultiplier.setVisible(true);
                    luckyMultiplier.setText("x" + cardDetailObject.getLuckyCardMultiplier());
                }else{
                    cardLucky.setVisible(false);
                    luckyMultiplier.setVisible(false);
                }
            } }), Actions.scaleTo(1, 1, 0.3f)));
    }
}
