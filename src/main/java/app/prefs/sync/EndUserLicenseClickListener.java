/*
 * Shows the English end-user licence, read from a raw resource, through the settings activity's
 * text page helper.
 */
package app.prefs.sync;

import android.preference.Preference;

import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * "End-user licence": shows the bundled text page, titled with the preference's title.
 */
public final class EndUserLicenseClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public EndUserLicenseClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        activity.openTextPage(String.valueOf(preference.getTitle()), R.raw.eula_en);
        return true;
    }
}
