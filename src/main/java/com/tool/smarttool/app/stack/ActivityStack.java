package com.tool.smarttool.app.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the live activities, in creation order. BaseActivity adds each activity in onCreate
 * and removes it in onDestroy, so a screen can ask whether another one is still alive.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * These are strong references, so each activity must be removed in onDestroy or it stays in
     * memory.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        // Adding twice keeps one entry at its first position.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the most recently created live activity of exactly this class, or null when there is
     * none. An activity that is already finishing does not count, since back can no longer land
     * on it.
     */
    public synchronized Activity findActivity(Class<?> cls) {
        // Walks from the end so the newest match wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // equals, not isInstance: a subclass of cls does not match.
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
