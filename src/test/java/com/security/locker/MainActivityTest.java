/*
 * Tests the main screen: the list of launchable apps, locking by tapping a row, the first-run
 * guide, the slide-out menu with its ad gate, and the exit dialog. Before each test, three apps
 * are installed in the shadow package manager, two of them with a launcher filter, and the price
 * and ad statics are cleared before and after. start builds the activity and waits until the
 * background app load fills the adapter; row, shown and nextStarted then read list rows, showing
 * dialog fragments and started activities.
 */
package com.security.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.ProductStore;
import app.info.AppInfo;
import app.lifecycle.LockScreenActivity;
import app.locker.task.TaskFuture;
import app.locker.util.LockPrefs;
import app.reward.dialog.GuideSubscribeDialog;
import app.ui.AdDialog;
import app.ui.ExitDialog;
import app.util.AppUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.security.locker.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

public class MainActivityTest extends AppTest {

    @Before
    public void installApps() throws Exception {
        // Tool gets no launcher filter, so it must stay out of the list.
        install("com.example.zeta", "Zeta", true);
        install("com.example.alpha", "Alpha", true);
        install("com.example.tool", "Tool", false);
        resetStatics();
    }

    @After
    public void resetStatics() {
        AppUtils.price = null;
        AppUtils.priceReady = false;
        LockScreenActivity.adHolder = null;
    }

