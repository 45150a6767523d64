// Stand-in for the Play Billing client: no store behind it. It holds only the purchases and
// product details that a test's own call adds, and answers every purchase flow unpaid.
package c.b.a.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d_2 {
    /** Subscriptions supported. */
    public boolean j = true;
    public boolean connected;
    public final Map<String, List<h>> purchases = new HashMap<>();
    public final Map<String, j> products = new HashMap<>();

    /** Ready once connected. */
    public boolean a() {
        return connected;
    }

    public void startConnection(Runnable onConnected) {
        connected = true;
        onConnected.run();
    }

    /** The owned purchases of a type ("inapp" or "subs"). */
    public synchronized h.a_2 a(String type) {
        if (!connected) {
            return new h.a_2(u.o, null);
        }
        List<h> owned = purchases.get(type);
        return new h.a_2(u.n, owned == null ? new ArrayList<h>() : new ArrayList<>(owned));
    }

    /** The details of a product, or null when the store has none. */
    public synchronized j queryProduct(String productId) {
        return products.get(productId);
    }

    /** Every flow ends unpaid: billing unavailable, no purchase. */
    public h.a_2 launchBillingFlow(Activity activity, String productId) {
        return new h.a_2(new g(3, "Billing unavailable"), null);
    }

    /** For a test's own call only. */
    public synchronized void addPurchase(String type, h purchase) {
        if (!purchases.containsKey(type)) {
            purchases.put(type, new ArrayList<h>());
        }
        purchases.get(type).add(purchase);
    }

    /** For a test's own call only. */
    public synchronized void addProduct(j product) {
        products.put(product.b.optString("productId"), product);
    }
}
