/*
 * Keeps a static list of the app's live activities, added on creation and removed on destruction
 * by lifecycle callbacks registered on the Application. It scans that list to finish any open
 * Google Mobile Ads AdActivity, found by class name.
 */
package com.adsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's open activities, through the lifecycle callbacks that OxAdSdkManager.initialize
 * registers, so that an ad network's full-screen activity can be closed.
 */
public final class AdActivityHelper {
    private static final String TAG = "AdActivityHelper";
    private static final String AD_ACTIVITY = "com.google.android.gms.ads.AdActivity";
    /**
     * A plain list, changed only by lifecycle callbacks, which arrive on the main thread.
     */
    private static final List<Activity> sOpenActivities = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sOpenActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sOpenActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    };

    private AdActivityHelper() {
    }

    public static void register(Application application) {
        // Unregistering first keeps a single registration across repeated calls; registered twice,
        // each activity would be added twice but removed once, leaving a stale entry.
        application.unregisterActivityLifecycleCallbacks(CALLBACKS);
        application.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    /** Finishes the ad network's full-screen activity if one is still open. */
    public static void closeAdActivity(Context context) {
        // A copy is walked so that lifecycle changes during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<>(sOpenActivities)) {
            // The class is matched by name, so no compile-time reference to it is needed; skipping
            // activities already finishing avoids a second finish and log line.
            if (AD_ACTIVITY.equals(activity.getClass().getName()) && !activity.isFinishing()) {
                AdLogger.log(TAG, "close " + AD_ACTIVITY);
                activity.finish();
            }
        }
    }
}
