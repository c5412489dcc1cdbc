/*
 * Top-up transaction fields: id, token, currency, item code and a boxed credit that may be null.
 */
package com.beltania.sdk.model;

public class IGTopupData {
    public String trans_txnid = null;
    public String trans_token = null;
    public String trans_currency = null;
    public String trans_itemcode = null;
    public Double trans_credit = null;
}
