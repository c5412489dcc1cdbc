/*
 * Provides the game client's shared helpers: language and texture lookup, building scene2d widgets
 * (name-and-flag rows, profile frames, rank titles, digit-sprite numbers, season grade stars and
 * crowns, floating score text, touch feedback), scheduling and clearing local push notifications,
 * formatting and rolling chip numbers, and sending match actions and analytics. Almost everything
 * is static and reads live state through KLPoker.getInstance(): the player, the game, event, level
 * and leaderboard configs, the server clock, asset managers and the platform delegate. Several
 * widget builders queue textures and then block on finishLoading() before building, so they are
 * meant to run on the render thread. Flag and avatar images come from a web asset loader and are
 * polled in act() each frame until they are ready. Preferences are shared through the single
 * static myPref instance.
 */
package com.valsanex.klpoker.CSS.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.util.actors.CustomText;
import com.valsanex.klpoker.util.actors.GamePreferences;
import com.valsanex.klpoker.util.actors.ShapedMaskedTexture;
import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Awards;
import com.beltania.game.cas.model.Card;
import com.beltania.game.cas.model.CardCompareValue;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.LevelExperience;
import com.beltania.game.cas.model.Lobby;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.MatchPlayer;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.cas.model.request.RequestMatchAction;
import com.beltania.game.cas.model.tool.CardRule;
import com.beltania.game.common.model.AbstractPlayerScore;
import com.beltania.game.common.model.base.Pair;
import com.beltania.game.common.model.base.Triple;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.text.WordUtils;

public class CSSUtil {

    /**
     * Describes a horizontal sprite sheet of digits: imagePath is the texture, size is how many
     * equal-width cells it is cut into, and space is the gap passed to HorizontalGroup.space,
     * where a negative value makes neighbouring digits overlap. Cells 0-9 are digits; an 11th
     * cell, index 10, is used by generateNumberGroup as a leading icon, so LEVEL, with 10 cells,
     * never gets one.
     */
    public enum NumberSheetType {
        MISSION ("Common/NumberSheetMission.png", 11, -60),
        LEVEL ("Common/NumberSheetLevel.png",10, 10),
        MULTIPLIER ("Common/NumberSheetMultiplier.png", 11, -80),
        ;

        private NumberSheetType(String imagePath, int size, int space) {
            this.imagePath = imagePath;
            this.size = size;
            this.space = space;
        }

        private String imagePath;
        private int size = 0;
        private int space = 0;
    }

    public enum PromptType {
        NEW_REWARD,
        EXPIRED_CLAIM,
        UNLOCK_NEXT_LOBBY,
        TROPHY_RANK_UP,
        WARNING,
        DISCONNECTED,
        KICKED_FROM_TABLE,
        MAINTENANCE,
        INSUFFICIENT_CHIPS,
        INSUFFICIENT_GEMS,
        LOBBY_NOT_QUALIFIED,
        INSUFFICIENT_ENERGY,
        BANKRUPT,
        NO_PLAYER,
        STAGE_END,
        Reward_Claimed,
        SHOW_ADS,
        Login_Rewards,
        IB_CHIPS_USED_UP
    }

    /**
     * Each type carries the string id under which its notification is scheduled and cleared, so
     * the same id must be used for both. Inactive is a base id: fireInactivityNotification appends
     * a day index to it, giving "1000", "1001" and "1002" for the three days.
     */
    public enum LocalNotificationType {
        FullEnergy("0"),
        NextFeverTime("1"),
        NextOnlineReward("2"),
        NextLoginReward("3"),
        FreeFriendGift("4"),
        NextKOL("5"),
        NextPrekol("6"),
        NextCelebPack("7"),
        LastCelebPack("8"),
        NextPirate("9"),
        NextJoker("10"),
        NextEnergyEvent("11"),
        NextCMEvent("12"),
        Next0Energy("13"),
        SeasonLeaderboardEvent("14"),
        Inactive ("100");

        public String getValue() {
            return value;
        }

        String value;
        LocalNotificationType(String value) {
            this.value = value;
        }

    }


    /**
     * Each instance owns its own CardRule; the rest of the class is static and does not touch it.
     */
    public CSSUtil() {
        myCardRules = new CardRule();
    }

    public CardRule getMyCardRules() {
        return myCardRules;
    }

    /**
     * Package-private so classes in this package can reach it directly as well as through
     * getMyCardRules.
     */
    CardRule myCardRules;
    /**
     * One preferences object shared by every static helper here; language, age-gate state,
     * reminder and sound settings are all read and written through it.
     */
    public static final GamePreferences myPref = new GamePreferences();

    //suffixes for each power of a thousand
    private static final NavigableMap<Integer, String> numberSuffix = new TreeMap<>();

    static {
        numberSuffix.put(1, "k");
        numberSuffix.put(2, "M");
        numberSuffix.put(3, "B");
        numberSuffix.put(4, "T");
        numberSuffix.put(5, "q");
        numberSuffix.put(6, "Q");
    }

    /**
     * These age-gate and permission helpers simply forward to myPref, so their values persist
     * wherever GamePreferences stores them.
     */
    public static boolean hasShownPermission()
    {
        return myPref.isPermissionPromptShown();
    }


    public static boolean isVerifiedAge()
    {
        return myPref.isVerifiedAge();
    }

    public static boolean isLockedByAge()
    {
        return myPref.isPlayerLockedByAgeGate();
    }
    public static void setIsLockedByAge(boolean isLocked)
    {
        myPref.setPlayerIsLockedByAgeGate(isLocked);
    }

    public static long getLockedTimeStamp()
    {
        return myPref.getLockedTimeStamp();
    }

    public static void setLockedTimeStamp(long value)
    {
        myPref.setLockedTimeStamp(value);
    }

    public static void setIsVerifiedAge(boolean isVerified)
    {
        myPref.setIsVerifiedAge(isVerified);
    }

    /**
     * For Chinese and Japanese the country code, lowercased, is used as the language key. Example:
     * language "zh" with country "TW" returns "tw" if that is in the supported list; otherwise it
     * becomes "cn", which is returned only if "cn" is itself supported, else "en". For "ja" with
     * an unsupported country the result is "en" directly, with no "cn" step. Any other language is
     * returned as stored when supported, otherwise "en".
     */
    public static String getLanguage() {
        if (myPref.getLanguage().equalsIgnoreCase("zh") || myPref.getLanguage().equalsIgnoreCase("ja")) {
            //use country as the language for chinese or japanese; unsupported chinese countries fall back to "cn", otherwise English
            String language = myPref.getCountry().toLowerCase();
            if (!KLPoker.getInstance().getLanguageList().contains(language) && myPref.getLanguage().equalsIgnoreCase("zh"))
                language = "cn";
            return KLPoker.getInstance().getLanguageList().contains(language) ? language : "en";
        }


        //if the language setting is in our supported list
        if (KLPoker.getInstance().getLanguageList().contains(myPref.getLanguage()))
            return myPref.getLanguage();
        else
            return "en";

    }

    /**
     * Checks the manager under the "Textures/"-prefixed key but returns the path without that
     * prefix, the form the language asset getters take. Falls back to the English folder when the
     * localized file has not been loaded, so the English copy must exist for every key.
     */
    public static String getLanguageTexturePath(String key, String format)
    {
        String language = getLanguage();
        if (KLPoker.getInstance().getLanguageAssets().getManager().isLoaded("Textures/MultiLanguageAssets/" + language + "/" +key + format))
            return "MultiLanguageAssets/" + language + "/" + key + format;
        else return "MultiLanguageAssets/en/" + key + format;

    }

    /**
     * Same lookup and English fallback as getLanguageTexturePath, returning a Drawable when
     * isDrawable is true and a Texture otherwise; callers cast the Object result to the type they
     * asked for.
     */
    public static Object getLanguageTexture(String key, String format, boolean isDrawable)
    {
        String language = getLanguage();
        if (KLPoker.getInstance().getLanguageAssets().getManager().isLoaded("Textures/MultiLanguageAssets/" + language + "/" +key + format))
            return isDrawable ? KLPoker.getInstance().getLanguageAssets().getDrawable("MultiLanguageAssets/" + language + "/" + key + format) : KLPoker.getInstance().getLanguageAssets().getTexture("MultiLanguageAssets/" + language + "/" + key + format);
        else return isDrawable ? KLPoker.getInstance().getLanguageAssets().getDrawable("MultiLanguageAssets/en/" + key + format) : KLPoker.getInstance().getLanguageAssets().getTexture("MultiLanguageAssets/en/" + key + format);

    }

