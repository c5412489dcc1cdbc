/*
 * Runs a timed card-change screen. The first thirteen cards of a hand are laid out in rows of
 * three, five and five. The player marks up to maxNumCardChange of them by clicking, swaps two by
 * dragging one onto the other, or sorts the hand by rank or suit. Every change rebuilds the card
 * actors in setCard and sends the current order as a PLAYING RequestMatchAction through
 * refreshCardObjectList. A per-frame countdown drives a clock and a tick sound, and disables input
 * once time runs out. responseChangeCard receives the server's outcome, turns the marked cards
 * over, shows a result banner, hands back through ButtonCallBack and removes the group;
 * matchActionResponse and matchActionErrorListener handle replies to the instant slot upgrade that
 * displayInstantCCTopUp offers.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.Classes.ProgressCircle;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.ItemCurrency;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchMission;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.request.RequestMatchAction;
import com.beltania.game.cas.model.tool.CardRule;
import com.beltania.game.common.model.base.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Scene2d group that owns every actor of the screen. All positions are computed from the overlay
 * image, which also sets the group's size.
 */
public class ChangeCardGroup extends Group {

    /**
     * Hooks into the owning screen. displayLoading(true) is called on confirm and
     * displayLoading(false) when the result arrives. displayCardSortGroup is called while this
     * group fades out after the result is shown.
     */
    public interface ButtonCallBack {
        void displayCardSortGroup();
        void displayLoading(boolean dis);
    }

    private ButtonCallBack buttonCallBack;
    /**
     * Card actors in display order. Index i shows the card at index i of the list last passed to
     * setCard; 0–2 are the front row, 3–7 the middle row and 8–12 the back row.
     */
    private List<CardImage> cardImageObjectList = new ArrayList<>();
    /**
     * Order last reported to the server. It is refilled from the card actors in
     * refreshCardObjectList and from the list in the drop handler, and it is the hand sent with
     * the instant change request.
     */
    private List<Card> playerCardObjectList = new ArrayList<>();
    /**
     * Cards marked for change, in the order they were marked. Its size decides how many slot ticks
     * show, and its first entry is released when a new card is marked while every usable slot is
     * full.
     */
    private List<Card> selectCardToChange = new ArrayList<>();
    /**
     * Working copy of the hand passed to the constructor. Sorting, click selection and drag swaps
     * all reorder this one list, because every setCard call receives it.
     */
    private List<Card> severSentCardsList = new ArrayList<>();
    /**
     * Ticks of the usable slots, rebuilt by createCardSlotContainer. The list never holds more
     * than three, because only three slots are ever built.
     */
    private List<Image> selectCardSlotsTicks = new ArrayList<>();
    /**
     * Looping tick sound, started in the last six seconds of the countdown.
     */
    private Music timer;
    private Image sortBackground;
    /**
     * Hint animation, built only in lobby EXPERT1. The first card click removes it and sets the
     * field to null, so the hint never returns.
     */
    private Group selectCardAnimation;
    private Image cardContainerMiddleRow;
    private Image cardContainerFrontRow;
    private Image cardContainerBackRow;
    /**
     * Upgrade offer panel, built lazily by the first qualifying card click. matchActionResponse
     * slides it back out, so it must exist before that method is called.
     */
    private Group ccTopUpGroup;
    /**
     * Banner currently shown. Each displayBannerText call removes the old one and replaces it.
     */
    private Group bannerGroup;
    /**
     * Reentrant lock held for the whole of a card click and from dragStart until the matching
     * drop. Because it is reentrant, the holder can lock it again inside setCard callbacks.
     */
    private Lock cardObjectListLock = new ReentrantLock();
    /**
     * Becomes true once the countdown passes zero, so the fade-out and the input disable run a
     * single time.
     */
    private boolean finish = false;
    /**
     * Refund reported with a failed change. Zero means none, which selects the plain ready message
     * instead of the refund message.
     */
    private long refund = 0;
    /**
     * Key of the refund currency, later looked up in the language bundle to get its display name.
     */
    private String refundCurrency = "";
    /**
     * Usable slots and the most cards that may be marked at once. The constructor replaces the
     * default with maxCC, and matchActionResponse raises it to the largest key of the lobby's
     * change-card cost map.
     */
    private int maxNumCardChange = 3;
    /**
     * Milliseconds left before the change deadline, reduced by each frame's delta.
     */
    private long timeCountDown;
    private ProgressCircle timerSprite;
    private Label timeCountDownLabel;

    /**
     * Reset and re-registered on every setCard call, because each rebuild creates new card actors.
     */
    private DragAndDrop dragAndDrop = new DragAndDrop();
    /**
     * Row of three slot icons in the top-right corner of the overlay.
     */
    private HorizontalGroup cardSelectSlotContainer = new HorizontalGroup().space(10);
    /**
     * Drag state captured in dragStart and read in drop: the dragged card, its actor, and its
     * index in the card list.
     */
    private Card currentSelectedCardObject = null;
    private CardImage currentSelectedCardImageObject = null;
    private int currentSelectedCardObjectIndex = -1;
    /**
     * Lobby of the current match. It supplies the EXPERT1 check and the change-card price maps.
     */
    private Lobby currentLobby = null;

    /**
     * Builds the fixed layout, lays out the cards and plays the opening banner. The steps run in
     * order: overlay, slots, row holders with titles, mission panel, timer, sort and confirm
     * buttons, cards, intro overlay, banner. Preconditions: serverSentCards holds at least
     * thirteen cards, and the match's lobby id resolves to a lobby in the config.
     */
    public ChangeCardGroup(final ButtonCallBack cb, int maxCC, List<Card> serverSentCards , Match matchObject) {
        KLPoker.getInstance().getAssets().loadTextures(
                "Common/Overlay.png",
                "Common/DarkGreenButton.png",
                "Common/GreenButtonClicked.png",
                "Common/GreenButton.png",
                "CSSCardSortGroup/MissionBackground.png",
                "ChangeCardGroup/UpgradeBG.png",
                "MultiplierGroup/SwitchCard1.png");
        // Blocks until every queued asset is loaded, so the getTexture calls below find the
        // textures just queued.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        currentLobby = KLPoker.getInstance().getConfigLobby().getLobby(
                matchObject.getMatchLobbyID());

        buttonCallBack = cb;
        // Copies the list, so sorting and swapping reorder this group's list and not the caller's.
        // The Card objects inside are still shared, so their selected-for-change flags change for
        // the caller as well.
        severSentCardsList = new ArrayList<>(serverSentCards);
        maxNumCardChange = maxCC;

        timer = KLPoker.getInstance().getAssets().getMusic("Music/CCTimer.mp3");
        // The volume is read once here; a later change to the preference does not reach this
        // sound.
        timer.setVolume(CSSUtil.myPref.getSFXVolume());
        timer.setLooping(true);

