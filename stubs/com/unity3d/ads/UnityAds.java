// Stand-in for Unity Ads: no network; loads and shows complete at once, events posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static final Set<String> ready = new HashSet<>();

    /**
     * Only the listener is kept; the game ID and the test mode flag are ignored.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
    }

    public static synchronized boolean isReady(String placement) {
        return ready.contains(placement);
    }

    public static void load(final String placement) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (UnityAds.class) {
                    ready.add(placement);
                }
                if (listener != null) {
                    listener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static void show(Activity activity, final String placement) {
        final boolean wasReady;
        synchronized (UnityAds.class) {
            wasReady = ready.remove(placement);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // A show of a ready placement always reports COMPLETED, never SKIPPED as the SDK
                // can when a user skips.
                if (wasReady) {
                    listener.onUnityAdsStart(placement);
                    listener.onUnityAdsFinish(placement, FinishState.COMPLETED);
                } else {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placement);
                }
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
