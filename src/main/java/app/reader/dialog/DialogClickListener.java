/*
 * Adapts a Runnable into a dialog click handler that runs the stored action on any button click.
 */
package app.reader.dialog;

import android.content.DialogInterface;

import app.io.Constants;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Runnable action;

    public DialogClickListener(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = Constants.DEFAULT_VALUE;
        // A null action turns the click into a no-op.
        if (this.action != null) {
            this.action.run();
        }
    }
}
