/*
 * Plain tests of two rules: loading locked apps from the JSON array stored under "appLockers" into
 * AppInfo objects and the lockedAppsCache, and the natural order of AppInfo. A stored value that
 * is not valid JSON reads as an empty array, which leaves both the list and the cache empty.
 */
package com.security.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.info.AppInfo;
import app.locker.util.LockPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules under the lists: the stored locked apps and the app list's order. */
public class RulesTest extends AppTest {

    @Test
    public void lockedAppsLoadFromTheStoredListAndMalformedReadsEmpty() {
        // commit writes synchronously, so the value is in place before the load reads it.
        LockPrefs.prefs.edit().putString("appLockers", "[\"com.chat\",\"com.maps\"]").commit();
        List<AppInfo> apps = LockPrefs.loadLockedApps();
        assertEquals("com.chat", apps.get(0).packageName);
        assertEquals("com.maps", apps.get(1).packageName);
        assertEquals(2, LockPrefs.lockedAppsCache.size());
        // The cache maps each locked package name to itself.
        assertEquals("com.maps", LockPrefs.lockedAppsCache.get("com.maps"));

        // The cache is cleared first so the checks below reflect only the malformed read.
        LockPrefs.lockedAppsCache.clear();
        LockPrefs.prefs.edit().putString("appLockers", "{not json").commit();
        assertEquals(0, LockPrefs.readLockedAppsJson().length());
        assertTrue(LockPrefs.loadLockedApps().isEmpty());
        assertTrue(LockPrefs.lockedAppsCache.isEmpty());
    }

    static AppInfo app(String label, String pkg, boolean locked) {
        AppInfo info = new AppInfo();
        info.label = label;
        info.packageName = pkg;
        info.locked = locked;
        return info;
    }

    @Test
    public void appsSortLockedFirstThenByLabelThenByPackage() {
        AppInfo bee = app("Bee", "a.bee", false);
        AppInfo apple = app("Apple", "z.apple", false);
        AppInfo zed = app("Zed", "b.zed", true);
        AppInfo yak = app("Yak", "c.yak", true);
        List<AppInfo> list = new ArrayList<>(Arrays.asList(bee, zed, apple, yak));
        Collections.sort(list);
        // Locked apps come first (Yak before Zed by label), then unlocked ones by label (Apple
        // before Bee), even though the package names would give another order.
        assertEquals(Arrays.asList(yak, zed, apple, bee), list);

        List<AppInfo> unlabelled = new ArrayList<>(Arrays.asList(
                app(null, "com.b", false), app("Bee", "com.c", false), app(null, "com.a", false)));
        Collections.sort(unlabelled);
        // Entries with a null label sort before labelled ones and are ordered among themselves by
        // package name.
        assertEquals("com.a", unlabelled.get(0).packageName);
        assertEquals("com.b", unlabelled.get(1).packageName);
    }
}
