/*
 * Builds a lobby banner for the seasonal leaderboard: a main image with a localized title, an info
 * button, an event countdown or coming-soon text, and five looping sparkles. What appears depends
 * on whether the player's highest lobby reaches the configured minimum. Below it, only an unlock
 * message is shown. Otherwise the countdown appears and, if leagues are configured, the whole main
 * image becomes a "more" button with an optional red dot. The runnable handed to the countdown
 * calls updateNextEventTimes again. The owner calls seasonLeaderboardGradeSeenResponse and
 * playerClaimSeasonLeaderboardGrade so the red dot is dropped once no grade update or unclaimed
 * reward remains.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Animation.RedDotNotification;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CountdownLabelGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.common.model.base.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SeasonalLeaderboardInfoGroup extends Group {


    /**
     * Both methods are only called when the callback given to the constructor is non-null.
     */
    public interface SeasonalLeaderboardInfoCallback {
        void moreButton();

        void infoButton();
    }

    private Image seasonalLeaderboardText;
    /**
     * Null unless the "more" button was built while a grade update or unclaimed reward existed.
     */
    private RedDotNotification redDotNotification;
    private SeasonalLeaderboardInfoCallback callback;
    private List<Image> sparkleList = new ArrayList<Image>();
    /**
     * Created on the first successful event lookup and updated in place afterwards.
     */
    private CountdownLabelGroup countdownLabelGroup = null;
    /**
     * -1 means no sparkle has played yet; otherwise it is the index of the sparkle last started.
     */
    private int activeSparkleIndex = -1;

    public SeasonalLeaderboardInfoGroup(final SeasonalLeaderboardInfoCallback callback) {
        this.callback = callback;

        // Centre positions of the five sparkles in group coordinates, running left to right and
        // downward.
        List<Pair<Integer, Integer>> offsetList = new ArrayList<Pair<Integer, Integer>>();
        offsetList.add(new Pair<Integer, Integer>(170, 390));
        offsetList.add(new Pair<Integer, Integer>(260, 376));
        offsetList.add(new Pair<Integer, Integer>(370, 350));
        offsetList.add(new Pair<Integer, Integer>(473, 310));
        offsetList.add(new Pair<Integer, Integer>(560, 266));

        KLPoker.getInstance().getAssets().loadTextures(new String[]{
                "Common/BlueButton.png",
                "CSSLobbyGroup/InfoButton.png",
                "TopUpGroup/B1.png",
                "SeasonalLeaderboard/Main.png"
        });
        // The shared textures and then the language-specific title texture are each loaded
        // synchronously before use.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getLanguageAssets().loadTexture("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/SeasonalLeaderboardText.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        Image mainImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/Main.png"));
        addActor(mainImage);
        setSize(mainImage.getWidth(), mainImage.getHeight());

        seasonalLeaderboardText = new Image(KLPoker.getInstance().getLanguageAssets().getTexture("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/SeasonalLeaderboardText.png"));
        // The title's top-left corner is 820 px from the main image's left and 240 px below its
        // top; the countdown and button labels are placed relative to it.
        seasonalLeaderboardText.setPosition(mainImage.getX() + 820, mainImage.getY(Align.top) - 240, Align.left | Align.top);
        seasonalLeaderboardText.setTouchable(Touchable.disabled);
        addActor(seasonalLeaderboardText);

        Image infoButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/InfoButton.png"));
        CSSUtil.addTouchFeedback(infoButton);
        infoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null) {
                    callback.infoButton();
                }
            }
        });
        // Top-right corner inset 60 px from the main image's top-right.
        infoButton.setPosition(mainImage.getX(Align.topRight) - 60, mainImage.getY(Align.top) - 60, Align.topRight);
        addActor(infoButton);

        int minLobbyNum = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardMinLobbynum();

        // Example: with a minimum lobby of 3, a player whose highest lobby is 2 gets only the
        // unlock text carrying the number 3.
        if (KLPoker.getInstance().getPlayerHighesstLobby() >= minLobbyNum) {
            updateNextEventTimes();
            if (KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardLeagues() != null) {

                Image seeMoreButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/BlueButton.png"));
                seeMoreButton.setPosition(seasonalLeaderboardText.getX(Align.center), seasonalLeaderboardText.getY() - 80, Align.top);
                // The button image only decorates; the click listener sits on mainImage, so
                // touching anywhere on the banner triggers moreButton.
                seeMoreButton.setTouchable(Touchable.disabled);
                addActor(seeMoreButton);

                CustomText seeMoreText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("more"), 35, -1, true);
                seeMoreText.setTouchable(Touchable.disabled);
                seeMoreText.setPosition(seeMoreButton.getX(Align.center), seeMoreButton.getY(Align.center), Align.center);
                addActor(seeMoreText);


                if (KLPoker.getInstance().playerGradeUpdated() || KLPoker.getInstance().hasUnclaimedGradeRewards()) {
                    redDotNotification = new RedDotNotification();
                    // The red dot's centre is pinned on the button's top-right corner.
                    redDotNotification.setPosition(seeMoreButton.getX(Align.topRight), seeMoreButton.getY(Align.top), Align.center);
                    addActor(redDotNotification);
                }

                CSSUtil.addTouchFeedback(mainImage, seeMoreButton);
                mainImage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (callback != null) {
                            callback.moreButton();
                        }
                    }
                });
            }

        } else {
            CustomText comingSoonText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("unlockAtLobby", minLobbyNum), 35, -1, true);
            comingSoonText.setPosition(seasonalLeaderboardText.getX(Align.center), seasonalLeaderboardText.getY() - 80, Align.top);
            comingSoonText.setTouchable(Touchable.disabled);
            addActor(comingSoonText);

        }

        // Each sparkle is half-scale around its centre, invisible and untouchable until sparkle()
        // animates it.
        for (int i = 0; i < offsetList.size(); i++) {
            Image sparkle = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/B1.png"));
            sparkle.setOrigin(sparkle.getWidth() / 2, sparkle.getHeight() / 2);
            sparkle.setScale(.5f);
            sparkle.setPosition(offsetList.get(i).first, offsetList.get(i).second, Align.center);
            sparkle.getColor().a = 0;
            sparkle.setTouchable(Touchable.disabled);
            addActor(sparkle);
            sparkleList.add(sparkle);
        }
        // Starts a self-repeating chain: each sparkle's action sequence ends by calling sparkle()
        // again.
        sparkle();

    }

    private void updateNextEventTimes() {
        Pair<Date, Date> nextEventTime = null;
        // Without a SEASON_LEADERBOARD entry in the event config, nextEventTime stays null and the
        // coming-soon text is shown instead.
        if (KLPoker.getInstance().getConfigEvent().getConfigTypedEventDetails().containsKey(EventDetails.EventType.SEASON_LEADERBOARD)) {
            EventDetails eventSeasonLeaderboard = KLPoker.getInstance().getConfigEvent().getConfigTypedEventDetails().get(EventDetails.EventType.SEASON_LEADERBOARD);
            nextEventTime = eventSeasonLeaderboard.getNextEventTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        }

        if (nextEventTime != null) {
            if (countdownLabelGroup == null) {
                // The pair's first and second dates become the countdown's two times; its runnable
                // recomputes them, and the second pass reuses this instance through
                // updateCountdown.
                countdownLabelGroup = new CountdownLabelGroup(nextEventTime.first, nextEventTime.second, new Runnable() {
                    @Override
                    public void run() {
                        updateNextEventTimes();
                    }
                }, new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.COUNTDOWN_TO_START, KLPoker.getInstance().getLanguageAssets().getBundleText("starts")),
                        new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.COUNTDOWN_TO_END, KLPoker.getInstance().getLanguageAssets().getBundleText("ends")),
                        new Pair<CountdownLabelGroup.CountdownState, String>(CountdownLabelGroup.CountdownState.ENDED, KLPoker.getInstance().getLanguageAssets().getBundleText("error14"))
                );
                countdownLabelGroup.setTouchable(Touchable.disabled);
                addActor(countdownLabelGroup);
            } else {
                countdownLabelGroup.updateCountdown(nextEventTime.first, nextEventTime.second);
            }

            // Repositioned on every update so the countdown stays 10 px under the title.
            countdownLabelGroup.setPosition(seasonalLeaderboardText.getX(Align.center), seasonalLeaderboardText.getY() - 10, Align.top);
        } else {
            CustomText comingSoonText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon"), 40, -1, true);
            comingSoonText.setPosition(seasonalLeaderboardText.getX(Align.center), seasonalLeaderboardText.getY() - 10, Align.top);
            comingSoonText.setTouchable(Touchable.disabled);
            addActor(comingSoonText);
        }
    }

    private void sparkle() {
        // Steps by two modulo the list size, so with five sparkles the order is 0, 2, 4, 1, 3 and
        // then repeats; with any odd count every sparkle is reached.
        if (activeSparkleIndex == -1) {
            activeSparkleIndex = 0;
        } else {
            activeSparkleIndex += 2;
            activeSparkleIndex %= sparkleList.size();
        }

        // With an empty list, index 0 is not below size 0, so no action is scheduled and the chain
        // stops.
        if (activeSparkleIndex < sparkleList.size()) {
            // Fade in and fade out take 0.25 s each, so a new sparkle starts every 0.5 s.
            sparkleList.get(activeSparkleIndex).addAction(
                    Actions.sequence(
                            Actions.fadeIn(0.25f),
                            Actions.fadeOut(0.25f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    sparkle();
                                }
                            })
                    )
            );
        }
    }

    public void seasonLeaderboardGradeSeenResponse() {
        updateRedDotNotificationState();
    }

    public void playerClaimSeasonLeaderboardGrade() {
        updateRedDotNotificationState();
    }

    private void updateRedDotNotificationState() {
        // The dot is removed only when neither condition holds any longer; this class never adds
        // it back.
        if (redDotNotification != null && !KLPoker.getInstance().playerGradeUpdated() && !KLPoker.getInstance().hasUnclaimedGradeRewards()) {
            redDotNotification.remove();
        }
    }
}
