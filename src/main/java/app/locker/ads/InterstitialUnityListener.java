/*
 * Handles Unity Ads callbacks for the interstitial fallback and ignores every other placement. A
 * ready event dismisses the loading dialog and shows the ad if InterstitialManager still has a
 * request pending. A finish, or an error during a request, clears showRequested and reports to the
 * manager's callback. InterstitialManager registers it with AdsHelper and keeps it strongly
 * reachable.
 */
package app.locker.ads;

import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import app.lifecycle.ActivityStack;

public class InterstitialUnityListener implements IUnityAdsListener {
    public final InterstitialManager manager;

    public InterstitialUnityListener(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // TextUtils.equals accepts a null placement id, which simply does not match.
        if (TextUtils.equals(placementId, AdsHelper.getInterstitialPlacement())) {
            if (manager.loadingDialog != null) {
                manager.loadingDialog.dismissWhenResumed();
            }

            // Ready events also follow the preload from InterstitialAdListener.onAdFailedToLoad
            // even when no show was asked for. In that case the ad stays cached and unshown.
            if (manager.showRequested) {
                // Shows over whatever activity ActivityStack reports as top at this moment.
                UnityAds.show(ActivityStack.instance.getTopActivity(), AdsHelper.getInterstitialPlacement());
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (TextUtils.equals(placementId, AdsHelper.getInterstitialPlacement())) {
            // Cleared first so that a later ready event for this placement does not show the ad
            // again.
            manager.showRequested = false;
            if (manager.loadingDialog != null) {
                manager.loadingDialog.dismissWhenResumed();
            }

            if (manager.callback != null) {
                // Skipped and errored finishes report false.
                manager.callback.onAdResult(finishState == UnityAds.FinishState.COMPLETED);
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
        if (TextUtils.equals(placementId, AdsHelper.getInterstitialPlacement())) {
            // Errors are ignored unless a show was asked for; such an error ends the request.
            if (manager.showRequested) {
                manager.showRequested = false;
                if (manager.loadingDialog != null) {
                    manager.loadingDialog.dismissWhenResumed();
                }

                if (manager.callback != null) {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            manager.callback.onAdResult(true);
                        }
                    };

                    // Deferred until the pending show has finished
                    if (manager.showInProgress && !manager.adClosed) {
                        manager.pendingTasks.add(task);
                    } else {
                        task.run();
                    }
                }
            }
        }
    }
}
