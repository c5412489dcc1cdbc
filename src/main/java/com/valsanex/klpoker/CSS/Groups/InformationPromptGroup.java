/*
 * Builds a reusable modal prompt: a dimming overlay, a nine-patch panel and a vertical column
 * holding a title, a symbol image, a message and a green button. The constructor preloads the
 * textures, creates each actor once and leaves the group invisible at alpha 0. Each setMsg
 * overload rebuilds the column from those same actors, swaps texts, symbols and extra click
 * behaviour, resizes the panel around the column and fades the group in. The host supplies a
 * ButtonCallBack, which every button click reaches through closeGroup before the prompt removes
 * itself from the stage.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.beltania.game.cas.model.Reward;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.Classes.TrophyRank;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;

import java.util.Arrays;

/**
 * Display information prompt.
 */
public class InformationPromptGroup extends BackKeyListenerGroup {

    /**
     * The constructor builds one shared set of actors and each setMsg call reuses them, so title,
     * buttonText and msg carry over from earlier calls unless the chosen branch resets them.
     */
    private ButtonCallBack buttonCallBack;
    /**
     * Column that setMsg clears and refills on every call, so the order of its children is decided
     * per call, not by the constructor.
     */
    private VerticalGroup promptDetailVertiGroup;
    /**
     * Nine-patch panel drawn behind the column. The constructor sizes it to exactly the column;
     * setMsg sizes it 100 larger in each dimension.
     */
    private Image promptBG;
    /**
     * Label inside buttonGroup. It is changed only by branches that call setText, so other prompt
     * types show the last text set.
     */
    private CustomText buttonText;
    /**
     * A single Image whose drawable is swapped per prompt. The reward overload moves it into a row
     * group, and the prompt-type overload moves it back into the column.
     */
    private Image symbolImage;
    private CustomText msg;
    private CustomText title;
    /**
     * Second overlay image, used only as the centering anchor for promptBG in each layout pass.
     */
    private Image backgroundImage;
    /**
     * Holds the green button, its label and, in one case, the tap hand. Listener index 0 is always
     * the constructor's close listener.
     */
    private Group buttonGroup;
    /**
     * Pointer animation that can show on the button only if the constructor added it to
     * buttonGroup.
     */
    private AnimatedActor tapHand;

