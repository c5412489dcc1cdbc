/*
 * Five public strings describing an SMS, each null until set.
 */
package com.beltania.sdk.model;

public class IGSMSData {
    public String target_to = null;
    public String sms_text = null;
    public String amount = null;
    public String sno = null;
    public String pin = null;
}
