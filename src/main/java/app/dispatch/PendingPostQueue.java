/*
 * Singly linked FIFO of PendingPost nodes from head to tail, with every method synchronized on the
 * queue. poll removes the head, and pollWait first waits up to the given milliseconds when the
 * queue is empty.
 */
package app.dispatch;

public final class PendingPostQueue {

    public PendingPost head;
    public PendingPost tail;

    public synchronized PendingPost poll() {
        PendingPost pp = head;
        if(head != null) {
            head = head.next;
            if(head == null) {
                tail = null;
            }
        }
        return pp;
    }

    public synchronized PendingPost pollWait(int maxMillispPoll) throws InterruptedException {
        if(head == null) {
            // wait releases the queue's lock, so after a timeout or wakeup the queue may still be
            // empty and poll returns null.
            wait(maxMillispPoll);
        }
        return poll();
    }
}
