/*
 * Robolectric tests for the permission flow: AppFlags.check reading usage access, overlay and
 * battery-optimisation grants, the guide screen and dialog it opens, and PermissionHelper's
 * request key and result delivery. grant sets the three system states through the AppOpsManager,
 * Settings and PowerManager shadows. host builds an activity whose fragment manager ends up
 * holding the dialog. BackgroundPermissionDialog.settingsShown and the AppFlags flags are static,
 * so they are reset after each test.
 */
package com.security.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.locker.util.AppFlags;
import app.locker.util.PermissionHelper;
import app.ui.BackgroundPermissionDialog;

import com.security.locker.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

public class PermissionTest extends AppTest {

    @After
    public void resetFlags() {
        BackgroundPermissionDialog.settingsShown = false;
        AppFlags.usageAccessGranted = AppFlags.overlayGranted = AppFlags.backgroundGranted = false;
    }

    void grant(boolean usage, boolean overlay, boolean battery) {
        // MODE_IGNORED marks usage access as explicitly denied for this uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(overlay);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), battery);
    }

    FragmentActivity host() {
        return Robolectric.buildActivity(UsageAccessPermissionGuideActivity.class).setup().get();
    }

    @Test
    public void missingUsageAccessOpensItsSettingsWithTheGuideThatClosesOnTap() {
        grant(false, false, false);
        // With nothing granted, the check starts the guide activity first and the usage access
        // settings screen second.
        AppFlags.check();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(UsageAccessPermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        UsageAccessPermissionGuideActivity screen =
                Robolectric.buildActivity(UsageAccessPermissionGuideActivity.class, guide).setup().get();
        // Tapping anywhere on the guide's root closes it.
        screen.findViewById(R.id.root).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingOverlayOrBackgroundShowsTheDialogOnceAndGoOpensTheFirstMissingSettings() {
        // The host activity must exist first so the dialog has a fragment manager to land in.
        FragmentManager fragments = host().getSupportFragmentManager();
        // The first pass has overlay missing; the second has overlay granted and battery
        // optimisation missing. settingsShown is reset each time so the dialog may show again.
        for (boolean overlay : new boolean[]{false, true}) {
            grant(true, overlay, false);
            BackgroundPermissionDialog.settingsShown = false;
            // Two checks in a row still add only one dialog.
            AppFlags.check();
            AppFlags.check();
            idle();
            assertEquals(1, fragments.getFragments().size());
            // Go opens the first missing setting, addressed to this app as a package: URI, and
            // closes the dialog.
            fragments.getFragments().get(0).getView().findViewById(R.id.go).performClick();
            idle();
            Intent settings = shadowOf(app).getNextStartedActivity();
            assertEquals(overlay ? Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    : Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
            assertEquals("package:" + app.getPackageName(), settings.getDataString());
            assertTrue(fragments.getFragments().isEmpty());
        }
        // With all three granted, the check shows no dialog and starts nothing.
        grant(true, true, true);
        AppFlags.check();
        idle();
        assertTrue(fragments.getFragments().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void permissionResultsReachTheirCallbackOnceOnTheMainThread() {
        // The key joins the part after the last dot of each permission. Null, empty and "..."
        // entries add nothing, and a null or empty array gives "".
        assertEquals("CAMERAREAD_EXTERNAL_STORAGE", PermissionHelper.permissionsKey(
                new String[]{Manifest.permission.CAMERA, "", null, "...", Manifest.permission.READ_EXTERNAL_STORAGE}));
        assertEquals("", PermissionHelper.permissionsKey(null));
        assertEquals("", PermissionHelper.permissionsKey(new String[0]));

        FragmentActivity host = host();
        List<String> calls = new ArrayList<>();
        String[] granted = {Manifest.permission.INTERNET};
        shadowOf(app).grantPermissions(granted);
        // For a permission already granted, the call returns true, and the callback runs on a
        // later main-looper turn with result 0, not during the call.
        assertTrue(PermissionHelper.requestPermissions(granted, "", "", (p, r) -> calls.add("granted " + r[0])));
        assertTrue(calls.isEmpty());
        idle();
        assertEquals("[granted 0]", calls.toString());

        String[] camera = {Manifest.permission.CAMERA};
        PermissionHelper.requestPermissions(camera, "", "", (p, r) -> calls.add("camera " + r[0]));
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Under request code 1007, a result for another permission is ignored. Of two camera
        // results, only one reaches the callback, 300 ms after arrival (nothing at 299 ms), with
        // result -1 for denied.
        host.onRequestPermissionsResult(1007, new String[]{Manifest.permission.RECORD_AUDIO}, denied);
        host.onRequestPermissionsResult(1007, camera, denied);
        host.onRequestPermissionsResult(1007, camera, denied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(1, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("[granted 0, camera -1]", calls.toString());
    }
}
