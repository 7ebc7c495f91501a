/*
 * A shared click handler that does nothing, so a dialog button simply closes its dialog.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    public static final EmptyDialogClickListener instance = new EmptyDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
