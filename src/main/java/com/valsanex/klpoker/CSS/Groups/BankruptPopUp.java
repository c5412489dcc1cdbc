/*
 * Builds a scene2d pop-up shown when the player has run out of chips, in one of two layouts picked
 * by the constructor flag: a KOL revive prompt or a row of claimable pack boxes. Each pack box is
 * assembled by createIndividualBox from player and config state read through the KLPoker
 * singleton. Each claim action submits a request on the messaging channel and asks the
 * ButtonCallBack to show loading. Replies come back through refreshDisplay, which stores new pack
 * properties, rebuilds every box in packContainer and clears loading. Countdown labels tick down
 * per frame and, once past zero, trigger a refresh or reveal the claim button.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.BankruptPackProperties;
import com.beltania.game.cas.model.OnlineReward;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.request.RequestClaimBankruptPack;
import com.beltania.game.cas.model.request.RequestClaimOnlineReward;
import com.beltania.game.cas.model.request.RequestKOLReset;
import com.beltania.game.cas.model.request.RequestRefreshQuestList;
import com.beltania.game.common.model.Countdown;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BankruptPopUp extends BackKeyListenerGroup {

    /**
     * Background image; its size becomes the group's size, and the other actors are placed
     * relative to its edges and centre.
     */
    private Image bg;
    /**
     * Pack boxes built by createIndividualBox; freeGiftGroup is filled only by refreshDisplay,
     * never by the first build.
     */
    private Group freeBankruptPackGroup, paidBankruptPackGroup, freeGiftGroup, dailyFreeGroup;
    /**
     * Row holding the pack boxes; it stays null in the KOL layout.
     */
    private HorizontalGroup packContainer;
    private ButtonCallBack buttonCallBack;
    /**
     * Pack data shown in the free and paid boxes; a null value makes that box skip its chips row
     * and claim button. refreshDisplay replaces these from claim replies.
     */
    private BankruptPackProperties.FreePackProperties playerCurrentFreePack;
    private BankruptPackProperties.PaidPackProperties playerCurrentPaidPack;
    /**
     * Shared millisecond countdowns: coolDown drives the free pack timer and is reset by every
     * createIndividualBox call; timerCD drives the online-reward timer, where -1 means idle.
     */
    private long coolDown, timerCD;
    /**
     * Label showing timerCD; assigned only when an online-reward box with a timed countdown is
     * built.
     */
    private Label timer;

    /**
     * Reads the claimable free pack and the paid pack properties for the current bankrupt config,
     * loads the textures both layouts use, then builds one layout.
     */
    public BankruptPopUp(boolean isKolRevive, ButtonCallBack buttonCallBack) {
        packContainer = null;
        playerCurrentFreePack = KLPoker.getInstance().getPlayer().getPlayerClaimableFreeBankruptPack();
        playerCurrentPaidPack = KLPoker.getInstance().getPlayer().getPaidBankruptProperties(KLPoker.getInstance().getConfigBankrupt());
        coolDown = 0;
        // -1 marks no online-reward countdown as running, so the timer label's expiry branch stays
        // idle.
        timerCD = -1;

        timer = null;
        // Textures shared by both layouts; finishLoading blocks until they are in memory, because
        // the init methods fetch drawables from them right away.
        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/CloseButton.png", "Common/GreenButton.png", "PromptGroup/CurveCloseButton.png", "Common/GreenButtonClicked.png", "PromptGroup/Symbol/Gem.png","Common/BlueButton.png","PromptGroup/Symbol/Daily.png","Common/DisableButton.png" );
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // Only one init method runs, so fields tied to the other layout keep their initial values,
        // such as packContainer staying null here for the KOL layout.
        if (isKolRevive) {
            initKOLRevivePopup(buttonCallBack);
        } else {
            initBankruptPopup(buttonCallBack);
        }

    }

    /**
     * Builds the KOL revive layout: a title, the bankrupt message, two info boxes with the
     * player's KOL chips and points, and a revive button priced in gems. The close button opens a
     * confirm dialog instead of closing at once.
     */
    private void initKOLRevivePopup(ButtonCallBack buttonCallBack) {

        // Layout-specific textures, loaded and awaited before use in the same way as the shared
        // ones.
        KLPoker.getInstance().getAssets().loadTextures("KOLGroup/BackgroundRule.png", "Common/Overlay.png", "KOLGroup/TokenIcon3.png", "KOLGroup/And.png", "KOLGroup/GoldBackground.png", "KOLGroup/GreyBackground.png", "KOLGroup/BackgroundRule.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        this.buttonCallBack = buttonCallBack;
        // The overlay is requested from the callback before any actor is built.
        buttonCallBack.showOverlay();
        // A NinePatch with no split sizes, so setSize stretches the whole texture to 1150 by 820.
        bg = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png")));
        bg.setSize(1150, 820);
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());
        Image closeBtn = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
        // Align.topRight anchors the button's top-right corner on the background's top-right
        // corner.
        closeBtn.setPosition(bg.getX(Align.topRight), bg.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeBtn, closeBtn.getWidth(), closeBtn.getHeight());
        // The click builds a confirm dialog and adds it on top of the pop-up; a new dialog is
        // built on each click.
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Group confirmGroup = new Group();
                Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
                // The dialog overlay is centred on the pop-up background, and the dialog panel is
                // centred on the overlay.
                overlay.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
                confirmGroup.addActor(overlay);
                Image confirmBackground = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png"), 30, 30, 30, 30));
                // Sized to 70% of the nine-patch's preferred width and 85% of its preferred
                // height.
                confirmBackground.setSize(confirmBackground.getPrefWidth() * 0.7f, confirmBackground.getPrefHeight() * 0.85f);
                confirmBackground.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
                confirmGroup.addActor(confirmBackground);
                VerticalGroup verticalGroup = new VerticalGroup().space(30);
                verticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("usure"), 70, -1, true));
                // Wrapped to the dialog panel's width less 50 pixels.
                verticalGroup.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("losepermanently"), 40, -1, true, Align.center, confirmBackground.getWidth() - 50 , confirmBackground.getHeight(), false));
                HorizontalGroup buttons = new HorizontalGroup().space(30);
                Group confirmButtonGroup = new Group();
                Group cancelButtonGroup = new Group();
                Button yesButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                // Confirming submits a KOL reset with false, the opposite flag to the revive
                // button, plays a sound and shows loading. The dialog is not removed here.
                yesButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        RequestKOLReset requestKOLReset = new RequestKOLReset(KLPoker.getInstance().getPlayer().get_id(), false);
                        KLPoker.getInstance().getMessagingChannel().submit(requestKOLReset);
                        KLPoker.getInstance().getAssets().getSound("Believe.mp3").play(CSSUtil.myPref.getSFXVolume());
                        buttonCallBack.needLoading(true);

                    }
                });
                confirmButtonGroup.addActor(yesButton);
                CustomText confirmText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 40, -1, true);
                // Untouchable so taps fall through to the button underneath; the cancel label
                // below does the same.
                confirmText.setTouchable(Touchable.disabled);
                confirmText.setPosition(yesButton.getX(Align.center), yesButton.getY(Align.center), Align.center);
                confirmButtonGroup.addActor(confirmText);
                Button cancelButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                // Cancel only removes the dialog, leaving the revive pop-up as it was.
                cancelButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        confirmGroup.remove();
                    }
                });
                cancelButtonGroup.addActor(cancelButton);
                CustomText cancelText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("cancel"), 40, -1, true);
                cancelText.setTouchable(Touchable.disabled);
                cancelText.setPosition(cancelButton.getX(Align.center), cancelButton.getY(Align.center), Align.center);
                cancelButtonGroup.addActor(cancelText);
                // Both groups take the cancel button's size; both buttons use the same drawables,
                // so the sizes match.
                confirmButtonGroup.setSize(cancelButton.getWidth(), cancelButton.getHeight());
                cancelButtonGroup.setSize(cancelButton.getWidth(), cancelButton.getHeight());
                buttons.addActor(confirmButtonGroup);
                buttons.addActor(cancelButtonGroup);
                // Horizontal and vertical groups must be sized to their preferred size before
                // being positioned by an alignment point, or the anchor would be computed from a
                // zero size.
                buttons.setSize(buttons.getPrefWidth(), buttons.getPrefHeight());
                verticalGroup.addActor(buttons);
                verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
                verticalGroup.setPosition(confirmBackground.getX(Align.center), confirmBackground.getY(Align.center), Align.center);
                confirmGroup.addActor(verticalGroup);
                BankruptPopUp.this.addActor(confirmGroup);
            }

        });
        addActor(closeBtn);


        CustomText customText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("continue") + "?", 80, -1, true);
        // Placed 80 pixels below the background's top edge; the message and the info row then
        // chain downwards, each anchored by its top 30 pixels below the previous actor.
        customText.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 80, Align.top);
        addActor(customText);


        CustomText bankruptMessage = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("bankrupt2"), 50, -1, true, Align.center, bg.getWidth() * 0.9f, bg.getHeight(), false);

        bankruptMessage.setPosition(customText.getX(Align.center), customText.getY() - 30, Align.top);
        addActor(bankruptMessage);

        HorizontalGroup kolInfoRow = new HorizontalGroup().space(30);
        // The first box shows the sum of the calculated and rewarded starting chips with a token
        // icon; the second shows the saved score without one.
        kolInfoRow.addActor(createKOLInfoBox(KLPoker.getInstance().getLanguageAssets().getBundleText("kolBasicBonus"), true, KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerCalculatedKOMStartingChips() + KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerRewardedKOMStartingChips()));
        kolInfoRow.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/And.png")));
        kolInfoRow.addActor(createKOLInfoBox(KLPoker.getInstance().getLanguageAssets().getBundleText("tournamentPts"), false, KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerSavedKOMScore()));
        kolInfoRow.setSize(kolInfoRow.getPrefWidth(), kolInfoRow.getPrefHeight());
        kolInfoRow.setPosition(bankruptMessage.getX(Align.center), bankruptMessage.getY() - 30, Align.top);
        addActor(kolInfoRow);

        Button reviveButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        // Centred horizontally and resting 20 pixels above the background's bottom edge.
        reviveButton.setPosition(bg.getX(Align.center), bg.getY() + 20, Align.bottom);
        // Submits a KOL reset with true whatever the gem balance. The two sounds play only when
        // gems strictly exceed the revive cost for the current revive count, so a balance equal to
        // the cost plays nothing.
        reviveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                RequestKOLReset requestKOLReset = new RequestKOLReset(KLPoker.getInstance().getPlayer().get_id(), true);
                KLPoker.getInstance().getMessagingChannel().submit(requestKOLReset);
                if (KLPoker.getInstance().getPlayer().getPlayerGems() > KLPoker.getInstance().getConfigKOL().getKOLReviveGemCost(KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerKOMReviveCount())) {
                    KLPoker.getInstance().getAssets().getSound("TableTax.mp3").play(CSSUtil.myPref.getSFXVolume());
                    KLPoker.getInstance().getAssets().getSound("GoodLuck.mp3").play(CSSUtil.myPref.getSFXVolume());
                }
                buttonCallBack.needLoading(true);

            }
        });
        addActor(reviveButton);
        HorizontalGroup horizontalGroup = new HorizontalGroup().space(5);
        // Untouchable so taps reach the revive button underneath the price.
        horizontalGroup.setTouchable(Touchable.disabled);
        // Uses the same revive-count lookup as the click check, so the price shown is the price
        // tested.
        CustomText t = new CustomText("" + KLPoker.getInstance().getConfigKOL().getKOLReviveGemCost(KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerKOMReviveCount()), 30, -1, true);
        horizontalGroup.addActor(t);
        Texture gemimg = KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png");
        // Gem icon scaled to fit within the revive button's size.
        Actor gem = KLPoker.getInstance().getAssets().setActorMaxSize(new Image(gemimg), reviveButton.getWidth(), reviveButton.getHeight());
        horizontalGroup.addActor(gem);
        horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
        horizontalGroup.setPosition(reviveButton.getX(Align.center), reviveButton.getY(Align.center), Align.center);
        addActor(horizontalGroup);


        // Plays once when the layout is built.
        KLPoker.getInstance().getAssets().getSound("NowOrNever.mp3").play(CSSUtil.myPref.getSFXVolume());

    }

    /**
     * Builds one info box: a grey value panel, with an optional token icon above the number,
     * stacked over a gold label panel. The number uses English grouping, so 1234567 shows as
     * 1,234,567.
     */
    private Group createKOLInfoBox(String text, boolean token, long number) {
        VerticalGroup verticalGroup = new VerticalGroup().space(20);

        Group valueBox = new Group();
        Image greybox = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GreyBackground.png"), 15, 15, 15, 15));
        // The grey panel is fixed at 359 by 208 and the gold panel below at 380 by 77; the value
        // column and the label text are each centred in their panel.
        greybox.setSize(359, 208);
        valueBox.setSize(greybox.getWidth(), greybox.getHeight());
        valueBox.addActor(greybox);

        VerticalGroup values = new VerticalGroup();
        if (token) {
            Image tokenIcon = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/TokenIcon3.png"));
            Actor sizedTokenIcon = KLPoker.getInstance().getAssets().setActorMaxSize(tokenIcon, 0.4f);
            values.addActor(sizedTokenIcon);
        }
        CustomText num = new CustomText(String.format(Locale.ENGLISH, "%,d", number), 40, -1, true);

        values.addActor(num);
        values.setSize(values.getPrefWidth(), values.getPrefHeight());
        values.setPosition(greybox.getX(Align.center), greybox.getY(Align.center), Align.center);
        valueBox.addActor(values);

        Group labelBox = new Group();
        Image goldBox = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldBackground.png"), 5, 5, 5, 5));
        goldBox.setSize(380, 77);
        labelBox.setSize(goldBox.getWidth(), goldBox.getHeight());
        labelBox.addActor(goldBox);
        CustomText labelText = new CustomText(text, 30, 0xFF010101, true);
        labelText.setPosition(goldBox.getX(Align.center), goldBox.getY(Align.center), Align.center);
        labelBox.addActor(labelText);

        verticalGroup.addActor(valueBox);
        verticalGroup.addActor(labelBox);
        // Returned at its preferred size so the row can lay it out.
        verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
        return verticalGroup;

    }

    /**
     * Builds the pack layout: a close button, a title and packContainer holding the daily-luck box
     * when configured, the free pack box and the paid pack box.
     */
    private void initBankruptPopup(ButtonCallBack buttonCallBack) {

        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/Symbol/Chip1.png" , "PromptGroup/Symbol/Chip4.png", "BankruptPopup/GreyBox.png", "BankruptPopup/Overlay.png","PromptGroup/Background/Background.jpg" , "PromptGroup/Symbol/Gift.png" , "PromptGroup/Symbol/Chips2.png", "PromptGroup/Background/ShinyContainer.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();


        this.buttonCallBack = buttonCallBack;

        bg = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Background/Background.jpg"));
        addActor(bg);
        setSize(bg.getWidth(),bg.getHeight());

        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("luckypack"), 110, -1, true);
        addActor(title);


        Image closeBtn = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CloseButton.png"));
        closeBtn.setPosition(bg.getX(Align.topRight), bg.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeBtn, closeBtn.getWidth(), closeBtn.getHeight());
        closeBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Closing here goes straight to the callback, with no confirm step.
                buttonCallBack.closeGroup();

            }
        });
        addActor(closeBtn);




        packContainer = new HorizontalGroup().space(10);
        // Built before the config check, so it is created even when the check fails and the box is
        // left out.
        dailyFreeGroup = createIndividualBox(false, false, true);
        // Both the daily-luck config and the entry for the player's highest qualified lobby must
        // be non-null for the box to appear.
        if (KLPoker.getInstance().getConfigLobby().getConfigDailyLuckProperties() != null) {
            if(KLPoker.getInstance().getConfigLobby()
                    .getDailyLuckProperties(
                            KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer())
                                    .getLobbyID()) != null){
                packContainer.addActor(dailyFreeGroup);
            }
        }
        freeBankruptPackGroup = createIndividualBox(false, true, false);
        packContainer.addActor(freeBankruptPackGroup);
        paidBankruptPackGroup = createIndividualBox(false, false, false);
        packContainer.addActor(paidBankruptPackGroup);


        // Sized to its children's preferred size, then anchored by its bottom 50 pixels above the
        // background's bottom.
        packContainer.setSize(packContainer.getPrefWidth(), packContainer.getPrefHeight());
        packContainer.setPosition(bg.getX(Align.center), bg.getY() + 50, Align.bottom);

        addActor(packContainer);

        // Set last because it depends on packContainer's top; the title's bottom sits 20 pixels
        // above that edge.
        title.setPosition(bg.getX(Align.center), packContainer.getY(Align.topLeft) + 20, Align.bottom);

    }

    /**
     * Builds one pack box on the shiny container image. onlineReward takes priority; otherwise
     * dailyLuck picks the daily-luck content, and free picks the free pack over the paid one.
     * Content goes into a vertical column centred on the container, with an overlay and message
     * stacked on top that show only when a free or paid pack cannot be claimed.
     */
    private Group createIndividualBox(boolean onlineReward, boolean free, boolean dailyLuck) {

        // Recomputed from the current server time on every call and for every box type, so the
        // free box's countdown starts from the value read when that box was built.
        coolDown = KLPoker.getInstance().getPlayer().getFreeBankruptPackCooldown(KLPoker.getInstance().getCurrentServerTime());


        Group saraselena = new Group();
        Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        saraselena.addActor(bg);
        saraselena.setSize(bg.getWidth(), bg.getHeight());

        VerticalGroup content = new VerticalGroup().space(10);
        // Alias for the container image, used later, including inside listeners, to re-centre the
        // content.
        Image group = bg;

        // Decide Child Content
        if(onlineReward){
            OnlineReward playerOnlineReward = KLPoker.getInstance().getPlayer().getPlayerOnlineReward();
            Group claimButtonGroup = new Group();
            Button claim = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
            // The disabled and checked states get their own drawables; checked is used while a
            // timed countdown runs.
            claim.getStyle().disabled =    KLPoker.getInstance().getAssets().getDrawable("Common/BlueButton.png");
            claim.getStyle().checked=      KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png");
            claim.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The listener checks isDisabled itself: a disabled button closes the pop-up
                    // and opens match history instead of claiming.
                    if(claim.isDisabled()){
                        buttonCallBack.closeGroup();
                        buttonCallBack.displayMatchHistory();
                    }else {
                        KLPoker.getInstance().getAssets().getSound("TableTax.mp3").play(CSSUtil.myPref.getSFXVolume());
                        RequestClaimOnlineReward requestClaimOnlineReward = new RequestClaimOnlineReward(KLPoker.getInstance().getPlayer().get_id());
                        KLPoker.getInstance().getMessagingChannel().submit(requestClaimOnlineReward);
                        buttonCallBack.needLoading(true);
                    }

                }
            });

            claimButtonGroup.addActor(claim);
            // Starts as the claim text; the progress branch may switch it to the share text.
            CustomText t = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"), 40, -1, true);
            t.setPosition(claim.getX(Align.center), claim.getY(Align.center), Align.center);
            t.setTouchable(Touchable.disabled);
            claimButtonGroup.addActor(t);
            claimButtonGroup.setSize(claim.getWidth(), claim.getHeight());
            content.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("FREE_GIFT") + "!", 40, -1, true));

            // Default text used when there is no online reward, or when the reward type matches no
            // case in the switch below.
            String comingSoon =  KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon") + "!";
            if (playerOnlineReward != null) {
                // Only the first mission reward decides the word shown after its value; a chips
                // reward with value 500 shows 500 followed by the CHIP text.
                switch (playerOnlineReward.getOnlineRewardQuest().getMissionRewards().get(0).getRewardType()) {
                    case Reward.CHIPS_REWARD:
                        comingSoon = KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP");
                        break;
                    case Reward.GEMS_REWARD:
                        comingSoon = KLPoker.getInstance().getLanguageAssets().getBundleText("GEM");
                        break;
                    case Reward.FREE_MULTIPLIER:
                        comingSoon = KLPoker.getInstance().getLanguageAssets().getBundleText("chipMul");
                        break;
                    case Reward.FREE_CHANGE_CARD:
                        comingSoon = KLPoker.getInstance().getLanguageAssets().getBundleText("changecard");
                        break;
                    case Reward.FREE_KOL_MULTIPLIER:
                        comingSoon = KLPoker.getInstance().getLanguageAssets().getBundleText("raise");
                        break;
                }
                content.addActor(new CustomText(playerOnlineReward.getOnlineRewardQuest().getMissionRewards().get(0).getRewardValue() + " " + comingSoon, 30, -1, true));
            }else{
                content.addActor(new CustomText(comingSoon, 30, -1, true));
                // With no online reward the button starts disabled, which routes clicks to match
                // history.
                claim.setDisabled(true);
            }



            Group gron = new Group();
            Image gift = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gift.png"));
            gron.addActor(gift);
            gron.setSize(gift.getWidth(), gift.getHeight());
            // Gift image fitted within the container's width less 50 pixels.
            content.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(gron, bg.getWidth() - 50, bg.getHeight()));
            if (playerOnlineReward != null) {
                // A permanent countdown shows mission progress instead of a timer.
                if(playerOnlineReward.getOnlineRewardCountdown().getCountdownExpiryType() == Countdown.CountdownExpiryType.PERMANENT){
                    content.addActor(new CustomText((KLPoker.getInstance().getLanguageAssets().getBundleText(playerOnlineReward.getOnlineRewardQuest().getMissionType().toString())), 30, -1, true));
                    // Shown as progress over requirement, such as 3/5.
                    content.addActor(new CustomText(playerOnlineReward.getOnlineRewardQuest().getMissionProgress() + "/" + playerOnlineReward.getOnlineRewardQuest().getMissionRequirement(), 35, -1,true));
                    // Claim is enabled only when progress equals the requirement exactly; any
                    // other value shows the share text and leaves the button disabled.
                    if(playerOnlineReward.getOnlineRewardQuest().getMissionProgress() == playerOnlineReward.getOnlineRewardQuest().getMissionRequirement()){
                        claim.setDisabled(false);
                        t.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"));
                    }
                    else {
                        claim.setDisabled(true);
                        t.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("share"));
                    }

                }
                else {
                    content.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("available"), 25, -1, true));
                    // Milliseconds until the countdown ends, read once from server time and the
                    // configured time zone; after that the label counts it down locally.
                    timerCD = playerOnlineReward.getOnlineRewardCountdown().getCountdownMillis(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
                    // A notification is scheduled only when more than 1.5 seconds remain and
                    // notices are switched on.
                    if (timerCD > 1500 && CSSUtil.myPref.getNoticeToggle()) {
                        CSSUtil.fireNextOnlineRewardNotification(playerOnlineReward.getOnlineRewardCountdown().getCountdownStartTime().getTime() , timerCD);
                    }
                    // The assignment stores this label in the timer field so that its act override
                    // can update it.
                    content.addActor(timer = new Label("00:00:00", KLPoker.getInstance().getAssets().getLabelStyle(35, -1, -1, -1)) {
                        @Override
                        public void act(float delta) {
                            super.act(delta);
                            // Counts timerCD down by the frame time and shows hours, minutes and
                            // seconds; 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 -
                            // 3720 = 5 seconds, so 01:02:05.
                            if (timerCD >= 0) {
                                timerCD -= (delta * 1000);
                                timer.setText(String.format(Locale.US, "%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(timerCD),
                                        TimeUnit.MILLISECONDS.toMinutes(timerCD) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timerCD)),
                                        TimeUnit.MILLISECONDS.toSeconds(timerCD) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timerCD))));
                            } else if (timerCD != -1) {
                                // Reached once, when timerCD first drops below zero; setting it to
                                // -1 makes both branches skip afterwards, so one quest-list
                                // refresh is submitted and loading shown.
                                timerCD = -1;
                                RequestRefreshQuestList requestDailyLuck = new RequestRefreshQuestList(KLPoker.getInstance().getPlayer().get_id());
                                KLPoker.getInstance().getMessagingChannel().submit(requestDailyLuck);
                                buttonCallBack.needLoading(true);
                            }
                            // While the button is enabled during a timed countdown, it is shown
                            // checked and made untouchable, so it cannot be pressed from this
                            // state.
                            if (!claim.isDisabled()) {
                                claim.setChecked(true);
                                claim.setTouchable(Touchable.disabled);
                                t.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"));
                            }
                        }
                    });
                }
            }


            // The claim button always comes last in the online-reward column.
            content.addActor(claimButtonGroup);

        }
        else {

            // Chip1 for the free pack and Chip4 for the paid one; the daily-luck box swaps in its
            // own image below.
            Image reward = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/" + (free ? "Chip1" : "Chip4") + ".png"));

            if(dailyLuck){
                reward.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Daily.png"));
                // Resized to the new drawable's preferred size, since the image still had the chip
                // texture's size.
                reward.setSize(reward.getPrefWidth(), reward.getPrefHeight());

                content.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("dailyLuck"), 40, -1, true, Align.center, bg.getWidth() - 100, bg.getHeight(), false));
            }
            content.addActor(reward);
            if (dailyLuck) {
                // The countdown branch needs no draws left, a non-null cooldown and non-negative
                // remaining time; every other case shows the claim button.
                if (!(KLPoker.getInstance().getPlayer().getAvailableDailyLuckDraws() > 0) && (KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown() != null)
                        && (KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown() == null ||
                            KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown().getCountdownMillis(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) >= 0)) {
                    if (KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown() != null) {
                        VerticalGroup cool = new VerticalGroup().space(10);
                        CustomText tee = new CustomText("00:00:00", 35, -1, true);
                        // Overrides act on the label so that each frame reads the remaining time
                        // afresh from server time, rather than counting down a field.
                        CustomText okw = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("available"), 35, -1, true) {
                            @Override
                            public void act(float delta) {
                                long timrdailyluckcd = KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown().getCountdownMillis(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
                                tee.setText(String.format(Locale.US, "%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(timrdailyluckcd),
                                        TimeUnit.MILLISECONDS.toMinutes(timrdailyluckcd) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timrdailyluckcd)),
                                        TimeUnit.MILLISECONDS.toSeconds(timrdailyluckcd) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timrdailyluckcd))));

                                // Once the cooldown has passed, every box is rebuilt, which
                                // replaces this box with one showing the claim button.
                                if (timrdailyluckcd < 0) {
                                    refreshDisplay(null, null);
                                }

                                super.act(delta);
                            }
                        };
                        cool.addActor(okw);
                        cool.addActor(tee);
                        cool.setSize(cool.getPrefWidth(), cool.getPrefHeight());
                        content.addActor(cool);
                    }
                } else {

                    // This claim button opens the daily-luck screen and closes the pop-up; no
                    // request is submitted from here.
                    Group claimButtonGroup = new Group();
                    Button claim = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                    claim.getStyle().disabled =    KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png");
                    claimButtonGroup.addActor(claim);
                    CustomText t = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"), 40, -1, true);
                    t.setPosition(claim.getX(Align.center), claim.getY(Align.center), Align.center);
                    t.setTouchable(Touchable.disabled);
                    claimButtonGroup.addActor(t);
                    claimButtonGroup.setSize(claim.getWidth(), claim.getHeight());
                    content.addActor(claimButtonGroup);
                    claim.addListener(new ClickListener(){
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            KLPoker.getInstance().getAssets().getSound("TableTax.mp3").play(CSSUtil.myPref.getSFXVolume());
                            buttonCallBack.displayDailyLuck();
                            buttonCallBack.closeGroup();
                        }
                    });

                }
            }else if ((free ? playerCurrentFreePack != null : playerCurrentPaidPack != null)) {


                // Reached only for a free or paid box whose pack data is non-null; otherwise that
                // box shows just its image.
                HorizontalGroup chipsGroup = new HorizontalGroup().space(10);
                // Free shows the pack's fixed chip amount; paid shows the player's highest chip
                // count times the pack's percentage, truncated to long, so 200,000 times 0.25
                // shows 50,000.
                chipsGroup.addActor(new CustomText(String.format(Locale.US, "%,d", (free ? playerCurrentFreePack.getChipsAmount() : (long) (KLPoker.getInstance().getPlayer().getPlayerHighestChip() * playerCurrentPaidPack.getHighestChipsPercentage()))), 50, -1, true));
                chipsGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Chips2.png")), 47, 55));
                chipsGroup.setSize(chipsGroup.getPrefWidth(), chipsGroup.getPrefHeight());


                content.addActor(chipsGroup);

                Group claimBtn_group = new Group();

                // The listener sits on the group, so taps on the button, the claim text or the gem
                // cost all reach it. Loading is shown before the request for the matching pack
                // type is sent, and refreshDisplay clears it later.
                claimBtn_group.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {

                        buttonCallBack.needLoading(true);

                        RequestClaimBankruptPack requestClaimBankruptPack = free ?
                                new RequestClaimBankruptPack(KLPoker.getInstance().getPlayer().get_id(), RequestClaimBankruptPack.PackType.Free)
                                :
                                new RequestClaimBankruptPack(KLPoker.getInstance().getPlayer().get_id(), RequestClaimBankruptPack.PackType.Paid);
                        KLPoker.getInstance().getMessagingChannel().submit(requestClaimBankruptPack);


                    }
                });

                Button claimButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"), KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));

                claimBtn_group.addActor(claimButton);
                CustomText claimText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("claim"), 40, -1, true);
                claimText.setPosition(claimButton.getX(Align.center), claimButton.getY(Align.center), Align.center);

                claimText.setTouchable(Touchable.disabled);
                // The claim text and the gem cost share the button's centre, and the branches
                // below make at most one of them visible.
                claimText.setVisible(false);
                claimBtn_group.addActor(claimText);


                HorizontalGroup gemGroup = new HorizontalGroup().space(5);
                CustomText gemCostText = new CustomText("" + (free ? playerCurrentFreePack.getGemCost() : playerCurrentPaidPack.getGemCost()), 40, -1, true);
                gemGroup.addActor(gemCostText);
                gemGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png")), 48, 55));
                gemGroup.setSize(gemGroup.getPrefWidth(), gemGroup.getPrefHeight());
                gemGroup.setPosition(claimButton.getX(Align.center), claimButton.getY(Align.center), Align.center);
                gemGroup.setVisible(false);
                claimBtn_group.addActor(gemGroup);
                claimBtn_group.setSize(claimButton.getWidth(), claimButton.getHeight());





                // For the free pack, a running cooldown shows a countdown and the gem cost, and no
                // cooldown shows the claim text. The paid pack always shows the gem cost.
                if (free) {

                    if (coolDown > 0) {

                        final VerticalGroup cool = new VerticalGroup().space(5);
                        final CustomText t = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("available"), 30, -1, true);
                        cool.addActor(t);
                        Group bgGroup = new Group();
                        Image bgimg = new Image(KLPoker.getInstance().getAssets().getTexture("BankruptPopup/GreyBox.png"));
                        bgGroup.addActor(bgimg);
                        bgGroup.setSize(bgimg.getWidth(), bgimg.getHeight());
                        final Label countdownTimer = new Label("00:00:00", KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0));
                        countdownTimer.setAlignment(Align.left);

                        // Runs every frame: the inner action returns false, so it never completes
                        // and forever keeps calling it. It counts the shared coolDown down with
                        // the same hours, minutes and seconds format as the online-reward timer.
                        countdownTimer.addAction(Actions.forever(new Action() {
                            @Override
                            public boolean act(float delta) {
                                if (coolDown >= 0) {
                                    coolDown -= (delta * 1000);
                                    countdownTimer.setText(String.format(Locale.US, "%02d:%02d:%02d",
                                            TimeUnit.MILLISECONDS.toHours(coolDown),
                                            TimeUnit.MILLISECONDS.toMinutes(coolDown) -
                                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(coolDown)),
                                            TimeUnit.MILLISECONDS.toSeconds(coolDown) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(coolDown))));
                                } else {


                                    // When coolDown goes negative, the countdown is removed, the
                                    // content is resized and re-centred on the container, and the
                                    // claim text replaces the gem cost. The branch repeats on
                                    // later frames without changing what is shown.
                                    content.removeActor(cool);
                                    content.setSize(content.getPrefWidth(), content.getPrefHeight());
                                    content.setPosition(group.getX(Align.center), group.getY(Align.center), Align.center);

                                    claimText.setVisible(true);
                                    gemGroup.setVisible(false);

                                }
                                return false;
                            }
                        }));


                        countdownTimer.setPosition(bgimg.getX(Align.center), bgimg.getY(Align.center), Align.center);

                        bgGroup.addActor(countdownTimer);

                        cool.addActor(bgGroup);
                        cool.setSize(cool.getPrefWidth(), cool.getPrefHeight());
                        content.addActor(cool);
                        // The gem cost stays visible while the countdown runs.
                        gemGroup.setVisible(true);
                    } else {

                        claimText.setVisible(true);

                    }

                } else {

                    gemGroup.setVisible(true);


                }


                content.addActor(claimBtn_group);

            }

        }
        // Every box, of any kind, sizes its content and centres it on the container.
        content.setSize(content.getPrefWidth(), content.getPrefHeight());
        content.setPosition(group.getX(Align.center), group.getY(Align.center), Align.center);
        saraselena.addActor(content);




        // The overlay and its message start hidden and cover the whole container when shown.
        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("BankruptPopup/Overlay.png"));
        overlay.setSize(group.getWidth(), group.getHeight());
        overlay.setPosition(group.getX(Align.center), group.getY(Align.center), Align.center);
        overlay.setVisible(false);
        saraselena.addActor(overlay);
        // Daily-luck boxes get the tomorrow text and the others get stayTune, but only free and
        // paid boxes ever show it.
        CustomText contents = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText(dailyLuck ? "tomorrow" : "stayTune"), 45, -1, true, Align.center, overlay.getWidth() - 80, 0, false);
        contents.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        contents.setVisible(false);
        saraselena.addActor(contents);
        if(!onlineReward && !dailyLuck){
            if(free){
                // Read from the player again rather than from playerCurrentFreePack, so properties
                // stored by a refresh do not change this check.
                if(KLPoker.getInstance().getPlayer().getPlayerClaimableFreeBankruptPack() == null) {
                    contents.setVisible(true);
                    overlay.setVisible(true);
                }
            }else {
                // Shown when the player does not qualify for the paid pack, or when no paid
                // properties exist for the current bankrupt config.
                if (!(KLPoker.getInstance().getPlayer().paidBankruptPackQualified(KLPoker.getInstance().getConfigBankrupt())) || (KLPoker.getInstance().getPlayer().getPaidBankruptProperties(KLPoker.getInstance().getConfigBankrupt()) == null)) {
                    contents.setVisible(true);
                    overlay.setVisible(true);
                }
            }

        }




        return saraselena;
    }

    /**
     * Stores the pack properties from a claim reply in the matching field, then rebuilds every
     * box. A null packType, as passed by the daily-luck timer, keeps both fields. The cast must
     * match the pack type given.
     */
    public void refreshDisplay(RequestClaimBankruptPack.PackType packType, BankruptPackProperties bankruptPackProperties) {

        if (packType != null) {
            switch (packType) {

                case Free:
                    playerCurrentFreePack = (BankruptPackProperties.FreePackProperties) bankruptPackProperties;
                    break;
                case Paid:
                    playerCurrentPaidPack = (BankruptPackProperties.PaidPackProperties) bankruptPackProperties;
                    break;

            }
        }
        // Removes the old boxes; the new ones are added in the order daily luck, free gift, free
        // pack, paid pack.
        if (packContainer != null) {
            if (packContainer.getChildren().size > 0) {
                packContainer.clearChildren();
            }
        }
        // Expects packContainer to have been built by initBankruptPopup, since boxes are added to
        // it directly.
        dailyFreeGroup = createIndividualBox(false, false, true);
        if (KLPoker.getInstance().getConfigLobby().getConfigDailyLuckProperties() != null) {
            if(KLPoker.getInstance().getConfigLobby()
                    .getDailyLuckProperties(
                            KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer())
                                    .getLobbyID()) != null){
                packContainer.addActor(dailyFreeGroup);
            }
        }
        // Added only here, so the free-gift box appears after the first refresh.
        freeGiftGroup = createIndividualBox(true, false, false);
        packContainer.addActor(freeGiftGroup);
        freeBankruptPackGroup = createIndividualBox(false, true, false);
        packContainer.addActor(freeBankruptPackGroup);
        paidBankruptPackGroup = createIndividualBox(false, false, false);
        packContainer.addActor(paidBankruptPackGroup);


        // Resized and re-anchored because the number of boxes may have changed; the title is left
        // where it was.
        packContainer.setSize(packContainer.getPrefWidth(), packContainer.getPrefHeight());
        packContainer.setPosition(bg.getX(Align.center), bg.getY() + 50, Align.bottom);

        // Ends the loading state that the claim listeners started.
        buttonCallBack.needLoading(false);

    }

    /**
     * Actions the pop-up hands to its owner: closing, the loading indicator, the overlay, and
     * switching to the daily-luck or match-history screens.
     */
    public interface ButtonCallBack {
        void closeGroup();

        void needLoading(boolean b);

        void showOverlay();

        void displayDailyLuck();

        void displayMatchHistory();
    }
}
