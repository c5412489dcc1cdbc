/*
 * Shows a modal telling the player that account deletion failed. After a blocking texture load, it
 * stacks an overlay, a fixed-size panel, a title, a message and an OK button. Both the close
 * button and the OK button remove the whole group from its parent.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;

public class DeleteAccountFailGroup extends BackKeyListenerGroup {
    public DeleteAccountFailGroup(){
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png","PromptGroup/Background/ShinyContainer.png","Common/TransparentButton.png","Common/TransparentButtonClicked.png","PromptGroup/CloseButton.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        this.addActor(overlay);

        Image mainBG = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        // The panel is forced to 862x890 whatever the texture's own size is.
        mainBG.setSize(862,890);
        mainBG.setPosition(overlay.getX(Align.center),overlay.getY(Align.center),Align.center);
        this.addActor(mainBG);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        // The close button's top-right corner is inset 46 units from the panel's right edge and 31
        // units from its top.
        closeButton.setPosition(mainBG.getX(Align.topRight) - 46,mainBG.getY(Align.top)-31,Align.topRight);
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // ClickListener has no remove method, so this call removes the enclosing group.
                remove();
            }
        });
        addActor(closeButton);

        CustomText infoText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("attention"),60, -1,true);
        infoText.setPosition(mainBG.getX(Align.center),mainBG.getY(Align.top)-70,Align.top);
        this.addActor(infoText);

        // The message is left-aligned, given the full panel width and height, and placed 120 units
        // in from the left edge.
        CustomText contentText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("error16"), 40, -1, false, Align.left, mainBG.getWidth(), mainBG.getHeight(), false);
        contentText.setPosition(mainBG.getX(Align.left) + 120, mainBG.getY(Align.top) - 220, Align.topLeft);
        addActor(contentText);

        Group btnGroup = new Group();

        Image btnImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        btnImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
            }
        });
        btnGroup.addActor(btnImage);
        CustomText btnText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ok"), 40, -1, true);
        // Disabling touch on the label lets taps reach the button image, which carries the
        // listener.
        btnText.setTouchable(Touchable.disabled);
        btnText.setPosition(btnImage.getX(Align.center),btnImage.getY(Align.center),Align.center);
        btnGroup.addActor(btnText);
        btnGroup.setSize(btnImage.getWidth(),btnImage.getHeight());
        btnGroup.setPosition(mainBG.getX(Align.center),mainBG.getY(Align.bottom)+120,Align.bottom);
        addActor(btnGroup);
        // The group takes the overlay's size, which the panel was centred on.
        this.setSize(overlay.getWidth(),overlay.getHeight());
    }
}
