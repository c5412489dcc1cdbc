/*
 * A serializable login record: the platform from SDK, an account and its account info.
 */
package com.beltania.sdk.model;

import com.beltania.sdk.SDK;

import java.io.Serializable;

public class IGLogin implements Serializable {
    public SDK.LOGIN_PLATFORM platform = null;
    public String account = null;
    public String account_info = null;
}
