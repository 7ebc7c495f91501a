/*
 * Bugsnag callback that adds each extra to the event's "Extra" metadata section under its own key.
 */
package app.ui.util;

import com.bugsnag.android.Event;
import com.bugsnag.android.OnErrorCallback;

import java.util.Map;

public class ExtrasErrorCallback implements OnErrorCallback {
    public final Map<String, ?> extras;

    public ExtrasErrorCallback(final AppHolder appHolder, final Map<String, ?> extras) {
        this.extras = extras;
    }

    @Override
    public boolean onError(Event event) {
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, ?> extra : extras.entrySet()) {
                event.addMetadata("Extra", extra.getKey(), extra.getValue());
            }
        }
        // Returning true lets the event be sent. A null or empty map adds no metadata.
        return true;
    }

}
