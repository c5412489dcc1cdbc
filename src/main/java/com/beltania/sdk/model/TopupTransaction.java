/*
 * A top-up transaction record: strings that start null, an int status, and a boxed price that
 * stays null until set.
 */
package com.beltania.sdk.model;

public class TopupTransaction {
    public String cert = null;
    public String serverid = null;
    public String txn_id = null;
    public String itemcode = null;
    public String trans_token = null;
    public String currency = null;
    public String orderid = null;
    public int status;
    public Double price = null;
}
