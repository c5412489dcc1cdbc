/*
 * Builds a paged rules screen as a scene2d group, all of it in the constructor. It loads its
 * textures and waits for them, asks the callback for an overlay, and lays out five pages of
 * localized rule text and images in a PagedScrollPane. It then adds a row of page dots and a close
 * button. Each page is a Group sized by a hidden copy of the background texture, holding a
 * VerticalGroup centred on it. The anonymous scroll pane passes every scrollToPage call to
 * scrolled, which moves the highlight among the dots in pageScrollImage; currentPageNum records
 * which dot is lit.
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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.PagedScrollPane;
import com.beltania.game.cas.model.Awards;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class KOLRule extends BackKeyListenerGroup{
    /**
     * Actions the owner of this group performs for it. The constructor calls needOverlay once
     * while building. The close button calls closeGroup, and then kolBuyin only when the screen
     * was not opened from the main menu.
     */
    public interface ButtonCallBack {
        void closeGroup();
        void kolBuyin();
        void needOverlay();
    }

    /**
     * One indicator dot per page, in the order the pages were added, so index n belongs to page n.
     * It is filled once in the constructor and read by scrolled.
     */
    private List<Image> pageScrollImage = new ArrayList<Image>();
    /**
     * Index into pageScrollImage of the dot currently drawn lit. It starts at 0, so the first page
     * is lit before any scrolling.
     */
    private int currentPageNum = 0;

    /**
     * Builds and wires every actor synchronously. isMainMenu only changes what the close button
     * does: when it is false, closing also triggers kolBuyin.
     */
    public KOLRule(final ButtonCallBack buttonCallBack, final boolean isMainMenu) {

        KLPoker.getInstance().getAssets().loadTextures(
                "KOLGroup/BackgroundRule.png",
                "KOLGroup/Shadow.png",
                "KOLGroup/GoldBackground.png",
                "KOLGroup/Container2.png",
                "KOLGroup/WinStreakGroup/StreakInfo.png",
                "KOLGroup/KolBadge1.png",
                "KOLGroup/KolBadge2.png",
                "KOLGroup/KolBadge3.png",
                "KOLGroup/KolBadge4.png",
                "KOLGroup/KolBadge5.png",
                "KOLGroup/TokenIcon2.png",
                "PromptGroup/CurveCloseButton.png",
                "Common/RedDot.png",
                "KOLGroup/Gold.png",
                "PromptGroup/Symbol/TM2.png",
                "PromptGroup/Symbol/TM3.png",
                "PromptGroup/Symbol/TM4.png",
                "PromptGroup/Symbol/TM6.png",
                "PromptGroup/Symbol/TM8.png",
                "BankruptPopup/Overlay.png",
                "TrophyPopup/Star.png",
                "BankruptPopup/GreyBox.png");
        // finishLoading blocks until every queued texture is loaded. Without it, the getTexture
        // calls below would ask for textures that may not be ready yet.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // Title2 is looked up through the language assets using the current language folder, and
        // it is loaded before pages 2 to 5 use it through CSSUtil.getLanguageTexture.
        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/Title2.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();

        // The overlay is requested before any actor of this group exists.
        buttonCallBack.needOverlay();

        // The 30 pixel borders on all four sides keep the shadow corners unscaled when the patch
        // is stretched behind the text boxes on pages 2, 3 and 5.
        NinePatch shadowPatch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Shadow.png"),
                30, 30, 30, 30);

        Image backgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png"));
        // The background is centred on the group's origin (0,0), and every other actor is placed
        // relative to it, so the group's position is the centre of the popup.
        backgroundImage.setPosition(0, 0, Align.center);
        addActor(backgroundImage);

        Image buttonClose = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CurveCloseButton.png"));
        // The close button's top-right corner is pinned to the background's top-right corner.
        buttonClose.setPosition(backgroundImage.getX(Align.right), backgroundImage.getY(Align.top), Align.topRight);
        CSSUtil.addTouchFeedback(buttonClose, buttonClose.getWidth(), buttonClose.getHeight());
        buttonClose.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y){
                buttonCallBack.closeGroup();
                if (!isMainMenu) {
                    buttonCallBack.kolBuyin();
                }
            }
        });


        // The anonymous subclass updates the dots after the superclass's page handling, using
        // whatever getCurrentPage() reports at that moment.
        PagedScrollPane scrollPane = new PagedScrollPane() {
            @Override
            public void scrollToPage() {
                super.scrollToPage();

                KOLRule.this.scrolled(getCurrentPage());
            }
        };
        // The pane covers exactly the background, so the pages scroll inside its bounds.
        scrollPane.setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
        scrollPane.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);
        // Overscroll is disabled on both axes, so dragging past the first or last page does not
        // pull the content beyond the edge.
        scrollPane.setOverscroll(false, false);
        addActor(scrollPane);

        Group rulePage1 = new Group();

        // This invisible copy of the background gives the page its size and serves as a centre
        // reference. Hidden actors still keep their width and height, so every page matches the
        // background's dimensions.
        Image transparentRulePage1 = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png"));
        transparentRulePage1.setVisible(false);
        rulePage1.setSize(transparentRulePage1.getWidth(), transparentRulePage1.getHeight());
        rulePage1.addActor(transparentRulePage1);

        VerticalGroup rulePage1VerticalGroup = new VerticalGroup();
        CustomText ruleTip = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tip"), 50, -202493, true);
        rulePage1VerticalGroup.addActor(ruleTip);

        Group rule1Group = new Group();
        CustomText rule1 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule1"), 35, -1, true);
        Image rule1Box = new Image(KLPoker.getInstance().getAssets().getTexture("BankruptPopup/GreyBox.png"));
        // The box is 15% wider and 20% taller than the text. For example, text of 400 by 50 gets a
        // 460 by 60 box, and the text is then centred in it.
        rule1Box.setSize(rule1.getWidth() * 1.15f, rule1.getHeight() * 1.2f);
        rule1.setPosition(rule1Box.getX(Align.center), rule1Box.getY(Align.center), Align.center);
        rule1Group.addActor(rule1Box);
        rule1Group.addActor(rule1);
        rule1Group.setSize(rule1Box.getWidth(), rule1Box.getHeight());
        rulePage1VerticalGroup.addActor(rule1Group);

        // The negative spacing overlaps the two side panels by 10 pixels. Two panels of half the
        // page width each therefore span the page width minus 10.
        HorizontalGroup tipsGroup = new HorizontalGroup().space(-10);

        Group overlay1 = new Group();
        Image overlayImage1 = new Image(KLPoker.getInstance().getAssets().getTexture("BankruptPopup/Overlay.png"));
        // Each panel is half the page width and 65% of its height, measured on the hidden
        // page-sized image.
        overlayImage1.setSize(transparentRulePage1.getWidth() * 0.5f, transparentRulePage1.getHeight() * 0.65f);
        overlay1.addActor(overlayImage1);
        overlay1.setSize(overlayImage1.getWidth(), overlayImage1.getHeight());

        VerticalGroup overlay1VerticalGroup = new VerticalGroup().space(10);
        CustomText preliminary = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("preliminary"), 40, -202493, true);
        overlay1VerticalGroup.addActor(preliminary);

        // The text gets the panel width minus 50 as its width, which leaves room on either side
        // inside the panel.
        CustomText rule2 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule2"), 30, -1, true,
                Align.center, overlayImage1.getWidth() - 50f, overlayImage1.getHeight(), false);
        overlay1VerticalGroup.addActor(rule2);

        CustomText rule3 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule3"), 30, -1, true,
                Align.center, overlayImage1.getWidth() - 50f, overlayImage1.getHeight(), false);
        overlay1VerticalGroup.addActor(rule3);

        HorizontalGroup horizontalStars = new HorizontalGroup().space(10);
        horizontalStars.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Star.png")), 0.25f));
        horizontalStars.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Star.png")), 0.25f));
        horizontalStars.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Star.png")), 0.25f));
        // The row is fixed at its preferred size so the enclosing vertical group stacks it at that
        // size.
        horizontalStars.setSize(horizontalStars.getPrefWidth(), horizontalStars.getPrefHeight());
        overlay1VerticalGroup.addActor(horizontalStars);

        Group rule5Group = new Group();
        Image rule5Image = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Gold.png"));
        // Width is 75% of the panel, while height is 25% of the Gold texture's own height, because
        // getHeight() still returns the texture size at this point. For example, a texture 200
        // pixels high gives a strip 50 pixels high.
        rule5Image.setSize(overlayImage1.getWidth() * 0.75f, rule5Image.getHeight() * 0.25f);
        rule5Group.addActor(rule5Image);
        CustomText rule5 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule5"), 25, -1, true,
                Align.center, rule5Image.getWidth() - 50f, rule5Image.getHeight(), false);
        rule5.setPosition(rule5Image.getX(Align.center), rule5Image.getY(Align.center), Align.center);
        rule5Group.addActor(rule5);
        rule5Group.setSize(rule5Image.getWidth(), rule5Image.getHeight());
        overlay1VerticalGroup.addActor(rule5Group);

        // The column is sized to its content first, because positioning by Align.center uses the
        // current width and height.
        overlay1VerticalGroup.setSize(overlay1VerticalGroup.getPrefWidth(), overlay1VerticalGroup.getPrefHeight());
        overlay1VerticalGroup.setPosition(overlayImage1.getX(Align.center), overlayImage1.getY(Align.center), Align.center);

        overlay1.addActor(overlay1VerticalGroup);
        tipsGroup.addActor(overlay1);

        Group overlay2 = new Group();
        Image overlayImage2 = new Image(KLPoker.getInstance().getAssets().getTexture("BankruptPopup/Overlay.png"));
        overlayImage2.setSize(transparentRulePage1.getWidth() * 0.5f, transparentRulePage1.getHeight() * 0.65f);
        overlay2.addActor(overlayImage2);
        overlay2.setSize(overlayImage2.getWidth(), overlayImage2.getHeight());

        VerticalGroup overlay2VerticalGroup = new VerticalGroup().space(10);
        CustomText tournament = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tournament"), 40, -202493, true);
        overlay2VerticalGroup.addActor(tournament);

        CustomText rule6 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule6"), 30, -1, true,
                Align.center, overlayImage2.getWidth() - 50f, overlayImage2.getHeight(), false);
        overlay2VerticalGroup.addActor(rule6);

        HorizontalGroup horizontaltmGroup = new HorizontalGroup().space(20);
        horizontaltmGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image( KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/TM2.png")), 60, 80));
        horizontaltmGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(new Image( KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/TM3.png")), 60, 80));
        horizontaltmGroup.setSize(horizontaltmGroup.getPrefWidth(), horizontaltmGroup.getPrefHeight());
        overlay2VerticalGroup.addActor(horizontaltmGroup);

        Group rule7Group = new Group();
        Image rule7Image = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Gold.png"));
        rule7Image.setSize(overlayImage2.getWidth() * 0.75f, rule7Image.getHeight() * 0.25f);
        rule7Group.addActor(rule7Image);
        // Unlike rule5 and rule8, rule7 is built without a width or height limit. Its size comes
        // from the text alone, and it is centred on the strip anyway.
        CustomText rule7 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule7"), 25, -1, true);
        rule7.setPosition(rule7Image.getX(Align.center), rule7Image.getY(Align.center), Align.center);
        rule7Group.addActor(rule7);
        rule7Group.setSize(rule7Image.getWidth(), rule7Image.getHeight());
        overlay2VerticalGroup.addActor(rule7Group);

        overlay2VerticalGroup.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(
                new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/WinStreakGroup/StreakInfo.png")), 0.45f));

        Group rule8Group = new Group();
        Image rule8Image = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Gold.png"));
        // This strip uses 30% of the texture height instead of 25%, which leaves more room for
        // rule8's text.
        rule8Image.setSize(overlayImage2.getWidth() * 0.75f, rule8Image.getHeight() * 0.3f);
        rule8Group.addActor(rule8Image);
        CustomText rule8 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule8"), 25, -1, true,
                Align.center, rule8Image.getWidth() - 50f, rule8Image.getHeight(), false);
        rule8.setPosition(rule8Image.getX(Align.center), rule8Image.getY(Align.center), Align.center);
        rule8Group.addActor(rule8);
        rule8Group.setSize(rule8Image.getWidth(), rule8Image.getHeight());
        overlay2VerticalGroup.addActor(rule8Group);

        overlay2VerticalGroup.setSize(overlay2VerticalGroup.getPrefWidth(), overlay2VerticalGroup.getPrefHeight());
        overlay2VerticalGroup.setPosition(overlayImage2.getX(Align.center), overlayImage2.getY(Align.center), Align.center);
        overlay2.addActor(overlay2VerticalGroup);
        tipsGroup.addActor(overlay2);

        // The two overlapping panels are fixed at their combined preferred size before being
        // stacked under the rule box.
        tipsGroup.setSize(tipsGroup.getPrefWidth(), tipsGroup.getPrefHeight());
        rulePage1VerticalGroup.addActor(tipsGroup);

        CustomText ruleNote = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ps"), 30, -1, true);
        rulePage1VerticalGroup.addActor(ruleNote);

        rulePage1VerticalGroup.setSize(rulePage1VerticalGroup.getPrefWidth(), rulePage1VerticalGroup.getPrefHeight());
        // The page's whole column is centred on the hidden page image, which sits at (0,0). Its
        // centre is therefore half the page size.
        rulePage1VerticalGroup.setPosition(transparentRulePage1.getX(Align.center), transparentRulePage1.getY(Align.center), Align.center);


        rulePage1.addActor(rulePage1VerticalGroup);
        // Pages are shown in the order of their addPage calls, and that order also gives each page
        // its dot index (this page is 0).
        scrollPane.addPage(rulePage1);

        Group rulePage2 = new Group();

        Image transparentRulePage2 = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png"));
        transparentRulePage2.setVisible(false);
        rulePage2.setSize(transparentRulePage2.getWidth(), transparentRulePage2.getHeight());
        rulePage2.addActor(transparentRulePage2);

        VerticalGroup rulePage2VerticalGroup = new VerticalGroup().space(30);

        // Each page builds its own Image from the same title texture, because a scene2d actor can
        // belong to only one parent.
        Image kolTitle2 = new Image((Texture) CSSUtil.getLanguageTexture("Title2", ".png", false));
        rulePage2VerticalGroup.addActor(kolTitle2);

        Group page2Group = new Group();
        CustomText page2Title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule9"), 50, -202493, true);
        // Three bundle strings are joined without separators and given 80% of the background
        // width.
        CustomText page2Text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule10") +
                KLPoker.getInstance().getLanguageAssets().getBundleText("rule11") +
                KLPoker.getInstance().getLanguageAssets().getBundleText("rule14"), 30, -1, true,
                Align.center, backgroundImage.getWidth() * 0.80f, backgroundImage.getHeight(), false);
        Image page2BackgroundImage = new Image(shadowPatch);
        // The shadow box is the text width plus 50 wide, and the title height plus the text height
        // plus 50 tall. The extra 50 covers the 10 pixel gap and the padding.
        page2BackgroundImage.setSize(page2Text.getWidth() + 50f,
                page2Title.getHeight() + page2Text.getHeight() + 50f);
        page2Title.setPosition(page2BackgroundImage.getX(Align.center), page2BackgroundImage.getY(Align.top), Align.top);
        // getY() is the title's bottom edge, so the text's top starts 10 pixels below the title.
        page2Text.setPosition(page2Title.getX(Align.center), page2Title.getY() - 10f, Align.top);
        page2Group.addActor(page2BackgroundImage);
        page2Group.addActor(page2Title);
        page2Group.addActor(page2Text);
        page2Group.setSize(page2BackgroundImage.getWidth(), page2BackgroundImage.getHeight());
        rulePage2VerticalGroup.addActor(page2Group);

        rulePage2VerticalGroup.setSize(rulePage2VerticalGroup.getPrefWidth(), rulePage2VerticalGroup.getPrefHeight());
        rulePage2VerticalGroup.setPosition(transparentRulePage2.getX(Align.center), transparentRulePage2.getY(Align.center), Align.center);

        rulePage2.addActor(rulePage2VerticalGroup);
        scrollPane.addPage(rulePage2);

        Group rulePage3 = new Group();

        Image transparentRulePage3 = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png"));
        transparentRulePage3.setVisible(false);
        rulePage3.setSize(transparentRulePage3.getWidth(), transparentRulePage3.getHeight());
        rulePage3.addActor(transparentRulePage3);

        VerticalGroup rulePage3VerticalGroup = new VerticalGroup().space(30);

        Image rule3Title = new Image((Texture) CSSUtil.getLanguageTexture("Title2", ".png", false));
        rulePage3VerticalGroup.addActor(rule3Title);

        Group winStreakGroup = new Group();
        CustomText winStreakTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("winstreak"), 50, -202493, true);
        // The win streak text gets only half the background width, which is narrower than the 80%
        // used on pages 2 and 5.
        CustomText winStreakDetail = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule26"), 30, -1, true,
                Align.center, backgroundImage.getWidth() * 0.5f, backgroundImage.getHeight(), false);
        Image winStreakBackground = new Image(shadowPatch);
        winStreakBackground.setSize(winStreakDetail.getWidth() + 50f,
                winStreakTitle.getHeight() + winStreakDetail.getHeight() + 50f);

        winStreakTitle.setPosition(winStreakBackground.getX(Align.center), winStreakBackground.getY(Align.top), Align.top);
        winStreakDetail.setPosition(winStreakTitle.getX(Align.center), winStreakTitle.getY() - 10f, Align.top);
        winStreakGroup.addActor(winStreakBackground);
        winStreakGroup.addActor(winStreakTitle);
        winStreakGroup.addActor(winStreakDetail);
        winStreakGroup.setSize(winStreakBackground.getWidth(), winStreakBackground.getHeight());
        winStreakGroup.setPosition(transparentRulePage3.getX(Align.center), transparentRulePage3.getY(Align.center), Align.center);

        rulePage3VerticalGroup.addActor(winStreakGroup);

        // The streak chart is added at the texture's native size, below the text box.
        Image streakInfo = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/WinStreakGroup/StreakInfo.png"));
        rulePage3VerticalGroup.addActor(streakInfo);

        rulePage3VerticalGroup.setSize(rulePage3VerticalGroup.getPrefWidth(), rulePage3VerticalGroup.getPrefHeight());
        rulePage3VerticalGroup.setPosition(transparentRulePage3.getX(Align.center), transparentRulePage3.getY(Align.center), Align.center);
        rulePage3.addActor(rulePage3VerticalGroup);
        scrollPane.addPage(rulePage3);

        Group rulePage4 = new Group();

        Image transparentRulePage4 = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png"));
        transparentRulePage4.setVisible(false);
        rulePage4.setSize(transparentRulePage4.getWidth(), transparentRulePage4.getHeight());
        rulePage4.addActor(transparentRulePage4);

        VerticalGroup rulePage4VerticalGroup = new VerticalGroup();

        Image rule4Title = new Image((Texture) CSSUtil.getLanguageTexture("Title2", ".png", false));
        rulePage4VerticalGroup.addActor(rule4Title);

        Group scoreBoardGroup = new Group();
        Image gameBoard = new Image(KLPoker.getInstance().getAssets().getTexture("BankruptPopup/Overlay.png"));
        // The board covers 80% of the page's width and 70% of its height. Every block on this page
        // is stacked inside it.
        gameBoard.setSize(transparentRulePage4.getWidth() * 0.8f, transparentRulePage4.getHeight() * 0.7f);
        scoreBoardGroup.addActor(gameBoard);
        scoreBoardGroup.setSize(gameBoard.getWidth(), gameBoard.getHeight());

        VerticalGroup scoreBoardVertical = new VerticalGroup().space(10);
        CustomText pointsTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tournamentPts"), 50, -202493, true);
        scoreBoardVertical.addActor(pointsTitle);
        CustomText source = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule17"), 30, -1, true);
        scoreBoardVertical.addActor(source);

        Group pointTotalGroup = new Group();
        Image scorePoint = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Gold.png"));
        // The formula text is left-aligned within 65% of the board's width.
        CustomText formula = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule18"), 38, -1, true,
                Align.left, gameBoard.getWidth() * 0.65f, gameBoard.getHeight(), false);

        // The gold plate is 110% of the formula's width and 115% of its height, and the formula is
        // centred on it.
        scorePoint.setSize(formula.getWidth() * 1.1f, formula.getHeight() * 1.15f);
        formula.setPosition(scorePoint.getX(Align.center), scorePoint.getY(Align.center), Align.center);

        pointTotalGroup.addActor(scorePoint);
        pointTotalGroup.addActor(formula);
        pointTotalGroup.setSize(scorePoint.getWidth(), scorePoint.getHeight());

        scoreBoardVertical.addActor(pointTotalGroup);

        CustomText add = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule19"), 30, -1, true);
        scoreBoardVertical.addActor(add);

        Group tournamentPointGroup = new Group();
        Image tournamentImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Gold.png"));
        VerticalGroup tournamentVertical = new VerticalGroup().space(10);
        CustomText tournamentTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("tournament"), 35, -1, true);
        tournamentVertical.addActor(tournamentTitle);

        HorizontalGroup tournamentPointHorizontal = new HorizontalGroup().space(20);
        // The point values and the equals sign are fixed strings, and only the trailing unit comes
        // from the language bundle.
        CustomText tournamentPoint = new CustomText("+50", 38, -16711936, true);
        tournamentPointHorizontal.addActor(tournamentPoint);
        tournamentPointHorizontal.addActor(KLPoker.getInstance().getAssets().setActorMaxSize(
                new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/TokenIcon2.png")), 60, 60));
        tournamentPointHorizontal.addActor(new CustomText(" = +50", 38, -16711936, true));
        tournamentPointHorizontal.addActor(new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("pts"), 38, -16711936, true));
        tournamentPointHorizontal.setSize(tournamentPointHorizontal.getPrefWidth(), tournamentPointHorizontal.getPrefHeight());
        tournamentVertical.addActor(tournamentPointHorizontal);

        tournamentVertical.setSize(tournamentVertical.getPrefWidth(), tournamentVertical.getPrefHeight());
        // The plate is 1.3 times the column's preferred size. For example, a 300 by 100 column
        // gives a 390 by 130 plate, with the column centred on it.
        tournamentImage.setSize(tournamentVertical.getPrefWidth() * 1.3f, tournamentVertical.getPrefHeight() * 1.3f);
        tournamentVertical.setPosition(tournamentImage.getX(Align.center), tournamentImage.getY(Align.center), Align.center);
        tournamentPointGroup.addActor(tournamentImage);
        tournamentPointGroup.addActor(tournamentVertical);
        tournamentPointGroup.setSize(tournamentImage.getWidth(), tournamentImage.getHeight());
        scoreBoardVertical.addActor(tournamentPointGroup);

        CustomText winAGame = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule20"), 30, -1, true);
        scoreBoardVertical.addActor(winAGame);

        CustomText sourcenote = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule21"), 30, -1, true);
        scoreBoardVertical.addActor(sourcenote);

        scoreBoardVertical.setSize(scoreBoardVertical.getPrefWidth(), scoreBoardVertical.getPrefHeight());
        scoreBoardVertical.setPosition(gameBoard.getX(Align.center), gameBoard.getY(Align.center), Align.center);

        scoreBoardGroup.addActor(scoreBoardVertical);
        rulePage4VerticalGroup.addActor(scoreBoardGroup);

        rulePage4VerticalGroup.setSize(rulePage4VerticalGroup.getPrefWidth(), rulePage4VerticalGroup.getPrefHeight());
        rulePage4VerticalGroup.setPosition(transparentRulePage4.getX(Align.center), transparentRulePage4.getY(Align.center), Align.center);

        rulePage4.addActor(rulePage4VerticalGroup);
        scrollPane.addPage(rulePage4);

        Group rulePage5 = new Group();

        Image transparentRulePage5 = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundRule.png"));
        transparentRulePage5.setVisible(false);
        rulePage5.setSize(transparentRulePage5.getWidth(), transparentRulePage5.getHeight());
        rulePage5.addActor(transparentRulePage5);

        VerticalGroup rulePage5VerticalGroup = new VerticalGroup().space(30);

        Image rule5Title = new Image((Texture) CSSUtil.getLanguageTexture("Title2", ".png", false));
        rulePage5VerticalGroup.addActor(rule5Title);

        Group badgeGroup = new Group();
        CustomText badgeTitle = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rankBadge"), 50, -202493, true);
        // Four bundle strings are joined directly and given 80% of the background width, in the
        // same way as page 2.
        CustomText badgeDetail = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("rule22") +
                KLPoker.getInstance().getLanguageAssets().getBundleText("rule23") +
                KLPoker.getInstance().getLanguageAssets().getBundleText("rule24") +
                KLPoker.getInstance().getLanguageAssets().getBundleText("rule25"), 30, -1, true,
                Align.center, backgroundImage.getWidth() * 0.80f, backgroundImage.getHeight(), false);
        Image badgeBackground = new Image(shadowPatch);

        badgeBackground.setSize(badgeDetail.getWidth() + 50f,
                badgeTitle.getHeight() + badgeDetail.getHeight() + 50f);

        badgeTitle.setPosition(badgeBackground.getX(Align.center), badgeBackground.getY(Align.top), Align.top);
        badgeDetail.setPosition(badgeTitle.getX(Align.center), badgeTitle.getY() - 10f, Align.top);
        badgeGroup.addActor(badgeBackground);
        badgeGroup.addActor(badgeTitle);
        badgeGroup.addActor(badgeDetail);
        badgeGroup.setSize(badgeBackground.getWidth(), badgeBackground.getHeight());
        rulePage5VerticalGroup.addActor(badgeGroup);

        // rowBottom lines the badge columns up on their bottom edges, so columns of different
        // heights still share a base line.
        HorizontalGroup badgeHorizontalGroup = new HorizontalGroup().space(10).rowBottom();

        // One column is built per Awards.Badge constant, in declaration order, each with its badge
        // image above a labelled container.
        for (Awards.Badge currentBadge : Awards.Badge.values()) {
            VerticalGroup detailsVertical = new VerticalGroup().space(25);

            Image containerImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/Container2.png"));

            Group badgeImageGroup = new Group();

            String awards = currentBadge.getAward().toString();
            // uncapitalize lowercases the first letter of each '_'-separated word, swapCase then
            // flips each letter so that word starts become upper case, and the underscores are
            // dropped. For example, KOL_BADGE_1 becomes kOL_bADGE_1, then Kol_Badge_1, then
            // KolBadge1, which matches the KolBadge textures loaded above.
            String uppercaseAwards = WordUtils.swapCase(WordUtils.uncapitalize(awards, '_')).replaceAll("_", "");
            Image badgeImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/" + uppercaseAwards + ".png"));
            // The mark starts with the KOL1 texture. The switch below swaps its drawable for the
            // first three badges, and the override makes it take the new texture's size before it
            // is scaled.
            Image positionMark = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMyProfileGroup/KOL1.png")){
                @Override
                public void setDrawable(Drawable drawable) {
                    super.setDrawable(drawable);

                    // resize to the new drawable's preferred size
                    setSize(getPrefWidth(), getPrefHeight());
                }
            };
            Group badgeDetailsGroup = new Group();
            badgeDetailsGroup.addActor(containerImage);
            badgeDetailsGroup.setSize(containerImage.getWidth(), containerImage.getHeight());

            // The newline is only a placeholder until the switch sets the text. A constant that
            // falls into the default branch keeps it, which gives an empty-looking label.
            CustomText badge = new CustomText("\n", 30, -1, true);

            // Only the first three badges are shrunk to 0.65 and get a position mark. Badges 4 and
            // 5 keep their native image size and hide the mark, showing a rank range as their
            // label instead.
            switch (currentBadge) {
                case KOL_1:
                    KLPoker.getInstance().getAssets().setActorMaxSize(badgeImage, 0.65f);
                    positionMark.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSMyProfileGroup/KOL1.png"));
                    badge.setText("1st");
                    break;
                case KOL_2:
                    KLPoker.getInstance().getAssets().setActorMaxSize(badgeImage, 0.65f);
                    positionMark.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSMyProfileGroup/KOL2.png"));
                    badge.setText("2nd");
                    break;
                case KOL_3:
                    KLPoker.getInstance().getAssets().setActorMaxSize(badgeImage, 0.65f);
                    positionMark.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSMyProfileGroup/KOL3.png"));
                    badge.setText("3rd");
                    break;
                case KOL_4:
                    positionMark.setVisible(false);
                    badge.setText("4th - 10th");
                    break;
                case KOL_5:
                    positionMark.setVisible(false);
                    badge.setText("11th - 20th");
                    break;
                default:
                    break;
            }

            // The mark is scaled for every badge, including those where it was hidden above.
            KLPoker.getInstance().getAssets().setActorMaxSize(positionMark, 0.6f);
            // The mark's bottom centre sits 20 pixels right of the badge centre and 10 pixels
            // below the badge's bottom edge, so it hangs partly under the badge.
            positionMark.setPosition(badgeImage.getX(Align.center) + 20f, badgeImage.getY() - 10f, Align.bottom);

            badgeImageGroup.addActor(badgeImage);
            // group size follows the badge image only
            badgeImageGroup.setSize(badgeImage.getWidth(), badgeImage.getHeight());
            badgeImageGroup.addActor(positionMark);
            badgeImage.toFront(); // draw the badge above the position mark

            // The label is capped to the container's width minus 10 and its full height, then
            // centred on the container.
            KLPoker.getInstance().getAssets().setActorMaxSize(badge, containerImage.getWidth() - 10f, containerImage.getHeight());
            badge.setPosition(containerImage.getX(Align.center), containerImage.getY(Align.center), Align.center);
            badgeDetailsGroup.addActor(badge);

            detailsVertical.addActor(badgeImageGroup);
            detailsVertical.addActor(badgeDetailsGroup);

            // Each column is fixed at its preferred size, because the horizontal row uses these
            // sizes to place the columns side by side.
            detailsVertical.setSize(detailsVertical.getPrefWidth(), detailsVertical.getPrefHeight());
            badgeHorizontalGroup.addActor(detailsVertical);
        }

        badgeHorizontalGroup.setSize(badgeHorizontalGroup.getPrefWidth(), badgeHorizontalGroup.getPrefHeight());
        rulePage5VerticalGroup.addActor(badgeHorizontalGroup);

        rulePage5VerticalGroup.setSize(rulePage5VerticalGroup.getPrefWidth(), rulePage5VerticalGroup.getPrefHeight());
        rulePage5VerticalGroup.setPosition(transparentRulePage5.getX(Align.center), transparentRulePage5.getY(Align.center), Align.center);

        rulePage5.addActor(rulePage5VerticalGroup);
        scrollPane.addPage(rulePage5);

        HorizontalGroup pageScrollGroup = new HorizontalGroup().space(20);

        // One dot is made per entry in the pane's actor list, so this loop has to run after the
        // last addPage. Each dot starts dimmed: white lerped 80% toward DARK_GRAY, about 0.4 grey.
        for (int i = 0; i < scrollPane.getActorList().size(); i++) {
            Image pageImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/RedDot.png"));
            pageImage.setColor(Color.WHITE.cpy().lerp(Color.DARK_GRAY, 0.8f));
            pageScrollImage.add(pageImage);
            pageScrollGroup.addActor(pageImage);
        }
        pageScrollGroup.setSize(pageScrollGroup.getPrefWidth(), pageScrollGroup.getPrefHeight());
        // The dot row is bottom-centred 5 pixels above the background's bottom edge.
        pageScrollGroup.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY() + 5f, Align.bottom);
        addActor(pageScrollGroup);

        // The close button is added last so it draws above the scroll pane. Because scene2d
        // hit-tests children from last to first, it also receives touches before the pane that
        // covers the same area.
        addActor(buttonClose);

        // Lerping white toward white gives plain white, so only the dot at currentPageNum (0)
        // starts lit.
        pageScrollImage.get(currentPageNum).setColor(Color.WHITE.cpy().lerp(Color.WHITE, 1f));
    }

    /**
     * Dims the dot that was lit, lights the dot at pageNum, and records it. If pageNum equals the
     * current page, that dot is dimmed and then lit again, so it stays lit. pageNum must be a
     * valid index into pageScrollImage, or get throws.
     */
    private void scrolled(int pageNum) {
        pageScrollImage.get(currentPageNum).setColor(Color.WHITE.cpy().lerp(Color.DARK_GRAY, 0.8f));
        pageScrollImage.get(pageNum).setColor(Color.WHITE.cpy().lerp(Color.WHITE, 1f));
        currentPageNum = pageNum;
    }
}
