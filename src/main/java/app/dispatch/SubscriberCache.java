/*
 * Its only code is a static initializer that creates a ConcurrentHashMap when the class is first
 * initialized.
 */
package app.dispatch;

import java.util.concurrent.ConcurrentHashMap;

public class SubscriberCache {

    static {
        new ConcurrentHashMap<>();
    }
}
