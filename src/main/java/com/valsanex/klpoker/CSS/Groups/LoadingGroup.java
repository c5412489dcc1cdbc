/*
 * Builds a full-screen loading screen with a background, a localized content banner, a label with
 * a spinning icon, a hint line and a looping music track. The constructor blocks until its
 * textures and music are loaded and leaves the music stopped. checkKOL then swaps the banner, the
 * hint text and, for some events, the track, depending on which event is active, and starts or
 * stops the music. Because checkKOL can replace musicPlayer, getMusicPlayer returns whichever
 * track the last call left in place.
 */
package com.valsanex.klpoker.CSS.Groups;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.CSS.util.CSSUtil;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.beltania.game.cas.model.EventDetails;

/**
 * Loading Group
 */

public class LoadingGroup extends Group {

    /**
     * The current track. It starts as the tension loop and checkKOL may replace it with an event
     * track, so an earlier reference may point to a different track than this one.
     */
    private Music musicPlayer;
    private Image loadingContent;
    private CustomText loadingText;

    /**
     * width and height only stretch the background image; the group's own size is set from the
     * background's preferred size at the end.
     */
    protected LoadingGroup(float width, float height) {
        KLPoker.getInstance().getAssets().loadTextures("Loading/Background.jpg", "Common/LoadingMotion.png",
                "Loading/LoadingKOL.jpg", "Loading/LoadingJoker.jpg", "Loading/LoadingPirate.jpg",
                "Loading/LoadingInBetween.jpg");
        KLPoker.getInstance().getAssets().loadMusic("Music/tension.mp3", "Music/JokerEvent.mp3");
        // Blocks until the queued textures and music are ready, which the getters below rely on.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        KLPoker.getInstance().getLanguageAssets().loadTextures("MultiLanguageAssets/" + CSSUtil.getLanguage() + "/LoadingContent.jpg",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/LoadingLabel.png");
        KLPoker.getInstance().getLanguageAssets().getManager().finishLoading();


        musicPlayer = KLPoker.getInstance().getAssets().getMusic("Music/tension.mp3");
        musicPlayer.setLooping(true);
        musicPlayer.setVolume(CSSUtil.myPref.getBGMVolume());
        // Stopped so that the constructor never starts playback; checkKOL decides whether music
        // plays.
        musicPlayer.stop();

        Texture gameBackgroundTexture = KLPoker.getInstance().getAssets().getTexture("Loading/Background.jpg");
        Image backgroundImage = new Image(gameBackgroundTexture);
        backgroundImage.setSize(width, height);
        backgroundImage.setPosition(0, 0);
        addActor(backgroundImage);

        Texture loadingTextTexture = (Texture) CSSUtil.getLanguageTexture("LoadingContent", ".jpg", false);
        loadingContent = new Image(loadingTextTexture);
        // The banner's top-left corner sits 213 pixels below the top-left of the background.
        loadingContent.setPosition(backgroundImage.getX(Align.left), backgroundImage.getY(Align.top) - 213, Align.top | Align.left);
        addActor(loadingContent);

        Texture loadingLabelTexture = (Texture) CSSUtil.getLanguageTexture("LoadingLabel", ".png", false);
        Image loadingLabel = new Image(loadingLabelTexture);
        // The label hangs 50 pixels below the banner, centered under it.
        loadingLabel.setPosition(loadingContent.getX(Align.center), loadingContent.getY() - 50, Align.top);
        addActor(loadingLabel);

        Texture motionTexture = KLPoker.getInstance().getAssets().getTexture("Common/LoadingMotion.png");
        Image motionImage = new Image(motionTexture);
        // The origin is at the center so the icon spins in place; rotateBy(-360, 1) turns it
        // clockwise once per second, forever.
        motionImage.setOrigin(motionImage.getWidth() / 2, motionImage.getHeight() / 2);
        motionImage.setPosition(loadingLabel.getX(Align.right), loadingLabel.getY(Align.center), Align.left);
        motionImage.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
        addActor(motionImage);

        loadingText = new CustomText(KLPoker.getInstance().getLanguageAssets().getBundleText("completeMission"), 30, -1, true);
        // The hint line sits 30 pixels below the spinner, centered under the label.
        loadingText.setPosition(loadingLabel.getX(Align.center), motionImage.getY() - 30, Align.top);
        addActor(loadingText);

        setSize(backgroundImage.getPrefWidth(), backgroundImage.getPrefHeight());
    }

    public Music getMusicPlayer() {
        return musicPlayer;
    }

    /**
     * Events are checked in a fixed order: joker, pirate, KOL, then in-between. Only the first
     * active one applies. isPlayNext true plays the chosen track and false stops it. With no
     * active event, the banner returns to the localized default and the music is left as it is.
     */
    protected void checkKOL(boolean isPlayNext) {
        musicPlayer.setVolume(CSSUtil.myPref.getBGMVolume());
        // Resetting the text first undoes the pirate text that an earlier call may have set.
        loadingText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("completeMission"));
        if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)) {
            loadingContent.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadingJoker.jpg"));
            musicPlayer = KLPoker.getInstance().getAssets().getMusic("Music/JokerEvent.mp3");
            if (isPlayNext) {
                musicPlayer.play();
            } else {
                musicPlayer.stop();
            }
        } else if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            loadingText.setText(KLPoker.getInstance().getLanguageAssets().getBundleText("pirateLoading"));
            loadingContent.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadingPirate.jpg"));
            musicPlayer = KLPoker.getInstance().getAssets().getMusic("Music/Pirate.mp3");
            if (isPlayNext) {
                musicPlayer.play();
            } else {
                musicPlayer.stop();
            }
        } else if (CSSUtil.isEventActive(EventDetails.EventType.KOL)) {
            // KOL and in-between keep whatever track musicPlayer already holds, which may be an
            // event track set by an earlier call.
            loadingContent.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadingKOL.jpg"));
            if (isPlayNext) {
                musicPlayer.play();
            } else {
                musicPlayer.stop();
            }
        } else if (CSSUtil.isEventActive(EventDetails.EventType.EVENT_IN_BETWEEN)) {
            loadingContent.setDrawable(KLPoker.getInstance().getAssets().getDrawable("Loading/LoadingInBetween.jpg"));
            if (isPlayNext) {
                musicPlayer.play();
            } else {
                musicPlayer.stop();
            }
        } else {
            loadingContent.setDrawable((Drawable) CSSUtil.getLanguageTexture("LoadingContent", ".jpg", true));
        }
    }
}
