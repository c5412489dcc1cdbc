/*
 * Builds and plays a special-event result screen as a scene2d Group. The background, a centred
 * prize pool, a hidden row with the profile frame, score digits and rank, and a right-aligned
 * pirate points panel are all set up in the constructor. Callers then fill in data with
 * setRankScore, setRewardList or setPirateResult, and setPiratePointText, and finally call
 * animate. animate starts a countdown, slides the row in, fades in the panel, opens the treasure
 * chest and plays the sound for the outcome. The fields rewardList, isPirateEvent, isPirateBusted,
 * timer and countdownLabel carry state from those setters into animate, so animate must come last.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.Reward;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static com.valsanex.klpoker.CSS.util.CSSUtil.myPref;

public class SpecialEventResultGroup extends Group{
    /**
     * The background's size becomes the group's size, and every other actor is positioned relative
     * to its edges or centre.
     */
    private Image background;

    /**
     * Holds one digit or comma image per character, rebuilt by generateNumberImage; rowBottom
     * lines the images up on their bottom edges.
     */
    private HorizontalGroup matchWonGroup = new HorizontalGroup().rowBottom();
    /**
     * Profile frame plus the text column; it stays invisible and below the background until
     * animate slides it up.
     */
    private HorizontalGroup horizontalGroup = new HorizontalGroup().space(10);
    private CustomText rankText;
    /**
     * Breakdown lines from setPiratePointText; generateNumberImage sets its alpha to 0, and
     * animate fades it back in.
     */
    private VerticalGroup piratePointVertiGroup = new VerticalGroup().space(10).columnRight();
    /**
     * Set by setPiratePointText and read and reset by animate, so it only affects the next animate
     * call.
     */
    private boolean isPirateEvent = false;
    private boolean isPirateBusted = false;
    /**
     * Stays null until setPiratePointText runs with a non-null rewardList; animate skips the chest
     * while it is null.
     */
    private TreasureChestAnimationGroup treasureChestAnimationGroup = null;
    private List<Reward> rewardList = new ArrayList<>();
    private ButtonCallBack buttonCallBack;
    /**
     * Countdown remaining in milliseconds, shared by every countdown label that animate creates.
     */
    private long timer = 0;
    /**
     * The label from the latest animate call; older labels see they no longer match and remove
     * themselves.
     */
    private Label countdownLabel = null;
    private PrizePoolGroup prizePoolGroup;

    public SpecialEventResultGroup(final ButtonCallBack cb)
    {
        KLPoker.getInstance().getAssets().loadTextures("EventGroup/BigBackground.jpg","EventGroup/PirateBackgroundBig.jpg");
        // finishLoading blocks until the queued textures are loaded, so getTexture on the next
        // lines can find them.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        buttonCallBack = cb;

        // The texture is chosen from whether the pirate event is active when the group is built;
        // setPirateResult can still swap the drawable later.
        background = new Image(KLPoker.getInstance().getAssets().getTexture(CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)? "EventGroup/PirateBackgroundBig.jpg" : "EventGroup/BigBackground.jpg"));
        addActor(background);
        setSize(background.getWidth(),background.getHeight());

        prizePoolGroup = new PrizePoolGroup(true,null);
        KLPoker.getInstance().getAssets().setActorMaxSize(prizePoolGroup,0.85f);
        prizePoolGroup.setPosition(background.getX(Align.center), background.getY(Align.center),Align.center);
        addActor(prizePoolGroup);

        horizontalGroup.addActor(CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(),300,300));

        VerticalGroup rightVerticalGroup = new VerticalGroup().space(10).columnAlign(Align.left);
        CustomText tmpText;
        // The heading reads "pts" during the pirate event and "winMatch" otherwise, above the
        // digit row.
        tmpText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText((CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE))?"pts":"winMatch"),50,-1,true);
        rightVerticalGroup.addActor(tmpText);

        rightVerticalGroup.addActor(matchWonGroup);

        // Placeholder rank text until setRankScore replaces it.
        rankText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("currentRank")+" #",50,-1,true);
        rightVerticalGroup.addActor(rankText);

        rightVerticalGroup.setSize(rightVerticalGroup.getPrefWidth(),rightVerticalGroup.getPrefHeight());

        horizontalGroup.addActor(rightVerticalGroup);

        horizontalGroup.setSize(horizontalGroup.getPrefWidth(),horizontalGroup.getPrefHeight());
        // The top edge sits on the background's bottom edge, so the row starts below the visible
        // area until animate moves it.
        horizontalGroup.setPosition(prizePoolGroup.getX(Align.center),background.getY(),Align.top);
        horizontalGroup.setVisible(false);
        addActor(horizontalGroup);

        // Shows "0" in the digit row and sets the points panel's alpha to 0 before the panel is
        // added.
        generateNumberImage(0);
        addActor(piratePointVertiGroup);

    }

    public TreasureChestAnimationGroup getTreasureChestAnimationGroup() {
        return treasureChestAnimationGroup;
    }

    /**
     * Stores the caller's list reference; showPirateChestAnimation reads it later, when
     * setPiratePointText runs.
     */
    public void setRewardList(List<Reward> rewards)
    {
        rewardList = rewards;
    }


    /**
     * A busted result swaps in the pirate background; otherwise the background keeps its texture
     * and is tinted.
     */
    public void setPirateResult(boolean isbusted, List<Reward> rewards)
    {
        isPirateBusted = isbusted;
        rewardList = rewards;
        if(isPirateBusted)
        {
            background.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/PirateBackgroundBig.jpg"));
            prizePoolGroup.changeHuskyToPirate(true);
        }
        else
        {
            // A lerp with factor 1 gives exactly GRAY, so the background is drawn fully
            // gray-tinted.
            background.setColor(Color.WHITE.cpy().lerp(Color.GRAY,1));
            prizePoolGroup.changeHuskyToPirate(false);
        }
    }

    /**
     * Formats with English grouping and maps each character to "EventGroup/<char>.png", so 12345
     * becomes the images for 1, 2, ",", 3, 4, 5. A negative number would also look up a "-"
     * texture.
     */
    private void generateNumberImage(long number)
    {
        matchWonGroup.clearChildren();
        String formattedNumber = String.format(Locale.ENGLISH,"%,d", number);
        char [] characters = formattedNumber.toCharArray();
        for (int i = 0; i < characters.length; i++)
            matchWonGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/"+
                    characters[i]+".png")));
        matchWonGroup.setSize(matchWonGroup.getPrefWidth(),matchWonGroup.getPrefHeight());

        // Also hides the row and moves it back below the background, undoing any earlier slide
        // from animate.
        horizontalGroup.setVisible(false);
        horizontalGroup.setPosition(prizePoolGroup.getX(Align.center),background.getY(),Align.top);

        piratePointVertiGroup.getColor().a = 0;
    }

    /**
     * A score of 0 or less keeps the digits already shown; a negative rank shows " - ", and rank 3
     * shows "currentRank 3".
     */
    public void setRankScore(int rank,long score)
    {
        if(score > 0)
        {
            generateNumberImage(score);
        }
        if(rank < 0)
            rankText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("currentRank") + " - ");
        else
            rankText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("currentRank") + " " + rank);
    }

    /**
     * Replaces any earlier chest. With a null rewardList no chest is made; with no points or an
     * empty list, a no-argument chest is added instead.
     */
    private void showPirateChestAnimation(boolean haveReward, final boolean isWinner)
    {

        if(treasureChestAnimationGroup != null)
        {
            treasureChestAnimationGroup.remove();
            treasureChestAnimationGroup = null;
        }
        if(rewardList != null) {
            if (haveReward && rewardList.size() > 0) {
                treasureChestAnimationGroup = new TreasureChestAnimationGroup(rewardList, true, isWinner, new TreasureChestAnimationGroup.ButtonCallBack() {
                    @Override
                    public void setDropDownMsg(String msg) {
                        buttonCallBack.setDropDownMsg(msg);
                    }

                    @Override
                    public void closeGroup() {
                        // Removes whichever chest the field holds when the button fires, which may
                        // be a newer one if this method ran again.
                        treasureChestAnimationGroup.remove();
                    }
                });
            } else {
                treasureChestAnimationGroup = new TreasureChestAnimationGroup();
            }
            addActor(treasureChestAnimationGroup);
        }
    }

    public void setPiratePointText(long pointsEarned, boolean isWinner)
    {
        // Group.clear drops earlier lines and also any pending action on the panel, such as a fade
        // from an earlier animate.
        piratePointVertiGroup.clear();
        isPirateEvent = true;
        showPirateChestAnimation((pointsEarned > 0),isWinner);
        // Break the earned points down into match win, grand winner and raid parts
        long remainingPoint = pointsEarned;
        // For a winner, the raid bonus is taken off first and its line always shows the full bust
        // value; a winner with 0 points falls through to the else branch. Example with bust 100,
        // survivor 50 and winner 80: 230 points leaves 130, so match win shows 50 and the
        // remaining 80 covers the grand winner part of 30.
        if(isWinner && (pointsEarned > 0)) {
            remainingPoint = pointsEarned - KLPoker.getInstance().getTable().getTableLobby().getLobbyBustPiratePoints();
            if (remainingPoint >= KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR)) {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winMatch") + ": " +
                        KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR) +
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
                remainingPoint -= (long)KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR);

            } else {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winMatch") + ": " +
                        "0" + KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
            }
            if (remainingPoint >= (KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.WINNER) -
                    KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR))) {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner") + ": " +
                        (KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.WINNER) -
                        KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR)) +
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
            } else {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner") + ": " +
                        "0" + KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
            }
            piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("raidSuccess") + ": " +
                    KLPoker.getInstance().getTable().getTableLobby().getLobbyBustPiratePoints() + KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));

        }else
        {
            // For a non-winner, parts are taken greedily: survivor, then the winner-minus-survivor
            // part, then bust. With the same values, 150 points gives 50, then 30, and the
            // remaining 70 is below 100, so the raid shows 0.
            if(pointsEarned >= KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR)) {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winMatch") + ": " +
                        KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR) +
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
                remainingPoint -= KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR);
            }else
            {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winMatch") + ": " +
                        "0"+ KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
            }

            if(remainingPoint >= (KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.WINNER) -
                    KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR)))
            {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner") + ": " +
                        (KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.WINNER) -
                        KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR)) + KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
                remainingPoint -= (KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.WINNER) -
                        KLPoker.getInstance().getTable().getTableLobby().getLobbyVsPiratePoints().get(MatchTotal.PlayerRange.SURVIVOR));
            }else
            {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("grandwinner") + ": " +
                        "0"+ KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
            }
            if(remainingPoint >= KLPoker.getInstance().getTable().getTableLobby().getLobbyBustPiratePoints())
            {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("raidSuccess") + ": " +
                        KLPoker.getInstance().getTable().getTableLobby().getLobbyBustPiratePoints() + KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
            }else
            {
                piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("raidSuccess") + ": " +
                        "0" + KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
            }
        }


        // The total shows pointsEarned as passed in, not the sum of the rows above it.
        piratePointVertiGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("total") + " " +
                pointsEarned + KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 40, -1, true));
        piratePointVertiGroup.setSize(piratePointVertiGroup.getPrefWidth(),piratePointVertiGroup.getPrefHeight());
        // The panel's bottom-right corner sits 50 px in from the background's bottom-right corner.
        piratePointVertiGroup.setPosition(background.getX(Align.right) - 50,background.getY() + 50,Align.bottomRight);
    }

    public void animate(float delay)
    {

        // Refreshes the prize pool digits from the current amount each time animate runs.
        prizePoolGroup.generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());
        // The delay is converted from seconds to milliseconds, so 10.5 becomes 10500 and the first
        // count shown is "10".
        timer = (long) (delay * 1000);
        // Fireworks are created on every call but only added for a busted pirate result; the
        // remove at 276 does nothing when it was never added.
        FireworksGroup fireworksGroup = new FireworksGroup(background,3);
        fireworksGroup.setTouchable(Touchable.disabled);
        fireworksGroup.setPosition(background.getX(Align.center),background.getY(Align.center),Align.center);

        final Label timeCountDown = new Label("",KLPoker.getInstance().getAssets().getLabelStyle(85,-1,0,-1));
        countdownLabel = timeCountDown;
        // The inner action always returns false, so it runs every frame until the label is removed
        // from its parent.
        timeCountDown.addAction(forever(new Action() {
            @Override
            public boolean act(float delta) {
                // The count shows whole seconds, and toSeconds truncates, so 1999 ms shows "1".
                // Below 1000 ms, or once a later animate's label counts the shared timer, the
                // label is removed instead of showing "0".
                if(timer >= 1000 && countdownLabel == timeCountDown)
                {
                    // The compound assignment truncates to long, so 10500 minus a 16.7 ms frame
                    // leaves 10483.
                    timer -= delta * 1000;
                    timeCountDown.setText(String.format(Locale.US,"%d",TimeUnit.MILLISECONDS.toSeconds(timer)));
                }
                else
                {
                    timeCountDown.remove();
                    fireworksGroup.remove();
                }
                return false;
            }
        }));
        timeCountDown.setAlignment(Align.topRight);
        timeCountDown.setPosition(background.getX(Align.right) -15,background.getY(Align.top) -5,Align.topRight);
        addActor(timeCountDown);

        // After 1.5 s the row appears and swings over 0.5 s until its top is 100 px below the
        // prize pool's bottom edge.
        horizontalGroup.addAction(delay(1.5f,sequence(visible(true),moveToAligned(prizePoolGroup.getX(Align.center),prizePoolGroup.getY() -100,
                Align.top, .5f, Interpolation.swing))));
        // Fades in from the alpha of 0 set by generateNumberImage; without setPiratePointText the
        // panel has no lines.
        piratePointVertiGroup.addAction(fadeIn(2));
        if(treasureChestAnimationGroup!=null)
        treasureChestAnimationGroup.addAction(delay(5f,parallel(fadeIn(.5f), new RunnableAction() {
            @Override
            public void run() {
                // Brings the countdown in front of the chest, which was added after it.
                timeCountDown.toFront();
                treasureChestAnimationGroup.animateRewardPopping();
            }
        })));
        if(isPirateEvent) {
            if (isPirateBusted) {
                KLPoker.getInstance().getAssets().getSound("PirateBusted.mp3").play(myPref.getSFXVolume());
                KLPoker.getInstance().getAssets().getSound("Firework.mp3").play(myPref.getSFXVolume());
                addActor(fireworksGroup);
            } else {
                KLPoker.getInstance().getAssets().getSound("PirateUnbust.mp3").play(myPref.getSFXVolume());
            }
            // Reset here so that a later animate call without setPiratePointText plays the match
            // result sound.
            isPirateEvent = false;
        }
        else {
            KLPoker.getInstance().getAssets().getSound("SEMatchResult.mp3").play(myPref.getSFXVolume());
        }
    }


    /**
     * Receives drop-down messages that the treasure chest forwards through this group.
     */
    public interface ButtonCallBack
    {
        void setDropDownMsg(String msg);
    }
}
