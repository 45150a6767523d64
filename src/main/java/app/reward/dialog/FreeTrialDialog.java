/*
 * Full-screen result dialog that shows a reward picture and message, runs a 30 s
 * FreeTrialCountdown and offers a purchase. backgroundRes and messageRes are read when the view is
 * built, so callers set them before showing the dialog, as RewardDialog does. The close button
 * dismisses at once. The buy button starts a billing purchase from the top activity and dismisses
 * the dialog once the purchase completes.
 */
package app.reward.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.BillingManager;
import app.lifecycle.ActivityStack;
import app.locker.task.TaskExecutor;
import app.locker.task.TaskFuture;
import app.ui.dialog.BaseDialogFragment;
import app.util.AppUtils;

import com.android.billingclient.api.Purchase;

import com.security.locker.app.R;

import java.util.List;

public class FreeTrialDialog extends BaseDialogFragment {

    public ImageView bg;
    public TextView tvMinutes, tvSeconds;
    /**
     * Defaults to the free-trial picture and text; RewardDialog overrides both for the remove-ad
     * result.
     */
    public int backgroundRes = R.mipmap.reward_result_bg_free_trial;
    public int messageRes = R.string.reward_1;

    public FreeTrialDialog() {
        super(R.layout.dialog_free_trial);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The window fills the screen and dims what lies behind it to 80%.
        lp.dimAmount = 0.8f;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismissWhenResumed();
        } else if (v.getId() == R.id.textView26) {
            AppUtils.trackEvent("reward_free_trial_click");
            Activity topActivity = ActivityStack.instance.getTopActivity();
            // The purchase runs against whatever activity is on top of ActivityStack, not this
            // dialog's own host.
            BillingManager.getInstance().purchase(topActivity, "com.applocker.1").
                    addCompletionListener(new TaskFuture.Listener<List<Purchase>>() {
                        @Override
                        public void onComplete(TaskFuture<List<Purchase>> future) {
                            // The purchase event is logged only on success. The dialog is
                            // dismissed after either outcome.
                            if (future.isSuccess()) {
                                AppUtils.trackEvent("reward_free_trial_purchase");
                            }
                            dismissWhenResumed();
                        }
                    });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        AppUtils.updatePrice(view.findViewById(R.id.textView28));
        AppUtils.trackEvent("reward_free_trial_view");

        tvSeconds = view.findViewById(R.id.count_down_s);
        tvMinutes = view.findViewById(R.id.count_down_m);
        bg = view.findViewById(R.id.bg);
        // Applies the picture chosen before the dialog was shown.
        bg.setImageResource(backgroundRes);
        ((TextView) view.findViewById(R.id.textView29)).setText(messageRes);
        view.findViewById(R.id.textView26).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);

        // The offer lasts 30 s; FreeTrialCountdown dismisses the dialog when it ends.
        long duration = 30 * 1000;
        FreeTrialCountdown countdown = new FreeTrialCountdown(this, duration);
        // The first countdown run is posted, not called directly, so it shows 00:30 after
        // onCreateView returns.
        TaskExecutor.getInstance().postToMain(countdown);
        return view;
    }


}
