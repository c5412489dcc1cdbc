// Stand-in for Google sign-in's GoogleSignInApi: a sign-in that came back with its intent answers with
// the local test account; one that came back without (backed out of) answers null, as the library does.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return data == null ? null : new GoogleSignInResult(new GoogleSignInAccount("local-google-test-id-token"));
    }
}
