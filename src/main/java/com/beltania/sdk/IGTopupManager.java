package com.beltania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.beltania.common.app.StaticHolder;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.common.util.HttpPostObject;
import com.beltania.common.util.Sqlite;
import com.beltania.common.util.Util;
import com.beltania.sdk.callback.IGTopupManagerCallback;
import com.beltania.sdk.model.IGItemCode;
import com.beltania.sdk.model.IGItemCodePrice;
import com.beltania.sdk.model.IGTopup;
import com.beltania.sdk.model.ServerResponse;
import com.beltania.sdk.model.TopupCodeList;
import com.beltania.sdk.model.TopupTransaction;
import com.beltania.sdk.util.Properties;
import com.beltania.sdk.widget.IGTopupSelectItemView;
import com.beltania.sdk.widget.IGTopupView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for four sources: HTTP replies, the web top-up view, the item
 * selection view and billing purchase updates. Results from all four reach the caller through
 * mCallback.
 */
public class IGTopupManager implements HttpPostObject.HttpResponseCallback, IGTopupView.WebTopupComplete, IGTopupSelectItemView.WebItemcodeSelected, PurchasesUpdatedListener {
    /**
     * These request codes tag each HttpPostObject so that onHttpResponse can tell which kind of
     * reply it has received.
     */
    private static final String TOPUPCOMPLETE = "TOPUPCOMPLETE";
    private static final String TOPUPREPORT = "TOPUPREPORT";
    private static final String TOPUPLIST = "TOPUPLIST";

    private static final String TAG = "igsdk:Billing";
    private final String classname = getClass().getSimpleName();

    /**
     * Held weakly so the manager does not keep the activity alive. googleBuy needs a live activity
     * to launch billing and reports -3999 when the reference has been cleared.
     */
    private WeakReference<Activity> mActivity;

    private BillingClient billingClient;

    /**
     * Incremented in complete() for every receipt posted to the server.
     */
    private int completeCallCountTotal = 0;
    /**
     * Incremented for every TOPUPCOMPLETE reply and for TOPUPREPORT replies with err_code 1. Both
     * counters are passed with each onPaymentComplete, so callers can see how many posted receipts
     * have been answered.
     */
    private int completeCallCount = 0;
    
    private IGTopupView nMainView = null;
    private IGTopupSelectItemView nItemcodeSelectionView = null;
    private Context mContext = null;

    private IGTopupManagerCallback mCallback = null;

    /**
     * Shared by the managers of all helper activities: a purchase's helper finds the details the
     * item-list helper queried.
     */
    private static List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * This is the lookup key cancelTopuWithoutData and the TOPUPCOMPLETE JSON-error path use,
     * because those paths carry no transaction token of their own. When nothing is cached under
     * it, they report with null details.
     */
    private String mLast_trans_token = null;

    /**
     * Maps each trans_token to the SQLite row read in complete(). Failure paths read it later to
     * report txn_id, itemcode, cert and serverid.
     */
    private HashMap<String, TopupTransaction> cachedTransaction = new HashMap<>();

    /**
     * Holds the most recent transaction started by topup(). The web -3999 fallback and the
     * deferred purchase in onBillingSetupFinished both reuse it, so they require topup() to have
     * run first.
     */
    private IGTopup topupinfo = null;
    /**
     * Only results carrying this request code are handled in onActivityResult.
     */
    private static final int REQUEST_CODE  = 35352380;

    /**
     * Set when a Play purchase or a consume check is asked for before Init has built the billing
     * client. onBillingSetupFinished replays the work and clears the flags.
     */
    private boolean callLater = false;
    private boolean callLaterConsume = false;

    /**
     * Only stores the context. The billing client and the views are built later by Init, and
     * context must be non-null or construction throws.
     */
    IGTopupManager(Context context) {
        Log.e(TAG, "Halvard IGTopupManager");
        Objects.requireNonNull(context, "context cannot be null");
        this.mContext = context;
    }

