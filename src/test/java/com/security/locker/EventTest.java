/*
 * Exercises event delivery: three posters that drain a PendingPostQueue on different threads, the
 * dispatcher that calls a subscriber's onEvent, subscription equality, and the queue itself. post
 * builds pending posts by hand and enqueue links them straight into a queue's head and tail.
 * Delivered events collect in Sub.got, which is a copy-on-write list because the background and
 * async posters add to it from other threads.
 */
package com.security.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import app.dispatch.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EventTest extends AppTest {

    public static class Sub {
        public final List<Object> got = new CopyOnWriteArrayList<>();

        /**
         * Records every event before acting on it, so a throwing event still appears in got;
         * "boom" throws in order to test error handling.
         */
        public void onEvent(String event) {
            got.add(event);
            if (event.equals("boom")) {
                throw new IllegalStateException("boom");
            }
        }
    }

    final Sub sub = new Sub();

    /**
     * Wraps an event in a pending post whose subscription points at this test's shared Sub; with
     * active false, the subscription must receive nothing.
     */
    PendingPost post(Object event, boolean active) {
        Subscription s = new Subscription();
        s.subscriber = sub;
        s.active = active;
        PendingPost p = new PendingPost();
        p.event = event;
        p.subscription = s;
        return p;
    }

    /**
     * Appends posts in order, linking from the current tail or starting the head when the queue is
     * empty; the posts' own next fields are not cleared, so each post passed in should be fresh.
     */
    static PendingPostQueue enqueue(PendingPostQueue q, PendingPost... posts) {
        for (PendingPost p : posts) {
            if (q.tail == null) {
                q.head = p;
            } else {
                q.tail.next = p;
            }
            q.tail = p;
        }
        return q;
    }

    @Test
    public void postersDeliverQueuedEventsAndHandlerPosterReschedulesAtItsTimeLimit() throws Exception {
        EventDispatcher dispatcher = new EventDispatcher();
        // With 0 as the last argument, the handler delivers one post per message and then
        // reschedules, so only "a" arrives at first and handlerActive stays true until idle drains
        // "b".
        HandlerPoster handler = new HandlerPoster(dispatcher, Looper.getMainLooper(), 0);
        PendingPost a = post("a", true);
        enqueue(handler.queue, a, post("b", true));
        // The flag is set by hand because the posts were queued directly; it must read false once
        // the queue is drained.
        handler.handlerActive = true;
        handler.sendMessage(handler.obtainMessage());
        // Other posts of the app may be queued before it: run task by task up to the first delivery.
        while (sub.got.isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(List.of("a"), sub.got);
        assertTrue(handler.handlerActive);
        idle();
        assertFalse(handler.handlerActive);

        BackgroundPoster background = new BackgroundPoster(dispatcher);
        enqueue(background.queue, post("c", true));
        // The background poster follows the same pattern: executing is set before its thread
        // starts, and its return to false shows that the queue was drained.
        background.executing = true;
        new Thread(background).start();
        idleUntil(() -> !background.executing);

        AsyncPoster async = new AsyncPoster(dispatcher);
        enqueue(async.queue, post("d", true));
        Thread t = new Thread(async);
        t.start();
        // Waits at most 10 s for the async poster; the order a, b, c, d holds because each poster
        // was drained before the next one started.
        t.join(10000);
        assertEquals(List.of("a", "b", "c", "d"), sub.got);
        // A delivered post goes back to the shared pool with its event, subscription and next link
        // cleared.
        assertTrue(PendingPost.pool.contains(a));
        assertNull(a.event);
        assertNull(a.subscription);
        assertNull(a.next);
        // Running the async poster on an empty queue throws IllegalStateException.
        assertThrows(IllegalStateException.class, async::run);
    }

    @Test
    public void inactiveSubscriberGetsNothingAndOnEventErrorsAreLogged() {
        EventDispatcher dispatcher = new EventDispatcher();
        // The inactive subscription's event never reaches onEvent, and the exception from "boom"
        // is logged at ERROR under the EventDispatcher tag instead of escaping dispatch.
        dispatcher.dispatch(post("skip", false));
        dispatcher.dispatch(post("boom", true));
        assertEquals(List.of("boom"), sub.got);
        assertTrue(ShadowLog.getLogsForTag("EventDispatcher").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.contains("IllegalStateException: boom")));
    }

    @Test
    public void subscriptionsOfOneSubscriberAreEqualAndFoundInHashSets() {
        // Subscriptions compare by subscriber only: different events and active flags still make
        // them equal and hash alike, while another Sub instance does not.
        Subscription first = post("a", true).subscription, second = post("b", false).subscription;
        Subscription other = new Subscription();
        other.subscriber = new Sub();
        assertEquals(first, first);
        assertEquals(first, second);
        assertNotEquals(first, other);
        assertTrue(new java.util.HashSet<>(List.of(first)).contains(second));
        assertFalse(new java.util.HashSet<>(List.of(first)).contains(other));
    }

    @Test
    public void queueIsFifoClearsTailWhenEmptyAndPollWaitTimesOut() throws Exception {
        PendingPost a = new PendingPost(), b = new PendingPost();
        // poll takes from the head; once the last post leaves, both head and tail must be null, so
        // a later enqueue starts a new chain.
        PendingPostQueue q = enqueue(new PendingPostQueue(), a, b);
        assertSame(a, q.poll());
        assertSame(b, q.tail);
        assertSame(b, q.pollWait(1000));
        assertNull(q.head);
        assertNull(q.tail);
        long start = System.nanoTime();
        // On an empty queue, pollWait returns null after about its timeout; checking 45 ms rather
        // than 50 leaves slack for timer granularity.
        assertNull(q.pollWait(50));
        assertTrue(System.nanoTime() - start >= 45_000_000L);
        assertNull(q.poll());
    }
}
