/*
 * Builds a trophy badge as a scene2d group. It first queues every TrophyTitle texture and blocks
 * until the asset manager has loaded them. It then creates a hidden three-frame flash animation.
 * When bg is true, it adds the trophy image, centres the flash over it and sizes the group to
 * match the image.
 */
package com.valsanex.klpoker.CSS.Classes;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;

import java.util.Arrays;

public class TrophyRank extends Group {

    private Image trophyBG;
    private AnimatedActor flash;
    private Image arrow;

    public TrophyRank(int index, boolean bg)
    {
        // The whole set is queued each time a badge is built, so textures that the constructor
        // does not use are also loaded here.
        KLPoker.getInstance().getAssets().loadTextures("TrophyTitle/BG.png","TrophyTitle/Flash1.png","TrophyTitle/Flash2.png","TrophyTitle/Flash3.png","TrophyTitle/ArrowDown.png","TrophyTitle/ArrowUp.png", "TrophyTitle/Suit/1.png", "TrophyTitle/Suit/2.png", "TrophyTitle/Suit/3.png", "TrophyTitle/Suit/4.png", "TrophyTitle/Red/1.png", "TrophyTitle/Red/2.png", "TrophyTitle/Red/3.png", "TrophyTitle/Red/4.png", "TrophyTitle/Red/5.png", "TrophyTitle/Red/6.png", "TrophyTitle/Red/7.png", "TrophyTitle/Red/8.png", "TrophyTitle/Red/9.png", "TrophyTitle/Red/10.png", "TrophyTitle/Red/11.png", "TrophyTitle/Red/12.png", "TrophyTitle/Red/13.png", "TrophyTitle/Black/1.png", "TrophyTitle/Black/2.png", "TrophyTitle/Black/3.png", "TrophyTitle/Black/4.png", "TrophyTitle/Black/5.png", "TrophyTitle/Black/6.png", "TrophyTitle/Black/7.png", "TrophyTitle/Black/8.png", "TrophyTitle/Black/9.png", "TrophyTitle/Black/10.png", "TrophyTitle/Black/11.png", "TrophyTitle/Black/12.png", "TrophyTitle/Black/13.png", "TrophyTitle/Trophy.png");
        // finishLoading blocks until all queued assets are ready, so the getTexture call below can
        // read Trophy.png at once.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        // The three flash frames play with the 3 passed to AnimatedActor, and the actor starts
        // hidden until something makes it visible.
        flash = new AnimatedActor(Arrays.asList(new String[]{"TrophyTitle/Flash1.png","TrophyTitle/Flash2.png","TrophyTitle/Flash3.png"}),3);
        flash.setVisible(false);
        // With bg false, nothing is added, so the group stays empty and keeps its default size.
        if(bg) {
            trophyBG = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyTitle/Trophy.png"));
            addActor(trophyBG);
            // The new image sits at (0,0), so its centre is (width/2, height/2), and Align.center
            // puts the flash's midpoint on that spot.
            flash.setPosition(trophyBG.getX(Align.center), trophyBG.getY(Align.center), Align.center);
            addActor(flash);
            setSize(trophyBG.getWidth(), trophyBG.getHeight());
        }
    }
}
