/*
 * A library settings screen that inflates its XML, shows the import-folders entry only when
 * NoteCodec enables folder import (otherwise it is removed from the "preferencesLibrary" group)
 * and always wires the cover-generation entry. The toolbar title is set on every resume.
 */
package com.ixrovel.android.prefs.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import app.prefs.sync.GenerateCoversClickListener;
import app.prefs.sync.ImportFoldersClickListener;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import codec.NoteCodec;

public class EditLibraryPreferences extends AbsDefaultPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_library);

        final Preference importFolderPreference = findPreference("selectImportFolders");
        if (NoteCodec.isFolderImportEnabled()) {
            importFolderPreference.setOnPreferenceClickListener(new ImportFoldersClickListener(this));
        } else {
            // The entry is removed instead of hidden, so no click listener is needed on it.
            removePreferenceSafely((PreferenceGroup) findPreference("preferencesLibrary"), importFolderPreference);
        }

        final Preference generateCoversPreference = findPreference("generateCovers");
        // The XML must contain "generateCovers", or this line throws.
        generateCoversPreference.setOnPreferenceClickListener(new GenerateCoversClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the title is applied again each time the screen returns.
        toolbar.setTitle(R.string.prefs_library);
    }

    @Override
    public String getPrefsTitle() {
        return "Library";
    }
}
