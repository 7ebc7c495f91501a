/*
 * Shows the bundled release notes from a raw resource on the settings text page, in the same way
 * as the licence and attributions entries.
 */
package app.prefs.sync;

import android.preference.Preference;

import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * "What's new": shows the bundled text page, titled with the preference's title.
 */
public final class WhatsNewClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public WhatsNewClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A missing title becomes the literal text "null" through String.valueOf.
        activity.openTextPage(String.valueOf(preference.getTitle()), R.raw.whats_new);
        return true;
    }
}
