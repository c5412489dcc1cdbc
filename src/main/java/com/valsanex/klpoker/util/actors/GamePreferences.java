/*
 * Reads and writes game settings such as language, audio, table color, per-game defaults, promo
 * reminder and age-gate flags in one preferences file. Each setter puts one value and flushes.
 * Most getters return a default when the key is missing and store that default, so the next read
 * finds the key; the age-gate getters, getLockedTimeStamp and getPromoDate return their default
 * without storing it. The promo reminder pairs a flag with the day of month it was last set, and
 * resets to true when that day differs from the server's current day.
 */
package com.valsanex.klpoker.util.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.valsanex.klpoker.KLPoker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps one libGDX Preferences file. Every setter here flushes at once,
 * and most getters write their default when the key is missing.
 */
public class GamePreferences {
    private static final String APP_ACTIVE = "is_app_active";
    private static final String BAD_ARRANGEMENT = "bad_arrangement_count";
    private static final String FB_AUTOSHARE = "Facebook";
    private static final String GAME_COUNTRY = "country";
    private static final String GAME_LANGUAGE = "language";
    private static final String GAME_TABLE_COLOR = "gametablecolor";
    /**
     * Name of the preferences file that every key below is stored in.
     */
    private static final String PREFS_NAME = "L13_Preference";
    private static final String PREFS_NOTIFICATION = "notification";

    private static final String PREF_AGE_IS_VERIFIED = "age_is_verified";

    private static final String PREF_BGM = "music";
    private static final String PREF_BGM_TOGGLE = "musicon";

    private static final String PREF_PERMISSION_SHOWN = "permission_shown";

    private static final String PREF_PLAYER_LOCKED_BY_AGE = "locked_by_age";
    private static final String PREF_PLAYER_LOCKED_TIMESTAMP = "locked_timestamp";

    private static final String PREF_SFX = "soundeffect";
    private static final String PREF_SFX_TOGGLE = "soundeffecton";
    private static final String PREF_VIBRATION = "vibration";
    private static final String PROMO_DATE = "date_shown_promo";
    private static final String PROMO_REMINDER = "promotion_reminder";

    private Preferences prefs;

    public GamePreferences() {
        setPreferences();
    }

    private void setPreferences() {
        prefs = Gdx.app.getPreferences(PREFS_NAME);
    }

