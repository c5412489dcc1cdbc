/*
 * Integer codes that tag SDK requests and the results that come back for them. The values are not
 * in sequence, so a new flag must be checked against every existing value by hand.
 */
package com.beltania.sdk;

/**
 * Flag codes used by the SDK to identify requests and results
 */
public class FLAGS
{
    /**
     * These fields are static but not final, so any code can reassign them, and a comparison
     * always sees the value held at that moment.
     */
    public static int LOGIN = 1;
    public static int TOPUP = 2;
    public static int TOPUP_ITEMCODE = 3;
	public static int TOPUP_RETRY = 4;
	public static int TOPUP_ITEMCODE_SELECT = 5;
	public static int MIMOPAY = 6;
    public static int AdMob = 7;
    public static int ADS_INIT = 8;
    public static int ADS_SHOW = 9;
    public static int CANCEL_AGE_VERIFICATION = 12;
    public static int DELETE_ACCOUNT = 98;
	public static int TESTING = 99;
	public static int PERMISSION = 24;
	public static int VERIFY_AGE = 666;

}
