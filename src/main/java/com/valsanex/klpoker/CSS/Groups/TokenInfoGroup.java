/*
 * Builds a panel that breaks down the player's token starting chips into rows of label,
 * description and value cells, and shows their total at the bottom. The constructor loads its
 * textures synchronously and then places each actor relative to the background image or to the
 * actor above it, so the order of construction fixes the layout from top to bottom. Each cell
 * comes from createInfoGroup, which lays text, and optionally a token icon, over a stretched grey
 * nine-patch. Closing is handed to the ButtonCallBack given by the caller.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.PlayerKOLData;
import com.beltania.game.cas.model.config.ConfigKOL;

import java.util.Locale;

public class TokenInfoGroup extends BackKeyListenerGroup {
	
	/**
	 * The callback is not checked here; it is only invoked later, when the close image is clicked.
	 */
	public TokenInfoGroup(final ButtonCallBack buttonCallBack) {
		
		KLPoker.getInstance().getAssets().loadTextures("KOLGroup/BackgroundHOF.jpg",
				"KOLGroup/GoldBackground.png",
				"KOLGroup/GreyBackground.png",
				"KOLGroup/TokenIcon2.png",
				"KOLGroup/containerKOL.png",
				"PromptGroup/CloseButton.png");
		
		// finishLoading blocks until the queued textures are loaded, which getTexture needs
		// because it is called immediately afterwards.
		KLPoker.getInstance().getAssets().getManager().finishLoading();
		
		KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" +  CSSUtil.getLanguage() + "/" +  "Total.png");
		
		KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();
		
		// The 25 px borders keep the corners unscaled when one NinePatch is stretched to the
		// 1500x427 and 1500x300 panels below.
		NinePatch goldBackground = new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GoldBackground.png"), 25, 25, 25, 25);
		
		PlayerKOLData playerKOLData = KLPoker.getInstance().getPlayer().getPlayerKOLData();
		
		Image backgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundHOF.jpg"));
		addActor(backgroundImage);
		
		Image buttonCloseImage = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
		 
		// The background keeps its default position at the origin, so this aligns the close
		// button's top-right corner with the background's top-right corner.
		buttonCloseImage.setPosition(backgroundImage.getX(Align.right), backgroundImage.getY(Align.top), Align.topRight);
		buttonCloseImage.addListener(new ClickListener() {
			 @Override
			 public void clicked(InputEvent event, float x, float y) {
				 buttonCallBack.closeGroup();
			 }
		});
		 
		 addActor(buttonCloseImage);
		
		 CustomText token1 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("token1"), 60, Color.BLACK.toIntBits(), true);
		 token1.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.top), Align.top);
		 addActor(token1);
		 
		 Image goldBackgroundImage = new Image(goldBackground);
		 goldBackgroundImage.setSize(1500, 427);
		 // getY() is the title's bottom edge, so the panel's top starts exactly where the title
		 // ends.
		 goldBackgroundImage.setPosition(backgroundImage.getX(Align.center), token1.getY(), Align.top);
		 addActor(goldBackgroundImage);
		 
		 
		 VerticalGroup descriptionGroup = new VerticalGroup().space(10);
		 
		 ConfigKOL configKOL = KLPoker.getInstance().getConfigKOL();
		 
		 HorizontalGroup horizontalGroup = new HorizontalGroup().space(30);
		 horizontalGroup.addActor(createInfoGroup(KLPoker.getInstance().getLanguageAssets().getBundleText("freeToken"), 0, false));
		 horizontalGroup.addActor(createInfoGroup(KLPoker.getInstance().getLanguageAssets().getBundleText("tokenCurrency"), 1, false));
		 // Each row holds three cells: a label, a wider description (background 1) and a value
		 // with a token icon; when there is no config, the value shows "N/A".
		 horizontalGroup.addActor(createInfoGroup(configKOL != null ?  CSSUtil.formatNumber(configKOL.getConfigKOLBaseStartingChips()) : "N/A", 0, true));
		 // The row is sized to its preferred size so that the enclosing VerticalGroup can measure
		 // and stack it.
		 horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
		 
		 descriptionGroup.addActor(horizontalGroup);
		 
		 horizontalGroup = new HorizontalGroup().space(30);
		 horizontalGroup.addActor(createInfoGroup(KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT"), 0, false));
		 // The multiplier is passed as an argument to the bundle text, and it falls back to 1 when
		 // no config is loaded.
		 horizontalGroup.addActor(createInfoGroup(KLPoker.getInstance().getLanguageAssets().getBundleText("1Trophy", configKOL != null ? configKOL.getConfigKOLTrophyStartingChipsMultiplier() : 1L), 1, false));
		 // The value reads current/max; for example, 120 earned of a 500 cap shows "120/500". Both
		 // parts are 0 when there is no config.
		 horizontalGroup.addActor(createInfoGroup(new StringBuilder().append(configKOL != null ? configKOL.getKOLTrophyStartingChips(KLPoker.getInstance().getPlayer().getPlayerVictoryPoints()) : 0L).append("/").append(configKOL != null ? configKOL.getConfigMaxKOLTrophyStartingChips() : 0L).toString(), 0, true));
		 horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
		 
		 descriptionGroup.addActor(horizontalGroup);
		 
		 horizontalGroup = new HorizontalGroup().space(30);
		 horizontalGroup.addActor(createInfoGroup(KLPoker.getInstance().getLanguageAssets().getBundleText("level"), 0, false));
		 horizontalGroup.addActor(createInfoGroup(KLPoker.getInstance().getLanguageAssets().getBundleText("1Level", configKOL != null ? configKOL.getConfigKOLLevelStartingChipsMultiplier() : 1L), 1, false));
		 horizontalGroup.addActor(createInfoGroup(new StringBuilder().append(configKOL != null ? configKOL.getKOLLevelStartingChips(KLPoker.getInstance().getPlayer().getPlayerLevel()) : 0L).append("/").append(configKOL != null ? configKOL.getConfigMaxKOLLevelStartingChips() : 0L).toString(), 0, true));
		 horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
		 
		 descriptionGroup.addActor(horizontalGroup);
		 
		 descriptionGroup.setSize(descriptionGroup.getPrefWidth(), descriptionGroup.getPrefHeight());
		 // The three rows are centered as one block inside the first gold panel.
		 descriptionGroup.setPosition(goldBackgroundImage.getX(Align.center), goldBackgroundImage.getY(Align.center), Align.center);
		 addActor(descriptionGroup);
		 
		 CustomText token2 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("token2"), 60, Color.BLACK.toIntBits(), true);
		 // This leaves a 10 px gap under the first gold panel before the second title.
		 token2.setPosition(backgroundImage.getX(Align.center), goldBackgroundImage.getY() - 10, Align.top);
		 addActor(token2);
		 
		 Image goldBackgroundImage2 = new Image(goldBackground);
		 goldBackgroundImage2.setSize(1500, 300);
		 goldBackgroundImage2.setPosition(backgroundImage.getX(Align.center), token2.getY(), Align.top);
		 addActor(goldBackgroundImage2);
		 
		 VerticalGroup bonus = new VerticalGroup().space(10);
		 
		 horizontalGroup = new HorizontalGroup().space(30);
		 horizontalGroup.addActor(createInfoGroup(KLPoker.getInstance().getLanguageAssets().getBundleText("3starBonus"), 0, false));
		 horizontalGroup.addActor(createInfoGroup(KLPoker.getInstance().getLanguageAssets().getBundleText("bonusTrophy2"), 1, false));
		 // The bonus is prefixed with a plus sign, so 300 shows as "+300"; it shows "+0" when
		 // there is no KOL data.
		 horizontalGroup.addActor(createInfoGroup(new StringBuilder().append("+").append(playerKOLData != null ? playerKOLData.getPlayerTrophyBonusKOLStartingChips() : 0L).toString(), 0, true));
		 horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
		 
		 bonus.addActor(horizontalGroup);
		 bonus.setSize(bonus.getPrefWidth(), bonus.getPrefHeight());
		 bonus.setPosition(goldBackgroundImage2.getX(Align.center), goldBackgroundImage2.getY(Align.center), Align.center);
		 addActor(bonus);
		 
		 // The total is the calculated chips plus the rewarded chips, grouped with English
		 // separators, so 1234567 shows as "1,234,567". It is 0 when there is no KOL data.
		 CustomText totalCustomText = new CustomText(String.format(Locale.ENGLISH, "%,d", playerKOLData != null ? playerKOLData.getPlayerCalculatedKOMStartingChips() + playerKOLData.getPlayerRewardedKOMStartingChips() : 0L), 80, Color.BLACK.toIntBits(), true);
		 
		 Image totalBackground = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/containerKOL.png"), 175, 175, 37, 37));
		 // Text narrower than 275 gets a fixed 625 width; otherwise the width is 2.3 times the
		 // text width, so 300 gives 690. Both results exceed the 350 taken by the 175 px side
		 // borders.
		 totalBackground.setWidth(totalCustomText.getWidth() < 275 ? 625 : totalCustomText.getWidth() * 2.3f);
		 // The container's bottom-center sits 10 px above the background's bottom edge.
		 totalBackground.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY() + 10, Align.bottom);
		 addActor(totalBackground);
		 
		 totalCustomText.setPosition(totalBackground.getX(Align.center), totalBackground.getY(Align.center), Align.center);
		 addActor(totalCustomText);
		 
		 // This is the language-specific Total texture that was queued into the language assets
		 // and loaded at the start of the constructor.
		 Image totalImage = new Image((Texture) CSSUtil.getLanguageTexture("Total", ".png", false));
		 // Centering the label on the container's top edge makes it straddle that border.
		 totalImage.setPosition(totalBackground.getX(Align.center), totalBackground.getY(Align.top), Align.center);
		 addActor(totalImage); 
		 
	}

	/**
	 * Returns a cell sized to its grey background. A background greater than 0 widens the cell; a
	 * true showTokenIcon puts the token icon before the text.
	 */
	private Group createInfoGroup(String text, int background, boolean showTokenIcon) {
		
		Group group = new Group();

		Image backgroundImage = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/GreyBackground.png"), 50, 50, 50, 50));
		// For a grey texture 200 wide, the cell becomes 260 wide here, and 390 if background is
		// positive.
		backgroundImage.setWidth(backgroundImage.getWidth() * 1.3f);
		
		group.addActor(backgroundImage);
		
		if(background > 0) {
			backgroundImage.setWidth(backgroundImage.getWidth() * 1.5f);
			// The drawable's minimum width is raised to 2.5 times the widened width, for example
			// 975 when the cell is 390 wide.
			backgroundImage.getDrawable().setMinWidth(backgroundImage.getWidth() * 2.5f);
		}
		
		HorizontalGroup horizontalGroup = new HorizontalGroup().space(10);
		
		if(showTokenIcon) 
			horizontalGroup.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/TokenIcon2.png")));

		// With an icon, the text box is narrowed to two thirds of the background width to leave
		// room for it; the text box height always matches the background.
		CustomText textCustomText = new CustomText(text, 30, -1, true, Align.center, showTokenIcon ? backgroundImage.getWidth()/1.5f : backgroundImage.getWidth(), backgroundImage.getHeight(), false);
		
		horizontalGroup.addActor(textCustomText);
		horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
		
		// The icon and text are centered together over the background.
		horizontalGroup.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);

		group.addActor(horizontalGroup);
		// The group is sized to the background rather than to its content, so the row's spacing is
		// based on the cell width.
		group.setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
		
		return group;
		
	}
	 
	/**
	 * Lets the owner of this panel decide what happens when the close button is clicked.
	 */
	public interface ButtonCallBack {

		void closeGroup();
	
	}	
	
}
