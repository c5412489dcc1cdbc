/*
 * Builds the prompt for a special event. It has a background, which is swapped for the pirate
 * variant while the pirate lobby event is active, a close button, a prize pool display, a row of
 * step titles and a play-now button, and it plays an announcement sound at the end. Its textures
 * are loaded synchronously before any actor is built. ButtonCallBack receives the close and buy-in
 * clicks, and the prize pool group is exposed through a getter.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;

public class SpecialEventPromptGroup extends BackKeyListenerGroup {

    /**
     * Created once in the constructor and returned by getPrizePoolGroup.
     */
    private PrizePoolGroup prizePoolGroup;


    public PrizePoolGroup getPrizePoolGroup() {
        return prizePoolGroup;
    }

    public SpecialEventPromptGroup(EventDetails.EventType eventType, boolean isFirstTime, final ButtonCallBack buttonCallBack) {

        KLPoker.getInstance().getAssets().loadTextures("EventGroup/BackgroundPrompt.png","PromptGroup/CurveCloseButton.png", "Common/GreenButton.png", "CSSMainMenu/Arrow.png", "EventGroup/PirateBackgroundPrompt.png");
        // Blocks until the textures above are loaded, so the getTexture and getDrawable calls
        // below find them.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        //background and box
        Image background = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/BackgroundPrompt.png"));
        addActor(background);

        if(CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            background.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/PirateBackgroundPrompt.png"));
        }
        // The group takes the background's size, and all children are placed relative to the
        // background at the origin.
        setSize(background.getWidth(), background.getHeight());

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
        closeButton.setPosition(background.getX(Align.topRight), background.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
        closeButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                buttonCallBack.closeGroup();
            }
        });
        addActor(closeButton);

        //prizepool box image
        prizePoolGroup = new PrizePoolGroup(true, eventType);

        KLPoker.getInstance().getAssets().setActorMaxSize(prizePoolGroup, 0.9f);
        // The prize pool box is centred 100 below the background's centre.
        prizePoolGroup.setPosition(background.getX(Align.center), background.getY(Align.center) - 100, Align.center);
        addActor(prizePoolGroup);

        // The configured initial chip amount is shown on a first showing, or when the current
        // prize pool amount is zero. Otherwise no number is set here.
        if(isFirstTime || KLPoker.getInstance().getPrizePoolAmount() == 0 ) {
            prizePoolGroup.generateNumberImage(KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolInitialChips());
        }

        // Reads as a chain of steps: win a match, arrow, leaderboard top 20, arrow, prize pool.
        HorizontalGroup groupTitles = new HorizontalGroup().space(30);

        CustomText winMatchText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winMatch"), 40, -1, true);
        groupTitles.addActor(winMatchText);
        groupTitles.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/Arrow.png")));

        CustomText qualifyLeaderboardText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("leaderboard") + " " + KLPoker.getInstance().getLanguageAssets().getBundleText("top20"), 40, -1,true, Align.center);
        groupTitles.addActor(qualifyLeaderboardText);


        groupTitles.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/Arrow.png")));

        CustomText getPrizePoolChipsText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("prizePool"), 50, -202493,true);
        groupTitles.addActor(getPrizePoolChipsText);

        // The HorizontalGroup is given its preferred size, so the size cap and the Align.top
        // positioning below work on its real bounds.
        groupTitles.setSize(groupTitles.getPrefWidth(), groupTitles.getPrefHeight());
        KLPoker.getInstance().getAssets().setActorMaxSize(groupTitles, background);
        // The title row's top sits 80 below the prize pool box's bottom.
        groupTitles.setPosition(background.getX(Align.center), prizePoolGroup.getY() - 80, Align.top);
        addActor(groupTitles);

        Image buyGreenButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));

        CSSUtil.addTouchFeedback(buyGreenButton);
        buyGreenButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                buttonCallBack.buyIn();
            }
        });


        // The button is centred on the background's bottom edge, so it straddles that edge.
        buyGreenButton.setPosition(background.getX(Align.center), background.getY() , Align.center);
        addActor(buyGreenButton);

        CustomText playNow = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("playNow"), 35, -1, true);
        // The label ignores touches, so taps on it reach the green button.
        playNow.setTouchable(Touchable.disabled);
        playNow.setPosition(buyGreenButton.getX(Align.center), buyGreenButton.getY(Align.center), Align.center);
        addActor(playNow);

        // The pirate event plays two sounds together, and any other event plays one. Both use the
        // stored SFX volume preference.
        if(CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            KLPoker.getInstance().getAssets().getSound("Ahoy.mp3").play(CSSUtil.myPref.getSFXVolume());
            KLPoker.getInstance().getAssets().getSound("PirateAnnounce.mp3").play(CSSUtil.myPref.getSFXVolume());
        }else{
            KLPoker.getInstance().getAssets().getSound("SEAnnouce.mp3").play(CSSUtil.myPref.getSFXVolume());
        }
    }


    /**
     * closeGroup is called from the close button and buyIn from the play-now button. Both are
     * called without a null check on the callback.
     */
    public interface ButtonCallBack{
        void closeGroup();
        void buyIn();
    }
}
