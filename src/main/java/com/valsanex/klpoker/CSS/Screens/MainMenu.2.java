package com.valsanex.klpoker.CSS.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Classes.AnimatedActor;
import com.valsanex.klpoker.CSS.Groups.FeverGroup;
import com.valsanex.klpoker.CSS.Groups.GiftBoxGroup;
import com.valsanex.klpoker.CSS.Groups.LoadingGroup;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.screens.BaseScreen;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.ParticleEffectActor;
import com.valsanex.klpoker.util.actors.Shimmer;
import com.beltania.game.cas.model.request.RequestKOLHallOfFame;
import java.util.Arrays;

public class MainMenu extends BaseScreen {
    /* Canvas Container */
    private Image overlayImage;
    private Image BG;
    private Group topPlayerHUDGroup;
    private HorizontalGroup topPlayerAssetsGroup;
    private Image lobbyInfoImage;
    private Group bottomBarGroup = null;
    private FeverGroup feverGroup = null;
    private ScrollPane mainInfoScrollPane;
    private CustomText backText, playNowText;
    private Image backButton, playNowButton;
    private ScrollPane lobbySelectionScrollPane;
    private Shimmer playButtonShimmer;
    private VerticalGroup promotionsHGroup = new VerticalGroup().top();
    private Group hideAllButPlayButtonGroup;

    /* AUDIO */
    private Music mainMenuLoopingMusic;
    private Sound openTabSound;
    private Sound closeTabSound;
    private ParticleEffectActor particleEffectActor;

    private int lobbyPosition = 0;
    private GiftBoxGroup giftBoxGroup;
    private LoadingGroup loadingScreen;
    private MainMenu currentMainMenuInstance = this;


	private void initMainMenuScreen() {

        KLPoker.getInstance().getAssets().loadTextures(
                "Common/Overlay.png",
                "Common/NoticeBar.png",
                "PromptGroup/Background/DarkBackground.png",
                "CSSMainMenu/Background.jpg",
                "CSSMainMenu/BackgroundXmas.jpg",
                "CSSMainMenu/TopBarBackground.png",
                "CSSLobbyGroup/HelpIcon.png",
                "CSSMainMenu/PlayNowButton.png",
                "CSSLobbyGroup/BackButton.png",
                "KOLGroup/PlayNowButton.png",
                "MultiplierGroup/SwitchCard1.png",
                "CSSMainMenu/Arrow.png",
                "Common/ProfileFrame.png",
                "CSSMainMenu/ExpBarContainerHeader.png",
                "CSSMainMenu/TopBarBackground.png",
                "CSSMainMenu/ExpBarContainer.png",
                "CSSMainMenu/ExpBarFill3.png",
                "CSSMainMenu/ExpBarFill2.jpg",
                "CSSMainMenu/EnergyIcon.png",
                "CSSMainMenu/ChipIcon.png",
                "CSSMainMenu/GemIcon.png",
                "Common/TrophyIcon.png",
                "Common/RedDot.png",
                "CSSMainMenu/FriendIcon.png",
                "CSSMainMenu/LuckyPackIcon.png",
                "CSSMainMenu/RulesIcon.png",
                "CSSMainMenu/SettingIcon.png",
                "InfoHelpGroup/Background.jpg",
                "InfoHelpGroup/RightArrow.png",
                "InfoHelpGroup/LeftArrow.png",
                "Common/HorizontalBox.png",
                "InfoHelpGroup/VerticalBox.png",
                "PromptGroup/CloseButton.png",
                "Common/DefaultPlayerAvatar.jpg",
                "CSSMyProfileGroup/TextField.png",
                "PromptGroup/RewardContainer.png",
                "Common/Tap1.png",
                "Common/Tap2.png",
                "Common/Tap3.png",
                "CSSMainMenu/SpeedUp.png",
                "PromptGroup/Symbol/EnergyUnlimit.png",
                "Common/RedDot2.png",
                "CSSMainMenu/MainButton.png",
                "CSSMainMenu/SideBar.png",
                "CSSMainMenu/HistoryIcon.png",
                "PromptGroup/Symbol/Chip2.png",
                "CSSMainMenu/HallOfFameIcon.png",
                "Mail/MailIcon1.png",
                "CSSMainMenu/QuestIcon.png",
                "CSSMainMenu/GiftIcon.png",
                "BeginnerPackGroup/TimerBG.png",
                "BeginnerPackGroup/ChestIcon.png",
                "SeasonalLeaderboard/TreasureLight.png"
        );

        KLPoker.getInstance().getAssets().loadSounds(
                "OpenSound.mp3",
                "SeasonalLeaderboard/OpenChest.mp3",
                "Promotion.mp3"
        );

        // Blocks until everything queued above is loaded, because the getTexture and getSound
        // calls below read these assets right away. Textures queued after this call are not waited
        // for here.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getAssets().loadTextures(
                "Common/Shade.png",
                "Common/ProfileFrame.png",
                "PromptGroup/Background/DarkBackground.png",
                "PromptGroup/CurveCloseButton.png",
                "Common/DefaultPlayerAvatar.jpg",
                "Common/GreenButton.png",
                "Common/GreenButtonClicked.png"
        );
		CSSUtil.dismissEnergyNotification();
        // Frames run 1-2-3-2-1, so the tap motion plays forward and back. The hand ignores touches
        // so it never blocks taps on the play button.
        final AnimatedActor tapHand = new AnimatedActor(Arrays.asList("Common/Tap1.png", "Common/Tap2.png", "Common/Tap3.png", "Common/Tap2.png", "Common/Tap1.png"), 3f);
        tapHand.setVisible(false);
        tapHand.setTouchable(Touchable.disabled);

