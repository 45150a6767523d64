/*
 * Drains its own queue on whichever thread calls run, dispatching posts one at a time until the
 * queue stays empty through a wait of about a second. The executing flag is cleared on every way
 * out of run, including exceptions from dispatch and interruption.
 */
package app.dispatch;

import java.util.logging.Level;

public final class BackgroundPoster implements Runnable, Poster {

    public final PendingPostQueue queue;
    public final EventDispatcher eventDispatcher;

    public volatile boolean executing;

    public BackgroundPoster(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
        queue = new PendingPostQueue();
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // Waits up to 1000 ms for a post; null means the wait timed out or was woken
                    // with nothing queued.
                    PendingPost pendingPost = queue.pollWait(1000);
                    if (pendingPost == null) {
                        // A second poll under this poster's lock makes executing drop to false
                        // only after a locked check still finds the queue empty.
                        synchronized (this) {
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executing = false;
                                return;
                            }
                        }
                    }
                    eventDispatcher.dispatch(pendingPost);
                }
            } catch (InterruptedException e) {
                eventDispatcher.logger.log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            executing = false;
        }
    }
}
