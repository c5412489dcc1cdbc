/*
 * Builds the buy-in panel where the player picks a chip multiplier and a card-change count for a
 * lobby before joining a table. The constructor loads textures, sets starting values from free
 * allowances, saved preferences and the player's gem balance, then lays out two rows. Each row has
 * a reset arrow, a number graphic and a "next" arrow that steps up through the lobby's sorted cost
 * map. Shared fields hold each row's choice and its gem cost, and each "next" tap checks the
 * combined cost of both rows against the player's gems before it advances. The ready, leave and
 * close buttons pass the final choice to a MultiplierCallBack, and a countdown over the ready
 * button is started by setCountDownTime and ticked from the ready text's act method.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.TimeUnit;

import static com.valsanex.klpoker.CSS.util.CSSUtil.addTouchFeedback;
import static com.valsanex.klpoker.CSS.util.CSSUtil.getLanguage;
import static com.valsanex.klpoker.CSS.util.CSSUtil.getLanguageTexture;
import static com.valsanex.klpoker.CSS.util.CSSUtil.isEventActive;
import static com.valsanex.klpoker.CSS.util.CSSUtil.myPref;

/**
 * A scene2d Group subclass whose size is copied from its background image (1278 by 1016). Every
 * child is placed relative to that background or to siblings placed before it, so the order of
 * layout steps in the constructor matters.
 */
public class MultiplierGroup extends BackKeyListenerGroup {

    /**
     * The lobby passed to the constructor. It supplies both cost maps, the free-allowance types
     * and the next-step lookups used when the cost labels are refreshed.
     */
    private Lobby currentLobby;
    /**
     * freeLabel is assigned twice in the constructor. setCostValue and setCostLabelPosition read
     * the second object; the first stays a hidden child.
     */
    private CustomText multiplierText, gemCostLabel, winMoreLabel, gemCostCCLabel, freeLabel, winMoreCCLabel, freeCCLabel, maxLabel, maxCCLabel, readyButtonText;
    private HorizontalGroup gemWithParenthesis, chipMultiplierContainer, gemCCWithParenthesis;
    private Group multiplierNumberGroup, cardSwitchNumberGroup;
    private Image leaveButton, readyButton, resetButton, rightArrowMultiplierImage, rightArrowCardSwitchImage;
    /**
     * Stays hidden until setCountDownTime computes a remaining time. Its visibility is the flag
     * that lets updateCountDownTimer tick.
     */
    private Label countDownLabel = null;
    /**
     * Milliseconds left before the scheduled match start. While it is -1, TimeUnit converts it to
     * 0 whole seconds, so updateCountDownTimer does nothing.
     */
    private float remainingTime = -1;
    /**
     * Both start at 1, and the reset buttons return them to 1. The "next" arrows only move them to
     * higher keys of their cost maps.
     */
    private int multiplierPlayerChosen, cardSwitchPlayerChosen;
    /**
     * Each shimmer is attached over its "next" arrow while a higher step exists and removed once
     * the row reaches its top value.
     */
    private Shimmer shimmerMC, shimmerCC;
    /**
     * Sorted maps from a multiplier or card-change count to its gem cost. higherEntry on the
     * current choice gives the next step, and lastEntry gives the top value.
     */
    private NavigableMap<Integer, Long> multiplierList, changeCardMList;
    /**
     * Built from five frames (Tap1, Tap2, Tap3, Tap2, Tap1), so the hand animates forward and back
     * within one run. It is shown only to players with zero games played.
     */
    private AnimatedActor tapHand;
    /**
     * Gem cost of the current choice in each row. Each "next" arrow adds the other row's total to
     * the price of the next step when it checks whether the player can afford the step.
     */
    private long totalMCGemCost = 0L, totalCCGemCost = 0L;
    private boolean hasFreeCC = false;
    private boolean hasFreeMC = false;
    /**
     * Set true only inside the hasFreeMC and hasFreeCC branches. In effect, the expression
     * "needShow0Cost && hasFreeX" is true exactly when that row has a free allowance, and the
     * row's cost is then treated as 0 in the checks and labels.
     */
    private boolean needShow0Cost = false;

