/*
 * Drives the lock service with foreground events fed to the shadow UsageStatsManager, then reads
 * which package the lock screen was started for. Each test stores a lock password and marks
 * com.chat locked in the cache. The service is built up front but created only where a test needs
 * its polling thread, and it is destroyed afterwards only if that thread exists.
 */
package com.security.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import app.locker.util.LockPrefs;

import com.security.locker.service.AppLockerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The lock engine: which app comes to the front, and whether it gets the lock screen. */
public class LockServiceTest extends AppTest {

    ServiceController<AppLockerService> controller;
    /**
     * Starts ten seconds back and goes up by one per event, so events stay strictly ordered and in
     * the past, and each new one is the latest.
     */
    long time = System.currentTimeMillis() - 10000;

    @Before
    public void lockChat() {
        LockPrefs.putString("lockPassword", "0124");
        LockPrefs.lockedAppsCache.put("com.chat", "com.chat");
        controller = Robolectric.buildService(AppLockerService.class);
    }

    @After
    public void destroy() {
        // Only a created service has a thread, so tests that call checkForegroundApp directly skip
        // destroy.
        if (controller.get().thread != null) {
            controller.destroy();
        }
    }

    void toFront(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, time++, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** The package the lock screen was last started for, or null if none was started. */
    String lockedPackage() {
        // Runs pending main-looper work first, then takes the next started activity; it must be
        // the lock activity, and the package travels in the lockPackageName extra.
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(AppLockActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("lockPackageName");
    }

    @Test
    public void serviceLocksALockedAppComingToTheFront() {
        toFront("com.chat");
        // The service is created after the event is queued, so its first check already sees
        // com.chat in front.
        controller.create();
        String[] locked = {null};
        idleUntil(() -> (locked[0] = lockedPackage()) != null);
        assertEquals("com.chat", locked[0]);
    }

    @Test
    public void screenOffStopsPollingAndScreenOnResumes() {
        AppLockerService service = controller.create().get();
        // Drains the service thread's first work so that the broadcasts below reach a running
        // service.
        shadowOf(service.thread.getLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // While the screen is off, the handler holds no message 1, so polling has stopped; the
        // screen-on broadcast restarts it and the lock appears.
        idleUntil(() -> service.screenOff && !service.handler.hasMessages(1));
        toFront("com.chat");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        String[] locked = {null};
        idleUntil(() -> (locked[0] = lockedPackage()) != null);
        assertFalse(service.screenOff);
        assertEquals("com.chat", locked[0]);
    }

    @Test
    public void onlyAChangeToALockedAppLocks() {
        AppLockerService service = controller.get();
        toFront("com.chat");
        // Calls the check directly on a service that was never created, one step at a time, so
        // each lock decision can be observed.
        AppLockerService.checkForegroundApp(service);
        assertEquals("com.chat", lockedPackage());
        // The lock screen itself in front, then the same app staying there: no second lock.
        toFront(app.getPackageName());
        AppLockerService.checkForegroundApp(service);
        toFront("com.chat");
        AppLockerService.checkForegroundApp(service);
        assertNull(lockedPackage());
        // An app that is not locked, then back to the locked one.
        toFront("com.maps");
        AppLockerService.checkForegroundApp(service);
        assertNull(lockedPackage());
        toFront("com.chat");
        AppLockerService.checkForegroundApp(service);
        assertEquals("com.chat", lockedPackage());
        // Without a stored pattern nothing locks.
        LockPrefs.putString("lockPassword", null);
        toFront("com.maps");
        AppLockerService.checkForegroundApp(service);
        toFront("com.chat");
        AppLockerService.checkForegroundApp(service);
        assertNull(lockedPackage());
    }
}
