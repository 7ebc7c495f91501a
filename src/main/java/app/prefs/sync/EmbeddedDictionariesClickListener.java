/*
 * Launches the dictionary management activity from the lexicon settings with a plain explicit
 * intent that carries no extras and asks for no result back.
 */
package app.prefs.sync;

import android.content.Intent;
import android.preference.Preference;

import com.ixrovel.android.library.activities.DictionariesManagementActivity;
import com.ixrovel.android.prefs.activities.EditLexiconPreferences;

/**
 * "Embedded dictionaries": opens the dictionary management screen.
 */
public final class EmbeddedDictionariesClickListener implements Preference.OnPreferenceClickListener {
    public final EditLexiconPreferences activity;

    public EmbeddedDictionariesClickListener(EditLexiconPreferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, DictionariesManagementActivity.class));
        // Returning true consumes the click, so the preference does nothing further.
        return true;
    }
}
