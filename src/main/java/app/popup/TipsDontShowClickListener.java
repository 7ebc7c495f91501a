/*
 * Handles the buttons of the tips dialog. Every button saves prefTipsShow as the opposite of the
 * checkbox, so a checked box stores false. Only the positive button then moves on to the next tip.
 */
package app.popup;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import app.util.text.StringHelpers;

public final class TipsDontShowClickListener implements DialogInterface.OnClickListener {
    public final TipsManager tipsDialog;

    public final CheckBox checkBox;

    public TipsDontShowClickListener(TipsManager tipsDialog, CheckBox checkBox) {
        this.tipsDialog = tipsDialog;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean isChecked = !this.checkBox.isChecked();
        SharedPreferences sharedPreferences = this.tipsDialog.prefs;
        StringHelpers.putBooleanPref(sharedPreferences, "prefTipsShow", isChecked);
        if (i == DialogInterface.BUTTON_POSITIVE) {
            this.tipsDialog.showNextTip(null);
        }
    }
}
