/*
 * Opens the DRM account screen from the settings, using that screen's own factory method to build
 * the intent, so this listener holds no intent details of its own.
 */
package app.prefs.sync;

import android.preference.Preference;

import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

/**
 * "DRM accounts": opens the DRM account management screen.
 */
public final class DrmClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public DrmClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(ManageDrmAccountsActivity.createOpenIntent(activity));
        // True tells the preference framework the click was consumed.
        return true;
    }
}
