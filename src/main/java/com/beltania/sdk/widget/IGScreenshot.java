package com.beltania.sdk.widget;

import com.beltania.common.util.Console;
import com.beltania.sdk.callback.IGScreenshotCallback;

public class IGScreenshot 
{	
	public static IGScreenshotCallback mListener = null;
	
	public void setListener(IGScreenshotCallback listener)
	{
		mListener = listener;
		
		if(mListener != null)
			Console.e("Listener " + mListener.toString());
		else
			Console.e("Listenet -- null");
	}
}
