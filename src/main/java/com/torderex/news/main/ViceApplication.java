/*
 * Sets up the app process. On creation it stores itself as a static instance, initializes the cast
 * manager and Parse, starts tracking whether MainActivity is resumed, and starts a cache cleanup
 * task. Static getters expose the instance as a Context and expose the foreground flag. The
 * analytics Tracker is created on first request.
 */
package com.torderex.news.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.parse.Parse;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.util.ClearCacheTask;

public class ViceApplication extends Application {

    public static final String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
    public static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
    public static final String ANALYTICS_TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";

    private static ViceApplication sInstance;

    /**
     * True between MainActivity's resume and pause as set by MainActivityTracker, and read through
     * isMainActivityInForeground.
     */
    private boolean mMainActivityInForeground;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers run, so the static getters have an instance for the rest of
        // startup.
        sInstance = this;

        VideoCastManager.initialize(this);
        Parse.initialize(this, PARSE_APPLICATION_ID, PARSE_CLIENT_KEY);

        registerActivityLifecycleCallbacks(new MainActivityTracker());

        // Removes cached content past its trash age
        new ClearCacheTask(this).execute();
    }

    public static Context getContext() {
        return sInstance;
    }

    public static boolean isMainActivityInForeground() {
        return sInstance.mMainActivityInForeground;
    }

    /**
     * Synchronized so that concurrent first calls share a single Tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_TRACKING_ID);
        }
        return mTracker;
    }

    /**
     * Only the resume and pause of MainActivity change the flag. Other activities and other
     * lifecycle events are ignored.
     */
    private class MainActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof MainActivity) {
                mMainActivityInForeground = true;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity instanceof MainActivity) {
                mMainActivityInForeground = false;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
