package app.base.android.library.activities;

import com.ixrovel.android.library.activities.TabbedActivity;

/**
 * Tabbed screens on resume, once the data is loaded: listen again to the data-load notices
 * (stopped on pause) and refresh the counters of the navigation drawer.
 */
public final class ResumeRunnable implements Runnable {
    public final TabbedActivity activity;

    public ResumeRunnable(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TabbedActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadDataReceiver != null) {
            activity.loadDataReceiver.register();
        }
        activity.refreshNavDrawerInfos();
    }
}
