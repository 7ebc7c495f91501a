/*
 * Sends one analytics event with the category, action, label and value captured at construction.
 * The analytics manager is read from the application only when run executes.
 */
package app.core.android.application;

import com.ixrovel.android.analytics.AnalyticsManager;
import com.ixrovel.android.library.BookariApplication;

/**
 * Reports one user action to analytics, when analytics is running. Runs in the background.
 */
public final class TrackEventTask implements Runnable {
    public final BookariApplication application;
    public final String category;
    public final String action;
    public final String label;
    /**
     * Passed to trackEvent unchanged, so callers pick the number the event reports.
     */
    public final int value;

    public TrackEventTask(BookariApplication application, String category, String action, String label, int value) {
        this.application = application;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public void run() {
        AnalyticsManager analyticsManager = this.application.analyticsManager;
        // When no manager is set at run time, the event is dropped without an error or a retry.
        if (analyticsManager != null) {
            analyticsManager.trackEvent(this.category, this.action, this.label, this.value);
        }
    }
}
