/*
 * Shows a full-screen dialog that loads a payment page in a WebView and watches navigations to
 * learn which item the user chose. show(itemID) resets the outcome and loads a URL built from the
 * configured top-up URL, the last session token and the item id. When a page starts at the top-up
 * URL plus /continue/, onPageStarted records the result and dismisses. The overridden dismiss
 * reports through WebItemcodeSelected: 1 with the item code on success, otherwise null with -3008,
 * including when the dialog is closed some other way.
 */
package com.beltania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.sdk.util.Properties;

public class IGTopupSelectItemView extends Dialog {

	static final boolean DISABLE_SSL_CHECK_FOR_TESTING = false;	
	/**
	 * Static, so every instance shares it, and each constructor reassigns it from Properties.
	 */
	private static String PAYMENT_URL;
	private static String PAYMENT_COMPLETE_URL = "/continue/";
	
	public interface WebItemcodeSelected {
		/**
		 * Receives 1 with the chosen code on success, or null with -3008 when the dialog closes
		 * without a selection.
		 */
		void onWebItemcodeSelected(String selected_itemcode, int errCode);
	}

	
	
	private FrameLayout nMainLayout = null;
	private FrameLayout nWebViewContainer = null;
	private WebView nWebView = null;
	private ProgressBar nProgressBar = null;
	/**
	 * Set only by onPageStarted and reset by show(int); dismiss reads it to choose which result to
	 * report.
	 */
	private boolean nIsComplete = false;
	private WebItemcodeSelected nOnComplete = null;
	private String selectedItemcode = null;
	
	public IGTopupSelectItemView(Context context, WebItemcodeSelected onComplete ) {
        super(context);
       
        Console.d("IGTopupManager: generating view");
	
        PAYMENT_URL = Properties.getTopUpURL();
        nMainLayout = new FrameLayout(context);
        nWebViewContainer = new FrameLayout(context);
        nOnComplete = onComplete;
        
		 
        WebChromeClient chromeClient = new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                if (progress < 99) {
                    showProgress(true);
                }
                else {
                    showProgress(false);
                }
            }
        };
        
        
        // webview
        nWebView = new WebView(context);
        nWebView.getSettings().setJavaScriptEnabled(true);
        setWebView(nWebView);
        nWebView.setWebChromeClient(chromeClient);
        
        // set web view client
        nWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                Log.e("sdk",url);
                // Worked example: for PAYMENT_URL/continue/item/ABC the prefix is removed, leaving
                // item/ABC, which splits to [item, ABC] and gives code ABC. For /continue/ITEM,
                // lowercasing still matches and the code is empty. For /continue/cancel, or
                // /continue/ alone (list[0] is empty), the result is not complete.
                if (url.startsWith(PAYMENT_URL+PAYMENT_COMPLETE_URL)) {
                	
                   
                   String[] list = url.replace((PAYMENT_URL+PAYMENT_COMPLETE_URL), "").split("/");
                   if(list[0].toLowerCase().equals("item")){
                	   nIsComplete = true;
                	   if(list.length==1){
                		   selectedItemcode =  "";
                	   }else{
                		   selectedItemcode =  list[1];
                	   }
                	   
                	   // Stops the continue page from loading, since the result is already taken
                	   // from its URL.
                	   nWebView.stopLoading();
                	   dismiss();
                   }else{
                	   nIsComplete = false;
                       nWebView.stopLoading();
                       dismiss();
                   }
                   
                }
            }
            
    	
            
            // Load errors are ignored, so the dialog stays open on the failed page.
            @Override
            public void onReceivedError (WebView view, int errorCode, 
                                            String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError e) {
                super.onReceivedSslError(view, handler, e);
                // The page with the certificate problem is refused, but the dialog stays open.
                handler.cancel();
            }
        });
       
        
        // indicator
        nProgressBar = new ProgressBar(context);
        nProgressBar.setIndeterminate(true);
        
        nMainLayout.removeAllViews();
        // The WebView container is added first and the spinner second, so the spinner draws
        // centred above the page.
        nMainLayout.addView(nWebViewContainer, new FrameLayout.LayoutParams(
        		                                   ViewGroup.LayoutParams.FILL_PARENT,
        		                                   ViewGroup.LayoutParams.FILL_PARENT));
        FrameLayout.LayoutParams pLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		pLayout.gravity = Gravity.CENTER;
		nMainLayout.addView(nProgressBar,pLayout);
	}

	/**
	 * Every dismissal, whether from a matched continue URL, the back key or a cancel, passes
	 * through here and reports exactly one result before the window closes.
	 */
	@Override 
	public void dismiss() {
		
		if(nIsComplete) {
		   if(nOnComplete!=null){
			   nOnComplete.onWebItemcodeSelected(selectedItemcode,1);
		   }
		    
        }
        else {
        	if(nOnComplete!=null){
				nOnComplete.onWebItemcodeSelected(null,-3008);
			}else{
				Console.d("OnComplete = null");
			}
					
        }
        
        // Called after the callback, so the listener runs while the dialog is still showing.
        super.dismiss();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(nMainLayout);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
    }
    
    
    private void setWebView(WebView webView) {
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
    	        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	nWebViewContainer.addView(webView, lp);
    	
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

	public void show(int itemID){
		// Clears any earlier success so a reused dialog cannot report a stale item.
		nIsComplete = false;
		show();
		Console.d(PAYMENT_URL+"/channel/google_wallet/"+CacheVariable.getLastToken()+"/"+itemID);
		// For a token t and item 5 this loads PAYMENT_URL/channel/google_wallet/t/5.
		nWebView.loadUrl(PAYMENT_URL+"/channel/google_wallet/"+CacheVariable.getLastToken()+"/"+itemID);
	}

	

}
