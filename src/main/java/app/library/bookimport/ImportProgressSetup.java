/*
 * Runnable that creates and shows the import progress dialog through setupProgressDialog; progress
 * arriving before it runs is dropped, since updateProgress ignores events while the dialog is
 * null.
 */
package app.library.bookimport;

import com.ixrovel.android.library.activities.MnoActivity;

public final class ImportProgressSetup implements Runnable {
    public final BookImportTask task;
    public final MnoActivity activity;

    public ImportProgressSetup(BookImportTask task, MnoActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        BookImportTask.setupProgressDialog(this.task, this.activity);
    }
}