        sortBackground = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        addActor(sortBackground);
        addActor(cardSelectSlotContainer);
        createCardSlotContainer();
        // The group takes the overlay's size, and the layout below is placed relative to the
        // overlay.
        setSize(sortBackground.getWidth(),sortBackground.getHeight());

        Image selectCardImage = new Image(
                (Texture)CSSUtil.getLanguageTexture("SelectCard", ".png", false));
        selectCardImage.setPosition(sortBackground.getX(), sortBackground.getY(Align.top) , Align.topLeft);
        addActor(selectCardImage);

        // The tapping-hand hint hangs 30 units below the select-card title and is shown only in
        // this lobby.
        if(currentLobby.getLobbyID().equals("EXPERT1")){
            selectCardAnimation = createSelectCardAnimation();
            selectCardAnimation.setPosition(selectCardImage.getX(Align.center), selectCardImage.getY() - 30f,Align.top);
            addActor(selectCardAnimation);
        }
        cardContainerMiddleRow = new Image(
                KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/FiveCardsHolder.png")
        );
        cardContainerMiddleRow.setPosition(sortBackground.getX(Align.center),sortBackground.getY(Align.center),Align.center);
        cardContainerMiddleRow.setTouchable(Touchable.disabled);
        addActor(cardContainerMiddleRow);

        Image middleHandTitle = new Image(
                KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/HolderTitle.png"));
        middleHandTitle.setPosition(cardContainerMiddleRow.getX(), cardContainerMiddleRow.getY(Align.top));
        addActor(middleHandTitle);

        CustomText middleHandTitleText = new CustomText(
                KLPoker.getInstance().getLanguageAssets().getBundleText(
                        "middle") + KLPoker.getInstance().getLanguageAssets().getBundleText("hand"),
                40, -1,true);
        middleHandTitleText.setPosition(
                middleHandTitle.getX(Align.center),
                middleHandTitle.getY(Align.top) - 10f,
                Align.top);
        addActor(middleHandTitleText);


        cardContainerFrontRow = new Image(
                KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/ThreeCardsHolder.png"));
        // The front holder sits 60 units above the middle holder, with right edges aligned. The
        // back holder below mirrors this, 60 units under the middle holder.
        cardContainerFrontRow.setPosition(
                cardContainerMiddleRow.getX(Align.topRight) ,
                cardContainerMiddleRow.getY(Align.top) + 60,
                Align.bottomRight);
        cardContainerFrontRow.setTouchable(Touchable.disabled);
        addActor(cardContainerFrontRow);

        Image frontHandTitle = new Image(
                KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/HolderTitle.png"));
        frontHandTitle.setPosition(cardContainerFrontRow.getX(), cardContainerFrontRow.getY(Align.top));
        addActor(frontHandTitle);

        CustomText frontHandTitleText = new CustomText(
                KLPoker.getInstance().getLanguageAssets().getBundleText(
                        "front") + KLPoker.getInstance().getLanguageAssets().getBundleText("hand"),
                40,-1,true);
        frontHandTitleText.setPosition(
                frontHandTitle.getX(Align.center),
                frontHandTitle.getY(Align.top) - 10f,
                Align.top);
        addActor(frontHandTitleText);

        cardContainerBackRow = new Image(
                KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/FiveCardsHolder.png"));
        cardContainerBackRow.setPosition(
                cardContainerMiddleRow.getX(Align.bottomRight),
                cardContainerMiddleRow.getY() - 60,
                Align.topRight);
        cardContainerBackRow.setTouchable(Touchable.disabled);
        addActor(cardContainerBackRow);

        Image backHandTitle = new Image(
                KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/HolderTitle.png"));
        backHandTitle.setPosition(cardContainerBackRow.getX(), cardContainerBackRow.getY(Align.top));
        addActor(backHandTitle);

        CustomText backHandTitleText = new CustomText(
                KLPoker.getInstance().getLanguageAssets().getBundleText(
                        "back") + KLPoker.getInstance().getLanguageAssets().getBundleText("hand"),
                40,-1,true);
        backHandTitleText.setPosition(
                backHandTitle.getX(Align.center),
                backHandTitle.getY(Align.top)- 10f,
                Align.top);
        addActor(backHandTitleText);

        // Inserted just before the front holder in child order, so it is drawn beneath that holder
        // and its cards. It must run after all three holders are placed, because createMissionIcon
        // positions itself against the holder named by the mission's row.
        if(matchObject.getMatchMission() != null)
            addActorBefore(cardContainerFrontRow,createMissionIcon());

        // Time left is measured against server time rather than the device clock, less one second.
        // For example, a deadline 21 000 ms past server time gives 20 000.
        timeCountDown = matchObject.getMatchDateChangeCardTimeOut().getTime() - KLPoker.getInstance().getCurrentServerTime().getTime();
        timeCountDown -= 1000;
        // Starting value kept fixed, so the clock can show the share of time already used.
        final float maxCountNum = timeCountDown;

        timerSprite = new ProgressCircle(
                new TextureRegion(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/Clock.png")),
                new PolygonSpriteBatch());
        timerSprite.setPosition(sortBackground.getX(Align.right) - 50 , sortBackground.getY(Align.center) , Align.right );
        addActor(timerSprite);
        // The clock starts fully transparent; the countdown action later tints it green, and red
        // near the end.
        timerSprite.setColor(Color.CLEAR);
        timerSprite.setPercentage(100f);

        timeCountDownLabel = new Label("0",KLPoker.getInstance().getAssets().getLabelStyle(85,-1,0,0));
        // Starts 2.5 s after construction and then runs every frame. It is attached to the label,
        // so clearing the label's actions stops the countdown.
        timeCountDownLabel.addAction(
                Actions.delay(2.5f,
                        Actions.forever(
                                new Action() {
                                    @Override
                                    public boolean act(float delta)
                                    {
                                        // Elapsed share of the time: with maxCountNum 20 000 and 5
                                        // 000 left, this gives 100 - 25 = 75.
                                        timerSprite.setPercentage(100f - (timeCountDown/maxCountNum * 100f));
                                        if(timeCountDown >= 0)
                                        {
                                            // Inside the last six seconds the tick loop starts and
                                            // the clock fades to red. The isPlaying check keeps
                                            // play from restarting the loop on every frame.
                                            if(timeCountDown <= 6000 && !timer.isPlaying()){
                                                timer.play();
                                                timerSprite.addAction(Actions.color(Color.RED,0.5f));
                                            }
                                            // Runs on the first counting frame, making the label
                                            // visible and fading the clock in as green.
                                            if(!timeCountDownLabel.isVisible()){
                                                timerSprite.addAction(Actions.color(Color.GREEN,0.5f));
                                                timeCountDownLabel.setVisible(true);}

                                            // The label shows whole seconds truncated, so 5 999 ms
                                            // shows as 5.
                                            timeCountDown-= delta*1000;
                                            timeCountDownLabel.setText(String.format(Locale.US, "%d",
                                                    TimeUnit.MILLISECONDS.toSeconds(timeCountDown)));

                                        }
                                        else if(!finish)
                                        {
                                            // Runs once when time has run out. It fades the clock
                                            // and label, stops the tick, and blocks input to the
                                            // whole group, confirm included.
                                            finish = !finish;
                                            timerSprite.addAction(Actions.alpha(0.0f,1.0f));
                                            timeCountDownLabel.addAction(Actions.alpha(0.0f,0.5f));
                                            timer.stop();
                                            setTouchable(Touchable.disabled);
                                        }
                                        // Returning false means the action never completes, so it
                                        // runs each frame until responseChangeCard clears the
                                        // label's actions.
                                        return false;
                                    }
                                }
                        )
                ));

        timeCountDownLabel.setPosition(timerSprite.getX(Align.center), timerSprite.getY(Align.center),Align.center);
        timeCountDownLabel.setAlignment(Align.center);
        // Stays hidden until the first counting frame shows it.
        timeCountDownLabel.setVisible(false);
        addActor(timeCountDownLabel);

        Group sortByNumberGroup = new Group();
        Button sortByNumber = new Button
                (KLPoker.getInstance().getAssets().getDrawable("Common/DarkGreenButton.png"),
                        KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        // Sorts the working list in place by rank, rebuilds the card actors and reports the new
        // order. Marks are stored on the Card objects themselves, so marked cards stay marked
        // after the sort.
        sortByNumber.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("SwapButton.mp3").play(CSSUtil.myPref.getSFXVolume());
                CardRule.sortCards(severSentCardsList);
                setCard(severSentCardsList);
                refreshCardObjectList();
            }
        });
        sortByNumberGroup.addActor(sortByNumber);

        CustomText sortByNumText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("sortRank"),
                35, -1,true);
        sortByNumText.setPosition(sortByNumber.getX(Align.center),
                sortByNumber.getY(Align.center),Align.center);
        sortByNumText.setTouchable(Touchable.disabled);
        sortByNumberGroup.addActor(sortByNumText);

        sortByNumberGroup.setSize(sortByNumber.getWidth(),sortByNumber.getHeight());
        // The sort buttons are stacked below the clock, and the confirm button sits below them.
        sortByNumberGroup.setPosition(timerSprite.getX(Align.center), timerSprite.getY() - 10,Align.top);
        addActor(sortByNumberGroup);

        Group sortBySuitGroup = new Group();
        Button sortBySuit = new Button
                (KLPoker.getInstance().getAssets().getDrawable("Common/DarkGreenButton.png"),
                        KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        sortBySuit.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("SwapButton.mp3").play(CSSUtil.myPref.getSFXVolume());
                CardRule.sortCardsBySuit(severSentCardsList);
                setCard(severSentCardsList);
                refreshCardObjectList();
            }
        });
        sortBySuitGroup.addActor(sortBySuit);

        CustomText sortBySuitText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("sortSuit"),
                35, -1,true);
        sortBySuitText.setPosition(sortBySuit.getX(Align.center),
                sortBySuit.getY(Align.center),Align.center);
        sortBySuitText.setTouchable(Touchable.disabled);
        sortBySuitGroup.addActor(sortBySuitText);

