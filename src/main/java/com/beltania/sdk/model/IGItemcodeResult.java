/*
 * A serializable pair of an item code array and a status.
 */
package com.beltania.sdk.model;

import java.io.Serializable;

public class IGItemcodeResult implements Serializable {
    public IGItemCode[] itemcodes;
    public int status;
}
