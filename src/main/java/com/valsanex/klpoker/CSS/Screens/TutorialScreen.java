/*
 * Runs a scripted two-lesson card-sorting tutorial on a mock table with one fixed opponent. The
 * constructor loads assets, builds the seats, overlay and skip button, then shows a start prompt.
 * After that, each step is a popup whose tap handler closes it and opens the next. Timed stage
 * actions deal the cards, and update() polls the sorting group every frame to spot a finished swap
 * or drag. Confirming an arrangement starts a row-by-row score breakdown, chained through
 * RunnableActions, that reads the fixed player and bot card lists. The firstTutorialDone flag
 * switches this shared code from the first lesson to the mission lesson, and the server is sent an
 * acknowledgement when each lesson starts or finishes and when the tutorial is skipped.
 */
package com.valsanex.klpoker.CSS.Screens;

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
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.Groups.FireworksGroup;
import com.valsanex.klpoker.CSS.Groups.MyCardSortingGroup;
import com.valsanex.klpoker.CSS.Groups.MyPlayerDetailGroup;
import com.valsanex.klpoker.CSS.Groups.OtherPlayerDetailGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardHand;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchMission;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerTutorial;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestAcknowledgePlayerTutorial;
import com.beltania.game.cas.model.tool.CardRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * All tutorial state lives in fields of the screen itself. Popups, breakdown runnables and the
 * update() poller read and write the same fields, so the order in which they are assigned matters
 * more than in an ordinary screen.
 */
public class TutorialScreen extends BaseScreen
{
    /**
     * Sound most recently started by playSound. It is stopped before the next one plays, so it
     * must be non-null before the first playSound call; the constructor sets it just before the
     * start prompt opens.
     */
    private Sound soundPlayer;

    /**
     * Full-screen dimmer shared by the popups. Most display methods show it and every close method
     * hides it. showCardSortingGroup moves it to the front so that popups added afterwards draw
     * above both the dimmer and the sorting group.
     */
    private Image overlay;
    /**
     * Replaced by a new 13-card list in each insert method, then replaced again by the confirmed
     * arrangement in the submit callback. The breakdown reads it as front cards 0 to 2, middle 3
     * to 7 and back 8 to 12, so it must hold 13 cards by then.
     */
    private List<Card> playerTutorialCards;//Cards that will be shown
    /**
     * Filled once by setBotCard in the constructor and already sorted within each row. Both
     * breakdowns read the same list through subList, so it must keep exactly 13 cards.
     */
    private List<Card> botTutorialCards;//Cards the bot will show
    /**
     * Player's own table area; also used as the host actor for the breakdown sequences, because it
     * stays on stage for the whole tutorial.
     */
    private MyPlayerDetailGroup myPlayerDetailGroup;

    /**
     * Created anew for each lesson by showCardSortingGroup and set to null by
     * closeCardSortingGroup on confirm. Every user null-checks it because popups, delayed actions
     * and update() can run while no sorting group exists.
     */
    private MyCardSortingGroup myCardSortingGroup;

    /**
     * One-shot latch for the drag step in update(). While false, the poll checks
     * isTutorialDragDrop every frame; once the drag is seen it is set true so the reaction runs
     * once. startSecondTutorial resets it so the mission lesson's drag is detected too.
     */
    private boolean checkForPlayerCompleteDrag = false;
    /**
     * One-shot latch for the swap step. It is set the first time isSwapCompleted reports true and
     * is never reset, so the swap reaction cannot fire again during the mission lesson.
     */
    private boolean checkForSwapComplete = false;

    /**
     * False during the first lesson and set true when that lesson's completion popup opens. It
     * selects the end popup, the middle and front explain sounds, the totals (300 versus 800), the
     * back-row mission badge and the 6x back-row amount.
     */
    private boolean firstTutorialDone = false;


    /** Skip button with its icon and label **/
    private Group skipButtonGroup = new Group();

    /**
     * Each field holds the current instance of one popup. Its display method reassigns it and its
     * close method removes whichever instance it holds, after a null check.
     */
    private Group initPromptGroup, handStrengthInfoGroup,explainBadArrangeGroup, swapCardInfoGroup;

    /**
     * Opponent seats keyed 1, 2 and 3 by table position. All three are built in the constructor,
     * but this screen puts a player only in seat 1, so loops that check hasPlayer act on that seat
     * alone.
     */
    private Map<Integer, OtherPlayerDetailGroup> otherPlayerDetailGroups = new HashMap<>();

    /**
     * Table background, added first so that every later actor draws above it.
     */
    private Image background;

    /**
     * Text column of the mission-complete popup; only createMissionTutorialGroup assigns it.
     */
    private VerticalGroup contentGroup;

    /**
     * completeMissionGroup is the mission lesson's final popup. missionInfoGroup is whichever of
     * the two mission intro popups is currently open.
     */
    private Group completeMissionGroup, missionInfoGroup;

    /**
     * Popup shown after the first lesson's drag; its tap enables the confirm button.
     */
    private Group explainGoodArrangeGroup;
    /**
     * Popup opened from tutorialCallBack in the mission lesson; its tap starts the mission drag.
     */
    private Group explainSuitOrderGroup;

    /**Tap to ... group**/
    private HorizontalGroup tapWithText = new HorizontalGroup().space(10);

    // ====================== Complete Tutorial group================================
    private Group completeTutorialGroup;
    /**
     * Panel of the mission-complete popup; only createMissionTutorialGroup assigns it, while the
     * other builders use local panels.
     */
    private Image bg;
    /**
     * Dimming layer that showScore adds over the table for the whole breakdown. It stays through
     * the end popup and is removed by the tap handler of either completion popup.
     */
    private Image shade;

    //========================== Hand break down ======================================
    private Group myPlayerHandGroup;
    /**
     * myPlayerHandGroup and otherPlayerHandGroup hold the rows shown most recently. The chip
     * runnable in handGroup reads both fields when it fires, 1.5 s later, to fly chips from the
     * bot's row to the player's.
     */
    private Group otherPlayerHandGroup;
    /**
     * Breakdown layer currently on screen. Each result runnable replaces it, and
     * clearGameResultsBreakdown fades out whichever layer it holds at the moment that runnable
     * runs.
     */
    private Group GRBreakdownGroup;
    /**
     * Row title image of the current breakdown layer. Explain popups are placed above it and
     * missionBadge fades it out, so a result runnable must have set it before either of those
     * runs.
     */
    private Image effectText;

    //================== Hand breakdown explain group ============================
    private RunnableAction showFrontExplainGroup, showBackExplainGroup, showMiddleExplainGroup;
    /**
     * Fresh instances are built on every showScore call and chained on myPlayerDetailGroup.
     * createHandBreakExplainGroup's tap handler decides which of them runs next.
     */
    private RunnableAction showFrontResultBreakdown, showMiddleResultBreakdown, showBackResultBreakdown, showSlamResultBreakdown, clearGameResultsBreakdown;
    /**
     * Runs after the final result: it opens the first lesson's completion popup, or the
     * mission-complete popup once firstTutorialDone is set.
     */
    private RunnableAction showTutorialEndGroup;


    /**
     * Six explain texts, kept in order. Each breakdown takes three with removeFirst (back, middle,
     * front), so the two lessons use all six. A third breakdown would call removeFirst on an empty
     * list, which throws NoSuchElementException.
     */
    private LinkedList<String> handBreakDownExplainText;

    /**
     * Row key for the explain popups; its value picks the step queued when a popup is tapped.
     */
    public enum HandRow
    {
        FRONT, MIDDLE, BACK
    }

