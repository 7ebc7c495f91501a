/*
 * Dialog button handler that runs an optional callback, skipping it when null, and then cancels
 * the dialog whichever button was pressed.
 */
package app.prefs.sync;

import android.content.DialogInterface;

public final class RunnableDialogClickListener implements DialogInterface.OnClickListener {
    public final Runnable callback;

    public RunnableDialogClickListener(Runnable runnable) {
        this.callback = runnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
        if (this.callback != null) {
            this.callback.run();
        }
        // cancel rather than dismiss, so any cancel listener set on the dialog also runs.
        dialogInterface.cancel();
    }
}
