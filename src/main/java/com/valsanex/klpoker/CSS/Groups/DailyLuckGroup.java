/*
 * A popup for a daily card draw, built from scene2d actors on the main game's assets. The
 * constructor lays out a player header, a close button and a grid of face-down cards. It then
 * either restores cards already drawn or asks the server to start a round. Server replies come
 * back through responseStartDailyLuck, which previews a grand reward and shuffles the cards, and
 * responseDrawDailyLuck, which flips the tapped card, shows the reward overlay and offers a top-up
 * or a countdown when draws run out. Shared fields link these steps: cardLuckGroupSelected must be
 * set by a card tap before a draw reply arrives, canTopUp changes what the close button does, and
 * buttonGroup is removed when a new round starts.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.DailyLuckProperties;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestDrawDailyLuck;
import com.beltania.game.cas.model.request.RequestStartDailyLuck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DailyLuckGroup extends BackKeyListenerGroup {
    private Image background;
    private CustomText subtitle;
    /**
     * True only while a top-up button from responseDrawDailyLuck is on screen; the close button
     * then asks for confirmation instead of closing at once.
     */
    private boolean canTopUp = false;
    private ButtonCallBack buttonCallBack;
    private Table cardsSelectionTable;
    private Group topPlayerHUDGroup = null;
    private CustomText chipsAmount;
    private CustomText gemAmount;
    /**
     * The card last tapped, recorded before the draw request is sent so that responseDrawDailyLuck
     * knows which card to flip; it stays null until the first tap.
     */
    private CardLuckGroup cardLuckGroupSelected;
    /**
     * Cards in creation order, so a card's index here equals its slot number; drawn-reward map
     * keys and randNum index into this list.
     */
    private List<CardLuckGroup> cardLuckList = new ArrayList<>();
    /**
     * Top-up button group built when draws run out; responseStartDailyLuck removes it when a new
     * round starts.
     */
    private Group buttonGroup;
    /**
     * Index of the card chosen for the grand-reward preview, kept so that moveCardsToMiddle flips
     * the same card back.
     */
    private int randNum = 0;
    private DailyLuckProperties dailyLuckProperties;
    /**
     * Countdown label; its own act override reads this field to update its text.
     */
    private CustomText available;

    /**
     * Builds the whole popup synchronously; the draw flow then continues through server responses
     * delivered to the public response methods.
     */
    public DailyLuckGroup(ButtonCallBack buttonCallBack) {
        KLPoker.getInstance().getAssets().loadTextures("BankruptPopup/Background.png", "CSSGameTable/CardBack.png", "CSSCardGroup/WhiteBase.png", "LuckyCardBombGroup/BombBg.png",
                                                       "Common/GreenButton.png", "Common/Overlay.png", "Common/DarkGreenButton.png", "PromptGroup/Background/Background.png",
                                                       "PromptGroup/CloseButton.png", "PromptGroup/Background/Background.jpg", "PromptGroup/CurveCloseButton.png",
                                                       "PromptGroup/RewardContainer.png", "PromptGroup/Background/SettingBackground.png", "PromptGroup/Symbol/Chip2.png", "PromptGroup/Symbol/CM.png",
                                                       "PromptGroup/Symbol/CM.png", "MultiplierGroup/SwitchCard1.png", "PromptGroup/Symbol/Trophy.png", "PromptGroup/Symbol/Gem.png",
                                                       "PromptGroup/Symbol/Chip3.png", "PromptGroup/Symbol/Gems5.png", "CSSCardSortGroup/Radial.png", "DailyLuckGroup/CardBack.png", "DailyLuckGroup/Light.png",
                                                       "DailyLuckGroup/BigCard.png");
        // Blocks until every queued texture has loaded, so the getTexture and getDrawable calls
        // below find their assets.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        this.buttonCallBack = buttonCallBack;

        background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg"));
        addActor(background);
        // The group takes the background's size, so every layout below positions against the
        // background.
        setSize(background.getWidth(), background.getHeight());

        // Must run before the close button and title are placed, because both take their y from
        // topPlayerHUDGroup.getY().
        createTopPlayerHUDGroup();

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CloseButton.png"));
        // Pins the button's top-right corner to the background's right edge at the header's y.
        closeButton.setPosition(background.getX(Align.right), topPlayerHUDGroup.getY(), Align.topRight);
        CSSUtil.addTouchFeedback(closeButton);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

                // With a top-up on offer, closing would drop it, so a confirmation dialog is
                // stacked over the popup instead of closing straight away.
                if (canTopUp) {
                    Group confirmGroup = new Group();

                    //Screen blackout
                    Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
                    overlay.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
                    confirmGroup.addActor(overlay);

                    //BG layer of the choices
                    Image choiceBackground = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/SettingBackground.png"), 30, 30, 30, 30));
                    choiceBackground.setSize(choiceBackground.getPrefWidth() * 0.7f, choiceBackground.getPrefHeight() * 0.85f);
                    choiceBackground.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
                    confirmGroup.addActor(choiceBackground);

                    //verticalGroup to hold the prompt texts and the row of buttons.
                    VerticalGroup choicesVerticalGroup = new VerticalGroup();
                    choicesVerticalGroup.space(30f);

                    choicesVerticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("usure"), 70, -1, true));

                    // This text wraps at the panel width minus 50 so it stays inside the panel's
                    // borders.
                    choicesVerticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("comeBack2"), 40, -1, true, Align.center, choiceBackground.getWidth() - 50, choiceBackground.getHeight(), false));

                    HorizontalGroup choicesHorizontalGroup = new HorizontalGroup();
                    choicesHorizontalGroup.space(30f);

                    //Button groups
                    Group confirmButtonGroup = new Group();
                    Group cancelButtonGroup = new Group();

                    //Confirm button
                    Button confirmButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                    confirmButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

                            // Confirm closes the whole popup through the host callback.
                            buttonCallBack.closeGroup();
                        }
                    });
                    confirmButtonGroup.addActor(confirmButton);

                    CustomText confirmText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 40, -1, true);
                    confirmText.setTouchable(Touchable.disabled);
                    confirmText.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center), Align.center);
                    confirmButtonGroup.addActor(confirmText);

                    //Cancel button
                    Button cancelButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                    cancelButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                            // Cancel removes only the dialog and leaves the popup and its top-up
                            // button in place.
                            confirmGroup.remove();
                        }
                    });
                    cancelButtonGroup.addActor(cancelButton);

                    CustomText cancelText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("cancel"), 40, -1, true);
                    cancelText.setTouchable(Touchable.disabled);
                    cancelText.setPosition(cancelButton.getX(Align.center), cancelButton.getY(Align.center), Align.center);
                    cancelButtonGroup.addActor(cancelText);


                    // A plain Group reports no preferred size, so the HorizontalGroup lays out
                    // each button group by its width and height; both take the cancel button's
                    // size.
                    confirmButtonGroup.setSize(cancelButton.getWidth(), cancelButton.getHeight());
                    cancelButtonGroup.setSize(cancelButton.getWidth(), cancelButton.getHeight());

                    choicesHorizontalGroup.addActor(confirmButtonGroup);
                    choicesHorizontalGroup.addActor(cancelButtonGroup);

                    // Sized to the preferred size so the VerticalGroup below can measure and
                    // centre this row.
                    choicesHorizontalGroup.setSize(choicesHorizontalGroup.getPrefWidth(), choicesHorizontalGroup.getPrefHeight());

                    choicesVerticalGroup.addActor(choicesHorizontalGroup);
                    choicesVerticalGroup.setSize(choicesVerticalGroup.getPrefWidth(), choicesVerticalGroup.getPrefHeight());
                    choicesVerticalGroup.setPosition(choiceBackground.getX(Align.center), choiceBackground.getY(Align.center), Align.center);
                    confirmGroup.addActor(choicesVerticalGroup);

                    // Added last so the dialog draws above everything else in the popup.
                    addActor(confirmGroup);
                } else {

                    buttonCallBack.closeGroup();
                }

            }
        });
        addActor(closeButton);

        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("dailyLuck"), 80, -1, true);
        title.setPosition(background.getX(Align.center), topPlayerHUDGroup.getY(), Align.top);
        addActor(title);

        // The subtitle carries the current number of available draws; both response methods
        // refresh it after each server reply.
        subtitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("pressDaily", KLPoker.getInstance().getPlayer().getAvailableDailyLuckDraws()), 30, -1, true);
        subtitle.setPosition(background.getX(Align.center), title.getY(Align.bottom) - 10, Align.top);
        addActor(subtitle);

        cardsSelectionTable = new Table();
        // Every card cell gets 50 pixels of padding above and below and 55 at the sides.
        cardsSelectionTable.defaults().pad(50, 55, 50, 55);
        cardsSelectionTable.invalidate();
        // The card count and top-up tiers come from the properties of the highest lobby the player
        // qualifies for.
        dailyLuckProperties = KLPoker.getInstance().getConfigLobby().getDailyLuckProperties(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyID());

        // One card per configured slot. A new row starts at numCards / 2: with 6 cards, slots 0–2
        // sit on the first row and 3–5 on the second; with 5, integer division gives 2, so the
        // first row holds 2 and the second 3.
        for (int i = 0; i < dailyLuckProperties.getNumCards(); i++) {

            if (i == (dailyLuckProperties.getNumCards() / 2)) {
                cardsSelectionTable.row();
            }
            // This reward is overwritten by setRewardProperty each time the card is flipped to
            // show a reward.
            final CardLuckGroup cardLuckGroup = new CardLuckGroup(new Reward(Reward.CHIPS_REWARD, 4L));
            // The slot equals the loop index, which is both the card's position in cardLuckList
            // and the value sent with the draw request.
            cardLuckGroup.setCardSlot(i);
            CSSUtil.addTouchFeedback(cardLuckGroup);
            cardLuckGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

                    // The table is disabled right after the request so that a second card can't be
                    // picked before the reply arrives; the card is recorded for
                    // responseDrawDailyLuck.
                    buttonCallBack.needLoading();
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestDrawDailyLuck(KLPoker.getInstance().getPlayer().get_id(), cardLuckGroup.getCardSlot()));

                    //set table untouchable
                    cardsSelectionTable.setTouchable(Touchable.disabled);
                    cardLuckGroupSelected = cardLuckGroup;
                    super.clicked(event, x, y);
                }
            });
            // Centres the origin so any scale or rotation on the card group pivots around its
            // middle.
            cardLuckGroup.setOrigin(cardLuckGroup.getWidth() / 2, cardLuckGroup.getHeight() / 2);
            cardsSelectionTable.add(cardLuckGroup);

            cardLuckList.add(cardLuckGroup);
        }

        cardsSelectionTable.setSize(cardsSelectionTable.getPrefWidth(), cardsSelectionTable.getPrefHeight());
        // Hangs the grid from its top edge, 10 pixels below the subtitle's bottom.
        cardsSelectionTable.setPosition(background.getX(Align.center), subtitle.getY() - 10, Align.top);
        addActor(cardsSelectionTable);
        // With draws left, the round already exists, so cards drawn earlier are restored face-up.
        // Without draws, the popup asks the server to start a round.
        if (KLPoker.getInstance().getPlayer().getAvailableDailyLuckDraws() > 0) {
            for (Map.Entry<Integer, Reward> entry : KLPoker.getInstance().getPlayer().getPlayerDailyLuckDrawnRewards().entrySet()) {
                // Each map key is used as an index into cardLuckList. The restored card loses its
                // listeners and touch, so it can't be drawn again, and shows the grand shine if
                // its slot is in the grand-slot list.
                cardLuckList.get(entry.getKey()).clearListeners();
                cardLuckList.get(entry.getKey()).setTouchable(Touchable.disabled);
                cardLuckList.get(entry.getKey()).flipCardsShowReward(entry.getValue(), KLPoker.getInstance().getPlayer().getPlayerDailyLuckDrawnGrandRewardSlots().contains(entry.getKey()));
            }

            cardsSelectionTable.setTouchable(Touchable.enabled);
        } else {
            // The start request runs through a 0.5-second delay on the subtitle, so it fires on a
            // later stage update. The table stays disabled until the shuffle in moveCardsToMiddle
            // re-enables it.
            subtitle.addAction(Actions.delay(0.5f, new RunnableAction() {
                @Override
                public void run() {
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestStartDailyLuck(KLPoker.getInstance().getPlayer().get_id()));
                    cardsSelectionTable.setTouchable(Touchable.disabled);
                }
            }));
        }

        KLPoker.getInstance().getAssets().getSound("GoodLuck.mp3").play(CSSUtil.myPref.getSFXVolume());
    }

    /**
     * Handles the server's reply to a start request, sent either from the constructor or from the
     * top-up button.
     */
    public void responseStartDailyLuck() {
        // A non-null buttonGroup means this reply follows a top-up, so the button goes, the cards
        // become tappable again and closing no longer needs confirmation.
        if (buttonGroup != null) {
            cardsSelectionTable.setTouchable(Touchable.enabled);
            buttonGroup.remove();
            canTopUp = false;
        }
        // The gem label is updated because a top-up may have changed the gem balance; gemAmount
        // always points at the label in the latest header.
        gemAmount.setText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerGems()));
        subtitle.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("pressDaily", KLPoker.getInstance().getPlayer().getAvailableDailyLuckDraws()));
        // The preview and shuffle run only when no card has been drawn in the round yet.
        if (KLPoker.getInstance().getPlayer().getPlayerDailyLuckDrawnRewards().size() == 0) {
            background.addAction(Actions.sequence(new RunnableAction() {
                @Override
                public void run() {
                    // nextInt(size) gives 0 to size−1; with 6 cards, a value from 0 to 5 picks the
                    // preview card.
                    randNum = new Random().nextInt(cardLuckList.size());
                    // The first grand reward is shown on that card with the grand shine; the list
                    // must hold at least one entry.
                    cardLuckList.get(randNum).flipCardsShowReward(KLPoker.getInstance().getPlayer().getPlayerDailyLuckGrandRewards().get(0), true);
                }
            }, Actions.delay(2.5f, new RunnableAction() {
                @Override
                public void run() {
                    moveCardsToMiddle();
                }
            })));
        }
    }

    /**
     * Runs on one timeline attached to the background. At 0 s the preview card flips back; at 0.5
     * s every card saves its spot and slides to the table's centre; at 2.0 s each slides back; at
     * 4.5 s the table becomes touchable again.
     */
    private void moveCardsToMiddle() {

        background.addAction(Actions.sequence(new RunnableAction() {
            @Override
            public void run() {
                cardLuckList.get(randNum).flipCardsShowBack();
            }
        }, Actions.delay(0.5f), new RunnableAction() {
            @Override
            public void run() {
                for (CardLuckGroup cardLuckGroup : cardLuckList) {
                    // Clears actions on the card group, so a card still moving from an earlier
                    // step starts from where it stands.
                    cardLuckGroup.clearActions();
                    // The saved position is the return target for the later scatter step; the
                    // coordinates are relative to the table, which is the cards' parent.
                    cardLuckGroup.setXPos(cardLuckGroup.getX());
                    cardLuckGroup.setYPos(cardLuckGroup.getY());
                    KLPoker.getInstance().getAssets().getSound("DragCard.mp3").play(CSSUtil.myPref.getSFXVolume());
                    // Cards are staggered by index: card 5 starts 5 × 0.02 = 0.1 s after card 0.
                    // The sound runs in parallel with the move, so it plays as the move starts,
                    // not when it ends.
                    cardLuckGroup.addAction(Actions.sequence(Actions.delay(cardLuckList.indexOf(cardLuckGroup) * 0.02f), Actions.parallel(Actions.moveToAligned(cardsSelectionTable.getWidth() / 2, cardsSelectionTable.getHeight() / 2, Align.center, 0.5f), new RunnableAction() {
                        @Override
                        public void run() {
                            KLPoker.getInstance().getAssets().getSound("DragCard.mp3").play(CSSUtil.myPref.getSFXVolume());
                        }
                    })));
                }
            }
        }, Actions.delay(1.5f, new RunnableAction() {
            @Override
            public void run() {
                for (CardLuckGroup cardLuckGroup : cardLuckList) {
                    cardLuckGroup.clearActions();
                    // Moves each card back to the position saved during the gather step, with the
                    // same per-index stagger.
                    cardLuckGroup.addAction(Actions.sequence(Actions.delay(cardLuckList.indexOf(cardLuckGroup) * 0.02f), Actions.parallel(Actions.moveTo(cardLuckGroup.getXPos(), cardLuckGroup.getYPos(), 0.5f), new RunnableAction() {
                        @Override
                        public void run() {
                            KLPoker.getInstance().getAssets().getSound("DragCard.mp3").play(CSSUtil.myPref.getSFXVolume());
                        }
                    })));
                }
            }
        }), Actions.delay(2.5f, new RunnableAction() {
            @Override
            public void run() {
                cardsSelectionTable.setTouchable(Touchable.enabled);
            }
        })));
    }

    /**
     * Shows a full-screen overlay with a large card, reward icon and label. Tapping the overlay
     * dismisses it and rebuilds the header so the chip and gem counts reflect the player's current
     * values.
     */
    private void receiveReward(final Reward response, final boolean isGrandReward) {

        final Group grandPrizeGroup = new Group();

        Image grandPrizeBackground = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        grandPrizeGroup.addActor(grandPrizeBackground);
        grandPrizeGroup.setSize(grandPrizeBackground.getWidth(), grandPrizeBackground.getHeight());


        Image cardBackGroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("DailyLuckGroup/BigCard.png"));

        KLPoker.getInstance().getAssets().setActorMaxSize(cardBackGroundImage, 1.5f);
        cardBackGroundImage.setPosition(grandPrizeBackground.getX(Align.center), grandPrizeBackground.getY(Align.center), Align.center);

        // Grand rewards add a light image spinning behind the card and an extra caption 100 pixels
        // above the card's top. Ordinary rewards only play a different sound.
        if (isGrandReward) {

            Image luckLightImage = new Image(KLPoker.getInstance().getAssets().getTexture("DailyLuckGroup/Light.png"));
            luckLightImage.setOrigin(luckLightImage.getWidth() / 2, luckLightImage.getHeight() / 2);
            luckLightImage.setPosition(grandPrizeBackground.getX(Align.center), grandPrizeBackground.getY(Align.center), Align.center);
            // rotateBy with no duration finishes in one frame, and forever repeats it, so the
            // light turns 2 degrees per frame: about 120 degrees per second at 60 frames per
            // second.
            luckLightImage.addAction(Actions.forever(Actions.rotateBy(2f)));
            grandPrizeGroup.addActor(luckLightImage);
            KLPoker.getInstance().getAssets().getSound("Unlock.mp3").play(CSSUtil.myPref.getSFXVolume());
            KLPoker.getInstance().getAssets().getSound("Woohoo.mp3").play(CSSUtil.myPref.getSFXVolume());

            CustomText grandRewardText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("grandReward"), 50, -1, true);
            grandRewardText.setPosition(cardBackGroundImage.getX(Align.center), cardBackGroundImage.getY(Align.top) + 100, Align.bottom);
            grandPrizeGroup.addActor(grandRewardText);
        } else {
            KLPoker.getInstance().getAssets().getSound("TableTax.mp3").play(CSSUtil.myPref.getSFXVolume());
        }

        CustomText nameText = new CustomText("", 50, -1, true);
        nameText.setPosition(cardBackGroundImage.getX(Align.center), cardBackGroundImage.getY(Align.top) + 20, Align.bottom);
        grandPrizeGroup.addActor(nameText);

        CustomText tapToCollect = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCollect"), 35, -1, true);
        tapToCollect.setPosition(cardBackGroundImage.getX(Align.center), cardBackGroundImage.getY() - 30, Align.top);
        grandPrizeGroup.addActor(tapToCollect);


        Image cardRewardImage = new Image();
        // The label puts the value before the localised name. Victory points pass through
        // formatNumber, while the other types show the raw value. Grand gem rewards use the larger
        // gem icon. An unknown type gets the chip icon and an empty label.
        switch (response.getRewardType()) {
            case Reward.CHIPS_REWARD:

                nameText.setText(response.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP"));
                cardRewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/" + "Chip2.png"));
                break;

            case Reward.GEMS_REWARD:

                nameText.setText(response.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("GEM"));
                cardRewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/" + (isGrandReward ? "Gems5.png" : "Gem.png")));
                break;

            case Reward.FREE_MULTIPLIER:

                nameText.setText(response.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("chipMul"));
                cardRewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/" + "CM.png"));
                break;

            case Reward.FREE_CHANGE_CARD:
                nameText.setText(response.getRewardValue() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("changecard"));
                cardRewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/SwitchCard1.png"));
                break;

            case Reward.VICTORY_POINTS_REWARD:
                nameText.setText(CSSUtil.formatNumber(response.getRewardValue()) + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT"));
                cardRewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/" + "Trophy.png"));
                break;

            default:
                cardRewardImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Chip2.png"));
                break;
        }

        // The icon is reset to its texture size and then limited by the big card's size before it
        // is centred on the card.
        cardRewardImage.setSize(cardRewardImage.getPrefWidth(), cardRewardImage.getPrefHeight());
        KLPoker.getInstance().getAssets().setActorMaxSize(cardRewardImage, cardBackGroundImage);
        cardRewardImage.setPosition(cardBackGroundImage.getX(Align.center), cardBackGroundImage.getY(Align.center), Align.center);
        grandPrizeGroup.addActor(cardRewardImage);

        grandPrizeGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                // The header is rebuilt here, after the tap, so its chip and gem labels read the
                // player's current values.
                createTopPlayerHUDGroup();
                grandPrizeGroup.remove();
            }
        });

        addActor(grandPrizeGroup);

        // The cards stay touchable after the overlay only while draws remain.
        if (KLPoker.getInstance().getPlayer().getAvailableDailyLuckDraws() <= 0) {
            cardsSelectionTable.setTouchable(Touchable.disabled);
        } else {
            cardsSelectionTable.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Handles the server's reply to a draw request. It needs cardLuckGroupSelected to have been
     * set by a card tap, otherwise the flip below fails on null.
     */
    public void responseDrawDailyLuck(final Reward responseDailyLuckReward, final boolean isGrandReward) {
        // The table stays disabled while the flip and overlay play; receiveReward re-enables it if
        // draws remain.
        cardsSelectionTable.setTouchable(Touchable.disabled);
        subtitle.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("pressDaily", KLPoker.getInstance().getPlayer().getAvailableDailyLuckDraws()));

        cardLuckGroupSelected.addAction(Actions.sequence(new RunnableAction() {
            @Override
            public void run() {
                cardLuckGroupSelected.flipCardsShowReward(responseDailyLuckReward, isGrandReward);
                KLPoker.getInstance().getAssets().getSound("Star.mp3").play(CSSUtil.myPref.getSFXVolume());
                // The drawn card's listeners are removed so tapping it again sends no new request.
                cardLuckGroupSelected.clearListeners();
            }
        }, Actions.delay(0.5f, new RunnableAction() {
            @Override
            public void run() {
                receiveReward(responseDailyLuckReward, isGrandReward);
            }
        })));

        // With no draws left, the next top-up tier is looked up from the total draw count. A tier
        // produces a paid top-up button; no tier produces an out-of-chances message, plus a
        // countdown if a cooldown exists.
        if (KLPoker.getInstance().getPlayer().getAvailableDailyLuckDraws() <= 0) {
            int drawCount = KLPoker.getInstance().getPlayer().getPlayerDailyLuckDraws();
            Map.Entry<Integer, ?> nextTopUpDailyLuckDraws = dailyLuckProperties.getNextDailyLuckDraws(drawCount);
            if (nextTopUpDailyLuckDraws != null) {
                buttonGroup = new Group();

                final Button topUpButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/DarkGreenButton.png"));
                buttonGroup.addActor(topUpButton);
                buttonGroup.setSize(topUpButton.getWidth(), topUpButton.getHeight());

                HorizontalGroup chipHorizontalGroup = new HorizontalGroup();
                chipHorizontalGroup.space(10);
                // From here on the close button asks for confirmation, until
                // responseStartDailyLuck clears the flag.
                canTopUp = true;
                // The tier's value is shown as the price, next to a gem icon sized to fit the
                // button.
                chipHorizontalGroup.addActor(new CustomText(nextTopUpDailyLuckDraws.getValue() + "", 35, -1, true));
                chipHorizontalGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png")), topUpButton));


                // The click only sends a start request; the button is removed and the cards
                // re-enabled when responseStartDailyLuck arrives.
                buttonGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                        buttonCallBack.needLoading();
                        RequestStartDailyLuck requestStartDailyLuck = new RequestStartDailyLuck(KLPoker.getInstance().getPlayer().get_id());
                        KLPoker.getInstance().getMessagingChannel().submit(requestStartDailyLuck);
                    }
                });

                // The extra card count is the tier key minus the cards already drawn: a tier key
                // of 6 with 3 rewards drawn shows "+ 3".
                CustomText topUpChipCountText = new CustomText("+ " + (nextTopUpDailyLuckDraws.getKey() - KLPoker.getInstance().getPlayer().getPlayerDailyLuckDrawnRewards().size()) + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("cards"), 25, -1, true);
                topUpChipCountText.setPosition(topUpButton.getX(Align.center), topUpButton.getY() - 5, Align.top);
                buttonGroup.addActor(topUpChipCountText);

                chipHorizontalGroup.setSize(chipHorizontalGroup.getPrefWidth(), chipHorizontalGroup.getPrefHeight());
                chipHorizontalGroup.setPosition(topUpButton.getX(Align.center), topUpButton.getY(Align.center), Align.center);

                buttonGroup.addActor(chipHorizontalGroup);
                // The button is centred horizontally, with its bottom 40 pixels above the popup's
                // bottom edge.
                buttonGroup.setPosition(background.getX(Align.center), 40, Align.bottom);
                addActor(buttonGroup);
            } else {
                canTopUp = false;
                VerticalGroup verticalGroup = new VerticalGroup();
                verticalGroup.space(5);

                verticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("outChance"), 40, -1632201, true));
                if (KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown() != null) {
                    // The label starts at 00:00:00 and recomputes its text on each frame from the
                    // cooldown and the server time.
                    verticalGroup.addActor(available = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("available") + " " + "00:00:00", 35, -1632201, true) {
                        @Override
                        public void act(float delta) {
                            long millisUntilFinished = KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown().getCountdownMillis(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
                            // Hours, minutes and seconds are split out by subtracting whole larger
                            // units. For 3,725,000 ms: 1 hour; 62 − 60 = 2 minutes; 3725 − 3720 =
                            // 5 seconds; shown as "01:02:05".
                            available.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("available") + " " + String.format(Locale.US, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                            // Once the cooldown passes zero, the host is asked to restart the
                            // popup. The call repeats each frame while this label stays on stage
                            // and the value stays negative.
                            if (millisUntilFinished < 0) {
                                buttonCallBack.restartGroup();
                            }
                            super.act(delta);
                        }
                    });
                }
                verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
                verticalGroup.setPosition(background.getX(Align.center), background.getY() + 5, Align.bottom);
                addActor(verticalGroup);
            }
        }

    }

    /**
     * Discards any previous header and builds a new one from the player's current data. This
     * replaces the chipsAmount and gemAmount fields, so later updates reach the visible labels.
     */
    private void createTopPlayerHUDGroup() {
        if (topPlayerHUDGroup != null) {
            topPlayerHUDGroup.remove();
            topPlayerHUDGroup = null;
        }

        topPlayerHUDGroup = new Group();

        Group profileGroup = CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 186, 186);
        profileGroup.setPosition(20, -10);
        topPlayerHUDGroup.addActor(profileGroup);

        //Top bar background, drawn behind the profile pic
        Image headerBackground = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/TopBarBackground.png"));
        // The bar is anchored by its left edge, 20 pixels left of the profile frame and 10 pixels
        // above the frame's centre; toFront then draws the profile over it.
        headerBackground.setPosition(profileGroup.getX() - 20, profileGroup.getY(Align.center) + 10, Align.left);
        topPlayerHUDGroup.addActor(headerBackground);
        profileGroup.toFront();
        //Text for level
        CustomText levelText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("level") + " " + KLPoker.getInstance().getPlayer().getPlayerLevel(), 30, -1, true);
        levelText.setPosition(profileGroup.getX(Align.right) + 30, profileGroup.getY(Align.center) - 5, Align.left);
        topPlayerHUDGroup.addActor(levelText);

        //Text for name
        CustomText nameText = new CustomText(KLPoker.getInstance().getPlayer().getPlayerName(), 50, -1, true);
        nameText.setPosition(levelText.getX(), levelText.getY(Align.top) + 5, Align.bottomLeft);
        topPlayerHUDGroup.addActor(nameText);

        //Exp Bar Header
        Image expBarHeader = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ExpBarContainerHeader.png"));
        expBarHeader.setPosition(levelText.getX(), levelText.getY() - 10, Align.topLeft);
        topPlayerHUDGroup.addActor(expBarHeader);

        //Exp Bar Progress Bar
        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png"), KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill3.png"));
        // The filled part of the bar uses ExpBarFill2 through knobBefore, while the knob itself
        // uses ExpBarFill3.
        progressBarStyle.knobBefore = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png"), KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill2.jpg")).knob;
        // The bar runs from 0 to 100 in steps of 0.1, so it takes the experience percentage
        // directly.
        final ProgressBar expBar = new ProgressBar(0, 100, 0.1f, false, progressBarStyle);
        expBar.setWidth(300);
        expBar.setValue(CSSUtil.getPlayerExpPercentage());
        expBar.setPosition(expBarHeader.getX(Align.right), expBarHeader.getY(Align.center), Align.left);
        topPlayerHUDGroup.addActor(expBar);

        // Only a value of exactly 100 shows "Max"; any lower value shows the experience string.
        String expTextInString = expBar.getValue() == 100 ? "Max" : CSSUtil.getPlayerExpString();
        CustomText expText = new CustomText(expTextInString, 25, -1, true);
        expText.setPosition(expBar.getX(Align.right), expBar.getY(Align.top) + 5, Align.bottomRight);
        topPlayerHUDGroup.addActor(expText);

        //Chip icon, right of the header background's center
        Image chipImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ChipIcon.png"));
        // The chip icon sits 100 pixels right of the bar's centre. The chip amount, gem icon and
        // gem amount then each follow the previous element with a 100-pixel gap.
        chipImage.setPosition(headerBackground.getX(Align.center) + 100, headerBackground.getY(Align.center), Align.center);
        topPlayerHUDGroup.addActor(chipImage);

        chipsAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerChip()), 40, -1, true);
        chipsAmount.setPosition(chipImage.getX(Align.right) + 100, chipImage.getY(Align.center), Align.left);
        topPlayerHUDGroup.addActor(chipsAmount);

        //gem icon
        Image gemImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/GemIcon.png"));
        gemImage.setPosition(chipsAmount.getX(Align.right) + 100, headerBackground.getY(Align.center), Align.left);
        topPlayerHUDGroup.addActor(gemImage);

        gemAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerGems()), 40, -1, true);
        gemAmount.setPosition(gemImage.getX(Align.right) + 100, headerBackground.getY(Align.center), Align.left);
        topPlayerHUDGroup.addActor(gemAmount);

        topPlayerHUDGroup.setHeight(profileGroup.getHeight());
        topPlayerHUDGroup.setWidth(headerBackground.getWidth());
        // The header takes the profile's height and the bar's width, and is pinned by its top-left
        // corner to the popup's top-left.
        topPlayerHUDGroup.setPosition(0, background.getY(Align.top), Align.topLeft);

        addActor(topPlayerHUDGroup);

    }

    /**
     * Rebuilds only the header; the cards and any overlay are left unchanged.
     */
    public void refreshAssets() {
        createTopPlayerHUDGroup();
    }

    /**
     * Callbacks to the host: closeGroup to dismiss the popup, needLoading before each draw or
     * top-up request, restartGroup when the cooldown countdown expires.
     */
    public interface ButtonCallBack {

        void closeGroup();

        void needLoading();

        void restartGroup();
    }

    /**
     * One selectable card. A shine sits behind the card image, and a reward icon and label sit on
     * top; the shine, icon and label stay hidden until the card is flipped face-up.
     */
    private class CardLuckGroup extends Group {

        /**
         * The slot is the card's index in the grid. xPos and yPos hold the home position saved by
         * moveCardsToMiddle for the return slide.
         */
        private int cardSlot = 0;
        private float xPos = 0;
        private float yPos = 0;
        private Reward reward;

        private Image card, shine, rewardIcon;
        private CustomText rewardName;

        private CardLuckGroup(Reward reward) {
            this.reward = reward;
            card = new Image(KLPoker.getInstance().getAssets().getTexture("DailyLuckGroup/CardBack.png"));
            // The group takes the card back's size, so the table cell fits the card.
            setSize(card.getWidth(), card.getHeight());
            card.setOrigin(card.getWidth() / 2, card.getHeight() / 2);

            shine = new Image(KLPoker.getInstance().getAssets().getTexture("LuckyCardBombGroup/BombBg.png"));
            // The shine is centred on the card and hidden; it only shows for grand rewards.
            KLPoker.getInstance().getAssets().setActorMaxSize(shine, 0.45f);
            shine.setPosition(card.getX(Align.center), card.getY(Align.center), Align.center);
            shine.setVisible(false);

            rewardIcon = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/CM.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(rewardIcon, card);
            rewardIcon.setVisible(false);

            rewardName = new CustomText("", 30, -1, true, Align.center);
            rewardName.setPosition(card.getX(Align.center), card.getY() - 10, Align.top);
            rewardName.setVisible(false);

            // The order of adding sets the drawing order: shine first, then card, then icon and
            // label on top.
            addActor(shine);
            addActor(card);
            addActor(rewardIcon);
            addActor(rewardName);

        }

        public int getCardSlot() {
            return cardSlot;
        }

        public void setCardSlot(int cardSlot) {
            this.cardSlot = cardSlot;
        }

        public float getXPos() {
            return xPos;
        }

        public float getYPos() {
            return yPos;
        }

        public void setXPos(float xPos) {
            this.xPos = xPos;
        }

        public void setYPos(float yPos) {
            this.yPos = yPos;
        }

        public Reward getReward() {
            return reward;
        }

        /**
         * Sets the icon and label first. It then scales the card image to −1 on x over 0.5 s, and
         * afterwards swaps in the face texture, shows the icon and label, and shows the shine only
         * for grand rewards. The icon is limited to 85% of the card's size and centred.
         */
        private void flipCardsShowReward(final Reward reward, final boolean isGrandReward) {
            setRewardProperty(reward);
            card.addAction(Actions.sequence(Actions.scaleTo(-1, 1, 0.5f), new RunnableAction() {
                @Override
                public void run() {
                    KLPoker.getInstance().getAssets().getSound("DragCard.mp3").play(CSSUtil.myPref.getSFXVolume());
                    card.setDrawable(KLPoker.getInstance().getAssets().getDrawable("DailyLuckGroup/BigCard.png"));
                    rewardName.setVisible(true);
                    rewardIcon.setVisible(true);
                    shine.setVisible(isGrandReward);
                    KLPoker.getInstance().getAssets().setActorMaxSize(rewardIcon, card.getWidth() * 0.85f, card.getHeight() * 0.85f);
                    rewardIcon.setPosition(card.getX(Align.center), card.getY(Align.center), Align.center);
                }
            }));
        }

        /**
         * Clears pending card actions so an unfinished face-up flip can't run its swap afterwards.
         * The runnable sits in a parallel with the scale, so the back texture and hidden extras
         * apply at once while the scale returns to 1 over 0.5 s.
         */
        private void flipCardsShowBack() {
            card.clearActions();
            card.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.5f), new RunnableAction() {
                @Override
                public void run() {
                    card.setDrawable(KLPoker.getInstance().getAssets().getDrawable("DailyLuckGroup/CardBack.png"));
                    rewardName.setVisible(false);
                    rewardIcon.setVisible(false);
                    shine.setVisible(false);
                }
            }));
        }

        /**
         * Stores the reward and picks the icon and label by reward type. Chips and victory points
         * pass through formatNumber, while gems, multipliers and card changes show the raw value.
         */
        private void setRewardProperty(Reward reward) {
            this.reward = reward;
            String nameString = "";
            switch (reward.getRewardType()) {

                case Reward.CHIPS_REWARD: //PromptGroup/Symbol/Chip2.png
                    rewardIcon.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/" + "Chip2.png"));
                    nameString = KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP") + ": " + CSSUtil.formatNumber(reward.getRewardValue());
                    break;

                case Reward.GEMS_REWARD: //PromptGroup/Symbol/Gem.png
                    rewardIcon.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/" + "Gem.png"));
                    nameString = KLPoker.getInstance().getLanguageAssets().getBundleText("GEM") + ": " + reward.getRewardValue();
                    break;

                case Reward.FREE_MULTIPLIER: //PromptGroup/Symbol/CM.png
                    rewardIcon.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/" + "CM.png"));
                    nameString = KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("multiplier") + ": " + reward.getRewardValue();
                    // For Simplified Chinese, the multiplier label is just the localised
                    // "multiplier" text, without the chip prefix or the value.
                    if (CSSUtil.myPref.getLocale().getLanguage().equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                        nameString = KLPoker.getInstance().getLanguageAssets().getBundleText("multiplier");
                    }
                    break;

                case Reward.FREE_CHANGE_CARD: //MultiplierGroup/SwitchCard1.png
                    rewardIcon.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/SwitchCard1.png"));
                    nameString = KLPoker.getInstance().getLanguageAssets().getBundleText("changecard") + ": " + reward.getRewardValue();
                    break;

                case Reward.VICTORY_POINTS_REWARD: //PromptGroup/Symbol/Trophy.png
                    rewardIcon.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/" + "Trophy.png"));
                    nameString = KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT") + ": " + CSSUtil.formatNumber(reward.getRewardValue());
                    break;

                // An unknown type keeps the multiplier icon and an empty label.
                default:
                    rewardIcon.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/CM.png"));
                    nameString = "";
                    break;
            }
            // The icon is reset to its texture size and then limited to the card's size;
            // flipCardsShowReward shrinks it further once the face is shown.
            rewardIcon.setSize(rewardIcon.getPrefWidth(), rewardIcon.getPrefHeight());
            KLPoker.getInstance().getAssets().setActorMaxSize(rewardIcon, card);
            rewardName.setText(nameString);
        }
    }
}
