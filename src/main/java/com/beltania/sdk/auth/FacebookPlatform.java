/*
 * Facebook login for the SDK. The constructor registers one callback with the shared LoginManager,
 * and _connect starts a login that asks for read permission. The host activity's result is routed
 * through onActivityResult into the CallbackManager. The callback then either caches the access
 * token and calls validate, or reports -3008 to mCallback. The host must forward onActivityResult
 * for the callback to fire.
 */
package com.beltania.sdk.auth;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.sdk.GoogleAnalyticHelper;
import com.beltania.sdk.SDK;
import com.beltania.sdk.callback.IGAuthManagerCallback;

import java.util.Arrays;

public class FacebookPlatform extends IGAuthPlatform {

	CallbackManager callbackManager;

	private static final int REQUEST_CODE_READ = 63535 * 10000 + 2380;
	private static final int REQUEST_CODE_WRITE = 73535 * 10000 + 2380;

	/**
	 * Holds the token from the most recent successful login; it is null until then and is what
	 * getAccessToken returns.
	 */
	private String accessToken = null;
	private long timeout = 0;
	private boolean facebookPublishLogin = true;

	public FacebookPlatform(Activity context, IGAuthManagerCallback callback) {
		super(context, callback, SDK.LOGIN_PLATFORM.fb);
		if (mContext != null) {
			callbackManager = CallbackManager.Factory.create();
		}

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

				accessToken = AccessToken.getCurrentAccessToken().getToken();

				if (accessToken != null) {
                    Console.e("LOGIN token received");
                    AccessToken.getCurrentAccessToken().getPermissions();

					try {
                        Console.e("LOGIN permission " + CacheVariable.getBoolean(CacheVariable.KEY_FB_PERMISSION, false));

					} catch (Exception e) {
                        Console.e("LOGIN exception " + e.getLocalizedMessage());
                        GoogleAnalyticHelper.googleAnalyticEvent("facebook_permission", "debug_", e.getLocalizedMessage(), 1L);
					}
					SDK.analytic_event(mContext, "LOGIN", "CLICK", "FACEBOOK_RETURN_SUCCESS", 1L);
					// The token is cached with an expiry of now plus 604,800,000 ms (604,800 s,
					// seven days); onHttpResponse in the base class clears both values when the
					// server returns an error code.
					CacheVariable.setString(CacheVariable.KEY_FB_WRITE_PERMISSION_TOKEN, accessToken);
					CacheVariable.setLong(CacheVariable.KEY_FB_WRITE_PERMISSION_TOKEN_EXP, System.currentTimeMillis() + 604800000L);
                    Console.e("LOGIN validate");
                    validate(accessToken);
				} else {
                    Console.e("LOGIN no token");
                    mCallback.onConnected(FacebookPlatform.this, null, -3008, null, null);
					SDK.analytic_event(mContext, "LOGIN", "CLICK", "FACEBOOK_RETURN_FAILED", 1L);
				}
			}

			@Override
			public void onCancel() {
                Console.e("LOGIN CANCEL");
			    // Logging out clears the current Facebook session, so the next _connect asks the
			    // user to authenticate again.
			    LoginManager.getInstance().logOut(); //促使重新登入認證
                mCallback.onConnected(FacebookPlatform.this, null, -3008, null, null);
            }

			@Override
			public void onError(FacebookException exception) {
				timeout = 0;
                Console.e("LOGIN　FB exception " + exception.getLocalizedMessage());
                // Only an authorization failure while a token is still present triggers a logout,
                // so the next attempt starts without that token.
                if (exception instanceof FacebookAuthorizationException) {
					if (AccessToken.getCurrentAccessToken() != null) {
						LoginManager.getInstance().logOut();
					}
				}
				mCallback.onConnected(FacebookPlatform.this, null, -3008, null, null);
			}
		});
	}

	@Override
	protected void _connect(String... info) {

		// The cached switch picks the login mode. "fbweb" forces the web dialog. Any other value,
		// or no value at all (the default is "fbapp"), lets the Facebook app handle the login and
		// falls back to the web.
		if (CacheVariable.getString(CacheVariable.KEY_FB_LOGIN_SWITCH, "fbapp").equals("fbweb")) {
            Console.e("LOGIN method 1");
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY); // web login
		} else {
            Console.e("LOGIN method 2");
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK); // default 可開app
        }

		LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList("public_profile"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Console.e("LOGIN onActivity " + requestCode + " " + resultCode + " ");
		// Only the Facebook login request code is passed on; other Facebook request codes and all
		// non-Facebook codes are ignored here.
		if (FacebookSdk.isFacebookRequestCode(requestCode)) {
			if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
				super.onActivityResult(requestCode, resultCode, data);
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

}
