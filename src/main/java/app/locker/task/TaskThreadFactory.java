/*
 * Names each new pool thread task-1, task-2 and so on. The atomic counter keeps names distinct
 * even when threads are created concurrently.
 */
package app.locker.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names TaskExecutor's pool threads.
 */
public class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "task-" + count.incrementAndGet());
    }
}
