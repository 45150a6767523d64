package com.security.locker;

import android.app.Activity;

import app.lifecycle.ActivityStack;

import java.util.ArrayList;

public class ExitHelper {

    /**
     * Finishes every activity in ActivityStack; a copy is walked because finishing changes it.
     */
    public static void exit() {
        for (Activity activity : new ArrayList<>(ActivityStack.instance.activities)) {
            activity.finish();
        }
    }
}
