/*
 * Gives each thread its own EventDispatcher.ThreadState, created lazily on that thread's first
 * get().
 */
package app.dispatch;

public class BackgroundPosterLocal extends ThreadLocal<Object> {

    public BackgroundPosterLocal(final EventDispatcher eventDispatcher) {
    }

    @Override
    public Object initialValue() {
        return new EventDispatcher.ThreadState();
    }
}
