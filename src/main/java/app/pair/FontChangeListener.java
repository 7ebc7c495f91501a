package app.pair;

import android.preference.Preference;

import org.apache.commons.io.FilenameUtils;

/**
 * Font of the style editor: shows the chosen font as the summary. The value is the font's family
 * name (a file name's base name gives the same). The font list is loaded only when its dialog
 * opens, so the name comes from the value itself. No value leaves the preference's own summary.
 */
public enum FontChangeListener implements Preference.OnPreferenceChangeListener {
    INSTANCE;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (newValue != null && newValue.toString().length() > 0) {
            preference.setSummary(FilenameUtils.getBaseName(newValue.toString()));
        }
        return true;
    }
}
