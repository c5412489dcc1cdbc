/*
 * Holds an email and a password, both null until set.
 */
package com.beltania.sdk.model;

public class IGEmail {
    public String email = null;
    public String password = null;
}
