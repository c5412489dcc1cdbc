/*
 * Builds a modal popup that offers the current seasonal pack. It shows an overlay, a background, a
 * localized title, a countdown, a close button and a pack box holding the main amount, the extra
 * rewards, a discount badge and a buy button. The constructor first loads bundled textures and a
 * sound synchronously. If the pack item or its config is missing, it builds nothing and asks the
 * callback to close. The background and the pack box start with bundled textures and are
 * registered in urlToImage under remote URLs. act then polls each frame and swaps in the
 * downloaded textures, dropping each URL once it has loaded or failed.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CountdownLabelGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.common.util.ListUtil;
import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.common.model.base.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class SeasonalPackGroup extends BackKeyListenerGroup {

    /**
     * Set to true whenever a URL is queued. act only polls while this is true and clears it once
     * urlToImage is empty.
     */
    private boolean loadingAssets = false;
    /**
     * Maps a web texture URL to every image that should display it once downloaded. A list is used
     * so several images can wait on the same URL.
     */
    private Map<String, List<Image>> urlToImage = new HashMap<>();
    /**
     * Keys are collected here and removed after the loop in act, because removing from urlToImage
     * while iterating its keySet would throw ConcurrentModificationException.
     */
    private List<String> keysToRemove = new ArrayList<>();

    private SeasonalPackGroup.SeasonalPackCallback callback;
    private Image background;

    /**
     * Stays null when the pack item or its config is missing, because it is only read from the
     * config inside the constructor's main branch.
     */
    private String bgURL = null;
    public SeasonalPackGroup(final SeasonalPackGroup.SeasonalPackCallback callback) {
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png", "Common/GreenButton.png", "TopUpGroup/CelebBox1.png", "TopUpGroup/CrossLine.png", "TopUpGroup/CelebBox2.png", "TopUpGroup/Flower.png",
                "TopUpGroup/Separator.png", "PromptGroup/Background/LobbyBackground.png", "PromptGroup/CurveCloseButton.png", "PromptGroup/Symbol/Gems7.png", "BankruptPopup/GreyBox.png");

        KLPoker.getInstance().getAssets().loadSounds("BeginnerPack.mp3");
        // Blocks until every queued asset is loaded, so the getTexture calls below find their
        // textures and the sound can play at once.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        KLPoker.getInstance().playSound("BeginnerPack.mp3");


        this.callback = callback;
        KLPoker.ItemList seasonalPack = CSSUtil.getCurrentSeasonalPackItemList();
        ConfigCurrencyExchange.SeasonalPackData seasonalPackData = KLPoker.getInstance().getCurrencyExchangeConfig().getConfigSeasonalPackData();
        // Both the store item and the config data are needed. Otherwise the else branch closes
        // right away through the callback and leaves the group empty.
        if(seasonalPack!=null && seasonalPackData!=null) {

            Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
            addActor(overlay);

            background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/LobbyBackground.png"));
            // Centres the background on the overlay. Later actors are placed relative to the
            // background.
            background.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
            addActor(background);

            bgURL = seasonalPackData.getSeasonalPackBackgroundURL();
            // Only a non-empty URL is queued. Without one, the bundled lobby background stays in
            // place.
            if (bgURL != null && !bgURL.isEmpty()) {
                KLPoker.getInstance().getWebAssets().loadTextures(bgURL);
                // The get().add on the next line relies on the list for this URL existing, so it
                // is prepared first.
                MapUtil.initInnerList(urlToImage, bgURL, ListUtil.ListType.ARRAYLIST);
                urlToImage.get(bgURL).add(background);

                loadingAssets = true;
            }

            // Uses the current language when the title map has an entry for it, and falls back to
            // the "en" entry otherwise.
            String eligibleTitle = seasonalPackData.getSeasonalPackTitle().containsKey(CSSUtil.getLanguage()) ? CSSUtil.getLanguage() : "en";
            CustomText dateTitle = new CustomText(seasonalPackData.getSeasonalPackTitle().get(eligibleTitle), 60, seasonalPackData.getMainTextColor(), true);
            dateTitle.setPosition(background.getX(Align.center), background.getY(Align.top) - 30, Align.top);
            addActor(dateTitle);

            // Counts down from the current server time to the next seasonal-pack event time,
            // computed in the configured time zone. When the countdown ends, the runnable closes
            // the popup the same way the close button does. The Pair labels the countdown-to-end
            // state with the localized "ends" text.
            CountdownLabelGroup countDownGroup = new CountdownLabelGroup(EventDetails.getEventCountdown(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigEvent().getEventDetails(EventDetails.EventType.SEASONAL_PACK)
                    .
                    getNextEventTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID())), new Runnable() {
                @Override
                public void run() {

                    if (callback != null) {
                        callback.closeButton();
                    }
                }
            }, seasonalPackData.getMainTextColor(), new Pair[]{new Pair(CountdownLabelGroup.CountdownState.COUNTDOWN_TO_END, KLPoker.getInstance().getLanguageAssets().getBundleText("ends"))});
            // The layout stacks downward. The title's top is 30 below the background's top, the
            // countdown's top is 10 below the title's bottom, and the pack box's top is 10 below
            // the countdown's bottom.
            countDownGroup.setPosition(background.getX(Align.center), dateTitle.getY() - 10, Align.top);
            addActor(countDownGroup);

            final Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
            closeButton.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    if (callback != null) {
                        callback.closeButton();
                    }
                }
            });

            closeButton.setPosition(background.getX(Align.topRight), background.getY(Align.top), Align.topRight);
            addActor(closeButton);

            Group group = drawSeasonalPackGroup(seasonalPack, seasonalPackData.getSeasonalPackRewards(), seasonalPackData);
            group.setPosition(background.getX(Align.center), countDownGroup.getY() - 10, Align.top);
            addActor(group);
        }
        else{
            if(callback!=null){
                callback.closeButton();
            }
        }
    }



    /**
     * Children are placed relative to box1, which sits at the group's origin. The group takes
     * box1's size, so the caller's Align.top positioning uses box1's bounds.
     */
    private com.badlogic.gdx.scenes.scene2d.Group drawSeasonalPackGroup(final KLPoker.ItemList itemList, List<Reward> rewardList, ConfigCurrencyExchange.SeasonalPackData seasonalPackData){
        Group group = new Group();
        Image box1 = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CelebBox1.png"));
        group.addActor(box1);
        group.setSize(box1.getWidth(), box1.getHeight());

        // Unlike the background, the pack box image is always registered for a web texture here,
        // with no check on the URL.
        String boxIndivBGURL = seasonalPackData.getSeasonalPackIndividualPackBGUrl();
        KLPoker.getInstance().getWebAssets().loadTextures(boxIndivBGURL);
        MapUtil.initInnerList(urlToImage, boxIndivBGURL, ListUtil.ListType.ARRAYLIST);
        urlToImage.get(boxIndivBGURL).add(box1);
        loadingAssets = true;

        List<Reward> others = new ArrayList<>();
        Reward gemsReward = null;
        // Splits the rewards into a single main reward and the extras. If several rewards qualify
        // as main, the last one in the list wins.
        for(Reward reward :rewardList){
            // reward types 1001 and 1002 are shown as the main amount, the rest in the extras row
            if(reward.getRewardType() != Reward.GEMS_REWARD && reward.getRewardType() != Reward.CASH) {
                others.add(reward);
            } else {
                gemsReward = reward;
            }
        }

        // The main amount, the gem, the discount badge and the whole extras row only appear when a
        // main reward exists. The buy button and the price below are always added.
        if(gemsReward!=null) {
            CustomText gemsText = new CustomText(CSSUtil.formatNumber(gemsReward.getRewardValue()) + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("GEMS"), 50, seasonalPackData.getSecondaryTextColor(), true);
            gemsText.setPosition(box1.getX(Align.center), box1.getY(Align.top) - 70, Align.top);
            group.addActor(gemsText);

            Image gem = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gems7.png"));
            gem.setPosition(gemsText.getX(Align.center), gemsText.getY() - 20, Align.top);
            group.addActor(gem);

            if(itemList.getDiscount() >0) {
                Image flower = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Flower.png"));
                // The flower badge is centred on the gem's top-right corner, raised by 20.
                flower.setPosition(gem.getX(Align.topRight), gem.getY(Align.center) + 20, Align.center);
                group.addActor(flower);

                CustomText discount = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("discount", itemList.getDiscount()), 35, -1, true);
                discount.setPosition(flower.getX(Align.center), flower.getY(Align.center), Align.center);
                group.addActor(discount);
            }

            if(others.isEmpty() == false) {
                Image box2 = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CelebBox2.png"));
                // box2 hangs from the gem: its top edge sits at the gem's bottom.
                box2.setPosition(gem.getX(Align.center), gem.getY(), Align.top);
                group.addActor(box2);

                HorizontalGroup rewards = new HorizontalGroup().space(10);
                group.addActor(rewards);

                for (Reward reward : others) {
                    // A reward whose image fails to load is skipped entirely, label included. The
                    // separator goes in before every shown reward except the first. For example,
                    // three rewards give image, label, separator, image, label, separator, image,
                    // label.
                    if (KLPoker.getInstance().getAssets().loadTexture(CSSUtil.getRewardImagePath(reward.getRewardType()))) {
                        if (rewards.hasChildren())
                            rewards.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Separator.png")));

                        Image prizeImage = new Image(KLPoker.getInstance().getAssets().getTexture(CSSUtil.getRewardImagePath(reward.getRewardType())));
                        // Caps each prize image to box2's width and to 70% of its height, so it
                        // fits inside the box.
                        KLPoker.getInstance().getAssets().setActorMaxSize(prizeImage, box2.getWidth(), box2.getHeight() * 0.70F);
                        rewards.addActor(prizeImage);
                        rewards.addActor(new Label("x" + CSSUtil.formatNumber(reward.getRewardValue()), KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0)));
                    }
                }

                // Packing sizes the HorizontalGroup to its children. Without it, centring on box2
                // would use a zero size.
                rewards.pack();
                rewards.setPosition(box2.getX(Align.center), box2.getY(Align.center), Align.center);

            }
        }
        Image greenBox = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        // The button's bottom edge sits 85 above box1's bottom.
        greenBox.setPosition(box1.getX(Align.center), box1.getY() + 85, Align.bottom);
        greenBox.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                if(callback!=null){
                        callback.purchaseItem(itemList.getItemCode());
                }
            }
        });
        group.addActor(greenBox);

        CustomText price = new CustomText(itemList.getLocalizedPrice(), 40, -1, true,Align.center, greenBox.getWidth()*0.9f, greenBox.getHeight(), false);
        // The price label ignores touches, so taps on it reach the green button underneath.
        price.setTouchable(Touchable.disabled);
        price.setPosition(greenBox.getX(Align.center), greenBox.getY(Align.center), Align.center);
        group.addActor(price);

        if(itemList.getDiscount() > 0) {
            // The original price comes from the localized price string. For "$4.99" with discount
            // 50, amount is 4.99 and ori is 4.99 / (1 - 0.5) = 9.98. The number in the price is
            // replaced by it, giving "$9.98".
            String localizedPrice = itemList.getLocalizedPrice();
            Matcher priceNumber = LevelPackGroup.PRICE_NUMBER.matcher(localizedPrice);
            priceNumber.find();
            double amount = LevelPackGroup.parsePriceNumber(priceNumber.group());
            double ori = amount / (1 - itemList.getDiscount() / 100d);
            String oriPrice = localizedPrice.substring(0, priceNumber.start())
                    + LevelPackGroup.formatLikePriceNumber(priceNumber.group(), ori)
                    + localizedPrice.substring(priceNumber.end());

            CustomText dollar = new CustomText(oriPrice, 40, -1, true, Align.center, greenBox.getWidth()*0.9f, greenBox.getHeight(), false);
            // The original price sits 20 above the button's top edge, so it is not drawn over the
            // current price.
            dollar.setPosition(greenBox.getX(Align.center), greenBox.getY(Align.top) + 20, Align.bottom);
            group.addActor(dollar);

            Image crossLine = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CrossLine.png"));
            // The cross line is stretched over the whole original-price text to strike it through.
            crossLine.setSize(dollar.getWidth(), dollar.getHeight());
            crossLine.setPosition(dollar.getX(Align.center), dollar.getY(Align.center), Align.center);
            crossLine.setTouchable(Touchable.disabled);
            group.addActor(crossLine);
        }
        return group;
    }

    @Override
    public void act(float delta) {
        super.act(delta);


        if(loadingAssets){

            for(final String key : urlToImage.keySet()) {
                if(KLPoker.getInstance().getWebAssets().isTextureLoaded(key)){

                    keysToRemove.add(key);

                    for (Image image : urlToImage.get(key)) {
                        image.setDrawable(new SpriteDrawable(new Sprite(KLPoker.getInstance().getWebAssets().getTexture(key))));
                    }

                }
                else if(KLPoker.getInstance().getWebAssets().isTextureLoadFailed(key)){
                    keysToRemove.add(key);
                }
            }
            if(!keysToRemove.isEmpty()){
                for (String removedKey : keysToRemove){
                    urlToImage.remove(removedKey);
                }
            }
            // With nothing left pending, polling stops until something sets loadingAssets again.
            if(urlToImage.keySet().size() == 0) {
                System.out.println("urlToImageKeySize = 0");
                loadingAssets = false;
            }
        }
    }

    /**
     * closeButton is called from the close button, from the countdown ending, and from the
     * constructor when data is missing. purchaseItem is called from the buy button with the pack's
     * item code.
     */
    public interface SeasonalPackCallback {
        void closeButton();
        void purchaseItem(String itemCode);
    }
}
