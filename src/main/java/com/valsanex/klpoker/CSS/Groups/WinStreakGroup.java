/*
 * Builds a scene2d panel that shows the player's win-streak multiplier tiles, profile, score and
 * rank, then animates a round result on it. The constructor loads every texture it needs
 * synchronously. It then lays out a background, a title, one tile per configured multiplier and a
 * score column, and records each tile's frame and number image in a map keyed from 1.
 * setCurrentWinStreakImage lights tiles up to a given index. animate updates the rank text, starts
 * a shared countdown, moves the tracked tile index up by one or down to the first tile with
 * sounds, and after 1.5 s animates the score label and an arrow. The field currentWS is the shared
 * state between these, the index of the last tile treated as reached.
 */
package com.valsanex.klpoker.CSS.Groups;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.actions.CSSActions;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.common.model.base.Pair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WinStreakGroup extends Group {
	/**
	 * bg sets the group's size and is the reference point for every position below.
	 */
	private final Image bg;
	private final HorizontalGroup scoreHoriGroup;
	private CustomText rankLabel;
	private Label scoreNum;
	/**
	 * Remaining countdown in milliseconds, set by animate and decremented each frame by its newest
	 * countdown label.
	 */
	private long timer = 0;
	/**
	 * Latest countdown label; earlier labels compare themselves with it and remove themselves once
	 * replaced.
	 */
	private Label countdownLabel = null;
	/**
	 * Maps tile number (1 to the multiplier count) to its frame image (first) and number image
	 * (second); filled in the constructor.
	 */
	private Map<Integer, Pair<Image, Image>> wsMultiImagePairMap;
	private int currentWS;
	/**
	 * Score shown before any animation; the base the gain animation counts up from.
	 */
	private long currentScore = 0;
	
	public WinStreakGroup(int currentWinStreak) {
		wsMultiImagePairMap = new HashMap<Integer, Pair<Image, Image>>();
		currentWS = 1;
		
		// LOAD ASSETS
		KLPoker.getInstance().getAssets().loadTextures("KOLGroup/WinStreakGroup/ArrowUp.png", "KOLGroup/WinStreakGroup/Center.png", "KOLGroup/WinStreakGroup/Corner.png", "KOLGroup/BackgroundRule.png", "KOLGroup/WinStreakGroup/x1.png", "KOLGroup/WinStreakGroup/x2.png", "KOLGroup/WinStreakGroup/x3.png", "KOLGroup/WinStreakGroup/x4.png", "KOLGroup/WinStreakGroup/x5.png", "KOLGroup/WinStreakGroup/x6.png", "KOLGroup/WinStreakGroup/x7.png", "KOLGroup/WinStreakGroup/x8.png", "KOLGroup/WinStreakGroup/x9.png", "KOLGroup/WinStreakGroup/x10.png", "KOLGroup/GoldBackground.png", "KOLGroup/WinStreakGroup/ArrowDown.png", "Common/ProfileFrame.png", "Common/Overlay.png", "PromptGroup/Symbol/WS.png", "Common/DefaultPlayerAvatar.jpg");
		// finishLoading blocks until the queued assets are loaded, so the getTexture calls below
		// find them.
		KLPoker.getInstance().getAssets().getManager().finishLoading();
		KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Title.png");
		KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();
		
		// BACKGROUND
		bg = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png"));
		addActor(bg);
		
		// The group takes the background's preferred size, so positions taken from bg line up with
		// the panel's own bounds.
		setSize(bg.getPrefWidth(), bg.getPrefHeight());
		
		// TITLE
		Image title = new Image((Texture) CSSUtil.getLanguageTexture("Title", ".png", false));
		// Aligning the title's top to 120 px above bg's top makes it stick out above the panel.
		title.setPosition(bg.getX(Align.center), bg.getY(Align.top) + 120, Align.top);
		addActor(title);
		
		
		// WIN STREAK ACTORS
		HorizontalGroup wsHori = new HorizontalGroup();
		
		// One tile per configured multiplier, numbered from 1; the number texture "x" + i is
		// preloaded above only for 1 to 10.
		for (int i = 1; i <= KLPoker.getInstance().getConfigKOL().getConfigKOLWinStreakMultipliers().size(); i++) {
			Group wsGroup = new Group();
			
			Image centerImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/WinStreakGroup/Center.png"));
			
			// First and last tiles use the corner texture; the last is mirrored by a -1 x scale
			// about its center so both ends face outward.
			if (i == 1 || i == KLPoker.getInstance().getConfigKOL().getConfigKOLWinStreakMultipliers().size()) {
				centerImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("KOLGroup/WinStreakGroup/Corner.png"));
				
				if (i == KLPoker.getInstance().getConfigKOL().getConfigKOLWinStreakMultipliers().size()) {
					centerImage.setOrigin(centerImage.getWidth()/2f, centerImage.getHeight()/2f);
					centerImage.setScale(-1f, 1f);
				}
			}
			wsGroup.addActor(centerImage);
			
			
			wsGroup.setSize(centerImage.getWidth(), centerImage.getHeight());
			
			Image numImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/WinStreakGroup/x" + i + ".png"));
			numImage.setPosition(centerImage.getX(Align.center), centerImage.getY(Align.center), Align.center);
			wsGroup.addActor(numImage);
			
			// currentWS is still 1 here, so only tile 1 keeps its default tint; lerp with t = 1
			// yields exactly dark gray, the unreached look.
			if (i > currentWS) {
				centerImage.setColor(Color.GOLD.cpy().lerp(Color.DARK_GRAY, 1));
				numImage.setColor(Color.GOLD.cpy().lerp(Color.DARK_GRAY, 1));
			}
			wsMultiImagePairMap.put(i, new Pair<Image, Image>(centerImage, numImage));
			
			wsHori.addActor(wsGroup);
		}
		wsHori.setSize(wsHori.getPrefWidth(), wsHori.getPrefHeight());
		
		// Caps the row at 85 % of its preferred width.
		KLPoker.getInstance().getAssets().setActorMaxSize(wsHori, wsHori.getPrefWidth() * 0.85f, wsHori.getPrefHeight());
		wsHori.setPosition(bg.getX(Align.center), bg.getY(Align.center) + 120, Align.center);
		addActor(wsHori);
		
		// WS SYMBOL
		Image symbolWS = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/WS.png"));
		KLPoker.getInstance().getAssets().setActorMaxSize(symbolWS, wsHori.getPrefWidth(), wsHori.getPrefHeight() * 0.65f);
		// Right edge sits 10 px left of the tile row, vertically centered on it.
		symbolWS.setPosition(wsHori.getX() - 10	, wsHori.getY(Align.center), Align.right);
		addActor(symbolWS);
		
		
		scoreHoriGroup = new HorizontalGroup()
				.space(30);
		
		scoreHoriGroup.addActor(CSSUtil.createProfileFrameGroup(KLPoker.getInstance().getPlayer(), 300, 300));
		scoreHoriGroup.addActor(createScoreGroup(KLPoker.getInstance().getPlayer().getPlayerName()));
		scoreHoriGroup.setSize(scoreHoriGroup.getPrefWidth(), scoreHoriGroup.getPrefHeight());
		// Centered horizontally, with its bottom 180 px above bg's bottom.
		scoreHoriGroup.setPosition(bg.getX(Align.center), bg.getY() + 180, Align.bottom);
		
		addActor(scoreHoriGroup);
		
		
		// Turns the 0-based count into a tile index: a streak of 2 selects tile 3, while a streak
		// that would pass the last tile leaves currentWS at 1. Tile tints are not touched here;
		// setCurrentWinStreakImage does that.
		if (currentWinStreak + 1 <= wsMultiImagePairMap.size()) {
			currentWS = currentWinStreak + 1;
		}
	}
	
	/**
	 * Also assigns scoreNum, rankLabel and currentScore, which animate uses, so it has to run
	 * before animate; the constructor calls it.
	 */
	private Group createScoreGroup(String profileName) {
		VerticalGroup scoreVert = new VerticalGroup();
		
		CustomText title = new CustomText(profileName, 55, -1, true, Align.left, 400, 150, true);
		scoreVert.addActor(title);
		
		Group scoreGroup = new Group();
		// The 30 px nine-patch borders keep the corners unscaled when the image is stretched to
		// 400 by 150.
		NinePatch scoreBG = new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldBackground.png"), 30, 30, 30, 30);

		Image scoreImage = new Image(scoreBG);
		scoreImage.setSize(400, 150);
		scoreGroup.addActor(scoreImage);
		
		scoreGroup.setSize(scoreImage.getWidth(), scoreImage.getHeight());
		
		// Without KOL data the score stays 0.
		currentScore = 0;
		if (KLPoker.getInstance().getPlayer().getPlayerKOLData() != null) {
			currentScore = KLPoker.getInstance().getPlayer().getPlayerKOLData().getPlayerKOMScore();
		}
		
		// Locale.ENGLISH groups thousands with commas: 1234567 shows as "1,234,567 pts".
		scoreNum = new Label(String.format(Locale.ENGLISH, "%,d pts", currentScore),
				KLPoker.getInstance().getAssets().getLabelStyle(55, Color.BLACK.toIntBits(), 0, 0));
		scoreNum.setAlignment(Align.center);
		scoreNum.setPosition(scoreImage.getX(Align.center), scoreImage.getY(Align.center), Align.center);
		scoreGroup.addActor(scoreNum);
		scoreVert.addActor(scoreGroup);
		
		
		rankLabel = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("currentRank"), 35, -1, false);
		scoreVert.addActor(rankLabel);
		
		
		scoreVert.setSize(scoreVert.getPrefWidth(), scoreVert.getPrefHeight());
		
		return scoreVert;
	}
	
	public void setCurrentWinStreakImage(int currentWS) {
		// Only tiles 2 to the map size are accepted; 1 or out-of-range values return with nothing
		// changed.
		if (currentWS > 1 && currentWS <= wsMultiImagePairMap.size()) {
			this.currentWS = currentWS;
		} else {
			return;
		}
		
		// Lights tiles 1 through the given index; tiles above keep whatever tint they had.
		for (int i = 1; i <= currentWS; i++) {
			wsMultiImagePairMap.get(i).first.setColor(Color.YELLOW);
			wsMultiImagePairMap.get(i).second.setColor(Color.YELLOW);
		}
	}
	
	public void animate(float countDownTimer, double winStreak, long score, boolean bankrupt, int rank) {
		// The rank is appended straight after the bundle text, with no separator.
		rankLabel.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("currentRank") + rank);
		
		// winStreak counts from 0 while tiles are keyed from 1. The result is capped at the tile
		// count.
		double newWinStreak = winStreak + 1;
		
		if (newWinStreak <= wsMultiImagePairMap.size()) {
			winStreak = newWinStreak;
		} else {
			winStreak = wsMultiImagePairMap.size();
		}
		
		// The multiply applies before the cast, so fractional seconds are kept: 4.7f gives 4700
		// ms.
		this.timer = (long) (countDownTimer * 1000);
		
		try {
			// Each call creates a new label and resets the shared timer to this call's value.
			final Label timeCountDown = new Label("",
					KLPoker.getInstance().getAssets().getLabelStyle(85, Color.WHITE.toIntBits(), 0, Color.WHITE.toIntBits()));
			countdownLabel = timeCountDown;
			
			timeCountDown.addAction(forever(new Action() {
				
				@Override
				public boolean act(float delta) {
					// The shown value is truncated whole seconds after this frame's decrement, so
					// 4000 ms first shows 3. Below 1000 ms, or once a later animate's label counts
					// the shared timer, the label removes itself, and it never shows 0.
					if (timer >= 1000 && countdownLabel == timeCountDown) {
						timer -= delta * 1000;
						
						timeCountDown.setText(String.format(Locale.US, "%d", 
								TimeUnit.MILLISECONDS.toSeconds(timer)));
					} else {
						timeCountDown.remove();
					}
					return false;
				}
			}));
			timeCountDown.setAlignment(Align.topRight);
			timeCountDown.setPosition(bg.getX(Align.right) - 15, bg.getY(Align.top) - 5, Align.topRight);
			addActor(timeCountDown);
		} catch (Exception e) {
			// A failure here is only printed; the tile and score animation below still runs.
			System.out.println(e + " ============== exception @ winstreakgroup countdown init");
		}
		
		// Compares the int currentWS with the capped double streak.
		if (currentWS != winStreak) {
			if (winStreak < currentWS) {
				KLPoker.getInstance().getAssets().getSound("DontGiveUp.mp3").play(CSSUtil.myPref.getSFXVolume());
				KLPoker.getInstance().getAssets().getSound("WinStreakDown.mp3").play(CSSUtil.myPref.getSFXVolume());
				
				
				// Dims tiles from currentWS down to 2, 0.15 s apart: from 4, tile 4 goes at 0.15
				// s, 3 at 0.30 s and 2 at 0.45 s. The loop leaves currentWS at 1 whatever the new
				// streak is, and tile 1 is never dimmed. In each RunnableAction, actor is the
				// image it is attached to.
				int count = 1;
				while (currentWS > 1) {
					wsMultiImagePairMap.get(currentWS).first.addAction(delay(0.15f * count, new RunnableAction() {
						
						@Override
						public void run() {
							actor.setColor(Color.GOLD.cpy().lerp(Color.DARK_GRAY, 1));
						}
					}));
					
					wsMultiImagePairMap.get(currentWS).second.addAction(delay(0.15f * count, new RunnableAction() {
						
						@Override
						public void run() {
							actor.setColor(Color.GOLD.cpy().lerp(Color.DARK_GRAY, 1));
						}
					}));
					
					count++;
					--currentWS;
				}
				
			} else {
				KLPoker.getInstance().getAssets().getSound("LuckyDay.mp3").play(CSSUtil.myPref.getSFXVolume());
				KLPoker.getInstance().getAssets().getSound("WinStreakUp.mp3").play(CSSUtil.myPref.getSFXVolume());
				
				// Rises by exactly one tile per call, however far the new streak is above.
				++currentWS;
				
				// The runnable reads currentWS when it fires, 0.5 s later, not when it is
				// scheduled.
				wsMultiImagePairMap.get(currentWS).first.addAction(delay(0.5f, new RunnableAction() {
					@Override
					public void run() {
						wsMultiImagePairMap.get(currentWS).first.setColor(Color.YELLOW);
						wsMultiImagePairMap.get(currentWS).second.setColor(Color.YELLOW);
					}
				}));
			}
		} else {
			// WIN STREAK UNCHANGED
			if (score > 0) {
				KLPoker.getInstance().getAssets().getSound("LuckyDay.mp3").play(CSSUtil.myPref.getSFXVolume());
				KLPoker.getInstance().getAssets().getSound("WinStreakUp.mp3").play(CSSUtil.myPref.getSFXVolume());
			} else {
				KLPoker.getInstance().getAssets().getSound("DontGiveUp.mp3").play(CSSUtil.myPref.getSFXVolume());
				KLPoker.getInstance().getAssets().getSound("WinStreakDown.mp3").play(CSSUtil.myPref.getSFXVolume());
			}
		}
		
		final long totalScore = score;
		// Runs 1.5 s later on this group, after the tile effects above have been scheduled.
		addAction(delay(1.5f, new RunnableAction() {
			
			@Override
			public void run() {
				// Not Bankrupt, with Score
				if (totalScore > 0) {
					// Counts the label up from the stored score by the gain; for example, from
					// 1000 with a gain of 250 the target is 1250.
					CSSActions.animateLabelValue(scoreNum, currentScore, currentScore + totalScore, " pts");
					
					Image arrowUp = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/WinStreakGroup/ArrowUp.png"));
					arrowUp.setColor(1, 1, 1, 0);
					// Starts transparent with its top-left at the score row's bottom-right. After
					// 0.5 s it fades in over 0.8 s while rising until its left edge sits on the
					// row's right edge, vertically centered.
					arrowUp.setPosition(scoreHoriGroup.getX(Align.right), scoreHoriGroup.getY(), Align.topLeft);
					addActor(arrowUp);
					
					arrowUp.addAction(delay(0.5f, parallel(fadeIn(0.8f), moveToAligned(scoreHoriGroup.getX(Align.right), scoreHoriGroup.getY(Align.center), Align.left))));
					
				// Bankrupt	
				} else if (bankrupt) {
					CSSActions.animateLabelValue(scoreNum, currentScore, 0, " pts");
					
					Image arrowDown = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/WinStreakGroup/ArrowDown.png"));
					arrowDown.setColor(1, 1, 1, 0);
					// Without an alignment argument this sets the bottom-left corner, so the arrow
					// starts just above the row's top-right and slides down to its center.
					arrowDown.setPosition(scoreHoriGroup.getX(Align.right), scoreHoriGroup.getY(Align.top));
					addActor(arrowDown);
					
					arrowDown.addAction(delay(0.5f, parallel(fadeIn(0.8f), moveToAligned(scoreHoriGroup.getX(Align.right), scoreHoriGroup.getY(Align.center), Align.left))));
				}
			}
		}));
	}
}
