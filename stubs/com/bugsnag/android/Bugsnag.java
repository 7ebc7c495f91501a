// Stand-in for the Bugsnag Android crash-reporting SDK (bugsnag-android-core is not served here).
// A plain stand-in: reports and user data are kept in memory and nothing is sent.
package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Bugsnag {
    static boolean started;
    static String userId;
    static String userEmail;
    static String userName;
    static final Map<String, Map<String, Object>> tabs = new HashMap<>();
    static final List<Event> reports = Collections.synchronizedList(new ArrayList<Event>());

    private Bugsnag() {
    }

    public static synchronized void start(Context context) {
        started = true;
    }

    public static synchronized void setUser(String id, String email, String name) {
        userId = id;
        userEmail = email;
        userName = name;
    }

    public static synchronized void addToTab(String tab, String key, Object value) {
        Map<String, Object> values = tabs.get(tab);
        if (values == null) {
            values = new HashMap<>();
            tabs.put(tab, values);
        }
        values.put(key, value);
    }

    /**
     * Bugsnag delivers each kept event to its server; this stub only appends it to the in-memory
     * reports list, and only when onError is null or returns true.
     */
    public static void notify(Throwable exception, OnErrorCallback onError) {
        Event event = new Event(exception);
        synchronized (Bugsnag.class) {
            for (Map.Entry<String, Map<String, Object>> tab : tabs.entrySet()) {
                for (Map.Entry<String, Object> entry : tab.getValue().entrySet()) {
                    event.addMetadata(tab.getKey(), entry.getKey(), entry.getValue());
                }
            }
        }
        if (onError == null || onError.onError(event)) {
            reports.add(event);
        }
    }
}
