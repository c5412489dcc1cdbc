/*
 * Serializable listener that receives the auth platform, client id, numeric status, new-user flag
 * and extra string.
 */
package com.beltania.sdk.callback;

import com.beltania.sdk.auth.IGAuthPlatform;

import java.io.Serializable;

public interface IGAuthManagerCallback extends Serializable {
    void onConnected(IGAuthPlatform platform, String clientId, int status, Boolean newUser, String extra);
}
