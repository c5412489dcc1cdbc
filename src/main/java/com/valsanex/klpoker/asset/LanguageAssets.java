package com.valsanex.klpoker.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.I18NBundle;
import com.valsanex.klpoker.CSS.util.CSSUtil;

import java.util.Locale;

/**
 * Adds per-language textures under "MultiLanguageAssets/<language>/" with English as the fallback,
 * plus an I18N bundle under "Languages/".
 */
public class LanguageAssets extends Assets {

    private static final String BUNDLE_DIR = "Languages/";
    private String bundleName = "L13Bundle";
    /**
     * Locale.ENGLISH.getLanguage() is "en", so this is "en/".
     */
    private final String DEFAULT_LANGUAGE_DIR = Locale.ENGLISH.getLanguage() + "/";

    public LanguageAssets() {
        super();


        // This replaces the logging listener installed by Assets. Only the path segment right
        // after "MultiLanguageAssets" is examined. If it has at most two characters, it is treated
        // as a language code and swapped for "en". "Textures/" is stripped because loadTexture
        // adds it back.
        super.getManager().setErrorListener(new AssetErrorListener() {
            @Override
            public void error(AssetDescriptor asset, Throwable throwable) {
                // a texture missing for the current language falls back to the English one
                String[] pathParts = asset.file.path().split("/");
                boolean located = false;
                for (String sp : pathParts) {
                    if (!located) {
                        if (sp.equals("MultiLanguageAssets")) {
                            located = true;
                        }
                        continue;
                    }

                    if (sp.length() <= 2) {

                        String newPath = asset.file.path().replaceFirst(sp, "en");

                        loadTexture(newPath.replace("Textures/", ""));
                    }
                    break;
                }
            }
        });


    }

    /**
     * The language is read from CSSUtil when this is called. The paths go through the override
     * below, so missing files are redirected to the English folder before queueing.
     */
    public void loadTextures() {
        loadTextures(
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "BackHand.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "TWELVE_ROYAL_CARDS.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "THREE_STRAIGHTS.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "THREE_STRAIGHT_FLUSHES.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "THREE_FOUR_OF_A_KIND.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "THREE_FLUSHES.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "SIX_PAIRS.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "SAME_COLOUR.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "GRAND_DRAGON.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "FOUR_TRIPLES.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "FIVE_PAIR_TRIPLE.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "DRAGON.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "ALL_SMALL.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "ALL_BIG.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "InstantWin/" + "Bankrupt.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Win.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "TrophyBonusText.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Trophy_Total.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "TitleHOF.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Title2.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "SelectCard.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "ResultLabel.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "ReconnectIcon.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Mission.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Missed2.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Missed.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "MiddleHand.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "LoadingPlayerAvatar.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "HighCard.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "GrandWin.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "FullHouse.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "FrontHand.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Straight.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "TwoPair.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Pair.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Triple.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "Flush.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "FBShare.png",
                "MultiLanguageAssets/" + CSSUtil.getLanguage() + "/" + "CardRankInfo.png"
        );

    }


    private String getBundlePath(String bundle) {
        return (new StringBuffer()).append(BUNDLE_DIR).append(bundle).toString();
    }


    /**
     * Unloading first makes the load use the new locale. Otherwise the manager would keep the
     * bundle already loaded under the same path.
     */
    public void loadBundle(Locale locale) {
        // Unload bundle.
        if (getManager().isLoaded(getBundlePath(bundleName)))
            getManager().unload(getBundlePath(bundleName));

        // Load bundle.
        getManager().load(getBundlePath(bundleName), I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(locale));
        getManager().finishLoading();

    }


    private I18NBundle getBundle(Object... args) {
        I18NBundle bundle = null;
        bundle = getManager().get(getBundlePath(bundleName), I18NBundle.class);

        return bundle;
    }

    /**
     * Returns "???" when the bundle is not loaded or formatting throws, for example when the key
     * is missing. The exception is dropped.
     */
    public String getBundleText(String key, Object... args) {
        String text = "???";

        try {
            text = getBundle(bundleName).format(key, args);
        } catch (Exception e) {

        }

        return text;
    }

    @Override
    public boolean loadTexture(String name) {

        name = checkAssetAvailiableForLanguage(name)[0];

        return super.loadTexture(name);
    }

    @Override
    public void loadTextures(String... names) {
        names = checkAssetAvailiableForLanguage(names);

        super.loadTextures(names);
    }

    /**
     * The same remapping as the load methods, so get uses the key the texture was queued under.
     */
    @Override
    public Texture getTexture(String name) {

        name = checkAssetAvailiableForLanguage(name)[0];

        return super.getTexture(name);
    }

    /**
     * Returns a new array and leaves the input unchanged. A name whose file is missing has
     * "<language>/" replaced by "en/", e.g. "MultiLanguageAssets/zh/Win.png" becomes
     * "MultiLanguageAssets/en/Win.png". The English file's existence is not checked.
     */
    private String[] checkAssetAvailiableForLanguage(String... names) {
        String[] nameArray = new String[names.length];

        for (int i = 0; i < nameArray.length; i++) {
            nameArray[i] = names[i];
            if (!Gdx.files.internal(this.getTexturePath(names[i])).exists()) {
                nameArray[i] = names[i].replace(CSSUtil.getLanguage() + "/", DEFAULT_LANGUAGE_DIR);
            }
        }

        return nameArray;

    }


}
