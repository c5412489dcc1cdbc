/*
 * Shows a full-screen dialog that hosts a WebView page, with a loading spinner and a close button
 * layered on top in one FrameLayout. The constructor builds every view and switches behaviour on
 * kind. For "sdk", pages stay inside the WebView and the close button appears after a short
 * background delay. Otherwise, links open outside the app and the button stays hidden until page
 * script calls splashCloseCountdown through the "common" bridge. show loads or POSTs the URL.
 * Closing by the button or the back key dismisses the dialog, destroys the WebView, sets
 * checkIsClosed and notifies the optional SplashViewCallback.
 */
package com.beltania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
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
import com.beltania.sdk.SDK;
import com.beltania.sdk.util.Properties;

import org.apache.http.util.EncodingUtils;

public class IGSplashView extends Dialog {
	/**
	 * Optional listener; the two-argument constructor passes null, so every notify site checks it
	 * before calling.
	 */
	private SplashViewCallback callback;
	static final boolean DISABLE_SSL_CHECK_FOR_TESTING = false;
	
	private FrameLayout nMainLayout = null;
	private WebView nWebView = null;
	private ProgressBar nProgressBar = null;
	private ImageView close = null;
	private boolean backButton = false;
	/**
	 * Becomes true after the close animation ends or after back is pressed, and nothing here
	 * resets it, so callers can poll whether the user closed the splash.
	 */
	public boolean checkIsClosed = false;
	private Context sContext = null;
	
	public IGSplashView(final Context context, final String kind ) {
        this(context, kind, null);
        
    }
	
	public IGSplashView(final Context context, final String kind, final SplashViewCallback callback) {
        super(context);

        this.callback = callback;   // Initialize the callback

        WebChromeClient chromeClient = new WebChromeClient() {

            // The spinner shows while progress is below 99 and hides at 99 or 100; for example, 98
            // shows it and 99 hides it.
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 99) {
                    showProgress(true);
                }
                else {
                    showProgress(false);
                }
            }
            
