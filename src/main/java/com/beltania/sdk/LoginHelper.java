/*
 * Runs the SDK's login activity and reports its outcome to the caller. handleLogin first applies a
 * forced-update check, then reads the requested platform from the launching intent. It either
 * connects that auth platform directly or builds the full login screen, which swaps four forms and
 * tracks the current one in screen_depth. Auth outcomes come back through onConnected: success
 * sets an IGLoginResult under "result" and finishes, while failure logs analytics, shows a popup,
 * clears the stored last login and keeps the screen open. Logins on the full screen wait for a
 * terms acceptance kept in Sqlite, and a saved last platform is logged in again after a
 * five-second countdown. releaseTimestamp and the shared loading dialog, whose dismissal
 * re-enables the buttons, are state that every login path reads.
 */
package com.beltania.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.beltania.common.app.StaticHolder;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.common.util.HttpPostObject;
import com.beltania.common.util.Res;
import com.beltania.common.util.Sqlite;
import com.beltania.common.util.Util;
import com.beltania.sdk.auth.EmailPlatform;
import com.beltania.sdk.auth.FacebookPlatform;
import com.beltania.sdk.auth.IGAuthPlatform;
import com.beltania.sdk.callback.IGAuthManagerCallback;
import com.beltania.sdk.model.IGLogin;
import com.beltania.sdk.model.IGLoginResult;
import com.beltania.sdk.util.Properties;
import com.beltania.sdk.widget.IGSplashView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Belongs to one IGHelperActivity and is passed to the auth manager as its callback, so every
 * platform connect started here finishes in onConnected.
 */
class LoginHelper implements IGAuthManagerCallback {


    /**
     * The four forms that Util.switchView swaps. They stay null until prepareLoginUI sets the
     * layout, so onStart and onStop use form_login to tell whether the full screen was built or a
     * platform was connected directly.
     */
    private View form_login = null;
    private View form_email = null;
    private View form_register = null;
    private View form_forgot = null;
    /**
     * Background images that onBackPressed swaps together with the login and e-mail forms when
     * leaving the e-mail form.
     */
    private View background_1 = null;
    private View background_2 = null;

    /**
     * When true, email_login and email_register call bind and registerBind on the e-mail platform
     * instead of connect and register.
     */
    private boolean bind = false;

    /**
     * Form level used by onBackPressed: 0 login form, 1 e-mail form, 2 register form, 3 recover
     * form, 4 a splash chosen at random from several URLs. Each back press at levels 1 to 3 steps
     * one level toward 0.
     */
    private int screen_depth = 0;
    /**
     * Tells syncButtons which toggle was opened last: false after "more options" and true after
     * "contact us". syncButtons then closes the other one.
     */
    private boolean buttonSyncStatus = false;

    /**
     * Created once in the constructor and shared by every login path. showLoading shows it and
     * disables the buttons, and its dismiss listener enables them again.
     */
    private ProgressDialog loading = null;
    private IGHelperActivity context=null;

    /**
     * Platform handles filled by handleLogin from the auth manager's list. A platform missing from
     * that list leaves its field null.
     */
    private IGAuthPlatform facebook=null;
    private IGAuthPlatform google = null;
    private EmailPlatform email=null;
    private IGAuthPlatform device=null;
    /**
     * Contact values copied from CacheVariable by visibleScreens. If a value is null or empty, its
     * contact button is hidden.
     */
    private String ig_sdk_facebook_gmId = null;
    private String ig_sdk_contactus_email = null;
    Date date = new Date();

    private Sqlite tosDB;
    private IGSplashView splash = null;
    private CheckBox tosCheckBox;
    /**
     * Name of the last button that started an action. onConnected reads it to pick the -3021
     * message for a registration rather than a login.
     */
    private String lastClickButton = "";
    /**
     * Epoch milliseconds before which new login, register and recover attempts are refused and the
     * maintenance popup is shown. It is 0 until onConnected gets a status from its listed set,
     * which sets it to now plus 30000: a failure at 1,000,000 ms blocks attempts until 1,030,000
     * ms.
     */
    private long releaseTimestamp = 0;
    /**
     * Lets isShowFBBindDialogue show the save-account popup only once for each LoginHelper
     * instance.
     */
    private boolean isPopup = true;
    private boolean isFirstTime = true;
    /**
     * Static, so deleteAccount sees the last platform that checkLogin read, even from another call
     * path. The values seen in this class are "device", "email" and "fb".
     */
    public static String lastPlatformId;