    /**
     * buttonCallBack receives the buy-in, close and not-enough-gems events. When
     * waitingForTableToStart is false, the ready button reads "continue" instead of "ready2".
     */
    public MultiplierGroup(final MultiplierCallBack buttonCallBack, final Lobby lobby, boolean waitingForTableToStart) {

        /*- Load Assets -*/
        KLPoker.getInstance().getAssets().loadTextures(
                "PromptGroup/Background/DarkBackground.png",
                "MultiplierGroup/GemIcon.png",
                "MultiplierGroup/Shine.png",
                "MultiplierGroup/MultiplierBG.png",
                "MultiplierGroup/Arrow.png",
                "MultiplierGroup/ArrowDisabled.png",
                "MultiplierGroup/CardBG.png",
                "MultiplierGroup/Help.png",
                "MultiplierGroup/SwitchCard1.png",
                "MultiplierGroup/ResetButton.png",
                "KOLGroup/BackgroundRule.png",
                "Common/HorizontalBox.png",
                "PromptGroup/Symbol/Chips.png",
                "Common/RedButton.png",
                "Common/GreenButton.png",
                "PromptGroup/CurveCloseButton.png",
                "PromptGroup/Symbol/TM.png",
                "PromptGroup/Symbol/CM.png",
                "PromptGroup/Symbol/Special/CM.png",
                "MultiplierGroup/LuckyCard.png",
                "MultiplierGroup/LuckyCardBg.png",
                "MultiplierGroup/LuckyCardTextBg.png",
                "PromptGroup/Background/EventBg.png",
                "Common/Tap1.png", "Common/Tap2.png", "Common/Tap3.png"
        );
        // finishLoading blocks until every queued texture is loaded. This lets the getTexture and
        // getDrawable calls below find them straight away.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // These textures are loaded from the folder of the current language, so the Free badge and
        // the KOL title image match the UI language.
        KLPoker.getInstance().getLanguageAssets().loadTextures(
                "MultiLanguageAssets/" + getLanguage() + "/Free.png",
                "MultiLanguageAssets/" + getLanguage() + "/Title2.png"
        );
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        tapHand = new AnimatedActor(Arrays.asList("Common/Tap1.png", "Common/Tap2.png", "Common/Tap3.png", "Common/Tap2.png", "Common/Tap1.png"), 3f);
        // Untouchable, so taps on the hand do not land on it, even though it is added after the
        // ready button.
        tapHand.setTouchable(Touchable.disabled);
        /* - End - */

        currentLobby = lobby;
        // The multiplier costs below are looked up with the event config, the server time and a
        // time zone ID, so the offered multipliers can differ with time. The change-card costs
        // come from the lobby alone.
        changeCardMList = lobby.getLobbyChangeCardGemCosts();
        multiplierList = currentLobby.getLobbyMultiplierCost(KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        multiplierPlayerChosen = 1;
        cardSwitchPlayerChosen = 1;
        int freeChangeCardCount = 0;
        // Returns 0 unless the lobby's free-multiplier type matches one of the three types handled
        // in getFreeMultiplierCount.
        int freeMultiplierCount = getFreeMultiplierCount();
        hasFreeMC = freeMultiplierCount > 0;
        // Free change cards count only when the lobby's free-change-card type equals 10001.
        // Otherwise freeChangeCardCount stays 0 and hasFreeCC stays false.
        if (lobby.getLobbyFreeChangeCardType() == 10001) {
            freeChangeCardCount = KLPoker.getInstance().getPlayer().getPlayerFreeChangeCard();
            hasFreeCC = freeChangeCardCount > 0;
        }

        // Do Buy in Best Mul here
        if (hasFreeMC) {
            // With a free multiplier, the highest key in the cost map is chosen regardless of gems
            // (see getBuyInFreeMultiplier).
            multiplierPlayerChosen = getBuyInFreeMultiplier();
        } else {
            if (multiplierList != null && multiplierList.size() > 0) {
                // Uses the saved default for this lobby if it is still a key in the current map;
                // otherwise it uses the smallest key.
                multiplierPlayerChosen = multiplierList.containsKey(myPref.getDefaultMultiplier(currentLobby.getLobbyID())) ? myPref.getDefaultMultiplier(currentLobby.getLobbyID()) : multiplierList.firstKey();
                // Affordability is checked against getLobbyMultiplierGemCosts, a separate lookup
                // from multiplierList. If the player cannot afford the choice, the loop below
                // looks for a cheaper one.
                if (KLPoker.getInstance().getPlayer().getPlayerGems() < currentLobby.getLobbyMultiplierGemCosts().get(multiplierPlayerChosen)) {
                    // The keys run from 0 inclusive up to the current choice exclusive, walked in
                    // descending order so that the nearest lower multiplier is tried first. For
                    // example, with 50 gems and a choice of 4 costing 80, keys 3, 2 and 1 are
                    // tried in turn, and the first whose cost is at most 50 wins. If none is
                    // affordable, the choice stays as it was.
                    NavigableMap<Integer, Long> descMultiplierList = multiplierList.subMap(0, true, multiplierPlayerChosen, false).descendingMap();
                    for (Map.Entry<Integer, Long> entry : descMultiplierList.entrySet()) {
                        if (KLPoker.getInstance().getPlayer().getPlayerGems() >= entry.getValue()) {
                            multiplierPlayerChosen = entry.getKey();
                            break;
                        }
                    }
                }
            }
        }

        // Zero when the multiplier is free, when there is no map, or when the choice is not a key.
        // Otherwise it is the map price of the choice.
        totalMCGemCost = !hasFreeMC && multiplierList != null && multiplierList.containsKey(multiplierPlayerChosen) ? multiplierList.get(multiplierPlayerChosen) : 0L;
        // With an empty change-card map, cardSwitchPlayerChosen stays 1 and totalCCGemCost stays
        // 0.
        if (changeCardMList.size() > 0) {
            if (hasFreeCC) {
                // A free change-card allowance jumps straight to the lobby's highest change-card
                // count, taken from the first element of getHighestChangeCard.
                cardSwitchPlayerChosen = (int) currentLobby.getHighestChangeCard().first;
            } else {
                // Same rule as for the multiplier: the saved default for this lobby if it is still
                // a key in the map, otherwise the smallest key. No gem check is made here.
                cardSwitchPlayerChosen = changeCardMList.containsKey(myPref.getDefaultCardChangeNum(currentLobby.getLobbyID())) ? myPref.getDefaultCardChangeNum(currentLobby.getLobbyID()) : changeCardMList.firstKey();
            }
            totalCCGemCost = changeCardMList.get(cardSwitchPlayerChosen);
        }

        // KOL lobbies use the rule background, and all other lobbies use the dark prompt
        // background. Event lobbies swap the drawable again below.
        final Image backgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture(lobby.getLobbyType() == Lobby.LobbyType.KOL ? "KOLGroup/BackgroundRule.png" : "PromptGroup/Background/DarkBackground.png"));
        backgroundImage.setSize(1278, 1016);
        addActor(backgroundImage);
        // The panel takes the background's size, which is the frame every child below is
        // positioned against.
        this.setSize(backgroundImage.getWidth(), backgroundImage.getHeight());

        // ============================== Lobby name =============================
        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("Lobby") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText(currentLobby.getLobbyGroup().toString()), 90, lobby.getLobbyType().isEvent() ? 0xFF010101 : 0xFFFFFFFF, true);
        title.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.top) - 40, Align.top);
        // KOL lobbies show the language image Title2 instead of the text title. The title is still
        // positioned, and multiplierBG below uses its Y.
        if (lobby.getLobbyType().isKOL()) {
            Image title2 = new Image((Texture) getLanguageTexture("Title2", ".png", false));
            title2.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.top) - 40, Align.top);
            addActor(title2);
        } else if (lobby.getLobbyType().isEvent()) {
            // Event lobbies get their own background, and their title drops the "Lobby" prefix,
            // leaving only the group name.
            backgroundImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Background/EventBg.png"));
            title.setText(KLPoker.getInstance().getLanguageAssets().getBundleText(currentLobby.getLobbyGroup().toString()));
            addActor(title);
        } else {
            addActor(title);
        }

        // ============================== Chip multiplier =============================
        Image multiplierBG = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/MultiplierBG.png"));
        // Anchored under the title's Y, which is set even when the title itself is not added (the
        // KOL case).
        multiplierBG.setPosition(backgroundImage.getX(Align.center), title.getY() - 10, Align.top);
        addActor(multiplierBG);

        // A hidden popup with a text box that the help icon toggles on and off.
        final Group multiplierHelpGroup = new Group();

        Image horizontalBox = new Image(KLPoker.getInstance().getAssets().getTexture("Common/HorizontalBox.png"));
        horizontalBox.setSize(horizontalBox.getWidth() * 0.5f, horizontalBox.getHeight() * 0.8f);
        multiplierHelpGroup.addActor(horizontalBox);

        // The earnMore text is formatted with the currency word (token for KOL, CHIP otherwise)
        // and the largest multiplier key. For example, keys 1, 2 and 5 give 5.
        CustomText winMore = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("earnMore",
                (lobby.getLobbyType().isKOL()) ? KLPoker.getInstance().getLanguageAssets().getBundleText("token") : KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP"),
                multiplierList.lastEntry().getKey()), 30, 0xFFFFFFFF, true, Align.center, horizontalBox.getWidth() - 20, 0, false);
        winMore.setPosition(horizontalBox.getX(Align.center), horizontalBox.getY(Align.center), Align.center);
        multiplierHelpGroup.addActor(winMore);

        Image multiplierHelp = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Help.png"));
        // The help icon sits at the top-right corner of the multiplier background.
        multiplierHelp.setPosition(multiplierBG.getX(Align.right), multiplierBG.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(multiplierHelp);
        multiplierHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                multiplierHelpGroup.setVisible(!multiplierHelpGroup.isVisible());
            }
        });
        addActor(multiplierHelp);

        multiplierHelpGroup.setSize(horizontalBox.getWidth(), horizontalBox.getHeight());
        // The popup hangs 10 px below the help icon, aligned to the icon's left edge.
        multiplierHelpGroup.setPosition(multiplierHelp.getX(), multiplierHelp.getY() - 10, Align.topLeft);
        multiplierHelpGroup.setVisible(false);
        addActor(multiplierHelpGroup);

        // The KOL label is made from two bundle strings joined by a space; all other lobbies use
        // the single chipMul string.
        String chipMulString = lobby.getLobbyType() == Lobby.LobbyType.KOL
                ? KLPoker.getInstance().getLanguageAssets().getBundleText("token") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("multiplier")
                : KLPoker.getInstance().getLanguageAssets().getBundleText("chipMul");

        multiplierText = new CustomText(chipMulString, 45, 0xFFFFFFFF, true);
        multiplierText.setPosition(multiplierBG.getX(Align.center), multiplierBG.getY(Align.top) - 5, Align.top);
        addActor(multiplierText);

        // A gem icon followed by ")". setCostValue sets gemCostLabel to "(" plus a number, and
        // this group is placed at that label's right edge so the whole reads as one bracketed
        // price.
        gemWithParenthesis = new HorizontalGroup();
        gemWithParenthesis.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/GemIcon.png")));
        gemWithParenthesis.addActor(new CustomText(")", 40, 0xFFFFFFFF, true));
        // Sized to its preferred size so that later placement with Align.left uses its real width.
        gemWithParenthesis.setSize(gemWithParenthesis.getPrefWidth(), gemWithParenthesis.getPrefHeight());
        gemWithParenthesis.setVisible(false);

        /* - Create empty HorizontalGroup first - */
        chipMultiplierContainer = new HorizontalGroup();
        // A negative gap of 70 px makes the chip symbol and the number graphic overlap.
        chipMultiplierContainer.space(-70);

        // ===== DO: Add Chip image =====
        Group chipGroup = new Group();
        // KOL lobbies use the TM symbol and all others use CM. Event lobbies then replace it with
        // the special CM drawable.
        Image chipImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/" + (lobby.getLobbyType() == Lobby.LobbyType.KOL ? "TM.png" : "CM.png")));
        chipGroup.addActor(chipImage);
        if (lobby.getLobbyType().isEvent()) {
            chipImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Special/CM.png"));
        }
        // A language-specific Free badge set 30 px below the chip. It is shown only when a free
        // multiplier exists.
        Image freeChip = new Image((Texture) getLanguageTexture("Free", ".png", false));
        freeChip.setPosition(chipImage.getX(Align.center), chipImage.getY() - 30, Align.bottom);
        freeChip.setVisible(false);
        chipGroup.addActor(freeChip);
        // A plain Group has no layout size, so it is given the chip's size for the HorizontalGroup
        // to lay it out.
        chipGroup.setSize(chipImage.getWidth(), chipImage.getHeight());
        chipMultiplierContainer.addActor(chipGroup);

        // ===== DO: Add Multiplier image =====
        multiplierNumberGroup = createMultiplierNumberGroup(multiplierPlayerChosen);
        chipMultiplierContainer.addActor(multiplierNumberGroup);
        // The container is trimmed by 30 px from its preferred width and then centered under the
        // row heading.
        chipMultiplierContainer.setSize(chipMultiplierContainer.getPrefWidth() - 30, chipMultiplierContainer.getPrefHeight());
        chipMultiplierContainer.setPosition(multiplierText.getX(Align.center), multiplierText.getY() - 10, Align.top);
        addActor(chipMultiplierContainer);

        // ===== Reset multiplier button =====
        resetButton = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Arrow.png"));
        // The origin is set to the center before the horizontal flip, so the arrow mirrors in
        // place to point left.
        resetButton.setOrigin(resetButton.getWidth() / 2, resetButton.getHeight() / 2);
        resetButton.setScale(-1, 1);
        resetButton.setPosition(multiplierBG.getX(Align.center) - 300, multiplierBG.getY(Align.center), Align.right);
        addTouchFeedback(resetButton);
        resetButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns the row to multiplier 1 at zero cost and re-enables the "next" arrow
                // when more steps exist.
                resetMultiplier();
            }
        });
        addActor(resetButton);

        // With a free multiplier, the row shows an "own" count and the Free badge. needShow0Cost
        // is raised and reset is locked, because the choice already sits at the top key.
        if (hasFreeMC) {
            CustomText freeText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("own") + freeMultiplierCount, 40, 0xFFFFFFFF, true);
            freeText.setPosition(multiplierBG.getX(Align.center), multiplierBG.getY() + 5, Align.bottom);
            addActor(freeText);
            freeChip.setVisible(true);
            needShow0Cost = true;
            toggleResetButton(resetButton, true);
        }

        // The reset label is centered 50 px right of the arrow's center and is untouchable, so
        // taps reach the arrow.
        CustomText resetText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("reset"), 50, 0xFFFFFFFF, true, Align.center, resetButton.getWidth() - 50, resetButton.getHeight(), false);
        resetText.setPosition(resetButton.getX(Align.center) + 50, resetButton.getY(Align.center), Align.center);
        resetText.setTouchable(Touchable.disabled);
        addActor(resetText);

        // ===== Add more mul button =====
        rightArrowMultiplierImage = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Arrow" + ((multiplierList.size() > 1) ? "" : "Disabled") + ".png"));
        rightArrowMultiplierImage.setPosition(multiplierText.getX(Align.center) + 250, chipMultiplierContainer.getY(Align.center), Align.left);
        rightArrowMultiplierImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Advances only when a step above the current choice exists. Otherwise the else
                // branch marks the row as maxed.
                if (multiplierList.size() > 1 && multiplierList.higherEntry(multiplierPlayerChosen) != null) {
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(myPref.getSFXVolume());
                    // Moving up unlocks reset, so the player can return to 1.
                    toggleResetButton(resetButton, false);
                    // The player's gems are compared with the other row's total plus the next
                    // step's price, each taken as 0 when that row is free. For example, with a
                    // card-change total of 20, a next price of 30 and 40 gems, 40 is less than 50,
                    // so setMsg is called and the choice does not change.
                    if (KLPoker.getInstance().getPlayer().getPlayerGems() < (needShow0Cost && hasFreeCC ? 0 : totalCCGemCost) +
                            (needShow0Cost && hasFreeMC ? 0 : multiplierList.higherEntry(multiplierPlayerChosen).getValue()))
                        buttonCallBack.setMsg();
                    else {
                        multiplierPlayerChosen = multiplierList.higherEntry(multiplierPlayerChosen).getKey();
                        chipMultiplierContainer.removeActor(multiplierNumberGroup);
                        multiplierNumberGroup = createMultiplierNumberGroup(multiplierPlayerChosen);
                        // Each new number graphic is narrowed by 200 px before it is added. This
                        // width feeds the container's preferred width just below.
                        multiplierNumberGroup.setSize(multiplierNumberGroup.getWidth() - 200, multiplierNumberGroup.getHeight());
                        chipMultiplierContainer.addActor(multiplierNumberGroup);
                        chipMultiplierContainer.setSize(chipMultiplierContainer.getPrefWidth() - 30, chipMultiplierContainer.getPrefHeight());
                        chipMultiplierContainer.setPosition(multiplierText.getX(Align.center), multiplierText.getY() - 10, Align.top);
                        // Refreshes the cost labels for the step after the new choice.
                        setCostValue("multiplier");
                        // A null next multiplier means the new choice is the top one. The arrow
                        // gets the disabled look but stays touchable here; the next tap falls into
                        // the else branch, which also turns off touch.
                        if (currentLobby.getNextMultiplier(multiplierPlayerChosen, KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) == null) {
                            maxLabel.setVisible(true);
                            removeActor(shimmerMC);
                            resetCostValueActorVisibility("multiplier");
                            rightArrowMultiplierImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/ArrowDisabled.png"));
                        } else {
                            // Removing and re-adding the shimmer puts it last among the children,
                            // so it is drawn above the others.
                            removeActor(shimmerMC);
                            addActor(shimmerMC);
                        }
                    }
                } else {
                    maxLabel.setVisible(true);
                    resetCostValueActorVisibility("multiplier");
                    rightArrowMultiplierImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/ArrowDisabled.png"));
                    rightArrowMultiplierImage.setTouchable(Touchable.disabled);
                    removeActor(shimmerMC);
                }
                // Runs after every branch. It stores the map price of the current choice, even
                // when the multiplier is free, whereas the constructor starts the total at 0 in
                // that case.
                totalMCGemCost = multiplierList.get(multiplierPlayerChosen);
            }
        });
        addTouchFeedback(rightArrowMultiplierImage, 0, rightArrowMultiplierImage.getHeight() / 2);
        addActor(rightArrowMultiplierImage);

        // Added after the arrow, so the gem icon is drawn above it.
        addActor(gemWithParenthesis);

        // Add Shimmer
        shimmerMC = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"), rightArrowMultiplierImage.getWidth() - 10, rightArrowMultiplierImage.getHeight() - 10, Shimmer.Shape.TRIANGLERIGHT, 0.5f, 2, 2f);
        shimmerMC.setPosition(rightArrowMultiplierImage.getX(Align.center), rightArrowMultiplierImage.getY(Align.center), Align.center);
        shimmerMC.setTouchable(Touchable.disabled);

        // MAX is centered over the arrow, 15 px to the left. It becomes visible once the row
        // reaches its top value.
        maxLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("max"), 40, 0xFFFFFFFF, true);
        maxLabel.setPosition(rightArrowMultiplierImage.getX(Align.center) - 15, rightArrowMultiplierImage.getY(Align.center), Align.center);
        maxLabel.setTouchable(Touchable.disabled);
        maxLabel.setVisible(false);
        addActor(maxLabel);

        freeLabel = new CustomText("(" + KLPoker.getInstance().getLanguageAssets().getBundleText("free") + ")", 40, 0xFFFFFFFF, true);
        freeLabel.setTouchable(Touchable.disabled);
        freeLabel.setVisible(false);
        addActor(freeLabel);

        // "_" is a placeholder that setCostValue replaces with "(" plus the next step's price.
        gemCostLabel = new CustomText("_", 30, 0xFFFFFFFF, true);
        gemCostLabel.setTouchable(Touchable.disabled);
        gemCostLabel.setVisible(false);
        addActor(gemCostLabel);

        // The winMore hint is hung just under the arrow's vertical center, so it does not overlap
        // the price placed just above that center.
        winMoreLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winMore"), 30, 0xFFFFFFFF, true);
        winMoreLabel.setPosition(rightArrowMultiplierImage.getX() + 10, rightArrowMultiplierImage.getY(Align.center) - 5, Align.topLeft);
        winMoreLabel.setVisible(false);
        winMoreLabel.setTouchable(Touchable.disabled);
        addActor(winMoreLabel);

        // ==================================== Card swap ====================================
        Image cardBG = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/CardBG.png"));
        // The card-change background goes 50 px below the multiplier background and is built the
        // same way.
        cardBG.setPosition(backgroundImage.getX(Align.center), multiplierBG.getY() - 50, Align.top);
        addActor(cardBG);


        String helperText;
        // Lucky-card lobbies swap in their own background and help text. Other lobbies format
        // xChangeCard with the highest change-card count, or 1 when the lobby returns none.
        if (lobby.isLobbyTableDefaultLuckyCard()) {
            cardBG.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/LuckyCardBg.png"));
            helperText = KLPoker.getInstance().getLanguageAssets().getBundleText("luckyInfo");
        } else {
            helperText = KLPoker.getInstance().getLanguageAssets().getBundleText("xChangeCard", lobby.getHighestChangeCard() != null ? lobby.getHighestChangeCard().first : 1);
        }

        final Group swapCardHelpGroup = new Group();

        Image horizontalBox2 = new Image(KLPoker.getInstance().getAssets().getTexture("Common/HorizontalBox.png"));
        horizontalBox2.setSize(horizontalBox2.getWidth() * 0.5f, horizontalBox2.getHeight() * 0.8f);
        swapCardHelpGroup.addActor(horizontalBox2);

        CustomText helperLabel = new CustomText(helperText, 30, 0xFFFFFFFF, true, Align.center, horizontalBox2.getWidth() - 20, 0, false);
        helperLabel.setPosition(horizontalBox2.getX(Align.center), horizontalBox2.getY(Align.center), Align.center);
        swapCardHelpGroup.addActor(helperLabel);

        Image cardSwapHelp = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Help.png"));
        cardSwapHelp.setPosition(cardBG.getX(Align.right), cardBG.getY(Align.top), Align.topRight);
        addTouchFeedback(cardSwapHelp);
        cardSwapHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                swapCardHelpGroup.setVisible(!swapCardHelpGroup.isVisible());
            }
        });
        addActor(cardSwapHelp);

        swapCardHelpGroup.setSize(horizontalBox2.getWidth(), horizontalBox2.getHeight());
        swapCardHelpGroup.setPosition(cardSwapHelp.getX(), cardSwapHelp.getY() - 10, Align.topLeft);
        swapCardHelpGroup.setVisible(false);
        addActor(swapCardHelpGroup);

        CustomText changeCardText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("changecard"), 45, 0xFFFFFFFF, true);
        changeCardText.setPosition(cardBG.getX(Align.center), cardBG.getY(Align.top) - 5, Align.top);
        addActor(changeCardText);

        gemCCWithParenthesis = new HorizontalGroup();
        gemCCWithParenthesis.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/GemIcon.png")));
        gemCCWithParenthesis.addActor(new CustomText(")", 40, 0xFFFFFFFF, true));
        gemCCWithParenthesis.setSize(gemCCWithParenthesis.getPrefWidth(), gemCCWithParenthesis.getPrefHeight());
        gemCCWithParenthesis.setVisible(false);

        // ===== Card group =====
        HorizontalGroup cardMultiplierContainer = new HorizontalGroup().center();
        cardMultiplierContainer.space(-70);

        // ===== Swap Card image ======
        Group cardGroup = new Group();
        Image switchCard = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/SwitchCard1.png"));
        // setDrawable keeps the actor's old size, so the size is reset to the lucky card's
        // preferred size.
        if (lobby.isLobbyTableDefaultLuckyCard()) {
            switchCard.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/LuckyCard.png"));
            switchCard.setSize(switchCard.getPrefWidth(), switchCard.getPrefHeight());
        }
        cardGroup.addActor(switchCard);
        // A separate instance of the Free badge, 10 px below the card. It is shown only when free
        // change cards exist.
        Image freeImage = new Image((Texture) getLanguageTexture("Free", ".png", false));
        freeImage.setPosition(switchCard.getX(Align.center), switchCard.getY() - 10, Align.bottom);
        freeImage.setVisible(false);
        cardGroup.addActor(freeImage);
        cardGroup.setSize(switchCard.getWidth(), switchCard.getHeight());
        cardMultiplierContainer.addActor(cardGroup);

        // ===== Multiplier image ======
        cardSwitchNumberGroup = createMultiplierNumberGroup(changeCardMList.size() > 0 ? cardSwitchPlayerChosen : 1);
        cardMultiplierContainer.addActor(cardSwitchNumberGroup);
        cardMultiplierContainer.setSize(cardMultiplierContainer.getPrefWidth(), cardMultiplierContainer.getPrefHeight());
        cardMultiplierContainer.setPosition(changeCardText.getX(Align.center), changeCardText.getY() - 10, Align.top);
        addActor(cardMultiplierContainer);

        // ===== Reset Card Button ======
        final Image resetButtonCC = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Arrow.png"));
        resetButtonCC.setOrigin(resetButtonCC.getWidth() / 2, resetButtonCC.getHeight() / 2);
        resetButtonCC.setScale(-1, 1);
        resetButtonCC.setPosition(cardBG.getX(Align.center) - 300, cardBG.getY(Align.center), Align.right);
        addTouchFeedback(resetButtonCC);
        resetButtonCC.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns the card row to 1 at zero cost, mirroring resetMultiplier. The arrow,
                // shimmer and labels are restored only when more than one step exists.
                cardSwitchPlayerChosen = 1;
                totalCCGemCost = 0;
                cardMultiplierContainer.removeActor(cardSwitchNumberGroup);
                cardSwitchNumberGroup = createMultiplierNumberGroup(cardSwitchPlayerChosen);
                cardSwitchNumberGroup.setSize(cardSwitchNumberGroup.getWidth() - 200, cardSwitchNumberGroup.getHeight());
                cardMultiplierContainer.addActor(cardSwitchNumberGroup);
                cardMultiplierContainer.setSize(cardMultiplierContainer.getPrefWidth() - 30, cardMultiplierContainer.getPrefHeight());
                cardMultiplierContainer.setPosition(changeCardText.getX(Align.center), changeCardText.getY() - 10, Align.top);
                if (changeCardMList.size() > 1) {
                    removeActor(shimmerCC);
                    addActor(shimmerCC);
                    rightArrowCardSwitchImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/Arrow.png"));
                    rightArrowCardSwitchImage.setTouchable(Touchable.enabled);
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(myPref.getSFXVolume());
                    setCostValue("changecard");
                    maxCCLabel.setVisible(false);
                }
                setCostLabelPosition();
                toggleResetButton(resetButtonCC, true);
            }
        });
        addActor(resetButtonCC);

        // With free change cards, the row shows an "own" count and the Free badge, and reset is
        // locked because the choice already sits at the highest change card.
        if (hasFreeCC) {
            CustomText freeText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("own") + freeChangeCardCount, 40, 0xFFFFFFFF, true);
            freeText.setPosition(cardBG.getX(Align.center), cardBG.getY() + 5, Align.bottom);
            addActor(freeText);
            freeImage.setVisible(true);
            needShow0Cost = true;
            toggleResetButton(resetButtonCC, true);
        }

        CustomText resetText2 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("reset"), 50, 0xFFFFFFFF, true);
        resetText2.setPosition(resetButtonCC.getX(Align.center) + 50, resetButtonCC.getY(Align.center), Align.center);
        resetText2.setTouchable(Touchable.disabled);
        addActor(resetText2);

        // ===== Add More switchcard button =====
        rightArrowCardSwitchImage = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Arrow" + ((changeCardMList.size() > 1) ? "" : "Disabled") + ".png"));
        rightArrowCardSwitchImage.setPosition(changeCardText.getX(Align.center) + 250, cardBG.getY(Align.center), Align.left);
        rightArrowCardSwitchImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirrors the multiplier arrow. It steps up only when a higher key exists, and it
                // checks the combined cost of both rows first.
                if (changeCardMList.size() > 1 && changeCardMList.higherEntry(cardSwitchPlayerChosen) != null) {
                    toggleResetButton(resetButtonCC, false);
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(myPref.getSFXVolume());
                    // Here the multiplier total is the other row's share, taken as 0 when the
                    // multiplier is free. The next change-card price is taken as 0 when change
                    // cards are free.
                    if (KLPoker.getInstance().getPlayer().getPlayerGems() < (needShow0Cost && hasFreeMC ? 0 : totalMCGemCost) +
                            (needShow0Cost && hasFreeCC ? 0 : changeCardMList.higherEntry(cardSwitchPlayerChosen).getValue()))
                        buttonCallBack.setMsg();
                    else {
                        cardSwitchPlayerChosen = changeCardMList.higherEntry(cardSwitchPlayerChosen).getKey();
                        cardMultiplierContainer.removeActor(cardSwitchNumberGroup);
                        cardSwitchNumberGroup = createMultiplierNumberGroup(cardSwitchPlayerChosen);
                        cardSwitchNumberGroup.setSize(cardSwitchNumberGroup.getWidth() - 200, cardSwitchNumberGroup.getHeight());
                        cardMultiplierContainer.addActor(cardSwitchNumberGroup);
                        cardMultiplierContainer.setSize(cardMultiplierContainer.getPrefWidth() - 30, cardMultiplierContainer.getPrefHeight());
                        cardMultiplierContainer.setPosition(changeCardText.getX(Align.center), changeCardText.getY() - 10, Align.top);
                        setCostValue("changecard");
                        // A null next change card means the top value is reached. Touch stays on
                        // until the next tap reaches the else branch.
                        if (currentLobby.getNextChangeCard(cardSwitchPlayerChosen) == null) {
                            maxCCLabel.setVisible(true);
                            removeActor(shimmerCC);
                            resetCostValueActorVisibility("changecard");
                            rightArrowCardSwitchImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/ArrowDisabled.png"));
                        } else {
                            removeActor(shimmerCC);
                            addActor(shimmerCC);
                        }
                    }
                } else {
                    maxCCLabel.setVisible(true);
                    resetCostValueActorVisibility("changecard");
                    rightArrowCardSwitchImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/ArrowDisabled.png"));
                    rightArrowCardSwitchImage.setTouchable(Touchable.disabled);
                    removeActor(shimmerCC);
                }
                // Stores the map price of the current choice after every branch, including when
                // change cards are free.
                totalCCGemCost = changeCardMList.get(cardSwitchPlayerChosen);
            }
        });
        addActor(rightArrowCardSwitchImage);

        addActor(gemCCWithParenthesis);

        // Add Shimmer
        shimmerCC = new Shimmer(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"), rightArrowMultiplierImage.getWidth() - 10, rightArrowMultiplierImage.getHeight() - 10, Shimmer.Shape.TRIANGLERIGHT, 0.5f, 2, 2f);
        shimmerCC.setPosition(rightArrowCardSwitchImage.getX(Align.center), rightArrowCardSwitchImage.getY(Align.center), Align.center);
        shimmerCC.setTouchable(Touchable.disabled);

        // This second assignment replaces the freeLabel field. From here on, setCostValue and
        // setCostLabelPosition use this object.
        freeLabel = new CustomText("(" + KLPoker.getInstance().getLanguageAssets().getBundleText("free") + ")", 40, 0xFFFFFFFF, true);
        freeLabel.setTouchable(Touchable.disabled);
        freeLabel.setVisible(false);
        addActor(freeLabel);

        // Placeholder text, replaced in setCostValue like gemCostLabel.
        gemCostCCLabel = new CustomText("_", 30, 0xFFFFFFFF, true);
        gemCostCCLabel.setTouchable(Touchable.disabled);
        gemCostCCLabel.setVisible(false);
        addActor(gemCostCCLabel);

        freeCCLabel = new CustomText("(" + KLPoker.getInstance().getLanguageAssets().getBundleText("free") + ")", 40, 0xFFFFFFFF, true);
        freeCCLabel.setTouchable(Touchable.disabled);
        freeCCLabel.setVisible(false);
        addActor(freeCCLabel);

        // Hint under the card arrow, using the betterHand text instead of winMore.
        winMoreCCLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("betterHand"), 30, 0xFFFFFFFF, true);
        winMoreCCLabel.setPosition(rightArrowCardSwitchImage.getX() + 10, rightArrowCardSwitchImage.getY(Align.center) - 5, Align.topLeft);
        winMoreCCLabel.setVisible(false);
        winMoreCCLabel.setTouchable(Touchable.disabled);
        addActor(winMoreCCLabel);

        maxCCLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("max"), 40, 0xFFFFFFFF, true);
        maxCCLabel.setPosition(rightArrowCardSwitchImage.getX(Align.center) - 15, rightArrowCardSwitchImage.getY(Align.center), Align.center);
        maxCCLabel.setTouchable(Touchable.disabled);
        maxCCLabel.setVisible(false);
        addActor(maxCCLabel);

        // Lucky-card lobbies get a text plate above the card arrow with a "guaranteed" label.
        if (lobby.isLobbyTableDefaultLuckyCard()) {
            Image luckyCardTextBg = new Image(KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/LuckyCardTextBg.png"));
            luckyCardTextBg.setPosition(rightArrowCardSwitchImage.getX(Align.center) - 20, rightArrowCardSwitchImage.getY(Align.top) - 20, Align.center);
            luckyCardTextBg.setTouchable(Touchable.disabled);
            addActor(luckyCardTextBg);

            final CustomText guaranteedLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("guaranteed"), 27, 0xFFFFFFFF, true, Align.center, luckyCardTextBg.getWidth(), luckyCardTextBg.getHeight(), false);
            guaranteedLabel.setPosition(luckyCardTextBg.getX(Align.center), luckyCardTextBg.getY(Align.center), Align.center);
            guaranteedLabel.setTouchable(Touchable.disabled);
            addActor(guaranteedLabel);

            // If the top lucky-card entry maps to a value above 2, the label is reformatted as
            // bombCardx with that key and value. If the map is empty, lastEntry returns null; the
            // exception is caught and printed, and the label keeps its "guaranteed" text.
            try {
                if (lobby.getLobbyLuckyCardMultipliers().lastEntry().getValue() > 2) {
                    guaranteedLabel.setText(KLPoker.getInstance()
                            .getLanguageAssets()
                            .getBundleText("bombCardx", lobby.getLobbyLuckyCardMultipliers().lastEntry().getKey(),
                                    lobby.getLobbyLuckyCardMultipliers().lastEntry().getValue()));
                }
            } catch (Exception exception) {
                System.out.println(exception + " ============================");
            }
        }

        // ================= DO: Leave table Button ======================
        leaveButton = new Image(KLPoker.getInstance().getAssets().getDrawable("Common/RedButton.png"));
        leaveButton.setOrigin(leaveButton.getWidth() / 2, leaveButton.getHeight() / 2);
        leaveButton.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY() + 30, Align.bottom);
        leaveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The multiplier default is saved when the KOL data is null, the free KOL
                // multiplier is 0, the free multiplier is 0, the event data is null or the free
                // event multiplier is 0. The checks run left to right, so the null tests come
                // before the getters on the same object.
                if (KLPoker.getInstance().getPlayer().getPlayerKOLData() == null || KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerFreeKOLMultiplier() == 0 || KLPoker.getInstance().getPlayer().getPlayerFreeMultiplier() == 0 || KLPoker.getInstance().getPlayer().getPlayerEventLobbyData() == null || KLPoker.getInstance().getPlayer().getPlayerEventLobbyData().getFreeEventMultiplier() == 0)
                    myPref.setDefaultMultiplier(currentLobby.getLobbyID(), multiplierPlayerChosen);
                // The card-change default is saved only when the player has no free change cards.
                if (KLPoker.getInstance().getPlayer().getPlayerFreeChangeCard() == 0)
                    myPref.setDefaultCardChangeNum(currentLobby.getLobbyID(), cardSwitchPlayerChosen);
                // Passes the lobby ID and both choices. The close button calls closeGroup with an
                // empty ID and zeros instead.
                buttonCallBack.closeGroup(currentLobby.getLobbyID(), multiplierPlayerChosen, cardSwitchPlayerChosen);
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(myPref.getSFXVolume());
            }
        });
        // A second listener for the press scale. touchDown returns true so this listener also
        // receives touchUp, which restores the scale.
        leaveButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leaveButton.setScale(1.1f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leaveButton.setScale(1f);
            }
        });
        addActor(leaveButton);

        // ================= Leave Bttn Text ==========================
        CustomText newTableText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("newTable"), 40, 0xFFFFFFFF, true);
        newTableText.setPosition(leaveButton.getX(Align.center), leaveButton.getY(Align.center), Align.center);
        newTableText.setTouchable(Touchable.disabled);
        addActor(newTableText);

        // ================= DO: Ready Button =============================
        readyButton = new Image(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"));
        readyButton.setOrigin(readyButton.getWidth() / 2, readyButton.getHeight() / 2);
        // Enlarged by 10 percent, then placed at the same bottom-center anchor as the leave
        // button. It is added later, so it is drawn above the leave button.
        readyButton.setSize(readyButton.getPrefWidth() * 1.1f, readyButton.getHeight() * 1.1f);
        readyButton.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY() + 30, Align.bottom);
        readyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //save multiplier choosen
                if (KLPoker.getInstance().getPlayer().getPlayerKOLData() == null || KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerFreeKOLMultiplier() == 0 || KLPoker.getInstance().getPlayer().getPlayerFreeMultiplier() == 0 || KLPoker.getInstance().getPlayer().getPlayerEventLobbyData() == null || KLPoker.getInstance().getPlayer().getPlayerEventLobbyData().getFreeEventMultiplier() == 0)
                    myPref.setDefaultMultiplier(currentLobby.getLobbyID(), multiplierPlayerChosen);
                // Event lobbies save the card-change default even when free change cards remain.
                if (KLPoker.getInstance().getPlayer().getPlayerFreeChangeCard() == 0 || lobby.getLobbyType().isEvent())
                    myPref.setDefaultCardChangeNum(currentLobby.getLobbyID(), cardSwitchPlayerChosen);
                //change card
                buttonCallBack.buyIn(multiplierPlayerChosen, !currentLobby.isLobbyTableDefaultChangeCard() ? 0 : (changeCardMList.size() == 0 ? 1 : cardSwitchPlayerChosen));

                // Analytics payload for both items. Values are built by string concatenation, so a
                // choice missing from its map is sent as the text "null" rather than failing.
                Map<String, String> input = new HashMap<>();
                input.put("Item_Lobby", currentLobby.getLobbyID());
                input.put("Currency_Type_1", "GEMS");
                input.put("Currency_Value_1", "" + multiplierList.get(multiplierPlayerChosen));
                input.put("Item_Type_1", "CM");
                input.put("Item_Multiplier_1", "" + multiplierPlayerChosen);
                input.put("Currency_Type_2", "GEMS");
                input.put("Currency_Value_2", "" + changeCardMList.get(cardSwitchPlayerChosen));
                input.put("Item_Type_2", "CC");
                input.put("Item_Multiplier_2", "" + cardSwitchPlayerChosen);
                input.put("PlayerFreeCCAmount", "" + KLPoker.getInstance().getPlayer().getPlayerFreeChangeCard());
                input.put("PlayerFreeCMAmount", "" + KLPoker.getInstance().getPlayer().getPlayerFreeMultiplier());
                CSSUtil.sendDataForAnalytic("buy_item", input);

                // The confirmation sound depends on the lobby type: KOL, event (with a separate
                // sound while the joker lobby event is active) or a normal lobby.
                if (currentLobby.getLobbyType().isKOL()) {
                    KLPoker.getInstance().getAssets().getSound("ActivateKOL.mp3").play(myPref.getSFXVolume());
                } else if (currentLobby.getLobbyType().isEvent()) {
                    if (isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)) {
                        KLPoker.getInstance().getAssets().getSound("SEStartResult.mp3").play(myPref.getSFXVolume());
                    } else {
                        KLPoker.getInstance().getAssets().getSound("Arr.mp3").play(myPref.getSFXVolume());
                    }
                } else {
                    KLPoker.getInstance().getAssets().getSound("MultiplierTap.mp3").play(myPref.getSFXVolume());
                }
            }

        });
        readyButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                readyButton.setScale(1.2f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                readyButton.setScale(1f);
            }
        });
        addActor(readyButton);

        // ================= Countdown Label =============================
        countDownLabel = new Label("", KLPoker.getInstance().getAssets().getLabelStyle(35, 0xFFFFFFFF, 0x00000000, 0));
        countDownLabel.setAlignment(Align.left);
        // Placed 10 px inside the ready button's left edge, so the seconds appear next to the
        // button text.
        countDownLabel.setPosition(readyButton.getX() + 10, readyButton.getY(Align.center), Align.left);
        countDownLabel.setVisible(false);
        addActor(countDownLabel);

        // ================= Ready Bttn Text=============================
        readyButtonText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ready2"), 40, 0xFFFFFFFF, true) {
            @Override
            public void act(float delta) {
                updateCountDownTimer(delta);
            }
        };
        readyButtonText.setPosition(readyButton.getX(Align.center), readyButton.getY(Align.center), Align.center);
        readyButtonText.setTouchable(Touchable.disabled);
        addActor(readyButtonText);

        tapHand.setPosition(readyButtonText.getX(Align.right) + 5, readyButtonText.getY(Align.center), Align.left);
        addActor(tapHand);
        tapHand.setVisible(false);
        // The tap hand is shown only to a player with zero games played.
        if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0) {
            tapHand.setVisible(true);
        }

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
        closeButton.setPosition(backgroundImage.getX(Align.right), backgroundImage.getY(Align.top), Align.topRight);
        addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight() / 2);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeGroup("", 0, 0);
            }
        });
        addActor(closeButton);

        // ========== Updating and checking every element's availability DO: ====================
        if (multiplierList.size() > 1 && multiplierList.higherEntry(multiplierPlayerChosen) != null) {
            addActor(shimmerMC);
            maxLabel.setVisible(false);
            setCostValue("multiplier");
            toggleResetButton(resetButton, multiplierPlayerChosen == 1 ? true : false);
        } else {
            removeActor(shimmerMC);
            maxLabel.setVisible(true);
            rightArrowMultiplierImage.setTouchable(Touchable.disabled);
            rightArrowMultiplierImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/ArrowDisabled.png"));
            // At the top of a map with several steps, reset stays usable. When there is only one
            // step, it is locked.
            toggleResetButton(resetButton, multiplierList.size() > 1 ? false : true);
        }

        // A free multiplier always locks reset, whatever the branch above set.
        if (hasFreeMC) {
            toggleResetButton(resetButton, true);
        }

        // Same first-state rules for the card-change row, based on changeCardMList.
        if (changeCardMList.size() > 1 && changeCardMList.higherEntry(cardSwitchPlayerChosen) != null) {
            addActor(shimmerCC);
            maxCCLabel.setVisible(false);
            setCostValue("changecard");
            toggleResetButton(resetButtonCC, cardSwitchPlayerChosen == 1 ? true : false);
        } else {
            removeActor(shimmerCC);
            maxCCLabel.setVisible(true);
            rightArrowCardSwitchImage.setTouchable(Touchable.disabled);
            rightArrowCardSwitchImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/ArrowDisabled.png"));
            toggleResetButton(resetButtonCC, changeCardMList.size() > 1 ? false : true);
        }

        if (hasFreeCC) {
            toggleResetButton(resetButtonCC, true);
        }

        // Run after the setCostValue calls above so that the now-visible price labels are placed
        // next to their arrows.
        setCostLabelPosition();

        // When the lobby needs no default change card, the card background is raised above the row
        // so it covers it, and the shimmer is removed. The unlockHigher text is added for all
        // lobbies except events.
        if (!currentLobby.isLobbyNeedDefaultChangeCard() || changeCardMList == null) {
            cardBG.toFront();
            removeActor(shimmerCC);
            CustomText unlockHigherLevel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("unlockHigher"), 50, 0xFFFFFFFF, true);
            unlockHigherLevel.setPosition(cardBG.getX(Align.center), cardBG.getY(Align.center), Align.center);
            if (!lobby.getLobbyType().isEvent()) {
                addActor(unlockHigherLevel);
            }
        }

        // When not waiting for the table, the ready label becomes "continue". Otherwise the button
        // and its text are re-anchored at the same bottom-center spot.
        if (!waitingForTableToStart) {
            readyButtonText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("continue"));
        } else {
            readyButton.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY() + 30, Align.bottom);
            readyButtonText.setPosition(readyButton.getX(Align.center), readyButton.getY(Align.center), Align.center);
        }

    }

    /**
     * Picks the free-multiplier count by the lobby's type code: 10000 reads the player's general
     * free multipliers, 10002 the KOL data and 10003 the event-lobby data. Any other code, or
     * missing KOL or event data, gives 0.
     */
    private int getFreeMultiplierCount() {
        int freeMultiplierCount = 0;
        if (currentLobby.getLobbyFreeMultiplierType() == 10000) {
            freeMultiplierCount = KLPoker.getInstance().getPlayer().getPlayerFreeMultiplier();
        } else if (currentLobby.getLobbyFreeMultiplierType() == 10002) {
            if (KLPoker.getInstance().getPlayer().getPlayerKOLData() != null) {
                freeMultiplierCount = KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerFreeKOLMultiplier();
            }
        } else if (currentLobby.getLobbyFreeMultiplierType() == 10003) {
            if (KLPoker.getInstance().getPlayer().getPlayerEventLobbyData() != null) {
                freeMultiplierCount = KLPoker.getInstance().getPlayer().getPlayerEventLobbyData().getFreeEventMultiplier();
            }
        }
        return freeMultiplierCount;
    }

    /**
     * Walks the multiplier costs from the highest key down and takes the first entry that is free
     * (count above 0) or affordable. With a free count, this is always the top key; with none, it
     * is the highest affordable key. An empty map, or one with nothing affordable, returns 1.
     */
    private int getBuyInFreeMultiplier() {
        int bestBuyInMultiplier = 1;

        int freeMultiplierCount = getFreeMultiplierCount();
        // The map is fetched again with the same event, time and time-zone arguments the
        // constructor used, so it matches multiplierList.
        NavigableMap<Integer, Long> descMultiplierList = currentLobby.getLobbyMultiplierCost(KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()).descendingMap();
        for (Map.Entry<Integer, Long> entry : descMultiplierList.entrySet()) {
            if (freeMultiplierCount > 0 || KLPoker.getInstance().getPlayer().getPlayerGems() >= entry.getValue()) {
                bestBuyInMultiplier = entry.getKey();
                break;
            }
        }

        return bestBuyInMultiplier;
    }

    /**
     * Sets the multiplier row back to 1 at zero cost and rebuilds the number graphic with the same
     * 200 px and 30 px trims as the "next" arrow. With more than one step, it re-enables the arrow
     * and shimmer and shows the next price; reset is then locked.
     */
    private void resetMultiplier() {
        multiplierPlayerChosen = 1;
        totalMCGemCost = 0;
        chipMultiplierContainer.removeActor(multiplierNumberGroup);
        multiplierNumberGroup = createMultiplierNumberGroup(multiplierPlayerChosen);
        multiplierNumberGroup.setSize(multiplierNumberGroup.getWidth() - 200, multiplierNumberGroup.getHeight());
        chipMultiplierContainer.addActor(multiplierNumberGroup);
        chipMultiplierContainer.setSize(chipMultiplierContainer.getPrefWidth() - 30, chipMultiplierContainer.getPrefHeight());
        chipMultiplierContainer.setPosition(multiplierText.getX(Align.center), multiplierText.getY() - 10, Align.top);
        if (multiplierList.size() > 1) {
            removeActor(shimmerMC);
            addActor(shimmerMC);
            rightArrowMultiplierImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/Arrow.png"));
            rightArrowMultiplierImage.setTouchable(Touchable.enabled);
            KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(myPref.getSFXVolume());
            setCostValue("multiplier");
            maxLabel.setVisible(false);
        }
        setCostLabelPosition();
        toggleResetButton(resetButton, true);
    }

    /**
     * Both rows use the same number sheet, so the chip and card-change counts are drawn in the
     * same style.
     */
    private Group createMultiplierNumberGroup(int mul) {
        return CSSUtil.generateNumberGroup(mul, CSSUtil.NumberSheetType.MULTIPLIER, true);
    }

    /**
     * Passing true makes the button untouchable and gives it the disabled arrow look. Passing
     * false makes it touchable again with the normal arrow.
     */
    private void toggleResetButton(Image resetButton, boolean active) {
        resetButton.setTouchable(active ? Touchable.disabled : Touchable.enabled);
        resetButton.setDrawable(active ? KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/ArrowDisabled.png") : KLPoker.getInstance().getAssets().getDrawable("MultiplierGroup/Arrow.png"));
    }

    /**
     * The free and price labels of a row share one spot just above their arrow's center;
     * setCostValue shows at most one of them. A row is repositioned only when one of them is
     * visible.
     */
    private void setCostLabelPosition() {
        if (freeLabel.isVisible() || gemCostLabel.isVisible()) {
            freeLabel.setPosition(rightArrowMultiplierImage.getX() + 10, rightArrowMultiplierImage.getY(Align.center) + 5, Align.bottomLeft);
            gemCostLabel.setPosition(rightArrowMultiplierImage.getX() + 10, rightArrowMultiplierImage.getY(Align.center) + 5, Align.bottomLeft);
            // The gem icon group is placed at gemCostLabel's right edge, so this must run after
            // the label's text is set.
            gemWithParenthesis.setPosition(gemCostLabel.getX(Align.right), gemCostLabel.getY(Align.center), Align.left);
        }

        if (freeCCLabel.isVisible() || gemCostCCLabel.isVisible()) {
            freeCCLabel.setPosition(rightArrowCardSwitchImage.getX() + 10, rightArrowCardSwitchImage.getY(Align.center) + 5, Align.bottomLeft);
            gemCostCCLabel.setPosition(rightArrowCardSwitchImage.getX() + 10, rightArrowCardSwitchImage.getY(Align.center) + 5, Align.bottomLeft);
            gemCCWithParenthesis.setPosition(gemCostCCLabel.getX(Align.right), gemCostCCLabel.getY(Align.center), Align.left);
        }

    }

    /**
     * Hides the row's hint and price labels, then shows either MAX (no higher step), Free (next
     * step costs 0) or the next step's price coloured by affordability. The labels are
     * repositioned at the end.
     */
    private void setCostValue(String type) {
        resetCostValueActorVisibility(type);

        switch (type) {
            case "multiplier":
                winMoreLabel.setVisible(true);
                if (multiplierList.higherEntry(multiplierPlayerChosen) == null) {
                    winMoreLabel.setVisible(false);
                    maxLabel.setVisible(true);
                } else {
                    // A next step priced at 0 shows Free and no gem icon.
                    if (multiplierList.higherEntry(multiplierPlayerChosen).getValue() == 0) {
                        freeLabel.setVisible(true);
                    } else {
                        gemCostLabel.setVisible(true);
                        gemWithParenthesis.setVisible(true);
                        // Shows 0 when the multiplier is free; otherwise it shows the second value
                        // of getNextMultiplier. That value comes from a separate lookup with the
                        // same event and time arguments as the map.
                        gemCostLabel.setText("(" + (needShow0Cost && hasFreeMC ? 0 : ((long) currentLobby.getNextMultiplier(multiplierPlayerChosen, KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()).second)));
                        // Yellow when the gems cover the next price plus the card-change total,
                        // red otherwise. For example, with 100 gems, a next price of 60 and a
                        // card-change total of 50, 100 is less than 110, so the price is red. This
                        // check uses the map price even when the label shows 0.
                        if (KLPoker.getInstance().getPlayer().getPlayerGems() >= multiplierList.higherEntry(multiplierPlayerChosen).getValue() + totalCCGemCost) {
                            gemCostLabel.setColor(Color.YELLOW);
                            for (Actor gemIcon : gemWithParenthesis.getChildren()) {
                                gemIcon.setColor(Color.YELLOW);
                            }
                        } else {
                            gemCostLabel.setColor(Color.RED);
                            for (Actor gemIcon : gemWithParenthesis.getChildren()) {
                                gemIcon.setColor(Color.RED);
                            }
                        }
                    }
                }
                break;
            case "changecard":
                winMoreCCLabel.setVisible(true);
                if (changeCardMList.higherEntry(cardSwitchPlayerChosen) == null) {
                    winMoreCCLabel.setVisible(false);
                    maxCCLabel.setVisible(true);
                } else {
                    // A next card step priced at 0 shows Free and no gem icon.
                    if (changeCardMList.higherEntry(cardSwitchPlayerChosen).getValue() == 0) {
                        freeCCLabel.setVisible(true);
                    } else {
                        gemCostCCLabel.setVisible(true);
                        gemCCWithParenthesis.setVisible(true);
                        // Shows 0 when change cards are free; otherwise it shows the second value
                        // of getNextChangeCard for the current choice.
                        gemCostCCLabel.setText("(" + (needShow0Cost && hasFreeCC ? 0 : ((long) currentLobby.getNextChangeCard(cardSwitchPlayerChosen).second)));
                        // Yellow when the gems cover the next card price plus the multiplier
                        // total, red otherwise.
                        if (KLPoker.getInstance().getPlayer().getPlayerGems() >= changeCardMList.higherEntry(cardSwitchPlayerChosen).getValue() + totalMCGemCost) {
                            gemCostCCLabel.setColor(Color.YELLOW);
                            for (Actor gemIcon : gemCCWithParenthesis.getChildren()) {
                                gemIcon.setColor(Color.YELLOW);
                            }
                        } else {
                            gemCostCCLabel.setColor(Color.RED);
                            for (Actor gemIcon : gemCCWithParenthesis.getChildren()) {
                                gemIcon.setColor(Color.RED);
                            }
                        }
                    }
                }
                break;
        }
        setCostLabelPosition();
    }

    /**
     * Hides every hint and price label of the named row. A type other than "changecard" or
     * "multiplier" changes nothing.
     */
    private void resetCostValueActorVisibility(String type) {
        if (type.equals("changecard")) {
            gemCostCCLabel.setVisible(false);
            winMoreCCLabel.setVisible(false);
            freeCCLabel.setVisible(false);
            gemCCWithParenthesis.setVisible(false);
        } else if (type.equals("multiplier")) {
            gemCostLabel.setVisible(false);
            gemWithParenthesis.setVisible(false);
            freeLabel.setVisible(false);
            winMoreLabel.setVisible(false);
        }
    }

    /**
     * With no table, no scheduled start or hideCD true, the ready button and its text are hidden.
     * Otherwise the remaining time is the scheduled start minus server time plus 1000 ms. For
     * example, a start 30000 ms away gives 31000, so after the first frame's few milliseconds the
     * label reads 30 rather than 29.
     */
    public void setCountDownTime(boolean hideCD) {
        if (KLPoker.getInstance().getTable() == null || KLPoker.getInstance().getTable().getTableScheduledMatchStartDate() == null || hideCD) {
            readyButton.setVisible(false);
            readyButtonText.setVisible(false);
        } else {
            remainingTime = (KLPoker.getInstance().getTable().getTableScheduledMatchStartDate().getTime() - KLPoker.getInstance().getCurrentServerTime().getTime()) + 1000;
            countDownLabel.setVisible(true);
        }
    }

    public void updateCountDownTimer(float delta) {
        // Ticks only while the label is visible and at least one whole second remains. Once it
        // hides itself, or if setCountDownTime never ran, later frames do nothing.
        if (countDownLabel.isVisible() && TimeUnit.MILLISECONDS.toSeconds((long) remainingTime) > 0) {
            // delta is in seconds and remainingTime in milliseconds, hence the factor of 1000.
            remainingTime -= (delta * 1000);
            long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds((long) remainingTime);

            // When the whole seconds reach 0, the countdown, the ready button and its text are all
            // hidden.
            if (timeInSeconds > 0)
                countDownLabel.setText(timeInSeconds + "");
            else {
                countDownLabel.setVisible(false);
                readyButton.setVisible(false);
                readyButtonText.setVisible(false);
            }
        }
    }

    /**
     * Implemented by the caller. buyIn receives the chosen multiplier and change-card argument,
     * closeGroup receives the lobby ID and choices (an empty ID and zeros from the close button),
     * and setMsg is called when a "next" step cannot be afforded.
     */
    public interface MultiplierCallBack {
        void buyIn(int multiplier, int changeCard);

        void closeGroup(String lobbyID, int multiplier, int changeCard);

        void setMsg();
    }

}
