package app.locker.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import app.ui.BackgroundPermissionDialog;

import com.security.locker.UsageAccessPermissionGuideActivity;
import com.security.locker.app.AppLockerApplication;

/**
 * The three permissions the lock needs: usage access (to see the app in front), drawing over
 * other apps (to show the lock screen from the background) and running in the background.
 */
public class AppFlags {

    public static boolean usageAccessGranted;
    public static boolean overlayGranted;
    public static boolean backgroundGranted;

    /**
     * Refreshes the three flags and prompts for what is missing: the usage-access settings with
     * the guide over them, else BackgroundPermissionDialog, once.
     */
    public static void check() {
        Context context = AppLockerApplication.instance;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        usageAccessGranted = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        overlayGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        backgroundGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .isIgnoringBatteryOptimizations(context.getPackageName());
        if (!usageAccessGranted) {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            context.startActivity(new Intent(context, UsageAccessPermissionGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ((!overlayGranted || !backgroundGranted) && !BackgroundPermissionDialog.settingsShown) {
            BackgroundPermissionDialog.settingsShown = true;
            new BackgroundPermissionDialog().showInCurrentActivity();
        }
    }

    /**
     * The settings screen of the first missing one of the overlay and background permissions.
     */
    public static Intent getSettingsIntent(Context context) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        String action = !overlayGranted ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                : Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;
        return new Intent(action, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
