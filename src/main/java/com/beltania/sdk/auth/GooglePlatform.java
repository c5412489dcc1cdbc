/*
 * Google sign-in. _connect builds sign-in options that ask for email, id and an ID token, creates
 * a GoogleApiClient and launches the sign-in screen with request code 5467. onActivityResult
 * matches that code and reads the result. It sends the account's ID token to validate, or reports
 * -3008 when sign-in fails or returns no result.
 */
package com.beltania.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.beltania.common.util.Console;
import com.beltania.sdk.SDK;
import com.beltania.sdk.callback.IGAuthManagerCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GooglePlatform extends IGAuthPlatform {

    private AccountManagerCallback<GooglePlatform, Bundle> nGetTokenCallback = null;
    private GoogleApiClient mGoogleApiClient;

    public GooglePlatform(Activity context, IGAuthManagerCallback callback) {
        super(context, callback, SDK.LOGIN_PLATFORM.google);
    }

    @Override
    protected void _connect(String... info) {
        if (mContext != null) {
            Console.e("google context");
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            // This request code must equal the one checked in onActivityResult, because results
            // with any other code are dropped there.
            mContext.startActivityForResult(intent, 5467);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5467) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (googleSignInResult != null && googleSignInResult.isSuccess()) {
                GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
                // The ID token is present because the options called requestIdToken; it is what
                // the server receives as info.
                validate(googleSignInAccount.getIdToken());//send id to back.
            } else {
                mCallback.onConnected(this, null, -3008, null, null);
            }
        }
    }

    @Override
    public ArrayList<String> getAccountList() {
        return new ArrayList<String>();
    }


    /**
     * Base for account-manager callbacks that holds its owner only through a WeakReference, so a
     * pending callback does not keep the owner reachable; subclasses read the owner from mRef,
     * which can yield null once the owner is collected.
     */
    public abstract class AccountManagerCallback<T, V> implements android.accounts.AccountManagerCallback<V> {
        protected WeakReference<T> mRef = null;

        public AccountManagerCallback(T obj) {
            mRef = new WeakReference<T>(obj);
        }
    }
}
