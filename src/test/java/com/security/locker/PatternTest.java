/*
 * Robolectric tests for the pattern lock: entering a new pattern twice in ResetPasswordActivity,
 * unlocking AppLockActivity started through lockApp, saving a front-camera photo after a wrong
 * pattern, and locking the app's own screens. The helpers draw patterns with real touch events on
 * the laid-out PatternLockView. They also advance the paused main looper by exact milliseconds, so
 * the tests can check delayed clears, the lock-screen timeout toast and the background relock
 * timer at their exact boundaries. The AppFlags permission flags and the ShadowCamera camera list
 * are static, so they are reset after every test.
 */
package com.security.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import app.lifecycle.LockScreenActivity;
import app.locker.util.AppFlags;
import app.locker.util.LockPrefs;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.security.locker.app.R;
import com.security.locker.payment.PaymentActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Setting the pattern, the unlock screen, the intruder photo and the app's self-lock. */
public class PatternTest extends AppTest {

    @After
    public void resetStatics() {
        // These are statics that outlive the test instance;
        // ownScreensLockOnStartAndAfterASecondInTheBackground sets all three flags to true, and a
        // later test would otherwise inherit that and the registered cameras.
        AppFlags.usageAccessGranted = AppFlags.overlayGranted = AppFlags.backgroundGranted = false;
        ShadowCamera.clearCameraInfo();
    }

