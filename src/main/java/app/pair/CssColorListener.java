/*
 * Applies a color chosen in the CSS editor's picker to one ColorPreference. It updates the
 * preference's color and summary and stores under prefKey whether a custom color is in use. It
 * then refreshes the preview and the force-colors state. Cancelling the picker changes nothing.
 */
package app.pair;

import app.collection.ui.ColorPickerDialog;

import com.ixrovel.android.library.activities.EditCssActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.ColorPreference;

public class CssColorListener implements ColorPickerDialog.ColorSelectionListener {
    public final EditCssActivity activity;
    public final ColorPreference preference;
    public final String prefKey;

    public CssColorListener(final EditCssActivity editCssActivity, final ColorPreference colorPreference, final String str) {
        this.activity = editCssActivity;
        this.preference = colorPreference;
        this.prefKey = str;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onColorChanged(int color, boolean defaultColor) {
        this.preference.setColorAndDisabled(color, defaultColor);
        this.preference.setSummary(defaultColor ? this.activity.getString(R.string.default_) : this.activity.getString(R.string.css_custom_colors));
        // Stores the inverse of defaultColor, so the key is true only for a custom color.
        this.activity.preferences().edit().putBoolean(this.prefKey, !defaultColor).apply();
        // Posted to the activity's handler, so the preview refresh runs after this callback
        // returns.
        this.activity.handler.post(new RefreshPreviewRunnable(this.activity));
        this.activity.updateForceColorsEnabled();
    }
}
