/*
 * Builds a one-item level-pack offer popup, or closes at once when the player has no eligible
 * rewards. The constructor loads textures and a sound synchronously and plays the sound. It takes
 * the first level-pack item and asks the player for rewards valid now in the configured time zone.
 * When rewards exist, it lays out a titled panel, a countdown that closes the popup when it
 * expires, and a box showing the gems or cash reward. Beneath come other reward images, a purchase
 * button with the item's localized price and, for discounted items, a struck-through pre-discount
 * price. The static helpers parse and reformat that price, keeping its decimal mark and decimal
 * count.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CountdownLabelGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.base.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LevelPackGroup extends BackKeyListenerGroup {

    /**
     * Runs of digits joined by single dots, commas, apostrophes, spaces, no-break spaces or narrow
     * no-break spaces, so it matches "1,299.00", "1'299" or "1 299,00" but not the currency text
     * around them.
     */
    static final Pattern PRICE_NUMBER = Pattern.compile("[0-9]+(?:[.,'\\s\u00a0\u202f][0-9]+)*");

    /**
     * closeButton is used by the close image, by the countdown's end and when there are no
     * rewards; purchaseItem receives the item code from the purchase button.
     */
    public interface LevelPackCallback {
        void closeButton();
        void purchaseItem(String itemCode);
    }
    /**
     * All layout happens here; nothing is added to the group when no rewards are eligible.
     */
    public LevelPackGroup(final LevelPackCallback callback) {
        KLPoker.getInstance().getAssets().loadTextures(
                "Common/Overlay.png",
                "Common/GreenButton.png",
                "TopUpGroup/CelebBox1.png",
                "TopUpGroup/CrossLine.png",
                "TopUpGroup/CelebBox2.png",
                "TopUpGroup/Flower.png",
                "TopUpGroup/Separator.png",
                "PromptGroup/Background/LobbyBackground.png",
                "PromptGroup/CurveCloseButton.png",
                "PromptGroup/Symbol/Gems7.png",
                "BankruptPopup/GreyBox.png"
        );
        // The sound is queued before finishLoading so it is ready to play on the next line.
        KLPoker.getInstance().getAssets().loadSounds("BeginnerPack.mp3");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        KLPoker.getInstance().playSound("BeginnerPack.mp3");
        //GET THE ITEM FIRST
        //This method assume that there is only 1 level pack item
        KLPoker.ItemList levelPackItem;
        // Only the first level-pack item is shown; an empty list falls back to a fresh ItemList,
        // whose discount, price and code then drive the layout and the purchase call.
        if (KLPoker.getInstance().getLevelPackList().size() > 0)
            levelPackItem = KLPoker.getInstance().getLevelPackList().get(0);
        else
            levelPackItem = new KLPoker.ItemList();

        // Only the reward list in the second slot of the pair is read here.
        Pair<Long,List<Reward>> rewardPair = KLPoker.getInstance().getPlayer().getEligibleLevelPackRewards(KLPoker.getInstance().getCurrencyExchangeConfig(), new Date(), TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));
        // A null pair means nothing to offer, and the else branch closes the popup through the
        // callback.
        if (rewardPair != null) {
            //overlay
            final Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
            addActor(bg);

            //Background
            final Image background = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/LobbyBackground.png"));
            background.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
            addActor(background);

            //Title
            CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets()
                    .getBundleText("winMoreWithLevelPack"), 60, -1, true);
            title.setPosition(background.getX(Align.center),background.getY(Align.top)-30,Align.top);
            addActor(title);

            //Countdown Label
            CountdownLabelGroup countdownLabelGroup = new CountdownLabelGroup(KLPoker.getInstance().getPlayer()
                    .getLevelPackCountdown(KLPoker.getInstance().getCurrencyExchangeConfig(),
                            KLPoker.getInstance().getCurrentServerTime(),TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame()
                                    .getConfigTimeZoneID())),
                    new Runnable() {
                        // Runs when the countdown to the end reaches zero and closes the popup.
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.closeButton();
                        }
                    }, new Pair<>(CountdownLabelGroup.CountdownState.COUNTDOWN_TO_END, KLPoker.getInstance().
                    getLanguageAssets().getBundleText("ends")));

            // The countdown hangs 10 units below the title's bottom, and the jewel box hangs 10
            // units below the countdown.
            countdownLabelGroup.setPosition(title.getX(Align.center),title.getY()-10,Align.top);
            addActor(countdownLabelGroup);

            //Close button
            final Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (callback != null)
                        callback.closeButton();
                }
            });
            closeButton.setPosition(background.getX(Align.right), background.getY(Align.top), Align.topRight);
            addActor(closeButton);

            //Jewel background
            final Image jewelsBackground = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CelebBox1.png"));
            // The jewel box keeps its width but is stretched to 110% of its height.
            jewelsBackground.setSize(jewelsBackground.getWidth(), jewelsBackground.getHeight() * 1.1f);
            jewelsBackground.setPosition(background.getX(Align.center), countdownLabelGroup.getY() - 10, Align.top);
            addActor(jewelsBackground);

            //RewardItem
            List<Reward> nonJewelReward = new ArrayList<>();
            Reward jewelReward = null;
            //Divide reward to jewel and non-jewel
            for (Reward reward:rewardPair.second){
                // Gems and cash rewards both count as the jewel reward; if several are present the
                // last one wins, and every other type goes to the non-jewel list.
                if (reward.getRewardType() == Reward.GEMS_REWARD ||
                        reward.getRewardType() == Reward.CASH) {
                    jewelReward = reward;
                }
                else
                    nonJewelReward.add(reward);
            }

            //Jewel Amount label
            if (jewelReward != null) {
                // Shows the formatted reward value followed by the bundle's GEMS text.
                CustomText jewelAmount = new CustomText(CSSUtil.formatNumber(jewelReward.getRewardValue()) + " "
                        + KLPoker.getInstance().getLanguageAssets().getBundleText("GEMS"), 50, -16711423, true);
                jewelAmount.setPosition(jewelsBackground.getX(Align.center), jewelsBackground.getY(Align.top) - 45, Align.top);
                addActor(jewelAmount);

                final Image jewelImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gems7.png"));
                jewelImage.setPosition(jewelAmount.getX(Align.center), jewelAmount.getY() - 20, Align.top);
                addActor(jewelImage);

                //Discount Badge (if any)
                if (levelPackItem.getDiscount() > 0) {
                    // The discount badge is centred on the gem image's right edge, 20 units above
                    // its vertical centre.
                    Image flower = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Flower.png"));
                    flower.setPosition(jewelImage.getX(Align.right), jewelImage.getY(Align.center) + 20, Align.center);
                    addActor(flower);

                    // The bundle's "discount" text is filled with the item's discount value.
                    CustomText discount = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("discount", levelPackItem.getDiscount()), 35, -1, true);
                    discount.setPosition(flower.getX(Align.center), flower.getY(Align.center), Align.center);
                    addActor(discount);
                }

                //Non-Jewel items
                if (!nonJewelReward.isEmpty()) {
                    // The second box's top edge is aligned with the gem image's bottom edge.
                    final Image celebBox = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CelebBox2.png"));
                    celebBox.setPosition(jewelImage.getX(Align.center), jewelImage.getY(), Align.top);
                    addActor(celebBox);

                    HorizontalGroup free = new HorizontalGroup().space(10);
                    addActor(free);

                    for (Reward reward : nonJewelReward) {
                        // A reward gets an entry only when loadTexture returns true; otherwise it
                        // adds no separator, image or label.
                        if (KLPoker.getInstance().getAssets().loadTexture(CSSUtil.getRewardImagePath(reward.getRewardType()))) {
                            //Add separator if it is not the first item
                            if (free.hasChildren())
                                free.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Separator.png")));

                            //Reward image
                            Image rewardImage = new Image(KLPoker.getInstance().getAssets().getTexture(CSSUtil.getRewardImagePath(reward.getRewardType())));
                            // Each reward image is scaled to fit within the box width and 70% of
                            // its height.
                            KLPoker.getInstance().getAssets().setActorMaxSize(rewardImage, celebBox.getWidth(), celebBox.getHeight() * 0.7f);
                            free.addActor(rewardImage);

                            //Reward Text
                            free.addActor(new Label("x" + CSSUtil.formatNumber(reward.getRewardValue()), KLPoker.getInstance().getAssets().getLabelStyle(35, -1, 0, 0)));
                        }
                    }
                    // pack() gives the group its preferred size first, so the centring on the next
                    // line uses real dimensions rather than zero.
                    free.pack();
                    free.setPosition(celebBox.getX(Align.center), celebBox.getY(Align.center), Align.center);
                }
            }

            final Image btnPurchase = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
            // The button's bottom sits 85 units above the jewel box's bottom.
            btnPurchase.setPosition(jewelsBackground.getX(Align.center), jewelsBackground.getY() + 85, Align.bottom);
            btnPurchase.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Sends the code of the item chosen above, including the fallback item when
                    // the list was empty.
                    if (callback != null)
                        callback.purchaseItem(levelPackItem.getItemCode());
                }
            });
            addActor(btnPurchase);

            CustomText itemPrice = new CustomText(levelPackItem.getLocalizedPrice(), 40,
                    -1, true, Align.center,
                    btnPurchase.getWidth() * 0.9f, btnPurchase.getHeight(), false);
            // Not touchable so taps on the text fall through to the purchase button underneath.
            itemPrice.setTouchable(Touchable.disabled);
            itemPrice.setPosition(btnPurchase.getX(Align.center), btnPurchase.getY(Align.center), Align.center);
            addActor(itemPrice);

            // Only discounted items show the higher pre-discount price above the button.
            if (levelPackItem.getDiscount() > 0) {
                // Reads the number inside the price, using its last separator as the decimal mark
                // unless three digits follow it. For example, "RM 1,299.00" parses as 1299.00.
                String localizedPrice = levelPackItem.getLocalizedPrice();
                Matcher priceNumber = PRICE_NUMBER.matcher(localizedPrice);
                priceNumber.find();
                double fixedPrice = parsePriceNumber(priceNumber.group());
                // This is price / (1 - discount / 100). For example, "$4.99" with a discount of 50
                // gives 4.99 / 0.5 = 9.98.
                double sellingPrice = fixedPrice / (1 - levelPackItem.getDiscount() / 100d);
                // The label is the price with its number replaced by the computed number.
                // For example, "$4.99" with 9.98 gives "$9.98".
                String formattedSellingPrice = localizedPrice.substring(0, priceNumber.start())
                        + formatLikePriceNumber(priceNumber.group(), sellingPrice)
                        + localizedPrice.substring(priceNumber.end());
                // The pre-discount price sits 20 units above the button's top.
                CustomText fixedPriceLabel = new CustomText(formattedSellingPrice, 40,
                        -1, true, Align.center,
                        btnPurchase.getWidth() * 0.9f, btnPurchase.getHeight(), false);
                fixedPriceLabel.setPosition(btnPurchase.getX(Align.center), btnPurchase.getY(Align.top) + 20, Align.bottom);
                addActor(fixedPriceLabel);

                Image crossLine = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CrossLine.png"));
                // Sized to the label so the line strikes through its whole area; not touchable, so
                // it never blocks input.
                crossLine.setSize(fixedPriceLabel.getWidth(), fixedPriceLabel.getHeight());
                crossLine.setPosition(fixedPriceLabel.getX(Align.center), fixedPriceLabel.getY(Align.center), Align.center);
                crossLine.setTouchable(Touchable.disabled);
                addActor(crossLine);
            }
        }
        else {
            //No eligible reward, close the group
            if (callback != null)
                callback.closeButton();
        }
    }

    /**
     * Picks the rightmost '.' or ',' as the decimal mark, unless exactly three digits follow it,
     * in which case it is taken as grouping and -1 is returned. "1,299.00" gives the '.' at index
     * 5, since two digits follow. "1.299" gives -1, as does "499". Apostrophes and spaces are
     * never decimal marks.
     */
    private static int priceDecimalSeparator(String number) {
        int sep = Math.max(number.lastIndexOf('.'), number.lastIndexOf(','));
        return (sep < 0 || number.length() - sep - 1 == 3) ? -1 : sep;
    }

    /**
     * Without a decimal mark, every non-digit is dropped, so "1 299" becomes 1299. With one, only
     * the integer part is stripped: "1.299,50" splits at the comma into "1299" + "." + "50" =
     * 1299.50.
     */
    static double parsePriceNumber(String number) {
        int sep = priceDecimalSeparator(number);
        if (sep < 0)
            return Double.parseDouble(number.replaceAll("[^0-9]", ""));
        return Double.parseDouble(number.substring(0, sep).replaceAll("[^0-9]", "") + "." + number.substring(sep + 1));
    }

    /**
     * The result has as many decimals as the source number and its decimal mark. Locale.US
     * formatting always yields '.', which is then swapped for the source mark, so "4,99" with 9.98
     * gives "9,98". Grouping is not reproduced: "1,299" with 2598 gives "2598".
     */
    static String formatLikePriceNumber(String number, double value) {
        int sep = priceDecimalSeparator(number);
        int decimals = sep < 0 ? 0 : number.length() - sep - 1;
        String text = String.format(Locale.US, "%." + decimals + "f", value);
        return sep < 0 ? text : text.replace('.', number.charAt(sep));
    }
}
