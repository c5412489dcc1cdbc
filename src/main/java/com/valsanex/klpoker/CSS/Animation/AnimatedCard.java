/*
 * Shows a playing card that flips between its face and its back by squeezing one layer to zero
 * width and then stretching the other back to full width. The face and the back both start at
 * horizontal scale 0, so nothing shows until revealCard or showCardBack runs. A dimming overlay
 * sits over the face, hidden until dimCard(true). All textures are loaded synchronously in the
 * constructor before any image is built.
 */
package com.valsanex.klpoker.CSS.Animation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.CardImage;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.beltania.game.cas.model.Card;

public class AnimatedCard extends Group {

	private CardImage cardImage;
	private Image cardBack;
	private Image cardDim;

	public AnimatedCard(Card card) {
		this(card, "CSSGameTable/CardBack.png");
	}

	public AnimatedCard(Card card, String cardBackName) {
		KLPoker.getInstance().getAssets().loadTextures(cardBackName, "InBetween/CardOverlay.png");
		KLPoker.getInstance().getAssets().getManager().finishLoading();

		// Scale actions call setScale(x, y), so this override keeps the dim overlay squeezing and
		// stretching with the face during a flip.
		cardImage = new CardImage(card, true) {
			@Override
			public void setScale(float scaleX, float scaleY) {
				super.setScale(scaleX, scaleY);
				cardDim.setScale(scaleX, scaleY);
			}
		};
		cardImage.setOrigin(cardImage.getWidth() / 2, cardImage.getHeight() / 2);
		this.addActor(cardImage);

		cardBack = new Image(KLPoker.getInstance().getAssets().getTexture(cardBackName));
		cardBack.setSize(cardImage.getWidth(), cardImage.getHeight());
		cardBack.setOrigin(cardBack.getWidth() / 2, cardBack.getHeight() / 2);
		cardBack.setScaleX(0);
		this.addActor(cardBack);

		cardDim = new Image(KLPoker.getInstance().getAssets().getTexture("InBetween/CardOverlay.png"));
		// The overlay is 10 px wider than the card; anchoring its bottom-right corner to the
		// face's right edge makes the extra width stick out past the left edge.
		cardDim.setSize(cardImage.getWidth() + 10, cardImage.getHeight());
		cardDim.setOrigin(cardDim.getWidth() / 2, cardDim.getHeight() / 2);
		cardDim.setVisible(false);
		cardDim.setPosition(cardImage.getX(Align.right), cardImage.getY(), Align.bottomRight);
		this.addActor(cardDim);

		cardImage.setScaleX(0);
		this.setSize(cardImage.getWidth(), cardImage.getHeight());
	}

	public void updateCard(Card card) {
		cardImage.redrawCardImage(card);
	}

	public void showCardBack() {
		showCardBack(null);
	}

	/**
	 * The face shrinks over 0.25 s, then the back grows over 0.5 s, and the callback runs only
	 * after the back is fully shown, 0.75 s in total. Clearing both layers first cancels a flip in
	 * progress, which stays at whatever scale it had reached.
	 */
	public void showCardBack(final Runnable callback) {
		cardImage.clearActions();
		cardBack.clearActions();

		if (callback != null) {
			cardImage.addAction(Actions.sequence(Actions.scaleTo(0, 1, .25f), Actions.run(new Runnable() {
				@Override
				public void run() {
					cardBack.addAction(Actions.sequence(Actions.scaleTo(1, 1, .5f), Actions.run(callback)));
				}
			})));
		} else {
			cardImage.addAction(Actions.sequence(Actions.scaleTo(0, 1, .25f), Actions.run(new Runnable() {
				@Override
				public void run() {
					cardBack.addAction(Actions.scaleTo(1, 1, .5f));
				}
			})));
		}
	}

	public void revealCard() {
		revealCard(null);
	}

	public void revealCard(final Runnable callback) {
		cardBack.clearActions();
		cardImage.clearActions();

		// The sound plays only when the face is fully hidden, so revealing a card that is already
		// face-up is silent.
		if (cardImage.getScaleX() == 0) {
			CSSUtil.playSound("SingleFlip.mp3");
		}

		if (callback != null) {
			// The back shrinks over 0.25 s and the face then grows over 0.25 s, so the callback
			// fires 0.5 s after the call.
			cardBack.addAction(Actions.sequence(Actions.scaleTo(0, 1, .25f), Actions.run(new Runnable() {
				@Override
				public void run() {
					cardImage.addAction(Actions.sequence(Actions.scaleTo(1, 1, .25f), Actions.run(callback)));
				}
			})));
		} else {
			cardBack.addAction(Actions.sequence(Actions.scaleTo(0, 1, .25f), Actions.run(new Runnable() {
				@Override
				public void run() {
					cardImage.addAction(Actions.scaleTo(1, 1, .25f));
				}
			})));
		}

	}

	public void dimCard(boolean dim) {
		cardDim.setVisible(dim);
	}

}
