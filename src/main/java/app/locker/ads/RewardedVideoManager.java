/*
 * Loads and shows a rewarded video on request, with results arriving through the
 * RewardedVideoAdListener callbacks it implements. show() plays a loaded video at once. Otherwise
 * it raises a loading dialog and sets showRequested, so onRewardedVideoAdLoaded or the Unity ready
 * callback plays the video later. Closing runs a RewardedCloseTask, now or through pendingTasks,
 * and that task reloads for the next show.
 */
package app.locker.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.security.locker.app.AppLockerApplication;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

import app.lifecycle.ActivityStack;
import app.lifecycle.LockScreenActivity;
import app.ui.dialog.LoadingDialogFragment;

/**
 * Drives the AdMob rewarded video and switches to Unity Ads after three failed loads. retryCount,
 * showRequested, pendingShow and loadingDialog are shared with RewardedCloseTask and
 * RewardedUnityListener.
 */
public class RewardedVideoManager implements RewardedVideoAdListener {
    public RewardedVideoAd rewardedAd;
    public boolean adOpened;
    public int retryCount;
    public RewardedTarget target;
    public boolean showRequested;
    public LoadingDialogFragment loadingDialog;
    public RewardItem rewardItem;
    /**
     * Kept in a field because AdsHelper holds listeners only weakly.
     */
    public IUnityAdsListener unityListener;

    public boolean showInProgress;
    public boolean pendingShow;
    public LinkedList<Runnable> pendingTasks = new LinkedList<>();
    public String adUnitId;

    public RewardedVideoManager() {
        AdsHelper.getRewardedAdUnitId();
        adUnitId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
        AdsHelper.addListener(unityListener = new RewardedUnityListener(this));
        initAd();
    }

    /**
     * The first call gets the rewarded ad instance from MobileAds, attaches this manager and loads
     * unless a video is already loaded. Later calls repeat that check in a task posted to the main
     * looper. A retry from onRewardedVideoAdFailedToLoad therefore runs after the current callback
     * returns, not inside it.
     */
    public void initAd() {
        if (rewardedAd == null) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(AppLockerApplication.instance);
            rewardedAd.setRewardedVideoAdListener(this);
            if (!rewardedAd.isLoaded()) {
                loadAd();
            }
        } else {
            rewardedAd.setRewardedVideoAdListener(this);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedAd == null) {
                        rewardedAd = MobileAds.getRewardedVideoAdInstance(AppLockerApplication.instance);
                    }
                    rewardedAd.setRewardedVideoAdListener(RewardedVideoManager.this);
                    if (!rewardedAd.isLoaded()) {
                        loadAd();
                    }
                }
            });
        }
    }

    public final void loadAd() {
        // Cleared so that a reward from an earlier video is not reported for the new one.
        // onRewarded sets it again.
        rewardItem = null;
        rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    /**
     * If a video is loaded it plays now. Otherwise any older dialog is dismissed, a new one is
     * shown, and showRequested lets the load callback play the video. With retryCount at 3 or more
     * no retry chain is running, so this starts a fresh load. Below 3, the retries from
     * onRewardedVideoAdFailedToLoad are relied on.
     */
    public void show() {
        showInProgress = true;
        adOpened = false;
        pendingShow = true;

        if (rewardedAd == null) {
            initAd();
        } else {
            rewardedAd.setRewardedVideoAdListener(this);
        }

        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
            // A SoftReference lets LockScreenActivity reach this manager without keeping it from
            // collection under memory pressure.
            LockScreenActivity.adHolder = new SoftReference<>(this);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismissWhenResumed();
            }
            showRequested = true;
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.showInCurrentActivity();
            if (retryCount >= 3) {
                loadAd();
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A successful load ends the failure chain, so the next failure counts from one again.
        retryCount = 0;

        if (showRequested) {
            // showRequested is only set in show(), right after loadingDialog is assigned, so
            // loadingDialog is non-null here.
            loadingDialog.dismissWhenResumed();
            rewardedAd.show();
            LockScreenActivity.adHolder = new SoftReference<>(this);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        adOpened = true;
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Whether a reward arrived is captured now, before the reload inside the task clears
        // rewardItem.
        RewardedCloseTask rewardedCloseTask = new RewardedCloseTask(this, rewardItem != null);
        if (adOpened && !showInProgress) {
            pendingTasks.add(rewardedCloseTask);
        } else {
            rewardedCloseTask.run();
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewardItem = reward;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Example: three failures in a row take retryCount to 1 and then 2, each calling initAd
        // again. At 3 the work moves to Unity: a load if the placement is not ready, or a direct
        // show if it is ready and a show is pending.
        retryCount++;
        if (retryCount < 3) {
            initAd();//try again!
        } else {
            //use unity to show video!!!
            if (!UnityAds.isReady(AdsHelper.getRewardedPlacement())) {
                // When this placement becomes ready, RewardedUnityListener.onUnityAdsReady plays
                // it if showRequested is still set.
                UnityAds.load(AdsHelper.getRewardedPlacement());
            } else if (showRequested) {
                UnityAds.show(ActivityStack.instance.getTopActivity(), AdsHelper.getRewardedPlacement());
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    public interface RewardedTarget {
    }
}