    /** Draws the dots (row * 3 + column) on the laid-out square view with real touch events. */
    static void draw(PatternLockView view, int... dots) {
        // One cell is a third of the width, and the same size is used for rows because the view is
        // square; the assert stops an unlaid-out view of width 0 from sending every touch to the
        // origin.
        float cell = view.getWidth() / 3f;
        assertTrue(cell > 0);
        // The loop runs dots.length + 1 times: the first event is ACTION_DOWN, the middle ones are
        // ACTION_MOVE, and the extra last one repeats the final dot (clamped by Math.min) as
        // ACTION_UP; for dots 0, 1 that gives DOWN on 0, MOVE on 1, UP on 1.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches land on cell centres: dot 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so x =
            // 2.5 * cell and y = 1.5 * cell; using i as the event time keeps the times increasing.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    static void idleFor(long ms) {
        // Only tasks that fall due within ms run, which lets a test stop one millisecond before a
        // delayed action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The lock screen as the app starts it: through lockApp, built from the started intent. */
    AppLockActivity openLock(String pkg) {
        // The test expects lockApp to start AppLockActivity with the package extra and
        // FLAG_ACTIVITY_NEW_TASK. The activity is then built from that same intent, so onCreate
        // reads the extra the way a real start would.
        AppLockActivity.lockApp(pkg);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pkg, intent.getStringExtra("lockPackageName"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
        idle();
        return lock;
    }

    @Test
    public void resetPasswordStoresThePatternDrawnTwice() {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        idle();
        PatternLockView view = activity.findViewById(R.id.lock_view);
        // The count sits in a one-element array so the anonymous listener can increment it.
        int[] clears = {0};
        view.addPatternLockListener(new PatternLockViewListener() {
            public void onStarted() {}
            public void onProgress(List<PatternLockView.Dot> pattern) {}
            public void onComplete(List<PatternLockView.Dot> pattern) {}
            public void onCleared() { clears[0]++; }
        });
        String first = app.getString(R.string.reset_password_1);

        // A two-dot pattern is not taken as the first entry, so the first prompt stays.
        draw(view, 0, 1);
        assertEquals(first, activity.descView.getText().toString());
        // A four-dot pattern is accepted as the first entry, and the prompt switches to the
        // confirmation text.
        draw(view, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.reset_password_2), activity.descView.getText().toString());
        // A second drawing that differs sends the flow back to the first prompt and stores
        // nothing.
        draw(view, 0, 1, 2, 5);
        assertEquals(first, activity.descView.getText().toString());
        assertNull(LockPrefs.getString("lockPassword", null));
        // After a mismatch the view clears exactly 350 ms later: at 349 ms the clear count is
        // unchanged, and at 350 ms it has risen by one.
        int cleared = clears[0];
        idleFor(349);
        assertEquals(cleared, clears[0]);
        idleFor(1);
        assertEquals(cleared + 1, clears[0]);

        draw(view, 0, 1, 2, 4);
        draw(view, 0, 1, 2, 4);
        // Two matching drawings store the pattern as its dot indices joined together (0, 1, 2, 4
        // becomes "0124") and close the screen.
        assertEquals("0124", LockPrefs.getString("lockPassword", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockScreenShowsTheAppAndOpensOnlyForTheRightPattern() {
        // Installs a package with a label and an unbadged icon so the lock screen has a name and
        // icon to show for it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.chat";
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        ColorDrawable icon = new ColorDrawable(0xFF00FF00);
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon("com.chat", icon);
        LockPrefs.putString("lockPassword", "0124");

        AppLockActivity lock = openLock("com.chat");
        TextView name = lock.findViewById(R.id.app_name);
        // The name arrives asynchronously, so the test idles until it appears rather than checking
        // at once.
        idleUntil(() -> "Chat".contentEquals(name.getText()));
        assertSame(icon, ((ImageView) lock.findViewById(R.id.logo)).getDrawable());
        // This lock screen came up within 500 ms of lockApp, so no timeout toast follows.
        idleFor(500);
        assertNull(ShadowToast.getLatestToast());

        // Back must not dismiss the lock screen.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        PatternLockView view = lock.findViewById(R.id.lock_view);
        draw(view, 0, 1, 2, 5);
        assertFalse(lock.isFinishing());
        // A wrong pattern keeps the screen open and vibrates with the pattern 100, 100, 100, 100.
        assertArrayEquals(new long[]{100, 100, 100, 100}, shadowOf(lock.vibrator).getPattern());
        // Drawing the stored pattern "0124" finishes the lock screen.
        draw(view, 0, 1, 2, 4);
        assertTrue(lock.isFinishing());

        // A lock screen that did not come up within 500 ms is reported.
        AppLockActivity.lockApp("com.chat");
        idleFor(500);
        assertEquals(app.getString(R.string.lock_03), ShadowToast.getTextOfLatestToast());
    }

    AppLockActivity drawWrongPatternWithIntruderPhotoOn() {
        // The preference key is used exactly as the code stores it. The wrong pattern 0, 1, 2, 5
        // is then drawn, and idle() lets the camera work that it triggers run.
        LockPrefs.putString("lockPassword", "0124");
        LockPrefs.putBoolean("intruderTakePhoton", true);
        AppLockActivity lock = openLock("com.chat");
        draw((PatternLockView) lock.findViewById(R.id.lock_view), 0, 1, 2, 5);
        idle();
        return lock;
    }

    @Test
    public void wrongPatternWithIntruderPhotoOnSavesAFrontCameraShot() {
        // The back camera is id 0 and the front camera id 1, so when the last opened id is 1 the
        // front camera was chosen.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        AppLockActivity lock = drawWrongPatternWithIntruderPhotoOn();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera camera = shadowOf(lock.camera);
        assertTrue(camera.isPreviewing());
        assertSame(lock.surfaceHolder, camera.getPreviewDisplay());
        // The buffer is sized for a YUV 4:2:0 preview frame (1.5 bytes per pixel) at the camera's
        // preview size.
        byte[] frame = new byte[lock.camera.getParameters().getPreviewSize().width
                * lock.camera.getParameters().getPreviewSize().height * 3 / 2];
        camera.invokePreviewCallback(frame);
        // A frame that arrives before autofocus has finished is not saved.
        assertEquals(0, photos().length);

        // Any autofocus result, even a failed one, marks focus done, and the next frame is saved
        // as one non-empty JPEG in the files directory, named LOCK_ followed by 8 date digits and
        // 6 time digits.
        camera.invokeAutoFocusCallback(false, lock.camera);
        assertTrue(lock.autoFocusDone);
        camera.invokePreviewCallback(frame);
        File[] photos = photos();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("LOCK_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(photos[0].length() > 0);
    }

    /** A camera whose preview display can't be set, as when its surface is gone. */
    @Implements(Camera.class)
    public static class NoDisplayCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // IOException is checked and this override declares nothing; choosing E as
            // RuntimeException lets the call throw it without a throws clause.
            PatternTest.<RuntimeException>sneakyThrow(new IOException("no surface"));
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends Throwable> void sneakyThrow(Throwable e) throws E {
        // The cast to E is unchecked and erased at runtime, so the original Throwable is thrown
        // unchanged.
        throw (E) e;
    }

    @Test
    @Config(shadows = NoDisplayCamera.class)
    public void aCameraWhosePreviewDisplayFailsIsReleasedAndNotUsed() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AppLockActivity lock = drawWrongPatternWithIntruderPhotoOn();
        // The front camera at id 0 is opened, but after the preview display fails both camera
        // references are null and the lock screen stays open.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertNull(lock.cameraHolder.camera);
        assertNull(lock.camera);
        assertFalse(lock.isFinishing());
    }

    File[] photos() {
        // listFiles returns null when the directory can't be listed, and that case is mapped to an
        // empty array.
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void ownScreensLockOnStartAndAfterASecondInTheBackground() {
        LockPrefs.putString("lockPassword", "0124");
        // With shouldLock set, starting HideIconActivity starts a lock screen for the app's own
        // package.
        LockScreenActivity.shouldLock = true;
        ActivityController<HideIconActivity> screen = Robolectric.buildActivity(HideIconActivity.class).setup();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(app.getPackageName(), lock.getStringExtra("lockPackageName"));

        // Marks all permissions granted, which this background relock path needs.
        AppFlags.usageAccessGranted = AppFlags.overlayGranted = AppFlags.backgroundGranted = true;
        // A 999 ms pause followed by resume does not lock. The extra 1 ms after resume shows that
        // resuming cancels the pending lock rather than only delaying it; a full 1000 ms pause
        // does lock.
        screen.pause();
        idleFor(999);
        screen.resume();
        idleFor(1);
        assertNotLocked();
        screen.pause();
        idleFor(1000);
        screen.resume();
        assertEquals(AppLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The lock and payment screens never start another lock.
        LockScreenActivity.shouldLock = true;
        Robolectric.buildActivity(AppLockActivity.class, lock).setup();
        Robolectric.buildActivity(PaymentActivity.class).setup();
        assertNotLocked();
    }

    void assertNotLocked() {
        // Drains every started intent and fails on any that targets AppLockActivity; intents
        // without a component pass.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(AppLockActivity.class.getName()));
        }
    }
}
