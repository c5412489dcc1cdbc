/*
 * Shows a loading screen that fills a progress bar and swaps illustration and caption images while
 * the game's main textures, sounds and music load in the background, then switches to the login
 * screen. Construction blocks just long enough to load the few textures the screen itself draws
 * plus four per-language caption images, builds the actors, and then queues the large game asset
 * set without waiting for it. Each update frame advances both asset managers, redraws the fill bar
 * by cropping its texture to the current progress, and picks content and caption images from that
 * progress. When both managers report completion, the preload flag is cleared and a LoginScreen
 * replaces this one.
 */
package com.valsanex.klpoker.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;

/**
 * Every asset goes through the KLPoker singleton's two asset holders, a general one and a
 * per-language one. Each has its own manager, and update polls them separately.
 */
public class LoadingScreen extends BaseScreen {

    /**
     * The backdrop, the illustration panel, the empty bar frame and its cropped fill. progressFill
     * positions itself relative to progressBar whenever its drawable changes, so progressBar has
     * to be created first.
     */
    private Image loadingImage,loadingContent,progressBar,progressFill;
    /**
     * Caption image taken from the per-language asset set. Its setDrawable override re-centres it
     * below progressBar.
     */
    private Image textImage;
    
    /**
     * True from loadAssets until the completion check in update succeeds; while true, update swaps
     * the illustration and caption according to progress. It starts false, so no swapping can
     * happen before the large asset set has been queued.
     */
    private boolean isPreloadingAssets = false;


    /**
     * All synchronous loading of the screen's own images and the queuing of everything else happen
     * here, so the screen is ready to draw as soon as it is created.
     */
    public LoadingScreen() {
        initLoadingScreen();
    }

    /**
     * Runs each frame. The per-language manager is advanced first, then the fill bar is rebuilt
     * and images are chosen from the progress, and finally both managers are checked for
     * completion.
     */
    @Override
    public void update(float dt){
        super.update(dt);
        // Advances the per-language manager every frame. The completion check below reaches this
        // manager only when the main one is already done, because && short-circuits, so this call
        // keeps the language queue moving regardless.
        KLPoker.getInstance().getLanguageAssets().getManager().update();
        // The returned value is in fill-bar pixels, not a fraction: a manager progress of 0.5
        // gives 263.5.
        float updateLoadProgress = updateLoadProgress();
        if(isPreloadingAssets){

            // At 27 pixels or less (manager progress up to about 0.051), the backdrop, content and
            // caption stay as built in initLoadingScreen. loadingContent and textImage start
            // hidden, so only the backdrop, version label, bar and fill show.
            if(updateLoadProgress > 27){
                // Bands are checked in rising order against the same pixel value. Above 27 and
                // below 100 uses content 1 with caption T3, 100 to below 250 uses content 2 with
                // T1, 250 to below 400 uses content 3 with T2, and 400 and above uses content 4
                // with T4. For example, progress 0.6 gives 316.2, which falls in the third band.
                if(updateLoadProgress < 100) {
                    // Only this first band replaces the backdrop, and later bands leave it as it
                    // is; if progress jumps past 100 between two frames, the LoadBG backdrop stays
                    // in place. The drawable is set again on every frame spent in this band, and
                    // each call resizes the image to the texture's preferred size.
                    loadingImage.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/Background.jpg"));
                    // setDrawable on loadingContent also makes it visible, which is how the panel
                    // first appears.
                    loadingContent.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadingContent1.jpg"));
                    // Re-anchors the panel's top-left corner 205 units below the backdrop's top
                    // edge, in place of the 210 offset used at construction. Later bands do not
                    // move the panel, so it keeps whichever offset was last applied.
                    loadingContent.setPosition(loadingImage.getX(Align.left), loadingImage.getY(Align.top) - 205, Align.topLeft);
                    // The caption is looked up in the per-language set through a path built by
                    // CSSUtil. textImage's override then re-centres it under the bar and shows it.
                    textImage.setDrawable(KLPoker.getInstance().getLanguageAssets().getDrawable(CSSUtil.getLanguageTexturePath("LoadingText/T3",".png")));
                }else if(updateLoadProgress < 250 ){
                    // From 100 to below 250 pixels, only the panel and caption change; position
                    // and backdrop stay as last set.
                    loadingContent.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadingContent2.jpg"));
                    textImage.setDrawable(KLPoker.getInstance().getLanguageAssets().getDrawable(CSSUtil.getLanguageTexturePath("LoadingText/T1",".png")));
                }else if(updateLoadProgress < 400){
                    // Same swap for the 250 to below 400 band, again leaving backdrop and panel
                    // position untouched.
                    loadingContent.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadingContent3.jpg"));
                    textImage.setDrawable(KLPoker.getInstance().getLanguageAssets().getDrawable(CSSUtil.getLanguageTexturePath("LoadingText/T2",".png")));
                }else{
                    // Final band, covering 400 pixels and above, which includes a fully loaded
                    // queue at 527.
                    loadingContent.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadingContent4.jpg"));
                    textImage.setDrawable(KLPoker.getInstance().getLanguageAssets().getDrawable(CSSUtil.getLanguageTexturePath("LoadingText/T4",".png")));
                }
            }
        }
        // Completion requires both managers to report done in the same frame. Because of &&, the
        // language manager is polled here only when the main one is finished. This is the main
        // manager's only update call per frame, while the language manager can be advanced twice
        // in one frame.
        if(KLPoker.getInstance().getAssets().getManager().update() && KLPoker.getInstance().getLanguageAssets().getManager().update()) {
            // Clearing the flag turns off the progress-based image swaps above.
            isPreloadingAssets = false;
            // A new LoginScreen is constructed each time this branch is reached.
            KLPoker.getInstance().setScreen(new LoginScreen());
        }
    }
    
