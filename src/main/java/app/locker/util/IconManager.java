/*
 * Keeps the singleton's chosen launcher icon and hidden flag, read once from LockPrefs when the
 * instance is built. getFakeIcons lists the default icon followed by three alternative launcher
 * aliases. Each alias is a component name under the app's package, paired with a mipmap icon.
 * setComponentEnabled switches such a component on or off through PackageManager.
 */
package app.locker.util;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.util.AppUtils;
import com.security.locker.app.AppLockerApplication;
import com.security.locker.app.R;

import java.util.ArrayList;
import java.util.List;

public class IconManager {
    /**
     * Inner, non-static class, so each instance holds a reference to its IconManager; alias is a
     * full component name and iconRes a mipmap id.
     */
    public class FakeIcon {
        public String alias;
        public int iconRes;

        FakeIcon() {
        }
    }

    static IconManager instance;
    public FakeIcon current;
    public boolean hidden;

    public static IconManager getInstance() {
        if (instance == null) {
            synchronized (IconManager.class) {
                if (instance == null) {
                    instance = new IconManager();
                }
            }
        }
        return instance;
    }

    /**
     * DONT_KILL_APP keeps the app running across the change. name must be a full component name,
     * such as an alias from getFakeIcons.
     */
    public final void setComponentEnabled(String name, boolean isEnable) {
        PackageManager pm = AppLockerApplication.instance.getPackageManager();
        // Enabling one alias does not disable any other, so switching icons needs a separate call
        // to disable the previous alias.
        ComponentName componentName = new ComponentName(AppLockerApplication.instance, name);
        pm.setComponentEnabledSetting(componentName, isEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Builds new FakeIcon objects on every call, so entries must be compared by alias, not
     * identity. Index 0 is always the default icon.
     */
    @SuppressWarnings("all")
    public List<FakeIcon> getFakeIcons() {
        List<FakeIcon> fakeIcons = new ArrayList();
        fakeIcons.add(getDefaultIcon());
        FakeIcon f1 = new FakeIcon();
        // The alias is the package name plus a suffix; a package named p.q gives p.q.calculator.
        f1.alias = AppLockerApplication.instance.getPackageName() + ".calculator";
        f1.iconRes = R.mipmap.fake_icon_calc;
        AppUtils.getStringRes(R.string.fake_icon_07);
        fakeIcons.add(f1);
        FakeIcon f2 = new FakeIcon();
        f2.alias = AppLockerApplication.instance.getPackageName() + ".weather";
        f2.iconRes = R.mipmap.fake_icon_weather;
        AppUtils.getStringRes(R.string.fake_icon_08);
        fakeIcons.add(f2);
        FakeIcon f3 = new FakeIcon();
        f3.alias = AppLockerApplication.instance.getPackageName() + ".compass";
        f3.iconRes = R.mipmap.fake_icon_compass;
        AppUtils.getStringRes(R.string.fake_icon_09);
        fakeIcons.add(f3);
        return fakeIcons;
    }

    /**
     * Returns a fresh FakeIcon for the default alias with the normal launcher icon; the
     * constructor and getFakeIcons both use it.
     */
    @SuppressWarnings("all")
    public FakeIcon getDefaultIcon() {
        FakeIcon fakeIcon = new FakeIcon();
        fakeIcon.alias = AppLockerApplication.instance.getPackageName() + ".default";
        fakeIcon.iconRes = R.mipmap.ic_launcher;
        return fakeIcon;
    }

    /**
     * Reads the saved alias, falling back to the default alias, and the hide flag. A saved alias
     * that matches no known icon leaves current null. The first access to LockPrefs also runs its
     * static initializer, which queues loadLockedApps on the pool.
     */
    @SuppressWarnings("all")
    public IconManager() {
        String alias = LockPrefs.getString("icon_selected", AppLockerApplication.instance.getPackageName() + ".default");
        this.hidden = LockPrefs.getBoolean("icon_hide", false);
        if (TextUtils.equals(alias, getDefaultIcon().alias)) {
            this.current = getDefaultIcon();
        } else {
            // The default icon is also in this list, but a saved default alias is already handled
            // above.
            for (FakeIcon fakeIcon : getFakeIcons()) {
                if (TextUtils.equals(fakeIcon.alias, alias)) {
                    this.current = fakeIcon;
                }
            }
        }
    }
}
