/*
 * Stand-in for the Billing Library's Purchase (com.android.billingclient.api), which is not served
 * here.
 */
package com.android.billingclient.api;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
