/*
 * Builds a modal prompt offering a video ad in exchange for a reward. It loads its textures
 * synchronously, then places a popup panel centred on a full overlay. A green confirm button and a
 * grey cancel button sit side by side near the panel's bottom, each with a text label that cannot
 * be touched. A message built from the first configured ad reward sits above them. Clicks are
 * forwarded to the optional AdConfirmationCallback, whose methods are the group's only output.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.Reward;

public class AdConfirmationPopUpGroup extends Group {
    public AdConfirmationPopUpGroup(AdConfirmationCallback callback)
    {
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png","PromptGroup/Background/Background.png","Common/GreenButton.png", "Common/DisableButton.png");
        // This blocks until the four queued textures are loaded, so the getTexture calls that
        // follow succeed.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        addActor(background);

        Image popUp = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.png"));
        popUp.setSize(864.0f, 456.0f);
        // The overlay sits at (0,0) with its texture's size, so the 864 by 456 panel is centred on
        // that overlay.
        popUp.setPosition(background.getX(Align.center), background.getY(Align.center), Align.center);
        addActor(popUp);

        Image reward = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        CSSUtil.addTouchFeedback(reward);

        reward.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The callback may be null, in which case the buttons still show touch feedback
                // but do nothing.
                if(callback != null){
                    callback.confirmCallback();
                }
            }
        });
        // The confirm button's bottom-left corner is 30 units right of the panel centre and 15
        // above its bottom. Cancel mirrors this with its bottom-right corner 30 units left, which
        // leaves a 60-unit gap centred under the panel.
        reward.setPosition(popUp.getX(Align.center) + 30,popUp.getY() + 15);
        addActor(reward);


        // The message shows the value and name of the reward at index 0 of the configured ad
        // rewards.
        Reward adReward = KLPoker.getInstance().getCurrencyExchangeConfig().getConfigAdRewards().get(0);
        CustomText watchToGetTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("watchVideoToGet", adReward.getRewardValue(), CSSUtil.getRewardName(adReward.getRewardType())), 40, -1, true, Align.center, popUp.getWidth() * 0.8f, popUp.getHeight(), false, -1, -1);

        // The text is centred vertically halfway between the panel top and the button top. For
        // example, with the panel bottom at b and a button height of h, it sits at (b+456 +
        // b+15+h)/2.
        watchToGetTitle.setPosition(popUp.getX(Align.center),(popUp.getY(Align.top) + reward.getY(Align.top)) / 2,Align.center);
        addActor(watchToGetTitle);

        CustomText watch = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("watch"),40,-1,true);
        // The label ignores touches, so taps on it land on the confirm button underneath.
        watch.setTouchable(Touchable.disabled);
        watch.setPosition(reward.getX(Align.center),reward.getY(Align.center),Align.center);
        addActor(watch);

        Image cancel = new Image(KLPoker.getInstance().getAssets().getTexture("Common/DisableButton.png"));
        CSSUtil.addTouchFeedback(cancel);

        cancel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(callback != null){
                    callback.rejectCallback();
                }
            }
        });
        cancel.setPosition(popUp.getX(Align.center) -30,popUp.getY() + 15, Align.bottomRight);
        addActor(cancel);


        CustomText cancelText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("cancel"),40,-1,true);

        // As with the watch label, taps fall through to the cancel button.
        cancelText.setTouchable(Touchable.disabled);
        cancelText.setPosition(cancel.getX(Align.center),cancel.getY(Align.center),Align.center);
        addActor(cancelText);
    }

    /**
     * Implemented by the caller. Confirm is called from the green button and reject from the
     * cancel button.
     */
    public interface AdConfirmationCallback {
        void confirmCallback();
        void rejectCallback();
    }
}
