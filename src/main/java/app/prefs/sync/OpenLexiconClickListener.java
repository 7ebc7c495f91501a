/*
 * Leads from the main settings to the lexicon settings screen, the type the embedded dictionaries
 * listener is bound to; together they reach dictionary management.
 */
package app.prefs.sync;

import android.content.Intent;
import android.preference.Preference;

import com.ixrovel.android.prefs.activities.EditLexiconPreferences;
import com.ixrovel.android.prefs.activities.EditPreferences;

/**
 * "Lexicon" settings: opens the dictionary preferences screen.
 */
public final class OpenLexiconClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;

    public OpenLexiconClickListener(EditPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, EditLexiconPreferences.class));
        // Returning true consumes the click.
        return true;
    }
}
