/*
 * Wraps a libGDX AssetManager that resolves asset names under fixed folders and adds loaders for
 * FreeType fonts and for textures whose file names end in the custom text suffix. Most load
 * methods only queue work, and the matching get methods read finished assets, so callers must run
 * the manager to completion in between. getFont, loadTexture, loadAtlases, getText and
 * getLabelStyle block on finishLoading themselves, which also completes anything else already
 * queued. Texture atlases sit in a static list shared by every instance, and label styles are
 * cached per instance by size, colour and stroke. The remaining helpers shrink actors and groups
 * to fit given bounds while keeping their aspect ratio.
 */
package com.valsanex.klpoker.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.asset.loaders.CustomTextTextureLoader;
import com.beltania.common.io.Encoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Assets {

    private static final String TEXTURES_DIR = "Textures/";
    private static final String FONTS_DIR = "Fonts/";
    private static final String SOUNDS_DIR = "Sounds/";
    private static final String ATLAS_DIR = "TextureAtlas/";
    /**
     * Shared by all instances: loadAtlases appends to it, getAtlas searches it in load order and
     * unloadAtlases disposes and empties it.
     */
    private static List<TextureAtlas> textureAtlasList;
    /**
     * Used as a file extension, so the manager sends any Texture name ending in it to
     * CustomTextTextureLoader.
     */
    private static String customTextSuffix = ".CustomText";
    private static String fontFile = "Helvetica-Bold.ttf";
    /**
     * Keys are lists of [fontSize, textColor, strokeWidth, strokeColor]; lists compare element by
     * element, so a freshly built list finds an existing entry.
     */
    private HashMap<List<Integer>, Label.LabelStyle> labelStyles;
    private AssetManager manager;


    static {
        textureAtlasList = new ArrayList<TextureAtlas>();
    }

    public static String getFontFile() {
        return fontFile;
    }

    public Assets() {

        labelStyles = new HashMap<List<Integer>, Label.LabelStyle>();

        manager = new AssetManager();

        InternalFileHandleResolver resolver = new InternalFileHandleResolver();

        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        // Only BitmapFont names ending in ".ttf" reach this loader; loadFonts' keys, such as
        // "24Fonts/Helvetica-Bold.ttf", end that way.
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        manager.setLoader(Texture.class, customTextSuffix, new CustomTextTextureLoader(resolver));

        // With a listener set, load failures are reported here and logged rather than thrown, so a
        // later get on the failed name is where the caller sees the problem.
        manager.setErrorListener(new AssetErrorListener() {
            public void error(AssetDescriptor asset, Throwable throwable) {
                Gdx.app.error("studio.L13", "Error loading " + asset.fileName, throwable);
            }
        });

    }

    public AssetManager getManager() {
        return manager;
    }

    public static String getFontPath(String name) {
        return FONTS_DIR + name;
    }

    /**
     * Only queues work. Each font is queued under the size prefixed to its path, so size 24 of
     * "Helvetica-Bold.ttf" is keyed "24Fonts/Helvetica-Bold.ttf" and each size gets its own entry.
     * The generator is queued under the plain path, where getLabelStyle looks it up.
     */
    public void loadFonts(int size, String... names) {
        for (int i = 0; i < names.length; i++) {
            String path = getFontPath(names[i]);
            FreetypeFontLoader.FreeTypeFontLoaderParameter params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
            // The manager key is not a real file, so the loader is given the actual font path
            // here.
            params.fontFileName = path;
            params.fontParameters.size = size;

            manager.load(size + path, BitmapFont.class, params);
            getManager().load(path, FreeTypeFontGenerator.class);
        }
    }

    public BitmapFont getFont(int size, String name) {
        loadFonts(size, name);
        manager.finishLoading();
        return manager.get(size + getFontPath(name), BitmapFont.class);
    }

    public static String getSoundPath(String name) {
        return SOUNDS_DIR + name;
    }

    private static String getAtlasPath(String name) {
        return ATLAS_DIR + name;
    }

    /**
     * Each atlas is loaded into the manager and then built a second time directly from the same
     * path. Only that second copy goes into the static list that getAtlas searches and
     * unloadAtlases disposes.
     */
    public void loadAtlases(String... names) {

        for (int i = 0; i < names.length; i++) {
            getManager().load(getAtlasPath(names[i]), TextureAtlas.class);
            getManager().finishLoading();
            textureAtlasList.add(new TextureAtlas(getAtlasPath(names[i])));
        }

    }

    /**
     * Strips ".png" or, failing that, ".jpg" from the name, so "chip.png" looks up region "chip".
     * The first atlas in the list holding that region wins. A TextureRegion is returned when t is
     * TextureRegion.class, otherwise the region's Drawable. The cast is unchecked, so a mismatched
     * T fails at the caller. Null is returned when no atlas has the region.
     */
    public static <T> T getAtlas(Class<T> t, String atlasName) {
        String atlasNm = atlasName;

        if (atlasNm.contains(".png"))
            atlasNm = atlasNm.replace(".png", "");
        else if (atlasNm.contains(".jpg"))
            atlasNm = atlasNm.replace(".jpg", "");

        TextureAtlas.AtlasRegion atlasRegion = null;

        for (TextureAtlas atlas : textureAtlasList) {
            atlasRegion = atlas.findRegion(atlasNm);
            if (atlasRegion != null) {
                break;
            }
        }
        if (atlasRegion != null) {
            TextureRegionDrawable drawable = new TextureRegionDrawable(atlasRegion);
            Image image = new Image(drawable);
            // Any class other than TextureRegion gets the TextureRegionDrawable, which the Image
            // hands back unchanged.
            if (t == TextureRegion.class)
                return (T) drawable.getRegion();
            else
                return (T) image.getDrawable();
        } else
            return null;
    }

    /**
     * Works on the static list, so atlases loaded through any instance are disposed.
     */
    public void unloadAtlases() {

        for (TextureAtlas atlas : textureAtlasList) {
            atlas.dispose();
        }
        textureAtlasList.clear();

    }

    /**
     * Queued only; getSound throws unless the manager has finished loading these.
     */
    public void loadSounds(String... names) {
        for (int i = 0; i < names.length; i++) {
            getManager().load(getSoundPath(names[i]), Sound.class);
        }
    }

    public Sound getSound(String name) {
        return getManager().get(getSoundPath(name), Sound.class);
    }

    /**
     * Music files share the Sounds/ folder with sound effects.
     */
    public static String getMusicPath(String name) {
        return SOUNDS_DIR + name;
    }

    public void loadMusic(String... names) {
        for (int i = 0; i < names.length; i++) {
            getManager().load(getMusicPath(names[i]), Music.class);
        }
    }

    public Music getMusic(String name) {
        return getManager().get(getMusicPath(name), Music.class);
    }

    public String getTexturePath(String name) {
        return TEXTURES_DIR + name;
    }

    public void loadTextures(String... names) {
        for (int i = 0; i < names.length; i++) {
            getManager().load(getTexturePath(names[i]), Texture.class);
        }
    }


    /**
     * A "*" in a name becomes "_" plus the language, so "button*.png" with "en" queues
     * "Textures/button_en.png"; names without "*" load as given.
     */
    public void loadLanguageTextures(String language, String... names) {
        for (int i = 0; i < names.length; i++) {
            getManager().load(getTexturePath(names[i].replace("*", "_" + language)), Texture.class);
        }
    }


    /**
     * Returns false without queueing when the file is missing from internal storage. The isLoaded
     * check avoids a second load call, which would raise the manager's reference count. True means
     * getTexture can be called at once.
     */
    public boolean loadTexture(String name) {
        if (!Gdx.files.internal(getTexturePath(name)).exists()) {
            return false;
        }
        if (!getManager().isLoaded(getTexturePath(name))) {
            loadTextures(name);
            getManager().finishLoading();
        }

        return true;
    }


    /**
     * The filter is set on the shared texture at each call, so it applies to every user of that
     * texture.
     */
    public Texture getTexture(String name) {
        Texture texture = getManager().get(getTexturePath(name), Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    public Drawable getDrawable(String name) {
        Texture texture = getTexture(name);
        return new TextureRegionDrawable(new TextureRegion(texture));
    }

    public void scaleImage(Image image, float maxScaleAmount) {
        image.setSize(image.getWidth() * maxScaleAmount, image.getHeight() * maxScaleAmount);
    }

    /**
     * For an Image, the drawable's minimum size is raised too, so layout cannot shrink it back
     * below the new size. Other actors get both a render scale and a new size.
     */
    public Actor setActorMaxSize(Actor actor, float maxScaleAmount) {
        if (actor instanceof Image) {
            Image image = (Image) actor;
            image.getDrawable().setMinWidth(image.getWidth() * maxScaleAmount);
            image.getDrawable().setMinHeight(image.getHeight() * maxScaleAmount);
            image.setSize(image.getWidth() * maxScaleAmount, image.getHeight() * maxScaleAmount);
            return image;
        } else {
            actor.setScale(maxScaleAmount);
            actor.setSize(actor.getWidth() * maxScaleAmount, actor.getHeight() * maxScaleAmount);
            return actor;
        }

    }

    /**
     * Uses the smaller of parent height over group height and parent width over group width. A
     * 200x100 group in a 100x100 parent gets min(1, 0.5) = 0.5 and becomes 100x50. It only
     * shrinks, and it changes size but not scale.
     */
    public static void setGroupMaxSize(Group group, Actor parentActor) {
        float widthOverlapSize = 1f;
        if (group.getHeight() > parentActor.getHeight() || group.getWidth() > parentActor.getWidth()) {

            float widthScale = parentActor.getHeight() / group.getHeight();
            float heightScale = parentActor.getWidth() / group.getWidth();

            widthOverlapSize = Math.min(widthScale, heightScale);

        }
        group.setSize(group.getWidth() * widthOverlapSize, group.getHeight() * widthOverlapSize);
    }

    /**
     * Same fit as the static version but against explicit bounds, and it also sets the group's
     * scale to the factor.
     */
    public Group setGroupMaxSize(Group group, float maxWidth, float maxHeight) {
        float widthOverlapSize = 1f;
        if (group.getHeight() > maxHeight || group.getWidth() > maxWidth) {

            float widthScale = maxHeight / group.getHeight();
            float heightScale = maxWidth / group.getWidth();

            widthOverlapSize = Math.min(widthScale, heightScale);

        }
        group.setScale(widthOverlapSize);
        group.setSize(group.getWidth() * widthOverlapSize, group.getHeight() * widthOverlapSize);

        return group;
    }

    /**
     * Even when the actor already fits, the factor 1 goes through the float overload, which for an
     * Image still sets the drawable's minimum size to its current size.
     */
    public Actor setActorMaxSize(Actor actor, Actor parentActor) {
        float widthOverlapSize = 1f;
        if (actor.getHeight() > parentActor.getHeight() || actor.getWidth() > parentActor.getWidth()) {

            float widthScale = parentActor.getHeight() / actor.getHeight();
            float heightScale = parentActor.getWidth() / actor.getWidth();

            widthOverlapSize = Math.min(widthScale, heightScale);

        }
        return setActorMaxSize(actor, widthOverlapSize);
    }

    /**
     * An actor of 300x150 with bounds 200x200 gets min(200/150, 200/300) ≈ 0.667 and ends at
     * 200x100.
     */
    public Actor setActorMaxSize(Actor actor, float maxWidth, float maxHeight) {
        float widthOverlapSize = 1f;
        if (actor.getHeight() > maxHeight || actor.getWidth() > maxWidth) {

            float widthScale = maxHeight / actor.getHeight();
            float heightScale = maxWidth / actor.getWidth();

            widthOverlapSize = Math.min(widthScale, heightScale);

        }
        return setActorMaxSize(actor, widthOverlapSize);
    }

    /**
     * Fonts in cached styles were generated outside the manager, so they are disposed here. After
     * this the manager is null and any later load or get call throws, while a second dispose does
     * nothing.
     */
    public void dispose() {
        for (Label.LabelStyle style : labelStyles.values()) {
            style.font.dispose();
        }
        labelStyles.clear();
        if (manager != null) {
            manager.dispose();
            manager = null;
        }
    }

    /**
     * Names are resolved under Textures/, so only textures can be unloaded through this method.
     */
    public void unloadAssets(String... names) {
        for (int i = 0; i < names.length; i++) {
            getManager().unload(getTexturePath(names[i]));

        }
    }

    /**
     * Rotates an ARGB int left by 8 bits into the RGBA8888 form Color expects. 0xFF336699 gives
     * 0xFF from the unsigned shift plus 0x33669900, which makes 0x336699FF. The low byte of the
     * left shift is zero, so the addition never carries.
     */
    public Color getColorFromAndroidRGB(int androidColor) {
        int newColor = (int) ((androidColor >>> 24) + (androidColor << 8));
        return new Color(newColor);
    }

    /**
     * Callers get an Image when the delegate can render text and a Label otherwise, so they should
     * treat the result as a plain Actor.
     */
    public Actor getText(String text, int fontSize, int textColor, boolean dropShadow, int strokeWidth, int strokeColor, float wrapHint, float lineWidth, boolean wrapEllipsis, int textAlignment) {
        // determine if native sdk is capable of generating custom text
        if (KLPoker.getInstance().getDelegate().canGenerateCustomText()) {
            CustomTextTextureLoader.CustomTextParameter params = new CustomTextTextureLoader.CustomTextParameter(text, fontSize, textColor, dropShadow, strokeWidth, strokeColor, wrapHint, lineWidth, wrapEllipsis, textAlignment);

            // The name is the SHA-1 of the JSON-encoded parameters, so identical parameters map to
            // one manager entry and repeat calls reuse its loaded texture.
            String fname = Encoder.sha1(Encoder.jsonEncode(params)) + customTextSuffix;

            getManager().load(fname, Texture.class, params);
            getManager().finishLoading();


            return new Image(getManager().get(fname, Texture.class));
        } else {
            return generateLabel(text, fontSize, textColor, dropShadow, strokeWidth, strokeColor, wrapHint, lineWidth, wrapEllipsis, textAlignment);
        }

    }

    /**
     * Wrapping turns on if either wrapHint or lineWidth is positive, and the width is always taken
     * from lineWidth.
     */
    public Actor generateLabel(String text, int fontSize, int textColor, boolean dropShadow, int strokeWidth, int strokeColor, float wrapHint, float lineWidth, boolean wrapEllipsis, int textAlignment) {
        Label.LabelStyle labelStyle = getLabelStyle(fontSize, textColor, strokeWidth, strokeColor);
        Label label = new Label(text, labelStyle);


        label.setAlignment(textAlignment);

        if (wrapHint > 0 || lineWidth > 0) {
            label.setWidth(lineWidth);
            label.setWrap(true);
            label.setEllipsis(wrapEllipsis);
        }

        return label;

    }

    /**
     * On a cache miss, the generator for fontFile is loaded synchronously and a new font is
     * generated at the given size and stroke, with colours converted from ARGB and glyphs
     * generated on demand. The style's null font colour leaves the glyph colour untinted.
     */
    public Label.LabelStyle getLabelStyle(int fontSize, int textColor, int strokeWidth, int strokeColor) {
        Label.LabelStyle labelStyle;

        if (labelStyles.containsKey(Arrays.asList(fontSize, textColor, strokeWidth, strokeColor))) {
            labelStyle = labelStyles.get(Arrays.asList(fontSize, textColor, strokeWidth, strokeColor));
        } else {
            loadFonts(fontSize, fontFile);
            getManager().finishLoading();
            FreeTypeFontGenerator gen = getManager().get(getFontPath(fontFile), FreeTypeFontGenerator.class);
            FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
            param.size = fontSize;
            param.borderWidth = strokeWidth;
            param.color = getColorFromAndroidRGB(textColor);
            param.incremental = true;
            param.borderColor = getColorFromAndroidRGB(strokeColor);

            BitmapFont font = gen.generateFont(param);
            font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            labelStyle = new Label.LabelStyle(font, null);
            labelStyles.put(Arrays.asList(fontSize, textColor, strokeWidth, strokeColor), labelStyle);
        }
        return labelStyle;
    }


    /**
     * Its texture is built outside the AssetManager, so the manager never disposes it.
     */
    public static class UnmanagedTextureRegionDrawable extends TextureRegionDrawable {
        public UnmanagedTextureRegionDrawable(TextureRegion region) {
            super();
            setRegion(region);
        }

        /**
         * Decodes encoded image bytes into a Pixmap, uploads it as a texture and then frees the
         * Pixmap, since the texture holds its own copy. Null or empty bytes leave the region
         * unset.
         */
        public UnmanagedTextureRegionDrawable(byte[] bytes) {
            super();
            if (bytes != null && bytes.length > 0) {
                Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                Texture texture = new Texture(pixmap);
                pixmap.dispose();
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                TextureRegion textureRegion = new TextureRegion(texture);
                setRegion(textureRegion);
            }
        }

    }


}
