/*
 * Checks shared utility behaviour: signature checks against an RSA public key, the order in which
 * a price is chosen to fill a text template, and the ad dialog's countdown before a rewarded
 * video. Each test starts from the state AppTest resets, and the price statics are cleared again
 * afterwards because updatePrice writes them. The ad test swaps each dialog's loader for a
 * counting subclass so that the number of show calls can be asserted.
 */
package com.security.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.TextView;
import app.billing.ProductStore;
import app.lifecycle.LockScreenActivity;
import app.locker.ads.RewardedVideoManager;
import app.ui.AdDialog;
import app.util.AppUtils;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.MobileAds;
import com.security.locker.app.R;
import java.security.*;
import java.time.Duration;
import java.util.*;
import java.util.stream.*;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AppUtilsTest extends AppTest {

    /**
     * AppUtils.price and priceReady are static, so a value left here would leak into later tests
     * in the same JVM.
     */
    @After
    public void resetPrice() {
        AppUtils.price = null;
        AppUtils.priceReady = false;
    }

    @Test
    public void verifySignatureAcceptsOnlyTheKeysSignature() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("order".getBytes());
        String sig = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        assertTrue(AppUtils.verifySignature(keys.getPublic(), "order", sig));
        // The genuine signature passes; a changed message, another key pair's public key, a
        // well-formed but wrong signature and text that is not Base64 must each return false
        // rather than throw.
        assertFalse(AppUtils.verifySignature(keys.getPublic(), "other", sig));
        assertFalse(AppUtils.verifySignature(gen.generateKeyPair().getPublic(), "order", sig));
        assertFalse(AppUtils.verifySignature(keys.getPublic(), "order", "AAAA"));
        assertFalse(AppUtils.verifySignature(keys.getPublic(), "order", "!not base64!"));
    }

    /**
     * Sets the template on a fresh TextView, runs updatePrice on it and returns the resulting
     * text; callers pass a format with one %s.
     */
    String update(String format) {
        TextView view = new TextView(app);
        view.setText(format);
        AppUtils.updatePrice(view);
        return view.getText().toString();
    }

    @Test
    public void updatePriceUsesDefaultSavedCachedThenProductPrice() throws Exception {
        // With nothing stored or fetched, the built-in default fills the template; a saved
        // localPrice preference then wins over it, and a cached price marked ready wins over both.
        assertEquals("Only $89.99", update("Only %s"));
        AppUtils.price = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("localPrice", "$5").commit();
        assertEquals("Only $5", update("Only %s"));
        AppUtils.price = "$3";
        AppUtils.priceReady = true;
        assertEquals("Only $3", update("Only %s"));

        // From a clean state, a product with the expected id in the billing client makes
        // updatePrice fetch in the background, so the view is polled; the fetch also sets
        // priceReady and saves the price under localPrice.
        resetPrice();
        ProductStore.instance.client.addProduct(new SkuDetails(new JSONObject().put("productId", "com.applocker.1").put("price", "$1.99").toString()));
        TextView view = new TextView(app);
        view.setText("Just %s");
        AppUtils.updatePrice(view);
        idleUntil(() -> view.getText().toString().equals("Just $1.99"));
        assertTrue(AppUtils.priceReady);
        assertEquals("$1.99", PreferenceManager.getDefaultSharedPreferences(app).getString("localPrice", null));
    }

    /**
     * Counts show calls while keeping the real behaviour, so the test sees both whether and how
     * often an ad was shown.
     */
    static class Counted extends RewardedVideoManager {
        int shows;

        @Override
        public void show() {
            shows++;
            super.show();
        }
    }

    /**
     * Replaces the dialog's loader with a Counted one that keeps the old target, so the dialog
     * still reaches the same ad callbacks after the swap.
     */
    static Counted count(AdDialog dialog) {
        Counted c = new Counted();
        c.target = dialog.adLoader.target;
        return (Counted) (dialog.adLoader = c);
    }

    @Test
    public void adDialogCountsNineToZeroThenShowsTheAdOnceUnlessUserClosed() {
        // Loads must not fail and no ad may be held yet, or the countdown could end differently;
        // an activity must be running because the dialogs show in the current one.
        MobileAds.failLoads = 0;
        LockScreenActivity.adHolder = null;
        Robolectric.buildActivity(HideIconActivity.class).setup();
        AdDialog waits = new AdDialog(), closes = new AdDialog();
        int[] dismissed = {0};
        waits.addOnDismissListener(d -> dismissed[0]++);
        waits.showInCurrentActivity();
        closes.showInCurrentActivity();
        idle();
        Counted waited = count(waits), closed = count(closes);
        // The close view removes this dialog straight away.
        closes.getDialog().findViewById(R.id.textView3).performClick();
        idle();
        assertFalse(closes.isAdded());
        Set<String> texts = new LinkedHashSet<>();
        // Advances time in 100 ms steps, at most 150 of them, recording each distinct countdown
        // text until the first show; the set keeps first-seen order, so the expected list is 9
        // down to 0 with one entry each.
        for (int i = 0; i < 150 && waited.shows == 0; i++) {
            texts.add(waits.countDownView.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(IntStream.iterate(9, n -> n - 1).limit(10).mapToObj(n -> "Video ad in " + n + " s")
                .collect(Collectors.toList()), new ArrayList<>(texts));
        assertFalse(waits.isAdded());
        assertEquals(1, dismissed[0]);
        // Two more seconds must not bring a second show for the dialog that waited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, waited.shows);
        assertEquals(1, closed.shows);
    }
}
