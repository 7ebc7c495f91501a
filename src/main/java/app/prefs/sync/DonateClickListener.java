package app.prefs.sync;

import android.preference.Preference;

import app.eula.AppUtils;

import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * Donate: opens the donation page in a custom tab (the publisher's site, as in OpenWebsiteClickListener).
 */
public final class DonateClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public DonateClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppUtils.Helpers.openCustomTab("http://www.publisher.example/donate", activity);
        return true;
    }
}
