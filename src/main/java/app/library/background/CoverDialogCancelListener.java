/*
 * Cancelling the progress dialog calls start() on the controller; the generation loop checks
 * isStarted() after each book and completes early once the flag is set.
 */
package app.library.background;

import android.content.DialogInterface;

final public class CoverDialogCancelListener implements DialogInterface.OnCancelListener {

    public final CoverGenerationController owner;

    public CoverDialogCancelListener(CoverGenerationController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.start();
    }
}
