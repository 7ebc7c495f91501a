package app.library.prefs;

import android.content.DialogInterface;

import com.ixrovel.widgets.FontListPreference;

/**
 * Closing the font list without OK goes back to the stored font.
 */
public final class FontCancelListener implements DialogInterface.OnCancelListener {
    public final FontListPreference preference;

    public FontCancelListener(FontListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        preference.selectedIndex = preference.findIndexOfValue(preference.getValue());
    }
}
