/*
 * Static wrapper over Firebase Analytics, Remote Config and Cloud Messaging. firebaseInitialize
 * must run first, because the event and user-id methods read the shared mFirebaseAnalytics and
 * drop their call while it is null. firebaseConfigInitialize starts work that finishes
 * asynchronously: it activates remote config, subscribes to a topic and caches the messaging token
 * for other code to read from CacheVariable. Every method catches its own exceptions and logs
 * them, so no Firebase failure reaches the caller.
 */
package com.beltania.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;

public class FirebaseHelper
{
	/**
	 * Both fields stay null until their initializer succeeds, and they are shared by every caller
	 * in the process.
	 */
	public static FirebaseAnalytics mFirebaseAnalytics;
	public static FirebaseRemoteConfig mFirebaseConfig;

	/**
	 * Initialize Firebase Analytics
	 * @param a_Activity
	 */
	public static void firebaseInitialize(Context a_Activity) {

		try
		{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(a_Activity);

		}
		catch(Exception e)
		{
			Console.e("firebase debug "+e.getMessage()+"\u3000"+e.getLocalizedMessage());
		}
	}

	/**
	 * Initialize Remote Config, subscribe to the messaging topic and cache the FCM token
	 */
	public static void firebaseConfigInitialize () {
		try
		{
			mFirebaseConfig = FirebaseRemoteConfig.getInstance();
			// The settings are built with no overrides, so Remote Config keeps its default fetch
			// interval and timeout.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.build();
			mFirebaseConfig.setConfigSettingsAsync(configSettings);

			FirebaseMessaging.getInstance().subscribeToTopic("demoMain");

			if (mFirebaseConfig == null){
				Console.e("firebase debug config null ");
			} else {
				// fetchAndActivate completes later; a failed fetch is only logged, and the
				// previously active or default values stay in effect.
				mFirebaseConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>()
				{
					@Override
					public void onComplete(Task<Boolean> task)
					{
						if(!task.isSuccessful())
						{
							Console.e("firebase debug config fail "+task.getException());
						}
					}
				});
			}

			// The token arrives asynchronously. On failure the method returns early, so any token
			// cached earlier under KEY_FCM_TOKEN is kept.
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							if (!task.isSuccessful()) {
								Log.w(SDK.TAG, "Fetching FCM registration token failed", task.getException());
								return;
							}

							// Get new FCM registration token
							String token = task.getResult();

							Log.w(SDK.TAG, "FCM token "+token);
							CacheVariable.setString(CacheVariable.KEY_FCM_TOKEN, token);
						}
					});
		}
		catch(Exception e)
		{
			Console.e("firebase debug config e "+e.getMessage()+" "+e.getLocalizedMessage()+"  "+e.getCause());
		}
	}

	/**
	 * Log an analytics event
	 * @param a_EventName
	 * @param a_Param
	 */
	public static void firebaseEventLog(String a_EventName, Bundle a_Param) {
		try {
			// If firebaseInitialize has not run, or failed, the event is dropped and only an error
			// line is logged.
			if(mFirebaseAnalytics != null)
				mFirebaseAnalytics.logEvent(a_EventName, a_Param);
			else
				Console.e("firebase analytic_event error null");
		}
		catch(Exception e) {
			Console.e("firebase analytic event " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.getCause());
		}
	}

	/**
	 * Set the analytics user id
	 * @param a_UserId
	 */
	public static void firebaseSetUserID(String a_UserId) {
		try {
			// Unlike firebaseEventLog, a missing instance is skipped here without any log line.
			if(mFirebaseAnalytics != null)
				mFirebaseAnalytics.setUserId(a_UserId);
		}
		catch(Exception e) {
			Console.e("firebase set user id error " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.getCause());
		}
	}
}
