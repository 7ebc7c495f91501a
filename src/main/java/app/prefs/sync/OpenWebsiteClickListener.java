/*
 * Preference click handler on the about screen that opens a fixed web address in a custom tab
 * through AppUtils.Helpers.
 */
package app.prefs.sync;

import android.preference.Preference;

import com.ixrovel.android.prefs.activities.AboutPreferences;

import app.eula.AppUtils;

public final class OpenWebsiteClickListener implements Preference.OnPreferenceClickListener {
    public final AboutPreferences aboutPreferences;

    public OpenWebsiteClickListener(AboutPreferences aboutPreferences) {
        this.aboutPreferences = aboutPreferences;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.Helpers.openCustomTab("http://www.publisher.example", this.aboutPreferences);
        // Returning false reports the click as not handled, so the preference's own default click
        // handling still runs.
        return false;
    }
}
