// Stand-in for the Facebook SDK's CallbackManagerImpl: a login result with RESULT_OK signs in the local test account.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class CallbackManagerImpl implements CallbackManager {
    public enum RequestCodeOffset {
        Login;

        public int toRequestCode() {
            return 64000 + ordinal();
        }
    }

    public FacebookCallback<LoginResult> loginCallback;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodeOffset.Login.toRequestCode() || loginCallback == null) {
            return false;
        }
        // RESULT_OK alone signs in with a fixed token and ignores the intent, which the SDK reads
        // the result from.
        if (resultCode == Activity.RESULT_OK) {
            AccessToken.setCurrentAccessToken(new AccessToken("local-facebook-test-token", Collections.singleton("public_profile")));
            loginCallback.onSuccess(new LoginResult());
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
