/*
 * Shows a number and, each time it changes, a floating badge with the signed difference that
 * drifts by a fixed offset while it fades in and out. The badge is a background image plus a
 * label, anchored against one side of the number label. updateNumberLabel is the usual entry
 * point: it updates the text and starts the badge animation. Before each animation the badge is
 * put back on its anchor, so the relative move always starts from the same spot.
 */
package com.valsanex.klpoker.CSS.Animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;

public class FloatingText extends Group {

	private Label textLabel;
	private Group animatedGroup;
	private Label animatedLabel;
	private Image animatedGroupBG;

	private long labelValue = 0;
	private long formatThreshold = 1000;

	private float horizontalMovement = 0;
	private float verticalMovement = 0;

	private float initX = 0;
	private float initY = 0;
	private int align = Align.center;

	private int animatedTextPosition = Align.top;

	public FloatingText(int fontSize, int animatedFontSize, float horizontalMovement, float verticalMovement) {
		KLPoker.getInstance().getAssets().loadTextures("InBetween/YellowPanelBG.png", "InBetween/RedPanelBG.png");
		KLPoker.getInstance().getAssets().getManager().finishLoading();

		this.horizontalMovement = horizontalMovement;
		this.verticalMovement = verticalMovement;

		// Text Label
		textLabel = new Label("0", KLPoker.getInstance().getAssets().getLabelStyle(fontSize, -1, 2, Color.rgb888(Color.BLACK)));
		textLabel.setAlignment(Align.center);
		this.addActor(textLabel);

		// Animated Group
		animatedGroup = new Group();
		// Alpha 0 keeps the badge invisible until its first fade-in.
		animatedGroup.getColor().a = 0.0f;
		this.addActor(animatedGroup);

		// Animated Group Background
		animatedGroupBG = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/RedPanelBG.png"));
		animatedGroup.addActor(animatedGroupBG);

		animatedGroup.setSize(animatedGroupBG.getWidth(), animatedGroupBG.getHeight());

		// Animated Label
		animatedLabel = new Label("0", KLPoker.getInstance().getAssets().getLabelStyle(animatedFontSize, -1, 2, Color
				.rgb888(Color.BLACK)));
		animatedLabel.setAlignment(Align.center);
		animatedLabel.setPosition(animatedGroupBG.getX(Align.center), animatedGroupBG.getY(Align.center), Align.center);
		animatedGroup.addActor(animatedLabel);

		// The badge starts above the number label; the label is still at 0,0 at this point.
		setAnimatedLabelPosition(animatedTextPosition);

		// Only the number label sets the group's size, so the badge floats outside the group's
		// bounds.
		this.setSize(textLabel.getWidth(), textLabel.getHeight());
	}

	public void setFormatThreshold(long formatThreshold) {
		this.formatThreshold = formatThreshold;
	}

	public void setAnimatedLabelPosition(float x, float y, int align) {
		this.initX = x;
		this.initY = y;
		this.align = align;
		// Not one of the four plain sides, so later moves back to the anchor keep this position.
		this.animatedTextPosition = Align.center;

		animatedGroup.setPosition(x, y, align);
	}

	/**
	 * Each side pairs an anchor point on the number label with the opposite edge of the badge, so
	 * the badge sits flush outside it. For example, top puts the badge's bottom-centre on the
	 * label's top-centre. Any other value keeps the stored coordinates and alignment.
	 */
	public void setAnimatedLabelPosition(int position) {
		animatedTextPosition = position;
		switch (animatedTextPosition) {
			case Align.top:
				initX = textLabel.getX(Align.center);
				initY = textLabel.getY(Align.top);
				align = Align.bottom;
				break;
			case Align.bottom:
				initX = textLabel.getX(Align.center);
				initY = textLabel.getY(Align.bottom);
				align = Align.top;
				break;
			case Align.left:
				initX = textLabel.getX(Align.left);
				initY = textLabel.getY(Align.center);
				align = Align.right;
				break;
			case Align.right:
				initX = textLabel.getX(Align.right);
				initY = textLabel.getY(Align.center);
				align = Align.left;
				break;
		}

		animatedGroup.setPosition(initX, initY, align);
	}

	public void setAlignment(int align) {
		textLabel.setAlignment(align);
	}

	public void setTextColor(Color color) {
		textLabel.setColor(color);
	}

	public void setLabelValue(long value) {
		labelValue = value;
		textLabel.setText(CSSUtil.formatNumber(labelValue, formatThreshold));

		// With the badge on the right, the label is packed to fit its new text, so its right edge,
		// which is the badge's anchor, follows the text width.
		if (animatedTextPosition == Align.right) {
			textLabel.pack();
		}
	}

	public long updateNumberLabel(long newValue) {
		// An unchanged value returns 0 and starts no animation. For example, going from 1500 to
		// 1200 gives a difference of -300, so the badge turns red.
		if (labelValue != newValue) {
			long valueDiff = newValue - labelValue;
			setLabelValue(newValue);
			animateChipChangeLabel(valueDiff);

			return valueDiff;
		}
		return 0;
	}

	private void animateChipChangeLabel(long valueDiff) {
		// Clearing actions lets a quick second change restart the badge instead of running two
		// animations on top of each other.
		animatedGroup.clearActions();

		String animatedText = CSSUtil.numberWithSign(valueDiff);

		// positive
		if (valueDiff > 0) {
			animatedLabel.setColor(Color.YELLOW);
			animatedGroupBG.setDrawable(KLPoker.getInstance().getAssets().getDrawable("InBetween/YellowPanelBG.png"));
		} else {
			animatedLabel.setColor(Color.RED);
			animatedGroupBG.setDrawable(KLPoker.getInstance().getAssets().getDrawable("InBetween/RedPanelBG.png"));
		}

		animatedLabel.setText(animatedText);

		// moveBy is relative, so without this reset each new animation would start where the last
		// one ended and the badge would drift away.
		setAnimatedLabelPosition(animatedTextPosition);

		// The 1 s move and the 0.2 s fade-in run together; the 0.5 s fade-out starts only once the
		// move ends, so the whole animation takes 1.5 s.
		animatedGroup.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(horizontalMovement, verticalMovement, 1),
				Actions.fadeIn(.2f)), Actions.fadeOut(.5f)));
	}
}
