package app.library.prefs;

import android.content.DialogInterface;

import com.ixrovel.widgets.FontListPreference;

/**
 * A tap on a font of the list marks it as the one to keep on OK.
 */
public final class FontSelectionListener implements DialogInterface.OnClickListener {
    public final FontListPreference preference;

    public FontSelectionListener(FontListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.selectedIndex = which;
    }
}
