/*
 * Holds the sign-in platforms available on this device and fans calls out to them. The constructor
 * registers Facebook, email and device sign-in, then Google sign-in when the Play Store exists and
 * an account authenticator of type com.google is registered. Each platform gets the manager's
 * callback when it is added. Activity results are broadcast to every platform. Session state is
 * read from and cleared through CacheVariable.
 */
package com.beltania.sdk;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Intent;

import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.common.util.Util;
import com.beltania.sdk.auth.DevicePlatform;
import com.beltania.sdk.auth.EmailPlatform;
import com.beltania.sdk.auth.FacebookPlatform;
import com.beltania.sdk.auth.GooglePlatform;
import com.beltania.sdk.auth.IGAuthPlatform;
import com.beltania.sdk.callback.IGAuthManagerCallback;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class IGAuthManager {
	// Platforms are kept in insertion order: Facebook, Email, Device, then any Google entries.
	private ArrayList<IGAuthPlatform> mPlatform = null;
	private IGAuthManagerCallback mCallback = null;

	/**
	 *
	 * @param a_Activity
     * @param a_Callback
     */
	IGAuthManager(Activity a_Activity, IGAuthManagerCallback a_Callback)
	{
		// The callback has to be set before the addPlatform calls, because addPlatform hands
		// mCallback to each platform.
		mCallback = a_Callback;
		mPlatform = new ArrayList<IGAuthPlatform>();
		IGAuthPlatform platform = new FacebookPlatform(a_Activity, mCallback);
		addPlatform(platform);

		platform = new EmailPlatform(a_Activity, mCallback);
		addPlatform(platform);

		platform = new DevicePlatform(a_Activity, mCallback);
		addPlatform(platform);

		if(Util.isPlayStoreExists()==true)
		{
			// Add Google sign-in when a Google account authenticator is registered

			AccountManager accountmanager = AccountManager.get(a_Activity);
			if (accountmanager != null)
			{
				AuthenticatorDescription description[] = accountmanager.getAuthenticatorTypes();
				// One GooglePlatform is added for each authenticator entry of type com.google, so
				// the list could hold more than one.
				for (int i = 0; i < description.length; i++)
				{
					final String aid = description[i].type;
					if (aid != null && aid.equals("com.google"))
					{
						platform = new GooglePlatform(a_Activity, mCallback);
						addPlatform(platform);
					}
				}
			}
		}
	}

	/**
	 * Check if user has login session
	 *
	 * @return boolean True if logged in before, False otherwise.
	 */
	public boolean hasSession() {
		// A session exists whenever a last token is cached, whatever its value or age.
		String lToken = CacheVariable.getLastToken();
		if(lToken != null)
			return true;
		else
			return false;
	}

	/**
	 * Set auth callback
	 *
	 * @param a_Callback
	 */
	protected void setCallback(IGAuthManagerCallback a_Callback) {
		// Only the platforms already in the list get the new callback; mCallback itself is
		// unchanged, so a platform added later through addPlatform still receives the old one.
		Iterator<IGAuthPlatform> it =  mPlatform.iterator();
		IGAuthPlatform platform = null;
		while(it.hasNext())
		{
			platform = it.next();
			platform.setCallback(a_Callback);
		}
		it = null;
		platform = null;
	}

	/**
	 *
	 * @param a_Platform
     */
	public void addPlatform(IGAuthPlatform a_Platform) {
		mPlatform.add(a_Platform);
		a_Platform.setCallback(mCallback);
	}

	/**
	 *
	 * @return
     */
	public ArrayList<IGAuthPlatform> getPlatformList(){
		// The live list is returned, so changes a caller makes to it affect this manager.
		return mPlatform;
	}

	/**
	 * Logout
	 *
	 */
	public void logout() {
		// After the cache is cleared, hasSession reports false as long as getLastToken then
		// returns null.
		CacheVariable.clear();
		Console.d("logout:Session cleared");
	}

	/**
	 * On activity callback result
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Console.d("onActivityResult:Getting result from 3rd party activity");
		// Each platform receives every result and has to ignore request codes that are not its
		// own.
		Iterator<IGAuthPlatform> it =  mPlatform.iterator();
		IGAuthPlatform platform = null;

		while(it.hasNext())
		{
			platform = it.next();
			platform.onActivityResult(requestCode, resultCode, data);
		}
		it = null;
		platform = null;
	}
}