        // Picks the background texture by the configured theme. Both textures are in the batch
        // loaded above.
        switch (KLPoker.getInstance().getConfigGame().getConfigTheme()) {
            case CHRISTMAS:
                BG = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/BackgroundXmas.jpg"));
                break;
            case NORMAL:
                BG = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/Background.jpg"));
                break;
            default:
                break;
        }

        // Centres the background horizontally on the screen, resting on its bottom edge.
        BG.setPosition(worldWidth / 2, 0, Align.bottom);
		addActor(BG);


        switch (KLPoker.getInstance().getConfigGame().getConfigTheme()) {
            case CHRISTMAS:
                mainMenuLoopingMusic = KLPoker.getInstance().getAssets().getMusic("Music/Christmas.mp3");
                break;
            default:
                mainMenuLoopingMusic = KLPoker.getInstance().getAssets().getMusic("Music/BackgroundMusic.mp3");
                break;
        }
        // The volume is applied from the saved preference right after playback starts.
        mainMenuLoopingMusic.setLooping(true);
        mainMenuLoopingMusic.play();
        mainMenuLoopingMusic.setVolume(CSSUtil.myPref.getBGMVolume());

        // Sounds for open panel and close panel
        openTabSound = KLPoker.getInstance().getAssets().getSound("OpenSound.mp3");
        // Closing reuses the open sound, so both actions sound the same.
        closeTabSound = openTabSound;

