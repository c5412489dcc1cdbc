package com.valsanex.klpoker.util.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BackKeyListenerGroup extends Group {

    protected boolean processChildrenBackKey = false;

    public boolean isProcessChildrenBackKey() {
        return processChildrenBackKey;
    }

    public void setProcessChildrenBackKey(boolean processChildrenBackKey) {
        this.processChildrenBackKey = processChildrenBackKey;
    }

    public void setBackKeyCallback(BackKeyCallback backKeyCallback) {
        this.backKeyCallback = backKeyCallback;
    }

    public BackKeyCallback backKeyCallback = null;

    /***
     * Process the BACK key events. Children get the first chance when enabled, topmost first,
     * then the own callback. Returning true tells the caller that the event was handled.
     * @return handled
     */
    public boolean processBackKey() {
        boolean handled = false;

        if (processChildrenBackKey) {

            // begin() and end() keep iteration valid if a handler adds or removes children; the
            // break still reaches end().
            Actor[] actors = getChildren().begin();
            // Children are asked from last to first, so the one drawn on top gets the event first.
            // Only BackKeyListenerGroup children take part.
            for (int i = getChildren().size - 1; i >= 0; i--) {
                Actor child = actors[i];

                if (child instanceof BackKeyListenerGroup) {
                    handled = ((BackKeyListenerGroup) child).processBackKey();
                    if (handled) {
                        break;
                    }
                }
            }
            getChildren().end();
        }

        // The own callback runs only when no child handled the event.
        if (!handled) {
            if (backKeyCallback != null) {
                handled = backKeyCallback.backKeyClicked();
            } else {
                // With no callback the event stays unhandled, so the caller can pass it on.
                handled = false;
            }
        }
        return handled;
    }

    public static interface BackKeyCallback {

        /***
         * Called when the back button was clicked.
         * Return result for the caller to know whether the event was handled or not.
         * @return done
         */
        boolean backKeyClicked();
    }
}
