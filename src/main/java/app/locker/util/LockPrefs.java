/*
 * Wraps the app's private SharedPreferences file appLocker in static getters and setters, with
 * writes applied asynchronously via apply. It also keeps lockedAppsCache of locked package names.
 * When the class is initialized it queues loadLockedApps on the TaskExecutor pool. That call
 * parses the JSON array stored under appLockers and adds each name to the cache.
 */
package app.locker.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.info.AppInfo;
import app.locker.task.TaskExecutor;
import com.security.locker.app.AppLockerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LockPrefs {

    /**
     * Initialized when the class is first used, so AppLockerApplication.instance must already be
     * set by then.
     */
    public static SharedPreferences prefs = AppLockerApplication.instance.getSharedPreferences("appLocker", Context.MODE_PRIVATE);

    public static String getString(String k, String def) {
        return prefs.getString(k, def);
    }

    public static void putString(String k, String v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(k, v);
        edit.apply();
    }

    public static boolean getBoolean(String k, boolean def) {
        return prefs.getBoolean(k, def);
    }

    public static void putBoolean(String k, boolean v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(k, v);
        edit.apply();
    }

    /**
     * Key and value are both the package name. loadLockedApps only adds entries, so a package
     * dropped from the stored list stays here unless removed elsewhere.
     */
    public static HashMap<String, String> lockedAppsCache = new HashMap<>();

    static {
        // The field initializers above run before this block, so prefs and the cache exist when
        // the queued load starts on a pool thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadLockedApps();
            }
        });
    }

    public static List<AppInfo> loadLockedApps() {
        JSONArray jsonArray = readLockedAppsJson();
        List<AppInfo> appLockers = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String pkgName = jsonArray.optString(i);
            AppInfo locker = new AppInfo();
            locker.packageName = pkgName;
            appLockers.add(locker);
            lockedAppsCache.put(pkgName, pkgName);
        }
        return appLockers;
    }

    /**
     * A missing key gives an empty array; stored text that is not a JSON array is logged and also
     * treated as empty.
     */
    public static JSONArray readLockedAppsJson() {
        String content = prefs.getString("appLockers", "[]");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }
}
