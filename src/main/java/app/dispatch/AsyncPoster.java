/*
 * Runs one queued post per run call: it takes the head of its own queue and hands it to the
 * dispatcher, so each run must follow exactly one post placed in the queue.
 */
package app.dispatch;

public class AsyncPoster implements Runnable, Poster {

    public final PendingPostQueue queue;
    public final EventDispatcher eventDispatcher;

    public AsyncPoster(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
        queue = new PendingPostQueue();
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        // An empty queue means run was called with no post waiting, and it fails loudly rather
        // than returning quietly.
        if(pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventDispatcher.dispatch(pendingPost);
    }
}
