/*
 * Listener for cancelling the import progress dialog; it calls start() on the task, which
 * addBooksBatch checks through isStarted() to stop its loop.
 */
package app.library.bookimport;

import android.content.DialogInterface;

public final class ImportCancelListener implements DialogInterface.OnCancelListener {
    public final BookImportTask task;

    public ImportCancelListener(BookImportTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.task.start();
    }
}
