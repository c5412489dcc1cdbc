/*
 * Shows a modal confirming that the account was deleted. After a blocking texture load, it stacks
 * an overlay, a fixed-size panel, a title and a message. It adds no buttons or click listeners of
 * its own.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;

public class DeleteAccountFinishGroup extends BackKeyListenerGroup {
    public DeleteAccountFinishGroup(){
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png","PromptGroup/Background/ShinyContainer.png","Common/TransparentButton.png","Common/TransparentButtonClicked.png","PromptGroup/CloseButton.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        this.addActor(overlay);

        Image mainBG = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        // The panel is forced to 862x890 whatever the texture's own size is, matching the failure
        // popup.
        mainBG.setSize(862,890);
        mainBG.setPosition(overlay.getX(Align.center),overlay.getY(Align.center),Align.center);
        this.addActor(mainBG);


        CustomText infoText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("accountDeleted"),60, -1,true);
        infoText.setPosition(mainBG.getX(Align.center),mainBG.getY(Align.top)-70,Align.top);
        this.addActor(infoText);

        // The message is left-aligned with a height of 0 and placed 120 units in from the panel's
        // left edge.
        CustomText contentText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("accountDeletedMessage"), 40, -1, false, Align.left, mainBG.getWidth(), 0, false);
        contentText.setPosition(mainBG.getX(Align.left) + 120, mainBG.getY(Align.top) - 220, Align.topLeft);
        addActor(contentText);

        // The group takes the overlay's size, which the panel was centred on.
        this.setSize(overlay.getWidth(),overlay.getHeight());
    }
}
