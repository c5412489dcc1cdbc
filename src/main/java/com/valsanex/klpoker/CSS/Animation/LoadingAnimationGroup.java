/*
 * Shows a loading overlay with a spinning image and a status line stacked in the middle; it is
 * hidden when built. animate switches visibility, starts or stops the spinner and sets the text.
 * When it becomes visible with an empty custom text, the text moves through three bundled
 * messages, spaced 2 s apart.
 */
package com.valsanex.klpoker.CSS.Animation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;

public class LoadingAnimationGroup extends BackKeyListenerGroup {

	private Image overlayImage;

	private CustomText loadingTextImage;
	private Image loadingMotionImage;

	private VerticalGroup loadingMotionText;

	public LoadingAnimationGroup() {
		KLPoker.getInstance().getAssets().loadTextures("Common/Overlay.png", "Common/LoadingMotion.png");
		KLPoker.getInstance().getAssets().getManager().finishLoading();

		overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
		overlayImage.setPosition(0, 0);
		this.addActor(overlayImage);

		loadingMotionText = new VerticalGroup();

		loadingMotionImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/LoadingMotion.png"));
		loadingMotionImage.setOrigin(loadingMotionImage.getWidth() / 2, loadingMotionImage.getHeight() / 2);
		loadingMotionText.addActor(loadingMotionImage);

		loadingTextImage = new CustomText(
				KLPoker.getInstance().getLanguageAssets().getBundleText("loading"), 30, -1, false);
		loadingMotionText.addActor(loadingTextImage);

		// The vertical group is given its preferred size so that centring it on the overlay uses
		// real dimensions.
		loadingMotionText.setSize(loadingMotionText.getPrefWidth(), loadingMotionText.getPrefHeight());
		loadingMotionText.setPosition(overlayImage.getX(Align.center), overlayImage.getY(Align.center), Align.center);
		this.addActor(loadingMotionText);

		// The group takes the overlay texture's size.
		this.setSize(overlayImage.getPrefWidth(), overlayImage.getPrefHeight());
		this.setVisible(false);
	}

	public void animate(boolean visible, String customText) {
		this.setVisible(visible);
		// Clearing pending text actions stops an earlier message sequence from overwriting the
		// text this call sets.
		loadingTextImage.clearActions();

		if (visible) {
			// The spinner is added only when it has no action, so repeated calls don't stack
			// rotations. It turns once per second.
			if (loadingMotionImage.getActions().size == 0) {
				loadingMotionImage.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
			}

			if (customText.equals("")) {
				loadingTextImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("prepare"));
				// The text becomes "shuffling" 2 s after the call and "waitForReady" 4 s after it,
				// unless a later call clears these actions.
				loadingTextImage.addAction(Actions.sequence(Actions.delay(2f, new RunnableAction() {
					@Override
					public void run() {
						loadingTextImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("shuffling"));
					}
				}), Actions.delay(2f, new RunnableAction() {
					@Override
					public void run() {
						loadingTextImage.setText(KLPoker.getInstance().getLanguageAssets()
								.getBundleText("waitForReady"));
					}
				})));
			} else {
				loadingTextImage.setText(customText);
			}
		} else {
			// Stopping the spinner here leaves it with no actions, so the next visible call adds
			// the rotation again.
			loadingMotionImage.clearActions();
			if (customText.equals("")) {
				loadingTextImage.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("prepare"));
			} else {
				loadingTextImage.setText(customText);
			}
		}
	}

	public CustomText getLoadingTextImage() {
		return loadingTextImage;
	}
}
