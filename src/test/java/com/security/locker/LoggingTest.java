/*
 * Checks the logger: a message reaches each registered writer, the app's LockerLogWriter passes
 * nothing on, and Logger.write formats throwables and empty text. Recorder replaces
 * LockerConfig.write to capture level, tag and message as one string.
 */
package com.security.locker;

import static org.junit.Assert.*;

import android.util.Log;
import app.lifecycle.LockerLogWriter;
import app.util.ForwardingLogWriter;
import app.util.LockerConfig;
import app.util.Logger;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LoggingTest extends AppTest {

    static class Recorder extends LockerConfig {
        final List<String> got = new ArrayList<>();

        @Override
        public void write(int level, String tag, String msg) {
            got.add(level + "/" + tag + "/" + msg);
        }
    }

    @Test
    public void loggerReachesPlainWritersButTheAppsLockerCallbacksLetsNoneThrough() {
        assertTrue(Logger.logger.writers.stream().anyMatch(w -> w instanceof LockerLogWriter));
        Recorder blocked = new Recorder(), plain = new Recorder();
        ForwardingLogWriter callbacks = new LockerLogWriter(app, blocked), forwarding = new ForwardingLogWriter(plain);
        // The writers are added to the shared static logger and removed in finally, so a failure
        // cannot leave them attached for later tests.
        Logger.logger.writers.add(callbacks);
        Logger.logger.writers.add(forwarding);
        try {
            Logger.log("hello");
        } finally {
            Logger.logger.writers.remove(callbacks);
            Logger.logger.writers.remove(forwarding);
        }
        assertEquals(List.of(), blocked.got);
        // Logger.log writes at DEBUG with a null tag; the plain forwarder passes the message on,
        // while the LockerLogWriter gives its recorder nothing.
        assertEquals(List.of(Log.DEBUG + "/null/hello"), plain.got);
    }

    @Test
    public void loggerAppendsTracesDropsUnknownHostAndReplacesEmptyMessages() {
        Recorder r = new Recorder();
        Logger logger = new Logger();
        logger.writers.add(new ForwardingLogWriter(r));
        // Expected results in order: the message plus a stack trace; the throwable alone when the
        // message is null; only "m : " when an UnknownHostException sits anywhere in the cause
        // chain; and a fixed placeholder for an empty message or a null message with such a cause.
        logger.write(Log.WARN, "T", "m", new RuntimeException("boom"));
        logger.write(Log.WARN, "T", null, new IllegalStateException("bad"));
        logger.write(Log.WARN, "T", "m", new RuntimeException(new Exception(new UnknownHostException())));
        logger.write(Log.WARN, "T", "", null);
        logger.write(Log.WARN, "T", null, new RuntimeException(new UnknownHostException()));
        // Without arguments the text is used as is, so 100% is not read as a format; with
        // arguments, %% becomes a single percent sign.
        logger.logFormatted(Log.INFO, null, "100%");
        logger.logFormatted(Log.INFO, null, "%d%%", 5);
        assertTrue(r.got.get(0), r.got.get(0).startsWith("5/T/m : java.lang.RuntimeException: boom"));
        assertTrue(r.got.get(0).contains("\tat "));
        assertTrue(r.got.get(1), r.got.get(1).startsWith("5/T/java.lang.IllegalStateException: bad"));
        assertEquals(List.of("5/T/m : ", "5/T/Empty/NULL log message", "5/T/Empty/NULL log message",
                "4/null/100%", "4/null/5%"), r.got.subList(2, 7));
    }
}
