/*
 * Handles Unity Ads callbacks for the rewarded fallback and acts only on the rewarded placement. A
 * ready event dismisses the loading dialog and plays the video if RewardedVideoManager still has a
 * request pending. A finish of any state clears the request and tells the target's owner that the
 * ad closed.
 */
package app.locker.ads;

import android.text.TextUtils;

import app.ui.CountdownAdListener;
import app.lifecycle.ActivityStack;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class RewardedUnityListener implements IUnityAdsListener {
    public final RewardedVideoManager manager;

    public RewardedUnityListener(RewardedVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        if (TextUtils.equals(placementId, AdsHelper.getRewardedPlacement())) {
            if (manager.loadingDialog != null) {
                manager.loadingDialog.dismissWhenResumed();
            }

            // Without a pending request, a ready event, such as one after the preload in
            // onRewardedVideoAdFailedToLoad, only leaves the video cached.
            if (manager.showRequested) {
                UnityAds.show(ActivityStack.instance.getTopActivity(), AdsHelper.getRewardedPlacement());
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (TextUtils.equals(placementId, AdsHelper.getRewardedPlacement())) {
            manager.showRequested = false;
            if (manager.loadingDialog != null) {
                manager.loadingDialog.dismissWhenResumed();
            }

            // The finish state is not checked, so skipped and completed videos lead to the same
            // onAdClosed call. The cast needs target to be a CountdownAdListener; any other
            // RewardedTarget throws ClassCastException.
            if (manager.target != null) {
                ((CountdownAdListener) manager.target).owner.onAdClosed();
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
        if (TextUtils.equals(placementId, AdsHelper.getRewardedPlacement())) {
            // Errors count only while a show is requested. The request ends and the owner is told
            // the ad closed.
            if (manager.showRequested) {
                manager.showRequested = false;
                if (manager.loadingDialog != null) {
                    manager.loadingDialog.dismissWhenResumed();
                }
                if (manager.target != null) {
                    ((CountdownAdListener) manager.target).owner.onAdClosed();
                }
            }
        }
    }
}
