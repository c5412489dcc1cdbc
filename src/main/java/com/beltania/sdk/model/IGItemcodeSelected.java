/*
 * A serializable pair of one chosen item code and its status.
 */
package com.beltania.sdk.model;

import java.io.Serializable;

public class IGItemcodeSelected implements Serializable {
    public String itemcode = null;
    public int status;
}
