/*
 * A generic server reply: an integer error code and a payload of type T.
 */
package com.beltania.sdk.model;

public class ServerResponse<T> {
    public int err_code;
    public T data;
}
