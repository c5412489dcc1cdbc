package com.beltania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.beltania.common.util.Console;
import com.beltania.sdk.callback.IGAuthManagerCallback;
import com.beltania.sdk.util.Properties;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class IGFacebookView extends Dialog
{
	static final boolean DISABLE_SSL_CHECK_FOR_TESTING = false;

	private IGAuthManagerCallback 	nEvent = null;

	private FrameLayout 				nMainLayout		= null;
	private WebView 						nWebView 		= null;
	private ProgressBar 					nProgressBar 	= null;
	private boolean							nIsComplete		= false;

	public IGFacebookView(final Context context, final IGAuthManagerCallback event)
	{
		super(context);

    	Console.d("IGFacebookView: generating view");

		nEvent = event;

		//Create a view to be populated with the web view and progress bar
		nMainLayout = new FrameLayout(context);
		nMainLayout.removeAllViews();

		//Create the web view client with custom rules
		nWebView = new WebView(context);
		nWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		nWebView.getSettings().setJavaScriptEnabled(true);
		nWebView.setWebViewClient(new WebViewClient()
		{
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
            	Console.d("IGFacebookView: " + url);
            	if(url.startsWith("fbconnect://success"))
            	{
            		nIsComplete = true;
            		Bundle values = parseUrl(url);
            		if (values.containsKey("access_token")) 
            		{
		    			nEvent.onConnected(null, values.getString("access_token"), 1, null, null);
		    		}
		    		else 
		    		{
		    			String error = values.getString("error");
		    			if(null == error)
		    			{
		    				error = values.getString("error_type");
		    			}
	
		    			String error_msg = values.getString("error_msg");
		    			if(null == error_msg)
		    			{
		    				error_msg = values.getString("error_description");
		    			}
	
		    			Console.v("Facebook return error : " + "[" + error + "]" + "[" + error_msg + "]");
		    			
		    			nEvent.onConnected(null, null, -3999, null, null);
		    		}
            		IGFacebookView.this.dismiss();					
            		return true;
            	}
            	else if(url.startsWith("fbconnect://cancel"))
            	{
            		nIsComplete = true;
            		if(null != nEvent)
            		{
            			nEvent.onConnected(null, null, -3008, null, null);
            		}
            		IGFacebookView.this.dismiss();
            		return true;
            	}
            	return false;
            }

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			{
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
                if (nProgressBar != null) 
                {
                	nProgressBar.setVisibility(View.INVISIBLE);
                }
        	}

    		@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
    		{
                if (nProgressBar != null)
                {
                	nProgressBar.setVisibility(View.VISIBLE);
                }
            }
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e)
			{
				super.onReceivedSslError(view, handler, e);
				handler.cancel();
			}
        });

		//Add the web view to the main layout
		FrameLayout.LayoutParams mainWebViewLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		nMainLayout.addView(nWebView, mainWebViewLayout);

		//Add the centered progress bar to the main layout
		nProgressBar = new ProgressBar(context);
		nProgressBar.setIndeterminate(true);
		FrameLayout.LayoutParams mainProgressBarLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mainProgressBarLayout.gravity = Gravity.CENTER;
		nMainLayout.addView(nProgressBar, mainProgressBarLayout);
	}

	@Override
	public void dismiss() 
	{
		if(!nIsComplete && null != nEvent)
		{
			nEvent.onConnected(null, null, -3008, null, null);
		}

    	Console.d("IGFacebookView: dialog closed");
		super.dismiss();
	}

	@Override
	public void show() 
	{
		super.show();
		
		//Reset the completion state for this login attempt
		nIsComplete = false;
		
		//Make the progress bar visible by default and hide it when loading is done
		if (nProgressBar != null) 
		{
			nProgressBar.setVisibility(View.VISIBLE);
		}
		
		//Build the OAuth dialog query parameters
		Bundle params = new Bundle();

		params.putString("redirect_uri", "fbconnect://success");
		params.putString("client_id", Properties.getFacebookAppID());
		params.putString("scope", "public_profile email");
		params.putString("display", "touch");
		params.putString("response_type", "token");
		params.putString("type", "user_agent");
		
	    Uri uri = buildUri("m.facebook.com", "dialog/oauth", params);

		nWebView.loadUrl(uri.toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Remove the title bar from the dialog
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//Set the dialog content view
		setContentView(nMainLayout);

		//Set up the window layout parameters
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Window window   	= getWindow();
		params.copyFrom(window.getAttributes());
		params.width 		= WindowManager.LayoutParams.FILL_PARENT;
		params.height		= WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(params);
	}

	//This is used for refreshing the view behind dialog
	public void refresh()
	{
		if(nWebView != null)
		{
			nWebView.reload();
		}
	}

	/** Build a URI **/
	private Uri buildUri(String authority, String path, Bundle extras) 
	{
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("https");
		uriBuilder.authority(authority);
		uriBuilder.path(path);

		for (String key : extras.keySet()) 
		{
			Object parameter = extras.get(key);
			if (parameter instanceof String) 
			{
				uriBuilder.appendQueryParameter(key, (String) parameter);
			}
		}
		return uriBuilder.build();
	}

	private Bundle parseUrl(String url) 
	{	
		// hack to prevent MalformedURLException
	    url = url.replace("fbconnect", "http");
		try 
		{
			URL u = new URL(url);
			Bundle b = decodeUrl(u.getQuery());
			b.putAll(decodeUrl(u.getRef()));
		    return b;
		} 
		catch (MalformedURLException e) {}
		return new Bundle();
	}

	/** Decodes String **/
	private Bundle decodeUrl(String s) 
	{
		Bundle params = new Bundle();
		if (s != null) 
		{
			String array[] = s.split("&");
			for (String parameter : array) 
			{
				String v[] = parameter.split("=");
				try 
				{
					if (v.length == 2) 
					{
						params.putString(URLDecoder.decode(v[0], "UTF-8"), URLDecoder.decode(v[1], "UTF-8"));
					}
					else if (v.length == 1) 
					{
						params.putString(URLDecoder.decode(v[0], "UTF-8"), "");
					}
				} 
				catch (UnsupportedEncodingException e) {}
			}
		}
		return params;
	}
}
