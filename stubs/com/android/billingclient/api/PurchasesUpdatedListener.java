/*
 * Stand-in for the Billing Library's PurchasesUpdatedListener (com.android.billingclient.api),
 * which is not served here.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
