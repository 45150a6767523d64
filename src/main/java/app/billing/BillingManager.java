package app.billing;

import android.app.Activity;

import app.locker.task.TaskFuture;

import c.b.a.a.h;

import java.util.List;

public class BillingManager {

    public static final String PRODUCT_ID = "com.applocker.1";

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
    public TaskFuture<List<h>> purchase(Activity activity, String productId) {
        TaskFuture<List<h>> future = new TaskFuture<>();
        ProductStore store = ProductStore.instance;
        h.a_2 result = store.client.launchBillingFlow(activity, productId);
        if (result.b.a == 0 && result.a != null && !result.a.isEmpty()) {
            ProductStore.addPurchases(store, null, result.a, store.purchases);
            store.onUpdated();
            future.setResult(result.a);
        } else {
            future.setException(new BillingException(result.b.a, result.b.b));
        }
        return future;
    }
}
