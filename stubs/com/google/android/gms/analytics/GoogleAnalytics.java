// Stand-in for Google Analytics (play-services-analytics, refused here): nothing is sent; the
// activity starts and stops and the trackers' hits are only kept in memory.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /** Names of the activities reported as started and not yet stopped. */
    public final List<String> startedActivities = new ArrayList<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    private final Logger logger = new Logger();
    public int localDispatchPeriod;

    /** The library's log settings (kept, nothing is logged). */
    public Logger getLogger() {
        return logger;
    }

    public void setLocalDispatchPeriod(int seconds) {
        this.localDispatchPeriod = seconds;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public synchronized void reportActivityStart(Activity activity) {
        startedActivities.add(activity.getClass().getName());
    }

    public synchronized void reportActivityStop(Activity activity) {
        startedActivities.remove(activity.getClass().getName());
    }
}
