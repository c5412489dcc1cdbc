/*
 * A serializable top-up outcome: character and server ids, transaction token and id, item code,
 * status and points, with the strings null until set.
 */
package com.beltania.sdk.model;

import java.io.Serializable;

public class IGTopupResult implements Serializable {
    public String character_id = null;
    public String server_id = null;
    public String trans_token = null;
    public String txn_id = null;
    public String itemcode = null;
    public int status;
    public double point;
}
