/*
 * Wraps an array of item codes and carries no status.
 */
package com.beltania.sdk.model;

public class TopupCodeList {
    public IGItemCode[] itemcodes;
}
