/*
 * Remembers the most recently resumed activity through lifecycle callbacks on the registered
 * Application. register attaches the callbacks once per Application object. onActivityResumed
 * replaces the weak reference, onActivityDestroyed clears it only while it still points at that
 * activity, and getCurrentActivity reads it.
 */
package com.welvelor.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front. The base activities call register from onCreate.
 */
public class ActivityUtils {

    /**
     * A weak reference, so the tracker does not keep an activity in memory; get() gives null once
     * it has been collected.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static Application registered;

    public static synchronized void register(Application application) {
        // Repeat calls with the same Application return early, so its callbacks are added once; a
        // different Application replaces registered and gets its own callbacks.
        if (application == null || registered == application) return;
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) current = new WeakReference<>(null);
            }
        });
    }

    /**
     * The last resumed activity that is still alive, or null.
     */
    public static Activity getCurrentActivity() {
        return current.get();
    }
}
