/*
 * Handles a rejected task by forcing it into the executor's own queue. That queue must be a
 * RejectingQueue, or the cast throws ClassCastException.
 */
package app.locker.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class RejectHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        RejectingQueue queue = (RejectingQueue) executor.getQueue();
        queue.forceOffer(r);
    }
}