    /**
     * Stores only the day of month, so the 14th of any month is stored as 14.
     */
    private void setPromoDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_MONTH);
        prefs.putInteger(PROMO_DATE, day);
        prefs.flush();
    }

    /**
     * 0 when missing, which never equals a day of month, so a first reminder check always resets.
     */
    private int getPromoDate() {
        int day;
        if (prefs.contains(PROMO_DATE)) {
            day = prefs.getInteger(PROMO_DATE);
        } else {
            day = 0;
        }
        return day;
    }

    public void setLangauge(String lang) {
        prefs.putString(GAME_LANGUAGE, lang);
        prefs.flush();
    }

    public void setCountry(String con) {
        prefs.putString(GAME_COUNTRY, con);
        prefs.flush();
    }

    public String getLanguage() {
        String lang;
        if (prefs.contains(GAME_LANGUAGE)) {
            lang = prefs.getString(GAME_LANGUAGE);
        } else {
            lang = "";
        }
        return lang;
    }

    /**
     * Without a saved language the device locale is used; otherwise the saved language is combined
     * with the saved country, which is empty if none was stored.
     */
    public Locale getLocale() {

        // no saved language falls back to the device default
        if (getLanguage().equalsIgnoreCase("")) {
            return Locale.getDefault();
        } else {
            return new Locale(getLanguage(), getCountry());
        }
    }

    /**
     * Null stores English; Locale.ENGLISH has an empty country, so an empty country is saved.
     */
    public void setLocale(Locale locale) {

        if (locale != null) {
            setCountry(locale.getCountry());
            setLangauge(locale.getLanguage());
        } else {
            setCountry(Locale.ENGLISH.getCountry());
            setLangauge(Locale.ENGLISH.getLanguage());
        }
    }

    public String getCountry() {
        String con;
        if (prefs.contains(GAME_COUNTRY)) {
            con = prefs.getString(GAME_COUNTRY);
        } else {
            con = "";
        }
        return con;
    }

    /**
     * The saved flag counts only when it was set on the same day of month as the server's current
     * date; otherwise the reminder is reset to true and stamped with today, for example stored day
     * 3 checked on day 4 returns true.
     */
    public boolean isReminderActive() {
        boolean reminder;
        Calendar c = Calendar.getInstance();
        c.setTime(KLPoker.getInstance().getCurrentServerTime());

        // Only the day number is compared, so a flag stored on the 3rd still matches on the 3rd of
        // another month.
        if (prefs.contains(PROMO_REMINDER) && getPromoDate() == c.get(Calendar.DAY_OF_MONTH)) {
            reminder = prefs.getBoolean(PROMO_REMINDER);
        } else {
            setReminderActive(true);
            reminder = true;
        }
        return reminder;
    }

    /**
     * setPromoDate flushes too, so the flag and its day are written together.
     */
    public void setReminderActive(boolean reminder) {
        prefs.putBoolean(PROMO_REMINDER, reminder);
        setPromoDate(KLPoker.getInstance().getCurrentServerTime());
        prefs.flush();
    }

    public boolean isAppActive() {
        boolean active;
        if (prefs.contains(APP_ACTIVE)) {
            active = prefs.getBoolean(APP_ACTIVE);
        } else {
            setAppActive(true);
            active = true;
        }
        return active;
    }

    public void setAppActive(boolean active) {
        prefs.putBoolean(APP_ACTIVE, active);
        prefs.flush();
    }

    public int getBACount() {
        int count;
        if (prefs.contains(BAD_ARRANGEMENT)) {
            count = prefs.getInteger(BAD_ARRANGEMENT);
        } else {
            setBACount(0);
            count = 0;
        }
        return count;
    }

    public void setBACount(int BACount) {
        prefs.putInteger(BAD_ARRANGEMENT, BACount);
        prefs.flush();
    }

    public void setFBAutoShare(boolean toggle) {
        prefs.putBoolean(FB_AUTOSHARE, toggle);
        prefs.flush();
    }

    public boolean getFBAutoShare() {
        boolean toggle;
        if (prefs.contains(FB_AUTOSHARE)) {
            toggle = prefs.getBoolean(FB_AUTOSHARE);
        } else {
            setFBAutoShare(true);
            toggle = true;
        }
        return toggle;
    }

    /**
     * The game string is used as the key as it is, in the same file as the fixed keys above; a
     * missing value stores and returns 1.
     */
    public int getDefaultMultiplier(String game) {
        int defMulti;
        if (prefs.contains(game)) {
            defMulti = prefs.getInteger(game);
        } else {
            setDefaultMultiplier(game, 1);
            defMulti = 1;
        }
        return defMulti;
    }

    /**
     * The key is the game string plus "CC", for example "holdem" becomes "holdemCC"; a missing
     * value stores and returns 1.
     */
    public int getDefaultCardChangeNum(String game) {
        int defCC;
        if (prefs.contains(game + "CC")) {
            defCC = prefs.getInteger(game + "CC");
        } else {
            setDefaultCardChangeNum(game, 1);
            defCC = 1;
        }
        return defCC;
    }

    public void setDefaultMultiplier(String game, int multi) {
        prefs.putInteger(game, multi);
        prefs.flush();
    }

    public void setDefaultCardChangeNum(String game, int CC) {
        prefs.putInteger(game + "CC", CC);
        prefs.flush();
    }

    /**
     * A missing color stores "Green" and then reads it back.
     */
    public String getPrefTableColor() {
        String result = "";

        if (prefs.contains(GAME_TABLE_COLOR)) {
            result = prefs.getString(GAME_TABLE_COLOR);
        } else {
            setPrefTableColor("Green");
            result = prefs.getString(GAME_TABLE_COLOR);
        }

        return result;
    }

    public void setPrefTableColor(String color) {
        prefs.putString(GAME_TABLE_COLOR, color);
        prefs.flush();
    }

    public float getBGMVolume() {
        float volume;

        if (prefs.contains(PREF_BGM)) {
            volume = prefs.getFloat(PREF_BGM);
        } else {
            setBGMVolume(1.0f);
            volume = 1.0f;
        }

        return volume;

    }

    public boolean getBGM() {
        boolean on;

        if (prefs.contains(PREF_BGM_TOGGLE)) {
            on = prefs.getBoolean(PREF_BGM_TOGGLE);
        } else {
            setBGMOn(true);
            on = true;
        }
        return on;
    }

    public void setBGMOn(boolean on) {
        prefs.putBoolean(PREF_BGM_TOGGLE, on);
        prefs.flush();
    }

    public boolean getSFX() {
        boolean on;

        if (prefs.contains(PREF_SFX_TOGGLE)) {
            on = prefs.getBoolean(PREF_SFX_TOGGLE);
        } else {
            setSFXOn(true);
            on = true;
        }
        return on;
    }

    public void setSFXOn(boolean on) {
        prefs.putBoolean(PREF_SFX_TOGGLE, on);
        prefs.flush();
    }

    public void setNoticeToggle(boolean toggle) {
        prefs.putBoolean(PREFS_NOTIFICATION, toggle);
        prefs.flush();
    }

    public boolean getNoticeToggle() {
        boolean toggle;

        if (prefs.contains(PREFS_NOTIFICATION)) {
            toggle = prefs.getBoolean(PREFS_NOTIFICATION);
        } else {
            setNoticeToggle(true);
            toggle = true;
        }
        return toggle;
    }

    public void setVibrateToggle(boolean toggle) {
        prefs.putBoolean(PREF_VIBRATION, toggle);
        prefs.flush();
    }

    public boolean getVibrateToggle() {
        boolean toggle;

        if (prefs.contains(PREF_VIBRATION)) {
            toggle = prefs.getBoolean(PREF_VIBRATION);
        } else {
            setVibrateToggle(true);
            toggle = true;
        }
        return toggle;
    }

    public float getSFXVolume() {
        float volume;

        if (prefs.contains(PREF_SFX)) {
            volume = prefs.getFloat(PREF_SFX);
        } else {
            setSFXVolume(1.0f);
            volume = 1.0f;
        }

        return volume;

    }

    public void setBGMVolume(float volume) {
        prefs.putFloat(PREF_BGM, volume);
        prefs.flush();
    }

    public void setSFXVolume(float volume) {
        prefs.putFloat(PREF_SFX, volume);
        prefs.flush();
    }

    /**
     * Returns false only on the first call and stores true at the same time, so each later call
     * returns true unless another value is put under this key.
     */
    public boolean isPermissionPromptShown() {
        if (prefs.contains(PREF_PERMISSION_SHOWN)) {
            return prefs.getBoolean(PREF_PERMISSION_SHOWN);
        } else {
            prefs.putBoolean(PREF_PERMISSION_SHOWN, true);
            prefs.flush();
            return false;
        }
    }

    /**
     * A missing key reads as false and nothing is stored.
     */
    public boolean isVerifiedAge() {
        if (!prefs.contains(PREF_AGE_IS_VERIFIED)) {
            return false;
        }

        return prefs.getBoolean(PREF_AGE_IS_VERIFIED);
    }

    public void setIsVerifiedAge(boolean isVerified) {
        prefs.putBoolean(PREF_AGE_IS_VERIFIED, isVerified);
        prefs.flush();
    }

    /**
     * A missing key reads as false and nothing is stored.
     */
    public boolean isPlayerLockedByAgeGate() {
        if (prefs.contains(PREF_PLAYER_LOCKED_BY_AGE)) {
            return prefs.getBoolean(PREF_PLAYER_LOCKED_BY_AGE);
        }
        return false;
    }

    public void setPlayerIsLockedByAgeGate(boolean isPlayerLocked) {
        prefs.putBoolean(PREF_PLAYER_LOCKED_BY_AGE, isPlayerLocked);
        prefs.flush();
    }

    /**
     * A missing key reads as 0 and nothing is stored.
     */
    public long getLockedTimeStamp() {
        if(prefs.contains(PREF_PLAYER_LOCKED_TIMESTAMP)) {
            return prefs.getLong(PREF_PLAYER_LOCKED_TIMESTAMP);
        }
        return 0;
    }

    public void setLockedTimeStamp(long UTCInMilliseconds) {
        prefs.putLong(PREF_PLAYER_LOCKED_TIMESTAMP, UTCInMilliseconds);
        prefs.flush();
    }
}