    /**
     * Order matters here. The assets the table and first popups need are loaded and awaited first,
     * and the bot cards are fixed before anything can read them. The table actors are added before
     * the overlay so the overlay covers them, and the overlay is added before the start prompt so
     * the prompt draws above it.
     */
    public TutorialScreen()
    {
        // The first texture batch, together with the three opening sounds, is awaited by
        // finishLoading below, so the seats, skip button and start prompt can fetch these assets
        // immediately.
        KLPoker.getInstance().getAssets().loadTextures(
                "TutorialGroup/SkipButton.png",
                "TutorialGroup/Hand.png",
                "TutorialGroup/SkipIcon.png",
                "TutorialGroup/SuitOrder.png",
                "PromptGroup/Symbol/Chips.png",
                "PromptGroup/Background/DarkBackground.png",
                "Common/Shade.png",
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png",
                "Common/GreenButton.png",
                "TutorialGroup/TutorialProfile.png");

        KLPoker.getInstance().getAssets().loadSounds("Welcome.mp3",
                "AreYouReady.mp3",
                "OpenSound.mp3");

        // Blocks until the queued assets are loaded, because the actors built in this constructor
        // fetch them at once.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getLanguageAssets().loadTextures(
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/HSInfo.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/reconnecticon.png");

        // Same wait for the language textures; the hand-strength popup fetches HSInfo through
        // CSSUtil.getLanguageTexture.
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        //end of loading assets for first 3 critical pop ups
        KLPoker.getInstance().getAssets().loadSounds("HandRank/Pair.mp3",
                "HandRank/TwoPair.mp3",
                "HandRank/HighCard.mp3",
                "HandRank/FullHouse.mp3",
                "StartSort.mp3",
                "StrongHand.mp3",
                "MissionChip.mp3",
                "HandRank.mp3",
                "SuitOrder.mp3",
                "WellDone.mp3",
                "LoseChip.mp3",
                "StrongFullHouse.mp3",
                "StrongPair.mp3",
                "StrongHCard.mp3");

        // Bot rows are regrouped and sorted here, long before either breakdown reads them.
        setBotCard();//Determine what cards bot will have, but doesn't show it on the screen yet
        AnimatedActor tapGroupAni;

        // Tap hint frames run 1, 2, 3 and back down to 1, so the cycle returns to the frame it
        // started from.
        tapGroupAni = new AnimatedActor(Arrays.asList("Common/Tap1.png","Common/Tap2.png", "Common/Tap3.png", "Common/Tap2.png", "Common/Tap1.png"), 3);
        // The hint is decoration; disabling touch lets taps pass to the popup panel underneath.
        tapGroupAni.setTouchable(Touchable.disabled);

        //== pop up text for hand break down ==
        {
            // The order of these six texts is the order in which the explain popups consume them:
            // back, middle, front for the first lesson, then the same rows for the mission lesson.
            handBreakDownExplainText = new LinkedList<>();
            handBreakDownExplainText.add(KLPoker.getInstance().getLanguageAssets().getBundleText("explaintext1"));
            handBreakDownExplainText.add(KLPoker.getInstance().getLanguageAssets().getBundleText("explaintext2"));
            handBreakDownExplainText.add(KLPoker.getInstance().getLanguageAssets().getBundleText("explaintext3"));
            handBreakDownExplainText.add(KLPoker.getInstance().getLanguageAssets().getBundleText("explaintext4"));
            handBreakDownExplainText.add(KLPoker.getInstance().getLanguageAssets().getBundleText("explaintext5"));
            handBreakDownExplainText.add(KLPoker.getInstance().getLanguageAssets().getBundleText("explaintext6"));
        }

        CustomText tapText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 30, -1, true);
        // Blinks forever, fading out over 0.7 s and back in over 0.7 s.
        tapText.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.7f), Actions.fadeIn(0.7f))));
        // tapWithText is a single shared actor. libGDX's addActor detaches it from its previous
        // parent, so each popup that adds it takes it over and only the newest popup shows the
        // hint.
        tapWithText.addActor(tapText);
        tapWithText.addActor(tapGroupAni);
        // Sized to its preferred size so that the columns and positions that later place it see
        // real dimensions.
        tapWithText.setSize(tapWithText.getPrefWidth(), tapWithText.getPrefHeight());

        //==set background==
        this.background = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/RedBackground.jpg"));
        this.background.setPosition(0,0);
        this.addActor(this.background);

        //============================make my player detail group============================
        this.myPlayerDetailGroup = new MyPlayerDetailGroup(null, new MyPlayerDetailGroup.ButtonCallBack() {
            @Override public void sortButtonClick() { }
            @Override public void ddFailed() { }
            @Override public void displayRaiseContent() {}
        });
        // Player area sits at the origin; the card-dealing flight targets are computed from its
        // card background.
        this.myPlayerDetailGroup.setPosition(0, 0);
        this.addActor(this.myPlayerDetailGroup);

        //============================Make 3 Other player detail group============================
        for(int i = 1; i <= 3; i++)
        {
        // The seat callbacks do nothing in the tutorial; only seat placement and card display are
        // used.
        OtherPlayerDetailGroup otherPlayerDetailGroup = new OtherPlayerDetailGroup(null, i, new OtherPlayerDetailGroup.ButtonCallBack() {
            @Override
            public void displayRaise(Player winner) { }

            @Override
            public void ddFailed(String playerName) { }

            @Override
            public void setPirateStartingChips(long chipWonAmount) { }
        });
            float x = 0, y = 0;
            // Worked positions: seats 1 and 3 are 250 in from the left and right edges at half
            // height minus 50, and seat 2 is 120 left of centre and 135 below the top. Each seat
            // is centred on that point.
            switch(i)
            {
                case 1:
                    x =250;
                    break;
                case 2:
                    x =this.worldWidth/2 - 120;
                    break;
                case 3:
                    x =this.worldWidth - 250;
                    break;
            }
            if(i == 1 || i == 3)
                y = (this.worldHeight/2) - 50;
            else
                y = (this.worldHeight) - 135;

            otherPlayerDetailGroup.setPosition(x, y, Align.center);
            // The map key is the seat number, which putAnyExistingPlayersToTable,
            // insertTutorialCard and insertMissionCard look up as 1.
            this.otherPlayerDetailGroups.put(i, otherPlayerDetailGroup);
            this.addActor(otherPlayerDetailGroup);
        }

        // Must run after the seats exist, because it reads seat 1 from the map.
        this.putAnyExistingPlayersToTable();

        //====================================== Overlay Image =============================
        overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        // Centred on the world so the dimmer covers the table; it stays hidden until a popup asks
        // for it.
        overlay.setPosition(worldWidth/2, worldHeight/2, Align.center);
        overlay.setVisible(false);
        this.addActor(overlay);

        /*
        * Skip Button
        * */

            Image skipBtn = new Image(KLPoker.getInstance().getAssets().getTexture("TutorialGroup/SkipButton.png"));
            skipButtonGroup.addActor(skipBtn);

            Image skipIcon = new Image(KLPoker.getInstance().getAssets().getTexture("TutorialGroup/SkipIcon.png"));
            // Icon is right-aligned 10 inside the button's right edge, vertically centred. The
            // text is right-aligned 5 left of the icon. Both ignore touch so clicks reach the
            // group's listener.
            skipIcon.setPosition(skipBtn.getX(Align.right) - 10, skipBtn.getY(Align.center), Align.right);
            skipIcon.setTouchable(Touchable.disabled);
            skipButtonGroup.addActor(skipIcon);

            CustomText skipText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("skip"), 33, -1, true);
            // Text is capped to the button's width minus the icon's width, so a long translation
            // stays inside the button.
            KLPoker.getInstance().getAssets().setActorMaxSize(skipText, skipBtn.getWidth() - skipIcon.getWidth(), skipBtn.getHeight());
            skipText.setPosition(skipIcon.getX() - 5, skipIcon.getY(Align.center), Align.right);
            skipText.setTouchable(Touchable.disabled);
            skipButtonGroup.addActor(skipText);

        // Group takes the button image's size so its bounds, and therefore its hit area, match the
        // button.
        skipButtonGroup.setSize(skipBtn.getPrefWidth(), skipBtn.getPrefHeight());

        // Top-right corner of the group sits at the screen's right edge, 30 below the top.
        skipButtonGroup.setPosition(this.worldWidth, this.worldHeight - 30, Align.topRight);

        skipButtonGroup.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Reports the skip, clears the current match (which the mission lesson sets) and
                // replaces this screen with the main menu.
                RequestAcknowledgePlayerTutorial requestAcknowledgePlayerTutorial = new RequestAcknowledgePlayerTutorial(KLPoker.getInstance().getPlayer().get_id(), PlayerTutorial.TutorialType.TUTORIAL_SKIP.toString());
                KLPoker.getInstance().getMessagingChannel().submit(requestAcknowledgePlayerTutorial);

                KLPoker.getInstance().setMatch(null);

                KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), null));
            }
        });

        // The skip button is added only when the player's tutorial map already has at least one
        // entry; otherwise the button exists but is never shown.
        if(KLPoker.getInstance().getPlayer().getPlayerTutorialMap().size() != 0) addActor(skipButtonGroup);

        //-- display init prompt

        this.soundPlayer = KLPoker.getInstance().getAssets().getSound("OpenSound.mp3");

        // The start prompt opens with the overlay, and its Start button begins the first lesson.
        this.displayInitPromptGroup();

        // Analytics steps throughout this screen are sent only while the player has played zero
        // games.
        if(KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0)
        {
            CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_00_Begin", null);

            CSSUtil.sendDataForAnalytic("tutorial_start", new HashMap<String, String>()
            {{ put("tutorial_start", "1");}});
        }

        // Tells the server that the first lesson has begun.
        RequestAcknowledgePlayerTutorial request = new RequestAcknowledgePlayerTutorial(KLPoker.getInstance().getPlayer().get_id(), PlayerTutorial.TutorialType.TUTORIAL_1_START.toString());
        KLPoker.getInstance().getMessagingChannel().submit(request);
    }

    /**
     * Plays one narration at a time. It stops every instance of the previous sound, fetches the
     * named .mp3 and plays it at the SFX volume. When a display method plays OpenSound and the
     * builder it calls then plays a narration, the narration stops OpenSound at once.
     */
    private void playSound(String str)
    {
        try
        {
            soundPlayer.stop();
            soundPlayer = KLPoker.getInstance().getAssets().getSound(str + ".mp3");
            soundPlayer.play(CSSUtil.myPref.getSFXVolume());
        }catch (Exception e)
        {
            // Any exception from stopping, fetching or playing is caught and printed, so a failed
            // sound does not break the tap chain. A null soundPlayer fails at stop(), which also
            // skips the new sound.
            System.out.println(e + " ============== exception @ tutorial screen play sound");
        }
    }

    /**
     * Final popup of the mission lesson, run from showTutorialEndGroup. Its group is sized to the
     * overlay texture, so it is placed at the origin. It does not show the overlay because the
     * breakdown shade is still up.
     */
    private void displayCompleteMissionGroup()
    {
        playSound("OpenSound");
        completeMissionGroup = createMissionTutorialGroup();
        completeMissionGroup.setPosition(0,0);

        this.addActor(completeMissionGroup);
    }

    /**
     * Hides the overlay as well; called from the popup's own tap before the screen changes.
     */
    private void closeCompleteMissionGroup()
    {
        if(completeMissionGroup != null)
        {
            displayOverLay(false);
            completeMissionGroup.remove();
        }
    }

    //=====Display and close used only for first 3 pop ups
    private void displayInitPromptGroup()
    {
        // Welcome is played right after OpenSound in the same call, so it stops OpenSound as soon
        // as it starts.
        displayOverLay(true);
        playSound("OpenSound");
        initPromptGroup = showInitTutorialPrompt();
        initPromptGroup.setPosition(this.worldWidth/2, this.worldHeight/2, Align.center);
        this.addActor(initPromptGroup);
        playSound("Welcome");
    }

    /**
     * Called from the Start button; hides the overlay before the first lesson deals cards.
     */
    private void closeInitPromptGroup()
    {
        if(initPromptGroup != null)
        {
            displayOverLay(false);
            initPromptGroup.remove();
        }
    }

    /**
     * Second popup of the first lesson, opened when the bad-arrangement popup is tapped.
     */
    private void displayHandStrengthInfoGroup()
    {
        displayOverLay(true);
        playSound("OpenSound");
        // The builder also plays its own narration, which cuts off the OpenSound just started.
        handStrengthInfoGroup = handStrengthInfoGroup();
        handStrengthInfoGroup.setPosition(this.worldWidth/2, this.worldHeight/2, Align.center);

        addActor(handStrengthInfoGroup);
    }

    private void closeHandStrengthInfoGroup()
    {
        if(handStrengthInfoGroup != null)
        {
            displayOverLay(false);
            handStrengthInfoGroup.remove();
        }
    }

    /**
     * First popup of the first lesson, opened by startFirstTutorial 9 s after Start.
     */
    private void displayBadArrangeGroup()
    {
        displayOverLay(true);
        playSound("OpenSound");
        explainBadArrangeGroup = createBadArrangeGroupInfo();
        explainBadArrangeGroup.setPosition(this.worldWidth/2, this.worldHeight/2, Align.center);

        addActor(explainBadArrangeGroup);
    }

    private void closeBadArrangementGroup()
    {
        if(explainBadArrangeGroup != null)
        {
            displayOverLay(false);
            explainBadArrangeGroup.remove();
        }
    }

    /**
     * Opened by the update() poller 2 s after the first lesson's drag is detected.
     */
    private void displayGoodArrangeGroup()
    {
        displayOverLay(true);
        playSound("OpenSound");
        explainGoodArrangeGroup = createGoodArrangeGroupInfo();
        explainGoodArrangeGroup.setPosition(this.worldWidth/2, this.worldHeight/2, Align.center);

        addActor(explainGoodArrangeGroup);
    }

    /**
     * Opened from tutorialCallBack during the mission lesson; its builder plays the suit-order
     * narration.
     */
    private void displaySuitOrderGroup()
    {
        displayOverLay(true);
        playSound("OpenSound");
        explainSuitOrderGroup = createSuitOrderGroupInfo();
        explainSuitOrderGroup.setPosition(this.worldWidth/2, this.worldHeight/2, Align.center);

        addActor(explainSuitOrderGroup);
    }

    /**
     * Hides the overlay and removes the good-arrangement popup; called from that popup's tap
     * before the confirm button is enabled.
     */
    private void closeGoodArrangementGroup()
    {
        if(explainGoodArrangeGroup != null)
        {
            displayOverLay(false);
            explainGoodArrangeGroup.remove();
        }
    }

    /**
     * Third popup of the first lesson; tapping it starts the swap step.
     */
    private void displaySwapCardInfoGroup()
    {
        displayOverLay(true);
        playSound("OpenSound");
        swapCardInfoGroup = createSwapRowGroupInfo();
        swapCardInfoGroup.setPosition(this.worldWidth/2, this.worldHeight/2, Align.center);

        addActor(swapCardInfoGroup);
    }

    private void closeSwapCardInfoGroup()
    {
        if(swapCardInfoGroup != null)
        {
            displayOverLay(false);
            swapCardInfoGroup.remove();
        }
    }

    /**
     * Mission lesson intro. With true, the popup shows the mission text and its tap opens the
     * false version, which shows the hand-rank text and then hands control back to the sorting
     * group. Unlike the other popups it does not show the overlay, and it sits 150 above centre.
     */
    private void displayMissionInfoGroup(final boolean flag)
    {
        playSound("OpenSound");
        missionInfoGroup = createMissionInfoGroup(flag);
        missionInfoGroup.setPosition(this.worldWidth/2, this.worldHeight/2 + 150, Align.center);

        addActor(missionInfoGroup);
    }

    /**
     * Hides the overlay even though displayMissionInfoGroup never showed it; that call has no
     * effect when the overlay is already hidden.
     */
    private void closeMissionInfoGroup()
    {
        if(missionInfoGroup != null)
        {
            displayOverLay(false);
            missionInfoGroup.remove();
        }
    }

    /**
     * Closing popup of the first lesson. The skip button is raised above it so skip stays
     * reachable; toFront has no effect if the button was never added.
     */
    private void displayCompleteTutorialGroup()
    {
        playSound("OpenSound");
        completeTutorialGroup = createCompleteTutorialGroup();
        completeTutorialGroup.setPosition(this.worldWidth/2, this.worldHeight/2, Align.center);

        addActor(completeTutorialGroup);

        // The skip button was added before the popup, so without this call the popup would draw
        // over it.
        skipButtonGroup.toFront();
    }

    private void closeCompleteTutorialGroup()
    {
        if(completeTutorialGroup != null)
        {
            displayOverLay(false);
            completeTutorialGroup.remove();
        }
    }

    private void displayOverLay(boolean flag)
    {
        overlay.setVisible(flag);
    }

    /**
     * Locks the sorting group except for its swap button, then points at that button. update()
     * waits for isSwapCompleted to move on.
     */
    private void showSwapTutorial()
    {
        playSound("StartSort");

        if(myCardSortingGroup != null)
        {
            // The whole group is locked first and the swap button re-enabled afterwards; the
            // reverse order would leave the swap button locked too.
            myCardSortingGroup.disableGroupTouch(true);
            myCardSortingGroup.getSwapButton().setTouchable(Touchable.enabled);

            myCardSortingGroup.showSwapButtonIndicator();
            myCardSortingGroup.showClickAnimation(MyCardSortingGroup.ButtonForAnimation.SWAP);

        }
    }

    /**
     * Passes 7 and 12 to the sorting group's card-touch limit, keeps confirm disabled and starts
     * the mission drag hint after 1 s. update() then waits for isTutorialDragDrop.
     */
    private void showMissionTutorial()
    {
        if(myCardSortingGroup != null)
        {
            myCardSortingGroup.disableCardTouchForTutorial(7, 12);
            myCardSortingGroup.getConfirmButton().setTouchable(Touchable.disabled);

            // The 1 s delay runs on the stage, so it is unaffected by the popup that was just
            // removed.
            stage.addAction(Actions.sequence(Actions.delay(1, new RunnableAction()
            {
                @Override
                public void run()
                {
                    myCardSortingGroup.showMissionDragNDrop();
                    myCardSortingGroup.setTouchable(Touchable.enabled);
                }
            })));
        }
    }

    /**
     * Builds the hand-strength popup. The local overlay Image is never added; it only sizes the
     * group to the overlay texture. Because it sits at (0, 0), its centre is the group's centre,
     * and the panel is centred there.
     */
    private Group handStrengthInfoGroup()
    {
        Group handStrengthInfoGroup = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        handStrengthInfoGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        // The nine-patch keeps 60 px left and right borders and 45 px top and bottom borders
        // unscaled while the panel is stretched to 1155 by 833.
        Image bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(1155, 833);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        // The panel is the only touchable part of the popup. A tap closes this popup and opens the
        // swap popup, continuing the first lesson's chain.
        bg.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                closeHandStrengthInfoGroup();
                displaySwapCardInfoGroup();
            }
        });

        handStrengthInfoGroup.addActor(bg);

        VerticalGroup contents = new VerticalGroup().space(20);
        // Contents ignore touch so taps fall through to the panel's listener.
        contents.setTouchable(Touchable.disabled);

        Image HSInfoImage = new Image((Texture) CSSUtil.getLanguageTexture("HSInfo", ".png", false));

        // Text wraps at the image's width plus 100, so the column is a little wider than the
        // image.
        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut10"), 30, -1, true, Align.center, HSInfoImage.getPrefWidth() + 100, 0, false);
        contents.addActor(text);

        contents.addActor(HSInfoImage);
        contents.addActor(tapWithText);

        // The column is sized before it is centred, because setPosition with Align.center offsets
        // by the actor's current size.
        contents.setSize(contents.getPrefWidth(), contents.getPrefHeight());

        contents.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        handStrengthInfoGroup.addActor(contents);

        // Plays after the caller's OpenSound, which it therefore stops.
        playSound("StrongHand");

        return handStrengthInfoGroup;
    }

    /**
     * Builds one of the two mission intro popups; flag picks the text, the narration and what the
     * tap does next.
     */
    private Group createMissionInfoGroup(final boolean flag)
    {
        Group missionInfoGroup = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        missionInfoGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        Image bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(621, 426);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        // Tapping closes this popup first, so the next one can reuse the missionInfoGroup field.
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
             closeMissionInfoGroup();

                if(flag)
                {//display hand rank info group.
                    // The true popup chains straight into the false one, giving two taps before
                    // the player can act.
                    displayMissionInfoGroup(false);
                }else
                {
                    if(myCardSortingGroup != null)
                    {
                        // The false popup ends the mission intro. The sorting group's mission
                        // overlay is removed, its card touch is locked, and the hand-rank button
                        // is enlarged. The group itself is left touchable so that button can be
                        // pressed, which is expected to lead to tutorialCallBack.
                        myCardSortingGroup.getMissionOverlay().remove();
                        myCardSortingGroup.disableGroupTouch(true);
                        myCardSortingGroup.scaleHandRankButton();
                        myCardSortingGroup.setTouchable(Touchable.enabled);
                    }
                }

            }
        });
        missionInfoGroup.addActor(bg);

        VerticalGroup contents = new VerticalGroup().space(35);
        contents.setTouchable(Touchable.disabled);

        Image missionIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/MissionIcon.png"));
        // Caps the icon at 0.8 through the asset helper before it joins the column.
        KLPoker.getInstance().getAssets().setActorMaxSize(missionIcon, .8f);

        contents.addActor(missionIcon);

        CustomText text;

        if(flag)
        {
            // Text wraps 60 inside the 621 px panel, so at most 561 px wide.
            text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut3"), 40, -1, true, Align.center, bg.getWidth() - 60, 0, false);
            contents.addActor(text);

            playSound("MissionChip");
        }else
        {
            text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut4"), 40, -1, true, Align.center, bg.getWidth() - 60, 0, false);
            contents.addActor(text);

            playSound("HandRank");
        }

        // Takes the shared tap hint from whatever popup held it before.
        contents.addActor(tapWithText);
        contents.setSize(contents.getPrefWidth(), contents.getPrefHeight());
        contents.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);

        missionInfoGroup.addActor(contents);

        return missionInfoGroup;
    }

    /**
     * Builds the swap explanation popup; its tap starts the swap step through showSwapTutorial.
     */
    private Group createSwapRowGroupInfo()
    {
        Group swapRowGroupInfo = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        swapRowGroupInfo.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        Image bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(823,339);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                closeSwapCardInfoGroup();
                showSwapTutorial();
            }
        });
        swapRowGroupInfo.addActor(bg);

        // Left-aligned column: the bold title, the wrapped text and the tap hint line up on the
        // left edge.
        VerticalGroup contents = new VerticalGroup().space(20).align(Align.left);
        contents.setTouchable(Touchable.disabled);

        CustomText boldText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut8"), 50, -1, true);
        // Text wraps at 50 less than the panel width of 823.
        CustomText normalText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut9"), 40, -1, true, Align.center, bg.getWidth() - 50, 0, false);

        contents.addActor(boldText);
        contents.addActor(normalText);
        contents.addActor(tapWithText);

        contents.setSize(contents.getPrefWidth(), contents.getPrefHeight());

        contents.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        swapRowGroupInfo.addActor(contents);

        return swapRowGroupInfo;
    }

    /**
     * Builds the suit-order popup. Unlike most popups, the tap hint is pinned 10 above the panel's
     * bottom edge instead of joining the column, which holds only the text and the suit image.
     */
    private Group createSuitOrderGroupInfo()
    {
        Group suitOrderGroup = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        suitOrderGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        playSound("SuitOrder");

        Image bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(1155,833);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Closing first hides the overlay; showMissionTutorial then limits the cards that
                // can be moved and starts the drag hint.
                closeSuitOrderGroup();
                showMissionTutorial();

                if( KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 )
                {
                    CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_02_01_HandRankComplete", null);

                    CSSUtil.sendDataForAnalytic("tutorial_step", new HashMap<String, String>()
                    {{ put("tutorial_step", "handrank");}});
                }
            }
        });
        suitOrderGroup.addActor(bg);

        VerticalGroup contents = new VerticalGroup().space(20);
        contents.setTouchable(Touchable.disabled);

        // Wraps using the panel's preferred width, which for a nine-patch drawable is not the 1155
        // set above.
        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut7"), 40, -1, true, Align.center, bg.getPrefWidth() - 50, 0, false);

        Image suitOrderImage = new Image(KLPoker.getInstance().getAssets().getTexture("TutorialGroup/SuitOrder.png"));


        contents.addActor(text);
        contents.addActor(suitOrderImage);

        // The hint is positioned in this group's coordinates because it is added directly to the
        // group, not to the column.
        tapWithText.setPosition(bg.getX(Align.center), bg.getY() + 10, Align.bottom);
        suitOrderGroup.addActor(tapWithText);

        contents.setSize(contents.getPrefWidth(), contents.getPrefHeight());

        contents.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        suitOrderGroup.addActor(contents);

        return suitOrderGroup;
    }

    /**
     * Hides the overlay and removes the suit-order popup; called from that popup's tap.
     */
    private void closeSuitOrderGroup()
    {
        if(explainSuitOrderGroup != null)
        {
            displayOverLay(false);
            explainSuitOrderGroup.remove();

        }
    }

    /**
     * Builds the good-arrangement popup shown once the first lesson's drag is done.
     */
    private Group createGoodArrangeGroupInfo()
    {
        Group goodArrangeGroup = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        goodArrangeGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        Image bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(823,339);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Ends the first lesson's drag step. The drag hint is removed, the cards are
                // locked, and only the confirm button is enabled and animated. Pressing it reaches
                // the submit callback in showCardSortingGroup.
                closeGoodArrangementGroup();

                if(myCardSortingGroup != null)
                {
                    myCardSortingGroup.removeTutorialDragNDrop();
                    myCardSortingGroup.disableGroupTouch(true);

                    myCardSortingGroup.getConfirmButton().setTouchable(Touchable.enabled);
                    myCardSortingGroup.scaleConfirmButton();
                    myCardSortingGroup.showClickAnimation(MyCardSortingGroup.ButtonForAnimation.CONFIRM);
                }
            }
        });
        goodArrangeGroup.addActor(bg);

        VerticalGroup contents = new VerticalGroup().space(20);
        contents.setTouchable(Touchable.disabled);

        Image goodArrangeImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/GoodArrangeIcon.png"));
        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut2"), 40, -1, true, Align.center, bg.getPrefWidth() - 50, 0, false);

        contents.addActor(goodArrangeImage);
        contents.addActor(text);
        contents.addActor(tapWithText);

        contents.setSize(contents.getPrefWidth(), contents.getPrefHeight());

        contents.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        goodArrangeGroup.addActor(contents);

        // Plays after the caller's OpenSound, which it therefore stops.
        playSound("WellDone");

        return goodArrangeGroup;
    }

    /**
     * Builds the first popup of the first lesson, shown over the dealt hand.
     */
    private Group createBadArrangeGroupInfo()
    {
        Group badArrangeGroup = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        badArrangeGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        Image bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(823,339);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
               // Hands off to the hand-strength popup, the second step of the chain.
               closeBadArrangementGroup();
                displayHandStrengthInfoGroup();
            }
        });
        badArrangeGroup.addActor(bg);

        VerticalGroup contents = new VerticalGroup().space(20);
        contents.setTouchable(Touchable.disabled);

        Image badArrangeImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/BadArrangeIcon.png"));

        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut1"), 40, -1, true, Align.center, bg.getPrefWidth() - 50, 0, false);

        contents.addActor(badArrangeImage);
        contents.addActor(text);
        contents.addActor(tapWithText);

        contents.setSize(contents.getPrefWidth(), contents.getPrefHeight());

        contents.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        badArrangeGroup.addActor(contents);

        playSound("LoseChip");

        return badArrangeGroup;
    }

    /**
     * Clears the dealt cards from the player's area and from every occupied seat, then starts the
     * score breakdown.
     */
    private void showMatchEnd()
    {
        if(myPlayerDetailGroup != null)
        {
            myPlayerDetailGroup.clearCardOnTable();
        }

        for(OtherPlayerDetailGroup og : otherPlayerDetailGroups.values())
        {
            if(og.hasPlayer())
            {
                og.removeOtherPlayerCardFromTable();
            }
        }

        showScore();

    }

    /**
     * Builds the breakdown chain. All nine runnables are recreated on each call, so each lesson
     * starts with fresh actions. The back row runs first; every explain popup's tap queues the
     * next step.
     */
    private void showScore()
    {
        shade = new Image(KLPoker.getInstance().getAssets().getDrawable("Common/Shade.png"));
        // Shade covers the whole world at 70 % opacity and stays up until a completion popup is
        // tapped.
        shade.setColor(1, 1, 1, .7f);
        shade.setPosition(0,0);
        shade.setSize(worldWidth, worldHeight);
        addActor(shade);

        showFrontResultBreakdown = new RunnableAction();
        showMiddleResultBreakdown = new RunnableAction();
        showBackResultBreakdown = new RunnableAction();
        showSlamResultBreakdown = new RunnableAction();
        clearGameResultsBreakdown = new RunnableAction();
        showTutorialEndGroup = new RunnableAction();
        showFrontExplainGroup = new RunnableAction();
        showBackExplainGroup = new RunnableAction();
        showMiddleExplainGroup = new RunnableAction();

        // The flag is set only after the first completion popup has been built, so that popup's
        // totals and sounds still use first-lesson values.
        showTutorialEndGroup.setRunnable(new Runnable() {
            @Override
            public void run() {
                if(firstTutorialDone)
                {
                    displayCompleteMissionGroup();
                }else
                {
                    displayCompleteTutorialGroup();

                    firstTutorialDone = true;
                }
            }
        });

        showFrontResultBreakdown.setRunnable(new Runnable() {
            @Override
            public void run()
            {
                // Each row result replaces GRBreakdownGroup and the row title in effectText. The
                // layer is placed at the origin and ignores touch, so taps reach the explain popup
                // above it.
                GRBreakdownGroup = createGameTotalHandGroup(CardHand.CardRow.FRONT);
                GRBreakdownGroup.setPosition(0,0);

                GRBreakdownGroup.setTouchable(Touchable.disabled);
                addActor(GRBreakdownGroup);
            }
        });
        showBackResultBreakdown.setRunnable(new Runnable() {
            @Override
            public void run()
            {
                GRBreakdownGroup = createGameTotalHandGroup(CardHand.CardRow.BACK);
                GRBreakdownGroup.setPosition(0,0);

                GRBreakdownGroup.setTouchable(Touchable.disabled);
                addActor(GRBreakdownGroup);
            }
        });
        showMiddleResultBreakdown.setRunnable(new Runnable() {
            @Override
            public void run()
            {
                GRBreakdownGroup = createGameTotalHandGroup(CardHand.CardRow.MIDDLE);
                GRBreakdownGroup.setPosition(0,0);

                GRBreakdownGroup.setTouchable(Touchable.disabled);
                addActor(GRBreakdownGroup);
            }
        });
        showSlamResultBreakdown.setRunnable(new Runnable() {
            @Override
            public void run()
            {
                // The overall result is sized to the world so its absolute positions line up with
                // the screen.
                GRBreakdownGroup = createResultGroup();
                GRBreakdownGroup.setSize(getWorldWidth(), getWorldHeight());

                GRBreakdownGroup.setPosition(0,0);

                GRBreakdownGroup.setTouchable(Touchable.disabled);
                addActor(GRBreakdownGroup);
            }
        });
        clearGameResultsBreakdown.setRunnable(new Runnable() {
            @Override
            public void run()
            {
                if (GRBreakdownGroup != null)
                {
                    // Fades the current layer over 0.2 s and then removes it.
                    GRBreakdownGroup.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
                }
                // A RunnableAction runs once until it is restarted. Restarting it here lets the
                // same instance run again in a later sequence, including the second time within
                // the front row's sequence.
                clearGameResultsBreakdown.restart();
            }
        });

        showBackExplainGroup.setRunnable(new Runnable() {
            @Override
            public void run()
            {
                // Takes the next text. The back row always plays the full-house narration.
                String text = handBreakDownExplainText.removeFirst();
                playSound("StrongFullHouse");

                Group b = createHandBreakExplainGroup(text, HandRow.BACK);
                // Bottom of the popup sits 50 above the top of the current row title. This relies
                // on effectText having been set by the result runnable earlier in the same
                // sequence.
                b.setPosition(effectText.getX(Align.center), effectText.getY(Align.top) + 50, Align.bottom);

                addActor(b);
            }
        });

        showMiddleExplainGroup.setRunnable(new Runnable() {
            @Override
            public void run()
            {
                // Middle and front rows play one narration in the first lesson and another in the
                // mission lesson.
                String text = handBreakDownExplainText.removeFirst();

                if(!firstTutorialDone)
                {
                    playSound("StrongPair");
                }else
                {
                    playSound("StrongHCard");
                }

                Group b = createHandBreakExplainGroup(text, HandRow.MIDDLE);
                b.setPosition(effectText.getX(Align.center), effectText.getY(Align.top) + 50, Align.bottom);

                addActor(b);
            }
        });

        showFrontExplainGroup.setRunnable(new Runnable() {
            @Override
            public void run()
            {
                String text = handBreakDownExplainText.removeFirst();

                if(!firstTutorialDone)
                {
                    playSound("StrongPair");
                }else
                {
                    playSound("StrongHCard");
                }

                Group b = createHandBreakExplainGroup(text, HandRow.FRONT);
                b.setPosition(effectText.getX(Align.center), effectText.getY(Align.top) + 50, Align.bottom);

                addActor(b);
            }
        });

        // Shows the back row now and its explain popup 3.5 s later. The sequence is hosted on
        // myPlayerDetailGroup, which stays on stage throughout.
        myPlayerDetailGroup.addAction(Actions.sequence(showBackResultBreakdown, Actions.delay(3.5f), showBackExplainGroup));
    }

    /**
     * Explain popup for one row. Its tap removes it and queues the next step: back leads to
     * middle, middle to front, and front to the overall result, which is shown for 3.5 s, cleared,
     * and followed by the end popup.
     */
    private Group createHandBreakExplainGroup(String text, final HandRow handRow)
    {
        final Group handBreakExplainGroup = new Group();

        Image bgImage = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bgImage.setSize(621,426);
        handBreakExplainGroup.addActor(bgImage);
        // Group takes the panel's size so that bottom alignment against effectText places the
        // whole panel.
        handBreakExplainGroup.setSize(bgImage.getWidth(), bgImage.getHeight());

        CustomText textLabel = new CustomText(text, 35, -1, true, Align.center, bgImage.getWidth() - 70, 0, false);
        textLabel.setPosition(bgImage.getX(Align.center), bgImage.getY(Align.center), Align.center);

        handBreakExplainGroup.addActor(textLabel);

        // The tap hint sits 10 above the panel's bottom edge.
        tapWithText.setPosition(bgImage.getX(Align.center), bgImage.getY() + 10, Align.bottom);
        handBreakExplainGroup.addActor(tapWithText);

        // The listener is on the whole group rather than the panel, so a tap anywhere on the
        // popup, including the text, advances.
        handBreakExplainGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                handBreakExplainGroup.remove();

                switch (handRow)
                {
                    case BACK:
                        // Each new sequence starts by clearing the previous row's layer, so only
                        // one row is visible at a time.
                        myPlayerDetailGroup.addAction(Actions.sequence(clearGameResultsBreakdown,
                                showMiddleResultBreakdown, Actions.delay(3.5f), showMiddleExplainGroup));
                        break;
                    case MIDDLE:
                        myPlayerDetailGroup.addAction(Actions.sequence(clearGameResultsBreakdown,
                                showFrontResultBreakdown, Actions.delay(3.5f), showFrontExplainGroup));
                        break;
                    case FRONT:
                        // clearGameResultsBreakdown appears twice in this sequence. That works
                        // only because its runnable restarts itself after each run.
                        myPlayerDetailGroup.addAction(Actions.sequence(clearGameResultsBreakdown,
                                showSlamResultBreakdown, Actions.delay(3.5f), clearGameResultsBreakdown,
                                showTutorialEndGroup));
                        break;
                }
            }
        });

        return handBreakExplainGroup;
    }

    /**
     * Builds the first lesson's completion popup. Building it also reports the first lesson as
     * finished to the server, before the player taps.
     */
    private Group createCompleteTutorialGroup()
    {
        Group completeTutorial = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        completeTutorial.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        Image bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(621,426);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        bg.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The tap removes the breakdown shade and this popup, then starts the mission
                // lesson.
                if(shade != null)
                {
                    shade.remove();
                }
                if(completeTutorialGroup != null)
                {
                    closeCompleteTutorialGroup();
                }

                if(KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0)
                {
                    CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_01_04_Continue", null);

                    CSSUtil.sendDataForAnalytic("tutorial_step", new HashMap<String, String>()
                    {{ put("tutorial_step", "continue");}});
                }

                // startSecondTutorial re-arms the drag latch and deals a new hand.
                startSecondTutorial();
            }
        });
        completeTutorial.addActor(bg);
        VerticalGroup contents = new VerticalGroup().space(30);
        contents.setTouchable(Touchable.disabled);

        // Text wraps 100 inside the 621 px panel.
        CustomText t1 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut11"), 40, -1, true, Align.center, bg.getWidth() - 100, 0, false);

        contents.addActor(t1);

        playSound("WellDone");


        Image missionIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/MissionIcon.png"));
        contents.addActor(missionIcon);

        contents.addActor(tapWithText);

        contents.setSize(contents.getPrefWidth(),contents.getPrefHeight());

        contents.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        completeTutorial.addActor(contents);

        RequestAcknowledgePlayerTutorial requestAcknowledgePlayerTutorial = new RequestAcknowledgePlayerTutorial(KLPoker.getInstance().getPlayer().get_id(), PlayerTutorial.TutorialType.TUTORIAL_1.toString());
        KLPoker.getInstance().getMessagingChannel().submit(requestAcknowledgePlayerTutorial);

        return completeTutorial;
    }

    /**
     * Builds the mission lesson's completion popup. Building it reports the second lesson as
     * finished; its tap removes the shade, clears the match and opens the main menu.
     */
    private Group createMissionTutorialGroup()
    {
        Group missionTutorialGroup = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        missionTutorialGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        // Assigns the bg field rather than a local, unlike the other builders.
        bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(823,339);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        bg.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if(shade != null)
                {
                    shade.remove();
                }

                if(completeMissionGroup != null)
                {
                    closeCompleteMissionGroup();
                }
                if(KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0)
                {
                    CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_02_04_Complete", null);

                    CSSUtil.sendDataForAnalytic("tutorial_step", new HashMap<String, String>()
                    {{ put("tutorial_end", "1");}});
                }

                // Clears the match that insertMissionCard set before leaving the screen.
                KLPoker.getInstance().setMatch(null);

                KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), null));
            }
        });
        missionTutorialGroup.addActor(bg);

        contentGroup = new VerticalGroup().space(30);
        contentGroup.setTouchable(Touchable.disabled);

        CustomText comText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut5"), 40, -1, false);
        contentGroup.addActor(comText);

        comText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tut6"), 40, -1, false);

        contentGroup.addActor(comText);

        playSound("WellDone");

        contentGroup.addActor(tapWithText);

        contentGroup.setSize(contentGroup.getPrefWidth(),contentGroup.getPrefHeight());
        contentGroup.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);

        missionTutorialGroup.addActor(contentGroup);

        RequestAcknowledgePlayerTutorial requestAcknowledgePlayerTutorial = new RequestAcknowledgePlayerTutorial(KLPoker.getInstance().getPlayer().get_id(), PlayerTutorial.TutorialType.TUTORIAL_2.toString());
        KLPoker.getInstance().getMessagingChannel().submit(requestAcknowledgePlayerTutorial);

        return missionTutorialGroup;
    }

    /**
     * Start prompt: welcome text near the top and a green button 50 above the bottom. Only the
     * button has a listener, so taps elsewhere do nothing.
     */
    private Group showInitTutorialPrompt()
    {
        Group initPromptGroup= new Group();

        Image bg =  new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60,60,45,45));

        bg.setSize(621,426);
        initPromptGroup.addActor(bg);

        CustomText welcomeText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("welcome"), 50, -1, true);
        // Welcome text is capped to the panel size less 100 in each direction.
        KLPoker.getInstance().getAssets().setActorMaxSize(welcomeText, bg.getWidth() - 100, bg.getHeight() - 100);

        welcomeText.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 50, Align.top);
        initPromptGroup.addActor(welcomeText);

        Image startButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));

        startButton.setPosition(bg.getX(Align.center), bg.getY() + 50, Align.bottom);
        startButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
		if( KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 )
		{
	                    CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_01_Begin", null);
		}

                // Closing first hides the overlay so the dealing animation is not dimmed.
                closeInitPromptGroup();
                startFirstTutorial();
            }
        });
        initPromptGroup.addActor(startButton);

        CustomText startText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("start"), 40, -1, true);
        // The label is centred on the button and ignores touch, so clicks on the text still reach
        // the button.
        startText.setPosition(startButton.getX(Align.center), startButton.getY(Align.center), Align.center);
        startText.setTouchable(Touchable.disabled);
        initPromptGroup.addActor(startText);

        initPromptGroup.setSize(bg.getWidth(), bg.getHeight());
        return initPromptGroup;
    }

    /**
     * Fills seat 1 only if it is empty, so calling this again does not replace the player already
     * seated there.
     */
    private void putAnyExistingPlayersToTable()
    {//Fill in pre-generated player here...

        if(!otherPlayerDetailGroups.get(1).hasPlayer())
        {
            // The seated player is fixed tutorial data, and the bundled profile texture replaces
            // its remote image.
            otherPlayerDetailGroups.get(1).putOtherPlayerToTable(new Player("tutorialGlobalID","tutorialID", "Luckster13", "http://images.example/tutorial-bot.jpg", "Bot"));
            otherPlayerDetailGroups.get(1).setProfileImage("TutorialGroup/TutorialProfile.png");
        }
    }

    /**
     * Two independent stage actions. Dealing starts now and the tutorial hand is inserted at 3 s,
     * while the bad-arrangement popup opens 9 s after Start on its own timer.
     */
    private void startFirstTutorial()
    {
        stage.addAction(Actions.sequence(new RunnableAction() {
            @Override
            public void run() {
                animateDrawCards();//Draw cards
            }
        }, Actions.delay(3, new RunnableAction() {
            @Override
            public void run() {
                // Dealing's last flight ends at about 2.9 s (last card at 2.4 s plus a 0.5 s
                // move), just before the hand is inserted.
                insertTutorialCard();//Insert Hand of cards for first tutorial
            }
        })));

        stage.addAction(Actions.delay(9, new RunnableAction() {
            @Override
            public void run() {
                displayBadArrangeGroup();
            }
        }));
    }

    /**
     * Starts the mission lesson. The sequence delays add up: dealing at 0 s, mission cards at 3 s,
     * the mission focus shade at 6.5 s, and the first mission popup at 8.5 s.
     */
    private void startSecondTutorial()
    {
        RequestAcknowledgePlayerTutorial requestAcknowledgePlayerTutorial = new RequestAcknowledgePlayerTutorial(KLPoker.getInstance().getPlayer().get_id(), PlayerTutorial.TutorialType.TUTORIAL_2_START.toString());
        KLPoker.getInstance().getMessagingChannel().submit(requestAcknowledgePlayerTutorial);

	if( KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 )
	{
	            CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_02_00_Begin", null);
	}

        // Re-arms the drag poller. The swap latch stays set, so only the drag step repeats in this
        // lesson.
        checkForPlayerCompleteDrag = false;

        stage.addAction(Actions.sequence(new RunnableAction() {
            @Override
            public void run() {
                animateDrawCards();
            }
        }, Actions.delay(3, new RunnableAction() {
            @Override
            public void run() {
                insertMissionCard();
            }
        }), Actions.delay(3.5f, new RunnableAction() {
            @Override
            public void run()
            {
                if(myCardSortingGroup != null)
                {
                    myCardSortingGroup.missionFocusShade();
                }
            }
        }), Actions.delay(2, new RunnableAction() {
            @Override
            public void run() {
                displayMissionInfoGroup(true);
            }
        })));
    }

    /**
     * Overall result: a localised label fades in at the centre, the player's rows sit
     * bottom-centre 50 up, and the bot's rows sit right-aligned 400 left of and 150 below the
     * label's centre.
     */
    private Group createResultGroup()
    {
        Group group = new Group();

        final Image imageLabel = new Image((Texture) CSSUtil.getLanguageTexture("ResultLabel", ".png", false));
        imageLabel.setPosition(worldWidth/2, worldHeight/2, Align.center);
        imageLabel.addAction(Actions.fadeIn(1));
        group.addActor(imageLabel);

        Group player = resultGroup(KLPoker.getInstance().getPlayer().get_id());
        player.setPosition(imageLabel.getX(Align.center), 50, Align.bottom);
        group.addActor(player);

        float x = imageLabel.getX(Align.center) - 400;
        float y = imageLabel.getY(Align.center) - 150 ;

        Group other = resultGroup("");
        other.setPosition(x, y, Align.right);
        group.addActor(other);

        // Goes through playSound, which catches any failure to fetch or play this sound.
        playSound("WinTrophy");

        return group;
    }

    /**
     * An empty id selects the bot's cards; any other id selects the player's. The list is copied
     * so the subLists below are views of the copy, not of the tutorial lists.
     */
    private Group resultGroup(String globalID)
    {
        List<Card> prevListMe;
        prevListMe = new ArrayList<>(globalID.equals("") ? botTutorialCards : playerTutorialCards);

        Group group = new Group();

        Image black = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/MiniBlackBar.png"));
        group.addActor(black);

        // Totals match the row amounts from handGroup. Three rows at 100 give 300 in the first
        // lesson; 100, 100 and 600 (the 6x back row) give 800 in the mission lesson. The bot shows
        // the same figure with a minus sign.
        CustomText totalText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("total") + (globalID.equals("") ? " -$ " : " $ ") + (firstTutorialDone ? "800" : "300"), 40, -1, true);
        totalText.setPosition(black.getX(Align.center), black.getY(Align.center), Align.center);

        // Rows 8 to 12, 3 to 7 and 0 to 2. subList needs all 13 cards, otherwise it throws
        // IndexOutOfBoundsException.
        Group backCardGroup = showCurveHandCard(prevListMe.subList(8,13),10);
        backCardGroup.setPosition(black.getX(Align.center), black.getY(Align.top) + 120,Align.bottom);
        // Each row is inserted before the previous one, giving draw order front, middle, back,
        // then the bar. The rows are stacked upward at 120, 220 and 320 above the bar's top.
        group.addActorBefore(black, backCardGroup);

        Group midCardGroup = showCurveHandCard(prevListMe.subList(3,8),10);
        midCardGroup.setPosition(black.getX(Align.center) - 15, black.getY(Align.top) + 220,Align.bottom);

        group.addActorBefore(backCardGroup, midCardGroup);

        Group frontCardGroup = showCurveHandCard(prevListMe.subList(0,3),10);
        frontCardGroup.setPosition(black.getX(Align.center) - 10, black.getY(Align.top) + 320,Align.bottom);

        group.addActorBefore(midCardGroup, frontCardGroup);

        group.addActor(black);
        group.addActor(totalText);

        // The bot's total is red; the player's is green and gets a gold medal at the bar's right
        // edge.
        if(globalID.equals("")) {
            totalText.setColor(Color.RED);
        }else
        {
            totalText.setColor(Color.GREEN);

            Image trophyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/GoldMedal.png"));
            trophyIcon.setPosition(black.getX(Align.right), black.getY() + 70, Align.center);
            group.addActor(trophyIcon);
        }

        group.setWidth(black.getWidth());

        return group;
    }

    /**
     * Fans cards in an arc. For 5 cards at angle 10, midIndex is 2 and rotation runs 20, 10, 0,
     * -10, -20. The vertical offsets applied are 0 (and a further -5 for the first card), 10, 20,
     * 20, 10, and each card is shifted 80 right of the last.
     */
    private static Group showCurveHandCard(List<Card> cards, int angle)
    {
        int size = cards.size(), idx = 0, offX = 0, offY = 0, midIndex = size/2;

        // Starting at angle times midIndex makes the middle card upright: for 3 cards that is 10,
        // 0, -10.
        float rot = angle * midIndex;

        Group group = new Group();

        for(Card c : cards)
        {
            CardImage cardImage = new CardImage(c, false);
            cardImage.setScale(0.8f);
            cardImage.setRotation(rot);
            cardImage.setPosition(cardImage.getX(Align.center) + offX, cardImage.getY(Align.center) + (idx == 0 ? -5 : 0) + offY, Align.top);
            // Group height follows the cards; all cards are the same size, so the last value is
            // the one kept.
            group.setHeight(cardImage.getGroupHeight());

            group.addActor(cardImage);

            rot = rot - angle;

            if(idx < midIndex)
            {
                offY += angle;
            }else if(idx == midIndex)
                offY += 0;
            else if(idx > midIndex)
            {
                offY -= angle;
            }

            idx++;
            offX += 80;
        }

        // Width is a fixed 100 per card, for example 500 for a row of 5, wider than the 80 px step
        // between cards.
        group.setWidth(size * 100);

        return group;
    }

    /**
     * One row's breakdown layer: the localised row title fades in at the centre, the player's row
     * sits bottom-centre at y 0, and the bot's row is right-aligned 150 left of the title's left
     * edge and 150 below its centre.
     */
    private Group createGameTotalHandGroup(CardHand.CardRow handRow)
    {
        Group handBreakDownGroup = new Group();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        handBreakDownGroup.setSize(overlay.getPrefWidth(), overlay.getPrefHeight());

        String path = "";
        switch (handRow)
        {
            case BACK:
                path = CSSUtil.getLanguageTexturePath("BackHand", ".png");
                break;
            case MIDDLE:
                path = CSSUtil.getLanguageTexturePath("MiddleHand", ".png");
                break;
            case FRONT:
                path = CSSUtil.getLanguageTexturePath("FrontHand", ".png");
                break;
        }

        // Stored in the shared field, which explain popups and missionBadge read later.
        effectText = new Image(KLPoker.getInstance().getLanguageAssets().getTexture(path));
        effectText.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);

        effectText.addAction(Actions.fadeIn(1));

        handBreakDownGroup.addActor(effectText);

        myPlayerHandGroup = handGroup(handRow, KLPoker.getInstance().getPlayer().get_id());
        myPlayerHandGroup.setPosition(effectText.getX(Align.center), 0, Align.bottom);
        handBreakDownGroup.addActor(myPlayerHandGroup);

        // Built after the player's row, so when the chip runnables fire, both row fields point at
        // this layer's rows.
        otherPlayerHandGroup = handGroup(handRow, "");

        float xP = effectText.getX(Align.left) - 150;
        float yP = effectText.getY(Align.center) - 150;

        otherPlayerHandGroup.setPosition(xP,yP, Align.right);
        handBreakDownGroup.addActor(otherPlayerHandGroup);

        // The mission badge is added only for the back row in the mission lesson, matching the
        // full-house back-row mission set in insertMissionCard.
        if(firstTutorialDone)
        {
            if(handRow == CardHand.CardRow.BACK)
            {
                Group missionGroup = missionBadge();
                missionGroup.setPosition(effectText.getX(Align.center), effectText.getY(Align.center) - 30, Align.center);

                handBreakDownGroup.addActor(missionGroup);
            }
        }

        return handBreakDownGroup;
    }

    /**
     * Mission badge: the gold image sets the size, the mission label sits 30 above its centre, and
     * fireworks play over the label.
     */
    private Group missionBadge()
    {
        final Group missionBadgeGroup = new Group();

        Image gold = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/Gold_background.png"));
        final Image missionImage = new Image((Texture) CSSUtil.getLanguageTexture("Mission", ".png", false));
        missionImage.setOrigin(missionImage.getWidth() / 2, missionImage.getHeight() / 2);
        missionImage.setScale(0.8f);

        missionBadgeGroup.addActor(gold); //This line is for size purposes.

        missionImage.setPosition(gold.getX(Align.center), gold.getY(Align.center) + 30, Align.center);
        missionBadgeGroup.addActor(missionImage);
        missionBadgeGroup.setSize(gold.getWidth(), gold.getHeight());

        final FireworksGroup fireworksGroup = new FireworksGroup(missionImage, 3);
        fireworksGroup.setTouchable(Touchable.disabled);
        fireworksGroup.setPosition(missionImage.getX(Align.center), missionImage.getY(Align.center), Align.center);
        missionBadgeGroup.addActor(fireworksGroup);

        // The badge starts fully transparent. After 2 s it fades in over 0.5 s while the row title
        // fades out over the same time, and three sounds start together.
        missionBadgeGroup.setColor(1, 1, 1, 0);
        missionBadgeGroup.addAction(Actions.delay(2f,Actions.parallel(new RunnableAction() {
            @Override
            public void run()
            {
                // Reads effectText when it runs, 2 s later. The next row needs a tap after a 3.5 s
                // delay, so at that moment the field still holds the back-row title.
                effectText.addAction(Actions.fadeOut(0.5f, Interpolation.sineOut));
            }
        },Actions.fadeIn(0.5f, Interpolation.circleIn), new RunnableAction() {
            @Override
            public void run()
            {
                KLPoker.getInstance().getAssets().getSound("MissionActivated.mp3").play(CSSUtil.myPref.getSFXVolume());
                KLPoker.getInstance().getAssets().getSound("MissionAccomplished.mp3").play(CSSUtil.myPref.getSFXVolume());
                KLPoker.getInstance().getAssets().getSound("Firework.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        } )));
        return missionBadgeGroup;
    }

    /**
     * One row's result bar. The player's id selects the player's cards; any other id selects the
     * bot's. The player's row shows face-up cards, green text and a win icon. The bot's row flips
     * its cards in one by one and uses red text and a lose icon.
     */
    private Group handGroup(CardHand.CardRow handRow, String globalId)
    {
        List<Card> prevListMe;
        prevListMe = new ArrayList<>(globalId.equals(KLPoker.getInstance().getPlayer().get_id()) ? playerTutorialCards : botTutorialCards);

        //===Main component group===
        Group handGroup = new Group();

        Image blackBar = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTotal/BlackBar.png"));
        handGroup.addActor(blackBar);

        //===================HandGroup components =======================================
        HorizontalGroup hGroup = new HorizontalGroup();
        hGroup.space(120);

        CustomText handTextLabel = new CustomText("", 30, -1, false);
        CustomText moneyWinText = new CustomText("", 30, -1, false);

        Image winTrophy = new Image();

        // Worked amounts: the player gets 100 and the bot -100 per row. In the mission lesson the
        // back row is multiplied by 6, giving 600 and -600.
        long amountWon = 100;
        if(!globalId.equals(KLPoker.getInstance().getPlayer().get_id()))
        {
            amountWon *= -1;
        }
        String handRank = "";

        List<Card> pastListMe = new ArrayList<>();
        switch (handRow)
        {
            case BACK:
                pastListMe = prevListMe.subList(8,13);
                // Rank text is the bundle entry keyed by the hand strength's name, evaluated on
                // that row's subList.
                handRank = KLPoker.getInstance().getLanguageAssets().getBundleText(CardRule.checkRowHandStrength(prevListMe.subList(8,13)).getHand().getHandStrength().toString());
                break;
            case MIDDLE:
                pastListMe = prevListMe.subList(3, 8);
                handRank = KLPoker.getInstance().getLanguageAssets().getBundleText(CardRule.checkRowHandStrength(prevListMe.subList(3, 8)).getHand().getHandStrength().toString());
                break;
            case FRONT:
                pastListMe = prevListMe.subList(0, 3);
                handRank = KLPoker.getInstance().getLanguageAssets().getBundleText(CardRule.checkRowHandStrength(prevListMe.subList(0, 3)).getHand().getHandStrength().toString());
                break;
        }

        if(KLPoker.getInstance().getPlayer().get_id().equals(globalId))
        {
            // Rank narration is played only for the player's row. The path is the strength name
            // with whitespace removed. It is checked against the manager first, because the
            // constructor queued the rank sounds without calling finishLoading; a rank not among
            // them, or not yet loaded, plays nothing.
            final String handRankString = "HandRank/" + CardRule.checkRowHandStrength(pastListMe).getHand().getHandStrength().toString().replaceAll("\\s", "") + ".mp3";
            if(KLPoker.getInstance().getAssets().getManager().isLoaded("Sounds/" + handRankString))
            {
                handTextLabel.addAction(Actions.delay(1f, new RunnableAction() {
                    @Override
                    public void run() {
                        KLPoker.getInstance().getAssets().getSound(handRankString).play(CSSUtil.myPref.getSFXVolume());
                    }
                }));
            }
        }

        int idx = 0;
        for(Card c : pastListMe)
        {
            final CardImage cardImage = new CardImage(c, false);
            // The bot's cards start transparent and face down, fade in 0.3 s apart (the fifth card
            // at 1.2 s) over 0.2 s, then flip face up.
            if(!globalId.equals(KLPoker.getInstance().getPlayer().get_id()))
            {
                cardImage.setColor(1,1,1,0);
                cardImage.setToBackFace();
                final int finalIdx = idx;
                cardImage.addAction(Actions.sequence(Actions.delay(finalIdx * 0.3f), Actions.fadeIn(0.2f), Actions.run(new Runnable() {
                    @Override
                    public void run()
                    {
                        cardImage.flipCardAnimation(true);
                    }
                })));
            }else
            {
                cardImage.refreshCardBackgroundImage();
            }
            idx++;

            hGroup.addActor(cardImage);
            // Height tracks the card height; all cards match, so the last value is the one kept.
            hGroup.setHeight(cardImage.getGroupHeight());
        }

        // 120 per card plus 50: 650 for a five-card row, 410 for the three-card front row.
        hGroup.setWidth(idx * 120 + 50);

        // Origin at the centre so the 0.8 scale shrinks the row around its middle before it is
        // placed 70 above the bar.
        hGroup.setOrigin(hGroup.getPrefWidth()/2, hGroup.getPrefHeight()/2);
        hGroup.setScale(0.8f);
        hGroup.setPosition(blackBar.getX(Align.center), blackBar.getY(Align.top) + 70,Align.bottom);
        // Inserted before the bar so the bar draws over the lower part of the cards.
        handGroup.addActorBefore(blackBar, hGroup);

        //== Text for the Hand's label ===
        //Print the hand's value
        handTextLabel.setText(handRank);

        handTextLabel.setPosition(blackBar.getX(Align.right) - 30, blackBar.getY(Align.center), Align.right);

        // Only the back row in the mission lesson is multiplied, matching the 6x multiplier set on
        // the mission in insertMissionCard.
        if(firstTutorialDone && handRow == CardHand.CardRow.BACK)
        {
            amountWon *= 6;
        }

        // The sign is written as text and the absolute value is formatted: -600 shows as "- $ "
        // followed by 600 formatted by CSSUtil.formatNumber.
        moneyWinText.setText((amountWon < 0 ? "- $ " : "$ ") + CSSUtil.formatNumber(Math.abs(amountWon)));
        moneyWinText.setPosition(blackBar.getX() + 100, blackBar.getY(Align.center), Align.left);

        String trophyLabel = "";
        //=======--------========
        if (globalId.equals(KLPoker.getInstance().getPlayer().get_id()))
        { // WIN
            handTextLabel.setColor(Color.GREEN);
            moneyWinText.setColor(Color.GREEN);

            trophyLabel = "CSSGameTotal/WinIcon.png";
        }
        else
        {//LOSE
            handTextLabel.setColor(Color.RED);
            moneyWinText.setColor(Color.RED);

            trophyLabel = "CSSGameTotal/LoseIcon.png";
        }

        //--icon for the Hand's win/lose...
        if(!trophyLabel.equals(""))
        {
            winTrophy.setDrawable(KLPoker.getInstance().getAssets().getDrawable(trophyLabel));
            winTrophy.setSize(winTrophy.getPrefWidth(), winTrophy.getPrefHeight());

            winTrophy.setPosition(blackBar.getX() + 30, blackBar.getY(Align.center), Align.left);
            handGroup.addActor(winTrophy);
        }

        // Text, amount and icon all start transparent and fade in 1.5 s after the row appears,
        // over 0.5 s.
        moneyWinText.getColor().a = 0;
        moneyWinText.addAction(Actions.delay(1.5f,Actions.fadeIn(0.5f)));

        handTextLabel.getColor().a = 0;
        handTextLabel.addAction(Actions.delay(1.5f,Actions.fadeIn(0.5f)));

        winTrophy.getColor().a = 0;
        winTrophy.addAction(Actions.delay(1.5f,Actions.fadeIn(0.5f)));

        handGroup.addActor(handTextLabel);
        handGroup.addActor(moneyWinText);

        handGroup.setWidth(blackBar.getWidth());
        //Animate chips for winner
        handGroup.addAction(Actions.delay(1.5f,Actions.parallel(new RunnableAction() {
            @Override
            public void run()
            {
                KLPoker.getInstance().getAssets().getSound("ChipAnimation.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        },Actions.repeat(10, Actions.sequence(new RunnableAction()
        {
            @Override
            public void run()
            {

                Image chip = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Chips.png"));
                chip.setSize(60, 60);
                // Chips are added to the screen, not to the layer, and use the layer's
                // coordinates. That works because every breakdown layer is placed at the origin.
                chip.setPosition(otherPlayerHandGroup.getX(Align.center), otherPlayerHandGroup.getY());
                addActor(chip);
                chip.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(myPlayerHandGroup.getX(Align.center), myPlayerHandGroup.getY(), 1f, Interpolation.sineOut), Actions.fadeOut(1f)), Actions.removeActor()));

            }
        })))));

        return handGroup;
    }

    /**
     * Animations
     * */
    private void animateDrawCards()
    {
        // Deals 13 cards, one every 0.2 s from the screen centre: 3 to the front row, then 5 to
        // the middle, then 5 to the back. Each card also goes to every occupied seat. rowType
        // moves to 2 after the third card and to 3 after the eighth; the loop ends at 13, exactly
        // 3 + 5 + 5.
        playSound("AreYouReady");
        final int toCard = 13;
        int toOpp = 0, rowType = 1;

        final float startPointX = this.worldWidth/2;
        final float startPointY = this.worldHeight/2;

        // Deal 3 cards to the front row, then 5 to the middle row, then 5 to the back row
        for(int x = 0; x < toCard; x++)
        {
            switch(rowType)
            {
                case 1:
                    if(toOpp < 3)
                    {
                        final int finalToOpp0 = toOpp;
                        // The delay is x * 0.2 s on the stage, so all thirteen cards are scheduled
                        // now and the last one leaves at 2.4 s.
                        stage.addAction(Actions.sequence(Actions.delay(x * 0.2f), new RunnableAction() {
                            @Override
                            public void run() {
                                for(final OtherPlayerDetailGroup dg :otherPlayerDetailGroups.values())
                                {
                                    if(dg.hasPlayer())
                                    {
                                        final Image img = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                        img.setPosition(startPointX, startPointY);

                                        addActor(img);

                                        // Seat cards step 45 px apart, starting 55 in from the
                                        // seat's card background, top-aligned 10 below its top. On
                                        // arrival the seat places one face-down card and the
                                        // flying image fades and is removed.
                                        img.addAction(Actions.sequence(Actions.moveToAligned(CSSUtil.getActorStageCord(dg.getMyCardBackground(), finalToOpp0 * 45 + 55, 0).x,
                                                CSSUtil.getActorStageCord(dg.getMyCardBackground(),Align.top,0,-10).y, Align.topLeft,.5f, Interpolation.sineOut), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dg.placeOneFlippedCard();
                                            }
                                        }), Actions.fadeOut(0.2f), Actions.removeActor()));
                                    }
                                }
                                Image cardBack = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                cardBack.setPosition(startPointX, startPointY);
                                addActor(cardBack);

                                // The player's card grows to 174 by 262 while flying. Front cards
                                // step 90 px from an offset of 80 and land 10 below the card
                                // area's top; each landing places one card and plays a flip sound.
                                cardBack.addAction(Actions.parallel(Actions.sizeTo(174, 262, 0.5f), Actions.sequence(Actions.moveToAligned(CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(), Align.bottomLeft, finalToOpp0 * 90 + 80, 0).x,
                                        CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(),Align.top, 0, -10).y, Align.topLeft,.5f, Interpolation.sineOut), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        myPlayerDetailGroup.placeOneFlippedCard();
                                        KLPoker.getInstance().getAssets().getSound("SingleFlip.mp3").play(CSSUtil.myPref.getSFXVolume());
                                    }
                                }), Actions.fadeOut(0.2f), Actions.removeActor()))) ;
                            }
                        }));
                        toOpp++;
                        // After the third front card the counter resets and dealing switches to
                        // the middle row.
                        if(toOpp >= 3)
                        {
                            rowType = 2;
                            toOpp = 0;
                        }
                    }
                    break;

                case 2:
                    if(toOpp < 5)
                    {
                        final int finalToOpp1 = toOpp;
                        stage.addAction(Actions.sequence(Actions.delay(x * 0.2f), new RunnableAction() {
                            @Override
                            public void run() {
                                for(final OtherPlayerDetailGroup dg :otherPlayerDetailGroups.values())
                                {
                                    if(dg.hasPlayer())
                                    {
                                        final Image img = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                        img.setPosition(startPointX, startPointY);

                                        addActor(img);

                                        // Middle seat cards start 25 in and are centred vertically
                                        // on the seat's card background.
                                        img.addAction(Actions.sequence(Actions.moveToAligned(CSSUtil.getActorStageCord(dg.getMyCardBackground(),finalToOpp1 * 45 + 25, 0).x,
                                                CSSUtil.getActorStageCord(dg.getMyCardBackground(),Align.center).y, Align.left,.5f, Interpolation.sineOut), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dg.placeOneFlippedCard();
                                            }
                                        }), Actions.fadeOut(0.2f), Actions.removeActor()));
                                    }
                                }
                                Image cardBack = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                cardBack.setPosition(startPointX, startPointY);
                                addActor(cardBack);

                                // Middle player cards start 25 in, left-aligned at 240 below the
                                // card area's top.
                                cardBack.addAction(Actions.parallel(Actions.sizeTo(174,262, 0.5f), Actions.sequence(Actions.moveToAligned(CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(),finalToOpp1 * 90 + 25, 0).x,
                                        CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(),Align.top, 0, -240).y, Align.left,.5f, Interpolation.sineOut), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        myPlayerDetailGroup.placeOneFlippedCard();
                                        KLPoker.getInstance().getAssets().getSound("SingleFlip.mp3").play(CSSUtil.myPref.getSFXVolume());

                                    }
                                }), Actions.fadeOut(0.2f), Actions.removeActor()))) ;
                            }
                        }));
                        toOpp++;
                        if(toOpp >= 5)
                        {
                            // After the fifth middle card, dealing switches to the back row;
                            // rowType 3 never changes again.
                            rowType = 3;
                            toOpp = 0;
                        }
                    }
                    break;

                case 3:
                    if(toOpp < 5)
                    {
                        final int finalToOpp = toOpp;
                        stage.addAction(Actions.sequence(Actions.delay(x * 0.2f), new RunnableAction() {
                            @Override
                            public void run() {
                                for(final OtherPlayerDetailGroup dg :otherPlayerDetailGroups.values())
                                {
                                    if(dg.hasPlayer())
                                    {
                                        final Image img = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                        img.setPosition(startPointX, startPointY);

                                        addActor(img);

                                        // Back seat cards start 35 in and sit 10 above the bottom
                                        // of the seat's card background.
                                        img.addAction(Actions.sequence(Actions.moveToAligned(CSSUtil.getActorStageCord(dg.getMyCardBackground(),finalToOpp * 45 + 35, 0).x,
                                                CSSUtil.getActorStageCord(dg.getMyCardBackground(),Align.bottom,0, 10).y, Align.bottomLeft,.5f, Interpolation.sineOut), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dg.placeOneFlippedCard();
                                            }
                                        }), Actions.fadeOut(0.2f), Actions.removeActor()));
                                    }
                                }
                                Image cardBack = new Image(KLPoker.getInstance().getAssets().getTexture("CSSGameTable/CardBack.png"));
                                cardBack.setPosition(startPointX, startPointY);
                                addActor(cardBack);

                                // Back player cards start 45 in, bottom-left aligned at 470 below
                                // the card area's top.
                                cardBack.addAction(Actions.parallel(Actions.sizeTo(174,262, 0.5f), Actions.sequence(Actions.moveToAligned(CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(),finalToOpp * 90 + 45, 0).x,
                                        CSSUtil.getActorStageCord(myPlayerDetailGroup.getMyCardBackground(),Align.top, 0, -470).y, Align.bottomLeft,.5f, Interpolation.sineOut), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        myPlayerDetailGroup.placeOneFlippedCard();
                                        KLPoker.getInstance().getAssets().getSound("SingleFlip.mp3").play(CSSUtil.myPref.getSFXVolume());

                                    }
                                }), Actions.fadeOut(0.2f), Actions.removeActor()))) ;
                            }
                        }));
                        toOpp++;
                    }
                    break;
            }
        }

        // A bare actor on the screen hosts the start sound, 3.5 s later, once the last card (sent
        // at 2.4 s with a 0.5 s flight) has landed.
        final Actor a = new Actor();
        this.addActor(a);
        a.addAction(Actions.delay(3.5f, Actions.sequence( new RunnableAction(){
            @Override
            public void run() {
                KLPoker.getInstance().getAssets().getSound("Start.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        })));
    }

    /**
     * Fixed first-lesson hand, in dealt row order. The front row holds a pair of jacks, the middle
     * row aces full of sevens, and the back row king high.
     */
    private void insertTutorialCard()
    {

        playerTutorialCards = new ArrayList<>();
        playerTutorialCards.add(new Card(0, CardHand.CardNum.JACK, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(1, CardHand.CardNum.JACK, CardHand.CardSuit.SPADE));
        playerTutorialCards.add(new Card(2, CardHand.CardNum.QUEEN, CardHand.CardSuit.CLUB));
        playerTutorialCards.add(new Card(3, CardHand.CardNum.ACE, CardHand.CardSuit.SPADE));
        playerTutorialCards.add(new Card(4, CardHand.CardNum.ACE, CardHand.CardSuit.CLUB));
        playerTutorialCards.add(new Card(5, CardHand.CardNum.ACE, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(6, CardHand.CardNum.SEVEN, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(7, CardHand.CardNum.SEVEN, CardHand.CardSuit.DIAMOND));
        playerTutorialCards.add(new Card(8, CardHand.CardNum.FIVE, CardHand.CardSuit.SPADE));
        playerTutorialCards.add(new Card(9, CardHand.CardNum.TWO, CardHand.CardSuit.DIAMOND));
        playerTutorialCards.add(new Card(10, CardHand.CardNum.THREE, CardHand.CardSuit.SPADE));
        playerTutorialCards.add(new Card(11, CardHand.CardNum.KING, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(12, CardHand.CardNum.QUEEN, CardHand.CardSuit.SPADE));

        // The player area gets a copy, so later changes to that list do not alter
        // playerTutorialCards directly.
        myPlayerDetailGroup.setMyCurrentCardTut(new ArrayList<>(playerTutorialCards));
        myPlayerDetailGroup.setMyPlayerCardOnTable(myPlayerDetailGroup.getMyCurrentCard());
        myPlayerDetailGroup.hideSortButton(true);
        
        // The seat shows the cards it already holds; the bot's real rows appear only in the
        // breakdown.
        if(otherPlayerDetailGroups.get(1).hasPlayer())
        {
            otherPlayerDetailGroups.get(1).setOtherPlayerCardOnTable(otherPlayerDetailGroups.get(1).getOtherPlayerCurrentCard());
        }

        // true makes the sorting group show its button indicator once it has faded in.
        showCardSortingGroup(true);

        if(myCardSortingGroup != null)
        {
            myCardSortingGroup.setCard(myPlayerDetailGroup.getMyCurrentCard());
            // The sorting group starts locked; the popups unlock the swap button and later the
            // confirm button.
            myCardSortingGroup.disableGroupTouch(true);
        }
    }

    /**
     * Fixed mission-lesson setup. It registers a match whose mission is a full house in the back
     * row with multiplier 6, then deals a fixed hand. That hand's back row is aces and kings (two
     * pair) with a jack; trading that jack for the middle row's king of hearts would make kings
     * full of aces.
     */
    private void insertMissionCard()
    {
        Lobby lobby = new Lobby();
        Table table = new Table(2, 2, lobby);
        Match match = new Match(table);
        MatchMission m = new MatchMission();
        m.setConditionPattern(CardHand.CardStrength.FULL_HOUSE);
        m.setHandRow(CardHand.CardRow.BACK);
        m.setMultiplier(6);
        match.setMatchMission(m);

        // Cleared again by the skip button and by the mission-complete popup.
        KLPoker.getInstance().setMatch(match);

        playerTutorialCards = new ArrayList<>();

        playerTutorialCards.add(new Card(0, CardHand.CardNum.NINE, CardHand.CardSuit.DIAMOND));
        playerTutorialCards.add(new Card(1, CardHand.CardNum.TWO, CardHand.CardSuit.SPADE));
        playerTutorialCards.add(new Card(2, CardHand.CardNum.TEN, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(3, CardHand.CardNum.FOUR, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(4, CardHand.CardNum.FIVE, CardHand.CardSuit.CLUB));
        playerTutorialCards.add(new Card(5, CardHand.CardNum.SIX, CardHand.CardSuit.SPADE));
        playerTutorialCards.add(new Card(6, CardHand.CardNum.SEVEN, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(7, CardHand.CardNum.KING, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(8, CardHand.CardNum.ACE, CardHand.CardSuit.SPADE));
        playerTutorialCards.add(new Card(9, CardHand.CardNum.ACE, CardHand.CardSuit.HEART));
        playerTutorialCards.add(new Card(10, CardHand.CardNum.KING, CardHand.CardSuit.CLUB));
        playerTutorialCards.add(new Card(11, CardHand.CardNum.KING, CardHand.CardSuit.SPADE));
        playerTutorialCards.add(new Card(12, CardHand.CardNum.JACK, CardHand.CardSuit.SPADE));

        // Unlike the first lesson, the same list instance is passed rather than a copy.
        myPlayerDetailGroup.setMyCurrentCardTut(playerTutorialCards);
        myPlayerDetailGroup.setMyPlayerCardOnTable(playerTutorialCards);
        myPlayerDetailGroup.hideSortButton(true);
        
        if(otherPlayerDetailGroups.get(1).hasPlayer())
        {
            otherPlayerDetailGroups.get(1).setOtherPlayerCardOnTable(otherPlayerDetailGroups.get(1).getOtherPlayerCurrentCard());
        }

        // false: no button indicator; the mission popups guide the player instead.
        showCardSortingGroup(false);

        if(myCardSortingGroup != null)
        {
            myCardSortingGroup.setCard(myPlayerDetailGroup.getMyCurrentCard());
            // Touch stays off until the second mission popup is tapped.
            myCardSortingGroup.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Creates the sorting group for one lesson. It fades in after 2 s over 0.6 s and then turns on
     * its lights. The submit callback ends the lesson and starts the breakdown, and
     * tutorialCallBack opens the suit-order popup in the mission lesson.
     */
    private void showCardSortingGroup(final boolean flag)
    {

        myCardSortingGroup = new MyCardSortingGroup(new MyCardSortingGroup.SubmitButtonCallback() {

            @Override
            public boolean getIsMute()
            {
                return false;
            }

            @Override
            public void setMsg(String str) {
            }

            @Override
            public void setHintCard()
            {
            }

            @Override
            public void adjustTimerVolume(boolean force)
            {

            }

            // Runs when confirm is pressed. It rebuilds the 13 cards row by row from the sorting
            // group (front 0 to 2, middle 3 to 7, back 8 to 12), sorting each row, shows them on
            // the table, and closes the sorting group before starting the breakdown.
            @Override
            public void submit(boolean isHintShown, boolean mustExitGroup, boolean fromSkippedGame)
            {
                if(myPlayerDetailGroup != null && myCardSortingGroup!= null)
                {
		 if( KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 )
			{
                            if(!firstTutorialDone)
				{
                                    CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_01_03_Confirm", null);

                        CSSUtil.sendDataForAnalytic("tutorial_step", new HashMap<String, String>()
			                    {{ put("tutorial_step", "confirm01");}});

                                }else
				{
                                    CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_02_03_Confirm", null);

                        CSSUtil.sendDataForAnalytic("tutorial_step", new HashMap<String, String>()
                        {{ put("tutorial_step", "confirm02");}});
                    }
			}
                    // The player area's list is cleared and refilled in place, so anything holding
                    // that same list sees the confirmed order.
                    myPlayerDetailGroup.getMyCurrentCard().clear();

                    List<Card> r = new ArrayList<>();
                    r.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(0, 3)));
                    r.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(3, 8)));
                    r.addAll(CardRule.sortRowActiveCards(myCardSortingGroup.getGlobalCardList().subList(8, 13)));

                    myPlayerDetailGroup.getMyCurrentCard().addAll(r);

                    myPlayerDetailGroup.setMyPlayerCardOnTable(r);

                    // The breakdown reads playerTutorialCards, so it must be updated before
                    // showMatchEnd.
                    playerTutorialCards = r;

                    myCardSortingGroup.disableGroupTouch(false);

                    // After this myCardSortingGroup is null, so the update() polls skip their
                    // checks until the next lesson builds a new group.
                    closeCardSortingGroup();

                    showMatchEnd();
                }
            }

            // Does nothing in the first lesson. In the mission lesson it locks the group, removes
            // the drag hint, opens the suit-order popup and then makes the group touchable again.
            @Override
            public void tutorialCallBack()
            {
                if(firstTutorialDone)
                {
                    myCardSortingGroup.setTouchable(Touchable.disabled);
                    myCardSortingGroup.removeTutorialDragNDrop();
                    displaySuitOrderGroup();
                    myCardSortingGroup.setTouchable(Touchable.enabled);
                }
            }
        }, null);

        myCardSortingGroup.setPosition(this.worldWidth/2, this.worldHeight/2, Align.center);

        // Starts transparent; the fade-in is delayed 2 s so the dealing animation has time to
        // finish first.
        myCardSortingGroup.setColor(1,1,1,0);
        addActor(myCardSortingGroup);

        myCardSortingGroup.addAction(Actions.sequence(Actions.delay(2f,Actions.fadeIn(0.6f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                myCardSortingGroup.lightsLogic();

                if(flag)
                {
                    myCardSortingGroup.showButtonIndicator(true);
                }
            }
        })));
        // Keeps the overlay above the new group, so a dimmed popup added later covers the sorting
        // group.
        overlay.toFront();
    }

    /**
     * Removing and nulling together lets every null check elsewhere tell whether a lesson's
     * sorting is active.
     */
    private void closeCardSortingGroup()
    {
        if(myCardSortingGroup != null)
        {
            myCardSortingGroup.remove();
            myCardSortingGroup = null;
        }
    }

    /**
     * Fixed bot hand. The front row is ten high, the middle row jack high, and the back row a pair
     * of nines.
     */
    private void setBotCard()
    {
        botTutorialCards = new ArrayList<>();
        botTutorialCards.add(new Card(0, CardHand.CardNum.TEN, CardHand.CardSuit.DIAMOND));
        botTutorialCards.add(new Card(1, CardHand.CardNum.THREE, CardHand.CardSuit.DIAMOND));
        botTutorialCards.add(new Card(2, CardHand.CardNum.TWO, CardHand.CardSuit.HEART));
        botTutorialCards.add(new Card(3, CardHand.CardNum.JACK, CardHand.CardSuit.DIAMOND));
        botTutorialCards.add(new Card(4, CardHand.CardNum.SIX, CardHand.CardSuit.DIAMOND));
        botTutorialCards.add(new Card(5, CardHand.CardNum.FOUR, CardHand.CardSuit.DIAMOND));
        botTutorialCards.add(new Card(6, CardHand.CardNum.THREE, CardHand.CardSuit.DIAMOND));
        botTutorialCards.add(new Card(7, CardHand.CardNum.TWO, CardHand.CardSuit.SPADE));
        botTutorialCards.add(new Card(8, CardHand.CardNum.ACE, CardHand.CardSuit.DIAMOND));
        botTutorialCards.add(new Card(9, CardHand.CardNum.KING, CardHand.CardSuit.DIAMOND));
        botTutorialCards.add(new Card(10, CardHand.CardNum.QUEEN, CardHand.CardSuit.SPADE));
        botTutorialCards.add(new Card(11, CardHand.CardNum.NINE, CardHand.CardSuit.SPADE));
        botTutorialCards.add(new Card(12, CardHand.CardNum.NINE, CardHand.CardSuit.CLUB));
        
        // Each row is sorted within its own range, so no card moves between rows. The list is then
        // refilled in place, keeping its size of 13.
        List<Card> r = new ArrayList<>();
        r.addAll(CardRule.sortRowActiveCards(botTutorialCards.subList(0, 3)));
        r.addAll(CardRule.sortRowActiveCards(botTutorialCards.subList(3, 8)));
        r.addAll(CardRule.sortRowActiveCards(botTutorialCards.subList(8, 13)));
        botTutorialCards.clear();
        botTutorialCards.addAll(r);
    }

    /**
     * Runs every frame. It refreshes each seat, then polls the sorting group for the two steps
     * that have no tap handler: the swap and the drag. Each check is guarded by a latch so its
     * reaction fires once.
     */
    @Override
    protected void update(float delta)
    {
        for(OtherPlayerDetailGroup dg : otherPlayerDetailGroups.values()) dg.update();

        // The swap check is skipped once its latch is set, or while no sorting group exists.
        if(!checkForSwapComplete)
        {
            if(myCardSortingGroup != null)
            {
                if(myCardSortingGroup.isSwapCompleted())
                {
			                if( KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 )
			                {
				                CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_01_01_SwapCards", null);

                CSSUtil.sendDataForAnalytic("tutorial_step", new HashMap<String, String>()
                {{ put("tutorial_step", "swapcards");}});
			                }

                    // The latch is set at once, so later frames in the same state do not queue the
                    // reaction again.
                    checkForSwapComplete = true;
                    myCardSortingGroup.getSwapButton().setTouchable(Touchable.disabled);
                    myCardSortingGroup.getSwapButton().clearActions();
                    myCardSortingGroup.removeTutorialDragNDrop();

                    // The button indicator is hidden now. After 3 s the drag hint appears and card
                    // touch is limited with 2 and 6.
                    stage.addAction(Actions.sequence(new RunnableAction()
                    {
                        @Override
                        public void run()
                        {
                            myCardSortingGroup.showButtonIndicator(false);
                        }
                    }, Actions.delay(3, new RunnableAction() {
                        @Override
                        public void run() {
                            myCardSortingGroup.showTutorialDragNDrop();
                            myCardSortingGroup.disableCardTouchForTutorial(2, 6);
                        }
                    })));
                }
            }
        }

        // The drag check covers both lessons; firstTutorialDone picks which reaction runs.
        if(!checkForPlayerCompleteDrag)
        {
            if(myCardSortingGroup != null)
            {
                if(myCardSortingGroup.isTutorialDragDrop())
                {
                    myCardSortingGroup.showButtonIndicator(true);
                    checkForPlayerCompleteDrag = true;

                    // First lesson: the drag hint is removed and touch is paused for 2 s, after
                    // which the good-arrangement popup opens and its tap enables confirm.
                    if(!firstTutorialDone)
                    {
                    	if( KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 )
				{
                                    CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_01_02_DragCard", null);

                        CSSUtil.sendDataForAnalytic("tutorial_step", new HashMap<String, String>()
                        {{ put("tutorial_step", "dragcard01");}});
				}

                        stage.addAction(Actions.sequence(new RunnableAction() {
                            @Override
                            public void run()
                            {
                                myCardSortingGroup.removeTutorialDragNDrop();
                                myCardSortingGroup.setTouchable(Touchable.disabled);
                            }
                        },Actions.delay(2, new RunnableAction() {
                            @Override
                            public void run() {
                                myCardSortingGroup.setTouchable(Touchable.enabled);
                                displayGoodArrangeGroup();
                            }
                        })));
                    }else
                    {
                        // Mission lesson: no popup. Cards are locked and only the animated confirm
                        // button is enabled, leading to submit and the mission breakdown.
                        if(myCardSortingGroup != null)
                        {
                            playSound("WellDone");
			if( KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0 )
			{
                            CSSUtil.sendDataForAnalytic("OBX_03_Tutorial_02_02_DragCard", null);
                        CSSUtil.sendDataForAnalytic("tutorial_step", new HashMap<String, String>()
                        {{ put("tutorial_step", "dragcard02");}});
			}
                            myCardSortingGroup.disableGroupTouch(true);
                            myCardSortingGroup.removeTutorialDragNDrop();
                            myCardSortingGroup.getConfirmButton().setTouchable(Touchable.enabled);
                            myCardSortingGroup.scaleConfirmButton();
                            myCardSortingGroup.showClickAnimation(MyCardSortingGroup.ButtonForAnimation.CONFIRM);
                        }
                    }
                }
            }
        }
    }
}
