/*
 * Checks the launcher icon disguise: choosing an alias enables that activity alias and disables
 * the rest, hiding disables the current alias, and IconManager rebuilds its state from stored
 * preferences. IconManager's static instance is cleared by reflection before and after each test,
 * so getInstance reads the preferences each test sets up.
 */
package com.security.locker;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import app.locker.util.IconManager;
import app.locker.util.LockPrefs;

import com.security.locker.app.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IconTest extends AppTest {

    /**
     * Name suffixes of the activity aliases under the app's package; assertOnly checks all four.
     */
    static final String[] ALIASES = {"default", "calculator", "weather", "compass"};

    @Before
    @After
    public void resetIconManager() throws Exception {
        Field instance = IconManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    String alias(String name) {
        return app.getPackageName() + "." + name;
    }

    /**
     * Reads one alias's enabled setting from the package manager.
     */
    int state(String name) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, alias(name)));
    }

    /** Only the named alias is enabled and it is the stored choice. */
    void assertOnly(String name) {
        // Exactly one alias may be enabled, and the others must be explicitly disabled rather than
        // left in the default state; the stored choice must name the full alias.
        for (String other : ALIASES) {
            assertEquals(other, other.equals(name) ? COMPONENT_ENABLED_STATE_ENABLED : COMPONENT_ENABLED_STATE_DISABLED,
                    state(other));
        }
        assertEquals(alias(name), LockPrefs.getString("icon_selected", null));
    }

    @Test
    public void disguiseEnablesTheCheckedAliasOnlyAndUncheckingAllRestoresDefault() {
        FakeIconActivity fake = Robolectric.buildActivity(FakeIconActivity.class).setup().get();
        // Checking one box unchecks the other, and unchecking the last checked box returns to the
        // default alias.
        fake.calcCheckBox.performClick();
        assertOnly("calculator");
        fake.weatherCheckBox.performClick();
        assertOnly("weather");
        assertFalse(fake.calcCheckBox.isChecked());
        fake.weatherCheckBox.performClick();
        assertOnly("default");
    }

    @Test
    public void hideDisablesAndReenablesTheCurrentAlias() {
        HideIconActivity hide = Robolectric.buildActivity(HideIconActivity.class).setup().get();
        // The same button toggles: the first tap disables the default alias and stores icon_hide
        // true, and the second re-enables it and stores false.
        hide.findViewById(R.id.button).performClick();
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, state("default"));
        assertTrue(LockPrefs.getBoolean("icon_hide", false));
        hide.findViewById(R.id.button).performClick();
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state("default"));
        assertFalse(LockPrefs.getBoolean("icon_hide", true));
    }

    @Test
    public void iconManagerRestoresTheStoredAliasAndHideFlag() {
        LockPrefs.putString("icon_selected", alias("compass"));
        LockPrefs.putBoolean("icon_hide", true);
        // getInstance restores the alias, its icon resource and the hidden flag from the stored
        // preferences.
        IconManager restored = IconManager.getInstance();
        assertEquals(alias("compass"), restored.current.alias);
        assertEquals(R.mipmap.fake_icon_compass, restored.current.iconRes);
        assertTrue(restored.hidden);

        // A stored alias that matches none of the known ones leaves current null.
        LockPrefs.putString("icon_selected", alias("unknown"));
        assertNull(new IconManager().current);
    }
}
