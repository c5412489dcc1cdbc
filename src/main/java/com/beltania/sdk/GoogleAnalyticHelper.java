/*
 * Static wrapper around a single Google Analytics tracker. googleAnalyticInitialize creates the
 * tracker from the ga_trackingId string resource and must run first. The session, event and screen
 * methods use that shared tracker and only log an error while it is null.
 */
package com.beltania.sdk;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.beltania.common.util.Console;
import com.beltania.common.util.Res;

public class GoogleAnalyticHelper
{
	public static Tracker tracker;
	
	/**
	 * initialize
	 * @param a_Context
	 */
	public static void googleAnalyticInitialize(Context a_Context)
	{
		tracker = GoogleAnalytics.getInstance(a_Context).newTracker(Res.getString("ga_trackingId"));
		if(tracker != null)
		{
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			// Automatic activity tracking is off, so screens are recorded only through
			// googleAnalyticScreen.
			tracker.enableAutoActivityTracking(false);
		}
		else
			Console.e("googleAnalytic tracker null");
	}
	
	/**
	 * session start
	 * 
	 */
	public static void googleAnalyticSessionStart()
	{
		if(tracker != null)
		{
			tracker.setScreenName("Start");
			// setNewSession forces this hit to start a new analytics session under the screen name
			// "Start".
			tracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());	
		}
		else
			Console.e("googleAnalytic tracker null");
	}
	
	/**
	 * event
	 * @param a_Category
	 * @param a_Action
	 * @param a_Label
	 * @param a_Value
	 */
	public static void googleAnalyticEvent(String a_Category, String a_Action, String a_Label, long a_Value)
	{
		if(tracker != null)
		{
			// A null label is left off the hit entirely instead of being sent as a value.
			if(a_Label == null)
			{
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory(a_Category)
				.setAction(a_Action)
				.setValue(a_Value)
				.build());
			}
			else
			{
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory(a_Category)
				.setAction(a_Action)
				.setLabel(a_Label)
				.setValue(a_Value)
				.build());
			}
		}	
		else
			Console.e("googleAnalytic tracker null");
	}
	
	/**
	 * screen
	 * @param a_ScreenName
	 */
	public static void googleAnalyticScreen(String a_ScreenName)
	{
		if(tracker != null)
		{
			// Only the screen call is wrapped, so a tracker exception in the other methods still
			// reaches their caller.
			try
			{
				tracker.setScreenName(a_ScreenName);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
			catch (Exception e)
			{
				Console.e("googleAnalytic exception googleAnalyticScreen " + e.getMessage()+ " "+e.getLocalizedMessage());
			}
		}
		else
			Console.e("googleAnalytic tracker null");
	}
}
