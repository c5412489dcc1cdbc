/*
 * Shows a full-screen dialog that hosts a payment web page and reports the outcome of one top-up
 * to a WebTopupComplete callback. show(...) caches a TopupTransaction under its transaction id,
 * builds a comma-joined, Base64-encoded request and loads it under the configured top-up URL, with
 * a path segment picked from the network operator code. The WebViewClient checks each page start:
 * an SMS start address reveals one of two IGSMSView forms, whose onComplete loads the matching SMS
 * complete address, and a process address carries a status and Base64 JSON result that fills the
 * cached transaction and marks completion. Pop-up windows are stacked over the main WebView, and
 * dismiss() closes the top pop-up first, reporting and closing the dialog only once the main view
 * alone remains.
 */
package com.beltania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.beltania.common.util.Base64;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.sdk.R;
import com.beltania.sdk.model.IGSMSData;
import com.beltania.sdk.model.IGTopupData;
import com.beltania.sdk.model.TopupTransaction;
import com.beltania.sdk.util.Properties;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class IGTopupView extends Dialog implements IGSMSView.Listener {

    static final boolean DISABLE_SSL_CHECK_FOR_TESTING = false;

    /**
     * Path suffixes appended to PAYMENT_URL and matched with startsWith in onPageStarted; the SMS
     * ones take the operator tag through String.format.
     */
    private static String PAYMENT_COMPLETE_URL = "/process/";
    private static String PAYMENT_COMPLETE_CONTINUE_URL = "/continue/";
    private static String PAYMENT_SMS_URL = "/channel/sms/%s/start/";
    private static String PAYMENT_SMS_URL_COMPLETE = "/channel/sms/%s/complete/";
    private static String PAYMENT_GOOGLE_WALLET = "/process/google_wallet";

    /**
     * Static, so each constructor call overwrites it for every instance, and all instances match
     * against the URL set last.
     */
    private static String PAYMENT_URL;
    private static String transactionData;
    private FrameLayout nMainLayout = null;
    private FrameLayout nWebViewContainer = null;
    private WebView nWebView = null;
    /**
     * WebViews shown in nWebViewContainer, with the main view at index 0 and pop-ups from
     * onCreateWindow after it; dismiss treats a size above one as an open pop-up.
     */
    private ArrayList<WebView> nWebViewStake = new ArrayList<WebView>();

    private ProgressBar nProgressBar = null;

    /**
     * Set when a process address carries a decodable result and reset by show; dismiss uses it to
     * choose between the cached result and an error code.
     */
    private boolean nIsComplete = false;

    /**
     * Keyed by transaction id; show inserts the entry and the process handler updates that same
     * object when the returned trans_txnid matches.
     */
    private HashMap<String, TopupTransaction> nCachedTransaction = new HashMap<String, TopupTransaction>();

    /**
     * Id given to the latest show call; dismiss looks up the reported transaction by this id, not
     * by the id returned from the page.
     */
    private String nLast_Txn_id = null;
    private WebTopupComplete nOnComplete = null;

    private IGSMSView nSMSDigiView = null;
    private IGSMSView nSMSMaxisView = null;
    private  IGSMSData nData = null;
    private IGTopupData nTData = null;
    /**
     * Set once any page under the wallet address starts and not reset here; it picks -3999 over
     * -3008 as the failure code.
     */
    private boolean nWallet = false;

    private int nErrorReturn = 0;

    /**
     * Receives the result of a web top-up.
     */
    public interface WebTopupComplete {

        /**
         * Called from dismiss when the last WebView closes; on the incomplete path orderid is null
         * and price is 0.00, otherwise every value comes from the cached transaction.
         */
        public void onWebTopupComplete(String itemcode, String txnId, String token, String cert, String serverid, int errorcode, String orderid, Double price);

    }

    /**
     * Builds all views up front; nMainLayout is only set as content in onCreate, and nothing loads
     * until show(...) is called.
     */
    public IGTopupView(Context context, WebTopupComplete oncomplete) {
        super(context);
        Console.d("IGTopupManager: generating view");
        //load topup url from the properties
        PAYMENT_URL = Properties.getTopUpURL();

        nMainLayout = new FrameLayout(context);
        nWebViewContainer = new FrameLayout(context);
        nOnComplete = oncomplete;

        // The SMS forms are built hidden; the top-up page's SMS start address shows them.
        nSMSDigiView = new IGSMSView(context, LayoutInflater.from(context).inflate(R.layout.ig_sms_digi, null), this, "digi");
        nSMSDigiView.hide();

        nSMSMaxisView = new IGSMSView(context, LayoutInflater.from(context).inflate(R.layout.ig_sms_maxis, null), this, "maxis");
        nSMSMaxisView.hide();

        Console.e("IGTopupManager: 2 : " + PAYMENT_URL);

        // Shared by the main view and every pop-up, since onCreateWindow installs this same client
        // on each new view.
        WebChromeClient mWebChromeClient = new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView webView, int nProgress) {
                // Progress of 99 or more counts as loaded and hides the spinner; 50, for example,
                // keeps it visible.
                if (nProgress < 99) {
                    showProgress(true);
                } else {
                    showProgress(false);
                }
            }

            @Override
            public void onCloseWindow(WebView webView) {
                // Removing from the stack as well as the container keeps dismiss's size check in
                // step with what is on screen.
                nWebViewStake.remove(webView);
                nWebViewContainer.removeView(webView);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                Console.e("IGTopupManager webview 1");
                // The new view is pushed and drawn above the others before the transport hands it
                // back; sendToTarget completes the pop-up request and returning true tells WebView
                // a window was made.
                WebView mnWebView = new WebView(getContext());
                setWebView(mnWebView);

                mnWebView.getSettings().setJavaScriptEnabled(true);
                mnWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mnWebView.getSettings().setSupportMultipleWindows(true);
                mnWebView.setWebChromeClient(this);

                // A plain WebViewClient, so pop-ups skip the address matching done for the main
                // view.
                WebViewClient mWebViewClient = new WebViewClient();
                mnWebView.setWebViewClient(mWebViewClient);
                Console.e("IGTopupManager webview 2");
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                if (transport != null) {
                    transport.setWebView(mnWebView);
                }
                resultMsg.sendToTarget();
                return true;
            }

        };
        Console.e("IGTopupManager webview 3");
        // Added first, so the main view sits at index 0 of the stack.
        nWebView = new WebView(context);
        setWebView(nWebView);
        Console.e("IGTopupManager webview 4");
        nWebView.getSettings().setJavaScriptEnabled(true);
        nWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        nWebView.getSettings().setSupportMultipleWindows(true);
        nWebView.setWebChromeClient(mWebChromeClient);

        Console.e("IGTopupManager webview 5");
        nWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                Console.d("IGTopupManager: " + url);

                // Calls dismiss, which closes only the top pop-up if one is open; with just the
                // main view it reports the cached result, or a failure code if none was stored.
                if (url.startsWith(PAYMENT_URL + PAYMENT_COMPLETE_CONTINUE_URL)) {
                    //close webview case use continue
                    Console.d("IGTopupManager 1");
                    nWebView.stopLoading();
                    dismiss();
                }

                // The part of the URL after the start prefix goes to the form; for PAYMENT_URL +
                // "/channel/sms/<tag>/start/abc" the form receives "abc".
                if (url.startsWith(PAYMENT_URL + String.format(PAYMENT_SMS_URL, "digi"))) {
                    nSMSDigiView.show(url.replace(PAYMENT_URL + String.format(PAYMENT_SMS_URL, "digi"), ""));
                }
                if (url.startsWith(PAYMENT_URL + String.format(PAYMENT_SMS_URL, "maxis"))) {
                    nSMSMaxisView.show(url.replace(PAYMENT_URL + String.format(PAYMENT_SMS_URL, "maxis"), ""));
                }

                if(url.startsWith(PAYMENT_URL + PAYMENT_GOOGLE_WALLET)){
                    Console.d("IGTopupManager wallet");
                    nWallet = true;
                }

                // "/process/" is also a prefix of the wallet address, so a wallet page enters here
                // too: the remainder "google_wallet" splits into one part, so the dialog dismisses
                // and, with nWallet now set, reports -3999.
                if (url.startsWith(PAYMENT_URL + PAYMENT_COMPLETE_URL)) {

                    // expected form: <status>/<base64 json>
                    String tmpData = url.replace(PAYMENT_URL + PAYMENT_COMPLETE_URL, "");
                    // split drops trailing empty strings, so "1/abc/" still gives two parts,
                    // status "1" and data "abc".
                    String[] tmp = tmpData.split("/");
                    Console.e("IGTopupManager tmp " + tmp.length);
                    Console.e("IGTopupManager tmp2 " + PAYMENT_URL);
                    Console.e("IGTopupManager tmp3 " + PAYMENT_COMPLETE_URL);
                    Console.e("IGTopupManager tmp4 " + url.replace(PAYMENT_URL + PAYMENT_COMPLETE_URL, "").split("/"));

                    //hide sms forms
                    nSMSDigiView.hide();
                    nSMSMaxisView.hide();

                    if (tmp.length != 2) {
                        Console.d("IGTopupManager 5");
                        nWebView.stopLoading();

                        dismiss();
                    } else {

                        String data = tmp[1];
                        // A data part of "0" carries no result, so the dialog closes as
                        // incomplete.
                        if (!"0".equals(data)) {
                            try {
                                int errcode = Integer.valueOf(tmp[0]);
                                // The data part is Base64 JSON decoded as UTF-8 into IGTopupData;
                                // its parsed status becomes trans.status.
                                String decodedData = new String(Base64.decode(data), "UTF-8");

                                Gson g = new Gson();
                                nTData = g.fromJson(decodedData, IGTopupData.class);

                                // Only a transaction cached by show is updated; an unknown id
                                // leaves the cache unchanged.
                                TopupTransaction trans = nCachedTransaction.get(nTData.trans_txnid);
                                if (trans != null) {

                                    trans.trans_token = nTData.trans_token;
                                    trans.status = errcode;
                                    trans.txn_id = nTData.trans_txnid;
                                    trans.currency = nTData.trans_currency;
                                    trans.itemcode = nTData.trans_itemcode;
                                    trans.price = nTData.trans_credit;

                                    nCachedTransaction.put(nTData.trans_txnid, trans);
                                }

                                // Completion does not close the dialog; the stored result is
                                // reported whenever dismiss finally runs.
                                nIsComplete = true;
                            } catch (UnsupportedEncodingException e) {
                                Console.d("IGTopupManager 3");
                                nWebView.stopLoading();
                                dismiss();
                            }
                        } else {
                            Console.d("IGTopupManager 4");
                            nWebView.stopLoading();
                            dismiss();
                        }
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Loading stops on any certificate error; the page is not shown.
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

        });

        nProgressBar = new ProgressBar(context);
        nProgressBar.setIndeterminate(true);

        // Layer order: web container at the bottom, spinner centred above it, then both SMS forms
        // full-size on top so a shown form covers the page.
        nMainLayout.removeAllViews();
        nMainLayout.addView(nWebViewContainer,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT));

        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;

        nMainLayout.addView(nProgressBar, progressBarParams);

        FrameLayout.LayoutParams progressSMSDigi = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        nMainLayout.addView(nSMSDigiView, progressSMSDigi);

        FrameLayout.LayoutParams progressSMSMaxis = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        nMainLayout.addView(nSMSMaxisView, progressSMSMaxis);
    }

    @Override
    public void onComplete(String telco_sms_invent_id, String url) {
        Console.d(PAYMENT_URL + String.format(PAYMENT_SMS_URL_COMPLETE, telco_sms_invent_id) + url);
        nWebView.loadUrl(PAYMENT_URL + String.format(PAYMENT_SMS_URL_COMPLETE, telco_sms_invent_id) + url);
    }

    @Override
    public void dismiss() {
        Console.d("IGTopupViewV2: dialog closed with received result from server = " + nIsComplete + "," + nLast_Txn_id);
        if (nWebViewStake.size() > 1) {
            Console.d("TopupViewdismiss log 1");
            //Dismiss subwindow
            WebView tmpview = nWebViewStake.get(nWebViewStake.size() - 1);
            nWebViewStake.remove(tmpview);
            nWebViewContainer.removeView(tmpview);
        } else {
            Console.d("TopupViewdismiss log 2 " + nIsComplete + nWallet);
            // An empty TopupTransaction stands in when nothing is cached, so the reported fields
            // can be null.
            if (nIsComplete == false) {

                TopupTransaction trans = nCachedTransaction.get(nLast_Txn_id);
                if (trans == null) {
                    trans = new TopupTransaction();
                }
                if (nOnComplete != null) {

                    if(nWallet){
                        // -3999 once a wallet address was seen, -3008 otherwise.
                        nErrorReturn = -3999;
                    }else{
                        nErrorReturn = -3008;
                    }

                    nOnComplete.onWebTopupComplete(trans.itemcode, trans.txn_id, trans.trans_token, trans.cert, trans.serverid, nErrorReturn, null, 0.00);
                }
            } else {

                // Reports the status, order id and price as stored in the cache by the process
                // handler.
                TopupTransaction trans = nCachedTransaction.get(nLast_Txn_id);
                if (nOnComplete != null) {
                    nOnComplete.onWebTopupComplete(trans.itemcode, trans.txn_id, trans.trans_token, trans.cert, trans.serverid, trans.status, trans.orderid, trans.price);
                } else {
                    Console.d("OnComplete = null");
                }
            }
            // Runs after the callback, so the listener is notified before the dialog closes.
            super.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(nMainLayout);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wmlp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wmlp);

    }

    /**
     * The stack ignores duplicates, but the view is added to the container on every call.
     */
    private void setWebView(WebView inWebView) {

        if (!nWebViewStake.contains(inWebView)) {
            nWebViewStake.add(inWebView);
        }

        FrameLayout.LayoutParams webview = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        nWebViewContainer.addView(inWebView, webview);
    }

    private void showProgress(boolean bool) {
        if (nProgressBar != null) {
            if (bool) {
                nProgressBar.setVisibility(View.VISIBLE);
            } else {
                nProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Caches the transaction and clears completion before show(), which runs onCreate on first
     * display, and only then starts loading.
     */
    public void show(String itemcode, String txn_id, String cert, String serverid) {
        nLast_Txn_id = txn_id;
        TopupTransaction trans = new TopupTransaction();
        trans.cert = cert;
        trans.txn_id = txn_id;
        trans.itemcode = itemcode;
        trans.serverid = serverid;
        nCachedTransaction.put(txn_id, trans);
        nIsComplete = false;
        show();

        String version = "v3";
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getNetworkOperator();
        // The operator string is the 3-digit MCC followed by the MNC, and the length check keeps
        // substring in range; "50212" gives version "502-12", "51001" gives "510-1", and any other
        // MCC keeps "v3".
        if (simOperator != null && !"".equals(simOperator) && simOperator.length() > 3) {
            int mcc = Integer.parseInt(simOperator.substring(0, 3));
            int mnc = Integer.parseInt(simOperator.substring(3));
            if (mcc == 502 || mcc == 510) {
                version = mcc + "-" + mnc;
            }
            Console.d(mcc + ":" + mnc);
        }

        Console.d("telco sms " + CacheVariable.getBoolean(CacheVariable.KEY_SIM_STATE, false));

        String itemcode2;
        // The item code is sent only when the cached flag equals 1; otherwise the field is empty
        // but its comma is kept, so later fields keep their positions.
        if (CacheVariable.getInt(CacheVariable.KEY_ACCEPT_ITEMCODE, 0) == 1) {
            itemcode2 = itemcode;
        } else {
            itemcode2 = "";
        }
        // Field order: last token, transaction id, item code, cert, server id, SIM state flag;
        // values are joined unescaped, so a comma inside one shifts every later field.
        String data = CacheVariable.getLastToken() + "," + txn_id + "," + itemcode2 + "," + cert + "," + serverid + "," + CacheVariable.getBoolean(CacheVariable.KEY_SIM_STATE, false);

        Console.e("webviewshow : " + data);
        // getBytes() uses the platform default charset before Base64 encoding.
        String encodedData = Base64.encode(data.getBytes());
        Console.e("webviewshow2 : " + encodedData);
        Console.e("webviewshow3 : " + PAYMENT_URL + "/" + version + "/" + encodedData);
        // Final address: PAYMENT_URL, "/", the version segment, "/", then the encoded payload.
        nWebView.loadUrl(PAYMENT_URL + "/" + version + "/" + encodedData);
    }

}
