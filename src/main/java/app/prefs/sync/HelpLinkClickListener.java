package app.prefs.sync;

import android.preference.Preference;

import app.eula.AppUtils;

import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * Help: opens the online help in a custom tab (the publisher's site, as in OpenWebsiteClickListener).
 */
public final class HelpLinkClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public HelpLinkClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppUtils.Helpers.openCustomTab("http://www.publisher.example/help", activity);
        return true;
    }
}
