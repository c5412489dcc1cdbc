// Stand-in for Google Analytics' GoogleAnalytics.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        // Gives a new instance on each call, unlike the library, which keeps a singleton.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
