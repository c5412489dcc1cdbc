/*
 * Runs one SDK operation chosen by the launching intent's flags (login, account deletion, a
 * top-up, item-code listing or selection, retry of pending purchases, a screen capture, or an
 * immediate echo) and hands the outcome back to the caller through setResult and finish. onCreate
 * dispatches on the flags and asks the top-up manager for work. The manager answers through the
 * IGTopupManagerCallback methods, which pack results into an Intent under "result". When a
 * LoginHelper exists it receives the lifecycle and back-key events. Extras and flags are saved to
 * the instance state so onCreate can rebuild the request when it gets no intent.
 */
package com.beltania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.common.util.Res;
import com.beltania.common.util.Util;
import com.beltania.common.util.shotter;
import com.beltania.sdk.callback.IGScreenshotCallback;
import com.beltania.sdk.callback.IGTopupManagerCallback;
import com.beltania.sdk.model.IGItemCode;
import com.beltania.sdk.model.IGItemcodeResult;
import com.beltania.sdk.model.IGItemcodeSelected;
import com.beltania.sdk.model.IGTopup;
import com.beltania.sdk.model.IGTopupResult;
import com.beltania.sdk.util.Properties;

import java.util.ArrayList;
import java.util.Locale;

public class IGHelperActivity extends Activity implements IGTopupManagerCallback{
	/**
	 * Static listener, so it is shared by every instance of this activity rather than owned by
	 * one.
	 */
	public static IGScreenshotCallback mListener;
	SDK sdk = null;
	/**
	 * Collects successful top-up results across repeated callbacks; the whole list is returned
	 * under "result" when the activity finishes.
	 */
	private ArrayList<IGTopupResult> payment_result = new ArrayList<IGTopupResult>();
	/**
	 * Created only for the LOGIN and DELETE_ACCOUNT flags; it stays null otherwise, and the
	 * lifecycle forwarding below skips it.
	 */
	private LoginHelper loginHelper = null;
	/**
	 * Set only on the TOPUP_ITEMCODE_SELECT path.
	 */
	private IGTopup params = null;
	private final static String TAG = "m3p IGHelper billing";
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Any exception here is caught and only logged, so saving state cannot crash the activity;
		// the "FLAG" key is read back in onCreate.
		try
		{
			Intent intent = this.getIntent();
			if(intent!=null && outState!=null)
			{
				outState.putAll(intent.getExtras());
				outState.putInt("FLAG", intent.getFlags());
			}
		}
		catch(Exception ex)
		{
			Console.v("helper -- onSaveInstanceState error "+ ex.getMessage());
		}		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Console.e("Here_it_is_BOI");
        Console.e("Here_it_is_BOI2");
        Console.e("Here_it_is_BOI3");
        setContentView(R.layout.layoute);

        // The SDK instance must exist before the dispatch below, since every top-up path obtains
        // its manager from it.
        sdk = SDK.Instance(this);
        
   		loadLanguage();
        IGHelperActivity instance = this;
        
        Intent intent=this.getIntent();
        // The saved bundle is used only when there is no launching intent; it then becomes a new
        // intent with the saved extras and flags.
        if (intent==null && savedInstanceState != null) {
			if (savedInstanceState != null) {
				intent = new Intent();
				intent.putExtras(savedInstanceState);
				intent.setFlags(savedInstanceState.getInt("FLAG"));
			}
		}
        
