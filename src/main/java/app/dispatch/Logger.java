/*
 * Puts logging behind two log methods that take java.util.logging levels, with one implementation
 * writing to Android's Log under a fixed tag and one printing to standard output. AndroidLogger
 * maps each level to an Android priority and drops Level.OFF.
 */
package app.dispatch;

import android.util.Log;

import java.util.logging.Level;

public interface Logger {

    public void log(Level level, String msg);

    public void log(Level level, String msg, Throwable th);

    //differentiate between android and not android checking for the android framework key class off android.util
    class AndroidLogger implements Logger {
        /**
         * Set once when AndroidLogger is initialized; the log methods themselves do not check it.
         */
        public static final boolean available;
        static
        {
            boolean isAndroid;
            try{
                Class.forName("android.util.Log");
                isAndroid = true;
            }catch (ClassNotFoundException ex) {
                isAndroid = false;
            }
            available = isAndroid;
        }

        public final String tag;

        public AndroidLogger(final String tag) {
            this.tag = tag;
        }

        @Override
        public void log(Level level, String msg) {
            if(level != Level.OFF) {
                Log.println(toAndroidPriority(level), tag, msg);
            }
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            if(level != Level.OFF) {
                // The stack trace follows a newline so it lands in the same log entry as the
                // message.
                Log.println(toAndroidPriority(level), tag, msg + "\n" + Log.getStackTraceString(th));
            }
        }

        /**
         * Thresholds on Level.intValue: FINEST 300 and FINER 400 give VERBOSE, FINE 500 and CONFIG
         * 700 give DEBUG, INFO 800 gives INFO, WARNING 900 gives WARN, and SEVERE 1000 and above
         * give ERROR.
         */
        public int toAndroidPriority(final Level level) {
            int priority = level.intValue();
            if(priority < 800) {
                if(priority < 500) {
                    return Log.VERBOSE;
                }
                return Log.DEBUG;
            } else if (priority < 900) {
                return Log.INFO;
            } else if(priority < 1000) {
                return Log.WARN;
            }
            return Log.ERROR;
        }
    }
    class ConsoleLogger implements Logger {
        @Override
        public void log(Level level, String msg) {
            System.out.println("[" + level +"] " + msg);
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            // th must be non-null; its stack trace is printed to System.out right after the
            // message.
            System.out.println("[" + level +"] " + msg);
            th.printStackTrace(System.out);
        }
    }
}
