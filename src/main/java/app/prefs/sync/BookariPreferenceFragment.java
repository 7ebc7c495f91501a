/*
 * Base for preference fragments that store their values through the application's
 * PreferenceDataStore. onCreatePreferences caches the application and installs its data store on
 * the preference manager, so subclasses must call super before anything that reads application or
 * getPreferenceDataStore.
 */
package app.prefs.sync;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceGroup;

import androidx.preference.PreferenceFragmentCompat;

import com.ixrovel.android.library.BookariApplication;

public abstract class BookariPreferenceFragment extends PreferenceFragmentCompat {
    public BookariApplication application;

    public PreferenceDataStore getPreferenceDataStore() {
        return this.application.getPreferenceDataStore();
    }

    public static void removePreferenceFromGroup(PreferenceGroup preferenceGroup, Preference preference) {
        // Either argument may be null, for example when a findPreference lookup finds nothing;
        // then nothing is removed.
        if (!(preferenceGroup == null || preference == null)) {
            preferenceGroup.removePreference(preference);
        }
    }

    public void removeFromScreen(Preference preference) {
        // Removes from the top-level screen; a preference nested deeper than the screen's direct
        // children is not found this way.
        removePreferenceFromGroup(getPreferenceScreen(), preference);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        BookariApplication bookariApplication = (BookariApplication) getActivity().getApplication();
        this.application = bookariApplication;
        getPreferenceManager().setPreferenceDataStore(bookariApplication.getPreferenceDataStore());
    }
}
