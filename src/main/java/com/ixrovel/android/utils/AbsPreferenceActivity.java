package com.ixrovel.android.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.ixrovel.android.prefs.activities.AbsDefaultPreferenceActivity;

/**
 * A settings screen whose preferences live in their own file ({@link #getPreferenceKey()}) and
 * are declared in one XML ({@link #getPreferencesXmlId()}).
 */
public abstract class AbsPreferenceActivity extends AbsDefaultPreferenceActivity {
    /** Shared by the preferences a subclass binds to it. */
    public Preference.OnPreferenceChangeListener preferenceChangeListener;

    /** Name of the shared preferences file that holds this screen's values. */
    public abstract String getPreferenceKey();

    public abstract int getPreferencesXmlId();

    public SharedPreferences preferences() {
        return getSharedPreferences(getPreferenceKey(), 0);
    }

    @Override
    public String getPrefsTitle() {
        return getPreferenceKey();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        // The layout must hold the preference list (android.R.id.list); subclasses may swap it.
        setContentView(android.R.layout.list_content);
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(getPreferenceKey());
        addPreferencesFromResource(getPreferencesXmlId());
    }
}
