/*
 * Sends the user to the store listing of this install; the package name is read from the activity
 * at run time.
 */
package app.prefs.sync;

import android.preference.Preference;

import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * "Rate this app": opens the app's store page.
 */
public final class RateAppClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public RateAppClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The application object handles the store lookup and launch.
        activity.application.openMarketPage(activity.getPackageName());
        return true;
    }
}