        // toFront first re-adds the overlay to this screen, then raises it. This puts it above
        // this screen's children wherever it currently sits. The MainMenu field is used because
        // inside this subclass "this" is the Image.
        overlayImage = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png")) {
            @Override
            public void toFront() {
                currentMainMenuInstance.addActor(overlayImage);
                super.toFront();
            }
        };
        // 85% opacity dims what is behind the overlay while leaving it faintly visible.
        overlayImage.setColor(1, 1, 1, 0.85f);
        overlayImage.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        overlayImage.setVisible(false);
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("myParticle"), Gdx.files.internal(""));
        particleEffectActor = new ParticleEffectActor(effect);
        particleEffectActor.setPosition(0, 0);
        addActor(particleEffectActor);

        lobbySelectionScrollPane = new ScrollPane(createLobbySelectionGroup());
        lobbySelectionScrollPane.setSize(worldWidth, worldHeight);
        lobbySelectionScrollPane.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        lobbySelectionScrollPane.setVisible(false);

        // Layout must run before setScrollX, because ScrollPane clamps the scroll amount to the
        // content width it measured. Without it, the restored position would be lost.
        lobbySelectionScrollPane.layout();
        // Restores the lobby scroll only when the saved position is past the first screen. With a
        // world width of 1280 the threshold is 1180. At the initial value of 0 this never fires.
        if (lobbyPosition > (worldWidth - 100)) {
            lobbySelectionScrollPane.setScrollX(lobbyPosition);
        }

        addActor(lobbySelectionScrollPane);

        // Create a ScrollPane for your main group
        mainInfoScrollPane = new ScrollPane(createPreviewInfoGroup());
        mainInfoScrollPane.setSize(worldWidth, worldHeight);
        mainInfoScrollPane.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        mainInfoScrollPane.layout();
        // After layout, the preview starts 44% of the way across its scrollable width.
        mainInfoScrollPane.setScrollPercentX(0.44f);
        addActor(mainInfoScrollPane);

        RequestKOLHallOfFame request = new RequestKOLHallOfFame(KLPoker.getInstance().getPlayer().get_id());
        KLPoker.getInstance().getMessagingChannel().submit(request);

        topPlayerHUDGroup = createTopPlayerHUDGroup();
        topPlayerHUDGroup.setPosition(0, worldHeight, Align.topLeft);
        addActor(topPlayerHUDGroup);

        //right top part with assets
        topPlayerAssetsGroup = createTopAssetsGroup();
        // The assets row ends 130 units in from the right edge and is vertically centred on the
        // HUD bar.
        topPlayerAssetsGroup.setPosition(worldWidth - 130, topPlayerHUDGroup.getY(Align.center), Align.right);
        addActor(topPlayerAssetsGroup);

        lobbyInfoImage = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/HelpIcon.png"));
        lobbyInfoImage.setPosition(worldWidth, 20, Align.bottomRight);
        CSSUtil.addTouchFeedback(lobbyInfoImage);
        lobbyInfoImage.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                displayHelpInfoPage();
            }
        });

        lobbyInfoImage.setVisible(false);
        addActor(lobbyInfoImage);

        // The fever group is created only when fever data exists and has a next event time.
        // Otherwise feverGroup stays null, and later uses check for that.
        if (KLPoker.getInstance().getFeverDetail() != null
                && KLPoker.getInstance().getFeverDetail().getNextEventTime(KLPoker.getInstance().getCurrentServerTime(),
                KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()) != null) {
            feverGroup = new FeverGroup(new FeverGroup.ButtonCallBack() {
                @Override
                public void displayHelp(String description) {
                    displayShortMsg(description);
                }
            }, true);
            addActor(feverGroup);
        }
        playNowButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSMainMenu/PlayNowButton.png"));
        playNowButton.setPosition(worldWidth, 0, Align.bottomRight);
        CSSUtil.addTouchFeedback(playNowButton, playNowButton.getWidth(), 0);
        playNowButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                tapHand.setVisible(false);
                if (overlayImage.isVisible())
                    overlayImage.setVisible(false);
                // The analytics event is sent only for a player with no games played yet.
                if (KLPoker.getInstance().getPlayer().getPlayerGamesPlayed() == 0) {
                    CSSUtil.sendDataForAnalytic("OBX_04_02_PlayNow", null);
                }

                // Same scroll restore as during setup, applied again each time the lobby opens.
                if (lobbyPosition > (worldWidth - 100)) {
                    lobbySelectionScrollPane.setScrollX(lobbyPosition);
                }

                // Fever sounds replace the open sound while fever is active. Otherwise the open
                // sound plays only if the asset manager reports it loaded.
                if (feverGroup != null && feverGroup.isFeverActive()) {
                    KLPoker.getInstance().getAssets().getSound("ActivateFever.mp3").play(CSSUtil.myPref.getSFXVolume());
                    KLPoker.getInstance().getAssets().getSound("FeverTime.mp3").play(CSSUtil.myPref.getSFXVolume());
                } else if (KLPoker.getInstance().getAssets().getManager().isLoaded("Sounds/OpenSound.mp3")) {
                    KLPoker.getInstance().getAssets().getSound("OpenSound.mp3").play(CSSUtil.myPref.getSFXVolume());
                }

                toggleScrollPaneProperty();
            }
        });
        addActor(playNowButton);

        playButtonShimmer = new Shimmer(
                KLPoker.getInstance().getAssets().getTexture("MultiplierGroup/Shine.png"),
                playNowButton.getWidth(),
                playNowButton.getHeight(),
                new Shimmer.CustomShape() {
                    @Override
                    public void draw(ShapeRenderer renderer, float width, float height) {
                        // The shine shape is an arrow: a 70-unit triangle on the left and a
                        // rectangle for the rest. With a 300-wide button the rectangle is 230
                        // wide.
                        float arrowHeadHeight = 70;

                        renderer.triangle(
                                0, 0,
                                arrowHeadHeight, playNowButton.getHeight(),
                                arrowHeadHeight, 0
                        );

                        renderer.rect(
                                arrowHeadHeight, 0,
                                playNowButton.getWidth() - arrowHeadHeight,
                                playNowButton.getHeight()
                        );
                    }
                },
                0.5f,
                2,
                0.5f
        );
        // Shares its right edge and vertical centre with the play button, so the shape lines up
        // with the button art.
        playButtonShimmer.setPosition(playNowButton.getX(Align.right), playNowButton.getY(Align.center), Align.right);
        playButtonShimmer.setTouchable(Touchable.disabled);
        addActor(playButtonShimmer);

        /* INIT Beginner PACK */
        initializeBeginnerPack();

        /* INIT Level PACK */
        initializeLevelPack();

        /* Add Promotion + Beginner Popup*/
        if (promotionsHGroup.hasChildren()) {
            promotionsHGroup.pack();
            promotionsHGroup.setPosition(0, topPlayerHUDGroup.getY() - 36, Align.topLeft);
            addActor(promotionsHGroup);
        }

        //bottom part
        bottomBarGroup = createBottomBarGroup();
        bottomBarGroup.setPosition(0, 0);

        addActor(bottomBarGroup);


        /* INIT Back Button */
        backButton = new Image(KLPoker.getInstance().getAssets().getTexture("CSSLobbyGroup/BackButton.png"));
        backButton.setPosition(0, 0, Align.bottomLeft);
        backButton.setVisible(false);
        CSSUtil.addTouchFeedback(backButton, 0, 0);
        backButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeTabSound.play(CSSUtil.myPref.getSFXVolume());
                toggleScrollPaneProperty();
            }

        });
        addActor(backButton);

        backText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("backButton"), 90, -1, true);
        backText.setPosition(backButton.getX(Align.center), backButton.getY(Align.center), Align.center);
        backText.setVisible(false);
        // The origin sits at the button's bottom-right rather than the text's own centre.
        backText.setOrigin(backButton.getWidth(), 0);
        backText.setTouchable(Touchable.disabled);

        addActor(backText);

        playNowText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("playNow"), 90, -1, true);
        playNowText.setPosition(playNowButton.getX(Align.center), playNowButton.getY(Align.center), Align.center);
        playNowText.setOrigin(playNowButton.getWidth(), 0.0f);
        playNowText.setTouchable(Touchable.disabled);
        addActor(playNowText);

        // Added after most actors so the overlay covers them. The group added next draws above the
        // overlay.
        addActor(overlayImage);
        addActor(hideAllButPlayButtonGroup = new Group());

        if (feverGroup != null)
            feverGroup.setPosition(playNowButton.getX() + 50, playNowButton.getY(Align.center), Align.right);

        giftBoxGroup = new GiftBoxGroup(new GiftBoxGroup.ButtonCallBack() {
            @Override
            public void needLoading(Boolean visible) {
                showLoading(visible, KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "...");
            }
        });
        giftBoxGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        giftBoxGroup.setBackKeyCallback(new BackKeyListenerGroup.BackKeyCallback() {
            @Override
            public boolean backKeyClicked() {

                // The back key is consumed only while the gift box is open. Returning false lets
                // other handlers process it.
                if (giftBoxGroup.isVisible()) {
                    giftBoxGroup.setVisible(false);
                    return true;
                } else
                    return false;
            }
        });

        giftBoxGroup.setVisible(false);
        addActor(giftBoxGroup);

        // Every show or hide of the loading screen re-checks its music. The menu loop pauses while
        // the loading music plays and resumes otherwise.
        loadingScreen = new LoadingGroup(worldWidth, worldHeight) {
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);
                checkKOL(visible);
                if (loadingScreen.getMusicPlayer().isPlaying()) {
                    mainMenuLoopingMusic.pause();
                } else {
                    mainMenuLoopingMusic.play();
                }
            }
        };
        loadingScreen.setPosition(0, 0);
        // This call already runs the override above, so the menu music state is checked during
        // setup too.
        loadingScreen.setVisible(false);
        addActor(loadingScreen);

        /* send sdk data */
        KLPoker.getInstance().getDelegate().sdkTopUpRetryRequest();

        //bring the top-most elements to front which are actually interacted with
        playNowButton.toFront();
        playNowText.toFront();
        playButtonShimmer.toFront();
        // The hand is placed 5 units right of the play text and shown only to users in the guide
        // flow. It is added last so it draws above everything else.
        tapHand.setPosition(playNowText.getX(Align.right) + 5, playNowText.getY(Align.center), Align.left);
        tapHand.setVisible(KLPoker.getInstance().isGuideUser());
        addActor(tapHand);

        // Runs last, once every actor it may cover has been added.
        showOverlayForNewbie();
	}
}
