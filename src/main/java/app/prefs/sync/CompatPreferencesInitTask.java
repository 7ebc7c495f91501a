package app.prefs.sync;

import com.ixrovel.android.prefs.activities.AbsDefaultPreferenceActivityCompat;

/**
 * Runs once the application is initialised: the toolbar, titled with the app name until then,
 * takes the screen's own title.
 */
public final class CompatPreferencesInitTask implements Runnable {
    public final AbsDefaultPreferenceActivityCompat activity;

    public CompatPreferencesInitTask(AbsDefaultPreferenceActivityCompat activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.toolbar != null) {
            activity.toolbar.setTitle(activity.getTitle());
        }
    }
}
