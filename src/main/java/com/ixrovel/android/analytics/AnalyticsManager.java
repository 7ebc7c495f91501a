/*
 * Lazily creates and caches one Google Analytics tracker per TrackerName, and sends events and
 * screen views through the GLOBAL_TRACKER one. getTracker is synchronized, so the
 * check-then-create on the shared map runs once per name even across threads. Every tracker is
 * built from the same R.xml.analytics config and tagged with a fixed version code, a version name
 * and the device's Build.PRODUCT.
 */
package com.ixrovel.android.analytics;

import android.content.Context;
import android.os.Build;

import app.reader.request.AppEnvironment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.HashMap;
import java.util.Objects;

import timber.log.Timber;

public class AnalyticsManager {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    public final Context context;

    public final AppEnvironment deviceInformation;

    /**
     * Within this class, read and written only inside the synchronized getTracker.
     */
    public final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    public final synchronized Tracker getTracker(TrackerName trackerId) {
        if (!this.trackers.containsKey(trackerId)) {
            GoogleAnalytics googleInstance = GoogleAnalytics.getInstance(this.context);
            googleInstance.getLogger().setLogLevel(0);
            // The dispatch period is in seconds, so queued hits go out every 30 minutes.
            googleInstance.setLocalDispatchPeriod(1800);
            Tracker t = googleInstance.newTracker(R.xml.analytics);
            t.enableExceptionReporting(false);
            // Throws NullPointerException here, when a tracker is first created, if the manager
            // was built with a null AppEnvironment.
            Objects.requireNonNull(deviceInformation);
            t.set("versionCode", Integer.toString(69));
            Objects.requireNonNull(deviceInformation);
            t.set("versionName", "1.3");
            t.set("Device", Build.PRODUCT);
            t.enableAdvertisingIdCollection(true);
            this.trackers.put(trackerId, t);
        }
        return this.trackers.get(trackerId);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Tracker t = getTracker(TrackerName.GLOBAL_TRACKER);
        Timber.d("trackEvent[" + t + "]: c:" + category + ", a:" + action + ", l:" + label + ", v:" + value, new Object[0]);
        // Category, action, label and value go into a single event hit; the int value is widened
        // to long for setValue.
        t.send(new HitBuilders.EventBuilder().setAction(action).setCategory(category).setLabel(label).setValue((long) value).build());
    }

    public void trackPageView(String view) {
        Tracker t = getTracker(TrackerName.GLOBAL_TRACKER);
        Timber.d("trackPageView[" + t + "]: /" + view, new Object[0]);
        // The screen name stays set on the shared tracker, so later event hits also carry it until
        // the next page view.
        t.setScreenName(view);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public AnalyticsManager(Context context, AppEnvironment deviceInformation) {
        this.context = context;
        this.deviceInformation = deviceInformation;
    }
}
