/*
 * Toggles whether the launcher shows the app's current icon entry. The button flips
 * IconManager.hidden, enables or disables the current alias to match, and stores the flag as
 * "icon_hide". The button shows the selected check image while the icon is hidden.
 */
package com.security.locker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.lifecycle.LockScreenActivity;
import app.locker.util.IconManager;
import app.locker.util.LockPrefs;

import com.security.locker.app.R;

public class HideIconActivity extends LockScreenActivity {
	public ImageView iconView;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.back) {
			finish();
		} else if (view.getId() == R.id.button) {
			// Each tap inverts the state; with no current alias, only the flag, the image and the
			// saved preference change.
			if (IconManager.getInstance().hidden) {
				iconView.setImageResource(R.mipmap.item_check_default);
				IconManager manager = IconManager.getInstance();
				manager.hidden = false;
				IconManager.FakeIcon current = manager.current;
				if (current != null) {
					manager.setComponentEnabled(current.alias, true);
				}
				LockPrefs.putBoolean("icon_hide", manager.hidden);
			} else {
				iconView.setImageResource(R.mipmap.item_check_selected);
				IconManager manager = IconManager.getInstance();
				manager.hidden = true;
				IconManager.FakeIcon current = manager.current;
				if (current != null) {
					manager.setComponentEnabled(current.alias, false);
				}
				LockPrefs.putBoolean("icon_hide", manager.hidden);
			}
			Toast.makeText(HideIconActivity.this, R.string.fake_icon_06, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_icon);
		setTransparentStatusBar();
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.button).setOnClickListener(this);
		// The same view is both the click target and the check image, so the layout's button has
		// to be an ImageView for this cast to hold.
		iconView = findViewById(R.id.button);
		if (IconManager.getInstance().hidden) {
			iconView.setImageResource(R.mipmap.item_check_selected);
		} else {
			iconView.setImageResource(R.mipmap.item_check_default);
		}
	}
}
