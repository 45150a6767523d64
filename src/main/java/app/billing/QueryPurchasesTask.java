/*
 * Gathers owned purchases on a background thread and hands them to the ProductStore.
 * doInBackground queries "inapp" purchases and then queries "subs" purchases only when the client
 * is ready and supports subscriptions, merging both into one map through
 * ProductStore.addPurchases. A failed subscription query sends a BillingException to the callback
 * and returns null, which onPostExecute ignores. Otherwise the store's purchases are replaced,
 * given a 15-minute expiry, and passed to the callback.
 */
package app.billing;

import android.util.Log;

import app.locker.task.BackgroundTask;
import app.locker.task.TaskFuture;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Queries the owned in-app and subscription purchases in the background.
 */
public class QueryPurchasesTask extends BackgroundTask {
    public final TaskFuture callback;
    public final ProductStore manager;

    public QueryPurchasesTask(ProductStore manager, TaskFuture callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object o) {
        Map purchases = new HashMap();

        Purchase.PurchasesResult dataResult = manager.client.queryPurchases("inapp");
        // Response code 0 means success; a failed in-app query is skipped without an error, and
        // the subscription query still runs.
        if (dataResult.getBillingResult().getResponseCode() == 0) {
            List ownlist = dataResult.getPurchasesList();
            ProductStore.addPurchases(manager, "inapp", ownlist, purchases);
        }

        BillingResult result;
        // Decides whether subscriptions can be queried. A client that is not ready gives
        // SERVICE_DISCONNECTED, and a ready client without subscription support gives
        // FEATURE_NOT_SUPPORTED.
        if (!manager.client.isReady()) {
            result = BillingResults.SERVICE_DISCONNECTED;
        } else if (manager.client.subscriptionsSupported) {
            result = BillingResults.OK;
        } else {
            result = BillingResults.FEATURE_NOT_SUPPORTED;
        }

        if (result.getResponseCode() != 0) {
            Log.d("billing",
                    String.format("areSubscriptionsSupported() got an error response: " + result.getDebugMessage()));
        }

        if (result.getResponseCode() == 0) {
            dataResult = manager.client.queryPurchases("subs");
            int responseCode = dataResult.getBillingResult().getResponseCode();
            if (responseCode == 0) {
                List ownlist = dataResult.getPurchasesList();
                ProductStore.addPurchases(manager, "subs", ownlist, purchases);
            } else {
                // Returning null after reporting the error means onPostExecute neither touches the
                // store nor sets a result, and any in-app purchases already gathered are dropped.
                callback.setException(new BillingException(responseCode, dataResult.getBillingResult().getDebugMessage()));
                purchases = null;
            }
        }
        return purchases;
    }

    /**
     * Do some work after the query purchases.
     */
    @Override
    public void onPostExecute(Object o) {
        Map result = (Map) o;
        if (result != null) {
            // Clearing first removes purchases that are no longer owned, so an empty result leaves
            // the store empty.
            manager.purchases.clear();
            if (result.size() > 0) {
                manager.purchases.putAll(result);
            }
            // For example, a query that completes at time T sets expiresAt to T + 900000 ms.
            manager.expiresAt = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(15L);
            manager.onUpdated();
            callback.setResult(result);
        }
    }
}
