/*
 * Initializes the mobile ads SDK and Unity Ads, and forwards each Unity Ads callback to every
 * listener registered through addListener. Listeners are held through weak references, so one that
 * is no longer strongly reachable stops getting callbacks once it is collected. Cleared references
 * stay in the list and are skipped. The static getters supply the rewarded ad unit id and the two
 * Unity placement names. The interstitial and rewarded listeners compare incoming placement ids
 * against these names to pick out their own callbacks.
 */
package app.locker.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdsHelper {
    /**
     * Registering does not keep a listener alive. Entries are never removed here, so cleared ones
     * pile up and are skipped at dispatch. Duplicates are not filtered, so a listener added twice
     * gets each callback twice.
     */
    public static List<WeakReference<IUnityAdsListener>> listeners = new ArrayList<>();

    public static void initMobileAds(Context context) {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
    }

    // Forwards every Unity Ads callback to all registered listeners that are still alive
    public static void initUnityAds(Activity context) {
        // The final false argument is the Unity Ads test-mode flag.
        UnityAds.initialize(context, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                System.out.println("onUnityAdsReady " + placementId);
                // Dispatch iterates over a copy, so a listener that calls addListener during
                // dispatch does not cause a ConcurrentModificationException. A listener added
                // mid-pass is first called on the next callback.
                for (WeakReference<IUnityAdsListener> reference : new ArrayList<>(listeners)) {
                    IUnityAdsListener adListener = reference.get();
                    if (adListener != null) {
                        adListener.onUnityAdsReady(placementId);
                    }
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                for (WeakReference<IUnityAdsListener> reference : new ArrayList<>(listeners)) {
                    IUnityAdsListener adListener = reference.get();
                    if (adListener != null) {
                        adListener.onUnityAdsStart(placementId);
                    }
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                for (WeakReference<IUnityAdsListener> reference : new ArrayList<>(listeners)) {
                    IUnityAdsListener adListener = reference.get();
                    if (adListener != null) {
                        adListener.onUnityAdsFinish(placementId, finishState);
                    }
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
                for (WeakReference<IUnityAdsListener> reference : new ArrayList<>(listeners)) {
                    IUnityAdsListener adListener = reference.get();
                    if (adListener != null) {
                        adListener.onUnityAdsError(unityAdsError, placementId);
                    }
                }
            }
        }, false);
    }

    public static void addListener(IUnityAdsListener adListener) {
        // Null is dropped, so every stored reference had a non-null referent when it was added.
        if (adListener != null) {
            listeners.add(new WeakReference<>(adListener));
        }
    }

    public static String getRewardedAdUnitId() {
        return "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    }

    /**
     * InterstitialUnityListener matches callback placement ids against this value with
     * TextUtils.equals.
     */
    public static String getInterstitialPlacement() {
        return "Applocker_inter";
    }

    public static String getRewardedPlacement() {
        return "rewardedVideo";
    }
}
