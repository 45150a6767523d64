/*
 * Writes an error-level message to the Android log under the given tag.
 */
package app.iab.util;

import android.util.Log;

public class IabLogger {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
