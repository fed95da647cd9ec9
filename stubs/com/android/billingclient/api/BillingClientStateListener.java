/*
 * Stand-in for the Billing Library's BillingClientStateListener (com.android.billingclient.api),
 * which is not served here.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
