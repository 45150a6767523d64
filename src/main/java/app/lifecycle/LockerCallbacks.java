package app.lifecycle;

import app.util.ForwardingLogWriter;
import app.util.LockerConfig;

import com.security.locker.app.AppLockerApplication;

public class LockerCallbacks extends ForwardingLogWriter {

    public LockerCallbacks(AppLockerApplication application, LockerConfig config) {
        super(config);
    }

    /**
     * Answers false for every state and source string.
     */
    @Override
    public boolean isLoggable(int state, String from) {
        return false;
    }
}
