/*
 * RxJava error consumer for the import: it passes the Throwable with the task and activity to
 * BookImportTask.onImportError, which logs it, dismisses the dialog and reports failure if
 * anything was processed.
 */
package app.library.bookimport;

import com.ixrovel.android.library.activities.MnoActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class ImportErrorHandler implements Consumer {
    public final BookImportTask task;
    public final MnoActivity activity;

    public ImportErrorHandler(BookImportTask task, MnoActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        BookImportTask.onImportError(this.task, this.activity, (Throwable) obj);
    }
}
