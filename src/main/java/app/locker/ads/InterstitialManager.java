/*
 * Singleton holding the interstitial state that InterstitialAdListener and
 * InterstitialUnityListener both change through its public fields. Construction registers the
 * Unity listener, sets up the AdMob interstitial and starts the first load.
 * AppLockerApplication.instance must therefore exist when the class is first touched.
 */
package app.locker.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.security.locker.app.AppLockerApplication;
import com.unity3d.ads.IUnityAdsListener;

import java.util.LinkedList;

import app.ui.dialog.LoadingDialogFragment;

public class InterstitialManager {
    public long lastShownTime;
    public long minIntervalMillis;
    public InterstitialAd interstitialAd;
    public int failedLoads;
    public int maxRetries = 3;
    public boolean showRequested;
    public LoadingDialogFragment loadingDialog;
    public InterstitialCallback callback;

    public IUnityAdsListener unityListener;
    /**
     * Built when the class loads, which also fires the first ad request.
     */
    public static InterstitialManager instance = new InterstitialManager();
    public LinkedList<Runnable> pendingTasks = new LinkedList<>();
    public boolean showInProgress;
    public boolean adClosed;

    public InterstitialManager() {
        // The field keeps a strong reference, because AdsHelper holds listeners only weakly.
        // Without it the listener could be collected and stop getting Unity callbacks.
        AdsHelper.addListener(unityListener = new InterstitialUnityListener(this));

        interstitialAd = new InterstitialAd(AppLockerApplication.instance);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public interface InterstitialCallback {
        /**
         * True after an AdMob close or a Unity error during a request. After a Unity finish it is
         * true only for COMPLETED.
         */
        void onAdResult(boolean showProductAd);
    }
}
