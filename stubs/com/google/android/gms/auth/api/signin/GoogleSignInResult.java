// Stand-in for Google sign-in's GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        // Success depends on the account alone, while the library checks the result's status.
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
