package app.billing;

import android.util.Log;

import app.locker.task.BackgroundTask;
import app.locker.task.TaskFuture;

import c.b.a.a.u;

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

    /**
     * Returns the collected purchase map, or null when the subscription query fails.
     */
    @Override
    public Object doInBackground(Object o) {
        Void ignore = (Void) o;
        Map purchases = new HashMap();

        c.b.a.a.h.a_2 dataResult = manager.client.a("inapp");
        // Code 0 is success; if this query fails, in-app purchases are skipped but the task goes
        // on.
        if (dataResult.b.a == 0) {
            List ownlist = dataResult.a;
            ProductStore.addPurchases(manager, "inapp", ownlist, purchases);
        }

        c.b.a.a.g result;
        c.b.a.a.d_2 that = (c.b.a.a.d_2) manager.client;
        if (!that.a()) {
            result = u.o;
        } else if (that.j) {
            result = u.n;
        } else {
            result = u.i;
        }

        // Subscriptions are queried only when this result's code is 0.
        if (result.a != 0) {
            Log.d("billing",
                    String.format("areSubscriptionsSupported() got an error response: " + result.b));
        }

        if (result.a == 0) {
            dataResult = manager.client.a("subs");
            int responseCode = dataResult.b.a;
            if (responseCode == 0) {
                List ownlist = dataResult.a;
                ProductStore.addPurchases(manager, "subs", ownlist, purchases);
            } else {
                // The error goes to the callback, and the null return makes onPostExecute skip the
                // update.
                callback.setException(new BillingException(responseCode, dataResult.b.b));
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
            ProductStore manager = this.manager;
            // The stored purchases are replaced, not merged, so purchases no longer returned are
            // dropped.
            manager.purchases.clear();
            if (result.size() > 0) {
                manager.purchases.putAll(result);
            }
            // expiresAt is set 15 minutes (900000 ms) after the current time.
            manager.expiresAt = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(15L);
            manager.onUpdated();
            callback.setResult(result);
        }
    }
}
