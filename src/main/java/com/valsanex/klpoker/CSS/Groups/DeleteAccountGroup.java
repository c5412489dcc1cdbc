/*
 * Builds a modal prompt that asks the player to confirm deleting the account. It shows a
 * full-screen overlay, a centred panel with a title and a message, a close button, and a
 * confirm/cancel pair whose taps go to the caller's ButtonCallBack. All layout happens once in the
 * constructor, and each child is placed relative to the panel image so the prompt stays centred on
 * the overlay. Dismissal differs by path: the cancel button and the back key detach the group
 * themselves, while the close and confirm buttons only notify the callback and leave removal to
 * it.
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

public class DeleteAccountGroup extends BackKeyListenerGroup {

    public DeleteAccountGroup(DeleteAccountGroup.ButtonCallBack buttonCallBack) {
        KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png", "PromptGroup/Background/ShinyContainer.png",
                "Common/TransparentButton.png", "Common/TransparentButtonClicked.png",
                "PromptGroup/CloseButton.png");
        // finishLoading blocks until every queued texture is ready, so the getTexture calls below
        // can read them synchronously.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        Image overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        addActor(overlay);

        Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        bg.setSize(862, 890);
        // Centring on the overlay's midpoint puts the 862x890 panel in the middle of this group,
        // because the group later takes the overlay's size.
        bg.setPosition(overlay.getX(Align.center), overlay.getY(Align.center), Align.center);
        addActor(bg);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        // Anchors the close button's top-right corner 46 px in from the panel's right edge and 31
        // px down from its top.
        closeButton.setPosition(bg.getX(Align.topRight) - 46, bg.getY(Align.top) - 31, Align.topRight);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.onCancel();
            }
        });
        addActor(closeButton);

        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("deleteAccount"), 60, -1, true);
        title.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 70, Align.top);
        addActor(title);

        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("deleteAccountMessageConfirm"), 40, -1, false, Align.left, bg.getWidth(), bg.getHeight(), false);
        // The message's top-left corner sits 120 px right of the panel's left edge and 220 px
        // below its top, which keeps it under the title placed 70 px down.
        text.setPosition(bg.getX(Align.topLeft) + 120, bg.getY(Align.top) - 220, Align.topLeft);
        addActor(text);

        final Group confirmGroup = new Group();
        final Group cancelGroup = new Group();
        Image confirmButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedButton.png"));
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buttonCallBack.onConfirm();
            }
        });
        confirmGroup.addActor(confirmButton);

        CustomText confirmText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("confirm"), 40, -1, true);
        // Disabling touch on the caption lets taps over it fall through to the button image and
        // its listener.
        confirmText.setTouchable(Touchable.disabled);
        confirmText.setPosition(confirmButton.getX(Align.center), confirmButton.getY(Align.center), Align.center);
        confirmGroup.addActor(confirmText);

        // Sizing the group to its button gives setPosition real dimensions to align against; a
        // zero-sized Group would be anchored at its origin.
        confirmGroup.setSize(confirmButton.getWidth(), confirmButton.getHeight());
        // The two buttons mirror each other around the panel centre. With the panel centred at
        // x=540, this one is centred at 340 and the cancel one at 740, and both bottoms sit 120 px
        // above the panel's bottom.
        confirmGroup.setPosition(bg.getX(Align.center) - 200, bg.getY(Align.bottom) + 120, Align.bottom);
        addActor(confirmGroup);

        Image cancelButton = new Image(KLPoker.getInstance().getAssets().getTexture("Common/GreenButton.png"));
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Removing the prompt before the callback means it is already off the stage when
                // onCancel runs.
                remove();
                buttonCallBack.onCancel();
            }
        });
        cancelGroup.addActor(cancelButton);

        CustomText cancelText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("cancel"), 40, -1, true);
        cancelText.setTouchable(Touchable.disabled);
        cancelText.setPosition(cancelButton.getX(Align.center), cancelButton.getY(Align.center), Align.center);
        cancelGroup.addActor(cancelText);

        cancelGroup.setSize(cancelButton.getWidth(), cancelButton.getHeight());
        cancelGroup.setPosition(bg.getX(Align.center) + 200, bg.getY(Align.bottom) + 120, Align.bottom);
        addActor(cancelGroup);

        // Gives the group the overlay's bounds, so a touch anywhere on the overlay lands inside
        // this group.
        setSize(overlay.getWidth(), overlay.getHeight());

        setBackKeyCallback(new BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {
                // The back key only detaches the prompt and returns true; neither callback method
                // is called.
                remove();
                return true;
            }
        });
    }

    /**
     * Receives the outcome of the prompt: onConfirm comes from the confirm button, and onCancel
     * from both the close and cancel buttons.
     */
    public interface ButtonCallBack {
        void onConfirm();
        void onCancel();
    }
}