    /**
     *
     * @param buttonCallBack callback for the prompt's button actions.
     */
    public InformationPromptGroup(ButtonCallBack buttonCallBack) {
        // Loads every texture this group uses up front so the getTexture and getDrawable calls
        // below can resolve them.
        KLPoker.getInstance().getAssets().loadTextures(
                "PromptGroup/Background/ShinyBackground.png",
                "PromptGroup/Background/DarkBackground.png",
                "PromptGroup/Background/ShinyContainer.png",
                "PromptGroup/Symbol/TitleAmateur.png",
                "PromptGroup/Symbol/TitleApprentice.png",
                "PromptGroup/Symbol/TitleExpert.png",
                "PromptGroup/Symbol/TitleMaster.png",
                "PromptGroup/Symbol/TitleNewbie.png",
                "PromptGroup/Symbol/TitleProfessional.png",
                "PromptGroup/Symbol/TitleVeteran.png",
                "PromptGroup/Symbol/TitleLobby8.png",
                "PromptGroup/Symbol/TitleLobby9.png",
                "PromptGroup/Symbol/TitleLobby10.png",
                "PromptGroup/Symbol/TitleLobby11.png",
                "PromptGroup/Symbol/TitleLobby12.png",
                "PromptGroup/Symbol/TitleLobby13.png",
                "PromptGroup/Symbol/TitleLobby14.png",
                "PromptGroup/Symbol/TitleLobby15.png",
                "PromptGroup/Symbol/TitleLobby16.png",
                "PromptGroup/Symbol/TitleLobby17.png",
                "PromptGroup/Symbol/TitleLobby18.png",
                "PromptGroup/Symbol/TitleLobby19.png",
                "PromptGroup/Symbol/TitleLobby20.png",
                "PromptGroup/Symbol/Gift.png",
                "PromptGroup/Symbol/KickedFromGameIcon.png",
                "PromptGroup/Symbol/Warning.png",
                "PromptGroup/Symbol/WarningChip.png",
                "PromptGroup/Symbol/WarningDC.png",
                "PromptGroup/Symbol/WarningGem.png",
                "PromptGroup/Symbol/WarningStar.png",
                "PromptGroup/Symbol/Trophy.png",
                "PromptGroup/Symbol/CM.png",
                "PromptGroup/Symbol/Daily.png",
                "Common/GreenButton.png",
                "Common/GreenButtonClicked.png",
                "Common/Overlay.png",
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png");

        // Blocks until the asset manager has finished loading everything queued, including the
        // textures listed above, before any of them is read.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        this.buttonCallBack = buttonCallBack;

        Image transparentBackgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        addActor(transparentBackgroundImage);

        // Frames run 1, 2, 3, 2, 1, so the hand presses in and comes back out within one cycle.
        tapHand = new AnimatedActor(Arrays.asList(
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png",
                "Common/Tap2.png",
                "Common/Tap1.png"), 3f);
        // Hidden by default. Only the gift branch of setMsg makes it visible again.
        tapHand.setVisible(false);
        tapHand.setTouchable(Touchable.disabled);

        // NinePatch arguments are the left, right, top and bottom border widths in pixels that
        // stay unstretched when the panel is resized.
        NinePatch promptBackground = new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"), 60, 60, 45, 45);
        promptDetailVertiGroup = new VerticalGroup().space(20);

        title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("attention"), 60, -1, true);
        promptDetailVertiGroup.addActor(title);

        buttonText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("ok"), 40, -1, true);
        buttonGroup = new Group();
        // Base close behaviour; a listener that setMsg adds runs in addition to this one and
        // replaces the one an earlier setMsg call added.
        buttonGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                InformationPromptGroup.this.buttonCallBack.closeGroup();
                InformationPromptGroup.this.remove();
            }
        });

        symbolImage = new Image(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Warning.png"));
        promptDetailVertiGroup.addActor(symbolImage);

        // Starts as a newline placeholder. The prompt-type setMsg keeps whatever text is here when
        // its extraMsg is null.
        msg = new CustomText("\n", 50, -1, true, Align.center, 700, 0, false);
        promptDetailVertiGroup.addActor(msg);

        Button greenButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"));

        CSSUtil.addTouchFeedback(greenButton);

        // The button is still at 0,0 inside buttonGroup, so this centers the label on the button
        // in buttonGroup's own coordinates.
        buttonText.setPosition(greenButton.getX(Align.center), greenButton.getY(Align.center), Align.center);

        buttonGroup.addActor(greenButton);
        buttonGroup.addActor(buttonText);

        // Puts the hand's right edge on the button's right edge and its vertical center on the
        // label's center.
        tapHand.setPosition(greenButton.getX(Align.right), buttonText.getY(Align.center), Align.right);

        // The nested checks let getPlayerHighestQualifiedLobby run only when both player and lobby
        // config exist and it returned a lobby. The hand becomes a child only when that lobby's
        // group index is 1, so for any other player the gift branch's setVisible(true) shows
        // nothing.
        if(KLPoker.getInstance().getPlayer() != null && KLPoker.getInstance().getConfigLobby() != null){
            if(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()) != null){
                if(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyGroupIndex() == 1){
                    buttonGroup.addActor(tapHand);
                }
            }
        }

        // A plain Group has no preferred size, so the VerticalGroup lays it out from its width and
        // height. Without this it would take up zero space.
        buttonGroup.setSize(greenButton.getWidth(), greenButton.getHeight());
        promptDetailVertiGroup.addActor(buttonGroup);

        // Packs the column to its preferred size before the panel and the centering steps read it.
        promptDetailVertiGroup.setSize(promptDetailVertiGroup.getPrefWidth(), promptDetailVertiGroup.getPrefHeight());

        //Recalculate actor size.
        promptBG = new Image(promptBackground);
        // No padding here. The first setMsg call resizes the panel with 100 extra per dimension.
        promptBG.setSize(promptDetailVertiGroup.getPrefWidth(), promptDetailVertiGroup.getPrefHeight());

        backgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        // Both overlays use the same texture and so have the same size. Centering one on the other
        // places it exactly over the first one.
        backgroundImage.setPosition(transparentBackgroundImage.getX(Align.center), transparentBackgroundImage.getY(Align.center), Align.center);
        addActor(backgroundImage);

        promptBG.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);
        addActor(promptBG);

        //Set Position.
        promptDetailVertiGroup.setPosition(promptBG.getX(Align.center), promptBG.getY(Align.center), Align.center);
        addActor(promptDetailVertiGroup);

        // Starts fully transparent and hidden. setMsg makes it visible and then fades alpha from
        // this 0 up to 1.
        getColor().a = 0;
        setVisible(false);
    }

    /**
     * @param promptType prompt type {@link com.valsanex.klpoker.CSS.util.CSSUtil.PromptType}
     * @param extraMsg extra message
     */
    public void setMsg(com.valsanex.klpoker.CSS.util.CSSUtil.PromptType promptType, String extraMsg){
        // Title visibility is restored here because the branch for ordinal 1 hides it.
        setVisible(true);
        title.setVisible(true);
        // Visibility, extra listeners and the column are reset per call; texts keep whatever the
        // previous call set when a branch leaves them alone.
        tapHand.setVisible(false);
        // Keeps only the constructor's close listener and drops any listener an earlier setMsg
        // added. For example, after a gift prompt buttonGroup has 2 listeners, and this cuts it
        // back to 1. scene2d notifies listeners in array order, so the close listener always runs
        // before a branch's own listener.
        buttonGroup.getListeners().truncate(1);
        // The column is cleared and refilled in a fixed order: title, symbol, message, button.
        // This restores the layout after the reward overload changed it and took symbolImage out
        // of the column.
        promptDetailVertiGroup.clearChildren();
        promptDetailVertiGroup.addActor(title);
        promptDetailVertiGroup.addActor(symbolImage);
        promptDetailVertiGroup.addActor(msg);
        promptDetailVertiGroup.addActor(buttonGroup);

        // Cases are the prompt type's ordinal positions.
        switch (promptType.ordinal()){
            // Hides the title, so the gift symbol sits at the top. The button text is left as the
            // last call set it.
            case 1:
                title.setText("\n");
                title.setVisible(false);
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Gift.png"));
                break;
            case 0:
                title.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("giftTitle"));
                buttonText.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("collect"));
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Gift.png"));
                buttonGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Reads the player without a null check, so this click assumes a player is
                        // loaded. The analytics event is sent only while the games-played count is
                        // exactly 0.
                        if(KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0) {
                            CSSUtil.sendDataForAnalytic("OBX_04_01_CollectNewGift", null);
                        }

                        buttonCallBack.closeGroup();
                        InformationPromptGroup.this.remove();
                    }
                });

                // Has a visible effect only if the constructor attached the hand to buttonGroup.
                tapHand.setVisible(true);
                KLPoker.getInstance().getAssets().getSound("LevelUp.mp3").play(CSSUtil.myPref.getSFXVolume());
                break;
            case 2:
                title.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("congratz"));
                // The texture name is built from the callback's string. For example,
                // getHighestLobby returning "Expert" gives "PromptGroup/Symbol/TitleExpert.png",
                // one of the textures loaded in the constructor.
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Title" + buttonCallBack.getHighestLobby() + ".png"));
                buttonGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        buttonCallBack.closeGroup();
                        buttonCallBack.displayLatestLobby(true);
                        InformationPromptGroup.this.remove();
                    }
                });
                // Added after promptBG, so it draws over the panel. It is made untouchable so
                // clicks fall through to the button.
                FireworksGroup fireworksGroup = new FireworksGroup(promptBG, 3);
                fireworksGroup.setTouchable(Touchable.disabled);
                fireworksGroup.setPosition(promptBG.getX(Align.center), promptBG.getY(Align.center), Align.center);
                addActor(fireworksGroup);
                KLPoker.getInstance().getAssets().getSound("Firework.mp3").play(CSSUtil.myPref.getSFXVolume());
                break;
            case 17:
                title.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("DAILY_LOGIN"));
                buttonText.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("claim"));
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Gift.png"));
                buttonGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Falls back to the gift box when there is no daily-luck config at all, or
                        // none for the lobby id of the player's highest qualified lobby. The
                        // second lookup assumes that lobby is non-null.
                        if(KLPoker.getInstance().getConfigLobby().getConfigDailyLuckProperties() == null ||
                                KLPoker.getInstance().getConfigLobby().getDailyLuckProperties(KLPoker.getInstance().getConfigLobby().getPlayerHighestQualifiedLobby(KLPoker.getInstance().getPlayer()).getLobbyID()) == null){
                            buttonCallBack.displayGiftBox();
                        }
                        buttonCallBack.closeGroup();
                        InformationPromptGroup.this.remove();
                    }
                });
                break;
            case 6:
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/KickedFromGameIcon.png"));
                break;
            case 5:
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/WarningDC.png"));
                break;
            case 8:
                title.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("outChip2"));
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/WarningChip.png"));
                buttonGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // false here and true in the next branch are the only difference between
                        // the chip and gem top-up actions.
                        buttonCallBack.displayTopUp(false);
                        buttonCallBack.closeGroup();
                        InformationPromptGroup.this.remove();
                    }
                });
                break;
            case 9:
                title.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("outGem2"));
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/WarningGem.png"));
                buttonGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        buttonCallBack.displayTopUp(true);
                        buttonCallBack.closeGroup();
                        InformationPromptGroup.this.remove();
                    }
                });
                break;
            case 10:
                // No symbol is set here, so the image keeps whatever drawable the previous call
                // used.
                title.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("outTrophy2"));
                buttonGroup.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        buttonCallBack.displayLatestLobby(false);
                        buttonCallBack.closeGroup();
                        InformationPromptGroup.this.remove();
                    }
                });
                break;
            case 18:
                title.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("insufficientChipsToContinueTitle"));
                break;
            default:
                break;
        }

        // Resets the image to the new drawable's natural size. Otherwise it would keep the size
        // computed for the previous drawable.
        symbolImage.setSize(symbolImage.getPrefWidth(), symbolImage.getPrefHeight());

        // When extraMsg is null the message is not cleared, so the previous text stays in the
        // column.
        if (extraMsg != null) {
            msg.setText(extraMsg);
        }

        // The column is packed first because the panel size below is derived from it.
        promptDetailVertiGroup.setSize(promptDetailVertiGroup.getPrefWidth(), promptDetailVertiGroup.getPrefHeight());

        //Recalculate actor size.
        promptBG.setSize(promptDetailVertiGroup.getPrefWidth()+100, promptDetailVertiGroup.getPrefHeight()+100);
        promptBG.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);
        addActor(promptBG);

        //Set Position.
        promptDetailVertiGroup.setPosition(promptBG.getX(Align.center), promptBG.getY(Align.center), Align.center);

        // Fades alpha to 1 over 0.2 seconds from its current value, which is 0 only before the
        // first call.
        addAction(Actions.fadeIn(0.2f));
    }

    /**
     *  Prompt model where have a UI information layout.
     * @param rewardType reward type: 1000 chips, 1001 gems, 2001 trophy rank, 10000 countermeasure.
     * @param amount amount of that reward.
     * @param extraMsg extra message
     */
    public void setMsg(int rewardType, int amount, String extraMsg){
        // Unlike the other overload, this one always overwrites the title and the button text and
        // decides per call whether the message is shown at all.
        setVisible(true);
        title.setVisible(true);
        tapHand.setVisible(false);
        buttonGroup.getListeners().truncate(1);
        // Clears the column so it can be rebuilt as title, reward row, optional message and
        // button.
        promptDetailVertiGroup.clearChildren();

        title.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("youReceiveToken"));
        promptDetailVertiGroup.addActor(title);

        // Reward row: the icon group on the left, then the amount label 15 apart.
        HorizontalGroup horiGroup = new HorizontalGroup().space(15);
        Group group = new Group();
        // This moves symbolImage out of the column into the reward row; the prompt-type setMsg
        // puts it back there.
        group.addActor(symbolImage);
        // symbolImage sits inside a plain Group so it can be swapped for a TrophyRank. The Group
        // needs an explicit size in each branch because HorizontalGroup reads a non-layout actor's
        // width and height.
        horiGroup.addActor(group);
        // A reward type without a case adds no amount label and leaves the icon group at zero
        // size.
        switch (rewardType){
            case Reward.CHIPS_REWARD:
                // Chips go through CSSUtil.formatNumber, while gems below are shown as the raw
                // integer.
                horiGroup.addActor(new CustomText( CSSUtil.formatNumber(amount), 60, -1, true));
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Chips.png"));
                symbolImage.setSize(symbolImage.getPrefWidth(), symbolImage.getPrefHeight());
                group.setSize(symbolImage.getWidth(), symbolImage.getHeight());
                break;
            case Reward.GEMS_REWARD:
                horiGroup.addActor(new CustomText(amount + "", 60, -1, true));
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/Gem.png"));
                symbolImage.setSize(symbolImage.getPrefWidth(), symbolImage.getPrefHeight());
                group.setSize(symbolImage.getWidth(), symbolImage.getHeight());
                break;
            case Reward.VICTORY_POINTS_REWARD:
                // Shows congratz when the player's current trophy rank is greater than amount, and
                // ops otherwise. For example, rank 5 with amount 3 gives congratz, and rank 3 with
                // amount 5 gives ops.
                title.setText( KLPoker.getInstance().getPlayer().getPlayerTrophyRank() > amount ? KLPoker.getInstance().getLanguageAssets().getBundleText("congratz") :
                        KLPoker.getInstance().getLanguageAssets().getBundleText("ops"));
                // symbolImage is left without a parent until the next setMsg call re-adds it
                // somewhere.
                group.removeActor(symbolImage);
                final TrophyRank trophyRank = new TrophyRank(amount, true);
                trophyRank.addAction(Actions.delay(0, new RunnableAction() {
                    @Override
                    public void run() {
                    }
                }));
                group.addActor(trophyRank);
                group.setSize(trophyRank.getWidth(), trophyRank.getHeight());
                buttonText.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("ok"));
                break;
            case Reward.FREE_MULTIPLIER:
                // Shows the amount with an x prefix, so amount 3 reads "x3".
                horiGroup.addActor(new CustomText(  "x" + amount, 60, -1, true));
                symbolImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("PromptGroup/Symbol/CM.png"));
                symbolImage.setSize(symbolImage.getPrefWidth(), symbolImage.getPrefHeight());
                group.setSize(symbolImage.getWidth(), symbolImage.getHeight());
                break;
        }

        NinePatchDrawable background;

        // Same border widths as the main panel, but this uses the shiny container texture for the
        // reward box.
        background = new NinePatchDrawable(new NinePatch(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"), 60, 60, 45, 45));

        Group groupImage = new Group();
        Image imageBackground = new Image(background);
        // The reward box has a fixed 850 by 350 size whatever the row contains. The wrapper Group
        // copies that size so the column can lay it out.
        imageBackground.setSize(850, 350);
        groupImage.setSize(imageBackground.getWidth(), imageBackground.getHeight());

        groupImage.addActor(imageBackground);

        // Packs the row to its preferred size so that centering on the box uses its real extent.
        horiGroup.setSize(horiGroup.getPrefWidth(), horiGroup.getPrefHeight());
        horiGroup.setPosition(imageBackground.getX(Align.center), imageBackground.getY(Align.center), Align.center);

        groupImage.addActor(horiGroup);
        // For trophy rewards the box image is hidden, but groupImage keeps its 850 by 350 size in
        // the column.
        if(rewardType == Reward.VICTORY_POINTS_REWARD){
            imageBackground.setVisible(false);
        }

        promptDetailVertiGroup.addActor(groupImage);

        // Runs after the switch, so it replaces the ok text set in the trophy branch.
        buttonText.setText( KLPoker.getInstance().getLanguageAssets().getBundleText("close"));

        // The message joins the column only when extraMsg is given. With null it is left out
        // entirely rather than showing old text.
        if (extraMsg != null) {
            msg.setText(extraMsg);
            promptDetailVertiGroup.addActor(msg);
        }
        // The button always goes last so it sits at the bottom of the column.
        promptDetailVertiGroup.addActor(buttonGroup);

        promptDetailVertiGroup.setSize(promptDetailVertiGroup.getPrefWidth(), promptDetailVertiGroup.getPrefHeight());

        //Recalculate actor size.
        promptBG.setSize(promptDetailVertiGroup.getPrefWidth()+100, promptDetailVertiGroup.getPrefHeight()+100);
        promptBG.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.center), Align.center);
        addActor(promptBG);

        //Set Position.
        promptDetailVertiGroup.setPosition(promptBG.getX(Align.center), promptBG.getY(Align.center), Align.center);

        addAction(Actions.fadeIn(0.2f));
    }

    /**
     * Implemented by the host screen. closeGroup is called on every button click, and
     * getHighestLobby's string is spliced into a symbol texture path, so it must match one of the
     * Title image names.
     */
    public interface ButtonCallBack {
        void closeGroup();
        void displayGiftBox();
        void displayTopUp(boolean isGemsItem);
        void displayLatestLobby(boolean isUpgrade);
        void displayDailyLoginReward();
        String getHighestLobby();
    }
}
