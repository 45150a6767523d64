/*
 * Wires the app together at process start: it publishes the instance, attaches activity tracking
 * and a log writer, starts ads, connects billing and starts the lock service.
 */
package com.security.locker.app;

import android.app.Application;
import android.content.Intent;

import app.billing.ProductStore;
import app.lifecycle.ActivityStack;
import app.lifecycle.ActivityTracker;
import app.lifecycle.LockerLogWriter;
import app.locker.ads.AdsHelper;
import app.util.Logger;
import app.util.LockerConfig;

import com.security.locker.service.AppLockerService;

public class AppLockerApplication extends Application {

    /**
     * Set first in onCreate: LockPrefs, InterstitialManager and LockScreenActivity read it in
     * their static set-up.
     */
    public static AppLockerApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityStack.instance.application = this;
        registerActivityLifecycleCallbacks(new ActivityTracker(ActivityStack.instance));
        Logger.logger.writers.add(new LockerLogWriter(this, new LockerConfig()));
        AdsHelper.initMobileAds(this);
        // connect queries purchases once the billing client is connected. Until that query ends,
        // isPremium falls back to the saved flag.
        ProductStore.instance.connect();
        startService(new Intent(this, AppLockerService.class));
    }
}
