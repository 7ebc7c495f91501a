/*
 * Shows the reader key settings from XML, sets the toolbar title again on every resume and reports
 * "Reader/Keys" as its title.
 */
package com.ixrovel.android.prefs.activities;

import android.os.Bundle;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class EditReaderKeyPreferences extends AbsDefaultPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_reader_keys);
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbar.setTitle(R.string.prefs_reader_keys);
    }

    @Override
    public String getPrefsTitle() {
        return "Reader/Keys";
    }
}
