/*
 * Plays repeating fireworks over an area the size of a given image. animate installs a forever
 * loop. In each cycle it schedules numFirework bursts half a second apart and then waits 3
 * seconds; with 3 fireworks, for example, bursts start at 0, 0.5 and 1.0 s and the next cycle
 * begins at 3 s. Each burst is an AnimatedActor over 20 frame textures, with a random scale,
 * position and tint, that fades in, holds, fades out and removes itself.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;

import java.util.ArrayList;
import java.util.List;

public class FireworksGroup extends Group {
    /**
     * The default of 3 is always replaced by the constructor argument.
     */
    private int numFirework = 3;
    private Image bg;
    private List<String> textureList;

    public FireworksGroup(Image bg, int numFirework){
        this(bg,numFirework,true);
    }

    /**
     * With startImmediately false, the caller must call animate itself. Each call adds another
     * independent loop.
     */
    public FireworksGroup(Image bg, int numFirework, boolean startImmediately){
        this.numFirework = numFirework;
        // Only the drawable and the displayed size are reused. This copy is never added as an actor
        // and serves only to give the bounds for placing bursts.
        this.bg = new Image(bg.getDrawable());
        // The source image's scale is folded into the copy's size, so the burst area matches the
        // image's on-screen size.
        this.bg.setSize(bg.getWidth() * bg.getScaleX(), bg.getHeight() * bg.getScaleY());
        this.bg.setPosition(0,0);
        setSize(this.bg.getWidth(), this.bg.getHeight());

        textureList = new ArrayList<>();

        // Frame textures FireworksGroup/0.png through FireworksGroup/19.png, in playback order.
        for(int i = 0; i < 20; i++){
            textureList.add("FireworksGroup/" + i +".png");
        }

        if(startImmediately){
            animate();
        }
    }

    public void animate(){
        addAction(Actions.forever(
                Actions.sequence(new RunnableAction(){
            @Override
            public void run() {
                for(int i = 0; i < numFirework; i++){
                    // Each delayed burst is added to this group, not to the loop's sequence, so
                    // the 3 s wait starts without waiting for the bursts.
                    addAction(Actions.delay(i * 0.5f,new RunnableAction(){
                    @Override
                    public void run() {
                        final AnimatedActor actor = new AnimatedActor(textureList,12);
                        // scaleBy adds to the starting scale of 1, so bursts end up 1.3 to 2.1
                        // times their size.
                        actor.scaleBy(MathUtils.random(0.3f,1.1f));
                        // x falls between 10 and half the width, so bursts stay in the left half.
                        // y keeps a 20 px margin at the top and bottom.
                        actor.setPosition(bg.getX() + MathUtils.random(10,bg.getWidth() / 2),bg.getY() + MathUtils.random(20,bg.getHeight() - 20),Align.center);

                        // Alpha starts at 0 so that the fade-in begins from invisible. Each colour
                        // channel is between 0.1 and 1.
                        actor.setColor(MathUtils.random(0.1f,1),MathUtils.random(0.1f,1),MathUtils.random(0.1f,1),0);
                        addActor(actor);

                        // Each burst is visible for 0.3 + 0.5 + 0.3 = 1.1 s and then removes
                        // itself from the group.
                        actor.addAction(Actions.sequence(Actions.fadeIn(0.3f),Actions.delay(0.5f,Actions.fadeOut(0.3f)),Actions.removeActor()));
                    }
                }));
            }
        }
        },Actions.delay(3f))));
    }
}
