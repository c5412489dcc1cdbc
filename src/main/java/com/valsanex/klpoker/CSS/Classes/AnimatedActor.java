/*
 * Shows a frame animation from a list of texture paths. It loads every path through the game's
 * shared asset manager and blocks until loading ends, then puts one Image child in this Group and
 * sizes the Group to the first frame. A repeating delayed action swaps that child's drawable to
 * the next frame, wrapping to the first after the last, forever.
 */
package com.valsanex.klpoker.CSS.Classes;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.valsanex.klpoker.KLPoker;

import java.util.ArrayList;
import java.util.List;

public class AnimatedActor extends Group {
    private int currentFrameIndex = 0;
    public AnimatedActor(List<String> textureFilePaths,float fps) {
        String[] FRAME_PATH_ARRAY = new String[textureFilePaths.size()];
        FRAME_PATH_ARRAY = textureFilePaths.toArray(FRAME_PATH_ARRAY);
        KLPoker.getInstance().getAssets().loadTextures(FRAME_PATH_ARRAY);
        // This blocks until every queued texture has loaded, because getDrawable is called on each
        // path straight after.
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        final List<Drawable> frames = new ArrayList<Drawable>();
        for (String framePath : FRAME_PATH_ARRAY) frames.add(KLPoker.getInstance().getAssets().getDrawable(framePath));
        // An empty path list throws here, since frame 0 is read.
        final Image frame = new Image(frames.get(currentFrameIndex));
        addActor(frame);
        setSize(frame.getWidth(), frame.getHeight());
        // The delay per step is 1/fps/frames.size(): fps 2 with 4 frames gives 0.125 s per frame,
        // so one full cycle takes 1/fps seconds. With fps 0 the delay is infinite and only the
        // first frame shows.
        frame.addAction(Actions.forever(Actions.delay(1/fps/frames.size(), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The index wraps before use, so it stays in range. The first run redraws frame 0,
                // so frame 0 stays up for two intervals on the first pass.
                if (currentFrameIndex >= frames.size()) currentFrameIndex = 0;
                frame.setDrawable(frames.get(currentFrameIndex));
                currentFrameIndex++;
            }
        }))));
    }
}
