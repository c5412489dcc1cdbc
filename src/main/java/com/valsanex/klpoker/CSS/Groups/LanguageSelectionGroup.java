/*
 * Builds a modal language picker whose taps switch the game's language and then leave for another
 * screen. Textures load synchronously, then the constructor stacks an overlay, a fixed-size panel,
 * a close image, a title and a scroll pane holding one button row per locale. A tap on a row
 * stores the locale locally and on the server, and tells the callback to show loading text. It
 * then attaches an action that queues the language textures and polls the asset manager every
 * frame until they finish. At that point it opens the tutorial for new users or the main menu
 * otherwise.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.Screens.MainMenu;
import com.valsanex.klpoker.CSS.Screens.TutorialScreen;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.request.RequestSetLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSelectionGroup extends BackKeyListenerGroup {

    /**
     * Set by the first language tap and never cleared in this class, so each instance starts at
     * most one language switch; later taps return early.
     */
    private boolean languageLoading;

    /**
     * closeGroup is called by the close image; needLoading is called once per language tap, and
     * refreshloadingText once per frame while the language assets load.
     */
    public interface ButtonCallBack {
        void closeGroup();

        void needLoading();

        void refreshloadingText(String text);
    }

    /**
     * isNewUser chooses where both the close image and a finished language load lead: the tutorial
     * when true, the main menu when false after a language load.
     */
    public LanguageSelectionGroup(final ButtonCallBack buttonCallBack, final boolean isNewUser) {
        //Load image/texture
        KLPoker.getInstance().getAssets().loadTextures(
                "Common/Overlay.png",
                "PromptGroup/Background/ShinyContainer.png",
                "Common/TransparentButton.png",
                "Common/TransparentButtonClicked.png",
                "PromptGroup/CloseButton.png"
        );

        //Finish Load image/texture immediately
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        // The order of this list is the top-to-bottom order of the buttons.
        List<Locale> localeList = new ArrayList<>();
        localeList.add(Locale.ENGLISH);
        localeList.add(Locale.TRADITIONAL_CHINESE);
        localeList.add(Locale.SIMPLIFIED_CHINESE);
        localeList.add(Locale.JAPAN);
        // Language-only locales with an empty country; the label switch below matches them by
        // getLanguage alone.
        localeList.add(new Locale("ms",""));
        localeList.add(new Locale("th",""));
        localeList.add(new Locale("vi",""));
        localeList.add(new Locale("ar",""));
        localeList.add(new Locale("no",""));

        //Overlay
        final Image bg = new Image(KLPoker.getInstance().getAssets().getTexture("Common/Overlay.png"));
        // Added first so it draws beneath everything else; its size becomes the group's size at
        // the end of the constructor.
        addActor(bg);

        //Background
        Image background =new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Background/ShinyContainer.png"));
        // Fixed panel size, centred on the overlay's centre; the title, close image and scroll
        // pane are all placed relative to it.
        background.setSize(862,890);
        background.setPosition(bg.getX(Align.center),bg.getY(Align.center),Align.center);
        addActor(background);

        //Close Button
        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        // Top-right corner of the image sits 46 units left of and 31 units below the panel's
        // top-right corner.
        closeButton.setPosition(background.getX(Align.right)-46,background.getY(Align.top)-31,Align.topRight);

        closeButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //Close this popup
                buttonCallBack.closeGroup();

                // Closing also moves a new user on to the tutorial. A failure is reported with a
                // "Crash 1" tag, so it can be told apart from the "Crash 2" tag used after a
                // language load.
                if(isNewUser) {
                    try {
                        CSSUtil.sendDataForAnalytic("OBX_03_Language_Selected", null);
                        KLPoker.getInstance().setScreen(new TutorialScreen());
                    } catch (Exception e) {
                        CSSUtil.sendDataForAnalytic("OBX_03_Language_Selected_Crash 1:" + e.getMessage(), null);
                    }
                }

            }
        });
        addActor(closeButton);

        //Title
        CustomText title = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("language"),60,-1,true);
        // Title top sits 70 units below the panel top; the scroll pane is placed from the title's
        // position.
        title.setPosition(background.getX(Align.center),background.getY(Align.top) - 70 , Align.top);
        addActor(title);

        //language list
        VerticalGroup languageList = new VerticalGroup()
                .space(20);

        //loop language
        for (final Locale locale : localeList) {
            // The listener sits on this Group rather than on the Button, so a tap anywhere on the
            // row, label included, selects the language.
            Group languageGroup = new Group();

            languageGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Guard against repeated taps while the first selection is still loading.
                    if (languageLoading)
                        return;
                    languageLoading = true;

                    KLPoker.getInstance().refreshLanguageAssets();

                    //set selected language
                    CSSUtil.setLanguage(locale);

                    //save on server
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestSetLanguage(KLPoker.getInstance().getPlayer().get_id(),
                            CSSUtil.getLanguage()));

                    //tell parent group to change to loading text
                    if (buttonCallBack != null)
                        buttonCallBack.needLoading();

                    // The first runnable runs once and queues the language textures. The forever
                    // action then runs on each frame after it, reporting progress and checking
                    // whether loading has finished.
                    addAction(Actions.sequence(new RunnableAction() {
                                                    @Override
                                                    public void run() {
                                                        KLPoker.getInstance().getLanguageAssets().loadTextures();
                                                    }
                                                },

                            Actions.forever(new RunnableAction() {

                                                @Override
                                                public void run() {
                                                    // Progress 0.426 gives 42.6, which "%.0f" rounds to
                                                    // "43", so the text ends "... 43%"; Locale.ENGLISH
                                                    // keeps the digits ASCII whatever the selected
                                                    // language is.
                                                    buttonCallBack.refreshloadingText(KLPoker.getInstance().getLanguageAssets().getBundleText("loading") + "... " + String.format(Locale.ENGLISH, "%.0f", KLPoker.getInstance().getLanguageAssets().getManager().getProgress() * 100) + "%");
                                                    // update() advances loading and returns true once
                                                    // all queued assets are loaded; only then is the
                                                    // screen changed.
                                                    if (KLPoker.getInstance().getLanguageAssets().getManager().update()) {

                                                        // New users go to the tutorial, and a failure is
                                                        // reported to analytics. Everyone else goes to the
                                                        // main menu with the player's notifications.
                                                        if (isNewUser) {
                                                            try {
                                                                CSSUtil.sendDataForAnalytic("OBX_03_Language_Selected", null);
                                                                KLPoker.getInstance().setScreen(new TutorialScreen());
                                                            } catch (Exception e) {
                                                                CSSUtil.sendDataForAnalytic("OBX_03_Language_Selected_Crash 2:" + e.getMessage(), null);
                                                            }
                                                        } else {
                                                            KLPoker.getInstance().setScreen(new MainMenu(KLPoker.getInstance().getPlayer().getPlayerNotifications(), null));
                                                        }
                                                    }
                                                }
                                            }

                            )
                    ));

                }
            });
            // The button's drawable size sets the row size; the row is then sized to match so the
            // VerticalGroup lays it out correctly.
            Button background2 = new Button(KLPoker.getInstance().getAssets().getDrawable("Common/TransparentButton.png"),KLPoker.getInstance().getAssets().getDrawable("Common/TransparentButtonClicked.png"));
            languageGroup.addActor(background2);
            languageGroup.setSize(background2.getWidth(), background2.getHeight());

            // Starts empty and is filled by the switch; a locale whose language has no case stays
            // blank.
            CustomText language = new CustomText("",35,-1,true);

            //setup language text
            switch (locale.getLanguage()) {
                case "en":
                    language.setText("English");
                    break;
                case "zh":
                    // TRADITIONAL_CHINESE has country "TW" and gets the traditional label;
                    // SIMPLIFIED_CHINESE has "CN" and falls to the simplified label.
                    if (locale.getCountry().equalsIgnoreCase("tw")) {
                        language.setText("繁體中文");
                    } else {
                        language.setText("简体中文");
                    }
                    break;
                case "ja":
                    language.setText("日本語");
                    break;
                case "ko":
                    language.setText("한국인");
                    break;
                case "ms":
                    language.setText("Bahasa Melayu");
                    break;
                case "th":
                    language.setText("ไทย");
                    break;
                case "vi":
                    language.setText("Tiếng Việt");
                    break;
                case "ar":
                    language.setText("العَرَبِيَّة");
                    break;
                case "no":
                    language.setText("Norsk");
                    break;
            }
            // The label is centred on the button inside the row.
            language.setPosition(background2.getX(Align.center) , background2.getY(Align.center), Align.center);
            languageGroup.addActor(language);

            languageList.addActor(languageGroup);
        }

        // Sizing the list to its preferred size gives the scroll pane the content extents it
        // scrolls over.
        languageList.setSize(languageList.getPrefWidth(),languageList.getPrefHeight());

        //Add the ScrollPane
        ScrollPane scrollPane = new ScrollPane(languageList, new ScrollPane.ScrollPaneStyle());
        // With the 862x890 panel this is 812 wide and 667.5 high.
        scrollPane.setSize(background.getWidth() - 50, background.getHeight() * 0.75f);
        // The pane's top edge sits 30 units below the title's bottom edge.
        scrollPane.setPosition(background.getX(Align.center), title.getY() - 30,Align.top);

        addActor(scrollPane);

        //overlay size
        this.setSize(bg.getWidth(), bg.getHeight());
    }
}
