/*
 * Drives the screen where a player arranges a 13-card hand into a 3-card front row and two 5-card
 * rows, then confirms, doubles down or claims an instant win through a callback. The constructor
 * preloads assets, builds the static layout and decides which buttons show; setCard must then be
 * called with the 13 cards to create draggable card images in the three rows. Each drop or row
 * swap rewrites the shared card list and reruns checkHandStrength, which refreshes row labels,
 * mission highlights, the arrangement check and instant-win detection, and sends the new order
 * out. The remaining public methods run tutorial pointers, button pulses and touch locking for the
 * caller.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchMission;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.tool.CardRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scene2d group for the arrangement screen; the confirm button, double-down group and
 * instant-win popup report the player's choice through SubmitButtonCallback and then hide this
 * group.
 */
public class MyCardSortingGroup extends Group {

    /**
     * Latest card order, with slots 0-2 front, 3-7 middle and 8-12 back. It is final and is
     * refilled in place with clear and addAll, so a caller holding the reference from
     * getGlobalCardList sees every later change.
     */
    private final List<Card> globalCardList = new ArrayList<>();
    /**
     * Suggested 13-card order shown by the hint popup. It is replaced by setHintCardList;
     * showHintButton asks the callback to fill it when it is empty.
     */
    private List<Card> hintCardList = new ArrayList<>();
    /**
     * Set true by a drop that moves a card to a different slot. showMissionDragNDrop resets it, so
     * a tutorial step can wait for a fresh drag.
     */
    private boolean tutorialDragDrop = false;
    private boolean swapCompleted = false;
    private Group handRanksInfoGroup;
    private int energyCost = 0;
    /**
     * Three status icons: index 0 is the front row, 1 the middle row and 2 the back row. The row
     * containers and title holders are positioned from these icons.
     */
    private List<Image> arrangementStatusImage = new ArrayList<>();
    /**
     * Shimmer over the mission's row, created stopped by createMissionIcon and played for two
     * seconds by lightsLogic; it stays null when there is no mission.
     */
    private Shimmer rowShimmer = null;
    /**
     * This field, the image field and the index field below are written in dragStart and read in
     * the matching drop and in checkMissionRowComplete. The index is -1 until the first drag.
     */
    private Card currentSelectedCardObject = null;
    private CardImage currentSelectedCardImageObject = null;
    private int currentSelectedCardObjectIndex = -1;
    /**
     * Card images in slot order, so index i here is the image for card i in the list passed to
     * setCard.
     */
    private List<CardImage> cardImageObjectList = new ArrayList<>();
    /**
     * True while the rows break the required front < middle < back weight order. It is set through
     * disableConfirmButton and blocks confirm, and it keeps the double-down group dimmed.
     */
    private boolean badArrangment = false;
    /**
     * Maps each row's strength label to that row's hand weight. checkHandStrength rebuilds it and
     * checkBadArrangement compares the entries.
     */
    private Map<CustomText, Long> cardPatternMap = new HashMap<>();
    private DragAndDrop dragAndDrop = new DragAndDrop();
    /**
     * Slot index of the card dropped onto in the last drop, or -1 before any drop; used to tell
     * which rows that drop touched.
     */
    private int targetIndex = -1;
    private int cardRefreshTimer = 0;
    private boolean isChange = false;
    /**
     * A JSON round-trip copy of the match passed to the constructor, used when sending card lists.
     * It stays null when the constructor gets a null match.
     */
    private Match match;
    private Sound lucky13Sound;
    private SubmitButtonCallback submitButtonCallback;
    private Image handRankButton;
    private Image cardContainerFrontRow, titleHolderFrontImage;
    private CustomText frontRowHandStrength;
    private Image cardContainerMiddleRow, titleHolderMiddleImage;
    private CustomText middleRowHandStrength;
    private Image cardContainerBackRow, titleHolderBackImage;
    private CustomText backRowHandStrength;
    private Group missionCard, missionGroup;
    private HorizontalGroup ddCostGroup;
    private Image confirmButton;
    private Image hintButton;
    private Image swapButton;
    private Image handIndicator;
    private Image missionOverlay,pirateButton;
    /**
     * Builds every fixed actor in a set order, because many positions are derived from actors
     * placed earlier (icons, then containers, then titles and labels). Cards are not created here;
     * setCard must run before the rows hold anything.
     */
    public MyCardSortingGroup(final SubmitButtonCallback submitButtonCallback, Match match) {
        // Queues the textures used by this screen and its popups, including Hint0 to Hint2 for the
        // early-game hint images.
        KLPoker.getInstance().getAssets().loadTextures(
                "Common/GoldButton.png",
                "TutorialGroup/Hand.png",
                "Common/Overlay.png",
                "Common/GreenButton.png",
                "Common/RedButton.png",
                "MultiplierGroup/Shine.png",
                "Common/BlueButton.png",
                "PromptGroup/Background/DarkBackground.png",
                "PromptGroup/Symbol/Energy1.png",
                "CSSCardSortGroup/Light.png",
                "CSSCardSortGroup/Hint1.png",
                "CSSCardSortGroup/Hint2.png",
                "CSSCardSortGroup/Hint0.png",
                "CSSCardSortGroup/Close.png",
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png",
                "CSSCardSortGroup/Pirate.png"
        );
        KLPoker.getInstance().getAssets().loadSounds(
                "HandRank/Lucky13.mp3"
        );
        // Blocks until the queued assets have loaded, so the textures requested below can be
        // fetched at once.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // energyCost stays 0 when the match is null or has no lobby ID. Encoding and decoding
        // through JSON gives a separate object, so later changes to the caller's match do not
        // reach the copy stored here.
        if (match != null) {
            if (match.getMatchLobbyID()!=null)
            this.energyCost = KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyTimeBonusEnergyCost();
            // Deep copy through JSON
            this.match = Encoder.jsonDecode(Encoder.jsonEncode(match),Match.class);
        }
        lucky13Sound = KLPoker.getInstance().getAssets().getSound("Unlock.mp3");

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        overlay.setPosition(0,0);
        this.addActor(overlay);
        //Callback
        this.submitButtonCallback = submitButtonCallback;

        // The checked state uses the Mute drawable. It starts from the callback's mute flag, and
        // each click passes the new checked state to adjustTimerVolume.
        Button muteButton = new Button(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/Unmute.png"),KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/Unmute.png"),KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/Mute.png"));
        muteButton.setChecked(submitButtonCallback.getIsMute());
        muteButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                submitButtonCallback.adjustTimerVolume(muteButton.isChecked());
            }
        });
        KLPoker.getInstance().getAssets().setActorMaxSize(muteButton,0.7f);
        muteButton.setPosition(overlay.getX(Align.right) - 20,overlay.getY() + 5,Align.bottomRight);
        addActor(muteButton);
        // The group takes the overlay texture's preferred size, which the code treats as the full
        // screen area for its layout.
        this.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        Image lucky13Image = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Lucky13.png"));
        lucky13Image.setPosition(overlay.getX(), overlay.getY(Align.top), Align.topLeft);
        addActor(lucky13Image);

        //Button callback
        handRankButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/HandRankButton.png"));
        // Sits 20 px below the bottom of the title image, at the left edge.
        handRankButton.setPosition(0, lucky13Image.getY() - 20, Align.topLeft);
        handRankButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayHandRankGroup();
            }
        });
        addActor(handRankButton);

        // Icons are spaced 350 px apart down the right side: with i = 0, 1, 2 the centres are 220,
        // 570 and 920 px below the overlay top, for the front, middle and back rows.
        for (int i = 0; i < 3; i++) {
            Image arrangementIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/GoodArrangeIcon.png"));
            arrangementIcon.setPosition(overlay.getX(Align.right)-500, overlay.getY(Align.top)-220-(i*350), Align.center);
            addActor(arrangementIcon);
            arrangementStatusImage.add(arrangementIcon);
        }

        //Card Container front
        cardContainerFrontRow = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/ThreeCardsHolder.png"));
        // The container's right edge sits 30 px right of the icon's left edge. It is inserted just
        // before the icon so the icon draws on top, and it ignores touch so drags reach the cards.
        cardContainerFrontRow.setPosition(arrangementStatusImage.get(0).getX() + 30, arrangementStatusImage.get(0).getY(Align.center), Align.right);
        cardContainerFrontRow.setTouchable(Touchable.disabled);
        addActorBefore(arrangementStatusImage.get(0), cardContainerFrontRow);

        //Title container
        titleHolderFrontImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/HolderTitle.png"));
        titleHolderFrontImage.setPosition(cardContainerFrontRow.getX(), cardContainerFrontRow.getY(Align.topRight));
        addActor(titleHolderFrontImage);

        // Title text is the localized row word joined directly to the localized word for hand.
        CustomText cardContainerFrontTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("front") + KLPoker.getInstance().getLanguageAssets().getBundleText("hand"), 40, -1, true);
        cardContainerFrontTitle.setPosition(titleHolderFrontImage.getX(Align.center), titleHolderFrontImage.getY(Align.top) - 10, Align.top);
        addActor(cardContainerFrontTitle);

        // The newline is placeholder text until checkHandStrength writes the row's hand name.
        // Green is the starting color, and checkBadArrangement switches it between green and red.
        frontRowHandStrength = new CustomText("\n", 35, -1, false);
        frontRowHandStrength.setColor(Color.GREEN);
        frontRowHandStrength.setPosition(cardContainerFrontRow.getX(Align.right), cardContainerFrontRow.getY(Align.top) + 5, Align.bottomRight);
        addActor(frontRowHandStrength);

        //Card Container middle
        cardContainerMiddleRow = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/FiveCardsHolder.png"));
        // Same layout rule as the front container, applied to the second icon.
        cardContainerMiddleRow.setPosition(arrangementStatusImage.get(1).getX() + 30, arrangementStatusImage.get(1).getY(Align.center), Align.right);
        cardContainerMiddleRow.setTouchable(Touchable.disabled);
        addActorBefore(arrangementStatusImage.get(1), cardContainerMiddleRow);

        //Title container
        titleHolderMiddleImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/HolderTitle.png"));
        titleHolderMiddleImage.setPosition(cardContainerMiddleRow.getX(), cardContainerMiddleRow.getY(Align.topRight));
        addActor(titleHolderMiddleImage);

        CustomText cardContainerMiddleTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("middle") + KLPoker.getInstance().getLanguageAssets().getBundleText("hand"), 40, -1, true);
        cardContainerMiddleTitle.setPosition(titleHolderMiddleImage.getX(Align.center), titleHolderMiddleImage.getY(Align.top) - 10, Align.top);
        addActor(cardContainerMiddleTitle);

        // Placeholder until checkHandStrength; checkBadArrangement recolors it.
        middleRowHandStrength = new CustomText("\n", 35, -1, false);
        middleRowHandStrength.setColor(Color.GREEN);
        middleRowHandStrength.setPosition(cardContainerMiddleRow.getX(Align.right), cardContainerMiddleRow.getY(Align.top) + 5, Align.bottomRight);
        addActor(middleRowHandStrength);

        //Card Container Back
        cardContainerBackRow = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/FiveCardsHolder.png"));
        // Same layout rule, applied to the third icon.
        cardContainerBackRow.setPosition(arrangementStatusImage.get(2).getX() + 30, arrangementStatusImage.get(2).getY(Align.center), Align.right);
        cardContainerBackRow.setTouchable(Touchable.disabled);
        addActorBefore(arrangementStatusImage.get(2), cardContainerBackRow);

        //Title container
        titleHolderBackImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/HolderTitle.png"));
        titleHolderBackImage.setPosition(cardContainerBackRow.getX(), cardContainerBackRow.getY(Align.topRight));
        addActor(titleHolderBackImage);

        CustomText cardContainerBackTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("back") + KLPoker.getInstance().getLanguageAssets().getBundleText("hand"), 40, -1, true);
        cardContainerBackTitle.setPosition(titleHolderBackImage.getX(Align.center), titleHolderBackImage.getY(Align.top) - 10, Align.top);
        addActor(cardContainerBackTitle);

        // Unlike the other two labels, no starting color is set here; checkBadArrangement assigns
        // one on the first check.
        backRowHandStrength = new CustomText("\n", 35, -1, false);
        backRowHandStrength.setPosition(cardContainerBackRow.getX(Align.right), cardContainerBackRow.getY(Align.top) + 5, Align.bottomRight);
        addActor(backRowHandStrength);

        // Create mission icon and light render
        missionGroup = null;

        // Reads the mission from the app-wide match, not from the constructor argument. The icon
        // is inserted before the front container so it draws beneath the card rows.
        if (KLPoker.getInstance().getMatch() != null) {
            MatchMission matchMission = KLPoker.getInstance().getMatch().getMatchMission();
            if (matchMission != null) {
                missionGroup = createMissionIcon();
                addActorBefore(cardContainerFrontRow,missionGroup);
            }
        }

        //Double Down
        ddCostGroup = new HorizontalGroup().space(-40f);

        //-double down
        Group ddPart = new Group();
        Image goldBackground = new Image(KLPoker.getInstance().getAssets().getTexture("Common/BlueButton.png"));
        goldBackground.setOrigin(goldBackground.getWidth() / 2, goldBackground.getHeight() / 2);

        ddPart.addActor(goldBackground);
        ddPart.setSize(goldBackground.getWidth(),goldBackground.getHeight());
        CustomText dd = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("doubledown"), 35, -1, true);
        dd.setPosition(goldBackground.getX(Align.center), goldBackground.getY(Align.center), Align.center);
        ddPart.addActor(dd);

        ddCostGroup.addActor(ddPart);

        //-costs
        Group energyAmtGroup = new Group();
        Image circleEnergy = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Circle.png"));
        energyAmtGroup.addActor(circleEnergy);
        energyAmtGroup.setSize(circleEnergy.getWidth(), circleEnergy.getHeight());

        // Shows -0 while the no-energy-cost event runs, otherwise the lobby cost; for example an
        // energyCost of 5 gives "-5".
        CustomText ddCost = new CustomText("-"+(CSSUtil.isEventActive(EventDetails.EventType.NO_ENERGY_COST) ? 0 : energyCost), 30, -1, true);
        Image energyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Energy1.png"));
        HorizontalGroup energyAmountGroup = new HorizontalGroup().space(5);
        energyAmountGroup.addActor(ddCost);
        energyAmountGroup.addActor(
                KLPoker.getInstance().getAssets().setActorMaxSize(energyIcon, circleEnergy.getWidth(), circleEnergy.getHeight() * 0.45f)
        );
        energyAmountGroup.setSize(energyAmountGroup.getPrefWidth(), energyAmountGroup.getPrefHeight());
        energyAmountGroup.setPosition(circleEnergy.getX(Align.center), circleEnergy.getY(Align.center), Align.center);
        energyAmtGroup.addActor(energyAmountGroup);

        ddCostGroup.addActor(energyAmtGroup);

        ddCostGroup.setSize(ddCostGroup.getPrefWidth(), ddCostGroup.getPrefHeight());
        // In this listener, match means the constructor argument, not the JSON copy. A
        // half-transparent group counts as disabled; the exact 0.5f comparison works because that
        // value is only assigned directly.
        ddCostGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A dimmed group only shows the bad-arrangement message when badArrangment is set;
                // in any other dimmed case the click does nothing.
                if (ddCostGroup.isVisible() && ddCostGroup.getColor().a == 0.5f) {
                    if (badArrangment) {
                        submitButtonCallback.setMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("badArrange")+"!");
                    }
                } else {
                    // With too little energy and no free event, a gem prompt opens only when the
                    // lobby has a gem price and the player holds strictly more gems than it. For
                    // example, a cost of 10 with 11 gems opens it, while exactly 10 gems gives the
                    // failure message.
                    if (KLPoker.getInstance().getPlayer().getPlayerEnergy() < energyCost && !CSSUtil.isEventActive(EventDetails.EventType.NO_ENERGY_COST)) {
                        if (KLPoker.getInstance().getTable().getTableLobby().getLobbyTimeBonusGemCost() > 0 && KLPoker.getInstance().getPlayer().getPlayerGems() > KLPoker.getInstance().getTable().getTableLobby().getLobbyTimeBonusGemCost()) {
                            displayGemDDPrompt();
                        } else {
                            submitButtonCallback.setMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("doubleDownFail"));
                        }
                    } else {
                        // The double-down sound plays only when the match has no time bonus yet.
                        // Submission still happens either way, with the doubleDown flag set.
                        if (match != null && !match.hasPlayerTimeBonus()) {
                            Sound ddSound = KLPoker.getInstance().getAssets().getSound("DoubleDown.mp3");
                            ddSound.play(CSSUtil.myPref.getSFXVolume());
                        }
                        submitButtonCallback.submit(false, true, false);
                        setVisible(false);
                    }
                }
            }
        });
        ddCostGroup.setPosition(overlay.getX(Align.right) - 20, overlay.getY(Align.center) - 300, Align.right);
        addActor(ddCostGroup);

        // The double-down group shows only for a known lobby whose config enables the default time
        // bonus. In that case it starts dimmed when the player can pay (or the event makes it
        // free), and it stays dimmed until checkBadArrangement next finds a good arrangement.
        if (match != null && match.getMatchLobbyID() != null) {
            if (KLPoker.getInstance().getConfigLobby().getConfigLobby().containsKey(match.getMatchLobbyID())) {
                if (KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).isLobbyTableDefaultTimeBonus()) {                    
                    if (CSSUtil.isEventActive(EventDetails.EventType.NO_ENERGY_COST) || KLPoker.getInstance().getPlayer().getPlayerEnergy() >= this.energyCost) {
                        disableDDRaiseButton(true);
                    }
                } else {
                    ddCostGroup.setVisible(false);
                }
            } else {
                ddCostGroup.setVisible(false);
            }
        } else {
            ddCostGroup.setVisible(false);
        }

        //Submit Button
        confirmButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        confirmButton.setOrigin(confirmButton.getWidth() / 2, confirmButton.getHeight() / 2);
        // Placed 50 px under the double-down group. The later branch may move it when the group is
        // hidden.
        confirmButton.setPosition(ddCostGroup.getX(), ddCostGroup.getY() - 50, Align.topLeft);
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A click while badArrangment is set only shows the message. Otherwise it plays a
                // sound, submits a normal confirm (all flags false) and hides this screen.
                if (confirmButton.isVisible()) {
                    if (badArrangment) {
                        submitButtonCallback.setMsg(KLPoker.getInstance().getLanguageAssets().getBundleText("badArrange")+"!");
                    } else {
                        Sound submitButtonSound = KLPoker.getInstance().getAssets().getSound("OpenSound.mp3");
                        submitButtonSound.play(CSSUtil.myPref.getSFXVolume());
                        submitButtonCallback.submit(false, false, false);
                        setVisible(false);
                    }
                }
            }
        });
        addActor(confirmButton);
        // In normal lobbies of group index 1, the confirm button moves up so its top lines up with
        // the top of the double-down group.
        if (KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableLobby().getLobbyGroupIndex() == 1 && KLPoker.getInstance().getTable().getTableLobby().getLobbyType().isNormal()) {
            confirmButton.setPosition(ddCostGroup.getX(), ddCostGroup.getY(Align.top), Align.topLeft);
        }

        // The label is a separate actor placed over the button and ignores touch, so clicks fall
        // through to the button below.
        CustomText submitButtonText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 35, -1, true);
        submitButtonText.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center), Align.center);
        submitButtonText.setTouchable(Touchable.disabled);
        addActor(submitButtonText);

        //Hint Button
        hintButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Light.png"));
        hintButton.setOrigin(hintButton.getWidth() / 2, hintButton.getHeight() / 2);
        // Bobs in a 2-second loop: a 1-second pause, 0.5 s up to the overlay top, then 0.5 s back
        // down to 100 px below it.
        hintButton.addAction(Actions.forever(
                Actions.sequence(
                        Actions.delay(1),
                        Actions.moveToAligned(confirmButton.getX(Align.center), overlay.getY(Align.top), Align.top, 0.5f, Interpolation.swingOut),
                        Actions.moveToAligned(confirmButton.getX(Align.center), overlay.getY(Align.top) - 100, Align.top, 0.5f, Interpolation.swingIn)
                )
        ));
        hintButton.setPosition(confirmButton.getX(Align.center), overlay.getY(Align.top) - 100, Align.top);

        hintButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (hintCardList.size() < 0) {
                    submitButtonCallback.setHintCard();
                }
                // Players with fewer than three games played get a prepared image (Hint0 to Hint2
                // by games played); others see the cards from hintCardList.
                displaySortedHintCards(KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() < 3, KLPoker.getInstance().getPlayer().getPlayerGamesPlayed());
            }
        });
        // Hidden until showHintButton finds hint cards.
        hintButton.setVisible(false);
        addActor(hintButton);


        //Swap Button
        swapButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/SwapButton.png"));
        swapButton.setOrigin(swapButton.getWidth() / 2, swapButton.getHeight() / 2);
        // Placed 55 px right of the middle container and 20 px below it, between the middle and
        // back rows it exchanges.
        swapButton.setPosition(cardContainerMiddleRow.getX(Align.right) + 55, cardContainerMiddleRow.getY() - 20, Align.center);
        swapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sound swapButtonSFX = KLPoker.getInstance().getAssets().getSound("SwapButton.mp3");
                swapButtonSFX.play(CSSUtil.myPref.getSFXVolume());
                swapRow();
            }
        });

        // Second listener for press feedback only. touchDown returns true so touchUp is delivered
        // and the scale goes back to 1.
        swapButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                swapButton.setScale(1.1f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                swapButton.setScale(1f);
            }
        });
        addActor(swapButton);

        // The tutorial pointer starts fully transparent and ignores touch. The tutorial and
        // click-animation methods move and show it.
        handIndicator = new Image(KLPoker.getInstance().getAssets().getTexture("TutorialGroup/Hand.png"));
        handIndicator.setTouchable(Touchable.disabled);
        handIndicator.getColor().a = 0f;
        addActor(handIndicator);

        //Hand Rank button label
        String handRankLabel = KLPoker.getInstance().getLanguageAssets().getBundleText("HandRanks");
        int languageFlag = 0;
        // For Japanese, each character goes on its own line so the label reads top to bottom, and
        // the long-vowel mark becomes " |". For example, a three-character label becomes three
        // lines. Other languages keep one line and are rotated instead.
        if (CSSUtil.getLanguage().equalsIgnoreCase("ja") || CSSUtil.getLanguage().equalsIgnoreCase("jp")) {
            StringBuilder sb = new StringBuilder();
            char[] handrankJapanese = handRankLabel.toCharArray();
            for (char c : handrankJapanese) {
                if (c != 'ー') {
                    sb.append(c);
                    sb.append("\n");
                } else {
                    sb.append(" |");
                    sb.append("\n");
                }
            }
            handRankLabel = sb.toString();
            languageFlag = 1;
        }
        CustomText handRankText = new CustomText(handRankLabel, 30, -1, true);
        handRankText.setOrigin(handRankText.getWidth()/2,handRankText.getHeight()/2);
        if(languageFlag == 0){
            // Rotating by -270 degrees gives the same result as a 90-degree counterclockwise turn,
            // which makes the text run along the tall button.
            handRankText.rotateBy(-270);
        }
        handRankText.setPosition(handRankButton.getX(Align.center), handRankButton.getY(Align.center), Align.center);
        handRankText.setTouchable(Touchable.disabled);
        addActor(handRankText);

        // A second overlay, hidden by default; missionFocusShade brings it above everything except
        // the mission icon for one second.
        missionOverlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        missionOverlay.setPosition(0, 0);
        missionOverlay.setVisible(false);
        addActor(missionOverlay);

        // Only in event lobbies while the pirate event is active. It uses the same spot and the
        // same 2-second bob as the hint button.
        if(KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableLobby().getLobbyType().isEvent() &&  CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            pirateButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Pirate.png"));
            pirateButton.setPosition(confirmButton.getX(Align.center), overlay.getY(Align.top) - 100, Align.top);

            pirateButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    displayPirateCard();
                }
            });

            pirateButton.addAction(Actions.forever(
                    Actions.sequence(
                            Actions.delay(1),
                            Actions.moveToAligned(confirmButton.getX(Align.center), overlay.getY(Align.top), Align.top, 0.5f, Interpolation.swingOut),
                            Actions.moveToAligned(confirmButton.getX(Align.center), overlay.getY(Align.top) - 100, Align.top, 0.5f, Interpolation.swingIn)
                    )
            ));
            addActor(pirateButton);
        }
    }

    /**
     * Returns the live list, not a copy, so it reflects every later drop and swap.
     */
    public List<Card> getGlobalCardList() {
        return globalCardList;
    }

    public void setHintCardList(List<Card> hintCardList) {
        this.hintCardList = hintCardList;
    }

    public boolean isTutorialDragDrop() {
        return tutorialDragDrop;
    }

    public boolean isSwapCompleted() {
        return swapCompleted;
    }

    public Image getConfirmButton() {
        return confirmButton;
    }

    public Image getSwapButton() {
        return swapButton;
    }

    public Image getHandRankButton() {
        return handRankButton;
    }

    public Group getHandRanksInfoGroup() {
        return handRanksInfoGroup;
    }

    public Image getMissionOverlay() {
        return missionOverlay;
    }
    
    /**
     * Opens a modal that any click removes. It shows the hand of the first match player flagged as
     * pirate, from the app-wide match, laid out in the three rows.
     */
    public void displayPirateCard(){
        final Group handRankGroup = new Group();
        handRankGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handRankGroup.remove();
            }
        });

        AnimatedActor returnIndicator = new AnimatedActor(Arrays.asList(
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png",
                "Common/Tap2.png",
                "Common/Tap1.png"
        ), 3);
        returnIndicator.setTouchable(Touchable.disabled);

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        handRankGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());
        handRankGroup.addActor(overlay);

        Image background = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60, 60, 45, 45));
        background.setSize(1300, 1000);
        background.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        handRankGroup.addActor(background);

        VerticalGroup vgHandRank = new VerticalGroup().space(20);
        vgHandRank.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("pirateHand"), 60, -1, true));

        VerticalGroup vgCard = new VerticalGroup().space(10).columnAlign(Align.right);
        HorizontalGroup hgFrontRow = new HorizontalGroup().space(10);
        HorizontalGroup hgMiddleRow = new HorizontalGroup().space(10);
        HorizontalGroup hgBackRow = new HorizontalGroup().space(10);

        List<Card> listCardObject = new ArrayList<>();
        if(KLPoker.getInstance().getMatch() != null && KLPoker.getInstance().getMatch().getMatchPlayers() != null){
            // The labeled block lets the loop stop at the first pirate player; any later pirate is
            // ignored.
            searchpirate:{
                for(final MatchPlayer matchPlayer : KLPoker.getInstance().getMatch().getMatchPlayers().values()){
                    if(matchPlayer.isMatchPlayerPirate()){
                        listCardObject.addAll(matchPlayer.getMatchPlayerCardOnHand());
                        break searchpirate;
                    }
                }
            }
        }

        // With no pirate found, the popup shows empty rows. Any non-empty hand is read at indexes
        // 0 to 12, so it must hold at least 13 cards.
        if(listCardObject.size() > 0) {
            for (int i = 0; i < 13; i++) {
                // A card whose text contains "?" is drawn as a card back in its row instead of a
                // face.
                if (!listCardObject.get(i).toString().contains("?")) {
                    if (i >= MyCardSortingGroup.HandCardRow.FRONT.getStart() && i <= MyCardSortingGroup.HandCardRow.FRONT.getEnd()) {
                        hgFrontRow.addActor(
                                KLPoker.getInstance().getAssets().setActorMaxSize(
                                        new CardImage(listCardObject.get(i), true), 0.75f
                                )
                        );
                    } else if (i >= MyCardSortingGroup.HandCardRow.MIDDLE.getStart() && i <= MyCardSortingGroup.HandCardRow.MIDDLE.getEnd()) {
                        hgMiddleRow.addActor(
                                KLPoker.getInstance().getAssets().setActorMaxSize(
                                        new CardImage(listCardObject.get(i), true), 0.75f
                                )
                        );
                    } else if (i >= MyCardSortingGroup.HandCardRow.BACK.getStart() && i <= MyCardSortingGroup.HandCardRow.BACK.getEnd()) {
                        hgBackRow.addActor(
                                KLPoker.getInstance().getAssets().setActorMaxSize(
                                        new CardImage(listCardObject.get(i), true), 0.75f
                                )
                        );
                    }
                }else{
                    Image cardBack = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                    KLPoker.getInstance().getAssets().setActorMaxSize(cardBack, 1.65f);

                    if (i >= MyCardSortingGroup.HandCardRow.FRONT.getStart() && i <= MyCardSortingGroup.HandCardRow.FRONT.getEnd()) {
                            hgFrontRow.addActor(cardBack);
                    } else if (i >= MyCardSortingGroup.HandCardRow.MIDDLE.getStart() && i <= MyCardSortingGroup.HandCardRow.MIDDLE.getEnd()) {
                            hgMiddleRow.addActor(cardBack);
                    } else if (i >= MyCardSortingGroup.HandCardRow.BACK.getStart() && i <= MyCardSortingGroup.HandCardRow.BACK.getEnd()) {
                            hgBackRow.addActor(cardBack);
                    }
                }
            }
        }

        hgFrontRow.setSize(hgFrontRow.getPrefWidth(), hgFrontRow.getPrefHeight());
        hgMiddleRow.setSize(hgMiddleRow.getPrefWidth(), hgMiddleRow.getPrefHeight());
        hgBackRow.setSize(hgBackRow.getPrefWidth(), hgBackRow.getPrefHeight());

        vgCard.addActor(hgFrontRow);
        vgCard.addActor(hgMiddleRow);
        vgCard.addActor(hgBackRow);
        vgCard.setSize(vgCard.getPrefWidth(), vgCard.getPrefHeight());
        vgHandRank.addActor(vgCard);

        CustomText tapCont = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 50, -1, true);
        tapCont.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.7f), Actions.fadeIn(0.7f))));

        HorizontalGroup hoGroupTapCont = new HorizontalGroup().space(10);
        hoGroupTapCont.addActor(tapCont);
        hoGroupTapCont.addActor(returnIndicator);
        hoGroupTapCont.setSize(hoGroupTapCont.getPrefWidth(), hoGroupTapCont.getPrefHeight());
        vgHandRank.addActor(hoGroupTapCont);

        vgHandRank.setSize(vgHandRank.getPrefWidth(), vgHandRank.getPrefHeight());
        vgHandRank.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        handRankGroup.addActor(vgHandRank);

        this.addActor(handRankGroup);
    }

    /**
     * Opens a dismiss-on-click modal with either a tutorial image or the hint arrangement. The
     * card branch reads hintCardList at indexes 0 to 12, so it must hold 13 cards when showImage
     * is false.
     */
    private void displaySortedHintCards(boolean showImage, long gamesPlayed) {
        final Group handRankGroup = new Group();
        handRankGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handRankGroup.remove();
            }
        });

        AnimatedActor returnIndicator = new AnimatedActor(Arrays.asList(
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png",
                "Common/Tap2.png",
                "Common/Tap1.png"
        ), 3);
        returnIndicator.setTouchable(Touchable.disabled);

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        handRankGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());
        handRankGroup.addActor(overlay);

        Image background = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60, 60, 45, 45));
        background.setSize(1300, 1000);
        background.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        handRankGroup.addActor(background);

        VerticalGroup vgHandRank = new VerticalGroup().space(20);
        vgHandRank.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("hintText1"), 60, -1, true));
        if (showImage) {
            // The file name is built from the games-played count; with the caller's under-3 rule
            // this is Hint0, Hint1 or Hint2, all preloaded by the constructor.
            Image imageHand = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Hint" + gamesPlayed + ".png"));
            vgHandRank.addActor(imageHand);
        } else {
            VerticalGroup vgCard = new VerticalGroup().space(10).columnAlign(Align.right);

            HorizontalGroup hgFrontRow = new HorizontalGroup().space(10);
            HorizontalGroup hgMiddleRow = new HorizontalGroup().space(10);
            HorizontalGroup hgBackRow = new HorizontalGroup().space(10);

            for (int i = 0; i < 13; i++) {
                if (i >= MyCardSortingGroup.HandCardRow.FRONT.getStart() && i <= MyCardSortingGroup.HandCardRow.FRONT.getEnd()) {
                    hgFrontRow.addActor(
                            KLPoker.getInstance().getAssets().setActorMaxSize(
                                    new CardImage(hintCardList.get(i), true), 0.75f
                            )
                    );
                } else if (i >= MyCardSortingGroup.HandCardRow.MIDDLE.getStart() && i <= MyCardSortingGroup.HandCardRow.MIDDLE.getEnd()) {
                    hgMiddleRow.addActor(
                            KLPoker.getInstance().getAssets().setActorMaxSize(
                                    new CardImage(hintCardList.get(i), true), 0.75f
                            )
                    );
                } else if (i >= MyCardSortingGroup.HandCardRow.BACK.getStart() && i <= MyCardSortingGroup.HandCardRow.BACK.getEnd()) {
                    hgBackRow.addActor(
                            KLPoker.getInstance().getAssets().setActorMaxSize(
                                    new CardImage(hintCardList.get(i), true), 0.75f
                            )
                    );
                }
            }

            hgFrontRow.setSize(hgFrontRow.getPrefWidth(), hgFrontRow.getPrefHeight());
            hgMiddleRow.setSize(hgMiddleRow.getPrefWidth(), hgMiddleRow.getPrefHeight());
            hgBackRow.setSize(hgBackRow.getPrefWidth(), hgBackRow.getPrefHeight());
            vgCard.addActor(hgFrontRow);
            vgCard.addActor(hgMiddleRow);
            vgCard.addActor(hgBackRow);
            vgCard.setSize(vgCard.getPrefWidth(), vgCard.getPrefHeight());
            vgHandRank.addActor(vgCard);
        }

        CustomText tapCont = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 50, -1, true);
        tapCont.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.7f), Actions.fadeIn(0.7f))));

        HorizontalGroup hoGroupTapCont = new HorizontalGroup().space(10);
        hoGroupTapCont.addActor(tapCont);
        hoGroupTapCont.addActor(returnIndicator);
        hoGroupTapCont.setSize(hoGroupTapCont.getPrefWidth(), hoGroupTapCont.getPrefHeight());
        vgHandRank.addActor(hoGroupTapCont);

        vgHandRank.setSize(vgHandRank.getPrefWidth(), vgHandRank.getPrefHeight());
        vgHandRank.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        handRankGroup.addActor(vgHandRank);

        this.addActor(handRankGroup);
    }

    /**
     * Keeps the popup in handRanksInfoGroup so getHandRanksInfoGroup can reach it. A click removes
     * it, clears the field and notifies the tutorial callback, so the tutorial flow can move on
     * once the player closes the chart.
     */
    private void displayHandRankGroup() {
        handRanksInfoGroup = createHandRanksGroup();
        handRanksInfoGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (handRanksInfoGroup != null) {
                    handRanksInfoGroup.remove();
                    handRanksInfoGroup = null;
                }
                submitButtonCallback.tutorialCallBack();
            }
        });
        addActor(handRanksInfoGroup);
    }

    /**
     * Builds the hand-rank chart modal from a language-specific image; it does not attach itself
     * or add a close listener.
     */
    private Group createHandRanksGroup() {
        Group handRanksGroup = new Group();
        AnimatedActor returnIndicator = new AnimatedActor(Arrays.asList(
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png",
                "Common/Tap2.png",
                "Common/Tap1.png"
        ), 3);
        returnIndicator.setTouchable(Touchable.disabled);

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        handRanksGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());
        handRanksGroup.addActor(overlay);

        Image background = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60, 60, 45, 45));
        background.setSize(1484, 1073);
        background.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        handRanksGroup.addActor(background);

        VerticalGroup vgHandRank = new VerticalGroup().space(10);
        vgHandRank.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("HandRanks"), 80, -1, true));

        //Hand rank info
        vgHandRank.addActor(new Image((Texture) CSSUtil.getLanguageTexture("CardRankInfo", ".png", false)));

        CustomText tapCont = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 50, -1, true);
        tapCont.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.7f), Actions.fadeIn(0.7f))));

        HorizontalGroup hoGroupTapCont = new HorizontalGroup().space(10);
        hoGroupTapCont.addActor(tapCont);
        hoGroupTapCont.addActor(returnIndicator);
        hoGroupTapCont.setSize(hoGroupTapCont.getPrefWidth(), hoGroupTapCont.getPrefHeight());
        vgHandRank.addActor(hoGroupTapCont);

        vgHandRank.setSize(vgHandRank.getPrefWidth(), vgHandRank.getPrefHeight());
        vgHandRank.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        handRanksGroup.addActor(vgHandRank);
        return handRanksGroup;
    }

    /**
     * Replaces every card image with new ones for cardObjectList, which must hold 13 cards in slot
     * order. Drops swap cards inside this same list, so the caller's list is changed in place.
     * When swapRow calls this, cardObjectList is globalCardList itself.
     */
    public void setCard(final List<Card> cardObjectList) {
        // Drag starts with no delay, and clearing removes every source and target tied to the old
        // images before new ones are registered.
        dragAndDrop.setDragTime(0);
        dragAndDrop.clear();
        List<Touchable> touchable = new ArrayList<>();
        if (cardImageObjectList.size() != 0) {
            for (int i = 0; i < cardImageObjectList.size(); i++) {
                // Saves the touchable state of each old card's row group by slot, so touch locks
                // from disableGroupTouch carry over to the rebuilt cards. The first setCard call
                // has no old cards and skips this.
                touchable.add(i, cardImageObjectList.get(i).getParent().getTouchable());//Back up original touchable type of card images
                cardImageObjectList.get(i).remove();
            }
            cardImageObjectList.clear();
        }

        for (int i = 0; i < cardObjectList.size(); i++) {
            final Card cardDetail = cardObjectList.get(i);
            final CardImage cardImageObject = new CardImage(cardDetail, false);
            dragAndDrop.setDragActorPosition(-cardImageObject.getGroupWidth() / 2, cardImageObject.getGroupHeight() / 2);
            dragAndDrop.setTouchOffset(cardImageObject.getX(), cardImageObject.getY());
            dragAndDrop.addSource(new DragAndDrop.Source(cardImageObject) {
                @Override
                public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
                    DragAndDrop.Payload payload = new DragAndDrop.Payload();
                    payload.setObject(cardImageObject);
                    CardImage overlay = new CardImage(cardImageObject.getCardDetailObject(), false);
                    overlay.getColor().a = 0.7f;
                    payload.setDragActor(overlay);
                    payload.setValidDragActor(overlay);

                    currentSelectedCardObject = cardImageObject.getCardDetailObject();
                    currentSelectedCardImageObject = cardImageObject;
                    currentSelectedCardObjectIndex = cardObjectList.indexOf(cardImageObject.getCardDetailObject());
                    return payload;
                }
            });

            dragAndDrop.addTarget(new DragAndDrop.Target(cardImageObject) {
                @Override
                public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    return true;
                }

                @Override
                public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    // A drop on the card's own slot still runs the steps below, but it swaps a
                    // card with itself and does not set the tutorial flag.
                    if (currentSelectedCardObjectIndex != cardObjectList.indexOf(cardImageObject.getCardDetailObject())) {
                        tutorialDragDrop = true;
                    }
                    targetIndex = cardObjectList.indexOf(cardImageObject.getCardDetailObject());
                    // The target slot is read before the list changes. set returns the card that
                    // was in the target slot, and that card then goes into the dragged card's old
                    // slot. For example, dragging slot 1 onto slot 9 exchanges the cards at 1 and
                    // 9.
                    Card tmp = cardObjectList.set(cardObjectList.indexOf(cardImageObject.getCardDetailObject()), currentSelectedCardObject);
                    cardObjectList.set(currentSelectedCardObjectIndex, tmp);
                    // Both images keep their position and swap card data instead, so each image
                    // stays tied to its slot.
                    cardImageObject.setCardDetailObject(currentSelectedCardImageObject.getCardDetailObject());
                    cardImageObject.redrawCardImage(currentSelectedCardImageObject.getCardDetailObject());
                    currentSelectedCardImageObject.redrawCardImage(tmp);
                    currentSelectedCardImageObject.setCardDetailObject(tmp);
                    checkHandStrength(cardObjectList);
                    // The copy comes before clear because cardObjectList may be globalCardList
                    // itself (after swapRow). Clearing first would then empty the source, and
                    // addAll would add nothing.
                    List<Card> cardObjectListCpy = new ArrayList<>(cardObjectList);
                    globalCardList.clear();
                    globalCardList.addAll(cardObjectListCpy);
                    Sound dragCardSound = KLPoker.getInstance().getAssets().getSound("DragCard.mp3");
                    dragCardSound.play(CSSUtil.myPref.getSFXVolume());
                    // Sends the whole new order after every drop, using the match copy.
                    sendCardList(match);
                }

                @Override
                public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {
                }
            });
            // Restores the saved touch state by slot index. On the first call nothing was saved,
            // and the new images keep their default.
            if (i < touchable.size())
                cardImageObject.setTouchable(touchable.get(i));
            cardImageObjectList.add(cardImageObject);
        }

        // Slots 0-2 go to the front row, 3-7 to the middle and 8-12 to the back, matching
        // HandCardRow. Each row is placed 20 px inside its container's left edge and 15 px under
        // its top.
        HorizontalGroup hoFrontRow = new HorizontalGroup();
        hoFrontRow.space(200);
        for (int i = 0; i < 3; i++) {
            hoFrontRow.addActor(cardImageObjectList.get(i));
        }
        hoFrontRow.setPosition(cardContainerFrontRow.getX() + 20, cardContainerFrontRow.getY(Align.top) - 15);
        addActor(hoFrontRow);

        HorizontalGroup hoMiddleRow = new HorizontalGroup();
        hoMiddleRow.space(200);
        for (int i = 3; i < 8; i++) {
            hoMiddleRow.addActor(cardImageObjectList.get(i));
        }
        hoMiddleRow.setPosition(cardContainerMiddleRow.getX() + 20, cardContainerMiddleRow.getY(Align.top) - 15);
        addActor(hoMiddleRow);

        HorizontalGroup hoBackRow = new HorizontalGroup();
        hoBackRow.space(200);
        for (int i = 8; i < 13; i++) {
            hoBackRow.addActor(cardImageObjectList.get(i));
        }
        hoBackRow.setPosition(cardContainerBackRow.getX() + 20, cardContainerBackRow.getY(Align.top) - 15);
        addActor(hoBackRow);

        // Runs the full check for the starting order. targetIndex and the selected index are still
        // -1 on the first call, so no mission highlight fires.
        checkHandStrength(cardObjectList);
        List<Card> cardObjectListCpy = new ArrayList<>(cardObjectList);
        globalCardList.clear();
        globalCardList.addAll(cardObjectListCpy);
    }

    /**
     * Modal offering double-down for gems. The caller has already confirmed the gem balance, so
     * the gem button submits right away with the doubleDown flag.
     */
    private void displayGemDDPrompt() {
        final Group group = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        group.addActor(overlay);

        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"));
        group.addActor(background);

        VerticalGroup vg = new VerticalGroup().space(10);
        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("moreEnergy"), 35, -1, true);
        vg.addActor(title);

        Image sideIcon = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Energy1.png"));
        vg.addActor(sideIcon);

        CustomText topUpDesp = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("topup4DD", Integer.valueOf(KLPoker.getInstance().getTable().getTableLobby().getLobbyTimeBonusEnergyCost())), 35, -1, true);
        vg.addActor(topUpDesp);

        Group templateButtonGroup = new Group();
        Button useGemsButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"));
        templateButtonGroup.addActor(useGemsButton);
        templateButtonGroup.setSize(useGemsButton.getWidth(), useGemsButton.getHeight());

        HorizontalGroup templateButton = new HorizontalGroup().space(10);

        Label buttonLabel = new Label(""+KLPoker.getInstance().getTable().getTableLobby().getLobbyTimeBonusGemCost(),KLPoker.getInstance().getAssets().getLabelStyle(35,-1, 0, 0));
        templateButton.addActor(buttonLabel);

        Image gemIcon = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png"));
        templateButton.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(gemIcon, useGemsButton));

        templateButton.setSize(templateButton.getPrefWidth(), templateButton.getPrefHeight());
        templateButton.setPosition(useGemsButton.getX(Align.center), useGemsButton.getY(Align.center), Align.center);
        templateButtonGroup.addActor(templateButton);

        templateButtonGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                submitButtonCallback.submit(false, true, false);
                setVisible(false);
                KLPoker.getInstance().getAssets().getSound("DoubleDown.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });
        vg.addActor(templateButtonGroup);

        vg.setSize(vg.getPrefWidth(), vg.getPrefHeight());

        // The background is sized to 1.5 times the content and centred, then the content is
        // centred on it, so there is an even margin around it.
        background.setSize(vg.getPrefWidth() * 1.5f, vg.getPrefHeight() * 1.5f);
        background.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        vg.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);

        group.addActor(vg);

        Image closeMessage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
        closeMessage.setPosition(background.getX(Align.right), background.getY(Align.top), Align.topRight);
        group.addActor(closeMessage);

        closeMessage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                group.remove();
            }
        });
        addActor(group);
        KLPoker.getInstance().getAssets().getSound("Tired.mp3").play(CSSUtil.myPref.getSFXVolume());
    }

    /**
     * Rebuilds the label-to-weight map for all three rows. The order matters: checkBadArrangement
     * reads all three weights, so the map must be filled first.
     */
    private void checkHandStrength(List<Card> cardObjectList) {
        if (!cardPatternMap.isEmpty())
            cardPatternMap.clear();
        frontRowHandStrength.setText(KLPoker.getInstance().getLanguageAssets().getBundleText(CardRule.checkRowHandStrength(cardObjectList, CardHand.CardRow.FRONT).getHand().getHandStrength().toString()));
        cardPatternMap.put(frontRowHandStrength, CardRule.checkRowHandStrength(cardObjectList, CardHand.CardRow.FRONT).getHand().getHandWeight());
        middleRowHandStrength.setText(KLPoker.getInstance().getLanguageAssets().getBundleText(CardRule.checkRowHandStrength(cardObjectList, CardHand.CardRow.MIDDLE).getHand().getHandStrength().toString()));
        cardPatternMap.put(middleRowHandStrength, CardRule.checkRowHandStrength(cardObjectList, CardHand.CardRow.MIDDLE).getHand().getHandWeight());
        backRowHandStrength.setText(KLPoker.getInstance().getLanguageAssets().getBundleText(CardRule.checkRowHandStrength(cardObjectList, CardHand.CardRow.BACK).getHand().getHandStrength().toString()));
        cardPatternMap.put(backRowHandStrength, CardRule.checkRowHandStrength(cardObjectList, CardHand.CardRow.BACK).getHand().getHandWeight());

        // Mission highlights need the app-wide match's mission. Instant-win detection runs only in
        // lobbies that allow it, and it runs after the arrangement and background updates.
        if (KLPoker.getInstance().getMatch() != null && KLPoker.getInstance().getMatch().getMatchMission() != null) {
            checkMissionRowComplete(cardObjectList);
        }
        checkBadArrangement();
        refreshCardBackgroundImage();

        if (KLPoker.getInstance().getTable() != null && KLPoker.getInstance().getTable().getTableLobby().isLobbyCanInstantWin()) {
            checkInstantWin(cardObjectList);
        }
    }

    /**
     * Checks only the mission's own row, and only when the last drag's source or target slot falls
     * in that row, so moves elsewhere do not replay the highlight. The subList bounds match
     * HandCardRow: 0-3, 3-8 and 8-13, end exclusive.
     */
    private void checkMissionRowComplete(List<Card> cardObjectList) {
        MatchMission matchMission = KLPoker.getInstance().getMatch().getMatchMission();

        switch (matchMission.getHandRow()) {
            case FRONT:
                if (isAffectedRow(HandCardRow.FRONT, targetIndex, currentSelectedCardObjectIndex))
                    checkMissionCardComplete(matchMission, cardObjectList.subList(0, 3));
                break;
            case MIDDLE:
                if (isAffectedRow(HandCardRow.MIDDLE, targetIndex, currentSelectedCardObjectIndex))
                    checkMissionCardComplete(matchMission, cardObjectList.subList(3, 8));
                break;
            case BACK:
                if (isAffectedRow(HandCardRow.BACK, targetIndex, currentSelectedCardObjectIndex))
                    checkMissionCardComplete(matchMission, cardObjectList.subList(8, 13));
                break;
        }
    }

    /**
     * True when either index lies in the row's inclusive range. For MIDDLE (3 to 7), selected 1
     * with target 5 gives true, while selected 1 with target 10 gives false. An index of -1 never
     * matches.
     */
    private boolean isAffectedRow(HandCardRow handRow, int targetIndexToCheck, int currentSelectedCardObjectIndexToCheck) {
        return (handRow.getStart() <= currentSelectedCardObjectIndexToCheck && currentSelectedCardObjectIndexToCheck <= handRow.getEnd()) ||
                (handRow.getStart() <= targetIndexToCheck && targetIndexToCheck <= handRow.getEnd());
    }

    /**
     * The row must reach the mission's hand strength, compared by value. For a pair mission with a
     * card number, at least one active card in the row must also carry that number before the
     * lights play.
     */
    private void checkMissionCardComplete(MatchMission matchMission, List<Card> cardsInTheHandRow) {
        boolean completed = CardRule.checkRowHandStrength(cardsInTheHandRow).getHand().getHandStrength().getValue().equals(matchMission.getConditionPattern().getValue());

        if (completed) {
            if (matchMission.getConditionPattern() == CardHand.CardStrength.PAIR) {
                if (matchMission.getCardNumPair() != null) {
                    for (Card card :
                            cardsInTheHandRow) {
                        if (card.isCardActive() && card.getCardNum().getValue() == matchMission.getCardNumPair().getValue()) {
                            lightsLogic();
                            break;
                        }
                    }
                } else
                    lightsLogic();
            } else {
                lightsLogic();
            }
        }
    }

    /**
     * Exchanges the middle and back rows slot by slot (3 with 8 up to 7 with 12). Both the list
     * and the image data are swapped, then setCard rebuilds the rows from globalCardList.
     */
    private void swapRow() {
        swapCompleted = true;
        for (int i = 3; i < 8; i++) {
            Card temp = globalCardList.set(i, globalCardList.get(i + 5));
            globalCardList.set(i + 5, temp);
            cardImageObjectList.get(i).swapCardObject(cardImageObjectList.get(i + 5));
        }
        setCard(globalCardList);
    }

    /**
     * Joker cards are redrawn from their data before each background refresh.
     */
    private void refreshCardBackgroundImage() {
        for (CardImage cardImage : cardImageObjectList) {
            if (cardImage.getCardDetailObject().getCardNum() == CardHand.CardNum.JOKER || cardImage.getCardDetailObject().getCardSuit() == CardHand.CardSuit.JOKER) {
                cardImage.redrawCardImage(cardImage.getCardDetailObject());
            }
            cardImage.refreshCardBackgroundImage();
        }
    }

    /**
     * A good arrangement needs weights strictly rising from front to middle to back. For example,
     * front 1, middle 3 and back 5 enables confirm, while equal middle and back weights fail the
     * first test.
     */
    private void checkBadArrangement() {
        if (cardPatternMap.get(backRowHandStrength) > cardPatternMap.get(middleRowHandStrength)) {
            middleRowHandStrength.setColor(Color.GREEN);
            backRowHandStrength.setColor(Color.GREEN);
            titleHolderMiddleImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitle.png"));
            titleHolderBackImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitle.png"));
            arrangementStatusImage.get(1).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/GoodArrangeIcon.png"));
            arrangementStatusImage.get(2).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/GoodArrangeIcon.png"));
            cardContainerMiddleRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/FiveCardsHolder.png"));
            cardContainerBackRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/FiveCardsHolder.png"));
            // Back beats middle here, so middle and back start green and the result depends on
            // middle against front.
            if (cardPatternMap.get(middleRowHandStrength) > cardPatternMap.get(frontRowHandStrength)) {
                disableConfirmButton(false);
                frontRowHandStrength.setColor(Color.GREEN);
                titleHolderFrontImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitle.png"));
                arrangementStatusImage.get(0).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/GoodArrangeIcon.png"));
                cardContainerFrontRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/ThreeCardsHolder.png"));
            } else {
                disableConfirmButton(true);
                // With middle not above front, the back row is also marked bad only when front
                // outweighs it; front and middle are always marked bad in this branch.
                if (cardPatternMap.get(frontRowHandStrength) > cardPatternMap.get(backRowHandStrength)) {
                    backRowHandStrength.setColor(Color.RED);
                    titleHolderBackImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitleBad.png"));
                    arrangementStatusImage.get(2).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/BadArrangeIcon.png"));
                    cardContainerBackRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/FiveCardsHolderBad.png"));
                }
                frontRowHandStrength.setColor(Color.RED);
                middleRowHandStrength.setColor(Color.RED);
                titleHolderFrontImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitleBad.png"));
                titleHolderMiddleImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitleBad.png"));
                arrangementStatusImage.get(0).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/BadArrangeIcon.png"));
                arrangementStatusImage.get(1).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/BadArrangeIcon.png"));
                cardContainerFrontRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/ThreeCardsHolderBad.png"));
                cardContainerMiddleRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/FiveCardsHolderBad.png"));
            }
        } else {
            // Back does not beat middle, so both five-card rows are marked bad. The front row
            // stays green only when it is weaker than both of them.
            disableConfirmButton(true);
            middleRowHandStrength.setColor(Color.RED);
            backRowHandStrength.setColor(Color.RED);
            titleHolderMiddleImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitleBad.png"));
            titleHolderBackImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitleBad.png"));
            arrangementStatusImage.get(1).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/BadArrangeIcon.png"));
            arrangementStatusImage.get(2).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/BadArrangeIcon.png"));
            cardContainerMiddleRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/FiveCardsHolderBad.png"));
            cardContainerBackRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/FiveCardsHolderBad.png"));
            if (cardPatternMap.get(frontRowHandStrength) < cardPatternMap.get(backRowHandStrength) && cardPatternMap.get(frontRowHandStrength) < cardPatternMap.get(middleRowHandStrength)) {
                frontRowHandStrength.setColor(Color.GREEN);
                titleHolderFrontImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitle.png"));
                arrangementStatusImage.get(0).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/GoodArrangeIcon.png"));
                cardContainerFrontRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/ThreeCardsHolder.png"));
            } else {
                frontRowHandStrength.setColor(Color.RED);
                titleHolderFrontImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/HolderTitleBad.png"));
                arrangementStatusImage.get(0).setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/BadArrangeIcon.png"));
                cardContainerFrontRow.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/ThreeCardsHolderBad.png"));
            }
        }
    }

    /**
     * When CSSUtil finds an instant-win hand, input is locked and all three rows shimmer. After a
     * 2-second delay, input returns and a popup opens whose gold button submits with the
     * instantWin flag. The close button only removes the popup, and the arrangement can then
     * continue.
     */
    private void checkInstantWin(final List<Card> cardObjectList) {
        if (CSSUtil.checkInstantWin(cardObjectList) != null) {
            setTouchable(Touchable.disabled);
            lucky13Sound.play(CSSUtil.myPref.getSFXVolume());
            Group rightGroup = new Group();
            Shimmer backShimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"), cardContainerBackRow.getWidth(), cardContainerBackRow.getHeight(), Shimmer.Shape.RECTANGLE, 0.5f, 4, 2);
            backShimmer.setPosition(cardContainerBackRow.getX(Align.center), cardContainerBackRow.getY(Align.center), Align.center);
            // The middle shimmer takes its size from the back container, and both containers start
            // with the same five-card texture.
            Shimmer middleShimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"), cardContainerBackRow.getWidth(), cardContainerBackRow.getHeight(), Shimmer.Shape.RECTANGLE, 0.5f, 4, 2);
            middleShimmer.setPosition(cardContainerMiddleRow.getX(Align.center), cardContainerMiddleRow.getY(Align.center), Align.center);
            Shimmer frontShimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"), cardContainerFrontRow.getWidth(), cardContainerFrontRow.getHeight(), Shimmer.Shape.RECTANGLE, 0.5f, 4, 2);
            frontShimmer.setPosition(cardContainerFrontRow.getX(Align.center), cardContainerFrontRow.getY(Align.center), Align.center);
            rightGroup.addActor(backShimmer);
            rightGroup.addActor(middleShimmer);
            rightGroup.addActor(frontShimmer);
            addActor(rightGroup);
            rightGroup.addAction(Actions.delay(2, new RunnableAction() {
                @Override
                public void run() {
                    setTouchable(Touchable.enabled);
                    final Group instantWinPopGroup = new Group();
                    Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
                    Image flyingChips = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/FlyingChips.png"));
                    flyingChips.setOrigin(flyingChips.getWidth() / 2, flyingChips.getHeight() / 2);
                    Image radial = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Radial.png"));
                    radial.setOrigin(radial.getWidth() / 2, radial.getHeight() / 2);
                    radial.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
                    radial.addAction(Actions.forever(Actions.rotateBy(1f)));
                    flyingChips.addAction(Actions.sequence(
                            Actions.fadeOut(0),
                            Actions.scaleTo(0.5f, 0.5f),
                            Actions.parallel(
                                    Actions.scaleTo(1f, 1f, 1.5f, Interpolation.swingOut),
                                    Actions.fadeIn(1.5f)
                            )
                    ));
                    instantWinPopGroup.addActor(overlay);
                    instantWinPopGroup.addActor(flyingChips);
                    instantWinPopGroup.addActor(radial);

                    Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Close.png"));
                    closeButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            instantWinPopGroup.remove();
                        }
                    });
                    closeButton.setPosition(overlay.getX(Align.right) - 150, overlay.getY(Align.top) - 100, Align.topLeft);
                    instantWinPopGroup.addActor(closeButton);

                    VerticalGroup vg = new VerticalGroup().space(30);

                    // The title image is chosen by the detected hand strength name. The check is
                    // run again here, inside the delayed action, so it uses the list's contents at
                    // that time.
                    Image instantWinTitle = new Image((Texture) CSSUtil.getLanguageTexture("InstantWin/" + CSSUtil.checkInstantWin(cardObjectList).getHand().getHandStrength().toString(), ".png", false));
                    vg.addActor(instantWinTitle);

                    CustomText messageDisplay = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("gotL13"), 35, -1, true);
                    vg.addActor(messageDisplay);

                    Group goldGroup = new Group();
                    Image goldButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GoldButton.png"));
                    goldButton.setOrigin(goldButton.getWidth() / 2, goldButton.getHeight() / 2);
                    goldButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            instantWinPopGroup.remove();
                            Sound lucky13 = KLPoker.getInstance().getAssets().getSound("HandRank/Lucky13.mp3");
                            lucky13.play(CSSUtil.myPref.getSFXVolume());
                            submitButtonCallback.submit(false, false, true);
                            setVisible(false);
                        }
                    });
                    goldGroup.addActor(goldButton);
                    goldButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.5f), Actions.scaleTo(0.95f, 0.95f, 0.5f))));
                    goldGroup.setSize(goldButton.getWidth(), goldButton.getHeight());

                    CustomText title = new CustomText("Lucky 13", 45, -1, true);
                    title.setPosition(goldButton.getX(Align.center), goldButton.getY(Align.center), Align.center);
                    title.setTouchable(Touchable.disabled);
                    goldGroup.addActor(title);

                    vg.addActor(goldGroup);
                    vg.setSize(vg.getPrefWidth(), vg.getPrefHeight());
                    vg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
                    instantWinPopGroup.addActor(vg);

                    addActor(instantWinPopGroup);
                }
            }));
        }
    }

    /**
     * Sets the confirm button's transparency and badArrangment together, then passes the same
     * state to the double-down group, so the two controls dim together.
     */
    private void disableConfirmButton(boolean isDisabled) {
        if (isDisabled) {
            confirmButton.getColor().a = 0.5f;
        } else {
            confirmButton.getColor().a = 1f;
        }
        badArrangment = isDisabled;
        disableDDRaiseButton(isDisabled);
    }

    /**
     * Undimming is skipped while badArrangment is set, so a bad arrangement keeps double-down
     * disabled even if another path asks to enable it.
     */
    private void disableDDRaiseButton(boolean isDisabled) {
        if (isDisabled) {
            ddCostGroup.getColor().a = 0.5f;
        } else {
            if (!badArrangment) {
                ddCostGroup.getColor().a = 1f;
            }
        }
    }

    /**
     * Returns an empty group when the app-wide match has no mission. Otherwise it builds the
     * mission card, places it at the left of the mission's row, and sets rowShimmer as a side
     * effect.
     */
    private Group createMissionIcon() {
        Group missionIcon = new Group();

        if (KLPoker.getInstance().getMatch() != null) {
            MatchMission matchMission = KLPoker.getInstance().getMatch().getMatchMission();

            if (matchMission != null) {
                missionCard = new Group();
                Image missionCardBackground = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/MissionCard.png"));
                missionCard.addActor(missionCardBackground);
                missionCard.setSize(missionCardBackground.getPrefWidth(), missionCardBackground.getPrefHeight());

                Image missionCardIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/MissionIcon.png"));
                missionCardIcon.setPosition(missionCardBackground.getX(Align.center), missionCardBackground.getY(Align.top) - 20, Align.top);
                missionCard.addActor(missionCardIcon);

                missionCard.setOrigin(Align.center);
                missionCardIcon.setOrigin(Align.top);
                missionCardIcon.setScale(0.7f);

                //Mission Text
                String missionText = matchMission.getConditionPattern().getValue().replaceAll("\\s", "");

                if (matchMission.getConditionPattern() == CardHand.CardStrength.PAIR) {
                    if (matchMission.getCardNumPair() != null) {
                        missionText += matchMission.getCardNumPair().getValue();
                    }
                }

                Image missionTextImage = new Image((Texture) CSSUtil.getLanguageTexture(missionText, ".png", false));
                missionTextImage.setPosition(missionCardBackground.getX(Align.center), missionCardBackground.getY(Align.center), Align.top);
                missionCard.addActor(missionTextImage);

                //Mission Multiplier Text
                Group multiplierText = CSSUtil.generateNumberGroup(matchMission.getMultiplier(), CSSUtil.NumberSheetType.MISSION, true);
                multiplierText.setPosition(missionTextImage.getX(Align.center), missionTextImage.getY(Align.bottom) + 10, Align.top);
                missionCard.addActor(multiplierText);

                missionTextImage.setOrigin(Align.top);
                missionTextImage.setScale(1.2f);

                Image missionIconBackground = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/MissionBackground.png"));
                // The mission card sits 25 px inside the left edge of its background, centred
                // vertically.
                missionCard.setPosition(missionIconBackground.getX(Align.left) + 25, missionIconBackground.getY(Align.center), Align.left);

                missionIcon.addActor(missionIconBackground);
                missionIcon.addActor(missionCard);

                missionIcon.setSize(missionIconBackground.getWidth(), missionIconBackground.getHeight());
                switch (matchMission.getHandRow()) {
                    case FRONT:
                        missionIcon.setPosition(cardContainerFrontRow.getX() + 20, cardContainerFrontRow.getY(), Align.bottomRight);
                        rowShimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"), cardContainerFrontRow.getWidth(), cardContainerFrontRow.getHeight(), Shimmer.Shape.RECTANGLE, 0.5f, 4, 2);
                        rowShimmer.setPosition(cardContainerFrontRow.getX(Align.center), cardContainerFrontRow.getY(Align.center), Align.center);
                        break;
                    case MIDDLE:
                        missionIcon.setPosition(cardContainerMiddleRow.getX() + 20, cardContainerMiddleRow.getY(), Align.bottomRight);
                        rowShimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"), cardContainerMiddleRow.getWidth(), cardContainerMiddleRow.getHeight(), Shimmer.Shape.RECTANGLE, 0.5f, 4, 2);
                        rowShimmer.setPosition(cardContainerMiddleRow.getX(Align.center), cardContainerMiddleRow.getY(Align.center), Align.center);
                        break;
                    case BACK:
                        missionIcon.setPosition(cardContainerBackRow.getX() + 20, cardContainerBackRow.getY(), Align.bottomRight);
                        rowShimmer = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"), cardContainerBackRow.getWidth(), cardContainerBackRow.getHeight(), Shimmer.Shape.RECTANGLE, 0.5f, 4, 2);
                        rowShimmer.setPosition(cardContainerBackRow.getX(Align.center), cardContainerBackRow.getY(Align.center), Align.center);
                        break;
                }
                // The shimmer is added stopped and ignores touch, so it never blocks card drags.
                if (rowShimmer != null) {
                    rowShimmer.stopShimmerAction();
                    rowShimmer.setTouchable(Touchable.disabled);
                    addActor(rowShimmer);
                }
            }
            missionIcon.setTransform(true);
            missionIcon.setOrigin(Align.right);
        }
        return missionIcon;
    }

    /**
     * Does nothing without a mission card. Otherwise it restarts the row shimmer for 2 seconds,
     * plays the mission sound at once, and pulses the card four times after 0.6 s (0.6 s per
     * pulse, about 3 s in all).
     */
    public void lightsLogic() {
        if (missionCard != null) {
            if (rowShimmer != null) {
                // Clearing first drops the stop timer from any earlier call, so a repeat highlight
                // gets a full 2 seconds.
                rowShimmer.clearActions();
                rowShimmer.shimmerAction();
                rowShimmer.addAction(Actions.delay(2, new RunnableAction() {
                    @Override
                    public void run() {
                        rowShimmer.stopShimmerAction();
                    }
                }));
            }
            missionCard.addAction(Actions.parallel(
                            new RunnableAction() {
                                @Override
                                public void run() {
                                    Sound submitButtonSound = KLPoker.getInstance().getAssets().getSound("Mission.mp3");
                                    submitButtonSound.play(CSSUtil.myPref.getSFXVolume());
                                }
                            },
                            Actions.sequence(
                                    Actions.delay(0.6f),
                                    Actions.repeat(4,
                                            Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.3f),
                                                    Actions.scaleBy(-0.1f, -0.1f, 0.3f))
                                    )
                            )
                    )
            );
        }
    }

    /**
     * Submits with the auto-submitted flag, then locks and hides the screen so nothing more can be
     * sent.
     */
    public void timeOutAction() {
        submitButtonCallback.submit(true, false, false);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    /**
     * Requires a mission: missionGroup is null when none exists. The overlay dims everything for 1
     * second with the mission icon on top, then the blinking box starts.
     */
    public void missionFocusShade() {
        missionOverlay.toFront();
        missionOverlay.setVisible(true);
        missionGroup.toFront();
        missionOverlay.addAction(Actions.sequence(Actions.delay(1f, new RunnableAction() {
            @Override
            public void run() {
                missionOverlay.setVisible(false);
                missionFocusBlink();
            }
        })));
    }

    /**
     * Blinks a box over the mission icon eight times at 0.3 s on and 0.3 s off (4.8 s), then
     * removes it.
     */
    private void missionFocusBlink() {
        Image missionTutorialCard = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Box.png"));
        missionTutorialCard.setPosition(missionGroup.getX(), missionGroup.getY(Align.center), Align.left);
        missionTutorialCard.setVisible(false);
        addActor(missionTutorialCard);
        missionTutorialCard.addAction(Actions.sequence(Actions.repeat(8, Actions.sequence(Actions.delay(0.3f, Actions.visible(true)), Actions.delay(0.3f, Actions.visible(false)))), Actions.removeActor()));
    }

    /**
     * After 1 second, spins indicators over all three status icons when onStart is true, or only
     * over the back row's icon otherwise. Each spin lasts 1 second and then removes itself.
     */
    public void showButtonIndicator(final boolean onStart) {
        addAction(Actions.delay(1f, new RunnableAction() {
            @Override
            public void run() {
                if(onStart) {
                    Image imageIndicator1 = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/ButtonAnimation.png"));
                    imageIndicator1.setOrigin(imageIndicator1.getWidth() / 2, imageIndicator1.getHeight() / 2);
                    imageIndicator1.setPosition(arrangementStatusImage.get(0).getX(Align.center), arrangementStatusImage.get(0).getY(Align.center), Align.center);
                    addActor(imageIndicator1);
                    imageIndicator1.addAction(Actions.sequence(Actions.rotateBy(-360, 1), Actions.removeActor()));

                    Image imageIndicator2 = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/ButtonAnimation.png"));
                    imageIndicator2.setOrigin(imageIndicator2.getWidth() / 2, imageIndicator2.getHeight() / 2);
                    imageIndicator2.setPosition(arrangementStatusImage.get(1).getX(Align.center), arrangementStatusImage.get(1).getY(Align.center), Align.center);
                    addActor(imageIndicator2);
                    imageIndicator2.addAction(Actions.sequence(Actions.rotateBy(-360, 1), Actions.removeActor()));

                    Image imageIndicator3 = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/ButtonAnimation.png"));
                    imageIndicator3.setOrigin(imageIndicator3.getWidth() / 2, imageIndicator3.getHeight() / 2);
                    imageIndicator3.setPosition(arrangementStatusImage.get(2).getX(Align.center), arrangementStatusImage.get(2).getY(Align.center), Align.center);
                    addActor(imageIndicator3);
                    imageIndicator3.addAction(Actions.sequence(Actions.rotateBy(-360, 1), Actions.removeActor()));
                } else {
                    Image imageIndicator1 = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/ButtonAnimation.png"));
                    imageIndicator1.setOrigin(imageIndicator1.getWidth() / 2, imageIndicator1.getHeight() / 2);
                    imageIndicator1.setPosition(arrangementStatusImage.get(2).getX(Align.center), arrangementStatusImage.get(2).getY(Align.center), Align.center);
                    addActor(imageIndicator1);
                    imageIndicator1.addAction(Actions.sequence(Actions.rotateBy(-360, 1), Actions.removeActor()));
                }
            }
        }));
    }

    /**
     * Replaces any running animation with a loop of two 0.6-second pulses followed by a 3-second
     * rest, for a 4.2-second cycle.
     */
    public void scaleConfirmButton() {
        if (confirmButton.getActions().size > 0) {
            confirmButton.clearActions();
        }
        confirmButton.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.repeat(2,
                                        Actions.sequence(
                                                Actions.scaleTo(1.3f, 1.3f, 0.3f),
                                                Actions.scaleTo(1f, 1f, 0.3f))
                                ),
                                Actions.delay(3)
                        )
                )
        );
    }

    /**
     * Points at the hand-rank button, then after 1.5 seconds hides the pointer, opens the chart
     * and re-enables touch on all children.
     */
    public void scaleHandRankButton() {
        if (handRankButton.getActions().size > 0) {
            handRankButton.clearActions();
        }
        handRankButton.addAction(
                Actions.sequence(
                        new RunnableAction() {
                            @Override
                            public void run() {
                                showClickAnimation(ButtonForAnimation.HANGSTRENGTH);
                            }
                        },
                        Actions.delay(1.5f, new RunnableAction() {
                            @Override
                            public void run() {
                                removeTutorialDragNDrop();
                                displayHandRankGroup();
                                disableGroupTouch(false);
                            }
                        })
                )
        );
    }

    /**
     * Loops a drag demonstration from the front row toward the middle row: twice (each about 1.5
     * s: place, fade in, move, fade out), then a 3-second pause.
     */
    public void showTutorialDragNDrop() {
        handIndicator.toFront();
        handIndicator.clearActions();
        RunnableAction tutorialAction1 = new RunnableAction();
        tutorialAction1.setRunnable(new Runnable() {
            @Override
            public void run() {
                handIndicator.setPosition(cardContainerFrontRow.getX(Align.right) - 20, cardContainerFrontRow.getY() + 50, Align.top);
            }
        });

        RunnableAction tutorialAction2 = new RunnableAction();
        tutorialAction2.setRunnable(new Runnable() {
            @Override
            public void run() {
                // The move is added as a separate action so it runs during the following fade-out
                // instead of holding up the sequence.
                handIndicator.addAction(Actions.moveTo(cardContainerMiddleRow.getX(Align.center) + 150, cardContainerMiddleRow.getY() - 100, 0.5f));
            }
        });

        handIndicator.addAction(Actions.forever(
                Actions.sequence(
                        Actions.repeat(2,
                                Actions.sequence(
                                        tutorialAction1,
                                        Actions.fadeIn(0.5f),
                                        tutorialAction2,
                                        Actions.fadeOut(1)
                                )
                        ),
                        Actions.delay(3)
                )
        ));
    }

    /**
     * Places the pointer's top-left at the chosen button's centre and sets the origin to that
     * corner, so the 0.6 scale tap shrinks toward the fingertip. The loop is two taps with
     * 2.5-second rests.
     */
    public void showClickAnimation(ButtonForAnimation buttonForAnimation) {
        handIndicator.toFront();
        handIndicator.clearActions();
        switch (buttonForAnimation) {
            case CONFIRM:
                handIndicator.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center), Align.topLeft);
                break;
            case HANGSTRENGTH:
                handIndicator.setPosition(handRankButton.getX(Align.center), handRankButton.getY(Align.center) - 30, Align.topLeft);
                break;
            case SWAP:
                handIndicator.setPosition(swapButton.getX(Align.center), swapButton.getY(Align.center), Align.topLeft);
                break;
        }

        handIndicator.setOrigin(0, handIndicator.getHeight());
        handIndicator.setColor(1f, 1f, 1f, 0.7f);
        handIndicator.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(0.6f, 0.6f, 0.2f),
                                Actions.scaleTo(1f, 1f, 0.2f),
                                Actions.delay(2.5f),
                                Actions.scaleTo(0.6f, 0.6f, 0.2f),
                                Actions.scaleTo(1f, 1f, 0.2f),
                                Actions.delay(2.5f)
                        )
                )
        );
    }

    /**
     * Same loop as showTutorialDragNDrop, but from the middle row toward the back row. It clears
     * tutorialDragDrop so the caller can detect the next real drag.
     */
    public void showMissionDragNDrop() {
        handIndicator.clearActions();
        tutorialDragDrop = false;
        handIndicator.toFront();
        RunnableAction tutorialAction1 = new RunnableAction();
        tutorialAction1.setRunnable(new Runnable() {
            @Override
            public void run() {
                handIndicator.setPosition(cardContainerMiddleRow.getX(Align.right) - 20, cardContainerMiddleRow.getY() + 50, Align.top);
            }
        });

        RunnableAction tutorialAction2 = new RunnableAction();
        tutorialAction2.setRunnable(new Runnable() {
            @Override
            public void run() {
                handIndicator.addAction(Actions.moveTo(cardContainerBackRow.getX(Align.right) - 100, cardContainerBackRow.getY() - 100, 0.5f));
            }
        });

        handIndicator.addAction(Actions.forever(
                Actions.sequence(
                        Actions.repeat(2,
                                Actions.sequence(
                                        tutorialAction1,
                                        Actions.fadeIn(0.5f),
                                        tutorialAction2,
                                        Actions.fadeOut(1)
                                )
                        ),
                        Actions.delay(3)
                )
        ));
    }

    public void removeTutorialDragNDrop() {
        handIndicator.clearActions();
        handIndicator.getColor().a = 0f;
    }

    /**
     * Slots are indexes 0 to 12 in cardImageObjectList, so setCard must have run. Only the two
     * given cards stay draggable, and the swap button is locked.
     */
    public void disableCardTouchForTutorial(int firstCardSlot, int secondCardSlot) {
        for (CardImage cardImage :
                cardImageObjectList) {
            cardImage.setTouchable(Touchable.disabled);
        }
        cardImageObjectList.get(firstCardSlot).setTouchable(Touchable.enabled);
        cardImageObjectList.get(secondCardSlot).setTouchable(Touchable.enabled);
        swapButton.setTouchable(Touchable.disabled);
        setTouchable(Touchable.enabled);
    }

    /**
     * Unlocks the swap button and loops two 1.5x pulses, each followed by a 3-second pause.
     */
    public void showSwapButtonIndicator() {
        this.addAction(new RunnableAction() {
            @Override
            public void run() {
                swapButton.addAction(Actions.touchable(Touchable.enabled));
                swapButton.addAction(
                        Actions.forever(
                                Actions.repeat(2,
                                        Actions.sequence(
                                                Actions.scaleTo(1.5f, 1.5f, 0.3f),
                                                Actions.scaleTo(1f, 1f, 0.3f),
                                                Actions.delay(3)
                                        )
                                )
                        )
                );
            }
        });
    }

    /**
     * Sets only direct children. Cards inside the row groups keep their own flag, but scene2d does
     * not pass hits into a disabled group. setCard later copies the row's state onto new cards.
     */
    public void disableGroupTouch(boolean isDisabled) {
        for (Actor actor : this.getChildren()) {
            actor.setTouchable(isDisabled ? Touchable.disabled : Touchable.enabled);
        }
    }

    /**
     * An empty hint list first asks the callback for cards. The button appears, with a sound, only
     * once the list is non-empty, and only the first time.
     */
    public void showHintButton() {
        if (hintCardList.size() == 0) {
            submitButtonCallback.setHintCard();
        }
        if ((hintCardList.size() > 0) && !hintButton.isVisible()) {
            Sound sound = KLPoker.getInstance().getAssets().getSound("TableTax.mp3");
            sound.play(CSSUtil.myPref.getSFXVolume());
            hintButton.setVisible(true);
        }
    }

    /**
     * Sends globalCardList for the JSON copy of the match, passing the fixed flags shown.
     */
    private void sendCardList(Match match) {
        CSSUtil.requestActionSendCards(match,globalCardList,false,false,true,false);
    }

    /**
     * Targets for showClickAnimation's pointer; HANGSTRENGTH means the hand-rank button.
     */
    public enum ButtonForAnimation {
        SWAP,
        CONFIRM,
        HANGSTRENGTH
    }

    /**
     * Host-side hooks. submit receives one of four flag patterns: all false for a normal confirm,
     * isAutoSubmitted for a timeout, doubleDown for a double-down, or instantWin for the
     * instant-win claim.
     */
    public interface SubmitButtonCallback {
        void setHintCard();

        void submit(boolean isAutoSubmitted, boolean doubleDown, boolean instantWin);

        void tutorialCallBack();

        void setMsg(String msg);

        boolean getIsMute();

        void adjustTimerVolume(boolean mute);
    }

    /**
     * Inclusive slot ranges for the 13-card layout: 3 front cards, then 5 middle and 5 back.
     * setCard, swapRow and the mission checks use the same indexes.
     */
    public enum HandCardRow {
        FRONT(0, 2),
        MIDDLE(3, 7),
        BACK(8, 12);

        private int start, end;

        HandCardRow(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
