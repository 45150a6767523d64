/*
 * Shows a dialog asking the user to allow background running, sized to 85% of the screen width.
 * Tapping the go control routes through onButtonClicked, which opens the settings screen from
 * AppFlags and records settingClick, and every click then dismisses the dialog. The two click
 * flags survive recreation through the saved instance state, and onResume dismisses the dialog
 * when both are set.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.security.locker.app.AppLockerApplication;
import com.security.locker.app.R;

import app.locker.util.AppFlags;
import app.ui.dialog.BaseDialogFragment;

public class BackgroundPermissionDialog extends BaseDialogFragment {

    public static boolean settingsShown;
    public boolean settingClick;
    public boolean autoClick;

    public BackgroundPermissionDialog() {
        super(R.layout.dialog_layout_backgrounud_run_permission);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams attributes) {
        attributes.width = (int) (((WindowManager) (AppLockerApplication.instance).
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.85F);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        onButtonClicked(id);

        // Runs after onButtonClicked for any clicked id, including ids that do nothing, so every
        // click closes the dialog.
        dismissWhenResumed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(layoutId, container, false);
        view.findViewById(R.id.go).setOnClickListener(this);
        // On recreation the flags come back from onSaveInstanceState; on first creation the bundle
        // is null and both flags stay false.
        if (bundle != null) {
            settingClick = bundle.getBoolean("settingClick");
            autoClick = bundle.getBoolean("autoClick");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags must be set; settingClick alone, as set by opening settings, does not dismiss
        // here.
        if (autoClick && settingClick) {
            dismissWhenResumed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("autoClick", this.autoClick);
        bundle.putBoolean("settingClick", this.settingClick);
    }

    public void onButtonClicked(int id) {
        if (id == R.id.imageView18) {
            return;
        }
        if (id == R.id.imageView19) {
            Intent intent = AppFlags.getSettingsIntent(AppLockerApplication.instance);
            // Started from the application context rather than from an activity.
            AppLockerApplication.instance.startActivity(intent);
            this.settingClick = true;
            return;
        }
        if (id == R.id.go) {
            // The go control reuses the settings branch, so it opens the same screen and sets
            // settingClick.
            onButtonClicked(R.id.imageView19);
        }
    }
}
