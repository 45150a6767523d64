/*
 * Delivers a pending post's event by reflection. The event and subscription are read, the post
 * goes back to the pool, and the first public onEvent method whose one parameter accepts the event
 * is invoked. A missing handler or a failed call is logged, never thrown.
 */
package app.dispatch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

/**
 * Delivers each pending post's event to its subscriber's public one-argument onEvent method.
 */
public class EventDispatcher {

    public final Logger logger = Logger.AndroidLogger.available
            ? new Logger.AndroidLogger("EventDispatcher") : new Logger.ConsoleLogger();

    /** Per-thread posting state. */
    public static class ThreadState {
    }

    /**
     * The post goes back to the pool before delivery; an inactive subscription gets nothing.
     */
    public void dispatch(PendingPost pendingPost) {
        Object event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        // Both fields are copied into locals first, so nothing reads the post after it is
        // released.
        PendingPost.releasePendingPost(pendingPost);
        if (!subscription.active) {
            return;
        }
        Object subscriber = subscription.subscriber;
        try {
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // getMethods returns methods in no fixed order, so when several onEvent overloads
                // accept the event, which one runs is not fixed.
                if (method.getName().equals("onEvent") && types.length == 1 && types[0].isInstance(event)) {
                    method.invoke(subscriber, event);
                    return;
                }
            }
            logger.log(Level.WARNING, "No onEvent for " + event.getClass().getName() + " in " + subscriber.getClass().getName());
        } catch (InvocationTargetException e) {
            // The cause is logged, so the subscriber's own exception appears rather than the
            // reflection wrapper.
            logger.log(Level.SEVERE, "Could not deliver " + event + " to " + subscriber, e.getCause());
        } catch (IllegalAccessException e) {
            logger.log(Level.SEVERE, "Could not deliver " + event + " to " + subscriber, e);
        }
    }
}
