/*
 * A process-wide list of live activities, newest last, guarded by the instance lock. The last
 * entry is the current activity; the pop methods either only forget an activity or also finish it.
 */
package com.fenvira.androidlib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities in creation order: ITActivity pushes in onCreate and pops in onDestroy.
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<Activity> stack = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        // Removing first means an activity pushed again moves to the top instead of appearing
        // twice.
        stack.remove(activity);
        stack.add(activity);
    }

    /** Only takes the activity off the stack; it is called from onDestroy. */
    public synchronized void popSingleActivity(Activity activity) {
        stack.remove(activity);
    }

    /** Finishes and removes every activity of that class. */
    public synchronized void popSingleActivity(Class<?> cls) {
        Iterator<Activity> it = stack.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            // The match is on the exact class, so instances of a subclass are left alone.
            if (a.getClass() == cls) {
                a.finish();
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                it.remove();
            }
        }
    }

    public synchronized void popAllActivity() {
        // Finishing from a copy, after the list is cleared, keeps the loop unaffected by any
        // removal made while activities finish.
        List<Activity> all = new ArrayList<>(stack);
        stack.clear();
        for (Activity a : all) {
            a.finish();
        }
    }

    /** The most recently pushed activity still on the stack, or null. */
    public synchronized Activity getCurrentActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }
}