    /**
     * Reads the whole back buffer flipped vertically, so row order matches the pixmap's top-down
     * layout. The byte array holds width × height × 4 RGBA bytes, which is exactly the size of the
     * RGBA8888 pixmap it is copied into. The pixmap is disposed after writing because it holds
     * native memory.
     */
    public static void getScreenshot(){
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);

        Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(),
                Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        PixmapIO.writePNG(Gdx.files.external("mypixmap.jpg"), pixmap);
        pixmap.dispose();

    }

    /**
     * Position flags for getActorStageCord, one bit each; corners are the OR of two sides, for
     * example topLeft = 2 | 8 = 10.
     */
    public static final int top = 1 << 1;
    public static final int bottom = 1 << 2;
    public static final int left = 1 << 3;
    public static final int right = 1 << 4;
    public static final int center = 1 << 0;
    public static final int topLeft = top | left;
    public static final int topRight = top | right;
    public static final int bottomLeft = bottom | left;
    public static final int bottomRight = bottom | right;
    /**
     * 32-bit colour constants; white is passed as a label colour to getLabelStyle in the grade and
     * crown builders.
     */
    public static final int green = 0xFF00ff00;
    public static final int black = 0xFF010101;
    public static final int white = 0xFFFFFFFF;
    public static final int yellow = 0xFFFCE903;
    public static final int red = 0xFFE71837;

    /**
     * The overloads below all funnel into the eight-argument builder; when no colour is given they
     * pass -1 as the name colour.
     */
    public static Group getNameWithCountry(Player player, boolean hasName, float Limit, int fontSize)
    {
        return getNameWithCountry(player, hasName, Limit, fontSize, false, 0);
    }

    public static Group getNameWithCountry(PlayerScore playerScore, boolean hasName, float Limit, int fontSize)
    {
        return getNameWithCountry(playerScore.getPlayerName(), playerScore.getPlayerCountry(), hasName, -1, Limit, fontSize, false, 0);
    }

    public static Group getNameWithCountry(AbstractPlayerScore playerScore, boolean hasName, int nameColor, float Limit, int fontSize, boolean hasSubText, int subTextSize)
    {
        return getNameWithCountry(playerScore.getPlayerName(), playerScore.getPlayerCountry(), hasName, nameColor, Limit, fontSize, hasSubText, subTextSize);
    }

    public static Group getNameWithCountry(Player player, boolean hasName, float Limit, int fontSize, boolean hasSubText, int subTextSize)
    {
        return getNameWithCountry(player.getPlayerName(), player.getPlayerRegisteredCountry(), hasName, -1, Limit, fontSize, hasSubText, subTextSize);
    }

    public static Group getNameWithCountry(AbstractPlayerScore playerScore, boolean hasName, float Limit, int fontSize, boolean hasSubText, int subTextSize)
    {
        return getNameWithCountry(playerScore.getPlayerName(), playerScore.getPlayerCountry(), hasName, -1, Limit, fontSize, hasSubText, subTextSize);

    }

    public static Group getNameWithCountry(MatchPlayer matchPlayer, boolean hasName, float Limit, int fontSize)
    {
        return getNameWithCountry(matchPlayer, hasName, Limit, fontSize, false, 0);
    }

    public static Group getNameWithCountry(MatchPlayer matchPlayer, boolean hasName, float Limit, int fontSize, boolean hasSubText, int subTextSize)
    {
        return getNameWithCountry(matchPlayer.getMatchPlayerName(), matchPlayer.getMatchPlayerCountry(), hasName, -1, Limit, fontSize, hasSubText, subTextSize);
    }

    //name, country, whether the name is shown, name color, image scale, font size, has sub text, sub text size
    public static Group getNameWithCountry (String name, String country,boolean hasName, int color, final float scaleImage, int fontSize, boolean hasSubText, int subTextSize)
    {
        //Load texture for initial purpose
        KLPoker.getInstance().getAssets().loadTextures("Country/Earth.png");
        // Blocks until the placeholder is loaded, because the Image below is built from it
        // straight away.
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        final HorizontalGroup nameAndCountry = new HorizontalGroup();
        final Group imageGroup = new Group();
        final Image image;

        final String countryString = (KLPoker.getInstance().countryList.contains(country) ? "http://cdn.example/themes/images/projects/l13/Flag/" + country + ".png" : "");
        KLPoker.getInstance().getWebAssets().loadTextures(countryString);
        // The load field makes the swap happen once; after that, act() only runs the normal
        // actions.
        image = new Image(KLPoker.getInstance().getAssets().getTexture("Country/Earth.png")) {
            boolean load = true;

            @Override
            public void act(float delta) {
                super.act(delta);

                //if the country is within the list and its flag has loaded but is not applied yet
                if (load && !countryString.equals("") && KLPoker.getInstance().getWebAssets().isTextureLoaded(countryString)) {
                    load = false;
                    setDrawable(KLPoker.getInstance().getWebAssets().getDrawable(countryString));
                    if (hasName) {
                        //correct the size of the image
                        getDrawable().setMinWidth(getWidth() * scaleImage);
                        getDrawable().setMinHeight(getHeight() * scaleImage);
                        setSize(getWidth() * scaleImage, getHeight() * scaleImage);
                    }

                    // Re-measures the row after the swap, since the flag's size may have changed.
                    nameAndCountry.setSize(nameAndCountry.getPrefWidth(), nameAndCountry.getPrefHeight());
                }

            }
        };
        // Caps the placeholder's size before it is added, so the initial row or group is measured
        // at that capped size.
        KLPoker.getInstance().getAssets().setActorMaxSize(image, scaleImage);
        if (hasName)
        {
            nameAndCountry.addActor(image);
            // The subtext variant passes subTextSize and extra layout arguments to CustomText;
            // otherwise a plain single-line name is used.
            if (hasSubText)
            nameAndCountry.addActor(new CustomText(name, fontSize, color, true, Align.left, subTextSize, 50, true));
            else
            nameAndCountry.addActor(new CustomText(name, fontSize, color, true));
            nameAndCountry.setSize(nameAndCountry.getPrefWidth(), nameAndCountry.getPrefHeight());
            return nameAndCountry;
        }
        else
        {
            imageGroup.addActor(image);
            // Without a name the group is sized to the placeholder; the later flag swap does not
            // resize this group.
            imageGroup.setSize(image.getWidth(), image.getHeight());
            return imageGroup;
        }

    }

    /**
     * Shows an interstitial only when the player model says an ad is due, given the game and lobby
     * configs and the server time.
     */
    public static void showAds(){
        if (KLPoker.getInstance().getPlayer().isAdsReady(KLPoker.getInstance().getConfigGame(), KLPoker.getInstance().getConfigLobby(), KLPoker.getInstance().getCurrentServerTime()))
            KLPoker.getInstance().getDelegate().sdkShowIntertitial();
    }

    public static String getLobbyGroup(String currentTableLobbyID) {
        return KLPoker.getInstance().getConfigLobby().getLobby(currentTableLobbyID).getLobbyGroup().toString();
    }


    /**
     * Turns the player's trophy rank into a card-style title: rank number 10→"J", 11→"Q", 12→"K",
     * 13→"A", and any other number n is shown as n+1, so 8 reads "9". A suit image follows: 1
     * spade, 2 heart, 3 club, 4 diamond. Any other suit value adds no image. The rank entry is
     * looked up again for each use.
     */
    public static HorizontalGroup getPlayerTitleString(Player player) {
        String rankString;
        final HorizontalGroup playerTitle = new HorizontalGroup();
        switch ((KLPoker.getInstance().getRankDetail().getRankTitle().get(player.getPlayerTrophyRank())).getNumber()) {
            case 10:
                rankString = "J";
                break;
            case 11:
                rankString = "Q";
                break;
            case 12:
                rankString = "K";
                break;
            case 13:
                rankString = "A";
                break;
            default:
                rankString = (KLPoker.getInstance().getRankDetail().getRankTitle().get(player.getPlayerTrophyRank()).getNumber() + 1 ) + "";
        }

        playerTitle.addActor(new CustomText(rankString, 35, -1, true));
        switch (KLPoker.getInstance().getRankDetail().getRankTitle().get(player.getPlayerTrophyRank()).getSuit()) {
            case 1:
                playerTitle.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/TrophySpade.png")));
                break;
            case 2:
                playerTitle.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/TrophyHeart.png")));
                break;
            case 3:
                playerTitle.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/TrophyClub.png")));
                break;
            case 4:
                playerTitle.addActor(new Image(KLPoker.getInstance().getAssets().getTexture("PromptGroup/Symbol/TrophyDia.png")));
                break;
        }
        // Sizes the group to its preferred size so callers can position it straight away.
        playerTitle.setSize(playerTitle.getPrefWidth(), playerTitle.getPrefHeight());
        return playerTitle;
    }

    /**
     * Order matters: the locale is saved first, the text bundle is reloaded for it, and only then
     * is the delegate told the resolved language, which getLanguage may have turned into "en" or a
     * country code.
     */
    public static void setLanguage(Locale locale) {
        myPref.setLocale(locale);
        KLPoker.getInstance().getLanguageAssets().loadBundle(myPref.getLocale());
        KLPoker.getInstance().getDelegate().sdkSetLanguage(getLanguage());
    }

    /**
     * All three must hold: the player can buy the current pack for the configured time zone, the
     * seasonal pack event is running, and an item list matches the configured pack code.
     */
    public static boolean showSeasonalPack() {
        boolean isBuyable = KLPoker.getInstance().getPlayer().canPurchaseCurrentSeasonalPack(KLPoker.getInstance().getConfigEvent(),
                KLPoker.getInstance().getCurrencyExchangeConfig(),
                KLPoker.getInstance().getCurrentServerTime(), TimeZone.getTimeZone(KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()));

        return isBuyable && CSSUtil.isEventActive(EventDetails.EventType.SEASONAL_PACK) && getCurrentSeasonalPackItemList() != null;
    }

    /**
     * Returns true only when the player's highest unlocked lobby is above 1, the celebration pack
     * event is running, the reminder preference is on, and at least one listed pack is available
     * to the player. Every pack is checked even after one is found; only the count being positive
     * matters.
     */
    public static boolean showCelebPack(){
        KLPoker.getInstance().getNextLobby(Lobby.LobbyType.NORMAL);
        int unlocked = KLPoker.getInstance().getPlayerHighesstLobby();
        int availablePacks = 0;
        if (unlocked > 1 && CSSUtil.isEventActive(EventDetails.EventType.CELEBRATION_PACK)) {
            if (myPref.isReminderActive()) {
                for (final KLPoker.ItemList itemList : KLPoker.getInstance().getCelebPackList()) {

                    if (KLPoker.getInstance().getPlayer().isCelebrationPackAvailable((int) itemList.getItemAmount(), KLPoker.getInstance().getConfigEvent(),
                            KLPoker.getInstance().getCurrencyExchangeConfig(), KLPoker.getInstance().getSeasonCounter(),
                            KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID()))
                        availablePacks++;
                }
                return availablePacks > 0;
            }
        }

        return false;
    }


    /**
     * For each event type that is not running and has a next window, schedules a notification at
     * the window's start using that type's text keys and id. Celebration packs add a second case:
     * while the event runs and a pack is offered, the alert is set one hour before the window
     * ends. The season leaderboard is handled without an active check: before its start it is
     * announced at the start, otherwise 24 hours before its end.
     */
    public static void fireEventNotification() {

        // getNextEventTime is called once to test for null and again for the time; each call
        // recomputes from the current server time.
        if (!isEventActive(EventDetails.EventType.FEVER_TIME)) {
            if (getNextEventTime(EventDetails.EventType.FEVER_TIME) != null) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                        getNextEventTime(EventDetails.EventType.FEVER_TIME).first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop23"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop24"), LocalNotificationType.NextFeverTime.getValue(), true);
            }
        }

        //next KOL
        if (!isEventActive(EventDetails.EventType.KOL)) {
            if (getNextEventTime(EventDetails.EventType.KOL) != null) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                        getNextEventTime(EventDetails.EventType.KOL).first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop18"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop19"), LocalNotificationType.NextKOL.getValue(), true);
            }
        }

        //next PREKOL
        if (!isEventActive(EventDetails.EventType.PREKOL)) {
            if (getNextEventTime(EventDetails.EventType.PREKOL) != null) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                        getNextEventTime(EventDetails.EventType.PREKOL).first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop16"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop17"), LocalNotificationType.NextPrekol.getValue(), true);
            }
        }

        //next Pirate
        if (!isEventActive(EventDetails.EventType.EVENT_LOBBY_PIRATE)) {
            if (getNextEventTime(EventDetails.EventType.EVENT_LOBBY_PIRATE) != null) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                        getNextEventTime(EventDetails.EventType.EVENT_LOBBY_PIRATE).first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop14"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop15"), LocalNotificationType.NextPirate.getValue(), true);
            }
        }

        //next Joker
        if (!isEventActive(EventDetails.EventType.EVENT_LOBBY_JOKER)) {
            if (getNextEventTime(EventDetails.EventType.EVENT_LOBBY_JOKER) != null) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                        getNextEventTime(EventDetails.EventType.EVENT_LOBBY_JOKER).first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop13"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop15"), LocalNotificationType.NextJoker.getValue(), true);
            }
        }

        // The else branch can only fire while the event is active, because showCelebPack itself
        // requires the event to be running.
        if (!isEventActive(EventDetails.EventType.CELEBRATION_PACK) && getNextEventTime(EventDetails.EventType.CELEBRATION_PACK) != null) {
            KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                    getNextEventTime(EventDetails.EventType.CELEBRATION_PACK).first.getTime()
                    , KLPoker.getInstance().getLanguageAssets().getBundleText("pop3"),
                    KLPoker.getInstance().getLanguageAssets().getBundleText("pop4"), LocalNotificationType.NextCelebPack.getValue(), true);
        } else if (showCelebPack() && getNextEventTime(EventDetails.EventType.CELEBRATION_PACK) != null) {
            KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                    getNextEventTime(EventDetails.EventType.CELEBRATION_PACK).second.getTime() - TimeUnit.HOURS.toMillis(1)
                    , KLPoker.getInstance().getLanguageAssets().getBundleText("pop11"),
                    KLPoker.getInstance().getLanguageAssets().getBundleText("pop12"), LocalNotificationType.LastCelebPack.getValue(), true);
        }

        if (!isEventActive(EventDetails.EventType.BOOSTED_ENERGY_REGEN)) {
            if (getNextEventTime(EventDetails.EventType.BOOSTED_ENERGY_REGEN) != null) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                        getNextEventTime(EventDetails.EventType.BOOSTED_ENERGY_REGEN).first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop21"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop7"), LocalNotificationType.NextEnergyEvent.getValue(), true);
            }
        }

        if (!isEventActive(EventDetails.EventType.EXTRA_CM)) {
            if (getNextEventTime(EventDetails.EventType.EXTRA_CM) != null) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                        getNextEventTime(EventDetails.EventType.EXTRA_CM).first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop20"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop7"), LocalNotificationType.NextCMEvent.getValue(), true);
            }
        }

        if (!isEventActive(EventDetails.EventType.NO_ENERGY_COST)) {
            if (getNextEventTime(EventDetails.EventType.NO_ENERGY_COST) != null) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                        getNextEventTime(EventDetails.EventType.NO_ENERGY_COST).first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop22"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop7"), LocalNotificationType.Next0Energy.getValue(), true);
            }
        }

        // The pair's first date is the window start and second is its end, as used throughout this
        // method.
        Pair<Date, Date> eventTime = getNextEventTime(EventDetails.EventType.SEASON_LEADERBOARD);
        if (eventTime != null) {
            if (KLPoker.getInstance().getCurrentServerTime().before(eventTime.first)) {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                            eventTime.first.getTime()
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop27"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop28"), LocalNotificationType.SeasonLeaderboardEvent.getValue(), true);
            } else {
                KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(
                                eventTime.second.getTime() - TimeUnit.HOURS.toMillis(24)
                        , KLPoker.getInstance().getLanguageAssets().getBundleText("pop29"),
                        KLPoker.getInstance().getLanguageAssets().getBundleText("pop30"), LocalNotificationType.SeasonLeaderboardEvent.getValue(), true);
            }
        }
    }


    /**
     * Returns null when the event config is not loaded yet or has no entry for this type, so
     * callers can skip that notification; otherwise the next start/end pair in the configured time
     * zone.
     */
    private static Pair<Date, Date> getNextEventTime(EventDetails.EventType type) {
        if (KLPoker.getInstance().getConfigEvent() != null && KLPoker.getInstance().getConfigEvent().getEventDetails(type) != null)
            return KLPoker.getInstance().getConfigEvent().getEventDetails(type).getNextEventTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
        return null;
    }



    /**
     * Schedules the "energy full" alert at the last regen time plus one regen duration per missing
     * point. Example: capacity 10, energy 7 and a 600,000 ms duration give 3 × 600,000 = 1,800,000
     * ms after the last regen. Nothing is scheduled when energy is already at or above capacity,
     * or when the player or game config is missing. Any exception is printed and swallowed.
     */
    public static void fireEnergyNotification() {
        final Player player = KLPoker.getInstance().getPlayer();
        if (player != null && KLPoker.getInstance().getConfigGame() != null)
            try {
                int diff = KLPoker.getInstance().getConfigGame().getConfigInitialEnergyCapacity() - player.getPlayerEnergy();
                if (diff >= 1) {
                    long nextCountdown = diff * KLPoker.getInstance().getConfigGame().getConfigInitialEnergyRegenDuration();

                    KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(player.getPlayerLastEnergyRegen().getTime() + nextCountdown
                            , KLPoker.getInstance().getLanguageAssets().getBundleText("restored"),
                            KLPoker.getInstance().getLanguageAssets().getBundleText("pop7"), LocalNotificationType.FullEnergy.getValue(), true);
                }
            }  catch (Exception e) {
                System.out.println(e + " ============== exception @ fireEnergyNotification");

            }
    }

    /**
     * Clearing first leaves at most one pending online-reward alert under this id; the alert fires
     * at curr + next.
     */
    public static void fireNextOnlineRewardNotification(long curr, long next) {

        //clear the previous, and fire the next notif
        try {
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextOnlineReward.getValue());
            KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(curr + next
                    , KLPoker.getInstance().getLanguageAssets().getBundleText("pop5"),
                    KLPoker.getInstance().getLanguageAssets().getBundleText("pop6"), LocalNotificationType.NextOnlineReward.getValue(), true);

        }  catch (Exception e) {
            System.out.println(e + " ============== exception @ fireNextOnlineRewardNotifcation");

        }
    }


    /**
     * Here next is already the absolute fire time, unlike fireNextOnlineRewardNotification, which
     * adds two values.
     */
    public static void fireFriendGiftNotificationCountDown(long next) {

        //clear the previous, and fire the next notif
        try {
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.FreeFriendGift.getValue());
            KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(next
                    , KLPoker.getInstance().getLanguageAssets().getBundleText("pop10"),
                    KLPoker.getInstance().getLanguageAssets().getBundleText("pop9"), LocalNotificationType.FreeFriendGift.getValue(), true);
        }  catch (Exception e) {
            System.out.println(e + " ============== exception @ fireFriendGiftNotificationCountDown");
        }

    }

    /**
     * Schedules the daily reward alert at server now plus the cooldown's remaining millis. A
     * remaining time of zero or less schedules nothing and leaves any earlier alert in place; a
     * null player, cooldown or game config also skips it.
     */
    public static void fireNextLoginRewardNotification() {
        if (KLPoker.getInstance().getPlayer() != null)
            try {
                //the daily reward
                if (KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown() != null)
                    if (KLPoker.getInstance().getConfigGame() != null) {
                        long nextRewardMillis = KLPoker.getInstance().getPlayer().getPlayerDailyLuckCooldown().getCountdownMillis(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
                        if (nextRewardMillis > 0) {
                            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextLoginReward.getValue());
                            KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(KLPoker.getInstance().getCurrentServerTime().getTime() + nextRewardMillis
                                    , KLPoker.getInstance().getLanguageAssets().getBundleText("pop8"),
                                    KLPoker.getInstance().getLanguageAssets().getBundleText("pop9"), LocalNotificationType.NextLoginReward.getValue(), true);
                        }
                    }
            }  catch (Exception e) {
                System.out.println(e + " ============== exception @ fireNextLoginRewardNotifcation");

            }
    }

    /**
     * Schedules one alert per day for days 3, 4 and 5, with ids "1000", "1001" and "1002", because
     * the index is appended to the string "100". Unlike the other calls, the time is a bare
     * duration in millis, such as 259,200,000 for three days, and it is passed with false as the
     * final flag.
     */
    public static void fireInactivityNotification() {
        for (int i = 0; i < noOfDaysToShowInactivityNotifications; i++)
            KLPoker.getInstance().getDelegate().sdkSchedulePushNotification(TimeUnit.DAYS.toMillis(daysOfInactivityToTriggerInactivityNotifications + i)
                    , KLPoker.getInstance().getLanguageAssets().getBundleText("pop25"),
                    KLPoker.getInstance().getLanguageAssets().getBundleText("pop26"), LocalNotificationType.Inactive.getValue() + i, false);
    }


    /**
     * The two constants drive both scheduling and clearing, so changing either keeps
     * fireInactivityNotification and dismissEnergyNotification in step only if both use these
     * fields.
     */
    static final int daysOfInactivityToTriggerInactivityNotifications = 3;
    static final int noOfDaysToShowInactivityNotifications = 3;

    /**
     * Clears every event, energy and reward alert plus the inactivity series, but leaves
     * FreeFriendGift and SeasonLeaderboardEvent scheduled. Any exception from the delegate is
     * printed and swallowed.
     */
    public static void dismissEnergyNotification() {
        try {


            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.FullEnergy.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextFeverTime.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextOnlineReward.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextLoginReward.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.LastCelebPack.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextJoker.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextPirate.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextKOL.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextPrekol.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextCelebPack.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextEnergyEvent.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.NextCMEvent.getValue());
            KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.Next0Energy.getValue());

            //clear the inactivity ones
            for (int i = 0; i < noOfDaysToShowInactivityNotifications; i++)
                KLPoker.getInstance().getDelegate().sdkClearNotification(LocalNotificationType.Inactive.getValue()+ i);
        }  catch (Exception e) {
            System.out.println(e + " ============== exception @ dismissEnergyNotification");
        }
    }

    /**
     * Maps an absolute seat to one relative to the local player at a four-seat table; adding 4
     * first keeps the result non-negative for seats 0-3. Example: target 1 seen from seat 3 gives
     * (4+1−3)%4 = 2, and target 0 from seat 3 gives 1.
     */
    public static int getRelativeSeat(int targetSeat, int yourSeat) {

        return (4 + targetSeat - yourSeat) % 4;
    }

    /**
     * Score and match-player entries have no badge set, so only the Player overload can draw a
     * badge frame and stamp.
     */
    public static Group createProfileFrameGroup(AbstractPlayerScore playerScore, final float width, final float height) {
        return createProfileFrameGroup(playerScore.getPlayerAvatar(), null, width, height);
    }

    public static Group createProfileFrameGroup(Player player, final float width, final float height) {
        return createProfileFrameGroup(player.getPlayerAvatar(), player.getPlayerBadges(), width, height);
    }

    public static Group createProfileFrameGroup(MatchPlayer matchPlayer, final float width, final float height) {
        return createProfileFrameGroup(matchPlayer.getMatchPlayerAvatar(), null, width, height);
    }


    /**
     * Builds an ellipse-masked avatar at 73% × 77% of the requested size, a frame around it and,
     * for some badges, a tilted stamp. Textures are loaded synchronously first. playerAvatar must
     * be non-null; an empty string skips the web load, so the default avatar is shown.
     */
    public static Group createProfileFrameGroup(final String playerAvatar, NavigableSet<Awards.Badge> playerBadges, final float width, final float height) {
        KLPoker.getInstance().getAssets().loadTextures("CSSMyProfileGroup/KOL1.png",
                "CSSMyProfileGroup/KOL2.png", "CSSMyProfileGroup/KOL3.png",
                "KOLGroup/KolBadge1.png", "KOLGroup/KolBadge2.png", "KOLGroup/KolBadge3.png",
                "Common/ProfileFrame.png", "Common/DefaultPlayerAvatar.jpg");
        KLPoker.getInstance().getAssets().getManager().finishLoading();

        final Group profileFrameGroup = new Group();

        final Image KOLstamp;
        final ShapedMaskedTexture playerAvatarImage;
        final Image avatarFrame;

        if (!playerAvatar.equals(""))
            KLPoker.getInstance().getWebAssets().loadTextures(playerAvatar);


        // Starts with the localized loading placeholder until act() on the frame replaces it.
        playerAvatarImage = new ShapedMaskedTexture((Texture) getLanguageTexture("LoadingPlayerAvatar",".png", false), width * 0.73f, height * 0.77f, ShapedMaskedTexture.Shape.ELLIPSE);
        profileFrameGroup.addActor(playerAvatarImage);
        profileFrameGroup.setSize(playerAvatarImage.getWidth(), playerAvatarImage.getHeight());
        avatarFrame = new Image(KLPoker.getInstance().getAssets().getTexture("Common/ProfileFrame.png")) {
            @Override
            public void act(float delta) {

                try {


                    if (KLPoker.getInstance().getWebAssets().isTextureLoaded(playerAvatar)) {
                        playerAvatarImage.setTextures(KLPoker.getInstance().getWebAssets().getTexture(playerAvatar));

                    }
                    else {
                        playerAvatarImage.setTextures(KLPoker.getInstance().getAssets().getTexture("Common/DefaultPlayerAvatar.jpg"));
                    }
                } catch (Exception e)
                {
                    playerAvatarImage.setTextures(KLPoker.getInstance().getAssets().getTexture("Common/DefaultPlayerAvatar.jpg"));
                }


            }

        };
        KLPoker.getInstance().getAssets().setActorMaxSize(avatarFrame, width, height);
        // The frame is centred on the avatar and shifted 8 units down.
        avatarFrame.setPosition(playerAvatarImage.getX(Align.center), playerAvatarImage.getY(Align.center) - 8, Align.center);
        profileFrameGroup.addActor(avatarFrame);
        // Uses the first badge in the set's order; KOL_4 and KOL_5 keep the plain frame and get no
        // stamp.
        if (playerBadges != null && playerBadges.size() > 0 && playerBadges.first() != Awards.Badge.KOL_4 && playerBadges.first() != Awards.Badge.KOL_5)
        {
            // The frame texture is the badge name without underscores, for example KOL_1 →
            // "CSSMyProfileGroup/KOL1.png", which is one of the files loaded above.
            avatarFrame.setDrawable(KLPoker.getInstance().getAssets().getDrawable("CSSMyProfileGroup/" + playerBadges.first().toString().replaceAll("_", "") + ".png"));

            // The stamp file comes from the award name: an award string such as KOL_BADGE_1 is
            // uncapitalized per underscore-separated word ("kOL_bADGE_1"), case-swapped
            // ("Kol_Badge_1") and stripped of underscores, giving "KolBadge1.png".
            KOLstamp = new Image(KLPoker.getInstance().getAssets().getTexture("KOLGroup/" + WordUtils.swapCase(WordUtils.uncapitalize(playerBadges.first().getAward().toString(), '_')).replaceAll("_", "") + ".png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(KOLstamp, width * 0.35f, height * 0.35f);
            KOLstamp.setPosition(playerAvatarImage.getX(), playerAvatarImage.getY());
            // The origin is set to the stamp's centre so the 20-degree rotation turns it in place.
            KOLstamp.setOrigin(KOLstamp.getWidth() / 2, KOLstamp.getHeight() / 2);
            KOLstamp.rotateBy(20);
            profileFrameGroup.addActor(KOLstamp);
        }
        return profileFrameGroup;
    }


    /**
     * Every event carries the same player snapshot; entries in data are added last, so a caller
     * key with the same name replaces the snapshot value. The same map goes to both analytics
     * delegate calls. A current player must exist.
     */
    public static void sendDataForAnalytic(String eventName, Map<String, String> data) {
        Player currentPlayer = KLPoker.getInstance().getPlayer();
        //these will always be sent for all analytic data points
        Map<String, Object> playerDetail = new HashMap<>();
        playerDetail.put("GPUserID", currentPlayer.get_id());
        playerDetail.put("SessionID", KLPoker.getInstance().getSessionID());
        playerDetail.put("af_level", currentPlayer.getPlayerLevel() + "");
        playerDetail.put("PlayerCurrentChip", currentPlayer.getPlayerChip() + "");
        playerDetail.put("PlayerCurrentTrophy", currentPlayer.getPlayerVictoryPoints() + "");
        playerDetail.put("PlayerCurrentGem", currentPlayer.getPlayerGems() + "");
        playerDetail.put("PlayerCurrentHighestLobby", currentPlayer.getPlayerHighestLobbyID());
        playerDetail.put("PlayerCurrentFreeCC", currentPlayer.getPlayerFreeChangeCard() + "");
        playerDetail.put("PlayerCurrentFreeCM", currentPlayer.getPlayerFreeMultiplier() + "");
        playerDetail.put("PlayerCurrentEnergy", currentPlayer.getPlayerEnergy() + "");
        playerDetail.put("PlayerDefaultLanguage", currentPlayer.getPlayerDefaultLanguage());
        playerDetail.put("PlayerGamesPlayed", currentPlayer.getPlayerGamesPlayed() + "");
        playerDetail.put("PlayerGamesWon", currentPlayer.getPlayerGamesWon() + "");
        playerDetail.put("PlayerGamesWon", currentPlayer.getPlayerGamesWon() + "");
        playerDetail.put("PlayerPlatform", currentPlayer.getPlayerPlatform());
        playerDetail.put("PlayerTotalTopupRM", currentPlayer.getPlayerTotalTopupRM() + "");

        if (data != null) playerDetail.putAll(data);

        KLPoker.getInstance().getDelegate().sdkAppsFlyerCall(eventName, playerDetail);
        KLPoker.getInstance().getDelegate().sdkFirebaseCall(playerDetail, eventName);
    }

    /**
     * Expects the event and game configs to be loaded; the check uses the server clock and the
     * configured time zone.
     */
    public static boolean isEventActive(EventDetails.EventType eventType) {
        return KLPoker.getInstance().getConfigEvent().isEventActive(eventType, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
    }

    /**
     * Returns -1 when there is no upcoming window, otherwise the countdown EventDetails computes
     * from server time and the three dates.
     */
    public static long getEventWithRewardCountdown(EventDetails eventDetails) {
        return getNextEventWithRewardTimes(eventDetails) != null ? EventDetails.getEventWithRewardCountdown(KLPoker.getInstance().getCurrentServerTime(), getNextEventWithRewardTimes(eventDetails)) : -1;
    }

    public static Triple<Date, Date, Date> getNextEventWithRewardTimes(EventDetails eventDetails) {
        return eventDetails.getNextEventWithRewardTime(KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
    }

    public static boolean isEventActiveOrPendingRewards(EventDetails.EventType eventType){
        return KLPoker.getInstance().getConfigEvent().isEventActiveOrPendingRewards(eventType, KLPoker.getInstance().getCurrentServerTime(), KLPoker.getInstance().getConfigGame().getConfigTimeZoneID());
    }

    /**
     * Chooses the action by priority: TIME_BONUS if isTimeBonus; otherwise, when neither
     * show3cards nor showminchip is set, DONE, upgraded to INSTANT_WIN if isInstantWin; otherwise
     * PLAYING. The request is sent only if the match exists, is active at server time and a
     * messaging channel is open; otherwise nothing is sent.
     */
    public static void requestActionSendCards(Match match,List<Card> cardsToSend, boolean show3cards, boolean isTimeBonus, boolean showminchip, boolean isInstantWin) {
        Action actionToSet;
        if (isTimeBonus) {
            actionToSet = Action.TIME_BONUS;
        }else{
            if (!(show3cards) && !(showminchip)) {
                actionToSet = Action.DONE;
                if (isInstantWin) {
                    actionToSet = Action.INSTANT_WIN;
                }
            } else actionToSet = Action.PLAYING;
        }
        if (match != null) {
            if (match.isActive(KLPoker.getInstance().getCurrentServerTime()) && KLPoker.getInstance().getMessagingChannel() != null) {
                RequestMatchAction sendingCards = new RequestMatchAction(match.get_id(),KLPoker.getInstance().getPlayer().get_id(),actionToSet,cardsToSend);
                KLPoker.getInstance().getMessagingChannel().submit(sendingCards);
            }
        }
    }

    /**
     * Expects a current match, player and messaging channel; unlike requestActionSendCards it does
     * not check the match's state first.
     */
    public static void requestActionRaise(List<Card> cardSelected){
        RequestMatchAction matchAction = new RequestMatchAction(KLPoker.getInstance().getMatch().get_id(),KLPoker.getInstance().getPlayer().get_id(),Action.RAISE,cardSelected);
        KLPoker.getInstance().getMessagingChannel().submit(matchAction);
    }

    /**
     * Positive numbers and zero get a "+" and comma grouping; the negative pattern supplies only
     * the "-" prefix and reuses that grouping, so 1234 → "+1,234" and −1234 → "-1,234".
     */
    public static String numberWithSign(long number){
        return new DecimalFormat("+#,###;-#").format(number);
    }

    public static String formatNumber(long value){
        return formatNumber(value, 10000);
    }

    /**
     * Values at or above threshold are shortened with a suffix and up to two decimals; smaller
     * ones, including all negatives, get full comma grouping. Example with the default threshold
     * 10000: 9,999 → "9,999", while 1,500,000 → "1.5M".
     */
    public static String formatNumber(long value, long threshold){
        String result = "";
        if(value >= threshold){
            result = formatNumberWithDecimalPlace(value, 2);
        }else{
            result = String.format("%,d",value);
        }
        return result;
    }

    /**
     * Divides by 1000 until the value is below 1000, counting the divisions as the suffix index,
     * then formats with "##" plus one "#" per decimal place, so trailing zeros are dropped.
     * Example: 1,500,000 → 1.5 after two divisions → "1.5M". Below 1000 the index is 0, which has
     * no suffix, so the float itself is printed, for example "999.0". The value is a float, so
     * very large longs lose precision.
     */
    public static String formatNumberWithDecimalPlace(float value, int decimalPlace){
        String result = "";
        float quotient;
        int suffixIndex = 0;
        while(value >= 1000){
            quotient = value / 1000;
            value = quotient;
            suffixIndex++;
        }
        String formatString = "##";
        if(decimalPlace > 0){
            formatString += ".";
        }
        while(decimalPlace > 0){
            formatString += "#";
            decimalPlace--;
        }
        if(numberSuffix.containsKey(suffixIndex)){
            result = new DecimalFormat(formatString).format(value)+numberSuffix.get(suffixIndex);
        }else{
            result = value + "";
        }
        return result;
    }


    public static Actor addFloatingActor(final double value, final Actor relativeActor, final Group actorGroup, final Runnable actionsFunction)
    {
        // The number is truncated to an int and grouped with US commas, so 1234.7 shows as
        // "1,234".
        final CustomText scoreActor = new CustomText(String.format(Locale.US,"%,d", (int) value), 35, -1, true);
        scoreActor.setPosition(relativeActor.getX(Align.center), relativeActor.getY(), Align.bottom);

        // Positive is green and negative red; exactly zero is replaced by the EXP gain text in
        // yellow.
        if (value > 0.0) scoreActor.setColor(Color.GREEN);
        else if (value < 0.0) scoreActor.setColor(Color.RED);
        else {
            scoreActor.setText("+" + KLPoker.getInstance().getExpIncreaseAmount() + " EXP");
            scoreActor.setColor(Color.YELLOW);
        }

        // Fades in over 1 s while rising 30 units over 1 s, then waits 1.5 s, fades out over 0.5
        // s, runs the callback and removes itself, about 3 s in all. actionsFunction must be
        // non-null or the runnable throws.
        scoreActor.addAction(Actions.parallel(Actions.fadeIn(1), Actions.sequence(Actions.moveToAligned(scoreActor.getX(Align.center), scoreActor.getY() + 30, Align.bottom, 1),
                Actions.delay(1.5f, Actions.fadeOut(0.5f))
                , new RunnableAction() {
            @Override
            public void run() {
                actionsFunction.run();
                actorGroup.removeActor(scoreActor);
            }
        }, Actions.removeActor())));
        actorGroup.addActor(scoreActor);

        return scoreActor;
    }


    /**
     * Returns a TreeMap ordered by value: descending when order is false and ascending when true.
     * Example {a:1, b:3} gives b then a for false. The comparator never returns 0, so keys with
     * equal values stay as separate entries instead of one replacing the other. The returned map
     * looks up values in the original map, so that map must not change afterwards.
     */
    public static <K, V extends Comparable<V>> Map<K, V> sortByValues(final Map<K, V> map, final boolean order) {

        Comparator<K> valueComparator = new Comparator<K>() {
            public int compare(K k1, K k2) {
                int compare = map.get(k2).compareTo(map.get(k1));
                if (compare == 0)
                    return 1;
                else {
                    if (order)
                        return compare * -1;
                    else
                        return compare;
                }
            }
        };

        Map<K, V> sortedByValues = new TreeMap<K, V>(valueComparator);
        sortedByValues.putAll(map);
        return sortedByValues;
    }

    /**
     * Cuts the sheet into length equal-width cells keyed 0..length−1; integer division drops
     * leftover pixels on the right. Example: a 550-pixel sheet with 11 cells gives 50-pixel cells.
     * The texture is loaded synchronously before it is measured.
     */
    private static Map<Integer, Image> generateNumberSheet(String image, int length) {
        KLPoker.getInstance().getAssets().loadTextures(image);
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        Map<Integer, Image> result = new HashMap<>();
        Texture sheet = KLPoker.getInstance().getAssets().getTexture(image);
        int imageWidth = sheet.getWidth() / length;
        for (int i = 0; i < length; i++) {
            result.put(Integer.valueOf(i), new Image(new TextureRegion(sheet, i * imageWidth, 0, imageWidth, sheet.getHeight())));
        }

        return result;
    }

    /**
     * Splits the value into decimal digits, most significant first, and lays out one sheet cell
     * per digit. Example: 305 is collected as [5,0,3] and reversed to [3,0,5]. A value of 0 or
     * below yields no digits, so only the optional icon appears. The sheet and its Images are
     * rebuilt on every call.
     */
    public static Group generateNumberGroup(long value, NumberSheetType type, boolean addLeadingIcon) {
        Map<Integer, Image> numberSheet = generateNumberSheet(type.imagePath, type.size);
        boolean isLevel = type == CSSUtil.NumberSheetType.LEVEL;

        List<Long> digits = new ArrayList<>();
        while (value > 0) {
            digits.add(value % 10);
            value /= 10;
        }
        Collections.reverse(digits);

        HorizontalGroup outputGroup = new HorizontalGroup().space(type.space).rowBottom();
        if (addLeadingIcon) {
            // Cell 10 exists only for sheets with 11 cells; LEVEL icons, when present, would be
            // capped at 0.8 scale instead of 1.
            if (numberSheet.containsKey(10)) {
                Image levelIcon = new Image(numberSheet.get(10).getDrawable());
                KLPoker.getInstance().getAssets().setActorMaxSize(levelIcon, isLevel ? 0.8f : 1);
                outputGroup.addActor(levelIcon);
            }
        }
        for (int i = 0; i < digits.size(); i++) {
            Image digitImage = new Image(numberSheet.get(Integer.valueOf(digits.get(i).intValue())).getDrawable());
            outputGroup.addActor(digitImage);
        }
        outputGroup.setSize(outputGroup.getPrefWidth(), outputGroup.getPrefHeight());
        return outputGroup;
    }

    public static CardCompareValue checkInstantWin(List<Card> playerCard)
    {
        return CardRule.getPossibleInstantWin(playerCard);
    }

    /**
     * An instance method, unlike the other request helpers; it sends PLAYING only when a current
     * match exists.
     */
    public void requestActionPlaying(List<Card> cardSelected){
        if (KLPoker.getInstance().getMatch() != null)
        {
            RequestMatchAction matchAction = new RequestMatchAction(KLPoker.getInstance().getMatch().get_id(),KLPoker.getInstance().getPlayer().get_id(),Action.PLAYING,cardSelected);
            KLPoker.getInstance().getMessagingChannel().submit(matchAction);
        }
    }

    /**
     * Percentage of the way to the next level, from the next level's threshold. Exp at or past the
     * threshold is clamped to threshold−1 so the bar never reads full. Example: 2,500 of 5,000 →
     * 50; 5,000 of 5,000 → 4,999 → 99.98. With no next-level entry, the last configured level
     * gives 100 and anything else gives 0.
     */
    public static float getPlayerExpPercentage()
    {
        LevelExperience experienceSettings = KLPoker.getInstance().getConfigLevel().getLevelExpSetting(KLPoker.getInstance().getPlayer().getPlayerLevel() + 1);
        long playerExp = KLPoker.getInstance().getPlayer().getPlayerExp();

        float ratio;
        if (experienceSettings != null) {
            if (playerExp >= experienceSettings.getExpValue()) playerExp = experienceSettings.getExpValue() - 1; //Max reached

            ratio = (float) playerExp * 100/experienceSettings.getExpValue();
        }
        else
            if (KLPoker.getInstance().getPlayer().getPlayerLevel() == KLPoker.getInstance().getConfigLevel().getConfigLevelExpSetting().lastKey())
                ratio = 100;
            else
                ratio = 0;


        return ratio;
    }

    /**
     * Same lookup and clamp as getPlayerExpPercentage, returned as "exp/threshold", "MAX" at the
     * last configured level, or an empty string otherwise.
     */
    public static String getPlayerExpString()
    {
        LevelExperience experienceSettings = KLPoker.getInstance().getConfigLevel().getLevelExpSetting(KLPoker.getInstance().getPlayer().getPlayerLevel() + 1);
        long playerExp = KLPoker.getInstance().getPlayer().getPlayerExp();

        if (experienceSettings != null) {
            if (playerExp >= experienceSettings.getExpValue()) playerExp = experienceSettings.getExpValue() - 1; //Max reached
            return playerExp + "/" + experienceSettings.getExpValue();

        }
        else
        if (KLPoker.getInstance().getPlayer().getPlayerLevel() == KLPoker.getInstance().getConfigLevel().getConfigLevelExpSetting().lastKey())

            return "MAX";
        else
            return "";
    }

    public static Group getGradeIcon(Player player) {
        return getGradeIcon(player, 0);
    }

    /**
     * A missing player or leaderboard data counts as 0 chips won.
     */
    public static Group getGradeIcon(Player player, int gradeDiff) {
        if (player != null && player.getPlayerSeasonLeaderboardData() != null) {
            return getGradeIcon(player.getPlayerSeasonLeaderboardData().getChipsWon(), gradeDiff);
        } else {
            return getGradeIcon(0L, gradeDiff);
        }
    }

    public static Group getGradeIcon(Player player, int gradeDiff, boolean showTreasurelight) {
        if (player != null && player.getPlayerSeasonLeaderboardData() != null) {
            return getGradeIcon(player.getPlayerSeasonLeaderboardData().getChipsWon(), gradeDiff, showTreasurelight);
        } else {
            return getGradeIcon(0L, gradeDiff, showTreasurelight);
        }
    }

    public static Group getGradeIcon(Player player, boolean showTreasurelight) {
        if (player != null && player.getPlayerSeasonLeaderboardData() != null) {
            return getGradeIcon(player.getPlayerSeasonLeaderboardData().getChipsWon(), 0, showTreasurelight, false);
        } else {
            return getGradeIcon(0L, 0, showTreasurelight, false);
        }
    }

    public static Group getGradeIcon(long chipsWon) {
        return getGradeIcon(chipsWon, 0);
    }

    public static Group getGradeIcon(long chipsWon, int gradeDiff) {
        return getGradeIcon(chipsWon, gradeDiff, true,  false);
    }

    public static Group getGradeIcon(long chipsWon, int gradeDiff, boolean showTreasurelight) {
        return getGradeIcon(chipsWon, gradeDiff, true,  showTreasurelight);
    }

    /**
     * Overload resolution matters here: an int first argument picks this star-only version, while
     * a long goes to the chip-based (long, int, boolean) overload, so pass chip counts as long.
     */
    public static Group getGradeIcon(int grade, int currentGrade, boolean showLabel) {
        return starGroup(grade, currentGrade, showLabel);
    }

    /**
     * The grade comes from chips won plus gradeDiff and is never below 1; with no leaderboard
     * config it is 1. Crowns are counted only when the grade reaches the last value in the grade
     * table, and gradeDiff is added to them too. Any crown count above zero draws a crown,
     * otherwise a star for the grade.
     */
    public static Group getGradeIcon(long chipsWon, int gradeDiff, boolean showLabel, boolean showTreasurelight) {
        final int currentGrade = Math.max(1, (KLPoker.getInstance().getConfigLeaderboardReward() != null ? KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGrade(chipsWon) : 0) + gradeDiff);
        int crown = KLPoker.getInstance().getConfigLeaderboardReward() != null && KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGrades() != null && currentGrade >= KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardGrades().lastEntry().getValue() ?
                KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardCrowns(chipsWon) + gradeDiff : 0;
        if (crown > 0) {
            final Group crownGrp = new Group();
            KLPoker.getInstance().getAssets().loadTexture("SeasonalLeaderboard/Crown.png");
            KLPoker.getInstance().getAssets().getManager().finishLoading();
            final Image crownImg = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/Crown.png"));
            KLPoker.getInstance().getAssets().setActorMaxSize(crownImg, 125f, 125f);
            crownGrp.addActor(crownImg);

            // The light spins once every 10 seconds forever and is inserted behind the crown with
            // addActorBefore, at twice the crown's capped size.
            if (showTreasurelight) {
                final Image treasureLight = new Image(KLPoker.getInstance().getAssets().getTexture("SeasonalLeaderboard/TreasureLight.png"));
                KLPoker.getInstance().getAssets().setActorMaxSize(treasureLight, crownImg.getWidth() * 2, crownImg.getHeight() * 2);
                treasureLight.setPosition(crownImg.getX(Align.center), crownImg.getY(Align.center), Align.center);
                treasureLight.setOrigin(treasureLight.getWidth() / 2, treasureLight.getHeight() / 2);
                treasureLight.addAction(Actions.forever(Actions.rotateBy(360f, 10f)));
                crownGrp.addActorBefore(crownImg, treasureLight);
            }

            // Two or more crowns add an "xN" count to the right; the group is then sized from its
            // origin to the label's right edge and the crown's top edge.
            if (crown > 1) {
                final Label crownNoLbl = new Label(String.format("x%,d", crown), KLPoker.getInstance().getAssets().getLabelStyle(35, white, 0, 0));
                crownNoLbl.setPosition(crownImg.getX(Align.right) + 4f, crownImg.getY(Align.center), Align.left);
                crownGrp.addActor(crownNoLbl);
                crownGrp.setSize(crownNoLbl.getX(Align.right), crownImg.getY(Align.top));
            } else{
                crownGrp.setSize(crownImg.getX(Align.right), crownImg.getY(Align.top));
            }
            return crownGrp;
        } else {
            return starGroup(currentGrade, currentGrade, showLabel);
        }
    }

    public static Group starGroup(int grade, int currentGrade) {
        return starGroup(grade, currentGrade, true);
    }

    /**
     * Chooses the star art by comparing the shown grade with the player's: equal → CurrentStar,
     * below current → ActiveStar, above → InactiveStar, each in the grade's league colour, which
     * is 1 when no config is loaded. Example: grade 3 with current 5 uses ActiveStar and a black
     * label; grade 7 uses InactiveStar and a white label.
     */
    public static Group starGroup(int grade, int currentGrade, boolean showLabel) {
        final int curStar = KLPoker.getInstance().getConfigLeaderboardReward() != null ? KLPoker.getInstance().getConfigLeaderboardReward().getSeasonLeaderboardLeague(grade) : 1;
        KLPoker.getInstance().getAssets().loadTextures("SeasonalLeaderboard/InactiveStar.png", "SeasonalLeaderboard/CurrentStar_" + curStar + ".png", "SeasonalLeaderboard/ActiveStar_" + curStar + ".png");
        KLPoker.getInstance().getAssets().getManager().finishLoading();
        final Group star = new Group();
        final Texture starBg = KLPoker.getInstance().getAssets().getTexture(currentGrade >= grade ? (currentGrade == grade ? "SeasonalLeaderboard/CurrentStar_" + curStar + ".png" : "SeasonalLeaderboard/ActiveStar_" + curStar + ".png") : "SeasonalLeaderboard/InactiveStar.png");
        final Image starBgImg = new Image(starBg);
        star.addActor(starBgImg);

        if (showLabel) {
            final Label label = new Label(String.valueOf(grade), KLPoker.getInstance().getAssets().getLabelStyle(30, currentGrade >= grade ? 0xFF000000 : white, 0, 0));
            // The label sits 5 units below the star's centre.
            label.setPosition(starBgImg.getX(Align.center), starBgImg.getY(Align.center) - 5f, Align.center);
            star.addActor(label);
        }
        star.setSize(starBgImg.getWidth(), starBgImg.getHeight());
        return star;
    }

    /**
     * Converts a point on the actor, picked by one of the position flags plus an offset, to stage
     * coordinates. The switch matches exact values, so only the five single flags and the four
     * corners are recognised; any other combination, such as top | bottom, falls to the
     * bottom-left default.
     */
    public static Vector2 getActorStageCord(final Actor actor, int position, float offsetX, float offsetY) {
        Vector2 result = null;
        switch (position) {
            case CSSUtil.center:
                result = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2 + offsetX, actor.getHeight() / 2 + offsetY));
                break;
            case CSSUtil.top:
                result = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2 + offsetX, actor.getHeight() + offsetY));
                break;
            case CSSUtil.right:
                result = actor.localToStageCoordinates(new Vector2(actor.getWidth() + offsetX, actor.getHeight() / 2 + offsetY));
                break;
            case CSSUtil.bottom:
                result = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2 + offsetX, offsetY));
                break;
            case CSSUtil.left:
                result = actor.localToStageCoordinates(new Vector2(offsetX, actor.getHeight() / 2 + offsetY));
                break;
            case CSSUtil.bottomLeft:
                result = actor.localToStageCoordinates(new Vector2(offsetX, offsetY));
                break;
            case CSSUtil.bottomRight:
                result = actor.localToStageCoordinates(new Vector2(actor.getWidth() + offsetX, offsetY));
                break;
            case CSSUtil.topLeft:
                result = actor.localToStageCoordinates(new Vector2(offsetX, actor.getHeight() + offsetY));
                break;
            case CSSUtil.topRight:
                result = actor.localToStageCoordinates(new Vector2(actor.getWidth() + offsetX, actor.getHeight() + offsetY));
                break;
            default:
                result = actor.localToStageCoordinates(new Vector2(offsetX, offsetY));
                break;
        }
        return result;
    }

    public static Vector2 getActorStageCord(final Actor actor, float offsetX, float offsetY) {
        return getActorStageCord(actor, CSSUtil.bottomLeft, offsetX, offsetY);
    }

    public static Vector2 getActorStageCord(final Actor actor, int position) {
        return getActorStageCord(actor, position, 0, 0);
    }

    /**
     * Only the gems reward has a bundle key; every other type returns an empty string without a
     * bundle lookup.
     */
    public static String getRewardName(int rewardType) {
        String output = "";
        switch (rewardType) {
            case Reward.GEMS_REWARD:
                output = "GEMS";
                break;
            default:
                output = "";
                break;
        }
        return !output.isEmpty() ? KLPoker.getInstance().getLanguageAssets().getBundleText(output) : "";
    }

    /**
     * "Grey" is the default, and is used for a missing or ended match or a player without a seat.
     * A seated player who has folded is "Red"; otherwise, when the current turn seat is theirs,
     * "Green". A player with no folded entry counts as not folded.
     */
    public static String getPlayerStatusPanelColor(Match match, String playerFirebaseID) {
        String returnString = "Grey";

        if (match != null) {
            boolean matchEnded = match.getMatchEndDate() != null;
            if (!matchEnded && match.getMatchPlayerSeats().containsKey(playerFirebaseID)) {
                if (match.getPlayerFoldedStatus().containsKey(playerFirebaseID) && match.getPlayerFoldedStatus().get(playerFirebaseID)) {
                    returnString = "Red";

                } else {
                    if (match.getCurrentTurnPlayerSeatIndex() == match.getMatchPlayerSeats().get(playerFirebaseID)) {
                        returnString = "Green";
                    }
                }
            }
        }

        return returnString;

    }

    /**
     * Reverses formatNumber for label text: commas are removed, then a trailing suffix scales the
     * rest by 1000 to its key. Example: "1.5M" → 1.5 × 1000² = 1,500,000, and "12,345" → 12345.
     * Text that is neither form makes parseLong throw NumberFormatException.
     */
    private static long parseFormattedNumber(String text) {
        String plain = text.replaceAll(",", "");
        for (Map.Entry<Integer, String> entry : numberSuffix.entrySet()) {
            if (plain.endsWith(entry.getValue()))
                return (long) (Double.parseDouble(plain.substring(0, plain.length() - entry.getValue().length())) * Math.pow(1000, entry.getKey()));
        }
        return Long.parseLong(plain);
    }

    //rolling chip animation
    public static void rollNumber (Label textLabel, long numberToLandOn, final long threshold ){
        // Clearing first stops an earlier roll from continuing to overwrite the label.
        textLabel.clearActions();
        long delta;
        long chipsIncrement;
        final List<Long> chipsIncrementList = new ArrayList<>() ;
        long currentNumber =  parseFormattedNumber(textLabel.getText().toString());
        delta = numberToLandOn -currentNumber;
        // Already showing the target: no animation and the text is left as it is.
        if (delta == 0) return;

        // Each step is a tenth of the difference, truncated. Example: from "1,000" to 2,000, delta
        // is 100, giving 1,100, 1,200 … 1,900. A difference under 10 either way truncates to 0, so
        // the steps repeat the starting number.
        delta = (long) (delta/10f);
        int neg = (int) Math.signum(delta);
        long range = Math.min(1,Math.abs(delta));
        //create chips list for animation
        chipsIncrement = currentNumber ;
        Random random = new Random();
        // Builds nine intermediate values, for counts 1 through 9.
        for (int count = 1 ; count < 10f;count++){
            chipsIncrement += delta;
            chipsIncrement += range > 0 ? neg*(random.nextInt((int)range)) : 0;
            chipsIncrementList.add(chipsIncrement);
        }
        final long finalChipsIncrement = numberToLandOn;
        // Shows one queued value per repeat, each followed by a delay of 1/9 s, fixed when the
        // action is built, so the roll takes about a second. The runnable removes the value it
        // shows, so the list empties as it plays. The last action always sets the exact target,
        // whatever the steps were.
        textLabel.addAction(Actions.sequence(Actions.repeat(chipsIncrementList.size(), Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (chipsIncrementList.size() > 0) {
                    textLabel.setText(formatNumber(chipsIncrementList.get(0),threshold));
                    chipsIncrementList.remove(0);
                }
            }
        }), Actions.delay(1f/ chipsIncrementList.size()))), Actions.run(new Runnable() {
            @Override
            public void run() {
                textLabel.setText(formatNumber(finalChipsIncrement,threshold));
            }
        })));
    }

    /**
     * Sound effects play at the stored SFX volume; music below ignores that setting. A null asset
     * is skipped silently.
     */
    public static void playSound(String sound) {
        Sound soundAsset = KLPoker.getInstance().getAssets().getSound(sound);
        if (soundAsset != null) soundAsset.play(myPref.getSFXVolume());
    }

    public static void playMusic(String music) {
        Music musicAsset = KLPoker.getInstance().getAssets().getMusic(music);
        if (musicAsset != null) musicAsset.play();
    }

    /**
     * True only for exactly three cards whose third active value equals the first's or the
     * second's. Example: values 5,9,5 → true, but 5,5,9 → false because only the third is
     * compared. A null list or any other size gives false.
     */
    public static boolean isTiang(List<Card> cards) {
        if (cards != null && cards.size() == 3) {
            int firstValue = cards.get(0).getCardActiveNum().getValue();
            int secondValue = cards.get(1).getCardActiveNum().getValue();
            int thirdValue = cards.get(2).getCardActiveNum().getValue();

            return (thirdValue == firstValue || thirdValue == secondValue);
        } else {
            return false;
        }
    }


    /**
     * Returns the first seasonal item list whose code contains the configured pack code as a
     * substring, or null when there is no pack data or no match.
     */
    public static KLPoker.ItemList getCurrentSeasonalPackItemList() {
        ConfigCurrencyExchange.SeasonalPackData packData = KLPoker.getInstance().getCurrencyExchangeConfig().getConfigSeasonalPackData();

        if (packData != null)
            for (final KLPoker.ItemList itemList : KLPoker.getInstance().getSeasonalPackList()) {
                if (itemList.getItemCode().contains(packData.getItemCode())) return itemList;
            }
        return null;

    }

    public static void addTouchFeedback(final Actor button) {
        addTouchFeedback(button, button, button.getWidth() / 2, button.getHeight() / 2);
    }

    public static void addTouchFeedback(final Actor listener, final Actor button) {
        addTouchFeedback(listener, button, button.getWidth() / 2, button.getHeight() / 2);
    }

    public static void addTouchFeedback(final Actor button, float originX, float originY) {
        addTouchFeedback(button, button, originX, originY);
    }

    /**
     * The listener and the scaled actor can differ, so a larger hit area can drive a smaller
     * button. The scale is captured when this is called, and touchUp always restores that captured
     * scale, so a scale set on the button later is overwritten after a touch. Setting the origin
     * first makes the 95% shrink happen around that point.
     */
    public static void addTouchFeedback(final Actor listener, final Actor button, float originX, float originY) {
        final float buttonOriginalScaleX = button.getScaleX();
        final float buttonOriginalScaleY = button.getScaleY();

        button.setOrigin(originX, originY);
        listener.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int del) {
                button.setScale(buttonOriginalScaleX * 0.95f, buttonOriginalScaleY * 0.95f);
                return super.touchDown(event, x, y, pointer, del);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int mouseButton) {
                button.setScale(buttonOriginalScaleX, buttonOriginalScaleY);
                super.touchUp(event, x, y, pointer, mouseButton);

            }

        });
    }

    /**
     * Gems and cash share the gem icon; any type not listed returns null, which callers must
     * handle before loading a texture.
     */
    public static String getRewardImagePath(int rewardType) {
        switch (rewardType) {
            case Reward.GEMS_REWARD:
            case Reward.CASH:
                return "PromptGroup/Symbol/Gem.png";
            case Reward.FREE_MULTIPLIER:
                return "PromptGroup/Symbol/CM.png";
            case Reward.CHIPS_REWARD:
                return "PromptGroup/Symbol/Chips.png";
            case Reward.FREE_CHANGE_CARD:
                return "ChangeCardGroup/CardSlot.png";
            case Reward.FREE_EVENT_MULTIPLIER:
                return "PromptGroup/Symbol/Special/CM.png";
            case Reward.VICTORY_POINTS_REWARD:
                return "PromptGroup/Symbol/Trophy.png";
        }
        return null;
    }
}