            // Reached when page script closes its window; the dialog is dismissed before the
            // WebView is emptied and destroyed.
            public void onCloseWindow(WebView w) {
            	dismiss();
            	nWebView.removeAllViews();
				nWebView.destroy();
            }
        };
        
        // webview
        nMainLayout = new FrameLayout(context);
        
        nMainLayout.removeAllViews();
        
        nWebView = new WebView(context);
        nWebView.getSettings().setJavaScriptEnabled(true);
        // Together with multiple-window support and the chrome client, this lets page scripts open
        // and close windows, which routes a script close into onCloseWindow above.
        nWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        nWebView.getSettings().setSupportMultipleWindows(true);
        nWebView.getSettings().setLoadWithOverviewMode(true);
        nWebView.getSettings().setUseWideViewPort(true);
        // Exposes this dialog's @JavascriptInterface methods, here splashCloseCountdown, to page
        // script under the name common.
        nWebView.addJavascriptInterface(this, "common");
        nWebView.setWebChromeClient(chromeClient);
        // set web view client
        
        if("sdk".equals(kind)){
	        // In sdk mode navigation stays in the WebView. A load error shows a toast with its
	        // description, and both load errors and SSL errors dismiss the dialog and destroy the
	        // WebView.
	        nWebView.setWebViewClient(new WebViewClient() {
	            @Override
	            public void onReceivedError(WebView view, int errorCode,
	                    String description, String failingUrl) {
	                
	            	 Toast.makeText(context, "Error " + description, Toast.LENGTH_SHORT).show();
	            	 dismiss();
	            	 nWebView.removeAllViews();
	            	 nWebView.destroy();
	            }
	
	            
	            
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError e) {
					super.onReceivedSslError(view, handler, e);
					handler.cancel();
					dismiss();
					nWebView.removeAllViews();
					nWebView.destroy();
				}
	            
	        });
        }else{
        	nWebView.setWebViewClient(new WebViewClient() {
				
        		@Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    Intent intent = new Intent();
      	            intent.setAction(Intent.ACTION_VIEW);
      	            intent.addCategory(Intent.CATEGORY_BROWSABLE);
      	            intent.setData(Uri.parse(url));
      	            getContext().startActivity(intent);
                    
                    return true; 
                }
        		
        		@Override
	            public void onReceivedError(WebView view, int errorCode,
	                    String description, String failingUrl) {
	                
	            	 Toast.makeText(context, "Error " + description, Toast.LENGTH_SHORT).show();
	            	 dismiss();
	            	 nWebView.removeAllViews();
	            	 nWebView.destroy();
	            }
	
	            
	            
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError e) {
					super.onReceivedSslError(view, handler, e);
					handler.cancel();
					dismiss();
					nWebView.removeAllViews();
					nWebView.destroy();
				}
	            
	        });
        }
       
		nMainLayout.addView(nWebView, new FrameLayout.LayoutParams(                
		        ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT));
        
        // indicator
        nProgressBar = new ProgressBar(context);
        nProgressBar.setIndeterminate(true);
		FrameLayout.LayoutParams pLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		pLayout.gravity = Gravity.CENTER;
		nMainLayout.addView(nProgressBar,pLayout);
		
		
		close = new ImageView(context);
		// The sdk kind and the other kinds use different drawable names for the close icon.
		if("sdk".equals(kind)){
			close.setImageResource(Res.getResid("ig_sdk_res_close_l13", Res.Type.drawable));
		}else{
			close.setImageResource(Res.getResid("ig_sdk_res_close", Res.Type.drawable));
		}
		
		    
	 	   // create the animation
	 	   final Animation animationExpand = new ScaleAnimation(
	 	         1f, 1.5f, // Start and end values for the X axis scaling
	 	         1f, 1.5f, // Start and end values for the Y axis scaling
	 	         Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
	 	         Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
	 	   
	 	  final Animation animationCenter = new ScaleAnimation(
	 	         1.5f, 0.5f, // Start and end values for the X axis scaling
	 	         1.5f, 0.5f, // Start and end values for the Y axis scaling
	 	         Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
	 	         Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
	 	   
	 	  final Animation animationZoomOut = new ScaleAnimation(
	 	         0.5f, 1f, // Start and end values for the X axis scaling
	 	         0.5f, 1f, // Start and end values for the Y axis scaling
	 	         Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
	 	         Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
	 	   
	 	   animationExpand.setDuration(500); 
	 	   animationCenter.setDuration(500); 
	 	   animationZoomOut.setDuration(500); 
	 	   
	 	  // With a shared interpolator and no start offsets, the three 500 ms scales run at once
	 	  // and their factors multiply. At the start that is 1 × 1.5 × 0.5 = 0.75, at the midpoint
	 	  // 1.25 × 1.0 × 0.75 ≈ 0.94, and at the end 1.5 × 0.5 × 1 = 0.75.
	 	  final AnimationSet animSet = new AnimationSet(true);
	      animSet.setFillEnabled(true);
	      
	      animSet.addAnimation(animationExpand);
	      animSet.addAnimation(animationCenter);
	      animSet.addAnimation(animationZoomOut);
	 	   
      close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            	// The listener is attached on each tap, so tear-down waits until the animation
            	// ends; a second tap restarts the animation and replaces the listener.
            	animSet.setAnimationListener(new Animation.AnimationListener(){
        		   @Override
        	       public void onAnimationEnd(Animation animation) {
        			   // Dismisses first, then clears every child of the main layout (WebView,
        			   // spinner and button) before destroying the WebView, and only then notifies
        			   // the callback.
        			   dismiss();
        			   ((ViewGroup)nWebView.getParent()).removeAllViews();
        			   nWebView.removeAllViews();
        			   nWebView.destroy();
        			   checkIsClosed = true;
        			   Console.e("Check is closed: "+checkIsClosed);
        			   
        			   if (callback != null) {
                           callback.closeSplashView();
                       }
        	       }

        	       @Override
        	       public void onAnimationRepeat(Animation animation) {
        	       }

        	       @Override
        	       public void onAnimationStart(Animation animation) {
        	       }

        		   
        	   	});
            	close.startAnimation(animSet);           	
            	
        	   	
            }
        });
      
        FrameLayout.LayoutParams bLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the button to the top-right corner, drawn above the WebView because it is added
        // after it.
        bLayout.gravity = Gravity.RIGHT | Gravity.TOP;
        nMainLayout.addView(close,bLayout);
        
        if("sdk".equals(kind)){
        	// onPreExecute hides the button on the UI thread, the background step sleeps 10 ms,
        	// and onPostExecute shows the button again on the UI thread; the null result is
        	// ignored.
        	new AsyncTask<Boolean, Boolean, Boolean>() {
        		@Override
        		protected void onPreExecute() {
        			close.setVisibility(View.GONE);			
        		}
    		
        		@Override
        		protected Boolean doInBackground(Boolean... params) {
        			try {
    					Thread.sleep(10);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
        			
        			return null;
        		}
        		
        		@Override
        		protected void onPostExecute(Boolean result) {
        			close.setVisibility(View.VISIBLE);
        		}
        	}.execute();
        }else{
        	// Other kinds keep the button hidden until page script calls splashCloseCountdown.
        	close.setVisibility(View.GONE);
        }
        

	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(nMainLayout);
        

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        
        // Copies the current window attributes and overrides only width and height, so the dialog
        // fills the screen while its other window settings are kept.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
    }
	
	private void showProgress(boolean show) {
        if (nProgressBar != null) {
            if (show) {
                nProgressBar.setVisibility(View.VISIBLE);
            }
            else {
                nProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }
	
	public void show(String s, String type){
		// The splash_screen type POSTs the last session token, game id and local IP address as a
		// form-style body. Any other type is a plain GET; both branches show the dialog after
		// starting the load.
		if("splash_screen".equals(type)){
			String postData = "sessionid=" + CacheVariable.getLastToken()
		             +"&gameid="+ Properties.getGameID()+"&ip="+SDK.getLocalIpAddress();
			nWebView.postUrl(s, EncodingUtils.getBytes(postData, "BASE64"));	             
			show();
		}else{
			nWebView.loadUrl(s);
			show();
		}
		
	}
	
	public void show(String s, String type, Context c){
		Console.e("CheckShowSplashWithContext"+c);
		// Kept in sContext before delegating to show(String, String).
		sContext = c;
		show(s, type);
	}
	
	@JavascriptInterface
	public void splashCloseCountdown(){
		
		// Bridge methods are called off the UI thread, so the visibility change is posted to the
		// main layout's handler to run on the UI thread.
		nMainLayout.getHandler().post(new Runnable() {
	         public void run() {
	        	 close.setVisibility(View.VISIBLE); 
	         }
		});
	}
	
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event){
		// While backButton is false, back tears the dialog down like the close button but without
		// the animation. The key event still goes on to super.onKeyDown afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK && backButton == false))
		{
			dismiss();
			nWebView.removeAllViews();
			nWebView.destroy();
			checkIsClosed = true;
			Console.e("Check is closed: "+checkIsClosed);
			// Notify the callback
            if (callback != null) {
                callback.closeSplashView();
            }
		}
		
	
		return super.onKeyDown(keyCode, event);
	}
	
	
	//We use this interface to notify us when the splash view
    //is closed (by the button and by the back key)
    public interface SplashViewCallback {
        /**
         * Called after the splash is torn down by the close button or by the back key.
         */
        public void closeSplashView();
    }
}
