/*
 * A serializable price: a currency string, null by default, and an amount.
 */
package com.beltania.sdk.model;

import java.io.Serializable;

public class IGItemCodePrice implements Serializable {
    public String currency = null;
    public double amount;
}
