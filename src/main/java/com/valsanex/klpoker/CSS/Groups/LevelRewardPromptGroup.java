/*
 * Builds a full-screen modal panel over an overlay that shows either a level-up reward list (level
 * above zero) or a promotional offer (level zero or below), with one main button and, for the
 * promotion, a close button that opens a confirmation popup. The constructor blocks until its
 * textures are loaded, then stacks a title, a level badge or promo line, one icon-and-caption
 * column per reward entry, and the button into a vertical group centered on a nine-patch panel. In
 * level mode the button reports collection through ButtonCallBack and removes the panel. In promo
 * mode it asks the callback for a loading state and, half a second later, starts a purchase of a
 * chosen item pack. The pack named on the button label and the pack bought are picked by the same
 * rule, so the price shown matches the purchase.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.common.util.NumberUtil;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestStarterPackShown;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Level Reward Prompt Group
 * <p>
 * Map holds the reward amounts keyed by item type
 */
public class LevelRewardPromptGroup extends BackKeyListenerGroup {
    /**
     * Full-screen overlay placed at the origin; its center is the anchor that both the panel and
     * the confirmation popup are centered on.
     */
    private Image backgroundImage;
    /**
     * Kept as a field because confirmationPopUp needs the callback after the constructor returns;
     * inside the constructor the parameter of the same name shadows it.
     */
    private ButtonCallBack buttonCallBack;

    /**
     * Map keys are reward type codes written as strings and values are amounts. Level picks the
     * mode, and any value at or below zero gives the promotional layout. Entries whose key matches
     * no handled reward type are skipped, so an empty or wholly unmatched map leaves the reward
     * row empty.
     */
    public LevelRewardPromptGroup(final ButtonCallBack buttonCallBack, final long level, Map<String, Integer> map) {
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png", "PromptGroup/Symbol/CM.png",
                "PromptGroup/Symbol/Energy1.png", "PromptGroup/Shadow.png", "Common/GreenButton.png", "Common/GreenButtonClicked.png",
                "PromptGroup/RewardContainer.png", "PromptGroup/Background/Background.png", "PromptGroup/Symbol/Chips.png",
                "PromptGroup/Symbol/WarningGem.png", "PromptGroup/Gold.png", "PromptGroup/Background/LobbyBackground.png",
                "PromptGroup/Symbol/Trophy.png", "Common/Tick.png", "Common/Box.png", "TopUpGroup/B1.png", "TopUpGroup/B2.png",
                "TopUpGroup/B3.png");
        // finishLoading blocks until every queued texture is ready, which the getTexture and
        // getDrawable calls below rely on.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Free.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Level.png");
        // Language textures live in a separate asset manager, so that manager has to be finished
        // on its own before getLanguageTexture is used.
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();
        this.buttonCallBack = buttonCallBack;

        Texture backgroundTexture = KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png");
        backgroundImage = new Image(backgroundTexture);
        backgroundImage.setPosition(0, 0);
        addActor(backgroundImage);

        // The insets keep 60 pixels on the left and right and 45 on the top and bottom
        // unstretched, so the frame's corners keep their shape when the panel is later resized to
        // fit the content.
        NinePatch backgroundContainerPatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"), 60, 60, 45, 45);

        //Content Group
        final VerticalGroup contentGroup = new VerticalGroup().space(10);

        // The title key depends on the mode: a congratulation for a level-up, the unlock text for
        // the promotion.
        String title = level > 0 ? KLPoker.getInstance().getLanguageAssets().getBundleText("congratz") :
                KLPoker.getInstance().getLanguageAssets().getBundleText("unlockPromoText");
        CustomText labelTitle = new CustomText(title, 60, -1, true);
        contentGroup.addActor(labelTitle);

        if (level > 0) {
            // rowBottom lines the level label and the digit group up along their bottom edges.
            HorizontalGroup horizontalGroup = new HorizontalGroup().space(20).rowBottom();

            Drawable levelTitle = (Drawable) CSSUtil.getLanguageTexture("Level", ".png", true);
            Image levelImage = new Image(levelTitle);
            horizontalGroup.addActor(levelImage);
            horizontalGroup.addActor(CSSUtil.generateNumberGroup(level, CSSUtil.NumberSheetType.LEVEL, false));
            horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
            contentGroup.addActor(horizontalGroup);
        } else {
            String contentTitle = KLPoker.getInstance().getLanguageAssets().getBundleText("promo");
            CustomText contentTitleLabel = new CustomText(contentTitle, 40, -1, true);
            contentGroup.addActor(contentTitleLabel);
        }

