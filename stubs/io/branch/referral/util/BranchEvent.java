// Stand-in for a Branch analytics event: logged locally to android.util.Log.
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchEvent {
    private final String name;
    private final Map<String, String> customData = new LinkedHashMap<>();

    public BranchEvent(String name) {
        this.name = name;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    /**
     * Always true here; the real SDK queues the event for Branch's servers.
     */
    public boolean logEvent(Context context) {
        Log.i("BranchEvent", name + " " + customData);
        return true;
    }
}
