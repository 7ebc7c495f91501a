/*
 * A lexicon settings screen: it inflates its XML, attaches the embedded-dictionaries click
 * listener, makes sure the dictionary service is loaded and copies every dictionary's display
 * name, in list order, into a String array sized to the list.
 */
package com.ixrovel.android.prefs.activities;

import android.os.Bundle;

import app.prefs.sync.EmbeddedDictionariesClickListener;
import app.dictionary.model.Dictionary;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public class EditLexiconPreferences extends AbsDefaultPreferenceActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_lexicon);
        // The XML must contain "prefEmbeddedDictionaries", or findPreference returns null and this
        // line throws.
        findPreference("prefEmbeddedDictionaries").setOnPreferenceClickListener(new EmbeddedDictionariesClickListener(this));
        int i = 0;
        // Loading happens before getAll(), so the list covers the loaded dictionaries.
        application.libraryManager.dictionaryService.ensureLoaded();
        List<Dictionary> tmp = application.libraryManager.dictionaryService.getAll();

        String[] dictionaries = new String[tmp.size()];

        for (Dictionary dictionary : tmp) {
            dictionaries[i++] = dictionary.getDisplayName();
        }
    }

    @Override
    public String getPrefsTitle() {
        return "Lexicon";
    }
}
