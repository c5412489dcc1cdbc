/*
 * Builds a full-screen beginner-pack offer popup as a scene2d actor tree, all inside the
 * constructor. It loads its textures and sound synchronously, then lays out the actors. Most
 * positions are computed from actors placed earlier, so the order of steps matters. The popup
 * shows the pack name, the reward rows, an optional struck-through old value, a countdown and a
 * price button. User actions and countdown expiry are passed to the supplied callback, which may
 * be null; the popup does not remove itself.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CountdownLabelGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Reward;

import java.util.List;

public class BeginnerPackGroup extends BackKeyListenerGroup {
    /**
     * Receives the popup's outcomes: closeButton fires on a close tap and again when the countdown
     * ends, and purchaseItem gets the pack's item code.
     */
    public interface BeginnerPackCallback {
        void closeButton();
        void purchaseItem(String itemCode);
    }

    public BeginnerPackGroup(BeginnerPackCallback callback) {
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png",
            "TopUpGroup/Box1.png",
            "TopUpGroup/CrossLine.png",
            "PromptGroup/Symbol/Gems6.png",
            "PromptGroup/Symbol/Gem.png",
            "BankruptPopup/GreyBox.png",
            "PromptGroup/CurveCloseButton.png",
            "PromptGroup/Background/BeginnerPackBG.png",
            "PromptGroup/Background/BeginnerPackBGGlow.png");
        KLPoker.getInstance().getAssets().loadSounds("BeginnerPack.mp3");
        // Blocks until every queued asset is loaded, so the getTexture calls and the sound below
        // find them ready.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        KLPoker.getInstance().playSound("BeginnerPack.mp3");

        // Falls back to a fresh ItemList when no pack is listed, so the buy listener and price
        // text always have an object to read from.
        final KLPoker.ItemList beginnerPack = KLPoker.getInstance().getBeginnerPackList().size() > 0 ? KLPoker.getInstance().getBeginnerPackList().get(0) : new KLPoker.ItemList();
        final List<Reward> beginnerPackRewards = KLPoker.getInstance().getCurrencyExchangeConfig().getConfigBeginnerPackRewards();

        // Added first so it draws beneath every later actor; the background is centred on the
        // overlay's centre.
        Image overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        addActor(overlayImage);

        Image backgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/BeginnerPackBG.png"));
        backgroundImage.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
        addActor(backgroundImage);

        // Positioned further down, once boxBackground exists, because its y depends on that panel.
        CustomText nameText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("beginnerPack"), 60, -1, true);
        addActor(nameText);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(callback != null) callback.closeButton();
            }
        });
        // Aligns the close button's top-right corner with the background's top-right corner.
        closeButton.setPosition(backgroundImage.getX(Align.right), backgroundImage.getY(Align.top), Align.topRight);
        addActor(closeButton);


        // Reuses the overlay texture at 0.7 alpha as a darker inner panel. It is 10 px narrower
        // than the background, 60% of its height, and centred 30 px above its centre.
        Image boxBackground = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        boxBackground.getColor().a = 0.7f;
        boxBackground.setSize(backgroundImage.getWidth() - 10, backgroundImage.getHeight() * 0.6f);
        boxBackground.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center) + 30, Align.center);
        addActor(boxBackground);

        // Copies the panel's final size and position, so it must come after the panel is laid out.
        Image boxBackgroundGlow = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/BeginnerPackBGGlow.png"));
        boxBackgroundGlow.setSize(boxBackground.getWidth(),boxBackground.getHeight());
        boxBackgroundGlow.setPosition(boxBackground.getX(),boxBackground.getY());
        addActor(boxBackgroundGlow);

        // Centres the title halfway between the background top and the panel top; for example,
        // tops at 900 and 800 give y 850.
        nameText.setPosition(backgroundImage.getX(Align.center), (backgroundImage.getY(Align.top) + boxBackground.getY(Align.top))/2, Align.center);

        Image box = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/Box1.png"));
        // Align.right puts the box's right edge on the panel's centre, leaving the right half for
        // the reward column.
        box.setPosition(boxBackground.getX(Align.center), boxBackground.getY(Align.center), Align.right);
        addActor(box);

        Image gems = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gems6.png"));
        gems.setPosition(box.getX(Align.center), box.getY(Align.center), Align.center);
        addActor(gems);

        VerticalGroup rewardVerticalGroup = new VerticalGroup().center();
        addActor(rewardVerticalGroup);
        // Each row is a plain Group holding the value label and, when the reward type maps to an
        // image path, an icon scaled to the label height and placed 30 px to its right.
        for(Reward reward : beginnerPackRewards){
            Group group = new Group();
            Label text = new Label("" + reward.getRewardValue(), KLPoker.getInstance().getAssets().getLabelStyle(150, -1, 0, 0));
            group.addActor(text);
            String path = CSSUtil.getRewardImagePath(reward.getRewardType());
            if(path != null) {
                Image image = new Image(KLPoker.getInstance().getAssets().getTexture(path));
                KLPoker.getInstance().getAssets().setActorMaxSize(image, text.getHeight(), text.getHeight());
                image.setPosition(text.getX(Align.right) + 30, text.getY(Align.center), Align.left);
                group.addActor(image);
                // A plain Group has no preferred size, so its size is set by hand to the right and
                // top edge of its contents; the VerticalGroup uses that size to stack rows.
                group.setSize(image.getX(Align.right), image.getY(Align.top));
            }else
                group.setSize(text.getX(Align.right), text.getY(Align.top));

            rewardVerticalGroup.addActor(group);
        }
        // Fixes the column to its preferred size so its getX and getY with Align values give real
        // bounds. Its bottom-left sits 40 px right of the box, at the box's vertical centre.
        rewardVerticalGroup.setSize(rewardVerticalGroup.getPrefWidth(), rewardVerticalGroup.getPrefHeight());
        rewardVerticalGroup.setPosition(box.getX(Align.right) + 40, box.getY(Align.center));

        List<Reward> beginnerPackSlashedRewards = KLPoker.getInstance().getCurrencyExchangeConfig().getConfigBeginnerPackSlashedRewards();
        // Only the first slashed reward is shown, and nothing is drawn when the list is empty.
        if(beginnerPackSlashedRewards.size() > 0){
            HorizontalGroup group = new HorizontalGroup().center().space(30.0f);
            addActor(group);

            // Created here but added after the row, so it draws on top as a strike line.
            Image crossLineImage = new Image(KLPoker.getInstance().getAssets().getTexture("TopUpGroup/CrossLine.png"));
            Label slashedText = new Label("" + beginnerPackSlashedRewards.get(0).getRewardValue(), KLPoker.getInstance().getAssets().getLabelStyle(80, -1632201, 0, 0));
            group.addActor(slashedText);

            String path = CSSUtil.getRewardImagePath(beginnerPackSlashedRewards.get(0).getRewardType());
            if(path != null) {
                Image image = new Image(KLPoker.getInstance().getAssets().getTexture(path));
                KLPoker.getInstance().getAssets().setActorMaxSize(image, slashedText);
                group.addActor(image);
            }
            group.setSize(group.getPrefWidth(), group.getPrefHeight());
            // Centres the slashed row under the reward column, with its top 10 px below the
            // column's bottom.
            group.setPosition(rewardVerticalGroup.getX(Align.center), rewardVerticalGroup.getY() - 10, Align.top);

            // The line is 30 px wider than the row and half its height, centred on it.
            crossLineImage.setSize(group.getWidth() + 30, group.getHeight() * 0.5f);
            crossLineImage.setPosition(group.getX(Align.center), group.getY(Align.center), Align.center);
            addActor(crossLineImage);
        }

        Image buyButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        // Centres the button horizontally, with its bottom 16 px above the background's bottom.
        buyButton.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY() + 16, Align.bottom);
        buyButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reads the item code at click time from the pack chosen at construction.
                if(callback != null) callback.purchaseItem(beginnerPack.getItemCode());
            }
        });
        addActor(buyButton);

        Image boxChild = new Image(KLPoker.getInstance().getAssets().getTexture("BankruptPopup/GreyBox.png"));
        boxChild.setSize(300,85);
        // Centres the timer box halfway between the panel bottom and the buy button top.
        boxChild.setPosition(backgroundImage.getX(Align.center), (boxBackground.getY() + buyButton.getY(Align.top))/2, Align.center);
        addActor(boxChild);

        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ends"), 30, -1, true);
        text.setPosition(boxChild.getX(Align.center), boxChild.getY(Align.top) - 4, Align.top);
        addActor(text);

        // The countdown length comes from the player, using the exchange config, the server time
        // and the time zone; on expiry it fires the same close callback as the close button.
        CountdownLabelGroup countdownLabelGroup = new CountdownLabelGroup(KLPoker.getInstance().getPlayer().getBeginnerPackCountdown(
                KLPoker.getInstance().getCurrencyExchangeConfig(),
                KLPoker.getInstance().getCurrentServerTime(),
                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()), new Runnable() {
            @Override
            public void run() {
                if(callback != null) callback.closeButton();
            }
        });
        countdownLabelGroup.setPosition(boxChild.getX(Align.center), boxChild.getY() + 10, Align.bottom);
        addActor(countdownLabelGroup);

        // The price is limited to 90% of the button width. Disabling touch lets taps on the text
        // fall through to the buy button below it.
        CustomText priceText = new CustomText(beginnerPack.getLocalizedPrice(), 40, -1, true, Align.center, buyButton.getWidth() * 0.9f, buyButton.getHeight(), false);
        priceText.setTouchable(Touchable.disabled);
        priceText.setPosition(buyButton.getX(Align.center), buyButton.getY(Align.center), Align.center);
        addActor(priceText);

    }

}