        HorizontalGroup itemContentGroup = new HorizontalGroup().space(10);
        // Columns appear in the map's own iteration order.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            final VerticalGroup verticalGroup = new VerticalGroup().space(5);

            // text starts as the formatted amount. Most cases append a localized unit name, while
            // the energy cases replace it with a fixed label, so no amount is shown for energy.
            String text = CSSUtil.formatNumber(entry.getValue());
            String imageAssets = "";
            // Several codes share one icon and unit: gems and cash both use the gem symbol, and
            // both energy codes use the max-energy label. Codes with no case leave imageAssets
            // empty.
            switch (NumberUtil.cast(entry.getKey(), Integer.class)) {
                case Reward.CHIPS_REWARD:
                    imageAssets = "PromptGroup/Symbol/Chips.png";
                    text = text + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP");
                    break;
                case Reward.GEMS_REWARD:
                case Reward.CASH:
                    imageAssets = "PromptGroup/Symbol/Gem.png";
                    text = text + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("GEM");
                    break;
                case Reward.FREE_MULTIPLIER:
                    imageAssets = "PromptGroup/Symbol/CM.png";
                    text = text + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("chipMul");
                    break;
                case Reward.ENERGY:
                case Reward.ENERGY_PERCENTAGE:
                    text = KLPoker.getInstance().getLanguageAssets().getBundleText("maxEnergry");
                    imageAssets = "PromptGroup/Symbol/Energy1.png";
                    break;
                case Reward.FREE_CHANGE_CARD:
                    text = text + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("changecard");
                    imageAssets = "ChangeCardGroup/CardSlot.png";
                    break;
                case Reward.VICTORY_POINTS_REWARD:
                    text = text + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT");
                    imageAssets = "PromptGroup/Symbol/Trophy.png";
                    break;
            }

