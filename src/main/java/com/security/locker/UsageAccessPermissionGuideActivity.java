/*
 * Guide screen that closes on any tap on its root view. On Android 8.0 only, it resets the
 * orientation in the activity's ActivityInfo through reflection before super.onCreate and drops
 * every setRequestedOrientation call; on other versions orientation requests pass through
 * unchanged.
 */
package com.security.locker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.lifecycle.LockScreenActivity;
import app.util.Logger;

import com.security.locker.app.R;

import java.lang.reflect.Field;

public class UsageAccessPermissionGuideActivity extends LockScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // On Android 8.0, clear the fixed orientation before the activity is created
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            try {
                // Reads the private mActivityInfo field of Activity; any failure is printed and
                // creation carries on.
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo o = (ActivityInfo) field.get(this);
                // Done before super.onCreate so the base creation already sees an unspecified
                // orientation.
                o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                field.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            // If the base onCreate throws, finish is scheduled but the code below still runs.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        setContentView(R.layout.activity_usage_access_permission_guide);


        setTransparentStatusBar();

        findViewById(R.id.root).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.root) {
            finish();
        }
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API level 26 the call is logged and dropped; every other level passes it to the base
        // class.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Logger.log("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