        if (intent != null) {
			// Flags are compared by exact equality, so an intent carrying any extra flag bit
			// matches no branch and the activity stays open.
			if (intent.getFlags() == FLAGS.LOGIN) {	
				// SIM state and device ID are cached before LoginHelper runs, so they are in place
				// when it handles the login.
				getSIMState(this);
				initDeviceID();
				
				loginHelper = new LoginHelper(this);
				loginHelper.handleLogin(intent);
			}
			
			if (intent.getFlags() == FLAGS.DELETE_ACCOUNT) {
				loginHelper = new LoginHelper(this);
				loginHelper.deleteAccount();
			}
			
			// If the extras are missing or the Google service check fails, this branch starts no
			// top-up, returns an empty result and finishes the activity.
			if (intent.getFlags() == FLAGS.TOPUP) {
				if (intent.getExtras() != null && SDK.checkGoogleService(IGHelperActivity.this)) {
					IGTopupManager tManager = sdk.getTopupManager(this, instance);
					// The "params" extra must be an IGTopup; its magic_num, itemcode, txn_id,
					// character_id and serverid go straight to the purchase.
					IGTopup params = (IGTopup) intent.getExtras().get("params");
					tManager.topup(params.magic_num, params.itemcode, params.txn_id, params.character_id, params.serverid);
				} else {
					Intent i = new Intent();
					i.putExtra("result", payment_result);
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			}
			
			if (intent.getFlags() == FLAGS.TOPUP_ITEMCODE) {
				IGTopupManager tManager = sdk.getTopupManager(this, instance);
				// The list arrives later through onTopupCodeListReturns, which finishes the
				// activity.
				tManager.getTopupCodeList();
			}
			
			if (intent.getFlags() == FLAGS.TOPUP_RETRY) {
				IGTopupManager tManager = sdk.getTopupManager(this, instance);
				// Results of the retried purchases arrive through onPaymentComplete.
				tManager.checkAndConsume();
			}
			
			if (intent.getFlags() == FLAGS.TOPUP_ITEMCODE_SELECT) {
				if (intent.getExtras() != null) {
					IGTopupManager tManager = sdk.getTopupManager(this, instance);
					params = (IGTopup) intent.getExtras().get("params");
					// Without extras nothing starts here and the activity is left open.
					tManager.showItemcodeSelection(params.magic_num);
				}
			}
			
			if(intent.getFlags()==FLAGS.TESTING)
				this.requestScreenShot();
			
			if (intent.getFlags() == FLAGS.PERMISSION) {
				// These three flags send the launching intent straight back with a fixed result
				// code, so the caller tells them apart only by that code.
				setResult(6000, intent);
				finish();
			}

			if (intent.getFlags() == FLAGS.VERIFY_AGE) {
				setResult(6666, intent);
				finish();
			}

			if (intent.getFlags() == FLAGS.CANCEL_AGE_VERIFICATION) {
				setResult(6868, intent);
				finish();
			}
		}
        else
        {
			// Reached only when there is neither an intent nor saved state.
			Console.v("onCreate, nothing pass from caller, donno what to do, finishing...");
        	finish();
        }
    }
    
    /**
     * Applies the cached language and country to this activity's resources; an empty or null
     * cached language leaves the system locale as it is.
     */
    public void loadLanguage(){
		//language
		String cache_language = CacheVariable.getLanguage();
		String cache_language_country = CacheVariable.getLanguageCountry();
		if (cache_language != null && !cache_language.equals("")) {
			Locale locale = new Locale(cache_language,cache_language_country);
			Resources resources = this.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			// From API 17 the setter is used; older releases assign the public locale field.
			if (android.os.Build.VERSION.SDK_INT >= 17){
				config.setLocale(locale);
			}else {
				config.locale = locale;
			}
			resources.updateConfiguration(config, dm);
		}
	}
    
