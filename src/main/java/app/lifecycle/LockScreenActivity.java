/*
 * Base activity that requests the app lock when the app comes back from the background and keeps
 * ad state in step with visibility. onPause clears inForeground, and one second later it sets the
 * shared shouldLock flag if the top activity is still a non-lock LockScreenActivity that is not in
 * the foreground and all three permission flags are set. onResume runs queued ad tasks. Unless it
 * is the lock or payment screen, it calls AppLockActivity.lockApp once when a password exists and
 * shouldLock is set. Status bar styling helpers are also provided.
 */
package app.lifecycle;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.locker.ads.InterstitialManager;
import app.locker.ads.RewardedVideoManager;
import app.locker.task.TaskExecutor;
import app.locker.util.AppFlags;
import app.locker.util.LockPrefs;
import app.locker.util.PermissionHelper;
import app.util.Logger;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.security.locker.AppLockActivity;
import com.security.locker.payment.PaymentActivity;

import java.lang.ref.SoftReference;

public class LockScreenActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Held softly, so the rewarded ad manager may be collected; both lifecycle methods check the
     * reference and its referent for null.
     */
    public static SoftReference<RewardedVideoManager> adHolder;
    public static boolean lockPasswordSet;
    public static boolean shouldLock = true;

    static {
        // Runs once at class load, so shouldLock starts false when no non-empty lock password is
        // stored.
        shouldLock = !TextUtils.isEmpty(LockPrefs.getString("lockPassword", null));
        lockPasswordSet = shouldLock;
    }

    public boolean inForeground;

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置浅色状态栏
     */
    public void setLightStatusBar(boolean lightStatusBar) {
        // The light status bar flag exists only from API 23, so older versions leave the bar
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = getWindow().getDecorView();
        int flag = decorView.getSystemUiVisibility();
        // OR sets the light bit and AND with its complement clears it, leaving the other
        // visibility flags intact.
        if (lightStatusBar) {
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flag);
    }

    /**
     * 设置透明状态栏
     */
    public void setTransparentStatusBar() {
        Window window = getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flag = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
        if (adHolder != null) {
            RewardedVideoManager manager = adHolder.get();
            if (manager != null) {
                manager.showInProgress = false;
                RewardedVideoAd rewardedAd = manager.rewardedAd;
                if (rewardedAd != null) {
                    rewardedAd.pause(this);
                }
            }
        }
        // Set false while paused and true on resume, when the queued interstitial tasks run.
        InterstitialManager.instance.adClosed = false;
        // After a second, re-arm the lock if the app went to the background
        TaskExecutor.getInstance().postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                // If another activity of this app resumed within the second, it is last in the
                // stack and in the foreground, so locking stays off; otherwise this paused
                // activity is still on top.
                Activity top = ActivityStack.instance.getTopActivity();
                if (top instanceof LockScreenActivity && !(top instanceof AppLockActivity)) {
                    boolean permissionsGranted = AppFlags.backgroundGranted && AppFlags.usageAccessGranted
                            && AppFlags.overlayGranted;
                    if (!((LockScreenActivity) top).inForeground && permissionsGranted) {
                        shouldLock = true;
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for request code 1007 go to PermissionHelper; all other codes use the default
        // handling.
        if (requestCode == 1007) {
            PermissionHelper.dispatchResults(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
        if (adHolder != null) {
            RewardedVideoManager manager = adHolder.get();
            if (manager != null) {
                manager.showInProgress = true;
                RewardedVideoAd rewardedAd = manager.rewardedAd;
                if (rewardedAd != null) {
                    rewardedAd.resume(this);
                }
                // Polls until null, running every task queued while the activity was not visible.
                for (Runnable task; (task = manager.pendingTasks.poll()) != null; ) {
                    task.run();
                }
            }
        }
        InterstitialManager manager = InterstitialManager.instance;
        manager.adClosed = true;
        for (Runnable task; (task = manager.pendingTasks.poll()) != null; ) {
            task.run();
        }
        // Once true, this stays true; until then the preference is re-read on each resume, so a
        // password saved later is picked up.
        if (!lockPasswordSet) {
            lockPasswordSet = !TextUtils.isEmpty(LockPrefs.getString("lockPassword", null));
        }
        Logger.log("onResume " + getClass().getSimpleName() + "," + lockPasswordSet + "," + shouldLock);
        // The lock and payment screens never trigger locking themselves.
        boolean exempt = this instanceof AppLockActivity || this instanceof PaymentActivity;
        if (!exempt && lockPasswordSet && shouldLock) {
            // Clearing shouldLock before locking means one arming gives one lock request, so a
            // second resume without a background pause does nothing.
            shouldLock = false;
            AppLockActivity.lockApp(getPackageName());
        }
    }
}
