package app.dialog.callback;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Implemented by adapters that must dismiss or read from the dialog showing them.
 */
public interface DialogCallback {
    /**
     * Attaches a dialog to the current Callback object.
     *
     * @param dialog dialog to be attached
     */
    void attachDialog(MaterialDialog dialog);
}
