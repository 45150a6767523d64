/*
 * Starts the purchase of the premium product and reports the outcome through a TaskFuture, while
 * ProductStore holds the owned purchases and the saved premium flag. After a successful flow, the
 * purchases are merged into ProductStore's map by product id and the flag is saved before the
 * future succeeds. Otherwise the future fails and the store is left as it was.
 */
package app.billing;

import android.app.Activity;

import app.locker.task.TaskFuture;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class BillingManager {

    public static final String PRODUCT_ID = "com.applocker.1";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final BillingManager instance = new BillingManager();

    public static BillingManager getInstance() {
        return instance;
    }

    /**
     * Owns com.applocker.1, as last queried or, before the first query, as last saved.
     */
    public boolean isPremium() {
        return ProductStore.instance.isPremium();
    }

    /**
     * Fails with a BillingException carrying the billing code unless the flow ends in a purchase.
     */
    public TaskFuture<List<Purchase>> purchase(Activity activity, String productId) {
        TaskFuture<List<Purchase>> future = new TaskFuture<>();
        ProductStore store = ProductStore.instance;
        Purchase.PurchasesResult result = store.client.launchBillingFlow(activity, productId);
        BillingResult billingResult = result.getBillingResult();
        List<Purchase> purchases = result.getPurchasesList();
        // Response code 0 alone is not enough: a null or empty purchase list also fails the
        // future.
        if (billingResult.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
            ProductStore.addPurchases(store, null, purchases, store.purchases);
            store.onUpdated();
            future.setResult(purchases);
        } else {
            future.setException(new BillingException(billingResult.getResponseCode(), billingResult.getDebugMessage()));
        }
        return future;
    }
}
