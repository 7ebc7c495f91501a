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

    public void set(String key, String value) {
    }
}
