/*
 * Builds a modal gift box panel that lists the current player's unclaimed gifts and lets them be
 * claimed one at a time or all together. The constructor loads its textures and sound
 * synchronously, then lays out the panel: overlay, background, title, bottom bar with the
 * collect-all button, a scrolling list and a close button. It ends with refreshList, which
 * rebuilds one row per unclaimed gift and, through setCollectAllColor, switches the bottom button
 * between claiming everything and just closing. Each claim submits a claim request and then a
 * quest-list refresh request on the messaging channel, and asks the callback to show loading.
 * Nothing here rebuilds the rows after a claim; they change only when refreshList is called again.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Gift;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimGift;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;

import java.util.List;

public class GiftBoxGroup extends BackKeyListenerGroup {
    /**
     * Receives needLoading(true) after every claim request, from both the row buttons and the
     * collect-all button.
     */
    private ButtonCallBack buttonCallBack;
    /**
     * Holds the gift rows inside the scroll pane; refreshList clears and refills it.
     */
    private VerticalGroup giftList;

    /**
     * Its click listener is replaced each time setCollectAllColor runs, so what it does depends on
     * the last refresh.
     */
    private Image collectAllButton;
    private CustomText collectAllLabel;



    public GiftBoxGroup(final ButtonCallBack buttonCallBack) {

        // Includes every reward icon a row may need, because rows are built later by refreshList;
        // finishLoading blocks so that the getTexture calls below succeed.
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png", "PromptGroup/Background/Background.png"
                , "GiftBoxGroup/BottomBar.png", "Common/GreenButton.png", "GiftBoxGroup/ScrollBar.png"
                , "GiftBoxGroup/ScrollKnob.png", "PromptGroup/CurveCloseButton.png", "Common/DisableButton.png"
                , "GiftBoxGroup/GiftNameBG.png", "GiftBoxGroup/GiftTypeBG.png", "GiftBoxGroup/GiftAmountBG.png"
                , "PromptGroup/Symbol/CM.png", "PromptGroup/Symbol/Chips2.png", "PromptGroup/Symbol/Special/CM.png"
                , "PromptGroup/Symbol/Gem.png", "PromptGroup/Symbol/Energy1.png", "KOLGroup/TokenIcon.png"
                , "ChangeCardGroup/CardSlot.png", "PromptGroup/Symbol/TM.png"
        );
        KLPoker.getInstance().getAssets().loadSounds("OpenSound.mp3");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // Language-specific "Free" texture, drawn over the icon in change-card rows.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage()
                + "/Free.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        this.buttonCallBack = buttonCallBack;


        // Centering the overlay on the group's origin makes that origin the panel's center; every
        // other actor is positioned relative to it.
        Image exitImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        exitImage.setPosition(0, 0, Align.center);
        addActor(exitImage);


        Image giftBoxBackground = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/" +
                "Background.png"));
        giftBoxBackground.setPosition(exitImage.getX(Align.center), exitImage.getY(Align.center), Align.center);
        addActor(giftBoxBackground);


        CustomText giftBoxTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("collectGift"
        ), 60, -1, true);
        giftBoxTitle.setPosition(giftBoxBackground.getX(Align.center), giftBoxBackground.getY(Align.top) - 20,
                Align.top);
        addActor(giftBoxTitle);


        Image bottomBar = new Image(KLPoker.getInstance().getAssets().getTexture("GiftBoxGroup/BottomBar.png"));
        // Aligns the bar with the background's bottom-left corner, so the collect-all button and
        // expiry text sit at the foot of the panel.
        bottomBar.setPosition(giftBoxBackground.getX(), giftBoxBackground.getY());
        addActor(bottomBar);

        collectAllButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        collectAllButton.setPosition(bottomBar.getX(Align.center), bottomBar.getY(Align.center) - 10, Align.center);
        addActor(collectAllButton);
        // This listener only lasts until the refreshList call at the end of the constructor,
        // because setCollectAllColor clears the button's listeners and installs its own.
        collectAllButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

                // The collect-all path passes -1 where a row button passes that gift's index.
                RequestClaimGift requestClaimGift = new RequestClaimGift(KLPoker.getInstance().getPlayer().get_id(),
                        -1);
                KLPoker.getInstance().getMessagingChannel().submit(requestClaimGift);

                RequestRefreshQuestList requestRefreshQuestList = new RequestRefreshQuestList(KLPoker.getInstance()
                        .getPlayer().get_id());
                KLPoker.getInstance().getMessagingChannel().submit(requestRefreshQuestList);


                buttonCallBack.needLoading(true);
            }
        });

        collectAllLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("collectAll"), 35,
                -1, true, Align.center, -16711423);
        collectAllLabel.setPosition(collectAllButton.getX(Align.center), collectAllButton.getY(Align.center),
                Align.center);
        // Letting touches pass through the label ensures a click on the text still reaches the
        // button underneath.
        collectAllLabel.setTouchable(Touchable.disabled);
        addActor(collectAllLabel);


        CustomText giftExpiry = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("expiry"), 30,
                -1, false);
        // Bottom-aligned 10 above the button's top, so the expiry note sits just above the button.
        giftExpiry.setPosition(bottomBar.getX(Align.center), collectAllButton.getY(Align.top) + 10, Align.bottom);
        addActor(giftExpiry);


        giftList = new VerticalGroup();
        giftList.space(15);
        ScrollPane.ScrollPaneStyle giftListScrollStyle = new ScrollPane.ScrollPaneStyle();
        giftListScrollStyle.vScroll = KLPoker.getInstance().getAssets().getDrawable("GiftBoxGroup/ScrollBar.png");
        giftListScrollStyle.vScrollKnob = KLPoker.getInstance().getAssets().getDrawable("GiftBoxGroup/ScrollKnob.png");
        final ScrollPane giftListScroll = new ScrollPane(giftList, giftListScrollStyle);

        // Leaves a 15-unit margin on each side when centered on the background.
        giftListScroll.setWidth(giftBoxBackground.getWidth() - 30);
        addActor(giftListScroll);

        giftList.setSize(giftList.getPrefWidth(), giftList.getPrefHeight());
        // The height is the space from 30 below the title's bottom down to the bar's top. For
        // example, with the title bottom at 400 and the bar top at -300, the height is 400 - 30 +
        // 300 = 670. The pane's top sits at 390, so its bottom is at -280, 20 above the bar.
        giftListScroll.setHeight(giftBoxTitle.getY(Align.bottomLeft) - 30 - bottomBar.getY(Align.topLeft));
        giftListScroll.setPosition(giftBoxBackground.getX(Align.center), giftBoxTitle.getY(Align.bottomLeft) - 10, Align
                .top);
        // Forces the pane to recompute its scroll extents now that its size and position have
        // changed.
        giftListScroll.layout();

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton" +
                ".png"));
        closeButton.setPosition(giftBoxBackground.getX(Align.topRight), giftBoxBackground.getY(Align.top), Align
                .topRight);
        addActor(closeButton);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                // Only hides the panel; no request is sent and the callback is not called.
                setVisible(false);
            }

        });
        // Fills the rows and sets the bottom button's mode before the panel is first shown.
        refreshList();

    }

    /**
     * Returns true as soon as one gift is unclaimed; a null gift list counts as having none.
     */
    private boolean activeMissionTrue() {
        if (KLPoker.getInstance().getPlayer().getPlayerGifts() != null) {
            for (Gift gift : KLPoker.getInstance().getPlayer().getPlayerGifts()) {
                if (!gift.isGiftClaimed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With no unclaimed gifts, the bottom button shows "close" and only hides the panel, with no
     * sound. Otherwise it claims everything, the same way as the constructor's listener.
     * clearListeners runs first each time, so repeated refreshes never stack handlers.
     */
    private void setCollectAllColor() {
        if (!activeMissionTrue()) {
            collectAllLabel.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("close"));

            collectAllButton.clearListeners();
            collectAllButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    setVisible(false);
                }
            });
        } else {
            collectAllLabel.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("collectAll"));

            collectAllButton.clearListeners();
            collectAllButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

                    RequestClaimGift requestClaimGift = new RequestClaimGift(KLPoker.getInstance().getPlayer()
                            .get_id(), -1);
                    KLPoker.getInstance().getMessagingChannel().submit(requestClaimGift);

                    RequestRefreshQuestList requestRefreshQuestList = new RequestRefreshQuestList(KLPoker
                            .getInstance().getPlayer().get_id());
                    KLPoker.getInstance().getMessagingChannel().submit(requestRefreshQuestList);


                    buttonCallBack.needLoading(true);
                }
            });
        }
    }

    /**
     * Lays the name, type and amount backgrounds side by side, with the collect button 20 to their
     * right. The icon and amount come only from the first reward, so rewards must not be empty or
     * get(0) throws. giftIndex is the gift's position in the player's full gift list, claimed
     * gifts included.
     */
    private Group createItemRow(final int giftIndex, Gift gift, List<Reward> rewards) {
        Group giftItemRow = new Group();

        Image giftNameBackground = new Image(KLPoker.getInstance().getAssets().getTexture("GiftBoxGroup/GiftNameBG" +
                ".png"));
        giftItemRow.addActor(giftNameBackground);

        Image giftTypeBackground = new Image(KLPoker.getInstance().getAssets().getTexture("GiftBoxGroup/GiftTypeBG" +
                ".png"));
        giftTypeBackground.setPosition(giftNameBackground.getX(Align.right), giftNameBackground.getY());
        giftItemRow.addActor(giftTypeBackground);

        Image giftAmountBackground = new Image(KLPoker.getInstance().getAssets().getTexture("GiftBoxGroup/GiftAmountBG" + ".png"));
        giftAmountBackground.setPosition(giftTypeBackground.getX(Align.right), giftTypeBackground.getY());
        giftItemRow.addActor(giftAmountBackground);

        Image collectButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        collectButton.setPosition(giftAmountBackground.getX(Align.right) + 20, giftAmountBackground.getY(Align
                .center), Align.left);
        giftItemRow.addActor(collectButton);
        collectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

                // Sends this row's index into the full gift list, not its position among the
                // displayed rows.
                RequestClaimGift requestClaimGift = new RequestClaimGift(KLPoker.getInstance().getPlayer().get_id(),
                        giftIndex);
                KLPoker.getInstance().getMessagingChannel().submit(requestClaimGift);

                RequestRefreshQuestList requestRefreshQuestList = new RequestRefreshQuestList(KLPoker.getInstance()
                        .getPlayer().get_id());
                KLPoker.getInstance().getMessagingChannel().submit(requestRefreshQuestList);


                buttonCallBack.needLoading(true);
            }
        });
        CustomText collectLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("collect"),
                35, -1, true, Align.center, -16711423);
        collectLabel.setPosition(collectButton.getX(Align.center), collectButton.getY(Align.center), Align.center);
        collectLabel.setTouchable(Touchable.disabled);
        giftItemRow.addActor(collectLabel);

        // The gift type's toString is used as the language bundle key for the row's name.
        CustomText giftName = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText(gift
                .getGiftType().toString()), 30, -1, false);
        giftName.setPosition(giftNameBackground.getX(Align.center), giftNameBackground.getY(Align.center), Align
                .center);
        giftItemRow.addActor(giftName);

        Image giftRewardImage;

        // Icon shown for the first reward of the gift, picked by reward type
        String texturePath;
        switch (rewards.get(0).getRewardType()) {

            case Reward.CHIPS_REWARD:
                texturePath = "PromptGroup/Symbol/Chips2.png";
                break;
            case Reward.GEMS_REWARD:
                texturePath = "PromptGroup/Symbol/Gem.png";
                break;
            // Both energy reward kinds share one icon.
            case Reward.ENERGY:
            case Reward.ENERGY_PERCENTAGE:
                texturePath = "PromptGroup/Symbol/Energy1.png";
                break;
            case Reward.KOM_STARTING_CHIPS:
                texturePath = "KOLGroup/TokenIcon.png";
                break;
            case Reward.FREE_MULTIPLIER:
                texturePath = "PromptGroup/Symbol/CM.png";
                break;
            case Reward.FREE_CHANGE_CARD:
                texturePath = "ChangeCardGroup/CardSlot.png";
                break;
            case Reward.FREE_KOL_MULTIPLIER:
                texturePath = "PromptGroup/Symbol/TM.png";
                break;
            case Reward.FREE_EVENT_MULTIPLIER:
                texturePath = "PromptGroup/Symbol/Special/CM.png";
                break;

            // Any reward type not listed above falls back to the gem icon.
            default:
                texturePath = "PromptGroup/Symbol/Gem.png";
                break;
        }
        giftRewardImage = new Image(KLPoker.getInstance().getAssets().getTexture(texturePath));

        float scaleFactor;
        // Shrinks only icons taller than the type background minus 20. For example, with a
        // background height of 100 and an icon of 120, the factor is 80 / 120 ≈ 0.67; a 60-high
        // icon keeps 1.
        if (giftRewardImage.getHeight() > giftTypeBackground.getHeight() - 20) {
            scaleFactor = (giftTypeBackground.getHeight() - 20) / giftRewardImage.getHeight();
        } else {
            scaleFactor = 1f;
        }

        KLPoker.getInstance().getAssets().setActorMaxSize(giftRewardImage, scaleFactor);
        giftRewardImage.setPosition(giftTypeBackground.getX(Align.center), giftTypeBackground.getY(Align.center),
                Align.center);
        giftItemRow.addActor(giftRewardImage);

        if (rewards.get(0).getRewardType() == Reward.FREE_CHANGE_CARD) {
            // Change-card rows also get the localized "Free" word, bottom-aligned on the icon and
            // using the same scale factor.
            Image freeWord = new Image((Texture) CSSUtil.getLanguageTexture("Free", ".png", false));
            KLPoker.getInstance().getAssets().setActorMaxSize(freeWord, scaleFactor);
            freeWord.setPosition(giftRewardImage.getX(Align.center), giftRewardImage.getY(), Align.bottom);
            giftItemRow.addActor(freeWord);
        }

        // Shows only the first reward's value, formatted by CSSUtil.
        CustomText giftAmountLabel = new CustomText(CSSUtil.formatNumber(rewards.get(0).getRewardValue()), 35, -1,
                false);
        giftAmountLabel.setPosition(giftAmountBackground.getX(Align.center), giftAmountBackground.getY(Align.center),
                Align.center);
        giftItemRow.addActor(giftAmountLabel);

        // The row spans from the name background's left edge to the collect button's right edge
        // and takes the name background's height, which the vertical group uses to stack rows 15
        // apart.
        giftItemRow.setWidth(collectButton.getX(Align.right) - giftNameBackground.getX(Align.left));
        giftItemRow.setHeight(giftNameBackground.getPrefHeight());

        return giftItemRow;
    }

    public void refreshList() {
        // setCollectAllColor runs before the null check, so the button mode is updated even when
        // the player has no gift list.
        giftList.clear();
        setCollectAllColor();
        if (KLPoker.getInstance().getPlayer().getPlayerGifts() == null) {
            return;
        }
        for (Gift gift : KLPoker.getInstance().getPlayer().getPlayerGifts()) {
            if (!gift.isGiftClaimed()) {
                // indexOf returns the first position where Gift.equals matches, and that position
                // is what the claim request carries.
                giftList.addActor(createItemRow(KLPoker.getInstance().getPlayer().getPlayerGifts().indexOf(gift), gift
                        , gift.getGiftRewards()));
            }
        }
    }

    /**
     * Lets the owner react after a claim has been submitted.
     */
    public interface ButtonCallBack {
        void needLoading(Boolean loading);
    }

}
