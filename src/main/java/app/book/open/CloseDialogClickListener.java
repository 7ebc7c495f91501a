/*
 * Shared stateless button handler whose onClick does nothing, so clicking the button only triggers
 * the dialog's own dismissal.
 */
package app.book.open;

import android.content.DialogInterface;

public final class CloseDialogClickListener implements DialogInterface.OnClickListener {

    public static final CloseDialogClickListener INSTANCE = new CloseDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
