/*
 * Builds a treasure-chest reveal for a scene2d stage: a background, a chest image and either a
 * ghost sprite or a row of reward icons, all laid out at construction but left idle. The chosen
 * constructor stores its whole animation in the runnable field, and animateRewardPopping starts
 * it: the chest shakes, pops open with a sound, and then either the ghost floats away or the
 * rewards fade in with claim, double or tap-to-collect controls. Closing and error messages go out
 * through the ButtonCallBack the caller passes in. After a double-chest request,
 * doubleRewardAnimation rebuilds the reward row with the bonus amounts added.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestBonusPirateChest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TreasureChestAnimationGroup extends Group {

    /**
     * Row of reward columns that createRewards fills and doubleRewardAnimation rebuilds; only the
     * reward-list constructor creates it.
     */
    private HorizontalGroup rewardsContainer;
    /**
     * Holds the animation built by the constructor; nothing moves until animateRewardPopping runs
     * it.
     */
    private Runnable runnable;
    /**
     * Last value seen per reward type; a duplicate type in the list overwrites the earlier entry,
     * and the doubled pass stores the base values again, not the boosted ones.
     */
    private Map<Integer, Long> rewardMap = new HashMap<>();
    /**
     * Prefix for the chest textures; "1.png" is the closed frame and "2.png" the open one, so both
     * names must exist under Mail/ for whichever prefix is in use.
     */
    private String chestImageName = "ChestAnimation";

    public TreasureChestAnimationGroup() {
        // finishLoading blocks until the queued textures are ready, so the getTexture calls below
        // can read them at once.
        KLPoker.getInstance().getAssets().loadTextures("Mail/RewardBG.jpg", "Mail/WChestAnimation1.png",
                "Mail/WChestAnimation2.png", "Mail/Ghost.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // The whole group starts fully transparent; nothing in this class raises the alpha again.
        getColor().a = 0f;

        Image bgImg = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/RewardBG.jpg"));
        addActor(bgImg);

        final Image preAnimationImg = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/WChestAnimation1.png"));
        // Centring the origin makes the later rotations and scaling pivot around the chest's
        // middle, not its corner.
        preAnimationImg.setOrigin(preAnimationImg.getWidth() / 2f, preAnimationImg.getHeight() / 2f);
        // The background sits at the group origin, so its centre point is half its width and
        // height; Align.center puts the chest's centre on that point.
        preAnimationImg.setPosition(bgImg.getX(Align.center), bgImg.getY(Align.center), Align.center);
        addActor(preAnimationImg);

        final Image ghostImg = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/Ghost.png"));
        ghostImg.setPosition(preAnimationImg.getX(Align.center), preAnimationImg.getY(Align.center), Align.center);
        // The ghost stays invisible until the open-chest step fades it in.
        ghostImg.getColor().a = 0f;
        addActor(ghostImg);

        runnable = new Runnable() {

            @Override
            public void run() {

                // The rotations carry no duration, so the shake advances at frame rate; +30, -30,
                // -30, +30 returns to zero each pass, leaving the chest upright after the two
                // repeats.
                preAnimationImg.addAction(Actions.sequence(
                        Actions.repeat(2, Actions.sequence(Actions.rotateBy(30f), Actions.rotateBy(-30f),
                                Actions.rotateBy(-30f), Actions.rotateBy(30f))),
                        Actions.parallel(
                                Actions.moveToAligned(bgImg.getX(Align.center), bgImg.getY(Align.center), Align.center,
                                        .2f),
                                Actions.scaleBy(0.2f, 0.2f, 0.2f)),
                        new RunnableAction() {

                            @Override
                            public void run() {
                                // Swaps in the open-chest frame at the peak of the pop, so the
                                // next action can release the ghost from an already open chest.
                                preAnimationImg.setDrawable(
                                        KLPoker.getInstance().getAssets().getDrawable("Mail/WChestAnimation2.png"));
                                KLPoker.getInstance().getAssets().getSound("Ghost.mp3")
                                        .play(CSSUtil.myPref.getSFXVolume());
                            }
                        }, new RunnableAction() {

                            @Override
                            public void run() {
                                // The ghost fades in over 0.2 s, then drifts to the background's
                                // top edge in 0.5 s while fading out over 5.5 s, so it is gone
                                // long after it arrives.
                                ghostImg.addAction(Actions.sequence(Actions.fadeIn(.2f),
                                        Actions.parallel(Actions.moveToAligned(bgImg.getX(Align.center),
                                                bgImg.getY(Align.top), Align.top, .5f), Actions.fadeOut(5.5f))));
                            }
                        }));

            }

        };

    }

    /**
     * isBonus decides whether the reveal ends with claim and double buttons or with a tap-anywhere
     * close; isPirateAnimation only picks the chest texture set.
     */
    public TreasureChestAnimationGroup(final List<Reward> rewardList, boolean isBonus, boolean isPirateAnimation,
                                       final ButtonCallBack buttonCallBack) {
        // Loads both chest sets and every reward icon up front, because createRewards and the
        // later button code fetch them synchronously.
        KLPoker.getInstance().getAssets().loadTextures("Mail/RewardBG.jpg", "Mail/ChestAnimation2.png",
                "Mail/ChestAnimation1.png", "Mail/WChestAnimation2.png", "Mail/WChestAnimation1.png",
                "PromptGroup/Symbol/Chips2.png", "PromptGroup/Symbol/CM.png", "PromptGroup/Symbol/Energy1.png",
                "PromptGroup/Symbol/Gem.png", "PromptGroup/Symbol/TM.png", "PromptGroup/Symbol/Trophy.png",
                "Common/GreenButton.png", "Common/GreenButtonClicked.png", "Common/DisableButton.png",
                "CSSCardSortGroup/Radial.png", "ChangeCardGroup/CardSlot.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // Only the bonus variant starts transparent; the plain variant is visible as soon as it is
        // added.
        if (isBonus)
            getColor().a = 0f;

        Image bgImg = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/RewardBG.jpg"));
        addActor(bgImg);

        if (!isPirateAnimation)
            chestImageName = "WChestAnimation";

        final Image preAnimationImg = new Image(
                KLPoker.getInstance().getAssets().getTexture("Mail/" + chestImageName + "1.png"));
        preAnimationImg.setOrigin(preAnimationImg.getWidth() / 2f, preAnimationImg.getHeight() / 2f);
        // The chest rests 100 px above the background centre; the animation lifts it to +200 and
        // brings it back here.
        preAnimationImg.setPosition(bgImg.getX(Align.center), bgImg.getY(Align.center) + 100f, Align.center);
        addActor(preAnimationImg);

        rewardsContainer = new HorizontalGroup().space(150f);

        // The reward row is filled once with base amounts; the false argument means no bonus is
        // added to the labels yet.
        createRewards(rewardList, false);

        // The row is sized to its preferred size before positioning, otherwise the Align.center
        // placement would use a zero size.
        rewardsContainer.setSize(rewardsContainer.getPrefWidth(), rewardsContainer.getPrefHeight());
        rewardsContainer.getColor().a = 0f;
        // Centres the row on the chest's bottom edge and keeps it transparent until the chest has
        // opened.
        rewardsContainer.setPosition(bgImg.getX(Align.center), preAnimationImg.getY(), Align.center);
        addActor(rewardsContainer);

        runnable = new Runnable() {

            @Override
            public void run() {

                // Same wobble as the ghost variant, then the chest jumps to +200 and grows by half
                // over 0.2 s before it opens.
                preAnimationImg.addAction(Actions.sequence(
                        Actions.repeat(2, Actions.sequence(Actions.rotateBy(30f), Actions.rotateBy(-30f),
                                Actions.rotateBy(-30f), Actions.rotateBy(30f))),
                        Actions.parallel(
                                Actions.moveToAligned(bgImg.getX(Align.center), bgImg.getY(Align.center) + 200f,
                                        Align.center, .2f),
                                Actions.scaleBy(0.5f, 0.5f, 0.2f)),
                        new RunnableAction() {

                            @Override
                            public void run() {
                                preAnimationImg.setDrawable(KLPoker.getInstance().getAssets()
                                        .getDrawable("Mail/" + chestImageName + "2.png"));
                                KLPoker.getInstance().getAssets().getSound("GiftReward.mp3")
                                        .play(CSSUtil.myPref.getSFXVolume());
                            }
                        },
                        Actions.parallel(
                                Actions.moveToAligned(bgImg.getX(Align.center), bgImg.getY(Align.center) + 100f,
                                        Align.center, .2f),
                                Actions.scaleTo(1f, 1f, 0.2f)),
                        new RunnableAction() {

                            @Override
                            public void run() {
                                // The reward row appears over 0.3 s at the same moment the
                                // controls below are added.
                                TreasureChestAnimationGroup.this.rewardsContainer.addAction(Actions.fadeIn(.3f));

                                if (isBonus) {

                                    // Holds the claim button and, when offered, the double button,
                                    // side by side with 100 px between them.
                                    final HorizontalGroup buttonHoriGroup = new HorizontalGroup().space(100f);

                                    Group group = new Group();
                                    // Claim removes the button row first so it cannot be pressed
                                    // again, then asks the callback to close.
                                    group.addListener(new ClickListener() {

                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            buttonHoriGroup.remove();
                                            buttonCallBack.closeGroup();
                                        }
                                    });
                                    Button button = new Button(KLPoker.getInstance().getAssets()
                                            .getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets()
                                            .getDrawable("Common/GreenButtonClicked.png"));
                                    group.addActor(button);
                                    group.setSize(button.getWidth(), button.getHeight());
                                    CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets()
                                            .getBundleText("claim"), 40, -1, true);
                                    text.setPosition(button.getX(Align.center), button.getY(Align.center), Align.center);
                                    // Without this the label would take the touch, and the button
                                    // under it would not show its pressed state.
                                    text.setTouchable(Touchable.disabled);
                                    group.addActor(text);
                                    buttonHoriGroup.addActor(group);

                                    // Offer to double the chest only when a gem cost is configured
                                    if (KLPoker.getInstance().getCurrencyExchangeConfig()
                                            .getConfigBonusPirateChestGemCost() > 0) {
                                        group = new Group();
                                        button = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                                                KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                                        // The disabled drawable must be on the style before
                                        // setDisabled, or a disabled button would keep the normal
                                        // green look.
                                        button.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png");

                                        // Greys the button when the player holds fewer gems than
                                        // the cost; with cost 50 and 40 gems it starts disabled.
                                        button.setDisabled((KLPoker.getInstance().getPlayer()
                                                .getPlayerGems() < KLPoker.getInstance()
                                                .getCurrencyExchangeConfig().getConfigBonusPirateChestGemCost()));

                                        group.addActor(button);
                                        group.setSize(button.getWidth(), button.getHeight());
                                        text = new CustomText(KLPoker.getInstance().getLanguageAssets()
                                                .getBundleText("doubleChest"), 30, -1, true);
                                        // The "double chest" caption sits 15 px above the button,
                                        // bottom-aligned, so it reads as a title over the cost
                                        // label.
                                        text.setPosition(button.getX(Align.center), button.getY(Align.top) + 15, Align.bottom);
                                        group.addActor(text);
                                        text = new CustomText(KLPoker.getInstance().getCurrencyExchangeConfig().getConfigBonusPirateChestGemCost() + " "
                                                + KLPoker.getInstance().getLanguageAssets().getBundleText("GEMS"),
                                                40, -1, true);
                                        text.setPosition(group.getX(Align.center), group.getY(Align.center), Align.center);
                                        text.setTouchable(Touchable.disabled);
                                        group.addActor(text);

                                        // The listener is on the wrapping group, not the button,
                                        // so the gem count is checked again here on each click.
                                        group.addListener(new ClickListener() {

                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {

                                                // With enough gems, the row is removed and the
                                                // request is sent; the boosted rewards come through
                                                // doubleRewardAnimation, which this click does not
                                                // call.
                                                if (KLPoker.getInstance().getPlayer()
                                                        .getPlayerGems() >= KLPoker.getInstance()
                                                        .getCurrencyExchangeConfig()
                                                        .getConfigBonusPirateChestGemCost()) {
                                                    KLPoker.getInstance().getAssets().getSound("TableTax.mp3")
                                                            .play(CSSUtil.myPref.getSFXVolume());
                                                    buttonHoriGroup.remove();
                                                    KLPoker.getInstance().getMessagingChannel()
                                                            .submit(new RequestBonusPirateChest(
                                                                    KLPoker.getInstance().getPlayer().get_id()));

                                                } else
                                                    buttonCallBack
                                                            .setDropDownMsg(KLPoker.getInstance().getLanguageAssets()
                                                                    .getBundleText("error10"));
                                            }
                                        });
                                        buttonHoriGroup.addActor(group);
                                    }

                                    buttonHoriGroup.setSize(buttonHoriGroup.getPrefWidth(),
                                            buttonHoriGroup.getPrefHeight());
                                    // Centres the button row horizontally and rests its bottom 50
                                    // px above the background's lower edge.
                                    buttonHoriGroup.setPosition(bgImg.getX(Align.center), bgImg.getY() + 50,
                                            Align.bottom);
                                    addActor(buttonHoriGroup);
                                } else {
                                    // Non-bonus reveal shows a hint in the same spot the buttons
                                    // would use.
                                    CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets()
                                            .getBundleText("tapCollect"), 35, -1, true);
                                    text.setPosition(bgImg.getX(Align.center), bgImg.getY() + 50, Align.bottom);
                                    addActor(text);

                                    // The listener sits on the whole group and is added only after
                                    // the chest opens, so taps during the animation do not close
                                    // it early.
                                    addListener(new ClickListener() {

                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            buttonCallBack.closeGroup();
                                        }
                                    });
                                }
                            }
                        }));
            }
        };
    }

    /**
     * Starts the animation built by whichever constructor ran; it must be called after the group
     * is placed, since positions were fixed at construction.
     */
    public void animateRewardPopping() {
        runnable.run();
    }

    /**
     * isBonus adds the configured bonus share to each label; a null or empty list adds nothing and
     * leaves the row empty.
     */
    private void createRewards(final List<Reward> rewardList, boolean isBonus) {
        if (rewardList == null || rewardList.size() <= 0)
            return;

        // Each reward becomes one column: an icon with a spinning light behind it, and its amount
        // below.
        for (Reward reward : rewardList) {
            rewardMap.put(reward.getRewardType(), reward.getRewardValue());

            VerticalGroup vertGroup = new VerticalGroup().space(10);
            // Locale.ENGLISH fixes the grouping separator to a comma, so 1234567 shows as
            // "x1,234,567" on every device.
            CustomText text = new CustomText("x" + String.format(Locale.ENGLISH, "%,d", reward.getRewardValue()), 50,
                    -1, true);

            if (isBonus) {
                // The bonus is value times the configured percentage, cut to an int; 1000 with 0.5
                // gives 500 and the label "x1,500".
                int multipleValue = (int) (reward.getRewardValue()
                        * KLPoker.getInstance().getCurrencyExchangeConfig().getConfigBonusPirateChestPercentage());
                text.setText("x" + String.format(Locale.ENGLISH, "%,d", reward.getRewardValue() + multipleValue));
            }

            Image image;
            // GEMS and CASH share the gem icon, both energy types share one icon, and any type
            // without a case falls back to the closed pirate chest frame.
            switch (reward.getRewardType()) {
                case Reward.CHIPS_REWARD:
                    image = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Chips2.png"));
                    break;
                case Reward.GEMS_REWARD:
                case Reward.CASH:
                    image = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png"));
                    break;
                case Reward.VICTORY_POINTS_REWARD:
                    image = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Trophy.png"));
                    break;
                case Reward.ENERGY:
                case Reward.ENERGY_PERCENTAGE:
                    image = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Energy1.png"));
                    break;
                case Reward.FREE_MULTIPLIER:
                    image = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/CM.png"));
                    break;
                case Reward.FREE_CHANGE_CARD:
                    image = new Image(KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/CardSlot.png"));
                    break;
                default:
                    image = new Image(KLPoker.getInstance().getAssets().getTexture("Mail/ChestAnimation1.png"));
                    break;
            }

            // The icon is passed to setActorMaxSize with 150 by 150 before the group takes its
            // size, so the group matches the adjusted icon.
            KLPoker.getInstance().getAssets().setActorMaxSize(image, 150f, 150f);
            Group group = new Group();
            group.addActor(image);
            group.setSize(image.getWidth(), image.getHeight());

            Image radialLight = new Image(KLPoker.getInstance().getAssets().getTexture("CSSCardSortGroup/Radial.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(radialLight, 250, 250);
            // The origin is centred so the endless one-degree-per-frame rotation spins the light
            // in place rather than swinging it around a corner.
            radialLight.setOrigin(radialLight.getWidth() / 2, radialLight.getHeight() / 2);
            radialLight.addAction(Actions.forever(Actions.rotateBy(1f)));
            // Centres the light on the icon; the light may be larger than the group, so it can
            // spill past the column's bounds.
            radialLight.setPosition(image.getX(Align.center), image.getY(Align.center), Align.center);

            group.addActor(radialLight);
            // The light was added after the icon and would cover it; toFront puts the icon back on
            // top.
            image.toFront();

            // VerticalGroup stacks children from the top, so the icon sits above its amount label
            // with 10 px between them.
            vertGroup.addActor(group);
            vertGroup.addActor(text);
            vertGroup.setSize(vertGroup.getPrefWidth(), vertGroup.getPrefHeight());
            rewardsContainer.addActor(vertGroup);
        }
    }

    /**
     * Swaps the reward row for bonus-boosted amounts once a double request succeeds; call it only
     * on an instance built with a reward list.
     */
    public void doubleRewardAnimation(final List<Reward> rewardList) {

        rewardsContainer.addAction(Actions.sequence(Actions.fadeOut(.3f), new RunnableAction() {

            @Override
            public void run() {
                // The rebuild runs after the 0.3 s fade-out, so the old columns are cleared while
                // the row is invisible.
                rewardsContainer.clear();
                createRewards(rewardList, true);
                // The new columns appear at full opacity at once, with no fade-in.
                rewardsContainer.getColor().a = 1f;
            }
        }));
    }

    /**
     * Implemented by the screen that owns this group: closeGroup removes it, and setDropDownMsg
     * shows a message such as the not-enough-gems error.
     */
    public interface ButtonCallBack {

        void closeGroup();

        void setDropDownMsg(String errorMsg);
    }

}
