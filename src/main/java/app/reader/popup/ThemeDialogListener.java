/*
 * Maps the three buttons of the theme dialog to actions on the CssSelectionDialog.
 */
package app.reader.popup;

import android.content.DialogInterface;

import app.eula.AppUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class ThemeDialogListener implements DialogInterface.OnClickListener {
    public final CssSelectionDialog owner;

    public ThemeDialogListener(CssSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        var controller = owner;
        // -2 is BUTTON_NEGATIVE and asks for a new theme name, -3 is BUTTON_NEUTRAL and edits the
        // selected CSS, and -1 is BUTTON_POSITIVE and applies it.
        if (i == -2) {
            AppUtils.Helpers.createInputDialog(controller.presenter.presenter.getActivity(), R.string.theme_create, R.string.theme_name, R.string.create, "", new ThemeNameListener(controller));
        } else if (i == -3) {
            // Slashes in the name become dashes before editing, so "a/b" becomes "a-b"; applyCss
            // gets the name unchanged.
            controller.editCss(controller.selectedCssName.replace('/', '-'));
        } else if (i == -1) {
            controller.applyCss(controller.selectedCssName);
        }
    }
}
