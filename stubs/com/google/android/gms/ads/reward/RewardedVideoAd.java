// Stand-in for the AdMob rewarded video: loads and plays instantly, events posted to the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean fail = MobileAds.nextLoadFails();
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (listener != null) {
                    if (fail) {
                        listener.onRewardedVideoAdFailedToLoad(3);
                    } else {
                        listener.onRewardedVideoAdLoaded();
                    }
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // All five events and a fixed one-coins reward fire in one posted task, while the SDK
        // spreads them over playback and takes the reward from the ad unit.
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewarded(new RewardItem("coins", 1));
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
