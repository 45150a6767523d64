package app.lifecycle;

import com.security.locker.app.AppLockerApplication;

public class LockerCallbacks extends c.g.a.a_2 {

    public LockerCallbacks(AppLockerApplication application, c.g.a.b_2 config) {
        super(config);
    }

    /**
     * Answers false for every state and source string.
     */
    @Override
    public boolean a(int state, String from) {
        return false;
    }
}
