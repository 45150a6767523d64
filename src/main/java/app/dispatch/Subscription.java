/*
 * Pairs a subscriber with a volatile active flag; two subscriptions are equal exactly when they
 * hold the same subscriber object, whatever their active state.
 */
package app.dispatch;

public final class Subscription {

    public Object subscriber;
    public volatile boolean active;
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Subscription) {
            Subscription otherSubscription = (Subscription) obj;
            return subscriber == otherSubscription.subscriber;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The identity hash agrees with the identity comparison in equals.
        return System.identityHashCode(subscriber);
    }
}
