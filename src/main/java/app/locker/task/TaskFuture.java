/*
 * Implements a settable future whose outcome is set once, by setResult, setException or
 * cancelInternal. Whichever call first sets done under lock wins, and the later calls return
 * false. At completion the matching listener lists are copied under the lock and then cleared. The
 * copies run on the main thread through TaskExecutor, never inline in the caller. Blocking get
 * calls wait on the same lock and are woken by notifyAll.
 */
package app.locker.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskFuture<T> implements Future<T> {

    /**
     * Maps a value of one type to another; chain uses it to turn this future's value into the
     * target's value.
     */
    public interface Transformer<R, T> {
        R apply(T t);
    }

    /**
     * Called on the main thread with the finished future; read value, exception and cancelled from
     * that argument.
     */
    public interface Listener<T> {
        void onComplete(TaskFuture<T> future);
    }

    /**
     * Each list is copied under lock when the future completes and then cleared, so a registered
     * listener fires at most once.
     */
    private List<Listener<T>> successListeners = new ArrayList<>();
    private List<Listener<T>> failureListeners = new ArrayList<>();
    private List<Listener<T>> cancelListeners = new ArrayList<>();
    private List<Listener<T>> completionListeners = new ArrayList<>();
    /**
     * Guards done and the listener lists, and is the monitor that both get methods wait on.
     */
    private final Object lock = new Object();

    /**
     * Registers a listener for any outcome, returning this for chaining. If the future is already
     * done, the listener is notified at once, still posted to main. The done check is repeated
     * under lock because completion can happen between the first check and taking the lock. In
     * that case the listener is notified directly, since the lists have already been copied.
     */
    public TaskFuture<T> addCompletionListener(Listener<T> listener) {
        if (done) {
            notifyListeners(Collections.singletonList(listener));
            return this;
        }

        // The first listener added records startTime and calls scheduleTimeout.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }
        synchronized (lock) {
            if (!done) {
                completionListeners.add(listener);
                return this;
            }
        }
        notifyListeners(Collections.singletonList(listener));
        return this;
    }

    /**
     * Like addCompletionListener but fires only on failure. If the future ends by success or
     * cancel, this listener is cleared without ever being called.
     */
    public TaskFuture<T> addFailureListener(Listener<T> listener) {
        if (isFailed()) {
            notifyListeners(Collections.singletonList(listener));
            return this;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }
        synchronized (lock) {
            if (!done) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (isFailed()) {
            notifyListeners(Collections.singletonList(listener));
        }
        return this;
    }

    /**
     * The interrupt flag is ignored; cancelling only marks the future done and cancelled.
     */
    @Override
    public boolean cancel(boolean b) {
        return cancelInternal();
    }

    /**
     * Set only by setException, together with done; isFailed tests it for non-null.
     */
    public Exception exception;

    public boolean isFailed() {
        return exception != null;
    }

    public T value;
    private boolean done = false;
    private long startTime = 0;

    public boolean isSuccess() {
        // A cancelled or failed future has done set but is not a success.
        return done && !cancelled && !isFailed();
    }

    public boolean cancelled = false;

    /**
     * Returns false if the future is already complete. Otherwise cancel listeners and then
     * completion listeners are notified, each batch in its own post to the main thread.
     */
    public boolean cancelInternal() {
        if (done) {
            return false;
        }
        cancelTimeout();
        List<Listener<T>> cancels;
        List<Listener<T>> dones;
        synchronized (lock) {
            if (done) {
                return false;
            } else {
                cancelled = true;
                done = true;
                cancels = new ArrayList<>(cancelListeners);
                dones = new ArrayList<>(completionListeners);
                // Wakes threads blocked in get.
                lock.notifyAll();
            }
        }
        // Adders check done under lock before adding, so nothing joins a list after done is set
        // and the clear drops no listener that missed the copy.
        clearListeners();
        notifyListeners(cancels);
        notifyListeners(dones);
        return true;
    }

    private long timeoutMillis = 0;

    /**
     * Posts timeoutTask for the time left until startTime plus timeoutMillis, or runs it on the
     * pool at once if that moment has passed. For example, startTime 100 and timeoutMillis 500
     * with a call at 400 posts it 200 ms later. Nothing is scheduled while timeoutMillis is 0.
     */
    private void scheduleTimeout() {
        if (startTime > 0 && timeoutMillis > 0) {
            long nowMillis = System.currentTimeMillis();
            long elapsedMillis = nowMillis - startTime;
            if (elapsedMillis < timeoutMillis) {
                TaskExecutor.getInstance().postToMainDelayed(timeoutTask, timeoutMillis - elapsedMillis);
            } else {
                TaskExecutor.getInstance().execute(timeoutTask);
            }
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        if (done && !isFailed()) {
            return value;
        }
        synchronized (lock) {
            if (isFailed()) {
                throw new ExecutionException(exception);
            } else if (done) {
                return value;
            } else {
                while (!done) {
                    lock.wait();
                }
            }
        }
        if (isFailed()) {
            throw new ExecutionException(exception);
        } else {
            return value;
        }

    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /**
     * Fails the future with a TimeoutException; cancelTimeout removes this same instance from the
     * main handler.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            setException(new TimeoutException("Wait timeout"));
        }
    };

    /**
     * A null exception is refused with false, since isFailed tests exception for null and would
     * leave the future done but not failed.
     */
    public boolean setException(Exception e) {
        if (done || e == null) {
            return false;
        }
        cancelTimeout();
        List<Listener<T>> thens;
        List<Listener<T>> completions;
        synchronized (lock) {
            if (done) {
                return false;
            }
            exception = e;
            done = true;
            thens = new ArrayList<>(failureListeners);
            completions = new ArrayList<>(completionListeners);
            lock.notifyAll();
        }
        clearListeners();
        notifyListeners(thens);
        notifyListeners(completions);
        return true;
    }

    private void clearListeners() {
        successListeners.clear();
        failureListeners.clear();
        cancelListeners.clear();
        completionListeners.clear();
    }

    @Override
    public T get(long l, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        if (done && !isFailed()) {
            return value;
        }
        synchronized (lock) {
            if (isFailed()) {
                throw new ExecutionException(exception);
            } else if (done) {
                return value;
            } else {
                lock.wait(timeUnit.toMillis(l));
            }
        }
        if (!done) {
            throw new TimeoutException("Wait timeout");
        }
        if (isFailed()) {
            throw new ExecutionException(exception);
        } else {
            return value;
        }
    }

    /**
     * A null result is accepted. Success listeners are notified first, then completion listeners.
     */
    public boolean setResult(T t) {
        if (done) {
            return false;
        }
        cancelTimeout();
        List<Listener<T>> thens;
        List<Listener<T>> completions;
        synchronized (lock) {
            if (done) {
                return false;
            }
            value = t;
            done = true;
            thens = new ArrayList<>(successListeners);
            completions = new ArrayList<>(completionListeners);
            lock.notifyAll();
        }
        clearListeners();
        notifyListeners(thens);
        notifyListeners(completions);
        return true;
    }

    /**
     * Removes a pending timeoutTask from the main handler. A timeout already handed to the pool is
     * not removed, but it then finds done set and setException returns false.
     */
    private void cancelTimeout() {
        TaskExecutor.getInstance().cancelMainTask(timeoutTask);
    }

    /**
     * Completes target from this future. A failure copies the exception and a cancel cancels
     * target. On success the value passes through mapper and the mapped result is set, or mapper's
     * exception is set instead. This runs on the main thread, as every listener does.
     */
    public <O> void chain(final TaskFuture<O> target,
                          final Transformer<O, T> mapper) {
        addCompletionListener(new Listener<T>() {
            @Override
            public void onComplete(TaskFuture<T> future) {
                if (future.isFailed()) {
                    target.setException(future.exception);
                } else if (future.cancelled) {
                    target.cancelInternal();
                } else {
                    try {
                        O t = mapper.apply(future.value);
                        target.setResult(t);
                    } catch (Exception e) {
                        target.setException(e);
                    }
                }
            }
        });
    }

    /**
     * Each call posts one runnable to the main looper, even for an empty list. Listeners in a
     * batch run in list order, and batches run in the order they were posted.
     */
    private void notifyListeners(final List<Listener<T>> listeners) {
        TaskExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                for (Listener<T> listener : listeners) {
                    listener.onComplete(TaskFuture.this);
                }
            }
        });
    }

}
