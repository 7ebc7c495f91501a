/*
 * RxJava completion Action for the import; it calls onImportComplete, which dismisses and clears
 * the progress dialog and reports success if at least one item was processed.
 */
package app.library.bookimport;

import com.ixrovel.android.library.activities.MnoActivity;

import io.reactivex.rxjava3.functions.Action;

public final class ImportFinishRunnable implements Action {
    public final BookImportTask task;
    public final MnoActivity activity;

    public ImportFinishRunnable(BookImportTask task, MnoActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.task.onImportComplete(this.activity);
    }
}
