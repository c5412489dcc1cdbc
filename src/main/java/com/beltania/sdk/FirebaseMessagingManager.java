/*
 * Messaging service that hands each refreshed Firebase token to AppsFlyer so that uninstall
 * tracking keeps working.
 */
package com.beltania.sdk;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseMessagingManager extends FirebaseMessagingService
{

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
	}

}
