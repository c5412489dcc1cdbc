/*
 * Displays one grade of a seasonal track as a star that can be animated into its unlocked icon and
 * swapped for a treasure chest with a rotating light. The constructor picks one of three looks
 * from grade, maxGrade and the last viewed grade; only the reached-but-unseen case builds
 * animatedStarGroup, so animateUnlockGrade does nothing for the others. animateUnlockGrade fades
 * the icon in and, when isShowChest is set, chains into animateShowChest, which fades the star out
 * and calls showChest; hideChest brings the star back. The group keeps the star's size even while
 * the larger chest light is showing.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;

public class SeasonalGradeGroup extends Group {
    /**
     * Holds the star visuals; it is hidden, never removed, while the chest is shown.
     */
    private Group starGroup;
    private Image baseStarImage;
    /**
     * Non-null only for a grade that is reached but not yet viewed; starts at alpha 0 over the
     * numbered inactive star.
     */
    private Group animatedStarGroup;

    /**
     * Created by the first showChest call and reused by later calls.
     */
    private Group chestGroup;
    private int gradeIndex;

    private boolean isShowChest = false;

    /**
     * Run after the unlock fade finishes; null means nobody is notified.
     */
    private Runnable animationEndCallback;

    public boolean isShowChest() {
        return isShowChest;
    }

    public void setShowChest(boolean isShowChest) {
        this.isShowChest = isShowChest;
    }

    public int getGradeIndex() {
        return gradeIndex;
    }

    public void setAnimationEndCallback(Runnable animationEndCallback) {
        this.animationEndCallback = animationEndCallback;
    }

    public SeasonalGradeGroup(int season, int grade, int maxGrade) {
        this.gradeIndex = grade;
        KLPoker.getInstance().getAssets().loadTextures(new String[]{
                "SeasonalLeaderboard/InactiveStar.png",
                "SeasonalLeaderboard/CurrentStar_" + season + ".png",
                "SeasonalLeaderboard/ActiveStar_" + season + ".png",
                "SeasonalLeaderboard/TreasureLight.png",
                "SeasonalLeaderboard/Chest.png"
        });
        KLPoker.getInstance().getAssets().loadSounds("SeasonalLeaderboard/GradeUp.wav");
        // The queued textures and the grade-up sound must be loaded before they are fetched below.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        starGroup = new Group();
        addActor(starGroup);

        // Three cases, e.g. with maxGrade 5 and last viewed grade 3: grade 4 gets the inactive
        // star plus a hidden icon to animate, grade 2 gets its icon directly, grade 6 gets only
        // the inactive star with its number.
        if (grade <= maxGrade) {
            if (grade > KLPoker.getInstance().getLastViewedGrade()) {
                //Not seen yet.
                baseStarImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/InactiveStar.png"));
                starGroup.addActor(baseStarImage);
                starGroup.setSize(baseStarImage.getWidth(), baseStarImage.getHeight());

                final Label rewardLabel = new Label(String.valueOf(grade), KLPoker.getInstance().getAssets().getLabelStyle(30, -1, 0, 0));
                // Centred on the star and nudged 5 px down.
                rewardLabel.setPosition(baseStarImage.getX(Align.center), baseStarImage.getY(Align.center) - 5, Align.center);
                starGroup.addActor(rewardLabel);

                animatedStarGroup = new Group();
                starGroup.addActor(animatedStarGroup);
                Group _GradeIcon = CSSUtil.getGradeIcon(grade, KLPoker.getInstance().getPlayerGrade(), true);
                _GradeIcon.setPosition(baseStarImage.getX(Align.center), baseStarImage.getY(Align.center), Align.center);
                // Invisible until animateUnlockGrade fades it in over the numbered inactive star.
                animatedStarGroup.getColor().a = 0;
                animatedStarGroup.addActor(_GradeIcon);
                CSSUtil.addTouchFeedback(this);
            } else {
                //In the past so don't care.
                Group _GradeIcon = CSSUtil.getGradeIcon(grade, KLPoker.getInstance().getPlayerGrade(), true);
                starGroup.addActor(_GradeIcon);
                starGroup.setSize(_GradeIcon.getWidth(), _GradeIcon.getHeight());
            }
        } else {
            baseStarImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/InactiveStar.png"));
            starGroup.addActor(baseStarImage);
            starGroup.setSize(baseStarImage.getWidth(), baseStarImage.getHeight());

            final Label rewardLabel = new Label(String.valueOf(grade), KLPoker.getInstance().getAssets().getLabelStyle(30, -1, 0, 0));
            rewardLabel.setPosition(baseStarImage.getX(Align.center), baseStarImage.getY(Align.center) - 5, Align.center);
            starGroup.addActor(rewardLabel);

        }
        // The group takes the star's size, whichever of the three variants was built.
        setSize(starGroup.getWidth(), starGroup.getHeight());
    }

    public void animateUnlockGrade() {
        if (animatedStarGroup != null) {

            // The sound plays first, then a 0.3 s fade-in; the chest step and callback run only
            // after the fade completes, and the chest animation is merely started before the
            // callback runs.
            animatedStarGroup.addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            KLPoker.getInstance().playSound("SeasonalLeaderboard/GradeUp.wav");
                        }
                    }),
                    Actions.fadeIn(0.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowChest) {
                                animateShowChest();
                            }
                            if (animationEndCallback != null) {
                                animationEndCallback.run();
                            }
                        }
                    })

            ));
        }

    }

    public void animateShowChest() {


        starGroup.addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showChest();
                        // The chest starts transparent and fades in over 0.5 s, after the star's
                        // 0.5 s fade-out has finished.
                        chestGroup.getColor().a = 0;
                        chestGroup.addAction(Actions.fadeIn(0.5f));
                        // Alpha is restored while the star is hidden, so hideChest later shows it
                        // fully opaque.
                        starGroup.getColor().a = 1;
                        starGroup.setVisible(false);
                    }
                })
        ));

    }

    public void showChest() {
        if (chestGroup == null) {
            chestGroup = new Group();
            Image _LightImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));
            _LightImage.setSize(280, 280);
            _LightImage.setOrigin(_LightImage.getWidth() / 2, _LightImage.getHeight() / 2);
            // Spins about its centre, one full turn every 10 s, forever.
            _LightImage.addAction(Actions.forever(Actions.rotateBy(360, 10)));
            chestGroup.addActor(_LightImage);

            Image _ChestImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/Chest.png"));
            _ChestImage.setSize(130, 130);
            chestGroup.addActor(_ChestImage);
            chestGroup.setSize(_ChestImage.getWidth(), _ChestImage.getHeight());

            // The 280 px light is centred on the 130 px chest, so it overhangs the chest group by
            // 75 px on each side.
            _LightImage.setPosition(_ChestImage.getX(Align.center), _ChestImage.getY(Align.center), Align.center);
            // Centres the chest where the star is.
            chestGroup.setPosition(starGroup.getX(Align.center), starGroup.getY(Align.center), Align.center);
            addActor(chestGroup);
            CSSUtil.addTouchFeedback(chestGroup);
        } else {
            chestGroup.setVisible(true);
        }
        if (starGroup != null) {
            starGroup.setVisible(false);
        }

    }

    public void hideChest() {
        if (chestGroup != null) {
            chestGroup.setVisible(false);
        }
        // Also resets the animated icon to full opacity, so the unlocked look returns without
        // replaying the fade.
        starGroup.setVisible(true);
        if (animatedStarGroup != null) {
            animatedStarGroup.setVisible(true);
            animatedStarGroup.getColor().a = 1;
        }
    }
}
