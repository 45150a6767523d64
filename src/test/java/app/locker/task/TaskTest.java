/*
 * Exercises TaskFuture and TaskExecutor. It checks that results and failures reach get and the
 * listeners, that listeners run on the main looper only after it idles, and that the first
 * completion wins. It also checks that chain maps or forwards outcomes, and that the pool runs
 * queued work and returns BackgroundTask results on the main thread.
 */
package app.locker.task;

import static org.junit.Assert.*;

import android.os.Looper;
import com.security.locker.AppTest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class TaskTest extends AppTest {

    /**
     * True only on the main looper. Listeners and onPostExecute prefix what they record with this
     * value.
     */
    static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void resultFromPoolReachesGetAndListenersOnMainOnceFirstWins() throws Exception {
        TaskFuture<String> f = new TaskFuture<>();
        List<String> seen = new ArrayList<>();
        // Records the thread check followed by the value, so a main-thread call with "v" gives
        // "truev".
        f.addCompletionListener(x -> seen.add(onMain() + x.value));
        TaskExecutor.getInstance().execute(() -> f.setResult("v"));
        assertEquals("v", f.get());
        // setResult on the pool thread does not call listeners inline; they wait until the main
        // looper is drained.
        assertTrue(seen.isEmpty());
        idleUntil(() -> !seen.isEmpty());
        // Once the future is done, setException, cancelInternal and setResult each return false
        // and leave the value "v".
        assertFalse(f.setException(new Exception()) || f.cancelInternal() || f.setResult("w"));
        // A listener added after completion still runs, after the earlier one, once the looper
        // idles.
        f.addCompletionListener(x -> seen.add("late"));
        idle();
        assertEquals(List.of("truev", "late"), seen);
        assertTrue(f.isSuccess());
        try {
            new TaskFuture<String>().get(50, TimeUnit.MILLISECONDS);
            fail();
        } catch (TimeoutException expected) {
        }
    }

    @Test
    public void failureAndCancelReachGetAndListeners() throws Exception {
        Exception boom = new Exception("boom");
        TaskFuture<String> f = new TaskFuture<>();
        List<String> seen = new ArrayList<>();
        // For f, the failure listener runs before the completion listener. For the cancelled c,
        // only the completion listener fires, giving fail, done, c-done.
        f.addFailureListener(x -> seen.add("fail"));
        f.addCompletionListener(x -> seen.add("done"));
        assertTrue(f.setException(boom));
        try {
            f.get();
            fail();
        } catch (ExecutionException e) {
            assertSame(boom, e.getCause());
        }
        TaskFuture<String> c = new TaskFuture<>();
        c.addFailureListener(x -> seen.add("c-fail"));
        c.addCompletionListener(x -> seen.add("c-done"));
        assertTrue(c.cancelInternal());
        assertFalse(c.cancel(true));
        assertTrue(c.isCancelled() && c.isDone() && !c.isSuccess());
        // get on a cancelled future returns null here rather than throwing.
        assertNull(c.get());
        idle();
        assertEquals(List.of("fail", "done", "c-done"), seen);
    }

    @Test
    public void chainMapsSuccessAndCarriesFailureCancelAndMapperError() {
        TaskFuture<String> ok = new TaskFuture<>(), bad = new TaskFuture<>(), gone = new TaskFuture<>(),
                odd = new TaskFuture<>();
        TaskFuture<Integer> t1 = new TaskFuture<>(), t2 = new TaskFuture<>(), t3 = new TaskFuture<>(),
                t4 = new TaskFuture<>();
        // ok maps "abc" to 3, bad passes boom on to t2 and gone passes cancellation on to t3.
        // odd's mapper throws, which fails t4 with that exception.
        ok.chain(t1, String::length);
        bad.chain(t2, String::length);
        gone.chain(t3, String::length);
        odd.chain(t4, s -> { throw new IllegalStateException(s); });
        Exception boom = new Exception();
        ok.setResult("abc");
        bad.setException(boom);
        gone.cancelInternal();
        odd.setResult("x");
        idle();
        assertEquals(Integer.valueOf(3), t1.value);
        assertSame(boom, t2.exception);
        assertTrue(t3.isCancelled());
        assertTrue(t4.exception instanceof IllegalStateException);
    }

    @Test
    public void chainListenerFailsTargetAndGivesMappedResultToNext() {
        TaskFuture<Object> target = new TaskFuture<>(), next = new TaskFuture<>(), inner = new TaskFuture<>();
        TaskFuture<Object> mapped = new TaskFuture<>();
        mapped.setResult("y");
        inner.setResult("x");
        // When the mapper returns a TaskFuture, its result "y" goes to next and target stays
        // incomplete. A return that is not a future fails target with ClassCastException.
        new ChainListener(inner, target, v -> mapped, next).onComplete(inner);
        idle();
        assertEquals("y", next.value);
        assertFalse(target.isDone());
        new ChainListener(inner, target, v -> "no future", next).onComplete(inner);
        assertTrue(target.exception instanceof ClassCastException);
    }

    @Test
    public void poolQueuesTasksPastSevenAndBackgroundTaskReturnsOnMain() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        AtomicInteger ran = new AtomicInteger();
        // All ten tasks block on one gate, so those beyond the pool's threads wait queued. All ten
        // finishing shows that none was dropped.
        for (int i = 0; i < 10; i++) {
            TaskExecutor.getInstance().execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    return;
                }
                ran.incrementAndGet();
            });
        }
        gate.countDown();
        idleUntil(() -> ran.get() == 10);

        List<String> seen = new ArrayList<>();
        TaskExecutor.getInstance().executeTask("p", new BackgroundTask<String, String>() {
            public String doInBackground(String p) {
                return onMain() + p;
            }

            public void onPostExecute(String r) {
                seen.add(onMain() + r);
            }
        });
        idleUntil(() -> !seen.isEmpty());
        // "truefalsep": doInBackground ran off the main thread (false followed by p), and
        // onPostExecute ran on it (true prefix).
        assertEquals(List.of("truefalsep"), seen);
    }
}
