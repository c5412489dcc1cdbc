/*
 * Keeps SDK settings in one app-wide SharedPreferences file, read and written through static typed
 * getters and setters, and each setter writes at once with commit(). setSdkValue takes a login
 * response, walks the keys of its data object and stores each key it knows under its own
 * preference key. It then calls setAlternateUrl, which picks the version number and APK URL. The
 * magic number, item code list and server list also store an expiry stamp fifteen minutes past the
 * write. Every call reaches the file through StaticHolder.getContext(), so that context must be
 * set before any method here runs.
 */
package com.beltania.common.util;

import android.content.SharedPreferences;
import android.os.Build;

import com.beltania.common.app.StaticHolder;
import com.beltania.sdk.SDK;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class holds no instance state, so every value lives only in the
 * preference file.
 */
public class CacheVariable {
    /**
     * Name of the one preference file every accessor uses; clear() empties all of it.
     */
    public static final String PREFERENCE = "com.valsanex.sdk";
    /**
     * Private keys are reached only through the named accessors below, while public keys are
     * passed straight to the generic typed get and set methods, as setSdkValue does.
     */
    private static String KEY_GCM_RECIPIENT_VERSION = "KEY_GCM_RECIPIENT_VERSION";
    private static String KEY_GCM_RECIPIENT_ID = "KEY_GCM_RECIPIENT_ID";
    private static String KEY_LAST_USE_EMAIL = "KEY_LAST_USE_EMAIL";
    private static String KEY_LANGUAGE_COUNTRY = "KEY_LANGUAGE_COUNTRY";
    private static String KEY_LANGUAGE = "KEY_LANGUAGE";
    private static String KEY_HAS_GUEST_ACCOUNT = "KEY_HAS_GUEST_ACCOUNT";
    private static String KEY_NOT_FIRST_TIME_LOGIN = "KEY_NOT_FIRST_TIME_LOGIN";
    private static String KEY_SPLASH_URLS = "KEY_SPLASH_URLS";
    private static String KEY_SPLASH_MAGIC_NUMBER = "KEY_SPLASH_MAGIC_NUMBER";
    private static String KEY_LOGIN_COUNT = "KEY_LOGIN_COUNT";
    private static String KEY_VERSIONCNUMBER = "KEY_VERSIONCNUMBER";
    private static String KEY_HAS_TIE = "KEY_HAS_TIE";
    private static String KEY_MAGICNUMBER = "KEY_MAGICNUMBER";
    private static String KEY_MAGICNUMBER_EXP = "KEY_MAGICNUMBER_EXP";
    private static String KEY_ITEMCODELIST = "KEY_ITEMCODELIST";
    private static String KEY_ITEMCODELIST_EXP = "KEY_ITEMCODELIST_EXP";
    private static String KEY_SERVERLIST = "KEY_SERVERLIST";
    private static String KEY_SERVERLIST_EXP = "KEY_SERVERLIST_EXP";
    private static String KEY_LASTUID_TYPE = "KEY_LASTUID_TYPE";
    private static String KEY_LASTUID_INFO = "KEY_LASTUID_INFO";
    private static String KEY_LAST_ACCOUNT = "KEY_LAST_ACCOUNT";
    private static String KEY_TOKEN = "KEY_TOKEN";
    public static String KEY_APK_URL = "KEY_APK_URL";
    public static String KEY_HELP_URL = "KEY_HELP_URL";
    public static String KEY_WEBSITE_URL = "KEY_WEBSITE_URL";
    public static String KEY_FB_LOGIN_SWITCH = "KEY_FB_LOGIN_SWITCH";
    public static String KEY_SIM_STATE = "KEY_SIM_STATE";
    public static String KEY_DATE_LOGIN = "KEY_DATE_LOGIN";
    public static String KEY_ADMOB_ID = "KEY_ADMOB_ID";
    public static String KEY_ADS_FB_ID = "KEY_ADS_FB_ID";
    public static String KEY_ADS_FB_SWITCH_PERCENTAGE  = "KEY_ADS_FB_SWITCH_PERCENTAGE";
    public static String KEY_ACCEPT_ITEMCODE = "KEY_ACCEPT_ITEMCODE";
    public static String KEY_ADVERTISING_ID = "KEY_ADVERTISING_ID";
    /**
     * Lifetime of the expiry stamps written by setMagicNumber, setItemCodeList and setServerList:
     * 15 × 60 × 1000 = 900,000, fifteen minutes.
     */
    private static long CACHE_TIME = 15 * 60 * 1000L;  //毫秒
    public static String KEY_CONTACT_US_EMAIL = "KEY_CONTACT_US_EMAIL";
    /**
     * The stored string differs from the constant's name, and values already saved sit under the
     * string, so renaming the string would leave them unreachable.
     */
    public static String KEY_CONTACT_US_FACEBOOK_ID = "KEY_FACEBOOK_CONTACT_US_ID";
    public static String KEY_MAINTENANCE_AD_URL = "KEY_MAINTENANCE_AD_URL";
    public static String KEY_MAINTENANCE_AD = "KEY_MAINTENANCE_AD";
    public static String KEY_MAINTENANCE_AD_INFO = "KEY_MAINTENANCE_AD_INFO";
    public static String KEY_MAINTENANCE_IN_GAME = "KEY_MAINTENANCE_IN_GAME";
    public static String KEY_NETWORK_WIFI = "KEY_NETWORK_WIFI";
    public static String KEY_NETWORK_4G = "KEY_NETWORK_4G";
    public static String KEY_ADS_ACTIVE = "KEY_ADS_ACTIVE";
    public static String KEY_FB_ADS_ACTIVE = "KEY_FB_ADS_ACTIVE";
    public static String KEY_FACEBOOK_ADS_TIMMER = "KEY_FACEBOOK_ADS_TIMMER";
    public static String KEY_NETWORK_WIFI_TIMMER = "KEY_NETWORK_WIFI_TIMMER";
    /**
     * The stored string has no underscore before TIMMER, and existing values depend on that exact
     * text.
     */
    public static String KEY_NETWORK_4G_TIMMER = "KEY_NETWORK_4GTIMMER";
    public static String KEY_FCM_TOKEN = "KEY_FCM_TOKEN";
    public static String KEY_ALTERNATE_FALSE_FILE_EXISTS = "KEY_ALTERNATE_FALSE_FILE_EXISTS";
    public static String KEY_APPSFLYER_ID = "KEY_APPSFLYER_ID";
    public static String KEY_LOGIN_METHOD = "KEY_LOGIN_METHOD";
    public static String KEY_PRIVACY = "KEY_PRIVACY";
    public static String KEY_ADMOB_REWARED_ID = "KEY_ADMOB_REWARED_ID";
    public static String KEY_ADS_CONFIG = "KEY_ADS_CONFIG";
    public static String KEY_MQTT_CLIENTID = "KEY_MQTT_CLIENTID";
    public static String KEY_LOGIN_PLATFORM = "KEY_LOGIN_PLATFORM";
    public static String KEY_TRANS_TIME = "KEY_TRANS_TIME";
    public static String KEY_SHORTCUT_BADGE="KEY_SHORTCUT_BADGE";
    public static String KEY_FB_READ_PERMISSION = "KEY_FB_READ_PERMISSION";
    public static String KEY_FB_WRITE_PERMISSION_TOKEN = "KEY_FB_WRITE_PERMISSION_TOKEN";
    public static String KEY_FB_WRITE_PERMISSION_TOKEN_EXP = "KEY_FB_WRITE_PERMISSION_TOKEN_EXP";
    public static String KEY_FB_PERMISSION = "KEY_FB_PERMISSION";
    public static String KEY_SOURCE = "KEY_SOURCE";
    public static String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    /**
     * The file is looked up again on every call instead of being held in a field; the mode starts
     * at 0 (private) and gains an extra flag only on API levels above 8.
     */
    private static SharedPreferences getSharePreferences() {
        int mode = 0;
        if(Build.VERSION.SDK_INT > 8)
            mode = mode | 4;
        return StaticHolder.getContext().getSharedPreferences(PREFERENCE, mode);
    }
    /**
     * Removes every key in the file, including the token, last account and cached lists, and
     * returns whether commit() wrote the change.
     */
    public static boolean clear() {
        SharedPreferences.Editor e = getSharePreferences().edit();
        e.clear();
        return e.commit();
    }
    /**
     * Returns defaultValue when the key is absent; a key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSharePreferences().getBoolean(key, defaultValue);
    }
    /**
     * commit() writes synchronously on the calling thread and its boolean result is not passed
     * back to the caller.
     */
    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor e = getSharePreferences().edit();
        e.putBoolean(key, value);
        e.commit();
    }
    public static int getInt(String key, int defaultValue) {
        return getSharePreferences().getInt(key, defaultValue);
    }
    public static void setInt(String key, int value) {
        SharedPreferences.Editor e = getSharePreferences().edit();
        e.putInt(key, value);
        e.commit();
    }
    /**
     * Expects a response shaped like {"data": {...}}. Keys are handled in the order the iterator
     * yields them, and keys with no case in the switch are ignored. Each case writes to
     * preferences at once, so values stored before a failure stay stored.
     */
    public static void setSdkValue(JSONObject loginResponse)
    {
        // A missing "data" object stops processing. A JSONException for one key (a wrong type or
        // a missing nested key) skips only that key, while the remaining keys and the alternate
        // URL step still run.
        try
        {
            JSONObject data = loginResponse.getJSONObject("data");
            Iterator iterator = data.keys();
            while (iterator.hasNext()) {
                // The key name selects the case, and each case then reads the value back from data
                // under that same name.
                String value = iterator.next().toString();
                try {
                switch(value) {
                    case "client_version":
                        CacheVariable.setVersionNumber(data.getInt("client_version"));
                        break;
                    case "splash_urls":
                        CacheVariable.setSplashUrlList(data.getString("splash_urls"));
                        break;
                    case "splash_interval":
                        CacheVariable.setSplashNumber(data.getInt("splash_interval"));
                        break;
                    case "game_topup_switch":
                        // game_topup_switch is stored as the magic number, which also renews its
                        // expiry stamp.
                        CacheVariable.setMagicNumber(data.getLong("game_topup_switch"));
                        break;
                    case "game_help_url":
                        CacheVariable.setString(CacheVariable.KEY_HELP_URL, data.getString("game_help_url"));
                        break;
                    case "game_website_url":
                        CacheVariable.setString(CacheVariable.KEY_WEBSITE_URL, data.getString("game_website_url"));
                        break;
                    case "game_admob_id":
                        CacheVariable.setString(CacheVariable.KEY_ADMOB_ID, data.getString("game_admob_id"));
                        break;
                    case "game_ads_fb_id":
                        CacheVariable.setString(CacheVariable.KEY_ADS_FB_ID, data.getString("game_ads_fb_id"));
                        break;
                    case "game_accept_itemcode":
                        CacheVariable.setInt(CacheVariable.KEY_ACCEPT_ITEMCODE, data.getInt("game_accept_itemcode"));
                        break;
                    case "game_facebook_login_switch":
                        CacheVariable.setString(CacheVariable.KEY_FB_LOGIN_SWITCH, data.getString("game_facebook_login_switch"));
                        break;
                    case "game_ads_fb_switch_percentage":
                        CacheVariable.setInt(CacheVariable.KEY_ADS_FB_SWITCH_PERCENTAGE, data.getInt("game_ads_fb_switch_percentage"));
                        break;
                    case "game_contact_us_setting":
                        // An empty string in place of the object skips the block. Any other
                        // non-object value makes getJSONObject throw and skips this key.
                        if (null != data.get(value) && !data.get(value).equals("")){
                        	JSONObject contactUs = data.getJSONObject("game_contact_us_setting");
                            // Each sub-key is optional, and a missing one leaves the value stored
                            // earlier in place rather than clearing it.
                            if (contactUs.has("contact_fb_id")) CacheVariable.setString(CacheVariable.KEY_CONTACT_US_FACEBOOK_ID, contactUs.getString("contact_fb_id"));
                            if (contactUs.has("contact_email")) CacheVariable.setString(CacheVariable.KEY_CONTACT_US_EMAIL, contactUs.getString("contact_email"));
                        }
                        break;
                    case "game_maintenance_ad":
                        if (null != data.get(value) && !data.get(value).equals("")){
                            JSONObject maintenanceAds = data.getJSONObject("game_maintenance_ad");
                            // A sub-key that is present but of the wrong type throws and skips the
                            // rest of this block, while the fields written before it stay saved.
                            if (maintenanceAds.has("maintenance_ad")) CacheVariable.setBoolean(CacheVariable.KEY_MAINTENANCE_AD, maintenanceAds.getBoolean("maintenance_ad"));
                            if (maintenanceAds.has("splash_url")) CacheVariable.setString(CacheVariable.KEY_MAINTENANCE_AD_URL, maintenanceAds.getString("splash_url"));
                            if (maintenanceAds.has("splash_info")) CacheVariable.setString(CacheVariable.KEY_MAINTENANCE_AD_INFO, maintenanceAds.getString("splash_info"));
                            if (maintenanceAds.has("in_game_maintenance")) CacheVariable.setBoolean(CacheVariable.KEY_MAINTENANCE_IN_GAME, maintenanceAds.getBoolean("in_game_maintenance"));
                        }
                        break;
                    case "game_ads_setting":
                        if (null != data.get(value) && !data.get(value).equals("")){
                            JSONObject adsNetwork = data.getJSONObject("game_ads_setting");
                            // The timer is read without a has() check. If ads_network_wifi arrives
                            // without ads_network_wifi_timmer, the flag is stored, getLong then
                            // throws, and the 4G, isAdsActive, isFacebookActive and timer fields
                            // of this block are skipped.
                            if (adsNetwork.has("ads_network_wifi")) {
                                CacheVariable.setBoolean(CacheVariable.KEY_NETWORK_WIFI, adsNetwork.getBoolean("ads_network_wifi"));
                                CacheVariable.setLong(CacheVariable.KEY_NETWORK_WIFI_TIMMER, adsNetwork.getLong("ads_network_wifi_timmer"));
                            }
                            if (adsNetwork.has("ads_network_4g")) {
                                CacheVariable.setBoolean(CacheVariable.KEY_NETWORK_4G, adsNetwork.getBoolean("ads_network_4g"));
                                CacheVariable.setLong(CacheVariable.KEY_NETWORK_4G_TIMMER, adsNetwork.getLong("ads_network_4g_timmer"));
                            }
                            if(adsNetwork.has("isAdsActive")){
                                CacheVariable.setBoolean(CacheVariable.KEY_ADS_ACTIVE, adsNetwork.getBoolean("isAdsActive"));
                            }
                            if(adsNetwork.has("isFacebookActive")){
                                CacheVariable.setBoolean(CacheVariable.KEY_FB_ADS_ACTIVE, adsNetwork.getBoolean("isFacebookActive"));
                            }
                            if(adsNetwork.has("ads_type_fb_timmer")){
                                Console.d("ads track get fb timmer");
                                CacheVariable.setLong(CacheVariable.KEY_FACEBOOK_ADS_TIMMER, adsNetwork.getLong("ads_type_fb_timmer"));
                            }
                        }
                        break;
                    case "game_facebook_permission":
                        if (null != data.get(value) && !data.get(value).equals("")){
                            JSONObject permissionData = data.getJSONObject("game_facebook_permission");
                            Console.e("permission common "+permissionData.toString());
                             // The stored flag is true only when publish_pages equals 1: 1 gives
                             // true, 0 or 2 give false, and a missing publish_pages also writes
                             // false.
                             if (permissionData.has("publish_pages")){
                                int publishPages = permissionData.getInt("publish_pages");
                                 if (publishPages == 1){
                                     CacheVariable.setBoolean(CacheVariable.KEY_FB_PERMISSION,true);
                                 }
                                 else{
                                     CacheVariable.setBoolean(CacheVariable.KEY_FB_PERMISSION,false);
                                 }
                             }
                             else{
                                 CacheVariable.setBoolean(CacheVariable.KEY_FB_PERMISSION,false);
                             }
                        }
                        break;
                    case "game_login_method":
                        if (null != data.get(value) && !data.get(value).equals("")){
                            // toString() stores whatever JSON type arrives as text, so an array or
                            // object is kept in its JSON form.
                            CacheVariable.setString(CacheVariable.KEY_LOGIN_METHOD, data.get("game_login_method").toString());
                        }
                        break;
                    case "game_appsflyer_id":
                        // There is no empty-string check here, so an empty value overwrites the
                        // stored one, and a JSON null is stored as the text "null".
                        CacheVariable.setString(CacheVariable.KEY_APPSFLYER_ID, data.get("game_appsflyer_id").toString());
                        break;
                    case "game_privacy":
                        CacheVariable.setString(CacheVariable.KEY_PRIVACY, data.get("game_privacy").toString());
                        break;
                    case "game_admob_rewared_id":
                        CacheVariable.setString(CacheVariable.KEY_ADMOB_REWARED_ID, data.get("game_admob_rewared_id").toString());
                        break;
                    case "game_ads_config":
                        // The ads config is kept as JSON text, and any reader has to parse it
                        // again.
                        CacheVariable.setString(CacheVariable.KEY_ADS_CONFIG, data.get("game_ads_config").toString());
                        Console.e("ads config: "+data.get("game_ads_config").toString());
                        break;

                }
                } catch (JSONException e) {
                    // Logs the failure for this key only; the loop carries on with the next key.
                    Console.e("Error getdata " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Runs after the loop, so the version number and APK URL stored here replace any
            // client_version written inside the loop. A JSONException for one key in the loop
            // does not skip this call.
            setAlternateUrl(SDK.AlternateFileChecking(),data);

        } catch (JSONException e) {
            // Reached only when data is missing or is not an object, and in that case nothing has
            // been written yet.
            Console.e("Error getdata " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * isAlternateExists must be non-null because setBoolean unboxes it. The flag is stored before
     * the try, so it stays saved even when a later read throws. When it is true, the alternate
     * fields win: with alternate_client_version 12 and client_version 10 the stored version is 12,
     * and without the alternate key it is 10.
     */
    public static void setAlternateUrl(Boolean isAlternateExists, JSONObject data){
        CacheVariable.setBoolean(KEY_ALTERNATE_FALSE_FILE_EXISTS,isAlternateExists);
        try {
            if (isAlternateExists){
                if (data.has("alternate_client_version")){
                    CacheVariable.setVersionNumber(data.getInt("alternate_client_version"));
                }
                else{
                    CacheVariable.setVersionNumber(data.getInt("client_version"));
                }
                if (data.has("game_alternate_apk_url")){
                    CacheVariable.setString(CacheVariable.KEY_APK_URL, data.getString("game_alternate_apk_url"));
                }
                else{
                    // If neither APK URL key is present, getString throws here, after the version
                    // number has already been written, and KEY_APK_URL keeps its old value.
                    CacheVariable.setString(CacheVariable.KEY_APK_URL, data.getString("game_apk_url"));
                }

            }
            else{
                // A missing client_version throws before the APK URL step, so neither the version
                // nor the URL changes.
                CacheVariable.setVersionNumber(data.getInt("client_version"));
                if (data.has("game_apk_url")){
                    CacheVariable.setString(CacheVariable.KEY_APK_URL, data.getString("game_apk_url"));
                }
                else{
                    // Only this branch clears the APK URL when the response sends none; the
                    // alternate branch throws instead.
                    CacheVariable.setString(CacheVariable.KEY_APK_URL, "");
                }
            }

        } catch (JSONException e) {
            Console.e("Error getdata " + e.getMessage());
            e.printStackTrace();
        }
    }
    public static long getLong(String key, long defaultValue) {
        return getSharePreferences().getLong(key, defaultValue);
    }
    public static void setLong(String key, long value) {
        SharedPreferences.Editor e = getSharePreferences().edit();
        e.putLong(key, value);
        e.commit();
    }
    public static String getString(String key, String defaultValue) {
        return getSharePreferences().getString(key, defaultValue);
    }
    /**
     * A null value is ignored instead of removing the key, so this method cannot clear a stored
     * string, but an empty string does overwrite it.
     */
    public static void setString(String key, String value) {
        if(value == null)
            return;
        SharedPreferences.Editor e = getSharePreferences().edit();
        e.putString(key, value);
        e.commit();
    }
    /**
     * Empty strings are rejected here while setLanguageCountry accepts them, so the country can be
     * cleared to "" but the language cannot.
     */
    public static void setLanguage(String value){
        if(value != null && !value.isEmpty())
            setString(KEY_LANGUAGE, value);
    }
    /**
     * Returns "" when nothing is stored, as the country, GCM id and email getters do, while the
     * list, account and token getters return null.
     */
    public static String getLanguage(){
        return getString(KEY_LANGUAGE, "");
    }
    public static void setLanguageCountry(String value){
        if(value != null)
            setString(KEY_LANGUAGE_COUNTRY, value);
    }
    public static String getLanguageCountry(){
        return getString(KEY_LANGUAGE_COUNTRY, "");
    }
    public static int getGCMRecipientVersion() {
        return getInt(KEY_GCM_RECIPIENT_VERSION, 0);
    }
    public static void setGCMRecipientVersion(int version) {
        setInt(KEY_GCM_RECIPIENT_VERSION, version);
    }
    public static String getGCMRecipientID() {
        return getString(KEY_GCM_RECIPIENT_ID, "");
    }
    public static void setGCMRecipientID(String id) {
        setString(KEY_GCM_RECIPIENT_ID, id);
    }
    public static String getLastUseEmail() {
        return getString(KEY_LAST_USE_EMAIL, "");
    }
    public static void setLastUseEmail(String email) {
        setString(KEY_LAST_USE_EMAIL, email);
    }
    public static boolean getHasGuestAccount() {
        return getBoolean(KEY_HAS_GUEST_ACCOUNT, false);
    }
    /**
     * Takes no argument and only ever writes true, so in this class the flag goes back to false
     * only through clear(). setIsNotFirstTimeLogin and setHasTie work the same way.
     */
    public static void setHasGuestAccount() {
        setBoolean(KEY_HAS_GUEST_ACCOUNT, true);
    }
    public static boolean getIsNotFirstTimeLogin() {
        return getBoolean(KEY_NOT_FIRST_TIME_LOGIN, false);
    }
    public static void setIsNotFirstTimeLogin() {
        setBoolean(KEY_NOT_FIRST_TIME_LOGIN, true);
    }
    /**
     * Returns null rather than "" when nothing is stored, so callers must check for null before
     * parsing the list.
     */
    public static String getSplashUrlList() {
        return getString(KEY_SPLASH_URLS, null);
    }
    public static void setSplashUrlList(String url) {
        setString(KEY_SPLASH_URLS, url);
    }
    public static int getSplashNumber() {
        return getInt(KEY_SPLASH_MAGIC_NUMBER, 0);
    }
    public static void setSplashNumber(int number) {
    setInt(KEY_SPLASH_MAGIC_NUMBER, number);
    }
    public static int getLoginCount() {
        return getInt(KEY_LOGIN_COUNT, 0);
    }
    /**
     * Reads the stored count and writes it back plus one: starting from nothing, the first call
     * stores 1 and the third stores 3.
     */
    public static void setLoginCount() {
        int i = getLoginCount() + 1;
        setInt(KEY_LOGIN_COUNT, i);
    }
    public static int getVersionNumber() {
        return getInt(KEY_VERSIONCNUMBER, 0);
    }
    public static void setVersionNumber(int number) {
        setInt(KEY_VERSIONCNUMBER, number);
    }
    public static boolean getHasTie() {
        return getBoolean(KEY_HAS_TIE, false);
    }
    public static void setHasTie() {
        setBoolean(KEY_HAS_TIE, true);
    }
    /**
     * The expiry is an absolute time in milliseconds since the epoch. The default 0 means it was
     * never set, and any comparison with System.currentTimeMillis() then finds it already past.
     */
    public static long getMagicNumberExp() {
        return getLong(KEY_MAGICNUMBER_EXP, 0);
    }
    private static void setMagicNumberExp(long time) {
        setLong(KEY_MAGICNUMBER_EXP, time);
    }
    public static long getMagicNumber() {
        return getLong(KEY_MAGICNUMBER, 0);
    }
    /**
     * Writes the value and then its expiry in two separate commits; with the clock at 1,000,000
     * the stored expiry is 1,900,000.
     */
    public static void setMagicNumber(long number) {
        setLong(KEY_MAGICNUMBER, number);
        setMagicNumberExp(System.currentTimeMillis() + CACHE_TIME);
    }
    public static long getItemCodeListExp() {
        return getLong(KEY_ITEMCODELIST_EXP, 0);
    }
    private static void setItemCodeListExp(long time) {
        setLong(KEY_ITEMCODELIST_EXP, time);
    }
    public static long getServerListExp() {
        return getLong(KEY_SERVERLIST_EXP, 0);
    }
    /**
     * Unlike the private item code and magic number expiry setters, this one is public, so a
     * caller can write any time, including one already past.
     */
    public static void setServerListExp(long time) {
        setLong(KEY_SERVERLIST_EXP, time);
    }
    public static String getItemCodeList() {
        return getString(KEY_ITEMCODELIST, null);
    }
    /**
     * setString skips a null value, yet the expiry below is still renewed, so the older list reads
     * as fresh for another fifteen minutes.
     */
    public static void setItemCodeList(String value) {
        setString(KEY_ITEMCODELIST, value);
        setItemCodeListExp(System.currentTimeMillis() + CACHE_TIME);
    }
    public static String getServerList() {
        return getString(KEY_SERVERLIST, null);
    }
    public static void setServerList(String value) {
        setString(KEY_SERVERLIST, value);
        setServerListExp(System.currentTimeMillis() + CACHE_TIME);
    }
    public static void setLastUseUIDAccount(String value) {
        setString(KEY_LAST_ACCOUNT, value);
    }
    public static void setLastUseUIDType(String value) {
        setString(KEY_LASTUID_TYPE, value);
    }
    public static void setLastUseUIDInfo(String value) {
        setString(KEY_LASTUID_INFO, value);
    }
    /**
     * Stores the token as a plain string; getLastToken returns null until this has run with a
     * non-null value.
     */
    public static void setCacheToken(String value){
        setString(KEY_TOKEN,value);
    }
    public static String getLastUseUIDAccount() {
        return getString(KEY_LAST_ACCOUNT, null);
    }
    public static String getLastToken(){
        return getString(KEY_TOKEN,null);
    }
    public static String getLastUseUIDType() {
        return getString(KEY_LASTUID_TYPE, null);
    }
    public static String getLastUseUIDInfo() {
        return getString(KEY_LASTUID_INFO, null);
    }
    /**
     * Uses the same key that setSdkValue fills from contact_fb_id, so whichever write comes last
     * replaces the other.
     */
    public static void setFacebookGmId(String value){
        setString(KEY_CONTACT_US_FACEBOOK_ID, value);
    }
    public static String getFacebookGmId(){
        return getString(KEY_CONTACT_US_FACEBOOK_ID, null);
    }
    /**
     * Shares KEY_CONTACT_US_EMAIL with the contact_email value from setSdkValue, so the later
     * write wins.
     */
    public static void setContactusEmail(String value){
        setString(KEY_CONTACT_US_EMAIL, value);
    }
    public static String getContactusEmail(){
        return getString(KEY_CONTACT_US_EMAIL, null);
    }
}
