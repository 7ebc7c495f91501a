/*
 * Opens a color picker dialog when a CSS color preference is clicked. The picker's result goes to
 * a CssColorListener built from the same activity, preference and value. Returning true marks the
 * click as handled.
 */
package app.pair;

import android.preference.Preference;

import app.collection.ui.ColorPickerDialog;

import com.ixrovel.android.library.activities.EditCssActivity;
import com.ixrovel.widgets.ColorPreference;

public final class ColorPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final EditCssActivity activity;
    public final ColorPreference colorPreference;
    public final String value;

    public ColorPreferenceClickListener(EditCssActivity activity, ColorPreference colorPreference, String value) {
        this.activity = activity;
        this.colorPreference = colorPreference;
        this.value = value;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // A new listener is made on each click, so every dialog reports back for this preference
        // and value.
        CssColorListener listener = new CssColorListener(activity, colorPreference, value);
        // The picker opens on the preference's current color, marked as the default one while the
        // preference is disabled.
        new ColorPickerDialog(activity, colorPreference.color, listener, true, colorPreference.disabled, activity.mainView).refreshSwatches();
        return true;
    }
}
