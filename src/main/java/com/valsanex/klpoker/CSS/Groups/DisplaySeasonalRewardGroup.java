/*
 * Shows the first reward a season-leaderboard grade unlocks, along with the chip requirement for
 * it, as a tap-to-continue card over a full-screen overlay. The constructor first resolves the
 * reward list and requirement from the leaderboard reward configuration. It then loads the needed
 * textures and lays out the panel, the title, a blinking hint, the reward icon and its count. A
 * tap anywhere on the group goes to the optional callback, and the group never removes itself.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Reward;

import java.util.List;
import java.util.Map;

public class DisplaySeasonalRewardGroup extends BackKeyListenerGroup {
    public DisplaySeasonalRewardGroup(int grade, final DisplaySeasonalRewardCallback callback) {
        List<Reward> rewardList;
        long requirement = 0L;
        // A grade with its own reward list takes its requirement from the grades map, looked up by
        // value. The requirement is the first chip threshold whose grade equals this one, and it
        // stays 0 if none matches.
        if (KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGradeRewards().containsKey(grade)) {
            rewardList = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGradeRewards().get(grade);

            for (Map.Entry<Long, Integer> entry : KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGrades().entrySet()) {
                if (entry.getValue() == grade) {
                    requirement = entry.getKey();
                    break;
                }
            }
        } else {// passed the highest grade
            // Beyond the last configured grade, the requirement grows by one crown step per crown
            // above the highest grade's chips. With 1000 highest-grade chips, 500 per crown and 2
            // crowns owned, the next crown needs 1000 + 500 × 3 = 2500.
            requirement = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardHighestGradeChips() + KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardCrownRequirement() * (KLPoker.getInstance().getPlayerCrowns() + 1);
            rewardList = KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardCrownRewards();
        }

        // Only the first reward is shown, so the resolved list must hold at least one entry.
        Reward reward = rewardList.get(0);
        String rewardIconPath = KLPoker.getInstance().getRewardImagePath(reward.getRewardType());

        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png",
                "PromptGroup/Background/Background.png",
                rewardIconPath);
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // With a null callback no listener is added, and taps do nothing.
        if (callback != null) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    callback.click();
                }
            });
        }

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        addActor(overlay);

        Image bg = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"),
                60, 60, 45, 45));
        bg.setSize(800, 600);
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        addActor(bg);

        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("unlockWith", requirement), 50, -1, false);
        title.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 30, Align.top);
        addActor(title);

        CustomText tapCont = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tapCont"), 45, -1, false);
        tapCont.setPosition(bg.getX(Align.center), bg.getY(Align.bottom) + 20, Align.bottom);
        // Fades out over 1 s, fades back in over 1 s, then holds for 2.5 s, so the cycle repeats
        // every 4.5 s.
        tapCont.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(1), Actions.fadeIn(1), Actions.delay(2.5f))));
        addActor(tapCont);

        Image rewardIcon = new Image(KLPoker.getInstance().getAssets().getTexture(rewardIconPath));
        rewardIcon.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        addActor(rewardIcon);

        String rewardDisplay;
        rewardDisplay = "x" + reward.getRewardValue();
        Label rewardCountLabel = new Label(rewardDisplay, KLPoker.getInstance().getAssets().getLabelStyle(70, -1, 0, 0));
        // Aligning the label's top with the icon's bottom edge places the count directly under the
        // icon, centred horizontally.
        rewardCountLabel.setPosition(rewardIcon.getX(Align.center), rewardIcon.getY(), Align.top);
        addActor(rewardCountLabel);
    }

    /**
     * Notified on any tap on the card.
     */
    public interface DisplaySeasonalRewardCallback {
        void click();
    }
}
