/*
 * Builds the special-event prize pool banner: a background flashing between two red frames,
 * mirrored chip stacks at both sides, an optional mascot above it, a localised title, a prize pool
 * label, and the amount drawn as one image per character. The amount comes from the live prize
 * pool while a season or day event is active or has pending rewards, and from the configured
 * initial chips otherwise. changeHuskyToPirate and generateNumberImage can be called later to swap
 * the mascot or redraw the amount. Both rely on textures loaded in the constructor.
 */
package com.valsanex.klpoker.CSS.Groups;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;

import java.util.Locale;

public class PrizePoolGroup extends Group
{
    private Image prizePoolBG;
    private Image jokerImage;
    /**
     * Holds one image per character of the amount, bottom-aligned in a row, and is rebuilt by
     * generateNumberImage.
     */
    private HorizontalGroup prizePoolAmountImage = new HorizontalGroup().rowBottom();

    public PrizePoolGroup(boolean husky , EventDetails.EventType eventType)
    {
        // The digit textures 0 to 9 and the comma are loaded here, and finishLoading() blocks so
        // that generateNumberImage can fetch them by character.
        KLPoker.getInstance().getAssets().loadTextures("EventGroup/Red1.png","EventGroup/Red2.png","EventGroup/Joker.png","EventGroup/PrizePoolBox.png",
                "EventGroup/SideChips.png","EventGroup/Pirate.png","EventGroup/Treasure.png","EventGroup/Pirate2.png",
                "EventGroup/0.png","EventGroup/1.png","EventGroup/2.png","EventGroup/3.png","EventGroup/4.png","EventGroup/5.png","EventGroup/6.png","EventGroup/7.png","EventGroup/8.png","EventGroup/9.png","EventGroup/,.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/SpecialEvent.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        prizePoolBG = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Red1.png"));
        addActor(prizePoolBG);
        // The group takes the background's size. The other pieces are placed relative to it, some
        // reaching outside its bounds.
        setSize(prizePoolBG.getWidth(),prizePoolBG.getHeight());

        // Each delay waits 0.3 s and then swaps the frame, so each red frame shows for 0.3 s and
        // the cycle repeats every 0.6 s for as long as the action runs.
        prizePoolBG.addAction(
                forever(
                        sequence(
                        delay(0.3f, new RunnableAction() {
                            @Override
                            public void run() {
                                prizePoolBG.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Red2.png"));
                            }
                        }),
                        delay(0.3f, new RunnableAction() {
                            @Override
                            public void run() {
                                prizePoolBG.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Red1.png"));
                            }
                        })

                )
        )
        );

        Image sideChips = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/SideChips.png"));
        // The left stack's bottom-right corner sits 50 inside the background's left edge, so the
        // two overlap.
        sideChips.setPosition(prizePoolBG.getX()+50,prizePoolBG.getY(),Align.bottomRight);
        addActor(sideChips);

        Image sideChips2 = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/SideChips.png"));
        // The right stack is flipped horizontally about its own centre, so it mirrors in place.
        // Its bottom-left corner is set 50 inside the background's right edge.
        sideChips2.setOrigin(sideChips2.getWidth()/2,sideChips2.getHeight()/2);
        sideChips2.setScale(-1f,1f);
        sideChips2.setPosition(prizePoolBG.getX(Align.bottomRight)-50,prizePoolBG.getY());
        addActor(sideChips2);

