/*
 * The buy button starts a purchase through BillingManager and closes the page only when the
 * purchase succeeds, so any failure leaves the page open for another try. The close button does
 * not finish at once: it shows a RewardDialog, and the page finishes when that dialog is
 * dismissed.
 */
package com.security.locker.payment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import app.billing.BillingManager;
import app.lifecycle.LockScreenActivity;
import app.locker.task.TaskFuture;
import app.reward.dialog.RewardDialog;
import app.reward.dialog.VideoCompletionListener;
import app.reward.dialog.VideoErrorListener;
import app.reward.dialog.VideoPreparedListener;
import app.util.AppUtils;

import com.android.billingclient.api.Purchase;

import com.security.locker.app.R;

import java.util.List;

/**
 * Subscription page: a looping video, the price and a buy button. Closing it offers the reward
 * spin, and the page finishes when the spin's dialogs close.
 */
public class PaymentActivity extends LockScreenActivity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setTransparentStatusBar();
        videoView = findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        // An android.resource URI with the raw resource id makes the VideoView play the clip
        // bundled in the app.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.payment_video));
        videoView.start();
        AppUtils.updatePrice(findViewById(R.id.price));
        // Both buttons go to onClick below, which handles them after LockScreenActivity's own
        // handling.
        findViewById(R.id.buy).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.buy) {
            // The literal is the same as BillingManager.PRODUCT_ID. purchase completes its future
            // before returning, and a listener added to a completed TaskFuture still runs later on
            // the main thread, so finish happens there.
            BillingManager.getInstance().purchase(this, "com.applocker.1")
                    .addCompletionListener(new TaskFuture.Listener<List<Purchase>>() {
                        @Override
                        public void onComplete(TaskFuture<List<Purchase>> future) {
                            // Only success finishes the page. A BillingException failure, such as
                            // a cancelled flow, keeps it open.
                            if (future.isSuccess()) {
                                finish();
                            }
                        }
                    });
        } else if (v.getId() == R.id.close) {
            RewardDialog rewardDialog = new RewardDialog();
            // 5 * 60 * 1000 = 300000 ms, that is five minutes.
            rewardDialog.remainingMillis = 5 * 60 * 1000;
            // The page stays behind the dialog while the spin runs and finishes only once the
            // dialog goes away.
            rewardDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            rewardDialog.showInCurrentActivity();
        }
    }
}
