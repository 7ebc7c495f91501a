package app.prefs.sync;

import android.preference.Preference;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * "Usage statistics": starts analytics when allowed, drops the analytics manager when refused.
 * The value is written first because startAnalytics reads it from the preferences.
 */
public final class PersonalDataChangeListener implements Preference.OnPreferenceChangeListener {
    public final EditPreferences activity;

    public PersonalDataChangeListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        BookariApplication application = activity.application;
        boolean allowed = Boolean.TRUE.equals(newValue);
        application.getPreferences().edit().putBoolean("personalDataCollect", allowed).apply();
        if (allowed) {
            application.startAnalytics();
        } else {
            application.analyticsManager = null;
            application.analyticsStarted = false;
        }
        return true;
    }
}
