/*
 * Activity that runs on a deep link and saves the link's query string for attribution.
 */
package com.beltania.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.common.util.Res;

/**
 * Reads a deferred Facebook app link, or else the link on the inbound intent, and keeps its query
 * part in deeplinkId and as KEY_SOURCE, which the next sign-in reports.
 */
public class IGFBDeepLinkActivity extends Activity {
    /**
     * This default holds until the link callback runs.
     */
    public String deeplinkId = "FB_DEEPLINK_DEFALUT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This logs the default value, because the callback below only fills deeplinkId later.
        Console.d(deeplinkId);

        // Initialize the Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Fetch Deferred App Link data
        try {
            // The fetch completes asynchronously, so KEY_SOURCE may not be set yet when onCreate
            // returns.
            AppLinkData.fetchDeferredAppLinkData(getApplicationContext(), Res.getString(Res._SDK_FBAPPID_),
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            if (appLinkData != null) {
                                //for use in app deep linking
                                Bundle bundle = appLinkData.getArgumentBundle();
                                String targetUrl = bundle.getString("target_url");

                                deeplinkId = targetUrl.substring(targetUrl.lastIndexOf("?") + 1);
                                CacheVariable.setString(CacheVariable.KEY_SOURCE, deeplinkId);

                                Log.d("deferred", targetUrl);
                                Log.d("postPath", deeplinkId);
                            } else {
                                Log.d("deferred", "null");
                                // Without deferred data, the link carried by the Intent that
                                // started this activity is used instead.
                                Uri appLinkUrl = AppLinks.getTargetUrlFromInboundIntent(getApplicationContext(), getIntent());

                                if (appLinkUrl != null) {
                                    String url = appLinkUrl.toString();
                                    deeplinkId = url.substring(url.lastIndexOf("?") + 1);
                                    CacheVariable.setString(CacheVariable.KEY_SOURCE, deeplinkId);
                                    Log.d("appLinkUrl", url);
                                    Log.d("postPath", deeplinkId);
                                }
                                else {
                                    Console.d("No deeplinking");
                                }
                            }
                        }

                    });
        }
        catch(Exception e) {
            // This only catches errors thrown while starting the fetch; exceptions inside the
            // completion handler happen later and are not caught here.
            Console.d("Error deeplinking");
        }

    }
}
