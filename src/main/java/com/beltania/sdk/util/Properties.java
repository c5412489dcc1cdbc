/*
 * Resolves SDK configuration values through Res, each getter passing a key and a built-in default.
 * The two host getters trim one trailing slash, and the API endpoint getters build their defaults
 * by appending a path to the trimmed API server URL. getAppVersion reads the app's versionCode
 * from the package manager.
 */
package com.beltania.sdk.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.beltania.common.app.StaticHolder;
import com.beltania.common.util.Res;

public class Properties {
    public static String getTopUpURL() {
        String host = Res.getString("_SDK_TOPUP_URL_", "http://m.buy.sdkhost.example");
        // Strips a single trailing slash so paths can be appended with a leading slash: a value
        // ending in "example/" becomes "example", while one ending in "//" keeps one slash.
        if (String.valueOf(host.charAt(host.length() - 1)).equals("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    public static String getAPIServerURL() {
        String host = Res.getString("_SDK_URL_", "http://api.sdkhost.example/mobile");
        if (String.valueOf(host.charAt(host.length() - 1)).equals("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    public static String getAPITopupListURL() {
        // The default is rebuilt on every call from the trimmed server URL; for example, a server
        // value ending in /mobile/ gives a default ending in /mobile/topuplist.
        return Res.getString("_SDK_API_TOPUPLIST_URL_", getAPIServerURL() + "/topuplist");
    }

    public static String getAPIRecoverURL() {
        return Res.getString("_SDK_API_RECOVER_URL_", getAPIServerURL() + "/recover");
    }

    public static String getAPIRegisterURL() {
        return Res.getString("_SDK_API_REGESTER_URL_", getAPIServerURL() + "/register");
    }

    public static String getAPILoginURL() {
        return Res.getString("_SDK_API_LOGIN_URL_", getAPIServerURL() + "/login");
    }

    public static String getAPIDeleteAccountURL() {
        return Res.getString("_SDK_API_DELETE_ACCOUNT_URL_", getAPIServerURL() + "/deleteuser");
    }

    public static String getAPITopupReportURL() {
        return Res.getString("_SDK_API_TOPUPREPORT_URL_", getAPIServerURL() + "/topupreport");
    }

    public static String getAPITopupURL() {
        return Res.getString("_SDK_API_TOPUP_URL_", getAPIServerURL() + "/topup");
    }

    public static String getAPITopupSwitchURL() {
        return Res.getString("_SDK_API_TOPUP_SWITCH_URL_", getAPIServerURL() + "/getgameinfo");
    }

    public static String getGameID() {
        // Passes null as the default; IGTopup.getTransToken concatenates this result into its hash
        // input.
        return Res.getString("_SDK_GAMEID_", null);
    }

    public static String getFacebookAppID() {
        return Res.getString("_SDK_FBAPPID_", null);
    }

    public static String getGCMID() {
        return Res.getString("_SDK_GCM_ID_", "YOUR_GCM_SENDER_ID");
    }

    public static String getOtherApk() {
        return Res.getString("_SDK_OTHERS_APK_", "Default");
    }

    public static String getTrackURL() {
        return Res.getString("_SDK_TRACK_URL_", "");
    }

    public static int getAppVersion() {
        int versionNo = 0;
        // Returns 0 when the package lookup throws NameNotFoundException.
        try {
            PackageInfo pInfo = StaticHolder.getContext().getPackageManager().getPackageInfo(StaticHolder.getContext().getPackageName(), 0);
            versionNo = pInfo.versionCode;
            return versionNo;
        } catch (PackageManager.NameNotFoundException e) {
            return versionNo;
        }
    }
}
