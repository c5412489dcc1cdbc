/*
 * Builds a popup that offers one energy pack: it first blocks until its textures are loaded and
 * asks the callback to show an overlay, then stacks a background, a localized header, a close
 * image and one pack box. The box comes from createIndividualBox and holds a pack symbol above a
 * green buy button. Tapping the button either starts a store purchase for the first top-up entry
 * or submits a gems-to-energy exchange request and asks the callback for a loading state. The
 * close image only calls the callback's closeGroup, so the owner decides how the popup goes away.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.request.RequestExchangeCurrency;

public class EnergyPackGroup extends BackKeyListenerGroup {
    /**
     * Kept so the close image and the exchange click, which run long after construction, can still
     * report to the owner.
     */
    private EnergyCallBack energyCallBack;

    /**
     * The owner implements these hooks. showOverlay is called once from the constructor,
     * needLoading(true) is called after an exchange request is sent, and closeGroup is called when
     * the close image is tapped.
     */
    public interface EnergyCallBack{
        void showOverlay();
        void needLoading(boolean needLoading);
        void closeGroup();
    }

    public EnergyPackGroup(EnergyCallBack energyCallBack) {
        // The textures are queued here and finishLoading blocks until they are ready, because
        // every getDrawable and getTexture call below reads them synchronously.
        KLPoker.getInstance().getAssets().loadTextures("PromptGroup/Background/Background.png",
                "PromptGroup/Symbol/EnergyUnlimit.png",
                "PromptGroup/Symbol/Energy1.png",
                "BankruptPopup/Box.png",
                "BankruptPopup/GreyBox.png",
                "PromptGroup/CurveCloseButton.png",
                "PromptGroup/Symbol/Gem.png",
                "Common/GreenButton.png",
                "Common/GreenButtonClicked.png",
                "DailyLuckGroup/VideoIcon.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        this.energyCallBack = energyCallBack;
        energyCallBack.showOverlay();

        Image bg = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Background/Background.png"));
        addActor(bg);
        // The group takes the background's natural size, and the header, close image and box are
        // all placed against the background's edges.
        setSize(bg.getPrefWidth(), bg.getPrefHeight());

        CustomText header = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("full"),90,-1,true);
        // The background width less 100 is passed as the width limit for the header.
        KLPoker.getInstance().getAssets().setActorMaxSize(header,bg.getWidth() - 100,bg.getHeight());
        header.setPosition(bg.getX(Align.center),bg.getY(Align.top) - 30,Align.top);
        addActor(header);

        Image closePopUpImg = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/CurveCloseButton.png"));
        // The close image's top-right corner is pinned to the background's top-right corner, so it
        // sits in the popup's corner.
        closePopUpImg.setPosition(bg.getX(Align.right), bg.getY(Align.top), Align.topRight);
        closePopUpImg.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                energyCallBack.closeGroup();
            }
        });
        addActor(closePopUpImg);

        // Called with false, so the box shown is the gem-exchange variant.
        Group individualGroup = createIndividualBox(false);
        // header.getY() is the header's bottom edge, so the box's top starts 20 px below the
        // header.
        individualGroup.setPosition(bg.getX(Align.center),header.getY() - 20,Align.top);
        addActor(individualGroup);

    }

    /**
     *
     * @param isPaidPack Determine which pack this individual group is showing.
     */
    private Group createIndividualBox(final boolean isPaidPack){
        // The root takes the box texture's size, and the vertical stack of symbol and button is
        // centred inside it.
        final Group root = new Group();

        Image box = new Image(KLPoker.getInstance().getAssets().getTexture("BankruptPopup/Box.png"));
        root.addActor(box);
        root.setSize(box.getPrefWidth(), box.getPrefHeight());

        final VerticalGroup vertical = new VerticalGroup().space(20);

        vertical.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/" + (isPaidPack ? "EnergyUnlimit" : "Energy1") + ".png")));
        // A paid pack reads its item code from the first top-up entry. Otherwise the code is an
        // empty string.
        final String itemCode = isPaidPack ? KLPoker.getInstance().getTopUpEnergyList().get(0).getItemCode() : "";
        // firstEntry returns the lowest key of the gems-to-percentage-energy map, so the cheapest
        // configured gem amount is both shown and sent. It is read once here, so a click sends the
        // value from when the box was built.
        final long gemCost = KLPoker.getInstance().getCurrencyExchangeConfig().getConfigGemsToPercentageEnergy().firstEntry().getKey();

        Group footer = new Group();
        // The listener sits on the footer, so a tap on the button or on its label bubbles up to
        // the footer and triggers the same action.
        footer.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(isPaidPack){
                    KLPoker.getInstance().getDelegate().sdkTopUpPurchase(KLPoker.getInstance().getScreen(),itemCode);
                }
                else{
                    // The request carries the player id, the exchange type and the gem amount.
                    // needLoading(true) runs right after the request is submitted.
                    RequestExchangeCurrency exchangeCurrency = new RequestExchangeCurrency(KLPoker.getInstance().getPlayer().get_id(), RequestExchangeCurrency.ExchangeType.GemsToPercentageEnergy, gemCost);
                    KLPoker.getInstance().getMessagingChannel().submit(exchangeCurrency);
                    energyCallBack.needLoading(true);
                }
            }
        });

        Button buyButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));
        footer.addActor(buyButton);

        if(isPaidPack){
            // The localized price label is centred in a box 90% as wide as the button.
            CustomText price = new CustomText(KLPoker.getInstance().getTopUpEnergyList().get(0).getLocalizedPrice(),40,-1,true,Align.center,buyButton.getWidth() * 0.9f,buyButton.getHeight(),false);
            price.setPosition(buyButton.getX(Align.center),buyButton.getY(Align.center),Align.center);
            footer.addActor(price);
        }
        else{
            HorizontalGroup reddemGroup = new HorizontalGroup().space(5);
            CustomText gemAmount = new CustomText(gemCost + "",40,-1,true);
            reddemGroup.addActor(gemAmount);
            Image gemImg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/Gem.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(gemImg,48,55);
            reddemGroup.addActor(gemImg);
            // The horizontal group is given its preferred size so that centring with Align.center
            // uses its real bounds and not zero.
            reddemGroup.setSize(reddemGroup.getPrefWidth(),reddemGroup.getPrefHeight());
            reddemGroup.setPosition(buyButton.getX(Align.center),buyButton.getY(Align.center),Align.center);

            footer.addActor(reddemGroup);
        }

        // A plain Group reports only its set size, so the footer takes the button's size. Without
        // this the VerticalGroup would lay it out as zero-sized.
        footer.setSize(buyButton.getWidth(),buyButton.getHeight());
        vertical.addActor(footer);
        // The stack is sized to its content before it is centred on the box, so the centre point
        // is correct.
        vertical.setSize(vertical.getPrefWidth(),vertical.getPrefHeight());
        vertical.setPosition(box.getX(Align.center),box.getY(Align.center),Align.center);

        final HorizontalGroup addOnGroups = new HorizontalGroup().space(20);
        addOnGroups.setSize(addOnGroups.getPrefWidth(),addOnGroups.getPrefHeight());
        addOnGroups.setPosition(vertical.getX(Align.center),vertical.getY() - 10,Align.top);

        root.addActor(vertical);
        return root;
    }
}
