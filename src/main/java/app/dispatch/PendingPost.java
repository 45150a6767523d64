/*
 * Pooled queue node that carries an event and its subscription and links to the next node.
 * releasePendingPost clears all three fields and returns the node to a shared pool capped at 10000
 * entries; nodes past the cap are dropped.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

public final class PendingPost {

    public static final List<PendingPost> pool = new ArrayList<PendingPost>();
    public Object event;
    public Subscription subscription;
    public PendingPost next;

    public static void releasePendingPost(PendingPost pendingPost) {
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        // The ArrayList is guarded by locking on the list itself.
        synchronized (pool) {
            if(pool.size() < 10000 ) {
                pool.add(pendingPost);
            }
        }
    }
}
