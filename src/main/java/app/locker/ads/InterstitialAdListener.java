/*
 * Reacts to AdMob interstitial events for InterstitialManager, reading and writing its public
 * fields directly. A successful load resets the failure count. If a show is pending, it shows the
 * ad, delayed so that it comes at least minIntervalMillis after lastShownTime. Failed loads retry
 * up to maxRetries and then fall back to the Unity interstitial placement. Closing delivers the
 * callback, now or queued in pendingTasks, and starts loading the next ad.
 */
package app.locker.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;

import app.lifecycle.ActivityStack;

public class InterstitialAdListener extends AdListener {
    public final InterstitialManager manager;

    public InterstitialAdListener(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        manager.failedLoads = 0;
        if (manager.showRequested) {
            manager.loadingDialog.dismissWhenResumed();
            manager.showRequested = false;

            long now = System.currentTimeMillis();
            // Example: with an interval of 30000 ms and the last show 10000 ms ago, waitTime
            // becomes 20000, so the show is posted to the main looper 20 s later.
            long waitTime = now - manager.lastShownTime;
            waitTime = manager.minIntervalMillis - waitTime;
            if (waitTime <= 0) {
                manager.interstitialAd.show();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manager.interstitialAd.show();
                    }
                }, waitTime);
            }
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        manager.failedLoads++;

        // With maxRetries 3, three AdMob requests in a row fail before the fallback starts. When
        // Unity is not ready, this only starts a Unity load.
        // InterstitialUnityListener.onUnityAdsReady shows that ad if showRequested is still set.
        if (manager.failedLoads < manager.maxRetries) {
            manager.interstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            if (!UnityAds.isReady(AdsHelper.getInterstitialPlacement())) {
                UnityAds.load(AdsHelper.getInterstitialPlacement());
            } else if (manager.showRequested) {
                UnityAds.show(ActivityStack.instance.getTopActivity(), AdsHelper.getInterstitialPlacement());
            }
        }
    }

    @Override
    public void onAdClosed() {
        if (manager.callback != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    manager.callback.onAdResult(true);
                }
            };

            // While a show is marked in progress and not closed, the callback waits in
            // pendingTasks instead of running now.
            if (manager.showInProgress && !manager.adClosed) {
                manager.pendingTasks.add(task);
            } else {
                task.run();
            }
        }

        // Reloads right away so an ad can be ready for the next request. The outcome arrives
        // through onAdLoaded or onAdFailedToLoad.
        manager.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdOpened() {
        manager.showInProgress = true;
    }
}
