/*
 * Collects static helpers used across the app: event tracking through Branch, toasts on the top
 * activity, screen size and dp conversion, string resource lookup, price text formatting, stack
 * trace serialization and purchase signature checks. price and priceReady are shared static state
 * for updatePrice. That method uses a view's text as a format template and fills it with the
 * cached price, and a product lookup listener can refresh the text later.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.security.locker.app.AppLockerApplication;

import io.branch.referral.util.BranchEvent;

import app.iab.util.IabLogger;

import app.billing.ProductStore;
import app.lifecycle.ActivityStack;
import app.locker.util.PriceTextUpdater;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public final class AppUtils {
    /**
     * Cached price string; it is filled from preferences when empty and read by each updatePrice
     * call.
     */
    public static String price;
    /**
     * When true, updatePrice formats with the cached price and skips both the preference read and
     * the product lookup.
     */
    public static boolean priceReady;

    /**
     * Logs a Branch event named by where, with the product id attached as a custom property.
     */
    public static void trackEventWithProduct(String where, String productId) {
        (new BranchEvent(where)).addCustomDataProperty("productId", productId).logEvent(AppLockerApplication.instance);
    }

    public static void showToast(String msg) {
        // No toast is shown when there is no top activity, since the toast uses that activity as
        // its context.
        if (ActivityStack.instance.getTopActivity() == null) {
            return;
        }
        Toast.makeText(ActivityStack.instance.getTopActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void trackEvent(String eventId) {
        (new BranchEvent(eventId)).logEvent(AppLockerApplication.instance);
    }

    public static int getScreenWidth() {
        return ((WindowManager) (AppLockerApplication.instance).getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getWidth();
    }

    /**
     * The view's current text is the format template: a text with %s comes back with the price in
     * its place, and a text without a placeholder is set back unchanged.
     */
    public static void updatePrice(TextView view) {
        if (view == null) {
            return;
        }

        String template = view.getText().toString();
        if (priceReady) {
            try {
                view.setText(String.format(template, price));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning here means no product listener is registered once priceReady is set.
            return;
        }

        try {
            // The stored localPrice preference is read only when nothing is cached, and its
            // default is used when the key is absent.
            if (TextUtils.isEmpty(price)) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                price = sharedPreferences.getString("localPrice", "$89.99");
            }

            // The text is filled at once with the cached or stored price, before the product
            // lookup finishes.
            view.setText(String.format(template, price));
        } catch (Exception e) {
            e.printStackTrace();
        }

        (ProductStore.instance.getProduct("com.applocker.1")).addCompletionListener(new PriceTextUpdater(view, template));
    }

    public static int dpToPx(float dp) {
        DisplayMetrics dm = AppLockerApplication.instance.getResources().getDisplayMetrics();
        float px = dp * dm.density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel, e.g. 3 dp at
        // density 2.625 is 7.875 px, plus 0.5 is 8.375, giving 8 rather than 7.
        return (int) (px + 0.5F);
    }

    public static int getScreenHeight() {
        return ((WindowManager) (AppLockerApplication.instance).getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getHeight();
    }

    public static String getStringRes(int resId, Object... placeholders) {
        // Resource id 0 returns an empty string without a lookup; for any other id the
        // placeholders are passed to getString as format arguments.
        if (0 == resId) {
            return "";
        }
        return AppLockerApplication.instance.getResources().getString(resId, placeholders);
    }

    /**
     * Serialize the stack trace to a string. Returns an empty string when the
     * throwable is caused by an UnknownHostException.
     */
    public static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // Skip traces caused by an UnknownHostException.
        Throwable tmp = tr;
        // Walks the whole cause chain, so an UnknownHostException wrapped at any depth also yields
        // an empty string.
        do {
            if (tmp instanceof UnknownHostException) {
                return "";
            }
            tmp = tmp.getCause();
        } while (tmp != null);

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // Flushed so that everything written to the PrintWriter is in the StringWriter before it
        // is read.
        pw.flush();
        return sw.toString();
    }

    /**
     * Verifies that the data was signed with the given signature.
     *
     * @param publicKey  the public key to verify with
     * @param signedData the signed data
     * @param signature  the Base64-encoded signature for the data
     * @return whether the signature is correct
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A malformed signature makes verification fail with false instead of throwing.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            IabLogger.error("IABUtil/Security", "Base64 decoding failed.");
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // The data is encoded with the platform default charset before hashing.
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                IabLogger.error("IABUtil/Security", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown unchecked, not reported as a failed check.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // Key and signature errors are logged and fall through to the final false.
            IabLogger.error("IABUtil/Security", "Invalid key specification.");
        } catch (SignatureException e) {
            IabLogger.error("IABUtil/Security", "Signature exception.");
        }
        return false;
    }
}
