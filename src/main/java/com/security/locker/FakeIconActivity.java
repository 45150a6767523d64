/*
 * Lets the user choose which launcher entry the app shows: the normal icon or a calculator,
 * weather or compass disguise. The three checkboxes behave as a single choice. Checking one calls
 * selectIcon with 1 to 3, and unchecking the last checked one falls back to 0, the normal icon.
 * selectIcon updates the boxes and preview image. When asked to save, it enables the matching
 * IconManager alias, disables every other alias and stores the choice under "icon_selected".
 * onCreate shows the current choice.
 */
package com.security.locker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.lifecycle.LockScreenActivity;
import app.locker.util.IconManager;
import app.locker.util.LockPrefs;

import com.security.locker.app.R;

/**
 * 说明: 伪装图标设置界面
 */
public class FakeIconActivity extends LockScreenActivity implements CompoundButton.OnCheckedChangeListener {
    public ImageView iconView;
    public CheckBox calcCheckBox, weatherCheckBox, compassCheckBox;

    /**
     * Selection runs from 0 to 3. Any other value unchecks every box and leaves iconRes at 0, so
     * nothing is saved.
     */
    public final void selectIcon(int selection, boolean save) {
        // These calls trigger onCheckedChanged again. For example, after the weather box is
        // tapped, unchecking the calc box calls back with false, finds the weather box checked and
        // does nothing more.
        calcCheckBox.setChecked(selection == 1);
        weatherCheckBox.setChecked(selection == 2);
        compassCheckBox.setChecked(selection == 3);
        int iconRes = 0;
        if (selection == 0) {
            iconView.setImageBitmap(null);
            iconRes = R.mipmap.ic_launcher;
        } else if (selection == 1) {
            iconView.setImageResource(R.mipmap.fake_icon_calc);
            iconRes = R.mipmap.fake_icon_calc;
        } else if (selection == 2) {
            iconView.setImageResource(R.mipmap.fake_icon_weather);
            iconRes = R.mipmap.fake_icon_weather;
        } else if (selection == 3) {
            iconView.setImageResource(R.mipmap.fake_icon_compass);
            iconRes = R.mipmap.fake_icon_compass;
        }
        if (save && iconRes != 0) {
            // 找到对应图标的入口，启用它并停用其他入口
            for (IconManager.FakeIcon fakeIcon : IconManager.getInstance().getFakeIcons()) {
                // The icons are matched by iconRes. Nothing is saved when the match is already the
                // current alias, so choosing the same icon again shows no toast.
                if (fakeIcon.iconRes == iconRes && !TextUtils.equals(fakeIcon.alias, IconManager.getInstance().current.alias)) {
                    IconManager manager = IconManager.getInstance();
                    manager.current = fakeIcon;
                    for (IconManager.FakeIcon f : manager.getFakeIcons()) {
                        // Only the chosen alias stays enabled; every other alias is disabled.
                        manager.setComponentEnabled(f.alias, TextUtils.equals(fakeIcon.alias, f.alias));
                    }
                    LockPrefs.putString("icon_selected", fakeIcon.alias);
                    Toast.makeText(this, R.string.fake_icon_06, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (compoundButton == calcCheckBox) {
                selectIcon(1, true);
            } else if (compoundButton == weatherCheckBox) {
                selectIcon(2, true);
            } else if (compoundButton == compassCheckBox) {
                selectIcon(3, true);
            }
        } else if (!calcCheckBox.isChecked() && !weatherCheckBox.isChecked() && !compassCheckBox.isChecked()) {
            selectIcon(0, true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.textView12) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fake_icon);
        setTransparentStatusBar();
        findViewById(R.id.textView12).setOnClickListener(this);
        iconView = findViewById(R.id.imageView13);
        calcCheckBox = findViewById(R.id.checkbox_calc);
        weatherCheckBox = findViewById(R.id.checkbox_weather);
        compassCheckBox = findViewById(R.id.checkbox_compass);
        calcCheckBox.setOnCheckedChangeListener(this);
        weatherCheckBox.setOnCheckedChangeListener(this);
        compassCheckBox.setOnCheckedChangeListener(this);
        // The listeners are already set, so checking a box here calls selectIcon again with save
        // true. That call finds the current alias and saves nothing.
        int iconRes = IconManager.getInstance().current.iconRes;
        if (iconRes == R.mipmap.ic_launcher) {
            selectIcon(0, false);
        } else if (iconRes == R.mipmap.fake_icon_calc) {
            selectIcon(1, false);
        } else if (iconRes == R.mipmap.fake_icon_weather) {
            selectIcon(2, false);
        } else if (iconRes == R.mipmap.fake_icon_compass) {
            selectIcon(3, false);
        }
    }
}
