/*
 * Checks the fallback from AdMob to Unity Ads, with MobileAds.failLoads setting how many AdMob
 * loads fail. Each test starts from a listener list holding only the interstitial's Unity
 * listener, with AdMob's rewarded video reset and Unity set up on a fresh activity. Afterwards the
 * saved listeners and the shared ad state are restored, so no test leaks into the next.
 */
package com.security.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import app.lifecycle.LockScreenActivity;
import app.locker.ads.AdsHelper;
import app.locker.ads.InterstitialManager;
import app.locker.ads.RewardedVideoManager;
import app.ui.AdDialog;
import app.ui.dialog.LoadingDialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.security.locker.app.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends AppTest {

    List<WeakReference<IUnityAdsListener>> savedListeners;
    FragmentActivity host;

    @Before
    public void freshAds() throws Exception {
        // The global listeners are copied aside before clearing, so restoreAds can put them back.
        savedListeners = new ArrayList<>(AdsHelper.listeners);
        AdsHelper.listeners.clear();
        AdsHelper.addListener(InterstitialManager.instance.unityListener);
        // Reflection clears the static rewardedVideoAd, so no earlier test's ad is reused.
        Field rewarded = MobileAds.class.getDeclaredField("rewardedVideoAd");
        rewarded.setAccessible(true);
        rewarded.set(null, null);
        // A started activity hosts the dialogs and the Unity shows.
        host = Robolectric.buildActivity(UsageAccessPermissionGuideActivity.class).setup().get();
        AdsHelper.initUnityAds(host);
        idle();
    }

    @After
    public void restoreAds() {
        MobileAds.failLoads = 0;
        AdsHelper.listeners.clear();
        AdsHelper.listeners.addAll(savedListeners);
        LockScreenActivity.adHolder = null;
        InterstitialManager.instance.callback = null;
        InterstitialManager.instance.failedLoads = 0;
    }

    @Test
    public void rewardedVideoClosesItsAdDialogFromUnityAfterThreeFailedLoadsElseFromAdMob() {
        // With three failed loads the AdDialog falls back to Unity; with zero it stays on AdMob.
        // Either way the dialog closes, failLoads is used up to 0 and retryCount equals the
        // failures.
        for (int fails : new int[]{3, 0}) {
            MobileAds.failLoads = fails;
            AdDialog dialog = new AdDialog();
            dialog.showInCurrentActivity();
            host.getSupportFragmentManager().executePendingTransactions();
            dialog.getView().findViewById(R.id.textView3).performClick();
            idle();
            assertFalse(dialog.isAdded());
            assertEquals(0, MobileAds.failLoads);
            assertEquals(fails, dialog.adLoader.retryCount);
        }
    }

    @Test
    public void interstitialShowsFromAdMobElseFromUnityAfterThreeFailedLoads() {
        InterstitialManager ads = InterstitialManager.instance;
        List<Boolean> results = new ArrayList<>();
        ads.callback = results::add;
        // With 0 failures AdMob shows the interstitial. With 3, failedLoads reaches 3 and Unity
        // shows it. Both runs report true to the callback and clear showRequested.
        for (int fails : new int[]{0, 3}) {
            MobileAds.failLoads = fails;
            ads.showRequested = true;
            ads.loadingDialog = new LoadingDialogFragment();
            ads.interstitialAd.loadAd(new AdRequest.Builder().build());
            idle();
            assertEquals(fails, ads.failedLoads);
            assertFalse(ads.showRequested);
        }
        assertEquals("[true, true]", results.toString());
    }

    @Test
    public void aUnityErrorEndsTheShowRequestSoALaterReadyShowsNothing() {
        InterstitialManager interstitial = InterstitialManager.instance;
        RewardedVideoManager rewarded = new RewardedVideoManager();
        String[] placements = {AdsHelper.getInterstitialPlacement(), AdsHelper.getRewardedPlacement()};
        // Shows every placement that is already ready, so the shows in the loop below hit
        // placements that are not ready and produce errors.
        for (String placement : placements) {
            if (UnityAds.isReady(placement)) {
                UnityAds.show(host, placement);
            }
        }
        idle();
        List<Boolean> results = new ArrayList<>();
        interstitial.callback = results::add;
        for (String placement : placements) {
            // Only the manager that owns the current placement has a request pending.
            interstitial.showRequested = placement.equals(placements[0]);
            rewarded.showRequested = placement.equals(placements[1]);
            // Showing a placement that is not ready makes Unity report an error.
            UnityAds.show(host, placement);
            idle();
            // The error cleared the pending request of whichever manager had one.
            assertFalse(interstitial.showRequested || rewarded.showRequested);
            UnityAds.load(placement);
            idle();
            // The placement is ready again after loading, yet no request is pending to show it.
            assertTrue(UnityAds.isReady(placement));
        }
        // Exactly one callback result, true, is recorded across both placements.
        assertEquals("[true]", results.toString());
    }
}
