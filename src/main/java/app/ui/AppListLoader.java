/*
 * Builds, off the main thread, the sorted list of installed apps that have a launcher entry, each
 * marked locked or not from the saved lock preferences, and hands it to the main activity's
 * adapter. doInBackground fills LockPrefs.lockedAppsCache first and reads it for each package.
 * onPostExecute receives that list on completion and also toggles the guide overlay.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.security.locker.MainActivity;
import com.security.locker.app.AppLockerApplication;

import app.info.AppInfo;
import app.locker.task.BackgroundTask;
import app.locker.util.LockPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListLoader extends BackgroundTask<Void, List<AppInfo>> {

    public final MainActivity activity;

    public AppListLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<AppInfo> doInBackground(Void param) {
        // Must run before the loop, because the locked flag below is read from lockedAppsCache,
        // which this call fills.
        LockPrefs.loadLockedApps();

        PackageManager packageManager = AppLockerApplication.instance.getPackageManager();

        List<AppInfo> appInfos = new ArrayList<>();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);

        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            // Packages reported with no activities cannot have a launcher entry, so they are
            // skipped before the costlier intent query.
            if (packageInfo.activities == null) {
                continue;
            }

            // add launchable
            Intent intent = new Intent();
            intent.setPackage(packageInfo.packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // An intent with only a package and the LAUNCHER category matches that package's
            // launcher activities; a null or empty result means the app has no launcher entry and
            // is left out.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            if (resolveInfos == null || resolveInfos.size() <= 0) {
                continue;
            }

            AppInfo appInfo = new AppInfo();

            appInfo.label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            appInfo.packageName = packageInfo.applicationInfo.packageName;
            appInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);

            // Locked is true exactly when the package name is a key in the cache; the value stored
            // under it is not read.
            if (LockPrefs.lockedAppsCache.containsKey(appInfo.packageName)) {
                appInfo.locked = true;
            } else {
                appInfo.locked = false;
            }

            appInfos.add(appInfo);
        }

        // Orders the list by AppInfo's own compareTo.
        Collections.sort(appInfos);
        return appInfos;
    }

    @Override
    public void onPostExecute(List<AppInfo> result) {
        // The guide finger and its hollow overlay are shown only while the guide has not yet been
        // seen.
        activity.guideFinger.setVisibility(activity.guideShown ? View.GONE : View.VISIBLE);
        activity.hollowView.setVisibility(activity.guideShown ? View.GONE : View.VISIBLE);
        MainActivity.AppAdapter adapter = activity.appAdapter;
        // The adapter gets its own copy, so later changes to result do not reach it.
        adapter.apps = new ArrayList<>(result);
        adapter.notifyDataSetChanged();
    }
}
