package app.prefs.sync;

import android.preference.Preference;

import app.eula.AppUtils;

import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * Download the manual: opens the user manual in a custom tab (the publisher's site, as in OpenWebsiteClickListener).
 */
public final class DownloadManualClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public DownloadManualClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppUtils.Helpers.openCustomTab("http://www.publisher.example/manual", activity);
        return true;
    }
}
