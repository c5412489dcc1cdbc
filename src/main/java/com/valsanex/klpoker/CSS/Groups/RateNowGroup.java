/*
 * Builds a rate-the-app prompt: a dark nine-patch panel with a close button, two localized text
 * lines and two green buttons, and reports the user's choice through ButtonCallBack. The caller's
 * showOverlay runs during construction, and every button ends with closeGroup, so the caller is
 * left to remove this group and its overlay. The "later" button then also asks for displayBuyIn.
 * The "rate now" button sends a RequestRateApp over the messaging channel and hands the player
 * level to the platform delegate before closing.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.request.RequestRateApp;

public class RateNowGroup extends Group{
    /**
     * Implemented by the owner of this group: closeGroup is called by every button, and
     * displayBuyIn only by the left button, after its closeGroup.
     */
    public interface ButtonCallBack{
        void closeGroup();
        void displayBuyIn();
        void showOverlay();
    }
    public RateNowGroup(final ButtonCallBack buttonCallBack){
        KLPoker.getInstance().getAssets().loadTextures(new String[] {
                "PromptGroup/Background/DarkBackground.png",
                "PromptGroup/CurveCloseButton.png",
                "Common/GreenButton.png"
        });
        // The textures queued above are fetched by getTexture below, so loading is forced to
        // finish synchronously here first.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        buttonCallBack.showOverlay();


        Image darkBackground = new Image(new NinePatch(
                KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60, 60, 45, 45));
        darkBackground.setSize(823, 339);
        // Centering on (0,0) makes the group origin the panel centre, so the 823x339 panel spans x
        // from -411.5 to 411.5 and y from -169.5 to 169.5.
        darkBackground.setPosition(0, 0, Align.center);
        addActor(darkBackground);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
        // Pins the close button's top-right corner 6 px left of and 5.5 px below the panel's
        // top-right corner.
        closeButton.setPosition(darkBackground.getX(Align.right)-6 , darkBackground.getY(Align.top)-5.5f, Align.topRight);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                buttonCallBack.closeGroup();
            }
        });
        addActor(closeButton);

        // Wrapped centred text limited to the panel width minus 100, i.e. 723 px.
        CustomText rateUs = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rateUs"), 40, -1, true, Align.center, darkBackground.getWidth() - 100, 0, false);
        rateUs.setPosition(darkBackground.getX(Align.center), darkBackground.getY(Align.top) - 20, Align.top);
        addActor(rateUs);

        CustomText betterUs = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("betterUs"), 30, -1, true, Align.center, darkBackground.getWidth() - 100, 0, false);
        // rateUs.getY() is the title's bottom edge after top alignment, so this line's top sits 30
        // px below the title.
        betterUs.setPosition(darkBackground.getX(Align.center), rateUs.getY() - 30, Align.top);
        addActor(betterUs);

        final CustomText _BuyInText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("later"), 30, -1, true);
        // The label is added after and on top of the button image; disabling its touch lets clicks
        // reach the image's listener.
        _BuyInText.setTouchable(Touchable.disabled);
        Image _BuyInButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        // Right edge 20 px left of the panel centre, while the rate button's left edge is 20 px
        // right of it, leaving a 40 px gap; both sit 50 px above the panel bottom.
        _BuyInButton.setPosition(darkBackground.getX(Align.center) - 20, darkBackground.getY() + 50, Align.bottomRight);
        _BuyInButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                //Callback to buyIn
                buttonCallBack.closeGroup();
                // closeGroup runs before displayBuyIn, so the prompt is dismissed before the
                // buy-in is requested.
                buttonCallBack.displayBuyIn();
            }
        });
        _BuyInText.setPosition(_BuyInButton.getX(Align.center), _BuyInButton.getY(Align.center), Align.center);
        addActor(_BuyInButton);
        addActor(_BuyInText);

        final CustomText _RateText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rateNow"), 30, -1, true);
        _RateText.setTouchable(Touchable.disabled);
        Image _RateButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        _RateButton.setPosition(darkBackground.getX(Align.center) + 20, darkBackground.getY() + 50, Align.bottomLeft);
        _RateButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                //Send request to server
                //Call rate now callback
                RequestRateApp rateApp = new RequestRateApp(KLPoker.getInstance().getPlayer().get_id());
                // The server is told first with the player id, then the delegate's sdkRateNow gets
                // the player level, and only then is the group closed.
                KLPoker.getInstance().getMessagingChannel().submit(rateApp);
                KLPoker.getInstance().getDelegate().sdkRateNow(KLPoker.getInstance().getPlayer().getPlayerLevel());
                buttonCallBack.closeGroup();

            }
        });
        _RateText.setPosition(_RateButton.getX(Align.center), _RateButton.getY(Align.center), Align.center);
        addActor(_RateButton);
        addActor(_RateText);

    }

}
