/*
 * Robolectric tests for the payment page and its reward flow: the price text, the looping video,
 * buying, the spin dialog that leads to a free-trial dialog, countdown dialogs, and purchase
 * queries through ProductStore's billing client. The helpers find a shown fragment by type and
 * sample a countdown's seconds text in 100 ms looper steps. The static price cache in AppUtils is
 * cleared after each test so the next page loads its price again.
 */
package com.security.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingException;
import app.billing.BillingManager;
import app.billing.ProductStore;
import app.locker.task.TaskFuture;
import app.locker.util.LockPrefs;
import app.reward.dialog.FreeTrialDialog;
import app.reward.dialog.RewardDialog;
import app.util.AppUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.security.locker.app.R;
import com.security.locker.payment.PaymentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentTest extends AppTest {

    @After
    public void resetPrice() {
        // Both fields are static; left set, they would hand a later page the price cached here.
        AppUtils.price = null;
        AppUtils.priceReady = false;
    }

    static PaymentActivity openPayment() {
        return Robolectric.buildActivity(PaymentActivity.class).setup().get();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the first fragment of the given type in the page's support fragment manager, or
     * null, which the tests read as "dismissed".
     */
    static <T> T shown(PaymentActivity page, Class<T> type) {
        return page.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Idles in 100 ms steps while a dialog of the type shows; returns the seconds it showed. */
    static List<String> ticksWhileShown(PaymentActivity page, Class<?> type, TextView seconds) {
        // Adds a seconds text only when it differs from the last one recorded, so a 2-second
        // countdown gives [02, 01]. The loop ends when the dialog is gone or after 400 steps (40
        // s).
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 400 && shown(page, type) != null; i++) {
            if (seen.isEmpty() || !seen.get(seen.size() - 1).contentEquals(seconds.getText())) {
                seen.add(seconds.getText().toString());
            }
            idleFor(100);
        }
        return seen;
    }

    @Test
    public void paymentPageLoopsVideoShowsPriceBuysUnpaidAndOffersTheSpin() {
        PaymentActivity page = openPayment();
        idle();
        // With no saved or product price, the page builds its text around $89.99.
        assertEquals("3 days free, then $89.99 per year", ((TextView) page.findViewById(R.id.price)).getText().toString());

        page.videoView.pause();
        // Firing the completion listener must restart playback, which makes the video loop.
        shadowOf(page.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(page.videoView.isPlaying());

        // The purchase does not complete, so the page stays open.
        page.findViewById(R.id.buy).performClick();
        idle();
        assertFalse(page.isFinishing());

        // Closing the page offers the spin RewardDialog instead of finishing.
        page.findViewById(R.id.close).performClick();
        idle();
        assertTrue(shown(page, RewardDialog.class).getDialog().isShowing());
    }

    @Test
    public void priceComesFromTheSavedLocalPriceThenFromTheProduct() throws Exception {
        // A saved localPrice is shown as soon as the page opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("localPrice", "$5.00").apply();
        TextView price = openPayment().findViewById(R.id.price);
        assertEquals("3 days free, then $5.00 per year", price.getText().toString());

        // The cache is cleared while "$5.00" stays saved; once the product loads, its $1.99
        // replaces the text and is written back as the new localPrice.
        resetPrice();
        ProductStore.instance.client.addProduct(new SkuDetails(new JSONObject()
                .put("productId", "com.applocker.1").put("price", "$1.99").toString()));
        TextView productPrice = openPayment().findViewById(R.id.price);
        idleUntil(() -> productPrice.getText().toString().equals("3 days free, then $1.99 per year"));
        assertEquals("$1.99", PreferenceManager.getDefaultSharedPreferences(app).getString("localPrice", null));
    }

    @Test
    public void spinLandsAllReelsOnOneRewardAndClosingTheTrialEndsThePage() {
        PaymentActivity page = openPayment();
        page.findViewById(R.id.close).performClick();
        idle();
        RewardDialog reward = shown(page, RewardDialog.class);
        // imageView21 starts the spin; the loop polls up to 200 steps of 100 ms (20 s) for the
        // trial dialog.
        reward.getView().findViewById(R.id.imageView21).performClick();
        for (int i = 0; i < 200 && shown(page, FreeTrialDialog.class) == null; i++) {
            idleFor(100);
        }
        View trial = shown(page, FreeTrialDialog.class).getView();
        // A selected reward of 0 means the free trial; any other value gets the remove-ads text
        // and background.
        boolean freeTrial = reward.selectedReward == 0;
        assertEquals(app.getString(freeTrial ? R.string.reward_1 : R.string.reward_6),
                ((TextView) trial.findViewById(R.id.textView29)).getText().toString());
        assertEquals(freeTrial ? R.mipmap.reward_result_bg_free_trial : R.mipmap.reward_result_bg_remove_ad,
                shadowOf(((ImageView) trial.findViewById(R.id.bg)).getDrawable()).getCreatedFromResId());
        for (RecyclerView reel : new RecyclerView[]{reward.firstRecycler, reward.secondRecycler, reward.thirdRecycler}) {
            // On every reel, the first visible item's adapter position modulo 3 equals the
            // selected reward, so all three reels stopped on the same reward.
            assertEquals(reward.selectedReward, reel.getChildViewHolder(reel.getChildAt(0)).getAdapterPosition() % 3);
        }

        // Closing the trial dismisses both dialogs and finishes the page.
        trial.findViewById(R.id.close).performClick();
        idle();
        assertNull(shown(page, FreeTrialDialog.class));
        assertNull(shown(page, RewardDialog.class));
        assertTrue(page.isFinishing());
    }

    @Test
    public void countdownsDismissAfterTheTickThatShowsZero() {
        PaymentActivity page = openPayment();
        FreeTrialDialog trial = new FreeTrialDialog();
        trial.showInCurrentActivity();
        idle();
        // The default trial countdown shows 00 minutes and ticks 30 down to 01, 30 distinct
        // values. The dialog is dismissed by the tick that shows 00, before the next sample can
        // record it.
        assertEquals("00", trial.tvMinutes.getText().toString());
        List<String> trialTicks = ticksWhileShown(page, FreeTrialDialog.class, trial.tvSeconds);
        assertEquals(30, trialTicks.size());
        assertEquals("30", trialTicks.get(0));
        assertEquals("01", trialTicks.get(29));
        assertEquals("00", trial.tvSeconds.getText().toString());

        RewardDialog reward = new RewardDialog();
        // A 2000 ms countdown shows 02 and 01, then is dismissed as it reaches 00.
        reward.remainingMillis = 2000;
        reward.showInCurrentActivity();
        idle();
        assertEquals("[02, 01]", ticksWhileShown(page, RewardDialog.class, reward.secondsView).toString());
        assertEquals("00", reward.secondsView.getText().toString());
    }

    @Test
    public void ownedPurchaseMakesPremiumAFailedSubsQueryKeepsItAndPurchasesAnswerUnpaid() {
        ProductStore store = ProductStore.instance;
        // Waits until the store has finished loading, marked by a nonzero expiresAt, before
        // checking premium.
        idleUntil(() -> store.expiresAt != 0);
        assertFalse(BillingManager.getInstance().isPremium());
        // An owned subscription for com.applocker.1 makes the user premium and stores "premium" in
        // LockPrefs.
        store.client.addPurchase("subs", new Purchase("com.applocker.1"));
        TaskFuture<Map> query = store.queryPurchases();
        idleUntil(query::isDone);
        assertTrue(BillingManager.getInstance().isPremium());
        assertTrue(LockPrefs.getBoolean("premium", false));

        // This client fails every "subs" query with response code 6 and passes other types to the
        // default client.
        store.client = new BillingClient() {
            @Override
            public synchronized Purchase.PurchasesResult queryPurchases(String type) {
                return type.equals("subs") ? new Purchase.PurchasesResult(new BillingResult(6, "Error"), null) : super.queryPurchases(type);
            }
        };
        store.client.connected = true;
        TaskFuture<Map> failed = store.queryPurchases();
        idleUntil(failed::isDone);
        assertEquals(6, ((BillingException) failed.exception).errorCode);
        // The failed query keeps the purchase that is already known, so premium survives the
        // error.
        assertTrue(store.purchases.containsKey("com.applocker.1"));

        // The purchase future comes back already failed, with error code 3.
        TaskFuture<List<Purchase>> purchase = BillingManager.getInstance().purchase(openPayment(), "com.applocker.1");
        assertEquals(3, ((BillingException) purchase.exception).errorCode);
    }
}
