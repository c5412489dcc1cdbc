// Stand-in for AppsFlyer's AppsFlyerLib: keeps the events it is given in a list a test can read.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
    }
}
