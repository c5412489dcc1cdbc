/*
 * Serializable data holder for an item code with its category, type, status and price entries.
 */
package com.beltania.sdk.model;

import java.io.Serializable;

public class IGItemCode implements Serializable {
    public String itemcategory = null;
    public Boolean status;
    public IGItemCodePrice[] value;
    public String itemcode = null;
    public String itemtype = null;
}
