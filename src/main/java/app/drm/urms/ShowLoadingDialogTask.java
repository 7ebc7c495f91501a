package app.drm.urms;

import app.book.open.DialogHost;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows the loading dialog of an activation on the main thread and hands it to the host.
 */
public final class ShowLoadingDialogTask implements Runnable {
    public final MaterialDialog dialog;
    public final DialogHost host;

    public ShowLoadingDialogTask(MaterialDialog dialog, DialogHost host) {
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public final void run() {
        host.addDialog(dialog);
        dialog.show();
    }
}