    @Override
    public void onWebTopupComplete(String itemcode, String txnId, String trans_token, String cert, String serverid, int result, String receipt, Double amount_fiat) {
        Log.d(TAG, "Halvard IGTopupManager");
        // A result of 1 is passed on with the token from the web view. -3999 switches to the Play
        // flow when the store exists. Any other value is logged to analytics as cancelled and
        // reported.
        if (result == 1) {
            Console.e("web topup tracking " + result + ":" + txnId + ":" + trans_token + ":" + cert);
            mCallback.onPaymentComplete(trans_token, txnId, itemcode, cert, serverid, result, completeCallCount, completeCallCountTotal);
        } else if (result == -3999) {
            Console.e("web topup tracking " + result + ":" + txnId + ":" + trans_token + ":" + cert);
            if(Util.isPlayStoreExists()){
                // The cert, serverid and txnId come from the web reply, but the itemcode and
                // transaction token come from topupinfo, the transaction set up in topup().
                googleBuy(cert, serverid, txnId, topupinfo.itemcode, topupinfo.getTransToken());
            }else{
                mCallback.onPaymentComplete(null, txnId, itemcode, cert, serverid, -3999, completeCallCount, completeCallCountTotal);
            }
        } else {
            Console.e("web topup tracking " + result + ":" + txnId + ":" + trans_token + ":" + cert);
            SDK.analytic_purchase_cancelled(itemcode, amount_fiat, result);
            mCallback.onPaymentComplete(null, txnId, itemcode, cert, serverid, result, completeCallCount, completeCallCountTotal);
        }
    }

    /**
     * Parses the cached item-code JSON and returns the amount of the first price whose currency is
     * "myr" for the matching item code. It returns 0 when no such price exists. Any exception,
     * such as a missing cache, also yields 0 and forces a list refresh. For example, an item
     * priced myr 4.90 and usd 0.99 gives 4.90.
     */
    private double getMYRFromItemcode(String itemcode) {
        double amount = 0;
        try {
            IGItemCode[] codes = new Gson().fromJson(CacheVariable.getItemCodeList(), IGItemCode[].class);

            for (IGItemCode code : codes) {
                if (code.itemcode.equals(itemcode)) {
                    for (IGItemCodePrice p : code.value) {
                        if (p.currency.equals("myr")) {
                            return p.amount;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            getTopupCodeList(true);
        }

        return amount;
    }

    /**
     * Works the same way as getMYRFromItemcode but matches currency "usd". It logs every entry and
     * price it inspects while scanning.
     */
    private double getUSDFromItemcode(String itemcode) {
        Log.d(TAG, "getUSDFromItemcode: "+itemcode);
        double amount = 0;
        try {
            Log.d(TAG, "getUSDFromItemcode: "+itemcode);
            IGItemCode[] codes = new Gson().fromJson(CacheVariable.getItemCodeList(), IGItemCode[].class);

            for (IGItemCode code : codes) {
                Log.d(TAG, "getUSDFromItemcode: "+code);
                if (code.itemcode.equals(itemcode)) {
                    for (IGItemCodePrice p : code.value) {
                        Log.d(TAG, "getUSDFromItemcode: "+p);
                        if (p.currency.equals("usd")) {
                            return p.amount;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getUSDFromItemcode: "+e);
            e.printStackTrace();
            getTopupCodeList(true);
        }

        return amount;
    }

    /**
     * Must run before topup or showItemcodeSelection, because it also creates the two views those
     * methods show. The billing client sends purchase updates to onPurchasesUpdated on this
     * instance.
     */
    public void Init() {
        Log.e(TAG, "IGTopupManager: billingClient startConnection");
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "Billing onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished: "+billingResult.getResponseCode() + " "+billingResult.getDebugMessage());
                // The deferred work runs as soon as the setup reply arrives, whatever its response
                // code. Each flag is cleared after its replay so that a later setup reply does not
                // repeat it.
                if (callLater) {
                    Log.d(TAG, "onBillingSetupFinished"+1);
                    googleBuy(topupinfo.character_id, topupinfo.serverid, topupinfo.txn_id, topupinfo.itemcode, topupinfo.getTransToken());
                    callLater = false;
                }

                if (callLaterConsume) {
                    Log.d(TAG, "onBillingSetupFinished"+2);
                    checkAndConsume();
                    callLaterConsume = false;
                }
            }
        });

        nMainView = new IGTopupView(mContext, this);
        nItemcodeSelectionView = new IGTopupSelectItemView(mContext, this);
    }

    /**
     * Checks only that Init has built the client, not that the connection has finished setting up.
     */
    public boolean billingReady () {
        return billingClient != null;
    }

    /**
     * Asks billing for owned in-app purchases and sends the first SKU of the first purchase to
     * complete(). The return inside the loop stops the callback there, so one purchase is handled
     * per call. With no purchases, or when the query fails, the caller gets result 1 with zero
     * counts. Without a client, the check is deferred to setup.
     */
    public void checkAndConsume() {
        Log.d(TAG, "checkAndConsume");
        if(billingClient == null) {
            Log.d(TAG, "checkAndConsume: billing client not ready");
            callLaterConsume = true;
        }
        else {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
                Log.d(TAG, "checkAndConsume queryPurchasesAsync");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "checkAndConsume: purchase size: " +list.size());
                    for (Purchase purchase : list) {
                        for (String skus : purchase.getSkus()) {
                            Log.d(TAG, "checkAndConsume: " + skus);
                            complete(purchase.getOrderId(), purchase.getPurchaseToken(),
                                    purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                                    skus, TOPUPCOMPLETE);
                            return;
                        }
                    }

                    if(list.size() == 0) {
                        mCallback.onPaymentComplete(null, null, null, null, null, 1, 0, 0);
                    }

                } else {
                    Log.e(TAG, "checkAndConsume Problem get purchases: " + billingResult.getDebugMessage());
                    mCallback.onPaymentComplete(null, null, null, null, null, 1, 0, 0);

                }
            });
        }

    }

