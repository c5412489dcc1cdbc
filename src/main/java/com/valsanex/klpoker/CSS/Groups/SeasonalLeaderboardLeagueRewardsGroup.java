/*
 * Builds one league row of the seasonal leaderboard: a league background and name, followed by a
 * horizontal row with one actor per grade in the league. When the player has season leaderboard
 * data, each grade gets a SeasonalGradeGroup wired to the supplied callback for chest clicks,
 * chained grade-icon animations and creation notices; otherwise a star placeholder stands in for
 * it. All textures are loaded synchronously in the constructor before any actor uses them.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;

public class SeasonalLeaderboardLeagueRewardsGroup extends Group {
    SeasonalLeaderboardLeagueRewardsCallback callback;

    public interface SeasonalLeaderboardLeagueRewardsCallback {
        void clickChest(int position);
        void animateGradeIcon(int position);
        void createSeasonalGradeGroup(SeasonalGradeGroup seasonalGradeGroup);
    }

    public SeasonalLeaderboardLeagueRewardsGroup(int firstGradeIndexOfLeague, int lastGradeIndexOfLeague, SeasonalLeaderboardLeagueRewardsCallback callback) {
        this.callback = callback;
        // The league is looked up from the first grade only, and its index selects both the
        // background texture and the "league" + index bundle text.
        int leagueIndex = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardLeague(firstGradeIndexOfLeague);
        KLPoker.getInstance().getAssets().loadTextures("SeasonalLeaderboard/LeagueBG_" + leagueIndex + ".png",
                "SeasonalLeaderboard/TreasureLight.png",
                "SeasonalLeaderboard/Chest.png");
        // finishLoading blocks until the queued textures are ready, so the getTexture call below
        // can find them.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        Image backImage = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/LeagueBG_" + leagueIndex + ".png"));
        addActor(backImage);
        // The group takes the background's size, so whoever places this row lays it out by the
        // background's dimensions.
        setSize(backImage.getWidth(), backImage.getHeight());

        CustomText label = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("league" + leagueIndex), 50, -1, false);
        KLPoker.getInstance().getAssets().setActorMaxSize(label, 240, backImage.getHeight());
        label.setPosition(backImage.getX() + 40, backImage.getY(Align.center), Align.left);
        addActor(label);

        HorizontalGroup horizontalGroup = new HorizontalGroup().left();
        addActor(horizontalGroup);
        // The range is first-inclusive and last-exclusive: grades 5 to 10 produce five children,
        // for grades 5 through 9.
        for (int gradeIndex = firstGradeIndexOfLeague; gradeIndex < lastGradeIndexOfLeague; gradeIndex++) {
            if (KLPoker.getInstance().getPlayer().getPlayerSeasonLeaderboardData() != null) {
                int reachedGradeIndex = KLPoker.getInstance().getPlayerGrade();
                SeasonalGradeGroup group = new SeasonalGradeGroup(leagueIndex, gradeIndex, reachedGradeIndex);

                // The loop variable changes on each pass, so this copy gives the anonymous
                // listener a fixed grade index to report.
                int fGradeIndex = gradeIndex;
                group.addListener(new ClickListener(){@Override
                public void clicked(InputEvent event, float x, float y) {
                    if(callback != null) {
                        callback.clickChest(fGradeIndex);
                    }
                }});

                group.setShowChest(KLPoker.getInstance().hasUnclaimedGradeRewardsForGrade(gradeIndex));
                // The chest is revealed at once only for grades up to the last viewed grade; later
                // grades keep the flag so the chest can be shown afterwards.
                if(group.isShowChest() && group.getGradeIndex() <= KLPoker.getInstance().getLastViewedGrade()){
                    group.showChest();
                }

                int i = gradeIndex;
                // When this grade's animation ends, the callback is asked to animate the next
                // grade (i + 1), so grade icons can animate one after another.
                group.setAnimationEndCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.animateGradeIcon(i + 1);
                    }
                });
                horizontalGroup.addActor(group);
                if(callback != null)
                    callback.createSeasonalGradeGroup(group);
            }else{
                // Without season data, a star group is shown in place of the interactive grade
                // group.
                horizontalGroup.addActor(CSSUtil.starGroup(gradeIndex, 0));
            }
        }
        // Giving the row its preferred size lets the left-center placement below use the row's
        // real height.
        horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
        horizontalGroup.setPosition(backImage.getX() + 345, backImage.getY(Align.center), Align.left);
    }
}