    /**
     * Creates the loading dialog before anything can call showLoading. Because its dismiss
     * listener calls enableBtn, every dismissal path (returnError, onConnected, disableLoading,
     * onDestroy) enables the buttons again.
     */
    public LoginHelper(IGHelperActivity context)
    {
        this.context = context;
        loading = new ProgressDialog(context);
        loading.setMessage(Res.getString(R.string.ig_sdk_text_msg_loading));
        loading.setIndeterminate(true);
        loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                enableBtn();

            }
        });


        // The locale is applied in the constructor, before prepareLoginUI sets the layout and
        // before any Res.getString call reads a localized text.
        loadLanguage();

    }
    /**
     * Sets the cached language and country as the default locale and updates the resources of
     * StaticHolder's context, so later string lookups use them. An empty cached language leaves
     * the current locale unchanged.
     */
    public void loadLanguage() {
        String language = CacheVariable.getLanguage();
        String country = CacheVariable.getLanguageCountry();
        if (language.equals("") || language.equals(null)) {
            return;
        } else {
            Locale locale = new Locale(language, country);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            // From API 17 on, setLocale is used. Older versions assign the public locale field
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            StaticHolder.getContext().getResources().updateConfiguration(configuration, StaticHolder.getContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Screen analytics start and end only when the full login screen was built, not for a direct
     * platform connect.
     */
    void onStart(){
        if(form_login!=null) {
            SDK.analytic_screenStart(context, "SDK_LOGIN_V1.1");
        }
    }
    void onStop(){
        if(form_login!=null) {
            SDK.analytic_screenEnd(context, "SDK_LOGIN_V1.1");
        }
    }
    /**
     * At level 0 the caller gets status -3008 with null platform and session, and the activity
     * finishes. Deeper levels return one form: register (2) goes to e-mail (1), and e-mail goes to
     * login (0). Level 4 has no branch, so back does nothing while a random splash is shown.
     */
    void onBackPressed(){
        if(screen_depth==0){
            IGLoginResult result = new IGLoginResult();
            result.platform = null;
            result.sessionid = null;
            result.clientid = null;
            result.status = -3008;
            result.newuser = null;


            Intent data = new Intent();
            data.putExtra("result", result);
            context.setResult(Activity.RESULT_OK, data);
            finish();
        }else if(screen_depth==1){
            // Leaving the e-mail form swaps the backgrounds as well as the forms before resetting
            // the level to 0.
            Util.switchView(background_1, background_2);
            Util.switchView(form_login, form_email);
            screen_depth=0;
        }else if(screen_depth==2){
            Util.switchView(form_email, form_register);
            screen_depth=1;
        }
        else if(screen_depth==3){
            Util.switchView(form_email, form_forgot);
            screen_depth=1;
        }
    }

    /**
     * Dismissing here keeps the progress dialog from staying attached to an activity that is being
     * destroyed.
     */
    void onDestroy(){
        if(loading!=null) {
            loading.dismiss();
        }

    }
    /**
     * Two phases. First a forced-update gate that can end the activity. Then the platform named in
     * the intent's "params" extra is connected, or the full screen is built when the value is all.
     */
    void handleLogin(Intent intent){

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int version = pInfo.versionCode;

            // The required version comes from the cache. An installed versionCode below it shows
            // the update dialog and stops the login.
            int isForceInt = CacheVariable.getVersionNumber();
            Boolean isForce = CacheVariable.getBoolean(CacheVariable.KEY_ALTERNATE_FALSE_FILE_EXISTS, false);

            if (version < isForceInt) {
                AlertDialog dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(R.string.ig_sdk_text_update)
                        .setMessage(R.string.ig_sdk_text_update_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String apkURL = CacheVariable.getString(CacheVariable.KEY_APK_URL, "");
                                // A cached URL starting with "http" (any case) is downloaded
                                // through StaticHolder. Otherwise the store page for this package
                                // is opened with the market: scheme.
                                if (apkURL != null && apkURL.toLowerCase().startsWith("http")) {
                                    StaticHolder.downloadAPK(apkURL);
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                                        context.startActivity(intent);
                                        returnError(-3008, null, null, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        })
                        .create();
                // Any dismissal reports -3008 and finishes, including the dismissal that follows
                // the OK button. So the update dialog never leads on to a login.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SDK.analytic_screenStart(context, "FORCE_UPDATE_USER_CANCEL");
                        returnError(-3008, null, null, null);
                    }
                });
                dialog.show();
                return;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



        // Keeps one handle for each platform type. If two entries have the same type, the later
        // one wins. Passing this makes the helper the callback for their results.
        List<IGAuthPlatform> pl = context.sdk.getAuthManager(this).getPlatformList();

        IGLogin params = null;


        for(IGAuthPlatform p:pl){
            if(p.getPlatform()==SDK.LOGIN_PLATFORM.fb){
                facebook=p;
            }
            else if (p.getPlatform()==SDK.LOGIN_PLATFORM.device){
                device=p;
            }
            else if (p.getPlatform()==SDK.LOGIN_PLATFORM.email){
                email=(EmailPlatform)p;
            }
            else if (p.getPlatform()==SDK.LOGIN_PLATFORM.google){
                google=p;
            }
        }



        // The "params" extra must hold an IGLogin. Its platform value picks the branch below.
        params = (IGLogin) intent.getExtras().get("params");

        // Named platforms connect without building any screen, and a platform missing from the
        // list returns -3020. all builds the full screen. Any other value goes to onConnected with
        // status -3010.
        switch(params.platform){
            case email:
                if(email!=null) {
                    email.connect(params.account, params.account_info);
                }else{
                    returnError(-3020, params.platform);
                }
                break;
            case google:
                if(google!=null) {
                    // With no account given, the account count decides: 0 calls connect() with no
                    // account, 1 connects that single account, and 2 or more open a picker.
                    if(params.account==null) {
                        if (google.getAccountList().size() == 0) {
                            google.connect();
                        } else if (google.getAccountList().size() == 1) {
                            google.connect(google.getAccountList().get(0));
                        } else {
                            showGoogleList(google);
                        }
                    }else{
                        google.connect(params.account);
                    }
                }else{
                    returnError(-3020, params.platform);
                }
                break;
            case device:
                if(device!=null) {
                    device.connect();
                }else{
                    returnError(-3020, params.platform);
                }
                break;
            case fb:
                if(facebook!=null) {
                    facebook.connect();
                }else{
                    returnError(-3020, params.platform);
                }
                break;
            case all:
                prepareLoginUI();
                break;
            default:
                onConnected(null, null, -3010, null, null);
                break;
        }
    }
    /**
     * Two-argument form for failures without session data. It delegates, then dismisses the
     * loading dialog again.
     */
    private void returnError(int status, SDK.LOGIN_PLATFORM platform){
        returnError(status, platform, null, null);
        if(loading!=null) {
            loading.dismiss();
        }
    }
    /**
     * Login results always use RESULT_OK; the status field carries the outcome, so callers must
     * check status. newuser stays at the IGLoginResult default.
     */
    private void returnError(int status, SDK.LOGIN_PLATFORM platform, String sessionid, String clientid){
        if(loading!=null) {

            loading.dismiss();

        }

        IGLoginResult result = new IGLoginResult();
        result.platform = platform;
        result.sessionid = sessionid;
        result.clientid = clientid;

        result.status = status;

        Intent data = new Intent();
        data.putExtra("result", result);
        context.setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onConnected(IGAuthPlatform platform, String sessionid, int status, Boolean newuser, String clientid) {
        if(loading!=null) {
            loading.dismiss();
        }

        if(status==1) {
            SDK.Instance(context).getTopupManager().Init();

            IGLoginResult result = new IGLoginResult();
            result.platform = platform.getPlatform();
            result.sessionid = sessionid;
            result.status = status;
            result.newuser = newuser;
            result.clientid = clientid;
            // For the fb platform, extra carries its access token. For other platforms it is an
            // empty string.
            result.extra = getExtraInfo(platform);

            SDK.analytic_screenStart(context, "LOGIN_PLATFORM_" + result.platform + "_STATUS_" + result.status);


            String deviceID = CacheVariable.getString(CacheVariable.KEY_DEVICE_ID, "");
            String gpUserID = clientid;

            // Registration events go out only for new accounts, to both analytics calls, with
            // login type, device id and client id.
            if (newuser) {
                Bundle param = new Bundle();
                param.putString("LoginType", platform.getPlatform().toString());
                param.putString("DeviceID", deviceID);
                param.putString("GPUserID", gpUserID);
                SDK.analytic_event("Register", param);//Register
                Console.d("Check_Current_Platform: " + platform);
                Console.d("Check_Current_Platform: " + platform.getPlatform().toString());
                Map<String, Object> eventValueA = new HashMap<>();
                eventValueA.put("LoginType", platform.getPlatform().toString());
                eventValueA.put("DeviceID", deviceID);
                eventValueA.put("GPUserID", gpUserID);
                eventValueA.put("Register", param);
                SDK.appsFlyerEvent("Register",eventValueA);
            }

            //trackSuccess
            Bundle param = new Bundle();
            param.putString("SessionID", sessionid);
            param.putString("DeviceID", deviceID);
            param.putString("GPUserID", gpUserID);
            SDK.analytic_event("OBX_02_0_Login_" + platform.getPlatform().toString(), param);;//Login_platform
            SDK.analytic_event("OBX_02_02_Login_Success", param);//Login_status
            Map<String, Object> eventValueB = new HashMap<>();
            eventValueB.put("SessionID", sessionid);
            eventValueB.put("DeviceID", deviceID);
            eventValueB.put("GPUserID", gpUserID);
            SDK.appsFlyerEvent("OBX_02_0_Login_" + platform.getPlatform().toString(),eventValueB);
            SDK.appsFlyerEvent("OBX_02_02_Login_Success",eventValueB);

            Intent data = new Intent();
            data.putExtra("result", result);
            context.setResult(Activity.RESULT_OK, data);
            finish();
        }
        else {
            Bundle param = new Bundle();
            param.putInt("error_code", status);
            SDK.analytic_event("OBX_02_01_Login_Failed", param);
            Map<String, Object> eventValueC = new HashMap<>();
            eventValueC.put("error_code", status);
            SDK.appsFlyerEvent("OBX_02_01_Login_Failed",eventValueC);

            //feature webimageslider
            if (status == -3024 || status == -3005 || status == -3004 || status == -3999 ||
                    status == -30241 || status == -30242 || status == -30243 || status == -30244 || status == -30245 || status == -30246) {
                SDK.analytic_screenStart(context, "LOGIN_PLATFORM_" + platform.getPlatform() + "_STATUS_" + status);
                releaseTimestamp = System.currentTimeMillis() + 30000;
                SDK.webImageSliderSDK(context);
            }

            if (status == -3021) {
                SDK.analytic_screenStart(context, "LOGIN_PLATFORM_" + platform.getPlatform() + "_STATUS_" + status);
                // -3021 shows the "already registered" text when registration was the last action.
                // Otherwise it shows the invalid e-mail or password text.
                if (lastClickButton.equals("ig_sdk_registar_register")) {
                    popupMessage(Res.getString(R.string.ig_sdk_text_error),
                            Res.getString(R.string.ig_sdk_text_msg_err_3023),
                            1);
                } else {
                    popupMessage(Res.getString(R.string.ig_sdk_text_error),
                            Res.getString(R.string.ig_sdk_text_msg_invalid_email_password),
                            1);
                }
            }
            //No Internet Connection
            else if (status == -3004) {
                SDK.analytic_screenStart(context, "LOGIN_PLATFORM_" + platform.getPlatform() + "_STATUS_" + status);
                // Offline, the no-internet text wins. Online, the resource key is built from the
                // absolute status, so -3004 reads "ig_sdk_text_msg_err_3004".
                if (!Util.hasConnection()) {
                    popupMessage(Res.getString(R.string.ig_sdk_text_error),
                            Res.getString(R.string.ig_sdk_text_msg_err_nointernet),
                            1);
                } else {
                    popupMessage(Res.getString(R.string.ig_sdk_text_error),
                            Res.getString("ig_sdk_text_msg_err_" + Math.abs(status)),
                            1);
                }
            } else if (status == -3011) {
                popupMessage(Res.getString(R.string.ig_sdk_text_error),
                        Res.getString(R.string.ig_sdk_text_msg_err_3011),
                        1);
            } else {
                // Fallback for all other statuses, with the same key rule: -3020 becomes
                // "ig_sdk_text_msg_err_3020". Offline still shows the no-internet text.
                if (!Util.hasConnection()) {
                    popupMessage(Res.getString(R.string.ig_sdk_text_error),
                            Res.getString(R.string.ig_sdk_text_msg_err_nointernet),
                            1);
                } else {
                    popupMessage(Res.getString(R.string.ig_sdk_text_error),
                            Res.getString("ig_sdk_text_msg_err_" + Math.abs(status)),
                            1);
                }
            }
            // Clearing both the last platform and the saved e-mail login means a failing login is
            // not retried automatically by the countdown in checkLogin.
            Sqlite localDB = new Sqlite(context);
            localDB.removeLastPlayerLogin();
            localDB.resetemaillogin();


        }
    }
    /**
     * Only an fb-type platform that is also a FacebookPlatform instance gives a token. Every other
     * case gives an empty string, never null.
     */
    private String getExtraInfo(IGAuthPlatform platform) {
        if(platform.getPlatform()==SDK.LOGIN_PLATFORM.fb){
            FacebookPlatform fbPlatform = null;
            if(platform instanceof FacebookPlatform)
                fbPlatform = (FacebookPlatform)platform;

            if(fbPlatform!=null)
                return fbPlatform.getAccessToken();
        }

        return "";
    }

    private void finish() {
        context.finish();
    }

    /**
     * Offline, it only sets RESULT_CANCELED and leaves the activity open. Online, it posts the
     * current session id and always finishes after the response arrives.
     */
    public void deleteAccount(){

        if(Util.hasConnection()){

            showLoading();



            HttpPostObject.HttpResponseCallback r=new HttpPostObject.HttpResponseCallback() {

                @Override
                public void onHttpResponse(HttpPostObject post, String response,
                                           int status) {

                    if(response!=null) {

                        try{

                            JSONObject json = new JSONObject(response);

                            // Only err_code 1 counts as deleted: it logs out, forgets the last
                            // platform and sets RESULT_OK. A null response, another code or bad
                            // JSON sets RESULT_CANCELED.
                            if(json.getInt("err_code")==1) {


                                Console.e("MYSDK delete account successful!");

                                SDK.logout();

                                Sqlite localDB = new Sqlite(context);
                                localDB.removeLastPlayerLogin();
                                // The saved e-mail credentials are reset only when the static
                                // lastPlatformId from checkLogin says the last login used e-mail.
                                if("email".equals(lastPlatformId)){
                                    localDB.resetemaillogin();
                                }
                                context.setResult(Activity.RESULT_OK);

                            }else {



                                Console.e("MYSDK delete account Fail!");
                                context.setResult(Activity.RESULT_CANCELED);

                            }

                        } catch (JSONException e1) {

                            Console.v("MYSDK delete account Error getdata "+e1.getMessage());
                            e1.printStackTrace();
                            context.setResult(Activity.RESULT_CANCELED);
                        }

                    }else {

                        context.setResult(Activity.RESULT_CANCELED);
                    }
                    if(loading!=null)
                        loading.dismiss();
                    finish();

                }
            };

            String session = SDK.getSessionID();

            String url = Properties.getAPIDeleteAccountURL();
            HttpPostObject o = new HttpPostObject(url, r, "");

            o.putParam("sessionid", session);


            Util.httpPost(o);

        } else {
            context.setResult(Activity.RESULT_CANCELED);

        }
    }

    /**
     * Two paths. When the stored last platform is "email", the saved key is reused and the form
     * fields are not checked. Otherwise the fields are validated, the key is saved, and connect,
     * or bind, runs with the typed values.
     */
    private void email_login(){
        Sqlite localDB = new Sqlite(context);
        String lastloginplatform = localDB.getLastPlayerLogin();
        Console.e("check_isemaillogin " + lastloginplatform);
        boolean passValidate = true;
        EditText emailInput = (EditText)context.findViewById(R.id.ig_sdk_input_email);
        EditText passwordInput = (EditText)context.findViewById(R.id.ig_sdk_input_password);


        if(lastloginplatform != null && "email".equals(lastloginplatform)){
            // saved e-mail login is reused, no validation needed
        }
        else {
            // The e-mail is trimmed before the pattern check, so surrounding spaces do not fail
            // it.
            if (!Patterns.EMAIL_ADDRESS.matcher(Util.getStringFromEditText(emailInput).trim()).matches()) {
                passValidate = false;
                emailInput.setError(Res.getString(R.string.ig_sdk_text_msg_email_invalid));

            }

            // Passwords need at least 6 characters after trimming: "  abc  " trims to "abc",
            // length 3, and fails.
            if (Util.getStringFromEditText(passwordInput).trim().length() < 6) {
                passValidate = false;
                passwordInput.setError(Res.getString(R.string.ig_sdk_text_msg_password_length));
            }
            Sqlite nwdb = new Sqlite(context);
            // Stores the trimmed e-mail with an MD5 hash of the trimmed password. The reconnect
            // branch later reads this pair back.
            nwdb.saveloginkey(Util.getStringFromEditText(emailInput).trim(), Util.md5(Util.getStringFromEditText(passwordInput).trim()).trim());
        }
        // A login needs both valid input and an expired block window. With releaseTimestamp 0, any
        // current time passes.
        if(passValidate && System.currentTimeMillis() > releaseTimestamp){
            if(loading!=null)
                showLoading();

            if("email".equals(lastloginplatform)){
                String[] emailuser = localDB.getloginkey();
                // getloginkey returns the e-mail at index 0 and the stored hash at index 1, which
                // reconnect receives in that order.
                email.reconnect(emailuser[0], emailuser[1]);
            }
            else {
                if (!this.bind) {
                    email.connect(Util.getStringFromEditText(emailInput).trim(), Util.getStringFromEditText(passwordInput).trim());
                } else {
                    email.bind(Util.getStringFromEditText(emailInput).trim(), Util.getStringFromEditText(passwordInput).trim());
                }
                SDK.analytic_event(context, "LOGIN", "CLICK", "EMAIL", 1L);
                // "email" becomes the last platform only on a fresh connect, which makes the next
                // checkLogin offer an e-mail auto-login.
                localDB.setLastPlayerLogin("email");
            }
        }
        else if(!Util.hasConnection())
        {
            loading.dismiss();
            Toast.makeText(context, Res.getString(R.string.ig_sdk_text_msg_err_nointernet), Toast.LENGTH_LONG).show();
        } else //maintenance screen
            {
                // The maintenance popup appears only when a block was set and the input was valid.
                // With invalid input online, only the field errors show.
                if(releaseTimestamp != 0 && passValidate) {
                    popupMessage(Res.getString(R.string.ig_sdk_text_maintenance), Res.getString("ig_sdk_text_msg_err_" + Math.abs(-3024)), 3);
                }
            }
    }

    /**
     * Checks the address, the password length and that both passwords match. It then saves the key
     * and, if checks pass and no block is active, marks e-mail as the last platform before calling
     * register, or registerBind.
     */
    private void email_register(){

        EditText email_register = (EditText)context.findViewById(R.id.ig_sdk_input_register_email);
        EditText password_register = (EditText)context.findViewById(R.id.ig_sdk_register_password);
        EditText password_register2 = (EditText)context.findViewById(R.id.ig_sdk_register_password_2);
        boolean passValidate = true;
        if(!Patterns.EMAIL_ADDRESS.matcher(Util.getStringFromEditText(email_register).trim()).matches())
        {
            passValidate = false;
            email_register.setError(Res.getString(R.string.ig_sdk_text_msg_email_invalid));

        }
        if(Util.getStringFromEditText(password_register).trim().length()<6)
        {
            passValidate = false;
            password_register.setError(Res.getString(R.string.ig_sdk_text_msg_password_length));
        }
        // The two passwords are compared untrimmed, so "secret1 " and "secret1" do not match, even
        // though both pass the trimmed length check.
        if(!Util.getStringFromEditText(password_register).equals(Util.getStringFromEditText(password_register2))){
            passValidate = false;
            password_register2.setError(Res.getString(R.string.ig_sdk_text_msg_password_not_match));
        }


        Sqlite nwdb_register = new Sqlite(context);
        String saveEmail = Util.getStringFromEditText(email_register).trim();
        String savePassword = Util.getStringFromEditText(password_register).trim();
        nwdb_register.saveloginkey(saveEmail,Util.md5(savePassword));
        if (passValidate && System.currentTimeMillis() > releaseTimestamp) {
            Sqlite localdb = new Sqlite(context);
            localdb.setLastPlayerLogin("email");

            if(loading!=null)
                showLoading();

            if(!this.bind){
                email.register(Util.getStringFromEditText(email_register).trim(), Util.getStringFromEditText(password_register).trim());
            }else{
                email.registerBind(Util.getStringFromEditText(email_register).trim(), Util.getStringFromEditText(password_register).trim());
            }
        }
        else if(!Util.hasConnection())
        {
            Toast.makeText(context, Res.getString(R.string.ig_sdk_text_msg_err_nointernet), Toast.LENGTH_LONG).show();
        } else //maintenance screen
            {
                if(releaseTimestamp != 0 && passValidate) {
                    popupMessage(Res.getString(R.string.ig_sdk_text_maintenance), Res.getString("ig_sdk_text_msg_err_" + Math.abs(-3024)), 3);
                }
            }
    }

    /**
     * Recover gets the e-mail text untrimmed, although validation trimmed it. The success toast is
     * shown right after the call returns.
     */
    private void email_recover(){
        boolean passValidate = true;
        EditText email_forgot = (EditText)context.findViewById(R.id.ig_sdk_recover_email);
        if(!Patterns.EMAIL_ADDRESS.matcher(Util.getStringFromEditText(email_forgot).trim()).matches())
        {
            passValidate = false;
            email_forgot.setError(Res.getString(R.string.ig_sdk_text_msg_email_invalid));

        }
        if (passValidate && System.currentTimeMillis() > releaseTimestamp) {
            if(Util.hasConnection())
            {
                email.recover(Util.getStringFromEditText(email_forgot));
                Toast.makeText(context, StaticHolder.getContext().getResources().getString(R.string.ig_sdk_text_msg_recovery_email_success, Util.getStringFromEditText(email_forgot)), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context, "No Connection" , Toast.LENGTH_LONG).show();
            }
        }
        else if(!Util.hasConnection())
        {
            Toast.makeText(context, Res.getString(R.string.ig_sdk_text_msg_err_nointernet), Toast.LENGTH_LONG).show();
        } else //maintenance screen
            {
                if (releaseTimestamp != 0 && passValidate) {
                    popupMessage(Res.getString(R.string.ig_sdk_text_maintenance), Res.getString("ig_sdk_text_msg_err_" + Math.abs(-3024)), 3);
                }
            }
    }

    /**
     * Builds the full login screen and wires every button. It ends with showSplashScreen, which
     * leads on to the terms check and the auto-login offer.
     */
    private void prepareLoginUI(){



        //Rest of the sign in UI
        context.setTheme(Res.IGHelperActivityLogin);

        // The theme is set before setContentView so that the inflated views use it.
        Date date = new Date();
        context.setContentView(R.layout.ig_login_layout);
        form_login = context.findViewById(R.id.ig_sdk_login_form);
        form_email = context.findViewById(R.id.ig_sdk_email_form);
        form_register = context.findViewById(R.id.ig_sdk_email_register_form);
        form_forgot = context.findViewById(R.id.ig_sdk_recover_form);
        background_1 = context.findViewById(R.id.ig_sdk_background_image);
        background_2 = context.findViewById(R.id.ig_sdk_background_image_2);
        TextView versionLabel = (TextView) context.findViewById(R.id.sdk_version);
        versionLabel.setText(Res.getString(R.string.ig_sdk_version));

        // A guest account not yet tied shows the fb tie button and hides the e-mail tie button.
        if(CacheVariable.getHasGuestAccount() && !CacheVariable.getHasTie()){
            context.findViewById(R.id.ig_sdk_button_facebook_tie).setVisibility( View.VISIBLE );
            context.findViewById(R.id.ig_sdk_button_email_tie).setVisibility( View.INVISIBLE );
        }
        // Must run after setContentView, because it looks up the contact buttons in the new
        // layout.
        visibleScreens();

        //Hide and show Login more options
        context.findViewById(R.id.ig_sdk_button_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lastClickButton = "ig_sdk_button_other";
                Button button = (Button) view;
                // The selected state is the toggle. Opening sets buttonSyncStatus to false, so
                // syncButtons closes the contact panel if it is open.
                if (view.isSelected()) {
                    Util.switchView(context.findViewById(R.id.ig_sdk_login_form_other), context.findViewById(R.id.ig_sdk_login_form_facebook));
                    view.setPressed(false);
                    view.setSelected(false);

                    button.setText(R.string.ig_sdk_text_button_other);
                } else {
                    buttonSyncStatus = false;
                    Util.switchView(context.findViewById(R.id.ig_sdk_login_form_facebook), context.findViewById(R.id.ig_sdk_login_form_other));
                    view.setPressed(true);
                    view.setSelected(true);
                    button.setText(R.string.ig_sdk_text_button_other_selected);

                    syncButtons();

                }

            }
        });

        //Contact-us
        context.findViewById(R.id.ig_sdk_button_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = (Button) view;
                lastClickButton = "ig_sdk_button_contact_us";
                if (view.isSelected()) {
                    Util.switchView(context.findViewById(R.id.ig_sdk_login_form_other), context.findViewById(R.id.ig_sdk_form_contact_us));
                    view.setPressed(false);
                    view.setSelected(false);
                    button.setText(R.string.ig_sdk_button_contact_alt);
                } else {
                    // Opening contact us sets buttonSyncStatus to true, so syncButtons closes the
                    // more-options panel instead.
                    buttonSyncStatus = true;
                    Util.switchView(context.findViewById(R.id.ig_sdk_form_contact_us), context.findViewById(R.id.ig_sdk_login_form_other));
                    view.setPressed(true);
                    view.setSelected(true);
                    button.setText(R.string.ig_sdk_text_button_other_selected);

                    syncButtons();

                }
            }

        });

        //Contact us email
        context.findViewById(R.id.ig_sdk_button_contact_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SDK_ENABLE_HELPSHIFT flag, true by default, picks the in-app help screen.
                // When it is false, an e-mail goes to the cached contact address.
                if (Res.getBoolean("SDK_ENABLE_HELPSHIFT", true)) {
                    SDK.HelpshiftFQA((Activity) view.getContext());
                } else {
                    SDK.sendEmail(context, ig_sdk_contactus_email); //Contact us
                }
            }
        });

        //Contact us messenger
        context.findViewById(R.id.ig_sdk_button_messenger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDK.messenger(context, ig_sdk_facebook_gmId);
            }
        });

        // Pre-fills the login e-mail with the last one used, if there is one.
        if(CacheVariable.getLastUseEmail()!=null && !"".equals(CacheVariable.getLastUseEmail()) ) {
            EditText email_input = (EditText) context.findViewById(R.id.ig_sdk_input_email);
            email_input.setText(CacheVariable.getLastUseEmail());
        }

        context.findViewById(R.id.ig_sdk_recover_recover).setOnClickListener(new View.OnClickListener() {//forgotpassword
            @Override
            public void onClick(View view) {
                lastClickButton = "ig_sdk_recover_recover";
                email_recover();
            }
        });
        context.findViewById(R.id.ig_sdk_registar_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Registration needs stored terms acceptance. Without it, checkTOS shows the terms
                // popup.
                Sqlite localdb = new Sqlite(context);
                boolean tos_status = localdb.getTOSAcceptStatus();
                if(tos_status){
                    lastClickButton = "ig_sdk_registar_register";
                    email_register();
                } else {
                    checkTOS();
                }

            }
        });

        context.findViewById(R.id.ig_sdk_button_email_login).setOnClickListener(new View.OnClickListener() { //EmailLoginButton
            @Override
            public void onClick(View view) {

                Sqlite localdb = new Sqlite(context);
                boolean tos_status = localdb.getTOSAcceptStatus();
                if(tos_status){
                    // The cached login platform is set to "email" before email_login runs.
                    CacheVariable.setString(CacheVariable.KEY_LOGIN_PLATFORM, "email");
                    lastClickButton = "ig_sdk_button_email_login";
                    email_login();
                } else {
                    checkTOS();
                }

            }
        });

        context.findViewById(R.id.ig_sdk_button_email_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastClickButton = "ig_sdk_button_email_register";
                Util.switchView(form_register, form_email);//switchForm
                screen_depth = 2;

                // Copies the typed e-mail and password into the register form, so the user does
                // not type them again.
                EditText email_input = (EditText) context.findViewById(R.id.ig_sdk_input_email);
                EditText password_input = (EditText) context.findViewById(R.id.ig_sdk_input_password);
                String Email = email_input.getText().toString();
                String Password = password_input.getText().toString();

                EditText email_register = (EditText) context.findViewById(R.id.ig_sdk_input_register_email);
                EditText password_register = (EditText) context.findViewById(R.id.ig_sdk_register_password);
                email_register.setText(Email);
                password_register.setText(Password);





            }
        });

        context.findViewById(R.id.ig_sdk_button_email_forgot).setOnClickListener(new View.OnClickListener() { //forgot password email
            @Override
            public void onClick(View view) {
                lastClickButton = "ig_sdk_button_email_forgot";
                Util.switchView(form_forgot, form_email); //forgot password UI
                // Level 3 lets back return from the recover form to the e-mail form.
                screen_depth = 3;
            }
        });

        context.findViewById(R.id.ig_sdk_button_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastClickButton = "ig_sdk_button_email";
                Util.switchView(form_email, form_login);
                // Level 1 lets back return to the login form.
                screen_depth = 1;
            }
        });


        context.findViewById(R.id.ig_sdk_button_facebook_tie).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                fbBind();
            }

        });

        context.findViewById(R.id.ig_sdk_button_playnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginType("playnow");

            }
        });

        context.findViewById(R.id.ig_sdk_button_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginType("facebook");

            }
        });


        setupFanpageButton();
        if (Res.getBoolean("SDK_ENABLE_DISCORD", true))
        {
            setupHelpButton();
        } else {
            context.findViewById(R.id.ig_sdk_button_help).setVisibility(View.GONE);
        }

        //TOS Checkbox
        tosCheckBox=(CheckBox)context.findViewById(R.id.ig_sdk_tos_checkbox);
        // The checkbox starts from the stored acceptance. The listener writes every change back,
        // so unchecking it revokes acceptance, and later logins then ask again.
        Sqlite tosDBcheck = new Sqlite(context);
        boolean tosStatus = tosDBcheck.getTOSAcceptStatus();

        if(tosStatus){
            Log.d("tosStatus", "" +tosStatus);
            tosCheckBox.setChecked(true);
        } else {
            Log.d("tosStatus", "" +tosStatus);
            tosCheckBox.setChecked(false);
        }

        tosCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(tosCheckBox.isChecked()){
                    tosDBcheck.setTOSAcceptStatus(true);
                }
                if(!tosCheckBox.isChecked()){
                    tosDBcheck.setTOSAcceptStatus(false);
                }

            }
        });

        context.findViewById(R.id.ig_sdk_tos_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTOSPopup();
            }
        });

        //splash
        showSplashScreen();


    }

    /**
     * Dispatches the three login choices. "facebook" checks the block window, connectivity and
     * terms in that order. "google" checks only the block window. "playnow" checks only terms,
     * because guestLogin applies the block window itself.
     */
    private void loginType(String loginType) {
        switch (loginType) {
            case "facebook":
                // The cached platform becomes "fb" before any checks, so it is set even when the
                // attempt is refused.
                CacheVariable.setString(CacheVariable.KEY_LOGIN_PLATFORM, "fb");
                if (System.currentTimeMillis() > releaseTimestamp) {
                    boolean hasInternet = Util.hasConnection();
                    if (hasInternet) {
                        Sqlite localdb = new Sqlite(context);
                        boolean tos_status = localdb.getTOSAcceptStatus();
                        if (tos_status) {
                            Sqlite localDB = new Sqlite(context);
                            // "fb" is stored as the last platform before connecting, so a later
                            // checkLogin can offer it for auto-login.
                            localDB.setLastPlayerLogin("fb");
                            if (loading != null)
                                showLoading();
                            lastClickButton = "ig_sdk_button_facebook";
                            facebook.connect();

                        } else {
                            checkTOS();
                        }


                    } else {
                        // With the window passed but no connection, this branch shows the
                        // maintenance popup.
                        popupMessage(Res.getString(R.string.ig_sdk_text_maintenance), Res.getString("ig_sdk_text_msg_err_" + Math.abs(-3024)), 3);
                    }

                } else {
                    if (!Util.hasConnection()) {
                        // no internet connection at this moment
                        Toast.makeText(context, Res.getString(R.string.ig_sdk_text_msg_err_nointernet), Toast.LENGTH_LONG).show();
                    } else {
                        popupMessage(Res.getString(R.string.ig_sdk_text_maintenance), Res.getString("ig_sdk_text_msg_err_" + Math.abs(-3024)), 3);
                    }
                }
                break;
            case "google":
                if (System.currentTimeMillis() > releaseTimestamp) {
                    lastClickButton = "ig_sdk_button_google";
                    google.connect();
                    SDK.analytic_event(context, "LOGIN", "CLICK", "GOOGLE", 1L);
                } else {
                    if (!Util.hasConnection()) {
                        // no internet connection at this moment
                        Toast.makeText(context, Res.getString(R.string.ig_sdk_text_msg_err_nointernet), Toast.LENGTH_LONG).show();
                    } else {
                        popupMessage(Res.getString(R.string.ig_sdk_text_maintenance), Res.getString("ig_sdk_text_msg_err_" + Math.abs(-3024)), 3);
                    }
                }
                break;
            case "playnow":
                Sqlite localdb = new Sqlite(context);
                boolean tos_status = localdb.getTOSAcceptStatus();
                if (tos_status) {
                    Sqlite localDB = new Sqlite(context);
                    // The guest path stores "device" as its last platform and caches "guest".
                    // isShowFBBindDialogue then decides between the save-account popup and a
                    // direct guest login.
                    localDB.setLastPlayerLogin("device");
                    CacheVariable.setString(CacheVariable.KEY_LOGIN_PLATFORM, "guest");
                    isShowFBBindDialogue();
                } else {
                    checkTOS();
                }
                break;
        }
    }

    /**
     * Copies the account names into a CharSequence array for the dialog. A tap connects the chosen
     * name; closing without a pick starts nothing.
     */
    private void showGoogleList(final IGAuthPlatform google_final){
        List<String> lables = google_final.getAccountList();

        final CharSequence[] items = new CharSequence[lables.size()];

        for(int i=0; i<lables.size();i++){
            items[i]=lables.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                google_final.connect(items[which].toString());
            }

        });

        builder.show();
    }

    private void setupFanpageButton() {
        // With no cached website URL, the button is made INVISIBLE, so it keeps its space in the
        // layout.
        if (CacheVariable.getString(CacheVariable.KEY_WEBSITE_URL, "").equals("")) {
            context.findViewById(R.id.ig_sdk_button_website).setVisibility(View.INVISIBLE);
        } else {
            context.findViewById(R.id.ig_sdk_button_website).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        SDK.analytic_event((Activity) view.getContext(), "LOGIN", "CLICK", "WEBSITE_BUTTON", 1L);
                        lastClickButton = "ig_sdk_button_website";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The intent is started through StaticHolder's context rather than the
                        // activity, and FLAG_ACTIVITY_NEW_TASK is needed when that context is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(CacheVariable.getString(CacheVariable.KEY_WEBSITE_URL, "http://www.gamesite.example")));//Go website

                        StaticHolder.getContext().startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }


    /**
     * Opens a fixed external invite page with the same new-task intent as the website button.
     * Exceptions are caught in the same way.
     */
    private void setupHelpButton() {
        context.findViewById(R.id.ig_sdk_button_help).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try{
                    SDK.analytic_event((Activity)view.getContext(), "LOGIN", "CLICK", "HELP_BUTTON", 1L);
                    lastClickButton = "ig_sdk_button_help";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("https://discordapp.com/invite/INVITE_CODE"));
                    StaticHolder.getContext().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Decides whether to show a splash before the terms check. Every branch except a JSON error
     * ends in checkTOS, either directly or when the splash closes.
     */
    private void showSplashScreen() {
        Console.e("checksplashscreen1");

        String splashUrlListStr = CacheVariable.getSplashUrlList();
        if (splashUrlListStr != null && splashUrlListStr.length() > 0) {
            Console.e("checksplashscreen2" + splashUrlListStr);

            try {
                JSONArray splashUrlList = new JSONArray(splashUrlListStr);
                Console.e("checksplashscreen3" +splashUrlList.length());

                if (splashUrlList.length() > 0) {

                    int intCount = CacheVariable.getLoginCount();
                    int splashNumber = CacheVariable.getSplashNumber();
                    Console.e("checksplashscreen4" + intCount);


                    // A splash shows only when the login count is above 2 and a multiple of
                    // splashNumber. With splashNumber 3, counts 3, 6 and 9 show one, while 4 and 5
                    // go straight to checkTOS.
                    if (intCount > 2) {
                        if (intCount % splashNumber == 0) {

                            Bundle param = new Bundle();
                            param.putString("value", "1");
                            SDK.analytic_event("OBX_01_SplashScreen",param);

                            splash = new IGSplashView(context, "splash_screen", new IGSplashView.SplashViewCallback() {
                                @Override
                                public void closeSplashView() {
                                    // Closing the splash resets the level to 0, so back then
                                    // leaves with -3008, and continues with checkTOS.
                                    screen_depth = 0;
                                    checkTOS();
                                }
                            });

                            // One URL is shown as is and the level stays 0. With several, one is
                            // picked at random and level 4 makes back do nothing while it shows.
                            if (splashUrlList.length() == 1) {
                                splash.show(splashUrlList.getString(0), "splash_screen");
                            } else {
                                Random rand = new Random();
                                screen_depth = 4;
                                splash.show(splashUrlList.getString(rand.nextInt(splashUrlList.length())), "splash_screen");
                            }
                        } else {
                            checkTOS();
                        }
                    } else {
                        checkTOS();
                    }
                } else {
                    checkTOS();
                }

            } catch (JSONException e) {
                e.printStackTrace();


            }
        } else {
            Log.d("No splash screen: ", "" + splashUrlListStr);
            checkTOS();
        }
        // Runs after the decision above, so the check uses the count from before this screen.
        CacheVariable.setLoginCount();

    }

    /**
     * Shows the terms dialog with two tabs in a WebView. Agree stores acceptance and goes on to
     * checkLogin. Cancel unchecks the box, revoking acceptance through the checkbox listener, and
     * forgets the last platform.
     */
    public void showTOSPopup() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.tosview, null);
        WebView tncWebView = (WebView) dialogView.findViewById(R.id.tncview);
        Button agreeButton = (Button) dialogView.findViewById(R.id.agreebtn);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelbtn);
        Button selTosButton = (Button) dialogView.findViewById(R.id.tos_tab_button);
        Button selPpButton = (Button) dialogView.findViewById(R.id.pp_tab_button);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setView(dialogView);
        // The dialog can be cancelled with back, which closes it without running either button's
        // action.
        builder.setCancelable(true);
        final AlertDialog messageDialog = builder.create();
        messageDialog.show();

        // A plain WebViewClient keeps link navigation inside the dialog's WebView instead of
        // handing it to another app.
        tncWebView.setWebViewClient(new WebViewClient());
        tncWebView.loadUrl("https://publisher.example/terms-of-service/");
        selTosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tncWebView.loadUrl("https://publisher.example/terms-of-service/");
                // Disabling the active tab's button marks which document is shown, and the other
                // tab becomes clickable.
                selTosButton.setEnabled(false);
                selPpButton.setEnabled(true);
            }
        });

        selPpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tncWebView.loadUrl("https://publisher.example/privacy-policy/");
                selTosButton.setEnabled(true);
                selPpButton.setEnabled(false);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sqlite localdb = new Sqlite(context);
                localdb.setTOSAcceptStatus(true);
                // Checking the box triggers its listener, which stores true again, so the box and
                // Sqlite stay the same.
                tosCheckBox.setChecked(true);
                messageDialog.dismiss();
                checkLogin();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                tosCheckBox.setChecked(false);
                Sqlite localdb = new Sqlite(context);
                localdb.removeLastPlayerLogin();
            }
        });
    }

    /**
     * Terms not accepted opens the popup, whose agree button later calls checkLogin. Accepted
     * terms go straight to checkLogin.
     */
    public void checkTOS() {
        Sqlite tosDBcheck = new Sqlite(context);
        boolean tos_status = tosDBcheck.getTOSAcceptStatus();
        Console.e("tos_status: " + tos_status);
        if (!tos_status) {
            showTOSPopup();
        } else {
            Console.e("TOS ACCEPTED");
            checkLogin();
        }
    }

    /**
     * With a stored last platform, it offers a five-second auto-login dialog. With none, nothing
     * happens, and the user picks a button.
     */
    public void checkLogin() {
        Sqlite localDB = new Sqlite(context);
        lastPlatformId = localDB.getLastPlayerLogin();

        Log.d("CheckSentPlatform", "" + lastPlatformId);
        if(lastPlatformId != null) {
            AlertDialog.Builder delBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            int timeframe = 5000;


            // Ticks about once a second. millisUntilFinished is truncated to whole seconds, so
            // 3998 ms shows "3".
            final CountDownTimer cdt = new CountDownTimer(timeframe, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    int mstosecond = (int)(millisUntilFinished / 1000);
                    final Toast toastCountdown = Toast.makeText(context.getBaseContext(), "Login in " + mstosecond + " seconds...", Toast.LENGTH_SHORT);
                    toastCountdown.show();

                    // Each countdown toast is cancelled after 750 ms, so the toasts do not queue
                    // up behind each other.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastCountdown.cancel();
                        }
                    }, 750);
                }

                @Override
                public void onFinish() {
                    // On finish, the stored platform drives the login: "device" goes through the
                    // guest path, "email" reconnects with the saved key, and "fb" connects fb. Any
                    // other value does nothing.
                    switch (lastPlatformId) {
                        case "device":
                            loginType("playnow");
                            break;
                        case "email": {
                            CacheVariable.setString(CacheVariable.KEY_LOGIN_PLATFORM, "email");
                            lastClickButton = "ig_sdk_button_email_login";
                            email_login();
                            break;
                        }
                        case "fb":
                            loginType("facebook");
                            break;
                    }
                }
            }.start();

            // Turns the stored id into a label for the dialog. Unknown ids are shown as stored.
            String lastPlatformIdFinal = null;
            switch (lastPlatformId) {
                case "device":
                    lastPlatformIdFinal = "Guest";
                    break;
                case "email":
                    lastPlatformIdFinal = "E-mail";
                    break;
                case "fb":
                    lastPlatformIdFinal = "Facebook";
                    break;
                default:
                    lastPlatformIdFinal = lastPlatformId;
                    break;
            }


            delBuilder.setTitle("Logging In...").setMessage("Continue logging in using " + lastPlatformIdFinal);
            // Both the button and any other dismissal stop the countdown and forget the saved
            // login, plus the e-mail key for e-mail. A dismissed dialog therefore never leads to
            // an auto-login.
            delBuilder.setPositiveButton("Change login account", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cdt.cancel();
                    Sqlite localDB = new Sqlite(context);
                    localDB.removeLastPlayerLogin();
                    if ("email".equals(lastPlatformId)) {
                        localDB.resetemaillogin();
                    }
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() { //loginscreen
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cdt.cancel();

                    Sqlite localDB = new Sqlite(context);
                    localDB.removeLastPlayerLogin();
                    if ("email".equals(lastPlatformId)) {
                        localDB.resetemaillogin();
                    }
                }
            }).show();
        } else {
            Console.e("Player hasnt login: last login platform is " + lastPlatformId);
        }
    }

    /**
     * Uses the same id list as showLoading, so a button added to one list must be added to the
     * other. The null check covers direct platform logins, where the full layout was never set.
     */
    private void enableBtn(){
        int[] buttons = new int[]{R.id.ig_sdk_button_playnow, R.id.ig_sdk_button_facebook,
                R.id.ig_sdk_button_email, R.id.ig_sdk_button_other,
                R.id.ig_sdk_button_help, R.id.ig_sdk_button_website,
                R.id.ig_sdk_button_email_forgot, R.id.ig_sdk_button_email_login,
                R.id.ig_sdk_recover_recover, R.id.ig_sdk_button_contact_us,
                R.id.ig_sdk_button_contact_email, R.id.ig_sdk_button_messenger};
        for(int b:buttons){
            View btn = context.findViewById(b);
            if(btn!=null)
                btn.setEnabled(true);
        }
    }
    /**
     * Shows the dialog and disables the buttons. The dialog's dismiss listener, through enableBtn,
     * undoes this.
     */
    private void showLoading(){
        loading.show();
        int[] buttons = new int[]{R.id.ig_sdk_button_playnow, R.id.ig_sdk_button_facebook,
                R.id.ig_sdk_button_email, R.id.ig_sdk_button_other,
                R.id.ig_sdk_button_help, R.id.ig_sdk_button_website,
                R.id.ig_sdk_button_email_forgot, R.id.ig_sdk_button_email_login,
                R.id.ig_sdk_recover_recover, R.id.ig_sdk_button_contact_us,
                R.id.ig_sdk_button_contact_email, R.id.ig_sdk_button_messenger};
        for(int b:buttons){
            View btn = context.findViewById(b);
            if(btn!=null)
                btn.setEnabled(false);
        }
    }

    /**
     * Keeps at most one of the more-options and contact-us panels open. With both selected,
     * buttonSyncStatus decides which one closes: false closes contact us, and true closes more
     * options.
     */
    private void syncButtons() {
        View moreOption = context.findViewById(R.id.ig_sdk_button_other);
        View contactUs = context.findViewById(R.id.ig_sdk_button_contact_us);

        Button moreOptionButton = (Button) moreOption;
        Button contactUsButton = (Button) contactUs;

        if (moreOption.isSelected() && contactUs.isSelected() && !buttonSyncStatus) {
            contactUs.setPressed(false);
            contactUs.setSelected(false);
            Util.switchView(context.findViewById(R.id.ig_sdk_login_form_facebook), context.findViewById(R.id.ig_sdk_form_contact_us)); //Contact us
            contactUsButton.setText(R.string.ig_sdk_button_contact_alt);
        } else if (moreOption.isSelected() && contactUs.isSelected() && buttonSyncStatus) {
            moreOption.setPressed(false);
            moreOption.setSelected(false);
            Util.switchView(context.findViewById(R.id.ig_sdk_form_contact_us), context.findViewById(R.id.ig_sdk_login_form_facebook)); //Contact us
            moreOptionButton.setText(R.string.ig_sdk_text_button_other);
        }
    }

    /**
     * Copies the non-empty contact values from the cache. A missing e-mail hides that button and
     * centres the messenger button, and a missing id does the reverse. When both are missing, the
     * contact-us toggle is hidden.
     */
    public void visibleScreens() {
        ImageView contact_email = (ImageView) context.findViewById(R.id.ig_sdk_button_contact_email);
        ImageView contact_messenger = (ImageView) context.findViewById(R.id.ig_sdk_button_messenger);
        View contact_us = context.findViewById(R.id.ig_sdk_button_contact_us);


        if (CacheVariable.getFacebookGmId() != null && !"".equals(CacheVariable.getFacebookGmId())) {
            ig_sdk_facebook_gmId = CacheVariable.getFacebookGmId();
        }

        if (CacheVariable.getContactusEmail() != null && !"".equals(CacheVariable.getContactusEmail())) {
            ig_sdk_contactus_email = CacheVariable.getContactusEmail();
        }

        if (ig_sdk_contactus_email == null || ig_sdk_contactus_email.equals("")) {
            contact_email.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER;
            contact_messenger.setLayoutParams(params);
        }
        if (ig_sdk_facebook_gmId == null || ig_sdk_facebook_gmId.equals("")) {
            contact_messenger.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER;
            contact_email.setLayoutParams(params);
        }

        if (ig_sdk_facebook_gmId == null || ig_sdk_facebook_gmId.equals("")) {
            if (ig_sdk_contactus_email == null || ig_sdk_contactus_email.equals("")) {
                contact_us.setVisibility(View.GONE);
            }
        }
    }

    //disable login loading
    public void disableLoading() {
        // Lets outside code close the loading dialog. The dismiss listener then enables the
        // buttons again.
        if (loading != null)
            loading.dismiss();
    }

    /**
     * Shows the save-account popup at most once per instance and once per day, and never on the
     * first guest login.
     */
    public void isShowFBBindDialogue(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        String lastDate = CacheVariable.getString(CacheVariable.KEY_DATE_LOGIN, "20170101");

        try{
            // yyyyMMdd strings are fixed-width digits, so comparing them as strings orders them as
            // dates. Today's string must be later than the stored day.
            if(isPopup && CacheVariable.getIsNotFirstTimeLogin() && formatter.format(cal.getTime()).compareTo(lastDate)>0 ) {
                isPopup = false;
                popupMessage(StaticHolder.getContext().getResources().getString(R.string.ig_sdk_fb_bind_popup_title),
                        StaticHolder.getContext().getResources().getString(R.string.ig_sdk_fb_bind_popup), 2);
                CacheVariable.setString(CacheVariable.KEY_DATE_LOGIN, formatter.format(new Date()));
            } else {
                // The first pass sets the not-first-time flag and logs in directly, so the popup
                // can appear only on later guest logins. Any exception also falls back to
                // guestLogin.
                CacheVariable.setIsNotFirstTimeLogin();
                guestLogin();
            }
        }catch (Exception e){
            guestLogin();
        }
    }

    /**
     * Starts the device login unless a block window is active. If one is, it shows the no-internet
     * toast when offline and the maintenance popup when online.
     */
    public void guestLogin() {
        if(System.currentTimeMillis()>releaseTimestamp){

            lastClickButton = "ig_sdk_button_playnow";
            if(loading!=null)
                showLoading();


            // Marks that a guest account exists. prepareLoginUI reads this flag to show the fb tie
            // button.
            CacheVariable.setHasGuestAccount();
            device.connect();
            SDK.analytic_event(context, "LOGIN", "CLICK", "PLAYNOW", 1L);


            Bundle param = new Bundle();
            param.putString("login_platform", "Guest");
            param.putString("Count", "1");
        }
        else if(!Util.hasConnection())
        {
            Toast.makeText(context, Res.getString(R.string.ig_sdk_text_msg_err_nointernet), Toast.LENGTH_LONG).show();
        } else { //maintenance screen

            popupMessage(Res.getString(R.string.ig_sdk_text_maintenance), Res.getString("ig_sdk_text_msg_err_" + Math.abs(-3024)), 3);
            Console.d("Key maintain ad is" + CacheVariable.getBoolean(CacheVariable.KEY_MAINTENANCE_AD, false) +
                    "and url is " + CacheVariable.getString(CacheVariable.KEY_MAINTENANCE_AD_INFO, null));
        }
    }

    /**
     * Binds fb to the current account, with the same block window, offline toast and maintenance
     * rules as guestLogin.
     */
    public void fbBind(){

        if(System.currentTimeMillis()>releaseTimestamp){
            lastClickButton = "ig_sdk_button_facebook_tie";
            if(loading!=null)
                showLoading();

            facebook.bind();
            SDK.analytic_event(context, "LOGIN", "CLICK", "FACEBOOK_TIE", 1L);
        }
        else if(!Util.hasConnection())
        {
            loading.dismiss();
            Toast.makeText(context, Res.getString(R.string.ig_sdk_text_msg_err_nointernet), Toast.LENGTH_LONG).show();
        } else //maintenance screen

            {
                popupMessage(Res.getString(R.string.ig_sdk_text_maintenance), Res.getString("ig_sdk_text_msg_err_" + Math.abs(-3024)), 3);
            }
    }

    /**
     * popup_type picks the buttons. 1 has an OK that cancels, 2 has "later" to guest login and
     * "save" to fb bind, and 3 has an OK that opens the image slider. Other values show a dialog
     * closed only by back.
     */
    public void popupMessage(String title, String msg, int popup_type){//login popup message
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(true);

        switch (popup_type) {
            case 1:
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                break;
            case 2:
                builder.setPositiveButton(StaticHolder.getContext().getResources().getString(R.string.ig_sdk_popup_later_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        guestLogin();
                    }
                });

                builder.setNegativeButton(StaticHolder.getContext().getResources().getString(R.string.ig_sdk_popup_save_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fbBind();
                    }
                });
                break;
            case 3:
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SDK.webImageSliderSDK(context);
                    }
                });
                break;
        }

        // Checking isFinishing keeps a dialog from being shown on an activity that is closing,
        // which Android rejects.
        if (!context.isFinishing()) {
            AlertDialog alert = builder.create();
            alert.show();
        }

    }
}
