/*
 * Reacts to any button of the import error dialog in the same way. It calls finishIfRequired with
 * the host's current context, whichever button was pressed.
 */
package app.download.task;

import android.content.DialogInterface;

import app.book.open.DialogHost;

/**
 * Closing the import error dialog lets the task finish if required.
 */
public final class ImportErrorDialogListener implements DialogInterface.OnClickListener {
    public final DownloadBookTask task;
    public final DialogHost host;

    public ImportErrorDialogListener(DownloadBookTask task, DialogHost host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        task.finishIfRequired(host.getContext());
    }
}