    /**
     * Every result path dereferences this callback. Most of them do so without a null check, so it
     * must be set before any top-up call.
     */
    protected void setCallback (IGTopupManagerCallback callback){
        this.mCallback = callback;
    }

    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onHttpResponse(HttpPostObject httpPostObject, String s, int event) {
        AppEventsLogger logger = AppEventsLogger.newLogger(StaticHolder.getContext());
        // For a fault report, err_code 1 counts the reply and starts consuming the server's
        // receipt_token. Once the consume request is issued the result is -3027. It is -3028 when
        // the client is missing, when err_code is not 1, or when the JSON is malformed.
        if (httpPostObject.getRequestCode().equals(TOPUPREPORT)){
            try {
                JSONObject jwebConfig = new JSONObject(s);
                if (jwebConfig.getInt("err_code") == 1) {

                    completeCallCount ++;

                    JSONObject data = jwebConfig.getJSONObject("data");
                    int consumeError = consume(data.getString("receipt_token"));
                    if(consumeError == 0){
                        mCallback.onPaymentComplete(null, null, null, null, null, -3027, completeCallCount, completeCallCountTotal);
                        return;
                    }
                }
                mCallback.onPaymentComplete(null, null, null, null, null, -3028, completeCallCount, completeCallCountTotal);
            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onPaymentComplete(null, null, null, null, null, -3028, completeCallCount, completeCallCountTotal);
            }
        }

        if (httpPostObject.getRequestCode().equals(TOPUPCOMPLETE)){
            // Counted before parsing, so failed and malformed replies also raise
            // completeCallCount.
            completeCallCount ++;

            String trans_token = httpPostObject.getParam("trans_token");
            try {
                JSONObject jwebConfig = new JSONObject(s);
                if (jwebConfig.getInt("err_code") == 1) {
                    JSONObject data = jwebConfig.getJSONObject("data");

                    Console.e("json: "+data.toString());

                    // Consumes using the receipt_token this request sent, not a value from the
                    // reply. consume returns 0 once the request is issued, before billing confirms
                    // it.
                    int consumeError = consume(httpPostObject.getParam("receipt_token"));
                    if(consumeError == 0){
                        double myr = getMYRFromItemcode(data.getString("itemcode"));
                        // item_detail arrives as a JSON string and is parsed a second time. For
                        // example, "{\"usd\":0.99}" yields revenue 0.99 for the purchase events.
                        JSONObject json1 = new JSONObject(data.getString("item_detail"));
                        double usd = json1.getDouble("usd");

                        Console.e("json 2: "+usd);

                        Map<String, Object> params = new HashMap<>();
                        params.put("af_revenue", usd);
                        params.put("af_content_id", data.getString("itemcode"));
                        params.put("af_currency", "USD");
                        params.put("af_quantity", 1);
                        params.put("af_receipt_id", httpPostObject.getParam("receipt_token"));

                        SDK.appsFlyerEvent("af_purchase", params);

                        Bundle fbParam = new Bundle();
                        fbParam.putString("SKU", StaticHolder.getContext().getPackageName());
                        fbParam.putString("OrderID", httpPostObject.getParam("receipt_token"));
                        fbParam.putString("Currency", "USD");
	                    fbParam.putDouble("Price", usd);

                        SDK.analytic_event("buy_IAP", fbParam);

                        SDK.analytic_purchase(data.getString("itemcode"), myr);
                        logger.logPurchase(BigDecimal.valueOf((double)usd), Currency.getInstance("USD"));


                        // The local transaction row is deleted only when the consume request was
                        // issued. Otherwise the row stays in SQLite.
                        Sqlite mySqlite = new Sqlite(mContext);
                        mySqlite.delete(trans_token);
                        mySqlite.close();
                    }

                    SDK.analytic_purchase_cancelled(data.getString("itemcode"), getMYRFromItemcode(data.getString("itemcode")), 1);
                    // The success report uses the server's txn_id, itemcode, characterid and
                    // serverid, whether or not consumption started.
                    mCallback.onPaymentComplete(trans_token, data.getString("txn_id"), data.getString("itemcode"), data.getString("characterid"), data.getString("serverid"), 1, completeCallCount, completeCallCountTotal);
                } else {
                    // A server error is reported with the details complete() cached for this
                    // trans_token, and the server's err_code becomes the result.
                    TopupTransaction transaction = cachedTransaction.get(trans_token);
                    SDK.analytic_purchase_cancelled(transaction.itemcode, getMYRFromItemcode(transaction.itemcode), jwebConfig.getInt("err_code"));
                    mCallback.onPaymentComplete(trans_token, transaction.txn_id, transaction.itemcode, transaction.cert, transaction.serverid, jwebConfig.getInt("err_code"), completeCallCount, completeCallCountTotal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                TopupTransaction transaction = cachedTransaction.get(mLast_trans_token);
                if (transaction != null) {
                    SDK.analytic_purchase_cancelled(transaction.itemcode, getMYRFromItemcode(transaction.itemcode), -3005);
                    mCallback.onPaymentComplete(null, transaction.txn_id, transaction.itemcode, transaction.cert, transaction.serverid, -3005, completeCallCount, completeCallCountTotal);
                } else
                    mCallback.onPaymentComplete(null, null, null, null, null, -3005, completeCallCount, completeCallCountTotal);

            }
        }

        if (httpPostObject.getRequestCode().equals(TOPUPLIST)){
            try {
                Gson gson = new Gson();

                ServerResponse<TopupCodeList> response = gson.fromJson(s, new TypeToken<ServerResponse<TopupCodeList>>(){}.getType());

                // A successful list is cached as JSON for the price lookups and sent to the
                // caller. SKU details are then refreshed so googleBuy can find the items. A null
                // response, a non-1 err_code or a parse error yields -3005.
                if (response != null && response.err_code == 1) {
                    CacheVariable.setItemCodeList(gson.toJson(response.data.itemcodes));
                    mCallback.onTopupCodeListReturns(response.data.itemcodes, response.err_code);
                    querySkuDetailsAsync();
                } else {
                    mCallback.onTopupCodeListReturns(null, -3005);
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
                mCallback.onTopupCodeListReturns(null, -3005);
            }
        }
    }

    /**
     * Builds the SKU list from every cached item code and queries billing for their in-app
     * details. When no client exists, no query is made.
     */
    private void querySkuDetailsAsync() {
        Log.d(TAG, "querySkuDetailsAsync");
        ArrayList<String> skuList = new ArrayList<> ();
        IGItemCode[] codes = new Gson().fromJson(CacheVariable.getItemCodeList(), IGItemCode[].class);
        for (IGItemCode code : codes) {
            skuList.add(code.itemcode);
        }

        if (billingReady()) {
            Log.d(TAG, "querySkuDetailsAsync 1");
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productList) {
                        Log.d(TAG, "querySkuDetailsAsync 2");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "querySkuDetailsAsync OK");
                        // Cleared before the add so the list mirrors the latest successful reply.
                        // A failed reply keeps the earlier details.
                        skuDetailsList.clear();
                        skuDetailsList.addAll(productList);
                    }
                }
            });
        }
    }

    /**
     * Linear scan by SKU. Returns null when the item is not in the last successful query.
     */
    private SkuDetails getSkuDetails(String itemCode){
        for(SkuDetails skuDetails : skuDetailsList){
            if(skuDetails.getSku().equals(itemCode))
                return skuDetails;
        }
        return null;
    }

    /**
     * Mode 1 is used when the cached threshold is positive and no greater than maincode, or when
     * the Play Store is absent. For example, threshold 100 with maincode 150 gives mode 1.
     * Threshold 0 gives mode 0 unless there is no store.
     */
    public void showItemcodeSelection(long maincode) {
        int mode = 0;
        long magicNumber = CacheVariable.getMagicNumber();
        Console.d("Megicnum:" + maincode + ">" + magicNumber);
        if ((magicNumber > 0 && magicNumber <= maincode) || !Util.isPlayStoreExists()) {
        	Console.d("MagicNum:" + maincode + "," + Util.isPlayStoreExists());
            mode = 1;
        }

        //to avoid consume error
        if (!Util.hasConnection()) {
            mCallback.onItemCodeSelected(null, -3003);
        } else {
            nItemcodeSelectionView.show(mode);
        }
    }

    public void getTopupCodeList() {
        getTopupCodeList(false);
    }

    /**
     * Fetches from the server when the cached list has expired, is missing, or force is set.
     * Otherwise it refreshes SKU details and serves the cache. Online, a missing session token
     * returns -3006 when a callback is set. Offline, a forced call with no cache returns -3003;
     * every other offline case serves whatever cache exists.
     */
    public void getTopupCodeList(boolean force) {
        String cache = CacheVariable.getItemCodeList();
        if (CacheVariable.getItemCodeListExp() < System.currentTimeMillis() || cache == null || force) {
	        if (Util.hasConnection()) {
		        String token = CacheVariable.getLastToken();
		        if (mCallback != null && token == null) {
			        mCallback.onTopupCodeListReturns(null, -3006);
			        return;
		        }

		        HttpPostObject httpPostObject = new HttpPostObject(Properties.getAPITopupListURL(), this, TOPUPLIST);
		        httpPostObject.putParam("sessionid", token);
		        Util.httpPost(httpPostObject);
	        } else {
		        if (cache == null && force)
			        mCallback.onTopupCodeListReturns(null, -3003);
		        else
			        getCacheTopupCodeList(cache);
	        }
        } else {
            querySkuDetailsAsync();
            getCacheTopupCodeList(cache);
        }
    }

    /**
     * Sends the parsed cached list with result 1. A parse failure forces a fetch instead.
     */
    private void getCacheTopupCodeList(String cache) {
        try {
            Gson gson = new Gson();
            IGItemCode[] codes = gson.fromJson(cache, IGItemCode[].class);
            mCallback.onTopupCodeListReturns(codes, 1);
        } catch (Exception e) {
            e.printStackTrace();
            getTopupCodeList(true);
        }
    }

    public void topup(long maincode, String itemcode, String txnId, String cert, String serverid) {

        int mode = 0;
        long magicNumber = CacheVariable.getMagicNumber();
        // The same threshold rule as showItemcodeSelection, written as maincode >= magicNumber.
        // Mode 1 selects the web view and mode 0 selects Play billing.
        if ((magicNumber > 0 && maincode >= magicNumber) || !Util.isPlayStoreExists()) {
            //0 for googleplay; 1 for web
            mode = 1;
        }

        String type = (mode == 1) ? "mweb" : "google";

        Console.e("Topup checking : " + magicNumber + " : " + maincode + " : " + type);

        // A Play purchase needs an item code, so a null or empty one returns -3026 with zero
        // counts before anything is stored.
        if(type.equals("google") && (itemcode == null || "".equals(itemcode))){
            mCallback.onPaymentComplete(null, txnId, itemcode, cert, serverid, -3026, 0, 0);
            return;
        }

        if (Util.hasConnection()) {
            topupinfo = new IGTopup();
            topupinfo.character_id = cert;
            topupinfo.serverid = serverid;
            topupinfo.itemcode =itemcode;
            topupinfo.txn_id = txnId;

            Sqlite mySqlite = new Sqlite(StaticHolder.getContext());
            // Each txnId is stored only once. A repeated txnId returns -3014, and a failed insert
            // returns -3022, so no purchase starts without a local row.
            if (!mySqlite.isTxnIDExist(txnId)) {
                if(mySqlite.insert(topupinfo)){
                    if ("mweb".equals(type)) {
                        nMainView.show(topupinfo.itemcode, topupinfo.txn_id, topupinfo.character_id, topupinfo.serverid);
                    } else {
                        if (SDK.debug)
                            Console.d("Saving Transaction Info");


                        if (!type.equals("mol.mobile")) {
                            if (billingReady()) {
                                Log.e(TAG, "Halvard topup");
                                // The trans token comes from the stored IGTopup. googleBuy
                                // attaches it to the purchase so complete() can find this row
                                // again.
                                googleBuy(topupinfo.character_id, topupinfo.serverid, topupinfo.txn_id, itemcode, topupinfo.getTransToken());
                            }
                            else
                            {
                                // The client has not been built yet, so onBillingSetupFinished
                                // will buy topupinfo once Init's connection replies.
                                callLater = true;
                            }
                        }
                    }
                } else {
                    SDK.analytic_purchase_cancelled(itemcode, getMYRFromItemcode(itemcode), -3022);
                    mCallback.onPaymentComplete(null, txnId, itemcode, cert, serverid, -3022, completeCallCount, completeCallCountTotal);
                }
            } else {
                mCallback.onPaymentComplete(null, txnId, itemcode, cert, serverid, -3014, completeCallCount, completeCallCountTotal);
            }
        } else {
            // Offline, nothing is stored, the cancellation is logged with the myr price, and -3003
            // is reported.
            SDK.analytic_purchase_cancelled(itemcode, getMYRFromItemcode(itemcode), -3003);
            mCallback.onPaymentComplete(null, txnId, itemcode, cert, serverid, -3003, completeCallCount, completeCallCountTotal);
        }
    }

    /**
     * Returns 0 once a consume request is issued and -1 when there is no client. The real outcome
     * arrives later in the listener and is only logged, so 0 does not mean the item was consumed.
     */
    private int consume(String purchaseToken) {

        int error = -1;

        if(billingReady()) {
            error = 0;
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "End consumption flow.");
                    } else {
                        Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);

            return  error;
        }

        return error;
    }

    /**
     * Ends the billing connection and drops the activity reference. setActivity must have been
     * called first, since mActivity is dereferenced without a check.
     */
    public void onDestroy() {
        Log.e(TAG, "Bill destroy end connection");
        if (billingClient != null) {
            billingClient.endConnection();
        }
        mActivity.clear();
    }

    private void complete(String orderId, String purchase_token, String trans_token, String itemcode, String event) {

        //You need this sessionID

        String sessionID = CacheVariable.getLastToken();
        HttpPostObject httpPostObject = new HttpPostObject(Properties.getAPITopupURL(), this, event);
        httpPostObject.putParam("sessionid", sessionID);
        httpPostObject.putParam("receipt_token", purchase_token);
        httpPostObject.putParam("receipt", orderId);
        httpPostObject.putParam("trans_token", trans_token);

        Sqlite mySqlite = new Sqlite(mContext);
        HashMap<String, String> result = mySqlite.get(trans_token);

        // Counted before the branch, so fault reports also raise the total.
        completeCallCountTotal ++;

        if (result != null) {

            TopupTransaction transaction = new TopupTransaction();
            transaction.cert = result.get("characterid");
            transaction.serverid = result.get("serverid");
            transaction.txn_id = result.get("txn_id");
            transaction.itemcode = result.get("itemcode");

            cachedTransaction.put(trans_token, transaction);

            httpPostObject.putParam("itemcode", result.get("itemcode"));
            httpPostObject.putParam("txn_id", result.get("txn_id"));
            httpPostObject.putParam("type", "google");
            httpPostObject.putParam("characterid", result.get("characterid"));
            httpPostObject.putParam("serverid", result.get("serverid"));
            httpPostObject.putParam("time", result.get("time"));
            Util.httpPost(httpPostObject);

        } else {

            Console.d("topup check complete no data");
            reportFaultTransaction(orderId, purchase_token, itemcode);
        }

        mySqlite.close();

    }

    /**
     * Registers the transaction with the server before billing starts, flagged initial=1. The
     * empty request code matches none of the codes onHttpResponse handles, so the reply gets no
     * handling there.
     */
    private void topupInit(String sessionID, String transactionId, String itemcode, String trans_token, String characterID, String serverId) {
        HttpPostObject httpPostObject = new HttpPostObject(Properties.getAPITopupURL(), this, "");
        httpPostObject.putParam("sessionid", sessionID);
        httpPostObject.putParam("type", "google");
        httpPostObject.putParam("txn_id", transactionId);
        httpPostObject.putParam("trans_token", trans_token);
        httpPostObject.putParam("itemcode", itemcode);
        httpPostObject.putParam("characterid", characterID);
        httpPostObject.putParam("serverid", serverId);
        httpPostObject.putParam("initial", "1");

        Log.d(TAG, "billing time:" + CacheVariable.getString(CacheVariable.KEY_TRANS_TIME, ""));
        // Sends the stored transaction time, or an empty string when none is cached.
        httpPostObject.putParam("time", CacheVariable.getString(CacheVariable.KEY_TRANS_TIME, ""));
        Util.httpPost(httpPostObject);

    }

    /**
     * Reports a purchase that has no local transaction row and then consumes its token at once. A
     * TOPUPREPORT reply with err_code 1 consumes again, using the token the server returns.
     */
    private void reportFaultTransaction(String orderId, String purchase_token, String itemcode) {
        String url = Properties.getAPITopupReportURL();
        HttpPostObject httpPostObject = new HttpPostObject(url, this, TOPUPREPORT);
        httpPostObject.putParam("game", Properties.getGameID());
        httpPostObject.putParam("receipt_token", purchase_token);
        httpPostObject.putParam("receipt", orderId);
        httpPostObject.putParam("itemcode", itemcode);
        httpPostObject.putParam("sessionid", CacheVariable.getLastToken());

        Util.httpPost(httpPostObject);
        consume(purchase_token);
    }


    /**
     * Works like checkAndConsume but completes only a purchase whose SKU equals itemcode. When
     * nothing matches, no callback is made. A failed query reports result 1 with zero counts.
     */
    private void checkAndConsumeItem(String itemcode) {
        if(billingClient == null) {
            callLaterConsume = true;
        } else {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    for (Purchase purchase : list) {
                        for (String sku : purchase.getSkus()) {

                            if (sku.equals(itemcode)) {
                                Log.d(TAG, "checkAndConsume: " + sku);
                                complete(purchase.getOrderId(), purchase.getPurchaseToken(),
                                        purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                                        sku, TOPUPCOMPLETE);
                                return;
                            }
                        }
                    }

                } else {
                    Log.e(TAG, "Problem get purchases: " + billingResult.getDebugMessage());
                    mCallback.onPaymentComplete(null, null, null, null, null, 1, 0, 0);

                }
            });
        }

    }


    private void googleBuy(String cert, String serverid, String txn_id, String itemcode, String trans_token) {
        Log.d(TAG, "googleBuy");
        topupInit(CacheVariable.getLastToken(), txn_id, itemcode, trans_token, cert, serverid);

        int error = 1;
        Activity activity = mActivity.get();
        if (activity != null) {
            Log.d(TAG, "googleBuy:"+itemcode);

            SkuDetails skuDetails = getSkuDetails(itemcode);
            if(skuDetails != null) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(trans_token).build();
                BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "Billing failed: " + responseCode.getDebugMessage());
                    checkAndConsumeItem(itemcode);
                }
            }
        } else {
            // With the activity gone, the caller gets -3999 and the cancellation is logged.
            error = -3999;
        }

        if (mCallback != null && error != 1) {
            SDK.analytic_purchase_cancelled(itemcode, getMYRFromItemcode(itemcode), error);
            mCallback.onPaymentComplete(null, txn_id, itemcode, cert, serverid, error, completeCallCount, completeCallCountTotal);
        }
    }

    /**
     * Returns the "game" price of the item from the cached list. Because the loop does not stop at
     * a match, the last matching price wins. A null item code, a null or empty cache, or a parse
     * failure gives 0, and no refresh is triggered.
     */
    public static double getGamePointFromItemcode(String itemcode) {

        String itemCodeJson = CacheVariable.getItemCodeList();
        double amount = 0;
        if (itemcode == null || itemCodeJson == null)
            return amount;

        try {
            if (!"".equals(itemCodeJson)) {
                IGItemCode[] codes = new Gson().fromJson(itemCodeJson, IGItemCode[].class);
                for (IGItemCode code : codes) {
                    if (!itemcode.equals(code.itemcode))
                        continue;

                    for (IGItemCodePrice p : code.value) {
                        if (p.currency.equals("game")) {
                            amount = p.amount;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return amount;
    }

    /**
     * Collects every cached item code in list order. On a parse failure it forces a list refresh
     * and returns whatever codes were added before the failure.
     */
    private ArrayList<String> getProductListForInMobi () {
        ArrayList<String> productCodeList = new ArrayList<>();
        String itemCodeJson = CacheVariable.getItemCodeList();

        try {
            IGItemCode[] codes = new Gson().fromJson(itemCodeJson, IGItemCode[].class);
            for (IGItemCode code : codes) {
                productCodeList.add(code.itemcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getTopupCodeList(true);
        }

        return productCodeList;
    }

    CallbackManager callbackManager;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Any other result code, or malformed purchase JSON, is reported
        // through cancelTopuWithoutData.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == -1) {
                try {
                    // Pass on the activity result to the helper for handling

                    callbackManager = CallbackManager.Factory.create();
                    try {
                        callbackManager.onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        Console.e("facebook onActivity " + e.getLocalizedMessage());
                    }

                    String result = data.getStringExtra("INAPP_PURCHASE_DATA");
                    JSONObject data1 = new JSONObject(result);

                    Console.v("Purchase State: " + data1.getInt("purchaseState"));
                    // purchaseState 0 completes the purchase, using developerPayload as the trans
                    // token and "" when orderId is absent. A positive state reports -3008 and a
                    // negative one reports -3018, using the transaction cached under the payload.
                    if (data1.getInt("purchaseState") == 0) {
                        if (data1.has("orderId"))
                            complete(data1.getString("orderId"), data1.getString("purchaseToken"), data1.getString("developerPayload"), data1.getString("productId"), TOPUPCOMPLETE);
                        else
                            complete("", data1.getString("purchaseToken"), data1.getString("developerPayload"), data1.getString("productId"), TOPUPCOMPLETE);
                    } else if (data1.getInt("purchaseState") > 0) {
                        TopupTransaction transaction = cachedTransaction.get(data1.getString("developerPayload"));
                        SDK.analytic_purchase_cancelled(transaction.itemcode, getMYRFromItemcode(transaction.itemcode), -3008);
                        mCallback.onPaymentComplete(null, transaction.txn_id, transaction.itemcode, transaction.cert, transaction.serverid, -3008, completeCallCount, completeCallCountTotal);
                    } else {
                        TopupTransaction transaction = cachedTransaction.get(data1.getString("developerPayload"));
                        SDK.analytic_purchase_cancelled(transaction.itemcode, getMYRFromItemcode(transaction.itemcode), -3018);
                        mCallback.onPaymentComplete(null, transaction.txn_id, transaction.itemcode, transaction.cert, transaction.serverid, -3018, completeCallCount, completeCallCountTotal);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelTopuWithoutData();
                }
            } else {
                cancelTopuWithoutData();
            }
        }
    }

    /**
     * Reports result -3008 with the transaction cached under mLast_trans_token. When none is
     * cached, it reports with null details.
     */
    private void cancelTopuWithoutData () {
        TopupTransaction transaction = cachedTransaction.get(mLast_trans_token);
        if (transaction != null) {
            SDK.analytic_purchase_cancelled(transaction.itemcode, getMYRFromItemcode(transaction.itemcode), -3008);
            mCallback.onPaymentComplete(null, transaction.txn_id, transaction.itemcode, transaction.cert, transaction.serverid, -3008, completeCallCount, completeCallCountTotal);
        } else
            mCallback.onPaymentComplete(null, null, null, null, null, -3008, completeCallCount, completeCallCountTotal);

    }

    public interface BillingInitCompleted {
        void onBillingInitCompleted();
    }

    @Override
    public void onWebItemcodeSelected(String itemcode, int code) {
        mCallback.onItemCodeSelected(itemcode, code);
    }

    /**
     * Receives purchase updates from the billing client. Purchased items are sent to the
     * server for completion; any other purchase state is reported as cancelled.
     *
     * @param billingResult Result of the operation.
     * @param list          List of updated purchases if present.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            int result = -3008;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // The first SKU, or "" when there is none, is used only when complete()
                        // falls back to a fault report.
                        complete(purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getSkus().size() > 0 ? purchase.getSkus().get(0) : "", TOPUPCOMPLETE);
                    } else {
                        TopupTransaction transaction = cachedTransaction.get(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                        SDK.analytic_purchase_cancelled(transaction.itemcode, getMYRFromItemcode(transaction.itemcode), result);
                        mCallback.onPaymentComplete(null, transaction.txn_id, transaction.itemcode, transaction.cert, transaction.serverid, result, completeCallCount, completeCallCountTotal);
                    }
                }
            }
        } else {
            // A user cancel is logged at debug level and other errors at error level. Both are
            // then reported as -3008 through cancelTopuWithoutData.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                Log.d(TAG, "Billing Cancel");
            else
                Log.e(TAG, "Billing other error");
            cancelTopuWithoutData();
        }
    }
}
