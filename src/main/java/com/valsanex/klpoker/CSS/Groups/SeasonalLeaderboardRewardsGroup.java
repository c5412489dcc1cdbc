/*
 * Builds the seasonal leaderboard rewards screen in Scene2D: a stacked list of league reward rows,
 * a crown or chest button, the player's chip progress toward the next grade, a season countdown
 * and a looping sparkle effect around the crown. Each league row reports its grade groups back
 * through a callback, and the constructor keeps them in a map keyed by grade index. Later calls
 * such as playerClaimSeasonLeaderboardGrade use that map to hide, show or animate chests. User
 * actions are forwarded to the owner's SeasonalLeaderboardRewardsCallback, and every forward is
 * skipped when that callback is null.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CountdownLabelGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.common.model.base.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeasonalLeaderboardRewardsGroup extends BackKeyListenerGroup {
    /**
     * Actions the screen hands to its owner; clickChest receives the grade index of the chest that
     * was tapped.
     */
    public interface SeasonalLeaderboardRewardsCallback {
        void clickChest(int gradeIndex);

        void clickCrown();

        void showLeaderboard();

        void infoButton();

        void closeButton();
    }

    /**
     * Filled only through the league rows' createSeasonalGradeGroup callback during construction;
     * a second group with the same grade index replaces the first.
     */
    private Map<Integer, SeasonalGradeGroup> seasonalGradeGroups = new HashMap<Integer, SeasonalGradeGroup>();
    private SeasonalLeaderboardRewardsCallback callback;
    private List<Image> sparkleList = new ArrayList<Image>();
    /**
     * Index into sparkleList of the sparkle currently animating; -1 means the chain has not
     * started yet.
     */
    private int activeSparkleIndex = -1;
    /**
     * Grade whose chest was last tapped, kept until playerClaimSeasonLeaderboardGrade hides that
     * chest; -1 means none is pending.
     */
    private int claimedGradeIndex = -1;
    /**
     * After the league loop this holds the end bound passed to the last league row.
     */
    private int finalGrade = 0;
    private CustomText leaderboardTitle;
    private Image crown;
    private CountdownLabelGroup countdownLabelGroup;

    public SeasonalLeaderboardRewardsGroup(final SeasonalLeaderboardRewardsCallback callback) {
        this.callback = callback;

        // finishLoading blocks until every queued texture and the sound are ready, because the
        // getTexture calls below fetch them straight away.
        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/Background/Background.jpg",
                "Common/GreenButton.png",
                "CSSLobbyGroup/InfoButton.png",
                "PromptGroup/CloseButton.png",
                "PromptGroup/Symbol/Chips2.png",
                "TopUpGroup/B1.png",
                "SeasonalLeaderboard/CrownBackground.png",
                "SeasonalLeaderboard/Crown.png",
                "SeasonalLeaderboard/TreasureLight.png",
                "SeasonalLeaderboard/CrownTextBG.png",
                "SeasonalLeaderboard/ProgressBG.png",
                "SeasonalLeaderboard/BarStart.png",
                "SeasonalLeaderboard/BarFill.png",
                "SeasonalLeaderboard/Chest.png");

        KLPoker.getInstance().getAssets().loadSounds("Lucky13.mp3");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // Offsets of the five sparkles from the crown's bottom-left corner; for example, the first
        // sparkle is centred 41 px right and 167 px above crown.getX(), crown.getY().
        final List<Pair<Integer, Integer>> sparklePositions = new ArrayList<Pair<Integer, Integer>>();
        sparklePositions.add(new Pair<Integer, Integer>(41, 167));
        sparklePositions.add(new Pair<Integer, Integer>(123, 156));
        sparklePositions.add(new Pair<Integer, Integer>(222, 129));
        sparklePositions.add(new Pair<Integer, Integer>(315, 96));
        sparklePositions.add(new Pair<Integer, Integer>(391, 56));

        //Create background
        final Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg"));
        addActor(background);

        VerticalGroup seasonLeaderboardGradeGroupVerticalGroup = new VerticalGroup();
        seasonLeaderboardGradeGroupVerticalGroup.top();
        // With reverse(), actors are laid out in the opposite order to how they are added, so the
        // first league added, the lowest key, is drawn at the bottom of the stack.
        seasonLeaderboardGradeGroupVerticalGroup.reverse();

        // Carries each league's end bound forward as the next league's start; -1 marks the first
        // pass, which starts from the first league key instead.
        int startingGrade = -1;

        for (int j = 0; j < KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardLeagues().size(); j++) {
            final int startGrade;

            if (startingGrade == -1)
                startGrade = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardLeagues().firstKey();
            else
                startGrade = startingGrade;

            // The last league has no higher key, so its end is one past the last grade-reward key.
            // Example: league keys {0, 5, 10} and last reward key 14 give rows (0,5), (5,10) and
            // (10,15).
            if (startGrade == KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardLeagues().lastKey())
                startingGrade = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGradeRewards().lastKey() + 1;
            else
                startingGrade = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardLeagues().higherKey(startGrade);

            finalGrade = startingGrade;

            seasonLeaderboardGradeGroupVerticalGroup.addActor(new SeasonalLeaderboardLeagueRewardsGroup(startGrade, startingGrade, new SeasonalLeaderboardLeagueRewardsGroup.SeasonalLeaderboardLeagueRewardsCallback() {
                @Override
                public void clickChest(int gradeIndex) {
                    if (callback != null) {
                        // Recorded before forwarding so playerClaimSeasonLeaderboardGrade knows
                        // which chest to hide once the claim completes.
                        claimedGradeIndex = gradeIndex;
                        callback.clickChest(gradeIndex);
                    }
                }

                @Override
                public void createSeasonalGradeGroup(SeasonalGradeGroup seasonalGradeGroup) {
                    seasonalGradeGroups.put(seasonalGradeGroup.getGradeIndex(), seasonalGradeGroup);
                }

                @Override
                public void animateGradeIcon(int grade) {
                    // The containsKey check skips grades that no row registered, so a missing
                    // grade is ignored.
                    if (seasonalGradeGroups.containsKey(grade))
                        seasonalGradeGroups.get(grade).animateUnlockGrade();
                }
            }));
        }

        // If the grade changed since it was last viewed, the first grade above the last viewed one
        // plays its unlock animation. Otherwise the chest of the next unclaimed reward is shown.
        // This reads getLastViewedGrade before updateLastGradeSeen runs at the end of the
        // constructor.
        if (KLPoker.getInstance().playerGradeUpdated()) {
            if (seasonalGradeGroups.containsKey(KLPoker.getInstance().getLastViewedGrade()+1))
                seasonalGradeGroups.get(KLPoker.getInstance().getLastViewedGrade()+1).animateUnlockGrade();

            if (KLPoker.getInstance().getPlayerCrowns() > 0)
                KLPoker.getInstance().playSound("Lucky13.mp3");
        } else {
            Map.Entry unclaimedReward = KLPoker.getInstance().getConfigLeaderboardReward().getNextSeasonLeaderboardGradeRewards(KLPoker.getInstance().getPlayer());

            if (unclaimedReward != null && seasonalGradeGroups.containsKey(unclaimedReward.getKey()))
                seasonalGradeGroups.get(unclaimedReward.getKey()).showChest();
        }

        // The list has not been laid out yet, so it is sized to its preferred size here; the
        // positioning below reads its width and top edge.
        seasonLeaderboardGradeGroupVerticalGroup.setSize(seasonLeaderboardGradeGroupVerticalGroup.getPrefWidth(), seasonLeaderboardGradeGroupVerticalGroup.getPrefHeight());
        seasonLeaderboardGradeGroupVerticalGroup.setPosition(background.getX() + 40, background.getY(Align.top) - 150, Align.topLeft);
        addActor(seasonLeaderboardGradeGroupVerticalGroup);

        //Create title
        leaderboardTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("seasonalLeaderboard"), 55, -1, true);
        // Centres the title vertically halfway between the background's top edge and the list's
        // top edge, then raises it 10 px.
        leaderboardTitle.setPosition(background.getX(Align.center), (background.getY(Align.top) + seasonLeaderboardGradeGroupVerticalGroup.getY(Align.top)) / 2 + 10, Align.center);
        KLPoker.getInstance().getAssets().setActorMaxSize(leaderboardTitle, background.getWidth(), 63);
        addActor(leaderboardTitle);

        // Must run after leaderboardTitle is created, because the countdown or coming-soon label
        // is placed just below the title.
        updateNextEventTimes();

        //Create crown background
        Image crownBackground = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/CrownBackground.png"));
        // x is the midpoint between the list's width and the background's width, measured from the
        // group's origin. For example, a 1280 px background and a 600 px list give 940.
        crownBackground.setPosition((background.getWidth() + seasonLeaderboardGradeGroupVerticalGroup.getWidth()) / 2, background.getY(Align.center), Align.center);
        addActor(crownBackground);

        //Create crown button
        crown = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/Crown.png"));
        CSSUtil.addTouchFeedback(crown);
        crown.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null)
                    callback.clickCrown();
            }
        });
        crown.setPosition(crownBackground.getX() + 300, crownBackground.getY() + 350, Align.center);
        addActor(crown);
        // Runs once crown exists, so its drawable can be switched to the chest when a crown reward
        // is available.
        updateCrown();

        //Create crown count text if applicable
        if (KLPoker.getInstance().getPlayer().getPlayerSeasonLeaderboardData() != null) {
            int crowns = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardCrowns(KLPoker.getInstance().getPlayer());

            //Create crown light
            if (crowns > 0) {
                Image crownLight = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));
                crownLight.setTouchable(Touchable.disabled);
                crownLight.setOrigin(crownLight.getWidth() / 2, crownLight.getHeight() / 2);
                // The origin is set to the centre first so the light spins in place; it turns 360
                // degrees every 10 seconds, forever.
                crownLight.addAction(Actions.forever(Actions.rotateBy(360, 10)));
                crownLight.setPosition(crown.getX(Align.center), crown.getY(Align.center), Align.center);
                // Inserted right after the background so the light is drawn behind the crown and
                // every other actor.
                addActorAfter(background, crownLight);
            }

            //Create crown text background
            Image crownTextBG = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/CrownTextBG.png"));
            crownTextBG.setTouchable(Touchable.disabled);
            crownTextBG.setPosition(crownBackground.getX(Align.center), crownBackground.getY(), Align.center);
            addActor(crownTextBG);

            //Create crown text
            CustomText crownText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("crownCountText", crowns), 35, 0xFF010101, true);
            crownText.setPosition(crownTextBG.getX(Align.center), crownTextBG.getY(Align.center), Align.center);
            addActor(crownText);
        }

        //Create leaderboard button
        Image leaderboardButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        CSSUtil.addTouchFeedback(leaderboardButton);
        leaderboardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null)
                    callback.showLeaderboard();
            }
        });
        leaderboardButton.setPosition(crownBackground.getX(Align.center), crownBackground.getY() - 50, Align.top);
        addActor(leaderboardButton);

        //Create leaderboard button text
        CustomText leaderboardButtonText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("leaderboard"), 35, -1, true);
        leaderboardButtonText.setTouchable(Touchable.disabled);
        KLPoker.getInstance().getAssets().setActorMaxSize(leaderboardButtonText, leaderboardButton.getWidth() - 20, leaderboardButton.getHeight());
        leaderboardButtonText.setPosition(leaderboardButton.getX(Align.center), leaderboardButton.getY(Align.center), Align.center);
        addActor(leaderboardButtonText);

        //Create season leaderboard data
        Image progressBG = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/ProgressBG.png"));
        progressBG.setPosition(seasonLeaderboardGradeGroupVerticalGroup.getX(Align.center), seasonLeaderboardGradeGroupVerticalGroup.getY() - 40, Align.top);
        addActor(progressBG);

        if (KLPoker.getInstance().getPlayer().getPlayerSeasonLeaderboardData() != null) {
            long chipsWon = KLPoker.getInstance().getPlayer().getPlayerSeasonLeaderboardData().getChipsWon();
            Long gradeRequired = getNextGradeChipRequirement();

            // When the player is past the highest grade key, the target becomes that key plus one
            // crown requirement per crown already held plus one. Example: last key 1,000,000,
            // requirement 500,000 and 2 crowns give 2,500,000.
            if (gradeRequired == null)
                gradeRequired = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGrades().lastKey() + (KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardCrownRequirement() * (KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardCrowns(KLPoker.getInstance().getPlayer()) + 1));

            // Clamped to 1 so chips beyond the target never overfill the bar; for example, 750,000
            // of 1,000,000 gives 0.75.
            float progress = Math.min(1, (float) chipsWon / (float) gradeRequired);

            if (progress > 0) {
                Image barStart = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/BarStart.png"));
                barStart.setPosition(progressBG.getX(), progressBG.getY(Align.center), Align.left);
                addActor(barStart);
                Image barFill = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/BarFill.png"));
                // The fill leaves room for the start cap and the mirrored end cap. For example, a
                // 600 px background, progress 0.75 and a 20 px cap give 450 - 40 = 410. Small
                // progress clamps the width to 0.
                barFill.setWidth(Math.max(0, (progressBG.getWidth() * progress) - (barStart.getWidth() * 2)));
                barFill.setPosition(barStart.getX(Align.right), barStart.getY(Align.center), Align.left);
                addActor(barFill);

                // The end cap is only drawn when there is fill to close off; it reuses the start
                // texture flipped horizontally about its centre.
                if (barFill.getWidth() > 0) {
                    Image barEnd = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/BarStart.png"));
                    barEnd.setOrigin(barEnd.getWidth() / 2, barEnd.getHeight() / 2);
                    barEnd.setScale(-1, 1);
                    barEnd.setPosition(barFill.getX(Align.right), progressBG.getY(Align.center), Align.left);
                    addActor(barEnd);
                }
            }

            //Create progress text
            String progressText = gradeRequired == chipsWon ? KLPoker.getInstance().getLanguageAssets().getBundleText("max") : String.format("%,d", chipsWon) + " / " + String.format("%,d", gradeRequired);
            Label progressLabel = new Label(progressText, KLPoker.getInstance().getAssets().getLabelStyle(35, 0xFF000000, 0, 0));
            progressLabel.setPosition(progressBG.getX(Align.center), progressBG.getY(Align.center), Align.center);
            addActor(progressLabel);

            //Create progress icon
            Image chipsIcon = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Chips2.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(chipsIcon, progressBG);
            // Placed 5 px to the right of the label's right edge so the icon follows the text,
            // whatever its width.
            chipsIcon.setPosition(progressLabel.getX(Align.bottomRight) + 5, progressLabel.getY(Align.center), Align.left);
            addActor(chipsIcon);

            //Create progress info button
            Image infoButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/InfoButton.png"));
            // Right-aligned 10 px to the left of the progress background.
            infoButton.setPosition(progressBG.getX() - 10, progressBG.getY(Align.center), Align.right);

            //Show info text
            CSSUtil.addTouchFeedback(infoButton);
            infoButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (callback != null)
                        callback.infoButton();
                }
            });

            addActor(infoButton);

            //Create grade chip requirement
            CustomText requirementText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winMoreChipsToAchieve", (gradeRequired - chipsWon)), 35, -1, true);
            requirementText.setPosition(progressBG.getX(Align.center), progressBG.getY() - 10, Align.top);
            addActor(requirementText);

            //Create grade icon
            Group gradeIcon = CSSUtil.getGradeIcon(KLPoker.getInstance().getPlayer(), 1, true);
            KLPoker.getInstance().getAssets().setActorMaxSize(gradeIcon, 135, 135);
            gradeIcon.setPosition(progressBG.getX(Align.right) + 5, progressBG.getY(Align.center) + 10, Align.left);
            addActor(gradeIcon);
        }

        //Create leaderboard particle effect golden stars
        for (int j = 0; j < sparklePositions.size(); j++) {
            Image sparkle = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/B1.png"));
            sparkle.setTouchable(Touchable.disabled);
            sparkle.setOrigin(sparkle.getWidth() / 2, sparkle.getHeight() / 2);
            sparkle.setScale(0.5f);
            sparkle.setPosition(crown.getX() + sparklePositions.get(j).first, crown.getY() + sparklePositions.get(j).second, Align.center);
            sparkle.getColor().a = 0;
            addActor(sparkle);
            sparkleList.add(sparkle);
        }

        // Starts the endless sparkle chain after every sparkle is in sparkleList.
        sparkle();

        //Create close button
        Image close = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        close.setPosition(background.getX(Align.topRight), background.getY(Align.top), Align.topRight);

        CSSUtil.addTouchFeedback(close, close.getWidth(), close.getHeight());
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null)
                    callback.closeButton();
            }
        });

        addActor(close);

        // Called last so that the unlock animation check above still compares against the
        // previously viewed grade.
        KLPoker.getInstance().updateLastGradeSeen();
    }

    /**
     * higherKey returns the smallest grade threshold strictly above the chips won, or null when
     * the chips reach or pass the highest threshold. A player with no season data counts as 0
     * chips.
     */
    private Long getNextGradeChipRequirement() {
        long chipsWon = 0;

        if (KLPoker.getInstance().getPlayer().getPlayerSeasonLeaderboardData() != null)
            chipsWon = KLPoker.getInstance().getPlayer().getPlayerSeasonLeaderboardData().getChipsWon();

        return KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGrades().higherKey(chipsWon);
    }

    /**
     * Called by the owner after a chest claim completes. It hides the tapped chest and clears
     * claimedGradeIndex, animates the chest of the next unclaimed grade if one has a group, and
     * then refreshes the crown image.
     */
    public void playerClaimSeasonLeaderboardGrade() {
        if (seasonalGradeGroups.containsKey(claimedGradeIndex)) {
            seasonalGradeGroups.get(claimedGradeIndex).hideChest();
            claimedGradeIndex = -1;
        }

        if (KLPoker.getInstance().hasUnclaimedGradeRewards() && seasonalGradeGroups.containsKey(KLPoker.getInstance().getUnclaimedGradeRewardsGrade())) {
            seasonalGradeGroups.get(KLPoker.getInstance().getUnclaimedGradeRewardsGrade()).animateShowChest();
        }

        updateCrown();
    }

    /**
     * Shows the chest image on the crown button while a crown reward can be claimed, and the crown
     * image otherwise.
     */
    private void updateCrown() {
        if (KLPoker.getInstance().getConfigLeaderboardReward().isSeasonLeaderboardCrownRewardAvailable(KLPoker.getInstance().getPlayer())) {
            crown.setDrawable(KLPoker.getInstance().getAssets().getDrawable("SeasonalLeaderboard/Chest.png"));
        } else {
            crown.setDrawable(KLPoker.getInstance().getAssets().getDrawable("SeasonalLeaderboard/Crown.png"));
        }
    }

    /**
     * Each run fades one sparkle in and out over 0.5 s, then calls itself from the sequence's run
     * action, so the chain never stops. After index 0 the index steps by 2, wrapping around: with
     * five sparkles the order is 0, 2, 4, 1, 3, 0 and so on.
     */
    private void sparkle() {
        if (activeSparkleIndex == -1)
            activeSparkleIndex = 0;
        else
            activeSparkleIndex = (activeSparkleIndex + 2) % sparkleList.size();

        // With an empty sparkleList the first index 0 fails this check, so no action is queued.
        // The chain then never starts and the modulo by zero is never reached.
        if (activeSparkleIndex < sparkleList.size()) {
            sparkleList.get(activeSparkleIndex).addAction(Actions.sequence(Actions.fadeIn(0.25f), Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    sparkle();
                }
            })));
        }
    }

    private void updateNextEventTimes() {
        // Fetches the next season start and end times in the configured time zone; null means no
        // upcoming season is known.
        Pair<Date, Date> nextEventTime = KLPoker.getInstance().getConfigEvent().getConfigTypedEventDetails().get(EventDetails.EventType.SEASON_LEADERBOARD).getNextEventTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());

        if (nextEventTime != null) {
            if (countdownLabelGroup == null) {
                // Created only once; its completion runnable calls this method again, so when a
                // countdown runs out the next event times are fetched and passed to the same label
                // through updateCountdown.
                countdownLabelGroup = new CountdownLabelGroup(nextEventTime.first, nextEventTime.second, new Runnable() {
                    @Override
                    public void run() {
                        updateNextEventTimes();
                    }
                }, new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.COUNTDOWN_TO_START, KLPoker.getInstance().getLanguageAssets().getBundleText("starts")), new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.COUNTDOWN_TO_END, KLPoker.getInstance().getLanguageAssets().getBundleText("ends")), new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.ENDED, KLPoker.getInstance().getLanguageAssets().getBundleText("error14")));
                countdownLabelGroup.setTouchable(Touchable.disabled);
                KLPoker.getInstance().getAssets().setActorMaxSize(countdownLabelGroup, KLPoker.getInstance().getScreen().getWorldWidth(), 63);
                addActor(countdownLabelGroup);
            }
            else
                countdownLabelGroup.updateCountdown(nextEventTime.first, nextEventTime.second);

            // Repositioned on every call because an updated countdown can change size; it sits
            // centred 4 px below the title's bottom edge.
            countdownLabelGroup.setPosition(leaderboardTitle.getX(Align.center), leaderboardTitle.getY() - 4, Align.top);
        } else {
            // Shown in the countdown's place when no next event time exists.
            CustomText comingSoon = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"), 40, -1, true);
            comingSoon.setPosition(leaderboardTitle.getX(Align.center), leaderboardTitle.getY() - 4, Align.top);
            comingSoon.setTouchable(Touchable.disabled);
            addActor(comingSoon);

        }
    }
}
