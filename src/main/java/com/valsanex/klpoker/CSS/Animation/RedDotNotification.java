/*
 * Shows a red dot badge that blinks endlessly; the group takes the image's size and ignores
 * touches, so taps reach the actors beneath it.
 */
package com.valsanex.klpoker.CSS.Animation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.valsanex.klpoker.KLPoker;

public class RedDotNotification extends Group {

    public RedDotNotification() {
        KLPoker.getInstance().getAssets().loadTexture("Common/RedDot2.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        Image redDotNotification = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot2.png"));
        addActor(redDotNotification);

        this.setSize(redDotNotification.getWidth(), redDotNotification.getHeight());
        this.setTouchable(Touchable.disabled);

        // Each cycle fades out over 0.5 s, fades back in over 0.5 s and then holds for 2 s, which
        // makes 3 s per blink.
        redDotNotification.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f), Actions.delay(2f))));
    }

}
