// Stand-in for the Facebook SDK's FacebookSdk.
package com.facebook;

import android.content.Context;

import com.facebook.internal.CallbackManagerImpl;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }

    /**
     * Only the login request code counts here, while the SDK accepts any code in the range it
     * reserves.
     */
    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    }
}
