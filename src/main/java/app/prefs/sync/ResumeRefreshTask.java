package app.prefs.sync;

import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * Posted on resume: refreshes the account entry and the DRM entry, which may have changed while
 * another screen was shown.
 */
public final class ResumeRefreshTask implements Runnable {
    public final EditPreferences activity;

    public ResumeRefreshTask(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshSubscription(true);
        activity.refreshDrmPreference();
    }
}
