/*
 * Drains its queue on the Looper's thread inside handleMessage, dispatching posts until the queue
 * is empty or timeLimit milliseconds have passed. When the limit is hit it sends itself a new
 * message and returns, so the looper can handle other messages before draining resumes.
 * handlerActive tells whether such a follow-up message is still pending.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class HandlerPoster extends Handler implements Poster {

    public final PendingPostQueue queue;
    public final int timeLimit;
    public final EventDispatcher dispatcher;
    public boolean handlerActive;

    public HandlerPoster(EventDispatcher dispatcher, Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        this.dispatcher = dispatcher;
        this.timeLimit = maxMillisInsideHandleMessage;
        queue = new PendingPostQueue();
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if(pendingPost == null) {
                    // Re-polls under the poster's lock so handlerActive is cleared only after a
                    // locked check finds the queue empty.
                    synchronized (this) {
                        pendingPost = queue.poll();
                        if(pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                dispatcher.dispatch(pendingPost);
                // Example: with timeLimit 10, started 1000 and now 1012, the elapsed 12 is at
                // least 10, so the rest of the queue moves to a new message.
                long timeInMethod = SystemClock.uptimeMillis() - started;
                if(timeInMethod >= timeLimit) {
                    if(!sendMessage(obtainMessage())) {
                        throw new PosterException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Any exit except a successful reschedule, a thrown exception included, leaves
            // handlerActive false.
            handlerActive = rescheduled;
        }
    }
}
