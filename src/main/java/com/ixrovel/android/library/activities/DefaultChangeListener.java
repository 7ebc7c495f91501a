package com.ixrovel.android.library.activities;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the chosen value of a style option as its summary (the entry label for a list) and lets
 * the change be saved.
 */
public final class DefaultChangeListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            int index = list.findIndexOfValue(String.valueOf(newValue));
            preference.setSummary(index >= 0 ? list.getEntries()[index] : null);
        } else if (newValue instanceof String) {
            preference.setSummary((String) newValue);
        }
        return true;
    }
}
