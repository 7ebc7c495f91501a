// Stand-in for Google Analytics (play-services-analytics, refused here): keeps the hits it is
// given in memory instead of sending them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<>();

    public synchronized void send(Map<String, String> hit) {
        hits.add(hit);
    }

    public boolean exceptionReporting;
    public boolean advertisingIdCollection;
    public String screenName;

    public void enableExceptionReporting(boolean enable) {
        this.exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        this.advertisingIdCollection = enable;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void set(String key, String value) {
    }
}
