/*
 * Shows a tip on demand from the settings. A tip manager is built on each click from the activity
 * and the application's preferences.
 */
package app.prefs.sync;

import android.preference.Preference;

import app.popup.TipsManager;

import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * "Tips": shows the next tip.
 */
public final class TipsClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public TipsClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A fresh manager each time; the null argument is passed on to show.
        new TipsManager(activity, activity.application.getPreferences()).show(null);
        return true;
    }
}
