// Stand-in for the AdMob interstitial: loads and shows instantly, events posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fail = MobileAds.nextLoadFails();
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (listener != null) {
                    if (fail) {
                        listener.onAdFailedToLoad(3);
                    } else {
                        listener.onAdLoaded();
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Opened and closed fire together in one posted task, while a real interstitial closes
        // only when the user dismisses it.
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            }
        });
    }
}
