/*
 * Stateless shared click handler that cancels the dialog it is clicked in, so that dialog's cancel
 * listener runs.
 */
package app.reader.actions;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public static final CancelDialogListener instance = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
