package com.security.locker.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import app.locker.service.LockerServiceHandler;
import app.locker.task.TaskExecutor;
import app.locker.util.LockPrefs;

import com.security.locker.AppLockActivity;

/**
 * The lock engine: polls which app is in the foreground and opens AppLockActivity over a locked
 * one. Polling stops while the screen is off.
 */
public class AppLockerService extends Service {

    public LockerServiceHandler handler;
    public HandlerThread thread;
    public volatile boolean screenOff;
    /**
     * The last other app seen in front; the lock opens only when this changes to a locked app.
     */
    public String foregroundPackage;

    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            screenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
            handler.removeMessages(1);
            if (!screenOff) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("AppLockerService");
        thread.start();
        handler = new LockerServiceHandler(this, thread.getLooper());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the app most recently moved to the foreground from the usage events of the last
     * minute. This app's own screens (the lock screen among them) are passed over.
     */
    public static void checkForegroundApp(AppLockerService service) {
        UsageStatsManager usageStats = (UsageStatsManager) service.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(now - 60 * 1000, now);
        String top = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        if (top == null || top.equals(service.getPackageName()) || top.equals(service.foregroundPackage)) {
            return;
        }
        service.foregroundPackage = top;
        final String pkg = top;
        if (LockPrefs.lockedAppsCache.containsKey(pkg) && !TextUtils.isEmpty(LockPrefs.getString("lockPassword", null))) {
            TaskExecutor.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    AppLockActivity.lockApp(pkg);
                }
            });
        }
    }
}
