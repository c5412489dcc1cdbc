/*
 * Serializable data holder for a login outcome: client id, platform, status code, session id,
 * new-user flag and extra string.
 */
package com.beltania.sdk.model;

import com.beltania.sdk.SDK;

import java.io.Serializable;

public class IGLoginResult implements Serializable {
    public String clientid = null;
    public SDK.LOGIN_PLATFORM platform = null;
    public int status;
    public String sessionid;
    public Boolean newuser;
    public String extra;
}
