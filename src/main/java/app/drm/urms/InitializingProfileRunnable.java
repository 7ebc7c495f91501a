/*
 * Changes the given progress dialog's text to "Initializing Profile..." when run, so the update
 * can be posted to the thread that owns the dialog.
 */
package app.drm.urms;

import com.afollestad.materialdialogs.MaterialDialog;

public final class InitializingProfileRunnable implements Runnable {
    public final MaterialDialog progressDialog;

    public InitializingProfileRunnable(MaterialDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        progressDialog.setContent("Initializing Profile...");
    }
}
