package app.init;

import com.ixrovel.android.analytics.AnalyticsManager;
import com.ixrovel.android.library.BookariApplication;

/**
 * Reports the display of a screen to analytics, when analytics is running. Runs in the background.
 */
public final class PageViewEvent implements Runnable {
    public final BookariApplication application;
    public final String pageName;

    public PageViewEvent(BookariApplication application, String pageName) {
        this.application = application;
        this.pageName = pageName;
    }

    @Override
    public void run() {
        AnalyticsManager analyticsManager = this.application.analyticsManager;
        if (analyticsManager != null) {
            analyticsManager.trackPageView(this.pageName);
        }
    }
}
