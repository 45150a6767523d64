// Stand-in for the Play Billing client: no store behind it. It holds only the purchases and
// product details that a test's own call adds, and answers every purchase flow unpaid.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public boolean subscriptionsSupported = true;
    public boolean connected;
    public final Map<String, List<Purchase>> purchases = new HashMap<>();
    public final Map<String, SkuDetails> products = new HashMap<>();

    /** Ready once connected. */
    public boolean isReady() {
        return connected;
    }

    public void startConnection(Runnable onConnected) {
        connected = true;
        onConnected.run();
    }

    /** The owned purchases of a type ("inapp" or "subs"). */
    public synchronized Purchase.PurchasesResult queryPurchases(String type) {
        if (!connected) {
            return new Purchase.PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> owned = purchases.get(type);
        return new Purchase.PurchasesResult(BillingResults.OK, owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned));
    }

    /** The details of a product, or null when the store has none. */
    public synchronized SkuDetails queryProduct(String productId) {
        return products.get(productId);
    }

    /** Every flow ends unpaid: billing unavailable, no purchase. */
    public Purchase.PurchasesResult launchBillingFlow(Activity activity, String productId) {
        return new Purchase.PurchasesResult(new BillingResult(3, "Billing unavailable"), null);
    }

    /** For a test's own call only. */
    public synchronized void addPurchase(String type, Purchase purchase) {
        if (!purchases.containsKey(type)) {
            purchases.put(type, new ArrayList<Purchase>());
        }
        purchases.get(type).add(purchase);
    }

    /** For a test's own call only. */
    public synchronized void addProduct(SkuDetails product) {
        products.put(product.getSku(), product);
    }
}
