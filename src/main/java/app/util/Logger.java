package app.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** The app's logger: every message goes through one Logger to its writers. */
public class Logger {
  public static final Logger logger = new Logger();

  public static void log(String msg) {
    logger.write(Log.DEBUG, null, msg, null);
  }

  public final ThreadLocal<String> tag = new ThreadLocal<String>();
  public final List<LogWriter> writers = new ArrayList<LogWriter>();

  /**
   * Synchronized so messages from several threads reach every writer one at a time and never
   * interleave.
   */
  public synchronized void write(
      int logLevel, String tag, String msg, Throwable tr) {
    // Append the stack trace to the log message if one is provided.
    if (tr != null && msg != null) {
      // The tag parameter shadows the thread-local tag field; only the passed value is used.
      msg += " : " + AppUtils.stackTraceToString(tr);
    }
    if (tr != null && msg == null) {
      msg = AppUtils.stackTraceToString(tr);
    }

    // Replace an empty log message with a special one.
    if (msg == null || msg.length() == 0) {
      // Writers never receive null or an empty string, even when both msg and tr are null.
      msg = "Empty/NULL log message";
    }

    // Forward message to each log writer.
    for (LogWriter writer : writers) {
      // Each writer filters for itself, so one message can reach some writers and skip others.
      if (writer.isLoggable(logLevel, tag)) {
        writer.write(logLevel, tag, msg);
      }
    }
  }

  // Convenience overloads.

  public final synchronized void logFormatted(
      int logLevel, Throwable tr, String format, Object... args) {
    if (null == format) {
      throw null;
    }
    // Get tag then reset it to ensure it doesn't affect a further log calls.
    String tag = this.tag.get();
    if (null != tag) {
      this.tag.remove();
    }

    // With null or no args the format string is passed on unformatted, so a literal '%' is safe in
    // that case.
    String msg = format;
    if (null != args) {
      if (args.length != 0) {
        msg = String.format(format, args);
      }
    }

    write(logLevel, tag, msg, tr);
  }
}
