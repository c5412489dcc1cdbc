/*
 * Builds a full-screen help overlay that lists poker hand ranks, then shows the cards and
 * description of the selected rank. The card data is read once from Config/L13.json into a
 * CardObject holding two maps keyed by CardHand.CardStrength, one per list. The constructor lays
 * out three tab buttons, a scrollable rank list on the left and a result panel (resultBG) on the
 * right. createButtonSelectionGroup fills the left list from one of the two maps and auto-selects
 * the first entry through selectHandRank, which calls createCardsDetailGroup to rebuild the right
 * panel inside cardDetailGroup. resultBG must be assigned before the first
 * createButtonSelectionGroup call, because the detail layout sizes and centres itself against it.
 */
package com.valsanex.klpoker.CSS.Groups.S_GameTotal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandRankHelpGroup extends BackKeyListenerGroup {
    private Group cardDetailGroup = new Group();
    private Button normalButton;
    private Button L13Button;
    private VerticalGroup buttonVerticalGroup = new VerticalGroup().space(20);
    /**
     * Starts with empty maps. If the JSON decode in the constructor throws, this value is kept, so
     * both rank lists then build no buttons.
     */
    private HandRankHelpGroup.CardObject l13RankList = new HandRankHelpGroup.CardObject();
    private Image resultBG;

    public HandRankHelpGroup(HandRankHelpGroup.ButtonCallBack buttonCallBack) {
        // finishLoading blocks until every queued texture is loaded, so the getTexture and
        // getDrawable calls below can return loaded assets.
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png", "Common/GreenButton.png", "Common/DisableButton.png", "Common/SuitOrder.png","MainArchiementGroup/ScrollBar.jpg","MainArchiementGroup/ScrollKnob.jpg","PromptGroup/Background/Background.png", "PromptGroup/Background/ShinyContainer.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        try {
            l13RankList = Encoder.jsonDecode(Gdx.files.internal("Config/L13.json").readString(), HandRankHelpGroup.CardObject.class);
        } catch (Exception e) {
            // On a decode failure the owner is asked to close the group, but construction still
            // continues with the empty default CardObject.
            System.out.println(e + "========================================== error");
            buttonCallBack.closeGroup();
        }

        Image overLay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        overLay.setPosition(0, 0);
        addActor(overLay);
        // The group takes the overlay's size, so every later position is relative to the full
        // overlay area.
        setSize(overLay.getWidth(), overLay.getHeight());

        Image centreGroup = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        centreGroup.setPosition(overLay.getX(Align.center), overLay.getY(Align.center), Align.center);
        addActor(centreGroup);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
        // Pins the close button's top-right corner to the top-right corner of the centred
        // background.
        closeButton.setPosition(centreGroup.getX(Align.right), centreGroup.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeGroup();
            }
        });
        addActor(closeButton);

        Group maxMinGroup = new Group();
        Button maxMinButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
        maxMinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A null strength makes createCardsDetailGroup show the suit-order image instead
                // of cards. The left rank list is left as it was.
                createCardsDetailGroup(null, false);
                maxMinButton.setChecked(true);
            }
        });
        maxMinButton.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
        maxMinGroup.addActor(maxMinButton);
        maxMinGroup.setSize(maxMinButton.getWidth(), maxMinButton.getHeight());
        CustomText maxMinText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("orderOfSuit"), 35, Color.WHITE.toIntBits(), true, 3, -16711423);
        maxMinText.setPosition(maxMinButton.getX(Align.center), maxMinButton.getY(Align.center), Align.center);
        maxMinText.setTouchable(Touchable.disabled);
        maxMinGroup.addActor(maxMinText);

        Group normalGroup = new Group();
        normalButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
        normalButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Rebuilds the left list from the normal hand-rank map. This also selects that
                // list's first rank.
                createButtonSelectionGroup(false);
                normalButton.setChecked(true);
            }
        });
        normalButton.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
        normalGroup.addActor(normalButton);
        // Starts checked to match the createButtonSelectionGroup(false) call at the end of the
        // constructor.
        normalButton.setChecked(true);
        normalGroup.setSize(normalButton.getWidth(), normalButton.getHeight());
        CustomText normalText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("HandRanks"), 35, Color.WHITE.toIntBits(), true, 3, -16711423);
        normalText.setPosition(normalButton.getX(Align.center), normalButton.getY(Align.center), Align.center);
        normalText.setTouchable(Touchable.disabled);
        normalGroup.addActor(normalText);

        Group l13Group = new Group();
        L13Button = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
        L13Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                createButtonSelectionGroup(true);
                L13Button.setChecked(true);
            }
        });
        L13Button.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
        l13Group.addActor(L13Button);
        l13Group.setSize(L13Button.getWidth(), L13Button.getHeight());
        CustomText l13Text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("lucky13"), 35, Color.WHITE.toIntBits(), true, 3, -16711423);
        // The text is centred on a point taken from normalButton's local centre, inside l13Group.
        l13Text.setPosition(normalButton.getX(Align.center), normalButton.getY(Align.center), Align.center);
        l13Text.setTouchable(Touchable.disabled);
        l13Group.addActor(l13Text);

        HorizontalGroup buttonHorizontalGroup = new HorizontalGroup().space(10);
        buttonHorizontalGroup.addActor(normalGroup);
        buttonHorizontalGroup.addActor(l13Group);
        buttonHorizontalGroup.addActor(maxMinGroup);

        // Links the three tabs so that checking one unchecks the others. With a minimum of one,
        // clicking the checked tab cannot leave all three unchecked.
        ButtonGroup buttonGroup = new ButtonGroup<Button>(normalButton, L13Button, maxMinButton);
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setMinCheckCount(1);

        buttonHorizontalGroup.setSize(buttonHorizontalGroup.getPrefWidth(), buttonHorizontalGroup.getPrefHeight());
        // Centres the tab row horizontally and hangs it 20 px below the background's top edge.
        buttonHorizontalGroup.setPosition(centreGroup.getX(Align.center), centreGroup.getY(Align.top) - 20, Align.top);
        addActor(buttonHorizontalGroup);

        Image buttonCardGroup = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        buttonCardGroup.setSize(centreGroup.getWidth() * .35f, centreGroup.getHeight() * .9f);
        // getY() here is the tab row's bottom edge, so the left container's top sits directly
        // under the tabs.
        buttonCardGroup.setPosition(centreGroup.getX() + 20, buttonHorizontalGroup.getY(), Align.topLeft);
        addActor(buttonCardGroup);

        resultBG = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        // Takes 63% of the background width, next to the left container's 35%. With the 20 px left
        // offset, both fit inside the background.
        resultBG.setSize(centreGroup.getWidth() * .63f, centreGroup.getHeight() * .9f);
        // Starts at the left container's right edge and shares its vertical centre.
        resultBG.setPosition(buttonCardGroup.getX(Align.right), buttonCardGroup.getY(Align.center), Align.left);
        addActor(resultBG);

        ScrollPane.ScrollPaneStyle handsScrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        handsScrollPaneStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("MainArchiementGroup/ScrollBar.jpg");
        handsScrollPaneStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("MainArchiementGroup/ScrollKnob.jpg");
        ScrollPane handsScrollPane = new ScrollPane(buttonVerticalGroup, handsScrollPaneStyle);
        // Inset 100 px narrower and 150 px shorter than the left container, and centred in it.
        handsScrollPane.setSize(buttonCardGroup.getWidth() - 100, buttonCardGroup.getHeight() - 150);
        handsScrollPane.setPosition(buttonCardGroup.getX(Align.center), buttonCardGroup.getY(Align.center), Align.center);
        handsScrollPane.setFadeScrollBars(false);
        addActor(handsScrollPane);

        // Added after resultBG so the detail content draws on top of that panel.
        addActor(this.cardDetailGroup);
        createButtonSelectionGroup(false);
    }

    /**
     * Rebuilds the left rank list from the L13 map when isInstantWin is true, otherwise from the
     * hand-rank map, and clears the right panel first.
     */
    private void createButtonSelectionGroup(final boolean isInstantWin) {
        if (buttonVerticalGroup.getChildren().size > 0) {
            buttonVerticalGroup.clearChildren();
        }
        if (cardDetailGroup.getChildren().size > 0) {
            cardDetailGroup.clearActions();
            cardDetailGroup.clearChildren();
            // Alpha is reset to 0 so the fade-in queued by createCardsDetailGroup starts from
            // transparent.
            cardDetailGroup.getColor().a = 0;
        }

        ButtonGroup buttonGroup = new ButtonGroup<>();
        // Allows at most one rank button to be checked, and also none. This group is separate from
        // the three-tab group in the constructor.
        buttonGroup.setMinCheckCount(0);
        buttonGroup.setMaxCheckCount(1);
        boolean isFirst = true;

        // The maps are HashMaps, so button order follows HashMap iteration order, not the declared
        // order of CardStrength.
        for (final Map.Entry<CardHand.CardStrength, List<HandRankHelpGroup.CardDetail>> cardHand : (isInstantWin ? l13RankList.getL13CardList() : l13RankList.getHandRankCardList()).entrySet()) {
            Group rankGroup = new Group();
            final Button nFanButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
            nFanButton.getStyle().checked = KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png");
            nFanButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Each listener captures its own map entry, so a click rebuilds the detail
                    // panel for that entry's strength.
                    selectHandRank(cardHand.getKey(), isInstantWin, nFanButton);
                }
            });
            rankGroup.addActor(nFanButton);
            rankGroup.setSize(nFanButton.getWidth(), nFanButton.getHeight());
            buttonGroup.add(nFanButton);

            // The bundle key is the enum constant's toString, so each CardStrength in the JSON
            // needs a matching language entry.
            CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText(cardHand.getKey().toString()), 35, Color.WHITE.toIntBits(), true, 3, -16711423);
            KLPoker.getInstance().getAssets().setActorMaxSize(text, nFanButton);
            text.setPosition(nFanButton.getX(Align.center), nFanButton.getY(Align.center), Align.center);
            text.setTouchable(Touchable.disabled);
            rankGroup.addActor(text);

            buttonVerticalGroup.addActor(rankGroup);
            // Only the first entry of the iteration is selected, so the right panel is filled as
            // soon as a tab switches lists. An empty map selects nothing and leaves the panel
            // cleared.
            if (isFirst) {
                selectHandRank(cardHand.getKey(), isInstantWin, nFanButton);
                isFirst = false;
            }
        }
        // Sets the list's size from its preferred size, which is what the ScrollPane scrolls over.
        buttonVerticalGroup.setSize(buttonVerticalGroup.getPrefWidth(), buttonVerticalGroup.getPrefHeight());
    }

    /**
     * Rebuilds the detail panel, checks the rank button, then re-checks the tab matching the list
     * the rank came from. The tab group then unchecks the other tabs, including the suit-order
     * tab.
     */
    private void selectHandRank(CardHand.CardStrength cardStrength, boolean isInstantWin, Button button) {
        createCardsDetailGroup(cardStrength, isInstantWin);
        button.setChecked(true);
        if (isInstantWin) {
            L13Button.setChecked(true);
        } else {
            normalButton.setChecked(true);
        }
    }

    /**
     * Clears cardDetailGroup and refills it with one VerticalGroup. A non-null strength shows a
     * title, cards and an info text; a null strength shows only the suit-order image.
     */
    private void createCardsDetailGroup(CardHand.CardStrength cardStrength, final boolean isInstantWin) {
        if (cardDetailGroup.getChildren().size > 0) {
            cardDetailGroup.clearActions();
            cardDetailGroup.clearChildren();
            cardDetailGroup.getColor().a = 0;
        }

        VerticalGroup cardDetailVertical = new VerticalGroup().space(10);
        if (cardStrength != null) {
            cardDetailVertical.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText(cardStrength.toString()), 45, Color.WHITE.toIntBits(), true));

            if (isInstantWin) {
                // The multiplier line is looked up in the lobby config for the player's highest
                // lobby. It appears only when that lobby has an instant-win map, and the value is
                // read by cardStrength.
                if (KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getLobbyMatchInstantWin() != null) {
                    cardDetailVertical.addActor(new CustomText("x" + KLPoker.getInstance().getConfigLobby().getLobby(KLPoker.getInstance().getPlayer().getPlayerHighestLobbyID()).getLobbyMatchInstantWin().get(cardStrength), 45, Color.WHITE.toIntBits(), true));
                }

                // 13 cards laid out in rows of 3, 5 and 5
                VerticalGroup cardContainer = new VerticalGroup().space(-150);
                // Negative spacing makes neighbouring cards overlap by 50 px. The -150 on the
                // container overlaps the rows vertically.
                HorizontalGroup cardGroup = new HorizontalGroup().space(-50);
                int i = 0;
                for (; i < 3; ++i) {
                    HandRankHelpGroup.CardDetail cardDetail = l13RankList.getL13CardList().get(cardStrength).get(i);
                    // Builds a display-only Card with id 0. The integer rank and suit from the
                    // JSON are mapped through CardHand's lookup helpers.
                    CardImage cardImage = new CardImage(new Card(0, CardHand.CardNum.getCardNum(cardDetail.cardNum), CardHand.CardSuit.getCardSuit(cardDetail.cardSuit)), true);
                    cardImage.setSize(cardImage.getGroupWidth(), cardImage.getGroupHeight());
                    cardGroup.addActor(cardImage);
                }
                cardGroup.setSize(cardGroup.getPrefWidth(), cardGroup.getPrefHeight());
                cardContainer.addActor(cardGroup);

                cardGroup = new HorizontalGroup().space(-50);
                for (; i < 8; ++i) {
                    HandRankHelpGroup.CardDetail cardDetail = l13RankList.getL13CardList().get(cardStrength).get(i);
                    CardImage cardImage = new CardImage(new Card(0, CardHand.CardNum.getCardNum(cardDetail.cardNum), CardHand.CardSuit.getCardSuit(cardDetail.cardSuit)), true);
                    cardImage.setSize(cardImage.getGroupWidth(), cardImage.getGroupHeight());
                    cardGroup.addActor(cardImage);
                }
                cardGroup.setSize(cardGroup.getPrefWidth(), cardGroup.getPrefHeight());
                cardContainer.addActor(cardGroup);

                cardGroup = new HorizontalGroup().space(-50);
                for (; i < 13; ++i) {
                    HandRankHelpGroup.CardDetail cardDetail = l13RankList.getL13CardList().get(cardStrength).get(i);
                    CardImage cardImage = new CardImage(new Card(0, CardHand.CardNum.getCardNum(cardDetail.cardNum), CardHand.CardSuit.getCardSuit(cardDetail.cardSuit)), true);
                    cardImage.setSize(cardImage.getGroupWidth(), cardImage.getGroupHeight());
                    cardGroup.addActor(cardImage);
                }
                cardGroup.setSize(cardGroup.getPrefWidth(), cardGroup.getPrefHeight());
                cardContainer.addActor(cardGroup);

                // The container's size is set to half its preferred width and height.
                cardContainer.setSize(cardContainer.getPrefWidth() * .5f, cardContainer.getPrefHeight() * .5f);
                cardDetailVertical.addActor(cardContainer);
            } else {
                HorizontalGroup cardGroup = new HorizontalGroup().space(-50);
                // Unlike the L13 case, every card in the list is placed in a single overlapping
                // row, whatever the list's length.
                for (HandRankHelpGroup.CardDetail cardDetail : l13RankList.getHandRankCardList().get(cardStrength)) {
                    CardImage cardImage = new CardImage(new Card(0, CardHand.CardNum.getCardNum(cardDetail.cardNum), CardHand.CardSuit.getCardSuit(cardDetail.cardSuit)), true);
                    cardImage.setSize(cardImage.getGroupWidth(), cardImage.getGroupHeight());
                    cardGroup.addActor(cardImage);
                }
                cardGroup.setSize(cardGroup.getPrefWidth(), cardGroup.getPrefHeight());
                // The row is then passed to setActorMaxSize with resultBG so it is sized against
                // the right panel.
                KLPoker.getInstance().getAssets().setActorMaxSize(cardGroup, resultBG);
                cardDetailVertical.addActor(cardGroup);
            }
            // The description key is the strength name plus "_info". The text is wrapped to
            // resultBG's width minus 150 px.
            cardDetailVertical.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText(cardStrength + "_info"), 40, Color.WHITE.toIntBits(), true, Align.center, resultBG.getWidth() - 150, resultBG.getHeight(), false, 4, -16711423));
        } else {
            // The suit-order image is passed to setActorMaxSize with a width of resultBG minus 200
            // and resultBG's height.
            cardDetailVertical.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("Common/SuitOrder.png")), resultBG.getWidth() - 200, resultBG.getHeight()));
        }
        cardDetailVertical.setSize(cardDetailVertical.getPrefWidth(), cardDetailVertical.getPrefHeight());

        cardDetailGroup.addActor(cardDetailVertical);
        cardDetailGroup.setSize(cardDetailVertical.getPrefWidth(), cardDetailVertical.getPrefHeight());
        // Centres the rebuilt content on the right panel, whatever its size.
        cardDetailGroup.setPosition(resultBG.getX(Align.center), resultBG.getY(Align.center), Align.center);
        // Waits 0.5 s and then fades the panel in over 1 s. clearActions at the start of the next
        // rebuild cancels a fade that is still running.
        cardDetailGroup.addAction(Actions.delay(0.5f, Actions.fadeIn(1)));
    }

    /**
     * One card as stored in the JSON, as integer rank and suit codes that default to 0 when a
     * field is absent.
     */
    private static class CardDetail {
        private int cardNum = 0;
        private int cardSuit = 0;

        public CardDetail() {}
    }

    /**
     * Target type for the JSON decode: two maps from CardStrength to the card lists drawn by the
     * detail panel. The constructor reads them through the getters; the setters give the decoder
     * another way to fill them.
     */
    private static class CardObject {
        private Map<CardHand.CardStrength, List<HandRankHelpGroup.CardDetail>> L13CardList = new HashMap<CardHand.CardStrength, List<HandRankHelpGroup.CardDetail>>();
        private Map<CardHand.CardStrength, List<HandRankHelpGroup.CardDetail>> handRankCardList = new HashMap<CardHand.CardStrength, List<HandRankHelpGroup.CardDetail>>();

        public Map<CardHand.CardStrength, List<HandRankHelpGroup.CardDetail>> getL13CardList() {
            return L13CardList;
        }

        public void setL13CardList(Map<CardHand.CardStrength, List<CardDetail>> l13CardList) {
            L13CardList = l13CardList;
        }

        public Map<CardHand.CardStrength, List<HandRankHelpGroup.CardDetail>> getHandRankCardList() {
            return handRankCardList;
        }

        public void setHandRankCardList(Map<CardHand.CardStrength, List<CardDetail>> handRankCardList) {
            this.handRankCardList = handRankCardList;
        }
    }

    /**
     * Implemented by the owner to remove this overlay. It is called by the close button and when
     * the JSON fails to decode.
     */
    public interface ButtonCallBack {
        public void closeGroup();
    }

}
