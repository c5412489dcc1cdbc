/*
 * Shows a hall-of-fame screen as a horizontally scrolling row of past champions. The constructor
 * loads its assets synchronously, places the background, close button, localized title and scroll
 * pane, and fills the row from the cached hall-of-fame list when one exists. createHOFPlayer
 * rebuilds the row with one column per entry: a ring-framed elliptical avatar above a name plate
 * with a country group. Entries whose season is above 1 also get a "king x N" badge made from
 * digit images. Each avatar starts as a loading placeholder, and its name plate's act swaps in the
 * web texture or a default avatar. After building, the callback is told to hide loading.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.BackKeyListenerGroup;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.ShapedMaskedTexture;
import com.beltania.game.cas.model.KOLHallOfFame;
import com.beltania.game.cas.model.Player;

import java.util.List;

public class HallOfFameGroup extends BackKeyListenerGroup {
    private ButtonCallBack buttonCallBack;
    /**
     * Columns sit 30 apart and are aligned along their bottoms, so the smaller rings after the
     * first line up with the larger first one.
     */
    private HorizontalGroup playerRingsGroup = new HorizontalGroup().space(30).rowBottom();

    public HallOfFameGroup(final ButtonCallBack buttonCallBack) {
        // The digit images 0 to 9 and "x" are the glyphs used to spell the season badge;
        // finishLoading blocks until all are ready.
        KLPoker.getInstance().getAssets().loadTextures("KOLGroup/BackgroundHOF.jpg", "KOLGroup/RingHOF.png", "KOLGroup" +
                "/WinStreakGroup/x2.png", "KOLGroup/GreyBackground.png", "KOLGroup/WinStreakGroup/x3.png", "KOLGroup" +
                "/WinStreakGroup/x4.png", "KOLGroup/WinStreakGroup/x5.png", "KOLGroup/WinStreakGroup/x6.png", "KOLGroup" +
                "/WinStreakGroup/x7.png", "KOLGroup/WinStreakGroup/x8.png", "KOLGroup/WinStreakGroup/x9.png", "KOLGroup" +
                "/WinStreakGroup/x10.png", "PromptGroup/CloseButton.png", "CSSLobbyGroup/InfoButton.png", "GiftBoxGroup" +
                "/ScrollBar.png", "GiftBoxGroup/ScrollKnob.png", "Common/DefaultPlayerAvatar.jpg", "Common/GoldButton.png"
                , "Common/DisableButton.png", "KOLGroup/WinStreakGroup/0.png", "KOLGroup/WinStreakGroup/1.png", "KOLGroup" +
                        "/WinStreakGroup/2.png", "KOLGroup/WinStreakGroup/3.png", "KOLGroup/WinStreakGroup/4.png",
                "KOLGroup" +
                        "/WinStreakGroup/5.png", "KOLGroup/WinStreakGroup/6.png", "KOLGroup/WinStreakGroup/8.png", "KOLGroup" +
                        "/WinStreakGroup/9.png", "KOLGroup/WinStreakGroup/x.png", "KOLGroup/WinStreakGroup/7.png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() +
                "/TitleHOF.png", "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/King.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();


        this.buttonCallBack = buttonCallBack;


        Image backgroundImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/BackgroundHOF.jpg"));
        addActor(backgroundImage);

        Image closeButton = new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/CloseButton.png"));
        CSSUtil.addTouchFeedback(closeButton, closeButton.getWidth(), closeButton.getHeight());
        closeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing is left to the callback instead of hiding the group directly.
                buttonCallBack.closeGroup();
            }
        });
        closeButton.setPosition(backgroundImage.getX(Align.topRight), backgroundImage.getY(Align.top), Align.topRight);
        addActor(closeButton);


        Image titleImage = new Image((Texture) CSSUtil.getLanguageTexture("TitleHOF", ".png", false));
        titleImage.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY(Align.top), Align.top);
        addActor(titleImage);


        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        Image hProgressKnob = (Image) KLPoker.getInstance().getAssets().setActorMaxSize(new Image(KLPoker.getInstance()
                .getAssets().getDrawable("Common/GoldButton.png")), 0.2f);
        // Only the scaled image's drawable is kept, as the horizontal scroll knob.
        scrollPaneStyle.hScrollKnob = hProgressKnob.getDrawable();
        final ScrollPane scrollPane = new ScrollPane(playerRingsGroup, scrollPaneStyle);
        // Puts the horizontal bar at the bottom; vertical scrolling is disabled just below, so
        // only horizontal movement is possible.
        scrollPane.setScrollBarPositions(true, false);
        scrollPane.setSize(backgroundImage.getWidth() - 100, backgroundImage.getHeight() - titleImage.getHeight());
        scrollPane.setPosition(backgroundImage.getX(Align.center), backgroundImage.getY() + 20, Align.bottom);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(false, true);
        addActor(scrollPane);

        // With no cached list the row stays empty until createHOFPlayer is called from elsewhere.
        if (KLPoker.getInstance().getCachedHallOfFame() != null) {
            createHOFPlayer(KLPoker.getInstance().getCachedHallOfFame());
        }
    }

    public void createHOFPlayer(List<KOLHallOfFame> hallOfFames) {
        // Removes the previous columns so that repeated calls replace the row instead of appending
        // to it.
        if (playerRingsGroup.hasChildren()) {
            playerRingsGroup.clear();
        }
        // An empty list still falls through to the resize and the showloading(false) call.
        if (hallOfFames.size() > 0) {
            int count = 0;
            for (KOLHallOfFame hallOfFame : hallOfFames) {
                VerticalGroup mainMember = new VerticalGroup().space(-30);
                final String playerAvatar = hallOfFame.getPlayerAvatar();
                // An empty avatar string starts no web load; act later shows the default avatar
                // for it.
                if (!playerAvatar.equals("")) {
                    KLPoker.getInstance().getWebAssets().loadTextures(playerAvatar);
                }
                Group ring = new Group();
                Image ringImage = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/RingHOF.png"));
                final ShapedMaskedTexture avatar;
                // The first entry keeps the full-size ring; later ones scale the ring to 0.7 with
                // a matching mask size: 247 × 0.7 = 172.9 and 243 × 0.7 ≈ 170.1.
                if (count > 0) {
                    KLPoker.getInstance().getAssets().setActorMaxSize(ringImage, 0.7f);

                    avatar = new ShapedMaskedTexture((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar",
                            ".png", false), 172.9f, 170.09999f, ShapedMaskedTexture.Shape.ELLIPSE);


                } else {
                    avatar = new ShapedMaskedTexture((Texture) CSSUtil.getLanguageTexture("LoadingPlayerAvatar",
                            ".png", false), 247f, 243f, ShapedMaskedTexture.Shape.ELLIPSE);


                }
                ring.addActor(ringImage);
                avatar.setPosition(ringImage.getX(Align.center), ringImage.getY(Align.center), Align.center);
                ring.addActor(avatar);
                ring.setSize(ringImage.getWidth(), ringImage.getHeight());

                // The check runs every frame but compares by reference with the placeholder, so it
                // stops once a real texture is set. While a web load is still pending, no branch
                // matches and it retries on the next frame.
                Group nameGroup = new Group() {
                    @Override
                    public void act(float delta) {
                        super.act(delta);

                        // Swap the loading placeholder for the web avatar, or the default one if none or failed
                        if (avatar.getForeground() == CSSUtil.getLanguageTexture("LoadingPlayerAvatar", ".png",
                                false)) {

                            if (playerAvatar.equals("")) {
                                avatar.setTextures(KLPoker.getInstance().getAssets().getTexture("Common" +
                                        "/DefaultPlayerAvatar.jpg"));
                            } else if (KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatar)) {
                                avatar.setTextures(KLPoker.getInstance().getWebAssets().getTexture(playerAvatar));

                            } else if (KLPoker.getInstance().getWebAssets().isTextureLoadFailed(playerAvatar)) {
                                avatar.setTextures(KLPoker.getInstance().getAssets().getTexture("Common" +
                                        "/DefaultPlayerAvatar.jpg"));

                            }

                        }
                    }
                };


                // The nine-patch keeps 30-unit borders unstretched while the plate is sized to 379
                // × 103.
                Image greyBackground = new Image(new NinePatch(KLPoker.getInstance().getAssets().getTexture
                        ("KOLGroup/GreyBackground.png"), 30, 30, 30, 30));
                greyBackground.setSize(379, 103);

                nameGroup.setSize(379, 103);

                nameGroup.addActor(greyBackground);
                CustomText name = new CustomText(hallOfFame.getPlayerName(), 40, -1, true, Align.center,
                        greyBackground.getWidth() - 10, greyBackground.getHeight() - 10, true);
                name.setPosition(greyBackground.getX(Align.center), greyBackground.getY(Align.center), Align.center);
                nameGroup.addActor(name);

                // A throwaway Player carrying only the country lets getNameWithCountry be reused
                // for the flag group.
                Player player = new Player();
                player.setPlayerRegisteredCountry(hallOfFame.getPlayerCountry());

                Group countryGroup = CSSUtil.getNameWithCountry(player, false, 0.45f, 0);

                // Centered on the plate's right edge, 5 above its bottom.
                countryGroup.setPosition(greyBackground.getX(Align.right), greyBackground.getY() + 5, Align.center);
                nameGroup.addActor(countryGroup);

                if (hallOfFame.getHallOfFameSeason() > 1) {
                    HorizontalGroup winStreak = new HorizontalGroup();
                    Image king = new Image((Texture) CSSUtil.getLanguageTexture("King", ".png", false));
                    winStreak.addActor(king);
                    winStreak.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup" +
                            "/WinStreakGroup/x.png")));
                    // Each decimal digit becomes its own image; for example, season 12 gives King,
                    // x.png, 1.png, 2.png.
                    char[] seasonsArray = ("" + hallOfFame.getHallOfFameSeason()).toCharArray();
                    for (char c : seasonsArray) {
                        winStreak.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup" +
                                "/WinStreakGroup/" + c + ".png")));

                    }
                    winStreak.setSize(winStreak.getPrefWidth(), winStreak.getPrefHeight());

                    // The badge's bottom edge sits 20 below the plate's top (y 83), so it overlaps
                    // the plate's upper part.
                    winStreak.setPosition(nameGroup.getX(Align.center), greyBackground.getY(Align.top) - 20,
                            Align.bottom);

                    nameGroup.addActor(winStreak);
                }

                mainMember.addActor(ring);
                mainMember.addActor(nameGroup);
                mainMember.setSize(mainMember.getPrefWidth(), mainMember.getPrefHeight());

                playerRingsGroup.addActor(mainMember);
                count++;
            }
        }
        // Sizing the row to its preferred size gives the scroll pane the full width to scroll
        // across.
        playerRingsGroup.setSize(playerRingsGroup.getPrefWidth(), playerRingsGroup.getPrefHeight());
        // Loading is hidden even when the list was empty.
        buttonCallBack.showloading(false);
    }

    /**
     * showloading(false) is sent once each rebuild finishes; closeGroup is sent by the close
     * button.
     */
    public interface ButtonCallBack {
        void closeGroup();
        void showloading(boolean show);
    }
}
