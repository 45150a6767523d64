/*
 * Launches the app from its launcher intent with a link carrying a channel parameter. It then
 * starts each activity that earlier ones asked for, in order, until none are left, and collects
 * the screens. After idling until the channel is saved and the main list has items, it prints each
 * screen's visible texts and writes a PNG screenshot. Finally it checks that the launcher
 * finished, that MainActivity came first with PaymentActivity above it and still open, and that
 * "spring" was saved as the channel. Native graphics mode makes the screenshots real renderings.
 */
package com.security.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.security.locker.payment.PaymentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a launcher does and reports each screen it reaches, with its visible
 * texts and a screenshot under target/screens/. Also the launch job's test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensMainWithPaymentAboveAndKeepsTheLinkChannel() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The ~channel query parameter should end up stored as adChannel.
        launch.setData(Uri.parse("https://open.example/?~channel=spring"));
        // Started as the system starts an activity: one that finishes in onCreate is not started.
        RoboMonitoringInstrumentation instrumentation = (RoboMonitoringInstrumentation) InstrumentationRegistry.getInstrumentation();
        Activity launcher = instrumentation.startActivitySyncInternal(launch).get();

        List<Activity> screens = new ArrayList<>();
        List<Intent> started = startedIntents();
        // A screen may start further screens, which are appended to the queue, so the loop ends
        // only when no start request is left.
        while (!started.isEmpty()) {
            Intent next = started.remove(0);
            screens.add(instrumentation.startActivitySyncInternal(next).get());
            started.addAll(startedIntents());
        }
        idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("adChannel")
                && ((MainActivity) screens.get(0)).appAdapter.getItemCount() > 0);
        // The first-run guide places its overlay 500 ms after the list shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Activity screen : screens) {
            report(screen);
        }

        assertTrue(launcher.isFinishing());
        assertEquals(MainActivity.class, screens.get(0).getClass());
        assertEquals(PaymentActivity.class, screens.get(1).getClass());
        assertFalse(screens.get(1).isFinishing());
        assertEquals("spring", PreferenceManager.getDefaultSharedPreferences(app).getString("adChannel", null));
    }

    /** The activities started since the last call, in the order they were started. */
    public List<Intent> startedIntents() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // The shadow returns the most recently started intent first, so inserting each one at
        // index 0 restores start order.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(0, intent);
        }
        return intents;
    }

    public static void report(Activity activity) throws Exception {
        System.out.println("Screen " + activity.getClass().getName() + ": " + visibleTexts(activity));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        // If the directory already exists, mkdirs leaves it as it is; screenshots with the same
        // class name overwrite each other.
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + file.getAbsolutePath());
    }

    /** The texts of the TextViews on screen under a view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView counts only when it and its ancestors are visible, some part of it lies
        // inside the window, and its text is not empty.
        if (view.isShown() && view.getGlobalVisibleRect(new Rect()) && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are walked depth-first in index order, so texts come out in view-tree order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }
}