        sortBySuitGroup.setSize(sortBySuit.getWidth(),sortBySuit.getHeight());
        sortBySuitGroup.setPosition(
                sortByNumberGroup.getX(Align.center),
                sortByNumberGroup.getY() - 60,Align.top);
        addActor(sortBySuitGroup);


        Group buttonGroup = new Group();
        Button confirmButton = new Button(
                KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        // Reports the current order once more (the marked cards carry their flags), then asks the
        // host to show loading. The result arrives later through responseChangeCard.
        confirmButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                refreshCardObjectList();
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                cb.displayLoading(true);
            }
        });
        buttonGroup.addActor(confirmButton);

        CustomText confirmText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"),
                40, -1,true);
        confirmText.setTouchable(Touchable.disabled);
        confirmText.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center),Align.center);
        buttonGroup.addActor(confirmText);

        buttonGroup.setSize(confirmButton.getWidth(), confirmButton.getHeight());
        buttonGroup.setPosition(
                sortByNumberGroup.getX(Align.center),
                sortBySuitGroup.getY(Align.bottom) - 60,Align.top);
        addActor(buttonGroup);

        // Lays out the cards. This has to follow the placement of the row holders, because setCard
        // positions each row against its holder.
        setCard(severSentCardsList);

        // A second overlay above the cards darkens them during the opening banner, then fades out
        // after two seconds. It ignores touch, so clicks still reach the cards beneath it.
        final Image centerPopUp = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        centerPopUp.setPosition(sortBackground.getX(Align.center), sortBackground.getY(Align.center),Align.center);
        centerPopUp.setTouchable(Touchable.disabled);
        centerPopUp.addAction(Actions.delay(2f,
                Actions.fadeOut(0.5f)));
        addActor(centerPopUp);

        // Plays the opening change-card banner.
        displayBannerText(true, 0);
    }
    /**
     * Rebuilds the three slot icons. Slots below maxNumCardChange get a usable icon with a hidden
     * tick; the rest get a gray icon. For example, with maxNumCardChange 2, slots 0 and 1 are
     * usable and selectCardSlotsTicks holds two ticks. The new ticks start hidden, so callers must
     * show them again for the current selection.
     */
    private void createCardSlotContainer(){
        if(cardSelectSlotContainer.hasChildren())
            cardSelectSlotContainer.clearChildren();
        if(selectCardSlotsTicks.size() > 0)
            selectCardSlotsTicks.clear();
        // Always three slots, so a maxNumCardChange above three still yields only three ticks.
        for(int i = 0; i < 3 ; i++){
            Group cardSlot = new Group();
            Image slotIcon = null;
            Image slotTicks = null;
            if(i < maxNumCardChange) {
                slotIcon = new Image(
                        KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/CardSlot.png"));
                slotTicks = new Image(
                        KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/TickIcon.png"));
                slotTicks.setPosition(slotIcon.getX(Align.center), slotIcon.getY(), Align.center);
                slotTicks.setVisible(false);
            }else
                slotIcon = new Image(
                        KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/CardSlotGray.png"));

            cardSlot.addActor(slotIcon);
            cardSlot.setSize(slotIcon.getPrefWidth(),slotIcon.getPrefHeight());

            if(slotTicks != null) {
                cardSlot.addActor(slotTicks);
                selectCardSlotsTicks.add(slotTicks);
            }
            cardSelectSlotContainer.addActor(cardSlot);
        }
        // The container's size is set from its preferred size, so the topRight alignment below
        // places its real corner.
        cardSelectSlotContainer.setSize(cardSelectSlotContainer.getPrefWidth(), cardSelectSlotContainer.getPrefHeight());
        cardSelectSlotContainer.setPosition(
                sortBackground.getX(Align.right) - 20,
                sortBackground.getY(Align.top) - 30,Align.topRight);
    }
    /**
     * Builds and slides in the upgrade offer, doing nothing if the panel already exists. Its
     * button sends INSTANT_CHANGE_CARD with the last reported order, then disables itself, so one
     * panel sends the request at most once.
     */
    private void displayInstantCCTopUp(){
        if(ccTopUpGroup == null) {
            ccTopUpGroup = new Group();
            final Image upgradeBg = new Image(
                    KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/UpgradeBG.png"));
            ccTopUpGroup.addActor(upgradeBg);

            HorizontalGroup groupToTopUp = new HorizontalGroup().space(10);
            groupToTopUp.addActor(
                    new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/SwitchCard1.png")));

            VerticalGroup topUpGroup = new VerticalGroup().space(10);
            topUpGroup.addActor(
                    new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("upgradeCC")
                            + String.valueOf(currentLobby.getLobbyChangeCardGemCosts().lastKey()),
                            35,-1,true));


            final Group buttonGroup = new Group();
            buttonGroup.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    RequestMatchAction instantBuyAction = new RequestMatchAction(
                            KLPoker.getInstance().getMatch().get_id(),
                            KLPoker.getInstance().getPlayer().get_id(),
                            com.beltania.game.cas.model.Action.INSTANT_CHANGE_CARD,
                            playerCardObjectList);
                    KLPoker.getInstance().getMessagingChannel().submit(instantBuyAction);
                    // Disabled right after submitting, so repeated clicks while waiting for the
                    // reply send nothing more.
                    buttonGroup.setTouchable(Touchable.disabled);
                }
            });
            Button chooseButton = new Button(
                    KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                    KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
            buttonGroup.setSize(chooseButton.getWidth(), chooseButton.getHeight());
            buttonGroup.addActor(chooseButton);

            Group buttonTextGroup = new Group();
            // The price is looked up by the current slot count; with maxNumCardChange 2, the entry
            // for key 2 is shown.
            CustomText buttonText = new CustomText((currentLobby.getLobbyInstantChangeCardGemCosts()
                    .get(maxNumCardChange)) +"",40,-1,true);
            buttonTextGroup.addActor(buttonText);

            Image gemPriceImage = new Image(
                    KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(gemPriceImage,0.4f);
            gemPriceImage.setPosition(buttonText.getX(Align.right) + 10,buttonText.getY(Align.center),Align.left);
            buttonTextGroup.addActor(gemPriceImage);

            // A plain Group does no layout, so the size is computed by hand: text width, a 10-unit
            // gap, then the gem icon.
            buttonTextGroup.setSize(buttonText.getWidth() + 10f + gemPriceImage.getWidth(),
                    buttonText.getHeight());
            buttonTextGroup.setPosition(chooseButton.getX(Align.center),
                    chooseButton.getY(Align.center),Align.center);
            buttonGroup.addActor(buttonTextGroup);

            topUpGroup.addActor(buttonGroup);
            topUpGroup.setSize(topUpGroup.getPrefWidth(), topUpGroup.getPrefHeight());

            groupToTopUp.addActor(topUpGroup);

            groupToTopUp.setSize(groupToTopUp.getPrefWidth(), groupToTopUp.getPrefHeight());
            groupToTopUp.setPosition(
                    upgradeBg.getX() + 20,
                    upgradeBg.getY(Align.center),Align.left);
            ccTopUpGroup.addActor(groupToTopUp);


            ccTopUpGroup.setSize(upgradeBg.getWidth(), upgradeBg.getHeight());
            KLPoker.getInstance().getAssets().setActorMaxSize(ccTopUpGroup, 0.8f);
            // The panel is placed with its right edge on the overlay's left edge, then slid right
            // by its own width over 0.3 s. The queued move starts on a later frame, so it moves
            // from the placement set next, and the panel ends just inside the overlay.
            ccTopUpGroup.addAction(Actions.moveBy(ccTopUpGroup.getWidth(),0f,0.3f));
            ccTopUpGroup.setPosition(sortBackground.getX(), sortBackground.getY(Align.top) - 30, Align.topRight);
            addActor(ccTopUpGroup);
        }
    }
    /**
     * Shows a banner with two light sweeps that fades away after about three seconds. With isCC it
     * shows the change-card title and the select prompt; otherwise it shows the refund message
     * when refund is above zero, and the ready message when it is not. The refund parameter
     * shadows the field, and the currency name always comes from the refundCurrency field.
     */
    private void displayBannerText(boolean isCC, long refund){
        if(bannerGroup != null)
            bannerGroup.remove();
        bannerGroup = new Group();
        bannerGroup.setTouchable(Touchable.disabled);

        final Image banner = new Image(KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/Banner.png"));
        bannerGroup.setSize(banner.getWidth(),banner.getHeight());
        bannerGroup.addActor(banner);

        final Image lightLeft = new Image(
                KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/Light.png"));
        // The left light starts just outside the banner's bottom-left corner and sweeps to the
        // right edge. The right light starts at the top-right and sweeps the opposite way; both
        // begin after 0.5 s.
        lightLeft.setPosition(banner.getX(), banner.getY(), Align.right);
        lightLeft.addAction(Actions.delay(0.5f,
                Actions.parallel(
                        new RunnableAction() {
                            @Override
                            public void run() {
                                KLPoker.getInstance().getAssets().getSound("Mission.mp3").play(CSSUtil.myPref.getSFXVolume());
                            }
                        },
                        Actions.sequence(
                        Actions.moveToAligned(banner.getX(Align.right), banner.getY(), Align.left,2f, Interpolation.pow5),
                        Actions.fadeOut(0.2f)))));
        bannerGroup.addActor(lightLeft);

        final Image lightRight = new Image(
                KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/Light.png"));
        lightRight.setPosition(banner.getX(Align.right), banner.getY(Align.top) -15, Align.left);
        lightRight.addAction(Actions.delay(0.5f,
                Actions.sequence(
                        Actions.moveToAligned(banner.getX(), banner.getY(Align.top) -15, Align.right,2f, Interpolation.pow5),
                        Actions.fadeOut(0.2f))));
        bannerGroup.addActor(lightRight);

        VerticalGroup textGroup = new VerticalGroup().space(10);

        if(isCC){
            CustomText changeCardTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("changecard"),
                    130, -1,true);
            textGroup.addActor(changeCardTitle);

            CustomText selectCardTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("selectCard"),
                    60, -1,true);
            textGroup.addActor(selectCardTitle);

            textGroup.setSize(textGroup.getPrefWidth() , textGroup.getPrefHeight());
            textGroup.setPosition(banner.getX(Align.center), banner.getY(Align.center), Align.center);

            bannerGroup.addActor(textGroup);

            KLPoker.getInstance().getAssets().getSound("SelectCard.mp3").play(CSSUtil.myPref.getSFXVolume());
        }else{
            // The bundle's refund text is formatted with the amount and the localized currency
            // name; for example, refund 50 is inserted together with the name read for
            // refundCurrency.
            String changeCardReceiveMessage = refund > 0 ? KLPoker.getInstance().getLanguageAssets().getBundleText(
                    "refund",refund,
                    KLPoker.getInstance().getLanguageAssets().getBundleText(refundCurrency)) :
                    KLPoker.getInstance().getLanguageAssets().getBundleText("ready");

            if(refund > 0){
                KLPoker.getInstance().getAssets().getSound("BetterLuck.mp3").play(CSSUtil.myPref.getSFXVolume());
            }

            CustomText readyTitle = new CustomText(changeCardReceiveMessage,
                    refund > 0 ? 90:130, -1,true);
            textGroup.addActor(readyTitle);

            textGroup.setSize(textGroup.getPrefWidth(), textGroup.getPrefHeight());
            textGroup.setPosition(banner.getX(Align.center), banner.getY(Align.center), Align.center);

            bannerGroup.addActor(textGroup);
        }
        bannerGroup.setPosition(sortBackground.getX(Align.center), sortBackground.getY(Align.center),Align.center);
        // The opening banner appears fully opaque at once, while the result banner starts
        // transparent. Both then go to full opacity over 0.5 s, hold for 2 s, and fade out over
        // 0.5 s. The group stays as an invisible child until the next call removes it.
        bannerGroup.addAction(Actions.sequence(
                Actions.alpha(isCC ?1:0f,0f),
                Actions.alpha(1f,0.5f),
                Actions.delay(2f, Actions.sequence(
                        Actions.alpha(0f,0.5f)))));
        addActor(bannerGroup);
    }

    /**
     * Empties the selection list, hides every tick, and rebuilds the card actors from the working
     * list.
     */
    private void resetCard(){
        selectCardToChange.clear();
        for(Image slotTicks : selectCardSlotsTicks)
            slotTicks.setVisible(false);

        setCard(severSentCardsList);
    }
    /**
     * Turns every card whose Card is marked for change. With false, the card mirrors horizontally
     * over 0.3 s and shows its back face. With true, the group runs the card's flip animation and
     * then redraws the face from the card it holds now. An exception on one card is printed and
     * that card is skipped, so the others still turn.
     */
    private void flipCard(final boolean isChange){
        for(final CardImage cardImage : cardImageObjectList){
            try {
                if (cardImage.getCardDetailObject().isSelectedForCC()) {
                    // Size and origin are set to the card's centre, so the mirror scale turns the
                    // card in place instead of about a corner.
                    cardImage.setSize(cardImage.getGroupWidth(), cardImage.getGroupHeight());
                    cardImage.setOrigin(cardImage.getWidth() / 2, cardImage.getHeight() / 2);
                    // The work is queued as an action, so it runs on the card's next act rather
                    // than inside this loop.
                    cardImage.addAction(new RunnableAction() {
                        @Override
                        public void run() {
                            if (isChange == false) {
                                cardImage.addAction(Actions.scaleTo(-1, 1, 0.3f));
                                cardImage.setToBackFace();
                            } else {
                                ChangeCardGroup.this.addAction(Actions.sequence(
                                        new RunnableAction() {
                                            @Override
                                            public void run() {
                                                cardImage.flipCardAnimation(true);
                                            }
                                        },
                                        new RunnableAction() {
                                            @Override
                                            public void run() {
                                                cardImage.redrawCardImage(cardImage.getCardDetailObject());
                                            }
                                        }));
                            }
                        }
                    });
                }
            } catch (Exception e) {System.out.println(e + " ============== exception @ flipcard function null pointer detected"); }
        }
    }
    /**
     * Applies the server's result. It stops input and the countdown, records any refund, turns the
     * marked cards face down, puts any replacement cards on them and turns them face up. It then
     * shows the result banner 2.5 s later, and after 2.5 s more fades the group while calling
     * displayCardSortGroup, then removes the group. When the change failed, refundObject must not
     * be null.
     */
    public void responseChangeCard(final Match matchObject, boolean isChangeCardFailed ,
                                   Map<ItemCurrency.ItemCurrencyType, Long> refundObject) {

        setTouchable(Touchable.disabled);
        // The countdown ends with the result, so its looping tick sound cannot outlive this group.
        timeCountDownLabel.clearActions();
        timer.stop();
        buttonCallBack.displayLoading(false);

        // The refund is reset first, so a success always shows the plain ready message.
        refund = 0;
        if(isChangeCardFailed){
            // Each map entry overwrites the last, so with several currencies the last one iterated
            // is the one shown.
            for(Map.Entry<ItemCurrency.ItemCurrencyType, Long> currentRefundObject : refundObject.entrySet()){
                refundCurrency = currentRefundObject.getKey().toString();
                refund = currentRefundObject.getValue();
            }
        }
        // Snapshot of the current actors, so replacements are applied by index to the actors
        // present at this moment.
        final List<CardImage> cardObjectList = new ArrayList<>(cardImageObjectList);
        addAction(
                Actions.sequence(
                        new RunnableAction() {
                            @Override
                            public void run() {
                                flipCard(false);
                            }
                        },
                        new RunnableAction() {
                            @Override
                            public void run() {
                                // Only the second element of the player's change-card outcome is
                                // read. Zero takes the branch that turns the same cards back up
                                // without replacing them; any other value applies the server's
                                // replacement cards first.
                                if (new Pair<>(
                                        matchObject.getMatchPlayer(KLPoker.getInstance().getPlayer().get_id())
                                                .getMatchChangeCardOutcome().first,
                                        matchObject.getMatchPlayer(KLPoker.getInstance().getPlayer().get_id())
                                                .getMatchChangeCardOutcome().second).second.intValue() == 0) {
                                    ChangeCardGroup.this.addAction(
                                            Actions.sequence(
                                                    new RunnableAction() {
                                                        @Override
                                                        public void run() {
                                                            flipCard(true);
                                                        }
                                                    },
                                                    Actions.delay(2.5f,
                                                            new RunnableAction() {
                                                                @Override
                                                                public void run() {
                                                                    displayBannerText(false, refund);
                                                                }
                                                            }),
                                                    Actions.delay(2.5f,
                                                            Actions.sequence(
                                                                    Actions.parallel(
                                                                            Actions.alpha(0f, 0.5f),
                                                                            new RunnableAction() {
                                                                                @Override
                                                                                public void run() {
                                                                                    buttonCallBack.displayCardSortGroup();
                                                                                }
                                                                            }
                                                                    ),
                                                                    Actions.removeActor())
                                                    )));
                                } else {
                                    // CHANGE_CARD_FROM and CHANGE_CARD_TO are both keyed by card
                                    // index. For each FROM key, the actor at that index takes the
                                    // TO card for the same key and is marked, so flipCard(true)
                                    // turns it. For example, FROM {4: x} with TO {4: y} makes
                                    // actor 4 show y. An index outside the snapshot throws, and
                                    // that entry is printed and skipped.
                                    Map<MatchPlayer.ChangeCardType, Map<Integer, Card>> changeCardMap =
                                            new HashMap<>(matchObject.getMatchPlayer(KLPoker.getInstance().getPlayer().get_id())
                                                    .getMatchChangeCardDetail());
                                    Map<Integer, Card> sentCardMap = changeCardMap.get(MatchPlayer.ChangeCardType.CHANGE_CARD_FROM);

                                    for (Map.Entry<Integer, Card> currentItem : sentCardMap.entrySet()) {
                                        if (currentItem != null) {
                                            try {
                                                if(cardObjectList.get(currentItem.getKey()) != null) {
                                                    cardObjectList.get(currentItem.getKey())
                                                            .setCardDetailObject(changeCardMap.get(MatchPlayer.ChangeCardType.CHANGE_CARD_TO)
                                                                    .get(currentItem.getKey()));
                                                    if(cardObjectList.get(currentItem.getKey()) != null
                                                            && cardObjectList.get(currentItem.getKey()).getCardDetailObject()
                                                            != null)
                                                        cardObjectList.get(currentItem.getKey()).getCardDetailObject().setSelectedForCC(true);
                                                }
                                            }catch (Exception e){ System.out.println(e + " ============== exception @ response change card"); }
                                        }
                                    }

                                    ChangeCardGroup.this.addAction(
                                            Actions.sequence(
                                                    new RunnableAction() {
                                                        @Override
                                                        public void run() {
                                                            flipCard(true);
                                                            // The sound depends on the refund: one sound for a
                                                            // refunded failure, another for new cards.
                                                            if(refund > 0)
                                                                KLPoker.getInstance().getAssets().getSound("LoseTrophy.mp3").play(CSSUtil.myPref.getSFXVolume());
                                                            else
                                                                KLPoker.getInstance().getAssets().getSound("NewCards.mp3").play(CSSUtil.myPref.getSFXVolume());
                                                        }
                                                    },
                                                    Actions.delay(2.5f,
                                                            new RunnableAction() {
                                                                @Override
                                                                public void run() {
                                                                    displayBannerText(false, refund);
                                                                }
                                                            }),
                                                    Actions.delay(2.5f,
                                                            Actions.sequence(
                                                                    Actions.parallel(
                                                                            Actions.alpha(0f, 0.5f),
                                                                            new RunnableAction() {
                                                                                @Override
                                                                                public void run() {
                                                                                    buttonCallBack.displayCardSortGroup();
                                                                                }
                                                                            }
                                                                    ),
                                                                    Actions.removeActor())
                                                    )));
                                }
                            }
                        }
                ));
    }

    /**
     * Discards every card actor and builds one per card, each with a click handler, a drag source
     * and a drop target. It then places actors 0–2, 3–7 and 8–12 into new rows over the front,
     * middle and back holders. The list must hold at least thirteen cards; actors for any extra
     * cards are built but never added to a row.
     */
    private void setCard(final List<Card> cardObjectList){
        // A drag time of zero makes a drag start at once, with no hold delay.
        dragAndDrop.setDragTime(0);
        // Drops the sources and targets of the previous actors, which are removed just below.
        dragAndDrop.clear();
        if(cardImageObjectList.size() != 0){
            for(CardImage cardImage : cardImageObjectList)
                cardImage.remove();
            cardImageObjectList.clear();
        }

        for(final Card card : cardObjectList) {
            final CardImage cardImageObject = new CardImage(card, false);
            cardImageObject.refreshCardBackgroundImage();

            // Toggles the clicked card's mark. If the card is unmarked and every usable slot is
            // taken, the oldest mark is released first. For example, with two slots, marks [A, B]
            // and a click on C, A is cleared and its actor redrawn, and the list becomes [B, C].
            // The handler then updates the ticks and reports the order.
            cardImageObject.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    try{
                        cardObjectListLock.lock();
                        if (selectCardAnimation != null) {
                            selectCardAnimation.remove();
                            selectCardAnimation = null;
                        }
                        try {
                            // The upgrade is offered only while slots are below the largest
                            // cost-map key and the player's gems cover the instant price for the
                            // current slot count. Any exception from these lookups is printed and
                            // swallowed, so the selection below still runs.
                            if (maxNumCardChange < currentLobby.getLobbyChangeCardGemCosts().lastKey()) {
                                if (KLPoker.getInstance().getPlayer().getPlayerGems()
                                        >= currentLobby.getLobbyInstantChangeCardGemCosts()
                                        .get(maxNumCardChange)) {
                                    displayInstantCCTopUp();
                                }
                            }
                        }catch (Exception e){System.out.println(e + " ============== exception @ CC setCard");}

                        KLPoker.getInstance().getAssets().getSound("DragCard.mp3").play(CSSUtil.myPref.getSFXVolume());
                        if (!cardImageObject.getCardDetailObject().isSelectedForCC()) {
                            int cardIndexToChange = 0;
                            if (selectCardToChange.size() == maxNumCardChange) {
                                // all slots are taken: the oldest selection is released
                                if (selectCardToChange.size() > 0) {
                                    Card prevSelectedCard = selectCardToChange.remove(0);
                                    cardIndexToChange = cardObjectList.indexOf(prevSelectedCard);
                                }
                                cardObjectList.get(cardIndexToChange).setSelectedForCC(false);

                                cardImageObjectList.get(cardIndexToChange).setCardDetailObject(cardObjectList.get(cardIndexToChange));
                                cardImageObjectList.get(cardIndexToChange).refreshCardBackgroundImage();
                            }

                            card.setSelectedForCC(true);
                            selectCardToChange.add(card);

                            cardImageObject.setCardDetailObject(card);
                            cardImageObject.refreshCardBackgroundImage();

                        } else {
                            // Unmarks the card and drops it from the selection list; the list
                            // matches by equals, so only the first equal entry is removed.
                            cardImageObjectList.get(cardImageObjectList.indexOf(cardImageObject))
                                    .getCardDetailObject().setSelectedForCC(false);
                            cardImageObject.getCardDetailObject().setSelectedForCC(false);
                            cardImageObject.refreshCardBackgroundImage();
                            selectCardToChange.remove(cardImageObject.getCardDetailObject());
                        }

                        // Shows one tick per marked card, from the left. For example, two marks
                        // with three ticks give shown, shown, hidden.
                        int enableCount = selectCardToChange.size();
                        for (Image slotTicks : selectCardSlotsTicks) {
                            if (enableCount > 0)
                                slotTicks.setVisible(true);
                            else slotTicks.setVisible(false);
                            enableCount--;
                        }
                        refreshCardObjectList();
                    }finally {
                        // In the finally block, the actors are rebuilt from the list even if the
                        // handler threw, which also replaces the actor that was clicked. The lock
                        // is released only after the rebuild.
                        setCard(cardObjectList);
                        cardObjectListLock.unlock();
                    }
                }
            });
            // The ghost card is offset by half its width to the left and half its height upward
            // from the pointer.
            dragAndDrop.setDragActorPosition(-(cardImageObject.getGroupWidth() / 2f), cardImageObject.getGroupHeight() / 2f);
            dragAndDrop.setTouchOffset(cardImageObject.getX(), cardImageObject.getY());
            // Builds a payload whose drag actor is a 70% opaque copy of the card. It records the
            // card, its actor and its list index for drop to use.
            dragAndDrop.addSource(new DragAndDrop.Source(cardImageObject) {
                @Override
                public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
                    // released in drop
                    cardObjectListLock.lock();
                    DragAndDrop.Payload payload = new DragAndDrop.Payload();
                    payload.setObject(cardImageObject);

                    CardImage draggedCardObject = new CardImage(cardImageObject.getCardDetailObject(),false);
                    draggedCardObject.getColor().a = 0.7f;
                    payload.setDragActor(draggedCardObject);
                    payload.setValidDragActor(draggedCardObject);

                    currentSelectedCardObject = cardImageObject.getCardDetailObject();
                    currentSelectedCardImageObject = cardImageObject;
                    currentSelectedCardObjectIndex = cardObjectList.indexOf(cardImageObject.getCardDetailObject());
                    return payload;
                }
            });
            // Every card is a drop target that accepts any payload, and reset needs no cleanup.
            dragAndDrop.addTarget(new DragAndDrop.Target(cardImageObject) {
                @Override
                public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    return true;
                }

                @Override
                public void reset(DragAndDrop.Source source, DragAndDrop.Payload payload) {}

                @Override
                public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
                    // Swaps two list entries. For example, when index 2 is dropped on index 7, the
                    // dragged card goes to 7, the card that was there is returned as swapCard, and
                    // it goes to 2. Both actors are then redrawn with the card they now hold.
                    Card swapCard = cardObjectList.set(cardObjectList.indexOf(cardImageObject.getCardDetailObject()), currentSelectedCardObject);
                    cardObjectList.set(currentSelectedCardObjectIndex, swapCard);
                    cardImageObject.setCardDetailObject(currentSelectedCardImageObject.getCardDetailObject());
                    cardImageObject.redrawCardImage(currentSelectedCardImageObject.getCardDetailObject());
                    cardImageObject.refreshCardBackgroundImage();

                    currentSelectedCardImageObject.redrawCardImage(swapCard);
                    currentSelectedCardImageObject.setCardDetailObject(swapCard);
                    currentSelectedCardImageObject.refreshCardBackgroundImage();

                    // playerCardObjectList is refilled from the list here, and
                    // refreshCardObjectList refills it again from the actors before sending.
                    List<Card> cardListCopy = new ArrayList<>(cardObjectList);
                    playerCardObjectList.clear();
                    playerCardObjectList.addAll(cardListCopy);

                    refreshCardObjectList();
                    KLPoker.getInstance().getAssets().getSound("DragCard.mp3").play(CSSUtil.myPref.getSFXVolume());
                    // Rebuilds the actors from the swapped list and releases the lock taken in
                    // dragStart.
                    setCard(cardObjectList);
                    cardObjectListLock.unlock();
                }
            });
            cardImageObjectList.add(cardImageObject);
        }
        // Each row is a new HorizontalGroup placed 20 units in from its holder's left edge and 15
        // units below its top.
        HorizontalGroup frontRowCardContainer = new HorizontalGroup();
        frontRowCardContainer.space(200);
        for(int i = 0; i < 3; i++)
            frontRowCardContainer.addActor(cardImageObjectList.get(i));
        frontRowCardContainer.setPosition(
                cardContainerFrontRow.getX() + 20,
                cardContainerFrontRow.getY(Align.top) - 15);
        addActor(frontRowCardContainer);

        HorizontalGroup middleRowCardContainer = new HorizontalGroup();
        middleRowCardContainer.space(200);
        for(int i = 3; i < 8; i++)
            middleRowCardContainer.addActor(cardImageObjectList.get(i));
        middleRowCardContainer.setPosition(
                cardContainerMiddleRow.getX() + 20,
                cardContainerMiddleRow.getY(Align.top) - 15);
        addActor(middleRowCardContainer);

        HorizontalGroup backRowCardContainer = new HorizontalGroup();
        backRowCardContainer.space(200);
        for(int i = 8; i < 13; i++)
            backRowCardContainer.addActor(cardImageObjectList.get(i));
        backRowCardContainer.setPosition(
                cardContainerBackRow.getX() + 20,
                cardContainerBackRow.getY(Align.top) - 15);
        addActor(backRowCardContainer);

    }

    /**
     * Copies each actor's card, in display order, into playerCardObjectList. It sends that order
     * as a PLAYING action only when a match exists; otherwise it only updates the local list.
     */
    private void refreshCardObjectList(){
        playerCardObjectList.clear();
        for (CardImage currentObject : cardImageObjectList)
            playerCardObjectList.add(currentObject.getCardDetailObject());

        if(KLPoker.getInstance().getMatch() != null){
            RequestMatchAction sortCardAction = new RequestMatchAction(
                    KLPoker.getInstance().getMatch().get_id(),
                    KLPoker.getInstance().getPlayer().get_id(),
                    com.beltania.game.cas.model.Action.PLAYING,
                    playerCardObjectList);
            KLPoker.getInstance().getMessagingChannel().submit(sortCardAction);
        }
    }
    /**
     * Hint loop of about five seconds. The hand taps and the change icon appears, 2.5 s pass, the
     * hand taps again and the icon hides, then 2.5 s pass. Each tap shrinks the hand to 60% and
     * back within 0.4 s.
     */
    private Group createSelectCardAnimation(){
        Group animation = new Group();

        final Image cardBase = new Image(
                KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/CardBase.png"));
        animation.addActor(cardBase);


        final Image changeIcon = new Image(
                KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/ChangeIcon.png"));
        changeIcon.setOrigin(changeIcon.getWidth()/2,changeIcon.getHeight()/2);
        changeIcon.setScale(0.8f);
        changeIcon.setPosition(cardBase.getX(Align.center) , cardBase.getY(),Align.center);
        changeIcon.setVisible(false);
        animation.addActor(changeIcon);

        final Image imageHand = new Image(
                KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/Hand.png"));
        imageHand.setPosition(cardBase.getX(Align.center), cardBase.getY(Align.center),Align.topLeft);
        imageHand.setOrigin(0,imageHand.getY(Align.top));
        animation.addActor(imageHand);

        animation.addAction(
                Actions.forever(
                        Actions.sequence(
                                new RunnableAction() {
                                    @Override
                                    public void run() {
                                        imageHand.addAction(
                                                Actions.sequence(
                                                        Actions.scaleTo(0.6f,0.6f,0.2f),
                                                        Actions.scaleTo(1f,1f,0.2f),
                                                        new RunnableAction() {
                                                            @Override
                                                            public void run() {
                                                                changeIcon.setVisible(true);
                                                            }
                                                        }
                                                ));
                                    }
                                },
                                Actions.delay(2.5f),
                                new RunnableAction() {
                                    @Override
                                    public void run() {
                                        imageHand.addAction(
                                                Actions.sequence(
                                                        Actions.scaleTo(0.6f,0.6f,0.2f),
                                                        Actions.scaleTo(1f,1f,0.2f),
                                                        new RunnableAction() {
                                                            @Override
                                                            public void run() {
                                                                changeIcon.setVisible(false);
                                                            }
                                                        }
                                                ));
                                    }
                                },
                                Actions.delay(2.5f)
                        )));

        animation.setSize(cardBase.getWidth(),cardBase.getHeight());
        return animation;
    }

    /**
     * Handles a successful instant upgrade. It slides the offer panel out, raises the slot count
     * to the largest cost-map key and rebuilds the slots, then shows ticks again for the marks
     * already made. Input is disabled during the rebuild and enabled when it ends.
     */
    public void matchActionResponse(){
        setTouchable(Touchable.disabled);
        KLPoker.getInstance().getAssets().getSound("ObjectiveComplete.mp3").play(CSSUtil.myPref.getSFXVolume());

        ccTopUpGroup.addAction(Actions.moveBy(-ccTopUpGroup.getWidth(),0f,0.3f));
        maxNumCardChange = currentLobby.getLobbyChangeCardGemCosts().lastKey();
        createCardSlotContainer();

        int enableCount = selectCardToChange.size();
        for(Image slotTicks : selectCardSlotsTicks) {
            if(enableCount > 0)
                slotTicks.setVisible(true);
            else slotTicks.setVisible(false);
            enableCount--;
        }

        setTouchable(Touchable.enabled);
    }

    /**
     * After a failed match action, every mark and tick is cleared and the cards are rebuilt.
     */
    public void matchActionErrorListener(){
        resetCard();
    }

    /**
     * Builds the mission panel from the game singleton's match, not from the constructor's
     * argument. It returns an empty group when there is no match or no mission. The panel shows
     * the pattern image with the multiplier digits below it, and is placed against the holder of
     * the mission's hand row.
     */
    private Group createMissionIcon(){
        Group missionContainer = new Group();
        if(KLPoker.getInstance().getMatch() == null)
            return missionContainer;

        MatchMission matchMission = KLPoker.getInstance().getMatch().getMatchMission();

        if(matchMission != null){
            Group missionCardGroup = new Group();

            Image missionCard = new Image(
                    KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/MissionCard.png"));
            missionCardGroup.addActor(missionCard);

            missionCardGroup.setSize(missionCard.getPrefWidth(),missionCard.getPrefHeight());


            Image missionIcon = new Image(
                    KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/MissionIcon.png"));
            missionIcon.setPosition(missionCard.getX(Align.center), missionCard.getY(Align.top) - 20, Align.top);
            missionCardGroup.addActor(missionIcon);
            missionCardGroup.setOrigin(Align.center);
            missionIcon.setOrigin(Align.top);
            missionIcon.setScale(0.7f);

            // The pattern name is the condition's value with all whitespace removed; for example,
            // "A B" becomes "AB". A PAIR mission with a pair card also gets that card's value
            // appended.
            String missionPatternName = matchMission.getConditionPattern().getValue().replaceAll("\\s", "");
            if(matchMission.getConditionPattern() == CardHand.CardStrength.PAIR && matchMission.getCardNumPair() != null)
                missionPatternName += matchMission.getCardNumPair().getValue();

            // Built from one language texture and then replaced with the drawable for the pattern
            // name. When the name is empty, the Win image is shown instead.
            Image missionPattern = new Image(
                    (Texture)CSSUtil.getLanguageTexture("Flush", ".png", false));

            if(!missionPatternName.equals(""))
                missionPattern.setDrawable(
                        (Drawable) CSSUtil.getLanguageTexture(missionPatternName, ".png", true));
            else missionPattern.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSCardSortGroup/Win.png"));
            // Scales the pattern down to fit within the mission card, leaving 50 units of margin
            // in each direction.
            KLPoker.getInstance().getAssets().setActorMaxSize(
                    missionPattern,
                    missionCard.getWidth() - 50,missionCard.getHeight() - 50);
            missionPattern.setPosition(missionCard.getX(Align.center), missionCard.getY(Align.center), Align.top);

            missionCardGroup.addActor(missionPattern);

            // Digits of the mission multiplier, drawn 10 units above the pattern's bottom.
            Group missionTimeGroup = CSSUtil.generateNumberGroup(matchMission.getMultiplier(), CSSUtil.NumberSheetType.MISSION, true);

            missionTimeGroup.setPosition(missionPattern.getX(Align.center), missionPattern.getY(Align.bottom) + 10, Align.top);
            missionCardGroup.addActor(missionTimeGroup);

            missionPattern.setOrigin(Align.top);
            // The 1.2 scale is applied after positioning, around the top origin, so the pattern
            // grows downward from its top edge.
            missionPattern.setScale(1.2f);

            Image missionBackground = new Image(
                    KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/MissionBackground.png"));
            missionCardGroup.setPosition(missionBackground.getX(Align.left) + 25, missionBackground.getY(Align.center), Align.left);
            missionContainer.addActor(missionBackground);
            missionContainer.addActor(missionCardGroup);
            missionContainer.setSize(missionBackground.getWidth(),missionBackground.getHeight());

            // The panel's right edge is placed 20 units right of the chosen holder's left edge,
            // with bottoms aligned. A row other than these three leaves it at the origin.
            switch (matchMission.getHandRow()){
                case BACK:
                    missionContainer.setPosition(
                            cardContainerBackRow.getX() + 20,
                            cardContainerBackRow.getY(), Align.bottomRight);
                    break;
                case MIDDLE:
                    missionContainer.setPosition(
                            cardContainerMiddleRow.getX() + 20,
                            cardContainerMiddleRow.getY(), Align.bottomRight);
                    break;
                case FRONT:
                    missionContainer.setPosition(
                            cardContainerFrontRow.getX() + 20,
                            cardContainerFrontRow.getY(), Align.bottomRight);
                    break;
            }
        }
        // Transform is enabled with a right-edge origin, so any scale applied to the panel grows
        // leftward away from the holder.
        missionContainer.setTransform(true);
        missionContainer.setOrigin(Align.right);
        return missionContainer;
    }
}
