/*
 * Home screen that lists apps with lock toggles, a side menu that slides in from the left, and a
 * one-time guide. onCreate wires the menu buttons to onClick, snaps the menu closed, installs
 * AppAdapter and starts AppListLoader; onCreate and onResume both apply the password rule that
 * sends the user to ResetPasswordActivity while no pattern is stored once the guide has been
 * shown. Menu features go through runAfterAdUnlessPremium, which runs the action at once for
 * premium users or after an AdDialog closes. Tapping an app row flips its locked flag and saves
 * the change to the "appLockers" JSON list and LockPrefs.lockedAppsCache on a background task.
 */
package com.security.locker;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingManager;
import app.info.AppInfo;
import app.lifecycle.LockScreenActivity;
import app.locker.task.TaskExecutor;
import app.locker.util.AppFlags;
import app.locker.util.LockPrefs;
import app.reward.dialog.GuideSubscribeDialog;
import app.ui.AdDialog;
import app.ui.ExitDialog;
import app.ui.AppListLoader;
import app.ui.dialog.HollowViewTask;
import app.util.AppUtils;

import com.security.locker.app.R;
import com.security.locker.payment.PaymentActivity;
import com.security.locker.view.HollowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainActivity extends LockScreenActivity {

    /**
     * Dim layer whose alpha follows the menu: 1 when open, 0 when closed.
     */
    public View menuBackground;
    /**
     * translationX is 0 when the menu is open and minus the screen width when closed;
     * onBackPressed and the menu button read it to tell the state.
     */
    public LinearLayout menuLayout;
    /**
     * Pointer view that the adapter sets as the hollowView's content when it highlights the first
     * row.
     */
    public LinearLayout guideFinger;

    /**
     * Guide overlay; its visibility also decides whether onBindViewHolder sets up the first-row
     * highlight.
     */
    public HollowView hollowView;

    public AppAdapter appAdapter;

    /**
     * Mirrors the "showedGuide" preference; the guide dialog's dismissal sets it to true.
     */
    public boolean guideShown;

    /**
     * Once true it is never read again, because checkPassword only re-reads the preference while
     * this is false.
     */
    public boolean hasPassword;
    /**
     * Set when the exit dialog is shown and never cleared here, so any later back press with the
     * menu closed calls ExitHelper.exit.
     */
    public boolean dialogShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setLightStatusBar(true);

        menuLayout = findViewById(R.id.menu_layout);
        menuBackground = findViewById(R.id.menu_bg);
        guideFinger = findViewById(R.id.guide_finger);
        hollowView = findViewById(R.id.hollow_view);
        hollowView.setOnClickListener(this);

        // Defaults to false, so on a fresh install the guide counts as not shown and no password
        // screen is forced yet.
        guideShown =  LockPrefs.getBoolean("showedGuide", false);


        // The gold button shows only without premium; this is decided once, at creation.
        findViewById(R.id.gold).setVisibility(BillingManager.getInstance().isPremium() ? View.GONE : View.VISIBLE);

        TextView menuTitleView = findViewById(R.id.menu_title);

        String text = getString(R.string.app_name);
        SpannableString spannableString = new SpannableString(text);
        // Colors the character at index 0 and the one at index 9 of the app name; setSpan throws
        // IndexOutOfBoundsException if the string is shorter than 10 characters.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2E5FFF")), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF461B")), 9, 10, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuTitleView.setText(spannableString);


        TextView titleView = findViewById(R.id.titleView);

        String text2 = getString(R.string.payment_01);
        SpannableString spannableString2 = new SpannableString(text2);
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#2E5FFF")), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same coloring at index 0 and index 8, so this string must be at least 9 characters long.
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF461B")), 8, 9, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString2);

        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.gold).setOnClickListener(this);
        findViewById(R.id.menu_empty).setOnClickListener(this);
        findViewById(R.id.menu_disguise_lock).setOnClickListener(this);
        findViewById(R.id.menu_intruder).setOnClickListener(this);
        findViewById(R.id.menu_fake_icon).setOnClickListener(this);
        findViewById(R.id.menu_reset_pwd).setOnClickListener(this);
        findViewById(R.id.menu_about).setOnClickListener(this);
        findViewById(R.id.menu_feedback).setOnClickListener(this);
        menuLayout.setOnClickListener(this);

        // With duration 0 the animator jumps straight to its end value 1, placing the menu at
        // minus the screen width with the background alpha at 0 before the first draw.
        animateMenu(false, false);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(appAdapter = new AppAdapter());

        // Both guide views start hidden, so the first-row highlight in onBindViewHolder is skipped
        // unless hollowView is made visible again.
        guideFinger.setVisibility(View.GONE);
        hollowView.setVisibility(View.GONE);
        // Started after the adapter is assigned.
        TaskExecutor.getInstance().executeTask(null, new AppListLoader(this));

        // A missing and an empty "lockPassword" both count as having no password.
        hasPassword = !TextUtils.isEmpty(LockPrefs.getString("lockPassword", null));
        if (!hasPassword && guideShown) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from ResetPasswordActivity picks up a newly saved
        // pattern.
        checkPassword();
    }

    /**
     * No password with the guide shown opens the reset screen; a password with the guide shown
     * calls AppFlags.check; with the guide not shown it does nothing.
     */
    public final void checkPassword() {
        if(!hasPassword){
            hasPassword = !TextUtils.isEmpty(LockPrefs.getString("lockPassword", null));
        }
        if (!hasPassword && guideShown) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        }

        if(hasPassword && guideShown){
            AppFlags.check();
        }
    }

    @Override
    public void onBackPressed() {
        // A translation of exactly 0 means the menu is fully open, so back closes the menu instead
        // of leaving the screen.
        if (menuLayout.getTranslationX() == 0) {
            animateMenu(false, true);
        } else {
            if(dialogShowing){
                ExitHelper.exit();
            }else{
                // The first back press with the menu closed shows ExitDialog, and dismissing that
                // dialog in any way finishes the activity.
                dialogShowing = true;
                ExitDialog exitDialog = new ExitDialog();
                exitDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                exitDialog.showInCurrentActivity();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Base click handling runs before the switch below.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.gold: {
                startActivity(new Intent(this, PaymentActivity.class));
            }
            break;
            case R.id.menu_empty: {
                animateMenu(false, true);
            }
            break;
            case R.id.menu: {
                // Any negative translation (closed or mid-slide) opens the menu and exactly 0
                // closes it; for example, closed at -1080 gives open = true.
                animateMenu(menuLayout.getTranslationX() < 0, true);
            }
            break;
            case R.id.menu_disguise_lock: {
                // Both the screen launch and the menu close sit inside the runnable, so without
                // premium both wait until the ad dialog is dismissed.
                runAfterAdUnlessPremium(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, HideIconActivity.class));
                        animateMenu(false, true);
                    }
                });
            }
            break;
            case R.id.menu_intruder: {
                runAfterAdUnlessPremium(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, IntruderActivity.class));
                        animateMenu(false, true);
                    }
                });
            }
            break;
            case R.id.menu_fake_icon: {
                runAfterAdUnlessPremium(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, FakeIconActivity.class));
                        animateMenu(false, true);
                    }
                });
            }
            break;
            case R.id.menu_reset_pwd: {
                runAfterAdUnlessPremium(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, ResetPasswordActivity.class));
                        animateMenu(false, true);
                    }
                });
            }
            break;
            case R.id.menu_about: {
                runAfterAdUnlessPremium(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            break;
            case R.id.menu_feedback: {
                runAfterAdUnlessPremium(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            break;
            case R.id.hollow_view: {
                // The flag is saved before the dialog opens, so the guide counts as shown even if
                // the dialog is never dismissed.
                LockPrefs.putBoolean("showedGuide", true);
                guideFinger.setVisibility(View.GONE);
                hollowView.setVisibility(View.GONE);
                GuideSubscribeDialog subscribeDialog = new GuideSubscribeDialog();
                subscribeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After the dialog closes the guide is marked shown, so checkPassword now
                        // opens the reset screen if no pattern is stored.
                        guideShown = true;
                        hollowView.setVisibility(View.GONE);
                        checkPassword();
                    }
                });
                subscribeDialog.showInCurrentActivity();

            }
            break;
        }
    }


    /**
     * With premium the action runs synchronously; otherwise it runs once from the AdDialog's
     * dismiss listener, however the dialog is dismissed.
     */
    public final void runAfterAdUnlessPremium(final Runnable action) {
        if (BillingManager.getInstance().isPremium()) {
            action.run();
        } else {
            AdDialog dialog = new AdDialog();
            dialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    action.run();
                }
            });
            dialog.showInCurrentActivity();
        }
    }

    /**
     * Animates v from 0 to 1 over 400 ms, or 0 ms when animate is false. Opening maps v to
     * -W*(1-v) and closing to -W*v, with alpha following; with W = 1080 and v = 0.5 the menu is at
     * -540 with alpha 0.5. Each run starts from a fixed end, not from the current position, so a
     * run started mid-slide jumps first.
     */
    public void animateMenu(final boolean open, boolean animate) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animate ? 400 : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                if (open) {
                    menuLayout.setTranslationX(-AppUtils.getScreenWidth() * (1 - v));
                    menuBackground.setAlpha(v);
                } else {
                    menuLayout.setTranslationX(-AppUtils.getScreenWidth() * v);
                    menuBackground.setAlpha(1 - v);
                }
            }
        });
        animator.start();
    }


    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        /**
         * Starts empty, giving zero rows until it is filled.
         */
        public List<AppInfo> apps = new ArrayList<>();

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final AppViewHolder holder, int position) {
            AppInfo appInfo = apps.get(position);

            if (appInfo.icon != null) {
                holder.iconView.setImageDrawable(appInfo.icon);
            } else {
                // Clearing the image stops a recycled holder from showing a previous app's icon.
                holder.iconView.setImageBitmap(null);
            }

            holder.nameView.setText(appInfo.label);

            holder.stateView.setImageResource(appInfo.locked ? R.mipmap.item_check_selected : R.mipmap.item_check_default);

            // Highlight the first item's lock state for the guide
            if (position == 0 && hollowView.getVisibility() == View.VISIBLE) {
                // 40 dp converted to pixels becomes the highlight radius around the row's lock
                // icon.
                int padding = AppUtils.dpToPx(40.0F);
                hollowView.contentView = guideFinger;
                hollowView.anchorView = holder.stateView;
                hollowView.radius = padding;
                // HollowViewTask runs 500 ms later on the view's message queue, after this bind
                // has returned.
                hollowView.postDelayed(new HollowViewTask(hollowView), 500L);
            }
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView nameView;
            public ImageView stateView;

            public AppViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.item_icon);
                nameView = itemView.findViewById(R.id.item_name);
                stateView = itemView.findViewById(R.id.item_state);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The app object is captured here, so the background task works on this
                        // entry even if the list changes.
                        final AppInfo app = apps.get(getAdapterPosition());

                        // The flag flips on the main thread before the save is queued, so the row
                        // redraws with its new state at once.
                        app.locked = !app.locked;

                        // Refreshes every row, not only the tapped one.
                        AppAdapter.this.notifyDataSetChanged();

                        // The subscribe dialog appears only when an app is being locked, not when
                        // it is unlocked.
                        if (app.locked) {
                            GuideSubscribeDialog subscribeDialog = new GuideSubscribeDialog();
                            subscribeDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                            subscribeDialog.showInCurrentActivity();
                        }


                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                                // The task reads app.locked when it runs, not when the tap
                                // happened.
                                if (!app.locked) {
                                    String pkg = app.packageName;

                                    JSONArray lockedApps = LockPrefs.readLockedAppsJson();
                                    // Removes only the first matching package name and stops
                                    // there.
                                    for(int i = 0; i<lockedApps.length(); i++){
                                        if (TextUtils.equals(pkg, lockedApps.optString(i))) {
                                            lockedApps.remove(i);
                                            break;
                                        }
                                    }
                                    // The whole array is rewritten under "appLockers", and then
                                    // the in-memory cache is updated to match.
                                    LockPrefs.prefs.edit().putString("appLockers", lockedApps.toString()).apply();
                                    LockPrefs.lockedAppsCache.remove(pkg);

                                } else {
                                    String pkg = app.packageName;
                                    JSONArray lockedApps = LockPrefs.readLockedAppsJson();
                                    // The package is appended without a duplicate check, and the
                                    // cache maps the package name to itself.
                                    lockedApps.put(pkg);
                                    LockPrefs.prefs.edit().putString("appLockers", lockedApps.toString()).apply();
                                    LockPrefs.lockedAppsCache.put(pkg, pkg);

                                }
                            }
                        });


                    }
                });
            }
        }
    }

}
