/*
 * Serves two separate uses of an emoji widget, chosen by which constructor is called. The
 * no-argument constructor builds a picker: a button toggles a hidden panel of four expressions,
 * and each tap plays a sound, sends a fast-talk request for the current table and match, and hides
 * the panel. The scale constructor builds a transparent speech bubble, which setExpression fills
 * with an animated expression and shows for three seconds. The fields split the same way:
 * emojiGroup is set only by the picker, and bubbleBG, expressionImage and scale only by the
 * bubble. So showEmojiList belongs to the picker and setExpression to the bubble. Pirate-themed
 * art replaces the default while the pirate lobby event is active.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestFastTalk;

import java.util.Arrays;

public class EmojiGroup extends Group {
    /**
     * Expression choices on the UI side, mapped to RequestFastTalk.ExpressionType before sending.
     */
    public enum Expression {
        Happy, Angry, Sad, Funny
    }

    private Group emojiGroup;
    private Image bubbleBG;
    private AnimatedActor expressionImage;
    /**
     * Multiplier for the bubble's size and the expression offsets; it stays 1 for the picker.
     */
    private float scale = 1f;

    public EmojiGroup() {
        // Loads both the default and the pirate variants, so either folder chosen below is
        // available after finishLoading.
        KLPoker.getInstance().getAssets().loadTextures("EmojiGroup/BubbleBG.png", "EmojiGroup/EmojiBG.png", "EmojiGroup/Angry.png", "EmojiGroup/Funny.png", "EmojiGroup/Happy.png", "EmojiGroup/Sad.png", "EmojiGroup/EmojiButton.png",
                "EmojiGroup/Pirate/Angry.png", "EmojiGroup/Pirate/Funny.png", "EmojiGroup/Pirate/Happy.png", "EmojiGroup/Pirate/Sad.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        emojiGroup = new Group();

        String assetsFolder = "EmojiGroup/";
        // The folder is chosen once here, so the picker keeps its art even if the event state
        // changes later.
        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            assetsFolder = "EmojiGroup/Pirate/";
        }

        Image emojiButton = new Image(KLPoker.getInstance().getAssets().getTexture("EmojiGroup/EmojiButton.png"));
        emojiButton.setPosition(0, 0);
        emojiButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Toggles the panel; the expression taps below hide it again.
                emojiGroup.setVisible(!emojiGroup.isVisible());
            }
        });

        Image emojiBG = new Image(KLPoker.getInstance().getAssets().getTexture("EmojiGroup/EmojiBG.png"));

        emojiGroup.setSize(emojiBG.getWidth(), emojiBG.getHeight());
        emojiGroup.addActor(emojiBG);

        HorizontalGroup emojis = new HorizontalGroup().space(10);

        Image emoji01 = new Image(KLPoker.getInstance().getAssets().getTexture(assetsFolder + "Happy.png"));
        emoji01.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendEmojiRequest(Expression.Happy, emojiGroup);
            }
        });
        emojis.addActor(emoji01);
        Image emoji02 = new Image(KLPoker.getInstance().getAssets().getTexture(assetsFolder + "Sad.png"));
        emoji02.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendEmojiRequest(Expression.Sad, emojiGroup);
            }
        });
        emojis.addActor(emoji02);
        Image emoji03 = new Image(KLPoker.getInstance().getAssets().getTexture(assetsFolder + "Angry.png"));
        emoji03.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendEmojiRequest(Expression.Angry, emojiGroup);
            }
        });
        emojis.addActor(emoji03);
        Image emoji04 = new Image(KLPoker.getInstance().getAssets().getTexture(assetsFolder + "Funny.png"));
        emoji04.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendEmojiRequest(Expression.Funny, emojiGroup);
            }
        });
        emojis.addActor(emoji04);

        emojis.setSize(emojis.getPrefWidth(), emojis.getPrefHeight());
        // Fits the row within the panel background minus 50 px on each axis, then hangs it from
        // the panel's top centre.
        KLPoker.getInstance().getAssets().setActorMaxSize(emojis, emojiBG.getWidth() - 50, emojiBG.getHeight() - 50);
        emojis.setPosition(emojiBG.getX(Align.center), emojiBG.getY(Align.top), Align.top);

        emojiGroup.addActor(emojis);

        // Puts the panel's bottom-left corner 10 px left of the button's origin. The button is
        // added last, so it is drawn over the panel and receives touches first.
        emojiGroup.setPosition(emojiButton.getX() - 10, emojiButton.getY());
        emojiGroup.setVisible(false);
        addActor(emojiGroup);

        addActor(emojiButton);
    }

    /**
     * Builds the display bubble; scale multiplies the bubble's size and the expression's size and
     * offsets.
     */
    public EmojiGroup(float scale) {
        KLPoker.getInstance().getAssets().loadTextures("EmojiGroup/BubbleBG.png",
                "EmojiGroup/Angry.png", "EmojiGroup/Funny.png", "EmojiGroup/Happy.png", "EmojiGroup/Sad.png",
                "EmojiGroup/Happy00.png", "EmojiGroup/Happy01.png", "EmojiGroup/Happy02.png",
                "EmojiGroup/Happy03.png", "EmojiGroup/Happy04.png", "EmojiGroup/Happy05.png",
                "EmojiGroup/Happy06.png", "EmojiGroup/Happy07.png",
                "EmojiGroup/Angry00.png", "EmojiGroup/Angry01.png", "EmojiGroup/Angry02.png",
                "EmojiGroup/Angry03.png", "EmojiGroup/Angry04.png", "EmojiGroup/Angry05.png",
                "EmojiGroup/Angry06.png", "EmojiGroup/Angry07.png", "EmojiGroup/Angry08.png",
                "EmojiGroup/Angry09.png", "EmojiGroup/Sad00.png", "EmojiGroup/Sad01.png",
                "EmojiGroup/Sad03.png", "EmojiGroup/Sad02.png", "EmojiGroup/Sad04.png",
                "EmojiGroup/Funny00.png", "EmojiGroup/Funny01.png", "EmojiGroup/Funny02.png",
                "EmojiGroup/Pirate/Happy00.png", "EmojiGroup/Pirate/Happy01.png", "EmojiGroup/Pirate/Happy02.png",
                "EmojiGroup/Pirate/Happy03.png", "EmojiGroup/Pirate/Happy04.png", "EmojiGroup/Pirate/Happy05.png",
                "EmojiGroup/Pirate/Happy06.png", "EmojiGroup/Pirate/Happy07.png",
                "EmojiGroup/Pirate/Angry00.png", "EmojiGroup/Pirate/Angry01.png", "EmojiGroup/Pirate/Angry02.png",
                "EmojiGroup/Pirate/Angry03.png", "EmojiGroup/Pirate/Angry04.png", "EmojiGroup/Pirate/Angry05.png",
                "EmojiGroup/Pirate/Angry06.png", "EmojiGroup/Pirate/Angry07.png", "EmojiGroup/Pirate/Angry08.png",
                "EmojiGroup/Pirate/Angry09.png", "EmojiGroup/Pirate/Sad00.png", "EmojiGroup/Pirate/Sad01.png",
                "EmojiGroup/Pirate/Sad03.png", "EmojiGroup/Pirate/Sad02.png", "EmojiGroup/Pirate/Sad04.png",
                "EmojiGroup/Pirate/Funny00.png", "EmojiGroup/Pirate/Funny01.png", "EmojiGroup/Pirate/Funny02.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        this.scale = scale;

        bubbleBG = new Image(KLPoker.getInstance().getAssets().getTexture("EmojiGroup/BubbleBG.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(bubbleBG, scale);
        setSize(bubbleBG.getWidth(), bubbleBG.getHeight());
        addActor(bubbleBG);

        // Starts with a placeholder Funny animation, always from the default folder, which
        // setExpression replaces.
        expressionImage = new AnimatedActor(Arrays.asList("EmojiGroup/Funny00.png", "EmojiGroup/Funny01.png", "EmojiGroup/Funny02.png"), 6f);
        // The expression may be up to 66 × scale narrower and 50 × scale taller than the bubble,
        // so it can stick out above and below it. At scale 0.5 that is 33 px narrower and 25 px
        // taller.
        KLPoker.getInstance().getAssets().setActorMaxSize(expressionImage, bubbleBG.getWidth() - 66 * scale, bubbleBG.getHeight() + 50 * scale);
        expressionImage.setPosition(bubbleBG.getX(Align.right), bubbleBG.getY(Align.center), Align.right);
        addActor(expressionImage);

        // The bubble begins fully transparent and becomes visible only through the alpha action in
        // setExpression.
        getColor().a = 0;
    }

    private Table table = null;
    private Match match = null;
    /**
     * Set the match/table details so the request can communicate properly with the server
     */
    public void setMatchTableData(Match m, Table t) {
        // Null arguments leave the stored value unchanged, so the match and the table can be set
        // in separate calls.
        if(m != null) {
            this.match = m;
        }
        if(t != null) {
            this.table = t;
        }
    }

    /**
     * Has an effect only on a picker; on a bubble emojiGroup is null and the call does nothing.
     */
    public void showEmojiList(boolean isVisible) {
        if(emojiGroup != null) {
            emojiGroup.setVisible(isVisible);
        }
    }

    /**
     * Receives the picker panel from the calling listener so it can hide the panel after the
     * selection.
     */
    private void sendEmojiRequest(EmojiGroup.Expression expression, Group emojiGroup) {

        // The sound plays on every selection, even when no request is sent.
        KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());

        // Starts as Funny; the switch below covers all four values and overwrites it.
        RequestFastTalk.ExpressionType expressionType = RequestFastTalk.ExpressionType.Funny;

        switch (expression) {
            case Happy:
                expressionType = RequestFastTalk.ExpressionType.Happy;
                break;
            case Sad:
                expressionType = RequestFastTalk.ExpressionType.Sad;
                break;
            case Angry:
                expressionType = RequestFastTalk.ExpressionType.Angry;
                break;
            case Funny:
                expressionType = RequestFastTalk.ExpressionType.Funny;
                break;
        }

        // Without both a table and a match from setMatchTableData the request is skipped, but the
        // panel still closes.
        if(table != null && match != null) {
            RequestFastTalk request = new RequestFastTalk(table.get_id(), match.get_id(),
                    KLPoker.getInstance().getPlayer().get_id(), expressionType);
            KLPoker.getInstance().getMessagingChannel().submit(request);
        }

        emojiGroup.setVisible(false);
    }

    public void setExpression(RequestFastTalk.ExpressionType expressionType) {
        // Drops the current animation before building the next, so the group holds one expression
        // at a time.
        removeActor(expressionImage);

        String assetsFolder = "EmojiGroup/";
        // Unlike the picker, the bubble checks the folder again on every call, so incoming
        // expressions follow the current event state.
        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            assetsFolder = "EmojiGroup/Pirate/";
        }

        // Each expression builds its own frame list with its own numeric argument for
        // AnimatedActor.
        switch (expressionType) {
            case Happy:
                expressionImage = new AnimatedActor(Arrays.asList(assetsFolder + "Happy00.png", assetsFolder + "Happy01.png",
                        assetsFolder + "Happy02.png", assetsFolder + "Happy03.png",
                        assetsFolder + "Happy04.png", assetsFolder + "Happy05.png",
                        assetsFolder + "Happy06.png", assetsFolder + "Happy07.png"), 5f);
                break;
            case Angry:
                expressionImage = new AnimatedActor(Arrays.asList(assetsFolder + "Angry00.png", assetsFolder + "Angry01.png",
                        assetsFolder + "Angry02.png", assetsFolder + "Angry03.png",
                        assetsFolder + "Angry04.png", assetsFolder + "Angry05.png",
                        assetsFolder + "Angry06.png", assetsFolder + "Angry07.png",
                        assetsFolder + "Angry08.png", assetsFolder + "Angry09.png"), 3f);
                break;
            case Sad:
                expressionImage = new AnimatedActor(Arrays.asList(assetsFolder + "Sad00.png", assetsFolder + "Sad01.png",
                        assetsFolder + "Sad03.png", assetsFolder + "Sad02.png",
                        assetsFolder + "Sad04.png"), 5f);
                break;
            case Funny:
                expressionImage = new AnimatedActor(Arrays.asList(assetsFolder + "Funny00.png", assetsFolder + "Funny01.png",
                        assetsFolder + "Funny02.png"), 3f);
                break;
        }
        // Uses the same size bounds as the placeholder, but the expression is then placed 10 ×
        // scale further left of the bubble's right edge.
        KLPoker.getInstance().getAssets().setActorMaxSize(expressionImage, bubbleBG.getWidth() - 66 * scale, bubbleBG.getHeight() + 50 * scale);
        expressionImage.setPosition(bubbleBG.getX(Align.right) - 10 * scale, bubbleBG.getY(Align.center), Align.right);
        addActor(expressionImage);

        // Shows the bubble at once, then after 3 s drops alpha back to 0 instantly, since neither
        // alpha action has a duration.
        addAction(Actions.sequence(Actions.alpha(1), Actions.delay(3, Actions.alpha(0))));
    }
}
