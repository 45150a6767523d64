/*
 * Entry activity that starts a Branch session to save a referral channel, then opens MainActivity
 * and, for users without premium, the payment screen, and closes itself. It finishes at once when
 * other activities are already on ActivityStack, so opening the app again does not repeat this
 * routing. onNewIntent swaps in the newest intent so the link data handed to Branch is current.
 */
package com.security.locker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.billing.BillingManager;
import app.lifecycle.ActivityStack;
import app.lifecycle.LockScreenActivity;
import app.locker.ads.AdsHelper;
import app.locker.task.TaskExecutor;

import com.security.locker.app.AppLockerApplication;
import com.security.locker.payment.PaymentActivity;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class LauncherActivity extends LockScreenActivity {

    /**
     * Guards the routing block so it runs at most once per instance.
     */
    public boolean launched;
    public Handler handler = new Handler();

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent, so getIntent() gives the newest link data instead of the data
        // from the first launch.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only continue when this is the only running activity
        if (ActivityStack.instance.activities.size() != 1) {
            finish();
            return;
        }

        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // optString falls back to "" when "~channel" is missing, and the isEmpty check
                    // below then skips the write.
                    final String channel = referringParams.optString("~channel", "");

                    if (!TextUtils.isEmpty(channel)) {
                        // The preference write is handed to TaskExecutor instead of running inside
                        // the Branch callback.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Saved under "adChannel" in the default shared preferences.
                                PreferenceManager.getDefaultSharedPreferences(AppLockerApplication.instance).edit()
                                        .putString("adChannel", channel).apply();
                            }
                        });
                    }

                } else {
                    Log.i("BRANCH SDK init fail", error.getMessage());
                }
            }
        }, getIntent().getData(), this);

        if (!launched) {
            launched = true;

            PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showedGuide", true);
            // MainActivity starts first and PaymentActivity after it, so the payment screen sits
            // on top and going back from it returns to the main screen.
            startActivity(new Intent(this, MainActivity.class));

            if (!BillingManager.getInstance().isPremium()) {
                startActivity(new Intent(this, PaymentActivity.class));
            }

            // Finishing keeps this activity out of the back stack.
            finish();
        }

        // Still runs after finish() above, because finish only schedules the close and onCreate
        // carries on.
        AdsHelper.initUnityAds(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }
}
