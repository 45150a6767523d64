/*
 * Provides a process-wide singleton that runs work on a thread pool and posts work to the main
 * thread through a Handler on the main looper. The pool keeps three core threads. Because its
 * queue refuses ordinary offers, it grows to seven threads before queuing anything. Once seven are
 * busy, the reject handler queues the task instead of dropping it. Extra threads that sit idle end
 * after five seconds.
 */
package app.locker.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    Handler mainHandler;

    private static volatile TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public synchronized void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public synchronized void cancelMainTask(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public synchronized void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public synchronized void postToMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    @SuppressWarnings("all")
    public TaskExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = new ThreadPoolExecutor(3, 7, 5000,
                TimeUnit.MILLISECONDS, new RejectingQueue<Runnable>(),
                new TaskThreadFactory(), new RejectHandler());
    }

    private ThreadPoolExecutor executor;

    /**
     * Stores param on the task before queuing it, so run() on a pool thread passes it to
     * doInBackground.
     */
    public synchronized <Param, Result> void executeTask(Param param, BackgroundTask<Param, Result> task) {
        task.param = param;
        executor.execute(task);
    }
}
