package app.util;

import android.util.Log;

/** The app's logger: every message goes through one Logger2 to its writers. */
public class Logger {

    public static final Logger2 logger = new Logger2();

    public static void log(String msg) {
        logger.write(Log.DEBUG, null, msg, null);
    }
}