	@Override
    public void onStart(){
		super.onStart();
		if (loginHelper != null) {
			loginHelper.onStart();
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		if (loginHelper != null) {
			loginHelper.onStop();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Facebook app activation is logged on every resume, using the configured app ID.
		AppEventsLogger.activateApp(getApplication(), Properties.getFacebookAppID());
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (loginHelper != null) {
			loginHelper.onDestroy();
		}
	}
	 @Override
	 public void onBackPressed()  {
		 // super is not called, so the back key does nothing unless a LoginHelper exists.
		 if(loginHelper != null){
			loginHelper.onBackPressed();
		 }
	 }
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.d(TAG,"onActivityResult");
        
        // The capture is saved only when the user granted the projection and data came back.
        if(requestCode==99090 && resultCode==Activity.RESULT_OK)
        {
        	if(data!=null)
        	{
        		long timeStamp = System.currentTimeMillis();
        		 
        		shotter s = new shotter(this, data);
               	 // The file name is the current time in milliseconds plus a fixed suffix; a time
               	 // of 123 gives "<external storage>/123LOVE.jpg".
               	 s.startScreenShot(Environment.getExternalStorageDirectory().toString() + "/"+timeStamp+"LOVE.jpg");
        	}
        }
        // Forward every result to the SDK as well
        if(sdk != null)
        {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
        
    }
	public void initDeviceID() {
		// With the phone-state permission the ID comes from the platform: ANDROID_ID above API 28,
		// otherwise the telephony device ID. A null telephony ID leaves the cache unchanged.
		// Without the permission an ID is generated instead.
		if (SDK.checkPermission("android.permission.READ_PHONE_STATE")) {
			if(Build.VERSION.SDK_INT >28)
			{

				String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				CacheVariable.setString(CacheVariable.KEY_DEVICE_ID, androidId);
				Console.v("helper -- initDeviceID androidId "+androidId);
			}
			else{
				TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.getDeviceId() != null){
					CacheVariable.setString(CacheVariable.KEY_DEVICE_ID, tm.getDeviceId());
					Console.v("helper -- initDeviceID deviceId "+tm.getDeviceId());
				}

			}

		}else {
			Util.generateDeviceID();
		}
	}
	@Override
	public void onPaymentComplete(String trans_token, String txn_id,
			String itemcode, String character_id, String server_id, int status, int retry_times, int max_retry) {
		
		// The result is built for every callback but kept only when status is 1 and a transaction
		// token is present.
		final IGTopupResult result = new IGTopupResult();
		result.character_id = character_id;
		result.server_id = server_id;
		result.trans_token = trans_token;
		result.txn_id = txn_id;
		result.itemcode = itemcode;
		result.status = status;
		// Game points are derived from the item code by the top-up manager.
		result.point = IGTopupManager.getGamePointFromItemcode(itemcode);
		
		if (status == 1 && trans_token!=null) {
			payment_result.add(result);
		}
		// Status -3026 only shows a toast; it then falls into the final else below, so the retry
		// limit is still checked.
		if(status==-3026)
		{
			Toast.makeText(this, Res.getString("ig_sdk_text_msg_err_3025"), Toast.LENGTH_LONG).show();
		}
		
		// For -3027 and -3028 the activity stays open until the user confirms the dialog; pressing
		// OK returns the collected results.
		if(status == -3027)
		{
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			 String title = "Topup";
	            String message = "Reported a fault topup transaction to server.";
			    builder.setTitle(title)
			    .setMessage(message)
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			    	    @Override
			    	    public void onClick(DialogInterface dialog, int which) {
			    	    	try
			    	    	{
			    	    		Intent i = new Intent();
				               	i.putExtra("result", payment_result);
				               	setResult(Activity.RESULT_OK, i);
				               	finish();
			    	    	}
			    	    	catch(Exception ex)
			    	    	{
			    	    		ex.printStackTrace();
			    	    	}
			    	    }
			    	    })
			    .create().show();
			    
		}
		else if(status == -3028)
		{
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			 String title = "Topup";
	            String message = "Failed to report fault topup.";
			    builder.setTitle(title)
			    .setMessage(message)
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			    	    @Override
			    	    public void onClick(DialogInterface dialog, int which) {
			    	    	try
			    	    	{
			    	    		Intent i = new Intent();
				               	i.putExtra("result", payment_result);
				               	setResult(Activity.RESULT_OK, i);
				               	finish();
			    	    	}
			    	    	catch(Exception ex)
			    	    	{
			    	    		ex.printStackTrace();
			    	    	}
			    	    }
			    	    })
			    .create().show();
		}
		
		else {
			// Other statuses finish only once retries are used up: with max_retry 3, retry_times 1
			// keeps waiting, while retry_times 3 returns the results.
			if (max_retry <= retry_times) {
				Intent i = new Intent();
				i.putExtra("result", payment_result);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}

	}

	@Override
	public void onTopupCodeListReturns(IGItemCode[] itemcodes, int status) {
		// The list is returned only if this activity was launched for TOPUP_ITEMCODE; under any
		// other flag the callback is ignored and the activity stays open.
		Intent intent = this.getIntent();
		if (intent != null) {
			if (intent.getFlags() == FLAGS.TOPUP_ITEMCODE) {
				final IGItemcodeResult result = new IGItemcodeResult();

				result.itemcodes = itemcodes;
				result.status = status;

				Intent i = new Intent();
				i.putExtra("result", result);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}
	}

	@Override
	public void onItemCodeSelected(String itemcode, int status) {

		final IGItemcodeSelected result = new IGItemcodeSelected();
		result.itemcode = itemcode;
		result.status = status;
		
		Intent i = new Intent();
    	i.putExtra("result", result);
    	setResult(Activity.RESULT_OK, i);
    	finish();
		
	}
	private static void getSIMState(Context context) {
		TelephonyManager telephonyManager =
		(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Boolean simReady = false;
		// Only SIM_STATE_READY sets true; every other state, including ones not listed, stores
		// false.
		switch (telephonyManager.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT: break;
			case TelephonyManager.SIM_STATE_UNKNOWN: break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED: break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED: break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED: break;
			case TelephonyManager.SIM_STATE_READY: simReady = true; break;
		}
		if (simReady) {
			CacheVariable.setBoolean(CacheVariable.KEY_SIM_STATE, true);

		}else {
			CacheVariable.setBoolean(CacheVariable.KEY_SIM_STATE, false);
		}
	}
	public void requestScreenShot() {
		// Below Lollipop, and on any exception, nothing happens and no result is delivered.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{

	        try{
				MediaProjectionManager m = (MediaProjectionManager) this.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
				
				Intent i = m.createScreenCaptureIntent();
	            
	            startActivityForResult(i, 99090);
	        }
	        catch(Exception e)
	        {
	        
	        }
	        
	    }
	}
}
