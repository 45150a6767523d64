/*
 * Shared list of activities in which the last entry counts as the top one; getTopActivity returns
 * null when the list is empty.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

public class ActivityStack {

    public static ActivityStack instance = new ActivityStack();

    public Application application;
    public LinkedList<Activity> activities = new LinkedList<>();

    public Activity getTopActivity() {
        if (activities.size() > 0) {
            return activities.getLast();
        }
        return null;
    }

}
