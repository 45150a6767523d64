package com.security.locker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.billing.ProductStore;
import app.lifecycle.ActivityStack;
import app.lifecycle.LockScreenActivity;
import app.locker.util.LockPrefs;

import com.security.locker.app.AppLockerApplication;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's Robolectric tests: each test starts from a new application, so the app's
 * static state left by an earlier test in the same JVM is reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public AppLockerApplication app;

    @Before
    public void resetAppState() {
        app = AppLockerApplication.instance;
        ActivityStack.instance.activities.clear();
        ActivityStack.instance.application = app;
        LockPrefs.prefs = app.getSharedPreferences("appLocker", Context.MODE_PRIVATE);
        LockPrefs.lockedAppsCache.clear();
        LockScreenActivity.shouldLock = false;
        LockScreenActivity.lockPasswordSet = false;
        ProductStore.instance = new ProductStore();
        ProductStore.instance.connect();
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, waiting for the app's pool threads. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
