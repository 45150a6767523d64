/*
 * A ForwardingLogWriter built on a LockerConfig whose filter rejects every message, so Logger
 * never hands it anything to write.
 */
package app.lifecycle;

import app.util.ForwardingLogWriter;
import app.util.LockerConfig;

import com.security.locker.app.AppLockerApplication;

public class LockerLogWriter extends ForwardingLogWriter {

    public LockerLogWriter(AppLockerApplication application, LockerConfig config) {
        super(config);
    }

    /**
     * Answers false for every level and tag.
     */
    @Override
    public boolean isLoggable(int logLevel, String tag) {
        return false;
    }
}
