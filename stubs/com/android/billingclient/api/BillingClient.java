/*
 * Stand-in for Google Play's Billing Library client (com.android.billingclient.api), which is not
 * served here. There is no store: every purchase ends as not bought (BILLING_UNAVAILABLE), unless
 * a test's own call to setPaysForTests has made it pay.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {

    private static boolean paysForTests = false;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only tests call this; nothing in the app does. */
    public static void setPaysForTests(boolean pays) {
        paysForTests = pays;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /**
     * The listener hears the result before this returns and no purchase screen shows, unlike the
     * Billing Library.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paysForTests) {
            listener.onPurchasesUpdated(BillingResponse.OK,
                    Collections.singletonList(new Purchase(params.getSku())));
        } else {
            listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
        }
        return BillingResponse.OK;
    }

    public interface BillingResponse {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
