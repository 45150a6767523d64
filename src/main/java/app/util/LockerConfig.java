package app.util;

import android.util.Log;

/** Writes log messages to android.util.Log. */
public class LockerConfig {

    public void write(int logLevel, String tag, String msg) {
        Log.println(logLevel, tag == null ? "AppLocker" : tag, msg);
    }
}
