package app.library.prefs;

import com.ixrovel.widgets.FontListPreference;

/**
 * After a font file is deleted: the font list is read again the next time it is shown.
 */
public final class FontDeleteCallback implements Runnable {
    public final FontListPreference preference;

    public FontDeleteCallback(FontListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        preference.fontListNeedsReload = true;
    }
}