            // Only entries that were given an icon above produce a column.
            if (!imageAssets.equals("")) {
                Group targetGroup = new Group();
                Drawable symbolImageDrawable = KLPoker.getInstance().getAssets().getDrawable(imageAssets);
                Image symbolImage = new Image(symbolImageDrawable);
                // Factor that would make the symbol 150 pixels tall. For example, a 300-pixel-high
                // icon gives 0.5 and a 100-pixel one gives 1.5. The same factor is reused for the
                // free label below.
                float size = 150 / symbolImage.getHeight();
                KLPoker.getInstance().getAssets().setActorMaxSize(symbolImage, size);
                // The group takes the symbol's size as it stands after setActorMaxSize, so the
                // overlays added below are placed relative to the symbol.
                targetGroup.setSize(symbolImage.getWidth(), symbolImage.getHeight());
                targetGroup.addActor(symbolImage);

                List<String> moneyBoxes = Arrays.asList(
                        "TopUpGroup/B1.png",
                        "TopUpGroup/B2.png",
                        "TopUpGroup/B3.png"
                );
                // Three money-box frames loaded by the constructor, animated over the symbol and
                // sized against it.
                AnimatedActor targetMoneyBox = new AnimatedActor(moneyBoxes, 3);
                KLPoker.getInstance().getAssets().setActorMaxSize(targetMoneyBox, symbolImage);

                targetMoneyBox.setPosition(symbolImage.getX(Align.center), symbolImage.getY(Align.center), Align.center);
                // With touch disabled, the decoration does not catch taps meant for the panel.
                targetMoneyBox.setTouchable(Touchable.disabled);
                targetGroup.addActor(targetMoneyBox);

                // Free card change rewards get a "free" label at the bottom of the symbol
                if (NumberUtil.cast(entry.getKey(), Integer.class) == 10001) {
                    // Language texture queued and loaded at the top of the constructor.
                    Texture freeTextTexture = (Texture) CSSUtil.getLanguageTexture("Free", ".png", false);
                    Image freeText = new Image(freeTextTexture);

                    KLPoker.getInstance().getAssets().setActorMaxSize(freeText, size);
                    // Pinned by its bottom-center to the bottom edge of the symbol.
                    freeText.setPosition(symbolImage.getX(Align.center), symbolImage.getY(), Align.bottom);
                    targetGroup.addActor(freeText);
                }
                verticalGroup.addActor(targetGroup);


                // Caption: a shadow image with the text label centered on it.
                Group textGroup = new Group();
                Drawable shadowImageDrawable = KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Shadow.png");
                Image shadowImage = new Image(shadowImageDrawable);
                textGroup.setSize(shadowImage.getWidth(), shadowImage.getHeight());
                textGroup.addActor(shadowImage);

                CustomText textLabel = new CustomText(text, 35, -1, true);
                textLabel.setPosition(shadowImage.getX(Align.center), shadowImage.getY(Align.center), Align.center);
                textGroup.addActor(textLabel);
                verticalGroup.addActor(textGroup);

                verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
                itemContentGroup.addActor(verticalGroup);
            }
        }
        // This preferred size, measured after all columns are in, drives the size of the reward
        // box below.
        itemContentGroup.setSize(itemContentGroup.getPrefWidth(), itemContentGroup.getPrefHeight());

        final Group contentBoxGroup = new Group();
        NinePatch contentBoxPatch;
        // The frame texture depends on the mode; both use 150-pixel insets on every side.
        if (level > 0) {
            contentBoxPatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/" + "RewardContainer.png"),
                    150, 150, 150, 150);
        } else {
            contentBoxPatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/" + "Gold.png"),
                    150, 150, 150, 150);
        }
        final Image contentBoxImage = new Image(contentBoxPatch);
        // The box is 200 wider than the reward row in both modes, and 100 or 300 taller. For
        // example, a 400 by 250 row gives 600 by 350 for a level-up and 600 by 550 for the
        // promotion.
        if (level > 0) {
            contentBoxImage.setSize(itemContentGroup.getPrefWidth() + 200, itemContentGroup.getPrefHeight() + 100);
        } else {
            contentBoxImage.setSize(itemContentGroup.getPrefWidth() + 200, itemContentGroup.getPrefHeight() + 300);
        }
        contentBoxGroup.setSize(contentBoxImage.getWidth(), contentBoxImage.getHeight());
        contentBoxGroup.addActor(contentBoxImage);

        // The reward row is centered inside the box frame.
        itemContentGroup.setPosition(contentBoxImage.getX(Align.center), contentBoxImage.getY(Align.center), Align.center);
        contentBoxGroup.addActor(itemContentGroup);
        contentGroup.addActor(contentBoxGroup);

        Group buttonGroup = new Group();
        // The listener sits on the group, so taps on either the button or the label drawn over it
        // reach it.
        buttonGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                if (level > 0) {
                    // collectAndCloseGroup runs while the panel is still on the stage; remove()
                    // only follows after the analytics calls.
                    buttonCallBack.collectAndCloseGroup();
                    // Achievement_LevelUp is sent only while the player has played fewer than 3
                    // games.
                    if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() < 3) {
                        CSSUtil.sendDataForAnalytic("Achievement_LevelUp", null);
                    }
                    // The level is read from the player at click time, not from the constructor's
                    // level. For example, a player level of 5 sends old_level "4" and new_level
                    // "5", and also fires level_5_achieved.
                    final long playerLevel = KLPoker.getInstance().getPlayer().getPlayerLevel();
                    CSSUtil.sendDataForAnalytic("level_achieved", new HashMap<String, String>() {{
                        put("old_level", "" + (playerLevel - 1));
                        put("new_level", "" + playerLevel);
                    }});
                    if (playerLevel == 2 || playerLevel == 5) {
                        CSSUtil.sendDataForAnalytic("level_" + playerLevel + "_achieved", new HashMap<String, String>() {{
                            put("old_level", "" + (playerLevel - 1));
                            put("new_level", "" + playerLevel);
                        }});
                    }
                    remove();
                } else {
                    // needLoading runs at once. After a 0.5 second delay the purchase starts and
                    // collectAndCloseGroup runs. This branch never removes the panel itself.
                    addAction(Actions.sequence(
                            new RunnableAction() {
                                @Override
                                public void run() {
                                    buttonCallBack.needLoading();
                                }
                            },
                            Actions.delay(0.5f, new RunnableAction() {
                                @Override
                                public void run() {
                                    // With no packs, no purchase starts but the callback still
                                    // runs. With at least two packs and the player's highest
                                    // qualified lobby group index at 6 or more, the second pack is
                                    // bought; otherwise the first. For example, index 6 with only
                                    // one pack still buys the first.
                                    if (KLPoker.getInstance().getItemPackList().size() > 0) {
                                        if (KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby
                                                (KLPoker.getInstance().getPlayer()).getLobbyGroupIndex() >= 6 && KLPoker.getInstance().getItemPackList().size() > 1) {
                                            KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), KLPoker.getInstance().getItemPackList().get(1).getItemCode());
                                        } else {
                                            KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), KLPoker.getInstance().getItemPackList().get(0).getItemCode());
                                        }
                                    }
                                    buttonCallBack.collectAndCloseGroup();
                                }
                            })
                    ));
                }
            }
        });

        final Button okBtn = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        buttonGroup.addActor(okBtn);
        buttonGroup.setSize(okBtn.getWidth(), okBtn.getHeight());
        // Touch feedback is attached to the whole group that holds the click listener.
        CSSUtil.addTouchFeedback(buttonGroup);

        // In promo mode the label shows the localized price of the pack the click handler buys,
        // using the same selection rule. It falls back to "ok" when the pack list is empty.
        String buttonString = KLPoker.getInstance().getLanguageAssets().getBundleText("ok");
        if (KLPoker.getInstance().getItemPackList().size() > 0) {
            if (KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby
                    (KLPoker.getInstance().getPlayer()).getLobbyGroupIndex() >= 6 && KLPoker.getInstance().getItemPackList().size() > 1) {
                buttonString = KLPoker.getInstance().getItemPackList().get(1).getLocalizedPrice();
            } else {
                buttonString = KLPoker.getInstance().getItemPackList().get(0).getLocalizedPrice();
            }
        }

        // Level mode always labels the button "ok", overriding any price chosen above.
        if (level > 0) {
            buttonString = KLPoker.getInstance().getLanguageAssets().getBundleText("ok");
        }

        CustomText okBtnLabel = new CustomText(buttonString, 35, -1, true);
        okBtnLabel.setPosition(okBtn.getX(Align.center), okBtn.getY(Align.center), Align.center);
        buttonGroup.addActor(okBtnLabel);

        contentGroup.addActor(buttonGroup);
        // The content is sized before the panel so the panel can be measured from it.
        contentGroup.setSize(contentGroup.getPrefWidth(), contentGroup.getPrefHeight());

        Image backgroundContainerImage = new Image(backgroundContainerPatch);
        // The panel is 1.3 times the content width and 100 taller. For example, content of 700 by
        // 900 gives a 910 by 1000 panel, centered on the overlay.
        backgroundContainerImage.setSize(contentGroup.getWidth() * 1.3f, contentGroup.getHeight() + 100);
        backgroundContainerImage.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center),
                Align.center);
        // The panel is added before the content so the content draws on top of it.
        addActor(backgroundContainerImage);

        contentGroup.setPosition(backgroundContainerImage.getX(Align.center), backgroundContainerImage.getY(Align.center), Align.center);
        addActor(contentGroup);

        // Only the promotion gets a close button, pinned by its top-right corner to the panel's
        // top-right corner.
        if (level <= 0) {
            Texture closeButtonTexture = KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png");
            Image closeButtonImage = new Image(closeButtonTexture);
            closeButtonImage.setPosition(
                    backgroundContainerImage.getX(Align.topRight),
                    backgroundContainerImage.getY(Align.top),
                    Align.top | Align.right);
            addActor(closeButtonImage);
            closeButtonImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                    // true selects the permanent-loss warning and the branch that drops the offer.
                    confirmationPopUp(true);
                }
            });
            // The opening sound depends on the mode: Promotion for the offer, Unlock for a
            // level-up.
            KLPoker.getInstance().getAssets().getSound("Promotion.mp3").play(CSSUtil.myPref.getSFXVolume());
        } else {
            KLPoker.getInstance().getAssets().getSound("Unlock.mp3").play(CSSUtil.myPref.getSFXVolume());
        }
    }

    /**
     * Adds a confirmation popup on top of the panel. With permaLose true, confirming removes both
     * the panel and the popup and submits RequestStarterPackShown with the player's id. With
     * false, confirming runs the same delayed purchase as the promotion button, removing the panel
     * only when there are no packs. The popup's own close button removes only the popup.
     */
    private void confirmationPopUp(final boolean permaLose) {
        final NinePatch backgroundContainerPatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"), 60, 60, 45, 45);
        final Group popGroup = new Group();

        final Image overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        popGroup.addActor(overlayImage);
        popGroup.setSize(overlayImage.getWidth(), overlayImage.getHeight());

        final Image contentBgImage = new Image(backgroundContainerPatch);
        // A fixed 800 by 600 frame, centered on the popup's own overlay.
        contentBgImage.setSize(800, 600);
        contentBgImage.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
        popGroup.addActor(contentBgImage);

        Image closeButtonImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
        // The offsets of 6 and 5.5 pull the button slightly inside the frame's top-right corner.
        closeButtonImage.setPosition(
                contentBgImage.getX(Align.topRight) - 6,
                contentBgImage.getY(Align.top) - 5.5f,
                Align.top | Align.right);
        closeButtonImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popGroup.remove();
            }
        });
        popGroup.addActor(closeButtonImage);

        VerticalGroup verticalGroup = new VerticalGroup().space(20);
        popGroup.addActor(verticalGroup);

        Image warningImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/WarningGem.png"));
        verticalGroup.addActor(warningImage);

        String warningStr = permaLose ? KLPoker.getInstance().getLanguageAssets().getBundleText("losePromo") : KLPoker.getInstance().getLanguageAssets().getBundleText("usure");
        CustomText warningLabel = new CustomText(warningStr, 35, -1, true, Align.center, contentBgImage.getWidth(), 0, false);
        verticalGroup.addActor(warningLabel);

        Group buttonGroup = new Group();
        final Button okBtn = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (permaLose) {
                    remove();
                    popGroup.remove();
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestStarterPackShown(KLPoker.getInstance().getPlayer().get_id()));
                } else {
                    addAction(Actions.sequence(
                            new RunnableAction() {
                                @Override
                                public void run() {
                                    buttonCallBack.needLoading();
                                }
                            },
                            Actions.delay(0.5f, new RunnableAction() {
                                @Override
                                public void run() {
                                    // With no packs there is nothing to buy, so the prompt itself
                                    // is removed; the popup is removed in every case after the
                                    // delay.
                                    if (KLPoker.getInstance().getItemPackList().size() > 0) {
                                        if (KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby
                                                (KLPoker.getInstance().getPlayer()).getLobbyGroupIndex() >= 6 && KLPoker.getInstance().getItemPackList().size() > 1) {
                                            KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), KLPoker.getInstance().getItemPackList().get(1).getItemCode());
                                        } else {
                                            KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), KLPoker.getInstance().getItemPackList().get(0).getItemCode());
                                        }
                                    } else {
                                        remove();
                                    }
                                    popGroup.remove();
                                }
                            })
                    ));
                }
            }
        });
        buttonGroup.addActor(okBtn);
        buttonGroup.setSize(okBtn.getWidth(), okBtn.getHeight());

        CustomText okBtnLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 35, -1, true);
        // The label ignores touches so taps fall through to okBtn, which holds the listener.
        okBtnLabel.setTouchable(Touchable.disabled);
        okBtnLabel.setPosition(okBtn.getX(Align.center), okBtn.getY(Align.center), Align.center);
        buttonGroup.addActor(okBtnLabel);
        verticalGroup.addActor(buttonGroup);


        verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
        verticalGroup.setPosition(contentBgImage.getX(Align.center), contentBgImage.getY(Align.center), Align.center);
        // Re-adding moves the content on top of the close button
        popGroup.addActor(verticalGroup);

        // popGroup is sized to its overlay, so centering it on the prompt's overlay lines the two
        // overlays up.
        popGroup.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);
        addActor(popGroup);
    }

    /**
     * Hooks the prompt calls on its host. needLoading is called right before each delayed purchase
     * step. collectAndCloseGroup is called by the main button in both modes.
     */
    public interface ButtonCallBack {
        void collectAndCloseGroup();

        void needLoading();
    }
}
