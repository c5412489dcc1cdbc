/*
 * Builds a full-screen top-up panel with libGDX scene2d. The constructor loads every texture it
 * needs synchronously, then lays out a background, a player HUD, a chips/gems balance row, a close
 * button, a Lucky Pack button and two tabs. The tabs swap one ScrollPane between a gem list and a
 * chip list. Gem cards start a platform purchase through the delegate, and chip cards open a
 * confirmation popup that submits a gems-to-chips exchange request. A rewarded-ad card opens its
 * own confirmation popup and submits an ad reward request. Results come back through
 * watchAdResponse and updateAssetsValue, and outward actions go through ButtonCallBack.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Screens.MainMenu;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.cas.model.config.ConfigGame;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.cas.model.request.RequestExchangeCurrency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Works on the shared KLPoker instance for assets, player, configs, the delegate and the messaging
 * channel. Most of the layout is positioned once, relative to backgroundImage's bounds.
 */
public class TopUpGroup extends BackKeyListenerGroup {
    /**
     * Receives every outward action: loading indicator, closing, Lucky Pack and error display.
     */
    private ButtonCallBack buttonCallBack;
    /**
     * Column inside the ad card holding the video icon, reward text and watch count.
     * updateAdsButton re-sizes and re-centres it over vidAdsBg.
     */
    private VerticalGroup verticalGroup;
    private Button watchAdButton;
    /**
     * Lines of the ad card. updateAdsButton rewrites watchCount and may remove rewardText from
     * verticalGroup.
     */
    private CustomText watchCount,rewardText;
    private Image backgroundImage;
    private Image vidAdsBg;
    private Image videoIcon;
    private Group topPlayerHUDGroup;
    private HorizontalGroup topPlayerAssetsGroup;
    private CustomText chipsAmount,gemAmount;
    /**
     * The two lists the scroll pane switches between. gemTopUpGroup can be replaced by
     * toggleTopUpList.
     */
    private Group chipTopUpGroup, gemTopUpGroup;
    private ScrollPane scrollPaneProperty;
    /**
     * Read once when the instance is created. When it is null, the chip list shows only a "Not
     * Available" text.
     */
    private ConfigCurrencyExchange gemsToChipMap = KLPoker.getInstance().getCurrencyExchangeConfig();
    /**
     * Starts as MAINTENANCE, so if the config read in the constructor throws, the paid gem cards
     * stay hidden from non-staff players.
     */
    private ConfigGame.TopUpTransactionStatusType isTopupLive = ConfigGame.TopUpTransactionStatusType.MAINTENANCE;
    /**
     * Created on the first ad button tap and then reused; it is hidden and shown with setVisible
     * rather than rebuilt.
     */
    private AdConfirmationPopUpGroup adConfirmationPopUpGroup;
    /**
     * Label drawn over the watch button. It starts as "." and receives the localized text in
     * updateAdsButton.
     */
    private CustomText adsButtonText;
    /**
     * Notice drawn under the gem list. The constructor and the tab handlers toggle its visibility
     * based on whether the player has a first top-up date.
     */
    private CustomText disableAdsText;

