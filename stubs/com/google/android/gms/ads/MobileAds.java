// Stand-in for the AdMob entry point: no network; loads succeed unless failLoads says otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Number of next ad loads (interstitial or rewarded) that fail with error code 3. */
    public static int failLoads;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String appId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    /** Takes one pending failure from failLoads, if any. */
    public static synchronized boolean nextLoadFails() {
        if (failLoads > 0) {
            failLoads--;
            return true;
        }
        return false;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