    /**
     * Order matters throughout. The language is set before its name is used in the caption paths,
     * both synchronous loads finish before any getTexture or getDrawable call below, and
     * progressBar exists before progressFill and textImage, whose overrides read its position.
     */
    private void initLoadingScreen(){
        // Called before the language is set and before any caption texture is queued on the
        // per-language holder.
        KLPoker.getInstance().refreshLanguageAssets();
        // Sets CSSUtil's language from the locale stored in CSSUtil.myPref; the caption paths
        // below are built from getLanguage after this call.
        CSSUtil.setLanguage(CSSUtil.myPref.getLocale());

        // Queues the images the loading screen itself needs, including all four illustration
        // panels and the later backdrop, so that update can swap them without waiting on the
        // background queue.
        KLPoker.getInstance().getAssets().loadTextures(    "Loading/LoadBG.jpg",
                                                    "Loading/LoadBar.png",
                                                    "Loading/LoadFill.png",
                                                    "Loading/LoadingContent2.jpg",
                                                    "Loading/LoadingContent1.jpg",
                                                    "Loading/LoadingContent3.jpg",
                                                    "Loading/Background.jpg",
                                                    "Loading/LoadingContent4.jpg"
                                                    );

        // Blocks until everything queued on the main manager is loaded. Without this, the
        // getTexture and getDrawable calls below could ask for textures that are not yet
        // available.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // The four caption textures are queued under a folder named by the current language; for a
        // language value L, the first path is MultiLanguageAssets/L/LoadingText/T1.png.
        KLPoker.getInstance().getLanguageAssets().loadTextures(     "MultiLanguageAssets/"+CSSUtil.getLanguage()+"/LoadingText/T1.png",
                                                        "MultiLanguageAssets/"+CSSUtil.getLanguage()+"/LoadingText/T3.png",
                                                        "MultiLanguageAssets/"+CSSUtil.getLanguage()+"/LoadingText/T2.png",
                                                        "MultiLanguageAssets/"+CSSUtil.getLanguage()+"/LoadingText/T4.png");
        
        // Blocks until the captions are loaded, so textImage can be built from one and update can
        // switch between all four from the first frame.
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();


        // The override resizes the image to the new drawable's preferred size whenever the
        // drawable changes, so swapping to Background.jpg shows that texture at its own dimensions
        // rather than LoadBG's.
        loadingImage = new Image(KLPoker.getInstance().getAssets().getTexture("Loading/LoadBG.jpg")){
            @Override
            public void setDrawable(Drawable drawable){
                super.setDrawable(drawable);
                super.setSize(super.getPrefWidth(),super.getPrefHeight());
            }
        };
        // Centred on the world once, using the LoadBG size. A later swap resizes it with its
        // bottom-left corner held fixed.
        loadingImage.setPosition(worldWidth/2,worldHeight/2,Align.center);
        this.addActor(loadingImage);

        // Besides resizing, this override makes the panel visible, so any drawable change reveals
        // it.
        loadingContent = new Image(KLPoker.getInstance().getAssets().getTexture("Loading/LoadingContent1.jpg")){
            @Override
            public void setDrawable(Drawable drawable){
                super.setDrawable(drawable);
                super.setSize(super.getPrefWidth(),super.getPrefHeight());
                super.setVisible(true);
            }
        };
        // Hidden after construction, because the override turns visibility on, and only update's
        // first progress band should reveal the panel.
        loadingContent.setVisible(false);
        // The panel's top-left corner sits on the backdrop's left edge, 210 units below its top;
        // update moves it to 205 in the first band.
        loadingContent.setPosition(loadingImage.getX(Align.left) ,loadingImage.getY(Align.top)-210,Align.topLeft);
        this.addActor(loadingContent);
        

        // Version label, prefixed with a v, centred 100 units in from the right edge and 100 up
        // from the bottom.
        CustomText lblVersion = new CustomText("v"+KLPoker.getInstance().getVersionLabel(),30, -1,true);
        lblVersion.setPosition(worldWidth-100, 100, Align.center);
        this.addActor(lblVersion);

        // The bar frame is centred horizontally, 300 units below the screen centre; progressFill
        // and textImage take their positions from it.
        progressBar = new Image(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadBar.png"));
        progressBar.setPosition(worldWidth/2,worldHeight/2-300,Align.center);
        this.addActor(progressBar);

        // Each new fill region is resized to its own preferred size and pinned with its left edge
        // on the bar's left edge, at the bar's vertical centre. The fill therefore grows rightward
        // from a fixed start as the cropped width increases.
        progressFill = new Image(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadFill.png")){
            @Override
            public void setDrawable(Drawable drawable){
                super.setDrawable(drawable);
                setSize(getPrefWidth(),getPrefHeight());
                setPosition(progressBar.getX(),progressBar.getY(Align.center),Align.left);

                // Shows the fill on its first update; later calls find it already visible and skip
                // this.
                if(!super.isVisible()){
                    super.setVisible(true);
                }
            }
        };

        // Same anchor as the override uses, set here for the state before the first update.
        progressFill.setPosition(progressBar.getX(),progressBar.getY(Align.center),Align.left);
        // Kept hidden until update's first call to updateLoadProgress gives it a cropped drawable,
        // which makes it visible again.
        progressFill.setVisible(false);
        this.addActor(progressFill);

        // Starts with the T4 caption. The override centres each new caption horizontally on the
        // bar, with its top 30 units below the bar's bottom edge.
        textImage = new Image(KLPoker.getInstance().getLanguageAssets().getTexture(CSSUtil.getLanguageTexturePath("LoadingText/T4",".png"))){
            @Override
            public void setDrawable(Drawable drawable){
                super.setDrawable(drawable);
                setSize(getPrefWidth(),getPrefHeight());
                setPosition(progressBar.getX(Align.center),progressBar.getY()-30,Align.top);
                setVisible(true);
            }
        };

        // Hidden until update reaches the first progress band, because the override shows the
        // caption on every drawable change.
        textImage.setVisible(false);
        // This 50-unit offset holds only until the first drawable change, when the override moves
        // the caption to 30.
        textImage.setPosition(progressBar.getX(Align.center), progressBar.getY()-50, Align.top);
        this.addActor(textImage);

        // Queuing the large set last means all screen actors already exist when update starts
        // reporting its progress.
        loadAssets();
    }
    
    /**
     * Only queues assets and never waits. The loading itself happens in the manager update calls
     * made each frame from update, and the progress read there reflects this set.
     */
    private void loadAssets(){
        // Set before queuing, so the next update frame already applies the progress-based image
        // swaps.
        isPreloadingAssets = true;
        KLPoker.getInstance().getLanguageAssets().loadTextures();
        // Textures are grouped by screen or feature folder. Every path here is queued on the main
        // manager, whose progress drives the fill bar, so the length of this list affects how the
        // bar advances.
        KLPoker.getInstance().getAssets().loadTextures("Common/Shade.png",
                                                "Common/HighLatency.png",
                                                "Common/LowLatency.png",
                                                "Common/MediumLatency.png",

                                                "Mail/ChestAnimation1.png",
                                                "Mail/ChestAnimation2.png",
                                                "Mail/MailEntry.png",
                                                "Mail/MailIcon1.png",
                                                "Mail/MailIcon2.png",
                                                "Mail/SmallChestIcon.png",
                                                "Mail/NewsIcon.png",
                                                "Mail/Window.png",
                                                "Mail/RewardBG.jpg",
                                                "Mail/RewardLight.png",
                                                "CSSGameTable/QuestPromptBG.png",
                                                "MainArchiementGroup/QuestPromptCountBG.png",

                                                "PromptGroup/Symbol/Special/CM.png",
                                                "PromptGroup/Symbol/Special/CM2.png",
                                                "PromptGroup/Symbol/Special/CM3.png",
                                                "PromptGroup/Symbol/Special/CM4.png",
                                                "PromptGroup/Symbol/Special/CM5.png",
                                                "PromptGroup/Symbol/Special/CM6.png",
                                                "PromptGroup/Symbol/Special/CM7.png",
                                                "PromptGroup/Symbol/Special/CM8.png",
                                                "PromptGroup/Symbol/Special/CM9.png",
                                                "PromptGroup/Symbol/CM2.png",
                                                "PromptGroup/Symbol/CM3.png",
                                                "PromptGroup/Symbol/CM4.png",
                                                "PromptGroup/Symbol/CM5.png",
                                                "PromptGroup/Symbol/CM6.png",
                                                "PromptGroup/Symbol/CM7.png",
                                                "PromptGroup/Symbol/CM8.png",
                                                "PromptGroup/Symbol/CM9.png",
                                                "PromptGroup/Symbol/TrophyClub.png",
                                                "PromptGroup/Symbol/TrophyDia.png",
                                                "PromptGroup/Symbol/TrophyHeart.png",
                                                "PromptGroup/Symbol/TrophySpade.png",
                                                "PromptGroup/Symbol/WS10.png",
                                                "PromptGroup/Symbol/WS2.png",
                                                "PromptGroup/Symbol/WS3.png",
                                                "PromptGroup/Symbol/WS4.png",
                                                "PromptGroup/Symbol/WS5.png",
                                                "PromptGroup/Symbol/WS6.png",
                                                "PromptGroup/Symbol/WS7.png",
                                                "PromptGroup/Symbol/WS8.png",
                                                "PromptGroup/Symbol/WS9.png",
                                                "PromptGroup/Symbol/TM.png",
                                                "PromptGroup/Symbol/TM2.png",
                                                "PromptGroup/Symbol/TM3.png",
                                                "PromptGroup/Symbol/TM4.png",
                                                "PromptGroup/Symbol/TM5.png",
                                                "PromptGroup/Symbol/TM6.png",
                                                "PromptGroup/Symbol/TM7.png",
                                                "PromptGroup/Symbol/TM8.png",
                                                "PromptGroup/Symbol/TM9.png",

                                                "ChangeCardGroup/Banner.png",
                                                "ChangeCardGroup/Light.png",
                                                "ChangeCardGroup/ChangeIcon.png",
                                                "ChangeCardGroup/CardBase.png",
                                                "ChangeCardGroup/Hand.png",
                                                "ChangeCardGroup/TickIcon.png",
                                                "ChangeCardGroup/CardSlot.png",
                                                "ChangeCardGroup/CardSlotGray.png",

                                                "MultiplierGroup/Shine.png",

                                                "LuckyCardBombGroup/B1.png",
                                                "LuckyCardBombGroup/B2.png",
                                                "LuckyCardBombGroup/B3.png",

                                                // CSSCARD
                                                "CSSCardGroup/BigImage/Pirate/ACE.png",
                                                "CSSCardGroup/BigImage/Pirate/JACK.png",
                                                "CSSCardGroup/BigImage/Pirate/QUEEN.png",
                                                "CSSCardGroup/BigImage/Pirate/KING.png",
                                                "CSSCardGroup/BigImage/1.png",
                                                "CSSCardGroup/BigImage/2.png",
                                                "CSSCardGroup/BigImage/3.png",
                                                "CSSCardGroup/BigImage/4.png",
                                                "CSSCardGroup/BigImage/10_1.png",
                                                "CSSCardGroup/BigImage/10_2.png",
                                                "CSSCardGroup/BigImage/10_3.png",
                                                "CSSCardGroup/BigImage/10_4.png",
                                                "CSSCardGroup/BigImage/11_1.png",
                                                "CSSCardGroup/BigImage/11_2.png",
                                                "CSSCardGroup/BigImage/11_3.png",
                                                "CSSCardGroup/BigImage/11_4.png",
                                                "CSSCardGroup/BigImage/12_1.png",
                                                "CSSCardGroup/BigImage/12_2.png",
                                                "CSSCardGroup/BigImage/12_3.png",
                                                "CSSCardGroup/BigImage/12_4.png",
                                                "CSSCardGroup/BigImage/13.png",
                                                "CSSCardGroup/BigImage/0.png",

                                                "CSSCardGroup/BlackRank/1.png",
                                                "CSSCardGroup/BlackRank/2.png",
                                                "CSSCardGroup/BlackRank/3.png",
                                                "CSSCardGroup/BlackRank/4.png",
                                                "CSSCardGroup/BlackRank/5.png",
                                                "CSSCardGroup/BlackRank/6.png",
                                                "CSSCardGroup/BlackRank/7.png",
                                                "CSSCardGroup/BlackRank/8.png",
                                                "CSSCardGroup/BlackRank/9.png",
                                                "CSSCardGroup/BlackRank/10.png",
                                                "CSSCardGroup/BlackRank/11.png",
                                                "CSSCardGroup/BlackRank/12.png",
                                                "CSSCardGroup/BlackRank/13.png",
                                                "CSSCardGroup/BlackRank/0.png",
                                                
                                                "CSSCardGroup/RedRank/1.png",
                                                "CSSCardGroup/RedRank/2.png",
                                                "CSSCardGroup/RedRank/3.png",
                                                "CSSCardGroup/RedRank/4.png",
                                                "CSSCardGroup/RedRank/5.png",
                                                "CSSCardGroup/RedRank/6.png",
                                                "CSSCardGroup/RedRank/7.png",
                                                "CSSCardGroup/RedRank/8.png",
                                                "CSSCardGroup/RedRank/9.png",
                                                "CSSCardGroup/RedRank/10.png",
                                                "CSSCardGroup/RedRank/11.png",
                                                "CSSCardGroup/RedRank/12.png",
                                                "CSSCardGroup/RedRank/13.png",
                                                "CSSCardGroup/RedRank/0.png",

                                                "CSSCardGroup/SmallImage/1.png",
                                                "CSSCardGroup/SmallImage/2.png",
                                                "CSSCardGroup/SmallImage/3.png",
                                                "CSSCardGroup/SmallImage/4.png",
                                                "CSSCardGroup/SmallImage/0.png",

                                                 
                                                "CSSCardGroup/WhiteBase.png",
                                                "CSSCardGroup/YellowBase.png",
                                                "CSSCardGroup/GrayBase.png",
                                                "CSSCardGroup/LuckyCard.png",
                                                "CSSCardGroup/OrangeBase.png",
                                                
                                                "CSSCardSortGroup/BadArrangeIcon.png",
                                                "CSSCardSortGroup/Circle.png",
                                                "CSSCardSortGroup/GoodArrangeIcon.png",
                                                "CSSCardSortGroup/ButtonAnimation.png",
                                                "CSSCardSortGroup/MissionBackground.png",
                                                "CSSCardSortGroup/FiveCardsHolder.png",
                                                "CSSCardSortGroup/FiveCardsHolderBad.png",
                                                "CSSCardSortGroup/HandRankButton.png",
                                                "CSSCardSortGroup/HolderTitle.png",
                                                "CSSCardSortGroup/HolderTitleBad.png",
                                                "CSSCardSortGroup/Lucky13.png",
                                                "CSSCardSortGroup/MissionCard.png",
                                                "CSSCardSortGroup/MissionIcon.png",
                                                "CSSCardSortGroup/SwapButton.png",
                                                "CSSCardSortGroup/Box.png",
                                                "CSSCardSortGroup/ThreeCardsHolder.png",
                                                "CSSCardSortGroup/ThreeCardsHolderBad.png",
                                                "CSSCardSortGroup/Unmute.png",
                                                "CSSCardSortGroup/Mute.png",
                                                "CSSCardSortGroup/Radial.png",
                                                "CSSCardSortGroup/FlyingChips.png",
                                                
                                                "CSSGameTable/RedBackground.jpg",
                                                "CSSGameTable/BottomBarImage.png",
                                                "CSSGameTable/CardBack.png",
                                                "CSSGameTable/CardOverlay.png",
                                                "CSSGameTable/Clock.png",
                                                "CSSGameTable/GreenBackground.jpg",
                                                "CSSGameTable/ClockOutline.png",
                                                "CSSGameTable/LeaveButton.png",
                                                "CSSGameTable/MissionIcon.png",
                                                "CSSGameTable/MyCardContainer.png",
                                                "CSSGameTable/SortButton.png",
                                                "Common/NoticeBar.png",
                                                "CSSGameTable/OtherCoinContainer.png",
                                                "CSSGameTable/OthersCardContainer.png",
                                                "CSSGameTable/MessageBox.png",
                                                
                                                "CSSGameTotal/Bad-Arrange-Icon.png",
                                                "CSSGameTotal/BadArrangeBar.png",
                                                "CSSGameTotal/BlackBar.png",
                                                "CSSGameTotal/IconDD.png",
                                                "CSSGameTotal/Gold_background.png",
                                                "CSSGameTotal/IconMission.png",
                                                "CSSGameTotal/IconRaise.png",
                                                "CSSGameTotal/DoubleDownClock.png",
                                                "CSSGameTotal/Down.jpg",
                                                "KOLGroup/Gold.png",
                                                "CSSGameTotal/GoldMedal.png",
                                                "CSSGameTotal/Lose.png",
                                                "CSSGameTotal/LoseIcon.png",
                                                "CSSGameTotal/Lucky13Icon.png",
                                                "CSSGameTotal/MiniBlackBar.png",
                                                "CSSGameTotal/SilverMedal.png",
                                                "CSSGameTotal/SmallMission.png",
                                                "CSSGameTotal/SpecialHandBar.png",
                                                "CSSGameTotal/WinIcon.png",
                                                "CSSGameTotal/MiniBadArrangementIcon.png",
                                                "FeverGroup/BlackTimerBar.png",
                                                "FeverGroup/FeverActiveBG.png",
                                                "FeverGroup/FeverInactiveBG.png",
                                                "FeverGroup/FeverTime.png",
                                                "FeverGroup/Help.png",
                                                "TrophyPopup/StarBG.png",
                                                "TrophyPopup/InfoBar.png",
                                                "TrophyPopup/Star.png",
                                                "TrophyPopup/TotalIcon.png",
                                                "TrophyPopup/LoseBar.png",
                                                "TrophyPopup/TrophyIcon.png",
                                                "TrophyPopup/Crown.png",
                                                "TrophyPopup/DownPanel.png",
                                                "TrophyPopup/Opps.png",
                                                "TrophyPopup/Fever.png",
                                                "TrophyPopup/L1.png",
                                                "TrophyPopup/L2.png",
                                                "TrophyPopup/Back.png",
                                                "WinHandShareGroup/Box.png",
                                                "WinHandShareGroup/Draw.png",
                                                "WinHandShareGroup/Win1.png",
                                                "WinHandShareGroup/Win2.png",
                                                "WinHandShareGroup/Win3.png",
                                                "WinHandShareGroup/BottomBar.png",
                                                "WinHandShareGroup/Stunning.png");
        // Sound effects are queued on the same main manager, so they also count toward the
        // progress that fills the bar.
        KLPoker.getInstance().getAssets().loadSounds(   "MissionActivated.mp3",
                                                    "Lucky13.mp3",
                                                    "Bankrupt.mp3",
                                                    "Result.mp3",
                                                    "Error.mp3",
                                                    "CardFlip3.mp3",
                                                    "CardFlip5.mp3",
                                                    "JoinLobbyFail.mp3",
                                                    "OpenSound.mp3",
                                                    "ObjectiveFail.mp3",
                                                    "BadArrangement.mp3",
                                                    "DragCard.mp3",
                                                    "ChipAnimation.mp3",
                                                    "Lucky13a.mp3",
                                                    "JoinTable.mp3",
                                                    "ObjectiveComplete.mp3",
                                                    "SwapButton.mp3",
                                                    "Mission.mp3",
                                                    "Star.mp3",
                                                    "SingleFlip.mp3",
                                                    "MultiplierTap.mp3",
                                                    "TableTax.mp3",
                                                    "GotYourBack.mp3",
                                                    "Error.mp3",
                                                    "GiftReward.mp3",
                                                    "MissionAccomplished.mp3",
                                                    "DoubleDown.mp3",
                                                    "Firework.mp3",
                                                    "AreYouReady.mp3",
                                                    "Start.mp3",
                                                    "BadArrangement2.mp3",
                                                    "WinTrophy.mp3",
                                                    "LoseTrophy.mp3",
                                                    "LuckyDay.mp3",
                                                    "DontGiveUp.mp3",
                                                    "L13TrophySound.mp3",
                                                    "Unlock.mp3",
                                                    "Promotion.mp3",
                                                    "FeverTime.mp3",
                                                    "ActivateFever.mp3",
                                                    "FeverStamp.mp3",
                                                    "BetterLuck.mp3",
                                                    "HigherLobby.mp3",
                                                    "Raise.mp3",
                                                    "NowOrNever.mp3",
                                                    "BringItOn.mp3",
                                                    "EnergyRestore.mp3",
                                                    "Awesome.mp3",
                                                    "Love.mp3",
                                                    "Tired.mp3",
                                                    "SelectCard.mp3",
                                                    "NewCards.mp3",
                                                    "LevelUp.mp3",
                                                    "ActivateKOL.mp3",
                                                    "WinStreakUp.mp3",
                                                    "WinStreakDown.mp3",
                                                    "GoodLuck.mp3",
                                                    "Gratz.mp3",
                                                    "Believe.mp3",
                                                    "KOL13.mp3",
                                                    "Warning.mp3",
                                                    "Bomb.mp3",
                                                    "Woohoo.mp3",    
                                                    "SEAnnouce.mp3",
                                                    "SEglory.mp3",
                                                    "SEMatchResult.mp3",
                                                    "SEStartResult.mp3",
                                                    "Arr.mp3",
                                                    "PirateUnbust.mp3",
                                                    "PirateBusted.mp3",
                                                    "Ahoy.mp3",
                                                    "Aye.mp3",
                                                    "PirateAnnounce.mp3",
                                                    "Ghost.mp3");
        // Music tracks come last in the same queue and sit under a Music folder, while the sound
        // effects above are named without a folder.
        KLPoker.getInstance().getAssets().loadMusic("Music/Timer1.mp3",
                                                    "Music/Timer2.mp3",
                                                    "Music/Timer3.mp3",
                                                    "Music/BackgroundMusic.mp3",
                                                    "Music/CCTimer.mp3",
                                                    "Music/JokerEvent.mp3",
                                                    "Music/Pirate.mp3",
                                                    "Music/Christmas.mp3");
    }

    /**
     * Converts only the main manager's progress into a fill width; the per-language manager does
     * not move the bar. The factor 527 sets the full width in pixels, and the fill texture is
     * cropped from its top-left corner to that width and 73 pixels high. A new region and drawable
     * are created on every call, that is, every frame.
     */
    private float updateLoadProgress(){
        // Example: progress 0.25 gives 131.75, which the crop below truncates to 131 pixels, while
        // the untruncated float is returned for the band checks in update.
        float progress = KLPoker.getInstance().getAssets().getManager().getProgress() * 527;
        // At progress 0 the region is zero pixels wide, so the fill is present but draws nothing.
        TextureRegion newImage = new TextureRegion(KLPoker.getInstance().getAssets().getTexture("Loading/LoadFill.png"), 0, 0,  (int)progress, 73);
        // setDrawable on progressFill re-anchors it to the bar and makes it visible.
        progressFill.setDrawable(new TextureRegionDrawable(newImage));
        // Returned in the same pixel units as the thresholds in update.
        return progress;
    }
}
