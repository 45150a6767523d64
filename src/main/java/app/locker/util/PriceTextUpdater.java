/*
 * Listener for a SKU details future that acts only on success with non-null details. It records
 * the price in AppUtils and saves it under localPrice in the default shared preferences. It then
 * shows the price in the TextView through priceFormat. TaskFuture runs listeners on the main
 * thread, where the view can be updated.
 */
package app.locker.util;

import android.preference.PreferenceManager;
import android.widget.TextView;

import app.locker.task.TaskFuture;
import app.util.AppUtils;
import com.android.billingclient.api.SkuDetails;

public final class PriceTextUpdater implements TaskFuture.Listener<SkuDetails> {

    private final TextView priceView;
    private final String priceFormat;

    public PriceTextUpdater(TextView priceView, String priceFormat) {
        this.priceView = priceView;
        this.priceFormat = priceFormat;
    }

    @Override
    public void onComplete(TaskFuture<SkuDetails> future) {
        if (future.isSuccess() && future.value != null) {
            AppUtils.priceReady = true;
            AppUtils.price = future.value.getPrice();
            // If priceFormat does not fit one string argument, String.format throws. The catch
            // logs it after the price has already been stored in AppUtils and saved.
            try {
                PreferenceManager.getDefaultSharedPreferences(priceView.getContext()).edit().putString("localPrice", AppUtils.price).apply();
                String price = String.format(priceFormat, AppUtils.price);
                priceView.setText(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
