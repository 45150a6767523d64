package app.billing;

import app.locker.task.TaskExecutor;
import app.locker.task.TaskFuture;
import app.locker.util.LockPrefs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the billing client and the owned purchases by product id. The purchases are queried once
 * connected and again on the first use after expiresAt.
 */
public class ProductStore {

    public static ProductStore instance = new ProductStore();

    public BillingClient client = new BillingClient();
    public final Map<String, Purchase> purchases = new HashMap<>();
    public long expiresAt;

    public void connect() {
        client.startConnection(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });
    }

    public TaskFuture<Map> queryPurchases() {
        TaskFuture<Map> future = new TaskFuture<>();
        TaskExecutor.getInstance().executeTask(null, new QueryPurchasesTask(this, future));
        return future;
    }

    /**
     * Runs a new query when the last one is older than its expiry.
     */
    public void refreshIfExpired() {
        if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
            expiresAt = 0;
            queryPurchases();
        }
    }

    /**
     * Saves the premium state, so the next start knows it before its own query ends.
     */
    public void onUpdated() {
        LockPrefs.putBoolean("premium", purchases.containsKey(BillingManager.PRODUCT_ID));
    }

    public boolean isPremium() {
        refreshIfExpired();
        if (expiresAt == 0) {
            return LockPrefs.getBoolean("premium", false);
        }
        return purchases.containsKey(BillingManager.PRODUCT_ID);
    }

    /**
     * Fails with a BillingException when the store has no details for the product.
     */
    public TaskFuture<SkuDetails> getProduct(final String productId) {
        final TaskFuture<SkuDetails> future = new TaskFuture<>();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SkuDetails product = client.isReady() ? client.queryProduct(productId) : null;
                if (product != null) {
                    future.setResult(product);
                } else {
                    future.setException(new BillingException(4, "No details for " + productId));
                }
            }
        });
        return future;
    }

    public static void addPurchases(ProductStore store, String type, List<Purchase> list, Map<String, Purchase> map) {
        if (list == null) {
            return;
        }
        for (Purchase purchase : list) {
            map.put(purchase.getSku(), purchase);
        }
    }
}
