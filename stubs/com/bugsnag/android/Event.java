// Stand-in for the Bugsnag Android crash-reporting SDK (bugsnag-android-core is not served here).
package com.bugsnag.android;

import java.util.HashMap;
import java.util.Map;

/**
 * One error report: the throwable and its metadata tabs.
 */
public class Event {
    public final Throwable error;
    public final Map<String, Map<String, Object>> metadata = new HashMap<>();

    public Event(Throwable error) {
        this.error = error;
    }

    public void addMetadata(String section, String key, Object value) {
        Map<String, Object> tab = metadata.get(section);
        if (tab == null) {
            tab = new HashMap<>();
            metadata.put(section, tab);
        }
        tab.put(key, value);
    }
}