        if(husky)
        {
            jokerImage = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Joker.png"));
            // The mascot is bottom-centred on the background's top edge. It exists only when husky
            // is true.
            jokerImage.setPosition(prizePoolBG.getX(Align.center),prizePoolBG.getY(Align.topLeft),Align.bottom);

            // For the pirate event, the mascot becomes the pirate and two treasure chests are
            // added, each 150 in from one side of it and tilted 15 degrees in opposite directions
            // about its own centre. They are added before the mascot, so the mascot draws over
            // them.
            if(eventType != null && eventType == EventDetails.EventType.EVENT_LOBBY_PIRATE)
            {
                jokerImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Pirate.png"));

                Image treasureL = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Treasure.png"));
                KLPoker.getInstance().getAssets().setActorMaxSize(treasureL,1.5f);
                treasureL.setPosition(jokerImage.getX()+150,jokerImage.getY(),Align.bottomRight);
                treasureL.setOrigin(treasureL.getWidth()/2,treasureL.getHeight()/2);
                treasureL.rotateBy(15);
                addActor(treasureL);

                Image treasureR = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/Treasure.png"));
                KLPoker.getInstance().getAssets().setActorMaxSize(treasureR,1.5f);
                treasureR.setPosition(jokerImage.getX(Align.bottomRight)-150,jokerImage.getY(),Align.bottomLeft);
                treasureR.setOrigin(treasureR.getWidth()/2,treasureR.getHeight()/2);
                treasureR.rotateBy(-15);
                addActor(treasureR);
            }
            addActor(jokerImage);
        }


        // The background is brought in front of the actors added so far, covering where they
        // overlap it. Actors added after this line still draw on top.
        prizePoolBG.toFront();

        Image titleImage = new Image((Texture) CSSUtil.getLanguageTexture("SpecialEvent",".png",false));
        // The title is centred 40 above the background's top, and the label box is centred 5 above
        // its bottom.
        titleImage.setPosition(prizePoolBG.getX(Align.center),prizePoolBG.getY(Align.topLeft)+40,Align.center);
        addActor(titleImage);

        Image prizePoolBox = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/PrizePoolBox.png"));
        prizePoolBox.setPosition(prizePoolBG.getX(Align.center),prizePoolBG.getY()+5,Align.center);
        addActor(prizePoolBox);

        CustomText prizePoolText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("prizePool") ,40,-1,true);
        prizePoolText.setPosition(prizePoolBox.getX(Align.center),prizePoolBox.getY(Align.center), Align.center);
        addActor(prizePoolText);

        // Shows the live prize pool while a season or day event is active or has pending rewards,
        // and otherwise the configured starting amount.
        if(CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_SEASON) || CSSUtil.isEventActiveOrPendingRewards(EventDetails.EventType.EVENT_LOBBY_DAY))
        {
            generateNumberImage(KLPoker.getInstance().getPrizePoolAmount());
        }
        else
        {
            generateNumberImage(KLPoker.getInstance().getConfigLeaderboardReward().getPrizePoolInitialChips());
        }

        addActor(prizePoolAmountImage);
    }

    /**
     * Has no effect unless the constructor built a mascot. true shows the second pirate image and
     * false the first, whatever the event type.
     */
    public void changeHuskyToPirate(boolean pirate)
    {
        if(jokerImage != null)
        {
            if(pirate)
            {
                jokerImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Pirate2.png"));
            }
            else
            {
                jokerImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("EventGroup/Pirate.png"));
            }
        }
    }

    public void generateNumberImage(long number)
    {
        // Old characters are removed first, so repeated calls replace the amount rather than
        // append to it.
        prizePoolAmountImage.clearChildren();

        // English grouping puts a comma after every three digits, and each character picks its own
        // texture: 12500 formats as "12,500" and yields six images, 1, 2, comma, 5, 0, 0.
        for(char c : String.format(Locale.ENGLISH , "%,d", number).toCharArray())
        {
            Image image = new Image(KLPoker.getInstance().getAssets().getTexture("EventGroup/"+c+".png"));
            prizePoolAmountImage.addActor(image);
        }
        // The row is sized to its preferred size and then centred on the background, so its width
        // follows the character count.
        prizePoolAmountImage.setSize(prizePoolAmountImage.getPrefWidth(),prizePoolAmountImage.getPrefHeight());
        prizePoolAmountImage.setPosition(prizePoolBG.getX(Align.center), prizePoolBG.getY(Align.center), Align.center);

    }

}
