/*
 * Stores the name of the activity's current tab type under LAST_OPEN_TAB. apply writes the
 * preference asynchronously, so the caller is not blocked.
 */
package app.pair;

import com.ixrovel.android.library.activities.TabbedActivity;

public final class SaveLastTabRunnable implements Runnable {

    public final TabbedActivity activity;

    public SaveLastTabRunnable(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getPreferences3().edit().putString("LAST_OPEN_TAB", activity.activityType.name()).apply();
    }
}
