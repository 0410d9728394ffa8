/*
 * Holds a process-wide list of activities that register and unregister themselves; each stays
 * referenced until removed.
 */
package com.calnelor.mrskin.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the open activities that register themselves.
 */
public class YKActivityManager {
    private static final YKActivityManager instance = new YKActivityManager();
    /**
     * Adding an activity twice lists it twice; removeActivity drops only the first occurrence.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static YKActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
