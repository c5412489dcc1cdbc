/*
 * Wraps one text actor from the game's asset helper inside a group sized to match it. setText
 * either updates a Label in place or, for any other actor type, removes the old actor and builds a
 * new one from the stored font settings. After each change the group resizes and either asks a
 * Layout parent to lay out again or re-applies the last position and alignment, so the anchored
 * point stays fixed as the size changes.
 */
package com.valsanex.klpoker.util.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;

public class CustomText extends Group {

    private float xPos = 0;
    private float yPos = 0;
    private int align = Align.bottomLeft;
    private int textAlign = Align.left;
    private int strokeWidth = 0;
    private int strokeColor = Color.WHITE.toIntBits();
    private int fontSize, fontColor;
    private boolean fontBold;
    private float maxWidth, maxHeight;
    private boolean ellipses;
    private String text;
    /**
     * The current child actor; it is replaced on each text change when it is not a Label.
     */
    private Actor thisText;

    public CustomText(String text, int fontSize, int fontColor, boolean fontBold, int textAlign,
                      float maxWidth, float maxHeight, boolean ellipses, int strokeWidth, int strokeColor) {
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.fontBold = fontBold;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.ellipses = ellipses;
        this.text = text;
        this.strokeWidth = strokeWidth;
        this.textAlign = textAlign;
        this.strokeColor = strokeColor;

        thisText = KLPoker.getInstance().getAssets().getText(text, fontSize, fontColor,
                fontBold, strokeWidth, strokeColor, maxHeight, maxWidth, ellipses, textAlign);

        // Labels get their preferred height so the group's height matches the rendered text.
        if (thisText instanceof Label) {
            thisText.setSize(thisText.getWidth(), ((Label) thisText).getPrefHeight());
        }

        addActor(thisText);
        setSize(thisText.getWidth(), thisText.getHeight());
    }

    public String getText() {
        return this.text;
    }

    public CustomText(String text, int fontSize, int fontColor, boolean fontBold) {
        this(text, fontSize, fontColor, fontBold, Align.left, 0, 0, false, 0, Color.WHITE.toIntBits());
    }

    public CustomText(String text, int fontSize, int fontColor, boolean fontBold, int strokeWidth, int strokeColor) {
        this(text, fontSize, fontColor, fontBold, Align.left, 0, 0, false, strokeWidth, strokeColor);
    }

    public CustomText(String text, int fontSize, int fontColor, boolean fontBold,
                      int textAlign, float maxWidth, float maxHeight, boolean ellipses) {
        this(text, fontSize, fontColor, fontBold, textAlign, maxWidth, maxHeight, ellipses, 0, Color.WHITE.toIntBits());
    }

    public CustomText(String text, int fontSize, int fontColor, boolean fontBold, int textAlign) {
        this(text, fontSize, fontColor, fontBold, textAlign, 0, 0, false, 0, Color.WHITE.toIntBits());
    }

    public void setText(String text) {
        // Equal text does nothing, so repeated calls do not resize or trigger a layout.
        if (!this.text.equals(text)) {
            this.text = text;
            if (thisText instanceof Label) {
                ((Label) thisText).setText(text);
                // With a width or height limit the existing width is kept; otherwise the Label is
                // resized to its preferred width.
                thisText.setSize((maxHeight > 0 || maxWidth > 0) ? thisText.getWidth() : ((Label) thisText).getPrefWidth(), ((Label) thisText).getPrefHeight());
            } else {
                thisText.remove();
                // A blank string is built as "." and the new actor hidden; the field still keeps
                // the blank text, so getText returns it.
                if (text.trim().isEmpty()) {
                    text = ".";
                }
                thisText = KLPoker.getInstance().getAssets().getText(text, fontSize, fontColor, fontBold, strokeWidth, strokeColor, maxHeight, maxWidth, ellipses, textAlign);

                if (text.equals(".")) {
                    thisText.setVisible(false);
                }
                addActor(thisText);
            }
            // The child stays at the group's origin, and the group takes the child's size.
            thisText.setPosition(0, 0);
            setSize(thisText.getWidth(), thisText.getHeight());
            Group parent = getParent();

            //sets things higher up
            if (parent instanceof Layout) {
                ((Layout) parent).invalidateHierarchy();
            } else {
                // Example: placed at x=100 with Align.right and width 40, the left edge is 60;
                // after the text grows to width 60, re-applying puts the left edge at 40, so the
                // right edge stays at 100.
                updatePosition();
            }
        }
    }

    private void updatePosition() {
        super.setPosition(xPos, yPos, align);
    }

    @Override
    public void setPosition(float x, float y) {
        // Records the point for updatePosition. The two-argument form uses the bottom-left corner.
        super.setPosition(x, y);
        xPos = x;
        yPos = y;
        align = Align.bottomLeft;
    }

    @Override
    public void setPosition(float x, float y, int align) {
        super.setPosition(x, y, align);
        this.xPos = x;
        this.yPos = y;
        this.align = align;
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        thisText.setColor(color);
    }

    /**
     * Only stores the color; it takes effect when setText next rebuilds a non-Label actor.
     */
    public void setColor(int fontColor) {
        this.fontColor = fontColor;
    }
}
