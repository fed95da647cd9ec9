/*
 * Sells four in-app products and turns the store's answer into this activity's result. Each
 * product control gets a BuyListener holding its product id. A tap launches the store's purchase
 * flow. The outcome arrives in onPurchasesUpdated, which either finishes with RESULT_OK or keeps
 * the screen open and shows a toast.
 */
package org.welnovik.picdsound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Sells coins and premium through the app store's billing. Only a completed purchase replies
 * RESULT_OK with PURCHASE "purchased_" and the product's id, as GameHelper.handlePurchase reads it.
 */
public class BuyCoinsActivity extends Activity implements PurchasesUpdatedListener {

    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_coins);

        // Registering this activity as the listener is what routes the store's purchase outcomes
        // into onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // The id given here is the product id: a paid tap on this control replies
        // "purchased_300_coins".
        findViewById(R.id.buy300TextView).setOnClickListener(new BuyListener("300_coins"));
        findViewById(R.id.buy750TextView).setOnClickListener(new BuyListener("750_coins"));
        findViewById(R.id.buy1500TextView).setOnClickListener(new BuyListener("1500_coins"));
        findViewById(R.id.buyPremiumTextView).setOnClickListener(new BuyListener("premium"));
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases){

        // Only the first purchase in the list is reported; an empty or null list counts as not
        // completed.
        if(responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()){
            // The reply extra is "purchased_" plus the product id, so the caller can tell which
            // product was bought.
            setResult(RESULT_OK, new Intent().putExtra("PURCHASE", "purchased_" + purchases.get(0).getSku()));
            finish();
        }else{
            Toast.makeText(this, "The purchase was not completed.", Toast.LENGTH_SHORT).show();
        }
    }

    class BuyListener implements View.OnClickListener{

        private final String sku;

        BuyListener(String sku){
            this.sku = sku;
        }

        @Override
        public void onClick(View v){
            GameHelper.playCharacterSound(BuyCoinsActivity.this);
            int responseCode = billingClient.launchBillingFlow(BuyCoinsActivity.this,
                    BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build());
            // When the flow cannot even start, the same failure path runs with a null list, so the
            // player gets the same toast.
            if(responseCode != BillingClient.BillingResponse.OK){
                onPurchasesUpdated(responseCode, null);
            }
        }
    }
}
