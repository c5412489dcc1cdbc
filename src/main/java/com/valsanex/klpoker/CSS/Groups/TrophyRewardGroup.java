/*
 * Builds and animates the scene2d popup shown after a match, with trophy rewards, bonus stars, a
 * countdown and a continue button. The constructor loads its textures and builds the fixed parts:
 * background, content container, hidden overlay and the button row. setTrophyDisplay must run
 * first for each match: it calls resetContent, then fills displayContentContainer with one of
 * three layouts (next-lobby panel, instant-win crown or bonus stars) and keeps the labels and
 * groups it will animate in fields. animate then starts the countdown and runs reveal actions on
 * whichever of those fields the chosen layout set. The continue button goes through displayAds,
 * which either starts an ad break or reports readiness through ButtonCallBack.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.actions.CSSActions;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.common.util.NumberUtil;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchTotal;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.Table;
import com.beltania.game.cas.model.request.RequestLeaveTable;
import com.beltania.game.common.model.request.AbstractRequestLeaveTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class TrophyRewardGroup extends Group {
    /**
     * Receiver of the popup's outcome; displayAds calls playerIsReady on it whenever no ad break
     * is started.
     */
    private ButtonCallBack buttonCallBack;
    private Image bg, overlay;
    private CustomText nextLobbyText;
    private Image feverLabel;
    private Label winAmount, bonusAmount;
    /**
     * Total trophies for the star layout, stored by setStarState and read by animate for the
     * count-up, the end sounds and the LuckyDay check; other layouts leave the previous value.
     */
    private long trophyAmount;
    private Label amountTrophyLost;
    private Reward generalReward, bonusReward;
    private HorizontalGroup horizontalGroup;
    /**
     * Full reward (general plus optional bonus) before dividing out the fever multiplier; animate
     * uses it to rebuild the total group during the fever stamp.
     */
    private long feverRewardAmount = 0L;

    /**
     * Holds only the per-match layout, so resetContent can clear it without touching the
     * background, overlay or button row.
     */
    private Group displayContentContainer = new Group();
    private Group totalTrophyWonGroup = null;
    private Group tokenDisplayPromptGroup = null;
    private Group readyGroup = null;
    private boolean feverTime = false;
    private boolean lucky13Win = false;
    /**
     * Bonus criteria icons in the order setStarState creates them; animate stagger-reveals them by
     * index and picks a sound from each icon's name.
     */
    private List<Image> resultImage = new ArrayList<>();
    private String lobbyID = null;
    private Table cacheTable = null;
    /**
     * Fever trophy multiplier from the lobby config; rewards are divided by it to show the base
     * amount before the fever stamp reveals the full amount. Stays 0 until a non-null match is
     * passed.
     */
    private float multiplier = 0;
    /**
     * Countdown time left in milliseconds, shared with the countdown action created in animate.
     */
    private long timer = 0L;
    /**
     * The newest countdown label; older labels compare themselves to it and remove themselves once
     * replaced.
     */
    private Label countdownLabel = null;
    public TrophyRewardGroup(ButtonCallBack buttonCallBack) {
        // Loads synchronously: finishLoading blocks until every queued asset is ready, so the
        // getTexture calls below can read them at once.
        KLPoker.getInstance().getAssets().loadTextures(
                "PromptGroup/Background/Background.jpg",
                "Common/TrophyIcon.png",
                "KOLGroup/containerKOL.png",
                "Common/Overlay.png",
                "PromptGroup/Background/SettingBackground.png",
                "PromptGroup/Background/DarkBackground.png",
                "Common/Black.png",
                "Common/GreenButton.png",
                "Common/GreenButtonClicked.png",
                "Common/DisableButton.png"
        );
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        this.buttonCallBack = buttonCallBack;
        bg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/Background.jpg"));
        addActor(bg);
        // The group takes the background's size, and every other actor is placed relative to bg,
        // so the background texture sets the whole layout.
        setSize(bg.getWidth(), bg.getHeight());
        displayContentContainer.setSize(bg.getWidth(), bg.getHeight());
        displayContentContainer.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        addActor(displayContentContainer);
        overlay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        overlay.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        // The overlay starts fully transparent; resetContent puts it back to this state when it
        // discards a token prompt.
        overlay.setColor(1, 1, 1, 0);
        addActor(overlay);

        // Row for the action buttons, 50 units apart; it only holds readyGroup, and resetContent
        // rebuilds it each match.
        horizontalGroup = new HorizontalGroup().space(50f);

        readyGroup = new Group();
        readyButton = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/GreenButton.png"),
                KLPoker.getInstance().getAssets().getDrawable("Common/GreenButtonClicked.png"),
                KLPoker.getInstance().getAssets().getDrawable("Common/DisableButton.png"));
        // Checking and disabling the button before displayAds makes a second tap do nothing; only
        // resetContent enables it again for the next match.
        readyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                readyButton.setChecked(true);
                readyButton.setTouchable(Touchable.disabled);
                displayAds();
            }
        });
        readyGroup.addActor(readyButton);
        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("continue"), 40, Color.WHITE.toIntBits(), true);
        // The caption is centred over the button and ignores touch so that taps on the text still
        // reach the button.
        text.setPosition(readyButton.getX(Align.center), readyButton.getY(Align.center), Align.center);
        text.setTouchable(Touchable.disabled);
        readyGroup.addActor(text);
        readyGroup.setSize(readyButton.getWidth(), readyButton.getHeight());
        horizontalGroup.addActor(readyGroup);
        horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
        // The row is anchored by its bottom centre 50 units above the background's bottom; the
        // banners in the layouts are placed relative to this row's top.
        horizontalGroup.setPosition(bg.getX(Align.center), bg.getY() + 50f, Align.bottom);
        addActor(horizontalGroup);
    }

    public void setCacheTable(Table cacheTable) {
        this.cacheTable = cacheTable;
    }

    /**
     * Callbacks from the popup to its owner; in this file only playerIsReady is invoked, from
     * displayAds.
     */
    public interface ButtonCallBack{
        void playerIsReady();
        void setPlayerGotAds();
    }
    /**
     * Package-private and declared after the constructor; Java allows the constructor and its
     * listener to use it, and resetContent re-enables it each match.
     */
    Button readyButton;
    /**
     * An ad break starts only when the player is ad-eligible for the current game config, lobby
     * config and server time and the SDK reports an interstitial ready. It then sends a
     * leave-table request with reason PlayerNotReady, shows a 1000x550 break-time panel, and after
     * 4 seconds shows the ad and removes the panel. Otherwise it reports readiness at once. Needs
     * cacheTable set, because its id goes into the request.
     */
    private void displayAds(){
        if(KLPoker.getInstance().getPlayer().isAdsReady(KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getConfigLobby(), KLPoker.getInstance().getCurrentServerTime())
                && KLPoker.getInstance().getDelegate().sdkIsInterstitialAdsReady()){
            RequestLeaveTable table = new RequestLeaveTable(KLPoker.getInstance().getPlayer().get_id(), cacheTable.get_id(), AbstractRequestLeaveTable.LeaveReason.DEFAULT, Table.LeaveTableReason.PlayerNotReady);
            KLPoker.getInstance().getMessagingChannel().submit(table);
            Group group = new Group();
            Image overLay = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
            group.addActor(overLay);
            Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/SettingBackground.png"));
            bg.setSize(1000f, 550f);
            bg.setPosition(overLay.getX(Align.center), overLay.getY(Align.center), Align.center);
            group.addActor(bg);
            CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("breakTime"), 40, Color.WHITE.toIntBits(), true, Align.center, bg.getWidth() * 0.8f, bg.getHeight(), false);
            text.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
            group.addActor(text);
            group.setSize(overLay.getWidth(), overLay.getHeight());
            group.setPosition(this.bg.getX(Align.center), this.bg.getY(Align.center), Align.center);
            // The break panel is added after every other child, so it draws above the whole popup
            // and covers it until removed.
            addActor(group);

            group.addAction(sequence(
                    delay(4f, new RunnableAction() {
                        @Override
                        public void run() {
                            CSSUtil.showAds();
                            group.remove();
                        }
                    })
            ));
        }else {
            buttonCallBack.playerIsReady();
        }
    }
    /**
     * Builds the 3-star bonus prompt: a crown when instantWin is set, otherwise three stars that
     * are filled when win is true and outlined when false, followed by the KOL starting-chips
     * value for the current lobby. The returned group reveals itself when its alpha is set to 0,
     * so it only works after it has been stored in tokenDisplayPromptGroup, which the override
     * reads.
     */
    private Group createTokenPrompt(boolean win, boolean instantWin){
        Image bgBlack = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Black.png"));
        bgBlack.setSize(overlay.getWidth(), overlay.getHeight());
        Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/DarkBackground.png"));
        // Caps the dark panel's size at half of the reference size used by setActorMaxSize; the
        // other images here use the same call with other fractions.
        KLPoker.getInstance().getAssets().setActorMaxSize(bg, 0.5f);
        // The panel hangs from its top centre, 30 units below the top of the full-size black
        // layer.
        bg.setPosition(bgBlack.getX(Align.center), bgBlack.getY(Align.top) - 30f, Align.top);
        VerticalGroup contentGroup = new VerticalGroup().space(25f);

        Group star;
        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("3starBonus"), 40,Color.WHITE.toIntBits(), true);
        contentGroup.addActor(text);

        if(instantWin){
            Image crown = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Crown.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(crown, 0.7f);
            contentGroup.addActor(crown);
        }else {
            star = new Group();
            // The win flag only selects the texture: Star.png when all three criteria were met,
            // StarBG.png otherwise.
            String name = "TrophyPopup/"+(win?"Star":"StarBG")+".png";
            Image frontStar = new Image(KLPoker.getInstance().getAssets().getTexture(name));
            KLPoker.getInstance().getAssets().setActorMaxSize(frontStar, 0.4f);
            star.addActor(frontStar);

            Image leftStar;
            Image rightStar;
            leftStar = new Image(KLPoker.getInstance().getAssets().getTexture(name));
            KLPoker.getInstance().getAssets().setActorMaxSize(leftStar, 0.4f);
            // The side stars are anchored by their inner top corner 10 units out from the front
            // star and 20 units below its top, so they sit lower and to either side.
            leftStar.setPosition(frontStar.getX() - 10f, frontStar.getY(Align.top) - 20f, Align.right | Align.top);
            star.addActor(leftStar);

            rightStar = new Image(KLPoker.getInstance().getAssets().getTexture(name));
            KLPoker.getInstance().getAssets().setActorMaxSize(rightStar, 0.4f);
            rightStar.setPosition(frontStar.getX(Align.right) + 10f, frontStar.getY(Align.top) - 20f, Align.left | Align.top);
            star.addActor(rightStar);

            // A plain Group has no preferred size, so a fixed 200x100 is set for the VerticalGroup
            // to reserve space when it stacks the content.
            star.setSize(200f,100f);
            contentGroup.addActor(star);
        }

        Group kolGroup =  new Group();
        Image titleBG = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/containerKOL.png"));
        KLPoker.getInstance().getAssets().setActorMaxSize(titleBG, 0.65f);
        kolGroup.addActor(titleBG);
        // Without a lobby id, or when the lobby has no KOL starting-chips map, the text is the
        // localized "na" string.
        if (lobbyID != null) {
            String bonusText = "";
            if (KLPoker.getInstance().getConfigLobby().getLobby(lobbyID).getLobbyTrophyBonusKOLStartingChips() != null) {
                // Appending to the empty string turns the value of the map's first entry into
                // text; only that one entry is shown.
                bonusText+=KLPoker.getInstance().getConfigLobby().getLobby(lobbyID).getLobbyTrophyBonusKOLStartingChips().firstEntry().getValue();
            } else {
                bonusText = KLPoker.getInstance().getLanguageAssets().getBundleText("na");
            }
            CustomText kolBonus = new CustomText(bonusText, 40, Color.BLACK.toIntBits(),true);
            kolBonus.setPosition(titleBG.getX(Align.center), titleBG.getY(Align.center), Align.center);
            kolGroup.addActor(kolBonus);
        }else {
            CustomText kolBonus = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("na"), 40, Color.BLACK.toIntBits(),true);
            kolBonus.setPosition(titleBG.getX(Align.center), titleBG.getY(Align.center), Align.center);
            kolGroup.addActor(kolBonus);
        }
        // Sized to its background image so the VerticalGroup can lay out this plain Group.
        kolGroup.setSize(titleBG.getWidth(), titleBG.getHeight());
        contentGroup.addActor(kolGroup);

        // The vertical group is sized to its preferred size first so the centred placement on the
        // dark panel below uses its real extent.
        contentGroup.setSize(contentGroup.getPrefWidth(), contentGroup.getPrefHeight());
        contentGroup.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        Image label = new Image((Texture) CSSUtil.getLanguageTexture("Missed2", ".png",false));
        KLPoker.getInstance().getAssets().setActorMaxSize(label, label.getWidth() * 0.5f, label.getHeight() * 0.5f);
        // A centred origin makes the later 2-to-1 scale shrink around the label's middle; the
        // label starts transparent and only appears on a loss.
        label.setOrigin(label.getWidth() / 2f, label.getHeight() / 2f);
        label.setColor(1, 1, 1, 0);

        Group group = new Group(){
            @Override
            public void setColor(float r, float g, float b, float a) {
                super.setColor(r, g, b, a);
                // Setting alpha to exactly 0 is the start signal: animate does this 1.5 seconds
                // in, and the reveal then fades the prompt in 2.8 seconds later, about 4.3 seconds
                // after animate.
                if(a == 0){
                    tokenDisplayPromptGroup.setVisible(true);
                    if(!win){
                        label.setScale(2);
                        // On a loss the "Missed" label is centred on the bottom-right corner of
                        // the content, at double scale.
                        label.setPosition(contentGroup.getX(Align.right),contentGroup.getY(),Align.center);
                        // Fades the prompt in after 2.8 seconds, then plays the error sound and
                        // pops the label in: it fades in over 0.1 seconds and shrinks from scale 2
                        // to 1 over one second with a swing-out ease.
                        tokenDisplayPromptGroup.addAction(
                                sequence(
                                        delay(2.8f,
                                                fadeIn(0.2f)
                                        ),
                                        new RunnableAction() {
                                            @Override
                                            public void run() {
                                                KLPoker.getInstance().getAssets().getSound("Error.mp3").play(CSSUtil.myPref.getSFXVolume());
                                                label.addAction(
                                                    sequence(
                                                            fadeIn(0.1f),
                                                            parallel(scaleTo(1,1, 1, Interpolation.swingOut))
                                                    )
                                                );
                                            }
                                        }
                                )
                        );
                    }else{
                        // On a win the fade-in and the completion sound start together after the
                        // same 2.8 second delay.
                        tokenDisplayPromptGroup.addAction(
                                delay(2.8f, parallel(fadeIn(0.2f),new RunnableAction(){
                                    @Override
                                    public void run() {
                                        KLPoker.getInstance().getAssets().getSound("ObjectiveComplete.mp3").play(CSSUtil.myPref.getSFXVolume());
                                    }
                                }))
                        );}
                }
            }
        };
        group.addActor(bgBlack);
        group.addActor(bg);
        group.addActor(contentGroup);
        group.addActor(label);
        group.setSize(bgBlack.getWidth(), bgBlack.getHeight());
        return group;
    }

    /**
     * Clears all per-match state so a new setTrophyDisplay call does not stack on the last match's
     * layout. Zeroes the fever total, drops the label and group references animate checks for
     * null, discards the token prompt and hides the overlay.
     */
    private void resetContent() {
        displayContentContainer.clearChildren();
        feverRewardAmount = 0L;
        amountTrophyLost = null;
        winAmount = null;
        bonusAmount = null;
        totalTrophyWonGroup = null;
        feverLabel = null;
        lucky13Win = false;
        if(tokenDisplayPromptGroup != null){
            tokenDisplayPromptGroup.remove();
            tokenDisplayPromptGroup = null;
            overlay.setColor(1, 1, 1, 0);
        }
        // Unchecks and re-enables the continue button that its click listener locked.
        readyButton.setChecked(false);
        readyButton.setTouchable(Touchable.enabled);
        // Rebuilds the button row with only readyGroup and recentres it, since the layouts place
        // their banners against the row's top edge.
        horizontalGroup.clearChildren();
        horizontalGroup.addActor(readyGroup);
        horizontalGroup.setSize(horizontalGroup.getPrefWidth(), horizontalGroup.getPrefHeight());
        horizontalGroup.setPosition(bg.getX(Align.center), bg.getY() + 50f, Align.bottom);
        // Removes this group's own actions, including the endless title blink from setL13State and
        // any pending token-prompt trigger from animate.
        if(getActions().size > 0){
            clearActions();
        }
    }

    /**
     * Instant-win layout for the local player: a crown, an image of the winning hand name, a
     * blinking title banner, a hidden fever label and the trophy total centred on the bottom bar.
     * Sets lucky13Win, which makes animate play LuckyDay instead of HigherLobby when there are no
     * result icons.
     */
    private void setL13State(long trophyWon){
        Image shield = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Crown.png"));
        // The crown is anchored by its bottom centre 250 units below the background's top.
        shield.setPosition(bg.getX(Align.center),bg.getY(Align.top) - 250f, Align.bottom);
        displayContentContainer.addActor(shield);
        NinePatch patch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/LoseBar.png"));
        Image banner1 = new Image(patch);
        banner1.setWidth(bg.getWidth());
        // The bar spans the full background width with its bottom 50 units above the button row.
        banner1.setPosition(bg.getX(Align.center), horizontalGroup.getY(Align.top) + 50f, Align.bottom);
        displayContentContainer.addActor(banner1);

        // get the hand name won by the instant win player.
        String instantWinHandName = KLPoker.getInstance().getMatch().getMatchEndResult().get(KLPoker.getInstance().getMatch().getMatchInstantWinPlayerID()).getHandStrength().toString();

        Image winningHandName = new Image((Texture) CSSUtil.getLanguageTexture("InstantWin/" + instantWinHandName,".png",false));
        // The hand name is centred 20 units below the crown and drawn at 45% size around its
        // centre.
        winningHandName.setPosition(bg.getX(Align.center), shield.getY(Align.bottom) - 20f, Align.center);
        winningHandName.setOrigin(Align.center);
        winningHandName.setScale(0.45f);
        displayContentContainer.addActor(winningHandName);
        /** Setting banner we win **/
        Image banner2 = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Back.png"));
        banner2.setPosition(bg.getX(Align.center),banner1.getY(Align.top) + 20f, Align.bottom);
        displayContentContainer.addActor(banner2);
        Image title1 = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/L1.png"));
        title1.setPosition(banner2.getX(Align.center),banner2.getY(Align.center), Align.center);
        displayContentContainer.addActor(title1);
        Image title2 = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/L2.png"));
        title2.setPosition(banner2.getX(Align.center),banner2.getY(Align.center), Align.center);
        // title2 starts hidden while title1 shows, so each toggle below keeps exactly one of the
        // two visible.
        title2.setVisible(false);
        displayContentContainer.addActor(title2);
        Image title3 = new Image((Texture) CSSUtil.getLanguageTexture("TrophyBonusText",".png",false));
        title3.setPosition(banner2.getX(Align.center),banner2.getY(Align.center), Align.center);
        displayContentContainer.addActor(title3);
        // Swaps the two titles every 0.2 seconds for as long as the popup lives; only clearActions
        // in resetContent stops it.
        addAction(forever(delay(0.2f,Actions.run(new Runnable() {
            @Override
            public void run() {
                title1.setVisible(!title1.isVisible());
                title2.setVisible(!title2.isVisible());
            }
        }))));
            feverLabel = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Fever.png"));
            feverLabel.setPosition(banner2.getX(Align.right) + 30f, banner2.getY(Align.center) + 20f, Align.right);
            feverLabel.setScale(1.5f, 1.5f);
            // The fever label starts transparent; animate fades it in only in fever time.
            feverLabel.getColor().a = 0f;
            displayContentContainer.addActor(feverLabel);

        // Unlike the star layout, this total group is not made transparent, so it shows as soon as
        // the layout is built.
        totalTrophyWonGroup = createTotalTrophyWonImage(trophyWon);
        totalTrophyWonGroup.setPosition(banner1.getX(Align.center), banner1.getY(Align.center), Align.center);
        displayContentContainer.addActor(totalTrophyWonGroup);
        Image totalTrophy = new Image((Texture) CSSUtil.getLanguageTexture("Trophy_Total", ".png",false));
        // The "Trophy_Total" caption's top-right corner sits on the total group's left edge at its
        // top.
        totalTrophy.setPosition(totalTrophyWonGroup.getX(), totalTrophyWonGroup.getY(Align.top), Align.topRight);
        displayContentContainer.addActor(totalTrophy);
        lucky13Win = true;
    }

    /**
     * Bonus-star layout: a title, three outlined star slots, and for each criteria entry a caption
     * and a hidden result icon that animate reveals later. Then either a win bar with general and
     * bonus labels plus a total, or a bar showing the non-positive total. The map may hold at most
     * three entries, one per slot.
     */
    private void setStarState(Map<Lobby.BonusTrophyCriteria, Boolean> bonusTrophyCriteriaMet, long trophyWon){

        this.trophyAmount = trophyWon;
        CustomText text = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("VICTORY_POINT"), 90, Color.WHITE.toIntBits(),true);
        text.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 15f, Align.top);
        displayContentContainer.addActor(text);

        Image star2 = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/StarBG.png"));
        // The centre slot hangs 85 units below the top; the side slots are anchored by their inner
        // top corner 10 units out and 60 units below the centre slot's top.
        star2.setPosition(bg.getX(Align.center), bg.getY(Align.top) - 85f, Align.top);
        displayContentContainer.addActor(star2);
        Image star1 = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/StarBG.png"));
        star1.setPosition(star2.getX() - 10f, star2.getY(Align.top) - 60f, Align.right | Align.top);
        displayContentContainer.addActor(star1);
        Image star3 = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/StarBG.png"));
        star3.setPosition(star2.getX(Align.right) + 10f, star2.getY(Align.top) - 60f, Align.left | Align.top);
        displayContentContainer.addActor(star3);
        // Slots are handed out centre first, then left, then right, so the map's first entry in
        // iteration order gets the centre star.
        List<Image> images = new ArrayList<>();
        images.add(star2);
        images.add(star1);
        images.add(star3);
        NinePatch patch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/LoseBar.png"));
        Image banner = new Image(patch);
        banner.setWidth(bg.getWidth());
        banner.setPosition(bg.getX(Align.center), horizontalGroup.getY(Align.top) + 50f, Align.bottom);
        displayContentContainer.addActor(banner);

        for(Map.Entry<Lobby.BonusTrophyCriteria, Boolean> trophyBonusCriteriaMet: bonusTrophyCriteriaMet.entrySet()){
            // Takes the next free slot; a fourth map entry would find the list empty and remove
            // would throw IndexOutOfBoundsException.
            Image star = images.remove(0);
            String condition = "";
            // Criteria not listed in the switch leave the caption empty.
            switch(trophyBonusCriteriaMet.getKey()){
                case TIME_BONUS: condition = KLPoker.getInstance().getLanguageAssets().getBundleText("doubledown"); break;
                case MISSION: condition = KLPoker.getInstance().getLanguageAssets().getBundleText("mission");  break;
                case MAX_MULTIPLIER: condition = KLPoker.getInstance().getLanguageAssets().getBundleText("maxMultiplier"); break;
                case MAX_CHANGE_CARD: condition = KLPoker.getInstance().getLanguageAssets().getBundleText("maxCC");  break;
            }

            CustomText criteriaAchieved = new CustomText(condition, 40, Color.WHITE.toIntBits(), true);
            criteriaAchieved.setPosition(star.getX(Align.center), star.getY(Align.bottom), Align.top);
            displayContentContainer.addActor(criteriaAchieved);

            Image icon;
            // The icon's name records the outcome ("true" or "false"); animate reads it to choose
            // between the star and error sounds.
            if(trophyBonusCriteriaMet.getValue()){
                icon = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Star.png"));
                icon.setName("true");
            }
            else{
                icon = new Image((Texture) CSSUtil.getLanguageTexture("Missed",".png",false));
                icon.setName("false");
            }
            // Icons start transparent and are listed in resultImage, which animate uses to reveal
            // them one after another.
            icon.setColor(1, 1, 1, 0);
            icon.setPosition(star.getX(Align.center), star.getY(Align.center), Align.center);
            icon.setOrigin(Align.center);
            displayContentContainer.addActor(icon);
            resultImage.add(icon);
        }
        // A positive total gets the full win layout; zero and negative totals take the else
        // branch.
        if(trophyWon > 0){
            /** We got trophy **/
            banner.setDrawable(KLPoker.getInstance().getAssets().getDrawable("TrophyPopup/InfoBar.png"));
            Image trophyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("Common/TrophyIcon.png"));
            // The two trophy icons sit 300 units left of the bar's centre, one just above and one
            // just below its centre line, with their right edges aligned.
            trophyIcon.setPosition(banner.getX(Align.center) - 300f, banner.getY(Align.center) + 10f, Align.right | Align.bottom);
            displayContentContainer.addActor(trophyIcon);
            Image trophyIcon2 = new Image(KLPoker.getInstance().getAssets().getTexture("Common/TrophyIcon.png"));
            trophyIcon2.setPosition(banner.getX(Align.center) - 300f, banner.getY(Align.center) - 10f, Align.right | Align.top);
            displayContentContainer.addActor(trophyIcon2);
            // The win and bonus amounts start empty and transparent; animate fades them in and
            // counts them up from 0.
            winAmount = new Label("", KLPoker.getInstance().getAssets().getLabelStyle(85, Color.WHITE.toIntBits(), 0, 0));
            winAmount.setColor(1,1,1,0);
            winAmount.setPosition(trophyIcon.getX(Align.right) + 10f, trophyIcon.getY(Align.center), Align.left);
            displayContentContainer.addActor(winAmount);

            bonusAmount = new Label("", KLPoker.getInstance().getAssets().getLabelStyle(85, Color.WHITE.toIntBits(), 0, 0));
            bonusAmount.setColor(1,1,1,0);
            bonusAmount.setPosition(trophyIcon2.getX(Align.right) + 10f, trophyIcon2.getY(Align.center), Align.left);
            displayContentContainer.addActor(bonusAmount);

            CustomText text2 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("win"), 50, Color.WHITE.toIntBits(), true);
            text2.setPosition(banner.getX() + 150f, banner.getY(Align.center) + 25f);
            displayContentContainer.addActor(text2);
            CustomText text3 = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("bonus"), 50, Color.WHITE.toIntBits(), true);
            text3.setPosition(banner.getX() + 150f,
                    banner.getY(Align.center) - 25f, Align.topLeft);
            displayContentContainer.addActor(text3);

            Image totalTrophy = new Image((Texture) CSSUtil.getLanguageTexture("Trophy_Total",".png",false));
            totalTrophy.setPosition(banner.getX(Align.center) + 50f, banner.getY(Align.top), Align.topLeft);
            displayContentContainer.addActor(totalTrophy);
            feverLabel = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Fever.png"));
            feverLabel.setPosition(totalTrophy.getX(Align.right) + 50f, (totalTrophy.getY()) - 10f, Align.topRight);
            feverLabel.setScale(1.5f, 1.5f);
            feverLabel.getColor().a = 0f;
            displayContentContainer.addActor(feverLabel);
            // The total starts transparent; animate fades it in after 1.5 seconds and, in fever
            // time, swaps it for the full fever total.
            totalTrophyWonGroup = createTotalTrophyWonImage(trophyWon);
            totalTrophyWonGroup.setColor(1,1,1,0);
            totalTrophyWonGroup.setPosition(totalTrophy.getX(Align.right) + 10f, banner.getY(Align.center), Align.left);
            displayContentContainer.addActor(totalTrophyWonGroup);
        }
        else {
            /** We got trophy loss **/
            HorizontalGroup group = new HorizontalGroup();
            Image trophyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/TotalIcon.png"));
            trophyIcon.setSize(trophyIcon.getWidth() * 0.5f, trophyIcon.getHeight() * 0.5f);
            group.addActor(trophyIcon);
            // The label first shows the raw total, e.g. "-5"; animate then counts it from 0 to
            // trophyAmount.
            amountTrophyLost = new Label(String.format(Locale.US, "%d", trophyWon), KLPoker.getInstance().getAssets().getLabelStyle(85, Color.WHITE.toIntBits(), 0, 0));
            amountTrophyLost.setColor(1,1,1,0f);
            group.addActor(amountTrophyLost);
            // Every child of the row, icon and label, is tinted red for a negative total and white
            // for zero.
            for (Actor a : group.getChildren()) {
                if (trophyWon < 0) {
                    a.setColor(Color.RED);
                } else {
                    a.setColor(Color.WHITE);
                }
            }
            group.setSize(group.getPrefWidth(), group.getPrefHeight());
            group.setPosition(banner.getX(Align.center), banner.getY(Align.center), Align.center);
            displayContentContainer.addActor(group);
        }
    }

    /**
     * Panel for a player who does not move to the next lobby: a sad-face image and a wrapped
     * message 100 units narrower than the bar. The message is kept in nextLobbyText so animate can
     * replace it for event lobbies.
     */
    private void setNextLobbyState(){
        NinePatch patch = new NinePatch(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/DownPanel.png"));
        Image banner = new Image(patch);
        banner.setWidth(bg.getWidth());
        banner.setPosition(bg.getX(Align.center), horizontalGroup.getY(Align.top) + 50f, Align.bottom);
        displayContentContainer.addActor(banner);
        nextLobbyText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("earntropyhigher"), 50, Color.WHITE.toIntBits(), true, Align.center, banner.getWidth() - 100f, 0f, false);
        nextLobbyText.setPosition(banner.getX(Align.center), banner.getY(Align.center), Align.center);
        displayContentContainer.addActor(nextLobbyText);
        Image sadFace = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/Opps.png"));
        sadFace.setPosition(bg.getX(Align.center),bg.getY(Align.top) - 30f, Align.top);
        displayContentContainer.addActor(sadFace);
    }

    /**
     * Entry point for each match result: stores the rewards and fever flag, reads the lobby id and
     * fever multiplier from a non-null match, resets the popup, then builds one layout. nextLobby
     * false gives only the next-lobby panel and no token prompt. Otherwise the local player's
     * instant win picks the crown layout and everything else the star layout. animate should be
     * called after this.
     */
    public void setTrophyDisplay(Match match, boolean nextLobby, boolean feverTime, Map<Lobby.BonusTrophyCriteria, Boolean> bonusTrophyCriteriaMet,
                                 Reward generalReward, Reward bonusReward){
        this.generalReward = generalReward;
        this.bonusReward = bonusReward;
        this.feverTime = feverTime;
        this.feverRewardAmount = 0L;
        if(match != null){
            lobbyID = match.getMatchLobbyID();
            multiplier = KLPoker.getInstance().getConfigLobby().getLobby(match.getMatchLobbyID()).getLobbyFeverTimeTrophyMultiplier();
        }

        // Runs after the fields above are stored; it zeroes feverRewardAmount again, so the sum
        // below starts from 0.
        resetContent();
        if(!nextLobby){
           setNextLobbyState();
        }else{
            // In this branch generalReward must be non-null; the bonus reward is optional.
            feverRewardAmount+=this.generalReward.getRewardValue();
            if(this.bonusReward != null){
                feverRewardAmount += this.bonusReward.getRewardValue();
            }
            long rewardAmount = feverRewardAmount;
            // Example: general 300 plus bonus 60 with multiplier 2 gives feverRewardAmount 360 and
            // a shown amount of 180; the fever stamp in animate later swaps the total to 360.
            // Outside fever time, or for a total of 0 or less, the amount is shown undivided.
            if (feverTime && rewardAmount > 0) {
                rewardAmount = NumberUtil.cast(rewardAmount / multiplier, Long.class);
            }
            int noOfBonusCriteriaMet = 0;
            if(match.getMatchInstantWinPlayerID() != null && match.getMatchInstantWinPlayerID().equals(KLPoker.getInstance().getPlayer().get_id())){
                setL13State(rewardAmount);
                // The instant-win prompt is built here with a crown and the win flag set.
                tokenDisplayPromptGroup = createTokenPrompt(true,true);
            }else{
                setStarState(bonusTrophyCriteriaMet, rewardAmount);
                // Counts criteria with a true value; the prompt shows filled stars only when the
                // count is exactly 3.
                for (boolean isMet : bonusTrophyCriteriaMet.values()) {
                    if (isMet) {
                        noOfBonusCriteriaMet++;
                    }
                }
            }
            // Only true on the star path; the instant-win check in the second argument is then
            // false, so the prompt shows stars, not a crown.
            if (tokenDisplayPromptGroup == null) {
                tokenDisplayPromptGroup = createTokenPrompt(noOfBonusCriteriaMet == 3, match.getMatchInstantWinPlayerID() != null && match.getMatchInstantWinPlayerID().equals(KLPoker.getInstance().getPlayer().get_id()));
            }
            // The prompt joins the popup only while the PREKOL event is active: top-centred on the
            // background, hidden until its alpha trigger and ignoring touch so the controls
            // underneath still work.
            if (CSSUtil.isEventActive(EventDetails.EventType.PREKOL)) {
                tokenDisplayPromptGroup.setPosition(bg.getX(Align.center), bg.getY(Align.top), Align.top);
                tokenDisplayPromptGroup.setVisible(false);
                addActor(tokenDisplayPromptGroup);
                tokenDisplayPromptGroup.setTouchable(Touchable.disabled);
            }
        }
    }


    /**
     * Builds a row of the total trophy icon and the amount drawn from the LEVEL number sheet,
     * sized to its preferred size so callers can align it by its edges.
     */
    private Group createTotalTrophyWonImage(long amount){
        HorizontalGroup group = new HorizontalGroup().space(20f);
        Image trophyIcon = new Image(KLPoker.getInstance().getAssets().getTexture("TrophyPopup/TotalIcon.png"));
        group.addActor(trophyIcon);
        group.addActor(CSSUtil.generateNumberGroup(amount, CSSUtil.NumberSheetType.LEVEL,false));
        group.setSize(group.getPrefWidth(), group.getPrefHeight());
        return group;
    }

    /**
     * Starts the countdown and all reveal animations for the layout setTrophyDisplay built; timer
     * is in seconds. Event lobbies hide the continue button and show the jokerNoTrophy message,
     * other lobbies show the button and the default message. Reads cacheTable and nextLobbyText,
     * so setCacheTable and the next-lobby panel must have set them.
     */
    public void animate(float timer){
        // Seconds become milliseconds, e.g. 5.5 becomes 5500, and the countdown label starts at
        // "5".
        this.timer = (long) (timer * 1000L);
        if(cacheTable.getTableLobby().getLobbyType().isEvent()){
            readyGroup.setVisible(false);
            nextLobbyText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("jokerNoTrophy"));
        }else{
            readyGroup.setVisible(true);
            nextLobbyText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("earntropyhigher"));
        }
        // The size-85 bold font is loaded and waited on before the size-85 label styles below are
        // requested.
        KLPoker.getInstance().getAssets().loadFonts(85,"Helvetica-Bold.ttf");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        try{
        final Label timeCountDown = new Label("", KLPoker.getInstance().getAssets().getLabelStyle(85, Color.WHITE.toIntBits(), 0, 0));
        countdownLabel = timeCountDown;

        // Each call adds its own countdown label, and all of them share the timer field, so only
        // the latest label counts it down. The action never finishes because it returns false.
        // A label takes itself off the stage once less than a second is left or a newer label
        // has replaced it.
        timeCountDown.addAction(forever(new Action() {
            @Override
            public boolean act(float delta) {
                if (TrophyRewardGroup.this.timer >= 1000 && countdownLabel == timeCountDown) {
                    TrophyRewardGroup.this.timer -= delta * 1000L;
                    // toSeconds truncates, so 4999 ms shows "4"; once less than 1000 ms is left
                    // the label removes itself, so "1" is the last value shown.
                    timeCountDown.setText(String.format(Locale.US, "%d", TimeUnit.MILLISECONDS.toSeconds(TrophyRewardGroup.this.timer)));
               }else {
                    timeCountDown.remove();
               }
                return false;
            }
        }));
        timeCountDown.setAlignment(Align.topRight);
        // The countdown label's top-right corner sits 15 units in from the background's right edge
        // and 5 units below its top.
        timeCountDown.setPosition(bg.getX(Align.topRight) - 15f, bg.getY(Align.top) - 5f, Align.topRight);
        addActor(timeCountDown);
        }catch (Exception e){
            System.out.println(e+" ============== exception @ trophyrewardGroup countdown init");
        }

        // Only the star layout fills resultImage; with no icons the else branch plays one sound
        // for the next-lobby or instant-win result.
        if(resultImage.size() > 0){
            int noOfResultImage = resultImage.size();
            for (int i = 0; i < noOfResultImage; i++) {
                final Image image = resultImage.get(i);
                if(image.isVisible()) {
                    // Each icon starts at double size, fades in after 0.2 seconds per earlier icon
                    // (0, 0.2 and 0.4 seconds for three), then shrinks to normal over one second
                    // while its sound plays.
                    image.setScale(2, 2);
                    image.addAction(
                            sequence(
                                    delay(0.2f*i),
                                    fadeIn(0.1f),
                                    parallel(scaleTo(1,1, 1, Interpolation.swingOut),
                                            new RunnableAction(){
                                        @Override
                                        public void run() {
                                            // The name set in setStarState picks the sound: "true"
                                            // plays Star, anything else plays Error.
                                            if(image.getName().equals("true")){
                                                KLPoker.getInstance().getAssets().getSound("Star.mp3").play(CSSUtil.myPref.getSFXVolume());
                                            }else{
                                                KLPoker.getInstance().getAssets().getSound("Error.mp3").play(CSSUtil.myPref.getSFXVolume());
                                            }
                                        }
                                    }
                                    )
                            )
                    );
                }
            }
            if(amountTrophyLost != null){
                // The non-positive total fades in over 0.8 seconds, waits 0.3 seconds, then counts
                // from 0 to trophyAmount; negative totals play DontGiveUp and zero plays
                // BetterLuck.
                amountTrophyLost.addAction(sequence(
                        fadeIn(0.8f),delay(0.3f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                CSSActions.animateLabelValue(amountTrophyLost, 0, trophyAmount);
                                if (trophyAmount < 0) {
                                    KLPoker.getInstance().getAssets().getSound("DontGiveUp.mp3").play(CSSUtil.myPref.getSFXVolume());
                                } else if (trophyAmount == 0) {
                                    KLPoker.getInstance().getAssets().getSound("BetterLuck.mp3").play(CSSUtil.myPref.getSFXVolume());
                                }
                            }
                        })
                        )
                );
            }

            if(winAmount != null && generalReward != null){
                winAmount.addAction(
                        sequence(
                                fadeIn(0.5f),delay(0.3f),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In fever time the general reward is divided by the
                                        // multiplier and rounded, e.g. 300 / 2 counts up to 150;
                                        // outside fever time the full value is used.
                                        CSSActions.animateLabelValue(winAmount, 0, feverTime ? Math.round(generalReward.getRewardValue() / multiplier) : generalReward.getRewardValue());
                                    }
                                }))
                );
            }

            if(bonusAmount != null && bonusReward != null){
                bonusAmount.addAction(
                        sequence(
                                fadeIn(0.5f),delay(0.3f),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bonus amount follows the same rule as the general
                                        // amount and is only animated when a bonus reward exists.
                                        CSSActions.animateLabelValue(bonusAmount, 0, feverTime ? Math.round(bonusReward.getRewardValue() / multiplier) : bonusReward.getRewardValue());
                                    }
                                })
                        ));
            }
            if(totalTrophyWonGroup != null){
                // The total appears 1.5 seconds in with a 0.2 second fade, and the LuckyDay sound
                // plays only for a positive total.
                totalTrophyWonGroup.addAction(delay(1.5f,parallel(fadeIn(0.2f),new RunnableAction(){
                    @Override
                    public void run() {
                        if(trophyAmount > 0){
                            KLPoker.getInstance().getAssets().getSound("LuckyDay.mp3").play(CSSUtil.myPref.getSFXVolume());
                        }
                    }
                })));
            }
        }else{
            // Without result icons, a lucky13Win instant-win layout plays LuckyDay; the next-lobby
            // panel plays HigherLobby.
            if(!lucky13Win)
                KLPoker.getInstance().getAssets().getSound("HigherLobby.mp3").play(CSSUtil.myPref.getSFXVolume());
            else{
                KLPoker.getInstance().getAssets().getSound("LuckyDay.mp3").play(CSSUtil.myPref.getSFXVolume());
            }
        }
        if(tokenDisplayPromptGroup != null){
            // Setting the prompt's alpha to 0 after 1.5 seconds fires the reveal in its setColor
            // override; the action is on this group, so resetContent's clearActions cancels it if
            // it has not run yet.
            addAction(delay(1.5f, new RunnableAction(){
                @Override
                public void run() {
                    tokenDisplayPromptGroup.setColor(1,1,1,0);
                }
            }));
        }
        if(feverTime){
            if(feverLabel != null){
                // The fever label appears 2.2 seconds in at scale 1.5 and settles at 0.9 with a
                // swing-out ease.
                feverLabel.addAction(sequence(
                        delay(2.2f),
                        fadeIn(0.1f),
                        scaleTo(0.9f, 0.9f, 0.9f, Interpolation.swingOut)));
               if(totalTrophyWonGroup != null){
                   // Fever stamp: two seconds in, the base total fades out over 0.5 seconds, then
                   // the stamp sound plays and the group is replaced by one built from
                   // feverRewardAmount, e.g. 180 becomes 360. The replacement keeps the old
                   // bottom-left position, so a wider number grows to the right.
                   totalTrophyWonGroup.addAction(sequence(
                           delay(2.0f,alpha(0.0f,0.5f)),
                           new RunnableAction(){
                               @Override
                               public void run() {
                                   KLPoker.getInstance().getAssets().getSound("FeverStamp.mp3").play(CSSUtil.myPref.getSFXVolume());
                                   float x = totalTrophyWonGroup.getX();
                                   float y = totalTrophyWonGroup.getY();
                                   totalTrophyWonGroup.remove();
                                   totalTrophyWonGroup = createTotalTrophyWonImage(feverRewardAmount);
                                   totalTrophyWonGroup.setColor(1, 1, 1, 0);
                                   totalTrophyWonGroup.setPosition(x, y);
                                   displayContentContainer.addActor(totalTrophyWonGroup);
                                   // The new total fades in after 0.3 seconds and is registered in
                                   // totalTrophyWonGroup, so later code and resetContent see the
                                   // replacement.
                                   totalTrophyWonGroup.addAction(
                                           sequence(
                                                   delay(0.3f,fadeIn(0.1f)),
                                                   scaleTo(1,1, 1, Interpolation.swingOut)
                                           )
                                   );
                               }
                           }
                   ));


            }

        }
    }
    }
}
