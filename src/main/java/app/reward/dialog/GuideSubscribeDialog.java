/*
 * Full-screen dialog anchored at the bottom that promotes a subscription. A looping ValueAnimator
 * drives HandAnimationListener to move a hand image back and forth; onDestroyView cancels it.
 * Tapping the subscribe button starts a billing purchase from the top activity. On success it logs
 * two events, and it dismisses the dialog whether or not the purchase succeeded. The view has no
 * close handler wired here, so the purchase callback is the only dismissal path shown.
 */
package app.reward.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.BillingManager;
import app.lifecycle.ActivityStack;
import app.locker.task.TaskFuture;
import app.ui.dialog.BaseDialogFragment;
import app.util.AppUtils;

import com.android.billingclient.api.Purchase;

import com.security.locker.app.R;

import java.util.List;

public class GuideSubscribeDialog extends BaseDialogFragment {

    public ImageView handView;
    public ValueAnimator animator;
    public GuideSubscribeDialog() {
        super(R.layout.dialog_guide_subscribe);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams lp) {
        lp.gravity = Gravity.BOTTOM;
        // The dialog sits at the bottom of a full-size window and dims what lies behind it to 70%.
        lp.dimAmount = 0.7f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // Fills the price text before the view is returned.
        AppUtils.updatePrice(view.findViewById(R.id.textView24));
        AppUtils.trackEvent("guide_subscribe_view");
        view.findViewById(R.id.textView3).setOnClickListener(this);
        handView = view.findViewById(R.id.hand);
        // The value climbs from 0 to 20 dp and back to 0 within each cycle, so RESTART still gives
        // a smooth back-and-forth.
        animator = ValueAnimator.ofFloat(0, AppUtils.dpToPx(20), 0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each full cycle takes one second and repeats until onDestroyView cancels it.
        animator.setDuration(1000);
        animator.addUpdateListener(new HandAnimationListener(this));
        animator.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the endless animator would keep moving handView after the view is gone.
        animator.cancel();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textView3) {
            AppUtils.trackEvent("guide_subscribe_click");
            Activity topActivity = ActivityStack.instance.getTopActivity();
            // The purchase uses the activity on top of ActivityStack, not this dialog's own host.
            BillingManager.getInstance().purchase(topActivity, "com.applocker.1").
                    addCompletionListener(new TaskFuture.Listener<List<Purchase>>() {
                        @Override
                        public void onComplete(TaskFuture<List<Purchase>> future) {
                            // On success two events are sent, the second tagged with the product
                            // id. The dialog is dismissed after either outcome.
                            if (future.isSuccess()) {
                                AppUtils.trackEvent("guide_subscribe_purchase");
                                AppUtils.trackEventWithProduct("guide_subscribe_button", "com.applocker.1");
                            }
                            dismissWhenResumed();
                        }
                    });
        }
    }

}