    /**
     * showGems chooses which list the scroll pane shows first and whether the notice may appear at
     * start. Steps are ordered: textures load first, isTopupLive is read before
     * createGemsTopUpGroup decides which paid cards to build, and both lists exist before the
     * scroll pane and the tab handlers use them.
     */
    public TopUpGroup(final ButtonCallBack buttonCallBack, boolean showGems) {
        final String TOP_UP_ASSETS = "TopUpGroup/";
        final String PROMPT_SYMBOL_ASSETS = "PromptGroup/Symbol/";
        // Every path used below by getTexture or getDrawable in this class, queued in one batch.
        String[] topUpTextures ={
                 TOP_UP_ASSETS + "Box1.png",
                 TOP_UP_ASSETS+ "Box2.png",
                 TOP_UP_ASSETS+ "ChipIcon.png",
                 TOP_UP_ASSETS+ "GemIcon.png",
                 TOP_UP_ASSETS+ "Ribbon.png",
                 TOP_UP_ASSETS+ "CrossLine.png",
                 TOP_UP_ASSETS+ "Tab.png",
                 TOP_UP_ASSETS+ "Container.png",
                 TOP_UP_ASSETS+ "Background.png",
                 TOP_UP_ASSETS+ "Button.png",
                 TOP_UP_ASSETS+ "LuckyPack.png",
                 TOP_UP_ASSETS+ "Video.png",

                 PROMPT_SYMBOL_ASSETS+"Chip1.png",
                 PROMPT_SYMBOL_ASSETS+"Chip2.png",
                 PROMPT_SYMBOL_ASSETS+"Chip3.png",
                 PROMPT_SYMBOL_ASSETS+"Chip4.png",
                 PROMPT_SYMBOL_ASSETS+"EnergyUnlimit.png",
                 PROMPT_SYMBOL_ASSETS+"Gem.png",
                 PROMPT_SYMBOL_ASSETS+"Chips2.png",
                 PROMPT_SYMBOL_ASSETS+"Gems5.png",
                 PROMPT_SYMBOL_ASSETS+"Gems1.png",
                 PROMPT_SYMBOL_ASSETS+"Gems2.png",
                 PROMPT_SYMBOL_ASSETS+"Gems3.png",
                 PROMPT_SYMBOL_ASSETS+"Gems4.png",
                 PROMPT_SYMBOL_ASSETS+"Gems6.png",
                 PROMPT_SYMBOL_ASSETS+"Gems7.png",
                 "CSSMainMenu/Background.jpg",

                 "PromptGroup/CloseButton.png",
                 "Common/GreenButton.png",
                 "Common/GreenButtonClicked.png",
                 "PromptGroup/Background/Background.png",
                 "Common/Overlay.png",
                 "PromptGroup/CurveCloseButton.png",
                 "PromptGroup/Symbol/WarningGem.png",
                 "Common/GreenButtonClicked.png",
                 "TopUpGroup/Video.png",
                 "Common/DisableButton.png",
        };
        // Queues the batch and then blocks on finishLoading, so later getTexture/getDrawable calls
        // find the assets already loaded.
        KLPoker.getInstance().getAssets().loadTextures(topUpTextures);
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        processChildrenBackKey = true;
        // Any exception from the config read is only printed, and isTopupLive keeps its
        // MAINTENANCE default.
        try {
            isTopupLive = KLPoker.getInstance().getConfigGame().getConfigTopUpTransactionStatus();
        }catch(Exception e){
            System.out.println("ConfigGame/ConfigTopUpTransactionStatus "+e);
        }
        // Kept in the field so the card, popup and ad handlers created later can reach it.
        this.buttonCallBack = buttonCallBack;

        // Placed at the origin. Later actors are positioned from its edges and centre.
        backgroundImage = new Image(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/Background.jpg"));
        backgroundImage.setPosition(0, 0);

        addActor(backgroundImage);

        // Created here but added only after the scroll pane, so it draws above the list.
        disableAdsText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("disableAds"),40,-1,true);
        disableAdsText.setPosition(backgroundImage.getX(Align.center),backgroundImage.getY()+5, Align.bottom);
        disableAdsText.setVisible(false);

        // At start it is shown only when opening on the gem tab and the player has no first top-up
        // date.
        if(showGems){
            if(KLPoker.getInstance().getPlayer().getPlayerFirstTopupDate() == null)
                disableAdsText.setVisible(true);
        }

        topPlayerHUDGroup = createTopPlayerHUDGroup();
        // Anchored by its top-left corner to the background's top-left corner.
        topPlayerHUDGroup.setPosition(0, backgroundImage.getY(Align.top), Align.topLeft);
        addActor(topPlayerHUDGroup);

        topPlayerAssetsGroup = createTopAssetsGroup();
        // Right-aligned 130 units in from the background's right edge and vertically centred on
        // the HUD.
        topPlayerAssetsGroup.setPosition(backgroundImage.getX(Align.right) - 130, topPlayerHUDGroup.getY(Align.center), Align.right);
        addActor(topPlayerAssetsGroup);

        final Image closeButton = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CloseButton.png"));
        // Top-right aligned to the background's right edge, 150 units below its top.
        closeButton.setPosition(backgroundImage.getX(Align.right), backgroundImage.getY(Align.top) - 150, Align.topRight);
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.closeButton();
            }
        });
        addActor(closeButton);

        // The container's centre anchors the scroll pane and its top edge anchors the title and
        // the tab row.
        final Image container = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Container.png"));
        container.setPosition(backgroundImage.getX(), backgroundImage.getY());
        addActor(container);

        // Bottom-aligned 10 units above the container's top edge.
        CustomText topUpText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("topup"), 120, -1, true);
        topUpText.setPosition(backgroundImage.getX(Align.center), container.getY(Align.top) + 10, Align.bottom);
        addActor(topUpText);

        Image shopButton = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Button.png"));
        // Centred horizontally with its top on the container's top edge. Both tabs are placed
        // relative to this button.
        shopButton.setPosition(backgroundImage.getX(Align.center), container.getY(Align.top), Align.top);
        CSSUtil.addTouchFeedback(shopButton);
        shopButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Asks the caller to open the Lucky Pack first and then to close this panel.
                super.clicked(event, x, y);
                buttonCallBack.displayLuckPack();
                buttonCallBack.closeButton();
            }
        });
        addActor(shopButton);

        HorizontalGroup luckyPackTextActor = new HorizontalGroup().space(10);
        // Untouchable, so hits on the label fall through to the shop button beneath it.
        luckyPackTextActor.setTouchable(Touchable.disabled);
        luckyPackTextActor.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("luckypack"), 50, -1, true));
        luckyPackTextActor.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/LuckyPack.png")));
        luckyPackTextActor.setSize(luckyPackTextActor.getPrefWidth(), luckyPackTextActor.getPrefHeight());
        luckyPackTextActor.setPosition(shopButton.getX(Align.center), shopButton.getY(Align.center), Align.center);
        addActor(luckyPackTextActor);

        // Gem tab, right-aligned 15 units left of the shop button.
        final Image tabLeftActor = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Tab.png"));
        tabLeftActor.setPosition(shopButton.getX() - 15, shopButton.getY(Align.center), Align.right);
        CSSUtil.addTouchFeedback(tabLeftActor);
        tabLeftActor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shows the notice again when the player has never topped up.
                if(KLPoker.getInstance().getPlayer().getPlayerFirstTopupDate() == null)
                    disableAdsText.setVisible(true);
                // Swaps the list and then re-sizes: width is the preferred width capped at the
                // background width (for example 2600 against 1920 gives 1920), height is the
                // preferred height. The pane is then re-centred 30 units below the container
                // centre. The same three steps run in the other tab and in the constructor.
                scrollPaneProperty.setWidget(gemTopUpGroup);
                scrollPaneProperty.setSize(scrollPaneProperty.getPrefWidth() > backgroundImage.getWidth() ? backgroundImage.getWidth() : scrollPaneProperty.getPrefWidth() , scrollPaneProperty.getPrefHeight());
                scrollPaneProperty.setPosition(container.getX(Align.center), container.getY(Align.center) - 30, Align.center);
            }
        });
        addActor(tabLeftActor);
        // Label and gem icon centred on the left tab; untouchable so taps reach the tab.
        HorizontalGroup gemTextActor = new HorizontalGroup().space(10);
        gemTextActor.setTouchable(Touchable.disabled);
        gemTextActor.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("GEM"), 50, -1, true));
        gemTextActor.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/GemIcon.png")));
        gemTextActor.setSize(gemTextActor.getPrefWidth(), gemTextActor.getPrefHeight());
        gemTextActor.setPosition(tabLeftActor.getX(Align.center), tabLeftActor.getY(Align.center), Align.center);
        addActor(gemTextActor);

        // Chip tab, using the same texture as the gem tab but mirrored.
        Image tabRightActor = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Tab.png"));
        tabRightActor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The notice belongs to the gem list only, so it is always hidden on the chip tab.
                disableAdsText.setVisible(false);
                scrollPaneProperty.setWidget(chipTopUpGroup);
                scrollPaneProperty.setSize(scrollPaneProperty.getPrefWidth() > backgroundImage.getWidth() ? backgroundImage.getWidth() : scrollPaneProperty.getPrefWidth() , scrollPaneProperty.getPrefHeight());
                scrollPaneProperty.setPosition(container.getX(Align.center), container.getY(Align.center) - 30, Align.center);
            }
        });
        // The origin is set to the centre before scaling by -1 on X, so the mirror flips in place
        // instead of around the bottom-left corner.
        tabRightActor.setOrigin( tabRightActor.getWidth()/2, tabRightActor.getHeight()/2);
        tabRightActor.setScale(-1, 1);
        // Left-aligned 15 units right of the shop button, mirroring the gem tab's spacing.
        tabRightActor.setPosition(shopButton.getX(Align.right) + 15, shopButton.getY(Align.center), Align.left);
        CSSUtil.addTouchFeedback(tabRightActor);
        addActor(tabRightActor);
        // Label and chip icon centred on the right tab; untouchable so taps reach the tab.
        HorizontalGroup chipTextActor = new HorizontalGroup().space(10);
        chipTextActor.setTouchable(Touchable.disabled);
        chipTextActor.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP"), 50, -1, true));
        chipTextActor.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/ChipIcon.png")));
        chipTextActor.setSize(chipTextActor.getPrefWidth(), chipTextActor.getPrefHeight());
        chipTextActor.setPosition(tabRightActor.getX(Align.center), tabRightActor.getY(Align.center), Align.center);
        addActor(chipTextActor);

        // Both lists are built once here, and the tab taps only swap which one the pane shows.
        // createGemsTopUpGroup also creates the ad-card fields and runs updateAdsButton.
        chipTopUpGroup = createChipsTopUpGroup();
        gemTopUpGroup = createGemsTopUpGroup();
        scrollPaneProperty = new ScrollPane(showGems ? gemTopUpGroup : chipTopUpGroup);
        // Same capped-width sizing and centring as in the tab handlers.
        scrollPaneProperty.setSize(scrollPaneProperty.getPrefWidth() > backgroundImage.getWidth() ? backgroundImage.getWidth() : scrollPaneProperty.getPrefWidth() , scrollPaneProperty.getPrefHeight());
        scrollPaneProperty.setPosition(container.getX(Align.center), container.getY(Align.center) - 30, Align.center);
        addActor(scrollPaneProperty);
        // Added after the scroll pane so the notice draws on top of the list.
        addActor(disableAdsText);

        // Extra button shown only to maintenance staff, placed 20 units right of the title;
        // tapping it switches the gem list to the demo list.
        if(KLPoker.getInstance().getPlayer().isMaintenanceStaff())
        {
            Image demoTopupBtn = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/ChipIcon.png"));
            demoTopupBtn.setPosition(topUpText.getX(Align.right)+20,topUpText.getY(Align.center));
            demoTopupBtn.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    toggleTopUpList();
                }
            });
            addActor(demoTopupBtn);
        }
    }

    /**
     * Clears the current gem list. When the demo list has items, it builds a demo group, stores it
     * as gemTopUpGroup so the gem tab shows it later, and sets it on the scroll pane. When the
     * demo list is empty, the gem list stays cleared.
     */
    private void toggleTopUpList(){
        gemTopUpGroup.clearChildren();
        if(KLPoker.getInstance().getTopUpDemoList().size() > 0){
            gemTopUpGroup = createDemoGroup();
            scrollPaneProperty.setWidget(gemTopUpGroup);
        }
    }

    /**
     * Adds a ribbon image at the template's top-right corner, then a row of "free!", the amount
     * and a currency icon, rotated -30 degrees. Amounts of 1000 or more go through
     * CSSUtil.formatNumberWithDecimalPlace with 0 places; smaller ones print raw, so 500 gives
     * "500". The template must already be at its final spot inside parentActor, because its bounds
     * are read here.
     */
    private void setRibbon(Image template, Group parentActor, long countFree, boolean isGemMode){
        Image ribbonActor = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Ribbon.png"));
        ribbonActor.setPosition(template.getX(Align.right), template.getY(Align.top), Align.topRight);
        parentActor.addActor(ribbonActor);
        HorizontalGroup ribbonAmount = new HorizontalGroup();
        // Bottom-aligns the texts and the icon, which differ in height.
        ribbonAmount.rowBottom();
        ribbonAmount.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("free") +"!", 30, -1,true));
        ribbonAmount.addActor(new CustomText(countFree >= 1000 ? CSSUtil.formatNumberWithDecimalPlace(countFree,0) : "" +countFree, 30, -1,true));
        Image currency = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/"+ (isGemMode ? "Gem.png" :  "Chips2.png")));
        // Limits the currency icon to 35 by 35 so it fits beside the 30-size text.
        ribbonAmount.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(currency, 35, 35));
        ribbonAmount.setSize(ribbonAmount.getPrefWidth(), ribbonAmount.getPrefHeight());
        // The origin is set to the bottom-right corner, which is the corner pinned near the
        // ribbon's right edge, so the -30 rotation pivots there.
        ribbonAmount.setOrigin(ribbonAmount.getWidth(), 0);
        ribbonAmount.setPosition(ribbonActor.getX(Align.right) - 20,ribbonActor.getY()+40, Align.bottomRight);
        ribbonAmount.rotateBy(-30);
        parentActor.addActor(ribbonAmount);
    }

    /**
     * Builds one card per demo item, in reverse order, skipping items whose needDisplay is 0.
     * Cards are built only when the demo list is non-empty and the player is maintenance staff;
     * otherwise an empty group is returned. Each item is wrapped in try/catch, so an exception
     * drops that card and the loop goes on.
     */
    private Group createDemoGroup(){
        HorizontalGroup parentTemplate = new HorizontalGroup().space(20);
        List<KLPoker.ItemList> tempDisplayList = KLPoker.getInstance().getTopUpDemoList();
        // Reverses a copy, so the list held by KLPoker keeps its order.
        List<KLPoker.ItemList> displayTopUpList = new ArrayList<>(tempDisplayList);
        Collections.reverse(displayTopUpList);
        if(KLPoker.getInstance().getTopUpDemoList().size() > 0 && KLPoker.getInstance().getPlayer().isMaintenanceStaff()) {
            for(final KLPoker.ItemList item : displayTopUpList){
                try {
                    if (item.getNeedDisplay() == 0)
                        continue;
                    VerticalGroup templateActor = new VerticalGroup().space(10);
                    Group template = new Group();

                    Texture texture = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Box1.png");
                    Image templateBG = new Image(texture);
                    template.addActor(templateBG);
                    template.setSize(templateBG.getWidth(), templateBG.getHeight());

                    VerticalGroup infoActor = new VerticalGroup();
                    // Promo items get a ribbon with the extra amount, a red struck-through base
                    // amount and the promo amount in large text. For example, promo 120 and amount
                    // 100 give "free!20", a crossed-out "100" and "120".
                    if(item.getItemPromoAmount() > 0){
                        setRibbon(templateBG,template,(long)(item.getItemPromoAmount() - item.getItemAmount()),false);
                        {
                            Group priceGroup = new Group();
                            Texture currencyBg = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Background.png");
                            Image currencyBgActor = new Image(currencyBg);
                            priceGroup.addActor(currencyBgActor);
                            priceGroup.setSize(currencyBgActor.getWidth(), currencyBgActor.getHeight());
                            // The int cast drops any fractional part of the amount.
                            String priceText = (int)item.getItemAmount() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText(item.getItemType());
                            CustomText price = new CustomText(priceText, 35, -1, true);
                            price.setColor(Color.RED);
                            price.setPosition(currencyBgActor.getX(Align.center), currencyBgActor.getY(Align.center), Align.center);
                            priceGroup.addActor(price);
                            Texture currencyCrossLineTex = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CrossLine.png");
                            Image currencyCrossLineActor = new Image(currencyCrossLineTex);
                            // Cross line centred on the price text so it strikes through it.
                            currencyCrossLineActor.setPosition(price.getX(Align.center), price.getY(Align.center), Align.center);
                            priceGroup.addActor(currencyCrossLineActor);
                            infoActor.addActor(priceGroup);
                        }
                        String desiredAmount= (int) item.getItemPromoAmount() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText(item.getItemType());
                        CustomText amountGet = new CustomText(desiredAmount, 55, -1, true);
                        infoActor.addActor(amountGet);
                        infoActor.setSize(infoActor.getPrefWidth(), infoActor.getPrefHeight());
                    }else{
                        String desiredAmount= (int) item.getItemAmount() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText(item.getItemType());
                        CustomText amountGet = new CustomText(desiredAmount, 55, -1, true);
                        infoActor.addActor(amountGet);
                    }
                    infoActor.setSize(infoActor.getPrefWidth(), infoActor.getPrefHeight());
                    // Bottom-centred on the card, 35 units above its bottom edge.
                    infoActor.setPosition(templateBG.getX(Align.center), templateBG.getY() + 35, Align.bottom);
                    template.addActor(infoActor);

                    templateActor.addActor(template);
                    // A tap on the card first shows loading, then after 0.5 s starts the purchase
                    // for the item code. The delay runs as an action on this group, so it advances
                    // only while the group is on a stage and acting.
                    template.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            TopUpGroup.this.addAction(Actions.sequence(new RunnableAction() {

                                @Override
                                public void run() {
                                    buttonCallBack.needLoading(true);
                                }
                            }, Actions.delay(0.5f, new RunnableAction() {
                                @Override
                                public void run() {
                                    KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), item.getItemCode());
                                }
                            })));
                        }

                    });


                    Group buyGroup = new Group();
                    Button buyActor = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                    // The buy button shows loading and starts the purchase at once, with the
                    // current screen cast to MainMenu.
                    buyActor.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            buttonCallBack.needLoading(true);
                            KLPoker.getInstance().getDelegate().sdkTopUpPurchase((MainMenu)KLPoker.getInstance().getScreen(), item.getItemCode());
                        }
                    });

                    buyGroup.addActor(buyActor);
                    buyGroup.setSize(buyActor.getWidth(), buyActor.getHeight());

                    // Price string supplied by the item, wrapped to 90% of the button width.
                    String sdkPriceText = item.getLocalizedPrice();
                    CustomText sdkPrice = new CustomText(sdkPriceText, 40, -1, true,Align.center,buyActor.getWidth()*0.9f,buyActor.getHeight(),false);
                    // Untouchable so taps on the price reach the buy button.
                    sdkPrice.setTouchable(Touchable.disabled);
                    sdkPrice.setPosition(buyActor.getX(Align.center), buyActor.getY(Align.center), Align.center);
                    buyGroup.addActor(sdkPrice);
                    templateActor.addActor(buyGroup);

                    templateActor.setSize(templateActor.getPrefWidth(), templateActor.getPrefHeight());
                    parentTemplate.addActor(templateActor);
                }catch(Exception e){
                    System.out.println(e+" =========================== exception @ createDemoTopUpGroup()");
                }
            }
        }

        // Sized to its preferred size so the scroll pane reads the right dimensions.
        parentTemplate.setSize(parentTemplate.getPrefWidth(), parentTemplate.getPrefHeight());
        return parentTemplate;
    }

    /**
     * Builds one card per entry of the gems-to-chips map, in its iteration order: the key is the
     * gem cost and the value is the chip amount received. count starts at 1 and picks
     * Chip<count>.png for each card. When the exchange config is null, only a "Not Available" text
     * is added.
     */
    private Group createChipsTopUpGroup(){
        HorizontalGroup parentTemplate = new HorizontalGroup().space(20);
        if(gemsToChipMap != null){
            int count = 1;
            for (final Map.Entry<Long, Long> chipCost : gemsToChipMap.getConfigGemsToChips().entrySet()) {
                VerticalGroup templateActor = new VerticalGroup().space(10);
                Group productDisplay = new Group();

                Image templateBG = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Box1.png"));
                productDisplay.addActor(templateBG);
                productDisplay.setSize(templateBG.getPrefWidth(), templateBG.getPrefHeight());

                Image frontImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Chip" + count + ".png"));
                frontImage.setPosition(templateBG.getX(Align.center), templateBG.getY(Align.center), Align.center);
                productDisplay.addActor(frontImage);


                VerticalGroup infoActor = new VerticalGroup();
                // The bonus is looked up by the same gem cost. When a bonus exists, the ribbon
                // shows it and a red crossed-out base equal to value minus bonus; for example,
                // value 110000 and bonus 10000 show a crossed-out "100000" above the full amount.
                if(KLPoker.getInstance().getCurrencyExchangeConfig().getConfigBonusChipsFromGems() != null && KLPoker.getInstance().getCurrencyExchangeConfig().getConfigBonusChipsFromGems().get(chipCost.getKey()) != null){
                    Long bonusAmount = KLPoker.getInstance().getCurrencyExchangeConfig().getConfigBonusChipsFromGems().get(chipCost.getKey());
                    setRibbon(templateBG,productDisplay,bonusAmount,false);
                    {
                        Group currencyBgGroup = new Group();
                        Image currencyBgActor = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Background.png"));
                        currencyBgGroup.addActor(currencyBgActor);
                        currencyBgGroup.setSize(currencyBgActor.getWidth(), currencyBgActor.getHeight());

                        String amountGetTxt= (chipCost.getValue() - bonusAmount)+ " " + KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP");
                        CustomText amountGet = new CustomText(amountGetTxt , 35, -1, true);
                        amountGet.setColor(Color.RED);
                        amountGet.setPosition(currencyBgActor.getX(Align.center), currencyBgActor.getY(Align.center), Align.center);
                        currencyBgGroup.addActor(amountGet);

                        Texture currencyCrossLineTex = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CrossLine.png");
                        Image currencyCrossLineActor = new Image(currencyCrossLineTex);
                        currencyCrossLineActor.setPosition(amountGet.getX(Align.center), amountGet.getY(Align.center), Align.center);
                        currencyBgGroup.addActor(currencyCrossLineActor);
                        currencyBgGroup.setSize(currencyBgActor.getWidth(), currencyBgActor.getHeight());
                        infoActor.addActor(currencyBgGroup);
                    }
                }
                // Locale.US grouping turns 110000 into "110,000", followed by the localized chip
                // word.
                String chipText = String.format(Locale.US,"%,d "+KLPoker.getInstance().getLanguageAssets().getBundleText("CHIP"),chipCost.getValue());
                CustomText chipAmount = new CustomText(chipText, 50, -1, true);
                infoActor.addActor(chipAmount);
                infoActor.setSize(infoActor.getPrefWidth(), infoActor.getPrefHeight());
                infoActor.setPosition(templateBG.getX(Align.center), templateBG.getY() + 35, Align.bottom);
                productDisplay.addActor(infoActor);

                Group buyButton = new Group();
                Button buyActor = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                buyActor.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Packs the analytics fields, then opens the confirmation with the gem
                        // cost and an empty item code. On confirm, a non-negative cost takes the
                        // exchange-request branch.
                        Map<String, String> data = new HashMap<>();
                        data.put("Currency_Type","GEMS");
                        data.put("Currency_Value",""+chipCost.getKey());
                        data.put("Item_Type","CHIPS");
                        data.put("Item_Amount",""+chipCost.getValue());
                        data.put("Item_Multiplier","0");
                        data.put("Item_Lobby","0");
                        data.put("Item_Code","0");
                        confirmationPopUp(chipCost.getKey(),"",data);
                    }
                });
                buyButton.addActor(buyActor);
                buyButton.setSize(buyActor.getPrefWidth(), buyActor.getPrefHeight());
                Group priceGroup = new Group();
                priceGroup.setTouchable(Touchable.disabled);
                // The gem cost with US grouping (1500 gives "1,500"), followed by a gem icon
                // scaled to 55%.
                String sdkPriceText = String.format(Locale.US,"%,d",chipCost.getKey());
                CustomText sdkPrice = new CustomText(sdkPriceText, 50, -1, true);
                sdkPrice.setTouchable(Touchable.disabled);
                priceGroup.addActor(sdkPrice);
                Image gem = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/GemIcon.png"));
                gem.setSize(gem.getWidth() * 0.55f, gem.getHeight() * 0.55f);
                gem.setPosition(sdkPrice.getX(Align.right) + 5, sdkPrice.getY(Align.center), Align.left);
                gem.setTouchable(Touchable.disabled);
                priceGroup.addActor(gem);
                // Width is the text width plus the 5-unit gap plus the icon width; the group is
                // then centred on the button.
                priceGroup.setSize(sdkPrice.getWidth() + 5 + gem.getWidth(), sdkPrice.getHeight());
                priceGroup.setPosition(buyActor.getX(Align.center), buyActor.getY(Align.center), Align.center);
                buyButton.addActor(priceGroup);

                templateActor.addActor(productDisplay);
                templateActor.addActor(buyButton);
                templateActor.setSize(templateActor.getPrefWidth(), templateActor.getPrefHeight());
                parentTemplate.addActor(templateActor);
                count++;
            }
        }else{
            parentTemplate.addActor(new CustomText("Not Available", 180, -1, true));
        }

        parentTemplate.setSize(parentTemplate.getPrefWidth(), parentTemplate.getPrefHeight());
        return parentTemplate;
    }

    /**
     * The first card is always the rewarded-ad card. Paid gem cards follow only when the gem list
     * is non-empty and either the status is PRODUCTION or the player is maintenance staff. This
     * method creates vidAdsBg, verticalGroup, videoIcon, rewardText, watchCount, watchAdButton and
     * adsButtonText, which updateAdsButton and watchAdResponse use later.
     */
    private Group createGemsTopUpGroup() {
        HorizontalGroup parentTemplate = new HorizontalGroup().space(20);

        // Aligns the cards along their top edges.
        parentTemplate.rowTop();

        // 1 when top-up is live (production), 0 otherwise
        int checkIfLiveOrNot = 0;
        // Only PRODUCTION sets the flag to 1.
        switch(isTopupLive){
            case MAINTENANCE:
                KLPoker.getInstance().getLanguageAssets().getBundleText("underMain");
                checkIfLiveOrNot = 0;
                break;
            case COMING_SOON:
                KLPoker.getInstance().getLanguageAssets().getBundleText("comingsoon");
                checkIfLiveOrNot = 0;
                break;
            case PRODUCTION:
                KLPoker.getInstance().getLanguageAssets().getBundleText("comeBack");
                checkIfLiveOrNot = 1;
                break;
        }

        {
            VerticalGroup adsGroup = new VerticalGroup().space(10);
            Group watchButtonGroup = new Group();
            Group gemGroup = new Group();
            Texture texture = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Box1.png");
            vidAdsBg = new Image(texture);
            gemGroup.addActor(vidAdsBg);
            gemGroup.setSize(vidAdsBg.getWidth(), vidAdsBg.getHeight());
            verticalGroup = new VerticalGroup().space(10);

            Texture videoTexture = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Video.png");
            videoIcon = new Image(videoTexture);
            verticalGroup.addActor(videoIcon);

            // Fills the reward text with the value of the first configured ad reward.
            String text = KLPoker.getInstance().getLanguageAssets().getBundleText("adsReward", KLPoker.getInstance().getCurrencyExchangeConfig().getConfigAdRewards().get(0).getRewardValue());
            // Wrapped to 85% of the ad card's width.
            rewardText = new CustomText(text, 35, -1, true, Align.center, vidAdsBg.getWidth() * 0.85f, vidAdsBg.getHeight(), false);
            verticalGroup.addActor(rewardText);
            text = getWatchCountText();

            watchCount = new CustomText(text, 35, -1, true, Align.center, vidAdsBg.getWidth() * 0.85f, vidAdsBg.getHeight(), false);
            verticalGroup.addActor(watchCount);
            watchAdButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
            // Setting a disabled drawable on the style lets setDisabled in updateAdsButton switch
            // the button's look.
            watchAdButton.getStyle().disabled = KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png");

            watchAdButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Plays the tap sound, then opens the confirmation only when the delegate
                    // reports a rewarded ad is ready; otherwise it reports error code -21000
                    // through the callback.
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                    if(KLPoker.getInstance().getDelegate().sdkIsRewardAdsReady()) {
                        showAdConfirmation();
                    }
                    else {
                        buttonCallBack.displayErrorMsg(-21000);
                    }
                }
            });
            watchButtonGroup.addActor(watchAdButton);
            watchButtonGroup.setSize(watchAdButton.getWidth(), watchAdButton.getHeight());
            // Placeholder text; updateAdsButton sets the real label a few lines below.
            adsButtonText = new  CustomText(".", 40, -1, true);
            adsButtonText.setTouchable(Touchable.disabled);
            adsButtonText.setPosition(watchAdButton.getX(Align.center), watchAdButton.getY(Align.center), Align.center);
            watchButtonGroup.addActor(adsButtonText);
            gemGroup.addActor(verticalGroup);
            adsGroup.addActor(gemGroup);
            adsGroup.addActor(watchButtonGroup);
            adsGroup.setSize(adsGroup.getPrefWidth(), adsGroup.getPrefHeight());
            parentTemplate.addActor(adsGroup);

        }

        // Must run after the ad card's fields above are assigned, because it reads all of them.
        updateAdsButton();

        List<KLPoker.ItemList> tempDisplayList = KLPoker.getInstance().getTopUpGemList();

        List<KLPoker.ItemList> displayTopUpList = new ArrayList<>(tempDisplayList);

        // Staff see the paid cards even when top-up is not live.
        if(KLPoker.getInstance().getTopUpGemList().size() > 0 && (checkIfLiveOrNot != 0 || KLPoker.getInstance().getPlayer().isMaintenanceStaff()))
        {
            // Incremented only for items that are shown, so skipped items do not use up a
            // Gems<count>.png image.
            int count = 1;

            for( final KLPoker.ItemList item : displayTopUpList)
            {
                try{
                    if(item.getNeedDisplay() == 0)
                        continue;

                    VerticalGroup templateActor = new VerticalGroup().space(10);
                    Group productDisplay = new Group();

                    Texture texture = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Box1.png");
                    Image templateBG = new Image(texture);
                    productDisplay.addActor(templateBG);
                    productDisplay.setSize(templateBG.getWidth(), templateBG.getHeight());

                    texture = KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gems" + count + ".png");
                    Image frontImage = new Image(texture);
                    frontImage.setPosition(templateBG.getX(Align.center), templateBG.getY(Align.center), Align.center);
                    productDisplay.addActor(frontImage);
                    count++;

                    VerticalGroup infoActor = new VerticalGroup();
                    String desiredAmount;
                    if(item.getItemPromoAmount() > 0)
                    {
                        // Same promo layout as the demo cards: ribbon with promo minus amount, red
                        // crossed-out base, large promo amount.
                        setRibbon(templateBG,productDisplay,(long)(item.getItemPromoAmount() - item.getItemAmount()),true);
                        Group gemBgGroup = new Group();
                        texture = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Background.png");
                        Image gemBgActor = new Image(texture);
                        gemBgGroup.addActor(gemBgActor);
                        gemBgGroup.setSize(gemBgActor.getWidth(), gemBgActor.getHeight());
                        String priceText = (int)item.getItemAmount() + " " + KLPoker.getInstance().getLanguageAssets().getBundleText(item.getItemType());
                        CustomText price = new CustomText(priceText, 35, -1, true);
                        price.setColor(Color.RED);
                        price.setPosition(gemBgActor.getX(Align.center), gemBgActor.getY(Align.center), Align.center);
                        gemBgGroup.addActor(price);
                        texture = KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CrossLine.png");
                        Image gemCrossActor = new Image(texture);
                        gemCrossActor.setPosition(price.getX(Align.center), price.getY(Align.center), Align.center);
                        gemBgGroup.addActor(gemCrossActor);
                        infoActor.addActor(gemBgGroup);

                        desiredAmount= ( (int)item.getItemPromoAmount()) + " " + KLPoker.getInstance().getLanguageAssets().getBundleText(item.getItemType());
                    }else{
                        desiredAmount= ( (int)item.getItemAmount()) + " " + KLPoker.getInstance().getLanguageAssets().getBundleText(item.getItemType());
                    }

                    CustomText amountGet = new CustomText(desiredAmount, 55, -1, true);
                    infoActor.addActor(amountGet);
                    infoActor.setSize(infoActor.getPrefWidth(), infoActor.getPrefHeight());

                    infoActor.setPosition(templateBG.getX(Align.center), templateBG.getY() + 35, Align.bottom);
                    productDisplay.addActor(infoActor);

                    templateActor.addActor(productDisplay);
                    // A tap on the card shows loading, waits 0.5 s, sends a "buy_item" analytics
                    // event with the cash price and item data, then starts the purchase.
                    productDisplay.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            TopUpGroup.this.addAction(Actions.sequence(new RunnableAction() {

                                @Override
                                public void run() {
                                    buttonCallBack.needLoading(true);
                                }
                            }, Actions.delay(0.5f, new RunnableAction() {
                                @Override
                                public void run() {

                                    Map<String, String> data = new HashMap<>();
                                    data.put("Currency_Type","CASH");
                                    data.put("Currency_Value",item.getCurrency()+" "+ item.getItemPrice());
                                    data.put("Item_Type","GEMS");
                                    data.put("Item_Amount",""+item.getItemAmount());
                                    data.put("Item_Multiplier","0");
                                    data.put("Item_Lobby","0");
                                    data.put("Item_Code",item.getItemCode());
                                    CSSUtil.sendDataForAnalytic("buy_item",data);

                                    KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), item.getItemCode());
                                }
                            })));

                        }
                    });


                    Group buyGroup = new Group();
                    Button buyActor = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                    // The buy button shows loading and purchases at once, without the delay or the
                    // analytics event.
                    buyActor.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            buttonCallBack.needLoading(true);
                            KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), item.getItemCode());
                        }
                    });
                    buyGroup.addActor(buyActor);
                    buyGroup.setSize(buyActor.getWidth(), buyActor.getHeight());

                    // Price string supplied by the item, wrapped to 90% of the button width.
                    String sdkPriceText = item.getLocalizedPrice();
                    CustomText sdkPrice = new CustomText(sdkPriceText, 40, -1, true,Align.center,buyActor.getWidth()*0.9f,buyActor.getHeight(),false);
                    sdkPrice.setTouchable(Touchable.disabled);
                    sdkPrice.setPosition(buyActor.getX(Align.center), buyActor.getY(Align.center), Align.center);
                    buyGroup.addActor(sdkPrice);
                    templateActor.addActor(buyGroup);

                    templateActor.setSize(templateActor.getPrefWidth(), templateActor.getPrefHeight());
                    parentTemplate.addActor(templateActor);
                }catch(Exception e){
                    System.out.println(e+" ============== exception @ createGemTopUpGroup()");
                }
            }
        }

        parentTemplate.setSize(parentTemplate.getPrefWidth(), parentTemplate.getPrefHeight());
        return parentTemplate;
    }

    /**
     * Hides the popup instead of removing it, so showAdConfirmation can show the same instance
     * again.
     */
    private void closeAdConfirmationPopUp() {
        if (adConfirmationPopUpGroup != null) {
            adConfirmationPopUpGroup.setVisible(false);
        }
    }

    /**
     * Builds the popup on first use: confirm goes to showAds and reject hides it. Later calls only
     * make it visible again.
     */
    private void showAdConfirmation() {
        if (adConfirmationPopUpGroup == null) {
            adConfirmationPopUpGroup = new AdConfirmationPopUpGroup(new AdConfirmationPopUpGroup.AdConfirmationCallback() {
                @Override
                public void confirmCallback() {
                    showAds();
                }

                @Override
                public void rejectCallback() {
                    closeAdConfirmationPopUp();
                }
            });
            addActor(adConfirmationPopUpGroup);
        }
        adConfirmationPopUpGroup.setVisible(true);
    }

    /**
     * Submits an INIT ad reward request for the player and shows loading, but only while the popup
     * is visible. The popup stays up until watchAdResponse hides it.
     */
    private void showAds() {
        if (adConfirmationPopUpGroup.isVisible()) {
            KLPoker.getInstance().getMessagingChannel().submit(new RequestAdsReward(KLPoker.getInstance().getPlayer().get_id(),"INIT"));
            buttonCallBack.needLoading(true);
        }
    }

    /**
     * Builds a fresh popup on each call and adds it on top of this panel; the close button, the
     * back key or the confirm button removes it. On confirm, a negative currencyValue starts an
     * SDK purchase with itemCode; otherwise it submits a GemsToChips exchange for currencyValue.
     * Both branches send analyticData as "buy_item" and then show loading.
     */
    private void confirmationPopUp(final long currencyValue, final String itemCode, final Map<String, String> analyticData){
        // Borders of 60 left/right and 45 top/bottom keep the corners unstretched when the patch
        // is sized to 800 by 600.
        NinePatch buttonBG = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"), 60, 60, 45, 45);

        final BackKeyListenerGroup popGroup = new BackKeyListenerGroup();
        // The back key removes only this popup and returns true.
        popGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                popGroup.remove();
                return true;
            }
        });
        {
            Image overlayActor = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
            popGroup.addActor(overlayActor);
            // The popup takes the overlay's size, and the container is centred on the overlay.
            popGroup.setSize(overlayActor.getWidth(), overlayActor.getHeight());

            /*Container*/{
                Image actor = new Image(buttonBG);
                actor.setSize(800, 600);
                actor.setPosition(overlayActor.getX(Align.center), overlayActor.getY(Align.center), Align.center);
                popGroup.addActor(actor);

                //CLOSE BUTTON
                Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
                // Top-right aligned, inset 6 units from the right and 5.5 from the top so it sits
                // on the curved corner.
                closeButton.setPosition(actor.getX(Align.right) - 6, actor.getY(Align.top) - 5.5f, Align.topRight);
                CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
                closeButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        popGroup.remove();
                    }
                });
                popGroup.addActor(closeButton);

                //CONTENT
                VerticalGroup contentGroup = new VerticalGroup().space(20);
                popGroup.addActor(contentGroup);

                Texture warnTex = KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/WarningGem.png");
                Image warnActor = new Image(warnTex);

                contentGroup.addActor(warnActor);

                // The localized template is formatted with currencyValue using Locale.US, so it
                // needs a specifier that accepts a long.
                String confirmText = String.format(Locale.US,KLPoker.getInstance().getLanguageAssets().getBundleText( "confirmPurchase"), currencyValue);
                // Wrapped to the container's width and centred.
                CustomText confirmActor = new CustomText(confirmText, 35, -1, true,Align.center,actor.getWidth(),0,false);
                contentGroup.addActor(confirmActor);

                //** CONFIRM BUTTON */
                Group buyButtonGroup = new Group();
                Button buyButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
                buyButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if(currencyValue < 0){
                            CSSUtil.sendDataForAnalytic("buy_item",analyticData);
                            KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(), itemCode);
                        }
                        else{
                            CSSUtil.sendDataForAnalytic("buy_item",analyticData);
                            RequestExchangeCurrency requestExchangeCurrency = new RequestExchangeCurrency(KLPoker.getInstance().getPlayer().get_id(), RequestExchangeCurrency.ExchangeType.GemsToChips, currencyValue);
                            KLPoker.getInstance().getMessagingChannel().submit(requestExchangeCurrency);
                        }
                        // Runs after either branch: loading is shown, then the popup is removed.
                        buttonCallBack.needLoading(true);
                        popGroup.remove();
                    }
                });
                buyButtonGroup.addActor(buyButton);
                buyButtonGroup.setSize(buyButton.getWidth(), buyButton.getHeight());

                CustomText buyText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"),35 , -1, true);
                buyText.setTouchable(Touchable.disabled);
                buyText.setPosition(buyButton.getX(Align.center), buyButton.getY(Align.center), Align.center);
                buyButtonGroup.addActor(buyText);
                contentGroup.addActor(buyButtonGroup);

                contentGroup.setSize(contentGroup.getPrefWidth(), contentGroup.getPrefHeight());
                // The content column is sized to its preferred size before being centred on the
                // container.
                contentGroup.setPosition(actor.getX(Align.center), actor.getY(Align.center), Align.center);
            }

            // The popup is centred on the background.
            popGroup.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);
            addActor(popGroup);
        }
    }

    /**
     * Assembles the profile frame, bar background, level, name and experience bar into one group.
     * Level and experience are read once here; updateAssetsValue refreshes only the balances.
     */
    private Group createTopPlayerHUDGroup(){
        Group topPlayerHUDGroup = new Group();
        Group profileGroup = CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 186, 186);
        profileGroup.setPosition(20, -10);
        topPlayerHUDGroup.addActor(profileGroup);

        Image playerHUDBG = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/TopBarBackground.png"));
        playerHUDBG.setPosition(profileGroup.getX() - 20,profileGroup.getY(Align.center) + 10, Align.left);
        topPlayerHUDGroup.addActor(playerHUDBG);
        // The bar background was added after the profile frame, so toFront is needed to draw the
        // frame over it.
        profileGroup.toFront();


        CustomText playerLevel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("level") + " " + KLPoker.getInstance().getPlayer().getPlayerLevel(),30 , -1, true);
        playerLevel.setPosition(profileGroup.getX(Align.right) + 30, profileGroup.getY(Align.center) - 5, Align.left);

        topPlayerHUDGroup.addActor(playerLevel);

        CustomText playerName = new CustomText(KLPoker.getInstance().getPlayer().getPlayerName(), 50, -1, true);
        // The name sits 5 units above the top of the level text, left-aligned with it.
        playerName.setPosition(playerLevel.getX(), playerLevel.getY(Align.top) + 5, Align.bottomLeft);

        topPlayerHUDGroup.addActor(playerName);

        Image expBarHeader = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ExpBarContainerHeader.png"));
        expBarHeader.setPosition(playerLevel.getX(), playerLevel.getY() - 10, Align.topLeft);
        topPlayerHUDGroup.addActor(expBarHeader);

        ProgressBar.ProgressBarStyle expBarStyle = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png"),KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill3.png"));
        // knob draws ExpBarFill3 and knobBefore takes the knob of a second style built with
        // ExpBarFill2, so the filled part uses a different drawable.
        expBarStyle.knobBefore = new ProgressBar.ProgressBarStyle(KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarContainer.png"), KLPoker.getInstance().getAssets().getDrawable("CSSMainMenu/ExpBarFill2.jpg")).knob;

        // The range of 0 to 100 with a 0.1 step matches the percentage from
        // CSSUtil.getPlayerExpPercentage.
        ProgressBar expBar2 = new ProgressBar(0,100,0.1f,false, expBarStyle);
        expBar2.setWidth(300);
        expBar2.setValue(CSSUtil.getPlayerExpPercentage());
        expBar2.setPosition(expBarHeader.getX(Align.right), expBarHeader.getY(Align.center), Align.left);
        topPlayerHUDGroup.addActor(expBar2);

        // Only a value of exactly 100 shows "Max"; otherwise the experience string from CSSUtil is
        // shown.
        String expInfo = expBar2.getValue() == 100 ? "Max" : CSSUtil.getPlayerExpString();
        CustomText playerXPTxt = new CustomText(expInfo, 25, -1, true);
        playerXPTxt.setPosition(expBar2.getX(Align.right), expBar2.getY(Align.top) + 5, Align.bottomRight);
        topPlayerHUDGroup.addActor(playerXPTxt);

        // A plain Group does not size itself from its children, so height comes from the profile
        // frame and width from the bar background.
        topPlayerHUDGroup.setHeight(profileGroup.getHeight());
        topPlayerHUDGroup.setWidth(playerHUDBG.getWidth());

        return topPlayerHUDGroup;
    }

    /**
     * Shows chips and then gems with 45 units of spacing. The two amount labels are kept in fields
     * so both updateAssetsValue overloads can rewrite them.
     */
    private HorizontalGroup createTopAssetsGroup(){
        HorizontalGroup assetsGroup = new HorizontalGroup();
        assetsGroup.space(45);

        Image playerChips = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/ChipIcon.png"));
        assetsGroup.addActor(playerChips);
        chipsAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerChip()), 40, -1, true);
        assetsGroup.addActor(chipsAmount);

        Image playerGems = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/GemIcon.png"));
        assetsGroup.addActor(playerGems);
        gemAmount = new CustomText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerGems()), 40, -1, true);
        assetsGroup.addActor(gemAmount);

        assetsGroup.setSize(assetsGroup.getPrefWidth(), assetsGroup.getPrefHeight());
        return assetsGroup;
    }

    /**
     * Re-reads both balances from the player and writes them with CSSUtil.formatNumber.
     */
    public void updateAssetsValue(){
        gemAmount.setText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerGems()));
        chipsAmount.setText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerChip()));
    }

    /**
     * CSSUtil.addFloatingActor builds an actor for val aimed at the gem or chip label. Its
     * runnable plays two sounds for gems and one for chips, and CSSUtil decides when that runnable
     * runs. Both labels are then set at once from the player's current balances.
     */
    public void updateAssetsValue(double val, final boolean isGem) {
        Actor firstActor = CSSUtil.addFloatingActor(val, (isGem ? gemAmount : chipsAmount), topPlayerAssetsGroup, new Runnable() {
            @Override
            public void run() {
                if (isGem) {
                    KLPoker.getInstance().getAssets().getSound("ObjectiveComplete.mp3").play(CSSUtil.myPref.getSFXVolume());
                    KLPoker.getInstance().getAssets().getSound("Love.mp3").play(CSSUtil.myPref.getSFXVolume());
                } else {
                    KLPoker.getInstance().getAssets().getSound("TableTax.mp3").play(CSSUtil.myPref.getSFXVolume());
                }
            }
        });
        topPlayerAssetsGroup.addActor(firstActor);
        gemAmount.setText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerGems()));
        chipsAmount.setText(CSSUtil.formatNumber(KLPoker.getInstance().getPlayer().getPlayerChip()));
    }



    /**
     * Order: refresh the ad card state, hide the ad popup, then refresh the balances.
     */
    public void watchAdResponse() {
        updateAdsButton();
        closeAdConfirmationPopUp();
        updateAssetsValue();
    }

    /**
     * The button is disabled when no ads are available, and its touchability follows that state;
     * its visibility follows canWatchAds. When ads cannot be watched, rewardText is removed from
     * verticalGroup and is not added back by a later call. The video icon is tinted with a copy of
     * white lerped fully (t=1) to dark gray, so the shared Color.WHITE is not changed. The column
     * is re-sized and re-centred because its text lengths change.
     */
    private void updateAdsButton() {
        watchAdButton.setDisabled(!KLPoker.getInstance().hasAvailableAds());
        watchAdButton.setTouchable(watchAdButton.isDisabled() ? Touchable.disabled : Touchable.enabled);
        watchAdButton.setVisible(KLPoker.getInstance().canWatchAds());
        adsButtonText.setVisible(watchAdButton.isVisible());
        adsButtonText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("watch"));
        if (KLPoker.getInstance().canWatchAds()) {
            watchCount.setText(getWatchCountText());
        } else {
            verticalGroup.removeActor(rewardText);
            watchCount.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("error34"));
        }

        if(KLPoker.getInstance().isAdAvailable()){
            videoIcon.setColor(Color.WHITE);
        }else{
            videoIcon.setColor(Color.WHITE.cpy().lerp(Color.DARK_GRAY,1f));
        }
        verticalGroup.setSize(verticalGroup.getPrefWidth(), verticalGroup.getPrefHeight());
        verticalGroup.setPosition(vidAdsBg.getX(Align.center), vidAdsBg.getY(Align.center), Align.center);
    }

    /**
     * Produces "(watched/limit)", for example "(3/10)". The watched count comes from the player
     * for the current server time and the configured time zone.
     */
    private String getWatchCountText() {
        return "(" + KLPoker.getInstance().getPlayer().getCurrentAdsWatched(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) + "/" + KLPoker.getInstance().getCurrencyExchangeConfig().getConfigAdLimit() + ")";
    }

    /**
     * Outward actions of the panel: toggle loading, close the panel, open the Lucky Pack and show
     * an error by code.
     */
    public interface ButtonCallBack {
        void needLoading(Boolean needLoading);
        void closeButton();
        void displayLuckPack();
        void displayErrorMsg(int errorcode);
    }
}
