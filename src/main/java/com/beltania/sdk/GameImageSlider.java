/*
 * Full-screen dialog that posts cached maintenance info and a heading to a web page and shows the
 * result, with a close button in the top-right corner. show(String) builds the form body from
 * CacheVariable and posts it before the dialog appears. Links the page opens go to the external
 * browser, and short taps on links are reported as analytics events. When SDK.app_end is set,
 * closing the dialog by button or Back also kills the process.
 */
package com.beltania.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.common.util.Res;

public class GameImageSlider extends Dialog
{
	/**
	 * Because this is false, onReceivedSslError always cancels a load whose certificate fails.
	 */
	static final boolean DISABLE_SSL_CHECK_FOR_TESTING = false;

	private FrameLayout nMainLayout = null;
	private WebView nWebView = null;
	private ProgressBar nProgressBar = null;
	private ImageView close = null;
	private String gameHeader;

	/**
	 * Full-screen web dialog with a close button
	 * @param a_Context
	 */
	public GameImageSlider(final Context a_Context, String headingText)
	{
		super(a_Context);
		// The touch listener casts this to Activity for analytics, so a non-Activity context
		// causes a ClassCastException on the first link tap.
		hostContext = a_Context;
		gameHeader = headingText;;

		// onCloseWindow dismisses the dialog when the page calls window.close().
		WebChromeClient mClient = new WebChromeClient()
		{
			@Override
			public void onCloseWindow(WebView window)
			{
				dismiss();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
			}
		};

		nMainLayout = new FrameLayout(a_Context);
		nMainLayout.removeAllViews();

		nWebView = new WebView(a_Context);

		nWebView.getSettings().setJavaScriptEnabled(true);
		nWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		nWebView.getSettings().setSupportMultipleWindows(true);	//Trigger link target with new window.
		nWebView.getSettings().setLoadWithOverviewMode(true);
		nWebView.getSettings().setUseWideViewPort(true);

		// A scale of 1, together with overview mode and a wide viewport, makes the page zoom out
		// to fit the dialog's width.
		nWebView.setInitialScale(1);
		nWebView.setWebChromeClient(mClient);
		nWebView.setWebViewClient(new WebViewClient()
		{
			// Every navigation the page triggers is handed to a browser intent, and returning true
			// stops the WebView from loading it. The initial postUrl does not pass through this
			// method.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(url));
				getContext().startActivity(i);

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Toast.makeText(a_Context, "Error " + description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				super.onReceivedSslError(view, handler, error);
				// The flag is false, so this branch always calls cancel.
				if(DISABLE_SSL_CHECK_FOR_TESTING)
				{
					handler.proceed();
				}
				else
				{
					handler.cancel();
				}
			}
		});

		nMainLayout.addView(nWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		close = new ImageView(a_Context);
		close.setImageResource(Res.getResid("ig_sdk_res_close", Res.Type.drawable));
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// When app_end is set, closing ends the whole app process rather than just the
				// dialog.
				if( SDK.app_end ) {
					dismiss();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				} else if(SDK.app_end == false) {
					dismiss();
				}
			}
		});

		nWebView.setOnTouchListener(new View.OnTouchListener() {
			public static final int FINGER_RELEASED = 0;
			public static final int FINGER_TOUCHED = 1;
			public static final int FINGER_DRAGGING = 2;
			public static final int FINGER_UNDEFINED = 3;
			private int fingerState = FINGER_RELEASED;
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_DOWN stores the time in the static m_DownTime, and ACTION_UP measures
				// against it. For example, a down at 5000 ms and an up at 5080 ms give 80 ms,
				// which is at most 100, so it counts as a tap.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						m_DownTime = event.getEventTime();
						break;

					case MotionEvent.ACTION_UP:
						// a short tap counts as a link click
						final long TapTime = event.getEventTime() - m_DownTime;
						if (TapTime <= MAX_TOUCH_DURATION) {

							WebView webView = (WebView) v;
							WebView.HitTestResult hr = webView.getHitTestResult();
							Console.d("getExtra = " + hr.getExtra() + "\t\t Type=" + hr.getType());
							// A null extra means the hit test found no link or image under the
							// finger, so no event is sent.
							if (hr.getExtra() == null) {
								break;
							}

							// The analytics category names which maintenance screen was showing
							// when the link was tapped.
							if(SDK.app_end) {
								SDK.analytic_event((Activity)hostContext, "InGameMaintenance", hr.getExtra(), "Link Clicked", 1l);
							}
							else {
								SDK.analytic_event((Activity)hostContext, "UnderMaintenance", hr.getExtra(), "Link Clicked", 1l);
							}
						}
						break;
				}

				// Returning false lets the WebView still handle the touch itself, so scrolling and
				// link loading keep working.
				return false;
			}
		});

		FrameLayout.LayoutParams btnlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnlp.gravity = Gravity.RIGHT | Gravity.TOP;

		nMainLayout.addView(close, btnlp);
		close.setVisibility(View.VISIBLE);
	}
	/**
	 * Static, so every instance of this dialog shares the last recorded touch-down time.
	 */
	private static final long MAX_TOUCH_DURATION = 100;
	private static long m_DownTime;
	Context hostContext;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(nMainLayout);

		// The current window attributes are copied first so that only the width and height change
		// to fill the screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Window window = getWindow();
		params.copyFrom(window.getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	/**
	 * Shows or hides the progress bar
	 * @param a_ShowProgress
	 */
	private void showProgress(boolean a_ShowProgress)
	{
		if(nProgressBar != null)
		{
			if(a_ShowProgress)
			{
				nProgressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				nProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Show content
	 * @param a_Url url to post the maintenance info to
	 */
	public void show(String a_Url)
	{
		// KEY_MAINTENANCE_AD_INFO must already be cached, and the heading must be non-null, or
		// getBytes throws. Base64.DEFAULT adds line breaks, and Uri.encode percent-encodes those
		// along with '+', '/' and '='.
		String cacheMaintenenceInfo = CacheVariable.getString(CacheVariable.KEY_MAINTENANCE_AD_INFO, null);
		String maintenanceInfo = Base64.encodeToString(cacheMaintenenceInfo.getBytes(), Base64.DEFAULT);
		String gameMaintenanceHeaderInfo = Base64.encodeToString(this.gameHeader.getBytes(), Base64.DEFAULT);
		String postParams = "maintenanceInfo=" + Uri.encode(maintenanceInfo)+"&gameMaintenanceheading="+Uri.encode(gameMaintenanceHeaderInfo);
		// The POST is issued before show(), so the page may already be loading when the dialog
		// appears.
		nWebView.postUrl(a_Url, postParams.getBytes());
		show();
	}

	@Override
	public void onBackPressed()
	{
		// The default Back handling already cancels the dialog; the app_end check then decides
		// whether to end the process as well.
		super.onBackPressed();
		if( SDK.app_end ) {
			dismiss();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else if(SDK.app_end == false) {
			dismiss();
		}
	}

}
