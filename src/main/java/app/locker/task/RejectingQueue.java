/*
 * Makes a linked blocking queue refuse ordinary offers, so ThreadPoolExecutor adds threads up to
 * its maximum before anything is queued. forceOffer bypasses the refusal by calling the parent's
 * offer.
 */
package app.locker.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RejectingQueue<E> extends LinkedBlockingQueue<E> {

    @Override
    public boolean offer(E e) {
        return false;
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        return false;
    }

    public boolean forceOffer(E e) {
        return super.offer(e);
    }
}
