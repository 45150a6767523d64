/*
 * Describes an app for listing. Locked apps sort before unlocked ones, then entries sort by label,
 * or by package name when either label is null. Equality and hash code depend only on packageName.
 */
package app.info;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class AppInfo implements Comparable {

    public Drawable icon;
    public String label;
    public String packageName;
    public boolean locked;

    @Override
    public int compareTo(Object o) {
        if (o != null && o instanceof AppInfo) {
            AppInfo other = (AppInfo) o;
            if (locked && !other.locked) {
                return -1;
            } else if (!locked && other.locked) {
                return 1;
            } else if (label != null && other.label != null) {
                return label.compareTo(other.label);
            } else {
                return packageName.compareTo(other.packageName);
            }
        }
        // A null or non-AppInfo argument returns -1, which orders this object first.
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof AppInfo) {
            AppInfo other = (AppInfo) o;
            return TextUtils.equals(other.packageName, packageName);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

}