    /**
     * Registers a package with a label and a main activity; only with launcher true does that
     * activity answer MAIN with the LAUNCHER category.
     */
    void install(String pkg, String label, boolean launcher) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        if (launcher) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.appAdapter.getItemCount() > 0);
        return main;
    }

    /**
     * Idles briefly so the list can lay out before the holder is requested; the result is null if
     * that position has not been laid out.
     */
    static MainActivity.AppAdapter.AppViewHolder row(MainActivity main, int position) {
        idleFor(20);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        return (MainActivity.AppAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Tells the check icons apart by the resource id each drawable was created from.
     */
    static int stateRes(MainActivity main, int position) {
        return shadowOf(row(main, position).stateView.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the first fragment of the given type whose dialog is showing, and fails the test if
     * there is none.
     */
    static <T extends DialogFragment> T shown(MainActivity main, Class<T> type) {
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Consumes the next started-activity intent, so each call sees a new one.
     */
    String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void listsLauncherAppsLockedFirstThenByLabel() {
        // Zeta is stored as locked, so it comes before Alpha despite its label; the app itself is
        // also listed, as Security Lock, among the unlocked apps sorted by label.
        LockPrefs.prefs.edit().putString("appLockers", "[\"com.example.zeta\"]").commit();
        MainActivity main = start();

        List<String> labels = new ArrayList<>();
        for (AppInfo info : main.appAdapter.apps) {
            labels.add(info.label);
        }
        assertEquals(Arrays.asList("Zeta", "Alpha", "Security Lock"), labels);
        assertEquals("Zeta", row(main, 0).nameView.getText().toString());
        assertNotNull(row(main, 0).iconView.getDrawable());
        assertEquals(R.mipmap.item_check_selected, stateRes(main, 0));
        assertEquals(R.mipmap.item_check_default, stateRes(main, 1));
    }

    @Test
    public void tappingARowLocksItWithThePromptAndTappingAgainUnlocks() {
        MainActivity main = start();

        // Row 0 is Alpha here because nothing is locked yet; locking writes the JSON list and, on
        // this first lock, shows the subscribe prompt.
        row(main, 0).itemView.performClick();
        idleUntil(() -> LockPrefs.lockedAppsCache.containsKey("com.example.alpha"));
        assertEquals("[\"com.example.alpha\"]", LockPrefs.getString("appLockers", null));
        assertEquals(R.mipmap.item_check_selected, stateRes(main, 0));
        shown(main, GuideSubscribeDialog.class);

        row(main, 0).itemView.performClick();
        idleUntil(() -> !LockPrefs.lockedAppsCache.containsKey("com.example.alpha"));
        assertEquals("[]", LockPrefs.getString("appLockers", null));
        assertEquals(R.mipmap.item_check_default, stateRes(main, 0));
    }

    @Test
    public void firstRunGuidePointsAtTheFirstLockThenPromptsThenAsksForAPattern() {
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.guideFinger.getVisibility());
        assertEquals(View.VISIBLE, main.hollowView.getVisibility());
        // After a delay, the guide's hollow view anchors to the first row's check icon.
        idleFor(600);
        assertSame(row(main, 0).stateView, main.hollowView.anchorView);

        // Tapping the guide records that it was shown and opens the prompt; the pattern setup
        // screen starts only after the prompt is dismissed.
        main.hollowView.performClick();
        assertTrue(LockPrefs.getBoolean("showedGuide", false));
        GuideSubscribeDialog prompt = shown(main, GuideSubscribeDialog.class);
        assertNull(nextStarted());
        prompt.dismiss();
        idle();
        assertEquals(ResetPasswordActivity.class.getName(), nextStarted());
    }

    @Test
    public void menuSlidesAndItsItemsWaitForTheAdUnlessPaid() {
        MainActivity main = start();
        // The menu slides in to translation 0 and back out to minus the screen width, whether by
        // back or by tapping the empty area, without opening any fragment.
        main.findViewById(R.id.menu).performClick();
        idleFor(500);
        assertEquals(0f, main.menuLayout.getTranslationX(), 0f);
        main.onBackPressed();
        idleFor(500);
        assertEquals(-AppUtils.getScreenWidth(), main.menuLayout.getTranslationX(), 0f);
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
        main.findViewById(R.id.menu).performClick();
        idleFor(500);
        main.findViewById(R.id.menu_empty).performClick();
        idleFor(500);
        assertEquals(-AppUtils.getScreenWidth(), main.menuLayout.getTranslationX(), 0f);

        // While unpaid, a menu item opens the ad dialog, and its target starts only after the
        // countdown: not yet at 9 s, but by 10.5 s; the close view skips the wait.
        main.findViewById(R.id.menu_intruder).performClick();
        AdDialog ad = shown(main, AdDialog.class);
        idleFor(9000);
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(IntruderActivity.class.getName(), nextStarted());
        assertNull(ad.getDialog());
        main.findViewById(R.id.menu_reset_pwd).performClick();
        shown(main, AdDialog.class).getView().findViewById(R.id.textView3).performClick();
        idleFor(100);
        assertEquals(ResetPasswordActivity.class.getName(), nextStarted());
        // An ad dialog dismissed during its countdown shows no ad afterwards.
        main.findViewById(R.id.menu_intruder).performClick();
        AdDialog dismissed = shown(main, AdDialog.class);
        dismissed.dismiss();
        idleFor(11000);
        assertEquals(IntruderActivity.class.getName(), nextStarted());
        assertFalse(dismissed.adLoader.showInProgress);

        // Once a purchase of the product is recorded and the query is done, the item opens at once
        // with no ad dialog.
        ProductStore.instance.client.addPurchase("inapp", new Purchase("com.applocker.1"));
        TaskFuture<?> query = ProductStore.instance.queryPurchases();
        idleUntil(query::isDone);
        main.findViewById(R.id.menu_fake_icon).performClick();
        assertEquals(FakeIconActivity.class.getName(), nextStarted());
    }

    @Test
    public void backOffersTheExitDialogAndASecondBackExits() throws Exception {
        // A product with a price lets the exit dialog put $1.99 into its guide text.
        ProductStore.instance.client.addProduct(new SkuDetails(new JSONObject()
                .put("productId", "com.applocker.1").put("price", "$1.99").toString()));
        MainActivity main = start();

        main.onBackPressed();
        ExitDialog exit = shown(main, ExitDialog.class);
        idleUntil(() -> exit.guideView.getText().toString().contains("$1.99"));
        assertNotNull(exit.avatarView.getDrawable());
        assertTrue(exit.nameView.getText().length() > 0);

        // This row finishes the activity and closes the dialog; the 2 s idle checks that nothing
        // writes to the dialog's views after that.
        exit.getView().findViewById(R.id.linearLayout4).performClick();
        idleUntil(main::isFinishing);
        assertNull(exit.getDialog());
        exit.nameView.setText("");
        idleFor(2000);
        assertEquals("", exit.nameView.getText().toString());

        // A second back press finishes other activities as well, here one that was only created.
        Activity other = Robolectric.buildActivity(HideIconActivity.class).create().get();
        main.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
