/*
 * Builds a modal offer popup for a celebration pack or a special-event pack. The constructor first
 * loads every texture it needs and blocks until they are ready. It then lays out the overlay,
 * background, title, close button, a live countdown and a row of pack cards, and finishes with
 * either a lobby-day hint or a "don't show" tick box. For each available pack, createOfferDisplay
 * builds a card, and createExtraReward draws each leftover bonus reward on it. The shared field
 * currentPackList must be set before each card is built, because the card's layout and its click
 * handler index it by packType - 1. The caller's ButtonCallBack gets closeGroup when the close
 * button is tapped or the countdown runs out, and needLoading just before a purchase starts.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Reward;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CelebrationPromoGroup extends BackKeyListenerGroup {

    /**
     * Set once by the constructor and used by the close button, by the countdown on expiry, and by
     * every pack card's click handler.
     */
    private ButtonCallBack buttonCallBack;
    /**
     * Remaining time in milliseconds, taken from the event details. The countdown label's act
     * lowers it each frame and calls closeGroup while it is zero or below.
     */
    private long countdown;
    /**
     * Stays null until the constructor finds an available pack whose client pack list is
     * non-empty. Entries are read at packType - 1, so pack keys 1 and 2 map to list positions 0
     * and 1.
     */
    private List<KLPoker.ItemList> currentPackList = null;

    /**
     * Returns a row with a reward icon capped at 60x60 and an "x<amount>" label. The icon is
     * chosen by reward type; an unlisted type gets only the label. For example, amount 12500 shows
     * as "x12,500".
     */
    private Group createExtraReward(int rewardType, long amount) {
        HorizontalGroup subGroup = new HorizontalGroup();
        switch (rewardType) {
            case Reward.FREE_MULTIPLIER:
                subGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/CM.png")), 60, 60));
                break;
            case Reward.FREE_EVENT_MULTIPLIER:
                subGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Special/CM.png")), 60, 60));
                break;
            case Reward.VICTORY_POINTS_REWARD:
                subGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Trophy.png")), 60, 60));
                break;
            // GEMS_REWARD and CASH fall through to the same gem icon.
            case Reward.GEMS_REWARD:
            case Reward.CASH:
                subGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png")), 60, 60));
                break;
            case Reward.FREE_CHANGE_CARD:
                subGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("ChangeCardGroup/CardSlot.png")), 60, 60));
                break;
            case Reward.CHIPS_REWARD:
                subGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Chips.png")), 60, 60));
                break;
            default:
        }
        // Locale.ENGLISH keeps comma grouping whatever the device locale is.
        subGroup.addActor(new CustomText(String.format(Locale.ENGLISH, "x%,d", amount), 35, -1, true));
        // Sized to its preferred size so the parent HorizontalGroup lays it out with real
        // dimensions.
        subGroup.setSize(subGroup.getPrefWidth(), subGroup.getPrefHeight());
        return subGroup;
    }

    /**
     * Builds one pack card. Rewards are keyed by type, and keys 1001 and 1002 become large
     * headline text. The card stacks the headline, a gem picture with an optional discount badge,
     * a bonus strip for any remaining rewards, and a price button, all centred on a box image with
     * an animation on top. Tapping anywhere on the card starts the purchase flow.
     */
    private Group createOfferDisplay(final int packType, List<Reward> rewardList) {
        // With a HashMap keyed by reward type, a duplicate type in the list keeps only its last
        // value.
        Map<Integer, Long> tempReward = new HashMap<>();
        for (Reward reward : rewardList) {
            tempReward.put(reward.getRewardType(), reward.getRewardValue());
        }
        Group group = new Group();
        Image offerImage = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CelebBox1.png"));
        group.addActor(offerImage);
        group.setSize(offerImage.getWidth(), offerImage.getHeight());
        //packContainer
        VerticalGroup allComponent = new VerticalGroup().space(10);
        // Removing the key stops this reward from showing again in the bonus strip below.
        if (tempReward.containsKey(1001)) {
            long gemRewardAmount = tempReward.remove(1001);
            CustomText gemAmount = new CustomText(gemRewardAmount + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("GEMS"), 70, 0xFF010101, true);
            allComponent.addActor(gemAmount);
        }
        if (tempReward.containsKey(1002)) {
            long superGemAmount = tempReward.remove(1002);
            CustomText superDiamAmount = new CustomText(superGemAmount + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("GEMS"), 70, 0xFF010101, true);
            allComponent.addActor(superDiamAmount);
        }

        //gemDisplay
        Group gemDisplay = new Group();
        Image gemImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gems5.png"));
        // packType 2 swaps in the larger gem picture and resizes to its preferred size. Type 1 and
        // any other value keep the picture the image was created with.
        switch (packType) {
            case 1:
                gemImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Gems5.png"));
                break;
            case 2:
                gemImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Gems7.png"));
                gemImage.setSize(gemImage.getPrefWidth(), gemImage.getPrefHeight());
                break;
        }
        gemDisplay.addActor(gemImage);
        gemDisplay.setSize(gemImage.getWidth(), gemImage.getHeight());
        // The badge appears only when the pack's discount is above zero. Its top-centre is placed
        // on the gem image's top-right corner, and the discount text is centred inside it.
        if (currentPackList.get(packType - 1).getDiscount() > 0) {
            Image bubble = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Flower.png"));
            bubble.setPosition(gemImage.getX(Align.right), gemImage.getY(Align.top), Align.top);
            gemDisplay.addActor(bubble);
            CustomText discountText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("discount", currentPackList.get(packType - 1).getDiscount()), 40, -1, true);
            discountText.setPosition(bubble.getX(Align.center), bubble.getY(Align.center), Align.center);
            gemDisplay.addActor(discountText);
        }
        allComponent.addActor(gemDisplay);

        // The bonus strip is built only if rewards remain after both headline keys were removed.
        if (tempReward.size() > 0) {
            Group bonusGroup = new Group();
            Image bonusImage = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CelebBox2.png"));
            bonusGroup.setSize(bonusImage.getWidth(), bonusImage.getHeight());
            bonusGroup.addActor(bonusImage);

            HorizontalGroup exRewardContainer = new HorizontalGroup().space(15);
            // HashMap iteration order decides the left-to-right order of the bonus icons, so it
            // need not follow the reward list.
            for (Map.Entry<Integer, Long> entries : tempReward.entrySet()) {
                Group subGroup = createExtraReward(entries.getKey(), entries.getValue());
                exRewardContainer.addActor(subGroup);
            }
            exRewardContainer.setSize(exRewardContainer.getPrefWidth(), exRewardContainer.getPrefHeight());
            exRewardContainer.setPosition(bonusImage.getX(Align.center), bonusImage.getY(Align.center), Align.center);
            bonusGroup.addActor(exRewardContainer);
            allComponent.addActor(bonusGroup);
        }

        Group btnGroup = new Group();
        Image btnImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        btnGroup.addActor(btnImage);
        btnGroup.setSize(btnImage.getWidth(), btnImage.getHeight());
        CSSUtil.addTouchFeedback(btnGroup);
        // The price label is limited to 90% of the button width and centred. Disabling touch on it
        // keeps it from taking hits meant for the button.
        CustomText btnText = new CustomText(currentPackList.get(packType - 1).getLocalizedPrice(), 40, -1, true, Align.center, btnImage.getWidth() * 0.9f, btnImage.getHeight(), false);
        btnGroup.addActor(btnText);
        btnText.setTouchable(Touchable.disabled);
        btnText.setPosition(btnImage.getX(Align.center), btnImage.getY(Align.center), Align.center);
        allComponent.addActor(btnGroup);
        // Sized before centring, so Align.center works from the stack's real extent.
        allComponent.setSize(allComponent.getPrefWidth(), allComponent.getPrefHeight());
        allComponent.setPosition(offerImage.getX(Align.center), offerImage.getY(Align.center), Align.center);
        group.addActor(allComponent);

        AnimatedActor anim = new AnimatedActor(Arrays.asList("TopUpGroup/B1.png", "TopUpGroup/B2.png", "TopUpGroup/B3.png"), 3);
        anim.setPosition(offerImage.getX(Align.center), offerImage.getY(Align.center), Align.center);
        // Disabled so the overlaid animation does not take the taps that the card's listener
        // needs.
        anim.setTouchable(Touchable.disabled);
        group.addActor(anim);

        // The listener sits on the whole card, not just the green button, so a tap on any part of
        // the card starts the purchase.
        group.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                // addAction runs on the enclosing popup. needLoading fires at once, and the
                // analytics and purchase run 0.5 seconds later.
                addAction(Actions.sequence(new RunnableAction() {
                    @Override
                    public void run() {
                        buttonCallBack.needLoading();
                    }
                },
                        Actions.delay(0.5f, new RunnableAction() {
                            @Override
                            public void run() {
                                // Sends a "buy_item" event. Currency_Value joins the pack's
                                // currency and price with a space, and the multiplier and lobby
                                // fields are fixed at "0".
                                Map<String, String> analyticData = new HashMap<>();
                                analyticData.put("Currency_Type", "CASH");
                                analyticData.put("Currency_Value", currentPackList.get(packType - 1).getCurrency() + " " + currentPackList.get(packType - 1).getItemPrice());
                                analyticData.put("Item_Type", "GEMS");
                                analyticData.put("Item_Amount", "" + currentPackList.get(packType - 1).getItemAmount());
                                analyticData.put("Item_Multiplier", "0");
                                analyticData.put("Item_Lobby", "0");
                                analyticData.put("Item_Code", (currentPackList.get(packType - 1).getItemCode()));
                                CSSUtil.sendDataForAnalytic("buy_item", analyticData);
                                // The purchase goes through the platform delegate with the current
                                // screen and the pack's item code.
                                KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), currentPackList.get(packType - 1).getItemCode());
                            }
                        })
                ));
            }
        });
        return group;
    }

    /**
     * Constructor for celebration group and special event group
     *
     * @param eventType      event whose packs are offered
     * @param callBackDialog buttonCallback
     */
    public CelebrationPromoGroup(EventDetails.EventType eventType, ButtonCallBack callBackDialog) {
        // finishLoading blocks until the queued textures are loaded, so the synchronous getTexture
        // and getDrawable calls below can resolve.
        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/Background/LobbyBackground.png", "PromptGroup/Background/SettingBackground.png", "PromptGroup/Symbol/Gems5.png", "PromptGroup/Symbol/Gems7.png", "PromptGroup/CurveCloseButton.png", "PromptGroup/Symbol/Gem.png",
                "PromptGroup/Symbol/Chips.png", "PromptGroup/Symbol/Special/CM.png", "PromptGroup/Symbol/Trophy.png", "Common/DisableButton.png", "Common/Tick.png", "Common/GreenButton.png", "Common/Box.png", "Common/Overlay.png"
                , "TopUpGroup/CrossLine2.png", "TopUpGroup/CelebBox1.png", "TopUpGroup/CelebBox2.png", "TopUpGroup/Flower.png", "TopUpGroup/B1.png", "TopUpGroup/B2.png", "TopUpGroup/B3.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        this.buttonCallBack = callBackDialog;

        //overlay
        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        this.addActor(overlay);
        // The popup takes the overlay's size, and the other elements are positioned relative to
        // the overlay or the background.
        this.setSize(overlay.getWidth(), overlay.getHeight());

        //background
        Image mainBg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/LobbyBackground.png"));
        mainBg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        this.addActor(mainBg);

        //title
        CustomText promoTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("eventChestText1"), 68, -1, true);
        // The title's top sits 30 units below the background's top.
        promoTitle.setPosition(mainBg.getX(Align.center), mainBg.getY(Align.top) - 30, Align.top);
        this.addActor(promoTitle);
        // A celebration pack replaces the default title text and background. Other event types
        // keep the defaults.
        if (eventType == EventDetails.EventType.CELEBRATION_PACK) {
            promoTitle.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("celebWin"));
            mainBg.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Background/SettingBackground.png"));
        }

        //btnClose
        Image closeButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Closing is left to the callback; this handler does not remove the group itself.
                buttonCallBack.closeGroup();
                KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        });
        closeButton.setPosition(mainBg.getX(Align.topRight), mainBg.getY(Align.top), Align.topRight);
        this.addActor(closeButton);

        countdown = CSSUtil.getEventWithRewardCountdown(KLPoker.getInstance().getConfigEvent().getEventDetails(eventType));
        CustomText countDownText = new CustomText("", 40, -1, true) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Each frame subtracts the rounded frame time in milliseconds. At one day or more
                // it shows a day count; below that it shows HH:MM:SS. For example, 3,725,000 ms
                // gives hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3720 = 5, shown as
                // "01:02:05".
                if (countdown > 0) {
                    countdown -= Math.round(delta * 1000);
                    // toDays truncates, so 1.9 days left shows as 1 day.
                    if (TimeUnit.MILLISECONDS.toDays(countdown) >= 1) {
                        super.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("ends") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("day", TimeUnit.MILLISECONDS.toDays(countdown)));
                    } else {
                        String counter = String.format(Locale.US, "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(countdown),
                                TimeUnit.MILLISECONDS.toMinutes(countdown) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(countdown)),
                                TimeUnit.MILLISECONDS.toSeconds(countdown) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(countdown))
                        );
                        super.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("ends") + " " + counter);
                    }
                } else {
                    // Also reached on the first frame if the countdown starts at zero, in which
                    // case the label is never filled in.
                    buttonCallBack.closeGroup();
                }
            }
        };
        // getY is the title's bottom edge, so the countdown's top sits 10 units below the title.
        countDownText.setPosition(promoTitle.getX(Align.center), promoTitle.getY() - 10, Align.top);
        this.addActor(countDownText);

        //offerList
        HorizontalGroup packContainer = new HorizontalGroup().space(100);
        // A card is added for each configured pack key that passes the player's availability
        // check, and only if the client pack list is non-empty. The key is passed on as packType,
        // and currentPackList is set just before each card is built.
        if (eventType == EventDetails.EventType.CELEBRATION_PACK) {
            for (Map.Entry<Integer, List<Reward>> entries : KLPoker.getInstance().getCurrencyExchangeConfig().getConfigCelebrationPackRewards().entrySet()) {
                if (KLPoker.getInstance().getPlayer().isCelebrationPackAvailable(entries.getKey(), KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getSeasonCounter(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                    if(KLPoker.getInstance().getCelebPackList().size() > 0){
                        currentPackList = KLPoker.getInstance().getCelebPackList();
                        packContainer.addActor(createOfferDisplay(entries.getKey(),entries.getValue()));
                    }
                }
            }
        } else {
            for (Map.Entry<Integer, List<Reward>> entries : KLPoker.getInstance().getCurrencyExchangeConfig().getConfigSpecialEventPackRewards().entrySet()) {
                if (KLPoker.getInstance().getPlayer().isSpecialEventPackAvailable(entries.getKey(), KLPoker.getInstance().getConfigEvent(), KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getSeasonCounter(), KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())) {
                    if(KLPoker.getInstance().getEventPackList().size() > 0){
                        currentPackList = KLPoker.getInstance().getEventPackList();
                        packContainer.addActor(createOfferDisplay(entries.getKey(),entries.getValue()));
                    }
                }
            }
        }
        // The container is sized to its cards, and its top is placed 20 units below the
        // countdown's bottom edge.
        packContainer.setSize(packContainer.getPrefWidth(), packContainer.getPrefHeight());
        packContainer.setPosition(mainBg.getX(Align.center), countDownText.getY() - 20, Align.top);
        this.addActor(packContainer);


        // The lobby-day event shows a hint at the bottom with the token icon placed 5 units to its
        // left.
        if (eventType == EventDetails.EventType.EVENT_LOBBY_DAY) {
            CustomText taptoGet = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("eventChestText2"), 35, -1, true);
            taptoGet.setPosition(mainBg.getX(Align.center), mainBg.getY() + 10, Align.bottom);
            this.addActor(taptoGet);

            Image tokenImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Special/CM.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(tokenImage, taptoGet);
            tokenImage.setPosition(taptoGet.getX() - 5, taptoGet.getY(Align.center), Align.right);
            this.addActor(tokenImage);
        } else {
            // Other event types get a tick box instead. The tick starts hidden whatever the stored
            // preference is.
            Image tickImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Tick.png"));
            tickImage.setTouchable(Touchable.disabled);
            Image tickButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Box.png"));
            tickButton.setPosition(mainBg.getX() + 15, mainBg.getY() + 15);
            tickButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Each tap toggles the tick and stores the opposite value as the reminder
                    // flag, so ticked means the reminder is turned off.
                    tickImage.setVisible(!tickImage.isVisible());
                    CSSUtil.myPref.setReminderActive(!tickImage.isVisible());
                }
            });
            this.addActor(tickButton);

            tickImage.setPosition(tickButton.getX(Align.center), tickButton.getY(Align.center), Align.center);
            tickImage.setVisible(false);
            this.addActor(tickImage);

            CustomText dontShow = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("dontShow"), 35, -1, true);
            dontShow.setPosition(tickButton.getX(Align.right) + 10, tickButton.getY(Align.center), Align.left);
            this.addActor(dontShow);
        }
        // The reward sound plays once, when the popup is built.
        KLPoker.getInstance().getAssets().getSound("GiftReward.mp3").play(CSSUtil.myPref.getSFXVolume());
    }

    /**
     * Implemented by the caller. closeGroup is called on close or expiry, and needLoading just
     * before a purchase starts.
     */
    public interface ButtonCallBack {
        void closeGroup();

        void needLoading();
    }
}
